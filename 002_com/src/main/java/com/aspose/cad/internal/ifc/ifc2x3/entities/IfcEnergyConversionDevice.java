package com.aspose.cad.internal.ifc.ifc2x3.entities;

/** 
 An Energy Conversion Device like a boiler of heat pump Connection between flow segments defined by IfcRelConnectsPorts is not allowed.
*/
public class IfcEnergyConversionDevice extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcDistributionFlowElement implements com.aspose.cad.internal.hp.b
{
}
