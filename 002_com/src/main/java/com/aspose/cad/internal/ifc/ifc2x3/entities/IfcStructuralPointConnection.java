package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Generalization for different types of structural point elements.
 * Specializations, which do not contain location information, represents end
 * conditions for structural members.
 */
public class IfcStructuralPointConnection extends IfcStructuralConnection implements b {
}
