/*
 * Wraps a title-less Dialog built from the alert_dialog layout in a chain of setters that each
 * return this. builder must be called first, because it inflates the layout and creates the dialog
 * that every setter and show use; until then those fields are null. Only buttons given text
 * through a setter become visible. Each visible button runs its listener and then dismisses the
 * dialog.
 */
package com.melvolio.anyrate.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melvolio.anyrate.R;

/**
 * 提示对话框，只显示设置过的按钮
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView msgView;
    private Button negButton;
    private Button posButton;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates a fresh view and replaces the dialog, so later setters apply only to the
     * dialog from the latest call.
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        msgView = (TextView) view.findViewById(R.id.txt_msg);
        negButton = (Button) view.findViewById(R.id.btn_neg);
        posButton = (Button) view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context);
        // The title feature must be removed before setContentView adds content, so this step comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgView.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negButton, text, listener);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(posButton, text, listener);
        return this;
    }

    /**
     * The listener is called unconditionally, and dismiss runs only after it returns.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
