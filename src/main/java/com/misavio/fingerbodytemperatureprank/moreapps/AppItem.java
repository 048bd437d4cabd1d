/*
 * One promoted app of the remote list, as InformationPage.parseAppItem reads it from a section's
 * items. Serializable so that lists of it can be put into a Bundle with putSerializable.
 */
package com.misavio.fingerbodytemperatureprank.moreapps;

import java.io.Serializable;

public class AppItem implements Serializable {
    private String name;
    /** URL of the full-screen ad image. */
    private String banner;
    private String category;
    private String app;
    private String desc;
    private String downloads;
    private String id;
    /** URL of the app's promo image. */
    private String image;
    private boolean isWeb;
    /** Position in its section; AppHelper.sortApps sorts by it. */
    private int order;
    private String packageName;
    private String rating;
    private String trackingUrl;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdUrl() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsWeb(boolean isWeb) {
        this.isWeb = isWeb;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
