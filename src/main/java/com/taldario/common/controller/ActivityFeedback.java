/*
 * Hosts FragmentFeedback in content_view and puts a submit button in the title bar that calls the
 * fragment's submitFeebback, so all sending happens in the fragment. accessData and reloadPage do
 * nothing.
 */
package com.taldario.common.controller;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentFeedback;

public class ActivityFeedback extends FragmentActivityBase {
    private FragmentFeedback mFragmentNormal;

    @Override
    public int getInflateLayout() {

        return R.layout.activity_collection_layout;
    }

    @Override
    public void accessData() {

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The fragment is kept in a field so the title-bar listener created below reaches the same
        // instance that was committed.
        mFragmentNormal = new FragmentFeedback();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_view, mFragmentNormal);
        transaction.commit();

        setTitle("意见反馈", "提交", true, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mFragmentNormal.submitFeebback();
            }
        });

    }

    @Override
    public void reloadPage() {

    }

}
