/* Stand-in for the host platform: one object of a type per tenant, created on first use. */
package com.jadaptive.api.db;

public interface SingletonObjectDatabase<T> {
	T getObject(Class<T> clz);
	void saveObject(T object);
}
