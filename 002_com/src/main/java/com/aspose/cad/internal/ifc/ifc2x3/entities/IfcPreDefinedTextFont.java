/*
 * Abstract IfcPreDefinedItem subtype that declares no members.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcPreDefinedTextFont extends IfcPreDefinedItem implements b {
}
