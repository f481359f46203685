/*
 * A stored script text tagged with the operating system it targets. It is kept under its own
 * resource key.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;

/** A script a client runs on one operating system, embedded in NetworkClient. */
@ObjectDefinition(resourceKey = Script.RESOURCE_KEY)
public class Script extends AbstractUUIDEntity {

	private static final long serialVersionUID = -3580412466129398405L;

	public static final String RESOURCE_KEY = "scripts";

	/**
	 * The operating system this script is for, drawn from the same values as a device's os.
	 */
	@ObjectField(type = FieldType.ENUM)
	private OperatingSystem targetOs;

	/**
	 * The script text itself, kept as plain text.
	 */
	@ObjectField(type = FieldType.TEXT)
	private String script;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public OperatingSystem getTargetOs() {
		return targetOs;
	}

	public void setTargetOs(OperatingSystem targetOs) {
		this.targetOs = targetOs;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}
}
