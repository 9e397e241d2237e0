/*
 * Common contract for spin outcomes: evaluateReel is given each reel's visible window in order,
 * then the result supplies its multiplier, message and per-reel rows.
 */
package pt.jalvelix.simple.slots.results;

import android.content.Context;

import pt.jalvelix.simple.slots.config.model.Symbol;

public interface SpinResult {
    String getMessage(Context context, long credits);

    int getMultiplier();

    boolean evaluateReel(int index, Symbol[] window);

    int[] getReelResults();
}
