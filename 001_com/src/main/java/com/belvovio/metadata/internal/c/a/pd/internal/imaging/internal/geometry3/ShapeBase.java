package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.ApiAttribute;

/**
 * A named shape placed at a location.
 * 
 */
@ApiAttribute
public abstract class ShapeBase extends DrawingElement
{
	/**
	 * Starts at 0 because no constructor assigns it.
	 */
	private float opacity;
	/**
	 * The top-left corner of the bounding rectangle.
	 * 
	 */
	private FloatPoint location = FloatPoint.Zero.copy();
	private String name;
	private boolean shapeVisible = true;
	private String label = StringHelper.empty;
	private CanvasElement clipping = null;
	private boolean hasClipping = false;
    private static final boolean enabledByDefault = true;
	/**
	 * Also the horizontal padding TextBlock uses on each side of its lines.
	 */
	public static final float DEFAULT_LINE_GAP = 1.75f;

	/**
	 * Initializes a new instance of a ShapeBase class.
	 * 
	 */
	protected ShapeBase(FloatPoint location, String name)
	{
		// The location is copied into this shape's own point, so the caller may reuse the argument
		// afterwards.
		location.copyTo(this.location);
		this.name = name;
	}

	protected ShapeBase()
	{
	}

	public float getOpacity()
	{
		return this.opacity;
	}
	public void setOpacity(float value)
	{
		this.opacity = value;
	}

	public FloatPoint getLocation()
	{
		// This returns the live internal point, so changing it moves the shape; use setLocation to
		// copy values in.
		return location;
	}

	public void setLocation(FloatPoint pt)
	{
		pt.copyTo(location);
	}

	public abstract RectangleF2 getBounds();

	/**
	 * Gets or sets shape name.
	 * 
	 */
	public String getShapeName()
	{
		return this.name;
	}
	public void setShapeName(String value)
	{
		this.name = value;
	}

	/**
	 * Gets or sets a value indicating whether this shape element
	 * is visible. True if visible.
	 * 
	 */
	public boolean isShapeVisible()
	{
		return this.shapeVisible;
	}
	public void setShapeVisible(boolean value)
	{
		this.shapeVisible = value;
	}

	public boolean hasClipping()
	{
		return this.hasClipping;
	}

	void setHasClipping(boolean value)
	{
		this.hasClipping = value;
	}

	/**
	 * Gets or sets the label.
	 * 
	 */
	public String getLabel()
	{
		return this.label;
	}
	public void setLabel(String value)
	{
		this.label = value;
	}

	/**
	 * Gets or sets the element that defines the clipping region.
	 * 
	 */
	public CanvasElement getClipping()
	{
		return this.clipping;
	}
	public void setClipping(CanvasElement value)
	{
		this.clipping = value;
		// The clipping flag follows the reference here, while the package-private setter can set
		// it on its own and let the two disagree.
		this.hasClipping = this.clipping != null;
	}
}
