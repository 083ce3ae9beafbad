package com.belvovio.metadata.internal.drawing.canvas2;

import com.belvovio.metadata.internal.shared.system.drawing.Color2;
import com.belvovio.metadata.internal.digest.ImageFormat2;
import com.belvovio.metadata.internal.shared.system.drawing.rendering.graphics.sources.ImageSource;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** 
 Represents a raster image.
*/
public class RasterImage2 extends ImageBase
{
	/** 
	 Initializes a new instance of the {@link RasterImage2} class.
	 
	 @param image the image.
	 @param format the image format.
	*/
	public RasterImage2(BufferedImage image, ImageFormat2 format)
	{
		super(image, format);
	}

	/** 
	 Initializes a new instance of the {@link RasterImage2} class.
	 
	 @param width the width.
	 @param height the height.
	*/
	public RasterImage2(int width, int height)
	{
		// 137224 maps to TYPE_3BYTE_BGR in toBufferedType.
		this(width, height, 137224);
	}

	/** 
	 Initializes a new instance of the {@link RasterImage2} class.
	 
	 @param width the width.
	 @param height the height.
	 @param pixelFormat the pixel format.
	*/
	public RasterImage2(int width, int height, int pixelFormat)
	{
		// Images created from a size are always tagged as BMP; unknown pixelFormat codes give
		// TYPE_INT_ARGB.
		super(new BufferedImage(width, height, toBufferedType(pixelFormat)), ImageFormat2.getBmp());
	}

	/** 
	 Initializes a new instance of the {@link RasterImage2} class.
	 
	 @param e an instance of {@link ImageSource}.
	*/
	public RasterImage2(ImageSource e) throws Exception
	{
		BufferedImage bmp;

		// retrieves image stream
		ImageInputStream stream = ImageIO.createImageInputStream(e.getStream());

		// The first reader only supplies the format name; ImageIO.read below picks its own reader
		// from the same stream.
		Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
		if (readers.hasNext())
		{
			ImageReader reader = readers.next();
			ImageFormat2 g = ImageFormat2.fromExtension(reader.getFormatName());
			bmp = ImageIO.read(stream);

			if (bmp.getType() != BufferedImage.TYPE_INT_RGB)
			{
				// Convert non-RGB image to a translucent device-compatible image
				Graphics2D g2 = new BufferedImage(bmp.getWidth(), bmp.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics();
				// The temporary RGB image's graphics only provides a device configuration and is
				// disposed right after.
				BufferedImage dest = g2.getDeviceConfiguration().createCompatibleImage(bmp.getWidth(), bmp.getHeight(), Transparency.TRANSLUCENT);
				g2.dispose();

				Graphics2D g22 = dest.createGraphics();
				// Drawing through Graphics2D converts any source type into the colour model of
				// dest.
				g22.drawImage(bmp, 0, 0, null, null);
				g22.dispose();

				bmp = dest;
			}

			init(bmp, g);
		}
		else
		{
			// Thrown when no installed ImageIO reader recognises the stream.
			throw new Exception("invalid image stream or image format is not supported.");
		}
	}

	/** 
	 Duplicates the {@link ImageBase} instance.
	 
	 @return A new instance of {@link ImageBase}.
	*/
	@Override
	public ImageBase duplicate()
	{
		// The color model and a compatible raster keep any image type, TYPE_CUSTOM included.
		// getData returns a copy, so no pixels are shared; the format object is shared.
		BufferedImage image = new BufferedImage(bitmap.getColorModel(),
				bitmap.getRaster().createCompatibleWritableRaster(),
				bitmap.isAlphaPremultiplied(), null);
		image.setData(bitmap.getData());
		return new RasterImage2(image, format);
	}

	/** 
	 Releases the resources used by the {@link ImageBase}.
	*/
	@Override
	public void release()
	{
		super.release();
	}

	public Color2 getPixel(int x, int y)
	{
		// getRGB converts to default ARGB; coordinates outside the bitmap throw.
		int p = bitmap.getRGB(x, y);
		return Color2.fromArgb(p);
	}

	public void setPixel(int x, int y, Color2 c)
	{
		// setRGB converts to the bitmap's colour model, so low-depth types such as 565 or gray
		// lose precision.
		bitmap.setRGB(x, y, c.toArgb());
	}

	/**
	 * Inverse of getRasterType for the codes both list; any other code falls back to
	 * TYPE_INT_ARGB, the same as 2498570.
	 */
	private static int toBufferedType(int pixelFormat)
	{
		switch (pixelFormat)
		{
			case 139273:
				return BufferedImage.TYPE_INT_RGB;
			case 2498570:
				return BufferedImage.TYPE_INT_ARGB;
			case 925707:
				return BufferedImage.TYPE_INT_ARGB_PRE;
			case 1052676:
				return BufferedImage.TYPE_USHORT_GRAY;
			case 137224:
				return BufferedImage.TYPE_3BYTE_BGR;
			case 65536:
				return BufferedImage.TYPE_BYTE_INDEXED;
			case 135173:
				return BufferedImage.TYPE_USHORT_555_RGB;
			case 135174:
				return BufferedImage.TYPE_USHORT_565_RGB;
			case 196865:
				return BufferedImage.TYPE_BYTE_GRAY;
			default:
				return BufferedImage.TYPE_INT_ARGB;
		}
	}

	/**
	 * Types without a case, such as TYPE_3BYTE_BGR or TYPE_CUSTOM, return 0.
	 */
	@Override
	public int getRasterType()
	{
		switch (this.bitmap.getType())
		{
			case BufferedImage.TYPE_BYTE_INDEXED:
				return 65536;
			case BufferedImage.TYPE_USHORT_565_RGB:
				return 135174;
			case BufferedImage.TYPE_USHORT_555_RGB:
				return 135173;
			case BufferedImage.TYPE_BYTE_GRAY:
				return 196865;
			case BufferedImage.TYPE_USHORT_GRAY:
				return 1052676;
			case BufferedImage.TYPE_INT_ARGB:
				return 2498570;
			case BufferedImage.TYPE_INT_ARGB_PRE:
				return 925707;
			case BufferedImage.TYPE_INT_RGB:
				return 139273;
		}

		return 0;
	}
}
