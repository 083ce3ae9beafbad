/*
 * Combines three groups of static helpers with one image-encoding object: factories that wrap the
 * cipher engines in block-cipher processors, list, character and stream utilities, and a pipeline
 * that turns source image bytes into image stream data. Instances come only from
 * createFromImageInfo or createFromDocument, which fill a TextureFactory, and the constructor then
 * settles the compression code. Callers register each placement matrix with addRenderable and then
 * call encode, which crops or resamples the source, writes pixel bytes and records colour space,
 * bit depth, palette and alpha in fields. createImageFilter and the getters read those fields, so
 * they give meaningful results only after encode.
 */
package com.belvovio.metadata.internal.arabic.internal;

import com.belvovio.metadata.internal.external.engine.documents.StylesRestrictedAlgorithmException;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

public class CollectionUtil
{
	private byte[] sourceData;
	private FontContext encryptionOptions;
	private TextureFactory imageSettings;
	private ImageInfo imageInfo;
	private ColorValue[] palette;
	private ColorSpace colorSpace;
	private int bitsPerComponent;
	private byte[] alphaData;
	private ArrayList<AffineMatrix> renderables = new ArrayList<AffineMatrix>();
	private boolean sourceReused;
	private double horizontalDpi;
	private double verticalDpi;
	private boolean transparencyFlattened = false;
	
	public static CipherResult createCipher(String mode, int blockSize, byte[] key, byte[] iv)
	{
		boolean useCfb;
		// Only the mode string "ChainingModeCFB", compared ignoring case, selects CFB; any other
		// value, including null, falls through to CBC with the same IV.
		CipherSuite.CipherSpec spec = (useCfb = "ChainingModeCFB".equalsIgnoreCase(mode)) ? CipherSuite.CFB_MODE.withIv(iv) : CipherSuite.CBC_MODE.withIv(iv);
		CipherInput input = new CipherInput(CipherSuite.CIPHER_ENGINE, key);
		CipherSuite.CipherProcessor proc = new CipherSuite.CipherProcessor();
		return new CipherResult(proc.encrypt(input, spec), blockSize);
	}
	
	public static CipherResult createEncryptor(byte[] key)
	{
		CipherInput input = new CipherInput(CipherSuite.CIPHER_ENGINE, key);
		CipherSuite.CipherProcessor proc = new CipherSuite.CipherProcessor();
		// The reported block size is derived from the key length, so a 16-byte key gives 16 >> 3 =
		// 2.
		return new CipherResult(proc.encrypt(input, CipherSuite.ECB_MODE_64), key.length >> 3);
	}
	
	public static CipherResult createDecryptor(byte[] key)
	{
		CipherInput input = new CipherInput(CipherSuite.CIPHER_ENGINE, key);
		CipherSuite.CipherProcessor proc = new CipherSuite.CipherProcessor();
		return new CipherResult(proc.decrypt(input, CipherSuite.ECB_MODE_64), key.length >> 3);
	}

	public static CipherResult createBlowfishStream(boolean decryption, byte[] key, byte[] iv)
	{
		// The FIPS check runs before any cipher object is built, so in restricted mode no Blowfish
		// processor is created at all.
		if (FipsPolicy.isFipsRestricted())
			throw new StylesRestrictedAlgorithmException("An attempt to open an ODT file which uses the Blowfish algorithm. This algorithm is not on the FIPS-approved algorithm list.");
		BlowfishSuite.BlowfishSpec spec = (BlowfishSuite.BlowfishSpec) BlowfishSuite.BLOWFISH_IV_FACTORY.withIv(iv);
		CipherInput input = new CipherInput(BlowfishSuite.BLOWFISH_ENGINE, key);
		BlowfishSuite.BlowfishProcessor proc = new BlowfishSuite.BlowfishProcessor();
		return decryption ?
			new CipherResult(proc.decrypt(input, spec), 8) :
			new CipherResult(proc.encrypt(input, spec), 8); 
	}

	public static CipherResult createAesStream(boolean decryption, byte[] key, byte[] iv)
	{
		CipherInput input = new CipherInput(CipherSuite.CIPHER_ENGINE, key);
		// CTR mode reuses the shared cipher engine; both directions report a 16-byte block size.
		CipherSuite.CipherSpec spec = CipherSuite.CTR_MODE.withIv(iv);
		CipherSuite.CipherProcessor proc = new CipherSuite.CipherProcessor();
		return decryption ?
			new CipherResult(proc.decrypt(input, spec), 16) :
			new CipherResult(proc.encrypt(input, spec), 16);
	}
	
	public static CipherResult createAesEncryptor(byte[] key)
	{
		CipherInput input = new CipherInput(CipherSuite.CIPHER_ENGINE, key);
		CipherSuite.CipherSpec spec = CipherSuite.ECB_MODE_128;
		CipherSuite.CipherProcessor proc = new CipherSuite.CipherProcessor();
		return new CipherResult(proc.encrypt(input, spec), 16);
	}
	
