/*
 * Concrete connection with no members of its own, so all its state and accessors come from its
 * superclasses.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcStructuralCurveConnection extends IfcStructuralConnection implements b {
}
