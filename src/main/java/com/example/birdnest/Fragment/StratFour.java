/*
 * Final screen of the start sequence: its single button records the "isfrist" flag as true in
 * SharedPreferencesUtils, opens MainActivity and finishes the host activity.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.stratfour)
public class StratFour extends Fragment implements View.OnClickListener {
    private View view;
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.button_start)
    private Button button_start;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Injects the stratfour layout once and reuses it on later onCreateView calls.
        if (view==null){
            view=x.view().inject(this,inflater,container);
            mActivity=getActivity();
            mGson=new Gson();
            initview();
        }
        return view;
    }
    private void initview(){
        button_start.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_start:
                // The flag is written before navigation, so it is already stored when MainActivity
                // starts.
                SharedPreferencesUtils.put("isfrist",true);
                startActivity(new Intent(mActivity, MainActivity.class));
                // Finishing the host activity means the back key from MainActivity does not return
                // to this screen.
                mActivity.finish();
                break;
        }
    }
}
