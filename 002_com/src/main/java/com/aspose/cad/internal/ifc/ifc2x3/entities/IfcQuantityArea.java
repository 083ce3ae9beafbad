/*
 * Extends IfcPhysicalSimpleQuantity with one IfcAreaMeasure value, stored and returned unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAreaMeasure;

public class IfcQuantityArea extends IfcPhysicalSimpleQuantity implements b
{
	private IfcAreaMeasure privateAreaValue;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcAreaMeasure getAreaValue()
	{
		return this.privateAreaValue;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setAreaValue(IfcAreaMeasure value)
	{
		this.privateAreaValue = value;
	}
}
