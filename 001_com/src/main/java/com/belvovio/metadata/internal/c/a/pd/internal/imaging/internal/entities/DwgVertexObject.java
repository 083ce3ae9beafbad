/*
 * Extends the vertex list with one extra vertex that follows it in the chunk, and keeps the
 * parent's type code 6.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class DwgVertexObject extends DwgVertexListObject
{
	// /#region Properties
	/**
	 * Gets the vertex.
	 * 
	 */
	private Point3D2 vertex;

	public final Point3D2 getVertex()
	{
		return vertex;
	}

	public final void setVertex(Point3D2 value)
	{
		vertex = value;
	}

	// /#endregion

	public DwgVertexObject(byte[] chunk)
	{
		super(chunk);
		setTypeCode(6);
		vertex = Point3D2.of(10, 20, 30);
	}

	@Override
	public void read()
	{
		// The list must be read first, because the single vertex's three doubles come after all of
		// the list's values.
		super.read();
		vertex.getXProperty().setValue((double) readDouble());
		vertex.getYProperty().setValue((double) readDouble());
		vertex.getZBinding().setValue((double) readDouble());
	}

}
