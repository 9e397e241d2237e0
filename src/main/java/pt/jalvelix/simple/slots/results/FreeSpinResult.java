/*
 * Counts free spins from the stopped reels. fromWheels builds each reel's visible window the same
 * way as CreditResult and passes it to evaluateReel, which looks for SlotConfig.defaultSymbol
 * anywhere in the window. For each reel it records the row of the first match, or -1, and counts
 * the reels with a match. It awards three free spins per such reel and reports a multiplier of 0.
 */
package pt.jalvelix.simple.slots.results;

import android.content.Context;

import pt.jalvelix.simple.slots.R;
import pt.jalvelix.simple.slots.ReelsController;
import pt.jalvelix.simple.slots.config.SlotConfig;
import pt.jalvelix.simple.slots.config.model.Symbol;

public class FreeSpinResult implements SpinResult {
    private int winCount;
    private int[] results = new int[5];

    public static FreeSpinResult fromWheels(ReelsController wheels) {
        FreeSpinResult result = new FreeSpinResult();

        for (int i = 0; i < 5; ++i) {

            Symbol[] reel = SlotConfig.reelStrips[i];
            int center = wheels.getWheel(i).getCurrentItem();
            // the three visible symbols, wrapping around the reel strip
            int start = center == 0 ? reel.length - 2 : center - 2;
            int middle = start + 1, top = start < 0 ? reel.length - 1 : start;

            result.evaluateReel(i, new Symbol[]{reel[top], reel[middle], reel[center]});
        }

        return result;
    }


    @Override
    public int getMultiplier() {
        return 0;
    }

    @Override
    public String getMessage(Context context, long credits) {
        return String.format(context.getString(R.string.status_panel_congratulations_fs), getFreeSpinCount());
    }

    @Override
    public boolean evaluateReel(int index, Symbol[] symbols) {

        for (int i = 0; i < symbols.length; ++i) {
            // Compared by reference, and only the first match counts, so each reel adds at most
            // one. The symbol showing on reels 0, 2 and 4 gives winCount 3 and 9 free spins.
            if (symbols[i] == SlotConfig.defaultSymbol) {
                ++winCount;
                results[index] = i;
                return true;
            }
        }

        results[index] = -1;

        // Always true, so no reel ends the evaluation early.
        return true;
    }

    @Override
    public int[] getReelResults() {
        return results;
    }

    public int getFreeSpinCount() {
        return winCount * 3;
    }
}
