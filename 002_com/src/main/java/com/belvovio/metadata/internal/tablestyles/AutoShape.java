/*
 * Defines an abstract drawable shape whose outline comes from a geometry object created in the
 * constructor and kept for the object's whole life. Outlines go in through setPaths, which turns
 * each DrawingPath's typed segments into one SvgPathData part, and come out through
 * getDrawingPaths, getShapePaths and getRotationSteps, which read the geometry at the current
 * frame size. When the geometry names no shape kind, getEffectiveGeometry borrows one from a
 * grouped shape. The time stamp and property entry are created on demand, and the static helpers
 * build integer maps that are keyed and valued by the same ids.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.internal.v3.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.util.Logger2;
import com.belvovio.metadata.internal.tablestyles.internal.paths.BezierMath;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Matrix;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

public abstract class AutoShape extends ShapeElement implements ShapeLike
{
	TimeStamp timeStamp = null;

    /**
     * Asks the geometry for paths placed at the origin (0,0) and sized to the shape's current
     * width and height, so the shape's position plays no part here.
     */
    public final DrawingPath[] getDrawingPaths()
    {
        return getGeometry().createShapeGeometries(0.0f, 0.0f, getWidth(), getHeight());
    }

    public final void setPath(DrawingPath path)
    {
		setPaths(new DrawingPath[] { path });
	}

    /**
     * Replaces every geometry part with one built from each given path, in order, and then sets
     * the shape type to 0. An empty array throws at once. The new parts array is installed before
     * the paths are checked, so an empty path at index i throws after slots 0..i-1 are filled, and
     * the later slots stay null.
     */
    public final void setPaths(DrawingPath[] value)
    {
		if (value.length == 0)
		{
			throw new ArgumentException("No paths found");
		}

		float largestXRatio = 0f;
		float largestYRatio = 0f;
		SvgPathData pathdata;
		getGeometry().setGeometryParts(new SvgPathData[value.length]);
		for (int i = 0; i < value.length; i++)
		{
			pathdata = new SvgPathData();
			DrawingPath path = value[i];
			// Only DrawingPathImpl carries a fill mode and stroke flag, so other DrawingPath types
			// keep the values a new SvgPathData starts with.
			if (TypeConverter.isInstanceOf(path, DrawingPathImpl.class))
			{
				pathdata.setFillMode(((DrawingPathImpl)path).getFillMode());
				pathdata.setStroke(((DrawingPathImpl)path).isStroke());
			}
			if (path.getSegments().length == 0)
			{
				throw new ArgumentException("Empty path found");
			}
			for (int j = 0; j < path.getSegments().length; j++)
			{
				// Type 3 is what DrawingPathImpl.arcTo records: two radii, then start and sweep
				// angles. The radii are scaled by 12700 and the angles by 60000, so radius 10
				// gives 127000 and a sweep of 90 gives 5400000.
				if (path.getSegments()[j].getType() == 3)
				{
					new ItemList<Long>();
					float[] vals = path.getSegments()[j].getValues();
					ItemList<Long> params = new ItemList<Long>();
					params.addItem(TypeConverter.toInt64(vals[0] * 12700f, 13));
					params.addItem(TypeConverter.toInt64(vals[1] * 12700f, 13));
					params.addItem(TypeConverter.toInt64(vals[2] * 60000f, 13));
					params.addItem(TypeConverter.toInt64(vals[3] * 60000f, 13));
					pathdata.setData(new byte[] { path.getSegments()[j].getType() }, Logger2.toLongArray(params));
				}
				else if (path.getSegments()[j].getType() == 0)
				{
					pathdata.setData(new byte[] { 0 }, null);
				}
				else
				{
					ItemList<PointF> vals = new ItemList<PointF>();
					float[] coords = path.getSegments()[j].getValues();
					// Values are read as x,y pairs, so a segment with an odd value count would
					// index past the end. Every DrawingPathImpl command other than arcTo stores 2,
					// 4 or 6 values.
					for (int i1 = 0; i1 < path.getSegments()[j].getValues().length; i1 += 2)
					{
						vals.addItem(new PointF(coords[i1], coords[i1 + 1]));
					}
					appendPathSegment(vals.toArray(new PointF[0]), path.getSegments()[j].getType(), pathdata);
				}
			}
			// Each part gets the shape's own size scaled by 12700, whatever the extent of its
			// points; a height of 20 gives 254000.
			pathdata.setHeightEmu(TypeConverter.toInt64(getHeight() * 12700f, 13));
			pathdata.setWidthEmu(TypeConverter.toInt64(getWidth() * 12700f, 13));
			if (pathdata.getWidthEmu() > largestXRatio)
			{
				largestXRatio = pathdata.getWidthEmu();
			}
			if (pathdata.getHeightEmu() > largestYRatio)
			{
				largestYRatio = pathdata.getWidthEmu();
			}
			getGeometry().getGeometryParts()[i] = pathdata;
		}

		getGeometry().setShapeType(0);
	}

	/**
	 * Gets Geometry.
	 */
	private final Color2 geometry;
	final Color2 getGeometry()
	{
		return geometry;
	}

	AutoShape(LabelOwner parent, ShapeIdentity id, ShapeProps config)
	{
		super(parent, id, config);
        geometry = new Color2(this);
        sketch = new BrushStyle(this);
	}

	final ShapeContext getContext()
	{
		return (ShapeContext)super.getShapeContext();
	}

	ShapeIdentity getShapeIdentity()
	{
		return (ShapeIdentity)super.getIdentity();
	}

	/**
	 * Gets the time stamp.
	 */
	@Override
	public final ITimeStamp getTimeStamp()
	{
		return timeStamp;
	}

	/**
	 * Creates a new time stamp.
	 */
	final void createTimeStamp()
	{
		timeStamp = new TimeStamp(this);
	}

	/**
	 * Gets the type of the auto shape.
	 */
	@Override
	public int getShapeKind()
	{
		return getGeometry().getShapeKind();
	}

	/**
	 * Sets the type of the auto shape.
	 * 
	 * @param value The shape kind.
	 */
	public void setShapeKind(int value)
	{
		getGeometry().setShapeTypeAndTemplate(value);
	}

	private compositingMode propertyEntry = compositingMode.EMPTY;

	public final MapiPropertyEntry getPropertyEntry()
	{
		if (ObjectUtil.refEquals(propertyEntry, compositingMode.EMPTY) || propertyEntry == null)
		{
			propertyEntry = new compositingMode(this);
		}

		return propertyEntry;
	}

	/**
	 * Kind -1 means the geometry holds no specific shape type. In that case grouped shapes are
	 * checked in order and the first AutoShape with a kind other than -1 supplies the geometry. If
	 * none has one, this shape's own geometry is returned anyway.
	 */
	final Color2 getEffectiveGeometry()
	{
		// Return original geometry if it contains specified type of shape
        if (this.getGeometry().getShapeKind() != -1)
		{
            return this.getGeometry();
		}

		// Try find ashape grouped with current one which contains specified type of shape
		ShapeElement[] shapes = getGroupedShapes();
		Color2 geometry = this.getGeometry();
		for (int i = 0; i < shapes.length; i++)
		{
			AutoShape autoShape = TypeConverter.castTo(shapes[i], AutoShape.class);
            if (autoShape != null && autoShape.getGeometry().getShapeKind() != -1)
			{
				geometry = autoShape.getGeometry();
				break;
			}
		}

		return geometry;
	}

	/**
	 * Builds a map with each id as both key and value, sized to the number of ids.
	 */
	static Dictionary2<Integer, Integer> createIntMap(int... ids)
	{
		Dictionary2<Integer, Integer> builder = new Dictionary2<Integer, Integer>(ids.length);

		for (int i = 0; i < ids.length; i++)
		{
			builder.addItem(ids[i], ids[i]);
		}

		return builder;
	}

	@Override
	ShapeGroupRef getOutlineFormat()
	{
		return findSketch().getEffectiveFormat();
	}

	@Override
	ExportOptions getEffectFormat()
	{
		return fill.getFillFormat();
	}

	/**
	 * With addNotDefined false, the map holds just the given ids. With true, it holds every
	 * ShapeKindEnum value except the given ids, so the ids act as an exclusion list.
	 */
	static Dictionary2<Integer, Integer> createFilteredIntMap(boolean addNotDefined, int... ids)
	{
		if (!addNotDefined)
		{
			return createIntMap(ids);
		}

		Dictionary2<Integer, Integer> builder = createIntMap(Logger2.toIntArray(EnumHelper.getValues(TypeConverter.getTypeInfo(ShapeKindEnum.class))));

		for (int i = 0; i < ids.length; i++)
		{
			builder.removeItemByKey(ids[i]);
		}

		return builder;
	}

	/**
	 * Gets the shape points.
	 * @return Array of shape points
	 */
	@Override
	PointF[] getShapePaths()
	{
		PointF[] values = null;

		RotatedBounds frame = getShapeContext().getFrame();
		float x = frame.getX();
		float y = frame.getY();
		float width = frame.getWidth();
		float height = frame.getHeight();
		// A NaN in any of the four frame values, or a null result from the geometry, falls back to
		// the superclass points.
		if (!FloatChecks.isNaN(x) && !FloatChecks.isNaN(y) && !FloatChecks.isNaN(width) && !FloatChecks.isNaN(height))
		{
			values = getGeometry().getShapeVertices(x, y, width, height);
		}

		return values != null ? values : super.getShapePaths();
	}

	/**
	 * Gets the values computed by the geometry for the current frame size.
	 */
	@Override
	float[] getRotationSteps()
	{
		float[] values = null;

		RotatedBounds frame = getShapeContext().getFrame();
		float width = frame.getWidth();
		float height = frame.getHeight();
		// Only width and height are checked here, because the connection points depend on size
		// alone and not on position.
		if (!FloatChecks.isNaN(width) && !FloatChecks.isNaN(height))
		{
			values = getGeometry().getConnectionPoints(width, height);
		}

		return values != null ? values : super.getRotationSteps();
	}

	/**
	 * Resets the time stamp.
	 */
	final void clearTimeStamp()
	{
		timeStamp = null;
	}

	/**
	 * Appends a path segment to the SvgPathData.
	 * @param points The points of the segment
	 * @param type The type of the current segment
	 * @param pathdata The SvgPathData object to append it to
	 */
	private void appendPathSegment(PointF[] points, byte type, SvgPathData pathdata)
	{
		ItemList<Byte> types = new ItemList<Byte>();
		ItemList<PointF> coords = new ItemList<PointF>();
		types.addItem(type);

		for (int i = 0; i < points.length; i++)
		{
			// Offsets each point by the shape's X and Y so that the points are in the same space
			// as the frame rectangle passed to BezierMath.build below.
			coords.addItem((new PointF(this.getX() + points[i].getX(), this.getY() + points[i].getY())).copy());
		}

		RotatedBounds bounds = (RotatedBounds)getShapeFrameNow();
		Matrix matrix = new Matrix();
		ItemList<PointF> bezierPoints = BezierMath.build(coords.toArray(new PointF[0]), bounds.toRectangle().getRect(), matrix);
		// The commands and coordinates come from an SvgPathData built from this one segment, so
		// pathdata.setData receives them already converted to that form.
		SvgPathData segmentData = new SvgPathData(types, bezierPoints);
		pathdata.setData(segmentData.getCommands(), segmentData.getCoordinates());
	}

	/**
	 * Goes through getShapeIdentity, which calls super.getIdentity directly, so this override does
	 * not call itself.
	 */
	@Override
	Identity getIdentity()
	{
		return getShapeIdentity();
	}
}
