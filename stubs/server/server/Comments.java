/*
 * The backend stand-in's comment endpoints: text and photo comments, their Respect, delete and
 * replies, and saving a photo to an album (see Backend).
 */
package server;

import static server.Backend.el;
import static server.Backend.reply;
import static server.Backend.status;
import static server.Backend.v;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import server.Backend.Album;
import server.Backend.Comment;
import server.Backend.Photo;
import server.Backend.User;

class Comments {

	static void register(Backend b) {
		b.endpoints.put("commentevent.php", f -> {
			if (!b.events.containsKey(f.get("eventid")) || !b.users.containsKey(f.get("userid")))
				return status("commentevent", "No such event or user");
			Comment c = comment(b, f.get("userid"), f.getOrDefault("comment", ""));
			String photo = f.getOrDefault("url", "");
			c.photo = photo.isEmpty() ? "" : b.saveImage(photo);
			c.eventId = f.get("eventid");
			b.comments.put(c.id, c);
			return status("commentevent", "None");
		});
		b.endpoints.put("commentlike.php", f -> {
			Comment c = b.comments.get(f.get("commentid"));
			if (c == null || c.likes.containsValue(f.get("userid")))
				return status("commentlike", "Already given Respect");
			String id = b.newId();
			c.likes.put(id, f.get("userid"));
			return reply(el("commentlike", v("ErrorCode", "None"), v("commentlikeId", id)));
		});
		b.endpoints.put("deleteventcommentlike.php", f -> {
			for (Comment c : b.comments.values())
				if (c.likes.remove(f.get("id")) != null)
					return status("deletalbumcommentlike", "None");
			return status("deletalbumcommentlike", "No such Respect");
		});
		b.endpoints.put("deleteeventcomment.php",
				f -> status("deleteeventcomment", b.comments.remove(f.get("id")) == null ? "No such comment" : "None"));
		b.endpoints.put("commenteventreply.php", f -> {
			Comment c = b.comments.get(f.get("commentid"));
			if (c == null || !b.users.containsKey(f.get("userid")))
				return status("commenteventreply", "No such comment or user");
			c.replies.add(comment(b, f.get("userid"), f.getOrDefault("comment", "")));
			return status("commenteventreply", "None");
		});
		b.endpoints.put("uploadPhoto.php", f -> {
			Album album = b.albums.get(f.get("myalbum"));
			if (album == null)
				return status("UploadPhoto", "No such album");
			Photo p = new Photo();
			p.id = b.newId();
			p.url = f.get("photourl");
			p.userId = f.get("userid");
			album.photos.add(p);
			return status("UploadPhoto", "None");
		});
	}

	private static Comment comment(Backend b, String userId, String text) {
		Comment c = new Comment();
		c.id = b.newId();
		c.userId = userId;
		c.text = text;
		LocalDateTime now = LocalDateTime.now();
		c.date = now.format(DateTimeFormatter.ISO_LOCAL_DATE);
		c.time = now.format(DateTimeFormatter.ofPattern("HH:mm"));
		return c;
	}

	/** An event's comments as the detail screen reads them. */
	static String listed(Backend b, String eventId) {
		StringBuilder out = new StringBuilder();
		for (Comment c : b.comments.values()) {
			if (!c.eventId.equals(eventId))
				continue;
			User u = b.users.get(c.userId);
			StringBuilder nested = new StringBuilder();
			for (Map.Entry<String, String> like : c.likes.entrySet()) {
				User liker = b.users.get(like.getValue());
				nested.append(el("commentlike", v("commentlikeId", like.getKey()), v("commentlikeUserid", liker.id),
						v("commentlikeFirstname", liker.firstname), v("commentlikeUsername", liker.username),
						v("commentlikeUserImage", liker.image)));
			}
			for (Comment r : c.replies) {
				User replier = b.users.get(r.userId);
				nested.append(el("commentreply", v("commentreplyId", r.id), v("commentreplyUserid", replier.id),
						v("commentreplyUserFirstName", replier.firstname), v("commentreplyUserName", replier.username),
						v("commentreplyUserImage", replier.image), v("commentreplyContent", r.text),
						v("commentreplyDate", r.date), v("commentreplyTime", r.time)));
			}
			out.append(el("Comment", v("commentId", c.id), v("commentContent", c.text), v("commentPhoto", c.photo),
					v("commentUserid", u.id), v("commentUserName", u.username),
					v("commentUserFirstName", u.firstname), v("commentUserImage", u.image), v("commentDate", c.date),
					v("commentTime", c.time), nested));
		}
		return out.toString();
	}
}
