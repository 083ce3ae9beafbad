/*
 * Concrete IfcPreDefinedSymbol subtype that adds no members.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcPreDefinedPointMarkerSymbol extends IfcPreDefinedSymbol implements b {
}
