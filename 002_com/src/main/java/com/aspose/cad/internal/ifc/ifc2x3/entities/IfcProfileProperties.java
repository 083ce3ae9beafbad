/*
 * Abstract holder of a profile name and a reference to an IfcProfileDef; it declares no abstract
 * methods, so subclasses only extend the data.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public abstract class IfcProfileProperties implements b {
	private IfcLabel profileName;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcLabel getProfileName() {
		return profileName;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setProfileName(IfcLabel value) {
		profileName = value;
	}

	/**
	 * Stored as given and null until set; nothing here calls its getDrawItems.
	 */
	private IfcProfileDef profileDefinition;

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcProfileDef getProfileDefinition() {
		return profileDefinition;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setProfileDefinition(IfcProfileDef value) {
		profileDefinition = value;
	}
}
