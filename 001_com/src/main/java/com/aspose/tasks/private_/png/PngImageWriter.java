/*
 * Implements an ImageIO ImageWriter that writes a BufferedImage as PNG to an OutputStreamHolder,
 * which setOutput must supply before write is called. write reads the bit depth and pixel format
 * from image properties into fields. It then sends 48- and 64-bit images through
 * HighDepthPngWriter, and all others through an optional ColorConverter step into a PngEncoder. On
 * the encoder path a header is built from the color model and dpi properties, and a pixel source
 * is chosen by image layout. Metadata is neither produced nor converted.
 */
package com.aspose.tasks.private_.png;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.colors.ColorConverter;
import com.aspose.tasks.private_.encoding.PngEncoder;
import com.aspose.tasks.private_.header.ImageHeader;
import com.aspose.tasks.private_.highdepth.HighDepthPngWriter;
import com.aspose.tasks.private_.imaging.Palette;
import com.aspose.tasks.private_.imaging.PhysicalDimensions;
import com.aspose.tasks.private_.raster.PixelReader;
import com.aspose.tasks.private_.streams.OutputStreamHolder;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class PngImageWriter extends ImageWriter
{
	private OutputStreamHolder output = null;
	private int pixelFormat;
	private int bitDepth;

	/**
	 * Instantiates a new PNG image writer.
	 * 
	 * @param originatingProvider the service provider creating this writer
	 */
	public PngImageWriter(ImageWriterSpi originatingProvider)
	{
		super(originatingProvider);
	}

	/**
	 * Only an OutputStreamHolder is accepted; null is ignored and keeps the previous output, while
	 * any other type throws.
	 */
	public void setOutput(final Object output)
	{
		if (output instanceof OutputStreamHolder)
			this.output = (OutputStreamHolder)output;
		else if (output != null)
			throw new IllegalArgumentException("Illegal output type!");
	}

	/**
	 * Nothing is released here, and the held output stream is not closed.
	 */
	public void dispose()
	{
	}

	/**
	 * Returns <code>null</code>; stream metadata is not supported.
	 */
	public IIOMetadata getDefaultStreamMetadata(final ImageWriteParam param)
	{
		return null; // metadata not supported
	}

	/**
	 * Returns <code>null</code>; image metadata is not supported.
	 */
	public IIOMetadata getDefaultImageMetadata(final ImageTypeSpecifier imageType, final ImageWriteParam param)
	{
		return null; // metadata not supported
	}

	/**
	 * Ignores <code>inData</code> and returns <code>null</code>.
	 */
	public IIOMetadata convertStreamMetadata(final IIOMetadata inData, final ImageWriteParam param)
	{
		return null;
	}

	/**
	 * Ignores <code>inData</code> and returns <code>null</code>.
	 */
	public IIOMetadata convertImageMetadata(final IIOMetadata inData, final ImageTypeSpecifier imageType,
		final ImageWriteParam param)
	{
		return null;
	}

	public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param)
		throws IOException
	{
		if (output == null)
			throw new ArgumentNullException2("output == null!");
		if (image == null)
			throw new IllegalArgumentException("image == null!");

		BufferedImage bufferedImage = (BufferedImage)image.getRenderedImage();
		// When the image has no bitspPixel property the color model's pixel size is used, e.g. 24
		// for TYPE_3BYTE_BGR; a defined property must be an Integer or the cast throws.
		bitDepth = (Integer)(bufferedImage.getProperty("bitspPixel")
			.equals(BufferedImage.UndefinedProperty)
				? bufferedImage.getColorModel().getPixelSize() : bufferedImage.getProperty("bitspPixel"));
		// An image without a pixelFormat property gets the default 0x00022009, which
		// needsConversion tests for.
		pixelFormat = (Integer)(bufferedImage.getProperty("pixelFormat")
			.equals(BufferedImage.UndefinedProperty) ? 0x00022009 : bufferedImage.getProperty("pixelFormat"));
		if (bitDepth == 48 || bitDepth == 64)
			writeWithImageIO(streamMetadata, image, param);
		else
			writeImage(convertForWriting(bufferedImage), image.getMetadata());
	}

	private void writeImage(BufferedImage bufferedImage, IIOMetadata metadata)
	{
		PngEncoder encoder = null;
		try
		{
			encoder = new PngEncoder(bufferedImage.getWidth(), bufferedImage
				.getHeight());
			ImageHeader header = createHeader(bufferedImage, metadata);
			encoder.setColorType(header.getColorType());
			encoder.setAlpha(bufferedImage.getColorModel().hasAlpha());
			// 4-byte ABGR images, 3-byte BGR images and indexed images of 8 bits or more are
			// streamed from their byte buffers; anything else is first read out as ARGB ints and
			// written as rows.
			if (bufferedImage.getType() == BufferedImage.TYPE_4BYTE_ABGR)
				encoder.setPixelSource(new PixelSourceArgb(bufferedImage, header));
			else if (bufferedImage.getType() == BufferedImage.TYPE_3BYTE_BGR)
				encoder.setPixelSource(new PixelSourceRgb(bufferedImage, header));
			else if (bufferedImage.getColorModel() instanceof IndexColorModel && bitDepth >= 8)
				encoder.setPixelSource(new PixelSourceIndexed(bufferedImage, header));
			else
				encoder.writeRows(encoder.getRowCount(), PixelReader
					.toArgbInts(bufferedImage));
			PngEncoder.write(output, encoder, header);
		}
		finally
		{
			// Runs even when encoding throws; the null check covers a failing encoder constructor.
			if (encoder != null)
				encoder.dispose();

		}
	}

	private ImageHeader createHeader(BufferedImage bufferedImage, IIOMetadata metadata)
	{
		ImageHeader header = new ImageHeader();
		header.setCompressionMethod(1);
		// Indexed images get color type 3, with the color model's full map as the palette and the
		// pixel size as the bit depth. Others get type 2 without alpha or type 6 with alpha,
		// taking the first component's size, e.g. 8 for TYPE_4BYTE_ABGR.
		if (bufferedImage.getColorModel() instanceof IndexColorModel)
		{
			header.setColorType(3);
			header.setBitDepth(
				(byte)bufferedImage.getColorModel().getPixelSize());
			IndexColorModel colorModel = (IndexColorModel)bufferedImage.getColorModel();
			int[] argb = new int[colorModel.getMapSize()];
			colorModel.getRGBs(argb);
			header.setPalette(new Palette(argb));
		}
		else if (!bufferedImage.getColorModel().hasAlpha())
		{
			header.setColorType(2);
			header.setBitDepth(
				(byte)bufferedImage.getColorModel().getComponentSize(0));
		}
		else
		{
			header.setColorType(6);
			header.setBitDepth(
				(byte)bufferedImage.getColorModel().getComponentSize(0));
		}
		PhysicalDimensions physicalDimensions = new PhysicalDimensions();
		Object dpiX = bufferedImage.getProperty("dpiX");
		Object dpiY = bufferedImage.getProperty("dpiY");
		// Properties are compared by identity with UndefinedProperty, and a defined one must be a
		// Number. The dimensions reach the header only when at least one density reads non-zero;
		// e.g. dpiX 96 alone is enough.
		if (dpiX != BufferedImage.UndefinedProperty)
			physicalDimensions.setHorizontalDensity(((Number)dpiX).doubleValue());
		if (dpiY != BufferedImage.UndefinedProperty)
			physicalDimensions.setVerticalDensity(((Number)dpiY).doubleValue());
		if (physicalDimensions.getHorizontalDensity() != 0 || physicalDimensions.getVerticalDensity() != 0)
			header.setPhysicalDimensions(physicalDimensions);
		return header;
	}

	private BufferedImage convertForWriting(BufferedImage bufferedImage)
	{
		if (needsConversion(bufferedImage))
			return ColorConverter.convert(bufferedImage);
		return bufferedImage;
	}

	private boolean needsConversion(BufferedImage bufferedImage)
	{
		// && binds tighter than ||, so this is true for any 16-bit image, for a 32-bit image with
		// three color components and the default pixel format, and for pixel format 0x0000200F at
		// any depth.
		return
		bitDepth == 16
			|| bitDepth == 32 && bufferedImage.getColorModel().getNumColorComponents() == 3
				&& pixelFormat == 0x00022009
			|| pixelFormat == 0x0000200F;
	}

	private void writeWithImageIO(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param)
		throws IOException
	{
		ImageOutputStream imageOutputStream = new MemoryCacheImageOutputStream(output
			.getStream());
		HighDepthPngWriter writer = new HighDepthPngWriter(originatingProvider);
		writer.setOutput(imageOutputStream);
		writer.write(streamMetadata, image, param);
		// Pushes the cached bytes to the held stream; neither stream is closed here.
		imageOutputStream.flush();
	}
}
