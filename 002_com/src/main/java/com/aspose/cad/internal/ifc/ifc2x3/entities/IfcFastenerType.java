/*
 * Declares IfcFastenerType, an IfcElementComponentType subclass implementing b, with no members.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcFastenerType extends IfcElementComponentType implements b
{
}
