/*
 * Three-point angular dimension that keeps five points, each with its own X/Y/Z group codes, and
 * can copy them from another instance of the same type. All five points are registered under
 * "AcDb3PointAngularDimension" at construction. One of them is the base class's second point, not
 * a new object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class AngularDimensionThreePoint extends DimensionEntity
{
	private CodedPoint3D pointFour;
	private CodedPoint3D pointOne;
	private CodedPoint3D pointThree;
	private CodedPoint3D pointTwo;
	private CodedPoint3D pointFive;

	public AngularDimensionThreePoint()
	{
		pointOne = CodedPoint3D.of(15, 25, 35);
		pointTwo = CodedPoint3D.of(13, 23, 33);
		// pointThree reuses the object returned by the base getSecondPoint, so both fields refer
		// to one instance, and saveTo below registers that instance under this subclass as well.
		pointThree = super.getSecondPoint();
		pointFive = CodedPoint3D.of(14, 24, 34);
		pointFour = CodedPoint3D.of(16, 26, 36);

		pointOne.saveTo("AcDb3PointAngularDimension", this);
		pointTwo.saveTo("AcDb3PointAngularDimension", this);
		pointThree.saveTo("AcDb3PointAngularDimension", this);
		pointFive.saveTo("AcDb3PointAngularDimension", this);
		pointFour.saveTo("AcDb3PointAngularDimension", this);

		this.setOwnerIndex(9);
		this.setRevision(5);
	}

	public final CodedPoint3D getPointTwo()
	{
		return this.pointTwo;
	}

	public final void setPointTwo(CodedPoint3D value)
	{
		this.pointTwo = value;
	}

	public final CodedPoint3D getPointFive()
	{
		return this.pointFive;
	}

	public final void setPointFive(CodedPoint3D value)
	{
		this.pointFive = value;
	}

	public final CodedPoint3D getPointOne()
	{
		return this.pointOne;
	}

	public final void setPointOne(CodedPoint3D value)
	{
		this.pointOne = value;
	}

	public final CodedPoint3D getPointFour()
	{
		return pointFour;
	}

	@Override
	public int getTypeCode()
	{
		return 23;
	}

	///<inheritdoc />
	@Override
	public void copyFrom(EntityContainer source)
	{
		super.copyFrom(source);
		// A non-matching source yields null and leaves the five points untouched. A matching one
		// shares its point objects with this instance.
		AngularDimensionThreePoint angularDimension = ValueConverter.tryCast(source, AngularDimensionThreePoint.class);
		if (angularDimension != null)
		{
			this.pointOne = angularDimension.pointOne;
			this.pointTwo = angularDimension.pointTwo;
			this.pointThree = angularDimension.pointThree;
			this.pointFive = angularDimension.pointFive;
			this.pointFour = angularDimension.pointFour;
		}
	}
}
