package cb;

import android.content.Context;

/**
 * The application context, set once at start.
 */
public class AppContext {
    public static Context context;
}
