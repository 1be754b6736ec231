/*
 * FragmentPagerAdapter over a replaceable fragment list with optional page titles, resuming only
 * the current fragment. setFragments removes the old fragments from the FragmentManager, swaps in
 * the new list and notifies the pager. Because getItemPosition returns POSITION_NONE, the pager
 * then asks for every page again from the new list.
 */
package com.branero.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.branero.core.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentAdapter extends FragmentPagerAdapter {


    private List<String> mTitles;

    List<Fragment> fragmentList = new ArrayList<>();

    public void setFragments(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        this.mTitles = titles;
        // In the three-argument constructor this field still holds its empty initial list, so no
        // fragments are removed.
        if (this.fragmentList != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragmentList) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // Runs the removals at once, so they are applied before notifyDataSetChanged makes the
            // pager request pages from the new list.
            fm.executePendingTransactions();
        }
        this.fragmentList = fragments;
        notifyDataSetChanged();
    }

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentList = fragmentList;
    }

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titles) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        setFragments(fm, fragmentList, titles);
    }




    /** Every page the pager holds is asked for again, so pages from an earlier list are dropped. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles are given, the list needs an entry for every position that getCount reports.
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
