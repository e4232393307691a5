/*
 * Sends one message per recipient directly to that recipient's mail exchanger, found by an MX
 * lookup against a configured DNS server, instead of relaying through a fixed SMTP server. Callers
 * may add attachments first, and the same body parts are appended to every message. The main
 * sender method splits the recipient list, builds a MimeMessage with a text, HTML or URL-sourced
 * body, and records per-recipient failures in errors. That list also decides the boolean result.
 * Errors and attachments accumulate on the instance, so a reused object carries them into later
 * calls.
 */
package grapes.mail.smtp;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.pack.mx.LookupMX;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.URLDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MXMail
{
	/**
	 * Chooses the body part builder: text, html or url; any other value leaves the message with
	 * attachments only.
	 */
	private String contentType = "text";  // text/html/url 
	private String charset = Grapes.CHARSET;
	private String dnsServer = "192.168.1.1";
	/**
	 * The same parts are appended to every recipient's message and kept between calls.
	 */
	private List<BodyPart> attachments = new ArrayList<BodyPart>();
	/**
	 * Each entry pairs the recipient string as written with the failure reason.
	 */
	private List<String[]> errors = new ArrayList<String[]>();

	public MXMail(String contentType, String charset, String dnsServer)
	{
		if (null != contentType) {
			this.contentType = contentType;
		}
		if (null != charset) {
			this.charset = charset;
		}
		if (null != dnsServer) {
			this.dnsServer = dnsServer;
		}
	}

	public MXMail(String contentType, String charset)
	{
		this(contentType, charset, null);
	}

	public MXMail(String contentType)
	{
		this(contentType, null, null);
	}

	public MXMail()
	{
		this(null, null, null);
	}

	public List<String[]> getError()
	{
		return this.errors;
	}

	public boolean sender(String fromAddress, String fromName, String toAddresses,
			boolean isNoReply, String receiverType, String subject, String content,
			String sentTime)
	{
		// Converts the Java charset name to its MIME form for encoding display names.
		String mimeCharset = MimeUtility.mimeCharset(this.charset);
		receiverType = Grapes.isEmpty(receiverType) ? "to" : receiverType;
		InternetAddress from = null;
		Transport transport = null;
		try {
			String nameInFrom = "";
			String addressInFrom = "";
			// A value in the form Name <addr> is split at the first '<'; the name part is used
			// only when fromName is empty, and the final '>' is dropped by cutting one character
			// from the end.
			if (fromAddress.matches("^.*<.*>$")) {
				int start = fromAddress.indexOf("<");
				if (Grapes.isEmpty(fromName)) {
					fromName = fromAddress.substring(0, start);
				}
				addressInFrom = fromAddress.substring(start + 1, fromAddress.length() - 1);
			} else {
				addressInFrom = fromAddress;
			}
			from = new InternetAddress(addressInFrom, fromName, mimeCharset);
			MimeMessage message = null;
			Session session = null;
			Address[] addresses = null;
			// Recipients are separated by semicolons; each trimmed entry may be a bare address or
			// use the Name <addr> form.
			String[] tos = toAddresses.split(";");
			for (int i = 0; i < tos.length; i++) {
				InternetAddress to = null;
				String mail = tos[i].trim();
				String name = "";
				String address = "";
				if (mail.matches("^.*<.*>$")) {
					int start = mail.indexOf("<");
					name = mail.substring(0, start);
					address = mail.substring(start + 1, mail.length() - 1);
					// With isNoReply true, which both shorter overloads pass, the recipient's
					// display name is dropped.
					to = new InternetAddress(address, isNoReply ? "" : name, mimeCharset);
				} else {
					to = new InternetAddress(mail, "", mimeCharset);
				}
				// Each message goes to its own recipient only.
				addresses = new Address[] { to };
				// The lookup uses the recipient's address, and only the first entry of the
				// returned list is used.
				List<String> mxAddresses = LookupMX.getMXList(dnsServer, to.getAddress(), true);
				if (mxAddresses.size() > 0) {
					String mxAddress = mxAddresses.get(0);
					// These are the JVM-wide system properties, so the host written here is
					// visible process-wide and is overwritten for the next recipient.
					Properties prop = System.getProperties();
					prop.put("mail.transport.protocol", "smtp");
					if (mxAddress != null) {
						prop.put("mail.smtp.host", mxAddress);
					} else {
						prop.put("mail.smtp.host", InetAddress.getLocalHost().getHostName());
					}
					// getDefaultInstance returns the process-wide default Session, which is
					// created from the given properties on its first call.
					session = Session.getDefaultInstance(prop, null);
					message = new MimeMessage(session);
					if (receiverType.equalsIgnoreCase("to")) {
						message.setRecipients(Message.RecipientType.TO, addresses);
					} else if (receiverType.equalsIgnoreCase("cc")) {
						message.setRecipients(Message.RecipientType.CC, addresses);
					} else if (receiverType.equalsIgnoreCase("bcc")) {
						message.setRecipients(Message.RecipientType.BCC, addresses);
					} else {
						// An unknown receiver type throws out of the loop to the outer handler, so
						// the remaining recipients are not tried and the method returns false.
						throw new Exception("receiver type error: " + receiverType + "!");
					}
					message.setFrom(from);
					message.setSubject(subject);
					message.setHeader("Importance", "High");
					// A given time string is parsed by Dates.parseDate; otherwise the current time
					// is used.
					if (Grapes.isNotEmpty(sentTime)) {
						message.setSentDate(Dates.parseDate(sentTime));
					} else {
						message.setSentDate(new Date());
					}
					Multipart multipart = new MimeMultipart();
					if (contentType.equalsIgnoreCase("text")) {
						multipart.addBodyPart(createTextPart(content));
					} else if (contentType.equalsIgnoreCase("html")) {
						multipart.addBodyPart(createHtmlPart(content));
					} else if (contentType.equalsIgnoreCase("url")) {
						multipart.addBodyPart(createUrlPart(content));
					}
					for (int n = 0; n < attachments.size(); n++) {
						multipart.addBodyPart(attachments.get(n));
					}
					message.setContent(multipart);
					message.saveChanges();
					try {
						transport = session.getTransport("smtp");
						transport.connect();
						// A delivery failure for one recipient is recorded, and the loop then
						// moves on to the next recipient.
						transport.sendMessage(message, message.getAllRecipients());
					} catch (MessagingException e) {
						this.errors.add(new String[] { mail, e.getMessage() });
						e.printStackTrace();
					} finally {
						transport.close();
					}
				} else {
					// An empty MX list records an error for this recipient, and no delivery is
					// attempted.
					this.errors.add(new String[] { mail, "get the MX Address error" });
				}
			}
			// Counts every error held by the instance, including errors from earlier calls.
			if (this.getError().size() == 0) {
				return true;
			} else {
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean sender(String fromAddress, String fromName, String toAddresses,
			String receiverType, String subject, String content, String sentTime)
	{
		return sender(fromAddress, fromName, toAddresses, true, receiverType, subject, content,
				sentTime);
	}

	public boolean sender(String fromAddress, String fromName, String toAddresses,
			String receiverType, String subject, String content)
	{
		return sender(fromAddress, fromName, toAddresses, true, receiverType, subject, content, null);
	}

	/**
	 * A failure while setting content is printed, and the empty part is still returned and added
	 * to the message.
	 */
	private BodyPart createTextPart(String text)
	{
		BodyPart bodypart = new MimeBodyPart();
		try {
			bodypart.setContent(text, "text/plain;charset=" + this.charset);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return bodypart;
	}

	private BodyPart createHtmlPart(String htmlContent)
	{
		BodyPart bodypart = new MimeBodyPart();
		try {
			bodypart.setContent(htmlContent, "text/html;charset=" + this.charset);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return bodypart;
	}

	/**
	 * URLDataSource reads from the URL when the message is written; a malformed URL leaves an
	 * empty part.
	 */
	private BodyPart createUrlPart(String url)
	{
		BodyPart bodypart = new MimeBodyPart();
		try {

			bodypart.setDataHandler(new DataHandler(new URLDataSource(new URL(url))));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return bodypart;
	}

	/**
	 * The file name defaults to the last part of filePath and is MIME-encoded in the configured
	 * charset. On error the part is not added.
	 */
	public void addAttachment(String filePath, String fileName)
	{
		if (Grapes.isEmpty(fileName)) {
			fileName = Files.getFileName(filePath);
		}
		BodyPart bodyPart = new MimeBodyPart();
		try {
			DataSource ds = new FileDataSource(filePath);
			bodyPart.setDataHandler(new DataHandler(ds));
			bodyPart.setFileName(MimeUtility.encodeWord(fileName, this.charset, null));
			this.attachments.add(bodyPart);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The file name defaults to the last part of the URL. On error the part is not added.
	 */
	public void addAttachmentFromURL(String url, String fileName)
	{
		if (Grapes.isEmpty(fileName)) {
			fileName = Files.getFileName(url);
		}
		BodyPart messageBodyPart = new MimeBodyPart();
		try {
			DataSource ds = new URLDataSource(new URL(url));
			messageBodyPart.setDataHandler(new DataHandler(ds));
			messageBodyPart.setFileName(MimeUtility.encodeWord(fileName, this.charset, null));
			this.attachments.add(messageBodyPart);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other attachment methods, fileName has no default here, and the bytes are wrapped
	 * in a ByteDataSource.
	 */
	public void addAttachmentFrombyte(byte[] bvalues, String fileName)
	{
		BodyPart messageBodyPart = new MimeBodyPart();
		try {
			DataSource ds = new ByteDataSource(bvalues, fileName);
			messageBodyPart.setDataHandler(new DataHandler(ds));
			messageBodyPart.setFileName(MimeUtility.encodeWord(fileName, this.charset, null));
			this.attachments.add(messageBodyPart);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}

}
