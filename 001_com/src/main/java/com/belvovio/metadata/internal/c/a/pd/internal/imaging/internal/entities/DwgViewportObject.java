/*
 * Reads a viewport record with type code 27 in one fixed pass. The layout is two 3D points (six
 * doubles), an int count followed by that many 2D points (two doubles each), two matrices, two
 * ints, two doubles, and one final int. The constructor creates the points and the empty list so
 * that read can fill them in place. For example, with a count of 2 the first matrix starts after
 * 10 doubles and 1 int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4;

public class DwgViewportObject extends DataRecord
{
	// Fields
	private ObjectList<Point2d> points;

	// Properties
	/**
	 * Gets the first point.
	 * 
	 */
	private Point3D2 point1;

	public final Point3D2 getPoint1()
	{
		return point1;
	}

	public final void setPoint1(Point3D2 value)
	{
		point1 = value;
	}

	/**
	 * Gets the second point.
	 * 
	 */
	private Point3D2 point2;

	public final Point3D2 getPoint2()
	{
		return point2;
	}

	public final void setPoint2(Point3D2 value)
	{
		point2 = value;
	}

	/**
	 * Gets the list of points.
	 * 
	 */
	public final ObjectList<Point2d> getPoints()
	{
		return points;
	}

	public final void setPoints(ObjectList<Point2d> value)
	{
		points = value;
	}

	/**
	 * Gets the first Matrix4x4.
	 * 
	 */
	private Matrix4x4 handle1;

	public final Matrix4x4 getHandle1()
	{
		return handle1;
	}

	public final void setHandle1(Matrix4x4 value)
	{
		handle1 = value;
	}

	/**
	 * Gets the second Matrix4x4.
	 * 
	 */
	private Matrix4x4 handle2;

	public final Matrix4x4 getHandle2()
	{
		return handle2;
	}

	public final void setHandle2(Matrix4x4 value)
	{
		handle2 = value;
	}

	/**
	 * Gets the first value.
	 * 
	 */
	private int count1;

	public final int getCount1()
	{
		return count1;
	}

	public final void setCount1(int value)
	{
		count1 = value;
	}

	/**
	 * Gets the second value.
	 * 
	 */
	private int count2;

	public final int getCount2()
	{
		return count2;
	}

	public final void setCount2(int value)
	{
		count2 = value;
	}

	/**
	 * Gets the first scale.
	 * 
	 */
	private double scale1;

	public final double getScale1()
	{
		return scale1;
	}

	public final void setScale1(double value)
	{
		scale1 = value;
	}

	/**
	 * Gets the second scale.
	 * 
	 */
	private double scale2;

	public final double getScale2()
	{
		return scale2;
	}

	public final void setScale2(double value)
	{
		scale2 = value;
	}

	/**
	 * Gets the flag.
	 * 
	 */
	private int flag;

	public final int getFlag()
	{
		return flag;
	}

	public final void setFlag(int value)
	{
		flag = value;
	}

	// /#endregion

	public DwgViewportObject(byte[] chunk)
	{
		// The point objects and the list are created here because read writes into them and does
		// not replace them.
		super(chunk);
		setTypeCode(27);
		setPoint1(Point3D2.of(10, 20, 30));
		setPoint2(Point3D2.of(10, 20, 30));
		setPoints(new ObjectList<Point2d>());
	}

	@Override
	public void read()
	{
		// The order of these reads sets the chunk layout. Each read takes the next value, so
		// swapping any two reads misreads everything after them.
		getPoint1().getXProperty().setValue((double) readDouble());
		getPoint1().getYProperty().setValue((double) readDouble());
		getPoint1().getZBinding().setValue((double) readDouble());

		getPoint2().getXProperty().setValue((double) readDouble());
		getPoint2().getYProperty().setValue((double) readDouble());
		getPoint2().getZBinding().setValue((double) readDouble());

		// This count only controls the loop. It is not kept, and a count of zero or less skips
		// straight to the matrices.
		int count = readInt();
		for (int i = 0; i < count; i++)
		{
			Point2d point = Point2d.of(10, 20);
			point.getXProperty().setValue((double) readDouble());
			point.getYProperty().setValue((double) readDouble());
			// Points are appended, so a second call to read adds to the existing list.
			getPoints().addItem(point);
		}

		// Both matrices come right after the last 2D point, so their position depends on the count
		// read above.
		setHandle1(readMatrix());
		setHandle2(readMatrix());

		setCount1(readInt());
		setCount2(readInt());

		// readDouble is passed to the setters without the explicit cast used elsewhere. The values
		// are already doubles.
		setScale1(readDouble());
		setScale2(readDouble());

		// The flag is the last value read, and it is stored as a raw int.
		setFlag(readInt());
	}

}
