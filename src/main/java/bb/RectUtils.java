package bb;

import android.graphics.RectF;

/**
 * Size helpers for RectF.
 */
public class RectUtils {
    public static float width(RectF rect) {
        return rect.right - rect.left;
    }

    public static float height(RectF rect) {
        return rect.bottom - rect.top;
    }

    /**
     * The largest scale at which src still fits inside dst on both axes.
     */
    public static float fitScale(RectF src, RectF dst) {
        return Math.min(width(dst) / width(src), height(dst) / height(src));
    }
}
