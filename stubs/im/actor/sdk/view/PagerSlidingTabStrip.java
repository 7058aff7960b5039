package im.actor.sdk.view;

import android.content.Context;

/**
 * Stand-in for the Actor SDK's PagerSlidingTabStrip, handing the work to the served
 * com.astuetz.PagerSlidingTabStrip: one text tab per page title, tapping a tab selects its page.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public interface IconTabProvider {
        int getPageIconResId(int position, Context context);
    }
}
