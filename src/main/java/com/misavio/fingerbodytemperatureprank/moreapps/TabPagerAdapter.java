/*
 * Offline tabs of the more-apps screen: one AppListFragment per entry of banners.json, with that
 * entry as the featured app and the tab's own asset (tab1.json, tab2.json, ...) listed below it.
 */
package com.misavio.fingerbodytemperatureprank.moreapps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<AppModel> tabApps;

    @SuppressWarnings("unchecked")
    public TabPagerAdapter(FragmentManager fm, Bundle data) {
        super(fm);
        tabApps = (ArrayList<AppModel>) data.getSerializable("appModel");
    }

    @Override
    public Fragment getItem(int position) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("appModel", tabApps.get(position));
        arguments.putString("filename", "tab" + (position + 1) + ".json");
        Fragment fragment = new AppListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabApps.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabApps.get(position).getName();
    }
}
