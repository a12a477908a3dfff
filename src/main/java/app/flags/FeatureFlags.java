/*
 * Serves the asset-only-updates flag from an in-memory map, loading defaults under the object's
 * lock before each read while initialized is false.
 */
package app.flags;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FeatureFlags {
    private final Map values = new HashMap<String, Object>();
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    
    private synchronized void loadDefaults() {
        values.put("assetOnlyUpdates", false);
    }
    
    public final synchronized boolean isAssetOnlyUpdates(String packageName) {
        if (!initialized.get()) {
            loadDefaults();
        }
        Object value = values.get("assetOnlyUpdates");
        // A missing or non-Boolean entry yields false.
        return !(value instanceof Boolean) ? false : (boolean) value;
    }
}
