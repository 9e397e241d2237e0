/*
 * Single store for the whole process, over a private SharedPreferences file holding credits, free
 * spins, the mute flag, and the daily bonus amount and timestamp. getInstance must run once with a
 * Context before peekInstance is used, since peekInstance throws otherwise. Writers share one
 * editor field: each creates it if needed, commits synchronously, then clears it.
 */
package pt.jalvelix.simple.slots.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class Store {

    private static final String PREFS_NAME = "pt.jalvelix.simple.slots.store";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private CreditsListener listener;

    private static Store instance = null;

    private Store(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Store peekInstance() {
        if (instance == null)
            throw new IllegalArgumentException("Should use getInstance(Context) at least once before using this method.");

        return instance;
    }

    public static Store getInstance(Context context) {

        // Keeps the application context, so the store does not hold on to the calling activity.
        if (instance == null)
            instance = new Store(context.getApplicationContext());

        return instance;
    }

    @SuppressLint("CommitPrefEdits")
    private void beginEdit() {

        if (editor == null)
            editor = prefs.edit();
    }

    private void commitEdit() {

        if (editor != null) {
            // commit writes synchronously, and clearing the field makes the next write start a new
            // editor.
            editor.commit();
            editor = null;
        }
    }

    @SuppressLint("ApplySharedPref")
    private void putLong(String key, long value) {

        if (editor == null)
            editor = prefs.edit();

        editor.putLong(key, value);
        editor.commit();
        editor = null;
    }

    public void setCreditsListener(CreditsListener listener) {
        this.listener = listener;
    }

    public void setCredits(long credits) {
        putLong("credits", credits);

        // The listener is told only after the new value has been committed.
        if (listener != null)
            listener.onCreditsChanged(credits);
    }

    public void setFreeSpins(long spins) {
        putLong("fs", spins);
    }

    public void setMuted(boolean muted) {
        beginEdit();
        editor.putBoolean("muted", muted);
        commitEdit();
    }

    public long getCredits() {
        // A new install starts with 500 credits.
        return prefs.getLong("credits", 500L);
    }

    public long getFreeSpins() {
        return prefs.getLong("fs", 0L);
    }

    public boolean isMuted() {
        // Sound starts muted until setMuted(false) is stored.
        return prefs.getBoolean("muted", true);
    }

    public long getDailyBonus() {

        return prefs.getLong("dbonus", 0);
    }

    public long getDailyTimestamp() {

        return prefs.getLong("dts", 0);
    }

    @SuppressLint("ApplySharedPref")
    public void addCreditsAndBonus(long credits, long bonus) {
        if (editor == null)
            editor = prefs.edit();

        // Adds to the stored total instead of replacing it, so 500 stored plus 100 gives 600; the
        // timestamp is set to now and the bonus replaces the previous one.
        editor.putLong("credits", credits + getCredits());
        editor.putLong("dts", System.currentTimeMillis());
        editor.putLong("dbonus", bonus);

        editor.commit();
        editor = null;
    }
}
