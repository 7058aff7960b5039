/*
 * Immutable earning record. The day and the stones stay strings exactly as sent, and the source is
 * one of ApiSourceType's values; nothing here parses or checks them.
 */
package im.actor.core.api;

/** One earning: its day as dd/MM/yyyy, its stones and their source. */
public class ApiEarning {
    private final String day;
    private final String stones;
    private final ApiSourceType sourceType;

    public ApiEarning(String day, String stones, ApiSourceType sourceType) {
        this.day = day;
        this.stones = stones;
        this.sourceType = sourceType;
    }

    public String getDay() {
        return day;
    }

    public String getStones() {
        return stones;
    }

    public ApiSourceType getSourceType() {
        return sourceType;
    }
}
