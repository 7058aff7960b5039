/*
 * Shows the wallet's earnings page: the redeemable and lifetime stone counts, their cash value, a
 * list of earning records and a redeem button. Saved counts fill the views when the view is
 * created. Each resume then loads the bootstrap config if none is cached and fetches earnings,
 * whose result updates the counts, the list and the button. The cached config supplies the
 * conversion rate and redeem threshold, which decide whether the button opens the redeem screen or
 * shows how much is still missing. The show methods switch between three states: loading, list and
 * network error.
 */
package com.norrirex.stones.wallet.earning;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrirex.stones.ItemDecoration;
import com.norrirex.stones.NetworkManager;
import com.norrirex.stones.redeem.RedeemActivity;

import im.actor.core.api.ApiPlatform;
import im.actor.core.api.rpc.ResponseGetConfig;
import im.actor.core.api.rpc.ResponseGetEarnings;
import im.actor.core.modules.internal.WalletModule;
import im.actor.core.viewmodel.CommandCallback;
import im.actor.sdk.R;
import im.actor.sdk.controllers.fragment.BaseFragment;

import java.util.TimeZone;

import static im.actor.sdk.util.ActorSDKMessenger.messenger;

public class EarningFragment extends BaseFragment implements EarningAdapter.ClickListener {

    private Button redeemButton;
    private TextView needHelpView;
    private TextView redeemStonesView;
    private TextView totalStonesView;
    private TextView redeemValueView;
    private RecyclerView walletEarningView;
    private EarningAdapter earningAdapter;
    private TextView walletEarningLoading;

