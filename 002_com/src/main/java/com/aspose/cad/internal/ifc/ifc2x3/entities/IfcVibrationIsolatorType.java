package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcVibrationIsolatorTypeEnum;

/**
* <p>The vibration isolator provides a damping element designed to reduce the level of vibration experienced by a device which is mounted to it. Most vibration isolators consist of a resilient element, which may be either steel springs or elastomeric pads, which provide some measure of de-coupling between a piece of mechanical equipment and its supporting structure.</p><p>Note that although vibration isolation mounts are normally considered as a class of supports or hangers, the resiliency of the mounting point to the equipment means that these components can be treated as objects in their own right.</p>
*/
public class IfcVibrationIsolatorType extends IfcDiscreteAccessoryType implements b
{
	/**
	 * Holds the isolator's predefined kind. It is not inherited from IfcDiscreteAccessoryType, and
	 * it stays null until the setter runs.
	 */
	private IfcVibrationIsolatorTypeEnum predefinedType;

	/** 
	 Predefined generic types for a vibration isolator which are specific to the type.

	*/
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcVibrationIsolatorTypeEnum getPredefinedType()
	{
		return this.predefinedType;
	}
	/**
	 * Index 1 follows getter index 0. The numbering restarts in each class, not across the class
	 * hierarchy.
	 */
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcVibrationIsolatorTypeEnum value)
	{
		this.predefinedType = value;
	}
}
