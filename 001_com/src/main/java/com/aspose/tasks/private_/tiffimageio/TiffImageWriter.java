/*
 * Encodes a RenderedImage as TIFF through the Image I/O writer API, either as a single image or as
 * frames of a sequence. Both write paths call convertImage, which reads the image properties, may
 * redraw the image at a requested colour depth, and fills TiffImageOptions through configureTags.
 * The starting options come from the reader inside a TiffMetadata, or from defaults when there is
 * none. The resulting TiffImageReader is passed to PackedTiffPixelData.write together with a
 * TiffDocument built on the stream adapter. setOutput must supply a ColorProfile first, and
 * sequence frames need prepareWriteSequence before them; the frames share one document and byte
 * order until endWriteSequence.
 */
package com.aspose.tasks.private_.tiffimageio;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.colormodels.IndexedColorModel;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.encoding.EncoderParamKey;
import com.aspose.tasks.private_.icc.IccColorSpace;
import com.aspose.tasks.private_.graphics.ImageUtils;
import com.aspose.tasks.private_.io.ColorProfile;
import com.aspose.tasks.private_.convert.EncoderKey;
import com.aspose.tasks.private_.imaging.PixelConverter;
import com.aspose.tasks.private_.imaging.codec.ImageStream;
import com.aspose.tasks.private_.tiff.color.Rational;
import com.aspose.tasks.private_.tiff.color.TiffImageReader;
import com.aspose.tasks.private_.tiff.TiffTag;
import com.aspose.tasks.private_.tiff.color.TiffUtils;
import com.aspose.tasks.private_.tiffcodec.PackedTiffPixelData;
import com.aspose.tasks.private_.tiffdocument.TiffDocument;
import com.aspose.tasks.private_.tiffdocument.TiffFactory;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.utils.StreamCloser;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

/**
 * Image I/O writer that encodes images as TIFF, either as a single image or as a
 * multi-page sequence. Image metadata of type {@link TiffMetadata} is reused when present.
 */
public class TiffImageWriter extends ImageWriter
{

	/**
	 * Allowed values of the colour-depth encoder parameter; the index of a match picks the pixel
	 * format in colorModelIds, so both arrays must keep the same length and order.
	 */
	private static final int[] bitDepths = new int[] { 1, 4, 8, 24, 32};
	// pixel format ids matching the entries of bitDepths
	private static final int[] colorModelIds = new int[]   {
		196865,
		197634,
		198659,
		137224,
		2498570 };

	/**
	 * Set by prepareWriteSequence and cleared by endWriteSequence; writeToSequence throws while it
	 * is false.
	 */
	private boolean sequenceStarted = false;
	/**
	 * Byte order handed to TiffFactory.create; 0 means none chosen yet, which lets
	 * convertWithMetadata take the order from the metadata layout.
	 */
	private int byteOrder = 0;
	/**
	 * Document shared by every frame of a sequence and created on the first frame; write replaces
	 * it on every call.
	 */
	private TiffDocument tiffImage = null;

	/**
	 * Only a ColorProfile is accepted and wrapped in a new ImageStream. Any other object, null
	 * included, is ignored while no output is set, but throws once an output has been set.
	 */
	@Override
	public void setOutput(final Object output)
	{
		if (output instanceof ColorProfile)
		{
			this.outputStream = (ColorProfile)output;
			this.streamAdapter = new ImageStream(this.outputStream);
		}
		else
		{
			if (this.outputStream != null)
			{
				throw new IllegalArgumentException("Illegal output type!");
			}
		}

	}

	/**
	 * Closes the stream adapter and drops the document, so a later write needs a new adapter from
	 * setOutput.
	 */
	@Override
	public void dispose()
	{
		if (this.streamAdapter != null)
		{
			StreamCloser.close(this.streamAdapter);
			this.streamAdapter = null;
		}
		this.tiffImage = null;
	}

	/**
	 * Destination given to setOutput; streamAdapter wraps it and is what TiffFactory writes into.
	 */
	private ColorProfile outputStream;
	private ImageStream streamAdapter;

	public TiffImageWriter(ImageWriterSpi originatingProvider)
	{
		super(originatingProvider);
	}

	@Override
	public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
	{
		return null;
	}

