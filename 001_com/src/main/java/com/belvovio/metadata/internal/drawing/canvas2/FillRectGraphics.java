package com.belvovio.metadata.internal.drawing.canvas2;

import com.belvovio.metadata.internal.shared.system.drawing.Color2;

import java.awt.Graphics2D;

/** 
 Represents a fill rectangle graphics.
*/
public class FillRectGraphics extends GraphicsContext
{
	/** 
	 Initializes a new instance of the {@link FillRectGraphics} class.
	 
	 @param graphics target 2D graphics.
	 @param w the width.
	 @param h the height.
	*/
	public FillRectGraphics(Graphics2D graphics, int w, int h)
	{
		// The size is fixed here; createFor passes the target image's width and height.
		super(graphics);
		width = w;
		height = h;
	}

	private int width;
	private int height;

	/** 
	 Fills the 2D graphics with specified color.
	 
	 @param color the color.
	*/
	@Override
	public void fill(Color2 color)
	{
		graphics.setPaint(color.toPaint());
		// The rectangle is in current user space, so after scale(0.5, 0.5) only the top-left
		// quarter is filled.
		graphics.fillRect(0, 0, width, height);
	}
}
