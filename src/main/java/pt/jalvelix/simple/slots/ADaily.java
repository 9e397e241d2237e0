/*
 * Shows the daily reward screen, a row of five day boxes with the days reached so far highlighted,
 * and pays the current day's reward on collect before restarting the slot machine.
 * isRewardAvailable is the gate A checks on resume. The day index comes from the Store and is kept
 * while the last reward is at most 48 hours old; after that it resets to 0.
 */
package pt.jalvelix.simple.slots;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pt.jalvelix.simple.slots.storage.Store;

public class ADaily extends AppCompatActivity {

    /**
     * Index of today's reward, 0 for the first day; chosen in onCreate and paid in onCollectClick.
     */
    private long currentDay;

    private void setSoundIcon(View button, boolean isMuted) {
        int icon = isMuted ? R.drawable.ic_sound_off : R.drawable.ic_sound_on;
        ImageView imageView = (ImageView) button;
        Resources res = getResources();
        imageView.setImageDrawable(res.getDrawable(icon));
    }

    /**
     * True only once the current time is strictly past the last reward time plus 79,200,000 ms; a
     * reward collected at time T is due again after T + 79,200,000.
     */
    public static boolean isRewardAvailable(Context context) {

        Store store = Store.getInstance(context);
        long lastReward = store.getDailyTimestamp();

        long nextReward = 79200000L + lastReward; // 22 hours
        return System.currentTimeMillis() > nextReward;
    }

    /**
     * Labels cover indexes 0 to 4; any other index returns 0.
     */
    private int getRewardLabel(int dayOfBonus) {

        switch (dayOfBonus) {
            case 0:
                return R.string.daily_1;
            case 1:
                return R.string.daily_2;
            case 2:
                return R.string.daily_3;
            case 3:
                return R.string.daily_4;
            case 4:
                return R.string.daily_5;
        }
        return 0;
    }

    /**
     * Days 0 to 3 pay 200, 300, 400 and 500; day 4 and every later index pay 1000, so a streak
     * past the fifth day keeps paying 1000.
     */
    private long getRewardAmount(int dayOfBonus) {

        switch (dayOfBonus) {
            case 0:
                return 200;
            case 1:
                return 300;
            case 2:
                return 400;
            case 3:
                return 500;
        }
        return 1000;
    }

    /**
     * Pays the amount for currentDay, stores currentDay + 1 as the next bonus index, then restarts
     * the slot machine in a cleared task. For example, on day 2 it adds 400 and stores 3.
     */
    public void onCollectClick(View view) {

        SoundPlayer.getInstance(this).playClick();
        Store store = Store.getInstance(this);
        store.addCreditsAndBonus(getRewardAmount((int) this.currentDay), this.currentDay + 1);

        Intent intent = new Intent(this, A.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.daily);

        Store store = Store.getInstance(this);

        // Set credits
        TextView tv = findViewById(R.id.tv_credit);
        tv.setText(String.valueOf(store.getCredits()));
        setSoundIcon(findViewById(R.id.ic_mute), SoundPlayer.getInstance(this).isMuted());

        // Extract day; the streak resets after two days
        long lastReward = store.getDailyTimestamp();
        long gracePeriod = lastReward + 172800000L;
        // For example, with the last reward 30 hours ago the stored index is kept, while at 50
        // hours the streak starts over at 0.
        this.currentDay = (System.currentTimeMillis() <= gracePeriod ? store.getDailyBonus() : 0);

        LinearLayout layout = findViewById(R.id.daily_grid);

        Resources res = getResources();
        int fontSize = res.getDimensionPixelSize(R.dimen.status_text_size);

        // Init LayoutParams for each linear layout
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(10, 5, 10, 5);

        Drawable dimmedBackground = res.getDrawable(R.drawable.bg_box_disabled);
        Drawable creditBackground = res.getDrawable(R.drawable.bg_box_credit);
        Drawable background;

        for (int i = 0; i < 5; i++) {

            // Boxes up to and including currentDay get the credit background and later ones the
            // dimmed one; with currentDay 4 or more, all five are lit.
            boolean disabled = i > this.currentDay;
            background = (disabled ? dimmedBackground : creditBackground);

            LinearLayout linearLayout = new LinearLayout(this);// create the layout

            linearLayout.setLayoutParams(linearParams);// set the layoutParams on it

            linearLayout.setOrientation(LinearLayout.VERTICAL);

            linearLayout.setBackground(background);

            linearLayout.setPadding(40, 30, 40, 30);

            // The text
            TextView textView = new TextView(new ContextThemeWrapper(this, R.style.DailyText), null, 0);
            TextView rewardView = new TextView(new ContextThemeWrapper(this, R.style.DailyReward), null, 0);

            textView.setText(this.getRewardLabel(i));
            rewardView.setText(String.valueOf(this.getRewardAmount(i)));

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            rewardView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            textView.setGravity(Gravity.CENTER);
            rewardView.setGravity(Gravity.CENTER);

            linearLayout.addView(textView);
            linearLayout.addView(rewardView);

            layout.addView(linearLayout);
        }
    }

    public void onMute(View button) {
        boolean isMuted = SoundPlayer.getInstance(this).toggleMute(this);
        setSoundIcon(button, isMuted);
    }
}