	/**
	 * Always a fresh default TiffMetadata; convertImageMetadata returns null, so only a
	 * TiffMetadata attached directly to the IIOImage is used.
	 */
	@Override
	public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param)
	{
		return TiffMetadata.createDefault();
	}

	@Override
	public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param)
	{
		return null;
	}

	@Override
	public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType,
			ImageWriteParam param)
	{
		return null;
	}

	@Override
	public boolean canWriteSequence()
	{
		return true;
	}

	/**
	 * The stream metadata argument is ignored. Resetting the byte order and the document makes the
	 * first frame create a new document.
	 */
	@Override
	public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException
	{
		if (this.outputStream == null)
		{
			throw new ArgumentNullException2("stream is null");
		}
		this.sequenceStarted = true;
		this.byteOrder = 0;
		this.tiffImage = null;
	}

	/**
	 * Each frame gets its own converted image, but the document and its byte order are fixed by
	 * the first frame; later frames can still change this.byteOrder without affecting the open
	 * document. The converted image is disposed even when writing fails.
	 */
	@Override
	public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException
	{
		if (!this.sequenceStarted)
		{
			throw new ArgumentNullException2("need to call prepareWriteSequence method");
		}
		if (this.outputStream == null)
		{
			throw new ArgumentNullException2("output == null!");
		}
		if (image == null)
		{
			throw new IllegalArgumentException("image == null!");
		}

		// One-element array so that convertImage can hand back a byte order chosen from the
		// metadata or the options.
		int[] byteOrderRef = new int[] { this.byteOrder };
		TiffImageReader convertedImage = null;
		try
		{
			convertedImage = convertImage(image, byteOrderRef);
			this.byteOrder = byteOrderRef[0];
			if (this.tiffImage == null)
			{
				this.tiffImage = createTiffImage(this.byteOrder);
			}
			writeImage(this.tiffImage, convertedImage, true);
		}
		finally
		{
			if (convertedImage != null)
			{
				convertedImage.dispose();
			}
		}

	}

	@Override
	public void endWriteSequence() throws IOException
	{
		this.sequenceStarted = false;
		this.byteOrder = 0;
		this.tiffImage = null;
	}

	/**
	 * Every call builds a new document, so nothing from an earlier write or sequence is reused.
	 */
	@Override
	public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param)
			throws IOException
	{
		if (this.outputStream == null)
		{
			throw new ArgumentNullException2("output == null!");
		}
		if (image == null)
		{
			throw new IllegalArgumentException("image == null!");
		}

		// Byte order is taken from the source metadata or the frame options
		this.byteOrder = 0;

		int[] byteOrderRef = new int[] { this.byteOrder };

		TiffImageReader convertedImage = null;
		try
		{
			convertedImage = convertImage(image, byteOrderRef);
			this.byteOrder = byteOrderRef[0];
			this.tiffImage = createTiffImage(this.byteOrder);
			writeImage(this.tiffImage, convertedImage, false);
		}
		finally
		{
			if (convertedImage != null)
			{
				convertedImage.dispose();
			}
		}
	}

	/**
	 * Creates the document over the stream adapter, adds a page with arguments 0 and 0, and then
	 * runs TiffUtils.initialize before any pixels are written.
	 */
	private TiffDocument createTiffImage(int byteOrder)
	{
		TiffDocument tiffImage = TiffFactory.create(this.streamAdapter, byteOrder);
		tiffImage.getPages().add(0,0);
		TiffUtils.initialize(tiffImage);
		return tiffImage;
	}

	/**
	 * Options, palette, description and row buffer all come from the converted image; the third
	 * argument is true for a single write and false for sequence frames.
	 */
	private void writeImage(TiffDocument stripImages, TiffImageReader convertedImage,
			boolean sequence)
	{
		PackedTiffPixelData.write(convertedImage, stripImages, !sequence,
				convertedImage.getOptions(), convertedImage.getPalette(),
				convertedImage.getDescription(), convertedImage.getRowBuffer());
	}

	/**
	 * Properties are read from the original image before applyColorDepth may replace it, and the
	 * same map then drives configureTags for the converted image.
	 */
	private TiffImageReader convertImage(IIOImage image, int[] byteOrderRef)
	{
		RenderedImage img = image.getRenderedImage();
		Map<String, Object> props = extractProperties(img);

		img = applyColorDepth(img, props);

		IIOMetadata md = image.getMetadata();
		TiffImageReader result = null;
		if (md != null && md instanceof TiffMetadata)
		{
			result = convertWithMetadata(img, props, (TiffMetadata)md, byteOrderRef);
		}
		else
		{
			result = convertWithoutMetadata(img, props, byteOrderRef);
		}
		return result;
	}

	/**
	 * The options are a copy of the source reader's options, adjusted with sourceTiff true so
	 * 16-bit RGB stays 16-bit. The image must be a BufferedImage because each branch casts it.
	 */
	private TiffImageReader convertWithMetadata(RenderedImage img, Map<String, Object> props,
			TiffMetadata md, int[] byteOrderRef)
	{
		TiffImageReader result;

		int width = img.getWidth();
		int height = img.getHeight();
		TiffImageReader tiff = md.getReader();

		TiffImageOptions o = configureTags(img, props, new TiffImageOptions(tiff.getOptions()), true);

		// photometric 5: separated (CMYK)
		if ((o.getPhotometric() == 5) &&
				(img.getColorModel().getColorSpace() instanceof IccColorSpace))
		{
			byte[] imageData = copyByteData((BufferedImage)img);
			PackedTiffPixelData tiffImage = new PackedTiffPixelData(o, width, height);
			tiffImage.setData(imageData);
			ensureSupportedCompression(o);
			result = tiffImage;
		}
		else
		{
			// A 48-bit indexed colour model is written from its 16-bit samples, reordered by
			// toByteArray.
			if ((o.getBitsPerPixel() == 48) &&
					(img.getColorModel() instanceof IndexedColorModel))
			{
				byte[] imageData = toByteArray((BufferedImage)img);
				PackedTiffPixelData tiffImage = new PackedTiffPixelData(o, width, height);
				tiffImage.setData(imageData);
				ensureSupportedCompression(o);
				result = tiffImage;
			}
			else
			{
				// Every other case stores the pixels as ARGB ints for the reader to encode.
				result = new TiffImageReader(o, width, height);
				int[] imgData = PixelConverter.toArgbInts((BufferedImage)img);
				result.setPixels(new Rectangle2(0, 0, width, height), imgData);
			}
		}
		// The source palette is copied on every path, including the raw-byte ones.
		result.setPalette(tiff.getPalette());

		// An order already chosen, such as the first frame's order in a sequence, takes precedence
		// over the metadata.
		if (byteOrderRef[0] == 0)
		{
			byteOrderRef[0] = md.getLayout().getByteOrder();
		}
		return result;
	}

	/**
	 * Builds options from defaults: RowsPerStrip is preset to the full image height and predictor
	 * 2 is requested, though applyPredictor may drop it.
	 */
	private TiffImageReader convertWithoutMetadata(RenderedImage img, Map<String, Object> props,
			int[] byteOrderRef)
	{
		TiffImageReader result;
		int width = img.getWidth();
		int height = img.getHeight();

		TiffImageOptions o = new TiffImageOptions(3);
		o.setRowsPerStrip(height);
		// predictor 2: horizontal differencing
		o.setPredictor(2);

		// DPI properties are Floats, stored as hundredths; for example 96.5 gives 9650/100, and
		// the long cast truncates, so 72.456 gives 7245/100.
		Object xres = props.get("dpiX");
		if ((xres != null) && (xres != BufferedImage.UndefinedProperty))
		{
			o.setXResolution(new Rational((long)(100f * (Float)xres), 100L));
		}
		Object yres = props.get("dpiY");
		if ((yres != null) && (yres != BufferedImage.UndefinedProperty))
		{
			o.setYResolution(new Rational((long)(100f * (Float)yres), 100L));
		}
		// resolution unit 2: inch
		o.setResolutionUnit(2);

		TiffImageOptions tiffOptions = this.configureTags(img, props, o, false);
		// Unlike the metadata path, this always overwrites the byte order with the value from the
		// configured options.
		byteOrderRef[0] = tiffOptions.getByteOrder();
		TiffImageReader tiff = new TiffImageReader(tiffOptions, width, height);
		int[] pixels = PixelConverter.toArgbInts((BufferedImage)img);

		tiff.setPixels(new Rectangle2(0, 0, width, height), pixels);
		result = tiff;
		return result;
	}

	/**
	 * Collects every named property into a map; a null name list gives an empty map, and values
	 * may be BufferedImage.UndefinedProperty.
	 */
	private Map<String, Object> extractProperties(RenderedImage img)
	{
		Map<String, Object> props = new HashMap<String, Object>();
		String[] names = img.getPropertyNames();
		if (names != null)
		{
			for (String s : names)
			{
				props.put(s, img.getProperty(s));
			}
		}
		return props;
	}

	/**
	 * Copies the whole backing byte array so the packed data does not share the image's buffer;
	 * any other buffer type throws.
	 */
	private byte[] copyByteData(BufferedImage image)
	{
		DataBuffer db = image.getRaster().getDataBuffer();
		if (db.getDataType() == DataBuffer.TYPE_BYTE)
		{
			byte[] data = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
			byte[] copy = new byte[data.length];
			System.arraycopy(data, 0, copy, 0, data.length);
			return copy;
		}
		else
		{
			throw new IllegalArgumentException("Not supported data type: " + db.getDataType());
		}
	}

	/**
	 * Produces bytes for 16-bit samples: short data is split per value and byte data has each pair
	 * swapped. Other buffer types throw.
	 */
	private byte[] toByteArray(BufferedImage image)
	{
		byte[] result = null;
		DataBuffer db = image.getRaster().getDataBuffer();
		if (db.getDataType() == DataBuffer.TYPE_USHORT)
		{
			result = shortsToBytes(((DataBufferUShort)image.getRaster().getDataBuffer()).getData());
		}
		else
		{
			if (db.getDataType() == DataBuffer.TYPE_SHORT)
			{
				result =
						shortsToBytes(((DataBufferShort)image.getRaster().getDataBuffer()).getData());
			}
			else
			{
				if (db.getDataType() == DataBuffer.TYPE_BYTE)
				{
					result = swapByteOrder(((DataBufferByte)image.getRaster().getDataBuffer()).getData());
				}
				else
				{
					throw new IllegalArgumentException("Not supported data type: " + db.getDataType());
				}
			}
		}
		return result;
	}

	/**
	 * Writes the low byte first; for example 0x1234 becomes 0x34 followed by 0x12.
	 */
	private byte[] shortsToBytes(short[] data)
	{
		byte[] result = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++)
		{
			short b = data[i];
			byte b1 = (byte)((b) >> 8 & 0xff);
			byte b2 = (byte)((b) >> 0 & 0xff);
			result[2 * i] = b2;
			result[2 * i + 1] = b1;
		}
		return result;
	}

	/**
	 * Swaps adjacent bytes, so 0x12, 0x34 becomes 0x34, 0x12; the input length must be even or the
	 * last read runs past the end and throws.
	 */
	private byte[] swapByteOrder(byte[] data)
	{
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i += 2)
		{
			result[i] = data[i + 1];
			result[(i + 1)] = data[i];
		}
		return result;
	}

	/**
	 * Order matters: compression comes first because CCITT codes return early, and photometric is
	 * set before setColorMap and setStripLayout read it. Bits per sample are set before
	 * setSampleFormat sizes its array from o.getSamplesPerPixel().
	 */
	private TiffImageOptions configureTags(RenderedImage img, Map<String, Object> props,
			TiffImageOptions o, boolean sourceTiff)
	{
		applyCompression(props, o);

		if (isCcittCompression(o.getCompressionType()))
		{
			// bilevel output: one bit per sample, white is zero
			o.setBitsPerSample(new int[] { 1 });
			o.setPhotometric(0);
			// The early return skips resolution, size and strip setup, leaving those as they
			// already are in the options.
			return o;
		}

		TiffLayout layout = describeSamples(img, props, sourceTiff);

		ensurePlanarConfig(o);

		applyPredictor(img, o);

		setPhotometric(img, o, layout);

		setBitsPerSample(o, layout);

		setSampleFormat(img, o, layout);

		setExtraSamples(o, layout);

		setColorMap(img, o, layout);

		setResolution(img, o, layout);

		setImageSize(img, o);

		setStripLayout(img, o, layout);

		return o;
	}

	/**
	 * Redraws the image in the pixel format for a requested depth; for example depth 8 matches
	 * index 2 and uses colorModelIds[2]. An unsupported depth throws even for images that are not
	 * BufferedImage, and an image already in that format is returned as is.
	 */
	private RenderedImage applyColorDepth(RenderedImage img, Map<String, Object> props)
	{
		Integer colorDepth = findColorDepth(props);
		if (colorDepth == null)
			return img;

		int index = -1;
		for (int i = 0; i < bitDepths.length; i++)
		{
			if (colorDepth == bitDepths[i])
			{
				index = i;
				break;
			}
		}
		if (index == -1)
		{
			throw new ArgumentException2("Encoder.ColorDepth");
		}
		if (!(img instanceof BufferedImage))
			return img;

		BufferedImage bufferedImage = (BufferedImage)img;
		RasterImage2 rImage = RasterImage2.fromBufferedImage(bufferedImage);
		int newDepth = colorModelIds[index];
		if (rImage.getPixelFormat() == newDepth)
			return img;
		
		return ImageUtils.copyImage(rImage, newDepth).getBufferedImage();
	}

	/**
	 * encoderParameters holds [key, value] pairs; the first pair whose key equals the colour-depth
	 * key wins, and its value must be an Integer.
	 */
	private Integer findColorDepth(final Map<String,Object> props)
	{
		EncoderKey paramKey = EncoderParamKey.COLOR_DEPTH.getKey();
		final Object parameters[] = (Object[])props.get("encoderParameters");
		if(parameters == null)
			return null;
		for (final Object param : parameters)
		{
			final Object[] pair = (Object[])param;
			final EncoderKey key = (EncoderKey)pair[0];
			if (key.equals(paramKey))
			{
				Integer colorDepth = (Integer)pair[1];
				return colorDepth;
			}
		}
		return null;
	}

	/**
	 * Only the raw-byte paths of convertWithMetadata call this check.
	 */
	private void ensureSupportedCompression(TiffImageOptions o)
	{
		// keeps Deflate (32946), Adobe Deflate (8), LZW (5) and no compression (1); anything else becomes LZW
		int compressionType = o.getCompressionType();
		if ((compressionType != 32946) &&
				(compressionType != 8) &&
				(compressionType != 5) &&
				(compressionType != 1))
		{
			o.setCompressionType(5);
		}
	}

	/**
	 * An encoder compression parameter overrides the options; otherwise the existing compression
	 * code is kept and only the JPEG remap applies.
	 */
	private void applyCompression(Map<String, Object> props, TiffImageOptions o)
	{
		Integer c = findCompression(props);
		if (c == null)
		{
			c = o.getCompressionType();
		}

		switch (c)
		{
			// old-style JPEG (6) is written as JPEG (7)
			case 6:
				c = 7;
				break;
			default:
				break;
		}
		o.setCompressionType(c);
	}

	/**
	 * Each pair's value is cast to Integer before its key is compared, so every value must be an
	 * Integer. An unrecognised compression value returns null, which keeps the options' existing
	 * compression.
	 */
	private Integer findCompression(final Map<String,Object> props)
	{
		EncoderKey paramKey = EncoderParamKey.COMPRESSION.getKey();
		final Object parameters[] = (Object[])props.get("encoderParameters");
		if(parameters == null)
			return null;
		for (final Object param : parameters)
		{
			final Object[] pair = (Object[])param;
			final EncoderKey key = (EncoderKey)pair[0];
			int compression = (Integer)pair[1];
			if (key.equals(paramKey))
			{
				// encoder compression value to TIFF compression code
				switch (compression)
				{
					case 2:
						return 5;
					case 3:
						return 3;
					case 4:
						return 4;
					case 5:
						return 32773;
					case 6:
						return 1;
					default:
						return null;
				}
			}

		}
		return null;
	}

	/**
	 * With more than one band, an alpha band is split off as an extra sample; for example 4-band
	 * ARGB gives 3 colour samples plus 1 extra. A depth of 48 or 32, from the encoder parameter or
	 * the property, forces 3 colour samples without or with alpha; 0 or any other value changes
	 * nothing.
	 */
	private TiffLayout describeSamples(RenderedImage img, Map<String, Object> props,
		boolean sourceTiff)
	{
		SampleModel sm = img.getSampleModel();
		ColorModel cm = img.getColorModel();

		int samplesPerPixel = sm.getNumBands();
		boolean hasAlpha = cm != null && cm.hasAlpha();
		boolean alphaPremultiplied = (hasAlpha) && (cm.isAlphaPremultiplied());
		int extraSampleCount = 0;
		if ((samplesPerPixel > 1) && (hasAlpha))
		{
			samplesPerPixel--;
			extraSampleCount = 1;
		}

		Integer colorDepth = findColorDepth(props);
		if(colorDepth == null)
			colorDepth = getBitsPerPixel(props);
		if(colorDepth == 48)
		{
			samplesPerPixel = 3;
			hasAlpha = false;
			extraSampleCount = 0;
		}
		else if(colorDepth == 32)
		{
			samplesPerPixel = 3;
			hasAlpha = true;
			extraSampleCount = 1;
		}

		int bitsPerSample = computeBitsPerSample(img, samplesPerPixel, extraSampleCount, sourceTiff);
		int[] bitsPerSampleArray = fillBitsArray(samplesPerPixel, extraSampleCount, bitsPerSample);

		return new TiffLayout(samplesPerPixel, hasAlpha, alphaPremultiplied, extraSampleCount, bitsPerSample,
				bitsPerSampleArray);
	}

	/**
	 * Takes the widest colour sample (alpha is excluded) and rounds it up to a TIFF width: 3
	 * becomes 4, 5 to 7 become 8, 9 to 15 become 16, and above 16 becomes 32. For example 5-6-5
	 * RGB gives 8. Three 16-bit samples drop to 8 unless the source was TIFF, four 16-bit samples
	 * always drop to 8, and a single 2-bit sample becomes 4.
	 */
	private int computeBitsPerSample(RenderedImage img, int samplesPerPixel, int extraSampleCount,
			boolean sourceTiff)
	{
		int bitsPerSample = 0;
		int[] sampleSizes = img.getSampleModel().getSampleSize();
		for (int i = 0; i < samplesPerPixel; i++)
		{
			bitsPerSample = Math.max(bitsPerSample, sampleSizes[i]);
		}

		if (bitsPerSample == 3)
		{
			bitsPerSample = 4;
		}
		else if ((bitsPerSample > 4) && (bitsPerSample < 8))
		{
			bitsPerSample = 8;
		}
		else if ((bitsPerSample > 8) && (bitsPerSample < 16))
		{
			bitsPerSample = 16;
		}
		else if (bitsPerSample > 16)
		{
			bitsPerSample = 32;
		}

		int totalSamples = samplesPerPixel + extraSampleCount;
		if ((!sourceTiff) && (totalSamples == 3) && (bitsPerSample == 16))
		{
			bitsPerSample = 8;
		}

		if ((totalSamples == 4) && (bitsPerSample == 16))
		{
			bitsPerSample = 8;
		}

		if ((samplesPerPixel + extraSampleCount == 1) && (bitsPerSample == 2))
		{
			bitsPerSample = 4;
		}

		return bitsPerSample;
	}

	/**
	 * One entry for each colour and extra sample, all with the same width.
	 */
	private int[] fillBitsArray(int samplesPerPixel, int extraSampleCount, int bitsPerSample)
	{
		int[] bitsPerSampleArray = new int[(samplesPerPixel + extraSampleCount)];
		Arrays.fill(bitsPerSampleArray, bitsPerSample);
		return bitsPerSampleArray;
	}

	private void ensurePlanarConfig(TiffImageOptions o)
	{
		// planar configuration 1: contiguous (chunky)
		if (o.getPlanarConfiguration() != 1)
		{
			o.setPlanarConfiguration(1);
		}
	}

	/**
	 * The predictor is kept (false) only when the first sample is 8 bits, the predictor is 1 or 2,
	 * and compression is neither 1 nor 32773. For example, 8-bit LZW with predictor 2 keeps it,
	 * while any 16-bit image gets predictor 1.
	 */
	private boolean shouldDisablePredictor(RenderedImage img, TiffImageOptions o)
	{
		int pred = o.getPredictor();
		if ((img.getSampleModel().getSampleSize()[0] == 8) && ((pred == 1) || (pred == 2)))
		{
			// a predictor is only kept for compressions other than none (1) and PackBits (32773)
			int compressionType = o.getCompressionType();
			if((compressionType != 1) && (compressionType != 32773))
			{
				return false;
			}
			else
				return true;
		}
		else
			return true;
	}

	private void applyPredictor(RenderedImage img, TiffImageOptions o)
	{
		if(shouldDisablePredictor(img, o))
			o.setPredictor(1);
	}

	/**
	 * A preset photometric is kept unless it asks for a palette without an IndexColorModel. Three
	 * samples default to RGB, but a preset value such as 5 from CMYK metadata survives.
	 * Single-band indexed images always go through choosePhotometric, and other layouts fall back
	 * to the colour space.
	 */
	private void setPhotometric(RenderedImage img, TiffImageOptions o, TiffLayout layout)
	{
		// photometric: 0 white is zero, 1 black is zero, 2 RGB, 3 palette
		ColorModel colorModel = img.getColorModel();
		int p = -1;
		if (o.getPhotometric() != -1)
		{
			p = o.getPhotometric();
			if ((p == 3) && (!(colorModel instanceof IndexColorModel)))
			{
				p = -1;
			}
		}

		if (layout.samplesPerPixel == 3)
		{
			if (p == -1)
			{
				p = 2;
			}
		}
		else
		{
			if ((layout.samplesPerPixel == 1) && ((colorModel instanceof IndexColorModel)))
			{
				p = choosePhotometric((IndexColorModel)colorModel, p);
			}
			else
			{
				if (p == -1)
				{
					p = photometricFromColorSpace(img);
				}
			}
		}

		// Grey interpretations cannot describe four 8-bit channels, so those become RGB.
		if (((p == 1) || (p == 0)) &&
				(layout.hasEightBitChannels()))
		{
			p = 2;
		}

		o.setPhotometric(p);
	}

	private void setBitsPerSample(TiffImageOptions o, TiffLayout layout)
	{
		o.setBitsPerSample(layout.bitsPerSampleArray);
	}

	/**
	 * Runs only when no SampleFormat tag exists and samples are 16 or 32 bits wide. USHORT at 16
	 * bits is unsigned and FLOAT at 32 bits is floating point; everything else, such as SHORT at
	 * 16 or INT at 32, is written as signed.
	 */
	private void setSampleFormat(RenderedImage img, TiffImageOptions o, TiffLayout layout)
	{
		// tag 339: SampleFormat
		if (o.getTag(339) == null)
		{
			if ((layout.bitsPerSample == 16) || (layout.bitsPerSample == 32))
			{
				// sample format: 1 unsigned integer, 2 signed integer, 3 IEEE floating point
				int sampleFormat;

				int type = img.getSampleModel().getDataType();
				if ((layout.bitsPerSample == 16) &&
						(type == DataBuffer.TYPE_USHORT))
				{
					sampleFormat = 1;
				}
				else if ((layout.bitsPerSample == 32) &&
						(type == DataBuffer.TYPE_FLOAT))
				{
					sampleFormat = 3;
				}
				else
				{
					sampleFormat = 2;
				}

				int[] sampleFormatArray = new int[o.getSamplesPerPixel()];
				Arrays.fill(sampleFormatArray, sampleFormat);
				o.setSampleFormat(sampleFormatArray);
			}
		}
	}

	/**
	 * Removing the tag when there is no alpha drops an ExtraSamples value that may have been
	 * copied from source options.
	 */
	private void setExtraSamples(TiffImageOptions o, TiffLayout layout)
	{
		if (!layout.hasAlpha)
		{
			// tag 338: ExtraSamples
			o.removeTag(338);
		}
		else
		{
			// 1: associated (premultiplied) alpha, 2: unassociated alpha
			int extraSample = layout.alphaPremultiplied ? 1 : 2;
			o.setExtraSamples(extraSample);
		}
	}

	/**
	 * The map holds all reds, then all greens, then all blues, each 2^bits long; for example 4
	 * bits gives n = 16 and 48 entries. 8-bit components scale to 16 bits, so 255 becomes 65535
	 * and 128 becomes 32896, and entries past the palette size stay 0.
	 */
	private void setColorMap(RenderedImage img, TiffImageOptions o, TiffLayout layout)
	{
		ColorModel cm = img.getColorModel();
		if ((o.getPhotometric() == 3) && ((cm instanceof IndexColorModel)))
		{
			IndexColorModel icm = (IndexColorModel)cm;
			int[] colorMap = new int[3 * (1 << layout.bitsPerSampleArray[0])];

			int n = 1 << layout.bitsPerSampleArray[0];
			int mapSize = Math.min(n, icm.getMapSize());
			for (int i = 0; i < mapSize; i++)
			{
				colorMap[i] = (icm.getRed(i) * 65535 / 255);
				colorMap[(n + i)] = (icm.getGreen(i) * 65535 / 255);
				colorMap[(2 * n + i)] = (icm.getBlue(i) * 65535 / 255);
			}
			o.setColorMap(colorMap);
		}
		else
		{
			// tag 320: ColorMap
			o.removeTag(320);
		}
	}

	/**
	 * When both resolutions are missing and there is no unit or position tag, the resolution is
	 * 1/1 with unit 1. Otherwise it is derived from the larger image side: for 800×600, unit 2
	 * gives 800/4 and unit 3 gives 80000/1016. If only one resolution is present, it is copied to
	 * the other.
	 */
	private void setResolution(RenderedImage img, TiffImageOptions o, TiffLayout layout)
	{
		// tags 282/283: X/Y resolution, 296: resolution unit, 286/287: X/Y position
		TiffTag tag_xres = o.getTag(282);
		TiffTag tag_yres = o.getTag(283);
		if ((tag_xres == null) && (tag_yres == null))
		{
			TiffTag tag_ru = o.getTag(296);
			Rational[] r = new Rational[1];

			if ((tag_ru == null) && (o.getTag(286) == null) &&
					(o.getTag(287) == null))
			{
				r[0] = new Rational(1L, 1L);
				o.setResolutionUnit(1);
			}
			else
			{
				int ru = o.getResolutionUnit();
				int size = Math.max(img.getWidth(), img.getHeight());
				switch (ru)
				{
					case 2:
						r[0] = new Rational((int)size, 4L);
						break;
					case 3:
						r[0] = new Rational((int)(100L * size), 1016L);
						break;
					default:
						r[0] = new Rational(1L, 1L);
				}

			}

			o.setXResolution(r[0]);
			o.setYResolution(r[0]);
		}
		else if ((tag_xres == null) && (tag_yres != null))
		{
			o.setXResolution(o.getYResolution());
		}
		else if ((tag_xres != null) && (tag_yres == null))
		{
			o.setYResolution(o.getXResolution());
		}
	}

	private void setImageSize(RenderedImage img, TiffImageOptions o)
	{
		o.setImageWidth((int)img.getWidth());
		o.setImageLength((int)img.getHeight());
	}

	/**
	 * For JPEG with more than one strip, rows per strip are rounded to the nearest multiple of 8
	 * for grey or 16 for colour, with that multiple as the minimum. For example 20 rows become 16
	 * and 25 become 32, which can exceed the height. Strip offset and byte-count arrays are then
	 * allocated with one zeroed slot per strip, ceil(height / tileHeight).
	 */
	private void setStripLayout(RenderedImage img, TiffImageOptions o, TiffLayout layout)
	{
		int width = img.getWidth();
		int height = img.getHeight();
		long rowsPerStrip = computeRowsPerStrip(img, o, layout);

		boolean useTiles = false;
		int tileWidth = width;
		int tileHeight = (int)rowsPerStrip;
		boolean tightRgb = isTightRgb(img, o, layout);
		// compression 7: JPEG
		if (o.getCompressionType() == 7)
		{
			int hSubSample;
			int vSubSample;
			if (layout.samplesPerPixel == 1)
			{
				hSubSample = 1;
				vSubSample = 1;
			}
			else
			{
				hSubSample = 2;
				vSubSample = 2;
			}

			if (useTiles)
			{
				int multipleWidth = 8 * vSubSample;
				int multipleLength = 8 * hSubSample;

				tileWidth =
						Math.max(multipleWidth *
								((tileWidth + multipleWidth / 2) / multipleWidth),
								multipleWidth);
				tileHeight =
						Math.max(multipleLength *
								((tileHeight + multipleLength / 2) / multipleLength),
								multipleLength);
			}
			else if (rowsPerStrip < height)
			{
				int multiple = 8 * Math.max(vSubSample, hSubSample);
				rowsPerStrip = tileHeight = Math.max(multiple *
						((tileHeight + multiple / 2) / multiple),
						multiple);
			}

		}
		else
		{
			if (tightRgb)
			{
				tileWidth = width;
				tileHeight = height;
			}
			else
			{
				if (useTiles)
				{
					if (tileWidth % 16 != 0)
					{
						tileWidth = Math.max(16 * ((tileWidth + 8) / 16), 16);
					}
					if (tileHeight % 16 != 0)
					{
						tileHeight = Math.max(16 * ((tileHeight + 8) / 16), 16);
					}
				}
			}
		}

		int tilesAcross = (width + tileWidth - 1) / tileWidth;
		int tilesDown = (height + tileHeight - 1) / tileHeight;

		if (!useTiles)
		{
			// tags 322-325: tile width, tile length, tile offsets, tile byte counts
			o.removeTag(322);
			o.removeTag(323);
			o.removeTag(324);
			o.removeTag(325);
			o.setRowsPerStrip(rowsPerStrip);
			o.setStripOffsets(new long[tilesDown]);
			o.setStripByteCounts(new long[tilesDown]);
		}
	}

	/**
	 * A preset RowsPerStrip is used, with negative values meaning the whole height. Without one,
	 * strips aim for about 8192 bytes with at least 8 rows: 1000-pixel 8-bit RGB rows take 3000
	 * bytes, giving 2 and then 8 rows, while 100-pixel 8-bit grey gives 81 rows. The result is
	 * capped at the height.
	 */
	private long computeRowsPerStrip(RenderedImage img, TiffImageOptions o, TiffLayout layout)
	{
		int width = img.getWidth();
		int height = img.getHeight();

		long rowsPerStrip;
		// tag 278: RowsPerStrip
		if (o.getTag(278) != null)
		{
			rowsPerStrip = o.getRowsPerStrip();
			if (rowsPerStrip < 0L)
			{
				rowsPerStrip = height;
			}
		}
		else
		{
			int bytesPerRow =
					(layout.bitsPerSample * (layout.samplesPerPixel + layout.extraSampleCount) * width +
							7) /
					8;

			rowsPerStrip = Math.max(Math.max(8192 / bytesPerRow, 1), 8);
		}

		rowsPerStrip = Math.min(rowsPerStrip, height);
		return rowsPerStrip;
	}

	/**
	 * For a black-and-white palette, a preset 0 or 1 is kept; otherwise black at index 0 gives 1
	 * and white at index 0 gives 0. Any other palette becomes 3, replacing whatever was preset.
	 */
	private int choosePhotometric(IndexColorModel colorModel, int p)
	{
		if (isBilevelPalette(colorModel))
		{
			if ((p != 1) &&
				(p != 0))
			{
				p = colorModel.getRed(0) == 0 ? 1 : 0;
			}
		}
		else
		{
			p = 3;
		}
		return p;
	}

	/**
	 * True for exactly two grey entries, one 0 and one 255, in either order.
	 */
	private boolean isBilevelPalette(IndexColorModel colorModel)
	{
		int c0 = colorModel.getRed(0);
		int c1 = colorModel.getRed(1);

		return (2 == colorModel.getMapSize()) &&
				(c0 == colorModel.getGreen(0)) &&
				(c0 == colorModel.getBlue(0)) &&
				(c1 == colorModel.getGreen(1)) &&
				(c1 == colorModel.getBlue(1)) &&
				((c0 == 0) || (c0 == 255)) &&
				((c1 == 0) || (c1 == 255)) &&
				(c0 != c1);
	}

	/**
	 * A missing colour model, or any colour space other than Lab, YCbCr or CMYK, gives 1.
	 */
	private int photometricFromColorSpace(RenderedImage img)
	{
		ColorModel cm = img.getColorModel();
		if (cm == null)
		{
			return 1;
		}

		// photometric: 8 CIE L*a*b*, 6 YCbCr, 5 separated (CMYK), 1 black is zero
		switch (cm.getColorSpace().getType())
		{
			case ColorSpace.TYPE_Lab:
				return 8;
			case ColorSpace.TYPE_YCbCr:
				return 6;
			case ColorSpace.TYPE_CMYK:
				return 5;
		}

		return 1;
	}

	/**
	 * The result is true only when there are three 8-bit colour samples, an Exif IFD tag is
	 * present, and compression is 6. In that case setStripLayout uses a single strip of the full
	 * image.
	 */
	private boolean isTightRgb(RenderedImage img, TiffImageOptions o, TiffLayout layout)
	{
		int[] bitsPerSampleArray = img.getSampleModel().getSampleSize();
		boolean tightRGB8 = false;

		if ((layout.samplesPerPixel == 3) && (bitsPerSampleArray[0] == 8) &&
			(bitsPerSampleArray[1] == 8) &&
			(bitsPerSampleArray[2] == 8))
		{
			int photometric = o.getPhotometric();
			// tag 34665: Exif IFD
			if (o.getTag(34665) != null)
			{
				if (o.getCompressionType() == 1)
				{
					if ((photometric == 2) ||
						(photometric == 6))
					{
						tightRGB8 = true;
					}
				}
				else
				{
					// compression 6: old-style JPEG
					if (o.getCompressionType() == 6)
					{
						tightRGB8 = true;
					}
				}
			}
		}

		return (tightRGB8) && (o.getCompressionType() == 6);
	}

	/**
	 * Reads the "bitspPixel" property, which must be an Integer; when it is absent the result is
	 * 0, which describeSamples treats as no override.
	 */
	private int getBitsPerPixel(Map<String, Object> props)
	{
		Object bitsPerPixelObj = props.get("bitspPixel");
		int colorDepth;
		if (bitsPerPixelObj != null)
		{
			colorDepth = ((Integer)bitsPerPixelObj);
		}
		else
		{
			colorDepth = 0;
		}
		return colorDepth;
	}

	/**
	 * Codes 2, 3 and 4; findCompression maps encoder values 3 and 4 onto 3 and 4, so those
	 * requests take the bilevel path in configureTags.
	 */
	private boolean isCcittCompression(int c)
	{
		return (c == 3) || (c == 4) ||
			(c == 2);
	}

	/**
	 * Per-image sample description built by describeSamples and read by the tag setters;
	 * bitsPerSampleArray has samplesPerPixel + extraSampleCount entries, all equal to
	 * bitsPerSample.
	 */
	private static class TiffLayout
	{

		final int samplesPerPixel;
		final boolean hasAlpha;
		final boolean alphaPremultiplied;
		final int extraSampleCount;
		final int bitsPerSample;
		final int[] bitsPerSampleArray;

		TiffLayout(int samplesPerPixel, boolean hasAlpha,
				boolean alphaPremultiplied, int extraSampleCount,
				int bitsPerSample, int[] bitsPerSampleArray)
		{
			this.samplesPerPixel = samplesPerPixel;
			this.hasAlpha = hasAlpha;
			this.alphaPremultiplied = alphaPremultiplied;
			this.extraSampleCount = extraSampleCount;
			this.bitsPerSample = bitsPerSample;
			this.bitsPerSampleArray = bitsPerSampleArray;
		}

		/**
		 * True only for exactly four samples of 8 bits each, such as 8-bit RGB with alpha.
		 */
		public boolean hasEightBitChannels()
		{
			return (this.bitsPerSampleArray.length == 4) &&
					(this.bitsPerSampleArray[0] == 8) &&
					(this.bitsPerSampleArray[1] == 8) &&
					(this.bitsPerSampleArray[2] == 8) &&
					(this.bitsPerSampleArray[3] == 8);
		}

	}

}
