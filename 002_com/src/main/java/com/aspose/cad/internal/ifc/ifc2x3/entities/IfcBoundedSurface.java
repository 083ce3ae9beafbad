/*
 * Surface subtype with no members; unlike IfcBoundedCurve, it is not abstract.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcBoundedSurface extends IfcSurface implements b {
}