	public static CipherResult createAesDecryptor(byte[] key, byte[] iv)
	{
		CipherInput input = new CipherInput(CipherSuite.CIPHER_ENGINE, key);
		CipherSuite.CipherSpec spec = CipherSuite.CBC_MODE.withIv(iv);
		CipherSuite.CipherProcessor proc = new CipherSuite.CipherProcessor();
		return new CipherResult(proc.decrypt(input, spec), 16);
	}
	
	/**
	 * Stores the source bytes unchanged; later steps detect and read the format from sourceData,
	 * and writeRaw can copy it verbatim.
	 */
	private CollectionUtil(byte[] data, FontContext encryptionOptions, TextureFactory imageSettings) throws Exception
	{
		sourceData = data;
		this.encryptionOptions = encryptionOptions;
		this.imageSettings = imageSettings;
		
		if (this.imageSettings.isCmyk())
		{
			// The warning must run before the compression is overwritten, because it inspects the
			// value the caller asked for and stays silent for 0 or 3.
			warnUnsupportedCmykCodec();
			this.imageSettings.setImageCompression(3);
		}
		else if (this.imageSettings.getImageCompression() == 0)
		{
			// pick a codec from the detected source format
			this.imageSettings.setImageCompression(
				ImageUtils.detectFormat(sourceData) == 5
					? 6
					: 3);
		}
	}
	
	static CollectionUtil createFromImageInfo(PdfWriter resourceManager, byte[] data, FontContext encryptionOptions) throws Exception
	{
		TextureFactory settings = new TextureFactory();
		settings.setImageCompression(resourceManager.getImageParams().getCompression());
		settings.setBitDepth(resourceManager.getImageParams().getBitDepth());
		settings.setDocumentFormat(resourceManager.getDocumentParams().getFormat());
		settings.setPredictor(resourceManager.getImageParams().getPredictorParams().getPredictor());
		settings.setColors(resourceManager.getImageParams().getPredictorParams().getColors());
		settings.setColumns(resourceManager.getImageParams().getPredictorParams().getColumns());
		settings.setCompressionOptions(resourceManager.getImageParams().getOptions());
		// Copies every image parameter from the writer's settings, then sets version 5;
		// createFromDocument differs by leaving compression, predictor and interlacing untouched.
		settings.setVersion(5);
		settings.setOptimize(resourceManager.getImageParams().isOptimized());
		settings.setInterlaced(resourceManager.getImageParams().getInterlaced() == 1);
		settings.setLimit(resourceManager.getImageParams().getLimit());
		return new CollectionUtil(data, encryptionOptions, settings);
	}
	
	static CollectionUtil createFromDocument(ApplicationNames doc, byte[] data, FontContext encryptionOptions) throws Exception
	{
		TextureFactory settings = new TextureFactory();
		settings.setBitDepth(doc.getPdfSettings().getBitDepth());
		settings.setCompressionOptions(doc.getPdfSettings().getOptions());
		settings.setVersion(9);
		// Compression is not set here, so the constructor's format-based fallback applies whenever
		// the TextureFactory starts with compression 0.
		settings.setOptimize(false);
		return new CollectionUtil(data, encryptionOptions, settings);
	}
	
	public void addRenderable(AffineMatrix ctm)
	{
		// Duplicates are kept; every placement counts again when scaleToTargetDpi looks for the
		// largest on-page size.
		addAndGetIndex(renderables, ctm);
	}

	void encode(SeekableStream destination) throws Exception
	{
		ImageReader2 reader = loadSourceImage();
		try
		{
			// imageInfo must be set before createImageFilter runs, since the DCT and codes 7/8
			// filters read its stride or the whole object.
			imageInfo = ImageInfo.create(reader.getWidth(), reader.getHeight(), reader.getHorizontalDpi(), reader.getVerticalDpi());
			writeImage(reader, destination);
		}
		finally
		{
			// Disposes whichever reader loadSourceImage returned, either the original source or
			// the extracted copy, exactly once.
			if (reader != null)
				reader.dispose();
		}
	}

	private ImageReader2 loadSourceImage() throws Exception
	{
		ImageReader2 source = null;
		try
		{
			source = new ImageReader2(sourceData);
			// Region and target size are both packed longs: width in the low 32 bits, height in
			// the high 32 bits.
			boolean useEncryptedRegion = encryptionOptions != null && encryptionOptions.isEnabled();
			ImageInfo info = ImageUtils.readInfo(sourceData);
			Margins region = useEncryptedRegion
				? encryptionOptions.applyMargins(new Margins(0, info.getDimensionsPacked()))
				: new Margins(0, info.getDimensionsPacked());
			long width = scaleToTargetDpi(region.getDimensions());
			boolean resample = shouldRecompress(region.getDimensions(), width, source);
			long size = resample ? width : region.getDimensions();
			// With no margins to apply and no resampling, the original reader is handed back;
			// sourceReused keeps the finally block from disposing it.
			if (!useEncryptedRegion && !resample)
			{
				sourceReused = true;
				return source;
			}
			
			// extractRegion both crops to the region and scales to size, after which the original
			// reader is no longer needed and is disposed in finally.
			ImageReader2 reader = source.extractRegion(region, size, source.getHorizontalDpi(), source.getVerticalDpi());
			sourceReused = false;
			return reader;
		}
		finally
		{
			if (source != null && !sourceReused)
				source.dispose();
		}
	}

