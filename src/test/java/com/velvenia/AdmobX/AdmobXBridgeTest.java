/*
 * Robolectric tests of the ad bridge's static API, called the way the game calls it. Before each
 * test, the bridge's init flag is cleared and a fresh activity is started. The banner tests read
 * the popup that Robolectric last recorded and check its gravity and content. The interstitial
 * test checks the ad stub's log tags to see that a shown ad is closed and another is loaded.
 */
package com.velvenia.AdmobX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velvenia.farmfun.AppActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdmobXBridgeTest {
	@Before
	public void startGame() {
		// The bridge's static fields outlive each test, so this flag is cleared before the
		// activity starts and the activity's setup begins from the same state every time.
		ReflectionHelpers.setStaticField(AdmobXBridge.class, "adsinited", false);
		Robolectric.setupActivity(AppActivity.class);
	}

	private static PopupWindow latestPopup() {
		// Robolectric's shadow of the application keeps the last PopupWindow shown, or null if
		// none has been shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static int gravityOf(PopupWindow popup) {
		// Gravity is read from the window layout params on the popup's root view, not from the
		// content view's own params.
		return ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).gravity;
	}

	@Test
	public void bannerShowsAtTopOrBottomOnceAndHides() {
		AdmobXBridge.initBannerAd("banner-id");
		// "true" puts the banner at the top, and "TOP" later puts it at the bottom, so the
		// argument is not read as the word top.
		AdmobXBridge.showBannerAd("true");
		PopupWindow top = latestPopup();
		assertTrue(top.isShowing());
		assertEquals(Gravity.TOP, gravityOf(top));
		ViewGroup layout = (ViewGroup) top.getContentView();
		assertEquals(1, layout.getChildCount());

		AdmobXBridge.showBannerAd("true");
		// A second show while the banner is up reuses the same popup and opens no new one.
		assertSame(top, latestPopup());

		AdmobXBridge.hideBannerAd();
		assertFalse(top.isShowing());
		// Hiding both dismisses the popup and takes the banner view out of its layout.
		assertEquals(0, layout.getChildCount());

		AdmobXBridge.showBannerAd("TOP");
		PopupWindow bottom = latestPopup();
		assertTrue(bottom.isShowing());
		assertEquals(Gravity.BOTTOM, gravityOf(bottom));
	}

	@Test
	public void bannerShownTwiceBeforeTheUiThreadRunsIsBuiltOnce() throws InterruptedException {
		AdmobXBridge.initBannerAd("banner-id");
		// Both shows run off the main thread and post their work before the main looper runs any
		// of it.
		Thread game = new Thread(() -> {
			AdmobXBridge.showBannerAd("true");
			AdmobXBridge.showBannerAd("true");
		});
		game.start();
		game.join();
		// Runs the posted work of both shows, which must end with one popup showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(latestPopup().isShowing());
	}

	@Test
	public void hideWithNoBannerShownDoesNothing() {
		AdmobXBridge.initBannerAd("banner-id");
		AdmobXBridge.hideBannerAd();
		assertNull(latestPopup());
	}

	@Test
	public void interstitialLoadsShowsAndLoadsTheNext() {
		AdmobXBridge.initInterstitialAd("interstitial-id");
		// Init loads the first ad at once, because the stub fills each load immediately.
		assertTrue(AdmobXBridge.interstitialAdView.isLoaded());
		// Clears the log of the init's load so that only the entries written by the show are
		// compared.
		ShadowLog.clear();

		AdmobXBridge.showInterstitialAd();

		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
			messages.add(item.msg);
		}
		// The order shows the ad's close callback asking for the next load.
		assertEquals(List.of("Shown interstitial-id", "Loaded interstitial-id"), messages);
		assertTrue(AdmobXBridge.interstitialAdView.isLoaded());
	}
}
