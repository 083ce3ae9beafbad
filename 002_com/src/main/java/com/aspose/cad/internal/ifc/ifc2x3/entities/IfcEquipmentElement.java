package com.aspose.cad.internal.ifc.ifc2x3.entities;

/** 
 The element includes elements for general equipment. It has no explicit representation or behavior. It will act as a container of the other classes and decomposition.
*/
public class IfcEquipmentElement extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcElement implements com.aspose.cad.internal.hp.b
{
}