	private long scaleToTargetDpi(long size)
	{
		// On this early return horizontalDpi and verticalDpi are not recomputed, so on a first
		// call they stay 0 and any nonzero DPI threshold makes shouldRecompress return false.
		if (renderables.size() == 0 || !imageSettings.isDpiScalingEnabled())
			return size;
		double longest = 0;
		double lowest = 0;
		for (AffineMatrix ctm : renderables)
		{
			// Each placement maps the unit square onto the page; the first coordinate pair
			// measures the horizontal side and the second the vertical side, and the largest of
			// each across all placements wins.
			long[] pixelSize = ctm.transformBounds(new RectF(0, 0, 1, 1));
			double longestSide = TypeCaster.length(pixelSize[0], pixelSize[1]);
			double lowestSide = TypeCaster.length(pixelSize[2], pixelSize[3]);
			longest = longestSide > longest ? longestSide : longest;
			lowest = lowestSide > lowest ? lowestSide : lowest;
		}
		
		// Effective DPI is pixels divided by inches, with 72 points per inch: 1440 pixels drawn
		// 144 points wide is 2 inches, so 720 DPI.
		horizontalDpi = (int) (size) / (longest / 72);
		verticalDpi = (int) (size >>> 32) / (lowest / 72);
		double wScale = imageSettings.getTargetDpi() / horizontalDpi;
		double hScale = imageSettings.getTargetDpi() / verticalDpi;
		// Only downscaling happens: with a target of 300 against 720 DPI, wScale is about 0.417
		// and 1440 becomes 600 after truncation; a scale of 1 or more keeps the original width.
		int newWidth = wScale < 1 ? MathUtil.truncateToInt((int)size * wScale) : (int)size;
		int newHeight = hScale < 1 ? MathUtil.truncateToInt((int)(size >>> 32) * hScale) : (int)(size >>> 32);
		return packLongPair(newWidth, newHeight);
	}

	private boolean shouldRecompress(long originalSize, long newSize, ImageReader2 imageReader) throws Exception
	{
		// Images already at or below the threshold DPI on either axis are never resampled, since
		// that would lower their resolution further.
		if (imageSettings.getDpiThreshold() != 0 && (horizontalDpi <= imageSettings.getDpiThreshold() || verticalDpi <= imageSettings.getDpiThreshold()))
			return false;
		
		int bpp;
		int newBpp;
		// Colour kind gives bytes per pixel before and after: kind 0 stays 3, kind 1 grows from 1
		// to 3 when expanded, kind 2 stays 1.
		switch(imageReader.getColorKind())
		{
			case 0:
				bpp = newBpp = 3;
				break;
			case 1:
				bpp = 1;
				newBpp = 3;
				break;
			case 2:
				bpp = newBpp = 1;
				break;
			default:
				throw new IllegalStateException("Unexpected color model.");
		}
		
		// Resampling must save more than 76800 bytes: 1000x1000 RGB is 3,000,000 bytes, while
		// 600x600 is 1,080,000 plus 76,800, so it proceeds.
		boolean smaller = (int)newSize * (int)(newSize >>> 32) * newBpp + 76800 < (int)originalSize * (int)(originalSize >>> 32) * bpp; 
		if (!smaller)
			return false;
		
		return isRecompressionSmaller(originalSize, newSize, imageReader);
	}

	private boolean isRecompressionSmaller(long originalPixelSize, long newPixelSize, ImageReader2 imageReader) throws Exception
	{
		// The trial encode only matters when the original JPEG-style bytes could otherwise be
		// copied unchanged; every other case accepts the resample.
		if (imageSettings.getImageCompression() == 6 && canCopyRaw(imageReader))
		{
			ImageReader2 testReader = imageReader.extractRegion(new Margins(0, originalPixelSize), newPixelSize, imageReader.getHorizontalDpi(), imageReader.getVerticalDpi());
			try
			{
				ByteStream testStream = new ByteStream();
				try
				{
					testReader.saveJpeg(testStream, imageSettings.getQuality());
					// If the resampled encoding at the configured quality exceeds the original
					// file size, keeping the original is preferred.
					if (testStream.getLength() > sourceData.length)
						return false;
				}
				finally
				{
					testStream.close();
				}
			}
			finally
			{
				if (testReader != null)
					testReader.dispose();
			}
		}
		
		return true;
	}

