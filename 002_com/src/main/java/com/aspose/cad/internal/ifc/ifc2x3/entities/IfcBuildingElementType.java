/*
 * Abstract layer between element types and building element types that adds no members.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcBuildingElementType extends IfcElementType
        implements b {
}
