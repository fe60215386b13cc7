/*
 * The backend stand-in's event endpoints: lists, create and edit, detail, delete, calendar,
 * search, invitations, joins and Respect (see Backend).
 */
package server;

import static server.Backend.el;
import static server.Backend.reply;
import static server.Backend.status;
import static server.Backend.v;

import java.time.LocalDate;
import java.util.Map;

import server.Backend.Event;
import server.Backend.Join;
import server.Backend.User;

class Events {

	static void register(Backend b) {
		b.endpoints.put("doRegisterEvent.php", f -> {
			Event e = new Event();
			e.id = b.newId();
			e.ownerId = f.get("user_id");
			edit(e, f);
			b.events.put(e.id, e);
			return reply(el("RegisterUser", v("ErrorCode", "None"), v("Session", ""), v("EventId", e.id)));
		});
		b.endpoints.put("updateevent.php", f -> {
			Event e = b.events.get(f.get("event_id"));
			if (e == null)
				return status("updateevent", "No such event");
			edit(e, f);
			return reply(el("updateevent", v("ErrorCode", "None"), v("Session", ""), v("EventId", e.id)));
		});
		b.endpoints.put("deleteevent.php", f -> {
			Event e = b.events.remove(f.get("eventid"));
			if (e == null)
				return status("deleteevent", "No such event");
			b.joins.values().removeIf(j -> j.eventId.equals(e.id));
			b.comments.values().removeIf(c -> c.eventId.equals(e.id));
			return status("deleteevent", "None");
		});
		b.endpoints.put("eventJoinList.php", f -> {
			String user = f.get("user_id"), from = f.get("from_date"), to = f.get("to_date");
			String today = LocalDate.now().toString();
			StringBuilder current = new StringBuilder(), past = new StringBuilder();
			for (Event e : b.events.values()) {
				if (!isOwnerOrJoined(b, e, user))
					continue;
				if (from != null) {
					if (e.startDate.compareTo(to) <= 0 && e.endDate.compareTo(from) >= 0)
						current.append(listed(b, e)); // a day's events, as the calendar reads them
				} else if (e.endDate.compareTo(today) >= 0)
					current.append(listed(b, e));
				else
					past.append(listed(b, e));
			}
			return reply(el("Current", current), el("Past", past));
		});
		b.endpoints.put("clender_event.php", f -> {
			StringBuilder list = new StringBuilder();
			for (Event e : b.events.values())
				if (isOwnerOrJoined(b, e, f.get("user_id")))
					list.append(listed(b, e));
			return reply(el("Events", list));
		});
		b.endpoints.put("eventdetail.php", f -> {
			Event e = b.events.get(f.get("event_id"));
			if (e == null)
				return reply(el("Events"));
			User owner = b.users.get(e.ownerId);
			StringBuilder more = new StringBuilder();
			for (Join j : b.joins.values()) {
				User u = b.users.get(j.userId);
				if (!j.eventId.equals(e.id) || u == null)
					continue;
				if (j.status.equals("Confirm"))
					more.append(joined(u));
				else if (!j.byHost)
					more.append(el("pending", v("pendingId", j.id), v("pendingeventId", e.id),
							v("pendingeventUserid", u.id), v("pendingeventFirstname", u.firstname),
							v("pendingeventUsername", u.username), v("pendingeventUserImage", u.image)));
			}
			for (Map.Entry<String, String> like : e.likes.entrySet()) {
				User u = b.users.get(like.getValue());
				more.append(el("like", v("likeId", like.getKey()), v("likeUserId", u.id),
						v("likeFirstname", u.firstname), v("likeUsername", u.username), v("likeUserImage", u.image)));
			}
			return reply(el("Events", el("event", v("Access", e.access), v("StartDate", e.startDate),
					v("EndDate", e.endDate), v("EventTitle", e.title), v("EventDetail", e.detail),
					v("Location", e.location), v("UserId", owner.id), v("UserName", owner.username),
					v("UserFirstName", owner.firstname), v("UserImage", owner.image), v("EventId", e.id),
					v("LikeCounter", e.likes.size()))), more, Comments.listed(b, e.id));
		});
		b.endpoints.put("searchEvent.php", f -> {
			String title = f.getOrDefault("event_title", "").toLowerCase();
			StringBuilder list = new StringBuilder();
			for (Event e : b.events.values()) {
				if (!e.title.toLowerCase().contains(title)
						|| (f.containsKey("from_date") && e.startDate.compareTo(f.get("from_date")) < 0)
						|| (f.containsKey("to_date") && e.endDate.compareTo(f.get("to_date")) > 0)
						|| (f.containsKey("eventtype") && !e.access.equalsIgnoreCase(f.get("eventtype"))))
					continue;
				User owner = b.users.get(e.ownerId);
				StringBuilder joined = new StringBuilder();
				for (Join j : b.joins.values())
					if (j.eventId.equals(e.id) && j.status.equals("Confirm"))
						joined.append(joined(b.users.get(j.userId)));
				list.append(el("event", v("EventId", e.id), v("Access", e.access), v("FromDate", e.startDate),
						v("ToDate", e.endDate), v("EventTitle", e.title), v("EventDetail", e.detail),
						v("Location", e.location), v("UserId", owner.id), v("UserName", owner.username),
						v("UserFirstName", owner.firstname), v("UserImage", owner.image), joined));
			}
			return reply(el("Events", list));
		});
		b.endpoints.put("unjointevent.php", f -> {
			String user = f.get("userid");
			StringBuilder list = new StringBuilder();
			for (Event e : b.events.values()) {
				Join j = joinOf(b, e.id, user);
				boolean open = j == null ? e.access.equalsIgnoreCase("Public") : j.byHost && j.status.equals("Sent");
				if (e.ownerId.equals(user) || !open || e.endDate.compareTo(LocalDate.now().toString()) < 0)
					continue;
				User owner = b.users.get(e.ownerId);
				list.append(el("event", v("EventId", e.id), v("JointId", j == null ? "" : j.id),
						v("EventAccess", e.access), v("EventStartDate", e.startDate), v("EventEndDate", e.endDate),
						v("EventTitle", e.title), v("EventDetail", e.detail), v("EventLocation", e.location),
						v("usersid", owner.id), v("UserName", owner.username), v("UserFirstName", owner.firstname),
						v("UserImage", owner.image)));
			}
			return reply(el("Unjointevents", list));
		});
		b.endpoints.put("jointevent.php", f -> {
			Event e = b.events.get(f.get("eventid"));
			String user = f.get("userid"), asked = f.getOrDefault("status", "");
			if (e == null || !b.users.containsKey(user))
				return status("jointevent", "No such event or user");
			Join j = joinOf(b, e.id, user);
			if (asked.equals("Reject")) {
				if (j != null)
					b.joins.remove(j.id);
				return status("jointevent", "None");
			}
			if (j == null)
				j = newJoin(b, e.id, user, false);
			// a request to a private event waits for the host; a public event is joined at once
			boolean request = asked.equals("Send") || asked.equals("Sent");
			j.status = request && !e.access.equalsIgnoreCase("Public") && !j.status.equals("Confirm") ? "Sent"
					: "Confirm";
			return status("jointevent", "None");
		});
		b.endpoints.put("un_jointevent.php", f -> {
			Join j = joinOf(b, f.get("eventid"), f.get("userid"));
			if (j == null)
				return status("unjointevent", "Not joined");
			b.joins.remove(j.id);
			return status("unjointevent", "None");
		});
		b.endpoints.put("likeevent.php", f -> {
			Event e = b.events.get(f.get("eventid"));
			if (e == null || e.likes.containsValue(f.get("userid")))
				return status("likeevent", "Already given Respect");
			e.likes.put(b.newId(), f.get("userid"));
			return status("likeevent", "None");
		});
		b.endpoints.put("unlikeevent.php", f -> {
			Event e = b.events.get(f.get("eventid"));
			if (e == null || !e.likes.containsValue(f.get("userid")))
				return status("unlikeevent", "Not given Respect");
			e.likes.values().remove(f.get("userid"));
			return status("unlikeevent", "None");
		});
	}

