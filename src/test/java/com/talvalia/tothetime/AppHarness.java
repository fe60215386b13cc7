package com.talvalia.tothetime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talvalia.tothetime.utility.Connection;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Properties;

import server.Backend;

/**
 * Runs the app against the backend stand-in: starts the stand-in on a free port and points the
 * app at it, resets the app's static state, and drives screens, waiting for the app's worker
 * threads and running what they hand to the main thread.
 */
public class AppHarness extends ExternalResource {

	/**
	 * Every user signs up with this password, and signIn types it.
	 */
	public static final String PASSWORD = "secret12";
	/** A tiny image, base64 as the app sends images. */
	public static final String IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4XmMwTjsDRwzEcQA64hZRKzF42AAAAABJRU5ErkJggg==";

	/**
	 * A new one for each test, started in before() and stopped in after().
	 */
	public Backend backend;

	/** The device's media store, as far as saving a picture to share and picking one go. */
	public static class MediaStoreProvider extends android.content.ContentProvider {
		/** The _data column of the picture that a test picks from the gallery, while it picks one. */
		public static Object[] picked;
		/**
		 * Per provider instance. Each insert gives the next id: 1, 2, and so on.
		 */
		private int ids;

		public boolean onCreate() {
			return true;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return android.content.ContentUris.withAppendedId(uri, ++ids);
		}

		public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
			try {
				// Each call gives a new empty temporary file open for writing, so nothing the app
				// saves is seen by a later call.
				return android.os.ParcelFileDescriptor.open(java.io.File.createTempFile("media", ".jpg"),
						android.os.ParcelFileDescriptor.MODE_READ_WRITE);
			} catch (IOException e) {
				throw new java.io.FileNotFoundException(e.getMessage());
			}
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
			return 1;
		}

