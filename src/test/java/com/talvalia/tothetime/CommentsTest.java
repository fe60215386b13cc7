package com.talvalia.tothetime;

import static com.talvalia.tothetime.AppHarness.popup;
import static com.talvalia.tothetime.AppHarness.toast;
import static com.talvalia.tothetime.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import server.Backend;

/** Comments on an event against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	@Rule
	public AppHarness app = new AppHarness();

	private String event;

	@Before
	public void hostAndEvent() throws Exception {
		app.signUp("host");
		app.signUp("guest");
		app.signUp("other");
		event = app.createEvent("host", "Picnic", "2031-03-07", "2031-03-08", "Public");
	}

	private static LinearLayout comments(Activity detail) {
		return (LinearLayout) detail.findViewById(R.id.ll_comment);
	}

	private static String text(View root, int view) {
		return ((TextView) root.findViewById(view)).getText().toString();
	}

	/** Posts a text comment through the detail screen as the user; gives the screen. */
	private Act_Event_Detail post(String username, String comment) {
		// Each call signs the user in and starts a new detail screen, which shows the comments as
		// the backend has them.
		app.loginAs(username);
		Act_Event_Detail detail = app.detail(event);
		type(detail, R.id.et_detail_post, comment);
		detail.findViewById(R.id.btn_detail_post).performClick();
		app.settle();
		return detail;
	}

	/** Takes a picture with the detail screen's camera, which shows it in the popup. */
	private void capture(Act_Event_Detail detail) throws Exception {
		detail.findViewById(R.id.iv_detail_camera).performClick();
		// Picks the first item of the dialog that the camera button shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = app.next(detail);
		// Written before the result arrives, since the picture reaches the screen only through
		// this file. The result intent itself is empty.
		Files.write(new File(Constants.fileName).toPath(), Base64.getDecoder().decode(AppHarness.IMAGE));
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent());
		app.settle();
	}

	/** Posts a photo comment through the detail screen's camera and its popup; gives the reloaded screen. */
	private Act_Event_Detail postPhoto(String username) throws Exception {
		app.loginAs(username);
		Act_Event_Detail detail = app.detail(event);
		capture(detail);
		popup().findViewById(R.id.btn_disp_capture).performClick();
		app.settle();
		assertEquals("Comment post successfully", toast());
		// A posted photo comment makes the detail start itself again; this opens that screen.
		return app.open(detail);
	}

	@Test
	public void textCommentAppearsAndAnEmptyOneIsRefused() {
		// The empty comment is refused and not posted, so the next post leaves a single row.
		Act_Event_Detail detail = post("guest", "");
		assertEquals(detail.getString(R.string.postblank1), toast());
		detail = post("guest", "See you there");
		assertEquals(1, comments(detail).getChildCount());
		View row = comments(detail).getChildAt(0);
		assertEquals("See you there", text(row, R.id.tv_cmt_name));
		assertEquals("First guest", text(row, R.id.tv_uname));
	}

	@Test
	public void photoCommentFromTheCameraAppearsWithItsPhoto() throws Exception {
		Act_Event_Detail detail = postPhoto("guest");
		View row = comments(detail).getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_cmt_img).getVisibility());
		// The only comment so far.
		Backend.Comment saved = app.backend.comments.values().iterator().next();
		assertTrue(AppHarness.served(saved.photo));

		// a picture taken and put aside leaves a text comment to post as usual
		capture(detail);
		popup().findViewById(R.id.iv_close).performClick();
		type(detail, R.id.et_detail_post, "See you there");
		detail.findViewById(R.id.btn_detail_post).performClick();
		app.settle();
		assertEquals(2, comments(detail).getChildCount());
	}

	private View row(Activity detail, String comment) {
		for (int i = 0; i < comments(detail).getChildCount(); i++)
			if (text(comments(detail).getChildAt(i), R.id.tv_cmt_name).equals(comment))
				return comments(detail).getChildAt(i);
		throw new AssertionError(comment);
	}

	@Test
	public void commentActionsSayWhenTheNetworkIsDownAndChangeNothing() throws Exception {
		post("guest", "First");
		post("guest", "Second");
		String guest = app.backend.userByName("guest").id;
		// Gives each comment a like by guest, ids 801 and 802, before the screen loads. The first
		// tap on "First" therefore takes a Respect back.
		int like = 800;
		for (Backend.Comment c : app.backend.comments.values())
			c.likes.put(String.valueOf(++like), guest);
		Act_Event_Detail detail = app.detail(event);
		row(detail, "First").findViewById(R.id.tv_detial_like).performClick();
		app.settle();
		TextView respect = (TextView) row(detail, "First").findViewById(R.id.tv_detial_like);
		assertEquals("Respect", respect.getText().toString());
		AppHarness.offline();
		respect.performClick();
		app.settle();
		AppHarness.assertToldNoInternet();
		assertEquals("Respect", respect.getText().toString());
		// Guest wrote "Second", so its row has a close button.
		row(detail, "Second").findViewById(R.id.iv_close).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle();
		AppHarness.assertToldNoInternet();
		assertEquals(null, app.next(detail)); // the detail does not reload as after a change

		capture(detail);
		popup().findViewById(R.id.btn_disp_capture).performClick();
		app.settle();
		AppHarness.assertToldNoInternet();

		app.online();
		detail = postPhoto("guest");
		// The photo comment has no text.
		row(detail, "").findViewById(R.id.iv_cmt_img).performClick();
		Upload_photo_disp_comment photos = app.open(detail);
		TextView count = (TextView) photos.findViewById(R.id.tv_upload_like);
		// Likes, then takes it back. After a tap, the count reads with no space: "0Respect".
		photos.findViewById(R.id.iv_upload_like).performClick();
		app.settle();
		photos.findViewById(R.id.iv_upload_like).performClick();
		app.settle();
		assertEquals("0Respect", count.getText().toString());
		AppHarness.offline();
		photos.findViewById(R.id.iv_upload_like).performClick();
		app.settle();
		AppHarness.assertToldNoInternet();
		assertEquals("0Respect", count.getText().toString());
	}

	@Test
	public void respectAndTakeItBackOnOneVisit() {
		post("guest", "Nice");
		// The empty post is refused; this call only signs the host in and opens the detail.
		Act_Event_Detail detail = post("host", "");
		TextView respect = (TextView) comments(detail).getChildAt(0).findViewById(R.id.tv_detial_like);
		assertEquals("Respect", respect.getText().toString());
		respect.performClick();
		app.settle();
		Backend.Comment comment = app.backend.comments.values().iterator().next();
		assertEquals(1, comment.likes.size());

		detail = app.open(detail); // the detail reloads itself
		respect = (TextView) comments(detail).getChildAt(0).findViewById(R.id.tv_detial_like);
		// Shown as "Respected" because the host's like is now on the comment.
		assertEquals("Respected", respect.getText().toString());
		respect.performClick();
		app.settle();
		assertEquals("Respect", respect.getText().toString());
		assertTrue(comment.likes.isEmpty());
	}

	@Test
	public void authorDeletesCommentsThatOthersCannotDelete() {
		post("guest", "Oops");
		post("guest", "Oops again");
		Act_Event_Detail others = post("other", "Keep");
		// Row 0 is guest's "Oops", and other gets no close button on it.
		assertEquals(View.GONE, comments(others).getChildAt(0).findViewById(R.id.iv_close).getVisibility());

		app.loginAs("guest");
		Act_Event_Detail detail = app.detail(event);
		// Rows run oldest first, and each delete restarts the screen, so row 0 is guest's next
		// comment on each pass.
		for (int i = 0; i < 2; i++) {
			View close = comments(detail).getChildAt(0).findViewById(R.id.iv_close);
			assertEquals(View.VISIBLE, close.getVisibility());
			close.performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			app.settle();
			detail = app.open(detail);
		}
		assertEquals(1, comments(detail).getChildCount());
		assertEquals("Keep", text(comments(detail).getChildAt(0), R.id.tv_cmt_name));
		assertEquals("Keep", app.backend.comments.values().iterator().next().text);
	}

	@Test
	public void replyShowsUnderItsComment() {
		post("guest", "Bring food?");
		Act_Event_Detail detail = post("host", "");
		comments(detail).getChildAt(0).findViewById(R.id.tv_detail_comment).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_cmt)).setText("Yes please");
		dialog.findViewById(R.id.iv_cmt).performClick();
		app.settle();
		assertEquals("Comment Replay successfully", toast());
		Act_Event_Detail reloaded = app.open(detail);
		LinearLayout replies = (LinearLayout) comments(reloaded).getChildAt(0).findViewById(R.id.ll_subcomment);
		assertEquals(1, replies.getChildCount());
		assertEquals("Yes please", text(replies.getChildAt(0), R.id.tv_subcmt));
	}

	@Test
	public void commentPhotosBrowseRespectShareAndSaveToMyAlbum() throws Exception {
		postPhoto("guest");
		// Two photo comments; tapping the second opens the pager at item 1 of 2.
		Act_Event_Detail detail = postPhoto("guest");

		comments(detail).getChildAt(1).findViewById(R.id.iv_cmt_img).performClick();
		Upload_photo_disp_comment photos = app.open(detail);
		ViewPager pager = (ViewPager) photos.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		TextView count = (TextView) photos.findViewById(R.id.tv_upload_like);
		assertEquals("0 Respect", count.getText().toString());
		photos.findViewById(R.id.iv_upload_like).performClick();
		app.settle();
		// After a tap the count has no space; after a page change it has one.
		assertEquals("1Respect", count.getText().toString());
		Backend.Comment shown = null;
		// The only comment with a like is the one shown.
		for (Backend.Comment c : app.backend.comments.values())
			if (!c.likes.isEmpty())
				shown = c;

		pager.setCurrentItem(0);
		app.settle();
		assertEquals("0 Respect", count.getText().toString());
		pager.setCurrentItem(1);
		app.settle();
		assertEquals("1 Respect", count.getText().toString());
		photos.findViewById(R.id.iv_upload_like).performClick();
		app.settle();
		assertEquals("0Respect", count.getText().toString());
		assertTrue(shown.likes.isEmpty());

		photos.findViewById(R.id.iv_upload_share).performClick();
		Intent chooser = app.next(photos);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent.
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		photos.findViewById(R.id.iv_upload_myalb).performClick();
		app.settle();
		assertEquals(photos.getString(R.string.photoSuccess), toast());
		Backend.Album album = app.backend.albums.get(app.backend.userByName("guest").albumId);
		// Guest's album was empty, so the saved photo comes first.
		assertEquals(shown.photo, album.photos.get(0).url);
	}
}
