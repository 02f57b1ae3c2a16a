/*
 * Main screen that loads the layout, records the screen size, shows the first fragment and starts
 * crash reporting, with usage analytics tied to onResume and onPause. Three seconds after each
 * creation it runs a per-day launch counter, kept in PreferenceStore, that can ask for a store
 * rating. The back key adds a press-twice-to-exit window when one back-stack entry remains, and a
 * Timer clears that window again.
 */
package com.melvolio.anyrate.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.melvolio.anyrate.R;
import com.melvolio.anyrate.storage.PreferenceStore;
import com.melvolio.anyrate.storage.SelectionHolder;
import com.melvolio.anyrate.custom.dialog.AlertDialog;
import com.melvolio.anyrate.fragment.HelpFragment;
import com.melvolio.anyrate.fragment.TopFragment;
import com.melvolio.anyrate.utils.AppUtils;
import com.melvolio.anyrate.utils.DateUtils;
import com.melvolio.anyrate.utils.ToastUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    private Timer exitTimer;
    /**
     * Volatile because the Timer thread clears it while the UI thread reads it in handleExit.
     */
    private volatile boolean exitPending;
    private PreferenceStore prefs;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        prefs = new PreferenceStore(this);
        // The pixel size is handed over before initFirstPage creates any fragment.
        SelectionHolder.setScreenSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        initFirstPage();
        initBugly();

        // Scheduled on the activity's handler so that onDestroy can drop it if the activity ends
        // within the three seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCommentTips();
            }
        }, 3000);
    }

    private void initBugly() {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data or the lookup fails, the exception lands in the
            // catch below and startup goes on without crash reporting.
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");

            BuglyStrategy strategy = new BuglyStrategy();
            strategy.setAppChannel(channel);
            strategy.setAppVersion("11.0.1");
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFirstPage() {
        // While this key is empty, the help page is shown without a back-stack entry, so back
        // finishes at once (count 0). Otherwise the top page is pushed, so the first back press
        // reaches handleExit (count 1).
        String inUse = prefs.getValue("key_is_show_use_skill");
        if (TextUtils.isEmpty(inUse)) {
            showFragment(HelpFragment.newInstance(true), false);
        } else {
            showFragment(new TopFragment(), true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending rating prompt or exit window ends with the activity.
        handler.removeCallbacksAndMessages(null);
        if (exitTimer != null) {
            exitTimer.cancel();
        }
    }

    /**
     * Launch counting per day: the first launch stores today's date, a second launch on the same
     * day sets key_twice_used, and a third or later launch that day opens the dialog. A different
     * date rewrites key_date and clears key_twice_used, so the count restarts. For example,
     * launches at 9, 12 and 18 on one day give store date, set flag, then dialog.
     */
    private void showCommentTips() {
        String comment = prefs.getValue("key_is_show_comment_tips");
        if (TextUtils.isEmpty(comment)) {
            String date = prefs.getValue("key_date");

            if (TextUtils.isEmpty(date)) {
                date = DateUtils.getDate();
                prefs.putValue("key_date", date);
            } else {
                String today = DateUtils.getDate();
                if (today.equals(date)) {
                    String twiceUsed = prefs.getValue("key_twice_used");
                    if (TextUtils.isEmpty(twiceUsed)) {
                        prefs.putValue("key_twice_used", "true");
                    } else {
                        showCommentDialog(prefs);
                    }
                } else {
                    date = DateUtils.getDate();
                    prefs.putValue("key_date", date);
                    prefs.putValue("key_twice_used", "");
                }
            }
        }
    }

    /**
     * Not cancelable, so the user has to tap a button, and both buttons set
     * key_is_show_comment_tips, which stops showCommentTips for good.
     */
    private void showCommentDialog(final PreferenceStore prefs) {
        new AlertDialog(this)
                .builder()
                .setTitle(getString(R.string.comment_tips_title))
                .setMsg(getString(R.string.comment_tips_content))
                .setNegativeButton(getString(R.string.comment_later), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prefs.putValue("key_is_show_comment_tips", "true");
                    }
                })
                .setPositiveButton(getString(R.string.comment_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prefs.putValue("key_is_show_comment_tips", "true");
                        AppUtils.goToComment(MainActivity.this);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Replaces the base rule: with exactly one entry, back goes through the exit window instead of
     * finishing immediately.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentManager.getBackStackEntryCount() == 0) {
                finish();
            } else if (fragmentManager.getBackStackEntryCount() == 1) {
                handleExit();
            } else {
                popFragment();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first press shows a toast, sets exitPending and schedules a reset after 3000 ms. A
     * second press inside that window cancels the timer and finishes. The Timer object is reused,
     * and each first press schedules a new task on it.
     */
    private void handleExit() {
        if (exitPending) {
            if (exitTimer != null) {
                exitTimer.cancel();
                exitTimer = null;
            }
            finish();
        } else {
            ToastUtils.showToast(this, getString(R.string.press_twice_to_exit));
            exitPending = true;
            if (exitTimer == null) {
                exitTimer = new Timer();
            }
            exitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 3000);
        }
    }
}
