/*
 * The backend stand-in's account endpoints: sign-up, sign-in, profile, forgotten password,
 * Facebook sign-in and the push registration id (see Backend).
 */
package server;

import static server.Backend.el;
import static server.Backend.reply;
import static server.Backend.status;
import static server.Backend.v;

import server.Backend.User;

class Accounts {

	static void register(Backend b) {
		b.endpoints.put("doRegister.php", f -> {
			if (b.userByName(f.getOrDefault("username", "")) != null)
				return status("RegisterUser", "AlreadyRegistered");
			String avatar = f.getOrDefault("url", "");
			User u = b.addUser(f.get("username"), f.get("password"), f.get("firstname"), f.get("email"),
					avatar.isEmpty() ? "" : b.saveImage(avatar));
			return reply(el("RegisterUser", v("ErrorCode", "None"), v("UserId", u.id)));
		});
		b.endpoints.put("doLogin.php", f -> {
			User u = b.userByName(f.getOrDefault("username", ""));
			if (u == null || u.password.isEmpty() || !u.password.equals(f.get("password")))
				return status("login", "Invalid user name or password");
			return reply(el("Event", v("userid", u.id), v("firstname", u.firstname), v("email", u.email),
					v("createdat", u.created), v("updatedat", u.created), v("uploadimage", u.image),
					v("myalbumid", u.albumId)));
		});
		b.endpoints.put("userprofile.php", f -> {
			User u = b.users.get(f.get("userid"));
			if (u == null)
				return reply();
			return reply(el("Profile", v("Userid", u.id), v("Username", u.username), v("email", u.email),
					v("firstname", u.firstname), v("profileimage", u.image)));
		});
		b.endpoints.put("edituserprofile.php", f -> {
			User u = b.users.get(f.get("userid"));
			if (u == null)
				return status("EditProfile", "No such user");
			u.password = f.getOrDefault("password", u.password);
			u.firstname = f.getOrDefault("firstname", u.firstname);
			u.email = f.getOrDefault("email", u.email);
			if (f.containsKey("photo"))
				u.image = b.saveImage(f.get("photo"));
			else if (f.containsKey("image"))
				u.image = f.get("image");
			return status("EditProfile", "None");
		});
		b.endpoints.put("forgetPassword.php", f -> {
			User u = b.userByName(f.getOrDefault("username", "").trim());
			if (u == null)
				return reply(el("forgetPassword", v("ErrorCode", "No such user"), v("mailsent", "false")));
			b.mails.add(new Backend.Mail(u.email, "Your password is " + u.password));
			return reply(el("forgetPassword", v("ErrorCode", "None"), v("mailsent", "true")));
		});
		b.endpoints.put("facebook.php", f -> {
			User u = null;
			for (User each : b.users.values())
				if (each.email.equalsIgnoreCase(f.getOrDefault("email", "")))
					u = each;
			if (u == null) {
				String img = f.getOrDefault("img", "");
				u = b.addUser(f.get("email"), "", f.get("firstname"), f.get("email"),
						img.isEmpty() || img.startsWith("http") ? img : b.saveImage(img));
			}
			return reply(el("facebookuser", v("Userid", u.id), v("firstname", u.firstname), v("email", u.email),
					v("createdat", u.created), v("updatedat", u.created), v("profileimage", u.image),
					v("myalbumid", u.albumId)));
		});
		b.endpoints.put("push_notification_on.php", f -> {
			User u = b.users.get(f.get("userId"));
			if (u == null)
				return status("push_notification_on", "No such user");
			u.regId = f.getOrDefault("regId", "");
			return status("push_notification_on", "None");
		});
		b.endpoints.put("push_notification_off.php", f -> {
			User u = b.users.get(f.get("userId"));
			if (u == null)
				return status("push_notification_off", "No such user");
			u.regId = "";
			return status("push_notification_off", "None");
		});
	}
}
