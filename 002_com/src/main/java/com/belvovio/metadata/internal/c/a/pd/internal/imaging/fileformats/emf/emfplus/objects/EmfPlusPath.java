/*
 * Graphics object for a path: a short of point flags, an array of PointF coordinates and an array
 * of point type entries. The setters store the array references without copying them or comparing
 * their lengths.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;

public final class EmfPlusPath extends EmfPlusGraphicsObjectType
{
	private short pathPointFlags;

	public short getPathPointFlags()
	{
		return pathPointFlags;
	}

	public void setPathPointFlags(short value)
	{
		pathPointFlags = value;
	}

	private PointF[] pathPoints;

	public PointF[] getPathPoints()
	{
		return pathPoints;
	}

	public void setPathPoints(PointF[] value)
	{
		pathPoints = value;
	}

	/**
	 * Entries may be EmfPlusPathPointType or EmfPlusPathPointTypeRle instances, since both extend
	 * EmfPlusBasePointType.
	 */
	private EmfPlusBasePointType[] pathPointTypes;

	public EmfPlusBasePointType[] getPathPointTypes()
	{
		return pathPointTypes;
	}

	public void setPathPointTypes(EmfPlusBasePointType[] value)
	{
		pathPointTypes = value;
	}

};
