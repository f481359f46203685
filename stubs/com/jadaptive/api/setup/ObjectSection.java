/* Stand-in for the host platform: a setup wizard step that collects one object. */
package com.jadaptive.api.setup;

import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.ui.wizards.WizardState;

import java.lang.reflect.Modifier;

import org.jsoup.nodes.Document;
import org.pf4j.ExtensionPoint;

public abstract class ObjectSection implements ExtensionPoint {

	protected ObjectSection(String resourceKey, int weight) {
	}

	public void beforeProcess(Document document, WizardState state) {
	}

	protected void onValidate(UUIDEntity object, WizardState state) {
	}

	/* The host's entry when the step's form is submitted. */
	public void validate(UUIDEntity object, WizardState state) {
		onValidate(object, state);
		state.setObject(this, object);
	}

	/* Writes one summary-row-<field> element a field of the step's object. */
	public void processReview(Document document, WizardState state) {
		var object = state.getObject(this);
		for(Class<?> c = object.getClass(); c != AbstractUUIDEntity.class && c != Object.class; c = c.getSuperclass()) {
			for(var field : c.getDeclaredFields()) {
				if(!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					try {
						document.body().appendElement("div").addClass("summary-row-" + field.getName())
								.text(field.getName() + ": " + field.get(object));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	public void afterProcess(Document document, WizardState state) {
	}

	public void finish(WizardState state) {
	}
}
