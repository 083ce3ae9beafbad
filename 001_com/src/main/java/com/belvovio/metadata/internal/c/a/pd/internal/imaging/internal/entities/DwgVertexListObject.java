/*
 * Reads a counted list of 3D vertices under type code 6. Each vertex is X, Y, Z as doubles,
 * appended to a list that is created empty in the constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class DwgVertexListObject extends DataRecord
{
	// /#region Properties
	/**
	 * Gets the list of vertices.
	 * 
	 */
	private ObjectList<Point3D2> vertices;

	public final ObjectList<Point3D2> getVertices()
	{
		return vertices;
	}

	public final void setVertices(ObjectList<Point3D2> value)
	{
		vertices = value;
	}

	// /#endregion

	public DwgVertexListObject(byte[] chunk)
	{
		super(chunk);
		setTypeCode(6);
		vertices = new ObjectList<Point3D2>();
	}

	@Override
	public void read()
	{

		// A count of 3 consumes 9 doubles after the count. A count of zero or less adds nothing.
		int count = readInt();
		for (int i = 0; i < count; i++)
		{
			Point3D2 point = Point3D2.of(10, 20, 30);
			point.getXProperty().setValue((double) readDouble());
			point.getYProperty().setValue((double) readDouble());
			point.getZBinding().setValue((double) readDouble());

			// The list is not cleared first, so repeated calls to read add to the vertices already
			// there.
			getVertices().addItem(point);
		}
	}
}
