/*
 * Marks a predefined draughting colour; it adds no members to its parent.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcDraughtingPreDefinedColour extends IfcPreDefinedColour implements b {
}
