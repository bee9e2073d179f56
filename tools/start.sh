#!/usr/bin/env bash
# Starts the app on its host here: the server stand-in on this machine (stubs/server), then
# Robolectric running the launcher through src/example's StartApp. Usage: bash tools/start.sh
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
java stubs/server/app/stub/FigureServer.java 8089 target/stub-server &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
