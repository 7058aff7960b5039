package im.actor.core.network;

/** Stand-in for the Actor SDK's RpcException: an error answer with a code and a message. */
public class RpcException extends Exception {
    private final int code;

    public RpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
