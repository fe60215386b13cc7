/*
 * Resolves the launcher activity through the package manager instead of naming a class, starts it
 * through the harness, and prints the shown views of its window depth first.
 */
package com.talvalia.tothetime;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: starts the backend stand-in, launches the activity that the manifest
 * names MAIN/LAUNCHER and prints each visible view's id and text. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Rule
	public AppHarness app = new AppHarness();

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setPackage keeps the query to this app; get(0) takes the first match and throws if the
		// manifest declares no launcher.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)
				.get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		// setClassName makes the intent explicit, so the harness starts exactly the class that was
		// resolved.
		Activity activity = app.start(screen, main.setClassName(launcher.activityInfo.packageName, screen.getName()));
		System.out.println("Backend stand-in at " + app.backend.base);
		System.out.println("Screen " + screen.getSimpleName() + ":");
		print(activity.getWindow().getDecorView());
	}

	/**
	 * A view that is not shown returns at once, and so does its whole subtree. Shown groups
	 * recurse into their children in index order.
	 */
	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			// Views that are not TextViews print their content description, which prints as "null"
			// when none is set.
			CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": " + text);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
