/* Stand-in for the host platform: renders a computed table column for a row. */
package com.jadaptive.api.template;

import com.jadaptive.api.repository.AbstractUUIDEntity;

public interface DynamicColumnService {
	String renderColumn(String column, AbstractUUIDEntity row);
}
