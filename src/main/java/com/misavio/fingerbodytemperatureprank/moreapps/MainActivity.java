/*
 * Runs the more-apps screen. onCreate picks between network-fed sections held in InformationPage
 * and a bundled banners.json asset, builds the matching pager adapter, and then binds the tabs to
 * the pager. A background task waits two seconds and then opens FullScreenAd once per process,
 * tracked by a static flag. Back presses are caught to show a non-cancelable dialog of nine
 * promoted apps whose clicks open store pages, with a fixed fallback package per slot when
 * offline. The options menu either leaves through the base back handler or opens a Facebook page,
 * choosing an app URI or a web URL by what is installed.
 */
package com.misavio.fingerbodytemperatureprank.moreapps;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.misavio.fingerbodytemperatureprank.FullScreenAd;
import com.misavio.fingerbodytemperatureprank.InformationPage;
import com.misavio.fingerbodytemperatureprank.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it stays true for the life of the process; it is set in onCreate before the
     * delayed launch task starts and never reset in this class.
     */
    public static boolean activityCreated = false;
    ImageView appIcon1;
    ImageView appIcon2;
    ImageView appIcon3;
    ImageView appIcon4;
    ImageView appIcon5;
    ImageView appIcon6;
    ImageView appIcon7;
    ImageView appIcon8;
    ImageView appIcon9;
    Button exitButton;
    Button cancelButton;
    TabLayout tabLayout;
    /**
     * Filled only by loadToolApps from the bundled asset, so onCreate must create it before that
     * call.
     */
    ArrayList<AppModel> toolApps;
    /**
     * The app list of the BANNERS section, taken out of appGroups; it stays null when no such
     * section exists or the offline path runs.
     */
    ArrayList<AppItem> banners;
    Toolbar toolbar;
    /**
     * appGroups reordered to follow the tab titles; this is the list the banner pager adapter
     * receives.
     */
    ArrayList<AppGroup> selectedGroups;
    String bannersJson;
    ViewPager viewPager;
    ArrayList<AppGroup> appGroups;
    public static String facebookUrl = "https://www.facebook.com/ExampleDeveloper";
    public static String facebookPageId = "YOUR_FACEBOOK_PAGE_ID";

    /**
     * Static so a later instance of this activity in the same process does not show the ad again;
     * set only after startActivity returns without throwing.
     */
    public static boolean fullScreenAdShown = false;

    // Shows the full screen ad after a short delay
    private class DelayedLaunchTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Runs on a worker thread, so the two-second wait does not block the UI;
                // onPostExecute then runs back on the UI thread, where starting an activity is
                // allowed.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Checked after the delay rather than before, so if showFullScreenAd already ran in
            // the meantime the ad is not opened twice.
            if (!fullScreenAdShown)
                showFullScreenAd();
        }
    }

    private void loadToolApps() {
        bannersJson = AssetReader.readAsset(getApplicationContext(), "banners.json");
        try {
            JSONObject jObj = new JSONObject(bannersJson);
            JSONArray toolArray = jObj.getJSONArray("tools");
            // Each tools entry must carry all six string keys. A missing key throws and ends the
            // loop, so toolApps keeps only the entries parsed before it, and the adapter is still
            // set up with them.
            for (int i = 0; i < toolArray.length(); i++) {
                JSONObject toolObject = toolArray.getJSONObject(i);

                AppModel appModel = new AppModel();
                appModel.setName(toolObject.getString("app_name"));
                appModel.setCategory(toolObject.getString("category"));
                appModel.setDownloads(toolObject.getString("app_downloads"));
                appModel.setPackage(toolObject.getString("app_package"));
                appModel.setRating(toolObject.getString("app_rating"));
                appModel.setIcon(toolObject.getString("app_icon"));

                toolApps.add(appModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle data = new Bundle();
        // The key is "appModel" here, unlike the "Appmodel" key the network path uses for its
        // groups.
        data.putSerializable("appModel", toolApps);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), data);
        viewPager.setAdapter(adapter);

        // setupWithViewPager is posted instead of called directly, so it runs later on the UI
        // thread, after the adapter is attached and the current call has returned.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
    }

    /**
     * Returns a URI string for the page. If the package com.facebook.katana is installed, its
     * version code picks between the facewebmodal form wrapping facebookUrl and the page form
     * built from facebookPageId. When getPackageInfo throws NameNotFoundException because the
     * package is absent, the plain web URL is returned.
     */
    public String getFacebookUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String url;
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                //newer versions of fb
                url = "fb://facewebmodal/f?href=" + facebookUrl;
            } else {
                //older versions of fb use native scheme
                url = "fb://page/" + facebookPageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            url = facebookUrl;//normal Web url
        }
        return url;
    }

    /**
     * Any exception from startActivity is swallowed and fullScreenAdShown stays false, so the
     * delayed launch task of a later instance can try again.
     */
    public void showFullScreenAd() {
        try {
            startActivity(new Intent(this, FullScreenAd.class));
            fullScreenAdShown = true;
        } catch (Exception e) {
        }
    }

    public void openMarketPage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("market://details?id=%1$s", packageName)));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles store links.
        }
    }

    /**
     * Builds a new dialog on every call; the icon and button fields are overwritten with that
     * dialog's views, so they always refer to the latest dialog.
     */
    public void showMoreAppsDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.moreapps);
        // Neither back nor an outside touch closes it: only the cancel button dismisses it, and
        // the exit button leaves the app.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        appIcon1 = (ImageView) dialog.findViewById(R.id.app1);
        appIcon2 = (ImageView) dialog.findViewById(R.id.app2);
        appIcon3 = (ImageView) dialog.findViewById(R.id.app3);
        appIcon4 = (ImageView) dialog.findViewById(R.id.app4);
        appIcon5 = (ImageView) dialog.findViewById(R.id.app5);
        appIcon6 = (ImageView) dialog.findViewById(R.id.app6);
        appIcon7 = (ImageView) dialog.findViewById(R.id.app7);
        appIcon8 = (ImageView) dialog.findViewById(R.id.app8);
        appIcon9 = (ImageView) dialog.findViewById(R.id.app9);
        cancelButton = (Button) dialog.findViewById(R.id.cancel);
        exitButton = (Button) dialog.findViewById(R.id.exit);

        // The nine index reads below are made only when topApps has at least nine entries;
        // otherwise the icons keep what the layout gives them.
        if (InformationPage.hasNetwork && InformationPage.topApps.size() >= 9) {
            Picasso.with(getApplicationContext()).load(InformationPage.topApps.get(0).getImageUrl()).into(appIcon1);
            Picasso.with(getApplicationContext()).load(InformationPage.topApps.get(1).getImageUrl()).into(appIcon2);
            Picasso.with(getApplicationContext()).load(InformationPage.topApps.get(2).getImageUrl()).into(appIcon3);
            Picasso.with(getApplicationContext()).load(InformationPage.topApps.get(3).getImageUrl()).into(appIcon4);
            Picasso.with(getApplicationContext()).load(InformationPage.topApps.get(4).getImageUrl()).into(appIcon5);
            Picasso.with(getApplicationContext()).load(InformationPage.topApps.get(5).getImageUrl()).into(appIcon6);
            Picasso.with(getApplicationContext()).load(InformationPage.topApps.get(6).getImageUrl()).into(appIcon7);
            Picasso.with(getApplicationContext()).load(InformationPage.topApps.get(7).getImageUrl()).into(appIcon8);
            Picasso.with(getApplicationContext()).load(InformationPage.topApps.get(8).getImageUrl()).into(appIcon9);
        }
        // One Animation instance is shared by all nine icons, so they share its timing.
        Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.zoomin);
        appIcon1.setAnimation(animation);
        appIcon2.setAnimation(animation);
        appIcon3.setAnimation(animation);
        appIcon4.setAnimation(animation);
        appIcon5.setAnimation(animation);
        appIcon6.setAnimation(animation);
        appIcon7.setAnimation(animation);
        appIcon8.setAnimation(animation);
        appIcon9.setAnimation(animation);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the user to the home screen first, then kills this process; finish is
                // reached only if the process is still running afterwards.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                try {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {
                }
                MainActivity.this.finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        appIcon1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Online with the nine icons loaded, slot n opens the package of topApps entry
                // n - 1 (index 0 here); otherwise each slot opens its own fixed package.
                if (InformationPage.hasNetwork && InformationPage.topApps.size() >= 9) {
                    openMarketPage(InformationPage.topApps.get(0).getPackageName());
                } else {
                    openMarketPage("com.misavio.callernameannouncer");
                }
            }
        });

        appIcon2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (InformationPage.hasNetwork && InformationPage.topApps.size() >= 9) {
                    openMarketPage(InformationPage.topApps.get(1).getPackageName());
                } else {
                    openMarketPage("com.misavio.gpsroutefinder");
                }
            }
        });


        appIcon3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (InformationPage.hasNetwork && InformationPage.topApps.size() >= 9) {
                    openMarketPage(InformationPage.topApps.get(2).getPackageName());
                } else {
                    openMarketPage("com.misavio.flowerphotoframes");
                }
            }
        });


        appIcon4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (InformationPage.hasNetwork && InformationPage.topApps.size() >= 9) {
                    openMarketPage(InformationPage.topApps.get(3).getPackageName());
                } else {
                    openMarketPage("com.misavio.fingerprintbloodpressureprank");
                }
            }
        });


        appIcon5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (InformationPage.hasNetwork && InformationPage.topApps.size() >= 9) {
                    openMarketPage(InformationPage.topApps.get(4).getPackageName());
                } else {
                    openMarketPage("com.misavio.callerlocation");
                }
            }
        });


        appIcon6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (InformationPage.hasNetwork && InformationPage.topApps.size() >= 9) {
                    openMarketPage(InformationPage.topApps.get(5).getPackageName());
                } else {
                    openMarketPage("com.misavio.fakemoneyscannerprank");
                }
            }
        });


        appIcon7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (InformationPage.hasNetwork && InformationPage.topApps.size() >= 9) {
                    openMarketPage(InformationPage.topApps.get(6).getPackageName());
                } else {
                    openMarketPage("com.misavio.flashlight");
                }
            }
        });


        appIcon8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (InformationPage.hasNetwork && InformationPage.topApps.size() >= 9) {
                    openMarketPage(InformationPage.topApps.get(7).getPackageName());
                } else {
                    openMarketPage("com.misavio.fingerbodytemperatureprank");
                }
            }
        });


        appIcon9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (InformationPage.hasNetwork && InformationPage.topApps.size() >= 9) {
                    openMarketPage(InformationPage.topApps.get(8).getPackageName());
                } else {
                    openMarketPage("com.misavio.mobile.caller.number.locator");
                }
            }
        });
        dialog.show();
    }

    public void openFacebookPage(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getFacebookUrl(ctx)));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Until InformationPage.moreAppsOpened is true, back shows the exit dialog instead of
        // leaving.
        if (InformationPage.moreAppsOpened) {
            super.onBackPressed();
        } else {
            showMoreAppsDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        appGroups = new ArrayList<>();
        selectedGroups = new ArrayList<>();

        // Keeps three pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(3);

        toolApps = new ArrayList<>();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        activityCreated = true;

        //Put the home icon in the toolbar
        toolbar.setNavigationIcon(R.drawable.home);

        // The delayed launch task starts before the content is chosen, so its two-second delay
        // overlaps the pager setup.
        try {
            new DelayedLaunchTask().execute();
        } catch (Exception e) {

        }

        // Network sections are used only when the network is available now and InformationPage
        // already holds sections; every other case falls back to loadToolApps.
        if (AppHelper.isNetworkAvailable(getApplicationContext())) {
            if (InformationPage.moreAppSections.size() > 0) {
                appGroups.addAll(InformationPage.moreAppSections);
                // Pulls the BANNERS section out of the tab groups and keeps its app list for the
                // banner area.
                for (int i = 0; i < appGroups.size(); i++) {
                    if (appGroups.get(i).getName().equals("BANNERS")) {
                        banners = InformationPage.moreAppSections.get(i).getApps();
                        appGroups.remove(i);
                    }
                }

                //Get tab titles
                ArrayList<String> tabTitles = new AppHelper().getTabTitles();

                //Order the groups by the tab titles
                while (tabTitles.size() != 0) {
                    for (int i = 0; i < appGroups.size(); i++) {
                        if (appGroups.get(i).getName().equals(tabTitles.get(0))) {
                            tabTitles.remove(0);
                            selectedGroups.add(appGroups.get(i));
                            break;
                        }
                    }
                }

                Bundle data = new Bundle();
                // banners may still be null here when no BANNERS section was found.
                data.putSerializable("Appmodel", selectedGroups);
                data.putSerializable("banners", banners);

                BannerPagerAdapter adapter = new BannerPagerAdapter(getSupportFragmentManager(), data);
                viewPager.setAdapter(adapter);


                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.setupWithViewPager(viewPager);
                    }
                });
            } else {
                loadToolApps();
            }
        } else {
            loadToolApps();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                // Calls the base back handler directly, so the toolbar home button leaves without
                // the exit dialog that onBackPressed would show.
                super.onBackPressed();
                return handled;

            case R.id.menu_settings:
                // There is no return here: after opening the page it falls into default, and the
                // base class result is returned.
                openFacebookPage(getApplicationContext());
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


}
