/*
 * Hosts the plans screen by letting the base activity create a PlansActivityController through
 * onCreateController.
 */
package com.norrirex.stones.redeem.plans;

import im.actor.sdk.controllers.activity.base.ControllerActivity;

public class PlansActivity extends ControllerActivity<PlansActivityController> {
    @Override
    public PlansActivityController onCreateController() {
        return new PlansActivityController(this);
    }
}
