/*
 * Holds the slot game's fixed data as static fields: thirteen ascending bet amounts, nine symbols
 * with their payout tables, fifteen paylines, symbol groupings and five reel strips, plus one
 * random-offset helper. The symbol constants are built first and then reused by reference in the
 * symbols array, the groupings and every strip, so a strip entry and the matching entry in symbols
 * are the same object. The paylines come in three blocks of five, split by the row index at their
 * first position (0, then 1, then 2), which matches the counts in paylinesPerRow. Their first
 * arguments cover 1 to 15, each exactly once. The reel strips array holds five strips, and its
 * first and last entries are the same firstStrip array.
 */
package pt.jalvelix.simple.slots.config;

import pt.jalvelix.simple.slots.R;
import pt.jalvelix.simple.slots.config.model.PayLine;
import pt.jalvelix.simple.slots.config.model.Symbol;

/**
 * Game configuration: bets, symbols, paylines and reel strips.
 */
public class SlotConfig {

    // ═══════════════════════════════════════════
    //  BETS
    // ═══════════════════════════════════════════

    public static final int[] bets = {10, 20, 30, 50, 80, 100, 150, 200, 300, 400, 500, 800, 1000};

    // ═══════════════════════════════════════════
    //  SYMBOLS
    // ═══════════════════════════════════════════

    // Payout tables shared by several symbols
    private static final int[] pairPayouts = {10, 20, 50};
    /**
     * Each payout array goes to two symbols: pairPayouts to A and B, and smallPayouts to L and O.
     * For every symbol given a table, the third constructor argument plus the table's length comes
     * to 6 (2 + 4 for L and O, 3 + 3 for the rest). Changing one of these lengths without moving
     * that argument breaks the pattern.
     */
    private static final int[] smallPayouts = {5, 10, 20, 35};

    // Free symbol — no payout table
    private static final Symbol freeSymbol   = new Symbol('F', R.drawable.s_fs, 6, null);

    // Low symbols
    private static final Symbol lowSymbolL   = new Symbol('L', R.drawable.sl, 2, smallPayouts);
    /**
     * O is built with the same third argument and the same table array as L, so only its character
     * and drawable differ from L.
     */
    private static final Symbol lowSymbolO   = new Symbol('O', R.drawable.so, 2, smallPayouts);

    // Mid symbols
    private static final Symbol midSymbolA   = new Symbol('A', R.drawable.sa, 3, pairPayouts);
    /**
     * B mirrors A in the same way and shares pairPayouts with it, so editing that array's values
     * changes what both symbols are given.
     */
    private static final Symbol midSymbolB   = new Symbol('B', R.drawable.sb, 3, pairPayouts);
    /**
     * G, C and M each get their own table. At every position the values rise from G to C to M, for
     * example 15, 25 and 50 in the first slot and 60, 200 and 400 in the last.
     */
    private static final Symbol midSymbolG   = new Symbol('G', R.drawable.sg, 3, new int[]{15, 30, 60});
    private static final Symbol midSymbolC   = new Symbol('C', R.drawable.sc, 3, new int[]{25, 60, 200});
    /**
     * Every entry in M's table is exactly twice the matching entry in C's: 50, 120 and 400 against
     * 25, 60 and 200.
     */
    private static final Symbol midSymbolM   = new Symbol('M', R.drawable.sm, 3, new int[]{50, 120, 400});

    // High symbol
    private static final Symbol highSymbolS  = new Symbol('S', R.drawable.s7, 3, new int[]{150, 500, 2500});

    /**
     * The default is not a new symbol but the same object as freeSymbol. That object is also
     * symbols[0] and appears in the reel strips, so any identity comparison against the default
     * also matches those entries.
     */
    public static final Symbol defaultSymbol = freeSymbol;

    /**
     * F leads the array. The other symbols follow in descending order of the first value in their
     * payout table: S 150, M 50, C 25, G 15, then A and B at 10, then O and L at 5. Each of the
     * nine symbol constants appears here exactly once.
     */
    public static final Symbol[] symbols = {
            freeSymbol,
            highSymbolS,
            midSymbolM, midSymbolC, midSymbolG, midSymbolA, midSymbolB,
            lowSymbolO, lowSymbolL
    };

    // ═══════════════════════════════════════════
    //  PAYLINES
    // ═══════════════════════════════════════════

    public static final PayLine[] paylines = {
        new PayLine(1,  new int[]{0, 0, 0, 0, 0}),
        new PayLine(4,  new int[]{0, 1, 2, 1, 0}),
        new PayLine(14, new int[]{0, 1, 0, 1, 0}),
        new PayLine(10, new int[]{0, 0, 1, 0, 0}),
        new PayLine(12, new int[]{0, 0, 1, 2, 2}),
        new PayLine(2,  new int[]{1, 1, 1, 1, 1}),
        new PayLine(6,  new int[]{1, 0, 0, 0, 1}),
        new PayLine(7,  new int[]{1, 2, 2, 2, 1}),
        new PayLine(8,  new int[]{1, 1, 0, 1, 1}),
        new PayLine(9,  new int[]{1, 1, 2, 1, 1}),
        new PayLine(3,  new int[]{2, 2, 2, 2, 2}),
        new PayLine(5,  new int[]{2, 1, 0, 1, 2}),
        new PayLine(15, new int[]{2, 1, 2, 1, 2}),
        new PayLine(11, new int[]{2, 2, 1, 2, 2}),
        new PayLine(13, new int[]{2, 2, 1, 0, 0})
    };

