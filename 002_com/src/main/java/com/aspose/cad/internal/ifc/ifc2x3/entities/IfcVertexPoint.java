package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
* <p>The vertex point is a vertex with geometric position. The point itself provides the geometric position. Its properties do not affect the vertex geometry.</p>
*/
public class IfcVertexPoint extends IfcVertex implements b
{
	/**
	 * Typed as IfcPoint, so any point subtype can be stored. The field stays null until set.
	 */
	private IfcPoint vertexGeometry;

	/** 
	The point geometry of the vertex.
	*/
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcPoint getVertexGeometry()
	{
		return this.vertexGeometry;
	}
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setVertexGeometry(IfcPoint value)
	{
		this.vertexGeometry = value;
	}
}
