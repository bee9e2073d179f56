#!/usr/bin/env bash
# Prepares the Android parts of the build; called by maven-antrun-plugin in generate-sources:
# unpacks the AARs, runs Debian's aapt for R and the resource apk, writes Robolectric's config and
# builds the JNI library keys for this machine.
# args: basedir builddir app-package java.home server-base-url
set -euo pipefail
BASE=$1; T=$2; PKG=$3; JH=$4; URL=$5
AAR=$T/aar; R=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$R" "$T/native" "$AAR"

# 0) explode each copied .aar (target/aar-files/<groupId>.<artifactId>.aar) into target/aar/<groupId>.<artifactId>/
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  if [ ! -d "$AAR/$n" ] || [ "$f" -nt "$AAR/$n" ]; then rm -rf "$AAR/$n"; unzip -q -o "$f" -d "$AAR/$n"; fi
done

# a) AAR classes.jar (+ libs/*.jar) -> target/classes (on javac/kotlinc/surefire classpath)
#    -n: never overwrite, so that a stale class can't clobber a compiled one
for d in "$AAR"/*/; do
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$T/classes"; done
done

# b) aapt: app res first (highest priority), then every AAR res dir as overlay
SARGS=(-S "$BASE/src/main/res")
EXTRA=()
for d in "$AAR"/*/; do
  [ -d "$d/res" ] && SARGS+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && EXTRA+=("$p")
  fi
done
EXTRA_CSV=$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${SARGS[@]}" -A "$BASE/src/main/assets" \
  -I "$FW" --extra-packages "$EXTRA_CSV" \
  -J "$R" -F "$T/resources.ap_"

# c) Robolectric config
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_custom_package=$PKG
PROPS

# d) JNI lib for the host; it hands Constant the Base64 of the server's base URL
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
  -DKEYS_BASE_URL_B64="\"$(printf %s "$URL" | base64 -w0)\"" \
  -o "$T/native/libkeys.so" "$BASE/src/main/c/keys.c"
