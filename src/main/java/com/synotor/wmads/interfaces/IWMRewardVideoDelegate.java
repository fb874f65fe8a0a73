package com.synotor.wmads.interfaces;

/**
 * Implemented by the calling app to hear when a reward video shows, rewards and hides.
 */
public interface IWMRewardVideoDelegate {
	void onWillDisplayRewardVideo();
	void rewardVideoGiveReward(boolean reward);
	void videoDidHide();
}
