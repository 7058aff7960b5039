/*
 * Robolectric tests that drive the redeem flow from the wallet's Redeem button through both
 * recharge forms, the plan list, contact picking and the result sent back to the wallet. Helpers
 * open the screens, pick spinner rows through each spinner's popup list, and fill and send a form.
 * Each step idles the main looper so that answers and UI updates posted there land before the
 * asserts run. One test also calls SpinnerAdapter.getCode directly to check its bounds.
 */
package com.norrirex.stones.redeem;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.stones.redeem.plans.PlansActivity;
import com.norrirex.stones.wallet.WalletActivity;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import im.actor.sdk.R;

import static android.os.Looper.getMainLooper;
import static com.norrirex.stones.wallet.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 2000dp-tall screen keeps every row of the plan and order lists laid out, so getChildAt can
 * reach each one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RedeemTest {
    /**
     * Kept so a test can later hand the redeem result back to the wallet and resume it.
     */
    private ActivityController<WalletActivity> wallet;
    private ActivityController<RedeemActivity> redeemScreen;
    /**
     * The intent the wallet started for a result; the same intent must be passed back to
     * receiveResult so Robolectric can match it to its request code.
     */
    private IntentForResult started;

    /**
     * Opens the wallet, as the app starts, and taps Redeem.
     */
    private RedeemActivity openRedeem() {
        wallet = Robolectric.buildActivity(WalletActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        wallet.get().findViewById(R.id.redeem_button).performClick();
        // Robolectric records the start instead of launching anything, so the redeem activity is
        // built by hand from that recorded intent.
        started = shadowOf(wallet.get()).getNextStartedActivityForResult();
        // Pausing stands for the wallet leaving the foreground, so the later resume is a valid
        // lifecycle step.
        wallet.pause();
        redeemScreen = Robolectric.buildActivity(RedeemActivity.class, started.intent).setup();
        shadowOf(getMainLooper()).idle();
        return redeemScreen.get();
    }

    private static View form(RedeemActivity redeem, int page) {
        // Takes the fragment manager's order as page order, 0 prepaid and 1 postpaid, and relies
        // on both fragments having been added once setup and idle have run.
        return redeem.getSupportFragmentManager().getFragments().get(page).getView();
    }

    private static void choose(View form, int spinnerId, int position) {
        MaterialBetterSpinner spinner = form.findViewById(spinnerId);
        // Opening the dropdown and then idling lets the popup build its rows, which
        // performItemClick needs.
        spinner.showDropDown();
        shadowOf(getMainLooper()).idle();
        // mPopup is AutoCompleteTextView's private dropdown field; it is read by reflection to
        // reach its ListView.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(spinner, "mPopup")).getListView();
        // The position also serves as the row id, and the click goes through the spinner's item
        // listener just as a user's tap would.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static TextView field(View form, int id) {
        return form.findViewById(id);
    }

    private static void send(View form, String number, String amount) {
        field(form, R.id.recharge_phone_number).setText(number);
        field(form, R.id.recharge_amount).setText(amount);
        form.findViewById(R.id.recharge_button).performClick();
        // Idling after the click lets any toast or field error posted by the form appear before
        // the test checks for it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void prepaidRechargesAnAffordablePlanAndTheWalletReturnsOnItsOrders() {
        RedeemActivity redeem = openRedeem();
        View form = form(redeem, 0);
        // Prepaid path: the form states the limit, choosing the first operator and circle loads
        // two plans, and tapping the second plan copies its value into the amount.
        assertEquals("You can recharge upto ₹75.00", text(form, R.id.redeem_value));
        choose(form, R.id.spinner_carrier, 0);
        choose(form, R.id.spinner_circle, 0);
        shadowOf(getMainLooper()).idle();
        RecyclerView plans = form.findViewById(R.id.tariff_plans_list);
        assertEquals(2, plans.getChildCount());
        assertEquals("₹49.00", text(plans.getChildAt(1), R.id.recharge_value));
        assertEquals("1 GB data", text(plans.getChildAt(1), R.id.recharge_desc));
        plans.getChildAt(1).performClick();
        assertEquals("49", text(form, R.id.recharge_amount));
        // Set with a leading plus; the next line expects the field to keep only the digits.
        field(form, R.id.recharge_phone_number).setText("+919812345678");
        assertEquals("919812345678", text(form, R.id.recharge_phone_number));
        form.findViewById(R.id.recharge_button).performClick();
        shadowOf(getMainLooper()).idle();
        // The format here is the one processRechargeOk builds.
        assertEquals("₹49 for 919812345678: SUCCESS, transaction TXN100001", ShadowToast.getTextOfLatestToast());
        assertTrue(redeem.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(redeem).getResultCode());

        // Delivers the redeem result to the wallet and resumes it; onActivityResult then turns the
        // pager to page 1, the orders, whose first row holds the new number.
        shadowOf(wallet.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
        wallet.resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ViewPager) wallet.get().findViewById(R.id.wallet_pager)).getCurrentItem());
        // After resuming, the wallet also shows refreshed stone counts.
        assertEquals("520", text(wallet.get().getWindow().getDecorView(), R.id.redeem_stones_count));
        assertEquals("1500", text(wallet.get().getWindow().getDecorView(), R.id.total_stones_count));
        RecyclerView orders = wallet.get().findViewById(R.id.orders_view);
        assertEquals("919812345678", text(orders.getChildAt(0), R.id.order_number));
    }

    @Test
    public void postpaidPaysABillWithAPostpaidOperator() {
        RedeemActivity redeem = openRedeem();
        View form = form(redeem, 1);
        assertEquals("You can pay upto ₹75.00", text(form, R.id.redeem_value));
        MaterialBetterSpinner operators = form.findViewById(R.id.spinner_carrier);
        // The postpaid operator list is checked to hold two entries before the second one is
        // chosen.
        assertEquals(2, operators.getAdapter().getCount());
        assertEquals("BSNL Postpaid", operators.getAdapter().getItem(1));
        choose(form, R.id.spinner_carrier, 1);
        choose(form, R.id.spinner_circle, 1);
        // "75" equals the stated limit, so it passes the funds check that "75.01" fails in the
        // validation test.
        send(form, "9812345678", "75");
        assertEquals("₹75 for 9812345678: SUCCESS, transaction TXN100001", ShadowToast.getTextOfLatestToast());
        assertTrue(redeem.isFinishing());
    }

    @Test
    public void badNumbersAndAmountsAreRefusedAndNothingIsSent() {
        RedeemActivity redeem = openRedeem();
        // Both forms apply the same checks: an empty or non-digit number, an empty or "." amount,
        // and an amount above the limit each set an error on their field.
        for (int page = 0; page < 2; page++) {
            View form = form(redeem, page);
            send(form, "", "");
            assertEquals("Please enter valid number", field(form, R.id.recharge_phone_number).getError());
            send(form, "98-12", "10");
            assertEquals("Please enter valid number", field(form, R.id.recharge_phone_number).getError());
            send(form, "9812345678", "");
            assertEquals("Invalid amount", field(form, R.id.recharge_amount).getError());
            send(form, "9812345678", "75.01");
            assertEquals("Insufficient funds", field(form, R.id.recharge_amount).getError());
            send(form, "9812345678", ".");
            assertEquals("Invalid amount", field(form, R.id.recharge_amount).getError());
        }
        // No toast and a screen that is still open show that no recharge went through.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(redeem.isFinishing());
    }

    @Test
    public void aRefusedRechargeShowsTheServersReasonAndKeepsTheForm() {
        RedeemActivity redeem = openRedeem();
        View form = form(redeem, 0);
        // Sent with no operator or circle chosen; the expected toast is the refusal message, and
        // the form keeps its number and an enabled button.
        send(form, "9812345678", "10");
        assertEquals("Choose an operator that offers prepaid recharges", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.recharge_button).isEnabled());
        assertEquals("9812345678", text(form, R.id.recharge_phone_number));
        assertFalse(redeem.isFinishing());
    }

    @Test
    public void plansThatArriveAfterTheScreenClosedAreLeftAlone() {
        View form = form(openRedeem(), 0);
        choose(form, R.id.spinner_carrier, 0);
        choose(form, R.id.spinner_circle, 0);
        // The screen is destroyed while the plan request may still be pending; idling then
        // delivers the answer, and the test passes only if nothing throws.
        redeemScreen.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void spinnerCodeIsMinusOneForNothingChosenOrAPositionOutsideTheData() {
        MaterialBetterSpinner operators = form(openRedeem(), 0).findViewById(R.id.spinner_carrier);
        SpinnerAdapter adapter = (SpinnerAdapter) operators.getAdapter();
        // Codes map by position: here position 1 gives code 2, while -1 and 2 (one past the two
        // operators) both give -1.
        assertEquals(2, adapter.getCode(1));
        assertEquals(-1, adapter.getCode(-1));
        assertEquals(-1, adapter.getCode(2));
    }

    @Test
    public void aPickedContactFillsTheNumber() {
        // Registers the fake provider below under the contacts authority, so the picked URI
        // resolves to it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        RedeemActivity redeem = openRedeem();
        View form = form(redeem, 0);
        form.findViewById(R.id.contact_select_button).performClick();
        IntentForResult pick = shadowOf(redeem).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands back a data URI as a contact picker would, which the form then queries for the
        // number.
        shadowOf(redeem).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/1")));
        // The stored "98765 43210" arrives with its space removed.
        assertEquals("9876543210", text(form, R.id.recharge_phone_number));
    }

    @Test
    public void plansScreenStarts() {
        // Only checks that PlansActivity starts without finishing itself.
        assertFalse(Robolectric.setupActivity(PlansActivity.class).isFinishing());
    }

    /**
     * A contacts provider holding one number.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are whatever projection was asked for; each row has one value,
            // so a query must ask for exactly one column or addRow throws
            // IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"98765 43210"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The test doesn't need the remaining operations, so they return null or 0 and change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
