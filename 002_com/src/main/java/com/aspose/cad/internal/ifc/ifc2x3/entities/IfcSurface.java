/*
 * Abstract base with no members of its own; IfcSweptSurface extends it.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcSurface extends IfcGeometricRepresentationItem implements b {}
