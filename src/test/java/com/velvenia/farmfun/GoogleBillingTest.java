/*
 * Robolectric tests of the billing bridge against the stubbed billing helper. Before each test,
 * the helper's static store state is reset and then an activity is started. The shadow stands in
 * for the native report method, so each report is recorded as "callback:result" in order and the
 * tests compare these lists. Most tests first run init and the item load, then exercise purchase,
 * consume, stop or URL opening, and read ownership, counts and store details back through the
 * bridge's static getters.
 */
package com.velvenia.farmfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.android.util.IabHelper;
import com.android.util.Purchase;
import com.android.util.SkuDetails;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleBilling.class)
public class GoogleBillingTest {
	private static final String CONSUMABLE = "coins_pack";
	private static final String NON_CONSUMABLE = "remove_ads";

	private AppActivity activity;

	@Before
	public void startGame() {
		// The reports and the stub's store are static and would carry over between tests, so they
		// are cleared before the activity's onCreate sets billing up.
		ShadowGoogleBilling.reports.clear();
		IabHelper.catalog.clear();
		IabHelper.owned.clear();
		IabHelper.paying = false;
		activity = Robolectric.setupActivity(AppActivity.class);
	}

	private void initAndLoad() {
		assertTrue(GoogleBilling.init(1));
		GoogleBilling.loadSKUItems(2);
		// Drops the init and load reports so that each test compares only its own.
		ShadowGoogleBilling.reports.clear();
	}

	@Test
	public void initReadsTheItemsAndSetsUpBilling() {
		assertTrue(GoogleBilling.init(7));
		// Init reports on the callback it was given, here 7, so the entry reads "7:" followed by
		// the yes code.
		assertEquals(List.of("7:" + GoogleBilling.INIT_BILLING_YES), ShadowGoogleBilling.reports);
		// The item list and its consumable flags are already present after init alone, before any
		// store query.
		assertTrue(GoogleBilling.getItemFromShopItemList(CONSUMABLE).isConsumable());
		assertFalse(GoogleBilling.getItemFromShopItemList(NON_CONSUMABLE).isConsumable());
	}

	@Test
	public void initWithoutActivityReportsNo() {
		// With no activity set, init reports no and returns false.
		GoogleBilling.me = null;
		assertFalse(GoogleBilling.init(7));
		assertEquals(List.of("7:" + GoogleBilling.INIT_BILLING_NO), ShadowGoogleBilling.reports);
	}

	@Test
	public void loadSkuItemsGivesTheStoreDetailsAndOwnedItems() {
		// The stub returns details only for requested items that its catalog holds.
		IabHelper.catalog.put(NON_CONSUMABLE, new SkuDetails(NON_CONSUMABLE, "inapp", "1,99 EUR", "No ads", "Removes the ads"));
		IabHelper.owned.put(NON_CONSUMABLE, new Purchase(NON_CONSUMABLE));
		GoogleBilling.init(1);

		GoogleBilling.loadSKUItems(8);

		assertEquals(List.of("1:" + GoogleBilling.INIT_BILLING_YES, "8:" + GoogleBilling.LOADSKUITEMS_ITEMS_YES),
				ShadowGoogleBilling.reports);
		assertTrue(GoogleBilling.isPurchased(NON_CONSUMABLE));
		assertFalse(GoogleBilling.isPurchased(CONSUMABLE));
		// An id that is not in the item list reads as not purchased and raises no error.
		assertFalse(GoogleBilling.isPurchased("not_in_skuitems"));
		assertEquals("1,99 EUR", GoogleBilling.getSkuPrice(NON_CONSUMABLE));
		assertEquals("No ads", GoogleBilling.getSkuTitle(NON_CONSUMABLE));
		assertEquals("Removes the ads", GoogleBilling.getSkuDescription(NON_CONSUMABLE));
		assertEquals("inapp", GoogleBilling.getSkuType(NON_CONSUMABLE));
		// getSkuDetails returns the item's id string.
		assertEquals(NON_CONSUMABLE, GoogleBilling.getSkuDetails(NON_CONSUMABLE));
	}

	@Test
	public void purchaseUnpaidFails() {
		initAndLoad();
		// Paying is false, so the stub answers "User cancelled" and the bridge reports fail on
		// callback 9.
		GoogleBilling.purchase(NON_CONSUMABLE, 1, 9);
		assertEquals(List.of("9:" + GoogleBilling.PURCHASE_FAIL), ShadowGoogleBilling.reports);
		assertFalse(GoogleBilling.isPurchased(NON_CONSUMABLE));
	}

	@Test
	public void purchasePaidOwnsNonConsumableAndCountsConsumable() {
		initAndLoad();
		IabHelper.paying = true;

		GoogleBilling.purchase(NON_CONSUMABLE, 1, 9);
		GoogleBilling.purchase(CONSUMABLE, 1, 10);

		assertEquals(List.of("9:" + GoogleBilling.PURCHASE_SUCCESS, "10:" + GoogleBilling.PURCHASE_SUCCESS),
				ShadowGoogleBilling.reports);
		assertTrue(GoogleBilling.isPurchased(NON_CONSUMABLE));
		// A paid consumable is consumed right away: its count becomes 1, and the store no longer
		// holds it, so it can be bought again.
		assertEquals(1, GoogleBilling.getItemFromShopItemList(CONSUMABLE).getPurchased());
		assertFalse(IabHelper.owned.containsKey(CONSUMABLE));
	}

	@Test
	public void purchaseOfOwnedItems() {
		IabHelper.owned.put(NON_CONSUMABLE, new Purchase(NON_CONSUMABLE));
		IabHelper.owned.put(CONSUMABLE, new Purchase(CONSUMABLE));
		initAndLoad();

		GoogleBilling.purchase(NON_CONSUMABLE, 1, 9);
		GoogleBilling.purchase(CONSUMABLE, 1, 10);

		// Paying stays false, so the stub takes no new payment; both results come from items the
		// account already owned.
		assertEquals(List.of("9:" + GoogleBilling.PURCHASE_ALREADY_PURCHASED, "10:" + GoogleBilling.PURCHASE_SUCCESS),
				ShadowGoogleBilling.reports);
		assertEquals(2, GoogleBilling.getItemFromShopItemList(CONSUMABLE).getPurchased());
		assertFalse(IabHelper.owned.containsKey(CONSUMABLE));
	}

	@Test
	public void consumeOfPurchaseNotOwnedFails() {
		initAndLoad();
		// The stub's store does not hold this purchase and answers "not owned", so the bridge
		// reports fail and the count stays 0.
		GoogleBilling.consumePurchase(new Purchase(CONSUMABLE), 12);
		assertEquals(List.of("12:" + GoogleBilling.PURCHASE_FAIL), ShadowGoogleBilling.reports);
		assertEquals(0, GoogleBilling.getItemFromShopItemList(CONSUMABLE).getPurchased());
	}

	@Test
	public void stopDisposesTheHelper() {
		GoogleBilling.init(1);
		assertNotNull(GoogleBilling.mHelper);
		GoogleBilling.stop();
		// The stub's dispose writes exactly one log line under this tag, so a count of one shows
		// it ran once.
		assertEquals(1, ShadowLog.getLogsForTag("IabHelper").size());
		assertNull(GoogleBilling.mHelper);
	}

	@Test
	public void openUrlStartsAViewIntent() {
		GoogleBilling.openUrl("https://example.com/farm");
		// Robolectric records the started intent instead of opening a browser.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/farm"), intent.getData());
	}
}
