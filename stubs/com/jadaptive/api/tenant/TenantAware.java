/* Stand-in for the host platform: marks a service that works across tenants. */
package com.jadaptive.api.tenant;

public interface TenantAware {
}
