/*
 * Pairs an IfcNamedUnit with an integer exponent; both are plain stored values.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcDerivedUnitElement implements b {
	private IfcNamedUnit unit;
	/**
	 * This is a primitive int, so an element never given an exponent reports 0.
	 */
	private int exponent;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcNamedUnit getUnit() {
		return unit;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setUnit(IfcNamedUnit value) {
		unit = value;
	}

	@com.aspose.cad.internal.hk.b(a = 2)
	public int getExponent() {
		return exponent;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setExponent(int value) {
		exponent = value;
	}
}
