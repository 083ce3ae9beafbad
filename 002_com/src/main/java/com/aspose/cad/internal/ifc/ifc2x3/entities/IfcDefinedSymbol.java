package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDefinedSymbolSelect;

/**
 * Places a symbol graphic through a 2D transformation that gives its location, orientation and
 * size.
 */
public class IfcDefinedSymbol extends IfcGeometricRepresentationItem implements b {
	private IfcDefinedSymbolSelect definition;
	private IfcCartesianTransformationOperator2D target;

	/**
	Get: The actual symbol graphic.
	*/


	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcDefinedSymbolSelect getDefinition() {
		return definition;
	}

	/**
	Set: The actual symbol graphic.
	*/
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setDefinition(IfcDefinedSymbolSelect value) {
		definition = value;
	}

	/**
	Get: Location and optionally orientation and size of the symbol drawn into a compatible geometry representation context.
	*/


	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcCartesianTransformationOperator2D getTarget() {
		return target;
	}

	/**
	Set: Location and optionally orientation and size of the symbol drawn into a compatible geometry representation context.
	*/
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setTarget(IfcCartesianTransformationOperator2D value) {
		target = value;
	}
}
