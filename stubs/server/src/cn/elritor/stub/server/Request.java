// Stand-in for the app's backend server (stubs/server), which cannot be had.
package cn.elritor.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server (stubs/): one parsed request. The fields come from the query string and from a
 * form-urlencoded or multipart/form-data body (UTF-8). A repeated key keeps its FIRST value: the
 * app sends a request's own la/lo/st before the common ones of the same name. The first file part
 * of a multipart body, whatever its name, is {@link #file}.
 */
public class Request {
	private static final Pattern NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");

	public final Map<String, String> fields = new LinkedHashMap<String, String>();
	/** The uploaded file's bytes, or null. */
	public byte[] file;

	Request(HttpExchange ex) throws IOException {
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
			parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			fields.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] body, byte[] delimiter) {
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2; // past the delimiter and its CRLF ("--" ends the body)
			int next = indexOf(body, delimiter, start);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headersEnd < 0 || headersEnd > next)
				return;
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			Matcher name = NAME.matcher(headers);
			if (headers.toLowerCase().contains("filename=")) {
				if (file == null)
					file = content;
			} else if (name.find()) {
				fields.putIfAbsent(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	/** The field's value, or null when it was not sent. */
	public String get(String key) {
		return fields.get(key);
	}

	public String get(String key, String def) {
		String v = fields.get(key);
		return v == null ? def : v;
	}

	/** The field as a long; def when it is missing or not a number. */
	public long getLong(String key, long def) {
		try {
			return Long.parseLong(fields.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public int getInt(String key, int def) {
		return (int) getLong(key, def);
	}

	public double getDouble(String key, double def) {
		try {
			return Double.parseDouble(fields.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}
}
