package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
* <p>The IfcVertex is the supertype of all objects that are defined by a single vertex geometry, such as the vertex point (IfcVertexPoint).</p>
*/
public class IfcVertex extends IfcTopologicalRepresentationItem implements b
{
}
