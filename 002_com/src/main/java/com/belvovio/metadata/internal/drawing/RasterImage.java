package com.belvovio.metadata.internal.drawing;

import com.belvovio.metadata.internal.emf.context.ImageFormatDetector;
import com.belvovio.metadata.internal.imaging.core.drawing.ImageFormat;
import com.belvovio.metadata.internal.imaging.core.drawing.platform.awt.graphics.bitmaps.Palette;
import com.belvovio.metadata.internal.imaging.core.drawing.platform.awt.graphics.bitmaps.BitmapImage;
import com.belvovio.metadata.internal.io.codec.DataStream;
import com.belvovio.metadata.internal.imaging.core.drawing.system.exceptions.NotSupportedException;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Abstract image 
 *
 */
public abstract class RasterImage
{

	/**
	 * Bitmap data 
	 */
	protected BufferedImage bitmap = null;

	/* Resolution of image data */
	protected float dpiX = 96;
	protected float dpiY = 96;
	protected ImageFormat imageFormat;

	protected ImageSize size;

	protected byte[] rawData;

	protected RasterImage()
	{
	}

	protected RasterImage(BufferedImage image, ImageFormat format)
	{
		setImage(image, format);
	}

	public abstract RasterImage copy();

	public void finish()
	{
	}

	public void release()
	{
	}

	public ImageFormat getImageFormat()
	{
		return imageFormat;
	}

	/**
	 * Loads image to new instance of a {@link RasterImage} class
	 * @param stream source data stream
	 * @return initialized image object
	 * @throws Exception
	 */
	public static RasterImage load(DataStream stream) throws Exception
	{
		int imageFormatHeader = ImageFormatDetector.detectImageTypeFromHeader(stream);
		// Header types 1 and 2 are read as bitmaps; every other type goes to ModuleContext.
		switch (imageFormatHeader)
		{
		case 1:
		case 2:
			return new BitmapImage(stream);
		default:
			return new ModuleContext(stream);
		}
	}

	protected void setImage(BufferedImage image, ImageFormat format)
	{
		this.bitmap = image;
		// The size is taken once here; a null image throws before the format is stored.
		this.size = new ImageSize(bitmap.getWidth(), bitmap.getHeight());
		this.imageFormat = format;
	}

	/**
	 * @return Returns image data 
	 */
	public BufferedImage getBitmap()
	{
		return bitmap;
	}

	/**
	 * Sets DPI
	 */
	public void setDpi(float x, float y)
	{
		dpiX = x;
		dpiY = y;
	}

	public int getHeight()
	{
		return bitmap.getHeight();
	}

	public int getWidth()
	{
		return bitmap.getWidth();
	}

	public float getDpiX()
	{
		return dpiX;
	}

	public float getDpiY()
	{
		return dpiY;
	}

	public Palette getPalette()
	{
		throw new NotSupportedException("");
	}

	public int getBitDepth()
	{
		throw new NotSupportedException("");
	}

	/**
	 * @return Returns image size 
	 */
	public ImageSize getSize()
	{
		return size;
	}

	public static boolean isKnownHeader(int v)
	{
		switch (v)
		{
		case 397319:
		case 925707:
		case 2498570:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Replaces the bitmap with the image read from the data stream, using the given ImageFormat
	 */
	public void save(DataStream dataStream, ImageFormat imageFormat) throws Exception
	{
		// Despite its name, this reads from the stream and replaces the current bitmap.
		BufferedImage bufferedImage = dataStream.readImage();
		setImage(bufferedImage, imageFormat);
	}

	/**
	 * Save image to a file in the given ImageFormat
	 */
	public void saveToFile(String fileName, ImageFormat imageFormat) throws Exception
	{
		// The stream is closed only when writing succeeds; an exception leaves it open.
		FileOutputStream outputStream = new FileOutputStream(fileName);

		// write image
		writeImage(outputStream, imageFormat);

		outputStream.flush();
		outputStream.close();
	}

	/**
	 * Write image
	 */
	private void writeImage(OutputStream outputStream, ImageFormat imageFormat) throws Exception
	{
		String formatName = ImageFormat.getFormatName(imageFormat);
		if (formatName == null)
		{
			// Formats with no ImageIO name are written as BMP.
			formatName = "BMP";
		}
		// ImageIO.write returns false, rather than throwing, when no writer exists, and that
		// result is reported as an exception here.
		if (!ImageIO.write(bitmap, formatName, outputStream))
		{
			throw new Exception("No image writer available for format " + formatName);
		}
		outputStream.flush();
	}
}
