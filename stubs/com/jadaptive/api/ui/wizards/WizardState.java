/* Stand-in for the host platform: one run of the setup wizard, its parameters and sections' objects. */
package com.jadaptive.api.ui.wizards;

import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.setup.ObjectSection;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WizardState {

	private final Map<String, Object> parameters = new HashMap<>();
	private final Map<ObjectSection, UUIDEntity> objects = new LinkedHashMap<>();

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public void removeParameter(String name) {
		parameters.remove(name);
	}

	public UUIDEntity getObject(ObjectSection section) {
		return objects.get(section);
	}

	public <T> T getObject(Class<T> clz) {
		return objects.values().stream().filter(clz::isInstance).map(clz::cast).findFirst().orElse(null);
	}

	public void setObject(ObjectSection section, UUIDEntity object) {
		objects.put(section, object);
	}
}
