package im.actor.sdk.controllers.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the Actor SDK's ControllerActivity: an AppCompat activity that creates its
 * controller and hands it the lifecycle calls.
 */
public abstract class ControllerActivity<T extends Controller> extends AppCompatActivity {
    private T controller;

    public abstract T onCreateController();

    public T getController() {
        return controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = onCreateController();
        controller.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
    }
}
