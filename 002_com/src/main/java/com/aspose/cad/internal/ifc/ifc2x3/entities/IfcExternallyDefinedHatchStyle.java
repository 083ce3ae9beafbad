package com.aspose.cad.internal.ifc.ifc2x3.entities;

/** 
 The IfcExternallyDefinedHatchStyle conveys the information for retrieving a hatching style from an external library.
*/
public class IfcExternallyDefinedHatchStyle extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcExternalReference implements com.aspose.cad.internal.hp.b
{
}
