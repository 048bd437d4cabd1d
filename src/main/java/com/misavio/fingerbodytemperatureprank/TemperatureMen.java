/*
 * Prank "finger temperature" screen: holding a finger on the image plays two one-shot frame
 * animations. Releasing stops them, may play a sound, shows a "Calculating" dialog and, after 2
 * seconds on a background thread, opens ResultMen with the drag distances as extras "x" and "y"
 * and finishes. Meanwhile an Audience Network native ad is loaded into ad_container. If it fails,
 * an AdMob native express ad is loaded as a fallback. The options menu offers share, about and
 * like links, and entering the screen sets Splash.isTemperatureActive.
 */
package com.misavio.fingerbodytemperatureprank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.Timer;
import java.util.TimerTask;

public class TemperatureMen extends Activity
{

	TextView statusText;
	ImageView fingerImage, ecgImage;
	AnimationDrawable fingerAnimation, ecgAnimation;
	ProgressDialog calculatingDialog;
	/**
	 * startX/startY are set on press and endX/endY on release; deltaX/deltaY are end minus start
	 * and travel to ResultMen as float extras.
	 */
	float startX, startY, endX, endY, deltaX, deltaY;
	Timer scanTimer;
	TimerTask scanTask;
	AudioManager audioManager;
	RelativeLayout nativeAdLayout, fallbackAdLayout;
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted from the
	 * Timer thread run on the UI thread.
	 */
	final Handler handler = new Handler();
	MediaPlayer mediaPlayer = null;
	Boolean soundEnabled = true, isBusy = false;
	static Boolean hasConnection = false;
	static String appNameKey = "appname", appImageKey = "appimage", appPackageKey = "apppackage", appIconKey = "appimage";
	private NativeAd nativeAd;
	private AdChoicesView adChoicesView;
	private RelativeLayout adContainer;
	private LinearLayout adUnitView;


