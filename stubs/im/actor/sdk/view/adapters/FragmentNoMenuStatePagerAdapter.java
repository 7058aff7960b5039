package im.actor.sdk.view.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/** Stand-in for the Actor SDK's FragmentNoMenuStatePagerAdapter: a fragment state pager adapter. */
public abstract class FragmentNoMenuStatePagerAdapter extends FragmentStatePagerAdapter {
    public FragmentNoMenuStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
