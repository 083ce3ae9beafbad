package com.aspose.tasks.private_.tiff;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.codecs.DefaultCodec;
import com.aspose.tasks.private_.codecs.MinIsBlackCodec;
import com.aspose.tasks.private_.codecs.NoPlanarCodec;
import com.aspose.tasks.private_.codecs.RgbCodec;
import com.aspose.tasks.private_.codecs.TiffCodec;
import com.aspose.tasks.private_.codecs.YCbCrCodec;
import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.errors.ImageException2;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.imaging.codec.ImageOptionsBase2;
import com.aspose.tasks.private_.imaging.Palette;
import com.aspose.tasks.private_.imaging.codec.PhotometricMap;
import com.aspose.tasks.private_.interop.ColorRounding;
import com.aspose.tasks.private_.metadata.ImageMetadata;
import com.aspose.tasks.private_.palettes.ColorMap;
import com.aspose.tasks.private_.streams.ByteStream;
import com.aspose.tasks.private_.convert.EnumBase;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.system.TypeHandle;
import com.aspose.tasks.private_.convert.ValueConverter;
import com.aspose.tasks.private_.tagfactories.ByteTagFactory;
import com.aspose.tasks.private_.tagfactories.LongTagFactory;
import com.aspose.tasks.private_.tagfactories.RationalTagFactory;
import com.aspose.tasks.private_.tagfactories.ShortTagFactory;
import com.aspose.tasks.private_.tagfactorybase.TagFactory;
import com.aspose.tasks.private_.tifftags.ByteTagValue;
import com.aspose.tasks.private_.tifftags.LongTagValue;
import com.aspose.tasks.private_.tifftags.RationalTagValue;
import com.aspose.tasks.private_.tifftags.ShortTagValue;
import com.aspose.tasks.private_.tagvalues.StringTagValue;
import com.aspose.tasks.private_.tiffdata.Rational;
import com.aspose.tasks.private_.tiffdata.TiffTag;
import com.aspose.tasks.private_.tiffenums.ExtraSamples;
import com.aspose.tasks.private_.tiffenums.Photometric;
import com.aspose.tasks.private_.tiffenums.PlanarConfiguration;
import com.aspose.tasks.private_.tiffenums.Predictor;
import com.aspose.tasks.private_.tiffenums.ResolutionUnit;
import com.aspose.tasks.private_.tiffenums.TiffCompression;

/**
 * The TIFF image options, kept as a set of TIFF tags.
 */
public class TiffImageOptions extends ImageOptionsBase2
{
	/**
	 * The tags index
	 */
	private final Dictionary2<Integer, TiffTag> tagIndex = new Dictionary2<Integer, TiffTag>();
	/**
	 * The tags list
	 */
	private final ItemList<TiffTag> tagList = new ItemList<TiffTag>();
	/**
	 * Array cache
	 */
	private final Dictionary2<Integer, long[]> longArrayCache = new Dictionary2<Integer, long[]>();
	/**
	 * Byte order
	 */
	private int byteOrder = 0x4949;
	/**
	 * True if has alpha channel.
	 */
	private boolean hasAlphaChannel;
	/**
	 * True if tiled.
	 */
	private boolean isTiled = false;
	/**
	 * The zlib options
	 */
	private Color2 zlibOptions = Color2.getDefault().copy();
	/**
	 * The maximum buffer size
	 */
	private int maxBufferSize = 1024 * 1024 * 100;
	/**
	 * The planar configuration.
	 */
	private int planarConfig = 1;
	/**
	 * True if cache is valid.
	 */
	private boolean tagCacheValid = false;
	
	/**
	 * Initializes a new instance of the {@link TiffImageOptions} class.
	 * 
	 * @param imageType
	 *            Type of the image.
	 * @param byteOrder
	 *            The byte order used in the image.
	 */
	public TiffImageOptions(int imageType, int byteOrder)
	{
		// Photometric 0 is set first so cases that do not set it still get a defined value.
		setPhotometric(0);
		switch (imageType)
		{
			case 1:
				setCompressionType(5);
				break;
			case 2:
				setCompressionType(5);
				setPhotometric(2);
				setBitsPerSample(new int[] { 8, 8, 8 });
				break;
			case 3:
				setCompressionType(5);
				setPhotometric(2);
				setBitsPerSample(new int[] { 8, 8, 8, 8 });
				// Four 8-bit samples with extra samples value 2 make the fourth sample an alpha
				// channel.
				setExtraSamples(2);
				break;
			case 4:
				setCompressionType(5);
				setPhotometric(5);
				setBitsPerSample(new int[] { 8, 8, 8, 8 });
				break;
			case 5:
				setCompressionType(3);
				break;
			case 6:
				setCompressionType(4);
				break;
			case 7:
				setCompressionType(8);
				break;
			case 8:
				setCompressionType(8);
				setPhotometric(2);
				setBitsPerSample(new int[] { 8, 8, 8 });
				break;
			case 9:
				setPhotometric(2);
				setBitsPerSample(new int[] { 8, 8, 8, 8 });
				setExtraSamples(2);
				break;
			case 10:
				setCompressionType(2);
				break;
			case 11:
				setCompressionType(7);
				setPhotometric(2);
				setBitsPerSample(new int[] { 8, 8, 8 });
				break;
			case 12:
				setCompressionType(7);
				setPhotometric(6);
				setBitsPerSample(new int[] { 8, 8, 8 });
				break;
			// Value 13 has no case, so like any unlisted type it keeps only photometric 0 and no
			// compression tag.
			case 14:
				setPhotometric(2);
				setBitsPerSample(new int[] { 8, 8, 8 });
				break;
			case 15:
				setPhotometric(2);
				setBitsPerSample(new int[] { 8, 8, 8, 8 });
				setExtraSamples(2);
				break;
		}
		// The byte order is assigned last; none of the setters above depend on it.
		this.byteOrder = byteOrder;
	}
	
	/**
	 * Initializes a new instance of the {@link TiffImageOptions} class.
	 * 
	 * @param imageType
	 *            Type of the image.
	 */
	public TiffImageOptions(int imageType)
	{
		this(imageType, 0x4949);
	}
	
