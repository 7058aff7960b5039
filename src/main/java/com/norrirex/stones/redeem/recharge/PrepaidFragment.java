/*
 * Builds a prepaid recharge form with a phone number, operator and circle spinners, an amount
 * field and a list of tariff plans. onCreateView wires the views and loads operators, circles and
 * earnings; the earnings reply sets redeemValue, which limits the amount and is sent as the
 * balance when plans are requested. Each spinner pick calls updatePrepaidTariffPlans, and tapping
 * a plan copies its value into the amount field and keeps its recharge type. The recharge button
 * checks phone and amount, then sends a RequestRecharge marked prepaid with that type and passes
 * the reply or error to the RedeemActivityController given through setMainController.
 */
package com.norrirex.stones.redeem.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.norrirex.stones.ItemDecoration;
import com.norrirex.stones.redeem.RedeemActivityController;
import com.norrirex.stones.redeem.SpinnerAdapter;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import im.actor.core.api.ApiTariffPlanRecord;
import im.actor.core.api.rpc.RequestRecharge;
import im.actor.core.api.rpc.ResponseGetConfig;
import im.actor.core.api.rpc.ResponseGetEarnings;
import im.actor.core.api.rpc.ResponseGetOperatorsAndCircles;
import im.actor.core.api.rpc.ResponseRecharge;
import im.actor.core.network.RpcCallback;
import im.actor.core.network.RpcException;
import im.actor.core.viewmodel.CommandCallback;
import im.actor.runtime.Log;
import im.actor.sdk.R;
import im.actor.sdk.controllers.fragment.BaseFragment;
import im.actor.sdk.util.ActorSDKMessenger;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements the adapter's ClickListener so that plan taps arrive in itemClicked.
 */
