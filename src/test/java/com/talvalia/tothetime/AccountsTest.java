/*
 * Drives the account screens end to end under Robolectric. Each test starts activities through
 * AppHarness, types into fields and clicks, then lets queued work finish with settle. It then
 * checks toasts, the next started intent, shared preferences and what app.backend recorded. Photos
 * go in through the screens' own photo dialog, with the results handed back through the activity
 * shadow. AppHarness.offline and app.online switch the network between checks, and the push
 * service is run directly as an intent service.
 */
package com.talvalia.tothetime;

import static com.talvalia.tothetime.AppHarness.toast;
import static com.talvalia.tothetime.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import server.Backend.User;

/** The account jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own AppHarness and
	 * backend.
	 */
	@Rule
	public AppHarness app = new AppHarness();

	/**
	 * Turns the EditText's error into a String so assertEquals can compare it; null means the
	 * field shows no error.
	 */
	private static String error(Activity screen, int field) {
		CharSequence error = ((EditText) screen.findViewById(field)).getError();
		return error == null ? null : error.toString();
	}

	/** Picks "Take Photo" in the screen's photo dialog and hands back a camera picture. */
	private void takePhoto(Activity screen) throws Exception {
		screen.findViewById(R.id.imageView2).performClick();
		// Item 0 of the latest dialog is the camera choice, so the screen's next intent must be an
		// image capture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = app.next(screen);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries an empty intent, so the picture is put in place as temp.jpg in
		// external storage before the result is delivered.
		Files.write(new File(Environment.getExternalStorageDirectory(), "temp.jpg").toPath(),
				Base64.getDecoder().decode(AppHarness.IMAGE));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	/** Picks "Choose from Library" in the screen's photo dialog and hands back a gallery file. */
	private void pickFromGallery(Activity screen, String file) {
		screen.findViewById(R.id.imageView2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = app.next(screen);
		// The gallery lookup answers with this one value as the picked file; a null models an
		// entry that has no file.
		AppHarness.MediaStoreProvider.picked = new Object[] { file };
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
		// Gallery results are settled here, but takePhoto does not settle, so its callers settle
		// after submitting.
		app.settle();
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE, and the name is the same preferences file the app writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.pref_name, 0);
	}

	/** The width of the picture that the preview shows (its placeholder is wider). */
	private static int shownWidth(Activity preview) {
		// A ClassCastException here means the preview shows something other than a bitmap.
		return ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.image_view)).getDrawable()).getBitmap()
				.getWidth();
	}

	private Signup_activity signUpScreen() {
		return app.start(Signup_activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Signup_activity.class).putExtra("signup", "1"));
	}

	@Test
	public void signUpChecksFieldsThenRegistersWithAvatar() throws Exception {
		Signup_activity signup = signUpScreen();
		// With every field empty, only the user name's error is checked, since it is the first
		// field to fail.
		signup.findViewById(R.id.iv_signup_submit).performClick();
		assertEquals("User name can't be empty.", error(signup, R.id.et_signup_uname));
		// A name with a space passes the empty check but fails the format check.
		type(signup, R.id.et_signup_uname, "bob smith");
		signup.findViewById(R.id.iv_signup_submit).performClick();
		assertEquals("User name is invalid.", error(signup, R.id.et_signup_uname));
		type(signup, R.id.et_signup_uname, "bob");
		type(signup, R.id.et_signup_fname, "Bob");
		// An address with no top-level domain is refused.
		type(signup, R.id.et_signup_email, "bob@example");
		signup.findViewById(R.id.iv_signup_submit).performClick();
		assertEquals("Email is invalid.", error(signup, R.id.et_signup_email));
		type(signup, R.id.et_signup_email, "bob@example.com");
		// Five characters are too few, while the eight of secret12 pass.
		type(signup, R.id.et_signup_password, "short");
		signup.findViewById(R.id.iv_signup_submit).performClick();
		assertEquals("Password must more than 6 characters.", error(signup, R.id.et_signup_password));
		type(signup, R.id.et_signup_password, "secret12");
		type(signup, R.id.et_signup_cpsw, "secret13");
		signup.findViewById(R.id.iv_signup_submit).performClick();
		assertEquals("Password and confirm password not match.", error(signup, R.id.et_signup_cpsw));
		type(signup, R.id.et_signup_cpsw, "secret12");
		signup.findViewById(R.id.iv_signup_submit).performClick();
		// Once every field is valid, the missing avatar is reported by toast, and nothing has been
		// posted yet.
		assertEquals("Avatar can't be empty. Please choose avatar!", toast());
		assertTrue(app.backend.requests.isEmpty());

		takePhoto(signup);
		signup.findViewById(R.id.iv_signup_submit).performClick();
		app.settle();
		// Success toasts regSuccess and moves to sign-in, and the backend holds bob with an image
		// URL it serves and a new album.
		assertEquals(signup.getString(R.string.regSuccess), toast());
		assertEquals(Signin_Activity.class.getName(), app.next(signup).getComponent().getClassName());
		User bob = app.backend.userByName("bob");
		assertEquals("bob@example.com", bob.email);
		assertTrue(AppHarness.served(bob.image));
		assertNotNull(app.backend.albums.get(bob.albumId));

		// A second sign-up copies the text of each field from the first screen, so the same name
		// and email meet the backend's already-registered reply.
		Signup_activity again = signUpScreen();
		for (int[] field : new int[][] { { R.id.et_signup_uname }, { R.id.et_signup_fname },
				{ R.id.et_signup_email }, { R.id.et_signup_password }, { R.id.et_signup_cpsw } })
			type(again, field[0], ((EditText) signup.findViewById(field[0])).getText().toString());
		takePhoto(again);
		again.findViewById(R.id.iv_signup_submit).performClick();
		app.settle();
		assertEquals(again.getString(R.string.alreadyreg), toast());
	}

	@Test
	public void signInSavesTheUserAndOpensEvents() throws Exception {
		String id = app.signUp("carol");
		Signin_Activity signin = app.start(Signin_Activity.class);
		type(signin, R.id.et_signin_uid, "carol");
		// A wrong password gets the invalid_sign_in toast and starts no screen.
		type(signin, R.id.et_signin_psw, "wrong-password");
		signin.findViewById(R.id.iv_signin_signin).performClick();
		app.settle();
		assertEquals(signin.getString(R.string.invalid_sign_in), toast());
		assertNull(app.next(signin));

		// A good sign-in opens the events screen, stores the id, first name and email in
		// preferences and sets Constants.myAlbumid1 to the user's album.
		Activity events = app.signIn("carol");
		assertTrue(events instanceof Show_Event_Activity);
		assertEquals(id, prefs().getString(Constants.userid, ""));
		assertEquals("First carol", prefs().getString(Constants.username, ""));
		assertEquals("carol@example.com", prefs().getString(Constants.uemail, ""));
		assertEquals(app.backend.users.get(id).albumId, Constants.myAlbumid1);
	}

	@Test
	public void forgotPasswordMailsKnownUsersOnly() throws Exception {
		app.signUp("dave");
		ForgetPassword forget = app.start(ForgetPassword.class);
		// An unknown name gets emailNotExist, and no mail is queued.
		type(forget, R.id.et_forget_uname, "nobody");
		forget.findViewById(R.id.iv_forget_submit).performClick();
		app.settle();
		assertEquals(forget.getString(R.string.emailNotExist), toast());
		assertTrue(app.backend.mails.isEmpty());

		// A known name sends mail to the stored address and returns to sign-in.
		type(forget, R.id.et_forget_uname, "dave");
		forget.findViewById(R.id.iv_forget_submit).performClick();
		app.settle();
		assertEquals(forget.getString(R.string.pswSentSucess), toast());
		assertEquals("dave@example.com", app.backend.mails.get(0).to);
		assertEquals(Signin_Activity.class.getName(), app.next(forget).getComponent().getClassName());
	}

	@Test
	public void logOutClearsTheUserAndDropsThePushId() throws Exception {
		String id = app.signUp("erin");
		app.signIn("erin"); // the push stand-in hands out an id
		Activity events = app.signIn("erin"); // and this sign-in sends it to the backend
		assertFalse(app.backend.users.get(id).regId.isEmpty());

		// Logging out must clear the stored and static user ids, empty the backend's regId and
		// return to sign-in.
		events.findViewById(R.id.iv_dash_logout).performClick();
		app.settle();
		assertEquals(Signin_Activity.class.getName(), app.next(events).getComponent().getClassName());
		assertEquals("", prefs().getString(Constants.userid, ""));
		assertEquals("", Constants.userid1);
		assertEquals("", app.backend.users.get(id).regId);
	}

	@Test
	public void profileFillsAndUpdatesWithNewPhoto() throws Exception {
		String id = app.signUp("frank");
		app.signIn("frank");
		Disp_user_profile profile = app.start(Disp_user_profile.class);
		// The profile screen fills its fields from the signed-in user's record.
		assertEquals("frank", ((EditText) profile.findViewById(R.id.et_signup_uname)).getText().toString());
		assertEquals("frank@example.com", ((EditText) profile.findViewById(R.id.et_signup_email)).getText().toString());

		type(profile, R.id.et_signup_fname, "Franklin");
		type(profile, R.id.et_signup_password, "newpass1");
		type(profile, R.id.et_signup_cpsw, "newpass2");
		// Unlike sign-up, which marks the confirm field, the profile screen reports mismatched
		// passwords with a toast.
		profile.findViewById(R.id.iv_signup_submit).performClick();
		assertEquals(profile.getString(R.string.notmatchpsw), toast());

		// a gallery entry without a file changes no photo, and an update keeps the old one
		String oldImage = app.backend.users.get(id).image;
		pickFromGallery(profile, null);
		type(profile, R.id.et_signup_cpsw, "newpass1");
		profile.findViewById(R.id.iv_signup_submit).performClick();
		app.settle();
		assertEquals(profile.getString(R.string.userUSeccuss), toast());
		assertEquals(oldImage, app.backend.users.get(id).image);

		// Offline while the profile loads: the screen reports no internet.
		AppHarness.offline();
		app.start(Disp_user_profile.class);
		AppHarness.assertToldNoInternet();
		app.online();
		// Online for the load but offline for the submit, so the update post fails with the same
		// message.
		profile = app.start(Disp_user_profile.class);
		AppHarness.offline();
		type(profile, R.id.et_signup_fname, "Franklin");
		type(profile, R.id.et_signup_password, "newpass1");
		type(profile, R.id.et_signup_cpsw, "newpass1");
		profile.findViewById(R.id.iv_signup_submit).performClick();
		app.settle();
		AppHarness.assertToldNoInternet();
		app.online();
		// With the network back, a camera photo makes the update send a new image.
		takePhoto(profile);
		type(profile, R.id.et_signup_cpsw, "newpass1");
		profile.findViewById(R.id.iv_signup_submit).performClick();
		app.settle();
		assertEquals(profile.getString(R.string.userUSeccuss), toast());
		// The backend now holds the new first name and password and a new image URL that it
		// serves.
		User frank = app.backend.users.get(id);
		assertEquals("Franklin", frank.firstname);
		assertEquals("newpass1", frank.password);
		assertFalse(frank.image.equals(oldImage));
		assertTrue(AppHarness.served(frank.image));
	}

	@Test
	public void previewShowsAUrlAndALocalFile() throws Exception {
		String id = app.signUp("gina");
		Intent preview = new Intent(RuntimeEnvironment.getApplication(), PreviewPhotoActivity.class);
		// Given a url extra, the preview loads the picture over the network, and settle lets the
		// load finish.
		PreviewPhotoActivity web = app.start(PreviewPhotoActivity.class,
				preview.putExtra("url", app.backend.users.get(id).image));
		app.settle();
		// A width of 4 tells the served picture from the wider placeholder.
		assertEquals(4, shownWidth(web));

		// a camera picture on Sign up and on My profile, then a tap on the avatar
		app.loginAs("gina");
		// The same steps run on both screens, since both have the avatar dialog and the browse
		// view.
		for (Activity screen : new Activity[] { signUpScreen(), app.start(Disp_user_profile.class) }) {
			takePhoto(screen);
			screen.findViewById(R.id.iv_signup_browse).performClick();
			PreviewPhotoActivity file = app.open(screen);
			// The preview's bitmap must be as wide as the avatar thumbnail, which shows it was
			// opened with the taken picture.
			assertEquals(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_signup_browse)).getDrawable())
					.getBitmap().getWidth(), shownWidth(file));
		}
	}

	@Test
	public void pushRegistrationReachesTheBackendAndAMessageIsShown() throws Exception {
		String id = app.signUp("hank");
		app.signIn("hank");
		// the device runs the app's push service with what the push service hands it
		Robolectric.buildIntentService(GCMIntentService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().handleIntent();
		// onRegistered posts under Signin_Activity.GcmUserId, so after sign-in that must hold
		// hank's id for the stored regId to match.
		assertEquals(GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()),
				app.backend.users.get(id).regId);
		// onMessage rebroadcasts the message as DISPLAY_MESSAGE, and the toast checked below shows
		// that the sign-in screen's receiver showed it.
		Robolectric.buildIntentService(GCMIntentService.class,
				new Intent(RuntimeEnvironment.getApplication(), GCMIntentService.class).putExtra("message", "Party at 8"))
				.create().handleIntent();
		app.settle();
		assertEquals("New Message: Party at 8", toast());
	}

	@Test
	public void facebookButtonRunsToTheSdkLogin() {
		Account_Activity launcher = app.start(Account_Activity.class);
		// The button must start the SDK's login activity while the launcher stays open.
		launcher.findViewById(R.id.iv_facebook).performClick();
		app.settle();
		assertEquals("com.facebook.LoginActivity", app.next(launcher).getComponent().getClassName());
		assertFalse(launcher.isFinishing());
	}
}
