/*
 * Empty abstract base that IfcTextureCoordinateGenerator and IfcTextureMap extend; it adds no
 * state.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcTextureCoordinate implements b {
}
