package im.actor.sdk.util;

import android.content.res.Resources;

/** Stand-in for the Actor SDK's Screen: sizes from the display's metrics. */
public class Screen {
    public static int dp(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
