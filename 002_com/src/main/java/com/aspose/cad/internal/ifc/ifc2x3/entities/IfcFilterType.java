/*
 * Extends IfcFlowTreatmentDeviceType with a single IfcFilterTypeEnum predefinedType, which is null
 * until set and read or written directly by its getter and setter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcFilterTypeEnum;

public class IfcFilterType extends IfcFlowTreatmentDeviceType implements b
{
	private IfcFilterTypeEnum predefinedType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcFilterTypeEnum getPredefinedType()
	{
		return predefinedType;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcFilterTypeEnum value)
	{
		predefinedType = value;
	}
}
