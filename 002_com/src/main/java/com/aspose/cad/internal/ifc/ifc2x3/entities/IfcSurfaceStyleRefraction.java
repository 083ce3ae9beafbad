/*
 * Holds two IfcReal values, RefractionIndex and DispersionFactor, with no base class and no logic;
 * either one reads as null until it is set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.ifc.ifc2x3.types.IfcReal;

public class IfcSurfaceStyleRefraction implements com.aspose.cad.internal.hp.b {

	private IfcReal RefractionIndex;
	private IfcReal DispersionFactor;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcReal getRefractionIndex() {
		return RefractionIndex;
	}

	/**
	 * Takes any IfcReal, including null, and applies no range check.
	 */
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setRefractionIndex(IfcReal value) {
		RefractionIndex = value;
	}
	
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcReal getDispersionFactor() {
		return DispersionFactor;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setDispersionFactor(IfcReal value) {
		DispersionFactor = value;
	}
}
