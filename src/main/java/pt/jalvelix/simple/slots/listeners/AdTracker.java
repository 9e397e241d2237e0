package pt.jalvelix.simple.slots.listeners;

import pt.jalvelix.simple.slots.config.Analytics;

/**
 * Only b reports anything, logging adType as an event name. The other callbacks do nothing.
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
    public void a() {

    }

    @Override
    public void b() {
        Analytics.logEvent(adType);
    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

    }
}
