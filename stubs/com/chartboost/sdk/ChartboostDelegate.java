/*
 * Stand-in for the Chartboost SDK's delegate, which no registry serves: the callbacks that
 * WMChartboost overrides, each doing nothing by default.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
	public void didDisplayInterstitial(String location) { }
	public void didClickInterstitial(String location) { }
	public void didDismissInterstitial(String location) { }
	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) { }

	public void didCacheRewardedVideo(String location) { }
	public void didDisplayRewardedVideo(String location) { }
	public void didCompleteRewardedVideo(String location, int reward) { }
	public void didClickRewardedVideo(String location) { }
	public void didDismissRewardedVideo(String location) { }
	public void didCloseRewardedVideo(String location) { }
	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) { }
}
