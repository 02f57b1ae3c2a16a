/*
 * Runs HttpHelper GET and POST calls on AsyncTask background threads and reports the outcome
 * through Callback on the main thread. Each task first checks for a network connection and fails
 * at once without one. If a progress dialog was requested, the task shows it around the request
 * and toasts on failure. Null and empty bodies both count as failure. The callback lives in a
 * shared field that each load call overwrites, so when requests overlap on one loader, every
 * result goes to the most recently set callback.
 */
package com.melvolio.anyrate.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvolio.anyrate.R;
import com.melvolio.anyrate.utils.ToastUtils;
import com.melvolio.anyrate.utils.AppUtils;

import java.util.HashMap;

/**
 * This class is used to make http request with post or get
 */
public class RequestLoader {

    /**
     * When showProgress is true, this must be an Activity, because onPostExecute casts it.
     */
    private Context context;
    private Callback callback;
    private boolean showProgress;
    private ProgressDialog progressDialog;

    public RequestLoader(Context context) {
        this.context = context;
    }

    public RequestLoader(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
        // The dialog exists only when showProgress is true, so this check always passes for a new
        // loader.
        if (showProgress && progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(context.getString(R.string.loading));
        }
    }

    /**
     * get the response of the current url
     */
    public void load(String url, Callback callback) {
        // Stored in a field rather than handed to the task, so any task still running reports to
        // this callback instead of its own.
        this.callback = callback;
        new GetTask(url).execute();
    }

    /**
     * send an async post request with form params
     */
    public void loadWithParams(String url, HashMap<String, String> params, Callback callback) {
        this.callback = callback;
        new PostTask(url, params).execute();
    }

    /**
     * This class is used to send post request with okhttp
     */
    class PostTask extends AsyncTask<String, Void, String> {

        private String url;
        private HashMap<String, String> params;

        public PostTask(String url, HashMap<String, String> params) {
            this.url = url;
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Offline, cancel(true) runs before the background step starts, so neither
            // doInBackground nor onPostExecute runs, and onFailure fires only here.
            if (AppUtils.isNetworkAvailable(context)) {
                if (showProgress) {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }
            } else {
                if (showProgress) {
                    ToastUtils.showToast(context, context.getString(R.string.net_not_available));
                }
                this.cancel(true);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // HttpHelper.post catches its own errors, so a null from it is the failure signal.
                return HttpHelper.post(url, this.params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (showProgress) {
                // The dialog is dismissed only while it is showing and the activity is not
                // finishing. The cast throws ClassCastException if context is not an Activity.
                if (progressDialog != null && progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            // A 2xx reply with an empty body counts as failure and triggers onFailure.
            if (!TextUtils.isEmpty(result)) {
                if (callback != null) {
                    try {
                        // An exception thrown by onSuccess is caught and printed here, unlike in
                        // GetTask, where it propagates on the main thread.
                        callback.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (showProgress) {
                    Toast.makeText(context, context.getString(R.string.net_connect_failed), Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onFailure();
                }
            }

        }
    }

    class GetTask extends AsyncTask<String, Void, String> {

        private String url;

        public GetTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (AppUtils.isNetworkAvailable(context)) {
                if (showProgress) {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }
            } else {
                if (showProgress) {
                    ToastUtils.showToast(context, context.getString(R.string.net_not_available));
                }
                this.cancel(true);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // HttpHelper.get throws on I/O errors and timeouts; catching them here turns both
                // into a null result and the failure path.
                return HttpHelper.get(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (showProgress) {
                if (progressDialog != null && progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                    progressDialog.dismiss();
                }
            }

            if (!TextUtils.isEmpty(result)) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            } else {
                if (showProgress) {
                    Toast.makeText(context, context.getString(R.string.net_connect_failed), Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onFailure();
                }
            }

        }
    }

    /**
     * Called on the main thread. For each task with a callback set, exactly one of the two methods
     * runs: onFailure from onPreExecute when offline, otherwise one of them from onPostExecute.
     */
    public interface Callback {
        void onSuccess(String result);

        void onFailure();
    }
}
