/* Stand-in for the host platform: session CSRF token and response security headers. */
package com.jadaptive.api.session;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class SessionUtils {

	public String setupCSRFToken(HttpServletRequest request) {
		var session = request.getSession();
		var token = (String) session.getAttribute("csrfToken");
		if(token == null)
			session.setAttribute("csrfToken", token = UUID.randomUUID().toString());
		return token;
	}

	public void addContentSecurityPolicy(HttpServletResponse response, String directive, String value) {
		response.addHeader("Content-Security-Policy", directive + " '" + value + "'");
	}
}
