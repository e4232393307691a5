/*
 * Wraps a byte array as a JavaBeans Activation DataSource so it can back a mail attachment, always
 * reporting the generic binary content type. The data comes either from a byte array with a name
 * or from reading a whole file once at construction. Each getInputStream call returns a fresh
 * stream over the same bytes.
 */
package grapes.mail.smtp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class ByteDataSource implements DataSource
{
	private byte[] data = null;
	private String contentType = "application/octet-stream";
	private String name = "";
	private OutputStream outputStream = null;
	private InputStream inputStream = null;

	public ByteDataSource()
	{
	}

	public ByteDataSource(String filePath)
	{
		File f = new File(filePath);
		this.name = f.getName();
		try {
			inputStream = new FileInputStream(f);
			// The buffer is sized from the file length and filled by a single read; any exception
			// is swallowed, and the name has already been set.
			this.data = new byte[(int) f.length()];
			inputStream.read(this.data);
			inputStream.close();
		} catch (Exception e) {

		}
	}

	public ByteDataSource(byte[] data, String name)
	{
		this.data = data;
		this.name = name;
	}

	public String getContentType()
	{
		return contentType;
	}

	public InputStream getInputStream() throws IOException
	{
		return new ByteArrayInputStream(this.data);
	}

	public String getName()
	{
		return name;
	}

	public OutputStream getOutputStream() throws IOException
	{
		// Each call yields a new stream preloaded with the current bytes; writing to it does not
		// change data.
		outputStream = new ByteArrayOutputStream();
		outputStream.write(this.data);
		return outputStream;
	}
}
