/*
 * Stand-in for the start that the web framework behind jspgen.action.Action would give; that
 * framework is available nowhere. "/name.action" runs method execute of <package>.NameAction,
 * "/name!method.action" runs that method, and the site root runs IndexAction. Each request gets a
 * new action; create(), the method and destroy() run in turn, and a result other than "none" is
 * shown by the view /<result>.jsp.
 */
package jspgen.action;

import grapes.Grapes;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActionServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/html; charset=UTF-8");

		String path = Grapes.removeStart(Grapes.removeEnd(request.getServletPath(), ".action"), "/");
		String name = Grapes.isEmpty(path) ? "index" : Grapes.substringBefore(path, "!", false);
		String method = path.contains("!") ? Grapes.substringAfter(path, "!") : "execute";

		Action action;
		try {
			action = (Action) Class.forName(getInitParameter("package") + "." + Grapes.capitalize(name) + "Action")
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		action.init(request, response);

		String result = action.create();
		try {
			if (!"none".equalsIgnoreCase(result) && !"error".equalsIgnoreCase(result)) {
				result = (String) action.getClass().getMethod(method).invoke(action);
			}
		} catch (NoSuchMethodException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		} catch (ReflectiveOperationException e) {
			throw new ServletException(e.getCause() != null ? e.getCause() : e);
		} finally {
			action.destroy();
		}

		if (!"none".equalsIgnoreCase(result)) {
			request.getRequestDispatcher("/" + result + ".jsp").forward(request, response);
		}
	}
}
