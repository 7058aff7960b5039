/*
 * Immutable config answer that WalletModule caches whole after getBootstrapConfig; the only part
 * read there is the support address, through getSupportEmail. The rate and threshold stay strings,
 * such as "75.00", for callers to parse.
 */
package im.actor.core.api.rpc;

/** The wallet's config: rupees per stone, the redeem threshold in rupees, the support address. */
public class ResponseGetConfig {
    private final String redeemConversionRate;
    private final String redeemThreshold;
    private final String supportEmail;

    public ResponseGetConfig(String redeemConversionRate, String redeemThreshold, String supportEmail) {
        this.redeemConversionRate = redeemConversionRate;
        this.redeemThreshold = redeemThreshold;
        this.supportEmail = supportEmail;
    }

    public String getRedeemConversionRate() {
        return redeemConversionRate;
    }

    public String getRedeemThreshold() {
        return redeemThreshold;
    }

    public String getSupportEmail() {
        return supportEmail;
    }
}
