/*
 * Abstract product base that adds one identifier tag. The assembly, component and electrical
 * element classes in this package extend it.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;

public abstract class IfcElement extends IfcProduct implements b {
	private IfcIdentifier tag;


	/**
	 * The tag stays null until setTag stores it; no format or uniqueness check is made.
	 */
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcIdentifier getTag() {
		return tag;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setTag(IfcIdentifier value) {
		this.tag = value;
	}
}
