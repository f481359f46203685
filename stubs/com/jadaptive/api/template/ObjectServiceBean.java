/* Stand-in for the host platform: the service bean that manages an entity. */
package com.jadaptive.api.template;

public @interface ObjectServiceBean {
	Class<?> bean();
}
