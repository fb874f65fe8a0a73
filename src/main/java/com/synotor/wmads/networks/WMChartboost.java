/*
 * Adapts the Chartboost SDK to the WMAds network contract, serving both interstitials and rewarded
 * videos. startFullScreenNetwork builds one shared instance, starts the SDK and registers the
 * inner delegate. Every load, check and show call turns a WMAdsLocation into a Chartboost location
 * string and calls the SDK's static methods. The show methods keep the caller's delegate and the
 * location in fields. The inner delegate later reads those fields when the SDK reports display,
 * dismissal, clicks, completion or failures, and turns these into delegate calls and analytics
 * events.
 */
package com.synotor.wmads.networks;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.synotor.wmads.interfaces.IWMFullScreenAdDelegate;
import com.synotor.wmads.interfaces.IWMRewardVideoDelegate;

/**
 * Chartboost support for WMAds
 * Implementation for fullscreen and reward networks
 * Chartboost didDisplayInterstitial and didDismissInterstitial events are forwarded to WMAds fullscreen events
*/

public class WMChartboost extends WMSuperAd {

	/**
	 * Holds the delegate from the last successful interstitial show; nothing here clears it, so
	 * later dismissals still reach it.
	 */
	private IWMFullScreenAdDelegate _hideDelegate;
	/**
	 * Holds the delegate of the rewarded video being shown; didCloseRewardedVideo clears it, so
	 * later callbacks reach no one.
	 */
	private IWMRewardVideoDelegate _rewardDelegate;
	/**
	 * Every instance creates one of these, but only the shared instance's delegate is handed to
	 * the SDK.
	 */
	private ChartboostDelegate _chartboostDelegate = new WMChartboostDelegate();
	/**
	 * Becomes true once startFullScreenNetwork has started the SDK; until then interstitial load
	 * and show return false.
	 */
	private boolean _isInitialized = false; // chartboost's singleton, should be once
	private static WMChartboost _instance = null; // singleton
	/**
	 * The SDK callbacks pass only a location string, so the dismissal and load-failure handlers
	 * use this value to ask for a replacement; it stays null until the first interstitial is
	 * shown.
	 */
	private WMAdsLocation _lastLocation;
	
	/**
	 * Only the first call starts the SDK and sets the delegate; later calls return the existing
	 * instance and ignore their activity, id and signature.
	 */
	public static WMChartboost startFullScreenNetwork(Activity activity, String chartboostAppId, String chartboostAppSignature) {
		// singleton -> Chartboost is started only once
		if (_instance == null) {
			_instance = new WMChartboost();
			Chartboost.startWithAppId(activity, chartboostAppId, chartboostAppSignature);
			// provide delegate
			Chartboost.setDelegate(_instance._chartboostDelegate);
			_instance._isInitialized = true;
		}
		return _instance;
	}
	
	
	@Override
	public boolean isLoaded(WMAdsLocation location) {
		boolean returnValue = false;
		// The SDK keeps separate caches for interstitials and rewarded videos, so the location
		// kind picks the query; any other location returns false.
		switch (location) {
			case FullScreenDefault:
			case FullScreenHome:
				returnValue = Chartboost.hasInterstitial(getChartboostLocation(location));
				break;
			case VideoDefault:
			case VideoHome:
				returnValue = Chartboost.hasRewardedVideo(getChartboostLocation(location));
				break;
		}
		return returnValue;
	}
	
	
	@Override
	public boolean loadFullScreenAds(Context context, WMAdsLocation location) {
		// The result is true as soon as the cache request is sent, not when an ad arrives.
		boolean didLoad = false;
		if(_isInitialized) {
			Chartboost.cacheInterstitial(getChartboostLocation(location));
			
			didLoad = true;
			sendEvent(WMAdsAnalyticsNotifications.Load, null);
			
			// see: didFailToLoadInterstitial
			
		}
		return didLoad;
	}
	
	
	@Override
	public boolean showFullScreenAdsWithDelegate(IWMFullScreenAdDelegate hideDelegate, WMAdsLocation location) {
		boolean didShow = false;
		if(_isInitialized) {
			// Shows only an interstitial that is already cached; otherwise it sends a
			// "ChartBoostNoAd" error and returns false without requesting a new one.
			if(Chartboost.hasInterstitial(getChartboostLocation(location))) {
				try {
					_lastLocation = location;
					Chartboost.showInterstitial(getChartboostLocation(location));
					sendEvent(WMAdsAnalyticsNotifications.Show, null);
					didShow = true;
					// The delegate is stored only after showInterstitial returned without
					// throwing, so a failed show keeps the previous delegate.
					_hideDelegate = hideDelegate;
				} catch (Exception e) { sendEvent(WMAdsAnalyticsNotifications.Error, e.getMessage()); }
			} else {
				sendEvent(WMAdsAnalyticsNotifications.Error, "ChartBoostNoAd");
			}
		}
		return didShow;
	}
	
