/*
 * Builds a MIME message and sends it over SMTP, with optional attachments. The constructors fix
 * the server, credentials, body type and charset. Each addAttachment method appends a body part to
 * a shared list. sender then parses the semicolon-separated recipients and the sender address,
 * sets the subject and date, and adds one body part chosen by contentType followed by every queued
 * attachment. It then connects and sends. The attachment list is never cleared, so each later send
 * carries those attachments again. Failures are printed and reported as false rather than thrown.
 */
package grapes.mail.smtp;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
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

/**
 * 邮件发送器，支持附件
 */
public class SMTPMail {
	private String host;
	private String username;
	private String password;
	/**
	 * Used only when host is smtp.gmail.com, where it is set as mail.smtp.socketFactory.class so
	 * that connections on the configured port are made through SSL sockets.
	 */
	private String socketFactoryClass = "javax.net.ssl.SSLSocketFactory";
	/**
	 * Default SMTP port; the constructor replaces it only with a positive value, so passing 0 or a
	 * negative number keeps 25.
	 */
	private int port = 25;
	// 文本类型: text|html|url
	private String contentType = "text";
	// 邮件文本字符集
	private String charset = Grapes.CHARSET;
	// 附件
	private List<BodyPart> attachments = new ArrayList<BodyPart>();

	/**
	 * The shorter constructors delegate here with port 0 and null, which keep the defaults of 25,
	 * "text" and Grapes.CHARSET; host, username and password are stored as given, even when null.
	 */
	public SMTPMail(String host, int port, String username, String password, String contentType, String charset) {
		super();
		this.host = host;
		this.username = username;
		this.password = password;
		if (port > 0) {
			this.port = port;
		}
		if (contentType != null) {
			this.contentType = contentType;
		}
		if (charset != null) {
			this.charset = charset;
		}
	}

	public SMTPMail(String host, int port, String username, String password, String contentType) {
		this(host, port, username, password, contentType, null);
	}

	public SMTPMail(String host, String username, String password, String contentType) {
		this(host, 0, username, password, contentType, null);
	}

	public SMTPMail(String host, String username, String password) {
		this(host, 0, username, password, null, null);
	}

