package com.cyrivik.wolfwidget.helpers;

import android.content.res.Resources;

public class DisplayUtils {

    /**
     * Uses the system display density, so no context is needed.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