    /**
     * Set only in showEarningList: true when the balance's value reaches the threshold, and
     * checked by checkAndStartRedeemFlow. It stays false until the first successful fetch.
     */
    private boolean canRedeem;
    private TextView walletEarningNetwork;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stones_fragment_earnings, container, false);

        redeemButton = (Button) view.findViewById(R.id.redeem_button);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndStartRedeemFlow();
            }
        });

        needHelpView = (TextView) view.findViewById(R.id.need_help_link);
        needHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerMailTo();
            }
        });

        setupEarningsView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the data is refreshed each time the page is shown again.
        setupConfigs();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setupEarningsView(View view) {
        redeemStonesView = (TextView) view.findViewById(R.id.redeem_stones_count);
        // Saved counts are shown at once, so the header is filled before the network answers. The
        // redeem value stays NA until earnings arrive.
        redeemStonesView.setText(String.valueOf(messenger().getSavedStonesCount()));

        totalStonesView = (TextView) view.findViewById(R.id.total_stones_count);
        totalStonesView.setText(String.valueOf(messenger().getSavedLifetimeStonesCount()));

        redeemValueView = (TextView) view.findViewById(R.id.redeem_value_count);
        redeemValueView.setText("NA");

        earningAdapter = new EarningAdapter(getActivity());
        walletEarningView = (RecyclerView) view.findViewById(R.id.wallet_earning_view);
        walletEarningView.setAdapter(earningAdapter);
        walletEarningView.setLayoutManager(new LinearLayoutManager(getActivity()));
        walletEarningView.setItemAnimator(new DefaultItemAnimator());
        walletEarningView.addItemDecoration(new ItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        walletEarningLoading = (TextView) view.findViewById(R.id.wallet_earning_loading);
        walletEarningNetwork = (TextView) view.findViewById(R.id.wallet_earning_error);

    }

    private void setupConfigs() {
        // The online check only picks the first visible state. The fetch below starts either way,
        // and its result or error callback sets the final state.
        if(!NetworkManager.isOnline(getActivity())){
            showNetworkError();
        } else {
            showEarningLoading();
        }

        // Earnings are fetched only once a config is cached, because showEarningList reads the
        // cached config to compute the redeem shortfall.
        if (messenger().getCachedBootstrapConfig() == null) {
            fetchConfig();
        } else {
            fetchEarnings();
        }
    }

    private void showEarningLoading() {
        walletEarningLoading.setVisibility(View.VISIBLE);
        walletEarningNetwork.setVisibility(View.GONE);
        walletEarningView.setVisibility(View.GONE);
        redeemButton.setEnabled(false);
    }

    private void showEarningList() {
        walletEarningLoading.setVisibility(View.GONE);
        walletEarningNetwork.setVisibility(View.GONE);
        walletEarningView.setVisibility(View.VISIBLE);
        canRedeem = true;
        ResponseGetConfig config = messenger().getCachedBootstrapConfig();
        // Example: 400 stones at a rate of 0.05 are worth 20.00. With a threshold of 50 the
        // difference is 30, so the button asks for the rupee symbol and 30.00 more, and canRedeem
        // becomes false. A difference of zero or less counts as enough.
        if(redeemDifference(config) > 0) {
            redeemButton.setText("Need " + getText(R.string.rupee_symbol) + String.format("%.2f",redeemDifference(config)) + " more to Redeem");
            canRedeem = false;
        } else {
            redeemButton.setText("Redeem");
        }
        // Enabled in both cases; when the balance is short, a tap passes the network check and
        // then does nothing.
        redeemButton.setEnabled(true);
    }

    private void showNetworkError() {
        walletEarningLoading.setVisibility(View.GONE);
        walletEarningNetwork.setVisibility(View.VISIBLE);
        walletEarningView.setVisibility(View.GONE);
        redeemButton.setEnabled(false);
    }

    /**
     * Returns NA when no config is cached; otherwise the balance times the conversion rate, to two
     * decimals. balance must parse as a double.
     */
    private String getRedeemValueFormatted(String balance) {
        String redeemValue = "NA";
        ResponseGetConfig config = messenger().getCachedBootstrapConfig();
        if(config!=null) {
            Double redeemAmount = Double.valueOf(balance) * Double.valueOf(config.getRedeemConversionRate());
            redeemValue = getText(R.string.rupee_symbol) + String.format("%.2f",redeemAmount);
        }
        return redeemValue;
    }

    private double redeemDifference(ResponseGetConfig config) {
        // The balance is read back from the text shown in redeemStonesView, so that text must be
        // something Double.valueOf accepts.
        Double redeemAmount = Double.valueOf(redeemStonesView.getText().toString()) * Double.valueOf(config.getRedeemConversionRate());
        Double redeemThreshold = Double.valueOf(config.getRedeemThreshold()) ;
        return (redeemThreshold - redeemAmount);
    }

    private void checkAndStartRedeemFlow() {
        if(!NetworkManager.isOnline(getActivity())){
            showNetworkError();
            return;
        }
        if (canRedeem) {
            Intent redeemIntent = new Intent(getActivity(), RedeemActivity.class);
            // Started on the activity, so the result with request code 22 goes to the activity's
            // onActivityResult, not to this fragment.
            getActivity().startActivityForResult(redeemIntent, 22);
        }
    }

    @Override
    public void itemClicked(View view, int position) {
    }

    private void fetchEarnings() {
        // The device's default time zone ID is sent along with the request, as the second argument
        // below.
        messenger().getEarnings(new CommandCallback<ResponseGetEarnings>() {
            @Override
            public void onResult(ResponseGetEarnings res) {
                // The response can arrive after the fragment has left its activity; this check
                // stops updates to views that are no longer shown.
                if(getActivity() != null) {
                    redeemStonesView.setText(WalletModule.getStonesFormatted(res.getBalance()));
                    totalStonesView.setText(WalletModule.getStonesFormatted(res.getTotal()));
                    redeemValueView.setText(getRedeemValueFormatted(res.getBalance()));
                    earningAdapter.updateData(res.getEarnings());
                    showEarningList();
                }
            }

            @Override
            public void onError(Exception e) {
                if(getActivity() != null) {
                    showNetworkError();
                }
            }
        }, TimeZone.getDefault().getID());
    }

    private void fetchConfig() {
        messenger().getBootstrapConfig(ApiPlatform.ANDROID, String.valueOf(-1),
                new CommandCallback<ResponseGetConfig>() {
                    @Override
                    public void onResult(ResponseGetConfig res) {
                        // The response itself isn't read; fetchEarnings is chained so that
                        // earnings load only after the config request succeeds.
                        fetchEarnings();
                    }

                    @Override
                    public void onError(Exception e) {
                        // Without a config no earnings are fetched; the error shows until the
                        // next resume tries again.
                        if(getActivity() != null) {
                            showNetworkError();
                        }
                    }
                });
    }

    private void triggerMailTo() {
        try {
            String emailAddress = messenger().getSupportEmail();
            // Nothing happens if no support address is set. Any exception is swallowed, such as
            // ActivityNotFoundException when no app handles mailto.
            if (emailAddress != null && !emailAddress.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                getActivity().startActivity(intent);
            }
        } catch (Exception ignored) {

        }
    }
}
