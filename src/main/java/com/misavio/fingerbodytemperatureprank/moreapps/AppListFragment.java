/*
 * Builds one tab's app list. The fragment's arguments give a header app and the name of a bundled
 * JSON asset. The asset's tools array is parsed into AppModel entries, and the header is placed
 * first so the adapter treats index 0 as its featured row.
 */
package com.misavio.fingerbodytemperatureprank.moreapps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.misavio.fingerbodytemperatureprank.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListFragment extends Fragment {
    public static boolean loaded = false;
    View rootView;
    ListView appList;
    String json;
    ArrayList<AppModel> allApps;
    AppModel headerApp;
    ArrayList<AppModel> listedApps;
    AppListAdapter adapter;

    ImageView firstIcon;
    RelativeLayout firstAppLayout;

    Button downloadButton;
    String fileName;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab1, container, false);
        Bundle data = getArguments();
        // Arguments are required: they must carry "appModel" holding a single AppModel and
        // either "filename" naming an asset or "apps" holding the list.
        headerApp = (AppModel) data.getSerializable("appModel");
        fileName = data.getString("filename");

        appList = (ListView) rootView.findViewById(R.id.app_list);
        allApps = new ArrayList<>();
        firstAppLayout = (RelativeLayout) rootView.findViewById(R.id.rel_app1);
        firstIcon = (ImageView) rootView.findViewById(R.id.app1);
        downloadButton = (Button) rootView.findViewById(R.id.btn_download);
        appList.setFocusable(false);

        // Tabs of the remote sections carry their apps in "apps"; the others read the asset.
        listedApps = (ArrayList<AppModel>) data.getSerializable("apps");
        if (listedApps == null) {
            json = AssetReader.readAsset(getActivity(), fileName);
            listedApps = new ArrayList<>();
            try {
                JSONObject jObj = new JSONObject(json);
                JSONArray toolArray = jObj.getJSONArray("tools");
                // A JSONException from a missing key or bad text ends the loop, leaving listedApps
                // with the entries parsed so far; the list is still shown.
                for (int i = 0; i < toolArray.length(); i++) {
                    JSONObject toolObject = toolArray.getJSONObject(i);

                    AppModel appModel = new AppModel();
                    appModel.setName(toolObject.getString("app_name"));
                    appModel.setCategory(toolObject.getString("category"));
                    appModel.setDownloads(toolObject.getString("app_downloads"));
                    appModel.setPackage(toolObject.getString("app_package"));
                    appModel.setRating(toolObject.getString("app_rating"));
                    appModel.setIcon(toolObject.getString("app_icon"));

                    listedApps.add(appModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The header goes in at index 0 because AppListAdapter draws position 0 with its own
        // layout and binds the later positions in groups of three, starting at 1.
        allApps.add(0, headerApp);
        allApps.addAll(listedApps);

        adapter = new AppListAdapter(getActivity(), allApps);
        appList.setAdapter(adapter);
        return rootView;
    }
}
