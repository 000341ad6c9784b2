/*
 * Checks AppUtils's time text, whole-second percentage and position arithmetic, and its
 * large-screen test against Robolectric's configuration.
 */
package com.welbetra.toefl_reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
	@Test
	public void formatsTimeWithAndWithoutHours() {
		// 65000 ms is 65 s, one minute and five seconds; 3725000 ms is 3725 s, so the hour field
		// appears.
		assertEquals("01:05", AppUtils.formatTime(65000));
		assertEquals("01:02:05", AppUtils.formatTime(3725000));
	}

	@Test
	public void percentAndPositionWorkInWholeSeconds() {
		// 45500 ms counts as 45 s and 180000 ms as 180 s, and 45/180 gives 25; the other way, 25%
		// of 180 whole seconds is 45 s, or 45000 ms.
		assertEquals(25, AppUtils.progressPercent(45500, 180000));
		assertEquals(45000, AppUtils.positionFromPercent(25, 180500));
	}

	@Test
	public void largeScreensAreLarge() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(AppUtils.isLargeScreen(context));
		// The same context reports a large screen once the "large" qualifier is added to the
		// running configuration.
		RuntimeEnvironment.setQualifiers("+large");
		assertTrue(AppUtils.isLargeScreen(context));
	}
}
