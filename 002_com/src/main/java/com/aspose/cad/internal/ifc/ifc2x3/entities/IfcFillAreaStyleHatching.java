/*
 * Holds five independent parts of a hatching description on an IfcGeometricRepresentationItem: a
 * curve style, a line-distance select value, two Cartesian points and a plane angle. Each part has
 * its own getter and setter that read or write the field directly. No validation or computation
 * links the parts.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcHatchLineDistanceSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPlaneAngleMeasure;

public class IfcFillAreaStyleHatching extends IfcGeometricRepresentationItem implements b
{
	/**
	 * All five fields start null. Setters store the given reference, so a getter returns the very
	 * object last passed in.
	 */
	private IfcCurveStyle hatchLineAppearance;
	private IfcHatchLineDistanceSelect startOfNextHatchLine;
	/**
	 * pointOfReferenceHatchLine and patternStart share the IfcCartesianPoint type, so swapping
	 * their setter calls still compiles; only the method names keep them apart.
	 */
	private IfcCartesianPoint pointOfReferenceHatchLine;
	private IfcCartesianPoint patternStart;
	private IfcPlaneAngleMeasure hatchLineAngle;

	/**
	 * The a values run from 0 to 9 in file order, one getter and setter pair per field, getter
	 * first.
	 */
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcCurveStyle getHatchLineAppearance()
	{
		return hatchLineAppearance;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setHatchLineAppearance(IfcCurveStyle value)
	{
		hatchLineAppearance = value;
	}

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcHatchLineDistanceSelect getStartOfNextHatchLine()
	{
		return startOfNextHatchLine;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setStartOfNextHatchLine(IfcHatchLineDistanceSelect value)
	{
		startOfNextHatchLine = value;
	}

	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcCartesianPoint getPointOfReferenceHatchLine()
	{
		return pointOfReferenceHatchLine;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public void setPointOfReferenceHatchLine(IfcCartesianPoint value)
	{
		pointOfReferenceHatchLine = value;
	}

	@com.aspose.cad.internal.hk.b(a = 6)
	public IfcCartesianPoint getPatternStart()
	{
		return patternStart;
	}

	@com.aspose.cad.internal.hk.b(a = 7)
	public void setPatternStart(IfcCartesianPoint value)
	{
		patternStart = value;
	}

	@com.aspose.cad.internal.hk.b(a = 8)
	public IfcPlaneAngleMeasure getHatchLineAngle()
	{
		return hatchLineAngle;
	}

	@com.aspose.cad.internal.hk.b(a = 9)
	public void setHatchLineAngle(IfcPlaneAngleMeasure value)
	{
		hatchLineAngle = value;
	}
}
