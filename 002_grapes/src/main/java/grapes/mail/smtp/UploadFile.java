package grapes.mail.smtp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/**
 * 文件上传处理类: <br>
 * 处理`multipart/form-data` 方式通过Form上传的文件，可
 * 以查询Field值，上传多个，限定上传文件最大长度，限定上传文件类型
 */
public class UploadFile {
	private String[] sourceFiles = new String[255];
	private String[] suffixes = new String[255];
	// The "*" means all, seperate with the ";"
	private String allowedSuffixes = "*";
	// Input stream of the upload
	private ServletInputStream fromClient = null;
	private String[] descriptions = new String[255];
	// 1M = 1*1024*1024
	private long maxSize = 1048576;
	private int count = 0;
	private byte buff[] = new byte[4096];
	private Object[] fileBytes = new Object[255];
	private boolean uploadOk = true;
	// The first line of the request body, the boundary that ends each part
	private String boundary = null;
	// 用于处理'multipart/form-data' 类型的一些字段提交情况。上传过程中的某些字段信息的值
	private Hashtable<String, String> fieldValues = new Hashtable<String, String>();

	public UploadFile() {
	}

	/**
	 * Set the allowed file types upload
	 *
	 * @param suffix Allowed types upload:.doc;.pdf;.jpg;.jpeg;.gif
	 */
	public void setSuffix(String suffix) {
		allowedSuffixes = suffix;
	}

	/**
	 * Set the max size allowed
	 *
	 * @param size max size allowed 字节为单位
	 */
	public void setSize(long size) {
		maxSize = size;
	}

	/**
	 * Set up the request to handle, binary byte array from form .
	 * @param req request [from browser]
	 * @throws IOException
	 */
	public void setSourceFile(HttpServletRequest req) throws IOException {
		fromClient = req.getInputStream();
		int i = 0, fileSize = 0;
		String str = "";

		while ((i = fromClient.readLine(buff, 0, buff.length)) != -1) {
			str = new String(buff, 0, i);
			if (boundary == null) {
				boundary = str.trim();
			}

			if ((fileSize = str.indexOf("filename=\"")) != -1) {
				if (count >= sourceFiles.length) {
					uploadOk = false;
					break;
				}
				str = str.substring(fileSize + 10, str.length());
				fileSize = str.indexOf("\"");

				sourceFiles[count] = str.substring(0, fileSize);
				fileSize = sourceFiles[count].lastIndexOf(".");
				suffixes[count] = sourceFiles[count].substring(fileSize + 1);

				if (isAllowed(count)) {
					fileBytes[count] = readFile(count);
				}
				else {
					// The content of a file that is not kept is skipped up to the next boundary.
					while ((i = fromClient.readLine(buff, 0, buff.length)) != -1 && !new String(buff, 0, i).startsWith(boundary)) {
					}
				}
				count++;
			}
			else if ((fileSize = str.indexOf("name=\"")) != -1) {
				String fieldName = str.substring(fileSize + 6, str.length() - 3);
				fromClient.readLine(buff, 0, buff.length);

				StringBuffer fieldValue = new StringBuffer(buff.length);

				while ((i = fromClient.readLine(buff, 0, buff.length)) != -1) {
					str = new String(buff, 0, i);

					if (str.startsWith(boundary)) {
						break;
					}
					fieldValue.append(str);
					if (fieldValue.length() > maxSize) {
						uploadOk = false;
						break;
					}
				}
				// The line break before the boundary belongs to the boundary, not to the value.
				if (fieldValue.toString().endsWith("\r\n")) {
					fieldValue.setLength(fieldValue.length() - 2);
				}
				fieldValues.put(fieldName, fieldValue.toString());
			}
			if (!uploadOk) {
				break;
			}
		}
	}

	/**
	 * Gets the value of the specified Field.
	 * @param fieldName 字段名
	 * @return String 	字段的值 or Null[没有，不存在].
	 */
	public String getFieldValue(String fieldName) {
		if (fieldValues == null || fieldName == null) {
			return null;
		}
		return fieldValues.get(fieldName);
	}

	/**
	 * Get the file count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Get the file path locate on the browser. e:\test.jpg
	 */
	public String[] getSourceFile() {
		return sourceFiles;
	}

	/**
	 * Get the description of file handing result
	 */
	public String[] getDescription() {
		return descriptions;
	}

	/**
	 * Get the byte array of the file
	 */
	public Object[] getFilebyte() {
		return fileBytes;
	}

	/**
	 * Get the suffix of file
	 */
	public String[] getSuffix() {
		return suffixes;
	}

	/**
	 * Check the allowed file type.
	 */
	private boolean isAllowed(int i) {
		suffixes[i] = suffixes[i].toLowerCase();
		if (sourceFiles[i].equals("")) {
			return false;
		}
		if (allowedSuffixes.equals("*")) {
			return true;
		}
		if (allowedSuffixes.indexOf("." + suffixes[i]) < 0) {
			descriptions[i] = "Upload error: file type not allowed.";
			return false;
		}
		return true;
	}

	private byte[] readFile(int i) {
		ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
		try {
			int len = 0;
			long fileSize = 0;
			String tempLine = "";
			// 读取Content-Type
			while ((len = fromClient.readLine(buff, 0, buff.length)) != -1) {
				tempLine = new String(buff, 0, len);
				if (tempLine.indexOf("Content-Type:") != -1) {
					break;
				}
			}
			// Escape the space
			fromClient.readLine(buff, 0, buff.length);
			while ((len = fromClient.readLine(buff, 0, buff.length)) != -1) {
				tempLine = new String(buff, 0, len);
				if (tempLine.startsWith(boundary))
					break;
				fileBytes.write(buff, 0, len);
				fileSize += len;
				// The line break before the boundary is read too, but is not part of the file.
				if (fileSize > maxSize + 2) {
					descriptions[count] = "Upload error: file is too large [" + sourceFiles[count] + "].";
					uploadOk = false;
					break;
				}
			}
			if (uploadOk) {
				descriptions[count] = "Success";
			}
			if (!uploadOk) {
				fromClient.close();
				return null;
			}
		} catch (IOException ex) {
			descriptions[i] = ex.toString();
			return null;
		}
		byte[] bytes = fileBytes.toByteArray();
		// The line break before the boundary belongs to the boundary, not to the file.
		int end = bytes.length;
		if (end >= 2 && bytes[end - 2] == '\r' && bytes[end - 1] == '\n') {
			end -= 2;
		}
		return Arrays.copyOf(bytes, end);
	}
}
