/*
 * Robolectric tests that drive the game's activity through its lifecycle, menus and billing
 * callbacks, using the recording cocos2d classes and the in-memory billing service. Each test
 * begins with start(), which drains the main looper after launch so that work posted there has
 * finished before anything is checked. Menu touches are simulated by finding a text item in the
 * running scene and activating it, which calls its selector.
 */
package com.welvalia.moon.threeslots.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.billing.InAppBillingService;
import com.social.ChartboostX.ChartboostXBridge;
import com.welvalia.moon.threeslots.and.Layers.MainMenuLayer;
import com.welvalia.moon.threeslots.and.common.Global;
import com.welvalia.moon.threeslots.and.common.SharedPref;
import com.welvalia.moon.threeslots.and.util.IabResult;
import com.welvalia.moon.threeslots.and.util.Inventory;
import com.welvalia.moon.threeslots.and.util.Purchase;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemFont;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VegasSlotsActivityTest {
	/**
	 * This is the shared prefix of every product ID; tests append a suffix such as coin1k.
	 */
	private static final String SKU = "com.welvalia.moon.threeslots.and.";

	private ActivityController<VegasSlotsActivity> controller;

	/** Launches the game and lets billing set up and query the inventory. */
	private VegasSlotsActivity start() {
		// setup() takes the activity through creation to a resumed, visible state; idle() then
		// runs what those steps posted.
		controller = Robolectric.buildActivity(VegasSlotsActivity.class).setup();
		idle();
		return controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the menu item with the text in the running scene, as a touch would. */
	private static void pick(String text) {
		find(CCDirector.sharedDirector().getRunningScene(), text).activate();
	}

	/**
	 * Searches depth-first, checking each child before its descendants and returning the first
	 * match, or null, so pick() throws NullPointerException when no item has the text.
	 */
	private static CCMenuItem find(CCNode node, String text) {
		for (CCNode child : node.getChildren()) {
			if (child instanceof CCMenuItemFont && text.equals(((CCMenuItemFont) child).getString()))
				return (CCMenuItem) child;
			CCMenuItem item = find(child, text);
			if (item != null)
				return item;
		}
		return null;
	}

	private static boolean saved(String key, VegasSlotsActivity activity) {
		// Reads the same default preferences that SharedPref writes, giving false when the key is
		// absent.
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, false);
	}

	@Test
	public void startsTheGame() {
		VegasSlotsActivity activity = start();
		Window window = activity.getWindow();
		CCDirector director = CCDirector.sharedDirector();
		assertSame(director.getOpenGLView(), ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(flags, window.getAttributes().flags & flags);
		// Because winSize otherwise returns the display's metrics, a width of 960 means the
		// activity set the design size.
		assertEquals(960, director.winSize().width, 0);
		assertTrue(director.getRunningScene().getChildren().get(0) instanceof MainMenuLayer);
		SoundEngine sound = SoundEngine.sharedEngine();
		assertEquals(R.raw.panicatthecasino, sound.getPlaying());
		assertTrue(sound.isLooping() && !sound.isPaused());
	}

	@Test
	public void restoresPurchasesAtStart() throws Exception {
		InAppBillingService.own(SKU + "coin1k"); // its signature doesn't verify against the placeholder key
		VegasSlotsActivity activity = start();
		// No purchase verifies at start, so ads stay on and no coins are credited.
		assertFalse(activity.isAdsRemoved);
		assertEquals(0, SharedPref.getIntValue("coins", 0));

		Inventory removeAds = new Inventory();
		removeAds.addPurchase(new Purchase(InAppBillingService.own(SKU + "removeads")));
		// The listener is called directly with an inventory the helper never checked, and a new
		// activity started afterwards must report ads removed.
		activity.mGotInventoryListener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh"), removeAds);
		assertTrue(start().isAdsRemoved);

		Inventory coins = new Inventory();
		coins.addPurchase(new Purchase(InAppBillingService.own(SKU + "coin8000")));
		// controller now points at the second activity, and the credit waits on posted work, so
		// idle() runs before the coins are checked.
		controller.get().mGotInventoryListener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh"), coins);
		idle();
		assertEquals(8000, SharedPref.getIntValue("coins", 0));
		assertTrue(Global.isPurchasedCOIN_8000);
	}

	@Test
	public void buysFromTheMenuThroughTheStore() {
		VegasSlotsActivity activity = start();
		pick("Buy Coins");
		assertTrue(CCDirector.sharedDirector().getRunningScene().getChildren().contains(activity.buyCoinLayer));
		pick("1000 Coins");
		// The SKU is stored at once, but the buy itself waits in the posted Runnable until idle().
		assertEquals(SKU + "coin1k", SessionManager.getSKUToBePurchased());
		idle();
		IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(10001, buy.requestCode);
		// The buy intent carries the SKU in its sku extra.
		assertEquals(SKU + "coin1k", buy.intent.getStringExtra("sku"));

		// A second buy while the first flow is pending is expected to show a retry toast.
		activity.actuallyBuyProduct(SKU + "coin3k2");
		assertEquals("Please retry in a few seconds.", ShadowToast.getTextOfLatestToast());
		// Answering the pending intent as cancelled ends the flow, so the next buy can start.
		shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_CANCELED, InAppBillingService.answer(buy.intent));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing"));

		activity.actuallyBuyProduct(SKU + "coin3k2");
		Intent paid = shadowOf(activity).getNextStartedActivityForResult().intent;
		// pay() gives an empty signature, so verification fails: the toast carries -1003 and no
		// coins are added.
		shadowOf(activity).receiveResult(paid, Activity.RESULT_OK, InAppBillingService.pay(paid));
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("response: -1003"));
		assertEquals(0, SharedPref.getIntValue("coins", 0));
	}

	@Test
	public void creditsConsumedPurchases() throws Exception {
		VegasSlotsActivity activity = start();
		// Starting from 5000, the 3200-coin purchase is expected to give 5000 + 3200 = 8200.
		SharedPref.putValue("coins", 5000);
		Purchase coins = new Purchase(InAppBillingService.own(SKU + "coin3k2"));
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Purchase"), coins);
		idle();
		assertEquals(8200, SharedPref.getIntValue("coins", 0));
		assertTrue(saved("showAd", activity) && Global.isPurchasedCOIN_3200);
		assertEquals("3200 Coins Bought Successfully!", ShadowToast.getTextOfLatestToast());

		// Delivering the same purchase again finds its token already consumed, so the total stays
		// at 8200.
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Purchase"), coins);
		idle();
		assertEquals(8200, SharedPref.getIntValue("coins", 0));

		Purchase removeAds = new Purchase(InAppBillingService.own(SKU + "removeads"));
		// The remove-ads product is expected to save isAdRemoved.
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Purchase"), removeAds);
		idle();
		assertTrue(saved("isAdRemoved", activity));
	}

	@Test
	public void moreGamesShowsTheInterstitial() {
		start();
		pick("More Games");
		// pick reaches the activity's moreGames through the menu item's selector.
		assertTrue(ChartboostXBridge.isInterstitialShowing());
	}

	@Test
	public void pausesResumesAndEnds() {
		VegasSlotsActivity activity = start();
		// Pausing must pause both the music and the director, and resuming must undo both.
		controller.pause();
		assertTrue(SoundEngine.sharedEngine().isPaused() && CCDirector.sharedDirector().getIsPaused());
		controller.resume();
		assertFalse(SoundEngine.sharedEngine().isPaused() || CCDirector.sharedDirector().getIsPaused());
		controller.pause().stop().destroy();
		assertEquals(0, SoundEngine.sharedEngine().getPlaying());
		assertNull(CCDirector.sharedDirector().getRunningScene());
		// After destroy, the music is stopped, the director has let its scene go, and a buy starts
		// no store activity.
		activity.actuallyBuyProduct(SKU + "coin1k");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void backClosesTheInterstitialFirst() {
		VegasSlotsActivity activity = start();
		activity.moreGames();
		// The first back press only closes the showing interstitial; the second one finishes the
		// activity.
		activity.onBackPressed();
		assertFalse(ChartboostXBridge.isInterstitialShowing() || activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sessionManagerIsOneAndRefusesCopies() {
		assertSame(SessionManager.getSingletonObject(), SessionManager.getSingletonObject());
		try {
			// clone() is expected to throw CloneNotSupportedException, so reaching the next line
			// fails the test.
			SessionManager.getSingletonObject().clone();
			throw new AssertionError("cloned");
		} catch (CloneNotSupportedException expected) {
		}
	}
}
