/*
 * Abstract, memberless element type that IfcSpaceType extends.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcSpatialStructureElementType extends IfcElementType implements b {
}