	/**
	 * Initializes a new instance of the {@link TiffImageOptions} class.
	 * 
	 * @param options
	 *            The options.
	 */
	public TiffImageOptions(TiffImageOptions options)
	{
		// super(options) runs before the null check, so the base constructor sees a null first.
		super(options);
		if (options == null)
		{
			throw new ArgumentNullException3("options");
		}
		if (options.tagList != null)
		{
			addAllTags(options.tagList.toArray(new TiffTag[0]));
		}
		
		byteOrder = options.byteOrder;
		hasAlphaChannel = options.hasAlphaChannel;
		isTiled = options.isTiled();
		options.zlibOptions.copyTo(zlibOptions);
		maxBufferSize = options.maxBufferSize;
		planarConfig = options.planarConfig;
		if (options.getResourceHolder() != null)
		{
			setResourceHolder(options.getResourceHolder());
		}
		if (options.getPalette() != null)
		{
			// setPalette also rewrites the X and Y resolution tags from the palette, replacing
			// those copied with the tags.
			setPalette(options.getPalette());
		}
		if (options.getDithering() != null)
		{
			setDithering(options.getDithering());
		}
		if (options.getQuantizer() != null)
		{
			setQuantizer(options.getQuantizer());
		}
		// Palette, dithering and quantizer are copied only when set, so defaults from the base
		// constructor stay otherwise.
		canvas = options.canvas;
	}
	
	/**
	 * Initializes a new instance of the {@link TiffImageOptions} class.
	 * 
	 * @param tags
	 *            The tags.
	 */
	public TiffImageOptions(TiffTag[] tags)
	{
		if (tags == null)
		{
			throw new ArgumentNullException3("tags");
		}
		addAllTags(tags);
	}
	
	/**
	 * Gets the planar configuration value.
	 * 
	 * @return The planar configuration value.
	 */
	public final int getPlanarConfig()
	{
		return planarConfig;
	}
	
	/**
	 * Gets the maximum size of the Buffer to be used.
	 * 
	 * @return The maximum Buffer size.
	 */
	public final int getMaxBufferSize()
	{
		return maxBufferSize;
	}
	
	/**
	 * Gets a value indicating whether uncompressed TIFF image is tiled or not.
	 * 
	 * @return <c>true</c> if this instance is tiled; otherwise, <c>false</c>
	 *         for striped.
	 */
	
	public final boolean isTiled()
	{
		return isTiled;
	}
	
	/**
	 * Gets Deflate options.
	 * 
	 * @return Deflate options to be used.
	 */
	public final Color2 getZlibOptions()
	{
		return zlibOptions;
	}
	
	/**
	 * Gets or sets the ImageOptionsBase canvas.
	 * 
	 * @return the drawed image metadata.
	 */
	@Override
	public ImageMetadata getCanvas()
	{
		return canvas;
	}
	
	@Override
	public void setCanvas(ImageMetadata value)
	{
		canvas = value;
	}
	
