/* Stand-in for the host platform: several validators of one field. */
package com.jadaptive.api.template;

public @interface Validators {
	Validator[] value();
}
