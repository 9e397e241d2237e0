/*
 * Links a wheel's spin to the activity: spinning is locked when a spin starts, and on finish it is
 * unlocked before playSpin is called.
 */
package pt.jalvelix.simple.slots.listeners;

import pt.jalvelix.simple.slots.A;
import pt.jalvelix.simple.slots.wheels.Wheel;
import pt.jalvelix.simple.slots.wheels.listeners.WheelStateListener;

public class WheelSpinListener implements WheelStateListener {

    private A activity;

    public WheelSpinListener(A activity) {
        this.activity = activity;
    }

    @Override
    public void onSpinStarted(Wheel wheel) {
        activity.setSpinLocked(true);
    }

    @Override
    public void onSpinFinished(Wheel wheel) {
        activity.setSpinLocked(false);
        activity.playSpin();
    }
}
