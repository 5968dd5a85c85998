/*
 * Pages over the caller's fragment list, reporting zero pages when the list is null and falling
 * back to a blank Fragment in getItem in that case. saveState returns null, so this adapter
 * contributes no saved paging state for restoration.
 */
package com.quavonex.gameproject.fragment;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public HomePagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments == null ? new Fragment() : fragments.get(position);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
