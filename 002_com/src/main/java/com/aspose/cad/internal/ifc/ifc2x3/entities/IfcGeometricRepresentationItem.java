package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * An abstract base with no members of its own, extended by geometric items such as the geometric
 * set and the half-space solid.
 */
public abstract class IfcGeometricRepresentationItem extends IfcRepresentationItem implements b {
}
