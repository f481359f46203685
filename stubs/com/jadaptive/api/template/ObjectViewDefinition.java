/* Stand-in for the host platform: one view (form tab) of an entity. */
package com.jadaptive.api.template;

public @interface ObjectViewDefinition {
	String value();
	int weight();
}
