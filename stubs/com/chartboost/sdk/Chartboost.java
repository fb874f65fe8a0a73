/*
 * Stand-in for the Chartboost SDK, which no registry serves; the ad service behind it is not
 * rebuilt. It keeps a session in memory: one cached ad per location and type, shown as a plain
 * View over the host activity and closed by the back press. As the SDK's own, every delegate
 * callback arrives later on the main looper, never inside the call that caused it.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public final class Chartboost {

	private static final int REWARD = 1;

	private static final Set<String> interstitials = new HashSet<>();
	private static final Set<String> rewardedVideos = new HashSet<>();
	private static ChartboostDelegate delegate;
	private static Activity host;
	private static View adView;
	private static String adLocation;
	private static boolean adIsVideo;

	/** Starts a new session, with nothing cached, hosted by the activity. */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		interstitials.clear();
		rewardedVideos.clear();
		host = activity;
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) { delegate = chartboostDelegate; }

	public static boolean hasInterstitial(String location) { return interstitials.contains(location); }

	public static boolean hasRewardedVideo(String location) { return rewardedVideos.contains(location); }

	public static void cacheInterstitial(String location) { interstitials.add(location); }

	public static void cacheRewardedVideo(String location) {
		rewardedVideos.add(location);
		post(d -> d.didCacheRewardedVideo(location));
	}

	public static void showInterstitial(String location) {
		if (show(location, false)) {
			post(d -> d.didDisplayInterstitial(location));
		}
	}

	public static void showRewardedVideo(String location) {
		if (show(location, true)) {
			post(d -> d.didDisplayRewardedVideo(location));
			post(d -> d.didCompleteRewardedVideo(location, REWARD));
		}
	}

	/** Closes the ad that shows, if any: true when one did. */
	public static boolean onBackPressed() {
		if (adView == null) {
			return false;
		}
		((ViewGroup) adView.getParent()).removeView(adView);
		adView = null;
		String location = adLocation;
		if (adIsVideo) {
			post(d -> d.didDismissRewardedVideo(location));
			post(d -> d.didCloseRewardedVideo(location));
		} else {
			post(d -> d.didDismissInterstitial(location));
		}
		return true;
	}

	public static void onCreate(Activity activity) { host = activity; }
	public static void onStart(Activity activity) { host = activity; }
	public static void onResume(Activity activity) { host = activity; }
	public static void onPause(Activity activity) { }
	public static void onStop(Activity activity) { }

	public static void onDestroy(Activity activity) {
		if (host == activity) {
			host = null;
		}
	}

	/** Takes the cached ad and puts its view over the host; reports the failure when it can't. */
	private static boolean show(String location, boolean video) {
		Set<String> cache = video ? rewardedVideos : interstitials;
		CBImpressionError error = host == null ? CBImpressionError.NO_HOST_ACTIVITY
				: !cache.remove(location) ? CBImpressionError.NO_AD_FOUND : null;
		if (error != null) {
			post(video ? d -> d.didFailToLoadRewardedVideo(location, error)
					: d -> d.didFailToLoadInterstitial(location, error));
			return false;
		}
		adView = new View(host);
		adView.setBackgroundColor(video ? Color.BLUE : Color.DKGRAY);
		adView.setOnClickListener(v -> post(video ? d -> d.didClickRewardedVideo(location)
				: d -> d.didClickInterstitial(location)));
		host.addContentView(adView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		adLocation = location;
		adIsVideo = video;
		return true;
	}

	private static void post(Consumer<ChartboostDelegate> callback) {
		ChartboostDelegate target = delegate;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(() -> callback.accept(target));
		}
	}
}
