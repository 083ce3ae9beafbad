/*
 * Extends IfcPhysicalSimpleQuantity with one IfcMassMeasure value, stored and returned unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcMassMeasure;

public class IfcQuantityWeight extends IfcPhysicalSimpleQuantity implements b
{
	private IfcMassMeasure privateWeightValue;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcMassMeasure getWeightValue()
	{
		return this.privateWeightValue;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setWeightValue(IfcMassMeasure value)
	{
		this.privateWeightValue = value;
	}
}
