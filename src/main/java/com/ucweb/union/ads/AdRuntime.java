package com.ucweb.union.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;
import android.util.Log;

import com.jirbo.adcolony.AdColonyVideoAd;
import com.ucweb.union.ads.common.log.AdEvent;
import com.ucweb.union.ads.common.log.ReportEvent;
import com.ucweb.union.ads.common.logging.LogManager;
import com.ucweb.union.ads.common.response.ResponseStatus;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.IllegalFormatException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's runtime state and helpers: the host's context, logging, the event pegs, reflection,
 * paths and digests.
 */
public final class AdRuntime {
    /**
     * start() registers a log cache under each of these two names, so pegs must log under the same
     * names.
     */
    private static final String BUSINESS_LOG = "EVCoreBusinessMediation";
    private static final String PRODUCT_LOG = "EVCoreProductMediation";

    /** The host app's context, set by the start. */
    public static Context context;

    /** The user id of the app log, once known. */
    public static String userId;

    private AdRuntime() {
    }

    /**
     * Needs start() first, because context is null until then.
     */
    public static Configuration config() {
        return context.getResources().getConfiguration();
    }

    /** Logs the formatted message; a format that its arguments do not fill is logged as it is. */
    public static void log(String tag, String format, Object... args) {
        String message;
        try {
            // For example, "%d" given a string throws IllegalFormatConversionException, and "%d"
            // is then logged as it is.
            message = String.format(format, args);
        } catch (IllegalFormatException e) {
            message = format;
        }
        Log.d(tag, message);
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Object systemService(String name) {
        return context.getSystemService(name);
    }

    /**
     * Any failure, including a null closeable, is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    // -------------------------------event pegs-----------------------------------------

    public static void pegProduct(String action, String placementId, String advertiser, int code) {
        // error_code always goes as text. This overload differs from the next one only by the
        // missing ad_id.
        AdEvent event = new AdEvent(action, placementId, advertiser);
        event.addParam("error_code", String.valueOf(code));
        LogManager.instance.log(PRODUCT_LOG, event);
    }

    public static void pegProduct(String action, String placementId, String advertiser, String adId, int code) {
        AdEvent event = new AdEvent(action, placementId, advertiser);
        event.addParam("ad_id", adId);
        event.addParam("error_code", String.valueOf(code));
        LogManager.instance.log(PRODUCT_LOG, event);
    }

    /** adapter is null before an advertiser is known. */
    public static void pegBusiness(String action, String placementId, AdAdapter adapter) {
        LogManager.instance.log(BUSINESS_LOG,
                new AdEvent(action, placementId, adapter == null ? null : adapter.getAdvertiser()));
    }

    public static void pegActionConsume(String action, Map<String, String> params) {
        ReportEvent event = new ReportEvent(action);
        event.addParams(params);
        LogManager.instance.log(PRODUCT_LOG, event);
    }

    // -------------------------------reflection-----------------------------------------

    /** Calls the method on target; null when it cannot be called. */
    public static Object invoke(Object target, Class<?> type, String methodName, Class<?>[] parameterTypes, Object... args) {
        // Every failure gives null: a missing method, a denied access, or an exception thrown by
        // the method itself. A method that returns null looks the same.
        try {
            Method method = type.getMethod(methodName, parameterTypes);
            return method.invoke(target, args);
        } catch (Throwable e) {
            log("AdRuntime", "Cannot call %s.%s: %s", type.getName(), methodName, e);
            return null;
        }
    }

    /** Calls the class's static method; null when the class or method is missing. */
    public static Object invokeStatic(String className, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            // A null target suits static methods. This outer catch covers Class.forName when the
            // class is missing.
            return invoke(null, Class.forName(className), methodName, parameterTypes, args);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Whether the AdColony SDK is in the app; a missing class throws NoClassDefFoundError. */
    public static boolean checkInterstitial() {
        try {
            // getName() is never null, so this is true whenever the class resolves.
            return AdColonyVideoAd.class.getName() != null;
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }

    /**
     * Reads a config server answer: {"status": code, "message": text, "data": {...}}. The data
     * is null unless the status is a success.
     */
    public static Pair<ResponseStatus, JSONObject> parseJsonObject(String body) throws JSONException {
        JSONObject envelope = new JSONObject(body);
        // A missing status throws JSONException; the message may be absent.
        ResponseStatus status = new ResponseStatus(envelope.getInt("status"), envelope.optString("message"));
        // On success the data is required, and its absence throws JSONException.
        return Pair.create(status, ResponseStatus.SUCCESS.equals(status) ? envelope.getJSONObject("data") : null);
    }

    // -------------------------------paths and digests-----------------------------------------

    public static String getInternalPath() {
        return context.getFilesDir().getAbsolutePath();
    }

    /** The child folder of parent, made if missing. */
    public static String dirPath(String parent, String child) {
        File dir = new File(parent, child);
        // The path is returned whether or not mkdirs made the folder.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String digestMd5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two digits, so the result always has 32 characters. For example,
                // byte -1 becomes 255 and prints "ff", and 10 prints "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    /** A stable hash of this device. */
    public static String generateUserHash() {
        // A null ANDROID_ID joins as the text "null", and a hash is still made.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return digestMd5(androidId + Build.MANUFACTURER + Build.MODEL);
    }
}
