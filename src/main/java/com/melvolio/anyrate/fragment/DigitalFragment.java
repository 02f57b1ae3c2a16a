/*
 * Lets the user pick how many decimal places amounts show. DigitalAdapter fills the list. Tapping
 * a row saves that row's position under "key_digital" and closes the screen, while the close
 * button closes it without saving. SetingFragment reads the same key back and treats positions 0
 * to 4 as 0 to 4 decimals.
 */
package com.melvolio.anyrate.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melvolio.anyrate.R;
import com.melvolio.anyrate.adapter.DigitalAdapter;
import com.melvolio.anyrate.storage.PreferenceStore;

public class DigitalFragment extends BaseFragment{

    private ListView digitalList;
    private ImageButton closeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.digital,null);
        closeButton=view.findViewById(R.id.btn_close);
        digitalList=view.findViewById(R.id.lv_digital);

        closeButton.setOnClickListener(this);
        digitalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored as a decimal string, e.g. row 3 becomes "3", because
                // SetingFragment reads it back with Integer.parseInt.
                PreferenceStore store=new PreferenceStore(activity);
                store.putValue("key_digital",""+position);
                activity.popFragment();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tag= DigitalFragment.class.getSimpleName();
        // The adapter is attached here, after onCreateView has already found the list view it is
        // set on.
        DigitalAdapter adapter=new DigitalAdapter(activity);
        digitalList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:
                activity.popFragment();
                break;
        }
    }
}
