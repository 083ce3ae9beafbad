package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Represents a point reaction, described by an instance of
 * IfcStructuralReaction
 */
public class IfcStructuralPointReaction extends IfcStructuralReaction implements b {
}
