/*
 * Stand-in for the app's backend, which can't be had: a small working server on the JDK's HTTP
 * server, with its data in memory. It takes the app's form posts (form-urlencoded) at the same
 * file names and answers compact XML with the element names that the app reads. Uploaded base64
 * images are saved as files and served by the same server under /images/, with absolute URLs.
 * Mail can't be sent from here: it is recorded in `mails`.
 *
 * Runs alone with `main` (the port as its argument, 8080 by default); tests start it in-process.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class Backend {

	/** An account. Ids are decimal strings, as the app sends and compares them. */
	public static class User {
		public String id, username, password, firstname, email, image = "", regId = "", albumId, created;
	}

	/** An album and its photos. */
	public static class Album {
		public String id, name, userId, access;
		public final List<Photo> photos = new ArrayList<>();
	}

	/** A photo in an album; likes map like ids to users. */
	public static class Photo {
		public String id, url, userId;
		public final Map<String, String> likes = new LinkedHashMap<>();
	}

	/** A comment on an event, text or photo, with its Respect (like id to user) and replies. */
	public static class Comment {
		public String id, eventId, userId, text, photo, date, time;
		public final Map<String, String> likes = new LinkedHashMap<>();
		public final List<Comment> replies = new ArrayList<>();
	}

	/** An event; dates are yyyy-MM-dd and times HH:mm, as the app sends them. */
	public static class Event {
		public String id, title, startDate, startTime, endDate, endTime, detail, location, access, ownerId;
		/** Like ids to the users who gave the event Respect. */
		public final Map<String, String> likes = new LinkedHashMap<>();
	}

	/**
	 * A user's place at an event: "Sent" while waiting (asked by the user or invited by the host),
	 * then "Confirm". One invited by name and email alone has no user id.
	 */
	public static class Join {
		public String id, eventId, userId, status, fullname = "", email = "";
		public boolean byHost;
	}

	/** A friend request: "Sent", then "Confirm" once the receiver accepts it. */
	public static class FriendRequest {
		public String id, senderId, receiverId, status;
	}

	/** A user's group of friends; members maps member ids to user ids. */
	public static class Group {
		public String id, name, ownerId;
		public final Map<String, String> members = new LinkedHashMap<>();
	}

	/** A mail the backend would have sent. */
	public static class Mail {
		public final String to, text;

		Mail(String to, String text) {
			this.to = to;
			this.text = text;
		}
	}

	public final HttpServer http;
	public final String base;
	/** Each request's file name with its parameters, in arrival order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	public final List<Mail> mails = Collections.synchronizedList(new ArrayList<>());
	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Album> albums = new LinkedHashMap<>();
	public final Map<String, Event> events = new LinkedHashMap<>();
	public final Map<String, Join> joins = new LinkedHashMap<>();
	public final Map<String, Comment> comments = new LinkedHashMap<>();
	public final Map<String, FriendRequest> friendRequests = new LinkedHashMap<>();
	public final Map<String, Group> groups = new LinkedHashMap<>();
	final Map<String, Function<Map<String, String>, String>> endpoints = new HashMap<>();
	private final AtomicInteger ids = new AtomicInteger(100);
	private final Path imageDir;

	public static void main(String[] args) throws IOException {
		Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in at " + backend.base);
	}

	public Backend(int port) throws IOException {
		imageDir = Files.createTempDirectory("backend-images");
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		base = "http://localhost:" + http.getAddress().getPort() + "/";
		http.createContext("/", this::handle);
		http.createContext("/images/", this::serveImage);
		Accounts.register(this);
		Events.register(this);
		Comments.register(this);
		Friends.register(this);
		Albums.register(this);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Decodes an uploaded base64 image, keeps it as a file and gives its absolute URL. */
	String saveImage(String base64) {
		try {
			String name = newId() + ".jpg";
			Files.write(imageDir.resolve(name), Base64.getMimeDecoder().decode(base64));
			return base + "images/" + name;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized User userByName(String username) {
		for (User u : users.values())
			if (u.username.equalsIgnoreCase(username))
				return u;
		return null;
	}

	/** A new account with its own "my album". */
	synchronized User addUser(String username, String password, String firstname, String email, String image) {
		User u = new User();
		u.id = newId();
		u.username = username;
		u.password = password;
		u.firstname = firstname;
		u.email = email;
		u.image = image;
		u.created = now();
		Album album = new Album();
		album.id = newId();
		album.name = "my album";
		album.userId = u.id;
		album.access = "public";
		albums.put(album.id, album);
		u.albumId = album.id;
		users.put(u.id, u);
		return u;
	}

	// compact XML: no whitespace between elements, as the app's parsers need
	static String el(String tag, Object... children) {
		StringBuilder sb = new StringBuilder("<").append(tag).append('>');
		for (Object c : children)
			sb.append(c);
		return sb.append("</").append(tag).append('>').toString();
	}

	static String v(String tag, Object value) {
		String text = String.valueOf(value == null ? "" : value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
		return el(tag, text);
	}

	static String reply(Object... children) {
		return el("response", children);
	}

	/** A reply of one element holding only its ErrorCode. */
	static String status(String element, String errorCode) {
		return reply(el(element, v("ErrorCode", errorCode)));
	}

	private void handle(HttpExchange ex) throws IOException {
		String file = ex.getRequestURI().getPath().substring(1);
		Map<String, String> form = new LinkedHashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		requests.add(file + " " + form);
		Function<Map<String, String>, String> endpoint = endpoints.get(file);
		String out;
		synchronized (this) {
			out = endpoint == null ? null : endpoint.apply(form);
		}
		send(ex, endpoint == null ? 404 : 200, "text/xml; charset=utf-8",
				(out == null ? "not found" : out).getBytes(StandardCharsets.UTF_8));
	}

	private void serveImage(HttpExchange ex) throws IOException {
		Path file = imageDir.resolve(ex.getRequestURI().getPath().substring("/images/".length())).normalize();
		if (file.startsWith(imageDir) && Files.isRegularFile(file))
			send(ex, 200, "image/jpeg", Files.readAllBytes(file));
		else
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
