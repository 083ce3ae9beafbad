/*
 * Implements a javax.imageio writer that turns a RenderedImage into TIFF bytes in a
 * ByteArrayStream, either as one image or as a sequence of images. Each image first passes through
 * buildImage, which gathers image properties, may convert the pixel depth, and fills an ImageInfo
 * tag set through configureTags before building a TiffFrame. createDirectory then writes the
 * header into the shared stream, and writeImage hands the frame to FrameReader.loadFrame. The
 * fields sequenceOpen, headerOffset and currentDirectory carry state between calls, so
 * prepareWriteSequence must run before writeToSequence, and endWriteSequence resets that state.
 */
package com.belvovio.metadata.internal.imaging.awt.bridge.internal.tiffio;

import com.belvovio.metadata.internal.c.a.b.internal.imaging.Rgb48ColorModel;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.colorspaces.CmykColorSpace;
import com.belvovio.metadata.internal.rendering.transform.ImageConverter;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.directories.DataWriter;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.directories.TiffDirectoryFactory;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.drawing.IntRect;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.encoding.EncoderParameterKeys;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.frames.FrameReader;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.pixels.BufferSampleExtractor;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.system.Guid;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.tiff.IfdBuilder;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.tiff.Rational;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.tiff.Record;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.tiff.TiffFrame;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.utils.Disposer;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.writers.ByteStreamWriter;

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
 * Holds one output stream and, during a sequence, one directory writer that every image in the
 * sequence reuses.
 */
public class TiffImageWriter extends ImageWriter {
	/**
	 * Set only by prepareWriteSequence and cleared by endWriteSequence; writeToSequence refuses to
	 * run while it is false.
	 */
	private boolean sequenceOpen = false;
	/**
	 * Value handed to TiffDirectoryFactory.create; it is filled from the source metadata or from
	 * the frame's byte order while an image is built.
	 */
	private int headerOffset = 0;
	/**
	 * Created lazily for the first image of a sequence and then reused, so later images go into
	 * the same directory writer.
	 */
	private DataWriter currentDirectory = null;
	private ByteArrayStream output;
	/**
	 * Wraps output and is rebuilt each time a new ByteArrayStream is set; dispose releases it.
	 */
	private ByteStreamWriter tiffStream;
	
	/**
	 * Accepts only a ByteArrayStream, and a null clears the stream. Any other type throws only
	 * when a stream is already set. Otherwise it is ignored and output stays null, so a later
	 * write fails its null check.
	 */
	@Override
	public void setOutput(Object output) {
		if (output instanceof ByteArrayStream) {
			this.output = (ByteArrayStream)output;
			tiffStream = new ByteStreamWriter(this.output);
		} else if (output == null) {
			this.output = null;
		} else {
			if (this.output != null) {
				throw new IllegalArgumentException("Illegal output type!");
			}
		}
	}
	
	/**
	 * Releases the stream writer and drops the sequence directory but leaves output as it is, so a
	 * new setOutput is needed before writing again.
	 */
	@Override
	public void dispose() {
		if (tiffStream != null) {
			Disposer.dispose(tiffStream);
			tiffStream = null;
		}
		currentDirectory = null;
	}	
	
	public TiffImageWriter(ImageWriterSpi originatingProvider) {
		super(originatingProvider);
	}
	
