/*
 * Wraps an ImageNode as a layout element whose box starts at the image's location and size. It has
 * no text, font, spacing, line height or box width, counts as terminal and is never empty. Its
 * enumeration methods all throw InvalidOperationException2. Drawing adds a new ImageNode built
 * from the source's location, size and data to the page, and dispose releases the source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l17j;

import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.l64n.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class TextBlockElement extends LayoutElement
{
	/**
	 * The live box object: getBox returns it and setLocation moves it, so changes through either
	 * are shared.
	 */
	private RectangleF2 bounds = new RectangleF2();
	private ImageNode source;
	private boolean selected = false;
	/**
	 * Stays -1 unless set by the two-argument constructor.
	 */
	private int index = -1;

	public static final int KIND_INLINE = 1;
	public static final int KIND_BLOCK = 1;
	public static final int KIND_FLOAT = 1;

	public TextBlockElement(ImageNode source)
	{
		this.source = source;
		SizeF2 size = source.getSize().copy();
		size.setWidth((size.getWidth() / 1) / 1);
		size.setHeight((size.getHeight() / 1) / 1);
		this.bounds = new RectangleF2(source.getLocation().copy(), size.copy());
	}

	public TextBlockElement(ImageNode source, int index)
	{
		this(source);
		this.index = index;
	}

	@Override
	public PointF2 getLocation()
	{
		return bounds.getLocation();
	}

	@Override
	public void setLocation(PointF2 location)
	{
		bounds.setLocation(location.copy());
	}

	@Override
	public RectangleF2 getBox()
	{
		return bounds;
	}

	@Override
	public String getText()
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
		return 0;
	}

	@Override
	public PointF2 getCenter()
	{
		// Example: a box at x 10 with width 20, y 0 and height 8 gives the center (20, 4).
		return new PointF2(getBox().getWidth() / 2 + getBox().getX(), getBox().getHeight() / 2 + getBox().getY());
	}

	@Override
	public float getLineHeight()
	{
		return 0;
	}

	@Override
	public int getFlags()
	{
		return 0;
	}

	@Override
	public String getFontName()
	{
		return "";
	}

	@Override
	public float getSpaceFactor()
	{
		return 1;
	}

	public EnumerableSource<ElementNode> enumerator()
	{
		throw new InvalidOperationException2("Enumeration is not supported.");
	}

	@Override
	public boolean hasNext()
	{
		throw new InvalidOperationException2("Enumeration is not supported.");
	}

	@Override
	public void reset()
	{
		throw new InvalidOperationException2("Enumeration is not supported.");
	}

	@Override
	public void draw(Page2 page)
	{
		SizeF2 size = source.getSize().copy();
		size.setWidth((size.getWidth() / 1) / 1);
		size.setHeight((size.getHeight() / 1) / 1);
		// Each call creates a new ImageNode, so drawing twice adds two images to the page.
		page.addElement(new ImageNode(source.getLocation().copy(), size.copy(), source.getData()));
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public ElementNode getCurrentItem()
	{
		throw new InvalidOperationException2("Enumeration is not supported.");
	}

	public byte[] getData()
	{
		return source.getData();
	}

	@Override
	public float getBoxWidth()
	{
		return 0;
	}

	@Override
	public boolean isTerminal()
	{
		return true;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public int getIndex()
	{
		return index;
	}

	public void dispose()
	{
		// After dispose the source is null, so draw and getData must be called before it.
		if (source != null)
		{
			source.release();
		}

		source = null;
	}

	@Override
	public Object next()
	{
		// Delegates to getCurrentItem, so it throws like the other enumeration methods.
		return getCurrentItem();
	}
}