	private static void edit(Event e, Map<String, String> f) {
		e.title = f.get("event_title");
		e.startDate = f.get("event_start_date");
		e.startTime = f.get("event_start_time");
		e.endDate = f.get("event_end_date");
		e.endTime = f.get("event_end_time");
		e.detail = f.get("event_detail");
		e.location = f.get("event_location");
		e.access = f.getOrDefault("event_access", "Private");
	}

	static Join joinOf(Backend b, String eventId, String userId) {
		for (Join j : b.joins.values())
			if (j.eventId.equals(eventId) && userId.equals(j.userId))
				return j;
		return null;
	}

	static Join newJoin(Backend b, String eventId, String userId, boolean byHost) {
		Join j = new Join();
		j.id = b.newId();
		j.eventId = eventId;
		j.userId = userId;
		j.status = "Sent";
		j.byHost = byHost;
		b.joins.put(j.id, j);
		return j;
	}

	private static boolean isOwnerOrJoined(Backend b, Event e, String user) {
		Join j = joinOf(b, e.id, user);
		return e.ownerId.equals(user) || (j != null && j.status.equals("Confirm"));
	}

	/** A user who has joined an event, as the detail and search screens read one. */
	private static String joined(User u) {
		return el("Join", v("JoineventUserid", u.id), v("JoineventFirstname", u.firstname),
				v("JoineventUsername", u.username), v("JoineventUserImage", u.image));
	}

	/** An event as the list and calendar screens read it. */
	private static String listed(Backend b, Event e) {
		User owner = b.users.get(e.ownerId);
		return el("event", v("ErrorCode", "None"), v("EventId", e.id), v("Access", e.access),
				v("StartDate", e.startDate), v("EndDate", e.endDate), v("EventTitle", e.title),
				v("EventDetail", e.detail), v("Location", e.location), v("UserId", owner.id),
				v("UserFirstName", owner.firstname), v("UserImage", owner.image));
	}
}
