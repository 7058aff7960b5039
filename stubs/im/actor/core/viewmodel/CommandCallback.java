package im.actor.core.viewmodel;

/** Stand-in for the Actor SDK's CommandCallback: a command's result or error. */
public interface CommandCallback<T> {
    void onResult(T res);

    void onError(Exception e);
}
