/*
 * Holds a large set of drawing-state values on top of BitmapRecordBase: integer and long values,
 * window and viewport extents, mode values, a data offset and size, three bounds edges, and
 * several object references. Every property is a plain field behind a getter and setter with no
 * validation, so any value, including null for the object-typed ones, is accepted. isEqualTo
 * compares the base record and then all twenty-four fields, and hashCode folds the same fields in
 * the same order with the multiplier 397.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource;
import com.belvovio.metadata.internal.emf.pen.TransformMatrix;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

/**
 * The base class's isEqualBase and hashCode start the comparison and the hash below.
 */
public class GraphicsStateRecord extends BitmapRecordBase
{
	/**
	 * Passes the source record to the base constructor; all fields declared here keep their
	 * defaults until their setters run.
	 */
	public GraphicsStateRecord(EmfRecord record)
	{
		super(record);
	}

	public final IntRect getTransform()
	{
		return transform;
	}
	/**
	 * Object-typed setters store the reference given, so if that object is mutable, later changes
	 * to it also change this record's equality and hash.
	 */
	public final void setTransform(IntRect value)
	{
		transform = value;
	}

	public final int getXOffset()
	{
		return xOffset;
	}
	public final void setXOffset(int value)
	{
		xOffset = value;
	}

	public final int getGridSize()
	{
		return gridSize;
	}
	public final void setGridSize(int value)
	{
		gridSize = value;
	}

	public final int getYScale()
	{
		return yScale;
	}
	public final void setYScale(int value)
	{
		yScale = value;
	}

	public final int getViewRatio()
	{
		return viewRatio;
	}
	public final void setViewRatio(int value)
	{
		viewRatio = value;
	}

	public final ColorRef getBrush()
	{
		return brush;
	}
	public final void setBrush(ColorRef value)
	{
		brush = value;
	}

	public final int getLayer()
	{
		return layer;
	}
	public final void setLayer(int value)
	{
		layer = value;
	}

	public final int getHatchStyle()
	{
		return hatchStyle;
	}
	public final void setHatchStyle(int value)
	{
		hatchStyle = value;
	}

	public final TransformMatrix getPen()
	{
		return pen;
	}
	public final void setPen(TransformMatrix value)
	{
		pen = value;
	}

	public final ArgbColor getFillColor()
	{
		return fillColor;
	}
	public final void setFillColor(ArgbColor value)
	{
		fillColor = value;
	}

	public final long getTimestamp()
	{
		return timestamp;
	}
	public final void setTimestamp(long value)
	{
		timestamp = value;
	}

	/**
	 * Window and viewport extents are longs set independently; nothing here derives one from the
	 * other or keeps them positive.
	 */
	public final long getWindowWidth()
	{
		return windowWidth;
	}
	public final void setWindowWidth(long value)
	{
		windowWidth = value;
	}

	public final long getWindowHeight()
	{
		return windowHeight;
	}
	public final void setWindowHeight(long value)
	{
		windowHeight = value;
	}

	public final long getViewportWidth()
	{
		return viewportWidth;
	}
	public final void setViewportWidth(long value)
	{
		viewportWidth = value;
	}

	public final long getViewportHeight()
	{
		return viewportHeight;
	}
	public final void setViewportHeight(long value)
	{
		viewportHeight = value;
	}

	/**
	 * Mode values are plain ints with no range check or named constants in this class.
	 */
	public final int getMapMode()
	{
		return mapMode;
	}
	public final void setMapMode(int value)
	{
		mapMode = value;
	}

	public final int getBkMode()
	{
		return bkMode;
	}
	public final void setBkMode(int value)
	{
		bkMode = value;
	}

	public final long getDataOffset()
	{
		return dataOffset;
	}
	public final void setDataOffset(long value)
	{
		dataOffset = value;
	}

	/**
	 * dataOffset and dataSize are stored as given; nothing here checks them against each other or
	 * against any buffer.
	 */
	public final long getDataSize()
	{
		return dataSize;
	}
	public final void setDataSize(long value)
	{
		dataSize = value;
	}

	/**
	 * Each bounds edge is a separate long set on its own, with no ordering check between left and
	 * right.
	 */
	public final long getBoundsLeft()
	{
		return boundsLeft;
	}
	public final void setBoundsLeft(long value)
	{
		boundsLeft = value;
	}

	public final long getBoundsTop()
	{
		return boundsTop;
	}
	public final void setBoundsTop(long value)
	{
		boundsTop = value;
	}

	public final long getBoundsRight()
	{
		return boundsRight;
	}
	public final void setBoundsRight(long value)
	{
		boundsRight = value;
	}

