package im.actor.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrirex.stones.NetworkManager;
import com.norrirex.stones.server.WalletServer;

/**
 * Stand-in for the Actor SDK's RPC layer. It carries each request to the wallet server stand-in,
 * which runs in the app's process, and hands its answer or error back on the main thread. Without
 * a network every request fails.
 */
public class ActorApi {
    private final Context context;
    private final WalletServer server = new WalletServer();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public ActorApi(Context context) {
        this.context = context;
    }

    public <T> void request(Object request, final RpcCallback<T> callback) {
        Object answer;
        try {
            if (!NetworkManager.isOnline(context)) {
                throw new RpcException(503, "No network connection");
            }
            answer = server.handle(request);
        } catch (RpcException e) {
            answer = e;
        }
        final Object result = answer;
        mainThread.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (result instanceof RpcException) {
                    callback.onError((RpcException) result);
                } else {
                    callback.onResult((T) result);
                }
            }
        });
    }
}
