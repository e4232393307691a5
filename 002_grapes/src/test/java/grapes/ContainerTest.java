package grapes;

import static org.junit.jupiter.api.Assertions.*;

import grapes.gzip.GZIPFilter;
import grapes.mail.smtp.UploadFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Cookies, the gzip filter and upload parsing in a real servlet container, then the cookie rules
 * they rest on.
 */
class ContainerTest {

	interface Handler {
		void handle(HttpServletRequest request, HttpServletResponse response) throws Exception;
	}

	static final String PAGE = "<h2>葡萄</h2>" + "grapes ".repeat(50);
	static final String VALUE = "a b 张";
	static Server server;
	static String base;

	static void add(ServletContextHandler context, String path, Handler handler) {
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
				try {
					response.setCharacterEncoding("UTF-8");
					handler.handle(request, response);
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
		}), path);
	}

	@BeforeAll
	static void start() throws Exception {
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/app");
		add(context, "/set", (q, r) -> {
			Cookies.setCookie(q, r, "p_plain", VALUE, null);
			Cookies.setCookie(q, r, "s_secret", VALUE, null, 60, "k3y", true);
		});
		add(context, "/get", (q, r) -> {
			String key = q.getParameter("key");
			Map<String, String> plain = new TreeMap<>(Cookies.getCookies(q, "p_"));
			r.getWriter().print(Cookies.getCookie(q, "p_plain") + "|" + Cookies.getCookie(q, "s_secret", key, true)
					+ "|" + plain + "|" + Cookies.getCookies(q, "s_", key, true));
		});
		add(context, "/remove", (q, r) -> Cookies.removeCookie(q, r, "p_plain"));
		add(context, "/domain", (q, r) -> Cookies.setCookie(q, r, "d_scoped", VALUE, "grapes.test"));
		add(context, "/gz/page", (q, r) -> r.getWriter().print(PAGE));
		add(context, "/gz/missing", (q, r) -> {
			r.setStatus(404);
			r.getWriter().print(PAGE);
		});
		add(context, "/upload", (q, r) -> {
			UploadFile upload = new UploadFile();
			upload.setSuffix(".txt;.bin");
			upload.setSize(64);
			upload.setSourceFile(q);
			StringBuilder out = new StringBuilder(upload.getFieldValue("title") + "|" + upload.getCount());
			for (int i = 0; i < upload.getCount(); i++) {
				byte[] bytes = (byte[]) upload.getFilebyte()[i];
				out.append("|").append(upload.getSourceFile()[i]).append(",").append(upload.getSuffix()[i]).append(",")
						.append(upload.getDescription()[i]).append(",")
						.append(bytes == null ? null : new String(bytes, StandardCharsets.ISO_8859_1));
			}
			r.getWriter().print(out);
		});
		FilterHolder gzip = context.addFilter(GZIPFilter.class, "/gz/*", EnumSet.of(DispatcherType.REQUEST));
		gzip.setInitParameter("gzip", "true");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	static HttpURLConnection open(String path, String... headers) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		for (int i = 0; i < headers.length; i += 2)
			c.setRequestProperty(headers[i], headers[i + 1]);
		return c;
	}

	static byte[] read(HttpURLConnection c) throws IOException {
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return in == null ? new byte[0] : in.readAllBytes();
		}
	}

	static String text(HttpURLConnection c) throws IOException {
		return new String(read(c), StandardCharsets.UTF_8);
	}

	static String cookiesSetBy(String path) throws IOException {
		HttpURLConnection c = open(path);
		assertEquals(200, c.getResponseCode());
		List<String> pairs = new ArrayList<>();
		for (String header : c.getHeaderFields().get("Set-Cookie"))
			for (HttpCookie cookie : HttpCookie.parse(header))
				pairs.add(cookie.getName() + "=" + cookie.getValue());
		return String.join("; ", pairs);
	}

	@Test
	void cookiesSetReadByPrefixAndRemoved() throws Exception {
		String cookies = cookiesSetBy("/set");
		assertTrue(cookies.contains("p_plain=a+b+%E5%BC%A0"), cookies);
		assertFalse(cookies.contains("s_secret=a+b"), cookies);
		assertEquals(VALUE + "|" + VALUE + "|{plain=" + VALUE + "}|{secret=" + VALUE + "}",
				text(open("/get?key=k3y", "Cookie", cookies)));

		HttpURLConnection remove = open("/remove");
		assertEquals(200, remove.getResponseCode());
		HttpCookie deleting = HttpCookie.parse(remove.getHeaderField("Set-Cookie")).get(0);
		assertEquals("p_plain", deleting.getName());
		assertEquals(0, deleting.getMaxAge());
		assertEquals("/app/", deleting.getPath());
		assertEquals("grapes.test", HttpCookie.parse(open("/domain").getHeaderField("Set-Cookie")).get(0).getDomain());
	}

	@Test
	void wrongKeyDoesNotGiveTheValueBack() throws Exception {
		String cookies = cookiesSetBy("/set");
		String[] parts = text(open("/get?key=other", "Cookie", cookies)).split("\\|");
		assertEquals(VALUE, parts[0]);
		assertNotEquals(VALUE, parts[1]);
	}

	@Test
	void gzipForGzipClientsOnlyAndOnlyFor200() throws Exception {
		HttpURLConnection zipped = open("/gz/page", "Accept-Encoding", "gzip, deflate");
		assertEquals(200, zipped.getResponseCode());
		assertEquals("gzip", zipped.getHeaderField("Content-Encoding"));
		byte[] body = read(zipped);
		assertEquals(body.length, zipped.getContentLength());
		assertTrue(body.length < PAGE.getBytes(StandardCharsets.UTF_8).length);
		try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(body))) {
			assertEquals(PAGE, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}

		HttpURLConnection plain = open("/gz/page");
		assertNull(plain.getHeaderField("Content-Encoding"));
		assertEquals(PAGE, text(plain));

		HttpURLConnection missing = open("/gz/missing", "Accept-Encoding", "gzip");
		assertEquals(404, missing.getResponseCode());
		assertNull(missing.getHeaderField("Content-Encoding"));
		assertEquals(PAGE, text(missing));
	}

	static String upload(String... parts) throws IOException {
		String boundary = "----grapesBoundary42";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i += 2) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parts[i].replaceFirst("@.*", "") + "\"";
			if (parts[i].contains("@"))
				head += "; filename=\"" + parts[i].replaceFirst(".*@", "") + "\"\r\nContent-Type: application/octet-stream";
			body.writeBytes((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.writeBytes(parts[i + 1].getBytes(StandardCharsets.ISO_8859_1));
			body.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = open("/upload", "Content-Type", "multipart/form-data; boundary=" + boundary);
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toByteArray());
		}
		return text(c);
	}

	@Test
	void multipartFieldsFilesAndLimits() throws Exception {
		assertEquals("Hello|2|a.txt,txt,Success,FILEDATA|b.bin,bin,Success,\u0000\u0001\r\n\u00ff",
				upload("title", "Hello", "one@a.txt", "FILEDATA", "two@b.bin", "\u0000\u0001\r\n\u00ff"));
		assertEquals("null|1|c.exe,exe,Upload error: file type not allowed.,null", upload("one@c.exe", "MZ"));
		assertEquals("null|1|d.txt,txt,Upload error: file is too large [d.txt].,null", upload("one@d.txt", "x".repeat(65)));
	}

	@Test
	void textareaKeepsItsLinesAndAFileOfTheLimitPasses() throws Exception {
		assertEquals("first line\r\nsecond line|1|e.txt,txt,Success," + "x".repeat(64),
				upload("title", "first line\r\nsecond line", "one@e.txt", "x".repeat(64)));
		assertEquals("a\r\n-----\r\nb|1|f.txt,txt,Success,x\r\n-----\r\ny",
				upload("title", "a\r\n-----\r\nb", "one@f.txt", "x\r\n-----\r\ny"));
	}
}
