/*
 * Plays the game through Robolectric as a player would, one test per feature: start-up, daily
 * reward, paid, free and auto spins, the bet wheel, the info and credits pages, sound, restarts
 * and analytics. Each test acts through taps, drags and run(), so animations and delayed work
 * advance frame by frame, and then reads views and the store. Calling newProcess() between two
 * startGame() calls keeps saved preferences but drops singletons, so those tests check what
 * survives a restart.
 */
package pt.jalvelix.simple.slots;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import pt.jalvelix.simple.slots.listeners.WheelSpinListener;
import pt.jalvelix.simple.slots.storage.Store;
import pt.jalvelix.simple.slots.wheels.BetWheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plays each part of the game as a player reaches it. */
public class GameTest extends GameTestBase {

    @Test
    public void startShowsTheMachine() {
        A game = startGame();
        View panel = game.findViewById(R.id.reels_panel);
        assertEquals(500, credits(game));
        assertEquals(5, ((LinearLayout) panel).getChildCount());
        // Each reel row is a third of the panel height and a reel has five rows, so only three
        // rows show. A 300 px panel gives a 500 px reel, and because the division comes first, a
        // 301 px panel also gives 500.
        assertEquals(panel.getHeight() / 3 * 5, reel(game, 4).getHeight());
        assertEquals(10, ((BetWheel) game.findViewById(R.id.bet)).getCurrentBet());
        assertEquals(game.getString(R.string.status_panel_no_wins), text(game, R.id.tv_status));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.fs_box).getVisibility());
    }

    @Test
    public void dailyRewardIsCollectedAndReturnsToTheMachine() {
        // Built without startGame(), so no daily timestamp is stored yet and the daily page is the
        // first activity started.
        A game = Robolectric.buildActivity(A.class).setup().get();
        Intent daily = shadowOf(game).getNextStartedActivity();
        assertEquals(ADaily.class.getName(), daily.getComponent().getClassName());

        ADaily page = Robolectric.buildActivity(ADaily.class, daily).setup().get();
        LinearLayout days = page.findViewById(R.id.daily_grid);
        assertEquals(5, days.getChildCount());
        assertEquals("1000", ((TextView) ((LinearLayout) days.getChildAt(4)).getChildAt(1)).getText());
        assertEquals(R.drawable.bg_box_credit, shadowOf(days.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_box_disabled, shadowOf(days.getChildAt(1).getBackground()).getCreatedFromResId());

        tap(page, R.id.btn_collect);
        // Collecting on a fresh store adds 200 to the starting 500 and records day 1.
        assertEquals(700, Store.peekInstance().getCredits());
        assertEquals(1, Store.peekInstance().getDailyBonus());
        assertEquals(A.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ADaily.isRewardAvailable(page));
    }

    @Test
    public void spinTakesTheBetAndPaysWhatTheReelsShow() {
        A game = startGame();
        // The default bet of 10 is taken when the spin starts, before the reels stop.
        tap(game, R.id.btn_spin);
        assertEquals(490, credits(game));
        assertEquals(game.getString(R.string.status_panel_good_luck), text(game, R.id.tv_status));

        // A spin takes 2 s of frames; 2100 ms leaves a margin for every reel to stop and be paid.
        run(2100);
        // The payout is worked out again from the reels' resting items, and the balance must rise
        // by exactly that summed multiplier.
        int multiplier = expectedMultiplier(items(game));
        assertEquals(490 + multiplier, credits(game));
        // The plain congratulations text is checked only when no free symbol shows, because a
        // free-spin win sets the free-spins message instead.
        if (multiplier > 0 && !showsFreeSymbol(game)) {
            assertEquals(String.format(game.getString(R.string.status_panel_congratulations), multiplier),
                    text(game, R.id.tv_status));
        }
    }

    @Test
    public void freeSpinsAreWonAtTheBetAndPlayedForNothing() throws Exception {
        A game = startGame();
        BetWheel bet = game.findViewById(R.id.bet);
        // Free spins keep the bet they were won at, so a bet other than the default shows this
        // after the restart.
        bet.setBet(20);
        tap(game, R.id.btn_spin);
        // The reels come to rest with the free symbol on reels 0 and 2.
        int[] items = {10, 50, 98, 50, 50};
        // cancelSpin() calls no listener, so each reel is placed by hand and the listener is then
        // called as the last reel would call it. By shown(), item 10 on reel 0 and item 98 on reel
        // 2 put strip cells 9 and 97 in the middle row.
        for (int i = 0; i < 5; i++) {
            reel(game, i).cancelSpin();
            reel(game, i).setCurrentItem(items[i]);
        }
        new WheelSpinListener(game).onSpinFinished(reel(game, 4));
        assertEquals("6", text(game, R.id.tv_free_spins));
        assertEquals(String.format(game.getString(R.string.status_panel_congratulations_fs), 6),
                text(game, R.id.tv_status));

        // After a restart the owed free spins still run: the spin costs nothing, keeps the bet of
        // 20 and counts down from 6 to 5.
        newProcess();
        game = startGame();
        bet = game.findViewById(R.id.bet);
        assertEquals(View.VISIBLE, game.findViewById(R.id.fs_box).getVisibility());
        long before = credits(game);
        tap(game, R.id.btn_spin);
        assertEquals(before, credits(game));
        assertEquals(20, bet.getCurrentBet());
        assertEquals("5", text(game, R.id.tv_free_spins));
    }

    @Test
    public void tappingSpinWhileTheReelsTurnStartsAndStopsAutoSpin() {
        A game = startGame();
        tap(game, R.id.btn_spin);
        tap(game, R.id.btn_spin);
        assertEquals(game.getString(R.string.action_auto_spin_stop), text(game, R.id.btn_spin));
        run(2100);
        // The next spin starts by itself once the last one has been shown.
        String goodLuck = game.getString(R.string.status_panel_good_luck);
        // Polls in 100 ms steps, for at most 20 s, until a new spin sets the good luck status
        // again.
        for (int t = 0; t < 20000 && !goodLuck.equals(text(game, R.id.tv_status)); t += 100) {
            run(100);
        }
        assertEquals(goodLuck, text(game, R.id.tv_status));

        // Stopping auto spin lets the current spin finish; credits unchanged over the next 20 s
        // show that no further spin starts.
        tap(game, R.id.btn_spin);
        assertEquals(game.getString(R.string.action_spin), text(game, R.id.btn_spin));
        run(2100);
        long afterLast = credits(game);
        run(20000);
        assertEquals(afterLast, credits(game));
        assertTrue(game.findViewById(R.id.btn_info).isEnabled());
    }

    @Test
    public void turningTheBetWheelSetsTheBetOfTheNextSpin() {
        A game = startGame();
        BetWheel bet = game.findViewById(R.id.bet);
        // A drag of -2 rows gives a scroll of -2 items, which settles two items after the default,
        // on 30.
        drag(bet, -2 * bet.getHeight() / 5);
        assertEquals(30, bet.getCurrentBet());
        tap(game, R.id.btn_spin);
        assertEquals(470, credits(game));
    }

    @Test
    public void aSpinShortOfCreditsOpensTheCreditsPageAndTopsUp() {
        // Five credits are below the default bet of 10, so the tap opens the credits page, at
        // pager index 3, and tops the balance up to 500.
        prefs().edit().putLong("credits", 5).commit();
        A game = startGame();
        tap(game, R.id.btn_spin);
        assertEquals(500, credits(game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.info_display).getVisibility());
        assertEquals(3, ((ViewPager) game.findViewById(R.id.info_container)).getCurrentItem());
    }

    @Test
    public void infoShowsItsPagesInTurnAndGoesBack() {
        A game = startGame();
        ViewPager pager = game.findViewById(R.id.info_container);
        tap(game, R.id.btn_info);
        assertEquals(View.GONE, game.findViewById(R.id.slot_machine_display).getVisibility());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((LinearLayout) game.findViewById(R.id.info_display_symbols)).getChildCount() > 0);

        int[] titles = {R.string.info_free_spins_title, R.string.info_win_lines_title, R.string.app_name};
        for (int title : titles) {
            tap(game, R.id.btn_more);
            assertEquals(game.getString(title), text(game, R.id.title));
        }
        assertEquals(0, pager.getCurrentItem());

        tap(game, R.id.btn_back);
        assertEquals(View.VISIBLE, game.findViewById(R.id.slot_machine_display).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.info_display).getVisibility());
    }

    @Test
    public void moreCreditsGivesPlus100AVideoRewardAndListsThePacks() {
        A game = startGame();
        tap(game, R.id.credit_box);
        run(500);
        tap(game, R.id.more_credits_plus_100_btn);
        // The second +100 tap pays nothing while the balance is unchanged; the video reward adds
        // 2000.
        tap(game, R.id.more_credits_plus_100_btn);
        assertEquals(600, credits(game));
        tap(game, R.id.more_credits_video_ad_btn);
        assertEquals(2600, credits(game));
        // The balance has changed, so +100 may be claimed again.
        tap(game, R.id.more_credits_plus_100_btn);
        assertEquals(2700, credits(game));

        LinearLayout packs = game.findViewById(R.id.inAppLL);
        assertEquals(View.VISIBLE, packs.getVisibility());
        assertEquals("100000_credits", ((TextView) packs.getChildAt(0).findViewById(R.id.inAppTVd)).getText());
    }

    @Test
    public void soundStartsMutedAndTheMuteButtonIsRemembered() throws Exception {
        A game = startGame();
        ImageView mute = game.findViewById(R.id.ic_mute);
        assertEquals(R.drawable.ic_sound_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
        tap(game, R.id.ic_mute);
        assertEquals(R.drawable.ic_sound_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
        tap(game, R.id.btn_spin);
        // Reads the private current field by reflection; the base class gives every clip 200 ms,
        // so it is still playing right after the tap.
        Field current = SoundPlayer.class.getDeclaredField("current");
        current.setAccessible(true);
        assertTrue(((MediaPlayer) current.get(game.getSoundManager())).isPlaying());
        // A second click while the first still plays starts it again.
        tap(game, R.id.btn_spin);
        assertTrue(((MediaPlayer) current.get(game.getSoundManager())).isPlaying());

        newProcess();
        game = startGame();
        assertFalse(game.getSoundManager().isMuted());
        mute = game.findViewById(R.id.ic_mute);
        assertEquals(R.drawable.ic_sound_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void creditsAndFreeSpinsSurviveARestart() throws Exception {
        A game = startGame();
        tap(game, R.id.btn_spin);
        run(2100);
        long credits = credits(game);
        new SpinState(game).addFreeSpins(3);
        String freeSpins = text(game, R.id.tv_free_spins);

        newProcess();
        game = startGame();
        assertEquals(credits, credits(game));
        assertEquals(freeSpins, text(game, R.id.tv_free_spins));
    }

    @Test
    public void analyticsHearsThePlayerAndAnOpenedAdLogsItsType() {
        A game = startGame();
        tap(game, R.id.btn_info);
        assertTrue(RecordingAnalytics.calls.contains("saw_info_once_1=true"));
        tap(game, R.id.btn_back);
        tap(game, R.id.adView);
        assertTrue(RecordingAnalytics.calls.contains("ad_info_clicked"));
    }

    static boolean showsFreeSymbol(A game) {
        for (int i = 0; i < 5; i++) {
            for (int row = 0; row < 3; row++) {
                if (shown(i, reel(game, i).getCurrentItem(), row).getSymbol() == 'F') {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends a down at mid height, then a move and an up at mid height plus dy, all with one
     * timestamp. The move adds dy divided by the row height to the scroll, and the up settles the
     * wheel. run(17) draws the result.
     */
    static void drag(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float at = action == MotionEvent.ACTION_DOWN ? y : y + dy;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, at, 0));
        }
        run(17);
    }
}
