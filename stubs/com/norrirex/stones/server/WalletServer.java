package com.norrirex.stones.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import im.actor.core.api.ApiCodeName;
import im.actor.core.api.ApiEarning;
import im.actor.core.api.ApiOrder;
import im.actor.core.api.ApiSourceType;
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
import im.actor.core.network.RpcException;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the wallet server, which can't be had here. It answers the wallet's requests from
 * its data file, wallet-server.json beside it (config, earnings, operators, circles, plans), and
 * keeps the stones that recharges spend and the orders they make in memory.
 */
public class WalletServer {
    private final JSONObject data;
    private final JSONObject config;
    private final List<ApiOrder> orders = new ArrayList<>();
    private BigDecimal spent = BigDecimal.ZERO;

    public WalletServer() {
        try (InputStream in = getClass().getResourceAsStream("wallet-server.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("wallet-server.json", e);
        }
        config = data.optJSONObject("config");
    }

    public Object handle(Object request) throws RpcException {
        if (request instanceof RequestGetConfig) {
            return new ResponseGetConfig(config.optString("rate"), config.optString("threshold"),
                    config.optString("supportEmail"));
        } else if (request instanceof RequestGetEarnings) {
            return earnings(((RequestGetEarnings) request).getTimeZoneId());
        } else if (request instanceof RequestGetOperatorsAndCircles) {
            String kind = kind(((RequestGetOperatorsAndCircles) request).isPostpaid());
            List<ApiCodeName> operators = new ArrayList<>();
            for (JSONObject operator : list("operators")) {
                if (offers(operator, kind)) {
                    operators.add(new ApiCodeName(operator.optInt("code"), operator.optString("name")));
                }
            }
            List<ApiCodeName> circles = new ArrayList<>();
            for (JSONObject circle : list("circles")) {
                circles.add(new ApiCodeName(circle.optInt("code"), circle.optString("name")));
            }
            return new ResponseGetOperatorsAndCircles(operators, circles);
        } else if (request instanceof RequestGetTariffPlans) {
            RequestGetTariffPlans ask = (RequestGetTariffPlans) request;
            List<ApiTariffPlanRecord> plans = new ArrayList<>();
            for (JSONObject plan : list("plans")) {
                if (plan.optInt("operator") == ask.getOperatorCode() && plan.optInt("circle") == ask.getCircleCode()
                        && new BigDecimal(plan.optString("value")).compareTo(new BigDecimal(ask.getBalance())) <= 0) {
                    plans.add(new ApiTariffPlanRecord(plan.optString("value"), plan.optString("validity"),
                            plan.optString("description"), plan.optString("type")));
                }
            }
            return plans;
        } else if (request instanceof RequestGetOrders) {
            return new ArrayList<>(orders);
        } else if (request instanceof RequestRecharge) {
            return recharge((RequestRecharge) request);
        }
        throw new RpcException(400, "Unknown request");
    }

    private ResponseGetEarnings earnings(String timeZoneId) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        dayFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        List<ApiEarning> earnings = new ArrayList<>();
        for (JSONObject earning : list("earnings")) {
            earnings.add(new ApiEarning(dayFormat.format(new Date(earning.optLong("time"))),
                    earning.optString("stones"), ApiSourceType.valueOf(earning.optString("source"))));
        }
        return new ResponseGetEarnings(balance().toPlainString(), earned().toPlainString(), earnings);
    }

    private ResponseRecharge recharge(RequestRecharge recharge) throws RpcException {
        String kind = kind(recharge.isPostpaid());
        JSONObject operator = find("operators", recharge.getOperatorCode());
        if (operator == null || !offers(operator, kind)) {
            throw new RpcException(400, "Choose an operator that offers " + kind + " recharges");
        }
        if (find("circles", recharge.getCircleCode()) == null) {
            throw new RpcException(400, "Choose a circle");
        }
        BigDecimal amount = new BigDecimal(recharge.getRechargeValue());
        BigDecimal rate = new BigDecimal(config.optString("rate"));
        if (amount.signum() <= 0) {
            throw new RpcException(400, "The amount must be above 0");
        }
        if (amount.compareTo(balance().multiply(rate)) > 0) {
            throw new RpcException(402, "The balance does not cover " + amount.toPlainString() + " rupees");
        }
        spent = spent.add(amount.divide(rate, MathContext.DECIMAL64));
        orders.add(0, new ApiOrder(System.currentTimeMillis(), recharge.getPhoneNumber(),
                recharge.getRechargeValue(), "SUCCESS"));
        return new ResponseRecharge("TXN" + (100000 + orders.size()), balance().toPlainString(), "SUCCESS");
    }

    private BigDecimal earned() {
        BigDecimal earned = BigDecimal.ZERO;
        for (JSONObject earning : list("earnings")) {
            earned = earned.add(new BigDecimal(earning.optString("stones")));
        }
        return earned;
    }

    private BigDecimal balance() {
        return earned().subtract(spent).stripTrailingZeros();
    }

    private static String kind(boolean isPostpaid) {
        return isPostpaid ? "postpaid" : "prepaid";
    }

    private static boolean offers(JSONObject operator, String kind) {
        return operator.optString("kinds").equals("both") || operator.optString("kinds").equals(kind);
    }

    private JSONObject find(String name, int code) {
        for (JSONObject item : list(name)) {
            if (item.optInt("code") == code) {
                return item;
            }
        }
        return null;
    }

    private List<JSONObject> list(String name) {
        JSONArray array = data.optJSONArray(name);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }
}
