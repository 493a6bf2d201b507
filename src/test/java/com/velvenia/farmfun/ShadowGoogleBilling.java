package com.velvenia.farmfun;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the game's native code: records each (callback, result) that GoogleBilling reports. */
@Implements(GoogleBilling.class)
public class ShadowGoogleBilling {
	static final List<String> reports = new ArrayList<String>();

	@Implementation
	protected static void nativeactionFinished(long callback, int resultMessage) {
		reports.add(callback + ":" + resultMessage);
	}
}
