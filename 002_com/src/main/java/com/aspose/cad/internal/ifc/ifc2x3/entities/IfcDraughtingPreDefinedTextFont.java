/*
 * Marks a predefined draughting text font; it adds no members to its parent.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcDraughtingPreDefinedTextFont extends IfcPreDefinedTextFont implements b {
}
