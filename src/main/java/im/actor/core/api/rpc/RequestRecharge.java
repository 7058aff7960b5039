/*
 * Immutable recharge request that WalletModule.makeRecharge sends as it is. After a success,
 * processRechargeOk reads its value and number back for the toast, so those two fields must
 * already be in their final, shown form.
 */
package im.actor.core.api.rpc;

/** A recharge of a number, paid in stones: amount in rupees, operator, circle, kind and plan type. */
public class RequestRecharge {
    /**
     * Rupees as text, such as "49", shown after the rupee symbol in the success toast.
     */
    private final String rechargeValue;
    /**
     * Held as a long, so only digits survive: "+919812345678" can only be stored as 919812345678.
     */
    private final long phoneNumber;
    private final int operatorCode;
    private final int circleCode;
    private final boolean isPostpaid;
    private final String rechargeType;

    public RequestRecharge(String rechargeValue, long phoneNumber, int operatorCode, int circleCode,
                           boolean isPostpaid, String rechargeType) {
        this.rechargeValue = rechargeValue;
        this.phoneNumber = phoneNumber;
        this.operatorCode = operatorCode;
        this.circleCode = circleCode;
        this.isPostpaid = isPostpaid;
        this.rechargeType = rechargeType;
    }

    public String getRechargeValue() {
        return rechargeValue;
    }

    public long getPhoneNumber() {
        return phoneNumber;
    }

    public int getOperatorCode() {
        return operatorCode;
    }

    public int getCircleCode() {
        return circleCode;
    }

    public boolean isPostpaid() {
        return isPostpaid;
    }
}
