/*
 * Keeps the free spin count and the bet those spins are played at, persisted together as one long
 * in the Store, with the count in the high 32 bits and the bet in the low 32. The constructor
 * reads the value back and shows the free spins box when spins remain. addFreeSpins and
 * consumeFreeSpin update the count, its text and the box, and save on each call.
 */
package pt.jalvelix.simple.slots;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import pt.jalvelix.simple.slots.storage.Store;

/**
 * Handles free spins and maintenance of 'bet'
 */

public class SpinState {
    private int freeSpins;
    private int bet;

    private View freeSpinsBox;
    private TextView freeSpinsText;

    public SpinState(Activity activity) {

        Store store = Store.peekInstance();
        long spinData = store.getFreeSpins();

        this.freeSpins = (int) (spinData >> 32);
        this.bet = (int) spinData;

        this.freeSpinsBox = activity.findViewById(R.id.fs_box);
        this.freeSpinsText = activity.findViewById(R.id.tv_free_spins);

        if (this.freeSpins > 0) {
            this.freeSpinsBox.setVisibility(View.VISIBLE);
            this.freeSpinsText.setText(String.valueOf(this.freeSpins));
        }
    }

    private void save() {
        long value = ((long) this.freeSpins) << 32;
        // For example, 3 spins at bet 20 store (3 << 32) | 20; the mask keeps a negative bet from
        // filling the high bits with ones.
        value = value | (((long) bet) & 0xFFFFFFFFL);

        Store store = Store.peekInstance();
        store.setFreeSpins(value);
    }

    public int getBet() {
        return this.bet;
    }

    public void addFreeSpins(long freeSpins) {

        if (this.freeSpins == 0) {
            this.freeSpinsBox.setVisibility(View.VISIBLE);
        }

        this.freeSpins += freeSpins;
        this.freeSpinsText.setText(String.valueOf(this.freeSpins));

        this.save();
    }

    public void consumeFreeSpin() {

        --this.freeSpins;
        this.save();

        if (this.freeSpins == 0) {
            this.freeSpinsBox.setVisibility(View.INVISIBLE);
        }

        this.freeSpinsText.setText(String.valueOf(freeSpins));
    }

    /**
     * Does not save; the new bet is persisted by the next addFreeSpins or consumeFreeSpin.
     */
    public void setBet(long bet) {
        this.bet = (int) bet;
    }

    public boolean hasFreeSpins() {
        return this.freeSpins > 0;
    }
}
