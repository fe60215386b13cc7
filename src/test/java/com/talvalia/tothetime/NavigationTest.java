/*
 * Taps launcher buttons, side-menu entries and footer tabs, reads the intent each tap launched and
 * compares its component with the expected activity class. assertOpens also starts the target with
 * that intent and requires that it is not finishing, so a screen that closes itself at once fails.
 * Side-menu entries must be revealed with the menu icon first, and the tests check they cannot be
 * tapped before that. The last test checks that sign-in with no user name posts nothing.
 */
package com.talvalia.tothetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher, the side menu and the footer tabs open their screens. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Rule
	public AppHarness app = new AppHarness();

	private void assertOpens(Activity from, int view, Class<? extends Activity> screen) {
		app.tap(from, view);
		Intent next = app.next(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		Activity opened = app.start(screen, next);
		// The simple name is the failure message, so a failing loop entry names its screen.
		assertFalse(screen.getSimpleName(), opened.isFinishing());
	}

	@Test
	public void launcherOffersFacebookSignInAndSignUp() {
		Account_Activity launcher = app.start(Account_Activity.class);
		assertTrue(launcher.findViewById(R.id.iv_facebook).isShown());
		assertOpens(launcher, R.id.iv_signin, Signin_Activity.class);
		launcher.findViewById(R.id.iv_signup).performClick();
		Intent signup = app.next(launcher);
		// The sign-up button passes "signup" as "1", and the sign-up screen opened with it is
		// titled Sign Up.
		assertEquals("1", signup.getStringExtra("signup"));
		Activity screen = app.start(Signup_activity.class, signup);
		assertEquals("Sign Up", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void sideMenuAndFooterOpenTheirScreens() throws Exception {
		app.signUp("alice");
		app.signIn("alice");
		// Pairs a view id with the activity it should open: eight side-menu entries, then the five
		// footer tabs.
		Object[][] menu = { { R.id.ll_dash_calender, Act_CalendarEvent.class },
				{ R.id.ll_dash_createevent, SetupAnEvent.class }, { R.id.ll_dash_search, SearchActivity.class },
				{ R.id.ll_dash_showevent, Show_Event_Activity.class },
				{ R.id.ll_dash_contacts, Act_frined_contact.class }, { R.id.ll_dash_joinevent, JoinEvents.class },
				{ R.id.iv_dash_myprofile, Disp_user_profile.class }, { R.id.ll_dash_albums, MainActivity.class },
				{ R.id.events, Show_Event_Activity.class },
				{ R.id.invitations, JoinEvents.class }, { R.id.contacts, Act_frined_contact.class },
				{ R.id.calenderr, Act_CalendarEvent.class }, { R.id.profile, Disp_user_profile.class } };
		for (Object[] entry : menu) {
			// A new events screen for each entry, so the menu always starts hidden.
			Show_Event_Activity events = app.start(Show_Event_Activity.class);
			assertTrue(events.findViewById(R.id.ll_etype).isShown()); // the list, not a calendar day
			// Ids found inside ll_show_dashact are treated as menu entries and revealed first; any
			// other id is tapped directly.
			if (events.findViewById(R.id.ll_show_dashact).findViewById((Integer) entry[0]) != null) {
				// the side menu lies under the content until the Menu icon slides it out
				assertFalse(AppHarness.tappable(events, (Integer) entry[0]));
				app.tap(events, R.id.iv_show_dash);
			}
			assertOpens(events, (Integer) entry[0], (Class<? extends Activity>) entry[1]);
		}
		Show_Event_Activity events = app.start(Show_Event_Activity.class);
		app.tap(events, R.id.iv_show_dash);
		app.tap(events, R.id.iv_show_dash); // a second tap hides the menu again
		assertFalse(AppHarness.tappable(events, R.id.ll_dash_search));
		assertTrue(AppHarness.tappable(events, R.id.tv_show_past));

		// on the search screen the home icon does the same
		SearchActivity search = app.start(SearchActivity.class);
		assertFalse(AppHarness.tappable(search, R.id.ll_dash_calender));
		app.tap(search, R.id.iv_search_home);
		assertOpens(search, R.id.ll_dash_calender, Act_CalendarEvent.class);
		app.tap(search, R.id.iv_search_home);
		assertTrue(AppHarness.tappable(search, R.id.et_search_name));
	}

	@Test
	public void footerTabsOpenTheirScreensFromTheOtherScreens() throws Exception {
		app.signUp("alice");
		app.loginAs("alice");
		Intent searchList = new Intent(RuntimeEnvironment.getApplication(), Search_List_Activity.class)
				.putExtra("ename", "x").putExtra("efdate", "").putExtra("etodate", "").putExtra("etype", "");
		// Each of the seven screens must route all five tabs the same way; the message names the
		// screen that fails.
		Activity[] screens = { app.start(SetupAnEvent.class), app.start(Act_CalendarEvent.class),
				app.start(JoinEvents.class), app.start(SearchActivity.class),
				app.start(Search_List_Activity.class, searchList), app.start(Disp_user_profile.class),
				app.start(Act_frined_contact.class) };
		int[] tabs = { R.id.events, R.id.invitations, R.id.contacts, R.id.calenderr, R.id.profile };
		Class<?>[] opens = { Show_Event_Activity.class, JoinEvents.class, Act_frined_contact.class,
				Act_CalendarEvent.class, Disp_user_profile.class };
		for (Activity screen : screens)
			for (int i = 0; i < tabs.length; i++) {
				screen.findViewById(tabs[i]).performClick();
				assertEquals(screen.getClass().getSimpleName(), opens[i].getName(),
						app.next(screen).getComponent().getClassName());
			}
	}

	@Test
	public void signInWithEmptyUserNameSendsNothing() {
		Signin_Activity signin = app.start(Signin_Activity.class);
		// Only the password is typed, leaving the user name empty.
		AppHarness.type(signin, R.id.et_signin_psw, "whatever");
		signin.findViewById(R.id.iv_signin_signin).performClick();
		app.settle();
		assertEquals("User name can't be empty.",
				((EditText) signin.findViewById(R.id.et_signin_uid)).getError().toString());
		// An empty request log shows validation stopped the sign-in before anything was posted.
		assertTrue(app.backend.requests.isEmpty());
	}
}
