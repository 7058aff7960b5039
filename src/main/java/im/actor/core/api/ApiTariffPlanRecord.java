/*
 * Immutable plan record whose four fields are all strings, kept exactly as received. A value such
 * as "49" is text, not a number, so whoever uses it has to parse it. Nothing in this class checks
 * or converts any field.
 */
package im.actor.core.api;

/** A prepaid tariff plan: its value in rupees, validity, description and recharge type. */
public class ApiTariffPlanRecord {
    private final String rechargeValue;
    private final String rechargeValidity;
    private final String rechargeDescription;
    private final String rechargeType;

    public ApiTariffPlanRecord(String rechargeValue, String rechargeValidity, String rechargeDescription,
                               String rechargeType) {
        this.rechargeValue = rechargeValue;
        this.rechargeValidity = rechargeValidity;
        this.rechargeDescription = rechargeDescription;
        this.rechargeType = rechargeType;
    }

    public String getRechargeValue() {
        return rechargeValue;
    }

    public String getRechargeValidity() {
        return rechargeValidity;
    }

    public String getRechargeDescription() {
        return rechargeDescription;
    }

    public String getRechargeType() {
        return rechargeType;
    }
}
