/*
 * Concrete subclass of IfcShapeModel with no members of its own, so it can be instantiated where
 * the abstract type cannot.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcShapeRepresentation extends IfcShapeModel implements b {
}
