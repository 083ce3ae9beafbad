/*
 * Base for profile definitions: each subclass must supply getDrawItems, while the profile type and
 * name are stored here. Their accessors are final, so subclasses cannot override how these two
 * fields are read or written.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcProfileTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public abstract class IfcProfileDef implements b {
	/**
	 * Abstract, so each concrete subclass decides what list of d items it returns.
	 */
	@com.aspose.cad.internal.hk.b(a = 0)
	public abstract i<d> getDrawItems();

	private IfcProfileTypeEnum profileType;

	@com.aspose.cad.internal.hk.b(a = 1)
	public final IfcProfileTypeEnum getProfileType() {
		return profileType;
	}

	@com.aspose.cad.internal.hk.b(a = 2)
	public final void setProfileType(IfcProfileTypeEnum value) {
		profileType = value;
	}

	private IfcLabel profileName;

	@com.aspose.cad.internal.hk.b(a = 3)
	public final IfcLabel getProfileName() {
		return profileName;
	}

	@com.aspose.cad.internal.hk.b(a = 4)
	public final void setProfileName(IfcLabel value) {
		profileName = value;
	}
}
