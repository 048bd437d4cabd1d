/*
 * Plain holder for one promoted app read from a tools entry, with every value kept as the string
 * given in the JSON. Serializable so that lists of it can be put into a Bundle with
 * putSerializable.
 */
package com.misavio.fingerbodytemperatureprank.moreapps;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AppModel implements Serializable {
    private String name;
    private String category;
    private String downloads;
    /**
     * Read and written through getPackage and setPackage; it holds the package id used to build
     * store URIs.
     */
    private String packageName;
    private String rating;
    private String icon;

    private Map<String, Object> extras = new HashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage() {
        return packageName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setPackage(String package_) {
        this.packageName = package_;
    }

    public String getRating() {
        return rating;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getIcon() {
        return icon;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
