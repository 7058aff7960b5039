/*
 * Immutable request with one flag: true asks for postpaid operators, false for prepaid.
 * WalletModule.getOperatorsAndCircles sets it.
 */
package im.actor.core.api.rpc;

/** Asks for the operators that offer prepaid or postpaid recharges, and the circles. */
public class RequestGetOperatorsAndCircles {
    private final boolean isPostpaid;

    public RequestGetOperatorsAndCircles(boolean isPostpaid) {
        this.isPostpaid = isPostpaid;
    }

    public boolean isPostpaid() {
        return isPostpaid;
    }
}
