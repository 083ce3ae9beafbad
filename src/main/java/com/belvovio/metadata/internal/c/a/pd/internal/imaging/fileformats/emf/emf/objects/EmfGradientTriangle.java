package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

/**
 * Gradient triangle. The Vertex1, Vertex2, and Vertex3 members contain offsets into a vertex array
 * that give the vertices of the triangle to be filled.
 */
public final class EmfGradientTriangle extends EmfObject
{
	/**
	 * The vertex1.
	 */
	private int vertex1;

	public int getVertex1()
	{
		return this.vertex1;
	}

	/**
	 * Vertex indices are not checked against the vertex array, and duplicate indices are accepted.
	 */
	public void setVertex1(int value)
	{
		this.vertex1 = value;
	}

	/**
	 * The vertex2.
	 */
	private int vertex2;

	public int getVertex2()
	{
		return this.vertex2;
	}

	public void setVertex2(int value)
	{
		this.vertex2 = value;
	}

	/**
	 * The vertex3.
	 */
	private int vertex3;

	public int getVertex3()
	{
		return this.vertex3;
	}

	public void setVertex3(int value)
	{
		this.vertex3 = value;
	}
}
