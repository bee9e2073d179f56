/*
 * Builds the app's server URLs once, when the class loads, from a Base64 string returned by the
 * native mainconfig method.
 */
package com.brarizo.songkranonline.util;

import android.util.Base64;

import kotlin.text.Charsets;

public final class Constant {

    public static String baseUrl;
    public static String apiUrl;
    public static String userSaveUrl;

    public final String getApiUrl() {
        return apiUrl;
    }

    public final String getUserSaveUrl() {
        return userSaveUrl;
    }

    public final native String mainconfig();

    /**
     * This field is declared above the static block, so INSTANCE already exists when that block
     * calls mainconfig.
     */
    public static final Constant INSTANCE = new Constant();

    // The base URL comes Base64-encoded from the native "keys" library.
    static {
        // The library must load before the native mainconfig call below.
        System.loadLibrary("keys");
        String url = new String(Base64.decode(INSTANCE.mainconfig(), Base64.DEFAULT), Charsets.UTF_8);
        baseUrl = url;
        apiUrl =  baseUrl + "/api/api.json";
        userSaveUrl =  baseUrl + "usersave.php";
    }

}
