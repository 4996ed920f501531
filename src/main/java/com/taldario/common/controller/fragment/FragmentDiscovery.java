/*
 * Hosts a two-page swipeable view with two tab labels that act as a switch: page 0 shows
 * FragmentActivity and page 1 shows FragmentNews. Tapping a label moves the pager, and every page
 * selection, by swipe or by tap, goes through onPageSelected to selectTabs, which recolours both
 * labels so the selected one stands out. initView needs the injected views already bound, since it
 * dereferences them straight away.
 */
package com.taldario.common.controller.fragment;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.taldario.common.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FragmentDiscovery extends FragmentBase {
    @ViewInject(R.id.pager)
    ViewPager mViewPager;

    @ViewInject(R.id.news_tv)
    TextView mNewsTv;

    @ViewInject(R.id.activity_tv)
    TextView mActivityTv;

    ViewPagerAdapter mViewPagerAdapter;

    @Override
    public void reloadPage() {

    }

    @Override
    public void initView(View root) {
        // The child fragment manager keeps the page fragments nested under this fragment; the
        // state adapter may drop off-screen pages and rebuild them through getItem with their
        // saved state.
        mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTabs(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        //设置默认选择
        selectTabs(0);
        //绑定监听
        mActivityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The move is animated, and the onPageSelected call that follows is what updates
                // the labels, so the click handlers do not call selectTabs themselves.
                mViewPager.setCurrentItem(0, true);
            }
        });

        mNewsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1, true);
            }
        });
    }

    /**
     * Only 0 and 1 change anything: 0 paints the left label blue with white text and the right
     * label white with green text, and 1 swaps them; any other value leaves both labels as they
     * were.
     */
    private void selectTabs(int select) {
        Resources resource = getResources();
        switch (select) {
            case 0:
                mActivityTv.setBackgroundDrawable(resource.getDrawable(R.drawable.left_half_round_blue_bg));
                mActivityTv.setTextColor(resource.getColor(R.color.white));
                mNewsTv.setBackgroundDrawable(resource.getDrawable(R.drawable.right_half_round_white_bg));
                mNewsTv.setTextColor(resource.getColor(R.color.standard_green_color));
                break;
            case 1:
                mActivityTv.setBackgroundDrawable(resource.getDrawable(R.drawable.left_half_round_white_bg));
                mActivityTv.setTextColor(resource.getColor(R.color.standard_green_color));
                mNewsTv.setBackgroundDrawable(resource.getDrawable(R.drawable.right_half_round_blue_bg));
                mNewsTv.setTextColor(resource.getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_discovery_layout;
    }

    @Override
    public void accessData() {

    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh fragment on every call, and any position other than 0 yields the news
            // page, so the count of 2 must stay in step with this mapping and with the indexes
            // used by the click listeners.
            return position == 0 ? new FragmentActivity() : new FragmentNews();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
