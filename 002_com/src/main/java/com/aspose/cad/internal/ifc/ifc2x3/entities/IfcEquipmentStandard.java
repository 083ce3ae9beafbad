package com.aspose.cad.internal.ifc.ifc2x3.entities;

/** 
 This entity defines a recipe used by the activity in the case of the treatment task in a recipe controlled process.
*/
public class IfcEquipmentStandard extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcControl implements com.aspose.cad.internal.hp.b
{
}
