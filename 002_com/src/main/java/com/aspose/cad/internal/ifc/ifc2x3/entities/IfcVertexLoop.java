package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
* <p>A vertex loop is a special loop consisting of a single vertex point.</p>
*/
public class IfcVertexLoop extends IfcLoop implements b
{
	/**
	 * A single vertex stands for the whole loop. It stays null until the setter runs.
	 */
	private IfcVertex loopVertex;

	/** 
	 The single vertex that represents the (vertex) loop. The actual geometric position of the is defined by the relationship to IfcPoint.
	*/
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcVertex getLoopVertex()
	{
		return this.loopVertex;
	}
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setLoopVertex(IfcVertex value)
	{
		this.loopVertex = value;
	}
}
