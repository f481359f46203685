/* Stand-in for the host platform: marks an entity whose change events the host generates. */
package com.jadaptive.api.events;

public @interface GenerateEventTemplates {
}
