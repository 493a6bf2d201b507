/*
 * Hands the activity to the ad bridge and billing once the engine's onCreate has built the GL
 * view.
 */
package com.velvenia.farmfun;

import android.os.Bundle;

import com.velvenia.AdmobX.AdmobXBridge;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdmobXBridge.initAdmobXBridge(this);
		GoogleBilling.setup(this, getGLSurfaceView());
	}
}
