/*
 * Starts the demo web app from its source folder in an embedded Jetty server on a free port, then
 * drives each page over HTTP with HttpURLConnection. The server and its base URL are set once
 * before all tests and shared by them. The helpers build every request, and get, post and bytes
 * fail the test unless the status is 200. The mail and download tests start their own local
 * servers (GreenMail for SMTP, a JDK HttpServer acting as the HTTP proxy), and the upload and
 * download tests delete what they write under the webapp folder.
 */
package demo;

import static org.junit.jupiter.api.Assertions.*;

import grapes.Dates;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

/** The demo web app from src/main/webapp in Jetty, used over HTTP: every page it offers. */
class DemoWebAppTest {

	/**
	 * Relative to the working directory; uploaded and downloaded files land under it and are
	 * deleted by the tests that make them.
	 */
	static final File WEBAPP = new File("src/main/webapp");
	static Server server;
	static String base;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 binds a free port, so the real one is read back after start.
		server = new Server(0);
		WebAppContext webapp = new WebAppContext(WEBAPP.getPath(), "/");
		// Classes are looked up in the test class path before the webapp's own, so the app and
		// this test share classes such as Dates.
		webapp.setParentLoaderPriority(true);
		// Registers Jasper as a container initializer and a starter bean that runs it when the
		// context starts, so JSP pages can be compiled and served.
		webapp.setAttribute("org.eclipse.jetty.containerInitializers",
				List.of(new ContainerInitializer(new JettyJasperInitializer(), null)));
		webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
		server.setHandler(webapp);
		server.start();
		// The local port of the first connector is only known once the server has started.
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Extra arguments are name/value pairs, e.g. open("/", "Accept-Encoding", "gzip"); an odd
	 * count fails with an index error.
	 */
	static HttpURLConnection open(String path, String... headers) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		for (int i = 0; i < headers.length; i += 2)
			c.setRequestProperty(headers[i], headers[i + 1]);
		return c;
	}

	static byte[] bytes(HttpURLConnection c) throws IOException {
		// getResponseCode sends the request; checking 200 first makes an error page fail here with
		// its status rather than as an IOException from getInputStream.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	static String get(String path) throws IOException {
		return new String(bytes(open(path)), StandardCharsets.UTF_8);
	}

	static String post(String path, String contentType, byte[] body) throws IOException {
		HttpURLConnection c = open(path, "Content-Type", contentType);
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		return new String(bytes(c), StandardCharsets.UTF_8);
	}

	@Test
	void homePageShowsTheTime() throws Exception {
		String page = get("/");
		assertTrue(page.contains("当前时间为：" + Dates.getDateTime("yyyy-MM-dd")), page);
	}

	@Test
	void helloShowsTheCallersIp() throws Exception {
		// The request comes from loopback with no X-Forwarded-For header, so the reported address
		// is 127.0.0.1.
		assertTrue(get("/demo.action").endsWith(" 您的IP地址是：127.0.0.1"));
	}

	@Test
	void mailFormSendsThroughSmtpAndReportsFailure() throws Exception {
		String form = get("/demo!mail.action");
		for (String field : new String[] { "name=\"to\"", "name=\"subject\"", "name=\"content\"", "demo!mailSubmit.action" })
			assertTrue(form.contains(field), form);

		// The subject is sent percent-encoded as UTF-8, and the @ of the address is sent as %40.
		String body = "to=reader%40grapes.test&subject=" + URLEncoder.encode("你好", "UTF-8") + "&content=Body";
		// Listens on fixed port 2525 of loopback; the success assertions depend on the app's mail
		// settings reaching this server and user.
		GreenMail greenMail = new GreenMail(new ServerSetup(2525, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.setUser("demo@localhost", "demo", "demo");
		greenMail.start();
		try {
			assertTrue(post("/demo!mailSubmit.action", "application/x-www-form-urlencoded", body.getBytes()).contains("发送成功!"));
			assertEquals(1, greenMail.getReceivedMessages().length);
			assertEquals("你好", greenMail.getReceivedMessages()[0].getSubject());
			assertEquals("reader@grapes.test", greenMail.getReceivedMessages()[0].getAllRecipients()[0].toString());
		} finally {
			// Stopped in finally; the second post then finds no SMTP server, and the test expects
			// the error page and the failure text.
			greenMail.stop();
		}
		String failed = post("/demo!mailSubmit.action", "application/x-www-form-urlencoded", body.getBytes());
		assertTrue(failed.contains("<title>Error</title>") && failed.contains("发送失败!"), failed);
	}

	@Test
	void uploadStoresAllowedFilesAndListsThem() throws Exception {
		assertTrue(get("/demo!upload.action").contains("enctype=\"multipart/form-data\""));
		String boundary = "----demoBoundary7";
		// A small body that starts with the GIF signature, sent as b.gif.
		byte[] gif = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0 };
		// One byte more than 2 MiB; the test expects this file to be refused and left out of the
		// list.
		byte[] big = new byte[2 * 1024 * 1024 + 1];
		Arrays.fill(big, (byte) 'x');
		// Eight files: a and b are accepted, c has a refused suffix, d is too large, and e to h
		// are small. The test expects six links in the order the files were sent.
		Object[][] files = { { "a.txt", "FILEDATA".getBytes() }, { "b.gif", gif }, { "c.exe", "MZ".getBytes() }, { "d.txt", big },
				{ "e.txt", "E".getBytes() }, { "f.txt", "F".getBytes() }, { "g.txt", "G".getBytes() }, { "h.txt", "H".getBytes() } };
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Each part has a boundary line, a disposition with the filename, a type, a blank line,
		// the bytes and a CRLF. The closing boundary ends with "--".
		for (Object[] file : files) {
			body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"f\"; filename=\"" + file[0]
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes());
			body.writeBytes((byte[]) file[1]);
			body.writeBytes("\r\n".getBytes());
		}
		body.writeBytes(("--" + boundary + "--\r\n").getBytes());
		String list = post("/demo!uploadSubmit.action", "multipart/form-data; boundary=" + boundary, body.toByteArray());

		List<String> uris = new ArrayList<>();
		// Stored files are linked as /upload/ plus digits plus the suffix; the link URI is
		// captured as group 1.
		Matcher m = Pattern.compile("<li><a href=\"(/upload/\\d+\\.(txt|gif))\">").matcher(list);
		while (m.find())
			uris.add(m.group(1));
		try {
			// Six links remain, for a, b, e, f, g and h. Since c and d are dropped, link i (from 2
			// to 5) matches files[i + 2].
			assertEquals(6, uris.size(), list);
			assertTrue(uris.get(0).endsWith(".txt") && uris.get(1).endsWith(".gif"), list);
			assertArrayEquals("FILEDATA".getBytes(), bytes(open(uris.get(0))));
			assertArrayEquals(gif, bytes(open(uris.get(1))));
			// Files stored within the same millisecond each keep a name of their own.
			for (int i = 2; i < 6; i++)
				assertArrayEquals((byte[]) files[i + 2][1], bytes(open(uris.get(i))), list);
		} finally {
			// Deleted even when an assertion fails. The link path is resolved under WEBAPP.
			for (String uri : uris)
				new File(WEBAPP, uri).delete();
		}
		// A plain GET with no upload body renders an empty list.
		assertFalse(get("/demo!uploadSubmit.action").contains("<li>"));
	}

	@Test
	void downloadSavesWhatTheUrlGave() throws Exception {
		byte[] pdf = "%PDF-1.4 grapes".getBytes();
		List<String> asked = new ArrayList<>();
		// Records every requested URI and answers each one with the pdf bytes.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(200, pdf.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(pdf);
			}
		});
		proxy.start();
		// These are JVM-wide system properties, so the app's own outgoing HTTP request goes to
		// this local server. The recorded URI is the full URL the app asked for.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		File saved = new File(WEBAPP, "download/说明.pdf");
		try {
			String page = get("/demo!download.action");
			assertTrue(page.contains("下载完成，保存在：/download/目录下."), page);
			// Exactly one request, for the app's fixed file URL.
			assertEquals(List.of("http://www.xxx.com/file/0223.pdf"), asked);
			assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
		} finally {
			// Cleared in finally so that later connections in this JVM are not proxied; stop(0)
			// closes the server without delay.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			proxy.stop(0);
			saved.delete();
		}
	}

	@Test
	void gzipClientsGetTheSamePageCompressed() throws Exception {
		// The body is read as sent and unzipped here, then compared with the page an uncompressed
		// request gets.
		HttpURLConnection c = open("/demo.action", "Accept-Encoding", "gzip");
		byte[] zipped = bytes(c);
		assertEquals("gzip", c.getHeaderField("Content-Encoding"));
		try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(zipped))) {
			assertEquals(get("/demo.action"), new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// A request without Accept-Encoding gets no Content-Encoding header.
		assertNull(open("/").getHeaderField("Content-Encoding"));
	}
}
