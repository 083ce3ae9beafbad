package com.aspose.cad.internal.ifc.ifc2x3.entities;

/** 
 The IfcExternallyDefinedSurfaceStyle conveys the information for retrieving a surface style from an external library.
*/
public class IfcExternallyDefinedSurfaceStyle extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcExternalReference implements com.aspose.cad.internal.hp.b
{
}
