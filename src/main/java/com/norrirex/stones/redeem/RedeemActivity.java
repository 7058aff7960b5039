/*
 * Activity shell for the redeem screen: the base class asks once for the controller through
 * onCreateController, and the controller is handed this activity back.
 */
package com.norrirex.stones.redeem;

import im.actor.sdk.controllers.activity.base.ControllerActivity;

/**
 * Hosts the redeem screen, which the earnings page starts for request code 22; its logic lives in
 * the controller created below.
 */
public class RedeemActivity extends ControllerActivity<RedeemActivityController> {
    @Override
    public RedeemActivityController onCreateController() {
        return new RedeemActivityController(this);
    }
}
