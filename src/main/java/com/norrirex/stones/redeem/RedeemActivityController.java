/*
 * Reuses the wallet's layout and tab setup for a two-page pager of recharge forms, one prepaid and
 * one postpaid. Each form is given this controller when the pager builds it. A successful recharge
 * ends the screen with RESULT_OK, so the wallet can react to it, while an error only raises a
 * toast and leaves the screen open.
 */
package com.norrirex.stones.redeem;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.norrirex.stones.redeem.recharge.PostpaidFragment;
import com.norrirex.stones.redeem.recharge.PrepaidFragment;
import com.norrirex.stones.wallet.WalletActivityController;

import im.actor.core.api.rpc.RequestRecharge;
import im.actor.core.api.rpc.ResponseRecharge;
import im.actor.sdk.R;
import im.actor.sdk.controllers.activity.base.Controller;
import im.actor.sdk.view.adapters.FragmentNoMenuStatePagerAdapter;

/**
 * Redeem screen with two pager pages, the prepaid and postpaid forms, under tabs in the action
 * bar as the wallet shows its pages. A recharge's outcome or error is shown here.
 */
public class RedeemActivityController extends Controller<RedeemActivity> {
    /**
     * Set in onCreate and read in onResume, so it depends on onCreate having run first.
     */
    private ViewPager pager;

    public RedeemActivityController(RedeemActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        // The wallet's layout is reused, so the toolbar and pager are found by the wallet's ids.
        setContentView(R.layout.stones_activity_wallet);
        getActivity().setSupportActionBar((Toolbar) findViewById(R.id.wallet_toolbar));
        pager = (ViewPager) findViewById(R.id.wallet_pager);
        pager.setAdapter(new RedeemPagerAdapter(getFragmentManager()));
    }

    @Override
    public void onResume() {
        // Runs on every resume, after onCreate has set pager, and uses the same tab helper as the
        // wallet.
        WalletActivityController.setupToolbar(this, pager);
    }

    /**
     * Shows the outcome, then returns RESULT_OK to the wallet, which turns to its orders page.
     */
    public void processRechargeOk(RequestRecharge request, ResponseRecharge response) {
        // With value "49", number 919812345678, status SUCCESS and id TXN100001 the toast reads
        // "₹49 for 919812345678: SUCCESS, transaction TXN100001"; the symbol comes from the
        // rupee_symbol string.
        Toast.makeText(getActivity(), getActivity().getText(R.string.rupee_symbol) + request.getRechargeValue()
                + " for " + request.getPhoneNumber() + ": " + response.getStatus() + ", transaction "
                + response.getTxnId(), Toast.LENGTH_LONG).show();
        // The result is set before finish so that it reaches the wallet's onActivityResult.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Shows the message and leaves the form as it was.
     */
    public void processRechargeError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The state pager adapter builds pages when they are needed, and each new form receives this
     * controller.
     */
    private class RedeemPagerAdapter extends FragmentNoMenuStatePagerAdapter {

        public RedeemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the prepaid form and every other position the postpaid one;
            // getCount limits positions to 0 and 1.
            if (position == 0) {
                PrepaidFragment prepaidFragment = new PrepaidFragment();
                prepaidFragment.setMainController(RedeemActivityController.this);
                return prepaidFragment;
            }
            PostpaidFragment postpaidFragment = new PostpaidFragment();
            postpaidFragment.setMainController(RedeemActivityController.this);
            return postpaidFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow getItem's order: 0 is prepaid, 1 is postpaid.
            return position == 0 ? "PREPAID" : "POSTPAID";
        }
    }
}
