/*
 * Looks up the activity's manifest entry and reads its theme, giving 0 when the entry cannot be
 * found.
 */
package com.mellazo.rwayat.archive;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Finds the theme that the manifest gives a screen.
 */
public class ThemeResolver {

    /**
     * The theme resource id of the activity's manifest entry, or 0 when it has none.
     */
    public static int resolveThemeId(Activity activity) {
        try {
            // Flags 0, because only the theme is read and no meta-data is needed.
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