    // ═══════════════════════════════════════════
    //  REELS
    // ═══════════════════════════════════════════

    public static final int[] paylinesPerRow = { 5, 5, 5 };

    /**
     * There are two groups. The first holds four single-symbol sets (S, M, C, G). The second holds
     * two pairs, A with B and L with O, which are the same pairs that share a payout array.
     * Together the groups list eight symbols, every one except F.
     */
    public static final Symbol[][][] reelSets = {{{ highSymbolS }, { midSymbolM }, { midSymbolC }, { midSymbolG }}, {{ midSymbolA, midSymbolB }, { lowSymbolL, lowSymbolO }}};

    // The first and the fifth reel turn this same strip.
    private static final Symbol[] firstStrip = {
            lowSymbolL, midSymbolG, midSymbolG, midSymbolC, midSymbolC, midSymbolA, midSymbolM, lowSymbolL, lowSymbolL, freeSymbol,
            lowSymbolL, midSymbolC, midSymbolB, midSymbolA, midSymbolM, midSymbolA, midSymbolM, midSymbolC, midSymbolB, midSymbolG,
            midSymbolG, midSymbolG, highSymbolS, highSymbolS, highSymbolS, lowSymbolL, lowSymbolL, lowSymbolL, midSymbolC, midSymbolC,
            midSymbolC, midSymbolM, midSymbolB, midSymbolB, lowSymbolO, lowSymbolO, lowSymbolO, midSymbolC, midSymbolG, lowSymbolL,
            midSymbolA, midSymbolM, midSymbolC, midSymbolB, lowSymbolL, lowSymbolL, midSymbolC, lowSymbolL, lowSymbolL, midSymbolG,
            midSymbolG, midSymbolA, midSymbolM, lowSymbolL, lowSymbolL, lowSymbolL, midSymbolC, midSymbolB, midSymbolA, lowSymbolO,
            lowSymbolO, midSymbolC, midSymbolC, midSymbolC, lowSymbolL, lowSymbolL, lowSymbolL, midSymbolM, midSymbolA, midSymbolM,
            midSymbolC, midSymbolB, lowSymbolL, lowSymbolL, midSymbolC, midSymbolC, midSymbolC, midSymbolG, midSymbolG, midSymbolG,
            lowSymbolL, midSymbolM, midSymbolB, midSymbolB, midSymbolC, midSymbolC, midSymbolC, midSymbolC, lowSymbolO, lowSymbolO,
            lowSymbolO, midSymbolC, midSymbolG, lowSymbolL, midSymbolA, midSymbolM, midSymbolC, midSymbolB, lowSymbolO, lowSymbolO,
            lowSymbolL, midSymbolC, midSymbolC, midSymbolC, midSymbolC, lowSymbolL, lowSymbolL, midSymbolA, midSymbolB
    };

