/*
 * Checks that starting the activity wires up both bridges: the ad bridge's weak reference,
 * billing's activity and billing's GL view must all be this activity's.
 */
package com.velvenia.farmfun;

import static org.junit.Assert.assertSame;

import com.velvenia.AdmobX.AdmobXBridge;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void startHandsTheActivityToBothBridges() {
		AppActivity activity = Robolectric.setupActivity(AppActivity.class);

		// Read by reflection because the field is not public; the weak reference does not keep the
		// activity alive on its own.
		WeakReference<?> adsActivity = ReflectionHelpers.getStaticField(AdmobXBridge.class, "s_activity");
		assertSame(activity, adsActivity.get());
		assertSame(activity, GoogleBilling.me);
		assertSame(activity.getGLSurfaceView(), GoogleBilling.mGLSurfaceView);
	}
}
