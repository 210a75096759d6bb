/*
 * Feeds a ViewPager from two parallel lists: page i is fragments.get(i) and its tab label is
 * titles.get(i). The page count comes from the fragment list alone.
 */
package com.soltara.uplus.activity.myinfo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 优惠券页 ViewPager 的适配器：每页一个 Fragment，标签文字取 titles 里同位置的标题
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least as many entries as fragments, or this throws
        // IndexOutOfBoundsException for the last pages.
        return mTitles.get(position);
    }
}
