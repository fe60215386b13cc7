/*
 * Turns the properties into a URL-encoded form body, sends it as a single POST and reads the whole
 * reply as UTF-8 text. The connection is disconnected whether the call returns or throws.
 */
package com.talvalia.tothetime.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

/** Posts form fields to the backend and returns the reply body. */
public class Connection {

	/** A form-urlencoded UTF-8 POST of every property; returns the reply body as text. */
	public static String doPost(String url, Properties props) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<Object, Object> e : props.entrySet()) {
			// An ampersand goes before every pair but the first, so {a=1, b=x y} becomes
			// a=1&b=x+y. The pairs follow the table's iteration order, not the order in which they
			// were put.
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(e.getKey().toString(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws an IOException here on an error status, so a failing reply
			// reaches the caller as an exception and never as a body.
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			con.disconnect();
		}
	}
}
