package pt.jalvelix.simple.slots.wheels.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Source of the items a Wheel draws, one view per strip index.
 */
public abstract class WheelAdapter {

    /**
     * Number of items in the strip.
     */
    public abstract int getItemsCount();

    /**
     * Returns the view for the item at index. convertView is a view this adapter gave earlier and
     * may be reused. A Wheel draws its items itself, so parent is null.
     */
    public abstract View getItemView(int index, View convertView, ViewGroup parent);
}
