/*
 * Abstract curve type that declares no members of its own.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcBoundedCurve extends IfcCurve implements b {
}
