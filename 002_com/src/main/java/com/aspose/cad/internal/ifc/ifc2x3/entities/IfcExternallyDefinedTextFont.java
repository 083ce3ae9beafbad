package com.aspose.cad.internal.ifc.ifc2x3.entities;

/** 
 The IfcExternallyDefinedTextFont conveys the information for retrieving a text font from an external library.
*/
public class IfcExternallyDefinedTextFont extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcExternalReference implements com.aspose.cad.internal.hp.b
{
}
