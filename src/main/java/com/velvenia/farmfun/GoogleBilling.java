/*
 * Bridges native game code to in-app billing through an IabHelper; each asynchronous step reports
 * back by calling nativeactionFinished with the caller's callback address and one of the result
 * codes declared here. setup must run first to store the activity and GL view. init reads the
 * product list from the skuitems.txt asset and starts the helper, loadSKUItems queries the store
 * and fills _inventory, and the getSku methods read from that inventory. purchase launches the
 * purchase flow, and consumable items go on to consumePurchase, which counts each consumption on
 * the item. The item list, helper and inventory are static state shared by all these calls.
 */
package com.velvenia.farmfun;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class GoogleBilling extends Activity {
	static Activity me = null;
	static GLSurfaceView mGLSurfaceView = null;
	static Inventory _inventory = null;
	
	public static final boolean isDebug = true;
	
	public static IabHelper mHelper;
	private static String base64EncodedPublicKey = "";
	
	private static List<ShopItem> shopItemList;
	
	/**
	 * Result codes passed to nativeactionFinished; the native side must use the same numbers.
	 */
	public static int INIT_BILLING_NO = 0;
	public static int INIT_BILLING_YES = 1;
	public static int LOADSKUITEMS_ITEMS_YES = 2;
	public static int LOADSKUITEMS_ITEMS_NO = 3;
	public static int PURCHASE_SUCCESS = 4;
	public static int PURCHASE_ALREADY_PURCHASED = 5;
	public static int PURCHASE_FAIL = 6;
	
	public static int CONSUMEPURCHASE_YES = 9;
	public static int CONSUMEPURCHASE_NO = 10;
	public static int CONSUMEPURCHASE_NONCONSUMABLE = 11;
	
	private static String getkeyd(){return "YOUR_BASE64_PUBLIC_KEY";}
	private static String getkeyW(){return "";}
	private static String getkeyn(){return "";}
	private static String getkeyE(){return "";}
	private static String getkeyI(){return "";}
	
	public static void setup(Activity activity, GLSurfaceView v)
	{
		me = activity;
		mGLSurfaceView = v;
	}
	
	/**
	 * Implemented in native code; the callback address comes from the native caller and is handed
	 * back unchanged so the waiting callback can be found.
	 */
	static native void nativeactionFinished(long callback, int resultMessage); 
	
	public static boolean init(final long callback_address)
	{
		// Without setup there is no activity, so the failure is reported at once and no helper is
		// created.
		if (me == null)
		{
			Log.d("GoogleBilling", "Activity not set!");
			nativeactionFinished(callback_address, INIT_BILLING_NO);
			return false;
		}
		else
		{
			getItemList();
			
			if (shopItemList == null)
			{
				nativeactionFinished(callback_address, INIT_BILLING_NO);
				return false;
			}
			else
			{
				// The key passed to the helper joins the five getter results and the field, in the
				// order written.
				mHelper = new IabHelper(me, getkeyE()+getkeyd()+getkeyW()+getkeyI()+getkeyn()+base64EncodedPublicKey); 
				// Setup finishes asynchronously: init returns true as soon as it starts, and the
				// real outcome reaches native code later through nativeactionFinished.
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			      
			            @Override
			            public void onIabSetupFinished(IabResult result) {
							Log.d("GoogleBilling:", "Result:"+result);
			                if (!result.isSuccess()) 
			                {
			                    nativeactionFinished(callback_address, INIT_BILLING_NO);
			                }
			                else
			                {
								nativeactionFinished(callback_address, INIT_BILLING_YES);
			                }
			            }
			    });
			}
		}
		return true;
	}
	
	/**
	 * Each asset line is "id;flag". For example, "coins100;1" gives a consumable item coins100 and
	 * "noads;0" a non-consumable one. The list is rebuilt on every call.
	 */
	private static void getItemList()
	{
		Log.d("GoogleBilling", "Get itemlist");
		shopItemList = new ArrayList<ShopItem>();
		AssetManager manager = me.getAssets();
		
		InputStream fis = null;
		try {
			fis = manager.open("skuitems.txt");
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		InputStreamReader in = new InputStreamReader(fis);
		BufferedReader f = new BufferedReader(in);
		String thisLine = null;
		try {
			thisLine = f.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		while(thisLine!=null)
		{
			try {
				Log.d("GoogleBilling", thisLine);
				ShopItem newItem = new ShopItem();
				String[] splitString = thisLine.split(";");
				newItem.setId(splitString[0]);
				// Any flag other than "1" leaves the item non-consumable, as the ShopItem
				// constructor sets it.
				if (splitString[1].equals("1"))
				{
					newItem.setConsumable(true);
				}
				shopItemList.add(newItem);
				thisLine = f.readLine();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Linear search that stops at the first matching id, so a later duplicate is never returned;
	 * an unknown id gives null.
	 */
	static ShopItem getItemFromShopItemList(String item)
	{
		boolean found = false;
		ShopItem returnItem = null;
		for (int x = 0; found == false && x < shopItemList.size(); x++)
		{
			if (shopItemList.get(x).getId().equals(item))
			{
				returnItem = shopItemList.get(x);
				found = true;
			}
		}
		return returnItem;
	}
	
	/**
	 * Needs a successful init first, because it uses shopItemList and mHelper; the true argument
	 * asks the helper to fetch SKU details as well, which the getSku methods read.
	 */
	public static void loadSKUItems (final long callback_address)
	{
		final List<String> items = new ArrayList<String>();
		for (int x = 0; x < shopItemList.size(); x++)
		{
			items.add(shopItemList.get(x).getId());
			Log.d("Billing:", "Fetching item:"+items.get(x));
		}
		
		mHelper.queryInventoryAsync(true, items, new IabHelper.QueryInventoryFinishedListener() {
			
			@Override
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				
				int resultMessage = LOADSKUITEMS_ITEMS_NO;

		        if (result.isSuccess()) 
				{
					_inventory = inventory;
					resultMessage = LOADSKUITEMS_ITEMS_YES;
		        	ListIterator<ShopItem> litr = shopItemList.listIterator();
		        	while(litr.hasNext())
		        	{
		        		ShopItem element = litr.next();
		                // Owned items are set to 1; items that are not owned keep whatever count
		                // they had.
		                if (_inventory.hasPurchase(element.getId()))
		                {
		                	element.setPurchased(1);
		                }
		        	}
		        }
		        nativeactionFinished(callback_address, resultMessage);
			}
		});	
		
	}
	
	/**
	 * The getSku methods read the inventory from the last successful loadSKUItems and need that
	 * call to have run first.
	 */
	public static String getSkuDescription(String item) 
	{
		return _inventory.getSkuDetails(item).getDescription();
	}
	
	public static String getSkuPrice(String item) 
	{
		return _inventory.getSkuDetails(item).getPrice();
	}
	
	public static String getSkuDetails(String item) 
	{
		return _inventory.getSkuDetails(item).getSku();
	}
	
	public static String getSkuTitle(String item) 
	{
		return _inventory.getSkuDetails(item).getTitle();
	}
	
	public static String getSkuType(String item) 
	{
		return _inventory.getSkuDetails(item).getType();
	}
	
	/**
	 * True when the item's count is above zero, which covers a non-consumable marked owned and a
	 * consumable consumed at least once; unknown ids give false.
	 */
	public static boolean isPurchased(String item) 
	{
		ShopItem shopItem = getItemFromShopItemList(item);
		boolean result = false;
		
		if (shopItem != null)
		{
			if (shopItem.getPurchased()>0)
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		return result;
	}
	
	public static void purchase(final String item, final int amount, final long callback_address)
	{
		Log.d("GoogleBilling", "Trying to purchase item:"+item);
		
		// The purchase flow is launched on the UI thread because it starts a new screen from the
		// activity.
		me.runOnUiThread(new Runnable(){

			@Override
			public void run() {
			
				String id = "android_id";
				mHelper.launchPurchaseFlow(me, item, 10001, 
			    		new IabHelper.OnIabPurchaseFinishedListener() {			    
					    @Override
					    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
							Log.d("GoogleBilling", "result:"+result);
							int resultMsg = PURCHASE_FAIL;
					    	// Response 7 is handled like a success, but it is reported as
					    	// PURCHASE_ALREADY_PURCHASED.
					    	if (result.isSuccess() || result.getResponse() == 7) {
					    		if (result.isSuccess())
					    		{
					    			Log.d("GoogleBilling", "Purchase success");
					    			resultMsg = PURCHASE_SUCCESS;
					    			ShopItem shopItem = getItemFromShopItemList(item);
					    			// Consumable purchases return early and leave the report to
					    			// consumePurchase, so native code is called once per purchase.
					    			if (shopItem.isConsumable())
					    			{
					    				consumePurchase(purchase, callback_address);
					    				return;
					    			}
					    			else
					    			{
					    				shopItem.setPurchased(1);
					    			}
					    		}
					    		
					    		if (result.getResponse() == 7)
					    		{
					    			resultMsg = PURCHASE_ALREADY_PURCHASED;
									Log.d("GoogleBilling", "Already purchased");
					    			ShopItem shopItem = getItemFromShopItemList(item);
					    			if (shopItem.isConsumable())
					    			{
					    				// For an already-owned consumable, the purchase record
					    				// comes from the inventory of the last loadSKUItems and is
					    				// consumed so it can be bought again.
					    				consumePurchase(_inventory.getPurchase(item), callback_address);
					    				return;
					    			}
					    			else
					    			{
					    				shopItem.setPurchased(1);
					    			}
					    		}
				    		}
					    	// Reached for non-consumables and for every failure, which keeps the
					    	// default PURCHASE_FAIL.
					    	nativeactionFinished(callback_address, resultMsg);
					    }
					}
					, id);
				
			}
			
		});
	}
	
	public static void consumePurchase(final Purchase purchase, final long callback_address)
	{
		Log.d("GoogleBilling", "Trying to consume item:"+purchase.getSku());
		mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
	        
		    public void onConsumeFinished(Purchase purchase, IabResult result) {
		       
		    	if (result.isSuccess()) {
		    		Log.d("GoogleBilling", "Consumed item:"+purchase.getSku());
		    		ShopItem myItem = getItemFromShopItemList(purchase.getSku());
		    		// Counts consumptions: an item consumed twice ends with purchased equal to 2.
		    		myItem.setPurchased(myItem.getPurchased() + 1);
		    		nativeactionFinished(callback_address, PURCHASE_SUCCESS);
		    		
		    	} 
		    	else 
		    	{
		    		// Failure is posted to the GL thread through queueEvent, while success calls
		    		// native code directly on the listener's thread.
		    		mGLSurfaceView.queueEvent(new Runnable() {
		    	        public void run() {
		    	            nativeactionFinished(callback_address, PURCHASE_FAIL);
		    	        }
		    	    });
		        }
		    }
		});
	}
	
	/**
	 * Disposes of the helper on the UI thread and clears it; init must run again before any
	 * further billing call.
	 */
	public static void stop()
	{
		me.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// Google billing		
				 if (mHelper != null) mHelper.dispose();
		         mHelper = null;
			}
        
		});
	}
	
	/**
	 * Opens the URL in whatever app handles ACTION_VIEW for it.
	 */
	public static void openUrl(String url)
	{
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        me.startActivity(browserIntent);
	}
}