		public int delete(android.net.Uri uri, String where, String[] args) {
			return 1;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] projection, String where, String[] args,
				String order) {
			// With no picture picked there is no cursor, as when nothing is chosen.
			if (picked == null)
				return null;
			android.database.MatrixCursor files = new android.database.MatrixCursor(
					new String[] { android.provider.MediaStore.MediaColumns.DATA });
			files.addRow(picked);
			return files;
		}

		public String getType(android.net.Uri uri) {
			return "image/jpeg";
		}
	}

	@Override
	protected void before() throws IOException {
		// an installed app is signed; Robolectric's package has no signature until given one
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(
				application.getPackageName()).signatures = new Signature[] { new Signature("0102") };
		// a device has a media store that shared pictures go into
		Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
		// Static, so it would otherwise carry a pick over from the test before.
		MediaStoreProvider.picked = null;
		// Port 0, so each test's backend gets a free port.
		backend = new Backend(0);
		// Only after the backend exists, since this reads its base URL.
		online();
		// These statics outlive a test, so each test starts from the same values.
		Constants.userid1 = "";
		Constants.myAlbumid1 = "";
		Constants.const_join = false;
		Constants.editFlag = 0;
		Constants.editGrp = 0;
		com.facebook.Session.setActiveSession(null);
	}

	@Override
	protected void after() {
		settle();
		backend.stop();
	}

	/** Waits until the app's worker threads are done and the main thread has nothing left to run. */
	public void settle() {
		// Waits at most 20 s. It needs three quiet rounds in a row, 10 ms apart, because running
		// what a worker posted can start another worker, and a single quiet check could fall
		// between the two.
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busy() ? 0 : quiet + 1;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// Runs whatever was posted during the last sleep, and also runs after the 20 s limit while
		// still busy.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String name = t.getName();
			// Threads with default names count for as long as they live.
			if (name.startsWith("Thread-") && t.isAlive())
				return true;
			// Pooled threads outlive their work, so they count only while runnable. A waiting pool
			// thread would otherwise keep settle looping until its limit.
			if ((name.startsWith("pool-") || name.startsWith("AsyncTask") || name.startsWith("uil-"))
					&& t.getState() == Thread.State.RUNNABLE)
				return true;
		}
		// Work queued on the main thread also counts as busy.
		return !shadowOf(Looper.getMainLooper()).isIdle();
	}

	/**
	 * Waits for the app's worker threads alone: what they hand the main thread stays queued, as when
	 * a second tap comes before the screen has read the first reply.
	 */
	public void workersDone() throws InterruptedException {
		// Waits up to 20 s per thread. The main looper is not run, so replies stay queued.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Thread-"))
				t.join(20000);
	}

	/** Points the app at a port where nothing answers, as when the network is down. */
	public static void offline() throws IOException {
		// The socket closes at the end of the block, so nothing listens on the port it held and
		// connections there are refused. All three URLs change, since different screens use
		// different ones.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			Constants.url = Constants.url1 = Constants.url2 = "http://localhost:" + closed.getLocalPort() + "/";
		}
	}

	public void online() {
		Constants.url = Constants.url1 = Constants.url2 = backend.base;
	}

	/** Asserts that the app has told the user that the network is down, and left no progress dialog up. */
	public static void assertToldNoInternet() {
		org.junit.Assert.assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noInternet), toast());
		org.junit.Assert.assertFalse(waiting());
		ShadowToast.reset(); // so that the next check sees only its own toast
	}

	/** Whether a progress dialog is still up. */
	public static boolean waiting() {
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (dialog instanceof android.app.ProgressDialog && dialog.isShowing())
				return true;
		return false;
	}

	public <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	public <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the screen through its start. settle() lets its first load finish before
		// the test looks.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** The screen that `from` started last, or null. */
	public Intent next(Activity from) {
		// Each call takes the intent off the queue, so next() and open() cannot both see the same
		// start.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the screen that `from` started last. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T open(Activity from) {
		// Throws NullPointerException when nothing was started.
		Intent intent = next(from);
		try {
			return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether a finger can reach the view: it is the topmost view shown at its centre on screen. */
	public static boolean tappable(Activity screen, int id) {
		View view = screen.findViewById(id);
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// Takes the deepest view under the centre, then walks its parents: a view counts as
		// reachable when it or one of its children is on top. For a view at (100, 200) sized 40 by
		// 20, the point is (120, 210).
		for (View hit = under(screen.getWindow().getDecorView(), at[0] + view.getWidth() / 2,
				at[1] + view.getHeight() / 2); hit != null; hit = hit.getParent() instanceof View ? (View) hit.getParent() : null)
			if (hit == view)
				return true;
		return false;
	}

	private static View under(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
				|| y >= at[1] + view.getHeight())
			return null;
		// Checks the last child first, since later children are drawn over earlier ones. Right and
		// bottom edges count as outside.
		for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
			View hit = under(((ViewGroup) view).getChildAt(i), x, y);
			if (hit != null)
				return hit;
		}
		return view;
	}

	/** Taps the view as a user does, where he can reach it. */
	public void tap(Activity screen, int id) {
		// Fails before clicking, so a covered view is never clicked.
		if (!tappable(screen, id))
			throw new AssertionError(screen.getResources().getResourceEntryName(id) + " can't be reached");
		screen.findViewById(id).performClick();
		settle();
	}

	public static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Whether the stand-in serves a non-empty file at the URL. */
	public static boolean served(String url) throws IOException {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			// Only a body of at least one byte counts.
			return in.readAllBytes().length > 0;
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Registers a user with the stand-in, as the sign-up screen does; gives the new user's id. */
	public String signUp(String username) throws IOException {
		Properties form = new Properties();
		form.put("username", username);
		form.put("password", PASSWORD);
		form.put("firstname", "First " + username);
		form.put("email", username + "@example.com");
		form.put("url", IMAGE);
		Connection.doPost(backend.base + "doRegister.php", form);
		// The id is read back by name, so usernames must differ within a test.
		return backend.userByName(username).id;
	}

	/** Makes the user the signed-in one, through the saved preferences as sign-in leaves them. */
	public void loginAs(String username) {
		Backend.User u = backend.userByName(username);
		// commit() writes before returning, so the next screen started reads these values. The
		// statics are set too, since screens read those as well.
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.pref_name, 0).edit()
				.putString(Constants.userid, u.id).putString(Constants.username, u.firstname)
				.putString(Constants.userphoto, u.image).putString(Constants.myAlbumid, u.albumId)
				.putString(Constants.uname, u.username).putString(Constants.uemail, u.email).commit();
		Constants.userid1 = u.id;
		Constants.myAlbumid1 = u.albumId;
	}

	/** Creates an event of the user's, as the create screen posts it; gives its id. */
	public String createEvent(String username, String title, String start, String end, String access)
			throws IOException {
		Properties form = new Properties();
		form.put("event_title", title);
		form.put("event_start_date", start);
		// Times and zone are the same for every event; only the dates vary.
		form.put("event_start_time", "10:00");
		form.put("event_end_date", end);
		form.put("event_end_time", "12:00");
		form.put("event_detail", "About " + title);
		form.put("event_location", "Hall");
		form.put("event_access", access);
		form.put("user_id", backend.userByName(username).id);
		form.put("time_zone", "UTC");
		Connection.doPost(backend.base + "doRegisterEvent.php", form);
		// Returns the first event with the title, so titles must differ within a test.
		for (Backend.Event e : backend.events.values())
			if (e.title.equals(title))
				return e.id;
		throw new IllegalStateException(title);
	}

	/** Opens an event's detail screen, as a list row does. */
	public Act_Event_Detail detail(String eventId) {
		com.talvalia.tothetime.utility.Event event = new com.talvalia.tothetime.utility.Event();
		// Only the id is set, as a list row passes it.
		event.EventId = eventId;
		return start(Act_Event_Detail.class, new Intent(RuntimeEnvironment.getApplication(), Act_Event_Detail.class)
				.putExtra(Constants.key_eventDetail, event));
	}

	/** The content of the popup window shown last. */
	public static android.view.View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Signs the user in through the sign-in screen; gives the screen that it opens. */
	public Activity signIn(String username) {
		Signin_Activity signin = start(Signin_Activity.class);
		type(signin, R.id.et_signin_uid, username);
		type(signin, R.id.et_signin_psw, PASSWORD);
		signin.findViewById(R.id.iv_signin_signin).performClick();
		settle();
		return open(signin);
	}
}
