package com.taldario.common.controller.fragment;

import android.view.View;
import android.widget.TextView;

import com.taldario.common.R;

public class FragmentFeature extends FragmentBase {
    String content;
    TextView tv_content;

    /** For the system when it restores the screen; the screen then puts in its own content. */
    public FragmentFeature() {
        this("");
    }

    public FragmentFeature(String content) {
        super();
        this.content = content;
    }

    @Override
    public void initView(View view) {
        tv_content = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_feature_layout;
    }

    @Override
    public void accessData() {
            tv_content.setText(content);
    }

    @Override
    public void reloadPage() {

    }
}
