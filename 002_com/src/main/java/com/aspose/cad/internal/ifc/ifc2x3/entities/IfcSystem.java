/*
 * Subclass of IfcGroup that adds no fields or methods of its own.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcSystem extends IfcGroup implements b
{
}
