package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Generalization for different types of surface structural elements.<br/>Note
 * that specializations of this class do not contain location information. They
 * represent constraints of covered elements end.
 */
public class IfcStructuralSurfaceConnection extends IfcStructuralConnection implements b {
}
