/*
 * Abstract component that exposes a core component and settings; closing it closes the core
 * component, and its Builder takes an Android Context before build().
 */
package app.component;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import core.CoreComponent;

abstract class AppComponent implements Closeable {
    
    abstract CoreComponent getCoreComponent();
    
    @Override
    public void close() throws IOException {
        getCoreComponent().close();
    }
    
    abstract Settings getSettings();
    
    interface Builder {
        Builder setContext(Context context);
        AppComponent build();
    }
}
