/*
 * Writes a greeting and the current date-time straight into the response, then returns "none". A
 * write IOException is rethrown as an IllegalArgumentException.
 */
package demo.action;

import grapes.Dates;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import jspgen.action.Action;

	public class IndexAction extends Action {
	
		public String execute() {
			HttpServletResponse response = getResponse();
			try {
			    response.getWriter().write("<h2>Hello JSPGener!</h2> 这是一个 Action 默认方法  输出页面…<br />");
			    response.getWriter().write("当前时间为："+Dates.getDateTime());
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
			return "none";
		}
	}
