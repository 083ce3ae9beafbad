/*
 * Declares an abstract root type that implements b, with no superclass besides Object and no
 * members.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcObjectPlacement implements b {
}
