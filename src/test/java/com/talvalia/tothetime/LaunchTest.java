package com.talvalia.tothetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherShowsThreeChoices() {
		Account_Activity a = Robolectric.buildActivity(Account_Activity.class).setup().get();
		assertTrue(a.findViewById(R.id.iv_facebook).isShown());
		a.findViewById(R.id.iv_signup).performClick();
		Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Signup_activity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("signup"));
	}
}
