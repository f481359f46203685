/* Stand-in for the host platform: an action button of an entity's table. */
package com.jadaptive.api.template;

public @interface TableAction {
	enum Target { ROW }
	String resourceKey();
	String icon();
	Target target();
	String bundle();
	String url();
}
