// Stand-in for the AppLovin MAX SDK's AppLovinSdkUtils: dp to pixel conversion, and Size, the
// adaptive banner size that MaxAdFormat.getAdaptiveSize returns.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    public static class Size {
        private final int height;

        public Size(int height) {
            this.height = height;
        }

        /** In dp. */
        public int getHeight() {
            return height;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
