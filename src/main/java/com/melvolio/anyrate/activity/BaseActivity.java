/*
 * Base screen for the app's activities. onCreate hides the title bar, locks the screen to portrait
 * and keeps the support fragment manager. showFragment and popFragment then use that manager to
 * swap fragments in R.id.container. The back key finishes the activity while the back stack holds
 * zero or one entry, and otherwise pops one entry.
 */
package com.melvolio.anyrate.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;

import com.melvolio.anyrate.R;

public class BaseActivity extends FragmentActivity {

    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before any content is set, which is why
        // subclasses call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Replaces whatever sits in R.id.container, so the subclass layout must contain that id.
     * addToStack decides whether the swap adds to the back-stack count that onKeyDown checks.
     */
    public void showFragment(Fragment fragment, boolean addToStack) {
        if (addToStack) {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    public void popFragment() {
        fragmentManager.popBackStackImmediate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentManager.getBackStackEntryCount() == 1 || fragmentManager.getBackStackEntryCount() == 0) {
                finish();
            } else {
                popFragment();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
