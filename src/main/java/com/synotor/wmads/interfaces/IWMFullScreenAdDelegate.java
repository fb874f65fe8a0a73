package com.synotor.wmads.interfaces;

/**
 * Implemented by the calling app to hear when a full-screen ad shows and hides.
 */
public interface IWMFullScreenAdDelegate {
	void adDidShow();
	void adDidHide();
}
