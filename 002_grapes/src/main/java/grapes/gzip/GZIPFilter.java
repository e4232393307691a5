package grapes.gzip;

import grapes.Grapes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * gzip的过滤器
 */
public class GZIPFilter implements Filter {

	public void destroy() {

	}

	/**
	 * This is the length of the stream GZIPOutputStream writes when no data was written to it.
	 */
	private final int emptyGzipLength = 20;

	// 是否使用gzip
	boolean isGZIPEnabled = false;
	
	public void init(FilterConfig filterConfig) throws ServletException {
		
		String _gzip = filterConfig.getInitParameter("gzip");

		// If the init parameter is missing, compression stays off.
		this.isGZIPEnabled = Grapes.isEmpty(_gzip) ? this.isGZIPEnabled : Grapes.isBoolean(_gzip, this.isGZIPEnabled);
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) servletRequest;

		HttpServletResponse response = (HttpServletResponse) servletResponse;

		// 有设置使用gzip的情况下才进行
		if (this.isGZIPEnabled && this.acceptsGzip(request) && !response.isCommitted()) {

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);

			GZIPResponseWrapper responseWrapper = new GZIPResponseWrapper(response, gzipOutputStream);

			// Continue processing the request

			chain.doFilter(request, responseWrapper);

			// Close the gzip stream

			responseWrapper.flush();

			// Close must come before toByteArray so that the gzip trailer is in the buffer.
			gzipOutputStream.close();

			// Only successful responses are written compressed

			int status = responseWrapper.getStatus();

			// For any other status the buffered body is sent uncompressed. Output from sendError
			// and sendRedirect goes through the wrapped response directly.
			if (status != HttpServletResponse.SC_OK) {

				byte[] body = new GZIPInputStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray())).readAllBytes();

				if (body.length > 0) {

					response.getOutputStream().write(body);
				}

				return;
			}

			// Write the gzip stream to the client

			byte[] gzipstream = byteArrayOutputStream.toByteArray();

			int length = gzipstream.length;

			// A gzip stream of this length carries no content

			if (length == this.emptyGzipLength) {

				// An empty body is still sent with Content-Encoding gzip and a length of 0.
				gzipstream = new byte[0];

				length = gzipstream.length;
			}

			response.setHeader("Content-Encoding", "gzip");

			response.setContentLength(length);

			response.getOutputStream().write(gzipstream);

		} else {

			// 没有设置使用gzip的情况下
			chain.doFilter(request, response);
		}
	}

	/**
	 * Checks if the browser accepts the GZIP encoding type.
	 * 
	 * @param request
	 *            the current request
	 * @return true if an Accept-Encoding header contains gzip
	 */
	private boolean acceptsGzip(HttpServletRequest request) {

		Enumeration<?> encodings = request.getHeaders("Accept-Encoding");

		while (encodings.hasMoreElements()) {

			String encoding = (String) encodings.nextElement();

			// Any header value that contains "gzip" counts, and every Accept-Encoding header is
			// checked.
			if (encoding.indexOf("gzip") != -1) {

				return true;
			}
		}

		return false;
	}
}
