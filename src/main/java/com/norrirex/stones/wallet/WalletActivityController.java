/*
 * Drives the wallet screen. onCreate installs the layout, makes the wallet toolbar the support
 * action bar and fills a two-page ViewPager with an earnings page and an orders page. Each
 * onResume rebuilds the action bar's custom view as a sliding tab strip bound to that pager. So
 * the pager must already have its adapter from onCreate before the first resume. gotoHistoryPage
 * lets other code in the package jump straight to the orders page.
 */
package com.norrirex.stones.wallet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.norrirex.stones.wallet.earning.EarningFragment;
import com.norrirex.stones.wallet.history.OrdersFragment;

import im.actor.sdk.R;
import im.actor.sdk.controllers.activity.base.Controller;
import im.actor.sdk.controllers.fragment.BaseFragment;
import im.actor.sdk.util.Screen;
import im.actor.sdk.view.PagerSlidingTabStrip;
import im.actor.sdk.view.adapters.FragmentNoMenuStatePagerAdapter;

public class WalletActivityController extends Controller<WalletActivity> {
    private ViewPager pager;

    public WalletActivityController(WalletActivity walletActivity) {
        super(walletActivity);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        setContentView(R.layout.stones_activity_wallet);
        getActivity().setSupportActionBar((Toolbar) findViewById(R.id.wallet_toolbar));
        setupPagerView();
    }

    /**
     * Static and takes any controller, so the same tab bar can be built for other screens. It
     * hides the title and puts a tab strip as wide as Screen.getWidth() and 56dp high into the
     * action bar. Every call makes a fresh FrameLayout and strip, which replace the previous
     * custom view.
     */
    public static void setupToolbar(Controller<?> controller, ViewPager pager) {
        ActionBar ab = controller.getActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        FrameLayout tabsContainer = new FrameLayout(controller.getActivity());
        PagerSlidingTabStrip barTabs = new PagerSlidingTabStrip(controller.getActivity());
        barTabs.setTabBackground(R.drawable.selector_bar);
        barTabs.setIndicatorColorResource(R.color.main_tab_selected);
        barTabs.setIndicatorHeight(Screen.dp(3));
        barTabs.setDividerColorResource(R.color.primary);
        barTabs.setTextSize(Screen.dp(14));
        barTabs.setUnderlineHeight(0);
        barTabs.setVisibility(View.VISIBLE);
        barTabs.setViewPager(pager);
        tabsContainer.addView(barTabs, new FrameLayout.LayoutParams(Screen.getWidth(), Screen.dp(56)));
        ab.setCustomView(tabsContainer);
    }

    @Override
    public void onResume() {
        // Runs on every resume rather than once in onCreate, so the tab strip is rebuilt against
        // the current pager each time the screen returns.
        setupToolbar(this, pager);
    }

    private void setupPagerView() {
        pager = (ViewPager) findViewById(R.id.wallet_pager);
        pager.setAdapter(new WalletPagerAdapter(getFragmentManager()));
        // With only two pages, this limit keeps both fragments alive while swiping, so neither is
        // recreated when switching tabs.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    void gotoHistoryPage() {
        // Index 1 is the orders page in WalletPagerAdapter. onCreate must have run first, or pager
        // is still null.
        pager.setCurrentItem(1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private class WalletPagerAdapter extends FragmentNoMenuStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

        public WalletPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            // Any position other than 1 falls through the default label into case 0 and gets an
            // EarningFragment, so an out-of-range index never yields null.
            switch (position) {
                default:
                case 0:
                    EarningFragment earningFragment = new EarningFragment();
                    // Options menus are turned off on each page, so the pages add no items to the
                    // wallet action bar.
                    earningFragment.setHasOptionsMenu(false);
                    fragment = earningFragment;
                    break;
                case 1:
                    OrdersFragment ordersFragment =  new OrdersFragment();
                    ordersFragment.setHasOptionsMenu(false);
                    fragment = ordersFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            // Titles follow the same mapping as getItem: position 1 is ORDERS, and anything else
            // is EARNINGS.
            switch (position) {
                default:
                case 0:
                    title = "EARNINGS";
                    break;
                case 1:
                    title = "ORDERS";
                    break;
            }
            return title;

        }

        @Override
        public int getPageIconResId(int position, Context context) {
            return -1;
        }

    }
}
