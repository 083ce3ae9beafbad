/*
 * Turns an image into a tiled TexturePaint. createPaint runs the image's bitmap through the
 * transform held in transform6 and tiles the result at its transformed size. setTransform must be
 * called before createPaint, since transform6 starts null. deepClone duplicates the image and
 * copies the transform only when one is set.
 */
package com.belvovio.metadata.internal.drawing.canvas2;

import com.belvovio.metadata.internal.shared.system.drawing.rendering.graphics.canvas.state.TransformState;

import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class TexturePaintSource extends PaintSource
{
	private ImageBase image;
	private TransformState transform6 = null;
	private int repeatMode;
	private float offsetX;
	private float offsetY;
	private float width;
	private float height;

	public TexturePaintSource(ImageBase image)
	{
		// Uses wrap mode 0, an origin offset and the image's own width and height.
		this(image, 0, 0, 0, image.getWidth(), image.getHeight());
	}

	public TexturePaintSource(ImageBase image, FloatBounds bounds)
	{
		this(image, 0, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}

	public TexturePaintSource(ImageBase image, int wrapMode, float x, float y, float width, float height)
	{
		this.image = image;
		this.repeatMode = wrapMode;
		this.offsetX = x;
		this.offsetY = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public Object deepClone()
	{
		// The clone gets its own duplicate of the image rather than sharing this one.
		final TexturePaintSource clone = new TexturePaintSource(this.image.duplicate(), this.repeatMode, this.offsetX, this.offsetY, this.width, this.height);
		if (this.transform6 != null)
		{
			clone.transform6 = this.transform6.deepClone();
		}
		return clone;
	}

	@Override
	public Paint createPaint()
	{
		final AffineTransform t = this.transform6.getTransform();

		// With a null destination, AffineTransformOp allocates a new image sized to the
		// transformed bounds. For example, a 10×5 bitmap scaled by 2 becomes a 20×10 tile, so the
		// paint repeats every 20 by 10 units from the origin.
		BufferedImage dest = new AffineTransformOp(t, null).filter(image.bitmap, null);

		if (image != null)
		{
			return new TexturePaint(dest, new Rectangle2D.Float(0, 0, dest.getWidth(), dest.getHeight()));
		}
		else
		{
			return null;
		}
	}

	public ImageBase getImage()
	{
		return image;
	}

	public void setTransform(TransformState value)
	{
		// Keeps the result of value.deepClone() rather than value itself. A null value throws a
		// NullPointerException.
		transform6 = value.deepClone();
	}

	public void setRepeatMode(int wrapMode)
	{
		repeatMode = wrapMode;
	}
}
