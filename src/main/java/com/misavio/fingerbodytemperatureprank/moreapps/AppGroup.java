/*
 * Named section of promoted apps as found in InformationPage.moreAppSections; the one named
 * BANNERS supplies the banner list and the rest become tabs.
 */
package com.misavio.fingerbodytemperatureprank.moreapps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppGroup {
    private String name;
    private ArrayList<AppItem> apps;
    private Map<String, Object> extras;

    /**
     * apps starts as an empty list, so getApps returns null only if setApps was given null.
     */
    public AppGroup() {
        this.apps = new ArrayList<>();
        extras = new HashMap<>();
    }

    public ArrayList<AppItem> getApps() {
        return apps;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setApps(ArrayList<AppItem> apps) {
        this.apps = apps;
    }

    public String getName() {
        return name;
    }
}
