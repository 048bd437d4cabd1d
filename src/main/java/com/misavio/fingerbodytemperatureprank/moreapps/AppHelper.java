/*
 * Helpers for the promoted-app lists: network and install checks, the sort by order, and the tab
 * titles of the remote sections.
 */
package com.misavio.fingerbodytemperatureprank.moreapps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.misavio.fingerbodytemperatureprank.InformationPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppHelper {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sorts the list in place by ascending order and returns it.
     */
    public ArrayList<AppItem> sortApps(ArrayList<AppItem> apps) {
        Collections.sort(apps, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem first, AppItem second) {
                return Integer.compare(first.getOrder(), second.getOrder());
            }
        });
        return apps;
    }

    /**
     * The names of InformationPage.moreAppSections in their order, all but BANNERS, which is not
     * a tab.
     */
    public ArrayList<String> getTabTitles() {
        ArrayList<String> titles = new ArrayList<>();
        for (AppGroup group : InformationPage.moreAppSections) {
            if (!group.getName().equals("BANNERS")) {
                titles.add(group.getName());
            }
        }
        return titles;
    }
}
