/*
 * Immutable pair of an int code and a display name; SpinnerAdapter shows the name and returns the
 * code for a position.
 */
package im.actor.core.api;

/** An operator or a circle: the code the server knows it by and the name shown. */
public class ApiCodeName {
    private final int code;
    private final String name;

    public ApiCodeName(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
