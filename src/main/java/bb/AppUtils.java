package bb;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small helpers shared by the resource, localization and configuration modules.
 */
public class AppUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * HMAC-SHA256 of the bytes with the secret as key, as lower-case hex.
     */
    public static String computeChecksum(byte[] bytes, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return toHex(mac.doFinal(bytes));
    }

    /**
     * Lower-case hex of the digest's result; the digest is reset by digest().
     */
    public static String hexDigest(MessageDigest digest) {
        return toHex(digest.digest());
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * "#RRGGBBAA" to a colour int.
     */
    public static int parseHexColor(String value) {
        String hex = value.startsWith("#") ? value.substring(1) : value;
        long rgba = Long.parseLong(hex, 16);
        int r = (int) ((rgba >> 24) & 0xff);
        int g = (int) ((rgba >> 16) & 0xff);
        int b = (int) ((rgba >> 8) & 0xff);
        int a = (int) (rgba & 0xff);
        return Color.argb(a, r, g, b);
    }

    /**
     * A colour int as "RRGGBBAA", the form parseHexColor reads.
     */
    public static String toHexString(int color) {
        return String.format("%02X%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
