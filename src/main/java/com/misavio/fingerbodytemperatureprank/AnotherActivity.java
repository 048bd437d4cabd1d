package com.misavio.fingerbodytemperatureprank;

/**
 * Promo opened from a push notification: InformationPage passes the extras "image" and
 * "package_name". It shows like FullScreenAd.
 */
public class AnotherActivity extends FullScreenAd {

    @Override
    protected String getImageUrl() {
        return getIntent().getStringExtra("image");
    }

    @Override
    protected String getAppPackage() {
        return getIntent().getStringExtra("package_name");
    }
}
