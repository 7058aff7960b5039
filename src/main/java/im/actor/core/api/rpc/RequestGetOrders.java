package im.actor.core.api.rpc;

/** Asks for the recharges the user made, newest first. */
public class RequestGetOrders {
}
