/*
 * Abstract surface base that holds one 3D axis placement. The placement stays null until
 * setPosition stores the given reference, which is not checked or copied.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcElementarySurface extends IfcSurface implements b {
	private IfcAxis2Placement3D position;


	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcAxis2Placement3D getPosition() {
		return position;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPosition(IfcAxis2Placement3D value) {
		this.position = value;
	}
}
