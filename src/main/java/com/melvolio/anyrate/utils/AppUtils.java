/*
 * Static helpers: thousands separators for numbers held as strings, a network check, hiding the
 * soft keyboard and opening the store rating page.
 */
package com.melvolio.anyrate.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melvolio.anyrate.R;

public class AppUtils {

    /**
     * 千分位显示：整数部分每三位加逗号，小数部分原样保留。例如 "1234567.50" 得 "1,234,567.50"，"0." 得 "0."。
     */
    public static String format(String value) {
        // Only the part before the first '.' is grouped; everything from the point on is appended
        // unchanged.
        int point = value.indexOf('.');
        String integer = point < 0 ? value : value.substring(0, point);
        // A leading minus is copied first and skipped during grouping, so "-123456" gives
        // "-123,456" rather than "-,123,456".
        int start = integer.startsWith("-") ? 1 : 0;
        StringBuilder builder = new StringBuilder(integer.substring(0, start));
        for (int i = start; i < integer.length(); i++) {
            // A comma goes before each digit whose count of remaining digits, itself included, is
            // a multiple of three. E.g. in "1234567", 6 remain at i=1 and 3 at i=4, giving
            // 1,234,567.
            if (i > start && (integer.length() - i) % 3 == 0) {
                builder.append(',');
            }
            builder.append(integer.charAt(i));
        }
        return point < 0 ? builder.toString() : builder + value.substring(point);
    }

    /**
     * 输入中的金额，显示方式与 format 相同
     */
    public static String formatAmount(String value) {
        // Same result as format, so a partial entry such as "1234." shows as "1,234." while
        // typing.
        return format(value);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 打开应用市场的评分页，没有应用市场时提示
     */
    public static void goToComment(Activity activity) {
        // startActivity throws when no app handles the market URI; any exception falls through to
        // the toast.
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(activity, activity.getString(R.string.application_not_exsit));
        }
    }
}
