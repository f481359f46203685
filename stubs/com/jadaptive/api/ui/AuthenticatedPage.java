/* Stand-in for the host platform: renders a page from its <SimpleName>.html template, then runs the i18n processor. */
package com.jadaptive.api.ui;

import com.jadaptive.api.i18n.I18nService;
import com.jadaptive.api.servlet.Request;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AuthenticatedPage implements Page {

	@Autowired
	private I18nService i18nService;

	protected abstract void generateAuthenticatedContent(Document document) throws FileNotFoundException, IOException;

	protected void processPost(Document document, String uri, HttpServletRequest request, HttpServletResponse response) throws IOException {
	}

	/* The host's entry: path is the page's path with its variables, e.g. vpn-status/<uuid>. */
	public Document render(String path, HttpServletRequest request, HttpServletResponse response) throws IOException {
		Request.set(request, response);
		try(var in = getClass().getResourceAsStream(getClass().getSimpleName() + ".html")) {
			var document = in == null ? Document.createShell("") : Jsoup.parse(in, "UTF-8", "");
			var names = getClass().getAnnotation(RequestPage.class).path().split("/");
			var values = path.split("/");
			for(int i = 0; i < names.length && i < values.length; i++) {
				if(names[i].startsWith("{")) {
					var field = getClass().getDeclaredField(names[i].substring(1, names[i].length() - 1));
					field.setAccessible(true);
					field.set(this, values[i]);
				}
			}
			if("POST".equals(request.getMethod()))
				processPost(document, path, request, response);
			else
				generateAuthenticatedContent(document);
			for(var el : document.getElementsByAttribute("jad:i18n"))
				el.text(i18nService.format(el.attr("jad:bundle"), Locale.getDefault(), el.attr("jad:i18n")));
			return document;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			Request.set(null, null);
		}
	}

	protected void showInfo(Document document, String bundle, String key) {
		showMessage(document, "alert-info", bundle, key);
	}

	protected void showError(Document document, String bundle, String key) {
		showMessage(document, "alert-danger", bundle, key);
	}

	private void showMessage(Document document, String style, String bundle, String key) {
		document.body().prependElement("div").addClass("alert").addClass(style).attr("jad:bundle", bundle).attr("jad:i18n", key);
	}
}
