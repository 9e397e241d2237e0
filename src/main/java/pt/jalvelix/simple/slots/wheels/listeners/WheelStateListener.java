package pt.jalvelix.simple.slots.wheels.listeners;

import pt.jalvelix.simple.slots.wheels.Wheel;

/**
 * Hears when a wheel starts and ends a spin.
 */
public interface WheelStateListener {

    void onSpinStarted(Wheel wheel);

    /**
     * Called only when a spin runs to its end, not when it is cancelled or stopped.
     */
    void onSpinFinished(Wheel wheel);
}
