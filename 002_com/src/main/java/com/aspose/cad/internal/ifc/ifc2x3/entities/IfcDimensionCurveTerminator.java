package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcDimensionExtentUsage;

/**
 * A terminator symbol whose only added attribute is its role within a dimension callout.
 */
public class IfcDimensionCurveTerminator extends IfcTerminatorSymbol implements b {
	/**
	 * Null until set, which means no role was given.
	 */
	private IfcDimensionExtentUsage role;

	/**
	Get: The suggested role played by this curve terminator in the definition of a dimensional callout.
	*/


	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcDimensionExtentUsage getRole() {
		return role;
	}

	/**
	Set: The suggested role played by this curve terminator in the definition of a dimensional callout.
	*/
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setRole(IfcDimensionExtentUsage value) {
		role = value;
	}
}
