package com.aspose.cad.internal.ifc.ifc2x3.entities;

/** 
 EnergyConversionDeviceType defines the common attributes of a specific type of energy conversion device.
*/
public abstract class IfcEnergyConversionDeviceType extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcDistributionFlowElementType implements com.aspose.cad.internal.hp.b
{
}
