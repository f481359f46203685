/* Stand-in for the host platform: a table column rendered by a DynamicColumnService. */
package com.jadaptive.api.template;

public @interface DynamicColumn {
	String resourceKey();
	Class<?> service();
}
