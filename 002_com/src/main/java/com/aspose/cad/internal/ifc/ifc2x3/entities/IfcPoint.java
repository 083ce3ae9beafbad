/*
 * Abstract base that declares no members; IfcPointOnCurve and IfcPointOnSurface below extend it.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcPoint extends IfcGeometricRepresentationItem implements b {
}
