/*
 * The backend stand-in's friend, group and invitation endpoints (see Backend). Invitations by
 * email are recorded in Backend.mails.
 */
package server;

import static server.Backend.el;
import static server.Backend.reply;
import static server.Backend.status;
import static server.Backend.v;

import java.util.ArrayList;
import java.util.List;

import server.Backend.Event;
import server.Backend.FriendRequest;
import server.Backend.Group;
import server.Backend.Join;
import server.Backend.User;

class Friends {

	static void register(Backend b) {
		b.endpoints.put("getallfriends.php", f -> {
			StringBuilder rows = new StringBuilder();
			for (User u : friendsOf(b, f.get("userid")))
				rows.append(el("FriendsDetail", v("empty", "false"), v("id", u.id), v("username", u.username),
						v("firstname", u.firstname), v("image", u.image)));
			return reply(rows);
		});
		b.endpoints.put("getalluser.php", f -> {
			StringBuilder rows = new StringBuilder();
			for (User u : b.users.values())
				if (!u.id.equals(f.get("userid")))
					rows.append(el("UserDetail", v("empty", "false"), v("id", u.id), v("username", u.username),
							v("firstname", u.firstname), v("email", u.email), v("image", u.image)));
			return reply(rows);
		});
		b.endpoints.put("friendrequest.php", f -> {
			User receiver = null;
			for (User u : b.users.values())
				if (u.email.equalsIgnoreCase(f.getOrDefault("receiveremail", "")))
					receiver = u;
			String sender = f.get("senderid");
			if (receiver == null || receiver.id.equals(sender) || !b.users.containsKey(sender))
				return status("friendrequest", "No such user");
			for (FriendRequest r : b.friendRequests.values())
				if ((r.senderId.equals(sender) && r.receiverId.equals(receiver.id))
						|| (r.senderId.equals(receiver.id) && r.receiverId.equals(sender)))
					return status("friendrequest", "Already requested");
			FriendRequest r = new FriendRequest();
			r.id = b.newId();
			r.senderId = sender;
			r.receiverId = receiver.id;
			r.status = "Sent";
			b.friendRequests.put(r.id, r);
			return reply(el("friendrequest", v("ErrorCode", "None"), v("Session", r.id)));
		});
		b.endpoints.put("friendrequestreceivestatus.php", f -> {
			StringBuilder rows = new StringBuilder();
			for (FriendRequest r : b.friendRequests.values())
				if (r.receiverId.equals(f.get("userid")) && r.status.equalsIgnoreCase(f.getOrDefault("status", ""))) {
					User sender = b.users.get(r.senderId);
					rows.append(el("confirmrequest", v("ErrorCode", "None"), v("request_id", r.id),
							v("sender_id", r.senderId), v("receiver_id", r.receiverId), v("status", r.status),
							v("firstname", sender.firstname), v("username", sender.username), v("image", sender.image)));
				}
			return reply(rows);
		});
		b.endpoints.put("confirmfriendrequest.php", f -> {
			FriendRequest r = b.friendRequests.get(f.get("id"));
			if (r == null)
				return status("friendrequestconfirmed", "No such request");
			if (f.getOrDefault("status", "").equals("Confirm"))
				r.status = "Confirm";
			else
				b.friendRequests.remove(r.id);
			return reply(el("friendrequestconfirmed", v("ErrorCode", "None"), v("Session", r.id)));
		});
		b.endpoints.put("grouplist.php", f -> {
			StringBuilder rows = new StringBuilder();
			for (Group g : b.groups.values()) {
				if (!g.ownerId.equals(f.get("userid")))
					continue;
				User owner = b.users.get(g.ownerId);
				StringBuilder members = new StringBuilder();
				for (String userId : g.members.values()) {
					User u = b.users.get(userId);
					members.append(el("GroupContact", v("GroupContactUserId", u.id),
							v("GroupContactUserName", u.username), v("GroupContactUserFirstName", u.firstname),
							v("GroupContactUserEmail", u.email), v("GroupContactUserImage", u.image)));
				}
				rows.append(el("Group", v("ErrorCode", "None"), v("Empty", "None"), v("GroupId", g.id),
						v("GroupName", g.name), v("GroupCreateUserId", owner.id),
						v("GroupCreateUserName", owner.username), v("GroupCreateUserFirstName", owner.firstname),
						v("GroupCreateUserImage", owner.image), members));
			}
			return reply(rows);
		});
		b.endpoints.put("groupadd.php", f -> {
			if (!b.users.containsKey(f.get("userid")) || f.getOrDefault("groupname", "").isEmpty())
				return status("CreateGroup", "No such user or no name");
			Group g = new Group();
			g.id = b.newId();
			g.name = f.get("groupname");
			g.ownerId = f.get("userid");
			b.groups.put(g.id, g);
			return reply(el("CreateGroup", v("ErrorCode", "None"), v("Session", g.id)));
		});
		b.endpoints.put("groupedit.php", f -> {
			Group g = b.groups.get(f.get("id"));
			if (g == null)
				return status("EditGroup", "No such group");
			g.name = f.getOrDefault("groupname", g.name);
			return reply(el("EditGroup", v("ErrorCode", "None"), v("Session", g.id)));
		});
		b.endpoints.put("getallgroupcontect.php", f -> {
			Group g = b.groups.get(f.get("groupid"));
			StringBuilder rows = new StringBuilder();
			if (g != null)
				g.members.forEach((memberId, userId) -> {
					User u = b.users.get(userId);
					rows.append(el("GroupContectDetail", v("empty", "false"), v("groupContestid", memberId),
							v("userId", u.id), v("username", u.username), v("firstname", u.firstname),
							v("email", u.email), v("image", u.image)));
				});
			return reply(rows);
		});
		b.endpoints.put("groupaddfriend.php", f -> {
			Group g = b.groups.get(f.get("groupid"));
			String friend = f.get("frndid");
			if (g == null || !b.users.containsKey(friend) || g.members.containsValue(friend))
				return status("CreateGroupContect", "No such group or friend, or already a member");
			g.members.put(b.newId(), friend);
			return status("CreateGroupContect", "None");
		});
		b.endpoints.put("groupscontactdelete.php", f -> {
			for (Group g : b.groups.values())
				if (g.members.remove(f.get("id")) != null)
					return status("DeleteGroupContact", "None");
			return status("DeleteGroupContact", "No such member");
		});
		b.endpoints.put("getalleventattendees.php", f -> {
			StringBuilder rows = new StringBuilder();
			for (Join j : b.joins.values()) {
				if (!j.eventId.equals(f.get("eventId")))
					continue;
				User u = j.userId == null ? null : b.users.get(j.userId);
				rows.append(el("EventAttendeesDetail", v("empty", "false"), v("joinetEventId", j.id),
						v("joinetEventStatus", j.status), v("userid", u == null ? "" : u.id),
						v("username", u == null ? j.email : u.username), v("firstname", u == null ? j.fullname : u.firstname),
						v("email", u == null ? j.email : u.email), v("image", u == null ? "" : u.image)));
			}
			return reply(rows);
		});
		b.endpoints.put("inviteeventattendeesfriend.php", f -> {
			Event e = b.events.get(f.get("eventid"));
			if (e == null || !b.users.containsKey(f.get("userid")) || Events.joinOf(b, e.id, f.get("userid")) != null)
				return status("jointevent", "Already invited");
			Events.newJoin(b, e.id, f.get("userid"), true);
			return status("jointevent", "None");
		});
		b.endpoints.put("inviteeventattendeesgroup.php", f -> {
			Event e = b.events.get(f.get("eventid"));
			Group g = b.groups.get(f.get("groupid"));
			if (e == null || g == null)
				return status("jointevent", "No such event or group");
			List<String> invited = new ArrayList<>();
			for (String userId : g.members.values())
				if (Events.joinOf(b, e.id, userId) == null)
					invited.add(Events.newJoin(b, e.id, userId, true).id);
			return status("jointevent", invited.isEmpty() ? "Already invited" : "None");
		});
		b.endpoints.put("inviteAttendeesEvent.php", f -> {
			Event e = b.events.get(f.get("eventid"));
			String email = f.getOrDefault("email", "");
			if (e == null || email.isEmpty())
				return status("jointevent", "No such event or no email");
			for (Join j : b.joins.values())
				if (j.eventId.equals(e.id) && email.equalsIgnoreCase(j.email))
					return status("jointevent", "Already invited");
			Join j = Events.newJoin(b, e.id, null, true);
			j.fullname = f.getOrDefault("fullname", "");
			j.email = email;
			b.mails.add(new Backend.Mail(email, "Dear " + j.fullname + ", you are invited to " + e.title + " on "
					+ e.startDate + " at " + e.location + "."));
			return status("jointevent", "None");
		});
		b.endpoints.put("inviteAttendees.php", f -> {
			User sender = b.users.get(f.get("senderid"));
			if (sender == null || f.getOrDefault("receiveremail", "").isEmpty())
				return status("friendrequest", "No such user or no email");
			b.mails.add(new Backend.Mail(f.get("receiveremail"), "Dear " + f.getOrDefault("fullname", "") + ", "
					+ sender.firstname + " invites you to join the events app."));
			return reply(el("friendrequest", v("ErrorCode", "None"), v("Session", "")));
		});
		b.endpoints.put("deleteeventattandees.php",
				f -> status("DeleteEventAttendees", b.joins.remove(f.get("id")) == null ? "No such attendee" : "None"));
	}

	private static List<User> friendsOf(Backend b, String userId) {
		List<User> friends = new ArrayList<>();
		for (FriendRequest r : b.friendRequests.values())
			if (r.status.equals("Confirm") && (r.senderId.equals(userId) || r.receiverId.equals(userId)))
				friends.add(b.users.get(r.senderId.equals(userId) ? r.receiverId : r.senderId));
		return friends;
	}
}
