/*
 * Finds which paylines win once the five reels stop. findWinningLines makes one CreditResult per
 * configured payline, then goes through reels 0 to 4. For each reel it builds the three visible
 * symbols and passes them to every result still in play, dropping those that return false. Each
 * result counts the leading reels whose symbols match along its line and turns that count into a
 * multiplier from the first symbol's payouts.
 */
package pt.jalvelix.simple.slots.results;

import android.content.Context;

import java.util.ArrayList;

import pt.jalvelix.simple.slots.R;
import pt.jalvelix.simple.slots.ReelsController;
import pt.jalvelix.simple.slots.config.SlotConfig;
import pt.jalvelix.simple.slots.config.model.PayLine;
import pt.jalvelix.simple.slots.config.model.Symbol;

public class CreditResult implements SpinResult {
    /**
     * reelIndex is the number of leading reels matched so far and sets how many positions
     * getReelResults returns; a multiplier above zero marks a settled win.
     */
    private int lineId, reelIndex, multiplier;
    private int[] positions;
    private Symbol[] symbols;

    public CreditResult(PayLine config) {
        this.lineId = config.getId();
        this.positions = config.getPositions();
        symbols = new Symbol[positions.length];
    }


    public static ArrayList<SpinResult> findWinningLines(ReelsController wheels) {

        ArrayList<SpinResult> currentResults = new ArrayList<>(SlotConfig.paylines.length);

        for (final PayLine lineResult : SlotConfig.paylines)
            currentResults.add(new CreditResult(lineResult));

        for (int i = 0; i < 5; ++i) {

            Symbol[] reel = SlotConfig.reelStrips[i];
            int center = wheels.getWheel(i).getCurrentItem();
            // the three visible symbols, wrapping around the reel strip
            int start = center == 0 ? reel.length - 2 : center - 2;
            int middle = start + 1, top = start < 0 ? reel.length - 1 : start;

            // On a strip of 20 symbols, center 0 gives rows 18, 19, 0; center 1 gives 19, 0, 1;
            // center 5 gives 3, 4, 5. The current item is always the last of the three.
            Symbol[] reelWindow = new Symbol[]{reel[top], reel[middle], reel[center]};

            ArrayList<SpinResult> updatedResults = new ArrayList<>();

            for (SpinResult result : currentResults) {

                if (result.evaluateReel(i, reelWindow))
                    updatedResults.add(result);
            }

            // No payline can still win, so the remaining reels are not read.
            if (updatedResults.size() == 0)
                return updatedResults;

            currentResults = updatedResults;
        }

        return currentResults;
    }

    @Override
    public int getMultiplier() {
        return multiplier;
    }

    @Override
    public String getMessage(Context context, long credits) {
        // Integer division: multiplier 25 with 100 credits shows 250, while multiplier 3 with 5
        // credits shows 1.
        return String.format(context.getString(R.string.status_panel_congratulations), multiplier * credits / 10L);
    }

    @Override
    public boolean evaluateReel(int index, Symbol[] symbols) {
        // Once a win is settled, later reels pass through unchanged so the result stays in the
        // list.
        if (multiplier > 0) return true;

        reelIndex = index;
        // Picks this reel's symbol from the row this payline uses on it.
        this.symbols[index] = symbols[positions[index]];

        // Earlier reels already match, so the only possible mismatch is the new symbol. For A, A,
        // A and then B on reel 3, this sets the multiplier to A's payout for 3.
        while (index > 0) {
            if (this.symbols[index].getSymbol() != this.symbols[--index].getSymbol()) {
                multiplier = this.symbols[0].getPayout(reelIndex);
                return multiplier > 0;
            }
        }

        // Only when all five reels match does the count reach 5 and the five-symbol payout get
        // used.
        if (reelIndex == 4) {
            reelIndex = 5;
            multiplier = this.symbols[0].getPayout(reelIndex);
        }

        return true;
    }

    @Override
    public int[] getReelResults() {
        // Returns the payline rows of the matched reels only, so reelIndex 3 gives the first three
        // positions.
        int[] results = new int[reelIndex];
        System.arraycopy(positions, 0, results, 0, reelIndex);
        return results;
    }
}
