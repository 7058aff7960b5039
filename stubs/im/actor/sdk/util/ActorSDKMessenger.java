package im.actor.sdk.util;

import im.actor.core.Messenger;

/** Stand-in for the Actor SDK's ActorSDKMessenger: holds the messenger that the app creates. */
public class ActorSDKMessenger {
    private static Messenger messenger;

    public static void setMessenger(Messenger messenger) {
        ActorSDKMessenger.messenger = messenger;
    }

    public static Messenger messenger() {
        return messenger;
    }
}
