/*
 * Adds no members; all behaviour comes from IfcDimensionCurveDirectedCallout.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcDiameterDimension extends IfcDimensionCurveDirectedCallout implements b {
}
