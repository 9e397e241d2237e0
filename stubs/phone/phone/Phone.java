// Stand-in for a phone: runs the game's launcher activity under Robolectric and plays it from
// commands read on standard input, one a line. Not part of the game.
package phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user of a 640x360 dp landscape phone would, but under Robolectric's paused
 * main looper. Each command read from standard input runs, and then follow() lets one 17 ms frame
 * pass, draws the window into a bitmap and switches to any activity the app started. Time moves
 * only when step() idles the looper, so nothing runs between commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    private static final Duration FRAME = Duration.ofMillis(17);

    private ActivityController<? extends Activity> controller;
    private Bitmap screen;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The host's part: the media player stand-in gives every sound a short duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Frames are drawn as the clock goes on, so animations take their real time.
        ShadowChoreographer.setPaused(true);
        launch();
        System.out.println("started " + activity().getLocalClassName());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (!words[0].isEmpty()) {
                answer(words);
                follow();
            }
        }
        controller.pause().stop().destroy();
    }

    private Activity activity() {
        return controller.get();
    }

    private void launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(intent);
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        follow();
    }

    /** Lets a frame pass and follows each activity that the app starts, closing the one it replaces. */
    private void follow() {
        step(FRAME);
        // Only the next started activity is taken each frame, and the old one is destroyed, where
        // a phone would keep it stopped on its back stack.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            controller.pause().stop().destroy();
            start(next);
            System.out.println("now " + activity().getLocalClassName());
        }
    }

    private void answer(String[] words) throws Exception {
        switch (words[0] + "/" + words.length) {
            case "tap/2":
            case "tap/3": {
                View view = find(words[1], words.length == 3 ? Integer.parseInt(words[2]) : 0);
                if (view != null) {
                    drag(view, 0);
                    System.out.println("tapped " + words[1]);
                }
                break;
            }
            case "swipe/3": {
                View view = find(words[1], 0);
                if (view != null) {
                    drag(view, Integer.parseInt(words[2]));
                    System.out.println("swiped " + words[1]);
                }
                break;
            }
            case "wait/2":
                // A frame at a time: one long idle would let animations lag behind the clock.
                for (long left = Long.parseLong(words[1]); left > 0; left -= FRAME.toMillis()) {
                    // A wait of 40 idles 17 ms, 17 ms and then the last 6 ms, drawing after each.
                    step(FRAME.toMillis() < left ? FRAME : Duration.ofMillis(left));
                }
                System.out.println("waited " + words[1]);
                break;
            case "show/1":
                show(activity().getWindow().getDecorView());
                break;
            case "shot/2":
                shot(words[1]);
                System.out.println("wrote " + words[1]);
                break;
            case "restart/1":
                controller.pause().stop().destroy();
                launch();
                System.out.println("restarted " + activity().getLocalClassName());
                break;
            default:
                System.out.println("unknown command: " + String.join(" ", words)
                        + " (tap ID [N], swipe ID DY, wait MS, show, shot FILE, restart)");
        }
    }

    /** The shown view with that id name, the Nth of several; null, and a line saying so, if none. */
    private View find(String name, int index) {
        int id = activity().getResources().getIdentifier(name, "id", activity().getPackageName());
        List<View> found = new ArrayList<>();
        collect(activity().getWindow().getDecorView(), id, found);
        if (id == 0 || index >= found.size()) {
            System.out.println("no shown view with id " + name + (index > 0 ? " " + index : ""));
            return null;
        }
        return found.get(index);
    }

    private void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /** A finger put on the view's centre, moved down by dy pixels in steps, and lifted. */
    private void drag(View view, int dy) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        // Unlike a real finger, the down event, the ten moves and the up event all carry this same
        // uptime, since the fake clock does not move between them.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10 && dy != 0; step++) {
            touch(down, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f);
        }
        touch(down, MotionEvent.ACTION_UP, x, y + dy);
    }

    private void touch(long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // The event goes straight to the activity's dispatch, not through the window's input
        // queue.
        activity().dispatchTouchEvent(event);
        event.recycle();
    }

    private void show(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String name = view.getId() == View.NO_ID ? "-"
                    : view.getResources().getResourceEntryName(view.getId());
            System.out.println(name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                show(group.getChildAt(i));
            }
        }
    }

    /** Runs the app for that long and then draws the window, as a phone draws each frame. */
    private void step(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        draw();
    }

    /** Draws the window into the one reused bitmap and returns it. */
    private Bitmap draw() {
        View root = activity().getWindow().getDecorView();
        if (screen == null || screen.getWidth() != root.getWidth() || screen.getHeight() != root.getHeight()) {
            screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        screen.eraseColor(0);
        root.draw(new Canvas(screen));
        return screen;
    }

    private void shot(String file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            draw().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
