package app.flags;

import java.util.function.Supplier;

/** Supplies a new {@link FeatureFlags} instance on each call. */
public final class FeatureFlagsProvider implements Supplier {
    
    @Override
    public final Object get() {
        return  new FeatureFlags();
    }
    
    /**
     * The provider is shared, but each get() still returns a new FeatureFlags.
     */
    public static FeatureFlagsProvider getInstance() {
        return SingletonHolder.getInstance();
    }
}
