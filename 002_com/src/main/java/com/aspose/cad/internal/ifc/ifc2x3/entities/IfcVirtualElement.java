/*
 * Element subtype adding no state; its constructor just runs the superclass constructor.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcVirtualElement extends IfcElement implements b
{
	public IfcVirtualElement()
	{
		super();
	}
}
