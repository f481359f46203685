/* Stand-in for the host platform: how a form field is drawn. */
package com.jadaptive.api.template;

public enum FieldRenderer {
	DEFAULT, CHECKBOX, RADIO_BUTTON
}
