/*
 * Turns each wallet command into a request object sent through ActorApi. Simple commands wrap the
 * caller's CommandCallback in Forward. getBootstrapConfig and getEarnings extend Forward so that
 * they store the answer before passing it on. The config lives only in memory, while the stone
 * counts go to a private preferences file and survive restarts. The getters return whatever the
 * last answer left, or null and 0 before any answer has arrived.
 */
package im.actor.core.modules.internal;

import android.content.Context;
import android.content.SharedPreferences;

import im.actor.core.api.ApiOrder;
import im.actor.core.api.ApiPlatform;
import im.actor.core.api.ApiTariffPlanRecord;
import im.actor.core.api.rpc.RequestGetConfig;
import im.actor.core.api.rpc.RequestGetEarnings;
import im.actor.core.api.rpc.RequestGetOperatorsAndCircles;
import im.actor.core.api.rpc.RequestGetOrders;
import im.actor.core.api.rpc.RequestGetTariffPlans;
import im.actor.core.api.rpc.RequestRecharge;
import im.actor.core.api.rpc.ResponseGetConfig;
import im.actor.core.api.rpc.ResponseGetEarnings;
import im.actor.core.api.rpc.ResponseGetOperatorsAndCircles;
import im.actor.core.api.rpc.ResponseRecharge;
import im.actor.core.network.ActorApi;
import im.actor.core.network.RpcCallback;
import im.actor.core.network.RpcException;
import im.actor.core.viewmodel.CommandCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * The wallet's calls. Each goes to the wallet server as a request, and its answer or error comes
 * back through the callback on the main thread. The last config is cached, and the last balance
 * and lifetime total are saved for the wallet's next opening.
 */
public class WalletModule {
    private final ActorApi api;
    private final SharedPreferences preferences;
    /**
     * Replaced whole whenever a config answer arrives and never cleared; the getters read it as it
     * stands.
     */
    private ResponseGetConfig cachedBootstrapConfig;

    public WalletModule(Context context, ActorApi api) {
        this.api = api;
        // One private file named "wallet" holds both stone counts.
        preferences = context.getSharedPreferences("wallet", Context.MODE_PRIVATE);
    }

    /**
     * Whole stones as a plain number; the fraction is cut off, so "12.9" gives "12".
     */
    public static String getStonesFormatted(String stones) {
        // DOWN rounds toward zero, so "-3.7" gives "-3", and toPlainString keeps large values out
        // of exponent form. A string that isn't a number makes the BigDecimal constructor throw
        // NumberFormatException.
        return new BigDecimal(stones).setScale(0, RoundingMode.DOWN).toPlainString();
    }

    public void getBootstrapConfig(ApiPlatform platform, String configVersion,
                                   CommandCallback<ResponseGetConfig> callback) {
        api.request(new RequestGetConfig(platform, configVersion), new Forward<ResponseGetConfig>(callback) {
            @Override
            public void onResult(ResponseGetConfig res) {
                // The config is cached first, so the caller's onResult already sees it through
                // getCachedBootstrapConfig and getSupportEmail.
                cachedBootstrapConfig = res;
                super.onResult(res);
            }
        });
    }

    public ResponseGetConfig getCachedBootstrapConfig() {
        return cachedBootstrapConfig;
    }

    public String getSupportEmail() {
        return cachedBootstrapConfig == null ? null : cachedBootstrapConfig.getSupportEmail();
    }

    public void getEarnings(CommandCallback<ResponseGetEarnings> callback, String timeZoneId) {
        api.request(new RequestGetEarnings(timeZoneId), new Forward<ResponseGetEarnings>(callback) {
            @Override
            public void onResult(ResponseGetEarnings res) {
                // Saved before the callback so the caller can read the new counts at once; apply
                // updates the in-memory values now and writes the file later. For example, a
                // balance of "520.75" and a total of "1500" are stored as 520 and 1500.
                preferences.edit()
                        .putLong("stones", Long.parseLong(getStonesFormatted(res.getBalance())))
                        .putLong("lifetime_stones", Long.parseLong(getStonesFormatted(res.getTotal())))
                        .apply();
                super.onResult(res);
            }
        });
    }

    public long getSavedStonesCount() {
        // 0 until the first earnings answer has been saved.
        return preferences.getLong("stones", 0);
    }

    public long getSavedLifetimeStonesCount() {
        return preferences.getLong("lifetime_stones", 0);
    }

    public void getOperatorsAndCircles(CommandCallback<ResponseGetOperatorsAndCircles> callback,
                                       boolean isPostpaid) {
        // The diamond takes Forward's type from the callback, so no cast is needed.
        api.request(new RequestGetOperatorsAndCircles(isPostpaid), new Forward<>(callback));
    }

    public void getRechargeTariffPlans(String balance, int operatorCode, int circleCode,
                                       CommandCallback<List<ApiTariffPlanRecord>> callback) {
        api.request(new RequestGetTariffPlans(balance, operatorCode, circleCode), new Forward<>(callback));
    }

    public void getOrders(CommandCallback<List<ApiOrder>> callback) {
        api.request(new RequestGetOrders(), new Forward<>(callback));
    }

    public void makeRecharge(RequestRecharge request, RpcCallback<ResponseRecharge> callback) {
        // Goes straight to the network layer without Forward, so the caller's onError receives the
        // RpcException itself.
        api.request(request, callback);
    }

    /**
     * Hands a request's answer or error on to a command's callback.
     */
    private static class Forward<T> implements RpcCallback<T> {
        private final CommandCallback<T> callback;

        Forward(CommandCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(T res) {
            callback.onResult(res);
        }

        @Override
        public void onError(RpcException e) {
            // CommandCallback takes the wider Exception type, so the RpcException passes through
            // unchanged.
            callback.onError(e);
        }
    }
}
