/*
 * Extends IfcPhysicalSimpleQuantity with one IfcLengthMeasure value, stored and returned
 * unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

public class IfcQuantityLength extends IfcPhysicalSimpleQuantity implements b
{
	private IfcLengthMeasure privateLengthValue;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcLengthMeasure getLengthValue()
	{
		return this.privateLengthValue;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setLengthValue(IfcLengthMeasure value)
	{
		this.privateLengthValue = value;
	}
}
