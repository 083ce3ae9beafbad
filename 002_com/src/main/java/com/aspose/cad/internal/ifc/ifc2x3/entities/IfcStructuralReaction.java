package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * A structural reaction to be applied to a structural model or member. Generic
 * reactions are expressed as a force and moment vector.
 */
public abstract class IfcStructuralReaction extends IfcStructuralActivity implements b {
}
