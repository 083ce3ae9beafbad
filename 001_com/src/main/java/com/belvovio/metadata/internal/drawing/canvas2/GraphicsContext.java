package com.belvovio.metadata.internal.drawing.canvas2;

import com.belvovio.metadata.internal.shared.system.drawing.Color2;
import com.belvovio.metadata.internal.shared.system.drawing.rendering.graphics.canvas.state.BrushStyle;
import com.belvovio.metadata.internal.shared.system.drawing.rendering.graphics.canvas.state.TransformState;
import com.belvovio.metadata.internal.shared.system.drawing.runtime.exceptions.NotSupportedException;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

/** 
 Represents a thin wrapper on top of a Graphics2D instance.
*/
public class GraphicsContext
{
	/** 
	 Initializes a new instance of the {@link GraphicsContext} class.
	 
	 @param graphics the target 2D graphics.
	*/
	protected GraphicsContext(Graphics2D graphics)
	{
		this.graphics = graphics;
		transform = new TransformState();
	}

	/** 
	 Gets the underlying 2D graphics instance.
	*/
	public Graphics2D getGraphics2()
	{
		return graphics;
	}

	// Coordinate multipliers indexed by unit.
	private static final float[] unitScales = {1.0F, 1.0F, 1.0F, getResolution() / 72.0F, getResolution(), getResolution() / 300.0F, getResolution() / 25.4F};

	/**
	 * Screen dots per inch, or 96 when headless. unitScales is built from this once at class load,
	 * so with 96 its entries are 1, 1, 1, 1.333, 96, 0.32 and 3.78.
	 */
	public static int getResolution()
	{
		if (!isHeadless())
		{
			return Toolkit.getDefaultToolkit().getScreenResolution();
		}

		return 96;
	}

	/** 
	 Gets the multipliers used to multiply coordinates based on a unit paramater
	 
	 @return The coordinate multipliers.
	*/
	public static final float[] getUnitScales()
	{
		// Returns the shared array itself; writing into it changes the scales for every caller.
		return unitScales;
	}

	protected final Graphics2D graphics;

	float alpha = 1;
	int renderHint = 1;

	private TransformState transform;

	// Indicates whether we are headless (0 - unknown, 1 - no, 2 - yes).
	static int headlessState;

	/**
	 * Computed once and cached in headlessState. That field must keep no initializer: unitScales
	 * calls this during class initialization before the field's declaration is reached, and an
	 * initializer would run afterwards and replace the cached value.
	 */
	public static boolean isHeadless()
	{
		if (headlessState == 0)
		{
			boolean headless = GraphicsEnvironment.isHeadless();

			if (!headless)
			{
				// A display may be reported while the toolkit still fails to load; that case is
				// treated as headless too.
				try
				{
					Toolkit.getDefaultToolkit();
				}
				catch (Error exception)
				{
					headless = true;
				}
			}

			headlessState = headless ? 2 : 1;
		}

		return headlessState > 1;
	}

	/** 
	 Sets the specified color for filling the entire content.
	 
	 @param color the fill color.
	*/
	public void fill(Color2 color)
	{
		// Subclasses that support filling must override this; FillRectGraphics does.
		throw new NotSupportedException("");
	}

	/** 
	 Disposes the internal 2D graphics instance.
	*/
	public void dispose()
	{
		finalizeGraphics();
	}

	public void finalizeGraphics()
	{
		graphics.finalize();
	}

	/** 
	 Draws a specified image onto the drawing canvas at the specified location.
	 
	 @param image the image
	 @param point the drawing location.
	*/
	public void drawImageAt(ImageBase image, FloatPoint point)
	{
		// Coordinates are truncated toward zero, so (1.9, -1.9) draws at (1, -1).
		graphics.drawImage(image.getImage(), (int) point.getX(), (int) point.getY(), null);
	}

	/** 
	 Draws part of a specified image onto the drawing canvas using the specified drawing rectangle and image source rectangle.
	 
	 @param image the image.
	 @param dest a drawing rectangle.
	 @param src an image source rectangle.
	 @param unit not used.
	*/
	public void drawImageRegion(ImageBase image, IntRect dest, IntRect src, int unit)
	{
		graphics.drawImage(image.getImage(), dest.getX(), dest.getY(), dest.getX() + dest.getWidth(), dest.getY() + dest.getHeight(), src.getX(), src.getY(), src.getX() + src.getWidth(), src.getY() + src.getHeight(), null);
	}

	/** 
	 Fills a specified rectangle onto the drawing canvas using the specified {@link PaintSource} object.
	 
	 @param ps the paint source.
	 @param x the x-ordinate of the top-left coordinate.
	 @param y the y-ordinate of the top-left coordinate.
	 @param width the width.
	 @param height the height.
	*/
	public void fillRect(PaintSource ps, float x, float y, float width, float height)
	{
		fillShape(ps, new Rectangle2D.Float(x, y, width, height));
	}

	/** 
	 Fills the interior of the specified shape onto the drawing canvas using the specified paint source.
	 
	 @param source the paint source to fill the shape with. When <b>null</b> is passed the method keeps silence :)
	 @param shape the shape.
	*/
	public void fillShape(PaintSource source, Shape shape)
	{
		// A null source draws nothing rather than throwing.
		if (source == null)
		{
			return;
		}

		graphics.fill(shape);
	}

	/** 
	 Creates the {@link GraphicsContext} attached to the specified image.
	 
	 @param image the image.
	 
	 @return {@link GraphicsContext} object attached to the specified image.
	*/
	public static GraphicsContext createFor(ImageBase image)
	{
		// The context draws on a new Graphics2D taken from the image, and its fill covers exactly
		// the image's width and height.
		return new FillRectGraphics((Graphics2D) image.getImage().getGraphics(), image.getWidth(), image.getHeight());
	}

	/** 
	 Gets the encapsulated drawing canvas.
	*/
	public Object getCanvas()
	{
		// Always throws; no canvas object is exposed.
		throw new NotSupportedException("");
	}

	public BrushStyle getPaintStyle()
	{
		// Always returns null, so callers must handle a missing style.
		return null;
	}

	public void scale(float x, float y)
	{
		// Concatenates with the existing transform, so calling scale(2, 2) twice gives a 4x scale.
		graphics.scale(x, y);
	}

	public void setRenderHint(int newHint)
	{
		// The hint is only stored; it is not passed to graphics here.
		renderHint = newHint;
	}

	/**
	 * The hint setters below ignore their argument.
	 */
	public void setAntialias(int tag)
	{

	}

	public void setInterpolation(int tag)
	{

	}

	public void setStrokeHint(int tag)
	{

	}

	public void setTextQuality(int tag)
	{

	}
}
