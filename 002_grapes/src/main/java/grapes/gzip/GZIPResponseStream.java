/*
 * Passes every byte and every flush of a servlet response body straight to the stream given at
 * construction. isReady always reports true, and setWriteListener ignores its listener, so no
 * write listener is ever called.
 */
package grapes.gzip;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

/**
 * The response body stream of GZIPResponseWrapper: writes to the (gzip) stream it is given.
 */
public class GZIPResponseStream extends ServletOutputStream {

	private OutputStream outputStream;

	public GZIPResponseStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public void write(int b) throws IOException {
		this.outputStream.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		this.outputStream.write(b, off, len);
	}

	public void flush() throws IOException {
		this.outputStream.flush();
	}

	public boolean isReady() {
		return true;
	}

	public void setWriteListener(WriteListener writeListener) {
	}
}
