package com.melnolin.mesogjuhet;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test shadow: a device's resource lookup reads a name such as "@drawable/play_button", as the app
 * writes it, by skipping the '@'; Robolectric's lookup does not, so this skips it first.
 */
@Implements(Resources.class)
public class ShadowResourcesMeEt extends ShadowResources {
    /**
     * Robolectric injects the Resources instance being shadowed.
     */
    @RealObject
    private Resources resources;

    @Implementation
    public int getIdentifier(String name, String defType, String defPackage) {
        // @Direct calls the real getIdentifier rather than this shadow, so there is no recursion.
        // "@drawable/play_button" becomes "drawable/play_button".
        return reflector(ResourcesReflector.class, resources)
                .getIdentifier(name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
