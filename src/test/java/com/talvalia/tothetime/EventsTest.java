/*
 * Exercises the event screens under Robolectric against the Backend that the AppHarness rule
 * starts for each test: list, create, detail, edit, delete, the detail popup's Respect, joins and
 * join requests, the calendar, search, both invitation screens and sharing. Tests seed users and
 * events by posting to the Backend as the app's own screens do, sign a user in through the saved
 * preferences, and drive views with performClick followed by settle. They then check toasts, view
 * text, started intents and the Backend's maps. Several tests move the app's URLs to a closed port
 * midway to show that a failed request toasts no internet and is not sent again by the next
 * action.
 */
package com.talvalia.tothetime;

import static com.talvalia.tothetime.AppHarness.popup;
import static com.talvalia.tothetime.AppHarness.toast;
import static com.talvalia.tothetime.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalia.tothetime.utility.Event;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import brirolio.CalendarAdapter;
import server.Backend;

/** The event jobs, between a host and guests, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@Rule
	public AppHarness app = new AppHarness();

	/**
	 * ISO yyyy-MM-dd strings relative to the run date; an event from LONG_AGO to AGO ended nine
	 * days ago and so lists only under past events.
	 */
	static final String TODAY = LocalDate.now().toString(), SOON = LocalDate.now().plusDays(2).toString(),
			LONG_AGO = LocalDate.now().minusDays(10).toString(), AGO = LocalDate.now().minusDays(9).toString();

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.lv_showevent);
	}

	/**
	 * A list whose adapter is not set yet gives an empty list instead of failing.
	 */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			titles.add(((Event) list.getAdapter().getItem(i)).CurrentTitle);
		return titles;
	}

	/**
	 * Builds the row fresh from the adapter, so rows that are not laid out can still be clicked
	 * through their own listeners.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	private static String text(View root, int view) {
		return ((TextView) root.findViewById(view)).getText().toString();
	}

	private String opened(Activity from) {
		// Throws a NullPointerException if the screen started nothing, since next then gives null.
		return app.next(from).getComponent().getClassName();
	}

	@Test
	public void listShowsCurrentAndPastEventsAndOpensTheDetail() throws Exception {
		app.signUp("host");
		app.createEvent("host", "Picnic", TODAY, SOON, "Public");
		String old = app.createEvent("host", "Old party", LONG_AGO, AGO, "Private");
		app.loginAs("host");
		Show_Event_Activity events = app.start(Show_Event_Activity.class);
		// By default only the event that is running today is listed; the past tab swaps in the one
		// that has ended.
		assertEquals(List.of("Picnic"), titles(list(events)));
		events.findViewById(R.id.tv_show_past).performClick();
		app.settle();
		assertEquals(List.of("Old party"), titles(list(events)));
		row(list(events), 0).findViewById(R.id.ll_custEvent).performClick();
		// The row's container starts the detail screen with the Event as a serializable extra that
		// carries its id.
		Intent detail = app.next(events);
		assertEquals(Act_Event_Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals(old, ((Event) detail.getSerializableExtra(Constants.key_eventDetail)).EventId);

		// a row without an event is hidden, and its view shows the next row it is reused for
		ArrayList<Event> rows = new ArrayList<>();
		// The first item has an empty id and the second a real one.
		for (String id : new String[] { "", old }) {
			Event event = new Event();
			event.EventId = id;
			rows.add(event);
		}
		// With a null convertView and a null parent the adapter inflates a new view; the empty id
		// hides it, and the next call hands that hidden view back to check that a real event shows
		// it again.
		View hidden = new brirolio.ShowEventAdepter(events, R.layout.custom_listitems, 0, rows).getView(0, null, null);
		assertEquals(View.GONE, hidden.getVisibility());
		assertEquals(View.VISIBLE, new brirolio.ShowEventAdepter(events, R.layout.custom_listitems, 0, rows)
				.getView(1, hidden, null).getVisibility());
	}

	@Test
	public void createChecksFieldsThenSavesPrivateAndPublicEvents() throws Exception {
		app.signUp("host");
		app.loginAs("host");
		for (String access : new String[] { "Private", "Public" }) {
			// The static editFlag is set to 0 before each start, as AppHarness does before the
			// test, so the second pass starts the screen in the same state as the first.
			Constants.editFlag = 0;
			SetupAnEvent setup = app.start(SetupAnEvent.class);
			setup.findViewById(R.id.tv_setup_create).performClick();
			// Create is pressed three times: a blank name toasts first, then with name and
			// description filled a blank location toasts, and the third press, with location and
			// access set, posts the event.
			assertEquals(setup.getString(R.string.blnkEname), toast());
			type(setup, R.id.et_setup_ename, access + " dinner");
			type(setup, R.id.et_setup_desc, "Food");
			setup.findViewById(R.id.tv_setup_create).performClick();
			assertEquals(setup.getString(R.string.blnkEloc), toast());
			type(setup, R.id.et_setup_location, "Home");
			setup.findViewById(access.equals("Public") ? R.id.rt_setup_public : R.id.rt_setup_private).performClick();
			setup.findViewById(R.id.tv_setup_create).performClick();
			app.settle();
			assertEquals(setup.getString(R.string.creEventSuccess), toast());
			// A successful create starts the events list.
			assertEquals(Show_Event_Activity.class.getName(), opened(setup));
		}
		Show_Event_Activity events = app.start(Show_Event_Activity.class);
		assertEquals(List.of("Private dinner", "Public dinner"), titles(list(events)));
		List<String> access = new ArrayList<>();
		for (Backend.Event e : app.backend.events.values())
			access.add(e.access + " " + e.startDate + " " + e.location);
		// The Backend keeps the events in creation order, each with its chosen access, today's
		// start date and the typed location.
		assertEquals(List.of("Private " + TODAY + " Home", "Public " + TODAY + " Home"), access);
	}

	@Test
	public void detailShowsTheEventAndOwnerButtonsOnlyToTheOwner() throws Exception {
		app.signUp("host");
		app.signUp("guest");
		String id = app.createEvent("host", "Picnic", "2031-03-07", "2031-03-08", "Public");
		app.backend.events.get(id).likes.put("1", app.backend.userByName("guest").id);
		app.loginAs("host");
		Act_Event_Detail detail = app.detail(id);
		// Dates show as MMM-dd-yyyy, so 2031-03-07 to 2031-03-08 reads "Mar-07-2031 to
		// Mar-08-2031", and the guest's one like reads " 1 Respect" with a leading space.
		assertEquals("Mar-07-2031 to Mar-08-2031", text(detail, R.id.tv_detail_date));
		assertEquals("Picnic", text(detail, R.id.tv_detail_ename));
		assertEquals(" 1 Respect", text(detail, R.id.tv_like_counter));
		assertTrue(detail.findViewById(R.id.btn_detail_edit).isShown());
		assertTrue(detail.findViewById(R.id.btn_detail_delete).isShown());
		app.loginAs("guest");
		// The same event opened as a non-owner hides edit and invite.
		Act_Event_Detail guestView = app.detail(id);
		assertEquals("Picnic", text(guestView, R.id.tv_detail_ename));
		assertFalse(guestView.findViewById(R.id.btn_detail_edit).isShown());
		assertFalse(guestView.findViewById(R.id.btn_invite_attandees).isShown());
	}

	@Test
	public void ownerEditsAnEventAndItKeepsItsAccess() throws Exception {
		app.signUp("host");
		String id = app.createEvent("host", "Picnic", TODAY, SOON, "Public");
		app.loginAs("host");
		Act_Event_Detail detail = app.detail(id);
		detail.findViewById(R.id.btn_detail_edit).performClick();
		// Edit starts the setup form filled from the event, and saving changes only the title, as
		// the check on access shows.
		SetupAnEvent edit = app.open(detail);
		assertEquals("Picnic", text(edit, R.id.et_setup_ename));
		type(edit, R.id.et_setup_ename, "Big picnic");
		edit.findViewById(R.id.tv_setup_create).performClick();
		app.settle();
		assertEquals(edit.getString(R.string.updateEventSuccess), toast());
		assertEquals("Big picnic", app.backend.events.get(id).title);
		assertEquals("Public", app.backend.events.get(id).access);

		// after the edit, the calendar's + opens a form for a new event
		Act_CalendarEvent calendar = app.start(Act_CalendarEvent.class);
		// Even after an edit, the calendar's + must open an empty form.
		app.tap(calendar, R.id.iv_show_add);
		SetupAnEvent create = app.open(calendar);
		assertEquals("", text(create, R.id.et_setup_ename));
	}

	@Test
	public void ownerDeletesAnEvent() throws Exception {
		app.signUp("host");
		String id = app.createEvent("host", "Picnic", TODAY, SOON, "Public");
		app.loginAs("host");
		Act_Event_Detail detail = app.detail(id);
		// a delete that fails is not sent again with the next comment
		AppHarness.offline();
		// The delete is tried offline and fails; the comment posted online afterwards must not
		// carry it along, so the event count stays at 1.
		detail.findViewById(R.id.btn_detail_delete).performClick();
		app.settle();
		assertEquals("No internet connection. Please try again!", toast());
		app.online();
		type(detail, R.id.et_detail_post, "Still on");
		detail.findViewById(R.id.btn_detail_post).performClick();
		app.settle();
		assertEquals(1, app.backend.events.size());

		detail.findViewById(R.id.btn_detail_delete).performClick();
		app.settle();
		// Online, the delete toasts success, returns to the events list and removes the event from
		// the Backend.
		assertEquals(detail.getString(R.string.deleteEvent), toast());
		assertEquals(Show_Event_Activity.class.getName(), opened(detail));
		assertTrue(app.backend.events.isEmpty());
	}

	@Test
	public void popupRespectJoinsRequestsAndWhoJoined() throws Exception {
		// host owns both events; ann, ben and cat act as guests.
		for (String name : new String[] { "host", "ann", "ben", "cat" })
			app.signUp(name);
		String open = app.createEvent("host", "Picnic", TODAY, SOON, "Public");
		String closed = app.createEvent("host", "Secret", TODAY, SOON, "Private");

		// a guest gives Respect, takes it back, and joins the public event
		app.loginAs("ann");
		Act_Event_Detail detail = app.detail(open);
		detail.findViewById(R.id.iv_detail_disp).performClick();
		View popup = popup();
		// The like text toggles: the first tap gives 1 Respect in both the popup and the detail
		// counter, and the second removes the like again.
		popup.findViewById(R.id.tv_edialog_like).performClick();
		app.settle();
		assertEquals("1 Respect", text(popup, R.id.tv_edialog_likecnt));
		assertEquals("1 Respect", text(detail, R.id.tv_like_counter));
		popup.findViewById(R.id.tv_edialog_like).performClick();
		app.settle();
		assertEquals("0 Respect", text(popup, R.id.tv_edialog_likecnt));
		assertTrue(app.backend.events.get(open).likes.isEmpty());
		popup.findViewById(R.id.iv_edialog_join).performClick();
		app.settle();
		assertEquals(detail.getString(R.string.joinSucess), toast());
		// Joining a public event succeeds at once and restarts the detail screen, whose guest
		// button then lists one attendee.
		Act_Event_Detail joined = app.open(detail);
		joined.findViewById(R.id.iv_detail_geust).performClick();
		assertEquals("1 attend", text(popup(), R.id.tv_attend));
		joined.findViewById(R.id.iv_detail_disp).performClick();
		popup().findViewById(R.id.iv_edialog_unjoin).performClick();
		app.settle();
		assertEquals(detail.getString(R.string.unjoinSucess), toast());
		// Unjoining removes ann's join from the Backend entirely rather than changing its status.
		assertNull(Events_joinOf(open, "ann"));

		// two guests ask to join the private event; the host accepts one and rejects the other
		for (String guest : new String[] { "ben", "cat" }) {
			app.loginAs(guest);
			app.detail(closed).findViewById(R.id.iv_detail_disp).performClick();
			popup().findViewById(R.id.iv_edialog_join).performClick();
			app.settle();
		}
		// A request to a private event is stored with status Sent until the host answers it.
		assertEquals("Sent", Events_joinOf(closed, "ben").status);
		app.loginAs("host");
		Act_Event_Detail hostView = app.detail(closed);
		hostView.findViewById(R.id.iv_detail_disp).performClick();
		popup().findViewById(R.id.btn_edetail_jreq).performClick();
		ListView requests = (ListView) popup().findViewById(R.id.lv_join_user);
		// The host's join-request button lists both pending requests in the popup.
		assertEquals(2, requests.getAdapter().getCount());
		row(requests, 0).findViewById(R.id.btn_accept).performClick();
		app.settle();
		assertEquals(hostView.getString(R.string.joinSucess), toast());
		// Row 0 is built fresh after the accept, and since this reject removes cat, the accepted
		// request has left the list.
		row(requests, 0).findViewById(R.id.btn_reject).performClick();
		app.settle();
		assertEquals(hostView.getString(R.string.rejectSucess), toast());
		assertEquals("Confirm", Events_joinOf(closed, "ben").status);
		assertNull(Events_joinOf(closed, "cat"));
	}

	/**
	 * Scans every join for the user and event; null means the user has none, which is how a
	 * rejected or withdrawn request shows.
	 */
	private Backend.Join Events_joinOf(String eventId, String username) {
		String user = app.backend.userByName(username).id;
		for (Backend.Join j : app.backend.joins.values())
			if (j.eventId.equals(eventId) && j.userId.equals(user))
				return j;
		return null;
	}

	@Test
	public void calendarMarksEventDaysAndItsDayDialogListsAndCreates() throws Exception {
		app.signUp("host");
		app.createEvent("host", "Picnic", TODAY, TODAY, "Public");
		app.loginAs("host");
		app.start(Show_Event_Activity.class).findViewById(R.id.tv_show_past).performClick();
		app.settle();
		Act_CalendarEvent calendar = app.start(Act_CalendarEvent.class);
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		// dayString holds the grid's cells as date strings, so indexOf finds today's cell; the
		// other cell is 1 when today is cell 0, otherwise 0.
		int day = CalendarAdapter.dayString.indexOf(TODAY), other = day == 0 ? 1 : 0;
		assertEquals(View.VISIBLE, grid.getAdapter().getView(day, null, grid).findViewById(R.id.date_icon).getVisibility());
		assertEquals(View.INVISIBLE, grid.getAdapter().getView(other, null, grid).findViewById(R.id.date_icon).getVisibility());

		// Tapping a day opens a dialog whose show button lists that day's events and whose create
		// button opens the form with that day as the start date.
		grid.performItemClick(grid.getAdapter().getView(day, null, grid), day, day);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_show_event).performClick();
		Show_Event_Activity ofTheDay = app.open(calendar);
		assertEquals(List.of("Picnic"), titles(list(ofTheDay)));

		grid.performItemClick(grid.getAdapter().getView(day, null, grid), day, day);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_create_event).performClick();
		SetupAnEvent create = app.open(calendar);
		assertEquals(TODAY, text(create, R.id.et_setup_efrmdate));

		// a step from the 31st lands in the month next to it
		calendar.month.set(2031, 0, 31);
		calendar.findViewById(R.id.next).performClick();
		assertEquals("February 2031", text(calendar, R.id.title));
		calendar.month.set(2031, 2, 31);
		calendar.findViewById(R.id.previous).performClick();
		assertEquals("February 2031", text(calendar, R.id.title));
		// Lets any load started by the month change finish before the rule stops the Backend.
		app.settle();
	}

	@Test
	public void searchByNameDatesAndTypeThenJoin() throws Exception {
		app.signUp("host");
		app.signUp("guest");
		app.createEvent("host", "Beach day", "2031-06-01", "2031-06-02", "Public");
		app.createEvent("host", "Board games", "2031-07-01", "2031-07-01", "Private");
		app.loginAs("guest");
		// Each row is name, from date, to date and type: "beach" finds Beach day, 15 June to 31
		// July 2031 catches only the July event, and Private only Board games.
		String[][] searches = { { "beach", "", "", "" }, { "", "2031-06-15", "2031-07-31", "" },
				{ "", "", "", "Private" } };
		String[] found = { "Beach day", "Board games", "Board games" };
		Search_List_Activity results = null;
		for (int i = 0; i < searches.length; i++) {
			SearchActivity search = app.start(SearchActivity.class);
			type(search, R.id.et_search_name, searches[i][0]);
			((TextView) search.findViewById(R.id.et_search_fdate)).setText(searches[i][1]);
			((TextView) search.findViewById(R.id.et_search_tdate)).setText(searches[i][2]);
			((TextView) search.findViewById(R.id.et_search_etype)).setText(searches[i][3]);
			search.findViewById(R.id.iv_search_btn).performClick();
			results = app.open(search);
			assertEquals(List.of(found[i]), titles(list(results)));
		}
		// The results still hold the last search, Board games, which is private, so joining it
		// sends a request with status Sent; the public Beach day below joins at once.
		row(list(results), 0).findViewById(R.id.iv_eshow_join).performClick();
		app.settle();
		assertEquals(results.getString(R.string.wattingforhostpromittion), toast());
		assertEquals("Sent", app.backend.joins.values().iterator().next().status);

		SearchActivity search = app.start(SearchActivity.class);
		type(search, R.id.et_search_name, "beach");
		search.findViewById(R.id.iv_search_btn).performClick();
		results = app.open(search);
		row(list(results), 0).findViewById(R.id.iv_eshow_join).performClick();
		app.settle();
		assertEquals(results.getString(R.string.joinSucess), toast());
	}

	@Test
	public void invitationsListUnjoinedEventsAndJoiningRemovesThatRow() throws Exception {
		app.signUp("host");
		app.signUp("guest");
		String open = app.createEvent("host", "Picnic", TODAY, SOON, "Public");
		String closed = app.createEvent("host", "Secret", TODAY, SOON, "Private");
		String hidden = app.createEvent("host", "Hidden", TODAY, SOON, "Private");
		// Two joins are seeded directly: a host invite to Secret, marked byHost, and the guest's
		// own pending request to Hidden.
		Backend.Join invite = new Backend.Join();
		invite.id = "9";
		invite.eventId = closed;
		invite.userId = app.backend.userByName("guest").id;
		invite.status = "Sent";
		invite.byHost = true;
		app.backend.joins.put(invite.id, invite);
		Backend.Join asked = new Backend.Join(); // the guest's own request, waiting for the host
		asked.id = "10";
		asked.eventId = hidden;
		asked.userId = invite.userId;
		asked.status = "Sent";
		app.backend.joins.put(asked.id, asked);
		app.loginAs("guest");
		JoinEvents invitations = app.start(JoinEvents.class);
		// Only Picnic and the invite to Secret are listed; the guest's own pending request to
		// Hidden is not.
		assertEquals(List.of("Picnic", "Secret"), titles(list(invitations)));
		View reused = row(list(invitations), 0);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.iv_event_detail).getVisibility());
		// Row 0 shows the detail icon; handing its view to row 1 must hide the icon again, so a
		// recycled row keeps nothing of the row before it.
		assertEquals(View.GONE, list(invitations).getAdapter().getView(1, reused, list(invitations))
				.findViewById(R.id.iv_event_detail).getVisibility());
		// Joining Secret accepts the host's invite: the row leaves the list and the invite turns
		// Confirm.
		row(list(invitations), 1).findViewById(R.id.iv_eshow_join).performClick();
		app.settle();
		assertEquals(invitations.getString(R.string.joinSucess), toast());
		assertEquals(List.of("Picnic"), titles(list(invitations)));
		assertEquals("Confirm", invite.status);
		// The remaining row's detail icon opens Picnic's detail screen.
		row(list(invitations), 0).findViewById(R.id.iv_event_detail).performClick();
		assertEquals(open, ((Event) app.next(invitations).getSerializableExtra(Constants.key_eventDetail)).EventId);
	}

	@Test
	public void eventScreensSayWhenTheNetworkIsDownAndSendNothingTwice() throws Exception {
		for (String name : new String[] { "host", "guest", "ben" })
			app.signUp(name);
		String open = app.createEvent("host", "Picnic", TODAY, SOON, "Public");
		app.createEvent("host", "Pizza", TODAY, SOON, "Public");
		String closed = app.createEvent("host", "Secret", TODAY, SOON, "Private");
		app.loginAs("guest");
		AppHarness.offline();
		// The results screen gets its search through extras; the empty date and type leave only
		// the name "Pi", which matches Picnic and Pizza.
		Intent search = new Intent(RuntimeEnvironment.getApplication(), Search_List_Activity.class)
				.putExtra("ename", "Pi").putExtra("efdate", "").putExtra("etodate", "").putExtra("etype", "");
		// Each of these screens loads on start, so starting it offline must toast no internet and
		// leave no progress dialog.
		for (Class<? extends Activity> screen : List.of(Act_CalendarEvent.class, JoinEvents.class, JoinEventsbk.class)) {
			app.start(screen);
			AppHarness.assertToldNoInternet();
		}
		app.start(Search_List_Activity.class, search);
		AppHarness.assertToldNoInternet();
		Constants.editFlag = 0;
		SetupAnEvent setup = app.start(SetupAnEvent.class);
		type(setup, R.id.et_setup_ename, "Dinner");
		type(setup, R.id.et_setup_desc, "Food");
		type(setup, R.id.et_setup_location, "Home");
		setup.findViewById(R.id.tv_setup_create).performClick();
		app.settle();
		// Creating an event offline must report no internet as well.
		AppHarness.assertToldNoInternet();

		// a failed Respect is not sent again with the join that follows
		app.online();
		Act_Event_Detail detail = app.detail(open);
		detail.findViewById(R.id.iv_detail_disp).performClick();
		// The popup view is kept across the switch to offline and back, so both taps go through
		// the same popup, and the empty like map shows that only the join reached the Backend.
		View popup = popup();
		AppHarness.offline();
		popup.findViewById(R.id.tv_edialog_like).performClick();
		app.settle();
		AppHarness.assertToldNoInternet();
		app.online();
		popup.findViewById(R.id.iv_edialog_join).performClick();
		app.settle();
		assertEquals(detail.getString(R.string.joinSucess), toast());
		assertTrue(app.backend.events.get(open).likes.isEmpty());

		// a failed accept is not sent again with the reject that follows
		app.detail(closed).findViewById(R.id.iv_detail_disp).performClick();
		// The guest asks to join the private event, giving the host one pending request.
		popup().findViewById(R.id.iv_edialog_join).performClick();
		app.settle();
		app.loginAs("host");
		Act_Event_Detail hostView = app.detail(closed);
		hostView.findViewById(R.id.iv_detail_disp).performClick();
		popup().findViewById(R.id.btn_edetail_jreq).performClick();
		ListView requests = (ListView) popup().findViewById(R.id.lv_join_user);
		AppHarness.offline();
		// The accept fails offline; the reject sent online afterwards must go out alone, checked
		// by scanning the Backend's request log for any jointevent.php call with status=Confirm.
		row(requests, 0).findViewById(R.id.btn_accept).performClick();
		app.settle();
		AppHarness.assertToldNoInternet();
		app.online();
		row(requests, 0).findViewById(R.id.btn_reject).performClick();
		app.settle();
		assertEquals(hostView.getString(R.string.rejectSucess), toast());
		for (String request : app.backend.requests)
			assertFalse(request, request.startsWith("jointevent.php") && request.contains("status=Confirm"));

		// a join that fails after one that worked changes no row
		app.loginAs("ben");
		// ben has no joins, so both public events are listed; the first join removes Picnic, and
		// the second, made offline, must leave Pizza in place.
		JoinEvents invitations = app.start(JoinEvents.class);
		row(list(invitations), 0).findViewById(R.id.iv_eshow_join).performClick();
		app.settle();
		AppHarness.offline();
		row(list(invitations), 0).findViewById(R.id.iv_eshow_join).performClick();
		app.settle();
		AppHarness.assertToldNoInternet();
		assertEquals(List.of("Pizza"), titles(list(invitations)));
		app.online();
		// With the joins cleared, the search for "Pi" lists both events unjoined; the join on row
		// 1, made offline, must leave its joinFlag false.
		app.backend.joins.clear();
		Search_List_Activity results = app.start(Search_List_Activity.class, search);
		row(list(results), 0).findViewById(R.id.iv_eshow_join).performClick();
		app.settle();
		AppHarness.offline();
		row(list(results), 1).findViewById(R.id.iv_eshow_join).performClick();
		app.settle();
		AppHarness.assertToldNoInternet();
		assertFalse(((Event) list(results).getAdapter().getItem(1)).joinFlag);
	}

	@Test
	public void olderInvitationsScreenTakesATapOnARowScrolledIntoView() throws Exception {
		app.signUp("host");
		app.signUp("guest");
		// Thirty events make a list longer than the laid-out rows, which the check on the child
		// count confirms.
		for (int i = 0; i < 30; i++)
			app.createEvent("host", "Party " + i, TODAY, SOON, "Public");
		app.loginAs("guest");
		JoinEventsbk invitations = app.start(JoinEventsbk.class);
		ListView list = list(invitations);
		assertTrue(list.getChildCount() < 25);
		// Row 25 is built from the adapter, and both an item click and a click on the row view
		// itself are sent; the row must answer with the toast below.
		View row = list.getAdapter().getView(25, null, list);
		list.performItemClick(row, 25, 25);
		row.performClick();
		assertEquals("Clistck tr", toast());
	}

	@Test
	public void popupShareOpensShareScreenThatRunsToTheFacebookLogin() throws Exception {
		app.signUp("host");
		String id = app.createEvent("host", "Picnic", TODAY, SOON, "Public");
		app.loginAs("host");
		Act_Event_Detail detail = app.detail(id);
		detail.findViewById(R.id.iv_detail_disp).performClick();
		popup().findViewById(R.id.tv_edialog_share).performClick();
		// The share item starts the share screen with the event's name, description, location and
		// dates as extras.
		Intent share = app.next(detail);
		assertEquals("Picnic", share.getStringExtra("ename"));
		assertEquals("About Picnic", share.getStringExtra("desc"));
		assertEquals("Hall", share.getStringExtra("location"));
		assertEquals(TODAY, share.getStringExtra("fdate"));
		assertEquals(SOON, share.getStringExtra("todate"));
		Share_On_Facebook screen = app.start(Share_On_Facebook.class, share);
		// AppHarness clears the active Facebook session before each test, so tapping the share
		// image must start the Facebook SDK's LoginActivity.
		screen.findViewById(R.id.imageView1).performClick();
		app.settle();
		assertEquals("com.facebook.LoginActivity", opened(screen));
	}
}
