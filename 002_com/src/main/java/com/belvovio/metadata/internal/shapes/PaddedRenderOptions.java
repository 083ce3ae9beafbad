/*
 * Builds a Pen that fills a path with an image held as bytes, sized to the path's bounds. The
 * setters clamp offsets, padding, crop percentages and zoom, and render reads them. Empty bounds
 * give a ColorFill, and fixedSize gives a mode-0 PatternPaint. Every other case gives a mode-4
 * PatternPaint with the paddings, over either the decoded source or a bounds-sized bitmap holding
 * the source stretched into the cropped area.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.drawing.Bitmap;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Canvas;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.ColorFill;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Graphics;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.graphics.pen.PatternPaint;
import com.belvovio.metadata.internal.security.streams.BoundsCalculator;

class PaddedRenderOptions {
	private byte[] bytes;
	/**
	 * When non-null, render uses this image instead of decoding the bytes at the bounds size.
	 */
	private Canvas cachedSource = null;
	private int kind = 0;
	private boolean fixedSize = false;
	private double offsetX;
	private double offsetY;
	private double paddingX;
	private double paddingY;
	private int quality = 7;
	private int align = 0;
	private int layout = 0;
	private double cropLeft;
	private double cropRight;
	private double cropTop;
	private double cropBottom;
	private double zoom = 1.0;
	
	public PaddedRenderOptions() {}
	
	public byte[] getBytes()
	{
	  return this.bytes;
	}
	
	public void setBytes(byte[] bytes)
	{
		this.bytes = bytes;
	}
	
	public void setFixedSize(boolean fixedSize)
	{
	  this.fixedSize = fixedSize;
	}
	
	public void setOffsetX(double offsetX)
	{
		// Offsets are held in [-2112, 2112]; for example, -5000 is stored as -2112.
		this.offsetX = clamp(offsetX, -2112.0D, 2112.0D);
	}
	
	public void setOffsetY(double offsetY)
	{
		this.offsetY = clamp(offsetY, -2112.0D, 2112.0D);
	}
	
	public void setPaddingX(double paddingX)
	{
		// Padding is held in [0, 100]; both PatternPaint results of render receive it as a float.
		this.paddingX = clamp(paddingX, 0.0D, 100.0D);
	}
	
	public void setPaddingY(double paddingY)
	{
		this.paddingY = clamp(paddingY, 0.0D, 100.0D);
	}
	
	public void setQuality(int quality)
	{
	  this.quality = quality;
	}
	
	public void setAlign(int align)
	{
	  this.align = align;
	}
	
	public void setLayout(int layout)
	{
	  this.layout = layout;
	}
	
	public double getCropLeft()
	{
		return this.cropLeft;
	}
	
	public void setCropLeft(double cropLeft)
	{
		// Crop values are percentages of the bitmap side, held in [-100, 100]; negative values
		// push that edge outside the bitmap.
		this.cropLeft = clamp(cropLeft, -100.0D, 100.0D);
	}
	
	public double getCropRight()
	{
		return this.cropRight;
	}
	
	public void setCropRight(double cropRight)
	{
		this.cropRight = clamp(cropRight, -100.0D, 100.0D);
	}
	
	public double getCropTop()
	{
		return this.cropTop;
	}
	
	public void setCropTop(double cropTop)
	{
		this.cropTop = clamp(cropTop, -100.0D, 100.0D);
	}
	
	public double getCropBottom()
	{
		return this.cropBottom;
	}
	
	public void setCropBottom(double cropBottom)
	{
		this.cropBottom = clamp(cropBottom, -100.0D, 100.0D);
	}
	
	// Limits the value to the range [min, max].
	private double clamp(double d, double min, double max) {
		if (d < min)
			return min;
		if (d > max)
			return max;
		return d;
	}
	
	public void setZoom(double zoom)
	{
		if (zoom < 0.0D)
			this.zoom = 0.0D;
		else if (zoom > 1.0E9D)
			this.zoom = 1.0E9D;
		else
			this.zoom = zoom;
	}
	
	/**
	 * Bounds of 120.9 by 40.3 give a 120 by 40 bitmap through the int casts, and the same bounds
	 * position the returned pattern.
	 */
	Pen render(GraphicsPath graphicsPath, float f) throws Exception {
		RectangleF bounds = BoundsCalculator.getBounds(graphicsPath);
		
		// A path with no width or height gets a solid fill in DrawingColor's default color instead
		// of an image pattern.
		if ((bounds.getWidth() <= 0.0F) || (bounds.getHeight() <= 0.0F))
			return new ColorFill(DrawingColor.getDefault());
		
		// Sizes between 0 and 1 are raised to 1 so that the int casts cannot give a zero-sized
		// bitmap.
		if (bounds.getWidth() < 1.0F)
			bounds.setWidth(1.0F);
		
		if (bounds.getHeight() < 1.0F)
			bounds.setHeight(1.0F);
		
		Canvas source = null;
		// Without a cached image, the bytes are decoded on every call.
		if (this.cachedSource == null)
			source = MathUtil.loadImage(this.getBytes(), bounds.getSize());
		else
			source = this.cachedSource;
		
		// Fixed-size fills bypass format detection and cropping and use pattern mode 0 rather than
		// the mode 4 used below.
		if (this.fixedSize)
			return new PatternPaint(source, 0, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (float)this.paddingX, (float)this.paddingY);
		
		Canvas image = null;
		boolean isJpeg = false;
		byte[] data = this.getBytes();
		// The format comes from the raw bytes, not from the decoded image; only results 2 and 3
		// set isJpeg.
		int fileType = ImageFormatDetector.detectFormat(data);
		if ((fileType == 2) || (fileType == 3))
			isJpeg = true;
		
		// The source is redrawn unless it is of type 2 or 3 and not cropped.
		if ((!isJpeg) || (this.getCropLeft() != 0.0D) || (this.getCropTop() != 0.0D) || (this.getCropRight() != 0.0D) || (this.getCropBottom() != 0.0D)) {
			image = new Bitmap((int)bounds.getWidth(), (int)bounds.getHeight());
			Graphics graphics = Graphics.fromImage(image);
			
			BoundsCalculator.setupGraphics(graphics);
			// With a 120 by 40 bitmap and cropTop 25, yOffset is 10; with cropBottom 25 as well,
			// ylimit is 40 - 10 = 30, giving a destination 20 pixels tall.
			float xOffset = (float)(image.getWidth() * this.getCropLeft() / 100.0D);
			float yOffset = (float)(image.getHeight() * this.getCropTop() / 100.0D);
			float xlimit = (float)image.getWidth() - (float)(image.getWidth() * this.getCropRight() / 100.0D);
			float ylimit = (float)image.getHeight() - (float)(image.getHeight() * this.getCropBottom() / 100.0D);

			RectangleF rectF_cropped = new RectangleF(xOffset, yOffset, xlimit - xOffset, ylimit - yOffset);
			RectangleF rectF_source = new RectangleF(0.0f, 0.0f, source.getWidth(), source.getHeight());
			// The full source rectangle is scaled into the destination, so a crop shrinks or
			// enlarges the drawn picture instead of removing source pixels.
			graphics.drawImage(source, rectF_cropped, rectF_source, 2);
		}
		else
			image = source;
		
		// Both branches end here, differing only in the image; the mode 4 and the paddings are the
		// same either way.
		return new PatternPaint(image, 4, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (float)this.paddingX, (float)this.paddingY);
	}
}
