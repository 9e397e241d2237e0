package pt.jalvelix.simple.slots.wheels;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pt.jalvelix.simple.slots.config.SlotConfig;
import pt.jalvelix.simple.slots.wheels.adapters.WheelAdapter;

/**
 * Wheel of the bets in SlotConfig.bets, drawn as text. The current bet is drawn in gold.
 */
public class BetWheel extends Wheel {

    public BetWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return SlotConfig.bets.length;
            }

            @Override
            public View getItemView(int index, View convertView, ViewGroup parent) {
                TextView view;
                if (convertView != null) {
                    view = (TextView) convertView;
                } else {
                    view = new TextView(getContext());
                    view.setGravity(Gravity.CENTER);
                }
                // Text fills most of a row, and a four-digit bet still fits the width
                float size = Math.min(getHeight() / 5 * 0.6f, getWidth() * 0.35f);
                if (size > 0) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
                view.setTextColor(index == getCurrentItem() ? 0xFFFFD700 : Color.WHITE);
                view.setText(String.valueOf(SlotConfig.bets[index]));
                return view;
            }
        });
    }

    /**
     * The bet at the current item.
     */
    public long getCurrentBet() {
        return SlotConfig.bets[getCurrentItem()];
    }

    /**
     * Turns the wheel to the given bet. A bet not in SlotConfig.bets leaves the wheel as it is.
     */
    public void setBet(long bet) {
        for (int i = 0; i < SlotConfig.bets.length; i++) {
            if (SlotConfig.bets[i] == bet) {
                setCurrentItem(i);
                return;
            }
        }
    }
}
