/*
 * Runs the home screen, where the user picks a gender with two radio buttons and taps Next to open
 * the temperature screen, with an interstitial ad shown on the way. On creation it builds a
 * Facebook native ad that falls back to an AdMob native express ad if loading fails. It also
 * preloads a Facebook interstitial and an AdMob interstitial, and fills three promoted-app icons
 * from InformationPage.topApps when InformationPage.hasNetwork is set. The Facebook interstitial's
 * state is tracked in interstitialLoaded through this activity's own listener callbacks, and Next
 * prefers that ad over the AdMob one. The activity also counts launches in default shared
 * preferences and offers share and link entries in its options menu.
 */
package com.misavio.fingerbodytemperatureprank;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.misavio.fingerbodytemperatureprank.moreapps.AppGroup;
import com.misavio.fingerbodytemperatureprank.moreapps.AppItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is itself the InterstitialAdListener passed to the Facebook interstitial, so its
 * onAdLoaded and onError methods further down receive that ad's load results, while the native ad
 * and both AdMob ads use their own anonymous listeners.
 */
public class Home extends ActionBarActivity implements InterstitialAdListener {
    static int adFrequency = 6;
    static Boolean hasNetwork = false;
    static boolean isAdShown = false;
    static String lastSelectedUrl;
    static String appNameExtra = "appname";
    static String appImageExtra = "appimage";
    static String appPackageExtra = "apppackage";
    static String appImageUrlExtra = "appimage";
    static boolean isInterstitialShown = false;
    /**
     * Both shared collections are replaced with new empty instances each time onCreate runs, so
     * any content they held is dropped when a Home activity is created.
     */
    public static ArrayList<AppGroup> moreAppsList;
    public static HashMap<String, AppItem> moreAppsMap;
    RadioGroup genderGroup;
    Button nextButton;
    RelativeLayout nativeAdContainer;
    RelativeLayout admobNativeContainer;
    Intent nextIntent;
    ImageView leftPulseImage;
    ImageView centerPulseImage;
    ImageView rightPulseImage;
    ArrayList<AppItem> appList;
    ArrayList<AppItem> otherAppList;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    ImageView app1Image;
    ImageView app2Image;
    ImageView app3Image;
    boolean isBannerShown = false;
    /**
     * Set true by onAdLoaded and false by onError for the Facebook interstitial; the Next button
     * reads it to choose which interstitial network to show.
     */
    boolean interstitialLoaded = false;
    boolean isFlagSet = false;
    Boolean isMoreAppsEnabled = false;
    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private NativeAd nativeAd;
    private LinearLayout adUnitView;
    private RelativeLayout adContainer;
    /**
     * Created at most once per activity; bindNativeAd adds it only while this is null, so binding
     * again does not stack a second AdChoices icon.
     */
    private AdChoicesView adChoicesView;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    /**
     * Launch count read from the "posi" preference before onCreate stores the incremented value.
     */
    private int launchPosition;

    /**
     * Each call builds a fresh Facebook interstitial bound to this activity as listener and starts
     * an asynchronous load, whose outcome later arrives in onAdLoaded or onError.
     */
    private void loadFacebookInterstitial() {

// Instantiate an InterstitialAd object.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        facebookInterstitial.setAdListener(this);

// Load a new interstitial.
        facebookInterstitial.loadAd();
    }

    /**
     * The store link is built from getPackageName(), so the shared text always points at whatever
     * package the running build has; the share menu item passes this intent to startActivity.
     */
    private Intent createShareIntent() {
        /* Creating and returning the Intent. */
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        /* Setting intent type. */
        shareIntent.setType("text/plain");
        /* Setting subject of the mail or sms. */
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Finger Body Temperature Prank App");
        /* Setting text of the mail of sms using package name of your app. */
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Please Download Finger Body Temperature Prank App from Google Play: " + "https://play.google.com/store/apps/details?id=" + getPackageName());
        return shareIntent;
    }

