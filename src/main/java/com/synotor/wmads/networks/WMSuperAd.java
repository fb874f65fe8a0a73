package com.synotor.wmads.networks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.synotor.wmads.interfaces.IWMFullScreenAdDelegate;
import com.synotor.wmads.interfaces.IWMRewardVideoDelegate;

/**
 * Base of the WMAds ad networks: the locations and analytics events they share, the calls
 * each network implements, and the analytics and reload logic common to all.
 */
public abstract class WMSuperAd {

	public enum WMAdsLocation { FullScreenDefault, FullScreenHome, VideoDefault, VideoHome }

	public enum WMAdsAnalyticsNotifications { Load, Show, Error, Click }

	public abstract boolean isLoaded(WMAdsLocation location);
	public abstract boolean loadFullScreenAds(Context context, WMAdsLocation location);
	public abstract boolean showFullScreenAdsWithDelegate(IWMFullScreenAdDelegate hideDelegate, WMAdsLocation location);
	public abstract boolean showRewardVideoWithDelegate(IWMRewardVideoDelegate rewardDelegate, WMAdsLocation location);
	public abstract boolean checkRewardVideo(WMAdsLocation location);
	public abstract void cacheRewardVideo(WMAdsLocation location);

	public abstract void onCreate(Activity activity);
	public abstract void onResume(Activity activity);
	public abstract void onPause(Activity activity);
	public abstract void onStart(Activity activity);
	public abstract void onStop(Activity activity);
	public abstract void onDestroy(Activity activity);
	public abstract boolean onBackPressed();

	/**
	 * Reports an analytics event to the Android log, tag "WMAds": the network's class name, the
	 * notification and, where there is one, the text ("WMChartboost Error: No Ads").
	 */
	protected void sendEvent(WMAdsAnalyticsNotifications notification, String text) {
		String event = getClass().getSimpleName() + " " + notification;
		Log.i("WMAds", text == null ? event : event + ": " + text);
	}

	protected void shouldLoadAnother(WMAdsLocation location, boolean loadAnother) {
		if (loadAnother) {
			loadAnotherAd(location);
		}
	}

	/** Asks for the next full-screen ad at the location; a null location asks for nothing. */
	protected void loadAnotherAd(WMAdsLocation location) {
		if (location != null) {
			loadFullScreenAds(null, location);
		}
	}
}
