/*
 * Splash activity that gates entry to InformationPage behind storage and location permissions and
 * an interstitial ad. onCreate reads the "isFirst" preference into the static isFirstRun, starts
 * loading two interstitials (the application's and this activity's own) and wires the start, terms
 * and privacy views. A returning user never sees those views: the screen goes straight to the
 * permission request or to proceedToNext. On the first run nothing moves on until the start button
 * stores isFirst=false and calls proceedToNext, which finishes the splash after 4000 ms and opens
 * InformationPage, sometimes behind an ad.
 */
package com.misavio.fingerbodytemperatureprank;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.misavio.fingerbodytemperatureprank.moreapps.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity implements InterstitialAdListener
{

	Button startButton;
	List<String> deniedPermissions;
	private final int splashDelay = 4000;
	TextView termsView, privacyView;
	ProgressDialog loadingDialog;
	static boolean isFirstRun = true, isTemperatureActive = false;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	boolean adLoaded = false;
	private InterstitialAd interstitialAd;
	private SampleApplication app;


	// Adds a missing permission to the list; returns false when no rationale should be shown for it.
	private boolean checkPermission(List<String> permissionList, String permission)
	{
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
		{
			// Permission is not granted.
			permissionList.add(permission);
			// shouldShowRequestPermissionRationale is false both before the first request and
			// after the user chose not to be asked again, so either case puts the permission into
			// deniedPermissions.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
			{
				return false;
			}
		}
		return true;
	}


	/**
	 * Builds this activity's own Audience Network interstitial with the activity as listener;
	 * onAdLoaded and onError set adLoaded, and proceedToNext shows this ad when the application's
	 * interstitial is not ready.
	 */
	private void loadInterstitialAd()
	{

		interstitialAd = new InterstitialAd(getApplicationContext(), "YOUR_INTERSTITIAL_PLACEMENT_ID");
		interstitialAd.setAdListener(this);
		interstitialAd.loadAd();

	}


	/**
	 * Collects every missing permission and asks for all of them in one request with code 1, so
	 * the answer arrives in onRequestPermissionsResult. Permissions lacking a rationale are also
	 * recorded in deniedPermissions under a short readable name.
	 */
	private void requestPermissions()
	{
		List<String> permissionList = new ArrayList<>();

		if (!checkPermission(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			deniedPermissions.add("WRITE_EXTERNAL_STORAGE");
		}

		if (!checkPermission(permissionList, Manifest.permission.ACCESS_COARSE_LOCATION))
		{
			deniedPermissions.add("ACCESS_COARSE_LOCATION");
		}

		if (!checkPermission(permissionList, Manifest.permission.ACCESS_FINE_LOCATION))
		{
			deniedPermissions.add("ACCESS_FINE_LOCATION");
		}


		if (permissionList.size() > 0)
		{

			if (deniedPermissions.size() > 0)
			{
				// For example, deniedPermissions ["WRITE_EXTERNAL_STORAGE",
				// "ACCESS_FINE_LOCATION"] yields "You need to grant access to
				// WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION".
				String msg = "You need to grant access to " + deniedPermissions.get(0);

				for (int i = 1; i < deniedPermissions.size(); i++)
				{
					msg = msg + ", " + deniedPermissions.get(i);
				}

				String[] permission = new String[permissionList.size()];
				permission = permissionList.toArray(permission);
				ActivityCompat.requestPermissions(this,
						permission,
						1);
			} else
			{
				String[] permission = new String[permissionList.size()];
				permission = permissionList.toArray(permission);
				ActivityCompat.requestPermissions(this,
						permission,
						1);
			}

		} else
		{


			// When everything is already granted, a first-run user stays here until the start
			// button calls proceedToNext.
			if (!isFirstRun)
			{
				proceedToNext();
			}
		}
	}


	/**
	 * The dialog cannot be cancelled, so OK is the only way out. For a returning user OK still
	 * opens InformationPage; on the first run it just closes and leaves the splash showing.
	 */
	public void showPermissionDeniedDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Sorry, Permissions Denied.");
		builder.setMessage("Sorry, This app may not work properly with out permissions. Please re-open the app & accept those permissions.");
		builder.setCancelable(false);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (!isFirstRun)
				{
					Intent i = new Intent(getBaseContext(), InformationPage.class);
					startActivity(i);
				}

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();


	}


	/**
	 * Shows the page in a WebView inside a dialog; the client reloads tapped links in the same
	 * view, so navigation stays inside the dialog.
	 */
	public void showWebPage(String url, String title)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		WebView wv = new WebView(this);

		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});

		builder.setView(wv);
		builder.setNeutralButton("Close", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		builder.show();

	}


	/**
	 * Shows the loading dialog and, after splashDelay (4000 ms), hides it and finishes the splash
	 * on the main thread. It then opens InformationPage by one of three routes: when online with
	 * the application's interstitial loaded, only once that ad is closed; when online without it,
	 * at once followed by this activity's interstitial; when offline, at once. Exceptions are
	 * printed, not rethrown.
	 */
	public void proceedToNext()
	{

		showProgress();

		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				hideProgress();
				finish();

				try
				{
					Context context = getApplicationContext();

					if (AppHelper.isNetworkAvailable(context))
					{

						if (app.isInterstitialLoaded())
						{
							app.showInterstitial();
							// The listener is attached after showInterstitial, and its onAdClosed
							// is the only place this branch starts InformationPage.
							app.interstitialAd.setAdListener(new AdListener()
							{
								@Override
								public void onAdClosed()
								{
									Intent mainIntent = new Intent(Splash.this, InformationPage.class);
									Splash.this.startActivity(mainIntent);

								}
							});
						} else
						{
							Intent mainIntent = new Intent(Splash.this, InformationPage.class);
							Splash.this.startActivity(mainIntent);

							// Runs after InformationPage has been started; any exception it throws
							// lands in the catch below.
							interstitialAd.show();
						}
					} else
					{
						Intent mainIntent = new Intent(Splash.this, InformationPage.class);
						Splash.this.startActivity(mainIntent);
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}


			}
		}, splashDelay);
	}


	/**
	 * Creates a new dialog on each call; hideProgress nulls the field, so a second hide does
	 * nothing.
	 */
	public void showProgress()
	{
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("Loading....");
		loadingDialog.show();
	}


	public void hideProgress()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}


	@Override
	public void onAdClicked(Ad ad)
	{

	}


	@Override
	public void onAdLoaded(Ad ad)
	{
		adLoaded = true;

	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		startButton = (Button) findViewById(R.id.letsgo);
		privacyView = (TextView) findViewById(R.id.privacy);
		deniedPermissions = new ArrayList<>();
		termsView = (TextView) findViewById(R.id.terms_and_conditions);
		prefs = getSharedPreferences("moreapps", MODE_PRIVATE);
		// isFirstRun is static and refreshed on every onCreate; it defaults to true when the key
		// has never been written.
		isFirstRun = prefs.getBoolean("isFirst", true);


		// The cast needs the manifest's application class to be SampleApplication.
		app = (SampleApplication) getApplication();
		app.createInterstitial();
		app.loadInterstitial();

		try
		{
			// Failures here are swallowed so the splash still works without this activity's own
			// ad.
			loadInterstitialAd();
		} catch (Exception e)
		{

		}

		startButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				prefsEditor = prefs.edit();

				prefsEditor.putBoolean("isFirst", false);

				// commit writes synchronously, so the flag is stored before proceedToNext finishes
				// this activity.
				prefsEditor.commit();

				proceedToNext();
			}
		});

		privacyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					String url = "http://www.sample-studio.example/privacy-policy.html";
					// String.format with no arguments returns the URL unchanged because it
					// contains no format specifiers.
					showWebPage(String.format(url), "Privacy and Policy");
				} catch (Exception e)
				{

				}
			}
		});

		termsView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					String url = "http://www.sample-studio.example/terms-and-conditions.html";
					showWebPage(String.format(url), "Terms and Conditions");

				} catch (Exception e)
				{

				}
			}
		});


		// Pre-M returning user: the SDK check nested below can never pass, so this path always
		// calls proceedToNext, whose delayed runnable finishes this activity.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M && !isFirstRun)
		{
			startButton.setVisibility(View.GONE);
			termsView.setVisibility(View.GONE);
			privacyView.setVisibility(View.GONE);

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
			{
				requestPermissions();
			} else
			{
				if (!isFirstRun)
				{
					proceedToNext();
				}
			}

		} else
		{
			// Reached on Android M and later, or on any first run. Only returning users lose the
			// buttons here; requestPermissions then either prompts or, with nothing missing,
			// proceeds for them.
			if (!isFirstRun)
			{
				startButton.setVisibility(View.GONE);
				termsView.setVisibility(View.GONE);
				privacyView.setVisibility(View.GONE);
			}
			requestPermissions();
		}

	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}


	@Override
	public void onError(Ad ad, AdError adError)
	{
		adLoaded = false;

	}


	@Override
	public void onInterstitialDismissed(Ad ad)
	{

	}


	@Override
	public void onInterstitialDisplayed(Ad ad)
	{

	}


	@Override
	public void onLoggingImpression(Ad ad)
	{

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 1:
			{
				int grantedCount = 0;

				// Results are counted when there is one for each requested permission, and all
				// of them must be granted to go on; otherwise the denied dialog appears.
				if (grantResults.length == permissions.length)
				{
					for (int i = 0; i < grantResults.length; i++)
					{
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
						{
							grantedCount++;
						}
					}
				}

				// Example: three permissions requested and two granted gives 2 != 3, so the denied
				// dialog shows. An interrupted request delivers two empty arrays, so 0 == 0 and
				// this branch is taken.
				if (grantedCount == permissions.length)
				{
					// On the first run a full grant does nothing more; the start button must still
					// be pressed.
					if (!isFirstRun)
					{
						Intent i = new Intent(getBaseContext(), InformationPage.class);
						startActivity(i);
					}
				} else
				{
					showPermissionDeniedDialog();
				}
				break;
			}
		}
	}

}
