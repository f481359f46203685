/* Stand-in for the host platform: the types of entity fields. */
package com.jadaptive.api.template;

public enum FieldType {
	OBJECT_REFERENCE, OBJECT_EMBEDDED, BOOL, TEXT, INTEGER, ENUM, TIMESTAMP
}
