/*
 * The only platform value, passed into RequestGetConfig through getBootstrapConfig.
 */
package im.actor.core.api;

/** The client platform that asks the wallet server for its config. */
public enum ApiPlatform {
    ANDROID
}
