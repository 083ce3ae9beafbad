/*
 * Walks the integer points of one rectangle row by row, left to right and then top to bottom, with
 * the right and bottom edges excluded; hasNext moves the position, while getX, getY and next only
 * read it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class RectanglePixelIterator implements PixelIterator
{
	private final Rectangle2 rect = new Rectangle2();
	private final boolean empty;
	private int currentX;
	private int currentY;

	public RectanglePixelIterator(Rectangle2 rect)
	{
		// normalize runs on the caller's rectangle itself before it is copied into the field.
		rect.normalize();
		rect.CloneTo(this.rect);
		this.reset();
		empty = this.rect.getWidth() == 0 || this.rect.getHeight() == 0;
	}

	@Override
	public void remove()
	{
		throw new NotImplementedException("remove");
	}

	public final Point2 getPoint()
	{
		return new Point2(currentX, currentY);
	}

	@Override
	public final int getX()
	{
		return currentX;
	}

	@Override
	public final int getY()
	{
		return currentY;
	}

	@Override
	public final void dispose()
	{
	}

	@Override
	public final boolean hasNext()
	{
		// For x 2, y 0, width 2, height 2, successive calls give (2,0), (3,0), (2,1), (3,1), then
		// false with y at 2.
		if (empty || currentY >= rect.getBottom())
			return false;

		currentX++;
		if (currentX >= rect.getRight())
		{
			currentX = rect.getX();
			currentY++;
			return currentY < rect.getBottom();
		}
		return true;
	}

	@Override
	public final void reset()
	{
		// Starting one column left of the rectangle lets the first hasNext land on its left edge.
		currentX = rect.getX() - 1;
		currentY = rect.getY();
	}

	@Override
	public Object next()
	{
		return getPoint();
	}
}