	@Override
	public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
		return null;
	}
	
	/**
	 * Returns an empty RasterMetadata. buildImage treats a RasterMetadata attached to an IIOImage
	 * as the source of tags, so callers can pass one back in.
	 */
	@Override
	public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
		RasterMetadata metadata = RasterMetadata.createEmpty();
		return metadata;
	}
	
	@Override
	public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
		return null;
	}
	
	@Override
	public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param)
	{
		return null;
	}
	
	@Override
	public boolean canWriteSequence() {
		return true;
	}
	
	/**
	 * Needs an output stream. It resets the offset and directory so that the first writeToSequence
	 * call creates a fresh directory.
	 */
	@Override
	public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
		if (output == null)
			throw new InvalidStateException("stream is null");
		sequenceOpen = true;
		headerOffset = 0;
		currentDirectory = null;
	}

	/**
	 * Builds a frame for each image and writes it into the directory created for the first image
	 * of the sequence. The frame is always disposed, even when building or writing throws.
	 */
	@Override
	public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
		if (!sequenceOpen)
			throw new InvalidStateException("need to call prepareWriteSequence method");
		if (output == null)
			throw new InvalidStateException("output == null!");
		if (image == null)
			throw new IllegalArgumentException("image == null!");
		// A one-element array lets buildImage hand back a changed offset. It starts from the
		// previous image's value, so buildFromMetadata keeps a nonzero offset instead of reading
		// it from its source.
		int hashOffset[] = new int[] {headerOffset};
		TiffFrame frame = null;
		try {
			frame = buildImage(image, hashOffset);
			headerOffset = hashOffset[0];
			// Only the first image of a sequence creates the directory and writes the header.
			// Later images reuse it, and their updated offset is not applied to it.
			if (currentDirectory == null) {
				currentDirectory = createDirectory(headerOffset);
			}
			writeImage(currentDirectory, frame, true);		
		} finally {
			if (frame != null)
				frame.dispose();         
		}
	}
	
	/**
	 * Clears the sequence state only. Nothing is written or flushed here.
	 */
	@Override
	public void endWriteSequence() throws IOException {
		sequenceOpen = false;
		headerOffset = 0;
		currentDirectory = null;
	}

	/**
	 * Writes a single image. Unlike a sequence, it always starts from offset zero and always makes
	 * a new directory, so each call rewrites the header at the start of the stream.
	 */
	@Override
	public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
		if (output == null)
			throw new InvalidStateException("output == null!");
		if (image == null)
			throw new IllegalArgumentException("image == null!");
		// Byte order is taken from the source metadata or the frame options
		headerOffset = 0;
		int hashOffset[] = new int[] {headerOffset};
		TiffFrame frame = null;
		try {
			frame = buildImage(image, hashOffset);
			headerOffset = hashOffset[0];
			currentDirectory = createDirectory(headerOffset);
			writeImage(currentDirectory, frame, false);
		} finally {
			if (frame != null)
				frame.dispose();         
		}
	}

	/**
	 * The directory writer is created over the shared stream, rewound to position zero, and given
	 * the TIFF header there. This is why every new directory overwrites the beginning of the
	 * output.
	 */
	private DataWriter createDirectory(int headerOffset) {
		DataWriter dataWriter = TiffDirectoryFactory.create(tiffStream, headerOffset);
		dataWriter.getStream().seek(0L, 0);
		IfdBuilder.writeHeader(dataWriter);
		return dataWriter;
	}
	
	/**
	 * The fourth argument is true for a single write and false inside a sequence; the other values
	 * all come from the frame itself.
	 */
	private void writeImage(DataWriter directory, TiffFrame frame, boolean sequence) {
		FrameReader.loadFrame(frame, directory, !sequence, frame.getOptions(), frame.getPixelFormat(), frame.getTable(), frame.getRegion());
	}

	/**
	 * Depth conversion runs before tags are configured, so the sample layout and photometric
	 * choice see the converted image. An IIOImage that carries a RasterMetadata keeps that
	 * metadata's options; any other image gets default tags.
	 */
	private TiffFrame buildImage(IIOImage iioImage, int[] headerOffset) {
		RenderedImage image = iioImage.getRenderedImage();

		Map<String, Object> join = collectProperties(image);  
		image = convertToDepth(image, join);
		
		TiffFrame frame = null;
		
		IIOMetadata iiometadata = iioImage.getMetadata();
		if (iiometadata != null && iiometadata instanceof RasterMetadata) {
			frame = buildFromMetadata(image, join, (RasterMetadata)iiometadata, headerOffset);  
		} else {
			frame = buildPlain(image, join, headerOffset);
		}
		return frame;
	}

	/**
	 * Starts from a copy of the source frame's options and keeps its pixel format. It picks one of
	 * three pixel paths: raw bytes for CMYK with separated photometric (5), little-endian bytes
	 * for 48-bit Rgb48ColorModel images, or int samples for everything else. The image is cast to
	 * BufferedImage on all paths.
	 */
	private TiffFrame buildFromMetadata(RenderedImage image, Map<String, Object> options, RasterMetadata metadata, int[] headerOffset) {
		int width = image.getWidth();
		int height = image.getHeight();
		TiffFrame oldFrame = metadata.getFrame();
		ImageInfo frameInfo = new ImageInfo(oldFrame.getOptions());
		
		ImageInfo tiffOptions = configureTags(image, options, frameInfo, true);
		
		TiffFrame frame = null;
		// For the two byte-copy paths, compression is narrowed afterwards to a short list of
		// codes, with everything else turned into LZW.
		if (tiffOptions.getPhotometricInterpretation() == 5 &&  image.getColorModel().getColorSpace() instanceof CmykColorSpace) {
			byte[] buffer = rawBytes((BufferedImage)image);
			frame = new FrameReader(tiffOptions, width, height); 
			((FrameReader)frame).appendBytes(buffer);
			normalizeCompression(tiffOptions);
		} else if (tiffOptions.getBitsPerPixel() == 48 && image.getColorModel() instanceof Rgb48ColorModel) {
			byte[] buffer = toBytes((BufferedImage)image);
			frame = new FrameReader(tiffOptions, width, height);
			((FrameReader)frame).appendBytes(buffer);
			normalizeCompression(tiffOptions);
		} else {
			frame = new TiffFrame(tiffOptions, width, height);
			int[] data = BufferSampleExtractor.extractSamples((BufferedImage)image);
			frame.setPixels(new IntRect(0, 0, width, height), data);
		}
		
		// The pixel format is taken from the source frame, not derived from the possibly converted
		// image.
		frame.setPixelFormat(oldFrame.getPixelFormat());
		// The source metadata's offset is used only when no earlier value is present, for example
		// on a single write or the first image of a sequence.
		if (headerOffset[0] == 0)
			headerOffset[0] = metadata.getSource().getHeaderOffset();
		return frame;
	}

	/**
	 * Builds tags from scratch: one strip covering the whole height, horizontal-differencing
	 * predictor (2) and inch units (2). DPI properties become rationals with two decimal places,
	 * so 72.5 dpi gives 7250/100. A fraction smaller than one hundredth is truncated by longValue.
	 * The dpiX and dpiY properties must be Floats.
	 */
	private TiffFrame buildPlain(RenderedImage image, Map<String, Object> join, int[] headerOffset) {
		int width = image.getWidth();
		int height = image.getHeight(); 
		ImageInfo frameInfo = new ImageInfo(3);
		frameInfo.setRowsPerStrip(height);
		frameInfo.setPredictor(2);
		Object dpii = join.get("dpiX");
		if (dpii != null && dpii != BufferedImage.UndefinedProperty) {
			frameInfo.setXResolution(new Rational(Float.valueOf(((Float) dpii).floatValue() * 100.00F).longValue(), 100L));
		}
		dpii = join.get("dpiY");
		if (dpii != null && dpii != BufferedImage.UndefinedProperty) {
			frameInfo.setYResolution(new Rational(Float.valueOf(((Float) dpii).floatValue() * 100.00F).longValue(), 100L));
		}
		
		// The unit is set even when no DPI property exists, and setResolution later fills in
		// missing X or Y values.
		frameInfo.setResolutionUnit(2);
		
		ImageInfo tiffOptions = configureTags(image, join, frameInfo, false);
		
		// The frame's byte order is stored in the offset array and later passed to
		// TiffDirectoryFactory.create.
		headerOffset[0] = tiffOptions.getByteOrder();
		 
		TiffFrame frame = new TiffFrame(tiffOptions, width, height);
		int[] data = BufferSampleExtractor.extractSamples((BufferedImage)image);
		frame.setPixels(new IntRect(0, 0, width, height), data);
		return frame;
	}

	/**
	 * Copies every named image property into a map, where the undefined-property marker may appear
	 * as a value. Both encoder parameters and pixel-depth hints are read from this map later.
	 */
	private Map<String, Object> collectProperties(RenderedImage image) {
		Map<String, Object> join  = new HashMap<String, Object>();
		String[] names = image.getPropertyNames(); 
		if (names != null)
			for (String name : names) { 
				Object property = image.getProperty(name); 
				join.put(name, property);
			}
		return join;
	}
	
	/**
	 * Supports only byte-backed rasters (DataBuffer.TYPE_BYTE). It returns a copy, so the frame
	 * does not share the raster's array.
	 */
	private byte[] rawBytes(BufferedImage image) {
		DataBuffer dataBuffer = image.getRaster().getDataBuffer(); 
		if (dataBuffer.getDataType() == 0) {
			byte[] srcData = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
			byte[] destData = new byte[srcData.length];
			System.arraycopy(srcData, 0, destData, 0, srcData.length);
			return destData;
		} else {
			throw new IllegalArgumentException("Not supported data type: " + dataBuffer.getDataType());
		}
	}

	/**
	 * 16-bit unsigned and signed buffers are split into low-byte-first pairs. Byte buffers have
	 * each adjacent pair of bytes swapped. Any other buffer type, such as int or float, throws.
	 */
	private byte[] toBytes(BufferedImage image) {
		DataBuffer dataBuffer = image.getRaster().getDataBuffer();
		if (dataBuffer.getDataType() == 1)
			return shortsToBytes(((DataBufferUShort)image.getRaster().getDataBuffer()).getData());
		if (dataBuffer.getDataType() == 2)
			return shortsToBytes(((DataBufferShort)image.getRaster().getDataBuffer()).getData());
		if (dataBuffer.getDataType() == 0)
			return swapByteOrder(((DataBufferByte)image.getRaster().getDataBuffer()).getData());
		else
			throw new IllegalArgumentException("Not supported data type: " + dataBuffer.getDataType());
	}

	// Writes each short as two bytes, low byte first
	private byte[] shortsToBytes(short[] shorts) {
		byte[] data = new byte[shorts.length * 2];
		for (int i = 0; i < shorts.length; i++) {
			byte hi = (byte)(shorts[i] >> 8 & 0xFF);
			byte lo = (byte)(shorts[i] >> 0 & 0xFF);
			data[2 * i] = lo;
			data[2 * i + 1] = hi;
		}
		
		return data;
	}
	
	/**
	 * Swaps bytes two at a time, so {a, b, c, d} becomes {b, a, d, c}. The loop reads src[i + 1],
	 * so the input length is expected to be even.
	 */
	private byte[] swapByteOrder(byte[] src) {
		byte[] dst = new byte[src.length];
		
		for (int i = 0; i < src.length; i += 2) {
			dst[i] = src[i + 1];
			dst[i + 1] = src[i];
		}
		
		return dst;
	}

	/**
	 * Compression is resolved first because the CCITT codes 2, 3 and 4 take an early path with one
	 * bit per sample and WhiteIsZero. Otherwise the order of the later steps matters. The color
	 * map needs the final photometric value, sample formats need the computed bit depth, and strip
	 * layout runs last because it reads compression, photometric and layout together.
	 */
	private ImageInfo configureTags(
		RenderedImage image, 
		Map<String, Object> options, 
		ImageInfo tiffOptions, 
		boolean hasExtraBand
	)
	{
		setCompression(options, tiffOptions);

		if (isSupportedCompression(tiffOptions.getCompression())) { 
			tiffOptions.setBitsPerSample(new int[] {1});
			tiffOptions.setPhotometricInterpretation(0);
			return tiffOptions;
		} 
		
		SampleLayout layout = buildSampleLayout(image, options, hasExtraBand);
		setDefaultPlanar(tiffOptions);
		adjustPhotometric(image, tiffOptions);
		setPhotometric(image, tiffOptions, layout);
		setBitsPerSampleTag(tiffOptions, layout);
		setSampleFormats(image, tiffOptions, layout);
		setExtraSamples(tiffOptions, layout);
		setColorMapTag(image, tiffOptions, layout);
		setResolution(image, tiffOptions, layout);
		setImageSize(image, tiffOptions);
		setStripLayout(image, tiffOptions, layout);		
		
		return tiffOptions;
	}

	/**
	 * Looks up an encoder color depth among the supported values and converts a BufferedImage to
	 * the matching format code when its current code differs. For example, depth 24 selects index
	 * 3 of depthCodes. Images that are not BufferedImage pass through unchanged, and a depth
	 * missing from the list throws.
	 */
	private RenderedImage convertToDepth(RenderedImage image, Map<String, Object> extraOptions) {
		Integer colorDepth = findColorDepth(extraOptions);
		if (colorDepth == null)
			return image;
		
		int i = -1;
		
		// The Integer depth is unboxed for each comparison, and bitDepths and depthCodes are
		// matched by position.
		for (int j = 0; j < bitDepths.length; j++)
			if (colorDepth == bitDepths[j]) {
				i = j;
				break;
			}
		
		if (i == -1) {
			throw new ArgumentException("Encoder.ColorDepth");
		}
		
		if (!(image instanceof BufferedImage)) {
			return image;
		} else {
			Bitmap bitmap = Bitmap.fromImage((BufferedImage)image);
			int dataFormat = depthCodes[i];
			if (bitmap.getFormatCode() == dataFormat)
				return image;
			else
				return ImageConverter.copyBitmap(bitmap, dataFormat).getBufferedImage();
		}
	}

	/**
	 * The "encoderParameters" property must be an Object[] whose entries are {Guid, value} pairs.
	 * It returns the first value whose key matches the color-depth key, or null when the property
	 * or the key is missing.
	 */
	private Integer findColorDepth(Map<String, Object> extraOptions) {
		Integer result;
		Guid guid = EncoderParameterKeys.colorDepth.getGuid();
		
		Object params = extraOptions.get("encoderParameters");
		
		if (params == null) {
			result = null;
		} else {
			Object encoderParams[];
			int length = (encoderParams = (Object[])params).length;
			int i = 0;
			
			do {
				if (i >= length)
					break;
				Object param[] = (Object[])encoderParams[i];
				if (((Guid)param[0]).equals(guid))
					return (Integer)param[1];	
				++i;
			} while (true);
			
			result = null;
		}
		
		return result;
	}

	/**
	 * Sample counts derived from the image. samplesPerPixel counts only color samples,
	 * extraSampleCount adds a separate alpha band, and bitsPerSampleArray holds one equal entry
	 * per band in total.
	 */
	private static class SampleLayout {
		final int samplesPerPixel;
		final boolean hasAlpha;
		final boolean alphaPremultiplied;
		final int extraSampleCount;
		final int bitsPerSample;
		final int[] bitsPerSampleArray;
		
		SampleLayout(int samplesPerPixel, boolean hasAlpha, boolean alphaPremultiplied, 
				int extraSampleCount, int bitsPerSample, int[] bitsPerSampleArray)
		{
			this.samplesPerPixel = samplesPerPixel;
			this.hasAlpha = hasAlpha;
			this.alphaPremultiplied = alphaPremultiplied;
			this.extraSampleCount = extraSampleCount;
			this.bitsPerSample = bitsPerSample;
			this.bitsPerSampleArray = bitsPerSampleArray;
		}
		
		/**
		 * True only for four bands of 8 bits. setPhotometric uses it to switch a grayscale choice
		 * to RGB.
		 */
		public boolean isRgba8() {
			return bitsPerSampleArray.length == 4
				&& bitsPerSampleArray[0] == 8
				&& bitsPerSampleArray[1] == 8
				&& bitsPerSampleArray[2] == 8
				&& bitsPerSampleArray[3] == 8;
		}
	}

	/**
	 * Keeps no compression (1), LZW (5) and the two Deflate codes (8 and 32946). Every other code,
	 * including JPEG, becomes LZW.
	 */
	private void normalizeCompression(ImageInfo frameInfo) {
		if (!(frameInfo.getCompression() == 32946
			|| frameInfo.getCompression() == 8
			|| frameInfo.getCompression() == 5
			|| frameInfo.getCompression() == 1)) {
			frameInfo.setCompression(5);
		}
	}
	
	/**
	 * An encoder compression parameter takes priority over the existing tag. Old-style JPEG (6) is
	 * then replaced by the newer JPEG code (7), so 6 never reaches the tag.
	 */
	private void setCompression(Map<String, Object> options, ImageInfo fillContentOptions) {
		Integer compOpt = mapCompressionParam(options);
		if (compOpt == null)
			compOpt = fillContentOptions.getCompression();

		switch ((int)compOpt) {
		case 6:		
			compOpt = 7;					
			break;

		default:
			break;
		}

		fillContentOptions.setCompression(compOpt);
	}

	/**
	 * Maps the encoder's compression choice to a TIFF code: 2 to LZW (5), 3 and 4 unchanged, 5 to
	 * PackBits (32773) and 6 to none (1). A matching key with any other value returns null, and
	 * the existing compression is kept. Every entry's value is unboxed as an Integer before its
	 * key is compared.
	 */
	private Integer mapCompressionParam(Map<String, Object> extraOptions) {
		Guid value = EncoderParameterKeys.compression.getGuid();
		
		Object params = extraOptions.get("encoderParameters");
		Integer result;
		
		if (params == null) {
			result = null;
		} else {
			Object encoderParams[] = (Object[])params;
			
			int i = encoderParams.length;
			for (int j = 0; j < i; j++) {
				Object param[] = (Object[])encoderParams[j];
				Guid encoderParam = (Guid)param[0];
				int compression = (Integer)param[1];
				if (encoderParam.equals(value)) {
					switch (compression) {
					case 2:
						return 5;

					case 3:
						return 3;

					case 4:
						return 4;

					case 5:
						return Integer.valueOf(32773);

					case 6:
						return 1;
					}
					return null;
				}
			}

			result = null;
		}
		
		return result;
	}

	/**
	 * Starts from the raster's band count and color model alpha. An encoder color depth or a
	 * "bitspPixel" property can then force the layout. A missing hint yields 0, which leaves the
	 * derived layout unchanged.
	 */
	private SampleLayout buildSampleLayout(
		RenderedImage image,
		Map<String, Object> options,
		boolean hasExtraBand
	)
	{
		SampleModel sm = image.getSampleModel();
		ColorModel cm = image.getColorModel();
		
		int samplesPerPixel = sm.getNumBands();
		boolean hasAlpha = cm != null && cm.hasAlpha();
		boolean alphaPremultiplied = hasAlpha && cm.isAlphaPremultiplied();
		int extraSampleCount = 0;
		
		// One band with alpha still counts as a color sample. Only multi-band images split alpha
		// off, so a four-band ARGB image gives 3 color samples and 1 extra.
		if (samplesPerPixel > 1 && hasAlpha) {
			--samplesPerPixel;
			extraSampleCount = 1;
		}
		
		Integer bits = findColorDepth(options);
				
		if (bits == null)
			bits = Integer.valueOf(getBitsPerPixel(options));
			
		// 48 bits forces three samples with no alpha and 32 bits forces three samples plus alpha.
		// alphaPremultiplied keeps its earlier value in both cases.
		switch (bits) {
		case 48:
			samplesPerPixel = 3;
			hasAlpha = false;
			extraSampleCount = 0;
			break;
			
		case 32:
			samplesPerPixel = 3;
			hasAlpha = true;
			extraSampleCount = 1;
			break;

		default:
			break;
		}
		
		int bitsPerSample = computeBitsPerSample(image, samplesPerPixel, extraSampleCount, hasExtraBand);
		int[] bitsPerSampleArray = filledArray(samplesPerPixel, extraSampleCount, bitsPerSample);
		
		return new SampleLayout(samplesPerPixel, hasAlpha, alphaPremultiplied, extraSampleCount, bitsPerSample, bitsPerSampleArray);
	}

	/**
	 * Takes the widest color band and rounds it up to a supported depth. For example, bands of 5,
	 * 6 and 5 bits give 8, and 12 bits gives 16. Only the first samplesPerPixel entries of the
	 * sample size array are read, so the alpha band is not included.
	 */
	private int computeBitsPerSample(
		RenderedImage image,
		int samplesPerPixel,
		int extraSampleCount, 
		boolean hasExtraBand)
	{
		int[] sampleSize = image.getSampleModel().getSampleSize();
		
		int bitsPerSample = 0;
		for (int i = 0; i < samplesPerPixel; i++)
			bitsPerSample = Math.max(bitsPerSample, sampleSize[i]);

		// 3 becomes 4, 5 to 7 become 8, 9 to 15 become 16, and anything above 16 becomes 32. The
		// values 1, 2, 4, 8 and 16 stay as they are.
		if (bitsPerSample == 3)
			bitsPerSample = 4;
		else if (bitsPerSample > 4 && bitsPerSample < 8)
			bitsPerSample = 8;
		else if (bitsPerSample > 8 && bitsPerSample < 16)
			bitsPerSample = 16;
		else if (bitsPerSample > 16)
			bitsPerSample = 32;
		
		int bands = samplesPerPixel + extraSampleCount;

		// Three-band 16-bit data drops to 8 bits unless the caller marked an extra band (the
		// metadata path). Four-band 16-bit data always drops to 8 bits, and a single 2-bit band
		// widens to 4 bits.
		if (!hasExtraBand && bands == 3 && bitsPerSample == 16)
			bitsPerSample = 8;
		
		if (bands == 4 && bitsPerSample == 16)
			bitsPerSample = 8;
		
		if (samplesPerPixel + extraSampleCount == 1 && bitsPerSample == 2)
			bitsPerSample = 4;
		
		return bitsPerSample;
	}
	
	private int[] filledArray(int samplesPerPixel, int extraSampleCount, int bitsPerSample) {
		int[] bitsPerSampleArray = new int[samplesPerPixel + extraSampleCount];
		
		Arrays.fill(bitsPerSampleArray, bitsPerSample);
		return bitsPerSampleArray;
	}
	
	/**
	 * Forces chunky (interleaved) planar configuration, since the frame data is built as one
	 * interleaved array.
	 */
	private void setDefaultPlanar(ImageInfo frameInfo) {
		if (frameInfo.getPlanarConfiguration() != 1)
			frameInfo.setPlanarConfiguration(1);
	}
	
	private void adjustPhotometric(RenderedImage image, ImageInfo frameInfo) { 
		if (isPredictorNeeded(image, frameInfo)) {
			frameInfo.setPredictor(1);
		}
	}

	/**
	 * Returns false only when the first band is 8 bits, the predictor is 1 or 2, and compression
	 * is neither none nor PackBits. In every other case, including any non-8-bit image, the caller
	 * resets the predictor to 1.
	 */
	private boolean isPredictorNeeded(RenderedImage image, ImageInfo fillContentOptions) {
		int predictor = fillContentOptions.getPredictor();
		boolean bits8 = image.getSampleModel().getSampleSize()[0] == 8;
		bits8 &= predictor == 1 || predictor == 2;
		if(bits8) {
			int compression = fillContentOptions.getCompression();
			if(compression != 1 && compression != 32773)
				return false;
			return true;
		} else {
			return true;
		}
	}

	/**
	 * An existing photometric value is kept unless it asks for a palette without an
	 * IndexColorModel. Three color samples default to RGB, single-band palettes are resolved from
	 * their entries, and other images use the color space.
	 */
	private void setPhotometric(
		RenderedImage image,
		ImageInfo tiffOptions,
		SampleLayout layout)
	{
		ColorModel cm = image.getColorModel();
		
		int photometric = -1;
		
		if (tiffOptions.getPhotometricInterpretation() != -1) {
			photometric = tiffOptions.getPhotometricInterpretation();
			if (photometric == 3 && !(cm instanceof IndexColorModel))
				photometric = -1;
		}

		if (layout.samplesPerPixel == 3) {
			if (photometric == -1)
				photometric = 2;
		} else if (layout.samplesPerPixel == 1 && (cm instanceof IndexColorModel)) {
			photometric = resolvePhotometric((IndexColorModel)cm, photometric);
		} else if (photometric == -1) {
			photometric = photometricFromColorSpace(image);
		}

		// A grayscale choice is switched to RGB when there are four 8-bit bands, as in RGBA data
		// that matched no earlier case.
		if ((photometric == 1 || photometric == 0) && layout.isRgba8())
			photometric = 2;
		
		tiffOptions.setPhotometricInterpretation(photometric);
	}

	private void setBitsPerSampleTag(ImageInfo tiffOptions, SampleLayout layout) {
		tiffOptions.setBitsPerSample(layout.bitsPerSampleArray);
	}
	
	/**
	 * An existing SampleFormat tag is never overwritten. For 16- and 32-bit data it writes
	 * unsigned for 16-bit ushort buffers, IEEE float for 32-bit float buffers and signed for
	 * everything else. The array length comes from the tag set's samples per pixel.
	 */
	private void setSampleFormats(
		RenderedImage image,
		ImageInfo tiffOptions,
		SampleLayout layout)
	{
		if (tiffOptions.getTag(339) != null)
			return;
		
		if (layout.bitsPerSample == 16 || layout.bitsPerSample == 32) {

			int sampleFormat;
			int dataType = image.getSampleModel().getDataType();
			
			if (layout.bitsPerSample == 16 && dataType == 1)
				sampleFormat = 1;
			else if (layout.bitsPerSample == 32 && dataType == 4) 
				sampleFormat = 3;
			else 
				sampleFormat = 2;
			
			int[] formats = new int[tiffOptions.getSamplesPerPixel()];
			Arrays.fill(formats, sampleFormat);
			tiffOptions.setSampleFormat(formats);
		}
	}
	
	/**
	 * Without alpha the ExtraSamples tag is removed. Otherwise it marks associated alpha (1) for
	 * premultiplied data or unassociated alpha (2).
	 */
	private void setExtraSamples(
		ImageInfo tiffOptions,
		SampleLayout layout)
	{
		if (!layout.hasAlpha)
			tiffOptions.removeTag(338);
		else
			tiffOptions.setExtraSamples(layout.alphaPremultiplied ? 1 : 2);
	}
	
	/**
	 * Writes a color map only for palette photometric with an IndexColorModel; otherwise any
	 * existing ColorMap tag is removed. The map has three blocks of 2^bits entries: red, green,
	 * then blue. A palette shorter than that leaves zeros, and a longer one is cut off.
	 */
	private void setColorMapTag(
		RenderedImage image,
		ImageInfo tiffOptions,
		SampleLayout layout)
	{
		ColorModel cm = image.getColorModel();
		
		if (tiffOptions.getPhotometricInterpretation() == 3 && (cm instanceof IndexColorModel)) {
			IndexColorModel indexColorModel = (IndexColorModel)cm;
			// For 8-bit indices the map has 768 entries, and a red value of 128 becomes 128 *
			// 65535 / 255 = 32896.
			int[] colorMap = new int[3 * (1 << layout.bitsPerSampleArray[0])];
			int mapSize = 1 << layout.bitsPerSampleArray[0];
			
			// Palette entries are scaled from 8-bit to 16-bit values
			for (int i = 0; i < Math.min(mapSize, indexColorModel.getMapSize()); i++) 
			{
				colorMap[i] = indexColorModel.getRed(i) * 65535 / 255;
				colorMap[mapSize + i] = indexColorModel.getGreen(i) * 65535 / 255;
				colorMap[2 * mapSize + i] = indexColorModel.getBlue(i) * 65535 / 255;
			}
			
			tiffOptions.setColorMap(colorMap);
		} else {
			tiffOptions.removeTag(320);
		}
	}
	
	/**
	 * A missing X or Y resolution is copied from the other one. When both are missing, it uses 1/1
	 * with unit 1, unless a ResolutionUnit or X/YPosition tag is present. In that case the value
	 * is derived from the larger image side and the unit.
	 */
	private void setResolution(
		RenderedImage image,
		ImageInfo tiffOptions,
		SampleLayout layout)
	{
		Record xResolutionTag = tiffOptions.getTag(282);
		Record yResolutionTag = tiffOptions.getTag(283);
		
		if (xResolutionTag == null && yResolutionTag == null) {
			Record resolutionTag = tiffOptions.getTag(296);
			Rational[] res = new Rational[1];
			if (resolutionTag == null && tiffOptions.getTag(286) == null && tiffOptions.getTag(287) == null) {
				res[0] = new Rational(1L, 1L);
				tiffOptions.setResolutionUnit(1);
			}
			else {
				int resolutionUnit = tiffOptions.getResolutionUnit();
				
				// For an 800x600 image with inch units this gives 800/4 = 200. With centimeter
				// units it gives 80000/1016, and any other unit gives 1/1.
				int resolution = Math.max(image.getWidth(), image.getHeight());
				
				switch (resolutionUnit)
				{
				case 2:
					res[0] = new Rational(resolution, 4L);
					break;

				case 3:
					res[0] = new Rational((int)(100L * resolution), 1016L);
					break;

				default:
					res[0] = new Rational(1L, 1L);
					break;
				}
			}
			tiffOptions.setXResolution(res[0]);
			tiffOptions.setYResolution(res[0]);
		} else if (xResolutionTag == null && yResolutionTag != null)
			tiffOptions.setXResolution(tiffOptions.getYResolution());
		else if (xResolutionTag != null && yResolutionTag == null)
			tiffOptions.setYResolution(tiffOptions.getXResolution());
	}
	
	private void setImageSize(RenderedImage image,
		ImageInfo tiffOptions)
	{
		tiffOptions.setImageWidth(image.getWidth());
		tiffOptions.setImageLength(image.getHeight());
	}
	
	/**
	 * Computes rows per strip, adjusts it for JPEG (7), and writes strip tags with one slot per
	 * strip. tiled starts false and is never set, so tile tags are always removed and the strip
	 * arrays are always written.
	 */
	private void setStripLayout(
		RenderedImage image,
		ImageInfo tiffOptions,
		SampleLayout layout)
	{
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		
		long rowsPerStrip = computeRowsPerStrip(image, tiffOptions, layout);
		
		boolean tiled = false;
		int tileWidth = imageWidth;
		int tileHeight = (int)rowsPerStrip;
		boolean tileLayout = needsTileLayout(image, tiffOptions, layout);	
		
		// For JPEG, a strip smaller than the image height is rounded to the nearest multiple of 8
		// rows for one sample or 16 rows for several, with a minimum of one step. For example, 20
		// rows of RGB become (20 + 8) / 16 * 16 = 16.
		if (tiffOptions.getCompression() == 7)
		{
			int k;
			int j;
			if (layout.samplesPerPixel == 1) {
				j = 1;
				k = 1;
			} else {
				j = 2;
				k = 2;
			}

			if (tiled) {
				int minDim = 8 * j;
				int minZDim = 8 * k;
				tileWidth = Math.max(minDim * ((tileWidth + minDim / 2) / minDim),
								minDim);
				tileHeight = Math.max(minZDim *
								((tileHeight + minZDim / 2) / minZDim), minZDim);
			}
			else if (rowsPerStrip < imageHeight) {
				int maxDim = Math.max(j, k);
				int maxStep = 8 * maxDim;
				rowsPerStrip = Math.max(maxStep *
								((tileHeight + maxStep / 2) / maxStep), maxStep);
				tileHeight = (int)rowsPerStrip;
			}
		}
		else if (tileLayout) {
			tileWidth = imageWidth;
			tileHeight = imageHeight;
		}
		else if (tiled) {
			if (tileWidth % 16 != 0) {
				tileWidth = Math.max(16 * ((tileWidth + 8) / 16), 16);
			}
			if (tileHeight % 16 != 0) {
				tileHeight = Math.max(16 * ((tileHeight + 8) / 16), 16);
			}
		}

		// Ceiling division: a height of 100 with 16 rows per strip gives 7 strips.
		int tilesAcross = (imageWidth + tileWidth - 1) / tileWidth;
		int tilesDown = (imageHeight + tileHeight - 1) / tileHeight;
		if (!tiled) {
			tiffOptions.removeTag(322);
			tiffOptions.removeTag(323);
			tiffOptions.removeTag(324);
			tiffOptions.removeTag(325);
			tiffOptions.setRowsPerStrip(rowsPerStrip);
			tiffOptions.setStripOffsets(new long[tilesDown]);
			tiffOptions.setStripByteCounts(new long[tilesDown]);
		}
	}

	/**
	 * An existing RowsPerStrip tag is used as it is, with a negative value meaning the whole
	 * height. Otherwise it targets about 8192 bytes per strip but never fewer than 8 rows. The
	 * result is always capped at the image height.
	 */
	private long computeRowsPerStrip(RenderedImage image, ImageInfo tiffOptions, SampleLayout layout) {
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		
		long rowsPerStrip;
		if (tiffOptions.getTag(278) != null) {
			rowsPerStrip = tiffOptions.getRowsPerStrip();
			if (rowsPerStrip < 0L) {
				rowsPerStrip = imageHeight;
			}
		} else {
			// Aim for strips of about 8 KB
			int rawBytesPerRow = 
						(layout.bitsPerSample * (layout.samplesPerPixel + layout.extraSampleCount) * imageWidth + 7) / 8;
			// For 8-bit RGB that is 1000 pixels wide, a row is 3000 bytes and 8192 / 3000 = 2,
			// which is raised to 8 rows. For 8-bit RGBA that is 100 pixels wide, a row is 400
			// bytes, giving 20 rows.
			rowsPerStrip = Math.max(Math.max(8192 / rawBytesPerRow, 1), 8);
		}
		
		return Math.min(rowsPerStrip, imageHeight);
	}
	
	/**
	 * For a black-and-white palette, an existing WhiteIsZero or BlackIsZero choice is kept.
	 * Otherwise index 0 being black selects BlackIsZero (1) and index 0 being white selects
	 * WhiteIsZero (0). Any other palette becomes palette photometric (3).
	 */
	private int resolvePhotometric(IndexColorModel cm, int photometric) {
		if (isBilevelPalette(cm)) {
			if (photometric != 1 && photometric != 0) {
				if (cm.getRed(0) == 0)
					photometric = 1;
				else
					photometric = 0;
			}
		} else {
			photometric = 3;
		}
		
		return photometric;
	}

	// True for a two-entry palette holding pure black and pure white
	private boolean isBilevelPalette(IndexColorModel cm) {
		int firstRed = cm.getRed(0);
		int secondRed = cm.getRed(1);
		
		return
				cm.getMapSize() == 2
				&& firstRed == cm.getGreen(0)
				&& firstRed == cm.getBlue(0)
				&& secondRed == cm.getGreen(1)
				&& secondRed == cm.getBlue(1)
				&& (firstRed == 0 || firstRed == 255)
				&& (secondRed == 0 || secondRed == 255)
				&& firstRed != secondRed;
	} 
	
	/**
	 * Maps Java color space types to TIFF photometric values: YCbCr (3) to 6, CMYK (9) to
	 * separated (5), and Lab (1) to CIELab (8). A missing color model or any other type gives
	 * BlackIsZero (1).
	 */
	private int photometricFromColorSpace(RenderedImage image) {
		ColorModel cm = image.getColorModel();
		
		if (cm == null)
			return 1;
		int colorSpaceType = cm.getColorSpace().getType();
		int result;
		
		switch (colorSpaceType) {
		case 3:
			result = 6;
			break;

		case 9:
			result = 5;
			break;

		case 1:
			result = 8;
			break;

		default:
			result = 1;
			break;
		}
		
		return result;
	}
	/**
	 * Color depths accepted by convertToDepth. Each entry pairs by index with the format code in
	 * depthCodes.
	 */
	private final static int[] bitDepths = new int[] {
		1, 4, 8, 24, 32
	};
	private final static int[] depthCodes = new int[] {
		196865, 197634, 198659, 137224, 2498570
	};
	
	/**
	 * True only for three 8-bit color bands, an Exif IFD tag (34665) present, and compression 6.
	 * setCompression replaces 6 with 7 before this runs.
	 */
	private boolean needsTileLayout(
		RenderedImage image,
		ImageInfo tiffOptions,
		SampleLayout layout)
	{
		SampleModel sm = image.getSampleModel();

		int bands[] = sm.getSampleSize();

		boolean tiled = layout.samplesPerPixel == 3
			&& bands[0] == 8
			&& bands[1] == 8
			&& bands[2] == 8
			&& tiffOptions.getTag(34665) != null
			&& (
					(tiffOptions.getCompression() == 1
						&& (tiffOptions.getPhotometricInterpretation() == 2
								|| tiffOptions.getPhotometricInterpretation() == 6))
				|| tiffOptions.getCompression() == 6);

		return tiled && tiffOptions.getCompression() == 6;
	}

	/**
	 * Reads the "bitspPixel" image property, which must be an Integer when present, and returns 0
	 * when it is absent.
	 */
	private int getBitsPerPixel(Map<String, Object> options) {
		Object result = options.get("bitspPixel");
		
		if (result != null)
			return ((Integer)result).intValue();
		else
			return 0;
	}

	/**
	 * Matches the CCITT bilevel compressions 2, 3 and 4, which configureTags writes as 1-bit
	 * WhiteIsZero data.
	 */
	private boolean isSupportedCompression(int compression) {
		return compression == 3
			|| compression == 4
			|| compression == 2;
	}

}
