/*
 * Fills the shared guide_page layout with the first title and text strings, and reports pause and
 * resume to StatService. The other two guide pages differ from this one only in their string
 * resources.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.main.assistant.R;

/**
 * 首次启动引导页第1页。
 */
public class GuideFragmentOne extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null root leaves attaching to the fragment manager, and the inflated root's XML layout
        // parameters are ignored.
        View view = inflater.inflate(R.layout.guide_page, null);
        ((TextView) view.findViewById(R.id.tv_title_guide)).setText(R.string.screens_guide_title1);
        ((TextView) view.findViewById(R.id.tv_text_guide)).setText(R.string.screens_guide_text1);
        // The strings are set before the view is returned, so the page never shows the layout's
        // default text.
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call, so each visit to this page is opened and closed in the
        // statistics.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
