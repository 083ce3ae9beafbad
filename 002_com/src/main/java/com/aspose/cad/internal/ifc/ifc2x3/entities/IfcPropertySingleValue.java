/*
 * Extends IfcSimpleProperty with one nominal IfcValue and an IfcUnit. Each is a plain field set
 * and read through its own pair of accessors, and both are null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcUnit;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcValue;

public class IfcPropertySingleValue extends IfcSimpleProperty implements b
{
	private IfcValue privateNominalValue;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcValue getNominalValue()
	{
		return this.privateNominalValue;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setNominalValue(IfcValue value)
	{
		// Overwrites the earlier value without checking it against the unit in privateUnit; the
		// two fields are set independently.
		this.privateNominalValue = value;
	}

	private IfcUnit privateUnit;

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcUnit getUnit()
	{
		return this.privateUnit;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setUnit(IfcUnit value)
	{
		this.privateUnit = value;
	}
}
