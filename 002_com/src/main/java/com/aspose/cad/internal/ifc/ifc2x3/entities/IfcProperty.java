/*
 * Abstract base for properties holding an IfcIdentifier name and an IfcText description; it
 * declares no abstract methods, so subclasses add only their own values.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;

public abstract class IfcProperty implements b {
	/**
	 * The name is an IfcIdentifier, unlike the IfcLabel names used by the relationship entities
	 * here.
	 */
	private IfcIdentifier name;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcIdentifier getName() {
		return name;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setName(IfcIdentifier value) {
		name = value;
	}

	private IfcText description;

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcText getDescription() {
		return description;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setDescription(IfcText value) {
		description = value;
	}
}
