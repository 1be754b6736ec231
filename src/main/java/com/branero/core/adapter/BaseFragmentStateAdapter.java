/*
 * FragmentStatePagerAdapter that serves pages from the fragment list it was given, using that same
 * list object, with optional titles. getCount and getItem read the list directly, so they follow
 * any later changes made to it.
 */
package com.branero.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.branero.core.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentStateAdapter extends FragmentStatePagerAdapter {


    private List<String> mTitles;

    List<Fragment> fragmentList = new ArrayList<>();

    public BaseFragmentStateAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Titles stay null here, so getPageTitle falls back to an empty title.
        this.fragmentList = fragments;
    }

    public BaseFragmentStateAdapter(FragmentManager fm, List<Fragment> fragments, List<String> mTitles) {
        super(fm);
        this.mTitles = mTitles;
        this.fragmentList = fragments;
    }




    @Override
    public CharSequence getPageTitle(int position) {
        // When EmptyUtils reports the titles empty, an empty title is returned; otherwise every
        // position needs an entry.
        return !EmptyUtils.isEmpty(mTitles) ? mTitles.get(position) : "";
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }


    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
