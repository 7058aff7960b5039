/*
 * Request body that WalletModule.getBootstrapConfig builds from a platform and a version string;
 * its fields are set once and are not read back here.
 */
package im.actor.core.api.rpc;

import im.actor.core.api.ApiPlatform;

/** Asks for the wallet's config: conversion rate, redeem threshold and support address. */
public class RequestGetConfig {
    private final ApiPlatform platform;
    private final String configVersion;

    public RequestGetConfig(ApiPlatform platform, String configVersion) {
        this.platform = platform;
        this.configVersion = configVersion;
    }
}
