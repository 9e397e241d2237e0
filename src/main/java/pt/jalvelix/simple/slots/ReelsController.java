/*
 * Builds five wheel views side by side in the reels holder, each showing one SlotConfig reel
 * strip, and drives them as a group. startAll spins every wheel, stopAll stops them, halt cancels
 * their spins and redraw invalidates them. It must be constructed after the holder has been
 * measured, since the card sizes come from its width and height.
 */
package pt.jalvelix.simple.slots;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import pt.jalvelix.simple.slots.config.SlotConfig;
import pt.jalvelix.simple.slots.listeners.WheelSpinListener;
import pt.jalvelix.simple.slots.wheels.Wheel;

public class ReelsController {

    private Context context;
    private List<Wheel> wheels;

    public ReelsController(A activity, LinearLayout reelsHolder) {
        // Five columns and three visible rows, rounded down to whole pixels
        int width = reelsHolder.getWidth();
        // Equals width / 5 in integer division, so a 1083 px holder gives 216 px cards; the height
        // is split into thirds the same way, with 1000 px giving 333.
        int card_width = (width - width % 5) / 5;
        int height = reelsHolder.getHeight();
        int card_height = (height - (height % 3)) / 3;

        context = activity;

        wheels = new ArrayList<>(5);
        Wheel wheel = null;
        for (int wheelIndex = 0; wheelIndex < 5; wheelIndex++) {
            wheel = new Wheel(context);
            setupWheel(wheelIndex, wheel, card_width, card_height);

            // Each wheel view is five cards tall, and the wheels list keeps the same left-to-right
            // order as wheelIndex.
            reelsHolder.addView(wheel, card_width, card_height * 5);

            wheels.add(wheel);
        }

        // The spin listener is set on the last wheel only
        wheel.setSpinListener(new WheelSpinListener(activity));
    }

    private void setupWheel(int wheelIndex, Wheel wheel, int card_width, int card_height) {
        wheel.setViewAdapter(new SymbolAdapter(context,
                SlotConfig.reelStrips[wheelIndex], card_width, card_height));
        wheel.setCurrentItem(1);
        wheel.setEnabled(false);
    }

    /**
     * Valid indexes run from 0 to 4, matching the order the wheels were added.
     */
    public Wheel getWheel(int i) {
        return wheels.get(i);
    }

    /**
     * Main call to spin
     */
    public void startAll() {
        for (Wheel wheel : wheels) {
            // Any spin still running is cancelled before the new one starts, and each wheel gets
            // its own random offset.
            wheel.cancelSpin();
            wheel.spin(SlotConfig.randomOffset(), 2000);
        }
    }

    public void markWinningRow(int wheelIndex, int row) {
        wheels.get(wheelIndex).markRow(row);
    }

    public void stopAll() {
        for (int j = 0; j < wheels.size(); j++) {
            wheels.get(j).stop();
        }
    }

    public void halt() {
        for (Wheel wheel : wheels) {
            wheel.cancelSpin();
        }
    }

    public void redraw() {
        for (int i = 0; i < wheels.size(); i++) wheels.get(i).invalidate();
    }
}
