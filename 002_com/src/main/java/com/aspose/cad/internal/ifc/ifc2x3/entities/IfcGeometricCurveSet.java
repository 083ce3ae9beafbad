package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Declares no members; it inherits element storage and the curve-collecting getDrawItems from the
 * geometric set superclass.
 */
public class IfcGeometricCurveSet extends IfcGeometricSet implements b {
}
