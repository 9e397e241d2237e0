/*
 * Runs the slot machine screen. A spin press goes through onActionClick and startSpin, which pays
 * for the spin from credits or from a stored free spin and starts the reels; playSpin then stops
 * them, scores line wins and free spins, pays out, and either queues the next auto spin or
 * re-enables the buttons. Credits live in the Store and reach this class only through
 * onCreditsChanged, registered as the Store's listener in onCreate. The spinLocked, autoSpin and
 * spinStartTime fields coordinate button presses with delayed callbacks on the shared handler. A
 * second panel holds a paged info view, which also hosts the more credits page.
 */
package pt.jalvelix.simple.slots;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import pt.jalvelix.simple.slots.config.Analytics;
import pt.jalvelix.simple.slots.config.SlotConfig;
import pt.jalvelix.simple.slots.listeners.AdTracker;
import pt.jalvelix.simple.slots.listeners.ButtonClickListener;
import pt.jalvelix.simple.slots.paytable.PayTablePagerAdapter;
import pt.jalvelix.simple.slots.results.CreditResult;
import pt.jalvelix.simple.slots.results.FreeSpinResult;
import pt.jalvelix.simple.slots.results.SpinResult;
import pt.jalvelix.simple.slots.storage.CreditsListener;
import pt.jalvelix.simple.slots.storage.Store;
import pt.jalvelix.simple.slots.wheels.BetWheel;

public class A extends AppCompatActivity implements ViewPager.OnPageChangeListener, CreditsListener {

    /**
     * Shared handler for every delayed step: win line replays, auto spin rescheduling and deferred
     * startup work.
     */
    private final Handler handler = new Handler();
    private BetWheel betWheel;
    /**
     * Set from outside through setSpinLocked. While true, startSpin, playSpin, showCreditsPage and
     * onInfoClick refuse to act, and onActionClick switches auto spin on instead of spinning.
     */
    private boolean spinLocked = false;
    /**
     * Read again when a scheduled auto spin fires, so pressing stop during the delay prevents that
     * spin.
     */
    private boolean autoSpin = false;
    /**
     * Created in the runnable posted in onCreate, so it is null until that runs.
     */
    private ReelsController reels;

    // Cached views
    private View creditBox;
    private View reelsPanel;
    private AdView adView;
    private ViewPager infoPager;
    private TextView titleView;
    private Button infoButton;
    private Button spinButton;
    private TextView statusView;
    private TextView creditView;
    // State
    private long currentBet;
    /**
     * Mirror of the stored credits; onCreditsChanged is the only method that assigns it.
     */
    private long credits;
    private SpinState freeSpins;
    private SoundPlayer soundManager;
    private AdTracker adTracker = new AdTracker();

    /**
     * Only sets the flag and relabels the button; the spin itself comes from afterSpin once
     * playSpin has settled the current spin.
     */
    private void startAutoSpin() {

        soundManager.playClick();
        Analytics.markAutoSpinOnce(this);
        autoSpin = true;

        getSpinButton().setText(R.string.action_auto_spin_stop);
    }

    /**
     * Clears the flag; a spin already queued by scheduleAutoSpin then finds it false and only
     * re-enables the info button.
     */
    private void stopAutoSpin() {

        soundManager.playClick();
        Analytics.markAutoSpinStopOnce(this);
        autoSpin = false;

        getSpinButton().setText(R.string.action_spin);
    }

    /**
     * Marks the rows of every winning line, sums their multipliers and shows the payout, returning
     * it in credits. The sum is scaled by the bet and divided by 10 with integer division: bet 20
     * with lines of multiplier 5 and 15 gives 20 * 20 / 10 = 40, while bet 5 with multiplier 3
     * gives 15 / 10 = 1.
     */
    private long showWins(ArrayList<SpinResult> wins) {
        int multiplier = 0;
        for (SpinResult result : wins) {
            multiplier += result.getMultiplier();

            int[] results = result.getReelResults();
            for (int i = 0; i < results.length; i++) {
                this.reels.markWinningRow(i, results[i]);
            }
        }
        this.reels.redraw();

        long amount = (currentBet * multiplier) / 10;
        String message = getString(R.string.status_panel_congratulations);
        getStatusView().setText(String.format(message, amount));

        return amount;
    }

