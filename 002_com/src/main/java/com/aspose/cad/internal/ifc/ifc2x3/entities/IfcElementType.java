/*
 * Abstract type-product base that adds one element type label. The label stays null until
 * setElementType stores it, unchecked.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public abstract class IfcElementType extends IfcTypeProduct implements b {
	private IfcLabel elementType;


	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcLabel getElementType() {
		return elementType;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setElementType(IfcLabel value) {
		this.elementType = value;
	}
}
