/*
 * Holds one MediaPlayer per game sound and plays one at a time, stopping whatever is playing
 * before the next starts. The mute flag is read from Store when the single instance is created.
 * toggleMute writes it back, loading the players on unmute and releasing them on mute. While muted
 * no players are loaded, and every play call returns at once.
 */
package pt.jalvelix.simple.slots;

import android.content.Context;
import android.media.MediaPlayer;

import pt.jalvelix.simple.slots.storage.Store;

/**
 * Singleton class to control all sound
 */

public class SoundPlayer {


    private static SoundPlayer instance;
    private MediaPlayer errorSound;

    public static SoundPlayer getInstance(Context ctx) {

        if (instance == null) {
            // The application context is kept, so the shared instance holds no activity.
            instance = new SoundPlayer(ctx.getApplicationContext());
        }
        return instance;
    }

    private MediaPlayer clickSound;
    private MediaPlayer winLongSound;
    private MediaPlayer winSound;

    private MediaPlayer current;
    private boolean muted;

    private SoundPlayer(Context ctx) {
        muted = Store.getInstance(ctx).isMuted();

        if (!muted) {
            loadSounds(ctx);
        }
    }

    private void playSound(MediaPlayer soundPlayer) {
        // This early return also keeps current, which is null after releaseSounds, from being
        // touched while muted.
        if (muted) return;

        // If playing something already, reset
        if (current.isPlaying()) {
            // Pause and rewind, rather than stop, so the same player can be started again from the
            // beginning.
            current.pause();
            current.seekTo(0);
        }
        current = soundPlayer;
        current.start();
    }

    private void loadSounds(Context ctx) {
        errorSound = MediaPlayer.create(ctx, R.raw.error);
        clickSound = MediaPlayer.create(ctx, R.raw.click);
        winLongSound = MediaPlayer.create(ctx, R.raw.win_long);
        winSound = MediaPlayer.create(ctx, R.raw.win);

        // current must not be null while unmuted, so playSound can query it without a check.
        current = errorSound;
    }

    private void releaseSounds() {
        if (clickSound != null) clickSound.release();
        if (errorSound != null) errorSound.release();
        if (winLongSound != null) winLongSound.release();
        if (winSound != null) winSound.release();

        current = null;
    }

    public boolean isMuted() {
        return muted;
    }

    public void playError() {
        playSound(errorSound);
    }

    public boolean toggleMute(Context ctx) {
        if (muted) {
            muted = false;
            loadSounds(ctx);
        } else {
            muted = true;
            releaseSounds();
        }
        // The new state is stored, so the next SoundPlayer created reads the same mute setting.
        Store.getInstance(ctx).setMuted(muted);
        return muted;
    }

    public void playClick() {
        playSound(clickSound);
    }

    public void playWinLong() {
        playSound(winLongSound);
    }

    public void playWin() {
        playSound(winSound);
    }
}
