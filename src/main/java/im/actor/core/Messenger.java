/*
 * Object the screens reach through messenger(), holding one WalletModule. Every method passes its
 * arguments on unchanged, so all callers of one Messenger share the module's cached config and
 * saved stone counts.
 */
package im.actor.core;

import android.content.Context;

import im.actor.core.api.ApiOrder;
import im.actor.core.api.ApiPlatform;
import im.actor.core.api.ApiTariffPlanRecord;
import im.actor.core.api.rpc.RequestRecharge;
import im.actor.core.api.rpc.ResponseGetConfig;
import im.actor.core.api.rpc.ResponseGetEarnings;
import im.actor.core.api.rpc.ResponseGetOperatorsAndCircles;
import im.actor.core.api.rpc.ResponseRecharge;
import im.actor.core.modules.internal.WalletModule;
import im.actor.core.network.ActorApi;
import im.actor.core.network.RpcCallback;
import im.actor.core.viewmodel.CommandCallback;

import java.util.List;

/**
 * The messenger's wallet calls; WalletModule does the work.
 */
public class Messenger {
    private final WalletModule walletModule;

    public Messenger(Context context) {
        // The module gets its own ActorApi, built from the same context.
        walletModule = new WalletModule(context, new ActorApi(context));
    }

    public void getBootstrapConfig(ApiPlatform platform, String configVersion,
                                   CommandCallback<ResponseGetConfig> callback) {
        walletModule.getBootstrapConfig(platform, configVersion, callback);
    }

    /**
     * Null until the first getBootstrapConfig answer has arrived.
     */
    public ResponseGetConfig getCachedBootstrapConfig() {
        return walletModule.getCachedBootstrapConfig();
    }

    /**
     * Null while no config has been received yet.
     */
    public String getSupportEmail() {
        return walletModule.getSupportEmail();
    }

    public void getEarnings(CommandCallback<ResponseGetEarnings> callback, String timeZoneId) {
        walletModule.getEarnings(callback, timeZoneId);
    }

    /**
     * Read from the last earnings answer saved on the device; 0 if none has been saved.
     */
    public long getSavedStonesCount() {
        return walletModule.getSavedStonesCount();
    }

    public long getSavedLifetimeStonesCount() {
        return walletModule.getSavedLifetimeStonesCount();
    }

    public void getOperatorsAndCircles(CommandCallback<ResponseGetOperatorsAndCircles> callback,
                                       boolean isPostpaid) {
        walletModule.getOperatorsAndCircles(callback, isPostpaid);
    }

    public void getRechargeTariffPlans(String balance, int operatorCode, int circleCode,
                                       CommandCallback<List<ApiTariffPlanRecord>> callback) {
        walletModule.getRechargeTariffPlans(balance, operatorCode, circleCode, callback);
    }

    public void getOrders(CommandCallback<List<ApiOrder>> callback) {
        walletModule.getOrders(callback);
    }

    /**
     * Unlike the other methods, this one takes an RpcCallback, which goes to the network layer
     * without the module's forwarding wrapper.
     */
    public void makeRecharge(RequestRecharge request, RpcCallback<ResponseRecharge> callback) {
        walletModule.makeRecharge(request, callback);
    }
}
