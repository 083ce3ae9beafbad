/*
 * A spatial filter object with object code 72. Its constructor creates short parameters with codes
 * 70, 71, 72 and 73, a double with code 41, and the normal and origin coordinate parameters, all
 * against this entity under "AcDbSpatialFilter". frontClip is built directly with code 40 and is
 * not passed to this entity at all. Clip points and clip handles are lists that start empty. The
 * setters only reassign fields and never repeat the constructor's createNamed or saveTo calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

public class DxfSpatialFilterEntry extends DxfEntity
{
	private ShortParameter filterEntity;
	private ObjectList<Point2d> clipPoints;
	private Point3D2 origin;
	private Point3D2 normal;
	private ShortParameter frontPlane;
	private ShortParameter backPlane;
	private DoubleParameter frontClip;
	private ShortParameter backClip;
	private DoubleParameter inverseMatrixHandle;
	private ObjectList<DoubleParameter> clipHandles;

	public DxfSpatialFilterEntry()
	{
		this.setObjectCode(72);
		this.filterEntity = (ShortParameter) ParameterFactory
				.createNamed(70, this, "AcDbSpatialFilter");
		this.clipPoints = new ObjectList<Point2d>();

		// Codes 210/220/230 are used for normal and 11/21/31 for origin in this class.
		this.normal = Point3D2.of(210, 220, 230);
		// The normal is passed to saveTo before the origin, so its coordinates are handed over
		// first.
		this.normal.saveTo("AcDbSpatialFilter", this);

		this.origin = Point3D2.of(11, 21, 31);
		this.origin.saveTo("AcDbSpatialFilter", this);

		this.frontPlane = (ShortParameter) ParameterFactory
				.createNamed(71, this, "AcDbSpatialFilter");
		this.backPlane = (ShortParameter) ParameterFactory
				.createNamed(72, this, "AcDbSpatialFilter");
		// Unlike its neighbours, this parameter is created with new rather than createNamed, so no
		// group name or entity is given to it.
		this.frontClip = new DoubleParameter(40);
		this.backClip = (ShortParameter) ParameterFactory
				.createNamed(73, this, "AcDbSpatialFilter");
		this.inverseMatrixHandle = (DoubleParameter) ParameterFactory.createNamed(41, this,
				"AcDbSpatialFilter");
		this.clipHandles = new ObjectList<DoubleParameter>();
	}

	public final Point3D2 getOrigin()
	{
		return origin;
	}

	public final void setOrigin(Point3D2 value)
	{
		origin = value;
	}

	public final ShortParameter getFilterEntity()
	{
		return filterEntity;
	}

	/**
	 * Only the field changes; nothing here passes the new parameter to this entity the way the
	 * constructor's createNamed calls do.
	 */
	public final void setFilterEntity(ShortParameter value)
	{
		filterEntity = value;
	}

	public final ObjectList<Point2d> getClipPoints()
	{
		return clipPoints;
	}

	public final void setClipPoints(ObjectList<Point2d> value)
	{
		clipPoints = value;
	}

	public final Point3D2 getNormal()
	{
		return normal;
	}

	/**
	 * Reassigning the point does not call saveTo, so the point passed to saveTo in the constructor
	 * is not replaced there.
	 */
	public final void setNormal(Point3D2 value)
	{
		normal = value;
	}

	public final ShortParameter getFrontPlane()
	{
		return frontPlane;
	}

	public final void setFrontPlane(ShortParameter value)
	{
		frontPlane = value;
	}

	public final ShortParameter getBackPlane()
	{
		return this.backPlane;
	}

	public final void setBackPlane(ShortParameter value)
	{
		this.backPlane = value;
	}

	public final DoubleParameter getFrontClip()
	{
		return frontClip;
	}

	public final void setFrontClip(DoubleParameter value)
	{
		frontClip = value;
	}

	public final ShortParameter getBackClip()
	{
		return backClip;
	}

	public final void setBackClip(ShortParameter value)
	{
		backClip = value;
	}

	public final DoubleParameter getInverseMatrixHandle()
	{
		return this.inverseMatrixHandle;
	}

	public final void setInverseMatrixHandle(DoubleParameter value)
	{
		this.inverseMatrixHandle = value;
	}

	public final ObjectList<DoubleParameter> getClipHandles()
	{
		return clipHandles;
	}

	public final void setClipHandles(ObjectList<DoubleParameter> value)
	{
		clipHandles = value;
	}

	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
}
