/*
 * Abstract IfcObject subtype with no members; IfcProcedure above extends it.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcProcess extends IfcObject implements b {
}
