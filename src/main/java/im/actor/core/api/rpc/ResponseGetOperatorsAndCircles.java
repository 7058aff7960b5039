/*
 * Immutable answer holding two ApiCodeName lists, kept as given without copying; each list can be
 * passed to a SpinnerAdapter's changeData, after which spinner positions map to its codes.
 */
package im.actor.core.api.rpc;

import im.actor.core.api.ApiCodeName;

import java.util.List;

/** The operators that offer the kind of recharge asked for, and the circles. */
public class ResponseGetOperatorsAndCircles {
    private final List<ApiCodeName> operators;
    private final List<ApiCodeName> circles;

    public ResponseGetOperatorsAndCircles(List<ApiCodeName> operators, List<ApiCodeName> circles) {
        this.operators = operators;
        this.circles = circles;
    }

    public List<ApiCodeName> getOperators() {
        return operators;
    }

    public List<ApiCodeName> getCircles() {
        return circles;
    }
}
