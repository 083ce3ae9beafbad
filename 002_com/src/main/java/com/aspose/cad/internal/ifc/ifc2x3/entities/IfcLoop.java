/*
 * Topological representation item subtype that declares no fields or methods of its own.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcLoop extends IfcTopologicalRepresentationItem implements b {
}
