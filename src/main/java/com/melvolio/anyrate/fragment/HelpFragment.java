/*
 * Shows five usage tips as images, each sized to the screen width by loadTip, with a close button
 * and an acknowledge button that behave the same. Where the user goes next depends on
 * openedFromTop: true replaces this screen with a new TopFragment, and false pops back to whatever
 * opened it. SetingFragment creates the fragment with the plain constructor, so the flag stays
 * false there. Showing the screen also records under "key_is_show_use_skill" that the tips have
 * been seen.
 */
package com.melvolio.anyrate.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvolio.anyrate.R;
import com.melvolio.anyrate.storage.PreferenceStore;
import com.melvolio.anyrate.storage.SelectionHolder;
import com.melvolio.anyrate.utils.DensityUtils;
import com.melvolio.anyrate.utils.ImageUtils;

public class HelpFragment extends BaseFragment{

    private ImageView tipImage1,tipImage2,tipImage3,tipImage4,tipImage5;
    private Button knowButton;
    private ImageButton closeButton;
    /**
     * Set only through newInstance; the plain constructor leaves it false.
     */
    private boolean openedFromTop;

    public static HelpFragment newInstance(boolean openedFromTop) {
        HelpFragment fragment = new HelpFragment();
        fragment.openedFromTop=openedFromTop;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help,null);
        closeButton =view.findViewById(R.id.btn_close);
        knowButton=view.findViewById(R.id.btn_know);
        tipImage1=view.findViewById(R.id.iv_tips1);
        tipImage2=view.findViewById(R.id.iv_tips2);
        tipImage3=view.findViewById(R.id.iv_tips3);
        tipImage4=view.findViewById(R.id.iv_tips4);
        tipImage5=view.findViewById(R.id.iv_tips5);
        loadTip(tipImage1,R.drawable.tip1);
        loadTip(tipImage2,R.drawable.tip2);
        loadTip(tipImage3,R.drawable.tip3);
        loadTip(tipImage4,R.drawable.tip4);
        loadTip(tipImage5,R.drawable.tip5);
        closeButton.setOnClickListener(this);
        knowButton.setOnClickListener(this);

        return view;
    }

    /**
     * Shrinks the view to a deW × deW square only when the bitmap is at least deW wide; narrower
     * bitmaps keep the layout's size. Example: screenWidth 1080 and 40dp = 120px gives deW 960, so
     * a 1000px-wide tip is shown at 960×960.
     */
    private void loadTip(ImageView tipImage, int resource) {
        Bitmap bitmap=ImageUtils.readBitmap(activity,resource);
        int deW=SelectionHolder.screenWidth-DensityUtils.dp2px(activity,40.0F);
        if (bitmap.getWidth()>=deW){
            // The cast requires the tip image's parent to be a LinearLayout; any other parent type
            // throws ClassCastException here.
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) tipImage.getLayoutParams();
            layoutParams.width=deW;
            layoutParams.height=deW;
        }
        // The bitmap is set whether or not the size was changed above.
        tipImage.setImageBitmap(bitmap);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tag= HelpFragment.class.getSimpleName();
        PreferenceStore store=new PreferenceStore(activity);
        String value = store.getValue("key_is_show_use_skill");
        // Only the first visit writes the flag; a stored value of any kind is left as it is, so
        // later visits change nothing.
        if (TextUtils.isEmpty(value)){
            store.putValue("key_is_show_use_skill","true");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:
                // With the flag set, closing opens a fresh TopFragment instead of popping back.
                if (openedFromTop){
                    activity.showFragment(new TopFragment(),true);
                }else {
                    activity.popFragment();
                }
                break;
            // Acknowledging takes the same branch as closing, so both buttons lead to the same
            // screen.
            case R.id.btn_know:
                if (openedFromTop){
                    activity.showFragment(new TopFragment(),true);
                }else {
                    activity.popFragment();
                }
                break;
        }
    }
}
