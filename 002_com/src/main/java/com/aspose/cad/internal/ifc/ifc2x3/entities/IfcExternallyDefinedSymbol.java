package com.aspose.cad.internal.ifc.ifc2x3.entities;

/** 
 The IfcExternallyDefinedSymbol conveys the information for retrieving a drawing symbol from an external library.
*/
public class IfcExternallyDefinedSymbol extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcExternalReference implements com.aspose.cad.internal.hp.b
{
}
