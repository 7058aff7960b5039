/*
 * Application subclass that builds the single Messenger when the process starts.
 */
package com.norrirex.stones;

import android.app.Application;

import im.actor.core.Messenger;
import im.actor.sdk.util.ActorSDKMessenger;

/**
 * The app's start: creates the messenger once, which every screen reaches through messenger().
 */
public class StonesApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so the messenger is set before
        // any screen's onCreate calls messenger().
        ActorSDKMessenger.setMessenger(new Messenger(this));
    }
}
