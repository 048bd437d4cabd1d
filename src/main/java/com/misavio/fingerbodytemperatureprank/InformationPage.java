/*
 * Runs the app's main screen. It wires the buttons, counts launches in shared preferences to
 * decide when to ask for a rating, and fills ad slots and a strip of three promo images. Native
 * ads are tried in order: Facebook first, then on error an AdMob app-install unit, then a second
 * AdMob unit. With a network, a background task downloads a JSON app list, splits it by section
 * name into static lists, then loads the first three images into the promo views and picks a
 * full-screen ad candidate. Without one, a two-second delay task opens the full-screen ad screen
 * instead.
 */
package com.misavio.fingerbodytemperatureprank;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.misavio.fingerbodytemperatureprank.moreapps.AppGroup;
import com.misavio.fingerbodytemperatureprank.moreapps.AppHelper;
import com.misavio.fingerbodytemperatureprank.moreapps.AppItem;
import com.misavio.fingerbodytemperatureprank.moreapps.JsonFetcher;
import com.misavio.fingerbodytemperatureprank.moreapps.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Facebook interstitial listener itself, so onAdLoaded and onError below track whether
 * that interstitial is ready for the check button.
 */
public class InformationPage extends ActionBarActivity implements InterstitialAdListener {

	/**
	 * Set in onCreate from AppHelper. The promo click handlers read it to choose between
	 * downloaded top apps and fixed package names.
	 */
	public static boolean hasNetwork;
	boolean checkOpened = false;
	/**
	 * Becomes true when the Facebook interstitial reports a load and false on its error. While it
	 * is true, the check button uses Facebook instead of AdMob.
	 */
	boolean interstitialLoaded = false;
	boolean adShown = false;
	/**
	 * Set when the full-screen ad activity is started, and cleared on back press.
	 */
	static boolean fullScreenLaunched = false;
	public static boolean moreAppsOpened = false;
	/**
	 * Ad URL and package of the first full-screen candidate not installed on the device, chosen
	 * after the JSON loads. If no candidate qualifies, both keep their previous values.
	 */
	static String pendingAdUrl;
	static String pendingAdPackage;

	/**
	 * These static lists are recreated empty in each onCreate and filled by MoreAppsLoadTask on a
	 * background thread. The promo images need at least three topApps entries.
	 */
	public static ArrayList<AppItem> topApps;
	/**
	 * Keyed by section name, so each later item in a section replaces the earlier one. Only the
	 * last item of each section survives here.
	 */
	public static HashMap<String, AppItem> moreAppsByName;
	public static ArrayList<AppGroup> moreAppSections;


	private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
	RelativeLayout fbAdLayout;

