/*
 * Shows one image of the registration guide, chosen by using step as an index into
 * GuidePagerAdapter.images, so step must be a valid index there. Only step 3 also looks up the
 * RegisterActivity and reveals a button wired to RegisterStepClickListener.
 */
package com.cydavio.student.fragment.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.adapter.fragment.GuidePagerAdapter;
import com.cydavio.student.ui.RegisterActivity;

@SuppressLint("ValidFragment")
public class RegisterStepFragment extends BaseFragment {

    RegisterActivity activity;

    private View rootView;
    // Current step number
    private int step;

    @SuppressLint("ValidFragment")
    public RegisterStepFragment(int step) {
        this.step = step;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_register, container, false);
        int curFrameDrawable = GuidePagerAdapter.images[step];
        ((ImageView) rootView.findViewById(R.id.img_tv)).setImageResource(curFrameDrawable);
        // Step 3 is the only case that fills activity, and the button listener relies on it being
        // set before the button can be tapped.
        if(step==3){
            activity = (RegisterActivity) getActivity();
            Button btn = (Button) rootView.findViewById(R.id.go_button_bt);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new RegisterStepClickListener(this));
        }
        return rootView;
    }
}
