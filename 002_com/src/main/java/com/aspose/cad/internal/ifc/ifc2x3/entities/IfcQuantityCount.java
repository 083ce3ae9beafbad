/*
 * Extends IfcPhysicalSimpleQuantity with one IfcCountMeasure value, stored and returned unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcCountMeasure;

public class IfcQuantityCount extends IfcPhysicalSimpleQuantity implements b
{
	private IfcCountMeasure privateCountValue;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcCountMeasure getCountValue()
	{
		return this.privateCountValue;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setCountValue(IfcCountMeasure value)
	{
		this.privateCountValue = value;
	}
}
