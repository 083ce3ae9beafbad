/*
 * Extends IfcPhysicalSimpleQuantity with one IfcTimeMeasure value, stored and returned unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTimeMeasure;

public class IfcQuantityTime extends IfcPhysicalSimpleQuantity implements b
{
	private IfcTimeMeasure privateTimeValue;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcTimeMeasure getTimeValue()
	{
		return this.privateTimeValue;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setTimeValue(IfcTimeMeasure value)
	{
		this.privateTimeValue = value;
	}
}
