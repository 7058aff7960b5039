/*
 * Builds a postpaid recharge form with a phone number, operator and circle spinners, and an amount
 * checked against the user's earnings converted to money. onCreateView wires the views and starts
 * three requests through the messenger: operators and circles fill the spinners, and earnings set
 * redeemValue, the upper limit for the amount. Both text fields revalidate on every edit, and a
 * contact picked from the phone book fills the number field. The recharge button checks both
 * fields, sends a RequestRecharge marked postpaid, and passes the reply or error to the
 * RedeemActivityController given through setMainController.
 */
package com.norrirex.stones.redeem.recharge;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.norrirex.stones.redeem.RedeemActivityController;
import com.norrirex.stones.redeem.SpinnerAdapter;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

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

import java.util.TimeZone;

public class PostpaidFragment extends BaseFragment {
    private MaterialEditText phoneNumberView;
    private TextView redeemValueView;
    private MaterialEditText rechargeValueView;
    /**
     * Both adapters start empty and are filled by fetchOperatorsAndCircles; getCode turns a
     * spinner position into the code placed in the request.
     */
    private SpinnerAdapter operatorAdapter;
    private SpinnerAdapter circleAdapter;
    /**
     * Positions picked in the two spinners, -1 until the user picks one; they become codes only
     * when startRechargeFlow builds the request.
     */
    private int selectedCircle;
    private int selectedOperator;
    /**
     * Receives recharge results; it is set through setMainController, and both recharge callbacks
     * call it.
     */
    private RedeemActivityController mainController;
    private Button rechargeButton;
    /**
     * Upper limit for the amount. It is replaced by the converted balance once earnings and a
     * cached config are both present; until then 99999999 lets almost any amount pass
     * validateRechargeValue.
     */
    private double redeemValue = 99999999;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stones_fragment_postpaid, container, false);

        redeemValueView = (TextView) view.findViewById(R.id.redeem_value);

        rechargeButton = (Button) view.findViewById(R.id.recharge_button);
        // Every tap runs startRechargeFlow, which sends nothing unless both fields are valid.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRechargeFlow();
            }
        });
        // setupRechargeValueView also starts fetchOperatorsAndCircles, so it has to run after
        // setupSpinnerViews has created the adapters that the reply fills.
        setupPhoneNumberView(view);
        setupSpinnerViews(view);
        setupRechargeValueView(view);
        // Until this reply arrives, redeemValue keeps its starting value and the redeem label is
        // not set.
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
        // -1 means nothing has been picked yet.
        selectedCircle = -1;
        selectedOperator = -1;
        MaterialBetterSpinner spinner = (MaterialBetterSpinner) parent.findViewById(R.id.spinner_carrier);
        operatorAdapter = new SpinnerAdapter(getActivity(), spinner);
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is stored; picking here sends no request.
                selectedOperator = position;
            }
        });
        spinner = (MaterialBetterSpinner) parent.findViewById(R.id.spinner_circle);
        circleAdapter = new SpinnerAdapter(getActivity(), spinner);
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCircle = position;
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
                // Runs on every edit, so clearing the field or typing past the limit shows the
                // error at once; the watcher is removed around it as in the phone field.
                validateRechargeValue();
                rechargeValueView.addTextChangedListener(this);
            }
        });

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
        }, true);
    }

    /**
     * Handles only request code 21 with RESULT_OK. The number is written as stored in the contact,
     * spaces included, and setText fires the phone watcher, so for example "98765 43210" shows the
     * invalid-number error.
     */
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
                    redeemValueView.setText("You can pay upto "
                            + getRedeemValueFormatted(res.getBalance()));
                }
            }

            @Override
            public void onError(Exception e) {

            }
        }, TimeZone.getDefault().getID());
    }

    /**
     * Multiplies the balance by the cached conversion rate, stores the product in redeemValue, and
     * returns it with two decimals after the rupee_symbol string. For example, balance "150" at
     * rate "0.5" gives redeemValue 75.0 and text ending in "75.00". With no cached config it
     * returns "NA" and redeemValue stays as it was.
     */
    private String getRedeemValueFormatted(String tokstones) {
        String redeemValueFormatted;
        ResponseGetConfig config = ActorSDKMessenger.messenger().getCachedBootstrapConfig();
        if (config != null) {
            redeemValue = (Double.valueOf(tokstones) *
                    Double.valueOf(config.getRedeemConversionRate()));
            // %.2f follows the default locale, so the decimal separator may be a comma on some
            // devices; this text is used only for the label.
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
     * passes. With redeemValue 75.0, "75" passes and "75.01" gets "Insufficient funds". Text that
     * is no number, such as a lone ".", is invalid like an empty field.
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

    /**
     * && runs validateRechargeValue only when the phone number passes, so a bad number leaves the
     * amount's error as it was until the number is corrected.
     */
    private void startRechargeFlow() {
        if (validatePhoneNumber() && validateRechargeValue()) {
            String phoneNumber = phoneNumberView.getText().toString();
            Log.d("api", phoneNumber);
            // Disabled while the request is pending so a second tap cannot send it twice; both
            // callbacks enable it again.
            rechargeButton.setEnabled(false);
            final boolean isPostpaid = true;
            // The amount is sent as the typed text, the phone number as a long and the spinner
            // positions as codes; the last argument, the recharge type, is null for postpaid.
            final RequestRecharge recharge = new RequestRecharge(rechargeValueView.getText()
                    .toString(), Long.valueOf(phoneNumber), operatorAdapter.getCode(selectedOperator),
                    circleAdapter.getCode(selectedCircle), isPostpaid, null);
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
