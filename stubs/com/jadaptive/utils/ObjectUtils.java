/* Stand-in for the host platform: object checks. */
package com.jadaptive.utils;

public final class ObjectUtils {

	public static <T> T assertObject(Object object, Class<T> clz) {
		if(!clz.isInstance(object))
			throw new IllegalStateException("Expected a " + clz.getSimpleName() + ", got " + object + ".");
		return clz.cast(object);
	}
}
