package im.actor.runtime;

/** Stand-in for the Actor runtime's Log, writing to Android's log. */
public class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }
}
