package com.aspose.cad.internal.ifc.ifc2x3.entities;

/** 
 This entity identifies a face bound as the outer boundary of a face. However, a face with zero and one bounds are accepted as well.
*/
public class IfcFaceOuterBound extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcFaceBound implements com.aspose.cad.internal.hp.b
{
}