	private void writeImage(ImageReader2 source, SeekableStream destination) throws Exception
	{
		// Palette sources cannot take the compression 6 path, because writeRaw rejects colour kind
		// 1; switching to 3 here also changes what createImageFilter later returns.
		if (source.getColorKind() == 1 && imageSettings.getImageCompression() == 6)
		{
			imageSettings.setImageCompression(3);
		}
		
		switch (imageSettings.getImageCompression())
		{
			case 6:
				writeFlateOrCopy(source, destination);
				break;
			case 7:
			case 8:
				writeFiltered(source, true, destination);
				break;
			default:
				writeFiltered(source, false, destination);
				break;
		}
	}

	private void writeFlateOrCopy(ImageReader2 source, SeekableStream destination) throws Exception
	{
		// Without an alpha channel the image goes straight to writeRaw, so alphaData stays null.
		if (!source.hasAlphaChannel())
		{
			writeRaw(source, destination);
			return;
		}
		
		if (!imageSettings.isTransparencyAllowed())
		{
			warnTransparencyDropped();
			writeWithPalette(source, destination, ColorValue.WHITE);
			return;
		}
		
		// alphaData is set even when writeRaw follows, so getAlphaData exposes the mask for RGB
		// sources; other colour kinds yield null here.
		alphaData = extractRawAlpha(source);
		if (alphaData != null && imageSettings.isBlackBlendEnabled())
		{
			writeWithPalette(source, destination, ColorValue.BLACK);
			return;
		}
		
		writeRaw(source, destination);
	}

	private static byte[] extractRawAlpha(ImageReader2 source)
	{
		// Only colour kind 0 (three-channel pixels) can supply a separate mask here; gray or
		// palette sources give null.
		if (source.getColorKind() != 0)
		{
			return null;
		}
		else if (source.hasAlphaChannel())
		{
			return source.getTransparencyBytes();
		}
		else
		{
			return null;
		}
	}

	private void writeWithPalette(ImageReader2 source, SeekableStream destination, ColorValue background) throws Exception
	{
		// The palette encoding always produces 8-bit RGB, whatever the source colour kind was.
		ImageUtils.encodeWithPalette(source, destination, background, imageSettings.getQuality());
		colorSpace = ColorSpace.rgb();
		bitsPerComponent = 8;
		transparencyFlattened = true;
	}

	private void writeRaw(ImageReader2 source, SeekableStream destination) throws Exception
	{
		if (canCopyRaw(source))
		{
			// The whole original file is copied byte for byte, which canCopyRaw permits only at
			// quality 100 with no alpha flag.
			destination.write(sourceData, 0, sourceData.length);
		}
		else
		{
			source.saveJpeg(destination, imageSettings.getQuality());
		}

		// Kind 1 cannot reach here through writeImage, because palette sources are moved off
		// compression 6 before dispatch.
		switch (source.getColorKind())
		{
			case 0:
				colorSpace = ColorSpace.rgb();
				bitsPerComponent = 8;
				break;
			case 2:
				colorSpace = ColorSpace.gray();
				bitsPerComponent = 8;
				break;
			default:
				throw new IllegalStateException("Unexpected color model.");
		}
	}

	private boolean canCopyRaw(ImageReader2 source)
	{
		// Raw copying needs source format 5, a non-palette colour kind, no alpha flag and quality
		// exactly 100; any other quality forces re-encoding.
		if (source.getSourceFormat() != 5 || source.getColorKind() == 1 || source.getAlphaFlag() || imageSettings.getQuality() != 100)
		{
			return false;
		}
		
		return true;
	}

	private void writeFiltered(ImageReader2 source, boolean restricted, SeekableStream destination) throws Exception
	{
		RawPixelData data;
		// When transparency is disallowed on the unrestricted path, the full raw pixel data is
		// taken so flattenTransparency can blend it.
		if (source.hasAlphaChannel() && !restricted && !imageSettings.isTransparencyAllowed())
		{
			data = source.getRawPixelData();
		}
		else
		{
			data = source.getPixelData(restricted);
		}
		
		// Flattening runs before applyColorRestrictions so that disallowed transparency is removed
		// first; only data still carrying alpha gets the black or white treatment.
		if (!imageSettings.isTransparencyAllowed())
			flattenTransparency(data);
		if (data.hasAlpha())
			applyColorRestrictions(data);
		
		if (imageSettings.isCmyk())
		{
			// A CMYK request converts the pixel data where possible; otherwise the data is written
			// as is after a warning.
			if (data.canConvert())
				data = data.convertToRgb();
			else
				warnUnsupportedCmykMode();
		}
		
		// These fields describe what was actually written, so they are read after every
		// transformation above, including the CMYK conversion.
		colorSpace = ColorSpace.fromKind(data.getColorKind());
		bitsPerComponent = data.getBitsPerComponent();
		// palette is assigned only for colour kind 1 and stays null for the other kinds.
		if (data.getColorKind() == 1)
			palette = data.getPalette();
		if (data.hasAlpha())
			alphaData = data.getAlphaData();
		
		destination.write(data.getPixelData(), 0, data.getPixelData().length);
	}

