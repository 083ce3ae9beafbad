/*
 * Simple property holding an upper and a lower IfcValue bound plus an IfcUnit, each a plain field
 * with a getter and setter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcUnit;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcValue;

public class IfcPropertyBoundedValue extends IfcSimpleProperty implements b {
	/**
	 * The two bounds are stored independently and each stays null until set, so a property may
	 * carry one bound, both or neither.
	 */
	private IfcValue upperBoundValue;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcValue getUpperBoundValue() {
		return upperBoundValue;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setUpperBoundValue(IfcValue value) {
		upperBoundValue = value;
	}

	private IfcValue lowerBoundValue;

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcValue getLowerBoundValue() {
		return lowerBoundValue;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setLowerBoundValue(IfcValue value) {
		lowerBoundValue = value;
	}

	private IfcUnit unit;

	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcUnit getUnit() {
		return unit;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public void setUnit(IfcUnit value) {
		unit = value;
	}
}
