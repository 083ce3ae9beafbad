package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * A physical member of a structure.
 */
public abstract class IfcStructuralMember extends IfcStructuralItem implements b {
}
