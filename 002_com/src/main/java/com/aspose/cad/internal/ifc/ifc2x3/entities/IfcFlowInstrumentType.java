/*
 * Gives IfcDistributionControlElementType one IfcFlowInstrumentTypeEnum predefinedType field, null
 * by default. Its getter and setter read and overwrite it with no validation or side effects.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcFlowInstrumentTypeEnum;

public class IfcFlowInstrumentType extends IfcDistributionControlElementType implements b
{
	private IfcFlowInstrumentTypeEnum predefinedType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcFlowInstrumentTypeEnum getPredefinedType()
	{
		return predefinedType;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcFlowInstrumentTypeEnum value)
	{
		predefinedType = value;
	}
}