    /**
     * Each strip holds exactly one free symbol and a single run of three S symbols. The strips
     * differ in length: 109, 106, 141, 58 and 109 entries. A symbol's share of a strip is its count
     * divided by that strip's length, so adding or removing entries changes every symbol's odds on
     * that strip.
     */
    public static final Symbol[][] reelStrips = {
        firstStrip,
        {
            midSymbolG, lowSymbolO, lowSymbolO, midSymbolC, midSymbolB, midSymbolA, highSymbolS, highSymbolS, highSymbolS, midSymbolM,
            midSymbolA, midSymbolM, midSymbolC, midSymbolB, midSymbolM, midSymbolB, midSymbolB, lowSymbolO, lowSymbolO, lowSymbolO,
            midSymbolG, midSymbolA, midSymbolM, midSymbolB, midSymbolG, midSymbolG, midSymbolA, midSymbolG, midSymbolA, midSymbolC,
            midSymbolC, midSymbolC, midSymbolC, lowSymbolL, midSymbolA, lowSymbolL, lowSymbolL, lowSymbolL, lowSymbolL, midSymbolA,
            lowSymbolL, lowSymbolO, midSymbolB, midSymbolA, midSymbolM, midSymbolA, midSymbolM, midSymbolC, midSymbolB, midSymbolM,
            midSymbolB, midSymbolB, lowSymbolO, lowSymbolO, lowSymbolO, midSymbolC, midSymbolA, midSymbolM, midSymbolB, lowSymbolO,
            lowSymbolO, midSymbolA, midSymbolM, lowSymbolL, midSymbolC, midSymbolB, midSymbolA, midSymbolC, midSymbolC, midSymbolC,
            midSymbolC, lowSymbolO, lowSymbolO, lowSymbolO, lowSymbolO, midSymbolM, midSymbolA, midSymbolM, midSymbolC, midSymbolB,
            midSymbolM, midSymbolB, midSymbolB, midSymbolG, midSymbolA, midSymbolM, midSymbolC, midSymbolB, lowSymbolO, lowSymbolO,
            midSymbolG, midSymbolG, midSymbolA, midSymbolM, lowSymbolL, lowSymbolL, midSymbolM, lowSymbolL, lowSymbolO, midSymbolB,
            freeSymbol, midSymbolB, midSymbolC, midSymbolG, midSymbolA, midSymbolB
        },
        {
            lowSymbolL, lowSymbolL, midSymbolG, lowSymbolL, midSymbolG, midSymbolG, lowSymbolL, lowSymbolO, midSymbolB, midSymbolA,
            midSymbolM, midSymbolB, midSymbolA, midSymbolB, midSymbolA, lowSymbolL, lowSymbolL, lowSymbolL, midSymbolM, midSymbolB,
            midSymbolA, midSymbolC, midSymbolB, midSymbolA, midSymbolM, midSymbolB, lowSymbolO, lowSymbolO, lowSymbolO, lowSymbolL,
            lowSymbolO, midSymbolA, midSymbolB, lowSymbolL, lowSymbolL, lowSymbolL, midSymbolM, midSymbolB, midSymbolG, midSymbolG,
            lowSymbolL, lowSymbolL, lowSymbolO, midSymbolA, midSymbolB, midSymbolB, midSymbolG, midSymbolA, lowSymbolO, lowSymbolL,
            lowSymbolL, midSymbolG, lowSymbolL, midSymbolG, midSymbolG, lowSymbolL, lowSymbolO, midSymbolB, midSymbolA, midSymbolB,
            midSymbolA, midSymbolM, midSymbolM, midSymbolB, midSymbolA, lowSymbolL, lowSymbolL, lowSymbolL, midSymbolB, midSymbolA,
            midSymbolC, midSymbolB, midSymbolA, midSymbolB, lowSymbolO, lowSymbolO, lowSymbolO, lowSymbolL, lowSymbolO, midSymbolA,
            midSymbolB, lowSymbolL, lowSymbolL, lowSymbolL, midSymbolB, midSymbolG, midSymbolG, lowSymbolL, lowSymbolL, lowSymbolO,
            midSymbolA, midSymbolB, midSymbolM, midSymbolB, midSymbolG, midSymbolA, lowSymbolO, freeSymbol, lowSymbolL, lowSymbolL,
            midSymbolG, lowSymbolL, midSymbolG, midSymbolG, lowSymbolL, lowSymbolO, midSymbolA, midSymbolB, midSymbolA, midSymbolB,
            midSymbolA, highSymbolS, highSymbolS, highSymbolS, lowSymbolL, lowSymbolL, lowSymbolL, midSymbolB, midSymbolA, midSymbolC,
            midSymbolA, lowSymbolL, lowSymbolO, midSymbolA, midSymbolB, lowSymbolL, lowSymbolL, lowSymbolL, midSymbolB, midSymbolG,
            midSymbolG, lowSymbolL, lowSymbolL, lowSymbolO, midSymbolA, midSymbolB, midSymbolM, midSymbolB, midSymbolG, midSymbolA,
            lowSymbolO
        },
        {
            midSymbolG, midSymbolG, lowSymbolO, lowSymbolO, lowSymbolO, lowSymbolL, lowSymbolL, lowSymbolL, midSymbolG, midSymbolG,
            midSymbolC, midSymbolC, midSymbolA, midSymbolM, midSymbolB, lowSymbolL, lowSymbolL, lowSymbolL, lowSymbolO, lowSymbolO,
            lowSymbolO, midSymbolB, midSymbolC, midSymbolG, midSymbolA, midSymbolB, lowSymbolO, midSymbolG, midSymbolG, lowSymbolO,
            lowSymbolO, lowSymbolO, lowSymbolL, lowSymbolL, lowSymbolL, midSymbolG, midSymbolG, midSymbolC, midSymbolC, midSymbolA,
            midSymbolM, midSymbolB, lowSymbolL, lowSymbolL, lowSymbolL, freeSymbol, highSymbolS, highSymbolS, highSymbolS, lowSymbolO,
            lowSymbolO, lowSymbolO, midSymbolB, midSymbolC, midSymbolG, midSymbolA, midSymbolB, lowSymbolO
        },
        firstStrip
    };

    // ═══════════════════════════════════════════
    //  HELPERS
    // ═══════════════════════════════════════════

    /**
     * Returns a random offset between -450 and -301.
     */
    public static int randomOffset() {
        // Math.random() yields a value in [0, 1), so times 150 it lies in [0, 150), and the int
        // cast drops the fraction, leaving 0 to 149. For example, 0.5 gives 75 and a result of
        // -375, while 0.999 gives 149.85, cast to 149, and a result of -301. The result can
        // therefore never reach -300 or go below -450.
        return -450 + (int) (Math.random() * 150);
    }
}