	private void flattenTransparency(RawPixelData data)
	{
		if (!data.hasAlpha())
			return;
		
		// Only RGB data (kind 0) is blended; other kinds just get the background fill before alpha
		// is switched off.
		byte[] alpha = data.getAlphaData();
		if (data.getColorKind() == 0)
			blendAlphaOntoWhite(data);
		data.fillBackground(StringUtils3.DEFAULT_FILL);
		data.setAlphaEnabled(false);
		warnTransparencyDropped();
	}

	private static void blendAlphaOntoWhite(RawPixelData data)
	{
		byte[] alpha = data.getAlphaData();
		// Alpha index i maps to the three colour bytes starting at 3 * i; fully opaque pixels
		// (255) are skipped unchanged.
		for (int i = 0; i < alpha.length; i++)
		{
			if ((alpha[i] & 0xff) != 255)
			{
				double a = alphaToFraction(alpha[i]);
				int channelIndex = i * 3;
				data.getPixelData()[channelIndex] = blendChannel(data.getPixelData()[channelIndex], a);
				data.getPixelData()[channelIndex+1] = blendChannel(data.getPixelData()[channelIndex+1], a);
				data.getPixelData()[channelIndex+2] = blendChannel(data.getPixelData()[channelIndex+2], a);
			}
		}
	}

	private void applyColorRestrictions(RawPixelData data)
	{
		switch (data.getColorKind())
		{
			case 0:
				// With black blending, colours are premultiplied by alpha; otherwise only fully
				// transparent pixels are forced to white.
				if (imageSettings.isBlackBlendEnabled())
				{
					blendAlphaOntoBlack(data);	
					transparencyFlattened = true;
				}
				else
				{
					whiteOutTransparent(data);
				}
				break;
			case 1:
				replaceUnknownPalette(data);
				break;
			case 2:
				break;
			default:
				throw new IllegalStateException("Unexpected color model.");
		}
	}

	private static void replaceUnknownPalette(RawPixelData data)
	{
		ColorValue[] palette = data.getPalette();
		for (int i = 0; i < palette.length; i++)
		{
			// Palette entries whose getIndex() is 0 are replaced in place in the array returned by
			// data.getPalette().
			if (palette[i].getIndex() == 0)
				palette[i] = ColorValue.FALLBACK;
		}
	}

	private static void whiteOutTransparent(RawPixelData data)
	{
		byte[] alpha = data.getAlphaData();
		for (int i = 0; i < alpha.length; i++)
		{
			// Only alpha exactly 0 is affected; partially transparent pixels keep their colour,
			// and -1 stores 0xFF in each channel.
			if (alpha[i] == 0)
			{
				int channelIndex = i * 3;
				data.getPixelData()[channelIndex] = -1;
				data.getPixelData()[channelIndex+1] = -1;
				data.getPixelData()[channelIndex+2] = -1;
			}
		}
	}

	private static void blendAlphaOntoBlack(RawPixelData data)
	{
		byte[] alpha = data.getAlphaData();
		for (int i = 0; i < alpha.length; i++)
		{
			// Each channel is scaled by alpha: colour 200 with alpha 128 gives 200 * 0.502, about
			// 100.4, stored as 100.
			if ((alpha[i] & 0xff) != 255)
			{
				double a = alphaToFraction(alpha[i]);
				int channelIndex = i * 3;
				data.getPixelData()[channelIndex] = scaleChannel(data.getPixelData()[channelIndex], a);
				data.getPixelData()[channelIndex+1] = scaleChannel(data.getPixelData()[channelIndex+1], a);
				data.getPixelData()[channelIndex+2] = scaleChannel(data.getPixelData()[channelIndex+2], a);
			}
		}
	}

	private static double alphaToFraction(byte value)
	{
		// The mask 0xff reads the signed byte as 0 to 255, so -1 becomes 255 and gives 1.0.
		return (value & 0xff) / 255d;
	}

	private static byte scaleChannel(byte value, double scale)
	{
		return (byte) (int) MathFunctions.clamp((value & 0xff) * scale);
	}

	private static byte blendChannel(byte value, double amount)
	{
		int rgb = value & 0xff;
		// Moves the channel toward white as alpha falls: colour 0 at alpha 0.5 gives 255 - 127.5 =
		// 127.5, clamped and truncated to 127.
		return (byte) (int) MathFunctions.clamp(255 + (amount * (rgb - 255)));
	}

