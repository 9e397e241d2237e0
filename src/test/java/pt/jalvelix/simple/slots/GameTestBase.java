package pt.jalvelix.simple.slots;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pt.jalvelix.simple.slots.config.Analytics;
import pt.jalvelix.simple.slots.config.SlotConfig;
import pt.jalvelix.simple.slots.config.model.PayLine;
import pt.jalvelix.simple.slots.config.model.Symbol;
import pt.jalvelix.simple.slots.storage.Store;
import pt.jalvelix.simple.slots.wheels.Wheel;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game as a phone would, a fresh install each test, and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi", shadows = GameTestBase.RecordingAnalytics.class)
public abstract class GameTestBase {

    static final long HOUR = 3600000L;

    /** Records what the game hands to FirebaseAnalytics. */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingAnalytics {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        public void logEvent(String name, Bundle params) {
            calls.add(name);
        }

        @Implementation
        public void setUserProperty(String name, String value) {
            calls.add(name + "=" + value);
        }
    }

    @Before
    public void freshInstall() throws Exception {
        newProcess();
        RecordingAnalytics.calls.clear();
        BillingClient.setPaysForTests(false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Frames come as the clock goes on, so a spin takes its 2 s.
        ShadowChoreographer.setPaused(true);
    }

    /** Forgets the singletons, as when the app's process is started again; the store stays. */
    static void newProcess() throws Exception {
        clear(Store.class, "instance", null);
        clear(SoundPlayer.class, "instance", null);
        clear(Analytics.class, "firebase", null);
        clear(Analytics.class, "clickedOnce", false);
        clear(MobileAds.class, "rewardedVideoAd", null);
    }

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("pt.jalvelix.simple.slots.store", 0);
    }

    /** The machine, with the daily reward already collected unless the test set its time. */
    static A startGame() {
        if (!prefs().contains("dts")) {
            prefs().edit().putLong("dts", System.currentTimeMillis()).commit();
        }
        A game = Robolectric.buildActivity(A.class).setup().get();
        run(100);
        return game;
    }

    /** Lets the app run, a frame at a time. */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 17) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        run(17);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static long credits(Activity activity) {
        return Long.parseLong(text(activity, R.id.tv_credit));
    }

    static Wheel reel(A game, int i) {
        return (Wheel) ((LinearLayout) game.findViewById(R.id.reels_panel)).getChildAt(i);
    }

    /** The symbol shown in row 0..2 of a reel standing on item. */
    static Symbol shown(int reel, int item, int row) {
        Symbol[] strip = SlotConfig.reelStrips[reel];
        return strip[(item - 2 + row + strip.length) % strip.length];
    }

    /** The summed multiplier of every payline, worked out here from the symbols shown. */
    static int expectedMultiplier(int[] items) {
        int sum = 0;
        for (PayLine line : SlotConfig.paylines) {
            Symbol first = shown(0, items[0], line.getPositions()[0]);
            int run = 1;
            while (run < 5 && shown(run, items[run], line.getPositions()[run]).getSymbol()
                    == first.getSymbol()) {
                run++;
            }
            sum += first.getPayout(run);
        }
        return sum;
    }

    static int[] items(A game) {
        int[] items = new int[5];
        for (int i = 0; i < 5; i++) {
            items[i] = reel(game, i).getCurrentItem();
        }
        return items;
    }
}
