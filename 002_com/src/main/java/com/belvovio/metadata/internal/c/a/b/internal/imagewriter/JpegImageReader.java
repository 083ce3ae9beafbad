package com.belvovio.metadata.internal.c.a.b.internal.imagewriter;

import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegImage;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.common.ByteStreamWriter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.common.ColorModel2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.common.JpegDefaults;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.converters.JpegPixelConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.imageio.ImageTypes;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.disposal.Disposer;
import com.belvovio.metadata.internal.jpeg.JpegLoader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.ms.core.System.Drawing.Imaging.ImageInputFactory;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/// <summary>
/// This class implements JPEG image reader plug-in.
/// </summary>
public class JpegImageReader extends ImageReader

{
	/// <summary>
	/// Input source byte stream
	/// </summary>
	private ByteArrayStream source = null;

	/// <summary>
	/// Wrapped input source data stream
	/// </summary>
	private ByteStreamWriter dataStream = null;

	/// <summary>
	/// Jpeg image decoder instance
	/// </summary>
	private JpegImage jpegImage = null;

	/// <summary>
	/// Indicator is source trough the image file is decoded
	/// </summary>
	private boolean decoded = false;

	/// <summary>
	/// Initializes a new instance of the <see cref="JpegImageReader"/> class.
	/// </summary>
	/// <param name="originatingProvider">The originating provider.</param>
	public JpegImageReader(ImageReaderSpi originatingProvider)

	{
		// The provider is passed to ImageReader so the plug-in registry can report which SPI
		// created this reader.
		super(originatingProvider);
	}

	/// <summary>
	/// Sets the input.
	/// </summary>
	/// <param name="input">The input.</param>
	@Override
	public void setInput(Object input)

	{
		source = null;
		if (input instanceof ByteArrayStream)
			source = (ByteArrayStream) input;
		else if (input instanceof ImageInputStream)
		{
			try
			{
				source = ImageInputFactory.fromImageInputStream((ImageInputStream) input);
			}
			catch (IOException ex)
			{
				source = null;
			}
		}

		// Reached both for unsupported input types and for an ImageInputStream that failed to
		// convert, so either case surfaces as the same IllegalArgumentException rather than
		// leaving a stale source.
		if (source == null)
			throw new IllegalArgumentException("Incorrect input type!");

		// create wrapper stream
		dataStream = new ByteStreamWriter(source);

		// the new input has to be decoded again
		decoded = false;
	}

	@Override
	public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
	{
		// reset() passes null to clear the input.
		if (input != null)
			setInput(input);
		else
		{
			source = null;
			dataStream = null;
			decoded = false;
		}
	}

	/// <summary>
	/// Releases resources allocated for this <see cref="T:javax.imageio.ImageReader"/> by the
	/// current instance.
	/// </summary>
	@Override
	public void dispose()

	{
		if (dataStream != null)
		{
			Disposer.dispose(dataStream);
			dataStream = null;
		}

		if (jpegImage != null)
		{
			jpegImage.close();
			jpegImage = null;
		}
	}

	/// <summary>
	/// Ensures decoder successfully decode input image
	/// </summary>
	private void ensureDecoded() throws IOException

	{
		// Decoding runs once per input; setInput clears the flag so the next query decodes the new
		// source, while every later call reuses the cached jpegImage.
		if (!decoded)
		{
			// Checks source rather than dataStream, so after dispose() with a source still set the
			// load below receives a null dataStream.
			if (source == null)
				throw new IllegalArgumentException("input object was not set");

			// use jpeg decoder
			jpegImage = (JpegImage) new JpegLoader().load(dataStream, null);

			// if we failed to decode the image
			if (jpegImage == null)
				throw new IOException("Unable to read jpeg Image");

			// Quality is forced to 100 on every decode, overriding whatever value the loader read
			// from the stream.
			jpegImage.getFrameInfo().setQuality(100);

			// restore thumbnail and preview if lost
			if (jpegImage.getFrameInfo().getColorType() == 2)
			{
				// Color type 2 takes the indexed branch in getImageTypes, which reads getPreview()
				// and getThumbnail() data, so both must be non-null before that call.
				if (jpegImage.getPreview() == null)
					jpegImage.setPreview(JpegDefaults.getDefaultPreview());
				if (jpegImage.getThumbnail() == null)
					jpegImage.setThumbnail(JpegDefaults.getDefaultThumbnail());
			}

			// mark the image as dirty for color type 3
			if (jpegImage.getFrameInfo().getColorType() == 3)
				jpegImage.setDirty(true);

			// set decoded flag to true
			decoded = true;
		}
	}

