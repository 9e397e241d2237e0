/*
 * Supplies a wheel with one ImageView per symbol of a reel strip. Each view is sized to a single
 * card and shows the symbol's bitmap at that size.
 */
package pt.jalvelix.simple.slots;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pt.jalvelix.simple.slots.config.model.Symbol;
import pt.jalvelix.simple.slots.wheels.adapters.WheelAdapter;

/**
 * Symbols Adapter to wheels
 */
public class SymbolAdapter extends WheelAdapter {

    private Context context;
    private final int width;
    private final int height;
    /**
     * One LayoutParams object is shared by every item view, since all cards have the same size.
     */
    private final ViewGroup.LayoutParams layoutParams;
    private final Symbol[] symbols;

    public SymbolAdapter(Context context, Symbol[] symbols, int card_width, int card_height) {
        this.context = context;
        this.symbols = symbols;
        this.width = card_width;
        this.height = card_height;
        this.layoutParams = new ViewGroup.LayoutParams(width, height);
    }

    @Override
    public int getItemsCount() {
        return symbols.length;
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        ImageView view;
        // A recycled view is cast to ImageView; index must lie between 0 and symbols.length - 1.
        if (convertView != null) {
            view = (ImageView) convertView;
            // Reusing View
        } else {
            view = new ImageView(context);
        }
        view.setLayoutParams(layoutParams);
        view.setImageBitmap(this.symbols[index].getBitmap(context, width, height));

        return view;
    }
}
