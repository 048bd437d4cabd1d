package com.misavio.fingerbodytemperatureprank;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Full-screen promo of the app that InformationPage picked from the FULL SCREEN ADS section: its
 * ad image, which opens the app's store page on a tap, and a close button. With no app picked it
 * closes at once.
 */
public class FullScreenAd extends Activity {

    protected String getImageUrl() {
        return InformationPage.pendingAdUrl;
    }

    protected String getAppPackage() {
        return InformationPage.pendingAdPackage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getImageUrl() == null) {
            finish();
            return;
        }
        setContentView(R.layout.full_screen_ad);

        ImageView adImage = (ImageView) findViewById(R.id.ad_image);
        Picasso.with(getApplicationContext()).load(getImageUrl()).into(adImage);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format("market://details?id=%1$s", getAppPackage())));
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(storeIntent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles store links.
                }
                finish();
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
