/*
 * Called by Store with the new total each time setCredits saves credits; addCreditsAndBonus does
 * not call it.
 */
package pt.jalvelix.simple.slots.storage;

public interface CreditsListener {
    void onCreditsChanged(long credits);
}