	PdfResource createImageFilter()
	{
		// The returned filter must match the bytes encode wrote, which is why writeImage changes
		// the compression code before writing rather than after.
		switch (imageSettings.getImageCompression())
		{
			case 1:
				return new UncompressedResource();
			case 2:
				return new LzwResource();
			case 3:
				return new PdfStreamResource();
			case 4:
			case 5:
				// Codes 4 and 5 share the DCT resource; the final argument is true only for 4, and
				// colour space and bit depth come from the state encode set.
				return new DctResource(bitsPerComponent, imageInfo.getStride(), colorSpace.getComponentCount(), imageSettings.getImageCompression() == 4);
			case 6:
				return new PredictorResource();
			case 7:
			case 8:
				return new ViewContext(imageSettings.getImageCompression(), imageInfo);
			default:
				throw new IllegalStateException("Unknown image compression filter type.");
		}
	}

	private void warnUnsupportedCmykCodec()
	{
		// Only requested codecs other than 0 and 3 trigger the message, since those two already
		// lead to 3.
		if (imageSettings.getImageCompression() != 0 && imageSettings.getImageCompression() != 3)
		{
			imageSettings.getLogger().log(2, imageSettings.getSourceLocation(), "Unsupported codec for Cmyk color space is set. Using Flate instead.");
		}
	}

	private void warnTransparencyDropped()
	{
		// Logged at level 2 with the settings' source location, both when writing with a palette
		// and when flattening filtered pixels.
		imageSettings.getLogger().log(2, imageSettings.getSourceLocation(), "Transparency does not conform to PDF/A standard. Transparent image has been made opaque.");
	}

	private void warnUnsupportedCmykMode()
	{
		imageSettings.getLogger().log(2, imageSettings.getSourceLocation(), "Unsupported color mode of source image for Cmyk conversion.");
	}

	/**
	 * The getters return state filled by encode; before it they give null, 0 or false.
	 */
	ColorValue[] getPalette()
	{
		return palette;
	}

	byte[] getAlphaData()
	{
		return alphaData;
	}

	ImageInfo getImageInfo()
	{
		return imageInfo;
	}

	ColorSpace getColorSpace()
	{
		return colorSpace;
	}

	public int getBitsPerComponent()
	{
		return bitsPerComponent;
	}

	public boolean isTransparencyFlattened()
	{
		return transparencyFlattened;
	}
	
	public boolean isSeparationRequired()
	{
		return imageSettings.isSeparationRequired();
	}
	
	public static String toString(int drLineEndType) {
	    // Maps the codes 0 to 6 to names; any other value yields a fixed text rather than an
	    // exception.
	    switch(drLineEndType)
	    {
	        case 0:
	            return "None";
	        case 1:
	            return "Arrow";
	        case 2:
	            return "Stealth";
	        case 3:
	            return "Diamond";
	        case 4:
	            return "Oval";
	        case 5:
	            return "Open";
	        case 6:
	            return "Custom";
	        default:
	            return "Unknown DrLineEndType value.";
	    }
	}

	public static <T> ArrayList<T> copyToArrayList(Collection<T> collection) {
	    return new ArrayList<T>(collection);
	}

	public static <T> ArrayList<T> toArrayList(Iterable<T> iterable) {
	    ArrayList<T> list = new ArrayList<T>();
	    for (T item : iterable) list.add(item);
	    return list;
	}

	public static <T> ArrayList<T> asArrayList(T[] array) {
	    return new ArrayList<T>(Arrays.asList(array));
	}

	/**
	 * Always reads exactly six elements, so fewer arguments throw ArrayIndexOutOfBoundsException
	 * and extra ones are ignored.
	 */
	public static ArrayList shortList(short... array) {
	    ArrayList list=new ArrayList(6);
	    for (int i = 0; i < 6; i++) {
	        list.add(array[i]);
	    }
	    return list;
	}

	public static ArrayList intList(int...values) {
	    // Likewise reads exactly the first four values.
	    ArrayList result=new ArrayList(4);
	    for (int i = 0; i < 4; i++) {
	        result.add(values[i]);
	    }
	    return result;
	}

	public static ArrayList longList(long...values)  {
	    ArrayList result=new ArrayList(values.length);
	    for (long value:values) {
	        result.add(value);
	    }
	    return result;
	}

	public static <T>int addAndGetIndex(ArrayList<T> list, T item) {
	    list.add(item);
	    return list.size()-1;
	}

	public static ArrayList sublistCopy(ArrayList list, int start, int count) {
	    // Copies the view into a new list, so later changes to either list do not affect the
	    // other.
	    return new ArrayList(list.subList(start, start + count));
	}

	public static <T, V> void addAllFrom(ArrayList<T> list, Iterable<V> collection) {
	    // The cast is unchecked; a wrong element type only fails when an element is later read as
	    // T.
	    for (V item : collection) list.add((T)item);
	}

	public static void addAllArray(ArrayList list, Object[] array) {
	    list.addAll(Arrays.asList(array));
	}

