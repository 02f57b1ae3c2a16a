package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's session and page calls, which is not served here.
 * It sends nothing: each call is a no-op.
 */
public class b {
    /** Session pause (MainActivity.onPause). */
    public static void a(Context context) {
    }

    /** Session resume (MainActivity.onResume). */
    public static void b(Context context) {
    }

    /** Page start (BaseFragment.onResume). */
    public static void a(String page) {
    }

    /** Page end (BaseFragment.onPause). */
    public static void b(String page) {
    }
}
