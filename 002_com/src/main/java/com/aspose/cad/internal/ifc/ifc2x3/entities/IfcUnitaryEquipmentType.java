package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcUnitaryEquipmentTypeEnum;

/**
* <p>A subtype of IfcEnergyConversionDeviceType encapsulating the behaviour of equipment which is designed in "factory-assembled" modules. Heating and refrigeration units are designed to be a located as a single entity within the building, but may be sub-divided into separate packages for transportation. Multiple IfcUnitaryEquipment entities may be aggregated to form a larger unitary equipment set.</p>
*/
public class IfcUnitaryEquipmentType extends IfcEnergyConversionDeviceType implements b
{
	/**
	 * Holds the type-level choice from the enumeration. It stays null until the setter runs,
	 * because no constructor or default assigns it.
	 */
	private IfcUnitaryEquipmentTypeEnum predefinedType;

	/** 
	 Predefined generic types for a unitary equipment which are specific to the type.
	*/
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcUnitaryEquipmentTypeEnum getPredefinedType()
	{
		return this.predefinedType;
	}
	/**
	 * Index 1 pairs this setter with the getter at index 0, so the two numbers must stay adjacent
	 * and in this order.
	 */
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcUnitaryEquipmentTypeEnum value)
	{
		this.predefinedType = value;
	}
}
