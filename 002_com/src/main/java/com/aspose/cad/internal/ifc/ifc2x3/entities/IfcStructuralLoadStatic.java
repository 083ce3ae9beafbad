package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Provides zero-level generalization for particular forms of structural loading
 * (IfcStructuralAction subtypes)
 */
public abstract class IfcStructuralLoadStatic extends IfcStructuralLoad implements b {
}
