/*
 * Abstract, memberless supertype for solid geometric representation items.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcSolidModel extends IfcGeometricRepresentationItem implements b {
}
