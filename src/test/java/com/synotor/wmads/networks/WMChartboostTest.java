/*
 * Drives WMChartboost under Robolectric against an in-memory Chartboost session. Each test records
 * the delegate callbacks, in order, in calls, and reads the analytics events from the "WMAds" log
 * tag. Chartboost posts every callback to the main looper, so tests run idle() before checking
 * calls.
 */
package com.synotor.wmads.networks;

import static com.synotor.wmads.networks.WMSuperAd.WMAdsLocation.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.chartboost.sdk.Chartboost;
import com.synotor.wmads.example.ExampleActivity;
import com.synotor.wmads.interfaces.IWMFullScreenAdDelegate;
import com.synotor.wmads.interfaces.IWMRewardVideoDelegate;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WMChartboostTest {

	private final List<String> calls = new ArrayList<>();
	private final IWMFullScreenAdDelegate hideDelegate = new IWMFullScreenAdDelegate() {
		public void adDidShow() { calls.add("adDidShow"); }
		public void adDidHide() { calls.add("adDidHide"); }
	};
	private final IWMRewardVideoDelegate rewardDelegate = new IWMRewardVideoDelegate() {
		public void onWillDisplayRewardVideo() { calls.add("onWillDisplayRewardVideo"); }
		public void rewardVideoGiveReward(boolean reward) { calls.add("rewardVideoGiveReward " + reward); }
		public void videoDidHide() { calls.add("videoDidHide"); }
	};
	private Activity activity;
	private WMChartboost ads;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so addContentView can place
		// ad views over it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ads = WMChartboost.startFullScreenNetwork(activity, "app", "signature");
		// The singleton and the SDK's session outlive a test: start each on a new, empty session.
		Chartboost.startWithAppId(activity, "app", "signature");
	}

	private static List<String> events() {
		return ShadowLog.getLogsForTag("WMAds").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/**
	 * Runs the callbacks Chartboost has posted so far; without it, calls stays empty.
	 */
	private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	@Test
	public void everyStartReturnsTheOneInstance() {
		// A second start, even with other ids, hands back the very same object.
		assertSame(ads, WMChartboost.startFullScreenNetwork(new Activity(), "other", "other"));
	}

	@Test
	public void loadCachesAnInterstitial() {
		assertTrue(ads.loadFullScreenAds(activity, FullScreenHome));
		assertTrue(ads.isLoaded(FullScreenHome));
		assertEquals(List.of("WMChartboost Load"), events());
	}

	@Test
	public void interstitialShowsIsClickedAndHidesOnBackThenLoadsAnother() {
		ads.loadFullScreenAds(activity, FullScreenHome);
		assertTrue(ads.showFullScreenAdsWithDelegate(hideDelegate, FullScreenHome));
		// Showing removes the ad from the session's cache, so the location reads as not loaded
		// until a new one is cached.
		assertFalse(ads.isLoaded(FullScreenHome));
		idle();
		assertEquals(List.of("adDidShow"), calls);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The ad view is the last child that addContentView put into the content frame. Clicking
		// it posts the click callback, which logs Click.
		content.getChildAt(content.getChildCount() - 1).performClick();
		// Closing posts the dismiss callback. After idle() that gives adDidHide plus a fresh load,
		// seen as the second Load and isLoaded turning true.
		assertTrue(ads.onBackPressed());
		idle();
		assertEquals(List.of("adDidShow", "adDidHide"), calls);
		assertTrue(ads.isLoaded(FullScreenHome));
		assertEquals(List.of("WMChartboost Load", "WMChartboost Show", "WMChartboost Click", "WMChartboost Load"), events());
	}

	@Test
	public void interstitialFailingToShowWithoutHostLoadsAnother() {
		ads.loadFullScreenAds(activity, FullScreenHome);
		// Destroying the host activity clears Chartboost's host, so the show fails with
		// NO_HOST_ACTIVITY and no delegate call.
		ads.onDestroy(activity);
		ads.showFullScreenAdsWithDelegate(hideDelegate, FullScreenHome);
		idle();
		assertEquals(List.of(), calls);
		assertEquals(List.of("WMChartboost Load", "WMChartboost Show", "WMChartboost Error: NO_HOST_ACTIVITY",
				"WMChartboost Load"), events());
	}

	@Test
	public void rewardVideoIsCachedOnFirstCheckThenShownRewardedAndHidden() {
		// Nothing is cached yet: the check logs "No Ads", caches a video and answers false, so the
		// next check answers true.
		assertFalse(ads.checkRewardVideo(VideoDefault));
		assertEquals(List.of("WMChartboost Error: No Ads"), events());
		assertTrue(ads.checkRewardVideo(VideoDefault));
		assertTrue(ads.showRewardVideoWithDelegate(rewardDelegate, VideoDefault));
		idle();
		assertTrue(ads.onBackPressed());
		idle();
		// The session completes every video with a reward of 1, which reaches the delegate as
		// true.
		assertEquals(List.of("onWillDisplayRewardVideo", "rewardVideoGiveReward true", "videoDidHide"), calls);
	}

	@Test
	public void rewardVideoFailingToShowWithoutHostOnlyReportsTheError() {
		ads.cacheRewardVideo(VideoHome);
		ads.onDestroy(activity);
		ads.showRewardVideoWithDelegate(rewardDelegate, VideoHome);
		idle();
		assertEquals(List.of(), calls);
		// Unlike the interstitial case, caching a video logs no Load, and the failed show is not
		// followed by a reload.
		assertEquals(List.of("WMChartboost Show", "WMChartboost Error: NO_HOST_ACTIVITY"), events());
	}

	@Test
	public void backPressWithNothingShowingIsNotConsumedAndANewActivityBecomesHost() {
		assertFalse(ads.onBackPressed());
		ads.onDestroy(activity);
		// A newly created activity becomes the host, and loading with a null context still caches
		// the ad.
		ads.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
		ads.loadFullScreenAds(null, FullScreenHome);
		ads.showFullScreenAdsWithDelegate(hideDelegate, FullScreenHome);
		idle();
		assertEquals(List.of("adDidShow"), calls);
		assertTrue(ads.onBackPressed());
	}

	@Test
	public void showWithNoAdAnswersFalseAndReportsIt() {
		assertFalse(ads.showFullScreenAdsWithDelegate(hideDelegate, FullScreenDefault));
		assertFalse(ads.showRewardVideoWithDelegate(rewardDelegate, VideoDefault));
		idle();
		assertEquals(List.of(), calls);
		// The two kinds report different error texts when nothing is cached.
		assertEquals(List.of("WMChartboost Error: ChartBoostNoAd", "WMChartboost Error: No Ads"), events());
	}

	@Test
	public void isLoadedAnswersForTheAdTypeAndLocationAsked() {
		ads.cacheRewardVideo(VideoHome);
		assertTrue(ads.isLoaded(VideoHome));
		assertFalse(ads.isLoaded(FullScreenHome));
		ads.loadFullScreenAds(activity, FullScreenHome);
		assertFalse(ads.isLoaded(FullScreenDefault));
	}

	@Test
	public void readmeExampleRuns() throws Exception {
		String readme = new String(Files.readAllBytes(Paths.get("README.md")));
		// Adding 8 skips the seven characters of "```java" plus the newline, so the slice starts
		// at the code itself.
		int start = readme.indexOf("```java\n") + 8;
		assertEquals(new String(Files.readAllBytes(
				Paths.get("src/test/java/com/synotor/wmads/example/ExampleActivity.java"))),
				readme.substring(start, readme.indexOf("```", start)));

		// The activity's onCreate calls ads.onCreate, which makes it the host and logs the first
		// Load. The interstitial then shows, and the back press closes it and logs Load again. The
		// first video check logs "No Ads", and the second shows the video.
		ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		example.showInterstitial();
		idle();
		example.onBackPressed();
		idle();
		assertFalse(example.showRewardVideo());
		idle();
		assertTrue(example.showRewardVideo());
		idle();
		example.onBackPressed();
		// The last back press only closed the video, so the activity was never finished.
		assertFalse(example.isFinishing());
		assertEquals(List.of("WMChartboost Load", "WMChartboost Show", "WMChartboost Load",
				"WMChartboost Error: No Ads", "WMChartboost Show"), events());
	}
}
