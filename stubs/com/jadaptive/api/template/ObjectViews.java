/* Stand-in for the host platform: the views (form tabs) of an entity. */
package com.jadaptive.api.template;

public @interface ObjectViews {
	ObjectViewDefinition[] value();
}
