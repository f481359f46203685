/* Stand-in for the host platform: a form/database field of an entity. */
package com.jadaptive.api.template;

public @interface ObjectField {
	FieldType type();
	String references() default "";
	String meta() default "";
	String defaultValue() default "";
	boolean hidden() default false;
	boolean summarise() default false;
}
