/*
 * Extends IfcPhysicalSimpleQuantity with one IfcVolumeMeasure value, stored and returned
 * unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcVolumeMeasure;

public class IfcQuantityVolume extends IfcPhysicalSimpleQuantity implements b
{
	private IfcVolumeMeasure privateVolumeValue;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcVolumeMeasure getVolumeValue()
	{
		return this.privateVolumeValue;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setVolumeValue(IfcVolumeMeasure value)
	{
		this.privateVolumeValue = value;
	}
}
