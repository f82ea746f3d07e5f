package solid.ren.skinlibrary.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for the skin library's (solid.ren.skinlibrary) resource helper, which no registry serves:
 * the app's own colour, read through the application context that SkinBaseFragment.onAttach gives it.
 */
public class SkinResourcesUtils {

    private static Context sContext;

    public static void init(Context applicationContext) {
        sContext = applicationContext;
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(sContext, colorResId);
    }
}
