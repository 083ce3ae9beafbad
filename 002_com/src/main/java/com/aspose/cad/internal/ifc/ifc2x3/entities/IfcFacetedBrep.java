package com.aspose.cad.internal.ifc.ifc2x3.entities;

/** 
 A faceted (manifold or non-manifold) boundary representation of a solid geometric item, i.e. the volume enclosed by the faces is provided (manifold = TRUE), or of a shell-based surface model (manifold = FALSE). The faces themselves are not necessarily planar, but a triangulation of the faces will not change the shape represented (that is, the surface normal vectors point clearly outwards). Thus, information about void is not contained within this geometric representation item.
*/
public class IfcFacetedBrep extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcManifoldSolidBrep implements com.aspose.cad.internal.hp.b
{
}
