/*
 * The backend stand-in's album endpoints: a user's albums, an album's photos and a photo's likes
 * (see Backend; photos come into an album through uploadPhoto.php in Comments).
 */
package server;

import static server.Backend.el;
import static server.Backend.reply;
import static server.Backend.status;
import static server.Backend.v;

import java.util.Map;

import server.Backend.Album;
import server.Backend.Photo;
import server.Backend.User;

class Albums {

	static void register(Backend b) {
		b.endpoints.put("listAlbum.php", f -> {
			StringBuilder list = new StringBuilder();
			for (Album a : b.albums.values())
				if (a.userId.equals(f.get("userid")) && a.access.equalsIgnoreCase(f.getOrDefault("album_status", a.access)))
					list.append(el("album", v("Albumid", a.id), v("Album_name", a.name),
							v("Albumimage", a.photos.isEmpty() ? "" : a.photos.get(0).url), v("photoCount", a.photos.size())));
			return reply(el("root", list));
		});
		b.endpoints.put("photolist.php", f -> {
			Album a = b.albums.get(f.get("albumid"));
			if (a == null || a.photos.isEmpty())
				return reply(el("root", v("ErrorCode", "No data")));
			StringBuilder photos = new StringBuilder();
			for (Photo p : a.photos) {
				User owner = b.users.get(p.userId);
				StringBuilder liked = new StringBuilder();
				for (Map.Entry<String, String> like : p.likes.entrySet()) {
					User u = b.users.get(like.getValue());
					liked.append(el("like", v("likeId", like.getKey()), v("likeUserId", u.id),
							v("likeFirstname", u.firstname), v("likeUsername", u.username), v("likeUserImage", u.image)));
				}
				photos.append(el("photos", v("photoId", p.id), v("photo", p.url), v("friendalbum", a.id),
						v("User_id", owner.id), v("username", owner.username), v("firstname", owner.firstname), v("LikeCounter", p.likes.size()), liked));
			}
			return reply(el("root", v("ErrorCode", "None"), v("Albumid", a.id), v("Albumimage", a.photos.get(0).url),
					v("photoCount", a.photos.size()), photos));
		});
		b.endpoints.put("likeuser.php", f -> {
			String user = f.get("serid");
			for (Album a : b.albums.values())
				for (Photo p : a.photos)
					if (p.id.equals(f.get("photoid"))) {
						if (p.likes.containsValue(user) || !b.users.containsKey(user))
							return status("likeuser", "Already liked");
						p.likes.put(b.newId(), user);
						return status("likeuser", "None");
					}
			return status("likeuser", "No such photo");
		});
	}
}
