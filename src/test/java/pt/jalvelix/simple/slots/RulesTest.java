/*
 * Checks the game's rules directly on its model and storage instead of through full play. It
 * covers payline pricing, paying every line across the strip ends, free-spin grants and their
 * packing in the store, daily reward timing, bet wheel settling, auto-spin stopping and credits
 * top-up. Several tests place wheel items by hand so that each outcome is fixed.
 */
package pt.jalvelix.simple.slots;

import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import pt.jalvelix.simple.slots.config.SlotConfig;
import pt.jalvelix.simple.slots.listeners.WheelSpinListener;
import pt.jalvelix.simple.slots.config.model.Symbol;
import pt.jalvelix.simple.slots.results.CreditResult;
import pt.jalvelix.simple.slots.results.FreeSpinResult;
import pt.jalvelix.simple.slots.results.SpinResult;
import pt.jalvelix.simple.slots.storage.CreditsListener;
import pt.jalvelix.simple.slots.storage.Store;
import pt.jalvelix.simple.slots.wheels.BetWheel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that the game rests on. */
public class RulesTest extends GameTestBase {

    /** The multiplier of the first payline (top row) with these symbols, 0 once it is dropped. */
    private static int topRow(String symbols) {
        // Each reel gets three copies of the named symbol, so the row the line reads always holds
        // it. A false return from evaluateReel drops the line, and 0 is returned.
        CreditResult line = new CreditResult(SlotConfig.paylines[0]);
        for (int i = 0; i < 5; i++) {
            for (Symbol symbol : SlotConfig.symbols) {
                if (symbol.getSymbol() == symbols.charAt(i)
                        && !line.evaluateReel(i, new Symbol[]{symbol, symbol, symbol})) {
                    return 0;
                }
            }
        }
        return line.getMultiplier();
    }

    @Test
    public void aLinePaysItsRunFromTheLeft() {
        // Runs count only from reel 0. LLOOO pays 5 for the two L, and three, four and five S pay
        // 150, 500 and 2500. A run broken at reel 2 or a single leading L pays nothing, and free
        // symbols pay nothing on a line.
        assertEquals(5, topRow("LLOOO"));
        assertEquals(150, topRow("SSSLL"));
        assertEquals(500, topRow("SSSSL"));
        assertEquals(2500, topRow("SSSSS"));
        assertEquals(35, topRow("OOOOO"));
        assertEquals(0, topRow("SSLSS"));
        assertEquals(0, topRow("LOLLL"));
        assertEquals(0, topRow("FFFFF"));

        // Payline 1 reads a different row on each reel, so S goes only at that line's position on
        // reels 0 to 2. The result must still pay 150, the same as SSSLL on the top row.
        CreditResult line = new CreditResult(SlotConfig.paylines[1]);
        Symbol s = SlotConfig.symbols[1];
        Symbol l = SlotConfig.symbols[8];
        for (int i = 0; i < 5; i++) {
            Symbol[] window = {l, l, l};
            if (i < 3) {
                window[SlotConfig.paylines[1].getPositions()[i]] = s;
            }
            line.evaluateReel(i, window);
        }
        assertEquals(150, line.getMultiplier());
        assertArrayEquals(new int[]{0, 1, 2}, line.getReelResults());
    }

    @Test
    public void theReelsArePaidOnEveryLineAsTheyShowAcrossTheStripEnds() {
        A game = startGame();
        ReelsController reels = new ReelsController(game, new LinearLayout(game));
        // Every reel shows three S: all fifteen lines pay five S.
        int[] items = {24, 8, 113, 48, 24};
        assertEquals(15 * 2500, multiplier(reels, items));

        // Each n from 0 to 242 is read as five base-3 digits that pick item 0, item 1 or the last
        // item for each reel. For example, n = 5 gives digits 2, 1, 0, 0, 0. Every window then
        // touches or wraps past a strip end.
        int[] ends = {0, 1, -1};
        for (int n = 0; n < 243; n++) {
            for (int i = 0, k = n; i < 5; i++, k /= 3) {
                items[i] = (ends[k % 3] + SlotConfig.reelStrips[i].length) % SlotConfig.reelStrips[i].length;
            }
            assertEquals(expectedMultiplier(items), multiplier(reels, items));
        }
    }

