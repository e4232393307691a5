package grapes.mail;

import static org.junit.jupiter.api.Assertions.*;

import grapes.mail.smtp.MXMail;
import grapes.mail.smtp.SMTPMail;
import grapes.pack.mx.LookupMX;
import grapes.pack.mx.MXRecords;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xbill.DNS.Lookup;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

/**
 * Mail by SMTP and by MX lookup against GreenMail and dnsmasq on this machine. The MX records
 * point at mx.grapes.test, which the hosts file maps to 127.0.0.1 (.ci/run adds the entry).
 */
class MailTest {

	static final String FROM = "Sender <sender@grapes.test>";
	static GreenMail greenMail;
	static Process dnsmasq;
	static HttpServer http;

	@BeforeAll
	static void start() throws Exception {
		// MXMail sends through the default session over the system properties, as it does in a
		// JVM of its own; GreenMail must not be the first to create that session.
		Session.getDefaultInstance(System.getProperties());
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.setUser("sender@grapes.test", "mailer", "secret");
		greenMail.start();
		System.setProperty("mail.smtp.port", String.valueOf(port));

		assertTrue(new File("/usr/sbin/dnsmasq").canExecute(), "dnsmasq-base is not installed");
		dnsmasq = new ProcessBuilder("/usr/sbin/dnsmasq", "--keep-in-foreground", "--log-facility=-", "--conf-file=/dev/null",
				"--no-resolv", "--no-hosts", "--listen-address=127.0.0.1", "--bind-interfaces", "--port=53", "--user=root",
				"--pid-file=", "--local=/test/", "--mx-host=solo.test,mx.grapes.test,10",
				"--mx-host=example.test,mx.grapes.test,20").redirectErrorStream(true).start();
		BufferedReader log = new BufferedReader(new InputStreamReader(dnsmasq.getInputStream()));
		for (String line = log.readLine(); !line.contains("started"); line = log.readLine())
			assertTrue(dnsmasq.isAlive(), line);
		System.setProperty("dns.server", "127.0.0.1");
		Lookup.refreshDefault();

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/note.txt", exchange -> {
			byte[] body = "from the web".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
	}

	@AfterAll
	static void stop() {
		greenMail.stop();
		dnsmasq.destroy();
		http.stop(0);
	}