	/**
	 * 发送邮件
	 * @param from 发件人地址
	 * @param fromName 发件人名称
	 * @param to 收件人列表，多个用;分隔
	 * @param useName 是否使用收件人地址中的名称
	 * @param recipientType 收件人类型[to|cc|bcc:抄送]
	 * @param subject 邮件主题
	 * @param content 邮件内容
	 * @param sentDate 发件时间
	 * @return {@code boolean}
	 */
	public boolean sender(String from, String fromName, String to, boolean useName, String recipientType,
			String subject, String content, String sentDate) {
		// 中文乱码处理
		String mimeCharset = MimeUtility.mimeCharset(this.charset);
		// An empty type falls back to "to"; any value other than to, cc or bcc (ignoring case)
		// throws further down, is caught at the end, and makes sender return false.
		String _recipientType = Grapes.isEmpty(recipientType) ? "to" : recipientType;

		try {
			// 设置邮件会话参数
			Properties props = new Properties();
			props.put("mail.transport.protocol", "smtp");// 设置传输协议
			// 设置邮箱服务器
			if (host != null) {
				props.put("mail.smtp.host", host);
			}
			else {
				String hostname = InetAddress.getLocalHost().getHostName();
				// 没有设置邮箱服务器时使用本机服务器名称作为域名
				props.put("mail.smtp.host", hostname);
			}
			props.put("mail.smtp.port", String.valueOf(port));
			// Authentication is always requested, so the username and password passed to connect
			// are always used.
			props.put("mail.smtp.auth", "true");
			if ("smtp.gmail.com".equalsIgnoreCase(host)) {
				props.put("mail.smtp.socketFactory.class", socketFactoryClass);
				props.put("mail.smtp.socketFactory.fallback", "false");
				props.put("mail.smtp.socketFactory.port", String.valueOf(port));
			}

			// No authenticator is given here because the credentials are supplied directly to
			// transport.connect.
			Session session = Session.getInstance(props, null);
			MimeMessage mimeMessage = new MimeMessage(session);
			// 设置收件人
			String[] toarr = to.split(";");

			Address[] receivers = new Address[toarr.length];
			for (int i = 0; i < toarr.length; i++) {
				String toitem = toarr[i].trim();

				if (toitem.matches("^.*<.*>$")) {
					int left = toitem.indexOf("<");
					receivers[i] = new InternetAddress(toitem.substring(left + 1, toitem.length() - 1),
							useName ? toitem.substring(0, left) : "", mimeCharset);
				}
				else {
					// Any item without angle brackets is used whole as the address, with an empty
					// personal name.
					receivers[i] = new InternetAddress(toitem, "", mimeCharset);
				}
			}
			if (_recipientType.equalsIgnoreCase("to")) {
				mimeMessage.setRecipients(Message.RecipientType.TO, receivers);
			}
			else if (_recipientType.equalsIgnoreCase("cc")) {
				mimeMessage.setRecipients(Message.RecipientType.CC, receivers);
			}
			else if (_recipientType.equalsIgnoreCase("bcc")) {
				mimeMessage.setRecipients(Message.RecipientType.BCC, receivers);
			}
			else {
				throw new Exception("receiver type error: " + _recipientType + "!");
			}
			// 设置发件人，一般情况下，用户名既是E-mail地址
			String customerName = fromName;
			String mailAddress = from;

			// For a bracketed sender, a non-empty fromName takes precedence over the name before
			// "<"; the address is always the text inside the brackets.
			if (from.matches("^.*<.*>$")) {
				int left = from.indexOf("<");
				if (Grapes.isEmpty(fromName)) {
					customerName = from.substring(0, left);
				}
				else {
					customerName = fromName;
				}
				mailAddress = from.substring(left + 1, from.length() - 1);
			}
			InternetAddress addFrom = new InternetAddress(mailAddress, customerName, mimeCharset);
			mimeMessage.setFrom(addFrom);

			// 设置邮件主题
			mimeMessage.setSubject(subject);
			// 设置邮件优先级
			mimeMessage.setHeader("Importance", "High");
			// 设置发件时间
			if (Grapes.isNotEmpty(sentDate)) {
				// A non-empty sentDate is parsed by Dates.parseDate; a null or empty value stamps
				// the current time instead.
				mimeMessage.setSentDate(Dates.parseDate(sentDate));
			}
			else {
				mimeMessage.setSentDate(new Date());
			}
			// 设置消息体
			Multipart mm = new MimeMultipart();
			// A contentType other than text, html or url adds no body part, so the message then
			// holds only attachments.
			if (this.contentType.equalsIgnoreCase("text")) {
				mm.addBodyPart(textPart(content));
			}
			else if (this.contentType.equalsIgnoreCase("html")) {
				mm.addBodyPart(htmlPart(content));
			}
			else if (this.contentType.equalsIgnoreCase("url")) {
				mm.addBodyPart(urlPart(content));
			}
			// 添加附件
			for (int i = 0; i < attachments.size(); i++) {
				// Attachments queued by any earlier addAttachment call are included, including
				// those from previous sends.
				mm.addBodyPart(attachments.get(i));
			}
			mimeMessage.setContent(mm);
			// Updates the message headers to match the content set above before the transport
			// writes it.
			mimeMessage.saveChanges();

			Transport transport = null;
			try {
				// 发送邮件
				transport = session.getTransport("smtp");
				transport.connect(host, port, username, password);
				// getAllRecipients returns only the single list set above, since just one
				// recipient type is ever filled.
				transport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
			} catch (MessagingException mex) {
				mex.printStackTrace();
				// A connect or send failure yields false; the finally block closes the transport
				// on both paths.
				return false;
			} finally {
				transport.close();
			}
			return true;
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception was caught while building the message, before the
		// transport block.
		return false;
	}

	/**
	 * Same as the full sender with useName set to true, so names in "Name <address>" recipients
	 * are kept.
	 */
	public boolean sender(String from, String fromName, String to, String recipientType, String subject, String content,
			String sentDate) {
		return sender(from, fromName, to, true, recipientType, subject, content, sentDate);
	}

	/**
	 * Also passes a null sentDate, so the current time is used.
	 */
	public boolean sender(String from, String fromName, String to, String recipientType, String subject,
			String content) {
		return sender(from, fromName, to, true, recipientType, subject, content, null);
	}

	/**
	 * Returns a plain-text part whose content type carries the configured charset; if setContent
	 * fails, the part is returned without content.
	 */
	private BodyPart textPart(String content) {
		BodyPart bodyPart = null;

		try {
			bodyPart = new MimeBodyPart();
			bodyPart.setContent(content, "text/plain;charset=" + this.charset);
		} catch (MessagingException mex) {
			mex.printStackTrace();
		}
		return bodyPart;
	}

	private BodyPart htmlPart(String content) {
		BodyPart bodyPart = null;

		try {
			bodyPart = new MimeBodyPart();
			bodyPart.setContent(content, "text/html;charset=" + this.charset);
		} catch (MessagingException mex) {
			mex.printStackTrace();
		}
		return bodyPart;
	}

	/**
	 * The body is whatever the URL yields through URLDataSource; for a malformed URL the returned
	 * part has no data handler.
	 */
	private BodyPart urlPart(String url) {
		BodyPart bodyPart = null;

		try {
			bodyPart = new MimeBodyPart();
			URL _url = new URL(url);
			bodyPart.setDataHandler(new DataHandler(new URLDataSource(_url)));
		} catch (MalformedURLException me) {
			me.printStackTrace();
		} catch (MessagingException mex) {
			mex.printStackTrace();
		}
		return bodyPart;
	}

	/**
	 * 添加附件
	 * @param fileName 文件路径，如D:/src.zip
	 * @param showName 附件在邮件中显示的名称
	 */
	public void addAttachment(String fileName, String showName) {
		// With no display name given, the name is taken from the path by Files.getFileName.
		if (Grapes.isEmpty(showName)) {
			showName = Files.getFileName(fileName);
		}

		BodyPart bodyPart = new MimeBodyPart();
		try {
			FileDataSource fds = new FileDataSource(fileName);
			bodyPart.setDataHandler(new DataHandler(fds));
			// encodeWord encodes the display name in the configured charset so that non-ASCII
			// names survive in the header.
			bodyPart.setFileName(MimeUtility.encodeWord(showName, this.charset, null));
			// The part is queued only if every step succeeds; on an encoding or messaging error
			// the attachment is dropped and only a stack trace remains.
			attachments.add(bodyPart);
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		} catch (MessagingException mex) {
			mex.printStackTrace();
		}
	}

	/**
	 * 添加URL附件
	 * @param url 文件路径，如http://localhost/images/user/def.gif
	 * @param showName 附件在邮件中显示的名称
	 */
	public void addAttachmentFromURL(String url, String showName) {
		if (Grapes.isEmpty(showName)) {
			showName = Files.getFileName(url);
		}

		BodyPart bodyPart = new MimeBodyPart();
		try {
			// A malformed URL throws here, before anything is queued, so that attachment is
			// skipped.
			URLDataSource uds = new URLDataSource(new URL(url));
			bodyPart.setDataHandler(new DataHandler(uds));
			bodyPart.setFileName(MimeUtility.encodeWord(showName, this.charset, null));
			attachments.add(bodyPart);
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		} catch (MalformedURLException me) {
			me.printStackTrace();
		} catch (MessagingException mex) {
			mex.printStackTrace();
		}
	}

	/**
	 * 添加二进制附件
	 * @param bytes 文件的二进制内容
	 * @param name 附件在邮件中显示的名称
	 */
	public void addAttachmentFrombyte(byte[] bytes, String name) {
		// Unlike the other two add methods, the name is not defaulted when empty; it is used both
		// by the data source and as the encoded file name.
		BodyPart bodyPart = new MimeBodyPart();
		try {
			ByteDataSource bds = new ByteDataSource(bytes, name);
			bodyPart.setDataHandler(new DataHandler(bds));
			bodyPart.setFileName(MimeUtility.encodeWord(name, this.charset, null));
			attachments.add(bodyPart);
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		} catch (MessagingException mex) {
			mex.printStackTrace();
		}
	}
}
