/*
 * Abstract element type base for component types; it adds no members.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcElementComponentType extends IfcElementType implements b {

}
