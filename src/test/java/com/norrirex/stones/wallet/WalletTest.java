/*
 * Drives the wallet screen under Robolectric and checks what it shows and opens: tab paging,
 * earnings rows and counts, the redeem threshold, offline and failed-request errors, the help mail
 * and the orders list. Each test starts the real WalletActivity through openWallet, which also
 * delivers the answers ActorApi posts to the main looper. Recharges go through the shared
 * messenger into WalletServer's in-memory state, so reopening the wallet shows the lowered balance
 * and the new orders. Failures come either from goOffline or from swapping in a Messenger that
 * fails one call.
 */
package com.norrirex.stones.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrirex.stones.redeem.RedeemActivity;
import com.norrirex.stones.wallet.earning.EarningAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import im.actor.core.Messenger;
import im.actor.core.api.ApiEarning;
import im.actor.core.api.ApiPlatform;
import im.actor.core.api.ApiSourceType;
import im.actor.core.api.rpc.RequestRecharge;
import im.actor.core.api.rpc.ResponseGetConfig;
import im.actor.core.api.rpc.ResponseGetEarnings;
import im.actor.core.api.rpc.ResponseRecharge;
import im.actor.core.network.RpcCallback;
import im.actor.core.network.RpcException;
import im.actor.core.viewmodel.CommandCallback;
import im.actor.sdk.R;
import im.actor.sdk.util.ActorSDKMessenger;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static im.actor.sdk.util.ActorSDKMessenger.messenger;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The h2000dp qualifier makes the screen tall enough for each RecyclerView to attach all its rows.
 * getChildCount and getChildAt only see attached rows, so on a shorter screen the six earnings
 * rows would not all be counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WalletTest {

    /**
     * setupActivity runs create, start and resume, where the requests go out. The idle call then
     * runs the answers posted to the main looper; without it the views would still show their
     * loading state.
     */
    static WalletActivity openWallet() {
        WalletActivity wallet = Robolectric.setupActivity(WalletActivity.class);
        shadowOf(getMainLooper()).idle();
        return wallet;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if parent holds no such id.
     */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Operator 3 is used for postpaid and operator 2 for prepaid, both with circle 11.
     * WalletServer rejects an operator that lacks the chosen kind, an unknown circle, an amount of
     * 0 or less, or an amount above balance × rate.
     */
    static void recharge(String rupees, boolean isPostpaid) {
        messenger().makeRecharge(new RequestRecharge(rupees, 9812345678L, isPostpaid ? 3 : 2, 11, isPostpaid, ""),
                new RpcCallback<ResponseRecharge>() {
                    @Override
                    public void onResult(ResponseRecharge response) {
                    }

                    @Override
                    public void onError(RpcException e) {
                        // A rejected recharge fails the test here, rather than letting later
                        // assertions run against the old balance.
                        throw new AssertionError(e.getMessage());
                    }
                });
        shadowOf(getMainLooper()).idle();
    }

    static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void walletTabsTurnThePagerAndASuccessfulRedeemTurnsItToOrders() {
        WalletActivity wallet = openWallet();
        ViewPager pager = wallet.findViewById(R.id.wallet_pager);
        // Walks the custom action bar view by position: its first child is the tab strip, and the
        // strip's first child holds the tab views.
        ViewGroup strip = (ViewGroup) ((ViewGroup) wallet.getSupportActionBar().getCustomView()).getChildAt(0);
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals("EARNINGS", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("ORDERS", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Goes back to page 0 so the cancelled result below can show the pager did not move.
        tabs.getChildAt(0).performClick();

        wallet.findViewById(R.id.redeem_button).performClick();
        IntentForResult redeem = shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals(RedeemActivity.class.getName(), redeem.intent.getComponent().getClassName());
        assertEquals(22, redeem.requestCode);
        shadowOf(wallet).receiveResult(redeem.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, pager.getCurrentItem());
        // A cancelled redeem leaves the pager on EARNINGS, while RESULT_OK on request code 22
        // turns it to ORDERS, page 1.
        shadowOf(wallet).receiveResult(redeem.intent, Activity.RESULT_OK, null);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void earningsShowTheServersSumsAndOneRowPerEarning() {
        WalletActivity wallet = openWallet();
        View page = wallet.findViewById(R.id.redeem_button).getRootView();
        assertEquals("1500", text(page, R.id.redeem_stones_count));
        assertEquals("1500", text(page, R.id.total_stones_count));
        assertEquals("₹75.00", text(page, R.id.redeem_value_count));
        RecyclerView rows = wallet.findViewById(R.id.wallet_earning_view);
        String[][] expected = {{"Dec 05, 2025", "250 stones", "Ads"}, {"Dec 04, 2025", "200 stones", "Ads"},
                {"Dec 03, 2025", "150 stones", "Offers"}, {"Dec 02, 2025", "99 stones", "Refund"},
                {"Dec 01, 2025", "300 stones", "Referral"}, {"Nov 30, 2025", "500 stones", "Joining"}};
        assertEquals(expected.length, rows.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            View row = rows.getChildAt(i);
            assertArrayEquals(expected[i], new String[]{text(row, R.id.earning_date),
                    text(row, R.id.stones_collected), text(row, R.id.stones_source)});
        }
    }

    @Test
    public void earningAdapterShowsOddDatesAsReceivedAndUnsupportedSourcesAsDash() {
        // The adapter is fed directly here. "2025-12-05" is not in the server's dd/MM/yyyy form
        // and the empty date has no day at all, so both must appear unchanged instead of breaking
        // the row. An UNSUPPORTED_VALUE source must show as "-".
        RecyclerView rows = openWallet().findViewById(R.id.wallet_earning_view);
        ((EarningAdapter) rows.getAdapter()).updateData(Arrays.asList(
                new ApiEarning("2025-12-05", "7", ApiSourceType.UNSUPPORTED_VALUE),
                new ApiEarning("", "8", ApiSourceType.BANNERAD)));
        // Runs the work updateData queued, so the rows read below hold the new data.
        shadowOf(getMainLooper()).idle();
        assertEquals("2025-12-05", text(rows.getChildAt(0), R.id.earning_date));
        assertEquals("-", text(rows.getChildAt(0), R.id.stones_source));
        assertEquals("", text(rows.getChildAt(1), R.id.earning_date));
    }

    @Test
    public void underTheThresholdTheButtonSaysWhatIsMissingAndOpensNothing() {
        openWallet();
        recharge("40", false);
        WalletActivity wallet = openWallet();
        // WalletServer.recharge adds 40 / rate to spent, so the fall from 1500 to 700 stones means
        // a rate of ₹0.05 per stone. That rate also matches 1500 stones showing as ₹75.00, and it
        // leaves 700 × 0.05 = ₹35.00 to redeem.
        assertEquals("700", text(wallet.getWindow().getDecorView(), R.id.redeem_stones_count));
        TextView redeem = wallet.findViewById(R.id.redeem_button);
        assertEquals("Need ₹15.00 more to Redeem", redeem.getText().toString());
        // performClick runs the listener even on a disabled button, so the listener itself must
        // decline to open RedeemActivity.
        redeem.performClick();
        assertNull(shadowOf(wallet).getNextStartedActivityForResult());
    }

    @Test
    public void offlineBothPagesShowTheNetworkErrorAndTheSavedCounts() {
        // This first opening succeeds and saves the counts it loaded.
        openWallet();
        recharge("40", false);
        goOffline();
        WalletActivity wallet = openWallet();
        // The recharge left the server at 700, so seeing 1500 proves the offline screen shows the
        // saved counts and not a fresh answer.
        assertEquals("1500", text(wallet.getWindow().getDecorView(), R.id.redeem_stones_count));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.wallet_earning_error).getVisibility());
        assertFalse(wallet.findViewById(R.id.redeem_button).isEnabled());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.orders_error).getVisibility());
    }

    @Test
    public void aFailedConfigOrEarningsRequestShowsTheErrorInsteadOfLoading() {
        Context app = RuntimeEnvironment.getApplication();
        // Only getBootstrapConfig is overridden, so only the config request fails. The next
        // openWallet picks up this messenger because ActorSDKMessenger.messenger() reads the
        // static field on each call.
        ActorSDKMessenger.setMessenger(new Messenger(app) {
            @Override
            public void getBootstrapConfig(ApiPlatform platform, String configVersion,
                                           CommandCallback<ResponseGetConfig> callback) {
                callback.onError(new RpcException(500, "Internal error"));
            }
        });
        WalletActivity wallet = openWallet();
        assertEquals(View.GONE, wallet.findViewById(R.id.wallet_earning_loading).getVisibility());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.wallet_earning_error).getVisibility());

        // This time the config succeeds and only getEarnings fails, which covers the other way the
        // earnings page can fail to load.
        ActorSDKMessenger.setMessenger(new Messenger(app) {
            @Override
            public void getEarnings(CommandCallback<ResponseGetEarnings> callback, String timeZoneId) {
                callback.onError(new RpcException(500, "Internal error"));
            }
        });
        wallet = openWallet();
        assertEquals(View.GONE, wallet.findViewById(R.id.wallet_earning_loading).getVisibility());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.wallet_earning_error).getVisibility());
    }

    @Test
    public void needHelpWritesToTheSupportAddress() {
        WalletActivity wallet = openWallet();
        wallet.findViewById(R.id.need_help_link).performClick();
        // getNextStartedActivity consumes started intents in order, so the mail must be the first
        // activity started after opening.
        Intent mail = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@stones.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void ordersListTheRechargesNewestFirst() {
        WalletActivity wallet = openWallet();
        RecyclerView orders = wallet.findViewById(R.id.orders_view);
        // The list starts empty, so the server's orders must not carry over from earlier tests.
        assertEquals(0, orders.getAdapter().getItemCount());
        recharge("10", false);
        // WalletServer.recharge inserts each order at index 0, so this later recharge becomes the
        // first row.
        recharge("25.5", true);
        // The wallet is reopened so the orders request runs again and sees both orders.
        wallet = openWallet();
        orders = wallet.findViewById(R.id.orders_view);
        assertEquals(2, orders.getChildCount());
        // The amount is shown as the string sent in the request, with no padding to two decimals.
        assertEquals("₹25.5", text(orders.getChildAt(0), R.id.order_amount));
        assertEquals("₹10", text(orders.getChildAt(1), R.id.order_amount));
        assertEquals("9812345678", text(orders.getChildAt(1), R.id.order_number));
        assertEquals("SUCCESS", text(orders.getChildAt(1), R.id.order_status));
    }
}
