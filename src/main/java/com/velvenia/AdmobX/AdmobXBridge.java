/*
 * Static bridge that lets Cocos2d-x game code show Google Mobile Ads banners and interstitials.
 * initAdmobXBridge must run first to store the activity. initBannerAd and initInterstitialAd then
 * create the ad objects, and the show and hide methods post their view work to the UI thread.
 * Banner state lives in static fields shared across calls: adsinited guards against a second show,
 * and the popup, its layout and an anchor layout are kept so hideBannerAd can tear them down. The
 * interstitial loads a new ad each time one is closed.
 */
package com.velvenia.AdmobX;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobXBridge {
	/**
	 * Held weakly so the bridge does not keep the activity alive; every method calls get() on it,
	 * so initAdmobXBridge must be called before any of them.
	 */
	static WeakReference<Cocos2dxActivity> s_activity = null;	
	static private AdView adView;
	/**
	 * True once a banner show has been posted; it is set on the calling thread in showBannerAd but
	 * cleared on the UI thread in hideBannerAd.
	 */
	private static  boolean adsinited=false;
	private static PopupWindow popUp;
	private static LinearLayout layout;
	private static LinearLayout mainLayout;
	static InterstitialAd interstitialAdView;
	

	public static void initAdmobXBridge(Cocos2dxActivity activity) {		
		s_activity =new WeakReference<Cocos2dxActivity> (activity);		
	}
	
	public static void initBannerAd(String AdID){
		// Creates the view but neither loads nor attaches it; showBannerAd does both, so this must
		// run before the first show.
		adView= new AdView(s_activity.get());
		adView.setAdUnitId(AdID);
		adView.setAdSize(AdSize.BANNER);
	}
	public static void initInterstitialAd(String AdID){
		interstitialAdView = new InterstitialAd(s_activity.get());
		interstitialAdView.setAdUnitId(AdID);
		// After each close a fresh request is loaded, so the next showInterstitialAd usually finds
		// an ad ready.
		interstitialAdView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				//Try to reload ad
				s_activity.get().runOnUiThread(new Runnable() {	
					@Override
					public void run() {	
						AdRequest adRequest = new AdRequest.Builder().build();
						interstitialAdView.loadAd(adRequest);
					}
				});			
			}
		});
		// The first ad is requested right away, on the UI thread.
		s_activity.get().runOnUiThread(new Runnable() {			
			@Override
			public void run() {	
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitialAdView.loadAd(adRequest);
			}
		});
	}
	public static void showInterstitialAd(){		
		s_activity.get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If no ad has finished loading, the call does nothing and nothing is queued for
				// later.
				if	(interstitialAdView.isLoaded()) {
					interstitialAdView.show();
				}	
			}
		});
	}		
	public static void showBannerAd(final String alignment){
		// The flag is set before the UI work runs, so repeated calls, including one made before
		// the posted work starts, do nothing until hideBannerAd clears it.
		if (adsinited==false){
		 adsinited=true;
		 s_activity.get().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 popUp= new PopupWindow(s_activity.get());
					 popUp.setWidth(AdSize.BANNER.getWidth());
					 popUp.setHeight(AdSize.BANNER.getHeight());
					 popUp.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			         popUp.setClippingEnabled(false);
			         popUp.setBackgroundDrawable(null);
			         layout= new LinearLayout(s_activity.get());
			         // mainLayout is an empty anchor added to the activity's content, giving
			         // showAtLocation a view that is attached to a window.
			         mainLayout = new LinearLayout(s_activity.get());			        
			         layout.setPadding(-5, -5, -5, -5);			        
			         ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams
			        		 (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			         params.setMargins(0, 0, 0, 0);
			         layout.setOrientation(LinearLayout.VERTICAL);
			         layout.addView(adView,params);
			         popUp.setContentView(layout);
			         s_activity.get().addContentView(mainLayout, params);
			         AdRequest request = new AdRequest.Builder().build();
			         adView.loadAd(request);
			         // An alignment equal to "true" in any case puts the banner at the top; every
			         // other value, such as "false" or "bottom", puts it at the bottom.
			         if(alignment.equalsIgnoreCase("true")){			        	 
			        		 popUp.showAtLocation(mainLayout,Gravity.TOP, 0, 0); 
			         }else{		        	 
			        		 popUp.showAtLocation(mainLayout,Gravity.BOTTOM, 0, 0);			        	 
			         }		        			        
			         popUp.update();
				}
			});
		}
	}

	public static void hideBannerAd(){
		// Skips when no banner view exists or none is shown, so a second hide does nothing.
		if(adView!=null && adsinited==true){
		s_activity.get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adsinited=false;
                // Removing the ad view from its parent lets a later showBannerAd add the same view
                // to a new layout; the anchor leaves the activity with the popup.
                layout.removeAllViews();
                mainLayout.removeAllViews();
				popUp.dismiss();
				((ViewGroup) mainLayout.getParent()).removeView(mainLayout);
			}
		});
		}
	}
	public static void hideInterstitialAd(){
	}	
}
