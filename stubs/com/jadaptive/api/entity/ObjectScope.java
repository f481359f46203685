/* Stand-in for the host platform: where an entity type is visible. */
package com.jadaptive.api.entity;

public enum ObjectScope {
	GLOBAL
}
