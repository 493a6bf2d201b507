// Stand-in for the in-app billing helper, the client of Play's billing service, which is not rebuilt
// here. The store outlives any helper, so it is held in static fields that only tests set: what it
// sells, what the account owns, and whether the user pays (by default nobody does). Each listener
// is answered at once, on the caller's thread.
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
	public static final Map<String, SkuDetails> catalog = new HashMap<String, SkuDetails>();
	public static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	public static boolean paying = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The key is ignored here. The real helper keeps it to verify purchase signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus,
			QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		if (querySkuDetails) {
			for (String sku : skus) {
				if (catalog.containsKey(sku)) {
					inventory.skuDetails.put(sku, catalog.get(sku));
				}
			}
		}
		inventory.purchases.putAll(owned);
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		if (owned.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(7, "Item already owned."), null);
		} else if (paying) {
			Purchase purchase = new Purchase(sku);
			owned.put(sku, purchase);
			listener.onIabPurchaseFinished(new IabResult(0, "Success."), purchase);
		} else {
			listener.onIabPurchaseFinished(new IabResult(1, "User cancelled."), null);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (owned.remove(purchase.getSku()) != null) {
			listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned."));
		}
	}

	/**
	 * This stub only logs. The real helper also unbinds from the billing service.
	 */
	public void dispose() {
		Log.d("IabHelper", "Disposed.");
	}
}
