package grapes.tools;

import javax.servlet.http.HttpServletRequest;

/**
 * 浏览器信息
 */
public class Browser {

	/**
	 * The client's address: the first entry of X-Forwarded-For when present, else the remote address.
	 */
	public static String getIP(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (ip != null && ip.trim().length() > 0) {
			return ip.split(",")[0].trim();
		}
		return request.getRemoteAddr();
	}
}
