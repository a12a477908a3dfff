/*
 * Builds request paths keyed by the tracker's configured app id and sends them through the shared
 * API client as RxJava Singles. Configuration, localization, resource and startup fetches are
 * plain GETs, and the resource response is also checked for an items array of objects. The two
 * dump methods sign their payload with a checksum built from the serialized values and a secret
 * from a native method. They then POST the modified object. The native library behind that secret
 * is loaded when the class initializes.
 */
package com.lanrevan.LanrevanUtils;

import android.util.Base64;

import bb.AppUtils;
import bb.Optional;

import db.ApiClient;
import db.EventTracker;

import io.reactivex.Single;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanrevanUtilsSignals {
    /*
    Configuration
     */
    public static Single<Optional<JSONObject>> dumpConfiguration(JSONObject configuration) {
        try {
            // `Base64.DEFAULT` wraps lines and ends with a newline, and those characters are part
            // of the checksummed bytes.
            String values = Base64.encodeToString(
                    configuration.getJSONObject("values")
                            .toString()
                            .getBytes("UTF-8"),
                    Base64.DEFAULT);
            String signature = AppUtils.computeChecksum(values.getBytes("UTF-8"), nzSecret());
            configuration.put("values", values);
            configuration.put("checksum", signature);
            configuration.put("base64", true);
            return ApiClient.post(String.format(
                    Locale.US,
                    "configuration/dump/%s",
                    EventTracker.getInstance().getConfig().appId), configuration);
        } catch (Exception e) {
            // Exceptions here, including a missing "values" object, are returned through Single.error
            // rather than thrown.
            return Single.error(e);
        }
    }

    public static Single<JSONObject> fetchConfiguration() {
        return ApiClient.get(String.format(Locale.US, "configuration/%s", EventTracker.getInstance().getConfig().appId));
    }

    /*
    Localization
     */
    public static Single<JSONObject> fetchLocalization(String code) {
        return ApiClient.get(String.format(
                Locale.US,
                "localization/%s/%s",
                code,
                EventTracker.getInstance().getConfig().appId));
    }

    public static Single<JSONObject> fetchLocalizations() {
        return ApiClient.get(String.format(Locale.US, "localization/%s", EventTracker.getInstance().getConfig().appId));
    }

    /*
    Resources
     */
    public static Single<JSONObject> fetchResources() {
        // `verifyItems` runs on each successful response; any exception it throws turns the Single
        // into an error.
        return ApiClient.get(String.format(Locale.US, "resources/%s", EventTracker.getInstance().getConfig().appId))
                .map(jso -> verifyItems(jso));
    }

    // Throws if "items" is missing or holds a non-object entry
    private static JSONObject verifyItems(JSONObject object) throws Exception {
        JSONObject item;
        JSONArray primaryArray;

        // `getJSONArray` throws `JSONException` when "items" is absent or is not an array.
        primaryArray = object.getJSONArray("items");

        for (int i = 0; i < primaryArray.length(); i++) {
            item = (JSONObject) primaryArray.get(i);
        }

        return object;
    }

    /*
    Startup
     */
    public static Single<JSONObject> fetchStartup() {
        return ApiClient.get(String.format(Locale.US, "startup/%s", EventTracker.getInstance().getConfig().appId));
    }

    /*
    Dumps
     */
    public static Single<Optional<JSONObject>> dumpLocalization(JSONObject localization) {
        try {
            // Unlike the configuration dump, "values" here is an array and is signed as plain JSON
            // text without Base64. `getBytes()` uses the platform default charset, which is UTF-8
            // on Android.
            String signature = AppUtils.computeChecksum(localization.getJSONArray("values").toString().getBytes(), nzSecret());
            localization.put("checksum", signature);
            return ApiClient.post(String.format(Locale.US, "localization/dump/%s", EventTracker.getInstance().getConfig().appId), localization);
        } catch (Exception e) {
            return Single.error(e);
        }
    }

    public static native String nzSecret();

    static {
        // Runs once at class initialization, before any static method here. If the library cannot
        // be loaded, initialization fails with `UnsatisfiedLinkError` and no method of this class
        // can be used.
        System.loadLibrary("nz-constants");
    }
}