	/**
	 * Gets the Y-Cb-Cr subsampling. Specifies subsampling factors used for the chrominance components of a
	 * YCbCr image. The numbers correspond to the subsampling factors
	 * marked S
	 * S1
	 * in Section 6.1 (p. 29) of the TIFF 6.0 specification. The specification
	 * allows the values 1, 2, or 4 for YCbCrSubsampleHoriz (YCbCrSubsampleVert) and requires that YCbCrSubsampleHoriz be
	 * greater than or equal to YCbCrSubsampleVert. YCbCrSubsampleHoriz and YCbCrSubsampleVert are always coded as numbers
	 * of pixels (never as differences). When in doubt, the default values
	 * (2,2) should be used. Note that PlanarConfiguration must be set to
	 * "1" (Chunky) for YCbCr images.
	 * 
	 * @return The subsampling array.
	 */
	public final int[] getYCbCrSubsampling()
	{
		int[] subsampling = readIntArray(530);
		if (subsampling == null)
		{
			// Without the tag, (2,2) is used and still passes the checks below.
			subsampling = new int[] { 2, 2 };
		}
		
		if (subsampling.length != 2)
		{
			throw new ImageException2("Invalid field length. YCbCrSubsampling field must consist of two values.");
		}
		
		// Each factor is compared as an unsigned 16-bit value and must be 1, 2 or 4.
		if (((subsampling[0] & 0xFFFF) != 1 && (subsampling[0] & 0xFFFF) != 2 && (subsampling[0] & 0xFFFF) != 4)
				|| ((subsampling[1] & 0xFFFF) != 1 && (subsampling[1] & 0xFFFF) != 2 && (subsampling[1] & 0xFFFF) != 4))
		{
			throw new ImageException2(StringFormatter.format("Invalid YCbCrSubsampling value [{0},{1}]",
					new Object[] { subsampling[0], subsampling[1] }));
		}
		
		// A vertical factor larger than the horizontal one is rejected, so (2,4) fails while (4,2)
		// passes.
		if ((subsampling[1] & 0xFFFF) > (subsampling[0] & 0xFFFF))
		{
			throw new ImageException2(
					StringFormatter.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}",
							new Object[] { subsampling[1], subsampling[0] }));
		}
		return subsampling;
		
	}
	
	/**
	 * Sets the Y-Cb-Cr subsampling. Specifies subsampling factors used for the chrominance components of a
	 * YCbCr image. The numbers correspond to the subsampling factors
	 * marked S
	 * S1
	 * in Section 6.1 (p. 29) of the TIFF 6.0 specification. The specification
	 * allows the values 1, 2, or 4 for YCbCrSubsampleHoriz (YCbCrSubsampleVert) and requires that YCbCrSubsampleHoriz be
	 * greater than or equal to YCbCrSubsampleVert. YCbCrSubsampleHoriz and YCbCrSubsampleVert are always coded as numbers
	 * of pixels (never as differences). When in doubt, the default values
	 * (2,2) should be used. Note that PlanarConfiguration must be set to
	 * "1" (Chunky) for YCbCr images.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setYCbCrSubsampling(int[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException3("value");
		}
		setIntArrayTag(530, value);
	}
	
	/**
	 * Gets the color coefficients.
	 * 
	 * @return The color coefficients array.
	 */
	public final Rational[] getYCbCrCoefficients()
	{
		// Coefficients exist only for YCbCr photometric (6); any other photometric gives null.
		if (getPhotometric() == 6)
		{
			Rational[] coefficients = getRationalTags(529);
			if (coefficients != null)
			{
				if (coefficients.length != 3)
				{
					throw new ImageException2("Invalid count of rational coefficient values. Must be equal to 3.");
				}
				
				return coefficients;
			}
			else
			{
				// Without the tag the luma weights 0.299, 0.587 and 0.114 are returned.
				return new Rational[] { new Rational(299L, 1000L), new Rational(587L, 1000L), new Rational(114L, 1000L) };
			}
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Gets a value indicating whether this instance has tile layout defined.
	 * 
	 * @return <c>true</c> if this instance has tile layout; otherwise,
	 *         <c>false</c>.
	 */
	
	public final boolean hasTileLayout()
	{
		// A tile layout needs all four tile tags; width and height must also hold a non-empty int
		// array.
		if (!containsTag(324) || !containsTag(325) || !containsTag(322) || !containsTag(323))
		{
			return false;
		}
		int[] tileWidth = ColorRounding.tryCast(getTag(322).getValue(), int[].class);
		if (tileWidth == null || tileWidth.length == 0)
		{
			return false;
		}
		int[] tileHeight = ColorRounding.tryCast(getTag(323).getValue(), int[].class);
		if (tileHeight == null || tileHeight.length == 0)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Determines whether the TiffTag by the specified tag is already existing within the tags list.
	 * 
	 * @param tag
	 *            The tag.
	 * 
	 * @return <c>true</c> if TiffTag by the specified tag is already existing; otherwise, <c>false</c>.
	 */
	public final boolean containsTag(int tag)
	{
		synchronized (tagIndex)
		{
			return tagIndex.containsKey(tag);
		}
	}
	
	/**
	 * Gets the byte order.
	 */
	public final int getByteOrder()
	{
		return byteOrder;
	}
	
	/**
	 * Sets the byte order.
	 * 
	 * @param value
	 *            The byte order value.
	 */
	public final void setByteOrder(int value)
	{
		byteOrder = value;
	}
	
	// stores IccProfile property
	/**
	 * Gets the Icc profile for the image.
	 * 
	 * @return The icc profile.
	 */
	public final byte[] getIccProfile()
	{
		ByteStream profileData = getIccProfileData();
		return profileData != null ? profileData.toByteArray() : null;
	}
	
	/**
	 * Gets the Icc profile data.
	 * 
	 * @return The icc profile data.
	 */
	
	public ByteStream getIccProfileData()
	{
		ByteStream stream = null;
		byte[] bytes = readByteArray(34675);
		if (bytes != null)
		{
			stream = new ByteStream(bytes);
		}
		return stream;
	}
	
	// end IccProfile
	
	/**
	 * <para>
	 * Gets or sets the bits per sample.
	 * </para>
	 * <para>
	 * Number of bits per component. Note that this field is arbitrarily ordered, so that the value of the Nth SampleNumber
	 * is the number of bits for the Nth component of the PhotometricInterpretation value (N=0, 1, 2, ...). Thus, for example,
	 * for an RGB image where PhotometricInterpretation=2 and SamplesPerPixel=3, the value of BitsPerSample is in R,G,B order.
	 * In some cases, SampleNumber=3, but BitsPerSample specifies more than three values; this indicates that extra samples
	 * are present and what their interpretation is. In particular, see ExtraSamples field. Array element 0 is the most
	 * significant. This means that for an 8-bit grayscale image with pixels ABCDEFGH (A=leftmost pixel of first row), when
	 * packed CCITT Group 3 compression is used, AB will correspond to the first (first significant) byte, etc.
	 * Please!
	 * Make sure your bit-filling logic is organized from most significant to least significant bit!
	 * </para>
	 */
	
	public final int[] getBitsPerSample()
	{
		int[] data = readIntArray(258);
		if (data == null)
		{
			// With no BitsPerSample tag one bit per sample is assumed, which also makes
			// getBitsPerPixel return 1.
			data = new int[] { 1 };
		}
		else if (data.length < (getSamplesPerPixel() & 0xFFFF) && (getPhotometric() == 2 || getPhotometric() == 6))
		{
			int[] newValues = new int[getSamplesPerPixel() & 0xFFFF];
			SystemArray.copy(data, newValues, data.length);
			
			int filledLength = 0;
			TiffTag extraSamplesTag = getTag(338);
			if (ColorRounding.isInstance(extraSamplesTag, ShortTagValue.class))
			{
				ShortTagValue tagSamples = ColorRounding.tryCast(extraSamplesTag,
						ShortTagValue.class);
				if (tagSamples.getValues() != null)
				{
					filledLength = tagSamples.getValues().length;
				}
			}
			
			// Only the last filledLength slots get 8 bits; any other missing slots stay 0.
			for (int i = filledLength; i > 0; i--)
			{
				newValues[newValues.length - i] = 8;
			}
			data = newValues;
		}
		
		return data;
	}
	
	/**
	 * Sets the bits per sample.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setBitsPerSample(int[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException3("value");
		}
		if (value.length == 0)
		{
			throw new ArgumentException2("value", "At least single array value must be specified.");
		}
		setIntArrayTag(258, value);
		
		// SamplesPerPixel is always rewritten from the array length, so both tags stay consistent.
		setValidatedIntTag(277, null, value.length & 0xFFFF);
	}
	
	/**
	 * Gets the type of the compression.
	 */
	public final int getCompressionType()
	{
		return getIntOrDefault(259, 1) & 0xFFFF;
	}
	
	/**
	 * Sets the type of the compression.
	 */
	public final void setCompressionType(int value)
	{
		setValidatedIntTag(259, ColorRounding.typeOf(TiffCompression.class),
				value & 0xFFFF);
	}
	
	/**
	 * A color map for palette color images. This field defines a Red-Green-Blue color map (often called a lookup table) for
	 * palette-color images. In a palette-color image, a pixel value is used to index into an RGB-lookup table. For a
	 * palette-color image, a color is described with a single sample. For each sample, three 16-bit values make up the
	 * component's red, green, and blue values, respectively. The length of the three value sets are given by 2**BitsPerSample.
	 * Since the Palette Color field is required for palette-color images, the SamplesPerPixel and BitsPerSample fields must be
	 * set to 1 and (1, 2, 4, 8, or 16), respectively, for such images.
	 * 
	 * @return The colormap array.
	 */
	public final int[] getColorMap()
	{
		return readIntArray(320);
	}
	
	/**
	 * Sets the color map.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setColorMap(int[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException3("value");
		}
		
		// A color map applies only to single-sample images, so samples per pixel is checked before
		// the length.
		if ((getSamplesPerPixel() & 0xFFFF) != 1)
		{
			throw new ImageException2("The color map may be defined for samples per pixel equal to 1 only.");
		}
		
		int bitsPerSample = getBitsPerPixel();
		if (bitsPerSample == 0)
		{
			throw new ImageException2("The bits per sample are not defined.");
		}
		
		// For 8 bits per pixel the map must have 3 * 256 = 768 entries; 2 bits per pixel need 12.
		int requiredLength = ColorRounding
				.unboxToInt(Double.valueOf(3.0 * MathUtil.pow(2.0, bitsPerSample)), 14);
		if (value.length != requiredLength)
		{
			throw new ArgumentException2("value",
					"The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
		}
		
		setIntArrayTag(320, value);
	}
	
	/**
	 * Gets the color space of the current file options.
	 * 
	 * @return The color space.
	 */
	@Override
	public ColorMap getColorSpace()
	{
		return buildColorPalette();
	}
	
	/**
	 * Sets the color space to be used together with the current file options. Color
	 * space will be converted to the color map, so for example initially defined monochrome colors
	 * like red and green will be organized into the palette according to setting of
	 * BitsPerSample and other related parameters.
	 * 
	 * @param value
	 *            The value.
	 */
	@Override
	public void setColorSpace(ColorMap value)
	{
		// A null or empty color space removes the color map tag instead of writing an empty one.
		if (value == null || value.getEntriesCount() == 0)
		{
			removeTag(320);
		}
		else
		{
			int[] pal = value.getArgb32Entries();
			int colorCount = value.getEntriesCount();
			
			int bitsPerSample = getBitsPerPixel();
			if (bitsPerSample == 0)
			{
				throw new ImageException2("The bits per sample are not defined. Please specify the BitsPerSample first.");
			}
			
			int cmapLen = ColorRounding
					.unboxToInt(Double.valueOf(MathUtil.pow(2.0, bitsPerSample)), 14);
			
			int[] cmap = new int[3 * cmapLen];
			// Extra colors beyond 2**bitsPerPixel are dropped, and missing ones stay black (zero)
			// in all three planes.
			int maxLen = MathUtil.min(colorCount, cmapLen);
			for (int i = 0; i < maxLen; i++)
			{
				int color = pal[i];
				int r = color >> 16 & 0xFF;
				int g = color >> 8 & 0xFF;
				int b = color & 0xFF;
				
				cmap[i] = ((byte) r) & 0xFF;
				cmap[i + cmapLen] = ((byte) g) & 0xFF;
				cmap[i + 2 * cmapLen] = ((byte) b) & 0xFF;
			}
			setColorMap(cmap);
			
			// The alpha flag is stored only after setColorMap succeeds, so a rejected map leaves
			// the earlier flag unchanged.
			hasAlphaChannel = value.hasAlpha();
		}
	}
	
	/**
	 * Gets the extra samples included in the image. This field specifies that each pixel has m extra components
	 * whose interpretation is defined by one of the values listed below. When this field is used, the
	 * SamplesPerPixel field has a value greater than the PhotometricInterpretation field suggests. For example,
	 * full-color RGB data normally has SamplesPerPixel=3. If SamplesPerPixel is greater than 3, then the
	 * ExtraSamples field describes the meaning of the extra samples. If SamplePerPixel is, say, 5 then
	 * ExtraSamples will contain 2 values, one for each extra sample. ExtraSamples is typically used to include
	 * non-color information, such as opacity, in an image.
	 */
	public final int getExtraSamples()
	{
		return getIntOrDefault(338, 0) & 0xFFFF;
	}
	
	/**
	 * Sets the extra samples included in the image.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setExtraSamples(int value)
	{
		setValidatedIntTag(338, ColorRounding.typeOf(ExtraSamples.class),
				value & 0xFFFF);
	}
	
	/**
	 * Determines whether this instance has any extra samples.
	 * 
	 * @return <c>true</c> if this instance has extra samples; otherwise, <c>false</c>.
	 */
	public final boolean hasExtraSamples()
	{
		// 65535 is not a valid extra samples value, so it marks a missing tag.
		return 65535 != (getIntOrDefault(338, 65535) & 0xFFFF);
	}
	
	/**
	 * Gets the fill order.
	 */
	public final int getFillOrder()
	{
		return getIntOrDefault(266, 1) & 0xFFFF;
	}
	
	/**
	 * Gets the ink names in the image.
	 */
	public final String getInkNames()
	{
		return getStringTag(333);
	}
	
	/**
	 * Gets the photometric value.
	 */
	public final int getPhotometric()
	{
		// Unlike most getters this one is not masked to 16 bits.
		return getIntOrDefault(262, 0);
	}
	
	/**
	 * Sets the photometric value.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setPhotometric(int value)
	{
		setValidatedIntTag(262, ColorRounding.typeOf(Photometric.class),
				value);
	}
	
	/**
	 * Gets the planar configuration.
	 */
	public final int getPlanarConfiguration()
	{
		return getIntOrDefault(284, 1) & 0xFFFF;
	}
	
	/**
	 * Sets the planar configuration.
	 */
	public final void setPlanarConfiguration(int value)
	{
		
		setValidatedIntTag(284, ColorRounding.typeOf(PlanarConfiguration.class),
				value & 0xFFFF);
	}
	
	/**
	 * Gets the resolution unit.
	 */
	public final int getResolutionUnit()
	{
		return getIntOrDefault(296, 2) & 0xFFFF;
	}
	
	/**
	 * Sets the resolution unit.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setResolutionUnit(int value)
	{
		setValidatedIntTag(296, ColorRounding.typeOf(ResolutionUnit.class),
				value & 0xFFFF);
	}
	
	/**
	 * Gets the rows per strip.
	 */
	public final long getRowsPerStrip()
	{
		// A missing tag gives 0xFFFFFFFF, which means the whole image is one strip.
		return getFirstLongOrDefault(278, 0xFFFFFFFFL);
	}
	
	/**
	 * Sets the rows per strip.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setRowsPerStrip(long value)
	{
		setNumericTag(278, new long[] { value }, false);
	}
	
	/**
	 * Gets the sample format of the image.
	 * 
	 * @return The sample format.
	 */
	public final int[] getSampleFormat()
	{
		int[] sampleFormats = readIntArray(339);
		int[] formats;
		if (sampleFormats == null)
		{
			// Without the tag every sample gets format 1; with it the stored values are masked to
			// 16 bits.
			formats = new int[getSamplesPerPixel()];
			
			for (int index = 0; index < formats.length; index++)
			{
				formats[index] = 1;
			}
		}
		else
		{
			formats = new int[sampleFormats.length];
			for (int i = 0; i < sampleFormats.length; i++)
			{
				formats[i] = sampleFormats[i] & 0xFFFF;
			}
		}
		
		return formats;
	}
	
	/**
	 * Sets the sample format of the image.
	 * 
	 * @param value
	 *            The format value.
	 */
	public final void setSampleFormat(int[] value)
	{
		// The format array must have exactly one entry per sample.
		checkArrayLength(SystemArray.boxArray(value),
				getSamplesPerPixel() & 0xFFFF, "samples per pixel.");
		int[] formats = new int[value.length];
		for (int index = 0; index < value.length; index++)
		{
			formats[index] = value[index] & 0xFFFF;
		}
		setIntArrayTag(339, formats);
	}
	
	/**
	 * Gets the samples per pixel.
	 */
	public final int getSamplesPerPixel()
	{
		return getIntOrDefault(277, 1);
	}
	
	/**
	 * Gets the strip byte counts.
	 */
	public final long[] getStripByteCounts()
	{
		return readLongArray(279);
	}
	
	/**
	 * Sets the strip byte counts.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setStripByteCounts(long[] value)
	{
		setNumericTag(279, value, false);
	}
	
	/**
	 * Gets the strip byte offsets.
	 */
	public final long[] getStripOffsets()
	{
		return readLongArray(273);
	}
	
	/**
	 * Sets the strip byte offsets.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setStripOffsets(long[] value)
	{
		setNumericTag(273, value, false);
	}
	
	/**
	 * Gets or sets Palette instance that specifies how image samples must be interpreted.
	 * Notes that different file options support different palettes, refer to ImageOptionsBase.Palette
	 * documentation and Palette class details to get more information.
	 * 
	 * @return The palette.
	 */
	@Override
	public Palette getPalette()
	{
		return super.getPalette();
	}
	
	/**
	 * Sets the palette and stores its horizontal and vertical resolution as the x and y resolution tags.
	 * 
	 * @param palette
	 *            The palette to be set.
	 */
	@Override
	public void setPalette(Palette palette)
	{
		super.setPalette(palette);
		if (palette != null)
		{
			// Resolutions are truncated to whole numbers over 1, so 96.7 dpi becomes 96/1.
			setXResolution(new Rational(ColorRounding
					.unboxToLong(Double.valueOf(palette.getHorizontalResolution()), 14), 1L));
			setYResolution(new Rational(ColorRounding
					.unboxToLong(Double.valueOf(palette.getVerticalResolution()), 14), 1L));
		}
		else
		{
			// A null palette writes null resolution values rather than removing the tags.
			setXResolution((Rational) null);
			setYResolution((Rational) null);
		}
	}
	
	/**
	 * Gets or sets the x dpi resolution.
	 */
	
	public final Rational getXResolution()
	{
		return getRationalTag(282);
	}
	
	public final void setXResolution(Rational value)
	{
		setValidatedRationalTag(282, null, value);
	}
	
	/**
	 * Gets or sets the y dpi resolution.
	 */
	
	public final Rational getYResolution()
	{
		return getRationalTag(283);
	}
	
	public final void setYResolution(Rational value)
	{
		setValidatedRationalTag(283, null, value);
	}
	
	/**
	 * Gets the t4 options.
	 */
	public final long getT4Options()
	{
		return getLongOrDefault(292, 0L) & 0xFFFFFFFFL;
	}
	
	/**
	 * Gets the predictor.
	 */
	public final int getPredictor()
	{
		return getIntOrDefault(317, 1) & 0xFFFF;
	}
	
	/**
	 * Sets the predictor.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setPredictor(int value)
	{
		setValidatedIntTag(317, ColorRounding.typeOf(Predictor.class),
				value & 0xFFFF);
	}
	
	/**
	 * Gets the value of tag 256.
	 */
	public final long getImageWidth()
	{
		return getFirstLongOrDefault(256, 0L);
	}
	
	/**
	 * Sets the value of tag 256.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setImageWidth(long value)
	{
		setNumericTag(256, new long[] { value }, false);
	}
	
	/**
	 * Gets the value of tag 257.
	 */
	public final long getImageLength()
	{
		return getFirstLongOrDefault(257, 0L);
	}
	
	/**
	 * Sets the value of tag 257.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setImageLength(long value)
	{
		setNumericTag(257, new long[] { value }, false);
	}
	
	/**
	 * Gets all currently set tags.
	 * 
	 * @return All set tags.
	 */
	public final TiffTag[] getTags()
	{
		synchronized (tagList)
		{
			return tagList.toArray(new TiffTag[0]);
		}
	}
	
	/**
	 * Sets tags array to be associated with the current file options.
	 * 
	 * @param value
	 *            The array of tags to be set.
	 */
	public final void setTags(TiffTag[] value)
	{
		// Both collections are cleared under both locks so the list and the index never disagree
		// about which ids exist.
		synchronized (tagList)
		{
			synchronized (tagIndex)
			{
				tagList.clear();
				tagIndex.clear();
				if (value != null)
				{
					// Each tag goes through addTag, so a later tag with a duplicate id replaces
					// the earlier one in the index.
					for (int index = 0; index < value.length; index++)
					{
						addTag(value[index]);
					}
				}
			}
		}
	}
	
	/**
	 * Gets the pixel depth in bits.
	 * 
	 * @return The pixel depth.
	 */
	public final int getBitsPerPixel()
	{
		int[] values = getBitsPerSample();
		
		int bitsPerPixel = 0;
		if (values != null)
		{
			for (int index = 0; index < values.length; index++)
			{
				// Sample widths are added as unsigned 16-bit values, so {8,8,8,8} gives 32.
				bitsPerPixel += values[index] & 0xFFFF;
			}
		}
		
		return bitsPerPixel;
	}
	
	/**
	 * Removes a TiffTag from the TiffImageOptions.
	 * 
	 * @param tagId
	 *            The identifier of the tag.
	 * 
	 * @return <c>true</c> if TiffTag is found successfully; otherwise, <c>false</c>.
	 */
	
	public final boolean removeTag(int tagId)
	{
		boolean itemRemoved = false;
		synchronized (tagList)
		{
			synchronized (tagIndex)
			{
				if (tagIndex.containsKey(tagId))
				{
					TiffTag tagToRemove = tagIndex.get_Item(tagId);
					tagIndex.removeItemByKey(tagId);
					tagList.removeItem(tagToRemove);
					itemRemoved = true;
				}
			}
		}
		return itemRemoved;
	}
	
	/**
	 * Prepares codec according to the current settings.
	 */
	public final void prepareCodec()
	{
		runCodec(false);
	}
	
	/**
	 * adds a TiffTag into the TiffImageOptions.
	 * 
	 * @param tagToAdd
	 *            The TiffTag to add.
	 */
	
	public final void addTag(TiffTag tagToAdd)
	{
		// Any tag change can alter a cached array, so the cache is dropped before every add, even
		// one that later fails on null.
		clearCaches();
		
		if (tagToAdd == null)
		{
			throw new ArgumentNullException3("tagToAdd");
		}
		// Locks are always taken as tagList then tagIndex here, in setTags and in removeTag.
		synchronized (tagList)
		{
			synchronized (tagIndex)
			{
				// The list keeps first-insertion order; a different tag with the same id replaces
				// the old object in the list and moves to the end.
				if (!tagIndex.containsKey(tagToAdd.getTagId()))
				{
					tagList.addItem(tagToAdd);
				}
				else if (tagIndex.get_Item(tagToAdd.getTagId()) != tagToAdd)
				{
					tagList.removeItem(tagIndex.get_Item(tagToAdd.getTagId()));
					tagList.addItem(tagToAdd);
				}
				tagIndex.set_Item(tagToAdd.getTagId(), tagToAdd);
			}
		}
	}
	
	/**
	 * Gets the TiffTag by the tag identifier.
	 * 
	 * @param tagId
	 *            The tag identifier.
	 * 
	 * @return Tiff tag object for the specified identifier.
	 */
	public final TiffTag getTag(int tagId)
	{
		TiffTag result = null;
		synchronized (tagIndex)
		{
			if (tagIndex.containsKey(tagId))
			{
				result = tagIndex.get_Item(tagId);
			}
		}
		return result;
	}
	
	/**
	 * Gets long array from cache or from the tags.
	 * 
	 * @param tagId
	 *            The tag identifier.
	 * 
	 * @return The long array value in TiffTag object.
	 */
	public final long[] getCachedLongArray(int tagId)
	{
		long[] result;
		synchronized (longArrayCache)
		{
			result = null;
			// The cache is used only while it is valid; the first miss after clearCaches marks it
			// valid again and stores the freshly read array, even a null one.
			if (tagCacheValid && longArrayCache.containsKey(tagId))
			{
				result = longArrayCache.get_Item(tagId);
			}
			else
			{
				result = readLongArray(tagId);
				
				tagCacheValid = true;
				longArrayCache.set_Item(tagId, result);
			}
		}
		return result;
	}
	
	private void clearCaches()
	{
		synchronized (longArrayCache)
		{
			tagCacheValid = false;
			longArrayCache.clear();
		}
	}
	
	/**
	 * Builds the color palette.
	 * 
	 * @return The color palette.
	 */
	private ColorMap buildColorPalette()
	{
		ColorMap cp = null;
		int[] colorMap = getColorMap();
		if (colorMap != null)
		{
			// One entry above 255 is enough to treat the whole map as 16-bit; an 8-bit map is used
			// unchanged.
			boolean needsConversion = false;
			for (int index = 0; index < colorMap.length; index++)
			{
				if ((colorMap[index] & 0xFFFF) > 255)
				{
					needsConversion = true;
					break;
				}
			}
			
			int[] usedMap;
			if (needsConversion)
			{
				usedMap = new int[colorMap.length];
				for (int index = 0; index < usedMap.length; index++)
				{
					// A value above 255 means 16-bit entries, so only the high byte is kept:
					// 0xFF80 becomes 0xFF and 0x1234 becomes 0x12.
					usedMap[index] = (colorMap[index] & 0xFFFF) >> 8
							& 0xFF & 0xFFFF;
				}
			}
			else
			{
				usedMap = colorMap;
			}
			
			// The map holds the red, green and blue planes one after another, so a third of its
			// length is the color count; a map shorter than 3 gives no palette.
			int len = usedMap.length / 3;
			if (len > 0)
			{
				int[] data = new int[len];
				for (int index = 0; index < data.length; index++)
				{
					// Each entry is opaque (alpha forced to 0xFF) and packs the red, green and
					// blue thirds of the map; with len = 4 the green of entry 1 is read from
					// usedMap[5] and its blue from usedMap[9].
					data[index] = 0xFF000000 | (((byte) usedMap[index]) & 0xFF) << 16
							| (((byte) usedMap[index + len]) & 0xFF) << 8
							| ((byte) usedMap[index + (len << 1)]) & 0xFF;
				}
				
				cp = new PhotometricMap(data, hasAlphaChannel);
			}
		}
		
		return cp;
	}
	
	/**
	 * Checks the length of the array.
	 * 
	 * @param array
	 *            The array.
	 * @param requiredLength
	 *            The required length.
	 * @param arrayRequirementsName
	 *            Detailed name of the array requirements.
	 */
	private void checkArrayLength(SystemArray array, int requiredLength,
			String arrayRequirementsName)
	{
		if (array == null)
		{
			throw new ArgumentNullException3("array");
		}
		
		if (array.getLength() != requiredLength)
		{
			throw new ArgumentException2("array",
					StringFormatter.concat(new String[] {
							"The array length is not valid. Expected length equal to ",
							arrayRequirementsName }));
		}
	}
	
	/**
	 * Reads the array.
	 * 
	 * @param tag
	 *            The tag.
	 * 
	 * @return Long[] array of read tags.
	 */
	private long[] readLongArray(int tag)
	{
		long[] array = null;
		
		TiffTag tiffTag = getTag(tag);
		
		if (tiffTag != null && ColorRounding.isInstance(tiffTag.getValue(), SystemArray.class))
		{
			SystemArray bytes = ColorRounding.tryCast(tiffTag.getValue(), SystemArray.class);
			
			array = new long[bytes.getLength()];
			for (int i = 0; i < bytes.getLength(); i++)
			{
				// Every element is widened as an unsigned 32-bit value whatever the tag's stored
				// type.
				array[i] = ValueConverter.toUInt32(bytes.getValue(i));
			}
		}
		return array;
	}
	
	/**
	 * Reads the byte array.
	 * 
	 * @param tag
	 *            The tag.
	 * 
	 * @return The byte[] array.
	 */
	private byte[] readByteArray(int tag)
	{
		byte[] array = null;
		
		TiffTag tiffTag = getTag(tag);
		
		if (tiffTag != null
				&& ColorRounding.isInstance(tiffTag.getValue(), SystemArray.class))
		{
			SystemArray bytes = ColorRounding.tryCast(tiffTag.getValue(), SystemArray.class);
			
			array = new byte[bytes.getLength()];
			for (int i = 0; i < bytes.getLength(); i++)
			{
				// Each element is narrowed to a signed byte.
				array[i] = ValueConverter.toSByte(bytes.getValue(i));
			}
		}
		return array;
	}
	
	/**
	 * Sets the numeric tag.
	 * 
	 * @param tagId
	 *            The tag identifier.
	 * @param value
	 *            The value.
	 * @param isByte
	 *            if set to {@code true} [is byte].
	 */
	private void setNumericTag(int tagId, long[] value, boolean isByte)
	{
		long maxValue = 0;
		for (int index = 0; index < value.length; index++)
		{
			// Values are compared as unsigned 32-bit numbers, so a negative long counts as large
			// and pushes the tag to LONG.
			if ((value[index] & 0xFFFFFFFFL) > (maxValue & 0xFFFFFFFFL))
			{
				maxValue = value[index];
			}
		}
		
		// A byte tag is written only when asked and every value fits in 0..255; otherwise the
		// smallest of SHORT (up to 65535) or LONG is chosen, so 70000 gives a LONG tag.
		if (isByte && (maxValue & 0xFFFFFFFFL) <= 255)
		{
			byte[] bytes = new byte[value.length];
			for (int index = 0; index < value.length; index++)
			{
				bytes[index] = (byte) value[index];
			}
			
			TiffTag tag = getTag(tagId);
			// An existing tag of another TIFF type is removed first so the new one is created with
			// the right type instead of being reused.
			if (tag != null && tag.getTagType() != 1)
			{
				removeTag(tagId);
			}
			setByteArrayTag(tagId, bytes);
		}
		else if ((maxValue & 0xFFFFFFFFL) <= 65535)
		{
			int[] ints = new int[value.length];
			for (int index = 0; index < value.length; index++)
			{
				// Only the low 16 bits are kept, which is exact because the maximum has already
				// been checked against 65535.
				ints[index] = (int) (value[index] & 0xFFFFL);
			}
			TiffTag tag = getTag(tagId);
			if (tag != null && tag.getTagType() != 3)
			{
				removeTag(tagId);
			}
			setIntArrayTag(tagId, ints);
		}
		else
		{
			TiffTag tag = getTag(tagId);
			if (tag != null && tag.getTagType() != 4)
			{
				removeTag(tagId);
			}
			setLongArrayTag(tagId, value);
		}
	}
	
	/**
	 * Adds all items in the array.
	 * 
	 * @param tiffTags
	 *            The tiff tags.
	 */
	private void addAllTags(TiffTag[] tiffTags)
	{
		for (TiffTag t : tiffTags)
		{
			// Tags are deep-cloned so changes made through this instance do not reach the source
			// tags.
			TiffTag cloned = t.deepClone();
			addTag(cloned);
		}
	}
	
	// region Set Array Tags
	/**
	 * Sets the byte array tag.
	 * 
	 * @param tag
	 *            The tag.
	 * @param data
	 *            The data to be stored.
	 */
	private void setByteArrayTag(int tag, byte[] data)
	{
		ByteTagValue tagValue = (ByteTagValue) getOrCreateTag(tag,
				new ByteTagFactory());
		tagValue.setBytes(data);
		
		addTag(tagValue);
	}
	
	/**
	 * Sets the integer array tag.
	 * 
	 * @param tag
	 *            The tag.
	 * @param data
	 *            The data to be stored.
	 */
	private void setIntArrayTag(int tag, int[] data)
	{
		ShortTagValue tagValue = (ShortTagValue) getOrCreateTag(tag,
				new ShortTagFactory());
		tagValue.setValues(data);
		
		addTag(tagValue);
	}
	
	/**
	 * Sets the long array tag.
	 * 
	 * @param tag
	 *            The tag.
	 * @param data
	 *            The data to be stored.
	 */
	private void setLongArrayTag(int tag, long[] data)
	{
		LongTagValue tagValue = (LongTagValue) getOrCreateTag(tag,
				new LongTagFactory());
		tagValue.setValues(data);
		
		addTag(tagValue);
	}
	
	/**
	 * Sets the rational array tag.
	 * 
	 * @param tag
	 *            The tag.
	 * @param data
	 *            The data to be stored.
	 */
	private void setRationalArrayTag(int tag, Rational[] data)
	{
		RationalTagValue tagValue = (RationalTagValue) getOrCreateTag(tag,
				new RationalTagFactory());
		tagValue.setValues(data);
		
		addTag(tagValue);
	}
	
	/**
	 * Sets the integer tag with validation for defined integer enums.
	 * 
	 * @param tag
	 *            The tag.
	 * @param enumType
	 *            Type of the enum.
	 * @param value
	 *            The value.
	 */
	private void setValidatedIntTag(int tag, TypeHandle enumType, int value)
	{
		if (enumType != null && !EnumBase.isDefined(enumType, value))
		{
			throw new ArgumentException2("value", "The value is not defined.");
		}
		
		setIntArrayTag(tag, new int[] { value });
	}
	
	/**
	 * Sets the rational tag with validation for defined rational enums.
	 * 
	 * @param tag
	 *            The tag.
	 * @param enumType
	 *            Type of the enum.
	 * @param value
	 *            The value.
	 */
	private void setValidatedRationalTag(int tag, TypeHandle enumType, Rational value)
	{
		if (enumType != null && !EnumBase.isDefined(enumType, value))
		{
			throw new ArgumentException2("value", "The value is not defined.");
		}
		
		setRationalArrayTag(tag, new Rational[] { value });
	}
	
	// endregion
	
	// region Get Tag Value
	/**
	 * Reads the integer array.
	 * 
	 * @param tag
	 *            The tag.
	 * 
	 * @return The integer[] array.
	 */
	private int[] readIntArray(int tag)
	{
		int[] result = null;
		ShortTagValue tagValue = ColorRounding.tryCast(getTag(tag),
				ShortTagValue.class);
		
		if (tagValue != null)
		{
			result = tagValue.getValues();
		}
		return result;
	}
	
	/**
	 * Gets the integer if the specified tag is assigned, otherwise default value..
	 * 
	 * @param tag
	 *            The tag.
	 * @param value
	 *            The value.
	 * 
	 * @return the integer value of the specified tag.
	 */
	private int getIntOrDefault(int tag, int value)
	{
		int r = value;
		
		ShortTagValue tagValue = ColorRounding.tryCast(getTag(tag),
				ShortTagValue.class);
		
		if (tagValue != null && tagValue.getValues() != null
				&& tagValue.getValues().length > 0)
		{
			// Only SHORT tags are read; a tag stored as another type gives the default.
			r = tagValue.getValues()[0];
		}
		
		return r;
	}
	
	/**
	 * Gets the long value of the specified tag, otherwise default value.
	 * 
	 * @param tag
	 *            The tag.
	 * @param value
	 *            The value.
	 * 
	 * @return the long value of the specified tag.
	 */
	private long getLongOrDefault(int tag, long value)
	{
		long r = value;
		
		LongTagValue tagValue = ColorRounding
				.tryCast(getTag(tag), LongTagValue.class);
		
		if (tagValue != null && tagValue.getValues() != null
				&& tagValue.getValues().length > 0)
		{
			r = tagValue.getValues()[0];
		}
		
		return r;
	}
	
	/**
	 * Gets the first element of type Long. If not present returns default value.
	 * 
	 * @param tag
	 *            The tag.
	 * @param value
	 *            default value.
	 * 
	 * @return The long value of the first valuable array element.
	 */
	private long getFirstLongOrDefault(int tag, long value)
	{
		long result = value;
		
		TiffTag tiffTag = getTag(tag);
		
		if (tiffTag != null && tiffTag.getValue() != null
				&& ColorRounding.isInstance(tiffTag.getValue(), SystemArray.class)
				&& ColorRounding
						.tryCast(tiffTag.getValue(), SystemArray.class).getLength() > 0)
		{
			// Any array type is accepted here, and its first element is read as unsigned 32-bit.
			result = ValueConverter.toUInt32(ColorRounding
					.tryCast(tiffTag.getValue(), SystemArray.class).getValue(0));
		}
		
		return result;
	}
	
	/**
	 * Gets the value of rational tag with the specified identifier.
	 * 
	 * @param tag
	 *            The tag.
	 * 
	 * @return The Rational value of the specified rational tag.
	 */
	private Rational getRationalTag(int tag)
	{
		Rational result = null;
		RationalTagValue tagValue = ColorRounding
				.tryCast(getTag(tag), RationalTagValue.class);
		if (tagValue != null && tagValue.getValues() != null && tagValue.getValues().length > 0)
		{
			result = tagValue.getValues()[0];
		}
		
		return result;
	}
	
	/**
	 * Gets the value of rational tag with the specified identifier.
	 * 
	 * @param tag
	 *            The tag.
	 * 
	 * @return The Rationals value array of the specified rational tag.
	 */
	private Rational[] getRationalTags(int tag)
	{
		Rational[] result = null;
		RationalTagValue tagValue = ColorRounding
				.tryCast(getTag(tag), RationalTagValue.class);
		if (tagValue != null && tagValue.getValues() != null
				&& tagValue.getValues().length > 0)
		{
			result = new Rational[tagValue.getValues().length];
			SystemArray.copy(tagValue.getValues(), result, tagValue.getValues().length);
		}
		return result;
	}
	
	/**
	 * Gets the string value of the specified string tag.
	 * 
	 * @param tag
	 *            The tag.
	 * 
	 * @return The string value of the specified string tag.
	 */
	private String getStringTag(int tag)
	{
		String result = null;
		StringTagValue tagValue = ColorRounding
				.tryCast(getTag(tag), StringTagValue.class);
		if (tagValue != null)
		{
			result = tagValue.getText();
		}
		
		return result;
	}
	
	// endregion
	
	/**
	 * Returns the existing tag with the given identifier when it has the factory's tag type,
	 * otherwise removes the existing tag and returns a new one created by the factory.
	 */
	private TiffTag getOrCreateTag(int tag, TagFactory tiffTagFactory)
	{
		// A new tag is built only to learn the factory's tag type; it is used only when no
		// matching tag exists.
		TiffTag newTag = tiffTagFactory.createTag(tag & 0xFFFF);
		TiffTag tagToChange = null;
		
		synchronized (tagList)
		{
			if (tagIndex.containsKey(tag))
			{
				tagToChange = tagIndex.get_Item(tag);
				// A tag with the same id but another type cannot be reused through the factory's
				// cast, so it is removed and replaced.
				if (tagToChange.getTagType() != newTag.getTagType())
				{
					removeTag(tag);
					tagToChange = null;
				}
			}
		}
		
		if (tagToChange == null)
		{
			tagToChange = newTag;
		}
		return tagToChange;
	}
	
	/**
	 * Runs the codec according to theTiffImageOptions setting.
	 * 
	 * @param cachedLongArrays
	 *            if set to {@code true} [cached long arrays].
	 * 
	 * @return <c>true</c> if codec was run; otherwise, <c>false</c>.
	 */
	private boolean runCodec(boolean cachedLongArrays)
	{
		return TiffImageOptions.selectCodec(this).run(cachedLongArrays);
	}
	
	/**
	 * Selects the codec to be used accoridngly to the TiffImageOptions.
	 * 
	 * @param options
	 *            The input options.
	 * 
	 * @return Selected TiffCodec.
	 */
	static TiffCodec selectCodec(TiffImageOptions options)
	{
		// Planar config 0 picks NoPlanarCodec before compression is considered.
		if (options.getPlanarConfig() == 0)
		{
			return new NoPlanarCodec(options);
		}
		else
		{
			// Photometric selects a special codec only for compression 7; anything else uses
			// DefaultCodec.
			if (options.getCompressionType() == 7)
			{
				switch (options.getPhotometric())
				{
					case 1:
						return new MinIsBlackCodec(options);
					case 2:
						return new RgbCodec(options);
					case 6:
						return new YCbCrCodec(options);
					default:
						return new DefaultCodec(options);
				}
			}
			else
			{
				return new DefaultCodec(options);
			}
		}
	}
}
