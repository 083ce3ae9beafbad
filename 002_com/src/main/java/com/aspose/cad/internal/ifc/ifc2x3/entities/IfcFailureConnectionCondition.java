/*
 * Holds six independent IfcForceMeasure values on an IfcStructuralConnectionCondition subclass: a
 * tension value and a compression value for each of the X, Y and Z axes. Each value has its own
 * getter and setter that read or write the field directly. Nothing links or checks the six, so any
 * of them can stay null while others are set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcForceMeasure;

public class IfcFailureConnectionCondition extends IfcStructuralConnectionCondition implements b
{
	/**
	 * All six fields start null and change only through their setters, which store the given
	 * reference with no null or range check.
	 */
	private IfcForceMeasure tensionFailureX;
	private IfcForceMeasure tensionFailureY;
	private IfcForceMeasure tensionFailureZ;
	private IfcForceMeasure compressionFailureX;
	private IfcForceMeasure compressionFailureY;
	private IfcForceMeasure compressionFailureZ;

	/**
	 * The a values run from 0 to 11 in file order, and each getter's number is one below its
	 * setter's.
	 */
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcForceMeasure getTensionFailureX()
	{
		return tensionFailureX;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setTensionFailureX(IfcForceMeasure value)
	{
		tensionFailureX = value;
	}

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcForceMeasure getTensionFailureY()
	{
		return tensionFailureY;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setTensionFailureY(IfcForceMeasure value)
	{
		tensionFailureY = value;
	}

	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcForceMeasure getTensionFailureZ()
	{
		return tensionFailureZ;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public void setTensionFailureZ(IfcForceMeasure value)
	{
		tensionFailureZ = value;
	}

	@com.aspose.cad.internal.hk.b(a = 6)
	public IfcForceMeasure getCompressionFailureX()
	{
		return compressionFailureX;
	}

	@com.aspose.cad.internal.hk.b(a = 7)
	public void setCompressionFailureX(IfcForceMeasure value)
	{
		compressionFailureX = value;
	}

	@com.aspose.cad.internal.hk.b(a = 8)
	public IfcForceMeasure getCompressionFailureY()
	{
		return compressionFailureY;
	}

	@com.aspose.cad.internal.hk.b(a = 9)
	public void setCompressionFailureY(IfcForceMeasure value)
	{
		compressionFailureY = value;
	}

	@com.aspose.cad.internal.hk.b(a = 10)
	public IfcForceMeasure getCompressionFailureZ()
	{
		return compressionFailureZ;
	}

	@com.aspose.cad.internal.hk.b(a = 11)
	public void setCompressionFailureZ(IfcForceMeasure value)
	{
		compressionFailureZ = value;
	}
}
