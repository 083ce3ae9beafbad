package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcDamperTypeEnum;

/**
 * Damper type object; it adds only the predefined damper kind.
 */
public class IfcDamperType extends IfcFlowControllerType implements b {
	private IfcDamperTypeEnum predefinedType;

	/**
	Get: the predefined type of damper.
	*/


	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcDamperTypeEnum getPredefinedType() {
		return predefinedType;
	}

	/**
	Set: the predefined type of damper.
	*/
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcDamperTypeEnum value) {
		predefinedType = value;
	}
}
