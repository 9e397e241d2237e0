/*
 * Opens the activity's credits page on any click, whichever view was clicked.
 */
package pt.jalvelix.simple.slots.listeners;

import android.view.View;

import pt.jalvelix.simple.slots.A;

public class ButtonClickListener implements View.OnClickListener {

    private A activity;

    public ButtonClickListener(A activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCreditsPage();
    }
}
