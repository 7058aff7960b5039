/*
 * The kinds of source an ApiEarning can carry; no behaviour is attached to them.
 */
package im.actor.core.api;

/** Where an earning's stones came from. */
public enum ApiSourceType {
    BANNERAD, VIDEOAD, OFFERWALL, REFERRALBONUS, JOININGBONUS, REFUND, UNSUPPORTED_VALUE
}