	// implementing with chartboost reward video
	@Override
	public boolean showRewardVideoWithDelegate(IWMRewardVideoDelegate rewardDelegate, WMAdsLocation location) {
		// checkRewardVideo already starts caching when nothing is ready, so a false result here
		// lets a later attempt succeed.
		if (checkRewardVideo(location)) {
			_rewardDelegate = rewardDelegate;
			Chartboost.showRewardedVideo(getChartboostLocation(location));
			sendEvent(WMAdsAnalyticsNotifications.Show, null);
			return true;
		}
		return false;
	}


	@Override
	public boolean checkRewardVideo(WMAdsLocation location) {
		// Example: VideoHome with nothing cached caches "Home Screen", sends a "No Ads" error and
		// returns false.
		boolean canPlay = Chartboost.hasRewardedVideo(getChartboostLocation(location));
		if (!canPlay) {
			cacheRewardVideo(location);
			sendEvent(WMAdsAnalyticsNotifications.Error, "No Ads");
		}
		return canPlay;
	}


	@Override
	public void cacheRewardVideo(WMAdsLocation location) {
		// No request is made when a video is already cached for the location, which avoids
		// duplicate fetches.
		if (Chartboost.hasRewardedVideo(getChartboostLocation(location)) == false) {
			Chartboost.cacheRewardedVideo(getChartboostLocation(location));
		}
	}
	
	/***** WMSuperAd *****/
	
	@Override public void onCreate (Activity activity) { Chartboost.onCreate(activity); }
	/**
	 * Each lifecycle method passes the host activity's event straight to the SDK and keeps no
	 * state of its own.
	 */
	@Override public void onResume (Activity activity) { Chartboost.onResume(activity); }
	@Override public void onPause (Activity activity) { Chartboost.onPause(activity); }
	@Override public void onStart (Activity activity) { Chartboost.onStart(activity); }
	@Override public void onStop (Activity activity) { Chartboost.onStop(activity); }
	@Override public void onDestroy (Activity activity) { Chartboost.onDestroy(activity); }
	/**
	 * The SDK's result tells the host whether Chartboost handled the back press.
	 */
	@Override public boolean onBackPressed() { return Chartboost.onBackPressed(); }

	
	private String getChartboostLocation(WMAdsLocation location)
	{
		// Example: FullScreenDefault and VideoDefault map to "Default", and both Home locations
		// map to "Home Screen", so an interstitial and a video of the same kind share one string.
		String cbLoc = "Default";
		switch (location) {
		case FullScreenHome:
		case VideoHome:
			cbLoc = "Home Screen";
			break;
		default:
			break;
		}
		return cbLoc;
	}
	
	/**************************************/
	/* WMChartboostDelegate
	/**************************************/
	private class WMChartboostDelegate extends ChartboostDelegate
	{
		@Override
		public void didDismissInterstitial(String location) {
			// The delegate is null until the first interstitial is shown.
			if (_hideDelegate != null) { 
				_hideDelegate.adDidHide(); 
			}
			// The replacement is requested for _lastLocation, not for the string the SDK passed
			// in.
			shouldLoadAnother(_lastLocation, true);
		}
		
		@Override
		public void didDisplayInterstitial(String location) {
			if (_hideDelegate != null) { 
				_hideDelegate.adDidShow(); 
			}
		}
		
		@Override
		public void didClickInterstitial(String location) {
			// A click sends only an analytics event; the fullscreen delegate is not told.
			sendEvent(WMAdsAnalyticsNotifications.Click, null);
		}
		
		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
		{
			// see error enum in CBError.java
			String errorStr = "";
			// Each impression error becomes a readable message, and values not listed fall to the
			// default text.
			switch (error) {
	        case INTERNET_UNAVAILABLE: 
	        	errorStr = "Network is currently unavailable.";
	        	break;
	        case TOO_MANY_CONNECTIONS:
	        	errorStr = "Too many requests are pending for that location.";
	            break;
	        case WRONG_ORIENTATION:
	            errorStr = "Interstitial loaded with wrong orientation";
	            break;
	        case FIRST_SESSION_INTERSTITIALS_DISABLED:
	            errorStr = "Interstitial disabled, first session.";
	            break;
	        case NETWORK_FAILURE:
	            errorStr = "Network request failed.";
	            break;
	        case NO_AD_FOUND:
	            errorStr = "No ad received.";
	            break;
	        case SESSION_NOT_STARTED:
	            errorStr = "Session not started.";
	            break;
	        case IMPRESSION_ALREADY_VISIBLE:
	            errorStr = "IMPRESSION_ALREADY_VISIBLE";
	            break;
	        case NO_HOST_ACTIVITY:
	            errorStr = "NO_HOST_ACTIVITY";
	            break;
	        case USER_CANCELLATION:
	            errorStr = "User manually cancelled the impression.";
	            break;
	        case INVALID_LOCATION:
	            errorStr = "No location detected.";
	            break;
	        case VIDEO_UNAVAILABLE:
	            errorStr = "VIDEO_UNAVAILABLE";
	            break;
	        case VIDEO_ID_MISSING:
	            errorStr = "VIDEO_ID_MISSING";
	            break;
	        case ERROR_PLAYING_VIDEO:
	            errorStr = "ERROR_PLAYING_VIDEO";
	            break;
	        case INVALID_RESPONSE:
	            errorStr = "INVALID_RESPONSE";
	            break;
	        case ASSETS_DOWNLOAD_FAILURE:
	            errorStr = "ASSETS_DOWNLOAD_FAILURE";
	            break;
	        case ERROR_CREATING_VIEW:
	            errorStr = "ERROR_CREATING_VIEW";
	            break;
	        case ERROR_DISPLAYING_VIEW:
	            errorStr = "ERROR_DISPLAYING_VIEW";
	            break;
	        case INCOMPATIBLE_API_VERSION:
	            errorStr = "INCOMPATIBLE_API_VERSION";
	            break;
	        default:
	            errorStr = "Unknown internal error.";
	            break;
	    	}
			sendEvent(WMAdsAnalyticsNotifications.Error, errorStr);
			// After a failed load it retries for the last shown location, and this is the only
			// automatic retry for interstitials.
			loadAnotherAd(_lastLocation);
		}
		
		
		// REWARD VIDEO
		
