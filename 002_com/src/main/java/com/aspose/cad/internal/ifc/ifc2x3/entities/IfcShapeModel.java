/*
 * Abstract class that adds no members to IfcRepresentation, so only its subclasses, such as
 * IfcShapeRepresentation, can be instantiated.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcShapeModel extends IfcRepresentation implements b {
}
