/*
 * Wraps one IfcAnnotationSymbolOccurrence reference, which is null until set and read or written
 * directly by its getter and setter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcFillAreaStyleTileSymbolWithStyle extends IfcGeometricRepresentationItem implements b
{
	private IfcAnnotationSymbolOccurrence symbol;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcAnnotationSymbolOccurrence getSymbol()
	{
		return symbol;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setSymbol(IfcAnnotationSymbolOccurrence value)
	{
		symbol = value;
	}
}
