package pt.jalvelix.simple.slots.listeners;

import android.view.View;

import pt.jalvelix.simple.slots.SlotMachineActivity;

/**
 * Opens the credits page whichever view is clicked; the view argument is not inspected.
 */
public class ButtonClickListener implements View.OnClickListener {

    private SlotMachineActivity activity;

    public ButtonClickListener(SlotMachineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCreditsPage();
    }
}