	/**
	 * Plain-text share whose store link ends with this app's package name, so it stays correct if
	 * the package is renamed.
	 */
	private Intent createShareIntent()
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Finger Body Temperature Prank App");
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				"Please Download Finger Body Temperature Prank App from Google Play: https://play.google.com/store/apps/details?id="
						+ getPackageName());
		return shareIntent;
	}


	/**
	 * The ad_unit layout is inflated into ad_container before any ad arrives; onAdLoaded fills it
	 * and onError switches to the AdMob fallback.
	 */
	private void loadNativeAd()
	{
		adContainer = (RelativeLayout) findViewById(R.id.ad_container);

		adUnitView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ad_unit, adContainer, false);
		adContainer.addView(adUnitView);

		nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");

		nativeAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdClicked(Ad ad)
			{
			}


			@Override
			public void onError(final Ad ad, AdError error)
			{
				try
				{
					// Visibility follows InformationPage.hasNetwork rather than this class's
					// hasConnection; the fallback banner is requested either way.
					if (InformationPage.hasNetwork)
					{
						fallbackAdLayout.setVisibility(View.VISIBLE);
					} else
					{
						fallbackAdLayout.setVisibility(View.GONE);
					}

					loadBannerAd();

				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}


			@Override
			public void onAdLoaded(Ad ad)
			{

				// Ignores callbacks for any ad object other than the current nativeAd.
				if (nativeAd == null || nativeAd != ad)
				{
					return;
				}

				try
				{
					nativeAdLayout = (RelativeLayout) findViewById(R.id.nat);
					nativeAdLayout.setVisibility(View.VISIBLE);
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}

				// Unregister last ad
				nativeAd.unregisterView();

				populateNativeAdView(nativeAd, adUnitView, TemperatureMen.this);

				// Returns false for every event, so the ad's own click handling still receives the
				// touch.
				nativeAd.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							switch (v.getId())
							{
								default:
									break;
							}
						}
						return false;
					}
				});


			}


			@Override
			public void onLoggingImpression(Ad ad)
			{
			}
		});

		// Request an ad
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);

	}


	/**
	 * Requests one AdMob ad for the adView_nat view; each listener override only calls through to
	 * super.
	 */
	private void loadBannerAd()
	{
		NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView_nat);
		adView.setAdListener(new com.google.android.gms.ads.AdListener()
		{
			@Override
			public void onAdClosed()
			{
				// Code to be executed when the user is about to return
				// to the app after tapping on an ad.
				super.onAdClosed();
			}


			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				// Code to be executed when an ad request fails.
				super.onAdFailedToLoad(errorCode);
			}


			@Override
			public void onAdLoaded()
			{
				// Code to be executed when an ad finishes loading.
				super.onAdLoaded();
			}


			@Override
			public void onAdOpened()
			{
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
				super.onAdOpened();
			}
		});


		AdRequest adRequest = new AdRequest.Builder()
				.build();

		adView.loadAd(adRequest);
	}


	/**
	 * Fills icon, title and call-to-action from the ad, sizes the media view to the cover image's
	 * aspect ratio, then registers the unit for clicks.
	 */
	public void populateNativeAdView(NativeAd nativeAd, View adUnitView, Context context)
	{
		ImageView nativeAdIcon = (ImageView) adUnitView.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = (TextView) adUnitView.findViewById(R.id.native_ad_title);
		MediaView nativeAdMedia = (MediaView) adUnitView.findViewById(R.id.native_ad_media);
		Button nativeAdCallToAction = (Button) adUnitView.findViewById(R.id.native_ad_call_to_action);

		nativeAdCallToAction.setBackgroundResource(R.drawable.btn);

		RelativeLayout mediaLayout = (RelativeLayout) adUnitView.findViewById(R.id.media);
		mediaLayout.setVisibility(View.VISIBLE);

		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(nativeAd.getAdTitle());

		// Download and display the ad icon.
		NativeAd.Image adIcon = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

		// Size the media view from the cover image, capped at a third of the screen height.
		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		int width = adCoverImage.getWidth();
		int height = adCoverImage.getHeight();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Before layout the unit's width is 0, so the screen width is used instead.
		int imageWidth = adUnitView.getWidth() > 0 ? adUnitView.getWidth() : metrics.widthPixels;
		// Example: a 1200x628 cover at width 1080 gives 1080/1200*628 = 565.2, truncated to 565;
		// on a 1920-pixel-tall screen the cap is 640, so 565 stays.
		int imageHeight = (int) (((double) imageWidth / width) * height);
		imageHeight = Math.min(imageHeight, metrics.heightPixels / 3);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		nativeAdMedia.setLayoutParams(params);
		nativeAdMedia.setNativeAd(nativeAd);

		// Add adChoices icon
		if (adChoicesView == null)
		{
			adChoicesView = new AdChoicesView(TemperatureMen.this, nativeAd);
			nativeAdMedia.addView(adChoicesView);
		}

		nativeAd.registerViewForInteraction(adUnitView);
	}


	/**
	 * Returns true as soon as any network reports CONNECTED; a null manager or a null network
	 * array gives false.
	 */
	public boolean isNetworkConnected()
	{
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null)
		{
			NetworkInfo netInfo[] = cm.getAllNetworkInfo();

			if (netInfo != null)
			{
				for (int i = 0; i < netInfo.length; i++)
				{
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
					{
						status = true;
						break;
					}
				}
			} else
			{
				status = false;
			}

		}

		return status;

	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fingerprint);
		Splash.isTemperatureActive = true;
		statusText = (TextView) findViewById(R.id.text);
		fingerImage = (ImageView) findViewById(R.id.finger);
		ecgImage = (ImageView) findViewById(R.id.ecg);
		fingerAnimation = new AnimationDrawable();
		ecgAnimation = new AnimationDrawable();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		hasConnection = isNetworkConnected();


		fallbackAdLayout = (RelativeLayout) findViewById(R.id.admobnat);
		// Initialises AdMob before loadNativeAd can fall back to the AdMob banner.
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		loadNativeAd();

		try
		{

			// All eleven drawables are fetched before any frame is added, so a failure in any of
			// them leaves this animation with no frames; the catch swallows the error.
			BitmapDrawable b1 = (BitmapDrawable) getResources().getDrawable(R.drawable.a1);
			BitmapDrawable b2 = (BitmapDrawable) getResources().getDrawable(R.drawable.b2);
			BitmapDrawable b3 = (BitmapDrawable) getResources().getDrawable(R.drawable.c3);
			BitmapDrawable b4 = (BitmapDrawable) getResources().getDrawable(R.drawable.d4);
			BitmapDrawable b5 = (BitmapDrawable) getResources().getDrawable(R.drawable.e5);
			BitmapDrawable b6 = (BitmapDrawable) getResources().getDrawable(R.drawable.f6);
			BitmapDrawable b7 = (BitmapDrawable) getResources().getDrawable(R.drawable.g7);
			BitmapDrawable b8 = (BitmapDrawable) getResources().getDrawable(R.drawable.h8);
			BitmapDrawable b9 = (BitmapDrawable) getResources().getDrawable(R.drawable.i9);
			BitmapDrawable b10 = (BitmapDrawable) getResources().getDrawable(R.drawable.j10);
			BitmapDrawable b11 = (BitmapDrawable) getResources().getDrawable(R.drawable.k11);


			// Eleven frames at 280 ms make one pass of 3080 ms; setOneShot(true) below stops it on
			// the last frame.
			ecgAnimation.addFrame(b1, 280);
			ecgAnimation.addFrame(b2, 280);
			ecgAnimation.addFrame(b3, 280);
			ecgAnimation.addFrame(b4, 280);
			ecgAnimation.addFrame(b5, 280);
			ecgAnimation.addFrame(b6, 280);
			ecgAnimation.addFrame(b7, 280);
			ecgAnimation.addFrame(b8, 280);
			ecgAnimation.addFrame(b9, 280);
			ecgAnimation.addFrame(b10, 280);
			ecgAnimation.addFrame(b11, 280);


		} catch (Exception e)
		{

		}

		ecgAnimation.setOneShot(true);

		ecgImage.setBackgroundDrawable(ecgAnimation);

		try
		{

			BitmapDrawable b1 = (BitmapDrawable) getResources().getDrawable(R.drawable.q);
			BitmapDrawable b2 = (BitmapDrawable) getResources().getDrawable(R.drawable.a);
			BitmapDrawable b3 = (BitmapDrawable) getResources().getDrawable(R.drawable.aa);
			BitmapDrawable b4 = (BitmapDrawable) getResources().getDrawable(R.drawable.b);
			BitmapDrawable b5 = (BitmapDrawable) getResources().getDrawable(R.drawable.bb);
			BitmapDrawable b6 = (BitmapDrawable) getResources().getDrawable(R.drawable.c);
			BitmapDrawable b7 = (BitmapDrawable) getResources().getDrawable(R.drawable.cc);
			BitmapDrawable b8 = (BitmapDrawable) getResources().getDrawable(R.drawable.d);
			BitmapDrawable b9 = (BitmapDrawable) getResources().getDrawable(R.drawable.dd);
			BitmapDrawable b10 = (BitmapDrawable) getResources().getDrawable(R.drawable.e);
			BitmapDrawable b11 = (BitmapDrawable) getResources().getDrawable(R.drawable.ee);


			fingerAnimation.addFrame(b1, 280);
			fingerAnimation.addFrame(b2, 280);
			fingerAnimation.addFrame(b3, 280);
			fingerAnimation.addFrame(b4, 280);
			fingerAnimation.addFrame(b5, 280);
			fingerAnimation.addFrame(b6, 280);
			fingerAnimation.addFrame(b7, 280);
			fingerAnimation.addFrame(b8, 280);
			fingerAnimation.addFrame(b9, 280);
			fingerAnimation.addFrame(b10, 280);
			fingerAnimation.addFrame(b11, 280);


		} catch (Exception e)
		{


		}

		fingerAnimation.setOneShot(true);
		fingerImage.setBackgroundDrawable(fingerAnimation);


		fingerImage.setOnTouchListener(new View.OnTouchListener()
		{

			// The scheduled task posts an empty runnable every 5400 ms. Each press creates a
			// Timer, which the release cancels.
			private void createScanTask()
			{

				scanTask = new TimerTask()
				{


					public void run()
					{
						handler.post(new Runnable()
						{

							public void run()
							{


							}
						});
					}
				};
			}


			// Each press makes a new Timer whose task runs at once and then every 5400 ms; the
			// release cancels it.
			public void startScanTimer()
			{
				// initialize the TimerTask's job
				scanTimer = new Timer();
				createScanTask();
				scanTimer.schedule(scanTask, 0, 5400);
			}


			// A press starts both animations and the timer. A release stops them, optionally plays
			// the sound, computes the deltas and moves on to ResultMen.
			public boolean onTouch(View view, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						startX = event.getX();
						startY = event.getY();
						fingerAnimation.start();
						ecgAnimation.start();
						statusText.setText("Scanning.....");

						startScanTimer();
						break;

					case MotionEvent.ACTION_UP:
						endX = event.getX();
						endY = event.getY();
						statusText.setText("Scanning completed");
						fingerAnimation.stop();
						ecgAnimation.stop();
						scanTimer.cancel();


						try
						{
							// The sound plays only while soundEnabled is set and the ringer is in
							// normal mode, not silent or vibrate.
							if (soundEnabled && (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL))
							{
								try
								{
									// create returns null on failure, which the catch absorbs.
									// The previous release's player is released first.
									if (mediaPlayer != null)
									{
										mediaPlayer.release();
									}
									mediaPlayer = MediaPlayer.create(TemperatureMen.this, R.raw.access_granted);
									mediaPlayer.start();
								} catch (Exception ignored)
								{
								}
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}

						// Resets the prompt 2500 ms after release.
						statusText.postDelayed(new Runnable()
						{

							public void run()
							{
								statusText.setText("Press finger to scan");
							}
						}, 2500);

						// Example: press at (100, 200), release at (130, 150) gives deltaX 30 and
						// deltaY -50.
						deltaX = endX - startX;
						deltaY = endY - startY;


						calculatingDialog = new ProgressDialog(view.getContext());
						calculatingDialog.setCancelable(true);
						calculatingDialog.setMessage("Calculating.....");

						// The thread sleeps 2000 ms while the dialog shows, then dismisses it,
						// opens ResultMen and finishes; all exceptions are ignored.
						new Thread()
						{

							public void run()
							{

								try
								{
									sleep(2000);

								} catch (Exception ignored)
								{

								}

								try
								{
									calculatingDialog.dismiss();
									Intent intent = new Intent(TemperatureMen.this, ResultMen.class);
									intent.putExtra("x", deltaX);
									intent.putExtra("y", deltaY);

									startActivity(intent);
									finish();
								} catch (Exception ignored)
								{

								}

							}
						}.start();

						// Shown after the thread starts; the 2000 ms sleep leaves time for it to
						// appear before the thread dismisses it.
						calculatingDialog.show();
						break;
				}
				// Consuming every event keeps the gesture on this view, so the release reaches
				// this listener.
				return true;
			}
		});

	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A press that never ended in a release leaves its Timer running.
		if (scanTimer != null)
		{
			scanTimer.cancel();
		}
		// Releases the player made by the last release, if any.
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		try
		{
			getMenuInflater().inflate(R.menu.menushare, menu);


		} catch (Exception ignored)
		{

		}
		// Returns true so the menu is shown even if inflation failed.
		return true;
	}


	/**
	 * Each known item starts an external activity, ignoring any failure such as no app to handle
	 * it, and returns true. Unknown items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection

		switch (item.getItemId())
		{
			case R.id.menu_share:
				try
				{
					startActivity(createShareIntent());
				} catch (Exception ignored)
				{

				}
				break;

			case R.id.aboutus:
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(String.format("http://www.sample-studio.example"))));
				} catch (Exception ignored)
				{

				}
				break;

			case R.id.likeus:

				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(String.format("https://www.facebook.com/SampleStudio"))));
				} catch (Exception ignored)
				{

				}
				break;

			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}


}
