package cn.elritor.stub.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import cn.elritor.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The account endpoints' rules, through plain HTTP to the stand-in server. */
public class AccountApiTest {
	private static final String BASE = System.getProperty("cn.elritor.baseUrl", "http://127.0.0.1:8765/");

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void loginChecksThePasswordAndOpensASession() throws Exception {
		assertEquals(1, post("login", "un", "zhangsan", "pw", "wrong").getInt("err"));
		JSONObject login = post("login", "un", "zhangsan", "pw", "123456");
		assertEquals(0, login.getInt("err"));
		assertEquals(1, login.getLong("uid"));
		assertEquals("张三", login.getString("nn"));
		// The nickname is taken by someone else only for a caller that is not its holder.
		assertEquals(0, post("check_nick_name", "nn", "张三", "uid", "1", "sk", login.getString("sk")).getInt("err"));
		assertEquals(2, post("check_nick_name", "nn", "张三", "uid", "1").getInt("err"));
	}

	@Test
	public void regRefusesATakenNameAndKeepsTheIcon() throws Exception {
		byte[] icon = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, '\r', '\n', 4 };
		assertEquals(1, multipart("reg", icon, "un", "zhangsan", "nn", "新人", "pw", "abcdef").getInt("err"));
		JSONObject reg = multipart("reg", icon, "un", "newcomer", "nn", "新人", "pw", "abcdef");
		assertEquals(0, reg.getInt("err"));
		assertFalse(reg.getString("sk").isEmpty());
		assertEquals(reg.getLong("uid"), post("login", "un", "newcomer", "pw", "abcdef").getLong("uid"));

		HttpURLConnection c = (HttpURLConnection) new URL(BASE + "image.php?ick=" + reg.getString("ick") + "&s=2").openConnection();
		assertArrayEquals(icon, read(c.getInputStream()));
		c = (HttpURLConnection) new URL(BASE + "image.php?ick=nosuchkey&s=2").openConnection();
		assertEquals(404, c.getResponseCode());
	}

	@Test
	public void weiboSignInFindsOrMakesTheBoundUser() throws Exception {
		assertEquals(3, post("sinawb_login", "wbn", "wangwu_wb", "bt", "1").getLong("uid"));
		JSONObject first = post("sinawb_login", "wbn", "someone_wb", "bt", "1");
		assertEquals(1, first.getInt("sb"));
		assertNotEquals(3, first.getLong("uid"));
		assertEquals(first.getLong("uid"), post("sinawb_login", "wbn", "someone_wb", "bt", "1").getLong("uid"));
	}

	static JSONObject post(String name, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		return send(name, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject multipart(String name, byte[] file, String... fields) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 2)
			body.write(("--B0\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		body.write("--B0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
		body.write(file);
		body.write("\r\n--B0--\r\n".getBytes(StandardCharsets.UTF_8));
		return send(name, "multipart/form-data; boundary=B0", body.toByteArray());
	}

	private static JSONObject send(String name, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + name + ".php").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		return new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
	}

	private static byte[] read(InputStream in) throws Exception {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}
}
