/* Stand-in for the host platform: an object of the object database. */
package com.jadaptive.api.repository;

public interface UUIDEntity {
	String getUuid();
	String getResourceKey();
}