    private static int multiplier(ReelsController reels, int[] items) {
        for (int i = 0; i < 5; i++) {
            reels.getWheel(i).setCurrentItem(items[i]);
        }
        int sum = 0;
        ArrayList<SpinResult> lines = CreditResult.findWinningLines(reels);
        for (SpinResult line : lines) {
            sum += line.getMultiplier();
        }
        return sum;
    }

    @Test
    public void eachReelShowingTheFreeSymbolGivesThreeFreeSpins() {
        A game = startGame();
        ReelsController reels = new ReelsController(game, new LinearLayout(game));
        // Reel 0 at item 11 and reel 2 at item 97 show the free symbol, in rows 0 and 2; each of
        // the other reels reports -1.
        int[] items = {11, 50, 97, 50, 50};
        for (int i = 0; i < 5; i++) {
            reels.getWheel(i).setCurrentItem(items[i]);
        }
        FreeSpinResult result = FreeSpinResult.fromWheels(reels);
        assertEquals(6, result.getFreeSpinCount());
        assertArrayEquals(new int[]{0, -1, 2, -1, -1}, result.getReelResults());
    }

    @Test
    public void freeSpinsKeepTheirCountAndBetPackedInTheStore() {
        A game = startGame();
        SpinState spins = new SpinState(game);
        spins.setBet(50);
        spins.addFreeSpins(3);
        // One long holds both values: the count 3 in the high 32 bits and the bet 50 (0x32) in the
        // low 32 bits.
        assertEquals(0x0000000300000032L, Store.peekInstance().getFreeSpins());

        SpinState again = new SpinState(game);
        assertEquals(50, again.getBet());
        for (int i = 0; i < 3; i++) {
            assertTrue(again.hasFreeSpins());
            again.consumeFreeSpin();
        }
        assertFalse(again.hasFreeSpins());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.fs_box).getVisibility());
        // After the last free spin the count bits are zero, but the bet stays stored.
        assertEquals(50, Store.peekInstance().getFreeSpins());
    }

    @Test
    public void theStoreStartsAt500MutedAndTellsOnlySetCredits() {
        Store store = Store.getInstance(Robolectric.setupActivity(ADaily.class));
        assertEquals(500, store.getCredits());
        assertTrue(store.isMuted());
        final long[] heard = {0};
        store.setCreditsListener(new CreditsListener() {
            @Override
            public void onCreditsChanged(long credits) {
                heard[0] = credits;
            }
        });
        store.setCredits(800);
        assertEquals(800, heard[0]);
        // addCreditsAndBonus raises the balance to 1100 without telling the listener, which still
        // holds 800.
        store.addCreditsAndBonus(300, 2);
        assertEquals(1100, store.getCredits());
        assertEquals(800, heard[0]);
        assertEquals(2, store.getDailyBonus());
        assertTrue(System.currentTimeMillis() - store.getDailyTimestamp() < 1000);
    }

    /** Collects the daily reward after hours since the last one, on the stored day. */
    private static long collect(double hours, long day) {
        prefs().edit().putLong("dts", System.currentTimeMillis() - (long) (hours * HOUR))
                .putLong("dbonus", day).commit();
        ADaily page = Robolectric.setupActivity(ADaily.class);
        long before = Store.peekInstance().getCredits();
        tap(page, R.id.btn_collect);
        return Store.peekInstance().getCredits() - before;
    }

    @Test
    public void theDailyRewardComesAfter22HoursAndItsStreakLasts48() {
        prefs().edit().putLong("dts", System.currentTimeMillis() - 22 * HOUR + 60000).commit();
        assertFalse(ADaily.isRewardAvailable(RuntimeEnvironment.getApplication()));
        prefs().edit().putLong("dts", System.currentTimeMillis() - 22 * HOUR - 60000).commit();
        assertTrue(ADaily.isRewardAvailable(RuntimeEnvironment.getApplication()));

        // Within 48 hours the streak advances: stored day 2 collected after 30 hours pays 400 and
        // records day 3. After 49 hours it restarts at day 1 for 200. Days 4 and 5 pay 500 and
        // 1000, and later days stay at 1000.
        assertEquals(400, collect(30, 2));
        assertEquals(3, Store.peekInstance().getDailyBonus());
        assertEquals(200, collect(49, 2));
        assertEquals(1, Store.peekInstance().getDailyBonus());
        assertEquals(500, collect(23, 3));
        assertEquals(1000, collect(23, 4));
        assertEquals(1000, collect(23, 7));
    }

    @Test
    public void theBetWheelSettlesOnTheNearestBetAndWraps() {
        A game = startGame();
        BetWheel bet = game.findViewById(R.id.bet);
        int row = bet.getHeight() / 5;
        // A drag of 0.4 row rounds back to 10, and 0.6 row rounds on to 20. Two rows down from
        // index 1 reach index -1, which wraps to the last bet, 1000.
        GameTest.drag(bet, -0.4f * row);
        assertEquals(10, bet.getCurrentBet());
        GameTest.drag(bet, -0.6f * row);
        assertEquals(20, bet.getCurrentBet());
        GameTest.drag(bet, 2 * row);
        assertEquals(1000, bet.getCurrentBet());
        bet.setBet(150);
        assertEquals(150, bet.getCurrentBet());
    }

    /** Ends the turning reels on items that win nothing, as the last reel's listener does. */
    private static void endSpinWithoutWins(A game) {
        for (int i = 0; i < 5; i++) {
            reel(game, i).cancelSpin();
            reel(game, i).setCurrentItem(50);
        }
        new WheelSpinListener(game).onSpinFinished(reel(game, 4));
    }

    @Test
    public void autoSpinStopsWhenCreditsFallShort() {
        // Ten credits pay a single spin; auto spin then cannot pay the next one, so it switches
        // off without opening the credits page.
        prefs().edit().putLong("credits", 10).commit();
        A game = startGame();
        tap(game, R.id.btn_spin);
        tap(game, R.id.btn_spin);
        endSpinWithoutWins(game);
        run(1000);
        assertEquals(0, credits(game));
        assertEquals(game.getString(R.string.action_spin), text(game, R.id.btn_spin));
        assertTrue(game.findViewById(R.id.btn_info).isEnabled());
        assertEquals(View.GONE, game.findViewById(R.id.info_display).getVisibility());
    }

    @Test
    public void theCreditsPageTopsUpOnlyBelowTheSmallestBetAndNeverWhileSpinning() {
        // Fifteen credits cannot cover a bet of 20, so the page opens, but 15 is not below the
        // smallest bet, so nothing is added.
        prefs().edit().putLong("credits", 15).commit();
        A game = startGame();
        BetWheel bet = game.findViewById(R.id.bet);
        bet.setBet(20);
        tap(game, R.id.btn_spin);
        assertEquals(15, credits(game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.info_display).getVisibility());

        tap(game, R.id.btn_more);
        bet.setBet(10);
        tap(game, R.id.btn_spin);
        // While the reels turn, taps on the credit box and info open nothing. Once the spin ends,
        // 5 is below 10 and the credit box tops the balance up to 500.
        tap(game, R.id.credit_box);
        tap(game, R.id.btn_info);
        assertEquals(View.GONE, game.findViewById(R.id.info_display).getVisibility());
        endSpinWithoutWins(game);
        tap(game, R.id.credit_box);
        assertEquals(500, credits(game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.info_display).getVisibility());
    }

    @Test
    public void aCreditPackPaysOnlyWhenTheStorePaysAndIsConsumed() {
        A game = startGame();
        tap(game, R.id.credit_box);
        run(500);
        LinearLayout packs = game.findViewById(R.id.inAppLL);
        // A pack pays 100000 only once billing is set to pay; an empty purchase query afterwards
        // shows it was consumed.
        packs.getChildAt(0).performClick();
        run(100);
        assertEquals(500, credits(game));

        BillingClient.setPaysForTests(true);
        packs.getChildAt(0).performClick();
        run(100);
        assertEquals(100500, credits(game));
        assertTrue(BillingClient.newBuilder(game).build().queryPurchases("inapp").getPurchasesList().isEmpty());
    }
}
