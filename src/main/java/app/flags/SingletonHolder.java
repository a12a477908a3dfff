/*
 * Holds one FeatureFlagsProvider, created at class load and returned on every call.
 */
package app.flags;

final class SingletonHolder {
    private static final FeatureFlagsProvider instance = new FeatureFlagsProvider();
    
    static FeatureFlagsProvider getInstance() {
        return instance;
    }
}
