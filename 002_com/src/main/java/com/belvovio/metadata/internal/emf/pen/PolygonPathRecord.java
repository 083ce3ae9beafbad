/*
 * Holds an origin value and an array of IntRect entries, converts the entries into PathData
 * points, and compares and hashes both fields by value.
 */
package com.belvovio.metadata.internal.emf.pen;

import com.belvovio.metadata.internal.graphics.engine.core.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.graphics.engine.core.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.SystemArray;

public class PolygonPathRecord extends EmfObject
{
	private QrSymbol origin;
	private IntRect[] points;

	public final QrSymbol getOrigin()
	{
		return origin;
	}

	public final void setOrigin(QrSymbol value)
	{
		origin = value;
	}

	public final IntRect[] getPoints()
	{
		return points;
	}

	public final void setPoints(IntRect[] value)
	{
		points = value;
	}

	/**
	 * Starts from a reset list and adds one point per entry in array order, each taken from the
	 * entry's rectangle form. A null array gives an empty list, and a null entry throws
	 * NullPointerException.
	 */
	public final PathData toPointList()
	{
		PathData list = new PathData();
		list.reset();

		if (getPoints() != null)
		{
			for (IntRect point : getPoints())
			{
				list.add(point.toRectangle().toPoint());
			}
		}

		return list;
	}

	protected final boolean contentEquals(PolygonPathRecord other)
	{
		return ObjectUtil.areEqual(this.origin, other.origin) && MetafileHelper.equalObjectArrays(this.points, other.points);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtil.referenceEquals(null, obj))
			return false;
		if (ObjectUtil.referenceEquals(this, obj))
			return true;
		// Requires the exact same runtime type before the fields are compared.
		if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
			return false;
		return contentEquals((PolygonPathRecord) obj);
	}

	@Override
	public int hashCode()
	{
		// A null origin or null array contributes 0; the array part hashes its wrapped form, and
		// the origin part is multiplied by 397 before the XOR.
		return ((origin != null ? origin.hashCode() : 0) * 397) ^ (points != null ? SystemArray.wrap(points).hashCode() : 0);
	}
}
