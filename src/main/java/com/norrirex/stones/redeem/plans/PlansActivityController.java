/*
 * Controller bound to a PlansActivity that only passes the activity on to the base Controller.
 */
package com.norrirex.stones.redeem.plans;

import im.actor.sdk.controllers.activity.base.Controller;

public class PlansActivityController extends Controller<PlansActivity> {

    protected PlansActivityController(PlansActivity activity) {
        super(activity);
    }
}