	/// <summary>
	/// Returns the number of images available from the current input source (e.g., file, stream)
	/// accessible via this reader.
	/// </summary>
	/// <param name="allowSearch">The allow search.</param>
	/// <returns>The number of images.</returns>
	/// <exception cref="T:System.IO.IOException">
	/// An I/O error occurs while reading from the current input source.
	/// </exception>
	@Override
	public int getNumImages(boolean allowSearch) throws IOException

	{
		// Always one image per input; decoding first makes an unreadable stream fail here with an
		// IOException.
		ensureDecoded();
		return 1;
	}

	/// <summary>
	/// Returns the width in pixels of the given image within the input source.
	/// </summary>
	/// <param name="imageIndex">The index of the image to be queried.</param>
	/// <returns>The width of the image</returns>
	/// <exception cref="T:System.IndexOutOfBoundsException">
	/// imageIndex is negative.
	/// </exception>
	/// <exception cref="T:System.IO.IOException">
	/// An I/O error occurs while reading from the current input source.
	/// </exception>
	@Override
	public int getWidth(int imageIndex) throws IOException

	{
		// Only negative indexes are rejected; any positive index is answered with the single
		// decoded image.
		checkImageIndex(imageIndex);

		ensureDecoded();
		return jpegImage.getWidth();
	}

	/// <summary>
	/// Returns the height in pixels of the given image within the input source.
	/// </summary>
	/// <param name="imageIndex">The index of the image to be queried.</param>
	/// <returns>The height of the image</returns>
	/// <exception cref="T:System.IndexOutOfBoundsException">
	/// imageIndex is negative.
	/// </exception>
	/// <exception cref="T:System.IO.IOException">
	/// An I/O error occurs while reading from the current input source.
	/// </exception>
	@Override
	public int getHeight(int imageIndex) throws IOException

	{
		checkImageIndex(imageIndex);

		ensureDecoded();
		return jpegImage.getHeight();
	}

	/// <summary>
	/// Returns an Iterator containing possible image types to which the given image may be decoded,
	/// in the form of ImageTypeSpecifiers.
	/// </summary>
	/// <param name="imageIndex">The index of the image to be retrieved.</param>
	/// <returns> An Iterator containing at least one ImageTypeSpecifier representing suggested image types for decoding the current given image.</returns>
	/// <exception cref="T:System.IndexOutOfBoundsException">
	/// imageIndex is negative.
	/// </exception>
	/// <exception cref="T:System.IO.IOException">
	/// An I/O error occurs while reading from the current input source.
	/// </exception>
	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException

	{
		checkImageIndex(imageIndex);

		ensureDecoded();
		ArrayList<ImageTypeSpecifier> types = new ArrayList<ImageTypeSpecifier>(1);

		// Each supported color type maps to one type specifier; values outside 0 to 4 throw, so
		// read() also fails for them because it calls this method.
		switch (jpegImage.getFrameInfo().getColorType())
		{
			case 0:
				types.add(ImageTypes.createFromBitDepth(8));
				break;

			case 1:
				types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
				break;

			case 2:
				// Types 2 and 3 consult DpiHelper, and when it does not report indexed or CMYK
				// they fall back to 3-byte BGR like types 1 and 4.
				if (DpiHelper.isIndexedFormat(jpegImage.getFrameInfo().getColorType()))
					types.add(ImageTypes.createIndexed(
							jpegImage.getPreview().getData(),
							jpegImage.getThumbnail().getData()));
				else
					types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
				break;

			case 3:
				if (DpiHelper.isCmykFormat(jpegImage.getFrameInfo().getColorType()))
					types.add(ImageTypes.createCmyk());
				else
					types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
				break;

			case 4:
				types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
				break;

			default:
				throw new ArgumentException(
						StringUtils.format("Jpeg Compression {0} is not supported",
								new Object[] {jpegImage.getFrameInfo().getColorType()}));
		}

		return types.iterator();
	}

