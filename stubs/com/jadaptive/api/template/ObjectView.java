/* Stand-in for the host platform: how and in which view a field is shown. */
package com.jadaptive.api.template;

public @interface ObjectView {
	String value();
	FieldRenderer renderer() default FieldRenderer.DEFAULT;
	String dependsOn() default "";
	String dependsValue() default "";
}