    /**
     * The button view must be an ImageView, or the cast throws.
     */
    private void setSoundIcon(View button, boolean isMuted) {

        int icon = isMuted ? R.drawable.ic_sound_off : R.drawable.ic_sound_on;
        ImageView imageView = (ImageView) button;
        Resources res = getResources();
        imageView.setImageDrawable(res.getDrawable(icon));
    }

    /**
     * Displays a single line during playSpin's timed replay: stopAll runs first, then this line's
     * rows are marked and redrawn, and the line's own message, built with currentBet, replaces the
     * status text.
     */
    private void showWinLine(SpinResult winLine) {

        this.reels.stopAll();

        int[] results = winLine.getReelResults();
        for (int i = 0; i < results.length; i++) {
            int value = results[i];
            // A value of -1 marks a reel that is not part of this line, so that reel gets no mark.
            if (value > -1) {
                this.reels.markWinningRow(i, value);
            }
        }
        this.reels.redraw();

        TextView tv = getStatusView();
        String message = winLine.getMessage(this, currentBet);
        tv.setText(message);
    }

    /**
     * Writes the new total to the Store only; this.credits is left as it is here.
     */
    private void saveCredits(long credits) {
        Store store = Store.peekInstance();
        store.setCredits(credits);
    }

    /**
     * Ends a spin. With auto spin on, the next spin is queued after wait milliseconds; otherwise
     * the spin button gets its plain label back and the info button, disabled in startSpin, is
     * enabled again.
     */
    private void afterSpin(int wait) {

        if (autoSpin) {
            scheduleAutoSpin(wait);
        } else {
            getSpinButton().setText(R.string.action_spin);
            getInfoButton().setEnabled(true);
        }
    }

