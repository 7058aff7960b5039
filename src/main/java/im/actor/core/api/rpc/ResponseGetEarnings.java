/*
 * Immutable earnings answer. WalletModule.getEarnings cuts the balance and total to whole stones
 * and saves them, so a balance of "520.75" is kept as 520. The earnings list is stored as given,
 * without copying.
 */
package im.actor.core.api.rpc;

import im.actor.core.api.ApiEarning;

import java.util.List;

/** The balance (stones earned less spent), the lifetime total and the earnings. */
public class ResponseGetEarnings {
    private final String balance;
    private final String total;
    private final List<ApiEarning> earnings;

    public ResponseGetEarnings(String balance, String total, List<ApiEarning> earnings) {
        this.balance = balance;
        this.total = total;
        this.earnings = earnings;
    }

    public String getBalance() {
        return balance;
    }

    public String getTotal() {
        return total;
    }

    public List<ApiEarning> getEarnings() {
        return earnings;
    }
}