	@BeforeEach
	void purge() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
	}

	static String recipients(MimeMessage message, Message.RecipientType type) throws Exception {
		StringBuilder out = new StringBuilder();
		for (Address address : message.getRecipients(type))
			out.append(out.length() > 0 ? "," : "").append(((InternetAddress) address).getAddress());
		return out.toString();
	}

	static boolean smtp(Mail mail, String to, String type) {
		mail.setSMTP("127.0.0.1", greenMail.getSmtp().getPort(), "mailer", "secret");
		return mail.sender(FROM, null, to, type, "Hello 葡萄", "<b>body 葡萄</b>", null, false);
	}

	@Test
	void smtpDeliversTextHtmlAndAttachments(@TempDir File dir) throws Exception {
		assertTrue(smtp(new Mail("text", null, "127.0.0.1"), "a@grapes.test;b@grapes.test", "to"));
		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(2, received.length);
		assertEquals("Hello 葡萄", received[0].getSubject());
		assertEquals("a@grapes.test,b@grapes.test", recipients(received[0], Message.RecipientType.TO));
		Multipart text = (Multipart) received[0].getContent();
		assertTrue(text.getBodyPart(0).isMimeType("text/plain"));
		assertEquals("<b>body 葡萄</b>", text.getBodyPart(0).getContent());

		greenMail.purgeEmailFromAllMailboxes();
		assertTrue(smtp(new Mail("html", null, "127.0.0.1"), "c@grapes.test", "cc"));
		MimeMessage html = greenMail.getReceivedMessages()[0];
		assertEquals("c@grapes.test", recipients(html, Message.RecipientType.CC));
		assertTrue(((Multipart) html.getContent()).getBodyPart(0).isMimeType("text/html"));

		greenMail.purgeEmailFromAllMailboxes();
		File file = new File(dir, "report.txt");
		java.nio.file.Files.writeString(file.toPath(), "file body");
		SMTPMail mail = new SMTPMail("127.0.0.1", greenMail.getSmtp().getPort(), "mailer", "secret", "text");
		mail.addAttachment(file.getPath(), null);
		mail.addAttachmentFrombyte(new byte[] { 0, 1, 2, (byte) 255 }, "data.bin");
		mail.addAttachmentFromURL("http://127.0.0.1:" + http.getAddress().getPort() + "/note.txt", null);
		assertTrue(mail.sender(FROM, null, "d@grapes.test", "to", "Files", "see attached"));
		Multipart parts = (Multipart) greenMail.getReceivedMessages()[0].getContent();
		assertEquals(4, parts.getCount());
		String[][] expected = { { "report.txt", "file body" }, { "data.bin", "\u0000\u0001\u0002\u00ff" },
				{ "note.txt", "from the web" } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], parts.getBodyPart(i + 1).getFileName());
			assertEquals(expected[i][1], new String(parts.getBodyPart(i + 1).getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
		}

		assertFalse(smtp(new Mail(), "e@grapes.test", "everyone"));

		greenMail.purgeEmailFromAllMailboxes();
		SMTPMail badUrl = new SMTPMail("127.0.0.1", greenMail.getSmtp().getPort(), "mailer", "secret", "text");
		badUrl.addAttachmentFromURL("no-such-url", "note.txt");
		assertTrue(badUrl.sender(FROM, null, "g@grapes.test", "to", "No file", "body"));
		assertEquals(1, ((Multipart) greenMail.getReceivedMessages()[0].getContent()).getCount());
	}

	@Test
	void mxDeliversToEachRecipientsHostAndRecordsFailures() throws Exception {
		Mail mail = new Mail("text", null, "127.0.0.1");
		assertTrue(mail.sender(FROM, null, "bob@solo.test;Carol <carol@example.test>", "Hi", "mx body"));
		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(2, received.length);
		assertEquals("bob@solo.test", recipients(received[0], Message.RecipientType.TO));
		assertEquals("carol@example.test", recipients(received[1], Message.RecipientType.TO));

		MXMail mx = new MXMail("text", null, "127.0.0.1");
		assertFalse(mx.sender(FROM, null, "dave@nomx.test;bob@solo.test", "to", "Hi", "mx body"));
		assertEquals(1, mx.getError().size());
		assertArrayEquals(new String[] { "dave@nomx.test", "get the MX Address error" }, mx.getError().get(0));
		assertEquals(3, greenMail.getReceivedMessages().length);
	}

	@Test
	void mxRecordsThroughDnsjavaAndRawQuery() throws Exception {
		assertEquals(List.of("mx.grapes.test."), LookupMX.getMXList("127.0.0.1", "bob@solo.test"));
		assertTrue(LookupMX.isMX("127.0.0.1", "www.example.test"));
		assertFalse(LookupMX.isMX("127.0.0.1", "www.nomx.test"));
		List<String[]> records = new MXRecords("127.0.0.1").getMXRecords("example.test");
		assertEquals(1, records.size());
		assertArrayEquals(new String[] { "20", "mx.grapes.test" }, records.get(0));
		assertTrue(new MXRecords("127.0.0.1").getMXRecords("nomx.test").isEmpty());
		try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(30),
					() -> new MXRecords("127.0.0.1", silent.getLocalPort()).getMXRecords("example.test")).isEmpty());
		}
	}

	@Test
	void smtpThenMxInOneJvm() throws Exception {
		assertTrue(smtp(new Mail(), "f@grapes.test", "to"));
		assertTrue(new Mail("text", null, "127.0.0.1").sender(FROM, null, "bob@solo.test", "Hi", "after smtp"));
		assertEquals(2, greenMail.getReceivedMessages().length);
	}
}
