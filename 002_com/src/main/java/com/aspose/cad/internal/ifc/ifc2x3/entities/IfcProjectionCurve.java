/*
 * Adds no members to IfcAnnotationCurveOccurrence and serves only as a distinct type.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcProjectionCurve extends IfcAnnotationCurveOccurrence implements b {
}
