/*
 * Immutable request built by WalletModule.getRechargeTariffPlans. The balance stays a string such
 * as "75.00", and the operator and circle are the int codes the caller passed; nothing is checked
 * here.
 */
package im.actor.core.api.rpc;

/** Asks for an operator's plans in a circle that the balance, in rupees, covers. */
public class RequestGetTariffPlans {
    private final String balance;
    private final int operatorCode;
    private final int circleCode;

    public RequestGetTariffPlans(String balance, int operatorCode, int circleCode) {
        this.balance = balance;
        this.operatorCode = operatorCode;
        this.circleCode = circleCode;
    }

    public String getBalance() {
        return balance;
    }

    public int getOperatorCode() {
        return operatorCode;
    }

    public int getCircleCode() {
        return circleCode;
    }
}
