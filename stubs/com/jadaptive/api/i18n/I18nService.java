/* Stand-in for the host platform: formats messages from the i18n/<bundle>.properties bundles. */
package com.jadaptive.api.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.springframework.stereotype.Service;

@Service
public class I18nService {

	public String format(String bundle, Locale locale, String key, Object... args) {
		return new MessageFormat(ResourceBundle.getBundle("i18n." + bundle, locale).getString(key), locale).format(args);
	}
}
