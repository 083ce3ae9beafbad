package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

/**
* <p>A vector depicts a directed offset along a specified direction.  A length multiplier can be used to give the vector a magnitude.</p>
*/
public class IfcVector extends IfcGeometricRepresentationItem implements b
{
	/**
	 * The direction only, with no length of its own. The vector's size comes from the magnitude
	 * field below.
	 */
	private IfcDirection orientation;
	/**
	 * Stays null until set. Nothing here enforces a non-negative value or checks its unit against
	 * the orientation.
	 */
	private IfcLengthMeasure magnitude;

	/** 
	 The orientation of the vector.

	*/
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcDirection getOrientation()
	{
		return this.orientation;
	}
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setOrientation(IfcDirection value)
	{
		this.orientation = value;
	}

	/** 
	 The magnitude of the vector in the model length unit.

	*/
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcLengthMeasure getMagnitude()
	{
		return this.magnitude;
	}
	/**
	 * Indices 0 to 3 number the four accessors in field order: orientation first, then magnitude.
	 */
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setMagnitude(IfcLengthMeasure value)
	{
		this.magnitude = value;
	}
}