	public static void addAllInts(ArrayList list, int[] array) {
		int length = array.length;
		for (int i = 0; i < length; i++) {
			list.add(array[i]);
		}
	}

	public static void addAllStrings(ArrayList list, String[] array) {
	    list.addAll(Arrays.asList(array));
	}

	public static <T> void copyListToArray(ArrayList<T> list, T[] array, int arrayIndex) {
	    // Copies every element of the list into the array starting at position 0.
	    copyRangeToArray(list, 0, array, 0, list.size());
	}

	public static <T> void copySetToArray(Set<T> set, T[] array, int arrayIndex) {
	    int i = 0;
	    // Fills the array from index 0 in the set's iteration order; a too-short array throws
	    // ArrayIndexOutOfBoundsException.
	    for(T e : set) array[i++] = e;
	}

	public static <T> void copyRangeToArray(ArrayList<T> list, int listIndex, T[] array, int arrayIndex, int count) {
	    if (count < 0) throw new IllegalArgumentException("negative count");
	    for (int i = 0; i < count; i++) array[arrayIndex + i] = list.get(listIndex + i);
	}

	public static void removeRange(ArrayList list, int listIndex, int count) {
	    if (count < 0) throw new IllegalArgumentException("negative count");
	    for (int i = 0; i < count; i++) {
	        // Removing at the same index each time works because later elements shift left: index
	        // 1, count 2 on [a,b,c,d] leaves [a,d].
	        list.remove(listIndex);
	    }
	}

	public static void reverseRange(ArrayList list, int listIndex, int count) {
	    if (listIndex < 0 || count < 0) throw new IndexOutOfBoundsException(listIndex < 0 ? "index" : "length");
	    // The range must lie within the list: size 4 with index 2 allows a count of at most 2.
	    if (list.size() - listIndex < count) throw new IndexOutOfBoundsException("length");
	    int min = listIndex;
	    int max = (listIndex + count) - 1;
	    // Swaps from both ends inward: index 1, count 3 on [a,b,c,d] gives [a,d,c,b].
	    while (min < max)
	    {
	        Object temp = list.get(min);
	        list.set(min, list.get(max));
	        list.set(max, temp);
	        min++;
	        max--;
	    }
	}

	// low 32 bits hold the first value, high 32 bits the second
	public static long packLongPair(int low, int high) {
	    // Masking stops a negative low value from sign-extending: low -1 with high 2 gives
	    // 0x00000002FFFFFFFF rather than -1.
	    return (((long)low & 0xFFFFFFFFL) | ((long)high << 32));
	}

	public static boolean isZero(long a) {
	    return a == 0;
	}

	public static boolean isEqual(long a, long b) {
	    return a == b;
	}

	public static long normalizeLong(long a) {
	    // Splits the packed pair and rebuilds it through LongPair.create.
	    return LongPair.create((int)(a), (int)(a >>> 32));
	}

	public static Dimension toDimension(long a) {
	    // The low half becomes the width and the high half the height, the same layout
	    // packLongPair writes.
	    return new Dimension((int)(a), (int)(a >>> 32));
	}

	public static boolean isWhitespace(char ch) {
	    // The fast path covers the Latin-1 spaces: space, tab through carriage return, no-break
	    // space and next line; other characters fall to the Unicode separator categories.
	    if (ch <= 0xFF && (ch == 0x20 || (ch >= 0x09 && ch <= 0x0D) || ch == 0xA0 || ch == 0x85))
	        return true;
	    switch (Character.getType(ch))
	    {
	        case Character.SPACE_SEPARATOR:
	        case Character.LINE_SEPARATOR:
	        case Character.PARAGRAPH_SEPARATOR:
	            return true;

	        case Character.CONTROL:
	        default:
	            return false;
	    }
	}

	public static boolean isPunctuation(char ch) {
	    if (ch == '\u00B6') return false; // pilcrow is not treated as punctuation
	    switch (Character.getType(ch))
	    {
	        case Character.CONNECTOR_PUNCTUATION:
	        case Character.START_PUNCTUATION:
	        case Character.DASH_PUNCTUATION:
	        case Character.END_PUNCTUATION:
	        case Character.FINAL_QUOTE_PUNCTUATION:
	        case Character.INITIAL_QUOTE_PUNCTUATION:
	        case Character.OTHER_PUNCTUATION:
	            return true;
	        case Character.CURRENCY_SYMBOL:
	        case Character.DECIMAL_DIGIT_NUMBER:
	        case Character.FORMAT:
	        case Character.LETTER_NUMBER:
	        case Character.LOWERCASE_LETTER:
	        case Character.MATH_SYMBOL:
	        case Character.MODIFIER_LETTER:
	        case Character.MODIFIER_SYMBOL:
	        case Character.NON_SPACING_MARK:
	        case Character.OTHER_LETTER:
	        case Character.OTHER_NUMBER:
	        case Character.OTHER_SYMBOL:
	        case Character.PRIVATE_USE:
	        case Character.SPACE_SEPARATOR:
	        case Character.COMBINING_SPACING_MARK:
	        case Character.SURROGATE:
	        case Character.TITLECASE_LETTER:
	        case Character.UNASSIGNED:
	        case Character.UPPERCASE_LETTER:
	            return false;
	    }
	    return false;
	}

