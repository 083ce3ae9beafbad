/*
 * Links a depending IfcProperty to a dependant one and describes the link with a name, a
 * description and an IfcText expression, all stored as plain fields.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;

public class IfcPropertyDependencyRelationship implements b {
	/**
	 * Both property fields have the same type, so swapping the two setters compiles without error.
	 */
	private IfcProperty dependingProperty;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcProperty getDependingProperty() {
		return dependingProperty;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setDependingProperty(IfcProperty value) {
		dependingProperty = value;
	}

	private IfcProperty dependantProperty;

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcProperty getDependantProperty() {
		return dependantProperty;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setDependantProperty(IfcProperty value) {
		dependantProperty = value;
	}

	/**
	 * Name and description stay null until set, as do the other fields.
	 */
	private IfcLabel name;

	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcLabel getName() {
		return name;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public void setName(IfcLabel value) {
		name = value;
	}

	private IfcText description;

	@com.aspose.cad.internal.hk.b(a = 6)
	public IfcText getDescription() {
		return description;
	}

	@com.aspose.cad.internal.hk.b(a = 7)
	public void setDescription(IfcText value) {
		description = value;
	}

	/**
	 * Held as IfcText only; nothing here reads or evaluates the expression.
	 */
	private IfcText expression;

	@com.aspose.cad.internal.hk.b(a = 8)
	public IfcText getExpression() {
		return expression;
	}

	@com.aspose.cad.internal.hk.b(a = 9)
	public void setExpression(IfcText value) {
		expression = value;
	}
}
