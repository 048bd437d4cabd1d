/*
 * Renders a list whose first entry is a featured app and whose remaining entries are shown three
 * at a time under section titles. getView inflates a fresh row for every position, binds the
 * header itself and hands every third later position to bindRow, which fills three slots from
 * consecutive apps. The rows in between are collapsed. Section clicks always open store pages,
 * while the header launches the app if installed and opens the store otherwise.
 */
package com.misavio.fingerbodytemperatureprank.moreapps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.misavio.fingerbodytemperatureprank.R;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    ArrayList<AppModel> apps;

    /**
     * These view fields are reassigned on every bind and describe only the row bound last; the
     * click listeners do not read them and capture positions instead.
     */
    RelativeLayout row1Layout;
    RelativeLayout row2Layout;
    RelativeLayout row3Layout;

    ImageView icon1;
    ImageView icon2;
    ImageView icon3;

    TextView title;
    TextView name1;
    TextView name2;
    TextView name3;

    Button download1;
    Button download2;
    Button download3;

    ImageView firstIcon;
    Button firstDownload;

    /**
     * Indexed by (position - 1) / 3 in getView, so six titles cover section rows 1, 4, and so on
     * up to 16; later rows take them again from the first.
     */
    String[] sectionTitles = {"Must have Apps", "Daily 3 Apps", "New Apps", "Top Apps", "Popular Apps", "Apps for Fun"};

    public AppListAdapter(Context context, ArrayList<AppModel> apps) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.apps = apps;
    }

    /**
     * Fills the three slots of a section row from apps at position, position + 1 and position + 2,
     * so the list must hold at least position + 3 entries; getView sets the title afterwards.
     */
    private void bindRow(View convertView, int position) {

        row1Layout = (RelativeLayout) convertView.findViewById(R.id.rel_app1);
        row2Layout = (RelativeLayout) convertView.findViewById(R.id.rel_app2);
        row3Layout = (RelativeLayout) convertView.findViewById(R.id.rel_app3);
        icon1 = (ImageView) convertView.findViewById(R.id.app_icon);
        icon2 = (ImageView) convertView.findViewById(R.id.app2);
        icon3 = (ImageView) convertView.findViewById(R.id.app3);
        download1 = (Button) convertView.findViewById(R.id.dnld_icon);
        download2 = (Button) convertView.findViewById(R.id.dnld_icon1);
        download3 = (Button) convertView.findViewById(R.id.dnld_icon2);
        title = (TextView) convertView.findViewById(R.id.apps_tittle);
        name1 = (TextView) convertView.findViewById(R.id.app_name);
        name2 = (TextView) convertView.findViewById(R.id.app_name2);
        name3 = (TextView) convertView.findViewById(R.id.app_name3);

        /*
        Bind names
         */
        name1.setText(apps.get(position).getName());
        name2.setText(apps.get(position + 1).getName());
        name3.setText(apps.get(position + 2).getName());

        //Set first icon
        icon1.setBackgroundResource(getIconResId(position));
        showRemoteIcon(icon1, position);

        //Show the installed state of the three apps
        showInstalledState(apps.get(position).getPackage(), download1);
        showInstalledState(apps.get(position + 1).getPackage(), download2);
        showInstalledState(apps.get(position + 2).getPackage(), download3);

        row1Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Section clicks always go to the store, even for an installed app, unlike the
                // header row, which uses openOrInstall.
                openMarket(apps.get(position).getPackage().trim());
            }
        });

        download1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMarket(apps.get(position).getPackage().trim());
            }
        });

        //Set second icon and listeners
        icon2.setBackgroundResource(getIconResId(position + 1));
        showRemoteIcon(icon2, position + 1);
        row2Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMarket(apps.get(position + 1).getPackage().trim());
            }
        });

        download2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMarket(apps.get(position + 1).getPackage().trim());
            }
        });

        //Set third icon and listeners
        icon3.setBackgroundResource(getIconResId(position + 2));
        showRemoteIcon(icon3, position + 2);
        row3Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMarket(apps.get(position + 2).getPackage().trim());
            }
        });

        download3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMarket(apps.get(position + 2).getPackage().trim());
            }
        });
    }

    /**
     * Looks up a drawable by the trimmed icon name from the JSON in this app's own resources;
     * getIdentifier returns 0 when no such drawable exists.
     */
    public int getIconResId(int position) {
        String iconName = apps.get(position).getIcon().trim();
        return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
    }

    /**
     * An icon that names no drawable of this app is an image URL of the remote list, and is
     * loaded into the view by the app's image loader.
     */
    private void showRemoteIcon(ImageView view, int position) {
        if (getIconResId(position) == 0) {
            Picasso.with(context).load(apps.get(position).getIcon().trim()).into(view);
        }
    }

    public void openMarket(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("market://details?id=%1$s", packageName)));
        // NEW_TASK lets the start work even from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles store links.
        }
    }

    /**
     * Marks an installed app by changing the button text to Open and never resets it; this works
     * because getView never reuses convertView.
     */
    public void showInstalledState(String packageName, Button button) {
        if (AppHelper.isAppInstalled(packageName, context)) {
            button.setText("Open");
        }
    }

    public void launchApp(String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, and then nothing happens.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }
    }

    /**
     * Used only by the header row: installed apps are launched, and the others get their store
     * page.
     */
    public void openOrInstall(String packageName) {
        if (AppHelper.isAppInstalled(packageName, context)) {
            launchApp(packageName);
        } else {
            openMarket(packageName);
        }
    }

    @Override
    public int getCount() {
        // Counts every app rather than every section, which is why the rows between sections are
        // collapsed.
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;

        // Position 0 is the featured header with its own layout; convertView is never reused, so
        // every call inflates a new row.
        if (position == 0) {
            v = inflater.inflate(R.layout.app_list_item2, parent, false);

            row1Layout = (RelativeLayout) v.findViewById(R.id.rel_app1);
            firstIcon = (ImageView) v.findViewById(R.id.app1);
            firstDownload = (Button) v.findViewById(R.id.btn_download);

            showInstalledState(apps.get(position).getPackage(), firstDownload);
            firstIcon.setBackgroundResource(getIconResId(position));
            showRemoteIcon(firstIcon, position);
            row1Layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openOrInstall(apps.get(position).getPackage().trim());
                }
            });

            // Not focusable, so the button does not take focus away from the list rows.
            firstDownload.setFocusable(false);
            firstDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openOrInstall(apps.get(position).getPackage().trim());
                }
            });
        } else {
            v = inflater.inflate(R.layout.homepage_list_item1, parent, false);

            // Every third row shows a section of three apps, the others are hidden, and so is a
            // last row without three apps left
            if ((position - 1) % 3 == 0 && position + 2 < apps.size()) {
                bindRow(v, position);
                title.setText(sectionTitles[(position - 1) / 3 % sectionTitles.length]);
            } else {
                v.setVisibility(View.INVISIBLE);
                // A one-pixel invisible row keeps each app at its own list position without
                // repeating apps its section row already shows.
                v.getLayoutParams().height = 1;
            }
        }
        return v;
    }
}
