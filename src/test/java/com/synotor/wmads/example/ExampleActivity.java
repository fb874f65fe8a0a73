/*
 * Shows how a host activity wires the Chartboost network into WMAds. It starts the network and
 * loads an interstitial when created, and it passes every lifecycle call on to the network. Ads
 * are shown on request, with show and hide reported back through this activity's own delegate
 * methods. The test readmeExampleRuns compares this file's text with the README's java block, so
 * any edit here must be made in both places.
 */
package com.synotor.wmads.example;

import android.app.Activity;
import android.os.Bundle;

import com.synotor.wmads.interfaces.IWMFullScreenAdDelegate;
import com.synotor.wmads.interfaces.IWMRewardVideoDelegate;
import com.synotor.wmads.networks.WMChartboost;
import com.synotor.wmads.networks.WMSuperAd.WMAdsLocation;

public class ExampleActivity extends Activity implements IWMFullScreenAdDelegate {
	private WMChartboost ads;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ads = WMChartboost.startFullScreenNetwork(this, "YOUR_APP_ID", "YOUR_APP_SIGNATURE");
		ads.onCreate(this);
		ads.loadFullScreenAds(this, WMAdsLocation.FullScreenDefault);
	}

	@Override protected void onStart() { super.onStart(); ads.onStart(this); }
	@Override protected void onResume() { super.onResume(); ads.onResume(this); }
	@Override protected void onPause() { ads.onPause(this); super.onPause(); }
	@Override protected void onStop() { ads.onStop(this); super.onStop(); }
	@Override protected void onDestroy() { ads.onDestroy(this); super.onDestroy(); }
	/**
	 * The network answers true only when an ad was showing and the back press closed it; only
	 * otherwise does the activity handle the press itself and finish.
	 */
	@Override public void onBackPressed() { if (!ads.onBackPressed()) super.onBackPressed(); }

	/** Between levels, say. */
	public void showInterstitial() {
		// With no interstitial loaded, this answers false and logs the error instead of showing
		// anything; the result is ignored here.
		ads.showFullScreenAdsWithDelegate(this, WMAdsLocation.FullScreenDefault);
	}

	@Override public void adDidShow() { /* pause the game */ }
	@Override public void adDidHide() { /* resume it */ }

	/** From a "watch a video" button: the first call caches a video and answers false. */
	public boolean showRewardVideo() {
		// The first check finds no video: it logs "No Ads", caches one and answers false, so the
		// button works on the second tap.
		if (!ads.checkRewardVideo(WMAdsLocation.VideoDefault)) {
			return false;
		}
		return ads.showRewardVideoWithDelegate(new IWMRewardVideoDelegate() {
			@Override public void onWillDisplayRewardVideo() { }
			@Override public void rewardVideoGiveReward(boolean reward) { /* give the coins */ }
			@Override public void videoDidHide() { }
		}, WMAdsLocation.VideoDefault);
	}
}