public class PrepaidFragment extends BaseFragment implements PrepaidTariffsAdapter.ClickListener {
    private MaterialEditText phoneNumberView;
    private TextView redeemValueView;
    private MaterialEditText rechargeValueView;
    private SpinnerAdapter operatorAdapter;
    private SpinnerAdapter circleAdapter;
    /**
     * Positions picked in the two spinners, -1 until the user picks one.
     */
    private int selectedCircle;
    private int selectedOperator;
    /**
     * The pair for which plans were last requested, -1 before any request and after a failed one;
     * updatePrepaidTariffPlans compares it with the current pick to skip repeat requests.
     */
    private int lastSelectedCircle;
    private int lastSelectedOperator;
    private RedeemActivityController mainController;
    private Button rechargeButton;
    private PrepaidTariffsAdapter tariffPlansAdapter;
    private RecyclerView tariffPlansView;
    /**
     * Upper limit for the amount, and the balance sent with plan requests; it is replaced by the
     * converted balance once earnings and a cached config are both present.
     */
    private double redeemValue = 99999999;
    /**
     * Set only by tapping a plan and kept until another plan is tapped, even if the amount is
     * later edited by hand; the empty string goes with the recharge when no plan was tapped.
     */
    private String rechargeType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stones_fragment_prepaid, container, false);

        redeemValueView = (TextView) view.findViewById(R.id.redeem_value);

        rechargeButton = (Button) view.findViewById(R.id.recharge_button);
        // Every tap runs startRechargeFlow, which sends nothing unless both fields are valid.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRechargeFlow();
            }
        });
        // setupRechargeValueView also builds the plan list and starts fetchOperatorsAndCircles, so
        // it has to run after setupSpinnerViews has created the adapters that the reply fills.
        setupPhoneNumberView(view);
        setupSpinnerViews(view);
        setupRechargeValueView(view);
        fetchEarnings();
        return view;
    }

    public void setMainController(RedeemActivityController mainController) {
        this.mainController = mainController;
    }

    private void setupPhoneNumberView(View parent) {
        this.phoneNumberView = (MaterialEditText) parent.findViewById(R.id.recharge_phone_number);
        // Cleared before the watcher is attached, so the empty start shows no error.
        phoneNumberView.setText("");
        phoneNumberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is removed while validating because validatePhoneNumber may call
                // setText to strip a leading '+', which would run this method again inside the
                // same edit.
                phoneNumberView.removeTextChangedListener(this);
                validatePhoneNumber();
                phoneNumberView.addTextChangedListener(this);
            }
        });

        TextView selectContact = (TextView) parent.findViewById(R.id.contact_select_button);
        selectContact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens a picker for contact phone entries; the chosen row comes back through
                // onActivityResult under request code 21, which has to match the check there.
                Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 21);
            }
        });
    }

    private void setupSpinnerViews(View parent) {
        // Both pairs start at -1, so the first pick always differs from the recorded pair.
        lastSelectedCircle = -1;
        lastSelectedOperator = -1;
        selectedCircle = -1;
        selectedOperator = -1;
        MaterialBetterSpinner spinner = (MaterialBetterSpinner) parent.findViewById(R.id.spinner_carrier);
        operatorAdapter = new SpinnerAdapter(getActivity(), spinner);
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each pick tries a plan request; one goes out only once both codes are set and
                // the pair differs from the last one requested.
                selectedOperator = position;
                updatePrepaidTariffPlans();
            }
        });
        spinner = (MaterialBetterSpinner) parent.findViewById(R.id.spinner_circle);
        circleAdapter = new SpinnerAdapter(getActivity(), spinner);
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCircle = position;
                updatePrepaidTariffPlans();
            }
        });
    }

    private void setupRechargeValueView(View parent) {
        rechargeValueView = (MaterialEditText) parent.findViewById(R.id.recharge_amount);
        // Cleared before the watcher is attached, so the field starts without an error.
        rechargeValueView.setText("");
        rechargeValueView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                rechargeValueView.removeTextChangedListener(this);
                // Runs on every edit, including text set by itemClicked, so a plan worth more than
                // redeemValue shows "Insufficient funds" at once.
                validateRechargeValue();
                rechargeValueView.addTextChangedListener(this);
            }
        });

        tariffPlansAdapter = new PrepaidTariffsAdapter(getActivity());
        // Plan taps reach itemClicked on this fragment.
        tariffPlansAdapter.setClickListener(this);
        tariffPlansView = (RecyclerView) parent.findViewById(R.id.tariff_plans_list);
        // Gives a vertical list with dividers from ItemDecoration and default item animations.
        tariffPlansView.addItemDecoration(new ItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        tariffPlansView.setAdapter(tariffPlansAdapter);
        tariffPlansView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tariffPlansView.setItemAnimator(new DefaultItemAnimator());
        // Fetch operators and circles
        fetchOperatorsAndCircles();
    }

    private void fetchOperatorsAndCircles() {
        // The reply fills both spinners together; onError is empty, so a failed call leaves the
        // spinners as they were.
        ActorSDKMessenger.messenger().getOperatorsAndCircles(new CommandCallback<ResponseGetOperatorsAndCircles>() {
            @Override
            public void onResult(ResponseGetOperatorsAndCircles res) {
                operatorAdapter.changeData(res.getOperators());
                circleAdapter.changeData(res.getCircles());
            }

            @Override
            public void onError(Exception e) {

            }
        }, false);
    }

    /**
     * Requests plans only when the selection changed and neither code is -1. The balance is sent
     * with two decimals and a point in any locale, e.g. 75.0 as "75.00", or "99999999.00" before
     * earnings arrive.
     */
    private void updatePrepaidTariffPlans() {
        int operatorCode = operatorAdapter.getCode(selectedOperator);
        int circleCode = circleAdapter.getCode(selectedCircle);
        // If picking operator position 2 leaves the circle code at -1, nothing is sent or
        // recorded. Picking circle 0 then sends a request for (2, 0), and picking circle 0 again
        // sends nothing.
        if (lastSelectedOperator != selectedOperator || lastSelectedCircle != selectedCircle) {
            if (operatorCode != -1 && circleCode != -1) {
                ActorSDKMessenger.messenger().getRechargeTariffPlans(String.format(Locale.US, "%.2f",
                        redeemValue), operatorCode, circleCode,
                        new CommandCallback<List<ApiTariffPlanRecord>>() {
                    @Override
                    public void onResult(List<ApiTariffPlanRecord> res) {
                        // Replaces the shown plans with the list from this reply.
                        tariffPlansAdapter.updateData(res);
                        // Hides the keyboard once plans arrive, so the list is not covered. Plans
                        // that arrive after the fragment is detached have no window to hide it from.
                        if (getActivity() == null) {
                            return;
                        }
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    @Override
                    public void onError(Exception e) {
                        Log.d("api", e.getMessage());
                        // Drops the plans of the pair before, and forgets this pair so that
                        // picking it again asks once more.
                        tariffPlansAdapter.updateData(Collections.<ApiTariffPlanRecord>emptyList());
                        lastSelectedCircle = -1;
                        lastSelectedOperator = -1;
                    }
                });
                // Recorded when the request is sent, so picking the same pair again while it is
                // pending or after it answered sends nothing.
                lastSelectedCircle = selectedCircle;
                lastSelectedOperator = selectedOperator;
            }
        }
    }

    @Override
    public void itemClicked(View view, int position) {
        ApiTariffPlanRecord record = tariffPlansAdapter.getTariffPlanRecords().get(position);
        rechargeValueView.setText(record.getRechargeValue());
        rechargeType = record.getRechargeType();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == 21 && resultCode == Activity.RESULT_OK) {
            try {
                Uri contactData = data.getData();
                String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER };

                Cursor c = getActivity().getContentResolver().query(contactData, projection,
                        null, null, null);
                // Only the first row is read. Any exception here is caught and leaves the field as
                // it was, and the cursor is closed either way.
                String number;
                try {
                    c.moveToFirst();

                    int column = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    number = c.getString(column);
                } finally {
                    c.close();
                }
                // All whitespace is removed before the field is set, for example "98765 43210"
                // becomes "9876543210", so a number saved with spaces can pass the digit check; a
                // leading '+' is left for validatePhoneNumber to strip.
                number = number.replaceAll("\\s+", "");
                phoneNumberView.setText(number);
            } catch (Exception e) {

            }

        }
    }

    private void fetchEarnings() {
        // The device's time zone ID is sent with the request, and the balance comes back as a
        // string.
        ActorSDKMessenger.messenger().getEarnings(new CommandCallback<ResponseGetEarnings>() {
            @Override
            public void onResult(ResponseGetEarnings res) {
                // Skipped once the fragment is detached, because getText in
                // getRedeemValueFormatted needs an attached fragment; redeemValue is then not
                // updated either.
                if (getActivity() != null) {
                    redeemValueView.setText("You can recharge upto "
                            + getRedeemValueFormatted(res.getBalance()));
                }
            }

            @Override
            public void onError(Exception e) {

            }
        }, TimeZone.getDefault().getID());
    }

    /**
     * Sets redeemValue to the balance times the cached conversion rate and returns it with two
     * decimals after the rupee_symbol string; for example, "150" at rate "0.5" gives 75.0. Without
     * a cached config it returns "NA" and keeps redeemValue. This label uses the default locale,
     * while plan requests format the same value with Locale.US.
     */
    private String getRedeemValueFormatted(String tokstones) {
        String redeemValueFormatted;
        ResponseGetConfig config = ActorSDKMessenger.messenger().getCachedBootstrapConfig();
        if (config != null) {
            redeemValue = (Double.valueOf(tokstones) *
                    Double.valueOf(config.getRedeemConversionRate()));
            redeemValueFormatted = getText(R.string.rupee_symbol) + String.format("%.2f", redeemValue);
        } else {
            redeemValueFormatted = "NA";
        }
        return redeemValueFormatted;
    }

    private boolean validatePhoneNumber() {
        boolean isValidPhoneNumber = true;
        String phoneNumber = phoneNumberView.getText().toString();
        // Only a '+' in first place is removed and written back, for example "+919876543210"
        // becomes "919876543210"; a '+' elsewhere stays and fails the digit check.
        if (phoneNumber.indexOf('+') == 0) {
            phoneNumber = phoneNumber.substring(1, phoneNumber.length());
            phoneNumberView.setText(phoneNumber);
        }
        // Accepts one or more ASCII digits and nothing else, so spaces and dashes fail.
        if (phoneNumber.isEmpty() || !phoneNumber.matches("[0-9]+")) {
            phoneNumberView.setError("Please enter valid number");
            isValidPhoneNumber = false;
        }
        return isValidPhoneNumber;
    }

    /**
     * Valid only when the text is a number not above redeemValue, and an amount equal to it
     * passes. Text that is no number, such as a lone ".", is invalid like an empty field.
     */
    private boolean validateRechargeValue() {
        boolean isValidRechargeAmount = false;

        String rechargeValue = rechargeValueView.getText().toString();
        if (rechargeValue.isEmpty()) {
            rechargeValueView.setError("Invalid amount");
        } else {
            try {
                Double value = Double.valueOf(rechargeValue);
                if (value > redeemValue) {
                    rechargeValueView.setError("Insufficient funds");
                } else {
                    isValidRechargeAmount = true;
                }
            } catch (NumberFormatException e) {
                rechargeValueView.setError("Invalid amount");
            }
        }

        return isValidRechargeAmount;
    }

    private void startRechargeFlow() {
        // && runs validateRechargeValue only when the phone number passes, so a bad number leaves
        // the amount's error as it was until the number is corrected.
        if (validatePhoneNumber() && validateRechargeValue()) {
            String phoneNumber = phoneNumberView.getText().toString();
            Log.d("api", phoneNumber);
            // Disabled while the request is pending so a second tap cannot send it twice; both
            // callbacks enable it again.
            rechargeButton.setEnabled(false);
            final boolean isPostpaid = false;
            // The last argument carries the recharge type of the last plan tapped, or the empty
            // string; the amount is sent as the typed text, the number as a long and the spinner
            // positions as codes.
            final RequestRecharge recharge = new RequestRecharge(rechargeValueView.getText()
                    .toString(), Long.valueOf(phoneNumber), operatorAdapter.getCode(selectedOperator),
                    circleAdapter.getCode(selectedCircle), isPostpaid, rechargeType);
            ActorSDKMessenger.messenger().makeRecharge(recharge,
                    new RpcCallback<ResponseRecharge>() {
                        @Override
                        public void onResult(ResponseRecharge res) {
                            Log.d("api", res.getTxnId() + "  " + res.getBalance() + "   " +
                                    res.getStatus());
                            // The controller receives the request along with the reply.
                            mainController.processRechargeOk(recharge, res);
                            rechargeButton.setEnabled(true);
                        }

                        @Override
                        public void onError(RpcException e) {
                            Log.d("api", "error " + e.getCode());
                            // Only the message reaches the controller; the error code is just
                            // logged.
                            mainController.processRechargeError(e.getMessage());
                            rechargeButton.setEnabled(true);
                        }
                    });
        }
    }
}
