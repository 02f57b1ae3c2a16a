/*
 * Base for the app's fragments: it reports page start and end to MobclickAgent under tag as the
 * fragment resumes and pauses, and keeps the host activity for subclasses.
 */
package com.melvolio.anyrate.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.melvolio.anyrate.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    protected BaseActivity activity;
    /**
     * Subclasses set this in onActivityCreated, before onResume, so page events carry their class
     * name.
     */
    protected String tag = BaseFragment.class.getSimpleName();

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(tag)) {
            MobclickAgent.onPageEnd(tag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(tag)) {
            MobclickAgent.onPageStart(tag);
        }
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        activity = (BaseActivity) act;
    }
}
