/*
 * Works out which ActivityInfo screen-orientation constant matches the display's current rotation
 * and pixel size, and builds a landscape test on top of it. Rotation alone does not settle this,
 * because a device whose natural orientation is landscape reports ROTATION_0 while wide. Comparing
 * width with height tells whether the natural orientation is portrait, and a separate
 * rotation-to-constant table is then used for each case.
 */
package com.telsanex.vsd.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Surface;

public class UiUtils extends com.telsanex.android.tools.ui.utils.UiUtils {

    public static int getScreenOrientation(Activity activity) {
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;

        // The first branch is taken when the natural orientation is portrait: rotation 0/180 with
        // a tall screen, or 90/270 with a wide one. Example: a tablet reporting ROTATION_0 with
        // 1280x800 metrics fails both tests and returns SCREEN_ORIENTATION_LANDSCAPE from the else
        // table. A square screen (width equal to height) also fails both strict comparisons and
        // lands in the else branch.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    /**
     * True for both LANDSCAPE and REVERSE_LANDSCAPE, so a portrait-natural phone counts as
     * landscape at rotation 90 and at rotation 270.
     */
    public static boolean isLandscape(final Activity activity) {
        final int orientation = getScreenOrientation(activity);

        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }
}