	/**
	 * Binds an AdMob app-install ad into an inflated view: headline, call-to-action and icon are
	 * always set. Then either the video MediaView or the first static image is shown, and the
	 * other is hidden. It expects the layout to contain every id used and, when there is no video,
	 * at least one image in the ad.
	 */
	private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd,
			NativeAppInstallAdView adView) {
		VideoController vc = nativeAppInstallAd.getVideoController();
		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});

		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon()
				.getDrawable());
		MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
		ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

		if (vc.hasVideoContent()) {
			adView.setMediaView(mediaView);
			mainImageView.setVisibility(View.GONE);
		} else {
			adView.setImageView(mainImageView);
			mediaView.setVisibility(View.GONE);
			mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
		}

		// Called after every asset view is assigned, so the ad is registered together with its
		// filled views.
		adView.setNativeAd(nativeAppInstallAd);
	}


	/*****  Register Device for push notifications  ******/
	private void subscribeToNotifications() {
		// Subscribes this device to the topic named news. The getToken call below only triggers
		// token creation; its returned value is not kept.
		FirebaseMessaging.getInstance().subscribeToTopic("news");
		FirebaseInstanceId.getInstance().getToken();
	}

	/**
	 * The share text embeds this app's own package id from getPackageName, so the link matches
	 * whatever package is installed.
	 */
	private Intent createShareIntent() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "Finger Body Temperature Prank App");
		share.putExtra(
				Intent.EXTRA_TEXT,
				"Please Download Finger Body Temperature Prank App from Google Play: https://play.google.com/store/apps/details?id="
						+ getPackageName());

		return share;
	}

	/**
	 * launchCount holds the stored posi value as read in onCreate, before the increment. The rate
	 * dialog is offered only while it lies in 0 to 35.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private int launchCount;
	/**
	 * Shows a two-button dialog. YES stores 36 both under posi and in launchCount, so the 0 to 35
	 * checks in onCreate and onResume stop firing, then opens the store page. NO only closes the
	 * dialog and leaves the count, so the prompt can come back.
	 */
	private void showRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(InformationPage.this);

		builder.setTitle("Rate App");
		builder.setMessage("Love this App..?\nPlease take a moment to rate it");

		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				SharedPreferences.Editor editor = prefs.edit();
				// 36 is one past the upper bound of 35. For example, the next onCreate reads 36
				// and saves 37, and the check 36 <= 35 fails.
				editor.putInt("posi", 36);
				editor.commit();
				launchCount = 36;

				// Any failure to open the store, such as no market app, ends in a toast instead of
				// a crash.
				try {
					Intent rateIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(String.format("market://details?id=%1$s", getPackageName())));
					startActivity(rateIntent);
				} catch (Exception e) {
					Toast.makeText(InformationPage.this, "Exception occured", Toast.LENGTH_SHORT)
					.show();
				}
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.show();

	}

	/**
	 * Facebook ad objects and views. loadFacebookNativeAd sets the native ones, and its listener
	 * reads them later.
	 */
	private InterstitialAd facebookInterstitial;
	private NativeAd nativeAd;
	private LinearLayout nativeAdContainer;
	private LinearLayout nativeAdView;
	/**
	 * Creates a new Facebook interstitial on each call and starts loading it. Readiness comes back
	 * through this activity's onAdLoaded and onError.
	 */
	private void loadFacebookInterstitial() {
		facebookInterstitial = new InterstitialAd(getApplicationContext(),
				"YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
		// Set the listener to reference within this activity
		facebookInterstitial.setAdListener(this);
		// Kick off an ad request
		facebookInterstitial.loadAd();
	}


	/**
	 * Inflates the native ad layout into its container before the request, so the views exist when
	 * onAdLoaded fills them. On error the container is hidden and the AdMob app-install unit is
	 * tried next.
	 */
	private void loadFacebookNativeAd() {
		nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
		nativeAdView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.native_ad_layout, nativeAdContainer, false);
		nativeAdContainer.addView(nativeAdView);
		nativeAd = new NativeAd(getApplicationContext(), "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
		// Set a listener to get notified on changes or when the user interact with the ad.
		nativeAd.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				nativeAdContainer.setVisibility(View.GONE);
				loadAppInstallAd();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				try {
					// If the wrapper layout cannot be found or cast, the ad's view registration is
					// undone, but filling the views below still runs.
					fbAdLayout = (RelativeLayout) findViewById(R.id.adfblay);
					fbAdLayout.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					nativeAd.unregisterView();
				}
				ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
				TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
				com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) nativeAdView
						.findViewById(R.id.native_ad_media);
				Button nativeAdCallToAction = (Button) nativeAdView
						.findViewById(R.id.native_ad_call_to_action);

				// Setting the Text
				nativeAdTitle.setText(nativeAd.getAdTitle());
				nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

				// Downloading and setting the ad icon.
				NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

				// Download and setting the cover image.
				nativeAdMedia.setNativeAd(nativeAd);

				// Add the AdChoices icon
				LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
				AdChoicesView adChoicesView = new AdChoicesView(getApplicationContext(),
						nativeAd, true);
				adChoicesContainer.addView(adChoicesView);

				// Register the cover image and the call to action as clickable views.
				List<View> clickableViews = new ArrayList<View>();
				// Only the media view and the call-to-action are registered, so taps on the icon
				// or the title do not count as ad clicks.
				clickableViews.add(nativeAdMedia);
				clickableViews.add(nativeAdCallToAction);

				// you need to register the ad view like this so that we know what views
				// are clickable.
				nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
			}

			@Override
			public void onAdClicked(Ad arg0) {

			}

			@Override
			public void onLoggingImpression(Ad arg0) {

			}
		});
		nativeAd.loadAd();
	}

	/**
	 * Second step of the native ad chain. On load, the placeholder frame is shown and its content
	 * is replaced by a freshly populated app-install view. On failure, the backup unit in
	 * loadFallbackAppInstallAd is tried.
	 */
	private void loadAppInstallAd() {
		AdLoader.Builder adLoaderBuilder;
		adLoaderBuilder = new AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
		adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
				FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
				frameLayout.setVisibility(View.VISIBLE);
				NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
						.inflate(R.layout.ad_app_install, null);
				populateAppInstallAd(nativeAppInstallAd, adView);
				// Clearing the frame first keeps only one ad view in it if another load completes
				// later.
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});

		AdLoader adLoader = adLoaderBuilder.withAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				loadFallbackAppInstallAd();
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Last step of the chain, with the same display path as loadAppInstallAd. Its failure handler
	 * does nothing, so the placeholder stays as it was.
	 */
	private void loadFallbackAppInstallAd() {
		AdLoader.Builder adLoaderBuilder;
		adLoaderBuilder = new AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID_2");
		adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
				FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
				frameLayout.setVisibility(View.VISIBLE);
				NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
						.inflate(R.layout.ad_app_install, null);
				populateAppInstallAd(nativeAppInstallAd, adView);
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});

		AdLoader adLoader = adLoaderBuilder.withAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An inflation error is swallowed here, so the findViewById calls below would then return
		// null.
		try {
			setContentView(R.layout.information);
		} catch (Exception ex) {

		}

		// Resets the shared lists before any load task starts, so the background parser appends to
		// empty lists. This also drops results left by an earlier instance.
		moreAppsByName = new HashMap<String, AppItem>();
		moreAppSections = new ArrayList<AppGroup>();
		topApps = new ArrayList<AppItem>();
		fullPageApps = new ArrayList<AppItem>();
		fullScreenApps = new ArrayList<AppItem>();


		/** INITIALISE AND LOAD NATIVE FACEBOOK AD ***/
		loadFacebookNativeAd();


		// Checked once at creation. It picks either the JSON load task or the delayed full-screen
		// launch, and it later decides how promo taps resolve.
		hasNetwork = AppHelper.isNetworkAvailable(getApplicationContext());


		/** ADMOB INSTERSTITIAL **/
		try {
			adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
			adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().build();
			adMobInterstitial.loadAd(adRequest);
		} catch (Exception ex) {

		}


		// The listener is attached after the first load call. onAdClosed requests a new ad, so one
		// can be ready for the next check-button tap.
		adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
			public void onAdLoaded() {


			}

			@Override
			public void onAdClosed() {
				AdRequest adRequest = new AdRequest.Builder().build();
				adMobInterstitial.loadAd(adRequest);
			}
		});


		// Online, the full-screen candidate is chosen after parsing. Offline, FullScreenAd opens
		// after a two-second delay.
		if (hasNetwork) {
			new MoreAppsLoadTask().execute();
		} else {
			new DelayedLaunchTask().execute();
		}

		try {
			loadFacebookInterstitial();
		} catch(Exception ex) {

		}

		// Reads the launch count, then stores it plus one. For example, a first launch reads 0 and
		// saves 1, while launchCount keeps 0 for the rate checks.
		try {

			prefs = PreferenceManager.getDefaultSharedPreferences(InformationPage.this);
			launchCount = prefs.getInt("posi", 0);
			prefsEditor = prefs.edit();
			prefsEditor.putInt("posi", launchCount + 1);
			prefsEditor.commit();
		} catch (Exception e) {

		}

		// Processes intent extras before the buttons are wired. It may start another screen and
		// call finish(), yet the setup below still runs.
		handleIntentExtras();


		checkButton = (ImageView)findViewById(R.id.checkblood);
		infoButton = (ImageView)findViewById(R.id.information);
		rateButton = (ImageView)findViewById(R.id.rate);
		moreAppButton = (ImageView)findViewById(R.id.moreapp);

		checkButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {

				// Opens the Home screen, then shows an interstitial over it: the Facebook one if
				// it has loaded, otherwise the AdMob one, and that only if it is ready.
				Intent intent = new Intent(InformationPage.this, Home.class);
				startActivity(intent);
				checkOpened = true;
				if(interstitialLoaded)
				{
					facebookInterstitial.show();
					// The replacement is created without setAdListener, so its load result does
					// not update interstitialLoaded, which stays true.
					facebookInterstitial = new InterstitialAd(getApplicationContext(),
							"YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
					facebookInterstitial.loadAd();
				}
				else
				{
					showInterstitial();
				}

			}
		});

		infoButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InformationPage.this, ChildBodyInfo.class);
				startActivity(intent);
			}
		});

		rateButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {

				// Opens the moreapps MainActivity and raises moreAppsOpened; onBackPressed clears
				// that flag.
				Intent intent = new Intent(InformationPage.this, MainActivity.class);
				startActivity(intent);
				moreAppsOpened = true;
			}
		});

		moreAppButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {


				// Searches the store by publisher. If no app handles market links, the tap does
				// nothing.
				Intent searchIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(String.format("market://search?q=pub:Example+Studio")));
				try {
					startActivity(searchIntent);
				} catch (ActivityNotFoundException e) {
					// No app on the device handles store links.
				}


			}
		});


		// Skipped on a first run. Otherwise the rate dialog appears while the count read before
		// the increment is 0 to 35. For example, 12 shows it, while 36 after rating does not.
		if(!Splash.isFirstRun)
		{

			try {
				prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				if (launchCount >= 0 && launchCount <= 35) {
					showRateDialog();

				}

			}catch(Exception e) {

			}
		}

		animImage1 = (ImageView)findViewById(R.id.anim1);
		animImage2 = (ImageView)findViewById(R.id.anim2);
		animImage3 = (ImageView)findViewById(R.id.anim3);

		// Starts the zoom animation on the placeholder images. MoreAppsLoadTask restarts it after
		// loading the downloaded images.
		startAnimations();

		animImage1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Online, the first top app is opened. If the list has no such entry, get throws
				// and the fixed package is used instead, the same as offline.
				try {
					if(hasNetwork) {
						openMarketApp(topApps.get(0).getPackageName());
					}
					else
						openMarketApp("com.misavio.callernameannouncer");
				}
				catch(Exception ex) {
					openMarketApp("com.misavio.callernameannouncer");
				}
			}
		});

		animImage2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Same pattern for the second top app, with its own fixed fallback package.
				try {
					if(hasNetwork) {
						openMarketApp(topApps.get(1).getPackageName());
					}
					else
						openMarketApp("com.misavio.gpsroutefinder");
				}
				catch(Exception ex) {
					openMarketApp("com.misavio.gpsroutefinder");
				}
			}
		});

		animImage3.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Same pattern for the third top app, with its own fixed fallback package.
				try {
					if(hasNetwork) {
						openMarketApp(topApps.get(2).getPackageName());
					}
					else
						openMarketApp("com.misavio.flowerphotoframes");
				}
				catch(Exception ex) {
					openMarketApp("com.misavio.flowerphotoframes");
				}
			}
		});

	}

	ImageView animImage1;
	ImageView animImage2;
	ImageView animImage3;
	ImageView moreAppButton;
	ImageView checkButton;
	ImageView infoButton;
	ImageView rateButton;

	/**
	 * Parse state kept in fields between iterations. sectionApps is replaced for each section, so
	 * each AppGroup gets its own list.
	 */
	String moreAppsJson;
	JSONObject currentSection;
	JSONArray sectionsArray;
	JSONArray currentItems;
	ArrayList<AppItem> sectionApps;
	ArrayList<AppItem> fullScreenApps;
	ArrayList<AppItem> fullPageApps;

	/**
	 * Fetches and parses the JSON off the main thread. Then, on the main thread, it loads the
	 * promo images and chooses the pending full-screen ad.
	 */
	private class MoreAppsLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {

			// Any failure here, such as fewer than three top apps, skips the image loading and the
			// animation restart but not the candidate selection below.
			try {
				Picasso.with(
						getApplicationContext()).load(topApps.get(0).getImageUrl())
						.into(animImage1);
				Picasso.with(
						getApplicationContext()).load(topApps.get(1).getImageUrl())
						.into(animImage2);
				Picasso.with(
						getApplicationContext()).load(topApps.get(2).getImageUrl())
						.into(animImage3);

				startAnimations();


			}
			catch(Exception ex) {

			}

			new AppHelper().sortApps(fullScreenApps);

			// Pick the first full screen ad whose app is not installed yet.
			for(int i=0; i<fullScreenApps.size(); i++) {
				// Checks candidates in list order and keeps the first whose package is not
				// installed. If all are installed, the pending fields keep their earlier values.
				if(!AppHelper.isAppInstalled(fullScreenApps.get(i).getPackageName(), getApplicationContext())) {
					pendingAdUrl = fullScreenApps.get(i).getAdUrl();
					pendingAdPackage = fullScreenApps.get(i).getPackageName();
					break;
				}
			}


		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A fetch exception leaves moreAppsJson null, and the check below handles that.
				moreAppsJson = JsonFetcher.fetch("http://cdn.example-studio.example/moreapps/all.json");
			}
			catch(Exception ex) {

			}
			// If the fetch failed, there is nothing to parse and all lists stay empty.
			if (moreAppsJson == null) {
				return null;
			}
			try {
				// The top level is an array of sections, each with a name and an items array. The
				// name decides which list receives the items.
				sectionsArray = new JSONArray(moreAppsJson);
				for (int i = 0; i < sectionsArray.length(); i++) {
					AppGroup currentGroup = new AppGroup();
					sectionApps = new ArrayList<AppItem>();
					currentSection = sectionsArray.getJSONObject(i);
					currentItems = currentSection.getJSONArray("items");
					currentGroup.setName(currentSection.getString("name"));

					// TOP3 items are sorted after parsing, and topApps is replaced by the returned
					// list. That order decides which app each promo image shows and opens.
					if(currentSection.getString("name").equals("TOP3")) {
						for(int j=0; j<currentItems.length(); j++) {
							AppItem item = parseAppItem(j,currentItems);
							topApps.add(item);
						}

						topApps = new AppHelper().sortApps(topApps);

					}
					else if(currentSection.getString("name").equals("FULL SCREEN ADS")) {
						for(int j=0; j<currentItems.length(); j++) {
							AppItem item = parseAppItem(j,currentItems);
							fullScreenApps.add(item);
						}
					}
					else if(currentSection.getString("name").equals("FULL")) {
						for(int j=0; j<currentItems.length(); j++) {
							AppItem item = parseAppItem(j,currentItems);
							fullPageApps.add(item);
						}
					}

					else {
						// Any other section name becomes an AppGroup holding all its items,
						// appended to moreAppSections.
						for(int j=0; j<currentItems.length(); j++) {
							AppItem item = parseAppItem(j,currentItems);
							sectionApps.add(item);
							moreAppsByName.put(currentSection.getString("name"), item);
						}
						currentGroup.setApps(sectionApps);
						moreAppSections.add(currentGroup);
					}
				}
			} catch (JSONException e) {
				// A malformed entry stops parsing at that point. Sections and items already read
				// stay in the lists.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}
	}


	/*******  Populate appItem  ******/

	public AppItem parseAppItem(int index, JSONArray items) throws JSONException {
		// Every key must be present with the right type, or a JSONException aborts the whole parse
		// in doInBackground. For example, a missing tracking_url ends parsing at that item.
		JSONObject currentItem = items.getJSONObject(index);
		AppItem appItem = new AppItem();
		appItem.setName(currentItem.getString("name"));
		appItem.setBanner(currentItem.getString("banner"));
		appItem.setCategory(currentItem.getString("category"));
		appItem.setApp(currentItem.getString("app"));
		appItem.setDesc(currentItem.getString("desc"));
		appItem.setDownloads(currentItem.getString("downloads"));
		appItem.setId(currentItem.getString("id"));
		appItem.setImage(currentItem.getString("image"));
		appItem.setIsWeb(currentItem.getBoolean("is_web"));
		appItem.setOrder(currentItem.getInt("order"));
		appItem.setPackageName(currentItem.getString("package_name"));
		appItem.setRating(currentItem.getString("rating"));
		appItem.setTrackingUrl(currentItem.getString("tracking_url"));
		appItem.setUrl(currentItem.getString("url"));
		return appItem;
	}


	/**
	 * Waits two seconds off the main thread, then opens the full-screen ad screen. It is used
	 * instead of the JSON load when there is no network.
	 */
	private class DelayedLaunchTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showFullScreenAd();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				// An interruption only cuts the wait short; the screen still opens afterwards.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Marks the first run as over and records the launch. If startActivity throws, neither flag
	 * changes.
	 */
	public void showFullScreenAd() {
		try {
			startActivity(new Intent(this,FullScreenAd.class));
			Splash.isFirstRun = false;
			fullScreenLaunched = true;
		}
		catch(Exception ex) {

		}
	}

	public void openMarketApp(String packageName) {
		// The store page opens in its own task. On a device without a market handler, the tap is
		// ignored.
		Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", packageName)));
		storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(storeIntent);
		} catch (ActivityNotFoundException e) {
			// No app on the device handles store links.
		}
	}

	public void startAnimations() {
		// One Animation instance is shared by all three images.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		animImage1.setAnimation(anim);
		animImage2.setAnimation(anim);
		animImage3.setAnimation(anim);
	}



	/**
	 * Scans the launch intent's extras for a target package, an image, a url and two flags that
	 * count only when exactly True. Both flags can act: AnotherActivity is started and this screen
	 * finished, then the url is opened as well. The topic subscription runs whether or not extras
	 * exist.
	 */
	public void handleIntentExtras() {
		try {
			String image = null;
			String package_name = null;
			String url = null;
			boolean startAnotherActivity = false;
			boolean startWebview = false;
			if (getIntent().getExtras() != null) {
				for (String key : getIntent().getExtras().keySet()) {
					String value = getIntent().getExtras().getString(key);
					if (key.equals("package_name"))
						package_name = value;
					if (key.equals("image"))
						image = value;
					if (key.equals("AnotherActivity") && value.equals("True"))
						startAnotherActivity = true;
					if (key.equals("isWeb") && value.equals("True"))
						startWebview = true;
					if (key.equals("url"))
						url = value;
				}

				if (startAnotherActivity) {
					Intent intent = new Intent(InformationPage.this, AnotherActivity.class);
					intent.putExtra("image", image);
					intent.putExtra("package_name", package_name);
					startActivity(intent);
					finish();
				}
				if (startWebview) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// With component and selector cleared, the system picks the handler from the
					// action, category and url alone.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
				}
			}

			subscribeToNotifications();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}




	/**
	 * Shows the AdMob interstitial only when it has loaded; otherwise no ad appears for that tap.
	 */
	public void showInterstitial() {
		if (adMobInterstitial.isLoaded()) {
			adMobInterstitial.show();
		}
	}

	public void onAdClicked(Ad arg0) {


	}

	/**
	 * Callback for the Facebook interstitial requested in loadFacebookInterstitial.
	 */
	@Override
	public void onAdLoaded(Ad ad) {
		interstitialLoaded = true;
	}

	@Override
	public void onBackPressed() {
		// Back opens NativeFullScreen instead of the default finish, and clears both static launch
		// flags.
		startActivity(new Intent(InformationPage.this,NativeFullScreen.class));
		moreAppsOpened =false;
		fullScreenLaunched = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.menushare, menu);
		} catch (Exception e) {

		}
		// Returns true even if inflation fails, so the menu is still shown, possibly empty.
		return true;
	}

	/**
	 * After a failed Facebook load, the check button uses AdMob.
	 */
	public void onError(Ad arg0, AdError arg1) {
		interstitialLoaded = false;


	}

	public void onInterstitialDismissed(Ad arg0) {


	}

	public void onInterstitialDisplayed(Ad arg0) {


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Known items report themselves handled even when their activity fails to start. Other
		// items go to the superclass.
		boolean handled = true;
		switch (item.getItemId()) {

			case R.id.menu_share:
				try {
					startActivity(createShareIntent());
				} catch (Exception e) {

				}
				break;

			case R.id.aboutus:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://www.example-studio.example"))));
				} catch (Exception e) {

				}
				break;


			case R.id.likeus:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://www.facebook.com/ExampleStudio"))));

				} catch (Exception e) {

				}
				break;


			default:
				handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	public void onLoggingImpression(Ad arg0) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs once each time Splash.isTemperatureActive is set. It applies the same 0 to 35 gate
		// with the launchCount value from onCreate, or 36 once the user has rated.
		if (Splash.isTemperatureActive) {
			// YES in the dialog sets launchCount to 36 directly, which stops this check within the
			// same activity without rereading preferences.
			Splash.isTemperatureActive = false;
			try {

				prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				if (launchCount >= 0 && launchCount <= 35) {
					showRateDialog();

				}

			}catch(Exception e) {

			}

		}
	}


}