    /**
     * The ad_unit layout is inflated into ad_container before the request is made, so adUnitView
     * already exists when onAdLoaded binds the ad into it; on error the code switches to the AdMob
     * express ad instead.
     */
    private void loadNativeAd() {

        adContainer = (RelativeLayout) findViewById(R.id.ad_container);

        adUnitView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ad_unit, adContainer, false);

        adContainer.addView(adUnitView);

        nativeAd = new NativeAd(this, "YOUR_FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                try {

                    // The fallback container is hidden when InformationPage reports no network and
                    // shown otherwise, and the express ad is requested in both cases.
                    if (InformationPage.hasNetwork == false)
                        admobNativeContainer.setVisibility(View.GONE);
                    else
                        admobNativeContainer.setVisibility(View.VISIBLE);


                    loadExpressAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onAdLoaded(Ad ad) {


                // Ignores callbacks for any ad other than the one currently held in nativeAd, so a
                // stale or replaced ad is never bound.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }


                try {

                    nativeAdContainer = (RelativeLayout) findViewById(R.id.nat);
                    nativeAdContainer.setVisibility(View.VISIBLE);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clears any earlier registration because bindNativeAd registers the view again at
                // its end.
                nativeAd.unregisterView();


                bindNativeAd(nativeAd, adUnitView, Home.this);


                // Returning false leaves the touch unconsumed, so the ad's own click handling
                // still receives it; the switch has only a default branch and changes nothing.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                            switch (view.getId()) {
                                default:
                                    break;
                            }
                        return false;
                    }
                });

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


        // Initiate a request to load an ad.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Looks up the express ad view in the layout and requests an ad; its listener only forwards
     * each event to the superclass. Only the native ad's error path calls this.
     */
    private void loadExpressAd() {

        final NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView_nat);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });


        adView.loadAd(new AdRequest.Builder().build());

    }

    /**
     * One Animation instance is attached to all three promoted-app icons, so they share a single
     * animation and its timing.
     */
    public void animateAppIcons(){

        /***
         * load pulse animation
         */
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        app1Image.setAnimation(animation);
        app2Image.setAnimation(animation);
        app3Image.setAnimation(animation);
    }

    /**
     * Fills the icon, title and call-to-action from the ad metadata, sizes the media view to the
     * cover image's aspect ratio, and registers the whole unit for clicks.
     */
    public void bindNativeAd(NativeAd ad, View adView, Context context) {
        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);


        nativeAdCallToAction.setBackgroundResource(R.drawable.btn);

        RelativeLayout mVideoContainer = (RelativeLayout) adView.findViewById(R.id.media);

        mVideoContainer.setVisibility(View.VISIBLE);

        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(ad.getAdTitle());

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = ad.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        NativeAd.Image adCoverImage = ad.getAdCoverImage();
        int coverWidth = adCoverImage.getWidth();
        int coverHeight = adCoverImage.getHeight();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Before layout the ad view can report width 0, so the screen width is used instead.
        int width = adView.getWidth() > 0 ? adView.getWidth() : dm.widthPixels;
        // The height keeps the cover's aspect ratio but is capped at a third of the screen.
        // Example: width 1080 and cover 1200x628 give 1080/1200*628 = 565.2, truncated to 565; on
        // a 1920-pixel-high screen the cap is 640, so 565 is used.
        int height = Math.min((int) ((double) width / coverWidth * coverHeight), dm.heightPixels / 3);
        nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        // Downloading and setting the ad cover image.
        nativeAdMedia.setNativeAd(ad);

        // Add adChoices icon
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(this, ad);
            nativeAdMedia.addView(adChoicesView);
        }

        // Register the ad view for interaction
        ad.registerViewForInteraction(adView);
    }

    public void openPlayStore(String packageName) {

        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", packageName)));
        playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(playStoreIntent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles store links.
        }
    }

    /**
     * Returns true as soon as any reported network is in the CONNECTED state. A missing service, a
     * null list or an empty list all give false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;

        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos == null)
            return false;

        for (int i = 0; i < networkInfos.length; i++) {
            if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
                return true;
        }

        return false;
    }

    /**
     * Shows the AdMob interstitial only if it has finished loading; otherwise no ad appears for
     * this tap.
     */
    public void showInterstitialAd() {
        if (admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_home);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1174E8")));

        appList = new ArrayList<AppItem>();

        genderGroup = (RadioGroup) findViewById(R.id.radiogroup);
        maleRadio = (RadioButton) findViewById(R.id.male);
        femaleRadio = (RadioButton) findViewById(R.id.female);

        nextButton = (Button) findViewById(R.id.next);

        // Assigned before loadNativeAd because that ad's error callback sets this container's
        // visibility.
        admobNativeContainer = (RelativeLayout) findViewById(R.id.admobnat);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        loadNativeAd();

        moreAppsMap = new HashMap<String, AppItem>();
        moreAppsList = new ArrayList<AppGroup>();
        otherAppList = new ArrayList<AppItem>();

        app1Image = (ImageView) findViewById(R.id.app1);
        app2Image = (ImageView) findViewById(R.id.app2);
        app3Image = (ImageView) findViewById(R.id.app3);

        // Called only after the three icon views are looked up, since animateAppIcons uses them
        // directly.
        animateAppIcons();

        try {
            admobInterstitial = new InterstitialAd(this);
            admobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();

            admobInterstitial.loadAd(adRequest);
        } catch (Exception e) {
        }

        // Reloading in onAdClosed means the next Next tap can find a loaded ad after one has been
        // shown and dismissed.
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                admobInterstitial.loadAd(new AdRequest.Builder().build());
            }

        });
        try {
            loadFacebookInterstitial();
        } catch (Exception e) {

        }

        // Indices 3, 4 and 5 of topApps feed the three icons in order. A short list or a null
        // entry throws, the exception is caught, and the icons keep their layout images.
        if (InformationPage.hasNetwork){
            try {
                Picasso.with(getApplicationContext()).load(InformationPage.topApps.get(3).getImageUrl()).into(app1Image);
                Picasso.with(getApplicationContext()).load(InformationPage.topApps.get(4).getImageUrl()).into(app2Image);
                Picasso.with(getApplicationContext()).load(InformationPage.topApps.get(5).getImageUrl()).into(app3Image);
            } catch (Exception e) {
            }
        }



        app1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure while reading topApps falls back to the fixed package for this slot,
                // so a tap always asks for a store page.
                try {
                    if (InformationPage.hasNetwork)
                       openPlayStore(InformationPage.topApps.get(3).getPackageName());
                    else
                        openPlayStore("com.example.waterfallphotoframes");

                } catch (Exception e) {
                    openPlayStore("com.example.waterfallphotoframes");
                }
            }
        });

        // Same pattern as the first icon, using topApps index 4 and its own fixed package as
        // fallback.
        app2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                      if (InformationPage.hasNetwork)
                        openPlayStore(InformationPage.topApps.get(4).getPackageName());
                      else
                          openPlayStore("com.example.lovelockets");

                } catch (Exception e) {
                    openPlayStore("com.example.lovelockets");
                }
            }
        });

        // Same pattern again with topApps index 5 and a third fixed package.
        app3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (InformationPage.hasNetwork)
                      openPlayStore(InformationPage.topApps.get(5).getPackageName());
                    else
                        openPlayStore("com.example.callerlocation");


                } catch (Exception e) {
                    openPlayStore("com.example.callerlocation");
                }
            }
        });


        Animation pulseAnimation = AnimationUtils.loadAnimation(this, (R.anim.zoomin));
        try {
            leftPulseImage.startAnimation(pulseAnimation);
            centerPulseImage.startAnimation(pulseAnimation);
            rightPulseImage.startAnimation(pulseAnimation);
        } catch (Exception e) {
        }

        // Stores the result in Home's own static flag, while the icon handlers and the native ad
        // fallback read InformationPage.hasNetwork.
        hasNetwork = isNetworkConnected();

        /***
         initialize shared preferences for storing app state
         ***/
        try {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The stored count starts at 0 when the key is absent and is written back plus one.
            // For example, a first launch reads 0 and stores 1, and the next launch reads 1 and
            // stores 2. commit writes synchronously.
            launchPosition = preferences.getInt("posi", 0);

            preferencesEditor = preferences.edit();
        preferencesEditor.putInt("posi", launchPosition + 1);
          preferencesEditor.commit();
        } catch (Exception e) {

        }

         // Each radio button swaps between a checked and an unchecked background drawable whenever
         // its checked state changes.
         maleRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    if (isChecked)
                        maleRadio.setBackgroundResource(R.drawable.r);
                    else
                        maleRadio.setBackgroundResource(R.drawable.qq);
                }catch (Exception e){

                }
            }
        });
        femaleRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    if (isChecked)
                        femaleRadio.setBackgroundResource(R.drawable.s);
                    else
                        femaleRadio.setBackgroundResource(R.drawable.rr);
                }catch (Exception e){

                }
            }
        });
        // Either gender opens TemperatureMen. If the Facebook interstitial has loaded it is shown,
        // then replaced by a new instance that starts loading for the next tap; otherwise the
        // AdMob interstitial is tried. With nothing selected a toast asks for a gender.
        nextButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    if (maleRadio.isChecked()) {
                        nextIntent = new Intent(Home.this, TemperatureMen.class);
                        startActivity(nextIntent);
                        if(interstitialLoaded) {
                            facebookInterstitial.show();
                            facebookInterstitial  = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

                            // Load a new interstitial.
                            facebookInterstitial.loadAd();
                        }else{
                            showInterstitialAd();
                        }
                    } else if (femaleRadio.isChecked()) {

                        nextIntent = new Intent(Home.this, TemperatureMen.class);
                        startActivity(nextIntent);
                        if(interstitialLoaded) {
                            facebookInterstitial.show();
                            facebookInterstitial  = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

                            // Load a new interstitial.
                            facebookInterstitial.loadAd();
                        }else{
                            showInterstitialAd();
                        }
                    } else {

                        Toast.makeText(getApplicationContext(), "Please select gender", Toast.LENGTH_LONG).show();


                    }
                } catch (Exception e) {
                }
            }
        });

        // Runs only when Splash.isFirstRun is false, and reassigns preferences from the
        // application context.
        if (!(Splash.isFirstRun)) {
            try {


                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                if (launchPosition >= 0) {

                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // If inflation fails the error is swallowed and true is still returned, so the menu is
        // shown with whatever entries were added.
        try {
            getMenuInflater().inflate(R.menu.menushare, menu);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Finishes this activity directly on back.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Marks the Facebook interstitial as ready, so the next Next tap shows it instead of the AdMob
     * ad.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        interstitialLoaded = true;
    }

    /**
     * A failed Facebook load clears the flag, which sends the Next button to the AdMob
     * interstitial.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        interstitialLoaded = false;
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each handled item returns true even if starting its activity failed, since the
            // exception is swallowed inside the case.
            case R.id.menu_share:
                try {
                    startActivity(createShareIntent());
                } catch (Exception e) {
                }

                return true;
            case R.id.aboutus:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://www.developer.example"))));
                } catch (Exception e) {
                }

                return true;
            case R.id.likeus:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://www.facebook.com/ExampleDeveloper"))));
                } catch (Exception e) {
                }

                return true;


                // Unhandled menu items go to the superclass.
                default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets Splash.isTemperatureActive to false, so this block runs once each time that
        // static flag is set elsewhere.
        if (Splash.isTemperatureActive) {
            Splash.isTemperatureActive = false;
            try {
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                if (launchPosition >= 0) {
               }

            } catch (Exception e) {
            }
        }
    }
}
