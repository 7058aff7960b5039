/*
 * Immutable order record shown by OrdersAdapter, which reads the time as epoch milliseconds, the
 * phone number as the digits of a long, and the amount and status as text.
 */
package im.actor.core.api;

/** A recharge the user made: when, to which number, how many rupees and its status. */
public class ApiOrder {
    private final long time;
    /**
     * A long holds digits only, so a number entered as +919812345678 is kept as 919812345678.
     */
    private final long phoneNumber;
    private final String amount;
    private final String status;

    public ApiOrder(long time, long phoneNumber, String amount, String status) {
        this.time = time;
        this.phoneNumber = phoneNumber;
        this.amount = amount;
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public long getPhoneNumber() {
        return phoneNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