		@Override
		public void didCacheRewardedVideo(String location) {
			// In theory we can automatically play the video here.
			// The cons is that we might play the wrong video type
		}
		
		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
			String errorStr = "";
			// The error mapping matches the interstitial handler, but no retry follows a failed
			// video load.
			switch (error) {
	        case INTERNET_UNAVAILABLE: 
	        	errorStr = "Network is currently unavailable.";
	        	break;
	        case TOO_MANY_CONNECTIONS:
	        	errorStr = "Too many requests are pending for that location.";
	            break;
	        case WRONG_ORIENTATION:
	            errorStr = "Interstitial loaded with wrong orientation";
	            break;
	        case FIRST_SESSION_INTERSTITIALS_DISABLED:
	            errorStr = "Interstitial disabled, first session.";
	            break;
	        case NETWORK_FAILURE:
	            errorStr = "Network request failed.";
	            break;
	        case NO_AD_FOUND:
	            errorStr = "No ad received.";
	            break;
	        case SESSION_NOT_STARTED:
	            errorStr = "Session not started.";
	            break;
	        case IMPRESSION_ALREADY_VISIBLE:
	            errorStr = "IMPRESSION_ALREADY_VISIBLE";
	            break;
	        case NO_HOST_ACTIVITY:
	            errorStr = "NO_HOST_ACTIVITY";
	            break;
	        case USER_CANCELLATION:
	            errorStr = "User manually cancelled the impression.";
	            break;
	        case INVALID_LOCATION:
	            errorStr = "No location detected.";
	            break;
	        case VIDEO_UNAVAILABLE:
	            errorStr = "VIDEO_UNAVAILABLE";
	            break;
	        case VIDEO_ID_MISSING:
	            errorStr = "VIDEO_ID_MISSING";
	            break;
	        case ERROR_PLAYING_VIDEO:
	            errorStr = "ERROR_PLAYING_VIDEO";
	            break;
	        case INVALID_RESPONSE:
	            errorStr = "INVALID_RESPONSE";
	            break;
	        case ASSETS_DOWNLOAD_FAILURE:
	            errorStr = "ASSETS_DOWNLOAD_FAILURE";
	            break;
	        case ERROR_CREATING_VIEW:
	            errorStr = "ERROR_CREATING_VIEW";
	            break;
	        case ERROR_DISPLAYING_VIEW:
	            errorStr = "ERROR_DISPLAYING_VIEW";
	            break;
	        case INCOMPATIBLE_API_VERSION:
	            errorStr = "INCOMPATIBLE_API_VERSION";
	            break;
	        default:
	            errorStr = "Unknown internal error.";
	            break;
	    	}
			
			
			// The failure is only reported; the next checkRewardVideo call asks for a new video.
			sendEvent(WMAdsAnalyticsNotifications.Error, errorStr);
		}
		
		/**
		 * Closing is handled in didCloseRewardedVideo, so this callback does nothing.
		 */
		@Override
		public void didDismissRewardedVideo(String location) {
			
		}

		@Override
		public void didCloseRewardedVideo(String location) {
			// The delegate is cleared after the hide so that callbacks from a later video cannot
			// reach it.
			if (_rewardDelegate != null) { 
				_rewardDelegate.videoDidHide(); 
				_rewardDelegate = null;
			}
		}

		@Override
		public void didClickRewardedVideo(String location) {
			sendEvent(WMAdsAnalyticsNotifications.Click, null);
		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward) {
			// The reward amount is ignored and the delegate always receives true.
			if (_rewardDelegate != null) {
				_rewardDelegate.rewardVideoGiveReward(true);
			}
		}

		@Override
		public void didDisplayRewardedVideo(String location) {
			// Nothing is called when the video was shown without a stored delegate.
			if (_rewardDelegate != null) { 
				_rewardDelegate.onWillDisplayRewardVideo(); 
			}
		}
		
	}
}
