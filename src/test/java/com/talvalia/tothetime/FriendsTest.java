/*
 * Drives the friend, group and invitation screens under Robolectric by clicking views and typing
 * text, then checks toasts, list rows and what the backend held by the AppHarness rule recorded:
 * its request log, friend requests, groups, joins and mails. Before each test, users() signs up
 * three users. The helpers befriend and groupWithMembers post forms straight to backend endpoints,
 * so a test can begin from a pending request, a friendship or a filled group without going through
 * the screens. The rows, row and list helpers read a ListView through its adapter. confirm presses
 * OK on the confirmation dialog that every remove tap opens. Several tests switch the harness
 * offline and back online between steps to check that a failure shows the no-internet message and
 * leaves rows and backend state as they were.
 */
package com.talvalia.tothetime;

import static com.talvalia.tothetime.AppHarness.toast;
import static com.talvalia.tothetime.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import server.Backend;

/** Friends, groups and invitations against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/**
	 * JUnit needs a rule field to be public; every test reaches the backend, screens and toasts
	 * through this one field.
	 */
	@Rule
	public AppHarness app = new AppHarness();

	/**
	 * Runs before each test, so any test can look up ann, ben or cat by name through
	 * app.backend.userByName.
	 */
	@Before
	public void users() throws Exception {
		for (String name : new String[] { "ann", "ben", "cat" })
			app.signUp(name);
	}

	/** Sends a friend request and, unless only asked, has it accepted, as the screens post them. */
	private void befriend(String from, String to, boolean accept) throws Exception {
		// The receiver is named by an email address built from the user name, and the sender by
		// backend user id.
		Properties form = new Properties();
		form.put("receiveremail", to + "@example.com");
		form.put("senderid", app.backend.userByName(from).id);
		Connection.doPost(app.backend.base + "friendrequest.php", form);
		// With accept false the request stays pending, so a test can answer it from the pending
		// list on the contacts screen.
		if (!accept)
			return;
		form = new Properties();
		// Takes the last key of friendRequests as the request to confirm, which assumes the
		// request just sent is the map's last entry; with one entry this is simply that entry.
		form.put("id", app.backend.friendRequests.keySet().toArray()[app.backend.friendRequests.size() - 1]);
		// The answer tests find this value in the request log as status=Confirm.
		form.put("status", "Confirm");
		Connection.doPost(app.backend.base + "confirmfriendrequest.php", form);
	}

	/**
	 * Returns the text of the given TextView in each row, in adapter order. A list with no adapter
	 * gives an empty list instead of failing, so a list that was never filled compares equal to an
	 * empty list.
	 */
	private static List<String> rows(ListView list, int text) {
		List<String> rows = new ArrayList<>();
		// The adapter is fetched again on each pass, so the loop follows the count of whatever
		// adapter the screen has set at that moment.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) row(list, i).findViewById(text)).getText().toString());
		return rows;
	}

	/**
	 * Builds a new row view with nothing to recycle, so a click goes to the listeners the adapter
	 * sets on that fresh view for this position.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/**
	 * Must come after the tap that opens the dialog and before settle, so the confirmed delete has
	 * been posted by the time the test waits on it.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void findAUserByNameAndSendAFriendRequest() {
		// signed out, Contacts leads to the account screen and asks the backend nothing
		Act_frined_contact signedOut = app.start(Act_frined_contact.class);
		// app.next gives the intent the screen launched; its component shows the signed-out screen
		// forwards to the account screen.
		assertEquals(Account_Activity.class.getName(), app.next(signedOut).getComponent().getClassName());
		// The request log is searched as one string, so any entry that names the endpoint would
		// fail this check.
		assertFalse(app.backend.requests.toString().contains("getallfriends.php"));
		assertFalse(AppHarness.waiting());

		app.loginAs("ann");
		Act_frined_contact contacts = app.start(Act_frined_contact.class);
		contacts.findViewById(R.id.ib_add).performClick();
		Act_Invite_attandance add = app.open(contacts);
		type(add, R.id.ac_invite_friend_search, "nobody");
		add.findViewById(R.id.iv_invite_send).performClick();
		// The toast is read without settle, so an unknown name is turned away before any reply
		// comes back.
		assertEquals("This User not exist", toast());
		// Typed as the user name followed by the display name in parentheses.
		type(add, R.id.ac_invite_friend_search, "ben( First ben )");
		add.findViewById(R.id.iv_invite_send).performClick();
		app.settle();
		assertEquals(add.getString(R.string.mailSuccess), toast());
		// Only one request exists here, so the first value is the one just sent; "Sent" shows it
		// is still unanswered.
		Backend.FriendRequest request = app.backend.friendRequests.values().iterator().next();
		assertEquals(app.backend.userByName("ben").id, request.receiverId);
		assertEquals("Sent", request.status);
	}

	@Test
	public void pendingRequestsAreAcceptedOrRejectedAndFriendsListEachOther() throws Exception {
		// Two pending requests to ben, from ann and then from cat, neither accepted.
		befriend("ann", "ben", false);
		befriend("cat", "ben", false);
		app.loginAs("ben");
		Act_frined_contact contacts = app.start(Act_frined_contact.class);
		// Having no accepted friend yet, ben sees the noFriend toast when contacts opens.
		assertEquals(contacts.getString(R.string.noFriend), toast());
		contacts.findViewById(R.id.tv_pending).performClick();
		app.settle();
		ListView pending = list(contacts, R.id.list_view);
		assertEquals(List.of("First ann", "First cat"), rows(pending, R.id.tv_frind_name));
		// Accepting row 0 (ann) takes that row out, so cat moves up to index 0, which is the row
		// the reject tap then uses.
		row(pending, 0).findViewById(R.id.btn_accept).performClick();
		app.settle();
		assertEquals("Request accepted", toast());
		assertEquals(List.of("First cat"), rows(pending, R.id.tv_frind_name));
		row(pending, 0).findViewById(R.id.btn_reject).performClick();
		app.settle();
		assertEquals("Request rejected successfuly", toast());

		contacts.findViewById(R.id.tv_friends).performClick();
		app.settle();
		// Only ann is listed, because cat was rejected, and the friendship shows from ann's side
		// as well.
		assertEquals(List.of("ann"), rows(list(contacts, R.id.list_view), R.id.tv_show_uname));
		app.loginAs("ann");
		assertEquals(List.of("ben"),
				rows(list(app.start(Act_frined_contact.class), R.id.list_view), R.id.tv_show_uname));
	}

	@Test
	public void twoQuickAnswersEachPostTheirOwnAndRemoveTheirOwnRow() throws Exception {
		befriend("ann", "ben", false);
		befriend("cat", "ben", false);
		app.loginAs("ben");
		Act_frined_contact contacts = app.start(Act_frined_contact.class);
		contacts.findViewById(R.id.tv_pending).performClick();
		app.settle();
		ListView pending = list(contacts, R.id.list_view);
		// the second tap comes before the screen has read the first reply
		row(pending, 0).findViewById(R.id.btn_accept).performClick();
		// workersDone lets the accept post finish without settle. Row 1 is still cat because the
		// list has not yet taken in the first reply, so each row must post its own request and
		// take away only its own row.
		app.workersDone();
		row(pending, 1).findViewById(R.id.btn_reject).performClick();
		app.workersDone();
		app.settle();
		assertTrue(rows(pending, R.id.tv_frind_name).isEmpty());
		// Keeps the friend-request answers from the log in the order they were sent; any answer
		// without status=Confirm counts as Reject.
		List<String> answers = new ArrayList<>();
		for (String request : app.backend.requests)
			if (request.startsWith("confirmfriendrequest.php"))
				answers.add(request.contains("status=Confirm") ? "Confirm" : "Reject");
		assertEquals(List.of("Confirm", "Reject"), answers);
		assertEquals(app.backend.userByName("ann").id,
				app.backend.friendRequests.values().iterator().next().senderId);
	}

	@Test
	public void recycledFriendRowShowsItsOwnTick() throws Exception {
		app.loginAs("ann");
		Act_frined_contact screen = app.start(Act_frined_contact.class);
		// Two friends built by hand with empty image strings, so the adapter has data without any
		// backend call.
		ArrayList<com.talvalia.tothetime.utility.PedingFriend> friends = new ArrayList<>();
		for (String name : new String[] { "ann", "ben" }) {
			com.talvalia.tothetime.utility.PedingFriend friend = new com.talvalia.tothetime.utility.PedingFriend();
			friend.firstname = name;
			friend.image = "";
			friends.add(friend);
		}
		brirolio.AdeptarFriendList adapter = new brirolio.AdeptarFriendList(screen, R.layout.friend_list, 0, friends);
		View view = adapter.getView(0, null, null);
		android.widget.CheckBox tick = (android.widget.CheckBox) view.findViewById(R.id.chk_frnd);
		tick.performClick();
		// Binding the same view to position 1 must show it unticked, and binding it back to 0
		// ticked, so the tick belongs to the position and not to the reused CheckBox.
		assertFalse(((android.widget.CheckBox) adapter.getView(1, view, null).findViewById(R.id.chk_frnd)).isChecked());
		assertTrue(((android.widget.CheckBox) adapter.getView(0, view, null).findViewById(R.id.chk_frnd)).isChecked());
	}

	@Test
	public void contactsAndGroupsSayWhenTheNetworkIsDownAndKeepTheirRows() throws Exception {
		// ann's request to ben stays pending, while cat becomes ann's accepted friend.
		befriend("ann", "ben", false);
		befriend("ann", "cat", true);
		app.loginAs("ben");
		Act_frined_contact contacts = app.start(Act_frined_contact.class);
		contacts.findViewById(R.id.tv_pending).performClick();
		app.settle();
		ListView pending = list(contacts, R.id.list_view);
		// From here every post is expected to fail. Both accept and reject must report no internet
		// and leave ann's row in place.
		AppHarness.offline();
		for (int button : new int[] { R.id.btn_accept, R.id.btn_reject }) {
			row(pending, 0).findViewById(button).performClick();
			app.settle();
			AppHarness.assertToldNoInternet();
			assertEquals(List.of("First ann"), rows(pending, R.id.tv_frind_name));
		}

		app.online();
		app.loginAs("ann");
		contacts = app.start(Act_frined_contact.class);
		app.tap(contacts, R.id.ib_add);
		Act_Invite_attandance add = app.open(contacts);
		type(add, R.id.ac_invite_friend_search, "ben( First ben )");
		// Going offline after typing means only the send itself meets the failure.
		AppHarness.offline();
		add.findViewById(R.id.iv_invite_send).performClick();
		app.settle();
		AppHarness.assertToldNoInternet();

		// Starts the group screen directly with the flag extra set to 0; the create must leave
		// backend groups empty.
		Intent create = new Intent(RuntimeEnvironment.getApplication(), Act_create_group.class)
				.putExtra(Constants.key_frnd_flag, 0);
		Act_create_group group = app.start(Act_create_group.class, create);
		type(group, R.id.et_grp_name, "Team");
		group.findViewById(R.id.iv_grp_create).performClick();
		app.settle();
		AppHarness.assertToldNoInternet();
		assertTrue(app.backend.groups.isEmpty());

		app.online();
		// The group is made online with ben as "m0", and cat is written straight into its member
		// map under "m9", a key that cannot clash with "m0".
		Act_Grp_List groups = groupWithMembers("ann", "Team", "ben");
		app.backend.groups.values().iterator().next().members.put("m9", app.backend.userByName("cat").id);
		row(list(groups, R.id.lv_grp_list), 0).findViewById(R.id.iv_edit_grp).performClick();
		Act_create_group rename = app.open(groups);
		type(rename, R.id.et_grp_name, "Crew");
		AppHarness.offline();
		rename.findViewById(R.id.iv_grp_create).performClick();
		app.settle();
		AppHarness.assertToldNoInternet();
		// The rename failed offline, so the backend still holds the old name.
		assertEquals("Team", app.backend.groups.values().iterator().next().name);

		app.online();
		row(list(groups, R.id.lv_grp_list), 0).findViewById(R.id.iv_contact_grp).performClick();
		Act_add_friend_group members = app.open(groups);
		type(members, R.id.ac_frnd_name, "nobody");
		members.findViewById(R.id.iv_add_frnd_grp).performClick();
		// Read without settle, like the unknown-user case on the add-friend screen.
		assertEquals("User not exist", toast());
		ListView list = list(members, R.id.lv_group_contect_info);
		assertEquals(List.of("ben", "cat"), rows(list, R.id.tv_show_uname));
		// Removes ben while online. Offline after that, adding cat again and removing cat both
		// fail, which leaves cat as the one row and the one backend member.
		row(list, 0).findViewById(R.id.iv_eshow_ego).performClick();
		confirm();
		app.settle();
		assertEquals("Group Contact Deleted", toast());
		AppHarness.offline();
		type(members, R.id.ac_frnd_name, "cat( First cat )");
		members.findViewById(R.id.iv_add_frnd_grp).performClick();
		app.settle();
		AppHarness.assertToldNoInternet();
		row(list, 0).findViewById(R.id.iv_eshow_ego).performClick();
		confirm();
		app.settle();
		AppHarness.assertToldNoInternet();
		assertEquals(List.of("cat"), rows(list, R.id.tv_show_uname));
		assertEquals(1, app.backend.groups.values().iterator().next().members.size());
	}

	@Test
	public void invitationsSayWhenTheNetworkIsDownAndSendNothingTwice() throws Exception {
		befriend("ann", "ben", true);
		// createEvent returns the event id that app.detail opens.
		String id = app.createEvent("ann", "Picnic", "2031-03-07", "2031-03-08", "Public");
		app.loginAs("ann");
		Act_Event_Detail detail = app.detail(id);
		AppHarness.offline();
		// Offline, the tap still opens the invite screen, but its loading reports no internet.
		detail.findViewById(R.id.btn_invite_attandees).performClick();
		InviteEventAttendees invite = app.open(detail);
		AppHarness.assertToldNoInternet();

		app.online();
		detail.findViewById(R.id.btn_invite_attandees).performClick();
		invite = app.open(detail);
		// Dan and Eve are sent online and Fay offline, so only two mails should exist.
		for (String name : new String[] { "Dan", "Eve", "Fay" }) {
			if (name.equals("Fay"))
				AppHarness.offline();
			type(invite, R.id.et_fullname, name + " Smith");
			type(invite, R.id.et_invite_email, name.toLowerCase() + "@example.com");
			invite.findViewById(R.id.iv_invite_send).performClick();
			app.settle();
		}
		AppHarness.assertToldNoInternet();
		app.online();
		ListView attendees = list(invite, R.id.lv_invite_event_attendees);
		// The first remove succeeds online. The second, made offline, fails, so one of the two
		// emailed rows remains.
		row(attendees, 0).findViewById(R.id.iv_eshow_ego).performClick();
		confirm();
		app.settle();
		assertEquals("Event attendees Deleted", toast());
		AppHarness.offline();
		row(attendees, 0).findViewById(R.id.iv_eshow_ego).performClick();
		confirm();
		app.settle();
		AppHarness.assertToldNoInternet();
		assertEquals(1, attendees.getAdapter().getCount());
		app.online();
		// A later successful add online must not also send Fay's failed invitation, so the mail
		// count stays at 2.
		type(invite, R.id.ac_invite_attanendess_name, "ben( First ben )");
		invite.findViewById(R.id.iv_add_attendees).performClick();
		app.settle();
		assertEquals(invite.getString(R.string.invitationAttendeesSuccess), toast());
		assertEquals(2, app.backend.mails.size()); // Fay's invitation is not sent afterwards

		// Started directly, this screen shows its own mailfail toast for an offline send and must
		// leave nothing waiting.
		Act_Invite_attandance_event byMail = app.start(Act_Invite_attandance_event.class);
		type(byMail, R.id.et_invite_fname, "Gus Smith");
		type(byMail, R.id.et_invite_email, "gus@example.com");
		AppHarness.offline();
		app.tap(byMail, R.id.iv_invite_send);
		assertEquals(byMail.getString(R.string.mailfail), toast());
		assertFalse(AppHarness.waiting());
	}

	@Test
	public void createAndRenameAGroup() {
		app.loginAs("ann");
		Act_frined_contact contacts = app.start(Act_frined_contact.class);
		contacts.findViewById(R.id.ib_groups).performClick();
		Act_Grp_List groups = app.open(contacts);
		groups.findViewById(R.id.btn_add_group).performClick();
		Act_create_group create = app.open(groups);
		// With no name typed, the create is rejected before any post.
		create.findViewById(R.id.iv_grp_create).performClick();
		assertEquals("Enter group name", toast());
		type(create, R.id.et_grp_name, "Team");
		create.findViewById(R.id.iv_grp_create).performClick();
		app.settle();
		assertEquals(create.getString(R.string.grpSuccess), toast());
		groups = app.open(create);
		ListView list = list(groups, R.id.lv_grp_list);
		assertEquals(List.of("Team"), rows(list, R.id.tv_grp_name));

		row(list, 0).findViewById(R.id.iv_edit_grp).performClick();
		Act_create_group rename = app.open(groups);
		// The edit screen opens with the group's current name already filled in.
		assertEquals("Team", ((TextView) rename.findViewById(R.id.et_grp_name)).getText().toString());
		type(rename, R.id.et_grp_name, "Crew");
		rename.findViewById(R.id.iv_grp_create).performClick();
		app.settle();
		assertEquals(rename.getString(R.string.grpEditSuccess), toast());
		assertEquals(List.of("Crew"), rows(list(app.open(rename), R.id.lv_grp_list), R.id.tv_grp_name));
	}

	/**
	 * Posts groupadd.php as the owner, then writes members straight into the first group in
	 * backend.groups, which assumes it is the only group. Keys are "m" plus the current member
	 * count: for members ("ben") the key is "m0". The method then logs in the owner and opens the
	 * group list, so the screen reads the group with its members.
	 */
	private Act_Grp_List groupWithMembers(String owner, String name, String... members) throws Exception {
		Properties form = new Properties();
		form.put("userid", app.backend.userByName(owner).id);
		form.put("groupname", name);
		Connection.doPost(app.backend.base + "groupadd.php", form);
		Backend.Group group = app.backend.groups.values().iterator().next();
		for (String member : members)
			group.members.put("m" + group.members.size(), app.backend.userByName(member).id);
		app.loginAs(owner);
		return app.start(Act_Grp_List.class);
	}

	@Test
	public void addAFriendToAGroupSeeAndRemoveThem() throws Exception {
		// ben is made ann's friend before being added to the group.
		befriend("ann", "ben", true);
		Act_Grp_List groups = groupWithMembers("ann", "Team");
		row(list(groups, R.id.lv_grp_list), 0).findViewById(R.id.iv_contact_grp).performClick();
		Act_add_friend_group members = app.open(groups);
		type(members, R.id.ac_frnd_name, "ben( First ben )");
		members.findViewById(R.id.iv_add_frnd_grp).performClick();
		app.settle();
		assertEquals(members.getString(R.string.grpFrndAdd), toast());

		// Going back to the group list and opening members again makes the screen reread the
		// member list from the backend.
		groups = app.open(members);
		row(list(groups, R.id.lv_grp_list), 0).findViewById(R.id.iv_contact_grp).performClick();
		members = app.open(groups);
		ListView list = list(members, R.id.lv_group_contect_info);
		assertEquals(List.of("ben"), rows(list, R.id.tv_show_uname));
		row(list, 0).findViewById(R.id.iv_eshow_ego).performClick();
		confirm();
		app.settle();
		assertEquals("Group Contact Deleted", toast());
		// The delete took ben out of the backend's member map as well.
		assertTrue(app.backend.groups.values().iterator().next().members.isEmpty());
	}

	@Test
	public void hostInvitesAFriendAGroupAndAnEmailThenRemovesOne() throws Exception {
		befriend("ann", "ben", true);
		befriend("ann", "cat", true);
		groupWithMembers("ann", "Team", "cat");
		String id = app.createEvent("ann", "Picnic", "2031-03-07", "2031-03-08", "Public");
		Act_Event_Detail detail = app.detail(id);
		detail.findViewById(R.id.btn_invite_attandees).performClick();
		InviteEventAttendees invite = app.open(detail);
		assertEquals(invite.getString(R.string.noFriend), toast());

		// Adds ben by name and then the Team group, whose one member is cat; each add toasts
		// success.
		for (String name : new String[] { "ben( First ben )", "Team(1)" }) {
			type(invite, R.id.ac_invite_attanendess_name, name);
			invite.findViewById(R.id.iv_add_attendees).performClick();
			app.settle();
			assertEquals(invite.getString(R.string.invitationAttendeesSuccess), toast());
		}
		type(invite, R.id.et_fullname, "Dan Smith");
		// An incomplete address is turned away with emailmatch before anything is posted.
		type(invite, R.id.et_invite_email, "dan@");
		invite.findViewById(R.id.iv_invite_send).performClick();
		assertEquals(invite.getString(R.string.emailmatch), toast());
		type(invite, R.id.et_invite_email, "dan@example.com");
		invite.findViewById(R.id.iv_invite_send).performClick();
		app.settle();
		assertEquals(invite.getString(R.string.invitationAttendeesSuccess), toast());
		assertEquals("dan@example.com", app.backend.mails.get(0).to);

		ListView attendees = list(invite, R.id.lv_invite_event_attendees);
		// Friends show as user name (first name) and email invitees as address (full name), in the
		// order they were added.
		assertEquals(List.of("ben(First ben)", "cat(First cat)", "dan@example.com(Dan Smith)"),
				rows(attendees, R.id.tv_show_uname));
		// The row for the email invitee, at index 2, shows the waiting icon.
		assertEquals(View.VISIBLE, row(attendees, 2).findViewById(R.id.iv_attendees_waitting).getVisibility());
		row(attendees, 0).findViewById(R.id.iv_eshow_ego).performClick();
		confirm();
		app.settle();
		assertEquals("Event attendees Deleted", toast());
		// After ben is removed, two joins remain in the backend.
		assertEquals(2, app.backend.joins.size());
	}

	@Test
	public void inviteByNameAndEmailScreenSendsTheInvitation() {
		app.loginAs("ann");
		Act_frined_contact contacts = app.start(Act_frined_contact.class);
		app.tap(contacts, R.id.ib_add);
		Act_Invite_attandance add = app.open(contacts);
		// This link on the add-friend screen opens the screen for inviting by email.
		app.tap(add, R.id.tv_invite_by_email);
		Act_Invite_attandance_event invite = app.open(add);
		type(invite, R.id.et_invite_fname, "Dan Smith");
		type(invite, R.id.et_invite_email, "dan@example.com");
		app.tap(invite, R.id.iv_invite_send);
		assertEquals(invite.getString(R.string.mailSuccess), toast());
		assertEquals("dan@example.com", app.backend.mails.get(0).to);
		// Back is swallowed here; the side menu leads away
		app.tap(invite, R.id.iv_show_dash);
		app.tap(invite, R.id.ll_dash_showevent);
		assertEquals(Show_Event_Activity.class.getName(), app.next(invite).getComponent().getClassName());
	}

	@Test
	public void attendeesFacebookButtonOpensInviteThatRunsToTheFacebookLogin() throws Exception {
		String id = app.createEvent("ann", "Picnic", "2031-03-07", "2031-03-08", "Public");
		// The event is built by hand with only id, title and start date, which the Facebook intent
		// below carries as ename and fdate.
		Event event = new Event();
		event.EventId = id;
		event.CurrentTitle = "Picnic";
		event.CurrentStartDate = "2031-03-07";
		app.loginAs("ann");
		InviteEventAttendees invite = app.start(InviteEventAttendees.class,
				new Intent(RuntimeEnvironment.getApplication(), InviteEventAttendees.class)
						.putExtra(Constants.key_eventDetail, event));
		invite.findViewById(R.id.iv_invite_fb).performClick();
		Intent facebook = app.next(invite);
		assertEquals("event", facebook.getStringExtra("inv_type"));
		assertEquals("Picnic", facebook.getStringExtra("ename"));
		assertEquals("2031-03-07", facebook.getStringExtra("fdate"));
		Invite_On_Facebook screen = app.start(Invite_On_Facebook.class, facebook);
		// settle runs before the next intent is read, so the login activity that the click reaches
		// has been started.
		screen.findViewById(R.id.imageView1).performClick();
		app.settle();
		assertEquals("com.facebook.LoginActivity", app.next(screen).getComponent().getClassName());
	}
}