	/// <summary>
	/// Returns an IIOMetadata object representing the metadata associated with the input source as
	/// a whole (i.e., not associated with any particular image); this reader always returns null.
	/// </summary>
	/// <exception cref="T:System.IO.IOException">
	/// An I/O error occurs during reading.
	/// </exception>
	@Override
	public IIOMetadata getStreamMetadata() throws IOException

	{
		// This reader keeps no stream-level metadata, so null is returned without touching the
		// input.
		return null;
	}

	/// <summary>
	/// Returns an IIOMetadata object containing metadata associated with the given image.
	/// </summary>
	/// <param name="imageIndex">The index of the image whose metadata is to be retrieved.</param>
	/// <exception cref="T:System.IndexOutOfBoundsException">
	/// imageIndex is negative.
	/// </exception>
	/// <exception cref="T:System.IO.IOException">
	/// An I/O error occurs during reading.
	/// </exception>
	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException

	{
		checkImageIndex(imageIndex);

		ensureDecoded();
		// Per-image metadata is built from the decoded frame info, so it needs ensureDecoded
		// first.
		return new TiffImageMetadata(jpegImage.getFrameInfo());
	}

	/// <summary>
	/// Reads the image indexed by imageIndex and returns it as a complete BufferedImage
	/// </summary>
	/// <param name="imageIndex">The index of the image to be retrieved.</param>
	/// <param name="param">An ImageReadParam used to control the reading process, or null.</param>
	/// <returns>A BufferedImage containing the decoded contents of the input source.</returns>
	/// <exception cref="T:System.IndexOutOfBoundsException">
	/// imageIndex is negative.
	/// </exception>
	/// <exception cref="T:System.IO.IOException">
	/// An I/O error occurs during reading.
	/// </exception>
	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException

	{
		checkImageIndex(imageIndex);

		// decode jpeg image
		ensureDecoded();

		// The destination is sized from the decoded width and height, and the first type from
		// getImageTypes is used unless param asks for another.
		BufferedImage bufferedImage = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex),
				getHeight(imageIndex));

		// use the image color model by default
		ColorModel2 colorModel = jpegImage.getColorModel();

		// proactive fix the CMYK and Indexed color model to simple RGB
		if (!DpiHelper.isIndexedFormat(jpegImage.getFrameInfo().getColorType()) &&
				!DpiHelper.isCmykFormat(jpegImage.getFrameInfo().getColorType()))
			colorModel = ColorModel2.createRgb();

		((JpegPixelConverter) jpegImage.getCodec().getPixelConverter())
				.convert(colorModel, jpegImage, bufferedImage);

		// Restores the height from the original value after pixel conversion, so later getHeight
		// calls on the cached image report the stored original height.
		jpegImage.height(jpegImage.getOriginalHeight());

		// Resolution is applied from the decoded image as the last step, after the pixels are
		// filled.
		return DpiHelper.applyResolution(bufferedImage, jpegImage);
	}

	/// <summary>
	/// Checks the index of the image.
	/// </summary>
	/// <param name="imageIndex">Index of the image.</param>
	private void checkImageIndex(int imageIndex)
	{
		// Must run before ensureDecoded so a bad index fails without decoding the input.
		if (imageIndex < 0)
			throw new java.lang.IndexOutOfBoundsException("imageIndex < 0!");
	}
}
