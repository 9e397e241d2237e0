/*
 * Describes one reel symbol: its character, drawable resource, payout table and a bitmap cached on
 * first request. getPayout turns a count of matching symbols into a payout by subtracting offset
 * to get an index. getBitmap decodes and scales the resource once, then returns the same bitmap.
 */
package pt.jalvelix.simple.slots.config.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Symbol {
    private char symbol;
    private int[] payouts;
    private int offset, resId;
    private Bitmap bitmap;

    public Symbol(char symbol, int resId, int offset, int[] payouts) {
        this.symbol = symbol;
        this.resId = resId;
        this.offset = offset;
        this.payouts = payouts;
    }

    private Bitmap loadBitmap(Context context, int width, int height) {
        Bitmap original = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap scaled = Bitmap.createScaledBitmap(original, width, height, true);
        // Only the scaled copy is kept; the full-size decode is released here, unless the scaling
        // returned it as it was because the sizes already match.
        if (scaled != original) original.recycle();
        return scaled;
    }

    public char getSymbol() {
        return symbol;
    }

    public int getPayout(int count) {

        // With offset 3 and payouts {5, 20, 50}, count 4 gives index 1 and pays 20, while count 2
        // (index -1) or count 6 (index 3) pays 0.
        int index = count - offset;

        return index >= 0 && index < payouts.length ? payouts[index] : 0;
    }

    public int[] getPayouts() {
        return payouts;
    }

    /**
     * Only the first call's width and height are used; later calls with other sizes get the bitmap
     * already cached.
     */
    public Bitmap getBitmap(Context context, int width, int height) {
        if (bitmap == null)
            bitmap = loadBitmap(context, width, height);

        return bitmap;
    }

    public int getResId() {
        return resId;
    }
}
