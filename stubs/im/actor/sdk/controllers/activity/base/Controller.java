package im.actor.sdk.controllers.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.View;

/**
 * Stand-in for the Actor SDK's Controller: the screen logic bound to a ControllerActivity.
 */
public class Controller<T extends ControllerActivity> {
    private final T activity;

    public Controller(T activity) {
        this.activity = activity;
    }

    public T getActivity() {
        return activity;
    }

    public void onCreate(Bundle savedInstance) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void setContentView(int layoutResId) {
        activity.setContentView(layoutResId);
    }

    public View findViewById(int id) {
        return activity.findViewById(id);
    }

    public ActionBar getActionBar() {
        return activity.getSupportActionBar();
    }

    public FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }
}
