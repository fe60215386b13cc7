/*
 * Drives the albums screens through Robolectric against the Backend that the AppHarness rule
 * starts, with ann signed up and signed in before each test. Each test reaches the album grid
 * through the event screen's side menu, taps cells through their adapter views and follows each
 * started screen with AppHarness.open. It then checks toasts, view text and the Backend's albums
 * and likes, switching the app offline and back to show that failed taps change nothing.
 */
package com.talvalia.tothetime;

import static com.talvalia.tothetime.AppHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Photo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

import server.Backend;

/** Albums and their photos against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

	/**
	 * Before each test this gives a fresh Backend, points the app's URLs at it and resets the
	 * app's static state; after the test it waits for the app's workers and stops the Backend.
	 */
	@Rule
	public AppHarness app = new AppHarness();

	private Backend.User ann;

	@Before
	public void signedIn() throws Exception {
		// The Backend user is kept so that tests can read ann's id, image and own album id
		// directly.
		ann = app.backend.users.get(app.signUp("ann"));
		app.loginAs("ann");
	}

	private static void tap(GridView grid, int position) {
		// A fresh cell view from the adapter is passed as the clicked view, so the item listener
		// runs even though no cells are laid out; the position doubles as the row id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private MainActivity albums() {
		// app.tap throws an AssertionError if the dashboard button or the albums item can't be
		// reached on screen, so this checks the menu path as a user sees it.
		Show_Event_Activity events = app.start(Show_Event_Activity.class);
		app.tap(events, R.id.iv_show_dash);
		app.tap(events, R.id.ll_dash_albums);
		return app.open(events);
	}

	/** Saves a picture to an album as the photo screens post it. */
	private void save(String url, String album) throws Exception {
		// Posting straight to the upload endpoint appends to the album's photo list in call order,
		// which the test relies on to index trip.photos.
		Properties form = new Properties();
		form.put("albumtype", "Private");
		form.put("myalbum", album);
		form.put("photourl", url);
		form.put("userid", ann.id);
		Connection.doPost(app.backend.base + "uploadPhoto.php", form);
	}

	@Test
	public void sideMenuOpensTheAlbumsAndAnEmptyAlbumHasNoPhoto() {
		MainActivity albums = albums();
		GridView grid = (GridView) albums.findViewById(R.id.gridView);
		// The only album is ann's own, which has no photos yet.
		assertEquals(1, grid.getAdapter().getCount());
		tap(grid, 0);
		assertEquals(albums.getString(R.string.nophoto), toast());
	}

	@Test
	public void anAlbumsPhotosOpenInThePagerWhereTheShownOneIsLikedOnceAndSaved() throws Exception {
		// Album 900 is put into the Backend's map directly and lists after ann's own album, at
		// grid cell 1.
		Backend.Album trip = new Backend.Album();
		trip.id = "900";
		trip.name = "Trip";
		trip.userId = ann.id;
		trip.access = "public";
		app.backend.albums.put(trip.id, trip);
		save(app.backend.base + "images/beach.jpg", trip.id);
		save(app.backend.base + "images/hill.jpg", trip.id);
		// ann's own album gets a photo first, so the photo saved there later lands at index 1.
		save(ann.image, ann.albumId);
		Backend.Photo beach = trip.photos.get(0), hill = trip.photos.get(1);
		// One like from ben gives beach a count of 1 before ann taps.
		beach.likes.put("500", app.backend.users.get(app.signUp("ben")).id);

		GridView grid = (GridView) albums().findViewById(R.id.gridView);
		MainActivity albums = (MainActivity) grid.getContext();
		tap(grid, 1); // the trip, not my album
		TwoGridView photos = app.open(albums);
		GridView photoGrid = (GridView) photos.findViewById(R.id.gridView_slide);
		assertEquals(2, photoGrid.getAdapter().getCount());
		assertEquals(beach.url, ((Photo) photoGrid.getAdapter().getItem(0)).photo);
		tap(photoGrid, 0);
		Upload_photo_disp pager = app.open(photos);
		TextView count = (TextView) pager.findViewById(R.id.tv_upload_like);
		assertEquals("1 Respect", count.getText().toString());
		// With the URLs on a closed port, both like and save-to-album must toast no internet and
		// leave no progress dialog.
		AppHarness.offline();
		for (int button : new int[] { R.id.iv_upload_like, R.id.iv_upload_myalb }) {
			pager.findViewById(button).performClick();
			app.settle();
			AppHarness.assertToldNoInternet();
		}
		assertEquals("1 Respect", count.getText().toString());
		app.online();
		pager.findViewById(R.id.iv_upload_like).performClick();
		app.settle();
		// ben's like plus ann's gives 2.
		assertEquals("2 Likes", count.getText().toString());
		assertTrue(beach.likes.containsValue(ann.id));
		pager.findViewById(R.id.iv_upload_like).performClick();
		// The toast is read without settling, so it must appear on the click itself.
		assertEquals(pager.getString(R.string.alradylike), toast());

		((ViewPager) pager.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Paging to hill updates the same count view, and hill has no likes yet.
		app.settle();
		assertEquals("0 Respect", count.getText().toString());
		pager.findViewById(R.id.iv_upload_like).performClick();
		app.settle();
		assertEquals("1 Like", count.getText().toString());
		assertEquals(ann.id, hill.likes.values().iterator().next());

		pager.findViewById(R.id.iv_upload_myalb).performClick();
		app.settle();
		assertEquals(pager.getString(R.string.photoSuccess), toast());
		// Save-to-album adds the shown photo, hill, after the photo ann's album already held.
		assertEquals(hill.url, app.backend.albums.get(ann.albumId).photos.get(1).url);

		// the album screens too say when the network is down
		AppHarness.offline();
		// Both album screens load on start, so starting them offline must toast; the photo grid is
		// restarted with the intent it was first opened with.
		app.start(MainActivity.class);
		AppHarness.assertToldNoInternet();
		app.start(TwoGridView.class, photos.getIntent());
		AppHarness.assertToldNoInternet();
	}
}
