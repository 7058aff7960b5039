/*
 * Immutable recharge answer; processRechargeOk shows its status and transaction id, such as
 * "SUCCESS" and "TXN100001". All three values stay strings, exactly as received.
 */
package im.actor.core.api.rpc;

/** A recharge's outcome: its transaction id, the new balance in stones and its status. */
public class ResponseRecharge {
    private final String txnId;
    private final String balance;
    private final String status;

    public ResponseRecharge(String txnId, String balance, String status) {
        this.txnId = txnId;
        this.balance = balance;
        this.status = status;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getBalance() {
        return balance;
    }

    public String getStatus() {
        return status;
    }
}
