/*
 * Abstract IfcPreDefinedItem subtype that adds no members.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcPreDefinedColour extends IfcPreDefinedItem implements b {
}
