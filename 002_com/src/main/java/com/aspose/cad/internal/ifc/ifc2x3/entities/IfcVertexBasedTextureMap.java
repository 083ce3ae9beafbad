package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
* <p>A surface pattern consists of a path made up of groups of three vertices mapped onto groups of three texture points. Theses texture point can then be used to colour-in a material (or texture) in the graphic subsystem.</p>
*/
public class IfcVertexBasedTextureMap implements b
{
	/**
	 * The list is kept as given, not copied, so changes the caller makes later show through the
	 * getter.
	 */
	private i<IfcTextureVertex> textureVertices;
	/**
	 * Position n here pairs with vertex group n in textureVertices. Nothing here checks that the
	 * two lists have matching lengths.
	 */
	private i<IfcCartesianPoint> texturePoints;

	/** 
	 List of groups of three vertices that are mapped to a list of groups of three texture points, in the order given.  Each group of three vertices constitutes a three-point face that is triangulated by the surface pattern.
	*/
	@com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcTextureVertex> getTextureVertices()
	{
		return this.textureVertices;
	}
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setTextureVertices(i<IfcTextureVertex> value)
	{
		this.textureVertices = value;
	}
	/**
	 * Reports the element class of the list. A generic list cannot give it at runtime, because of
	 * type erasure.
	 */
	@com.aspose.cad.internal.hk.b(a = 2)
	public bd getTextureVerticesItemType()
	{
		return d.a(IfcTextureVertex.class);
	}

	/** 
	 List of three points that are used to apply a single texture to the triangular facet defined between them. The list of points corresponds in the ints position the the list of vertex points, i.e. group 3 is applied to the facet defined by the vertices in group 3.
	*/
	@com.aspose.cad.internal.hk.b(a = 3)
	public i<IfcCartesianPoint> getTexturePoints()
	{
		return this.texturePoints;
	}
	@com.aspose.cad.internal.hk.b(a = 4)
	public void setTexturePoints(i<IfcCartesianPoint> value)
	{
		this.texturePoints = value;
	}
	/**
	 * This accessor pairs with the texture point list, just as the one at index 2 pairs with the
	 * vertex list.
	 */
	@com.aspose.cad.internal.hk.b(a = 5)
	public bd getTexturePointsItemType()
	{
		return d.a(IfcCartesianPoint.class);
	}
}
