/*
 * Intro page with a single enter button. Tapping it stores the first-set flag as "false" through
 * SessionPrefs, opens StartActivity and finishes the host activity, so Back does not return to the
 * intro. Pause and resume are reported to the Baidu statistics service.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;

public class IntroFragment extends Fragment implements View.OnClickListener{

    private ImageView goInButton;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.in_front_of_start_fou,null);
        goInButton = (ImageView) view.findViewById(R.id.in_front_of_start_fou_goInto);
        goInButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The flag is written before navigating, so it is stored even though the host activity is
        // finished right after.
        SessionPrefs.saveFirstSet(getActivity(),"false");
        Intent intent = new Intent(getActivity(),StartActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
    @Override
    public void onPause() {
        super.onPause();

        StatService.onPause(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        StatService.onResume(this);
    }

}
