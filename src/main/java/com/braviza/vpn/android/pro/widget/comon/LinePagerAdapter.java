/*
 * Supplies a ViewPager with fragments and tab titles taken from two caller-supplied lists matched
 * by position. The fragment list alone sets the page count.
 */
package com.braviza.vpn.android.pro.widget.comon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class LinePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    /**
     * Must have at least as many entries as fragments, because getPageTitle indexes it with the
     * same position.
     */
    private List<String> titles;

    public LinePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // Both lists are kept by reference, so later changes the caller makes to them show
        // through.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
