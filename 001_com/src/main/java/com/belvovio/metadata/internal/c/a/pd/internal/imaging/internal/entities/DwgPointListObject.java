/*
 * Reads a counted list of 3D points under type code 7. The list is created empty in the
 * constructor and read appends to it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class DwgPointListObject extends DataRecord
{
	// /#region Properties
	/**
	 * Gets the list of points.
	 * 
	 */
	private ObjectList<Point3D2> points;

	public final ObjectList<Point3D2> getPoints()
	{
		return points;
	}

	public final void setPoints(ObjectList<Point3D2> value)
	{
		points = value;
	}

	// /#endregion

	public DwgPointListObject(byte[] chunk)
	{
		super(chunk);
		setTypeCode(7);
		points = new ObjectList<Point3D2>();
	}

	@Override
	public void read()
	{
		// The chunk starts with an int count. Each point then takes three doubles, so a count of 4
		// reads 12 doubles. A count of zero or less adds no points.
		int count = readInt();
		for (int i = 0; i < count; i++)
		{
			Point3D2 point = Point3D2.of(10, 20, 30);
			point.getXProperty().setValue((double) readDouble());
			point.getYProperty().setValue((double) readDouble());
			point.getZBinding().setValue((double) readDouble());

			// Points are appended and never cleared, so calling read twice keeps the first set of
			// points and adds the second.
			getPoints().addItem(point);
		}
	}

}
