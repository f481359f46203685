/* Stand-in for the host platform: a validation rule of a form field. */
package com.jadaptive.api.template;

public @interface Validator {
	ValidationType type();
	String value() default "";
}
