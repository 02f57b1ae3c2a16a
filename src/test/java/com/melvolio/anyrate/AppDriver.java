/*
 * Base class for the Robolectric tests. start builds and resumes MainActivity, and can mark help
 * as seen first; it keeps the activity and its controller in fields that every other helper reads.
 * Work is posted to a paused main looper, so each action helper idles it afterwards. waitFor
 * alternates idling with short real sleeps so that results posted from other threads can land. The
 * view helpers look up ids in the current activity, so after recreate they see the new instance.
 */
package com.melvolio.anyrate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melvolio.anyrate.activity.MainActivity;
import com.melvolio.anyrate.db.AppDatabase;
import com.melvolio.anyrate.db.model.OptionalRate;
import com.melvolio.anyrate.storage.PreferenceStore;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the app as a phone would and drives it for the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    /** Launches MainActivity; a later start (help seen) opens the rates screen. */
    protected MainActivity start(boolean helpSeen) {
        if (helpSeen) {
            // This is written before the activity is built, so the activity reads the flag while
            // starting. A false argument leaves whatever earlier starts stored.
            prefs().putValue("key_is_show_use_skill", "true");
        }
        // setup() takes the activity through create, start and resume. The controller is kept so
        // that recreate can reuse it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Recreates the activity as the system does after a configuration change. */
    protected void recreate() {
        // The controller hands back a new MainActivity, so the field is replaced and views from
        // the old one must not be kept.
        activity = controller.recreate().get();
        idle();
    }

    protected void back() {
        // Calls onKeyDown directly instead of dispatching through the window, so only the
        // activity's own back handling runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    protected PreferenceStore prefs() {
        return new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    protected void idle() {
        // Runs only the tasks already due. Delayed ones wait for idleFor, which also moves the
        // looper clock forward.
        shadowOf(getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 15 s of wall clock. The 20 ms sleeps give background threads real time,
        // which idling alone does not.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the first refresh to end and its head to close. */
    protected void ready() throws Exception {
        waitFor(() -> text(R.id.tv_refresh_state).equals("刷新成功"));
        // Advances one second so that delayed work after the refresh, such as closing the head,
        // has run.
        idleFor(1000);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T shown() {
        // Unchecked cast: a caller expecting the wrong fragment type gets a ClassCastException
        // where it assigns the result.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected List<OptionalRate> saved() {
        return AppDatabase.getInstance().getOptionalRateDao().queryAll();
    }

    /** Sends one touch event at (x, y), in the view's own coordinates. */
    protected void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and meta state is 0, so each call starts a fresh
        // gesture timeline.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        // The event is returned to the pool only after dispatch, because the view reads it during
        // the call.
        event.recycle();
    }
}
