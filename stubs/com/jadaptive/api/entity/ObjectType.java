/* Stand-in for the host platform: whether an entity has many objects or one. */
package com.jadaptive.api.entity;

public enum ObjectType {
	OBJECT, SINGLETON
}
