/* Stand-in for the host platform: declares an entity type of the object database. */
package com.jadaptive.api.template;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.entity.ObjectType;

public @interface ObjectDefinition {
	String resourceKey();
	String bundle() default "";
	ObjectScope scope() default ObjectScope.GLOBAL;
	ObjectType type() default ObjectType.OBJECT;
}
