/*
 * Holds message format settings and SMTP credentials, and hands each send to one of two
 * transports. MXMail delivers to each recipient's mail exchanger, found through the host field
 * used as a DNS server. SMTPMail relays through the configured SMTP server instead. Every sender
 * overload funnels into the eight-argument version that takes the time as a string, defaulting
 * useMX to true and receiverType and sentTime to null. The SMTP fields start empty, so setSMTP
 * must be called before a send with useMX false.
 */
package grapes.mail;

import grapes.Dates;
import grapes.Grapes;
import grapes.mail.smtp.MXMail;
import grapes.mail.smtp.SMTPMail;

public class Mail
{
	/**
	 * Body format passed through to the transport; each constructor keeps the default for any null
	 * argument.
	 */
	private String type = "text";  // text/html 
	private String charset = Grapes.CHARSET;
	/**
	 * Passed to MXMail as its DNS server for MX lookups, not used as an outgoing SMTP server.
	 */
	private String host = "192.168.1.1";
	private String smtpHost = "";
	private String smtpUser = "";
	private String smtpPassword = "";
	private int smtpPort = 25;

	public Mail(String contentType, String charset, String host)
	{
		if (null != contentType) {
			this.type = contentType;
		}
		if (null != charset) {
			this.charset = charset;
		}
		if (null != host) {
			this.host = host;
		}
	}

	public Mail(String contentType, String charset)
	{
		this(contentType, charset, null);
	}

	public Mail(String contentType)
	{
		this(contentType, null, null);
	}

	public Mail()
	{
		this(null, null, null);
	}

	public void setSMTP(String host, int port, String user, String password)
	{
		this.smtpHost = host;
		this.smtpPort = port;
		this.smtpUser = user;
		this.smtpPassword = password;
	}

	/**
	 * Leaves smtpPort unchanged: 25 unless the four-argument overload set another value.
	 */
	public void setSMTP(String host, String user, String password)
	{
		this.smtpHost = host;
		this.smtpUser = user;
		this.smtpPassword = password;
	}

	public boolean sender(String fromAddress, String fromName, String toAddresses, String receiverType,
			String subject, String content, String sentTime, boolean useMX)
	{
		try {
			if (useMX) {
				// A new transport object is built on every call, so attachments and errors never
				// carry over from one send to the next.
				MXMail mx = new MXMail(type, charset, host);
				return mx.sender(fromAddress, fromName, toAddresses, receiverType, subject, content,
						sentTime);
			} else {
				SMTPMail smtp = new SMTPMail(smtpHost, smtpPort, smtpUser, smtpPassword, type,
						charset);
				return smtp.sender(fromAddress, fromName, toAddresses, receiverType, subject,
						content, sentTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public boolean sender(String fromAddress, String fromName, String toAddresses,
			String receiverType, String subject, String content, String sentTime)
	{
		return sender(fromAddress, fromName, toAddresses, receiverType, subject, content, sentTime,
				true);
	}

	public boolean sender(String fromAddress, String fromName, String toAddresses,
			String receiverType, String subject, String content)
	{
		return sender(fromAddress, fromName, toAddresses, receiverType, subject, content, null, true);
	}

	public boolean sender(String fromAddress, String fromName, String toAddresses, String subject,
			String content)
	{
		return sender(fromAddress, fromName, toAddresses, null, subject, content, null);
	}

	public boolean sender(String fromAddress, String fromName, String toAddresses, String subject,
			String content, boolean useMX)
	{
		return sender(fromAddress, fromName, toAddresses, null, subject, content, null, useMX);
	}

	public boolean sender(String fromAddress, String fromName, String toAddresses,
			String receiverType, String subject, String content, long sentTime, boolean useMX)
	{
		String _sentTime = null;
		// A zero or negative time leaves the string null, and it is passed on as null to the
		// transport.
		if (sentTime > 0) {
			_sentTime = Dates.parseString(sentTime);
		}
		return sender(fromAddress, fromName, toAddresses, receiverType, subject, content, _sentTime,
				useMX);
	}

	public boolean sender(String fromAddress, String fromName, String toAddresses,
			String receiverType, String subject, String content, long sentTime)
	{
		return sender(fromAddress, fromName, toAddresses, receiverType, subject, content, sentTime,
				true);
	}
}
