/*
 * Keeps one lazily created FirebaseAnalytics instance in a static field and uses it to log events
 * and set user properties. Each method that takes a Context creates the instance through
 * getTracker if it is missing. logEvent, logVideoOpened and logVideoRewarded take no Context, so
 * they drop their events until initialize or another Context call has created it. Several calls
 * write the same "last_video_reward" property, so the latest call replaces the earlier value.
 */
package pt.jalvelix.simple.slots.config;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    /**
     * Held in memory only, so the "clicked_once" property is written at most once per process and
     * is written again after a restart.
     */
    private static boolean clickedOnce = false;

    private static FirebaseAnalytics firebase;

    /**
     * The value joins the code to a prefix, so error code 3 stores "failed_3".
     */
    public static void setRewardFailed(final Context context, int errorCode) {
        getTracker(context).setUserProperty("last_video_reward", "failed_" + errorCode);
    }

    public static void logEvent(String event) {

        // With no Context there is no way to create the tracker here, so events logged before
        // initialize are dropped.
        if (firebase != null)
            firebase.logEvent(event, null);
    }

    public static void logVideoOpened() {
        if (firebase != null)
            firebase.logEvent("video_opened", null);
    }

    public static void logVideoRewarded() {
        if (firebase != null)
            firebase.logEvent("video_rewarded", null);
    }

    public static void initialize(final Context context) {
        getTracker(context);
    }

    public static void markClickedOnce(final Context context) {

        if (clickedOnce) return;

        clickedOnce = true;

        getTracker(context).setUserProperty("clicked_once", "true");
    }

    public static void markAutoSpinOnce(final Context context) {
        getTracker(context).setUserProperty("auto_spined_once", "true");
    }

    public static void markAutoSpinStopOnce(final Context context) {
        getTracker(context).setUserProperty("auto_spined_stop_once", "true");
    }

    public static void markSawInfoOnce(final Context context) {
        getTracker(context).setUserProperty("saw_info_once_1", "true");
    }

    public static void markRewarded(final Context context) {
        getTracker(context).setUserProperty("last_video_reward", "rewarded");
    }

    public static void markRewardShowed(final Context context) {
        getTracker(context).setUserProperty("last_video_reward", "showed");
    }

    public static void markRewardTooSoon(final Context context) {
        getTracker(context).setUserProperty("last_video_reward", "too_soon");
    }

    public static void markClickedPlus100Once(final Context context) {
        getTracker(context).setUserProperty("clicked_plus100_once", "true");
    }

    public static void markClickedVideoOnce(final Context context) {
        getTracker(context).setUserProperty("clicked_video_once", "true");
    }


    public static void markClickedIapOnce(final Context context) {
        getTracker(context).setUserProperty("clicked_iap_once", "true");
    }

    /**
     * The first Context passed creates the shared instance, and later calls reuse it whatever
     * Context they pass.
     */
    private static FirebaseAnalytics getTracker(Context context) {

        if (firebase == null)
            firebase = FirebaseAnalytics.getInstance(context);

        return firebase;
    }
}
