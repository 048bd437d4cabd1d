/*
 * Online tabs of the more-apps screen: one AppListFragment per remote section, titled with its
 * name. The banner at the tab's position is its featured app, or the section's first app when
 * there is no such banner; the section's apps are listed below it.
 */
package com.misavio.fingerbodytemperatureprank.moreapps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class BannerPagerAdapter extends FragmentStatePagerAdapter {
    /** AppListAdapter shows six rows of three at most. */
    private static final int MAX_LISTED = 18;

    private final ArrayList<AppGroup> groups;
    private final ArrayList<AppItem> banners;

    @SuppressWarnings("unchecked")
    public BannerPagerAdapter(FragmentManager fm, Bundle data) {
        super(fm);
        groups = (ArrayList<AppGroup>) data.getSerializable("Appmodel");
        banners = (ArrayList<AppItem>) data.getSerializable("banners");
    }

    private static AppModel toAppModel(AppItem item) {
        AppModel model = new AppModel();
        model.setName(item.getName());
        model.setPackage(item.getPackageName());
        model.setIcon(item.getImageUrl());
        return model;
    }

    @Override
    public Fragment getItem(int position) {
        ArrayList<AppItem> sectionApps = groups.get(position).getApps();
        AppItem featured = banners != null && position < banners.size()
                ? banners.get(position) : sectionApps.get(0);

        // AppListAdapter binds the apps after the featured one in whole rows of three.
        int listed = Math.min(sectionApps.size() / 3 * 3, MAX_LISTED);
        ArrayList<AppModel> apps = new ArrayList<>();
        for (int i = 0; i < listed; i++) {
            apps.add(toAppModel(sectionApps.get(i)));
        }

        Bundle arguments = new Bundle();
        arguments.putSerializable("appModel", toAppModel(featured));
        arguments.putSerializable("apps", apps);
        Fragment fragment = new AppListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groups.get(position).getName();
    }
}
