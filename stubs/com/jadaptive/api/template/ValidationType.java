/* Stand-in for the host platform: the kinds of form field validation. */
package com.jadaptive.api.template;

public enum ValidationType {
	REQUIRED, RANGE, CIDR_V4, CIDR_V6, IPV4, IPV6
}
