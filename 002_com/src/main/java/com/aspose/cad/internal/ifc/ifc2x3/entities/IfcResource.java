/*
 * Abstract IfcObject subtype with no members of its own, so it cannot be instantiated directly.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcResource extends IfcObject implements b {
}
