package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Represents a point load, described by an instance of IfcStructuralLoad, or
 * reference to previously defined one. It may also represent a prescribed
 * displacement.
 */
public class IfcStructuralPointAction extends IfcStructuralAction implements b {
}
