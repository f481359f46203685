/* Stand-in for the host platform: the columns of an entity's table. */
package com.jadaptive.api.template;

public @interface TableView {
	String[] defaultColumns();
	DynamicColumn[] otherColumns();
}
