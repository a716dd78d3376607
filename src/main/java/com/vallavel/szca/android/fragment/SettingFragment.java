/*
 * Inflates the settings layout and listens for taps on its about and feedback rows itself. onClick
 * starts AboutActivity or FeedBack from the host activity.
 */
package com.vallavel.szca.android.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.ui.AboutActivity;
import com.vallavel.szca.android.ui.FeedBack;

/**
 * 设置项：关于我们、意见反馈
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // on its own.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        view.findViewById(R.id.tv_about).setOnClickListener(this);
        view.findViewById(R.id.tv_feedback).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_about:
                // Sends flag 0. The registration screen opens the same activity with flag 1, as
                // AccountTest checks.
                startActivity(new Intent(getActivity(), AboutActivity.class).putExtra("flag", 0));
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(getActivity(), FeedBack.class));
                break;
        }
    }
}
