/*
 * Wraps a response so that body bytes written through getOutputStream or getWriter go into the
 * stream handed to the constructor, wrapped in a GZIPResponseStream. It also records the last
 * status set, sent as an error or implied by a redirect, so GZIPFilter can read it after the
 * chain.
 */
package grapes.gzip;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class GZIPResponseWrapper extends HttpServletResponseWrapper implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int status = HttpServletResponse.SC_OK;

	private ServletOutputStream outputStream;

	private PrintWriter writer;

	public GZIPResponseWrapper(HttpServletResponse response, OutputStream gzipOutputStream) {

		super(response);

		this.outputStream = new GZIPResponseStream(gzipOutputStream);
	}

	public ServletOutputStream getOutputStream() {

		return this.outputStream;
	}

	public void setStatus(int status) {

		this.status = status;

		super.setStatus(status);
	}

	public void setStatus(int status, String message) {

		this.status = status;

		super.setStatus(status);
	}

	public int getStatus() {

		return this.status;
	}

	public void sendError(int status) throws IOException {

		this.status = status;

		super.sendError(status);
	}

	public void sendError(int status, String errorMessage) throws IOException {

		this.status = status;

		super.sendError(status, errorMessage);
	}

	public void sendRedirect(String location) throws IOException {

		// A redirect is recorded as 302.
		this.status = HttpServletResponse.SC_MOVED_TEMPORARILY;

		super.sendRedirect(location);
	}

	public void reset() {

		super.reset();

		// Restoring SC_OK after the wrapped reset keeps getStatus in step with the cleared
		// response.
		this.status = HttpServletResponse.SC_OK;
	}

	public PrintWriter getWriter() throws IOException {

		if (this.writer == null) {

			// Created once and reused; it encodes with the response's character encoding and
			// flushes on each println.
			this.writer = new PrintWriter(new OutputStreamWriter(this.outputStream, this.getCharacterEncoding()), true);
		}

		return this.writer;
	}

	public void flushBuffer() throws IOException {

		// This flushes only the wrapper's own streams and does not call the wrapped response's
		// flushBuffer.
		flush();
	}

	public void flush() throws IOException {

		// The writer goes first so its buffered characters reach the output stream before that
		// stream is flushed.
		if (this.writer != null) {

			this.writer.flush();
		}

		this.outputStream.flush();
	}
}
