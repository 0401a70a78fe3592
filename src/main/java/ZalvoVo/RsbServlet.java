package ZalvoVo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import belvomex.netsuite.RSBException;

/**
 * The web entry: runs the script a request names (the first part of its path that ends in .rsb or .rsd, in the
 * folder the web application serves) on the program's engine, LocalEngine; the rest of the path is odata:path.
 */
@WebServlet(urlPatterns = "/*")
public class RsbServlet extends HttpServlet {

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ServletSession session = new ServletSession(request, response);
		RequestContext.setCurrent(session);
		try {
			String script = session.getParams().serverVariable("path_translated");
			if (script == null || !Converter.fileExists(script))
				session.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND, "The script " + request.getRequestURI() + " does not exist.");
			else
				session.getResponse().execute(new LocalEngine(), request);
		} catch (RSBException e) {
			throw new ServletException(e.getMessage(), e);
		} finally {
			RequestContext.setCurrent(null);
		}
	}
}
