/*
 * Robolectric entry point that launches WalletActivity and runs the queued main-looper work, then
 * prints the text of every visible view, indented by depth, to standard output.
 */
package com.norrirex.stones;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrirex.stones.wallet.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app as its launcher does, under Robolectric (the host here), and prints what the
 * wallet screen shows: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        WalletActivity activity = Robolectric.setupActivity(WalletActivity.class);
        // Runs the tasks queued on the main looper so that posted answers reach the screen before
        // anything is printed.
        shadowOf(getMainLooper()).idle();
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden group hides its whole subtree, so none of that subtree is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses print their text and are not descended into; each
        // level down adds two spaces of indent.
        if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
