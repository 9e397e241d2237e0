package pt.jalvelix.simple.slots.listeners;

import pt.jalvelix.simple.slots.config.Analytics;

/**
 * Only onAdOpened reports anything, logging adType as an event name. The other callbacks do nothing.
 */
public class AdTracker extends com.google.android.gms.ads.AdListener {

    /**
     * Logged as it stands if setAdType is never called.
     */
    private String adType = "AD TYPE NOT SET";

    public void setAdType(String adType) {
        this.adType = adType;
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdOpened() {
        Analytics.logEvent(adType);
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

    }
}
