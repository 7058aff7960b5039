package im.actor.core.network;

/** Stand-in for the Actor SDK's RpcCallback: a request's answer or error. */
public interface RpcCallback<T> {
    void onResult(T response);

    void onError(RpcException e);
}
