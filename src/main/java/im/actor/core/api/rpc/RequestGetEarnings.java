/*
 * Immutable request made by WalletModule.getEarnings; the time zone id passes through unchecked,
 * just as the caller gave it.
 */
package im.actor.core.api.rpc;

/** Asks for the balance, the lifetime total and the earnings, their days in the given time zone. */
public class RequestGetEarnings {
    private final String timeZoneId;

    public RequestGetEarnings(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }
}
