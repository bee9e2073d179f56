/*
 * The native library "keys" (libkeys.so) behind
 * com.brarizo.songkranonline.util.Constant.mainconfig().
 * It returns the Base64 of the server's base URL. The URL is a build setting:
 * the build passes it, already Base64-encoded, as the macro KEYS_BASE_URL_B64, e.g.
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -DKEYS_BASE_URL_B64='"aHR0cDovLzEyNy4wLjAuMTo4MDg5Lw=="' -o libkeys.so keys.c
 */
#include <jni.h>

#ifndef KEYS_BASE_URL_B64
#error "KEYS_BASE_URL_B64 must be defined: -DKEYS_BASE_URL_B64='\"<Base64 of the base URL>\"'"
#endif

JNIEXPORT jstring JNICALL
Java_com_brarizo_songkranonline_util_Constant_mainconfig(JNIEnv *env, jobject self)
{
    (void) self;
    return (*env)->NewStringUTF(env, KEYS_BASE_URL_B64);
}
