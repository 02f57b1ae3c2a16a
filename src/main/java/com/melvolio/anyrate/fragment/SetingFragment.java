/*
 * Settings menu whose rows lead to the store listing for rating the app, a feedback email, the
 * help tips, the decimal-place picker and the colour-style picker. When the screen is set up,
 * onActivityCreated reads the decimal setting that DigitalFragment saved under "key_digital" and
 * shows a sample number with that many decimals. Actions that need another app are wrapped, so a
 * missing handler shows a toast instead of throwing.
 */
package com.melvolio.anyrate.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvolio.anyrate.R;
import com.melvolio.anyrate.storage.PreferenceStore;
import com.melvolio.anyrate.utils.ToastUtils;

public class SetingFragment extends BaseFragment{

    private RelativeLayout commentRow,feedbackRow,useSkillRow,digitalRow,styleRow;
    private ImageButton closeButton;
    private TextView digitalValueText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting,null);
        commentRow =view.findViewById(R.id.rl_comment);
        feedbackRow =view.findViewById(R.id.rl_feedback);
        useSkillRow =view.findViewById(R.id.rl_use_skill);
        closeButton=view.findViewById(R.id.btn_close);
        digitalRow=view.findViewById(R.id.rl_digital);
        digitalValueText=view.findViewById(R.id.tv_digital);
        styleRow=view.findViewById(R.id.rl_style);

        commentRow.setOnClickListener(this);
        feedbackRow.setOnClickListener(this);
        useSkillRow.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        digitalRow.setOnClickListener(this);
        styleRow.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tag= SetingFragment.class.getSimpleName();

        PreferenceStore store=new PreferenceStore(activity);
        String digitals = store.getValue("key_digital");
        // An unset key means 2 decimals; a stored value that isn't an integer makes parseInt throw
        // NumberFormatException. Example: "3" from DigitalFragment gives 3 and the text "0.000".
        int decimals=TextUtils.isEmpty(digitals)?2:Integer.parseInt(digitals);

        // Only 0 to 4 have a sample; any other number leaves the text view as the layout set it.
        switch (decimals){
            case 0:digitalValueText.setText("0");break;
            case 1:digitalValueText.setText("0.0");break;
            case 2:digitalValueText.setText("0.00");break;
            case 3:digitalValueText.setText("0.000");break;
            case 4:digitalValueText.setText("0.0000");break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:
                activity.popFragment();
                break;
            case R.id.rl_comment:
                try{
                    // The market: URI asks a store app for this package's page; when no app
                    // handles it, startActivity throws and the catch shows the not-installed
                    // message.
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Starts the store page in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }catch (Exception e){
                    ToastUtils.show(activity,getString(R.string.application_not_exsit));
                }
                break;
            case R.id.rl_digital:
                activity.showFragment(new DigitalFragment(),true);
                break;
            case R.id.rl_feedback:
                sendFeedback();
                break;
            case R.id.rl_style:
                activity.showFragment(new StyleFragment(),true);
                break;
            case R.id.rl_use_skill:
                // Built with the plain constructor, so the help screen's buttons pop back here
                // rather than opening TopFragment.
                activity.showFragment(new HelpFragment(),true);
                break;
        }
    }

    //发送反馈
    private void sendFeedback() {
        // ACTION_SENDTO with a mailto: URI is resolved only by email apps, with the subject and
        // body filled in beforehand; when no email app exists, the exception is caught and a toast
        // says so.
        try{
            Intent data=new Intent(Intent.ACTION_SENDTO);
            data.setData(Uri.parse("mailto:feedback@mail.example"));
            data.putExtra(Intent.EXTRA_SUBJECT, "汇率换算反馈");
            data.putExtra(Intent.EXTRA_TEXT, "反馈内容");
            startActivity(data);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.show(activity,"手机尚未安装邮件客户端");
        }
    }
}
