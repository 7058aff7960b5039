/*
 * Launcher activity that hosts WalletActivityController; its only logic of its own passes one
 * activity result on to that controller.
 */
package com.norrirex.stones.wallet;

import android.content.Intent;

import im.actor.sdk.controllers.activity.base.ControllerActivity;

/**
 * The wallet, the app's launcher. A successful redeem, the result of request code 22 that the
 * earnings page starts, turns the pager to the orders page.
 */
public class WalletActivity extends ControllerActivity<WalletActivityController> {
    @Override
    public WalletActivityController onCreateController() {
        return new WalletActivityController(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a redeem the user leaves by pressing back (RESULT_CANCELED),
        // leave the pager where it was.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            getController().gotoHistoryPage();
        }
    }
}
