// Stand-in for the app's base SDK (com.gzh.base): dp to px with the display density.
package com.gzh.base.ybuts;

import android.content.res.Resources;

public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
