/*
 * Abstract type with no members; it only groups subclasses under IfcGeometricRepresentationItem.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

abstract public class IfcCurve extends IfcGeometricRepresentationItem implements b {
}