	public static char toUpperInvariant(char ch) {
	    // The micro sign is kept because Character.toUpperCase would map it to Greek capital mu.
	    if (ch == '\u00B5') return ch;
	    return Character.toUpperCase(ch);
	}

	public static char toLowerInvariant(char ch) {
	    if (ch == '\u00B5') return ch;
	    return Character.toLowerCase(ch);
	}

	public static String codePointToString(int codepoint) {
	    // Valid values run from 0 to 1114111 (0x10FFFF); the exception message names the parameter
	    // utf32Char.
	    if (codepoint < 0 || codepoint > 1114111) throw new IllegalArgumentException("Parameter name: utf32Char");
	    if (codepoint >= 65536 && codepoint <= 1114111) {
	        // Splits into a surrogate pair: 128512 minus 65536 is 62976, giving high 55296 + 61 =
	        // 55357 and low 56320 + 512 = 56832.
	        char c1 = (char) (((codepoint - 65536) / 1024) + 55296);
	        char c2 = (char) (((codepoint - 65536) % 1024) + 56320);
	        return new String(new char [] { c1, c2 });
	    } else {
	        // Code points in the surrogate range itself are not rejected and come back as a single
	        // unpaired char.
	        return StringUtils2.repeatChar((char) codepoint, 1);
	    }
	}

	public static ByteStream readToMemoryStream(InputStream stream) throws Exception {
	    ByteStream streamBuffer = new ByteStream();
	    copyStream(stream, streamBuffer);
	    // Rewinds so the caller reads the copied bytes from the start.
	    streamBuffer.seek(0);
	    return streamBuffer;
	}

	public static void copyStreamLimited(InputStream src, SeekableStream dest, int maxLength) throws Exception {
	    // A limit of 0 returns without copying or flushing; a negative limit copies everything.
	    if (maxLength == 0)
	        return;
	    else if (maxLength < 0)
	    { copyStream(src, dest); return; }
	    if (dest instanceof ByteStream) {
	        ByteStream mse = (ByteStream) dest;
	        int idx = (int) dest.getPosition();
	        int length = (int) dest.getLength();
	        // Grows the stream so maxLength bytes fit after the position: position 10, length 50
	        // and limit 100 give 110.
	        int reqLength = Math.min(length, idx) + maxLength;
	        if (reqLength > length) dest.setLength(reqLength);
	        int count;
	        // The buffer is fetched after setLength so reads go straight into the enlarged backing
	        // array.
	        byte[] buffer = mse.getBuffer();
	        while ((count = src.read(buffer, idx, maxLength)) >= 0) {
	            maxLength -= count;
	            idx += count;
	            if (maxLength <= 0) break;
	        }
	        // Leaves the position just after the last byte read.
	        dest.seek(idx);
	    } else {
	        int count;
	        byte[] buffer = new byte[4096];
	        // Each read asks for at most the remaining limit, so no more than maxLength bytes are
	        // written.
	        while ((count = src.read(buffer, 0, Math.min(4096, maxLength))) > 0) {
	            maxLength -= count;
	            dest.write(buffer, 0, count);
	            if (maxLength <= 0) break;
	        }
	    }
	    dest.flush();
	}

	public static void copyStream(InputStream in, SeekableStream out) throws Exception {
	    byte[] buffer = new byte[4096];
	    int numRead;
	    // Stops at the first read that returns 0 or -1, then flushes the destination.
	    while ((numRead = in.read(buffer, 0, buffer.length)) > 0) {
	        out.write(buffer, 0, numRead);
	    }
	    out.flush();
	}

	public static void copyTo(SeekableStream source, OutputStream destination) throws Exception {
	    byte[] buffer = new byte[8192];
	    int bytesRead;
	    // Copies from the source's current position; rewindAndCopyTo seeks to 0 first.
	    while ((bytesRead = source.read(buffer, 0, buffer.length)) > 0) {
	        destination.write(buffer, 0, bytesRead);
	    }
	    destination.flush();
	}

	public static void rewindAndCopyTo(SeekableStream source, OutputStream destination) throws Exception {
	    source.seek(0);
	    copyTo(source, destination);
	}

	public static byte[] readAllBytes(SeekableStream source) throws Exception {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    byte[] buffer = new byte[4096];
	    int bytesRead;
	    // Collects everything from the current position to the end into a new array.
	    while ((bytesRead = source.read(buffer, 0, buffer.length)) > 0) {
	        baos.write(buffer, 0, bytesRead);
	    }
	    return baos.toByteArray();
	}
}
