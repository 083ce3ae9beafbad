/*
 * Wraps a SlideFrame as a layout element whose bounds are fixed at construction from the frame's
 * render location and size. Layout copies the frame's location, size and image data into a new
 * SlideFrame added to the target. The enumeration members all throw, and dispose releases the
 * wrapped frame.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.drawing2.SlideFrame;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.metadata.internal.core.rendering.net.system.exceptions.InvalidOperationException;

public class PictureElement extends LayoutElement
{
	/**
	 * All three divisors are 1, so the size from the render options is used unchanged.
	 */
	public static final int SCALE = 1;
	public static final int SCALE_X = 1;
	public static final int SCALE_Y = 1;
	private boolean locked = false;
	private SlideFrame source;
	/**
	 * Taken once in the constructor. Later changes to the source do not update it, and setPosition
	 * moves only its location.
	 */
	private FloatRectangle bounds = new FloatRectangle();
	/**
	 * Stays -1 when the single-argument constructor is used.
	 */
	private int index = -1;

	public PictureElement(SlideFrame source)
	{
		this.source = source;
		SizeF2 sc = source.getRenderOptions().copy();
		float scX = SCALE_X;
		float scY = SCALE_Y;
		sc.setWidth((sc.getWidth() / 1f) / scX);
		sc.setHeight((sc.getHeight() / 1f) / scY);
		bounds = new FloatRectangle(source.getRenderContext().getLocation(), sc.copy());
	}

	public PictureElement(SlideFrame source, int index)
	{
		this(source);
		this.index = index;
	}

	@Override
	public PointF2 getPosition()
	{
		return bounds.getLocation();
	}

	@Override
	public void setPosition(PointF2 value)
	{
		bounds.setLocation(value.copy());
	}

	@Override
	public FloatRectangle getBounds()
	{
		return bounds;
	}

	@Override
	public String getName()
	{
		return "";
	}

	@Override
	public void dump()
	{
		System.out.println("<Picture>");
		System.out.println("</Picture>");
	}

	@Override
	public float getSpacing()
	{
		return 0f;
	}

	@Override
	public PointF2 getCenter()
	{
		return new PointF2(getBounds().getWidth() / 2f + getBounds().getX(), getBounds().getHeight() / 2f + getBounds().getY());
	}

	@Override
	public float getBaseline()
	{
		return 0f;
	}

	@Override
	public int getLevel()
	{
		return 0;
	}

	@Override
	public String getLabel()
	{
		return "";
	}

	@Override
	public float getScale()
	{
		return 1f;
	}

	public IEnumerator<LayoutCursor> getEnumerator()
	{
		// next() goes through getCurrent, so it throws as well.
		throw new InvalidOperationException("Enumeration is not supported.");
	}

	@Override
	public boolean hasNext()
	{
		throw new InvalidOperationException("Enumeration is not supported.");
	}

	@Override
	public void reset()
	{
		throw new InvalidOperationException("Enumeration is not supported.");
	}

	@Override
	public void layoutInto(SizedNode g)
	{
		SizeF2 sc = source.getRenderOptions().copy();
		float scX = SCALE_X;
		float scY = SCALE_Y;
		sc.setWidth((sc.getWidth() / 1f) / scX);
		sc.setHeight((sc.getHeight() / 1f) / scY);
		// Reads source again on each call. After dispose, source is null, and both this method and
		// getData dereference it.
		g.add(new SlideFrame(source.getRenderContext().getLocation(), sc.copy(), source.getImageData()));
	}

	@Override
	public boolean isFixed()
	{
		return false;
	}

	@Override
	public LayoutCursor getCurrent()
	{
		throw new InvalidOperationException("Enumeration is not supported.");
	}

	public byte[] getData()
	{
		return source.getImageData();
	}

	@Override
	public float getRotation()
	{
		return 0f;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public Object next()
	{
		return getCurrent();
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean value)
	{
		locked = value;
	}

	public int getIndex()
	{
		return index;
	}

	public void dispose()
	{
		if (source != null)
			source.clear();
		source = null;
	}

}
