/*
 * Builds the symbol payout page at run time. It inflates frag_s and then fills
 * info_display_symbols with one horizontal row for each reel set in SlotConfig.reelSets. Each row
 * has one cell per symbol group, showing the group's images beside a table of multipliers and
 * payouts taken from the group's first symbol. Image sizes come from the root's measured height.
 * The build is posted to run after layout because that height is not known yet in onCreateView.
 */
package pt.jalvelix.simple.slots.paytable;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import pt.jalvelix.simple.slots.R;
import pt.jalvelix.simple.slots.config.SlotConfig;
import pt.jalvelix.simple.slots.config.model.Symbol;

public class PayTableInfoFragment extends Fragment {

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.frag_s, container, false);

        // sizes depend on the measured height, so build the table after layout
        root.post(new Runnable() {
            @Override
            public void run() {

                // Zero height with weight 1 splits the container's height equally among the
                // reel-set rows, since the container's weight sum equals their count.
                final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
                // Zero width with weight 1 shares a row's width equally among its cells; each
                // row's weight sum is set to its number of symbol groups.
                final LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                final TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each image is a square a quarter of the root's height, so a root 800 px tall
                // gives 200 px images.
                final int symbolSize = root.getHeight() / 4;
                final LinearLayout.LayoutParams symbolParams = new LinearLayout.LayoutParams(symbolSize, symbolSize);

                // The same params object is reused for every cell, so this margin applies to all
                // of them.
                cellParams.setMargins(6, 6, 6, 6);

                LinearLayout display = root.findViewById(R.id.info_display_symbols);

                display.setWeightSum(SlotConfig.reelSets.length);

                Resources r = getResources();
                // getDimensionPixelSize already returns pixels, so the text views below set the
                // size in COMPLEX_UNIT_PX so it is not scaled again.
                final float textSize = r.getDimensionPixelSize(R.dimen.button_text_size);
                final int goldColor = r.getColor(R.color.gold);
                final int redColor = r.getColor(R.color.red);
                int[] payout;
                Drawable redBackground, blackBackground;
                ImageView imageView;
                TableLayout scores;
                LinearLayout reelContainer, symbolContainer;
                TableRow row;
                TextView textView;
                int factor;
                // This single drawable is set as the background of every reel-set row.
                redBackground = r.getDrawable(R.color.red);

                for (Symbol[][] currentReelSet : SlotConfig.reelSets) {

                    reelContainer = new LinearLayout(getContext());
                    reelContainer.setLayoutParams(rowParams);
                    reelContainer.setOrientation(LinearLayout.HORIZONTAL);
                    reelContainer.setGravity(Gravity.CENTER);
                    reelContainer.setWeightSum(currentReelSet.length);
                    reelContainer.setBackground(redBackground);

                    display.addView(reelContainer);

                    for (Symbol[] symbolGroup : currentReelSet) {

                        symbolContainer = new LinearLayout(getContext());
                        symbolContainer.setLayoutParams(cellParams);
                        symbolContainer.setOrientation(LinearLayout.HORIZONTAL);
                        symbolContainer.setGravity(Gravity.CENTER);
                        symbolContainer.setPadding(8, 0, 8, 0);

                        reelContainer.addView(symbolContainer);


                        for (Symbol symbol : symbolGroup) {

                            imageView = new ImageView(getContext());
                            imageView.setLayoutParams(symbolParams);
                            imageView.setFitsSystemWindows(true);
                            imageView.setImageDrawable(r.getDrawable(symbol.getResId()));
                            symbolContainer.addView(imageView);
                        }

                        // Only the first symbol's payouts are shown for the whole group, so every
                        // symbol group must hold at least one symbol.
                        payout = symbolGroup[0].getPayouts();

                        // Labels count down from x5 while payouts are read from the last index, so
                        // three payouts give rows x5, x4 and x3 beside payout[2], payout[1] and
                        // payout[0].
                        factor = 5;

                        scores = new TableLayout(getContext());
                        scores.setLayoutParams(tableParams);

                        // Walking backwards puts the highest-count payout in the top row.
                        for (int i = payout.length - 1; i >= 0; --i) {
                            row = new TableRow(getContext());
                            row.setLayoutParams(tableRowParams);

                            textView = new TextView(getContext());
                            textView.setLayoutParams(tableRowParams);
                            textView.setText("    x" + (factor--));
                            textView.setTextColor(goldColor);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            row.addView(textView);

                            textView = new TextView(getContext());
                            textView.setLayoutParams(tableRowParams);
                            textView.setText("   " + payout[i]);
                            textView.setTextColor(redColor);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            row.addView(textView);

                            scores.addView(row);
                        }

                        symbolContainer.addView(scores);

                        // Unlike the shared red background, a black drawable is fetched again for
                        // each cell.
                        blackBackground = r.getDrawable(R.color.black);
                        symbolContainer.setBackground(blackBackground);
                    }
                }
            }
        });

        return root;
    }
}
