/*
 * Adds no fields or methods; everything it has comes from IfcElementarySurface.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcPlane extends IfcElementarySurface implements b {
}
