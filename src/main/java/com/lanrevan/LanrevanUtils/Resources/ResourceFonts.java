package com.lanrevan.LanrevanUtils.Resources;

import android.graphics.Typeface;
import android.util.Log;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException;

public class ResourceFonts {
    @Deprecated
    public static Resource getFontResource(String name) throws ResourceTypeCheckingException {
        return ResourceProvider.getInstance().getResource(name, Resource.Type.Font);
    }

    /**
     * Returns null when the font resource is not ready, or when the type check throws; the
     * exception is logged and not rethrown.
     */
    public static Typeface getTypeface(String name)  {
        Typeface typeface = null;
        try {
            Resource resource = getFontResource(name);
            if (resource != null) {
                typeface = resource.getTypeface();
            }
        } catch (ResourceTypeCheckingException e) {
            Log.e("NZ.NZResourceFont", "Exception occured during NZResourceFont.getTypefaceFromResourceIfReady");
            e.printStackTrace();
        }
        return typeface;
    }
}
