package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
* <p>IfcVirtualGridIntersection is used to define the intersection points where one or more grids intersect proj. position of vertical structural members, if there no physical grid axis intersection is found (e.g. the grids are not parallel intersecting). This is used to intersect IfcGridAxis with each other, offset distances are used to place the intersection point in between two parallel grid axis.
</p>
*/
public class IfcVirtualGridIntersection implements b
{
	/**
	 * Order matters here, because offsetDistances is matched to these axes by position.
	 */
	private i<IfcGridAxis> intersectingAxes;
	/**
	 * Entry n offsets from axis n in intersectingAxes. Nothing here enforces equal list lengths.
	 */
	private i<IfcLengthMeasure> offsetDistances;

	/** 
	 List of IfcGridAxis (virtual ones, if expressed as parallel axes) used to define
virtual grid intersection points.
	*/
	@com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcGridAxis> getIntersectingAxes()
	{
		return this.intersectingAxes;
	}
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setIntersectingAxes(i<IfcGridAxis> value)
	{
		this.intersectingAxes = value;
	}
	/**
	 * Reports the element class, because the generic list loses it at runtime.
	 */
	@com.aspose.cad.internal.hk.b(a = 2)
	public bd getIntersectingAxesItemType()
	{
		return d.a(IfcGridAxis.class);
	}

	/** 
	 List of offset distances in the order that they are reference to the grid axes in the intersections collection.  This ordered list is used to place the virtual intersection point in between parallel grid axes by offsetting it by the indicated distance.
	*/
	@com.aspose.cad.internal.hk.b(a = 3)
	public i<IfcLengthMeasure> getOffsetDistances()
	{
		return this.offsetDistances;
	}
	@com.aspose.cad.internal.hk.b(a = 4)
	public void setOffsetDistances(i<IfcLengthMeasure> value)
	{
		this.offsetDistances = value;
	}
	/**
	 * Reports IfcLengthMeasure as the element class of the offset list.
	 */
	@com.aspose.cad.internal.hk.b(a = 5)
	public bd getOffsetDistancesItemType()
	{
		return d.a(IfcLengthMeasure.class);
	}
}
