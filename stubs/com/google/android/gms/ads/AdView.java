// Stand-in for the Google Mobile Ads SDK's banner view. No ad server is reached: a loaded banner is
// a plain placeholder of one solid colour, the size of its AdSize.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.rgb(255, 160, 0));
		Log.d("AdView", "Loaded banner " + adUnitId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(adSize.getWidth(), widthMeasureSpec),
				resolveSize(adSize.getHeight(), heightMeasureSpec));
	}
}