	/**
	 * Font and background references share the ShaderSource type and are compared through
	 * ObjectUtil.objectsEqual like the other object fields.
	 */
	public final ShaderSource getFontRef()
	{
		return fontRef;
	}
	public final void setFontRef(ShaderSource value)
	{
		fontRef = value;
	}

	public final ShaderSource getBackgroundRef()
	{
		return backgroundRef;
	}
	public final void setBackgroundRef(ShaderSource value)
	{
		backgroundRef = value;
	}

	/**
	 * Object fields start as null and numeric fields as zero until set.
	 */
	private IntRect transform;
	private int xOffset;
	private int gridSize;
	private int yScale;
	private int viewRatio;
	private ColorRef brush;
	private int layer;
	private int hatchStyle;
	private TransformMatrix pen;
	private ArgbColor fillColor;
	private long timestamp;
	private long windowWidth;
	private long windowHeight;
	private long viewportWidth;
	private long viewportHeight;
	private int mapMode;
	private int bkMode;
	private long dataOffset;
	private long dataSize;
	private long boundsLeft;
	private long boundsTop;
	private long boundsRight;
	private ShaderSource fontRef;
	private ShaderSource backgroundRef;

	protected final boolean isEqualTo(GraphicsStateRecord other)
	{
		// A new field belongs in both this comparison and hashCode; one placed in hashCode alone
		// would let equal records hash differently.
		return super.isEqualBase(other) && ObjectUtil.objectsEqual(transform,other.transform) && xOffset == other.xOffset && gridSize == other.gridSize && yScale == other.yScale && viewRatio == other.viewRatio && ObjectUtil.objectsEqual(brush,other.brush) && layer == other.layer && hatchStyle == other.hatchStyle && ObjectUtil.objectsEqual(pen,other.pen) && ObjectUtil.objectsEqual(fillColor,other.fillColor) && timestamp == other.timestamp && windowWidth == other.windowWidth && windowHeight == other.windowHeight && viewportWidth == other.viewportWidth && viewportHeight == other.viewportHeight && mapMode == other.mapMode && bkMode == other.bkMode && dataOffset == other.dataOffset && dataSize == other.dataSize && boundsLeft == other.boundsLeft && boundsTop == other.boundsTop && boundsRight == other.boundsRight && ObjectUtil.objectsEqual(fontRef,other.fontRef) && ObjectUtil.objectsEqual(backgroundRef,other.backgroundRef);
	}

	@Override
	public boolean equals(Object tempObject)
	{
		// The exact runtime class must match, so an instance of a subclass never equals a
		// GraphicsStateRecord.
		Object obj = (Object)tempObject;
		if (ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}
		if (ObjectUtil.typeOf(obj) != ObjectUtil.typeOf(this))
		{
			return false;
		}
		return isEqualTo((GraphicsStateRecord)obj);
	}

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();
		// Null references add 0, so a null field and an object whose hash is 0 fold the same way.
		hashCode = (hashCode * 397) ^ (transform != null ? transform.hashCode() : 0);
		hashCode = (hashCode * 397) ^ xOffset;
		hashCode = (hashCode * 397) ^ gridSize;
		hashCode = (hashCode * 397) ^ yScale;
		hashCode = (hashCode * 397) ^ viewRatio;
		hashCode = (hashCode * 397) ^ (brush != null ? brush.hashCode() : 0);
		hashCode = (hashCode * 397) ^ layer;
		hashCode = (hashCode * 397) ^ hatchStyle;
		hashCode = (hashCode * 397) ^ (pen != null ? pen.hashCode() : 0);
		hashCode = (hashCode * 397) ^ (fillColor != null ? fillColor.hashCode() : 0);
		// Long fields are cast to int, keeping only the low 32 bits: a timestamp of 0x100000005
		// hashes like 5 yet compares unequal.
		hashCode = (hashCode * 397) ^ (int)timestamp;
		hashCode = (hashCode * 397) ^ (int)windowWidth;
		hashCode = (hashCode * 397) ^ (int)windowHeight;
		hashCode = (hashCode * 397) ^ (int)viewportWidth;
		hashCode = (hashCode * 397) ^ (int)viewportHeight;
		hashCode = (hashCode * 397) ^ mapMode;
		hashCode = (hashCode * 397) ^ bkMode;
		hashCode = (hashCode * 397) ^ (int)dataOffset;
		hashCode = (hashCode * 397) ^ (int)dataSize;
		hashCode = (hashCode * 397) ^ (int)boundsLeft;
		hashCode = (hashCode * 397) ^ (int)boundsTop;
		hashCode = (hashCode * 397) ^ (int)boundsRight;
		hashCode = (hashCode * 397) ^ (fontRef != null ? fontRef.hashCode() : 0);
		hashCode = (hashCode * 397) ^ (backgroundRef != null ? backgroundRef.hashCode() : 0);
		return hashCode;
	}
}
