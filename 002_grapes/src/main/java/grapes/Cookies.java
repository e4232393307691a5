package grapes;

import grapes.secret.Base64key;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <b>Cookie 相关操作</b>
 *
 */
public class Cookies
{
	/**
	 * The same charset encodes and decodes values, so changing it affects how existing cookies are
	 * read.
	 */
	public static String CHARSET = "UTF-8";

	/**
	 * 设置Cookie
	 *
	 * @param request
	 * @param response
	 * @param cookieName cookie名
	 * @param value cookie值
	 * @param key 密匙，用于加解密
	 * @param secret 是否加密
	 * @param maxAge 有效时间
	 */
	public static void setCookie(HttpServletRequest request, HttpServletResponse response, String cookieName, String value, String domain, Integer maxAge, String key, boolean secret) {
		Cookie cookie = null;
		try {
			if (secret) {
				value = Base64key.encrypt(value, key);
			}

			if (value != null) {
				value = URLEncoder.encode(value, CHARSET);
			}

			cookie = new Cookie(cookieName, value);

			// The Secure flag is set only when the request arrived on port 443. On any other port,
			// even over HTTPS, the cookie is sent without it.
			cookie.setSecure(request.getServerPort() == 443);

			// A null or non-positive maxAge leaves the servlet default, which makes a session
			// cookie.
			if (maxAge != null && maxAge.intValue() > 0) {
				cookie.setMaxAge(maxAge);
			}

			// A domain given by the caller is set on the cookie; without one the cookie stays with
			// the host that set it.
			if (Grapes.isNotEmpty(domain)) {
				cookie.setDomain(domain);
			}

			// The path is the context path plus "/", for example "/app/". removeCookie uses the
			// same path, so its delete matches the cookie set here.
			cookie.setPath(request.getContextPath() + "/");

			response.addCookie(cookie);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setCookie(HttpServletRequest request, HttpServletResponse response, String cookieName, String value, String domain) {
		setCookie(request, response, cookieName, value, domain, null, null, false);
	}

	/**
	 * 移除Cookie
	 *
	 * @param request
	 * @param response
	 * @param cookieName
	 */
	public static void removeCookie(HttpServletRequest request, HttpServletResponse response, String cookieName) {
		Cookie cookie = new Cookie(cookieName, null);
		// A max age of 0 tells the browser to delete the cookie now. The name and path must match
		// the original cookie.
		cookie.setMaxAge(0);
		cookie.setPath(request.getContextPath() + "/");
		response.addCookie(cookie);
	}

	/**
	 * 获取Cookie
	 *
	 * @param request
	 * @param cookieName
	 * @param key 密钥 => 加解密用
	 * @param secret 是否加密
	 * @return
	 */
	public static String getCookie(HttpServletRequest request, String cookieName, String key, boolean secret) {
		String cookieValue = null;

		try {
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					if (cookieName.equals(cookie.getName())) {
						try {
							if (cookie.getValue() != null) {
								cookieValue = URLDecoder.decode(cookie.getValue(), CHARSET);
							}
							// The first cookie with a matching name wins. If there is no match,
							// the value stays null.
							break;
						}
						catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							break;
						}
					}
				}
			}
			if (secret) {
				cookieValue = Base64key.decrypt(cookieValue, key);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return cookieValue;
	}

	public static String getCookie(HttpServletRequest request, String cookieName) {
		return getCookie(request, cookieName, null, false);
	}

	/**
	 * 根据前缀 获取所有Cookie => map <br>
	 *
	 * @param request
	 * @param prefix
	 * @param key 密钥 => 加解密用
	 * @param secret 是否加密
	 * @return
	 */
	public static Map<String, String> getCookies(HttpServletRequest request, String prefix, String key, boolean secret) {
		String cookieName = null;
		String cookieValue = null;

		Map<String, String> map = new HashMap<>();

		try {
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					cookieName = cookie.getName();
					cookieValue = null;
					// For example, prefix "u_" turns cookie "u_id" into map key "id". A later
					// cookie with the same name overwrites an earlier one.
					if (cookieName.startsWith(prefix)) {
						try {
							if (cookie.getValue() != null) {
								cookieValue = URLDecoder.decode(cookie.getValue(), CHARSET);
							}
							if (secret) {
								cookieValue = Base64key.decrypt(cookieValue, key);
							}
							map.put(cookieName.substring(prefix.length()), cookieValue);
						}
						catch (UnsupportedEncodingException e) {
						}
					}
				} // end for
			} // end if
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	public static Map<String, String> getCookies(HttpServletRequest request, String prefix) {
		return getCookies(request, prefix, null, false);
	}

}