    /**
     * The flag is read when the delay expires, not when the spin is queued, so a stop pressed
     * meanwhile cancels the spin. stopAutoSpin has already restored the label, so only the info
     * button is left to re-enable.
     */
    private void scheduleAutoSpin(int wait) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (autoSpin) {
                    startSpin();
                } else {
                    getInfoButton().setEnabled(true);
                }
            }
        }, wait);
    }

    /**
     * Used at startup and after a spin with no wins: shows the free spins title while free spins
     * remain, and the no wins text otherwise.
     */
    private void showFreeSpinsStatus() {
        int resourceId = this.freeSpins.hasFreeSpins() ?
                R.string.info_free_spins_title :
                R.string.status_panel_no_wins;

        TextView tv = getStatusView();
        tv.setText(resourceId);
    }

    /**
     * Finds the banner and requests an ad only on the first call; later calls return the cached
     * view without a new request.
     */
    private AdView loadAdView() {
        if (this.adView != null) {
            return this.adView;
        }

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        this.adView = adView;

        return adView;
    }

    /**
     * Each view getter finds its view on first use and caches it in the matching field.
     */
    private View getCreditBox() {
        if (this.creditBox == null) {
            this.creditBox = this.findViewById(R.id.credit_box);
        }

        return this.creditBox;
    }

    private View getReelsPanel() {
        if (this.reelsPanel == null) {
            this.reelsPanel = this.findViewById(R.id.reels_panel);
        }

        return this.reelsPanel;
    }

    /**
     * On first use it also attaches the pay table adapter and registers this activity for page
     * events, so onPageSelected keeps the title in step with the page.
     */
    private ViewPager getInfoPager() {
        if (this.infoPager == null) {
            this.infoPager = this.findViewById(R.id.info_container);

            PayTablePagerAdapter adapter = new PayTablePagerAdapter(getSupportFragmentManager());
            this.infoPager.setAdapter(adapter);
            this.infoPager.addOnPageChangeListener(this);
        }

        return this.infoPager;
    }

    private TextView getTitleView() {
        if (this.titleView == null) {
            this.titleView = findViewById(R.id.title);
        }

        return this.titleView;
    }

    private Button getInfoButton() {
        if (this.infoButton == null) {
            this.infoButton = findViewById(R.id.btn_info);
        }

        return this.infoButton;
    }

    private Button getSpinButton() {
        if (this.spinButton == null) {
            this.spinButton = findViewById(R.id.btn_spin);
        }
        return this.spinButton;
    }

    private TextView getStatusView() {
        if (this.statusView == null) {
            this.statusView = findViewById(R.id.tv_status);
        }
        return this.statusView;
    }

    private TextView getCreditView() {
        if (this.creditView == null) {
            this.creditView = findViewById(R.id.tv_credit);
        }
        return this.creditView;
    }

    /**
     * Scores the stopped reels, then shows and pays the wins and plays the win sound. An empty
     * list means no line won and nothing was paid. The returned list is the same one playSpin
     * appends the free spin result to.
     */
    private ArrayList<SpinResult> collectWins() {
        ArrayList<SpinResult> lines = CreditResult.findWinningLines(reels);
        if (lines.isEmpty()) {
            return lines;
        }

        long creditsWon = showWins(lines);
        saveCredits(credits + creditsWon);
        soundManager.playWin();
        return lines;
    }

    /**
     * Returns null when the reels award no free spins. Otherwise it marks the triggering rows,
     * shows the award message, records currentBet as the free spin bet and adds the award to the
     * remaining count, so the later free spins replay at this bet.
     */
    private SpinResult collectFreeSpins() {
        FreeSpinResult freeSpin = FreeSpinResult.fromWheels(reels);

        if (freeSpin.getFreeSpinCount() == 0) {
            return null;
        }

        int[] results = freeSpin.getReelResults();
        // Reads exactly five reel results, so the free spin result must carry at least five
        // entries.
        for (int i = 0; i < 5; i++) {
            int value = results[i];
            if (value > -1) {
                this.reels.markWinningRow(i, value);
            }
        }

        TextView tv = getStatusView();
        String message = freeSpin.getMessage(this, 0);
        tv.setText(message);

        freeSpins.setBet(currentBet);
        freeSpins.addFreeSpins(freeSpin.getFreeSpinCount());
        soundManager.playWinLong();

        return freeSpin;
    }

    /**
     * Pays for and starts a spin, returning whether the reels started. A pending free spin is
     * consumed first and forces both the bet wheel and currentBet to the free spin bet, with no
     * credits taken. Otherwise the wheel's bet is charged; a bet above the credits refuses the
     * spin, for example bet 50 with 30 credits.
     */
    private boolean startSpin() {
        if (spinLocked) {
            soundManager.playError();
            return false;
        }

        boolean canSpin = true;
        // Called before the credit check, so it also runs for a refused spin.
        Analytics.markClickedOnce(this);

        if (freeSpins.hasFreeSpins()) {
            freeSpins.consumeFreeSpin();

            if (freeSpins.getBet() != betWheel.getCurrentBet()) {
                betWheel.setBet(freeSpins.getBet());
            }
            currentBet = freeSpins.getBet();
        } else {
            currentBet = betWheel.getCurrentBet();
            if (credits < currentBet) {
                canSpin = false;
            } else {
                saveCredits(credits - currentBet);
            }
        }

        if (canSpin) {
            // A new start time makes every pending win line callback from the previous spin return
            // early, since each compares this field with the value it captured.
            spinStartTime = System.currentTimeMillis();

            if (!autoSpin) {
                soundManager.playClick();
            }
            // The info button stays disabled until afterSpin or a cancelled auto spin enables it.
            getInfoButton().setEnabled(false);
            getStatusView().setText(R.string.status_panel_good_luck);
            reels.startAll();
        } else {
            // A refused spin ends auto spin; a refused manual press opens the credits page
            // instead.
            if (autoSpin) {
                autoSpin = false;
                getSpinButton().setText(R.string.action_spin);
                getInfoButton().setEnabled(true);
            } else {
                showCreditsPage();
            }
            soundManager.playError();
        }

        return canSpin;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing here
    }

    @Override
    public void onCreditsChanged(long credits) {

        TextView tv = this.getCreditView();
        tv.setText(String.valueOf(credits));

        this.credits = credits;
    }

    private View.OnClickListener moreCreditsListener;

    /**
     * Additional listener run when the more credits page is shown.
     *
     * @param listener the listener to run, or null for none
     */

    public void setMoreCreditsListener(View.OnClickListener listener) {
        this.moreCreditsListener = listener;
    }

    @Override
    public void onPageSelected(int position) {

        int titleId = R.string.app_name;
        switch (position) {
            case 1:
                titleId = R.string.info_free_spins_title;
                break;
            case 2:
                titleId = R.string.info_win_lines_title;
                break;
        }

        setTitle(titleId);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setSpinLocked(boolean spinLocked) {
        this.spinLocked = spinLocked;
    }

    /**
     * Start time of the latest spin, set in startSpin and again in playSpin. Delayed callbacks
     * capture it and do nothing once it has changed.
     */
    private long spinStartTime;

    /**
     * Stops the reels and settles the spin; does nothing while spinLocked. Line wins are collected
     * before free spins, so when both occur the free spin message replaces the payout message.
     * With no wins the next step comes after 450 ms, and with exactly one win after 2000 ms, its
     * message already on screen.
     */
    public void playSpin() {

        if (spinLocked) {
            return;
        }

        this.reels.stopAll();

        final ArrayList<SpinResult> wins = collectWins();
        final SpinResult spin = collectFreeSpins();

        this.reels.redraw();

        if (spin != null) {
            wins.add(spin);
        }

        if (wins.isEmpty()) {
            showFreeSpinsStatus();
            afterSpin(450);

            this.reels.halt();
            return;
        }

        if (wins.size() == 1) {
            afterSpin(2000);
            return;
        }

        // Several wins are replayed one by one: the status is cleared 100 ms before win i appears
        // at (i + 1) * 1000 ms. With three wins, the wins show at 1000, 2000 and 3000 ms, the
        // combined total returns at 4000 ms when auto spin is off, and wait ends at 3, so
        // afterSpin queues the next auto spin at 3000 ms.
        spinStartTime = System.currentTimeMillis();
        final long startTime = spinStartTime;

        int wait = 0;
        for (int i = 0; i < wins.size(); i++) {
            wait = i + 1;
            final int index = i;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (spinStartTime != startTime) {
                        return;
                    }
                    getStatusView().setText("");

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (spinStartTime != startTime) {
                                return;
                            }
                            showWinLine(wins.get(index));
                        }
                    }, 100);
                }
            }, (wait * 1000) - 100);
        }

        if (!autoSpin) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (spinStartTime != startTime) {
                        return;
                    }
                    // The returned amount is ignored here, so nothing is paid a second time;
                    // collectWins already made the payout. Marking all rows again restores the
                    // combined view after the single lines.
                    showWins(wins);
                }
            }, (wins.size() + 1) * 1000);
        }

        afterSpin(wait * 1000);
    }

    /**
     * Opens the more credits page, page 3 of the info pager; refused while spins are locked or
     * auto spin runs. Stored credits below the first entry of SlotConfig.bets are set to 500
     * first. The optional listener is called with a null view.
     */
    public void showCreditsPage() {

        if (spinLocked || autoSpin) {
            soundManager.playError();
            return;
        }

        Store store = Store.peekInstance();

        long betCost = SlotConfig.bets[0];
        if (store.getCredits() < betCost) {
            store.setCredits(500);
        }

        if (this.moreCreditsListener != null) {
            this.moreCreditsListener.onClick(null);
        }

        soundManager.playClick();
        adTracker.setAdType("ad_more_credits_clicked");

        View display = this.findViewById(R.id.slot_machine_display);
        display.setVisibility(View.GONE);

        display = this.findViewById(R.id.info_display);
        display.setVisibility(View.VISIBLE);

        ViewPager pager = getInfoPager();
        pager.setCurrentItem(3);
    }

    public SoundPlayer getSoundManager() {
        return this.soundManager;
    }

    /**
     * The spin button has three roles. A press during auto spin stops it, a press while spins are
     * locked turns auto spin on, and otherwise a spin starts and, if the reels started, the button
     * is relabelled to offer auto spin.
     */
    public void onActionClick(View ignore) {
        if (autoSpin) {
            this.stopAutoSpin();
            return;
        }

        if (spinLocked) {
            startAutoSpin();
            return;
        }

        if (startSpin()) {
            getSpinButton().setText(R.string.action_auto_spin);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, so both window calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.a);

        // Initialize the instance for fast access
        Store store = Store.getInstance(this);
        // Store.getInstance runs before any Store.peekInstance call in this class, including the
        // one in the SpinState constructor below, and it seeds the credit display and field.
        this.onCreditsChanged(store.getCredits());
        Store.peekInstance().setCreditsListener(this);

        // Initialize the current bet
        this.betWheel = this.findViewById(R.id.bet);
        this.betWheel.setCurrentItem(0);

        // SpinState looks up its views in its constructor, so it has to be created after
        // setContentView.
        this.freeSpins = new SpinState(this);
        this.soundManager = SoundPlayer.getInstance(this);

        if (this.soundManager.isMuted()) {
            setSoundIcon(findViewById(R.id.ic_mute), true);
        }

        this.getCreditBox().setOnClickListener(new ButtonClickListener(this));

        // Create all the wheels
        final View reelsPanelView = this.getReelsPanel();
        final A activity = this;

        // The reels are built in a runnable posted to the panel, so reels stays null until it
        // runs. Analytics, ads and the info pager follow 25 ms after that.
        reelsPanelView.post(new Runnable() {

            @Override
            public void run() {

                A.this.reels = new ReelsController(activity,
                        (LinearLayout) reelsPanelView);
                A.this.showFreeSpinsStatus();

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        Analytics.initialize(activity);
                        MobileAds.initialize(activity,
                                getString(R.string.ad_mob_app_id));

                        AdView adView = loadAdView();
                        adView.setAdListener(A.this.adTracker);
                        getInfoPager();
                    }
                }, 25);
            }
        });
    }

    @Override
    public void setTitle(int titleId) {
        // Writes into the layout's own title view, since the window title bar is removed in
        // onCreate.
        TextView title = getTitleView();
        title.setText(titleId);
    }

    /**
     * Opens the info panel on page 0; refused while spins are locked. The ad tracker is tagged
     * with this entry point, as showCreditsPage does with its own tag.
     */
    public void onInfoClick(View ignore) {

        if (spinLocked) {
            soundManager.playError();
            return;
        }

        soundManager.playClick();

        ViewPager pager = getInfoPager();
        pager.setCurrentItem(0);

        adTracker.setAdType("ad_info_clicked");
        Analytics.markSawInfoOnce(this);

        View display = this.findViewById(R.id.slot_machine_display);
        display.setVisibility(View.GONE);

        display = this.findViewById(R.id.info_display);
        display.setVisibility(View.VISIBLE);
    }

    /**
     * Returns from the info panel to the machine. A null view, as passed from onInfoOnMoreClick,
     * skips the click sound.
     */
    public void onInfoOnInfoClick(View view) {

        if (view != null) {
            soundManager.playClick();
        }

        View display = this.findViewById(R.id.slot_machine_display);
        display.setVisibility(View.VISIBLE);

        display = this.findViewById(R.id.info_display);
        display.setVisibility(View.GONE);

        setTitle(R.string.app_name);
    }

    /**
     * Cycles the info pages 0, 1, 2 and back to 0. On the credits page 3 it returns to the machine
     * instead, and any other index is set again unchanged.
     */
    public void onInfoOnMoreClick(View ignore) {
        soundManager.playClick();

        ViewPager pager = getInfoPager();
        int page = pager.getCurrentItem();

        switch (page) {
            case 0:
                page = 1;
                break;
            case 1:
                page = 2;
                break;
            case 2:
                page = 0;
                break;
            case 3:
                onInfoOnInfoClick(null);
                return;
        }

        pager.setCurrentItem(page);
    }

    public void onMute(View button) {
        // toggleMute returns the new state, which picks the icon.
        boolean isMuted = soundManager.toggleMute(this);
        setSoundIcon(button, isMuted);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // While a daily reward is due, every resume replaces this screen with the daily reward
        // screen; the flags clear the task, so this activity does not remain behind it.
        if (ADaily.isRewardAvailable(this)) {
            Intent intent = new Intent(this, ADaily.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
