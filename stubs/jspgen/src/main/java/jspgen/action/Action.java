/*
 * Stand-in for jspgen.action.Action, the base class of the web framework that the demo's actions
 * were written for; that framework is available nowhere. It holds only the members the demo's
 * actions call, each doing the real work, and ActionServlet beside it starts the actions.
 */
package jspgen.action;

import grapes.Files;
import grapes.Grapes;
import grapes.Proper;
import grapes.ProperXML;
import grapes.mail.Mail;
import grapes.mail.smtp.UploadFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Action {

	/** Messages and errors are kept as request attributes under these names for the views. */
	public static final String MESSAGES = "actionMessages";
	public static final String ERRORS = "actionErrors";

	/** The message file, message.xml on the classpath; mail settings are in mail.properties. */
	private static ProperXML messages;

	protected Logger logger = LoggerFactory.getLogger(getClass());

	private HttpServletRequest request;
	private HttpServletResponse response;
	private List<File> uploadFiles = new ArrayList<File>();

	void init(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	protected String create() {
		return "success";
	}

	/** Removes the temporary files of an upload. */
	protected void destroy() {
		for (File file : uploadFiles) {
			file.delete();
		}
		uploadFiles.clear();
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public String getParameter(String name) {
		return request.getParameter(name);
	}

	public void setAttribute(String name, Object value) {
		request.setAttribute(name, value);
	}

	public void addActionError(String message) {
		add(ERRORS, message);
	}

	public void addActionMessage(String message) {
		add(MESSAGES, message);
	}

	@SuppressWarnings("unchecked")
	private void add(String name, String message) {
		List<String> list = (List<String>) request.getAttribute(name);
		if (list == null) {
			list = new ArrayList<String>();
			request.setAttribute(name, list);
		}
		list.add(message);
	}

	public String getMessageValue(String key) {
		return getMessageValue(key, null);
	}

	public String getMessageValue(String key, Object[] args) {
		synchronized (Action.class) {
			if (messages == null) {
				messages = new ProperXML("message");
			}
		}
		return messages.getValue(key, args);
	}

	/** Sends a mail over SMTP with the settings of mail.properties; true when it was sent. */
	public boolean sendMail(String to, String subject, String content, Long time) {
		Proper settings = new Proper("mail");
		Mail mail = new Mail();
		mail.setSMTP(settings.getValue("mail.host"), Integer.parseInt(settings.getValue("mail.port")),
				settings.getValue("mail.user"), settings.getValue("mail.password"));
		return mail.sender(settings.getValue("mail.from"), null, to, "to", subject, content, time, false);
	}

	public boolean isUpload() {
		String type = request.getContentType();
		return type != null && type.toLowerCase().startsWith("multipart/form-data");
	}

	/** The web application's root folder. */
	public String getRealPath() {
		return request.getServletContext().getRealPath("/");
	}

	/** Each uploaded file as a temporary file: maps with "originalname" and "file". */
	public List<Map<String, Object>> getUploadFiles() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		UploadFile upload = new UploadFile();
		upload.setSize(Files.getFileSizeByte("10m"));
		try {
			upload.setSourceFile(request);
			for (int i = 0; i < upload.getCount(); i++) {
				byte[] bytes = (byte[]) upload.getFilebyte()[i];
				if (bytes == null) {
					logger.error(upload.getSourceFile()[i] + ": " + upload.getDescription()[i]);
					continue;
				}
				File file = File.createTempFile("upload", "." + upload.getSuffix()[i]);
				uploadFiles.add(file);
				java.nio.file.Files.write(file.toPath(), bytes);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("originalname", upload.getSourceFile()[i]);
				map.put("file", file);
				list.add(map);
			}
		} catch (IOException e) {
			logger.error("upload failed", e);
		}
		return list;
	}

	public String getDownloadUri() {
		return "/download/";
	}

	/** Saves the URL's content as fileName in the download folder; request attribute key names it. */
	public void file(URL url, String fileName, String key) {
		String uri = getDownloadUri() + fileName;
		File file = new File(getRealPath(), uri);
		file.getParentFile().mkdirs();
		try (InputStream in = url.openStream()) {
			java.nio.file.Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			if (Grapes.isNotEmpty(key)) {
				setAttribute(key, uri);
			}
		} catch (IOException e) {
			logger.error("download failed: " + url, e);
		}
	}
}
