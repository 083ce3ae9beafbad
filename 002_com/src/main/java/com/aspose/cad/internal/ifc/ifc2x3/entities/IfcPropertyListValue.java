/*
 * Extends IfcSimpleProperty with an `i` of IfcValue entries and an IfcUnit, each a plain stored
 * field with a getter and setter. getListValuesItemType reports the element class through d.a
 * without touching instance state.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcUnit;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcValue;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcPropertyListValue extends IfcSimpleProperty implements b
{
	private i<IfcValue> privateListValues;

	@com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcValue> getListValues()
	{
		return this.privateListValues;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setListValues(i<IfcValue> value)
	{
		this.privateListValues = value;
	}

	@com.aspose.cad.internal.hk.b(a = 2)
	public bd getListValuesItemType()
	{
		// Returns the same result for every instance, whether or not setListValues has been
		// called.
		return d.a(IfcValue.class);
	}

	private IfcUnit privateUnit;

	@com.aspose.cad.internal.hk.b(a = 3)
	public IfcUnit getUnit()
	{
		return this.privateUnit;
	}

	@com.aspose.cad.internal.hk.b(a = 4)
	public void setUnit(IfcUnit value)
	{
		this.privateUnit = value;
	}
}
