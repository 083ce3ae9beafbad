/*
 * Holds the tag set for writing a TIFF image and checks it for consistency. Every tag is kept both
 * in tagMap, keyed by tag id for lookup, and in tagList, which keeps insertion order for getTags;
 * addTag, removeTag and setTags keep the two in step. Typed getters read through getTag and a few
 * private readers that fall back to defaults when a tag is absent, while setters check their
 * input, obtain a tag object through getOrCreateTag and store it with addTag. Some setters need
 * others first: the color map and palette need BitsPerSample, and per-sample arrays must match
 * SamplesPerPixel, which setBitsPerSample writes. isValid and validate run checkOptions over the
 * photometric, sample and compression tags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tiff2;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.TiffTagsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DoublePoint;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ArgbColors;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorMapData;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.PlanarConfigurationTag;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.OrientationTag;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.FillOrderTag;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.PhotometricInterpretationTag;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.SubfileTypeTag;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.PredictorTag;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.ResolutionUnitTag;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.CompressionTag;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.ExtraSamplesTag;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.ThresholdingTag;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.T4OptionsTag;
import com.belvovio.metadata.internal.tiff.value.PaddingTag;
import com.belvovio.metadata.internal.tiff.value.IntArrayTag;
import com.belvovio.metadata.internal.tiff.value.TiffLongArrayValue;
import com.belvovio.metadata.internal.tiff.value.RationalArrayTag;
import com.belvovio.metadata.internal.tiff.value.SampleArrayTag;
import com.belvovio.metadata.internal.tiff.value.TiffByteArrayValue;
import com.belvovio.metadata.internal.tiff.value.StringTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.tagfactories.ByteTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.tagfactories.IntTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.tagfactories.LongTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.tagfactories.RationalTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.tagfactories.StringTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.creation.TagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.TiffOptionsException;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

/**
 * Typed view over a mutable tag collection; each property getter and setter maps to one tag id,
 * and the private helpers below convert between Java arrays and the tag value classes.
 */
public class TiffOptions2 extends TiffTagsBase
{
	/**
	 * Copied onto the palette that buildColorMap returns; set only by setPalette after the color
	 * map was stored, so a failed setPalette leaves it unchanged.
	 */
	private boolean compactPalette;
	/**
	 * Both the single-argument constructor and this initializer use the same value; the
	 * two-argument constructor overwrites it after presetting tags.
	 */
	private int byteOrder = 18761;
	/**
	 * Lookup by tag id; holds at most one tag per id, the same object that appears in tagList.
	 */
	private final Dictionary2<Integer, TiffDataType2> tagMap = new Dictionary2<Integer, TiffDataType2>();
	/**
	 * Same tags as tagMap in first-insertion order; getTags and getTagCount read from here.
	 */
	private final GenericList<TiffDataType2> tagList = new GenericList<TiffDataType2>();

	/**
	 * Runs the checks in weak mode, so a bad combination yields false instead of a
	 * TiffOptionsException.
	 */
	public boolean isValid()
	{
		return checkOptions(true);
	}

	/**
	 Tag 315: the artist.
	*/
	public String getArtist()
	{
		return getStringValue(315);
	}

	public void setArtist(String value)
	{
		putString(315, value);
	}

	/**
	 * True for any stored tag, even one whose value is empty or null.
	 */
	public boolean hasTag(int tagId)
	{
		return this.tagMap.containsKey(tagId);
	}

	public int getByteOrder()
	{
		return this.byteOrder;
	}

	public void setByteOrder(int value)
	{
		this.byteOrder = value;
	}

	/**
	 Tag 258: the number of bits per component. Defaults to 1.
	 For RGB images with extra samples, missing entries are filled with 8.
	*/
	public int[] getBitsPerSample()
	{
		// Returns the stored array itself when it already covers every sample or the image is not
		// RGB (photometric 2).
		int[] ret = getIntArray(258);
		if (ret == null)
		{
			// An absent tag counts as one 1-bit sample, so getBitsPerPixel returns 1 rather than 0
			// for a fresh object.
			ret = new int[]{1};
		}
		else if (ret.length < (getSamplesPerPixel() & 0xffff) && getPhotometricInterpretation() == 2)
		{
			// The mask reads SamplesPerPixel as an unsigned 16-bit count; the new array is that
			// long and starts as zeros.
			int[] newRet = new int[getSamplesPerPixel() & 0xffff];
			ManagedArray.copy(ManagedArray.wrap(ret), ManagedArray.wrap(newRet), ret.length);
			// The number of ExtraSamples entries decides how many trailing slots get 8 bits; a
			// single-value ExtraSamples tag, as setExtraSamples writes, fills only the last slot.
			TiffDataType2 value = getTag(338);
			int extraLength = 0;
			if (ValueConverter.isInstanceOf(value, IntArrayTag.class))
			{
				IntArrayTag extraSamples = ValueConverter.castTo(value, IntArrayTag.class);
				extraLength = extraSamples.getValues() == null ? 0 : extraSamples.getValues().length;
			}
			// Example: SamplesPerPixel 4, stored {8,8,8} and one ExtraSamples entry gives
			// {8,8,8,8}; with no ExtraSamples tag the result is {8,8,8,0}.
			for (int i = extraLength; i > 0; i--)
			{
				newRet[newRet.length - i] = 8;
			}
			ret = newRet;
		}

		return ret;
	}

	/**
	 * Writes BitsPerSample and then SamplesPerPixel (277) as the array length, so callers that
	 * later size per-sample arrays must call this first.
	 */
	public void setBitsPerSample(int[] values)
	{
		if (values == null)
		{
			throw new ArgumentNullException3("value");
		}

		if (values.length == 0)
		{
			throw new ArgumentOutOfRangeException2("value", "At least single array value must be specified.");
		}

		putIntArray(258, values);
		// The region argument is null, so any count is accepted without enum checking.
		putIntChecked(277, null, values.length & 0xffff);
	}

	public int getCompression()
	{
		// Defaults to 1 when absent; the mask turns a stored -1 into 65535.
		return (getIntValue(259, 1) & 0xffff);
	}

	public void setCompression(int value)
	{
		// Rejects values that CompressionTag does not define, before anything is stored.
		putIntChecked(259, ValueConverter.getTypeInfo(CompressionTag.class), value);
	}

	public String getCopyright()
	{
		return getStringValue(33432);
	}

	public void setCopyright(String value)
	{
		putString(33432, value);
	}

	public int[] getColorMapValues()
	{
		return getIntArray(320);
	}

	/**
	 * Values are stored as red, green and blue planes one after another; see setPalette for the
	 * layout.
	 */
	public void setColorMapValues(int[] values)
	{
		if (values == null)
		{
			throw new ArgumentNullException3("value");
		}

		// Only a single sample per pixel can index a color map; multi-sample images throw here.
		if ((getSamplesPerPixel() & 0xffff) != 1)
		{
			throw new InvalidOperationException2("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
		}

		// Zero happens only when every BitsPerSample entry is zero, since an absent tag counts as
		// one bit.
		int bitsPerPixel = getBitsPerPixel();
		if (bitsPerPixel == 0)
		{
			throw new InvalidOperationException2("TiffImageException: The bits per sample are not defined.");
		}

		// Example: 8 bits per pixel needs 3 * 256 = 768 values; 4 bits needs 48.
		int requiredLength = (int) (3.0 * MathHelper.pow(2.0, bitsPerPixel));
		if (values.length != requiredLength)
		{
			throw new ArgumentOutOfRangeException2("value",
					"The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
		}

		// Reached only after all three checks pass, so a rejected array leaves the previous color
		// map in place.
		this.putIntArray(320, values);
	}

	/**
	 The palette built from the color map tag (320). BitsPerSample must be specified before
	 a palette is assigned; the color map length is 3 * (2**BitsPerSample).
	*/
	@Override
	public Palette getPalette()
	{
		// Rebuilt from tag 320 on every call, so changes made through setColorMapValues show up
		// here at once.
		return buildColorMap();
	}

	@Override
	public void setPalette(Palette value)
	{
		// A null palette or one with no entries removes the color map instead of storing an empty
		// one.
		if (value != null && value.getEntryCount() != 0)
		{
			int[] colors = value.getArgbEntries();
			int count = value.getEntryCount();
			int bitsPerPixel = getBitsPerPixel();
			if (bitsPerPixel == 0)
			{
				throw new InvalidOperationException2(
						"TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
			}

			// Each plane holds 2**bitsPerPixel slots; palette entries beyond that are dropped and
			// missing ones stay black (zero).
			int size = (int) MathHelper.pow(2.0, bitsPerPixel);
			int[] colorMap = new int[3 * size];
			int maxCount = MathHelper.min(count, size);
			for (int i = 0; i < maxCount; i++)
			{
				// Only the low 24 bits of each ARGB value are used; alpha is discarded.
				int color = colors[i];

				int red = (color >> 16) & 0xFF;
				int green = (color >> 8) & 0xFF;
				int blue = (color & 0xFF);

				// Planar layout: red at i, green at i + size, blue at i + 2 * size. Example with 4
				// bits (size 16): entry 2 = 0x00FF8040 puts 255 at 2, 128 at 18 and 64 at 34.
				colorMap[i] = (byte) red & 0xff;
				colorMap[i + size] = (byte) green & 0xff;
				colorMap[i + size * 2] = (byte) blue & 0xff;
			}

			// Goes through the public setter, so the samples-per-pixel and length checks apply
			// here too.
			setColorMapValues(colorMap);
			this.compactPalette = value.isCompact();
		}
		else
		{
			removeTag(320);
		}
	}

	public String getDateTime()
	{
		return getStringValue(306);
	}

	public void setDateTime(String value)
	{
		putString(306, value);
	}

	public String getDocumentName()
	{
		return getStringValue(269);
	}

	public void setDocumentName(String value)
	{
		putString(269, value);
	}

	/**
	 Tag 338: description of extra components. Defaults to 0.
	*/
	public int getExtraSamples()
	{
		// Reads only the first ExtraSamples entry, defaulting to 0 when the tag is absent or
		// empty.
		return getIntValue(338, 0) & 0xffff;
	}

	public void setExtraSamples(int value)
	{
		putIntChecked(338, ValueConverter.getTypeInfo(ExtraSamplesTag.class), value);
	}

	/**
	 Tag 266: the fill order. Defaults to 1.
	*/
	public int getFillOrder()
	{
		return getIntValue(266, 1) & 0xffff;
	}

	public void setFillOrder(int value)
	{
		putIntChecked(266, ValueConverter.getTypeInfo(FillOrderTag.class), value);
	}

	public int[] getHalftoneHints()
	{
		return getIntArray(321);
	}

	/**
	 * The array must hold exactly two values; any other length throws before storing.
	 */
	public void setHalftoneHints(int[] values)
	{
		if (values == null)
		{
			throw new ArgumentNullException3("value");
		}

		if (values.length != 2)
		{
			throw new ArgumentOutOfRangeException2("value", "Halftone hints array length must be equal to 2.");
		}

		putIntArray(321, values);
	}

	public String getImageDescription()
	{
		return getStringValue(270);
	}

	public void setImageDescription(String value)
	{
		putString(270, value);
	}

	public String getInkNames()
	{
		return getStringValue(333);
	}

	public void setInkNames(String value)
	{
		putString(333, value);
	}

	/**
	 Tag 271: the make of the device that produced the image.
	*/
	public String getMake()
	{
		return getStringValue(271);
	}

	public void setMake(String value)
	{
		putString(271, value);
	}

	/**
	 Tag 281: the maximum component value used. Defaults to 2**BitsPerSample - 1 for each sample.
	*/
	public int[] getMaxSampleValue()
	{
		// When tag 281 is absent the default is computed from BitsPerSample, one entry per
		// BitsPerSample entry.
		int[] ret = getIntArray(281);
		if (ret == null)
		{
			int[] bps = getBitsPerSample();
			ret = new int[bps.length];
			for (int i = 0; i < bps.length; i++)
			{
				// Example: 8 bits per sample gives 2**8 - 1 = 255, and 1 bit gives 1.
				ret[i] = ValueConverter.toInt(Integer.valueOf(
						ValueConverter.toIntClamped(Double.valueOf(MathHelper.pow(2.0, ValueConverter.toDouble(Integer.valueOf(bps[i]), 8))), 14) - 1), 9);
			}
		}

		return ret;
	}

	public void setMaxSampleValue(int[] values)
	{
		if (values == null)
		{
			throw new ArgumentNullException3("value");
		}

		// The length must equal SamplesPerPixel, so set BitsPerSample before this.
		if (values.length != ValueConverter.toInt(Integer.valueOf(getSamplesPerPixel()), 8))
		{
			throw new ArgumentOutOfRangeException2("value", "The array length must correspond to the samples per pixel count.");
		}

		putIntArray(281, values);
	}

	/**
	 Tag 280: the minimum component value used. Defaults to 0 for each sample.
	*/
	public int[] getMinSampleValue()
	{
		int[] ret = getIntArray(280);
		if (ret == null)
		{
			// Defaults to one zero per sample, sized from SamplesPerPixel rather than
			// BitsPerSample.
			ret = new int[getSamplesPerPixel()];
		}

		return ret;
	}

	public void setMinSampleValue(int[] values)
	{
		if (values == null)
		{
			throw new ArgumentNullException3("value");
		}

		if (values.length != ValueConverter.toInt(Integer.valueOf(getSamplesPerPixel()), 8))
		{
			throw new ArgumentOutOfRangeException2("value", "The array length must correspond to the samples per pixel count.");
		}

		putIntArray(280, values);
	}

	public String getModel()
	{
		return getStringValue(272);
	}

	public void setModel(String value)
	{
		putString(272, value);
	}

	/**
	 Tag 274: the orientation of the image with respect to the rows and columns. Defaults to 1.
	*/
	public int getOrientation()
	{
		return ValueConverter.toInt(Integer.valueOf(getIntValue(274, 1)), 8);
	}

	public void setOrientation(int value)
	{
		putIntChecked(274, ValueConverter.getTypeInfo(OrientationTag.class), value);
	}

	public String getPageName()
	{
		return getStringValue(285);
	}

	public void setPageName(String value)
	{
		putString(285, value);
	}

	/**
	 Tag 297: PageNumber[0] is the page number and PageNumber[1] is the total number of pages.
	*/
	public int[] getPageNumber()
	{
		return getIntArray(297);
	}

	public void setPageNumber(int[] values)
	{
		if (values == null)
		{
			throw new ArgumentNullException3("value");
		}

		if (values.length != 2)
		{
			throw new ArgumentOutOfRangeException2("value",
					"Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
		}

		putIntArray(297, values);
	}

	/**
	 Tag 262: the photometric interpretation. Defaults to 0.
	*/
	public int getPhotometricInterpretation()
	{
		// Defaults to 0, which checkOptions accepts together with the default single 1-bit sample.
		return ValueConverter.toInt(Integer.valueOf(getIntValue(262, 0)), 8);
	}

	public void setPhotometricInterpretation(int value)
	{
		putIntChecked(262, ValueConverter.getTypeInfo(PhotometricInterpretationTag.class), value);
	}

	/**
	 Tag 284: how the components of each pixel are stored. Defaults to 1.
	*/
	public int getPlanarConfiguration()
	{
		return ValueConverter.toInt(Integer.valueOf(getIntValue(284, 1)), 8);
	}

	public void setPlanarConfiguration(int value)
	{
		putIntChecked(284, ValueConverter.getTypeInfo(PlanarConfigurationTag.class), value);
	}

	public int getResolutionUnit()
	{
		// Defaults to 2 when tag 296 is absent.
		return ValueConverter.toInt(Integer.valueOf(getIntValue(296, 2)), 8);
	}

	public void setResolutionUnit(int value)
	{
		putIntChecked(296, ValueConverter.getTypeInfo(ResolutionUnitTag.class), value);
	}

	/**
	 Tag 278: the number of rows per strip. Defaults to 0xFFFFFFFF.
	 */
	public long getRowsPerStrip()
	{
		// Reads any array-valued tag, so a byte, short or long RowsPerStrip tag all read back the
		// same way.
		return getLongValueOrDefault(278, 0xFFFFFFFFL);
	}

	public void setRowsPerStrip(long value)
	{
		// preferByte is false, so small values become a short tag: 16 rows is stored as short,
		// 70000 rows as long.
		putLongArray(278, new long[]{value}, false);
	}

	public int[] getSampleFormat()
	{
		// Defaults to 1 for each sample when the tag is absent; stored values are converted one by
		// one into a new array.
		int[] results = getIntArray(339);
		if (results == null)
		{
			results = new int[getSamplesPerPixel()];
			for (int i = 0; i < results.length; i++)
			{
				results[i] = 1;
			}
		}
		else
		{
			int[] newResults = new int[results.length];
			for (int i = 0; i < results.length; i++)
			{
				newResults[i] = ValueConverter.toIntClamped(results[i], 8);
			}

			results = newResults;
		}

		return results;
	}

	public void setSampleFormat(int[] value)
	{
		// Rejects a null array or one whose length differs from SamplesPerPixel.
		checkArrayLength(ManagedArray.wrap(value), ValueConverter.toIntClamped(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");

		// The stored array is a new one, so later edits to the caller's array do not reach the
		// tag.
		int[] newValues = new int[value.length];
		for (int i = 0; i < value.length; i++)
		{
			newValues[i] = value[i];
		}

		putIntArray(339, newValues);
	}

	public int getSamplesPerPixel()
	{
		// Unlike other readers this does not mask the value; getBitsPerSample applies the 16-bit
		// mask itself.
		return getIntValue(277, 1);
	}

	/**
	 Tag 341: the maximum sample value for each sample. Defaults to 0xFFFFFFFF.
	 */
	public long[] getLongMaxSampleValues()
	{
		// Missing tag yields one 0xFFFFFFFF per sample, sized from SamplesPerPixel.
		return getLongArrayOrDefault(341, 0xFFFFFFFFL, ValueConverter.toIntClamped(Integer.valueOf(getSamplesPerPixel()), 8));
	}

	public void setLongMaxSampleValues(long[] values)
	{
		checkArrayLength(ManagedArray.wrap(values), ValueConverter.toIntClamped(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");

		// preferByte is true, so values all at or below 255 are stored as a byte tag.
		putLongArray(341, values, true);
	}

	/**
	 Tag 340: the minimum sample value for each sample. Defaults to 0.
	*/
	public long[] getLongMinSampleValues()
	{
		// Missing tag yields one zero per sample.
		return getLongArrayOrDefault(340, 0L, ValueConverter.toIntClamped(Integer.valueOf(getSamplesPerPixel()), 8));
	}

	public void setLongMinSampleValues(long[] values)
	{
		checkArrayLength(ManagedArray.wrap(values), ValueConverter.toIntClamped(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");

		putLongArray(340, values, true);
	}

	public String getSoftware()
	{
		return getStringValue(305);
	}

	public void setSoftware(String value)
	{
		putString(305, value);
	}

	/**
	 Tag 279: the number of bytes in each strip.
	*/
	public long[] getStripByteCounts()
	{
		return getLongArray(279);
	}

	public void setStripByteCounts(long[] values)
	{
		// Counts are stored with the smallest of short or long that fits the largest value.
		putLongArray(279, values, false);
	}

	public long[] getStripOffsets()
	{
		return getLongArray(273);
	}

	public void setStripOffsets(long[] values)
	{
		putLongArray(273, values, false);
	}

	public long getSubfileType()
	{
		// getLongValue reads only a long tag, and setSubfileType always writes one through
		// putLongTag.
		return ValueConverter.toUnsignedLong(getLongValue(254, 0L), 10);
	}

	public void setSubfileType(long value)
	{
		// Rejects values that SubfileTypeTag does not define.
		putLongChecked(254, ValueConverter.getTypeInfo(SubfileTypeTag.class), value);
	}

	public String getTargetPrinter()
	{
		return getStringValue(337);
	}

	public void setTargetPrinter(String value)
	{
		putString(337, value);
	}

	/**
	 Tag 263: the thresholding technique. Defaults to 1.
	*/
	public int getThreshholding()
	{
		return ValueConverter.toInt(Integer.valueOf(getIntValue(263, 1)), 8);
	}

	public void setThreshholding(int value)
	{
		putIntChecked(263, ValueConverter.getTypeInfo(ThresholdingTag.class), value);
	}

	public int getTotalPages()
	{
		int results = 0;

		// Second entry of PageNumber (297); 0 when the tag is absent or has fewer than two
		// entries.
		IntArrayTag tmp = ValueConverter.castTo(getTag(297), IntArrayTag.class);
		if (tmp != null && tmp.getValues() != null && tmp.getValues().length > 1)
		{
			results = tmp.getValues()[1];
		}

		return results;
	}

	public Rational getXPosition()
	{
		return getRationalValue(286);
	}

	public void setXPosition(Rational value)
	{
		// Region is null, so any rational, including null, is stored as a single-entry array.
		putRationalChecked(286, null, value);
	}

	@Override
	public DoublePoint getResolution()
	{
		return super.getResolution();
	}

	@Override
	public void setResolution(DoublePoint value)
	{
		// The base class keeps the DoublePoint; the rational tags are written in addition.
		super.setResolution(value);
		if (value != null)
		{
			// Each axis becomes a rational with denominator 1, so 96.0 is stored as 96/1.
			setXResolution(new Rational(ValueConverter.toUnsignedLong(Double.valueOf(value.getX()), 14), 1L));
			setYResolution(new Rational(ValueConverter.toUnsignedLong(Double.valueOf(value.getY()), 14), 1L));
		}
		else
		{
			// Null does not remove the tags; each is stored holding one null entry, so
			// getXResolution and getYResolution then return null.
			setXResolution((Rational) null);
			setYResolution((Rational) null);
		}
	}

	public Rational getXResolution()
	{
		return getRationalValue(282);
	}

	public void setXResolution(Rational value)
	{
		putRationalChecked(282, null, value);
	}

	public Rational getYPosition()
	{
		return getRationalValue(287);
	}

	public void setYPosition(Rational value)
	{
		putRationalChecked(287, null, value);
	}

	public Rational getYResolution()
	{
		return getRationalValue(283);
	}

	public void setYResolution(Rational value)
	{
		putRationalChecked(283, null, value);
	}

	public long getT4Options()
	{
		return ValueConverter.toUnsignedLong(getLongValue(292, 0L), 10);
	}

	public void setT4Options(long value)
	{
		// Checked against T4OptionsTag and always written as a long tag.
		putLongChecked(292, ValueConverter.getTypeInfo(T4OptionsTag.class), value);
	}

	/**
	 Tag 317: the predictor applied to the image data before encoding. Defaults to 1.
	*/
	public int getPredictor()
	{
		return ValueConverter.toInt(Integer.valueOf(getIntValue(317, 1)), 8);
	}

	public void setPredictor(int value)
	{
		putIntChecked(317, ValueConverter.getTypeInfo(PredictorTag.class), value);
	}

	/**
	 Tag 257: the number of rows of image data.
	*/
	public long getImageHeight()
	{
		// Defaults to 0 when tag 257 is absent or empty.
		return getLongValueOrDefault(257, 0L);
	}

	public void setImageHeight(long value)
	{
		putLongArray(257, new long[]{value}, false);
	}

	/**
	 Tag 256: the number of columns of image data.
	*/
	public long getImageWidth()
	{
		return getLongValueOrDefault(256, 0L);
	}

	public void setImageWidth(long value)
	{
		putLongArray(256, new long[]{value}, false);
	}

	public byte[] getIccProfile()
	{
		// Returns the raw profile bytes only when tag 34675 is a SampleArrayTag; any other tag
		// type gives null.
		TiffDataType2 value = getTag(34675);
		if (value != null && value instanceof SampleArrayTag)
		{
			return ((SampleArrayTag) value).getValues();
		}

		return null;
	}

	public TiffDataType2[] getTags()
	{
		// Order matches tagList, which is first-insertion order except for tags moved to the end
		// by replacement.
		return this.tagList.toArray(new TiffDataType2[0]);
	}

	public void setTags(TiffDataType2[] value)
	{
		// Both collections are cleared before refilling; a null array leaves the object with no
		// tags at all.
		this.tagList.clear();
		this.tagMap.clear();
		if (value != null)
		{
			for (int i = 0; i < value.length; i++)
			{
				// Duplicate ids in the input collapse to the last one given, placed by the addTag
				// rules.
				addTag(value[i]);
			}
		}
	}

	public int getTagCount()
	{
		// Padding tags and tags without data are not counted, so this can be smaller than
		// getTags().length.
		return countTags(this.tagList.toArray(new TiffDataType2[0]));
	}

	public int getBitsPerPixel()
	{
		// Never null in practice, since getBitsPerSample falls back to {1}.
		int[] bitsPerSample = getBitsPerSample();
		int ret = 0;
		if (bitsPerSample != null)
		{
			for (int i = 0; i < bitsPerSample.length; i++)
			{
				// Example: {8,8,8,8} sums to 32 bits per pixel.
				ret += ValueConverter.toIntClamped(bitsPerSample[i], 8);
			}
		}

		return ret;
	}

	public TiffOptions2(final int format)
	{
		// Delegates with the same value the byteOrder field starts with.
		this(format, 18761);
	}

	public TiffOptions2(int format, int endianness)
	{
		// Presets the compression, photometric and bit depth tags for the given format code.
		switch (format)
		{
			case 1:
			{
				// Format 1 sets compression only and keeps the default photometric and single
				// 1-bit sample.
				setCompression(5);
				break;
			}

			case 2:
			{
				setCompression(5);
				// Photometric must be set before BitsPerSample is not required, but both are set
				// here so the preset passes checkOptions: RGB with three 8-bit samples.
				setPhotometricInterpretation(2);
				setBitsPerSample(new int[]{8, 8, 8});
				break;
			}

			case 3:
			{
				setCompression(5);
				setPhotometricInterpretation(2);
				// Four 8-bit samples plus ExtraSamples 2 make SamplesPerPixel 4, and
				// getBitsPerSample then has no gap to fill.
				setBitsPerSample(new int[]{8, 8, 8, 8});
				setExtraSamples(2);
				break;
			}

			case 4:
			{
				// Formats 4, 5 and 8 set compressions 3, 4 and 2, which checkOptions only accepts
				// with one 1-bit sample and photometric 0 or 1, matching the defaults.
				setCompression(3);
				break;
			}

			case 5:
			{
				setCompression(4);
				break;
			}

			case 6:
			{
				setCompression(8);
				break;
			}

			case 7:
			{
				setCompression(8);
				setPhotometricInterpretation(2);
				setBitsPerSample(new int[]{8, 8, 8});
				break;
			}

			case 8:
			{
				setCompression(2);
				break;
			}

			case 9:
			{
				setCompression(7);
				setPhotometricInterpretation(2);
				setBitsPerSample(new int[]{8, 8, 8});
				break;
			}

			case 10:
			{
				setCompression(7);
				// Photometric 6 with compression 7 and three samples satisfies the YCbCr rules in
				// checkOptions.
				setPhotometricInterpretation(6);
				setBitsPerSample(new int[]{8, 8, 8});
				break;
			}

			case 12:
			{
				setPhotometricInterpretation(2);
				setBitsPerSample(new int[]{8, 8, 8});
				break;
			}

			case 13:
			{
				setPhotometricInterpretation(2);
				setBitsPerSample(new int[]{8, 8, 8, 8});
				setExtraSamples(2);
				break;
			}

			default:
			{
				// Format 11 and unknown codes leave all tags unset, so every getter returns its
				// default.
				break;
			}
		}

		// Set after the presets so an explicit endianness always wins.
		this.byteOrder = endianness;
	}

	public TiffOptions2(TiffOptions2 options)
	{
		// Copies every tag through copy(), so the new object does not share tag objects with
		// options; byteOrder and compactPalette are not taken over and keep their initial values.
		if (options == null)
		{
			throw new ArgumentNullException3("options");
		}

		if (options.tagList != null)
		{
			copyTags(options.tagList.toArray(new TiffDataType2[0]));
		}
	}

	public TiffOptions2(TiffDataType2[] tags)
	{
		// Also copies each tag; a null element makes tag.copy() fail inside copyTags.
		if (tags == null)
		{
			throw new ArgumentNullException3("tags");
		}

		copyTags(tags);
	}

	private Palette buildColorMap()
	{
		ColorMapData colorMap = null;

		// Returns null when tag 320 is absent or holds fewer than three values.
		int[] colors = getColorMapValues();
		if (colors != null)
		{
			// Values above 255 mean 16-bit color map entries; only their high byte is kept.
			boolean isTiffColorMap = false;
			for (int i = 0; i < colors.length; i++)
			{
				if (ValueConverter.toInt(Integer.valueOf(colors[i]), 8) > 255)
				{
					isTiffColorMap = true;
					break;
				}
			}

			int[] correctedColors = colors;
			if (isTiffColorMap)
			{
				// Example: 0xFF00 becomes 0xFF and 0x1234 becomes 0x12; all values are shifted,
				// not only those above 255.
				correctedColors = new int[colors.length];
				for (int i = 0; i < correctedColors.length; i++)
				{
					correctedColors[i] = ValueConverter.toInt(Integer.valueOf((ValueConverter.toInt(Integer.valueOf(colors[i]), 8) >> 8) & 0xff), 9);
				}
			}

			// Same planar layout as setPalette: entry i takes red, green and blue from i, i +
			// count and i + 2 * count.
			int paletteEntryCount = correctedColors.length / 3;
			if (paletteEntryCount > 0)
			{
				int[] palette = new int[paletteEntryCount];
				for (int i = 0; i < palette.length; i++)
				{
					palette[i] = ArgbColors.fromRgb(
							ValueConverter.toIntClamped(Integer.valueOf(correctedColors[i]), 8),
							ValueConverter.toIntClamped(Integer.valueOf(correctedColors[i + paletteEntryCount]), 8),
							ValueConverter.toIntClamped(Integer.valueOf(correctedColors[i + paletteEntryCount * 2]), 8)
					);
				}

				// The compact flag comes from the last successful setPalette, not from the tag
				// data.
				colorMap = new ColorMapData(palette, this.compactPalette);
			}
		}

		return colorMap;
	}

	private void checkArrayLength(final ManagedArray array, final int requiredLength, final String errorMessageDescription)
	{
		// Shared by the per-sample setters; a length mismatch throws ArgumentOutOfRangeException2
		// and nothing is stored.
		if (array == null)
		{
			throw new ArgumentNullException3("array");
		}

		if (array.getLength() != requiredLength)
		{
			throw new ArgumentOutOfRangeException2("array",
					StringHelper.concat(new String[]{"The array length is not valid. Expected length equal to ", errorMessageDescription}));
		}
	}

	public boolean removeTag(int tagId)
	{
		boolean ret = false;
		// Returns false for an absent id and leaves both collections untouched.
		if (this.tagMap.containsKey(tagId))
		{
			TiffDataType2 tag = this.tagMap.get_Item(tagId);
			this.tagMap.removeItemByKey(tagId);
			// Removes the exact object found in the map, keeping tagList and tagMap in step.
			this.tagList.removeItem(tag);
			ret = true;
		}

		return ret;
	}

	public void validate()
	{
		// Strict mode: throws TiffOptionsException at the first violated rule.
		checkOptions(false);
	}

	public void addTags(TiffDataType2[] tagsToAdd)
	{
		if (tagsToAdd == null)
		{
			throw new ArgumentNullException3("tagsToAdd");
		}

		// Added one by one, so a null element throws after earlier elements were already stored.
		for (int i = 0; i < tagsToAdd.length; i++)
		{
			addTag(tagsToAdd[i]);
		}
	}

	public void addTag(TiffDataType2 tagToAdd)
	{
		if (tagToAdd == null)
		{
			throw new ArgumentNullException3("tagToAdd");
		}

		// The list keeps first-insertion order and holds one entry per tag id. If a tag is
		// replaced with a different object of the same id, the old one leaves the list and the
		// new one is appended.
		if (!this.tagMap.containsKey(tagToAdd.getTag()))
		{
			this.tagList.addItem(tagToAdd);
		}
		else if (this.tagMap.get_Item(tagToAdd.getTag()) != tagToAdd)
		{
			this.tagList.removeItem(this.tagMap.get_Item(tagToAdd.getTag()));
			this.tagList.addItem(tagToAdd);
		}

		// Always written, so the map holds the newest object for the id.
		this.tagMap.set_Item(tagToAdd.getTag(), tagToAdd);
	}

	public TiffDataType2 getTag(int tagId)
	{
		TiffDataType2 ret = null;
		if (this.tagMap.containsKey(tagId))
		{
			ret = this.tagMap.get_Item(tagId);
		}

		return ret;
	}

	private long[] getLongArray(int tagId)
	{
		long[] ret = null;
		TiffDataType2 value = getTag(tagId);

		// Accepts any tag whose value is a ManagedArray, so byte, short and long storage all read
		// back as longs.
		if (value != null && ValueConverter.isInstanceOf(value.getValue(), ManagedArray.class))
		{
			ManagedArray array = ValueConverter.castTo(value.getValue(), ManagedArray.class);
			ret = new long[array.getLength()];
			for (int i = 0; i < array.getLength(); i++)
			{
				ret[i] = ObjectConverter.toLong(array.getValue(i));
			}
		}
		return ret;
	}

	private long[] getLongArrayOrDefault(int tagId, long def, int length)
	{
		long[] ret = getLongArray(tagId);
		if (ret == null)
		{
			// A missing tag gives an array of the given length filled with def; length 0 gives an
			// empty array.
			ret = new long[(int) length];
			for (int i = 0; i < ret.length; i++)
			{
				ret[i] = def;
			}
		}

		return ret;
	}

	// Stores the values with the smallest tag type that fits: byte (when allowed), short, otherwise long.
	private void putLongArray(int tagId, long[] values, boolean preferByte)
	{
		// Maximum is tracked by unsigned comparison, so a negative long counts as very large and
		// forces long storage.
		long maxValue = 0;
		for (int i = 0; i < values.length; i++)
		{
			if (ValueConverter.toUnsignedLong(values[i], 10) > ValueConverter.toUnsignedLong(maxValue, 10))
			{
				maxValue = values[i];
			}
		}

		// An empty array has maximum 0 and is stored as an empty byte or short array.
		if (preferByte && ValueConverter.toUnsignedLong(maxValue, 10) <= 0xFF)
		{
			byte[] byteArray = new byte[values.length];
			for (int i = 0; i < values.length; i++)
			{
				byteArray[i] = ValueConverter.toByte(Long.valueOf(values[i]), 10);
			}

			TiffDataType2 typedTag = getTag(tagId);
			// A tag of another type is dropped first; getOrCreateTag would then create a fresh
			// one.
			if (typedTag != null && typedTag.getType() != 1)
			{
				removeTag(tagId);
			}

			putByteArray(tagId, byteArray);
		}
		else if (ValueConverter.toUnsignedLong(maxValue, 10) <= ValueConverter.toInt(Integer.valueOf(0xFFFF), 8))
		{
			int[] shortArray = new int[values.length];
			for (int i = 0; i < values.length; i++)
			{
				shortArray[i] = ValueConverter.toInt(Long.valueOf(values[i]), 10);
			}

			TiffDataType2 typedTag = getTag(tagId);
			if (typedTag != null && typedTag.getType() != 3)
			{
				removeTag(tagId);
			}

			putIntArray(tagId, shortArray);
		}
		else
		{
			TiffDataType2 typedTag = getTag(tagId);
			if (typedTag != null && typedTag.getType() != 4)
			{
				removeTag(tagId);
			}

			putLongTag(tagId, values);
		}
	}

	private void copyTags(TiffDataType2[] tags)
	{
		for (TiffDataType2 tag : tags)
		{
			addTag(tag.copy());
		}
	}

	private void putByteArray(int tagId, byte[] values)
	{
		// The factory decides the tag class, so the cast holds whenever getOrCreateTag returns a
		// tag of the factory's type.
		TiffByteArrayValue tag = (TiffByteArrayValue) getOrCreateTag(tagId, new ByteTagFactory());
		tag.setValues(values);
		addTag(tag);
	}

	private void putIntArray(int tagId, int[] values)
	{
		IntArrayTag tag = (IntArrayTag) getOrCreateTag(tagId, new IntTagFactory());
		tag.setValues(values);
		addTag(tag);
	}

	private void putLongTag(int tagId, long[] values)
	{
		TiffLongArrayValue tag = (TiffLongArrayValue) getOrCreateTag(tagId, new LongTagFactory());
		tag.setValues(values);

		addTag(tag);
	}

	private void putRationalArray(int tagId, Rational[] values)
	{
		RationalArrayTag tag = (RationalArrayTag) getOrCreateTag(tagId, new RationalTagFactory());
		tag.setValues(values);
		addTag(tag);
	}

	private void putIntChecked(int tagId, ReflectedType region, int value)
	{
		// A null region skips the enum check; a value not defined in the given enum type throws
		// before any tag changes.
		if (region != null && !EnumUtils.isDefined(region, ValueConverter.cloneIfCloneable(Integer.valueOf(value))))
		{
			throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
		}

		putIntArray(tagId, new int[]{value});
	}

	private void putLongChecked(int tagId, ReflectedType region, long value)
	{
		// Same check as putIntChecked, but the value is always written as a long tag.
		if (region != null && !EnumUtils.isDefined(region, ValueConverter.cloneIfCloneable(Long.valueOf(value))))
		{
			throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
		}

		putLongTag(tagId, new long[]{value});
	}

	private void putRationalChecked(int tagId, ReflectedType region, Rational value)
	{
		if (region != null && !EnumUtils.isDefined(region, value))
		{
			throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
		}

		putRationalArray(tagId, new Rational[]{value});
	}

	private int[] getIntArray(int tagId)
	{
		int[] results = null;
		// Returns null both when the tag is absent and when it is stored as another tag class.
		IntArrayTag tmp = ValueConverter.castTo(getTag(tagId), IntArrayTag.class);
		if (tmp != null)
		{
			results = tmp.getValues();
		}

		return results;
	}

	private int getIntValue(int tagId, int defaultValue)
	{
		int results = defaultValue;

		IntArrayTag tmp = ValueConverter.castTo(getTag(tagId), IntArrayTag.class);
		// A tag with a null or empty array yields the default, not an exception.
		if (tmp != null && tmp.getValues() != null && tmp.getValues().length > 0)
		{
			results = tmp.getValues()[0];
		}

		return results;
	}

	private long getLongValue(int tagId, long defaultValue)
	{
		long results = defaultValue;

		TiffLongArrayValue tmp = ValueConverter.castTo(getTag(tagId), TiffLongArrayValue.class);
		if (tmp != null && tmp.getValues() != null && tmp.getValues().length > 0)
		{
			results = tmp.getValues()[0];
		}

		return results;
	}

	private long getLongValueOrDefault(int tagId, long defaultValue)
	{
		long results = defaultValue;

		TiffDataType2 tmp = getTag(tagId);
		if (tmp != null
				&& tmp.getValue() != null
				&& ValueConverter.isInstanceOf(tmp.getValue(), ManagedArray.class)
				&& ValueConverter.castTo(tmp.getValue(), ManagedArray.class).getLength() > 0)
		{
			// Only the first element is read; RowsPerStrip, ImageWidth and ImageHeight each store
			// a single value.
			results = ObjectConverter.toLong(ValueConverter.castTo(tmp.getValue(), ManagedArray.class).getValue(0));
		}

		return results;
	}

	private void putString(int tagId, String value)
	{
		// Reuses an existing string tag in place, so its position in tagList stays the same.
		StringTag tag = (StringTag) getOrCreateTag(tagId, new StringTagFactory());
		tag.setText(value);
		addTag(tag);
	}

	private Rational getRationalValue(int tagId)
	{
		Rational results = null;

		RationalArrayTag tmp = ValueConverter.castTo(getTag(tagId), RationalArrayTag.class);
		if (tmp != null && tmp.getValues() != null && tmp.getValues().length > 0)
		{
			results = tmp.getValues()[0];
		}

		return results;
	}

	private String getStringValue(int tagId)
	{
		String results = null;

		// Null when the tag is absent or not a StringTag.
		StringTag tmp = ValueConverter.castTo(getTag(tagId), StringTag.class);
		if (tmp != null)
		{
			results = tmp.getText();
		}

		return results;
	}

	// Reuses the existing tag when its type matches the one the factory creates; otherwise replaces it.
	private TiffDataType2 getOrCreateTag(final int tagId, TagFactory factory)
	{
		// A new tag is built on every call and used only when no tag of the same type exists.
		// Example: RowsPerStrip stored as short and then set to 70000 as long removes the short
		// tag, and the new long tag goes to the end of tagList.
		TiffDataType2 anyTag = factory.create(tagId);
		TiffDataType2 typedTag = null;
		if (this.tagMap.containsKey(tagId))
		{
			typedTag = this.tagMap.get_Item(tagId);
			// Type mismatch removes the old tag from both collections; the caller's addTag stores
			// the replacement.
			if (typedTag.getType() != anyTag.getType())
			{
				removeTag(tagId);
				typedTag = null;
			}
		}

		if (typedTag == null)
		{
			typedTag = anyTag;
		}

		return typedTag;
	}

	public static int countTags(TiffDataType2[] tags)
	{
		int counter = 0;
		if (tags != null)
		{
			for (TiffDataType2 tag : tags)
			{
				// Padding tags never count, even when they hold data; null entries are skipped
				// too.
				if (tag != null && ValueConverter.isInstanceOf(tag, PaddingTag.class))
				{
					continue;
				}

				if (tag != null && tag.hasData())
				{
					counter++;
				}
			}
		}

		return counter;
	}

	private boolean checkOptions(boolean weak)
	{
		boolean valid = true;

		// The number of BitsPerSample entries is used as the sample count throughout the checks
		// below.
		int[] bitsPerSample = getBitsPerSample();
		int photometricInterpretation = getPhotometricInterpretation();

		// First pass checks photometric against samples; in weak mode each break inside an if
		// leaves the switch with valid false.
		switch (photometricInterpretation)
		{
			case 0:
			case 1:
			{
				// MinIsWhite and MinIsBlack (0 and 1) need exactly one sample; the fresh-object
				// default {1} passes.
				if (bitsPerSample.length != 1)
				{
					if (weak)
					{
						valid = false;
						break;
					}
					throw new TiffOptionsException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
				}

				break;
			}

			case 2:
			{
				// RGB needs three or more samples, so RGB plus alpha with four samples passes.
				if (bitsPerSample.length < 3)
				{
					if (weak)
					{
						valid = false;
						break;
					}
					throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
				}

				break;
			}

			case 3:
			{
				if (bitsPerSample.length != 1)
				{
					if (weak)
					{
						valid = false;
						break;
					}
					throw new TiffOptionsException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
				}

				int[] colorMap = getColorMapValues();
				if (colorMap == null)
				{
					if (weak)
					{
						valid = false;
						break;
					}
					throw new TiffOptionsException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
				}

				// Example: one 8-bit sample needs a 768-value color map, matching what
				// setColorMapValues enforces.
				int requiredLength = ValueConverter.toIntClamped(3.0 * MathHelper.pow(2.0, ValueConverter.toDouble(Integer.valueOf(bitsPerSample[0]), 8)), 14);
				if (colorMap.length != requiredLength)
				{
					if (weak)
					{
						valid = false;
						break;
					}

					throw new TiffOptionsException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
				}

				break;
			}

			case 6:
			{
				// YCbCr needs exactly three samples and compression 7 or 6.
				if (bitsPerSample.length != 3)
				{
					if (weak)
					{
						valid = false;
						break;
					}
					throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
				}

				if (getCompression() != 7 && getCompression() != 6)
				{
					if (weak)
					{
						valid = false;
						break;
					}
					throw new TiffOptionsException(StringHelper.concat(new String[]{"For  photometric ",
							EnumUtils.getName(PhotometricInterpretationTag.class, photometricInterpretation),
							" compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
				}

				break;
			}

			default:
			{
				// Any photometric code other than 0, 1, 2, 3 or 6 fails.
				if (weak)
				{
					valid = false;
					break;
				}
				throw new TiffOptionsException(StringHelper.format("The Photometric={0} format is not supported at the moment.",
						new Object[]{EnumUtils.getName(PhotometricInterpretationTag.class, photometricInterpretation)}));
			}
		}

		// The compression checks run only when the photometric checks passed; in strict mode a
		// failure has already thrown.
		if (valid)
		{
			int compression = getCompression();
			switch (compression)
			{
				// These compression codes have no further requirements on samples or photometric.
				case 1:
				case 5:
				case 8:
				case 32773:
				case 32946:
				{
					break;
				}

				case 2:
				case 3:
				case 4:
				case 32771:
				{
					// These codes need one 1-bit sample with photometric 0 or 1; example: format 4
					// (compression 3) with default tags passes, but adding three 8-bit samples
					// fails here.
					if (bitsPerSample.length != 1)
					{
						if (weak)
						{
							valid = false;
							break;
						}
						throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ",
								EnumUtils.getName(CompressionTag.class, compression),
								" expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
					}

					if (photometricInterpretation != 1 && photometricInterpretation != 0)
					{
						if (weak)
						{
							valid = false;
							break;
						}

						throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ",
								EnumUtils.getName(CompressionTag.class, compression),
								" the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
					}

					if (ValueConverter.toInt(Integer.valueOf(bitsPerSample[0]), 8) != 1)
					{
						if (weak)
						{
							valid = false;
							break;
						}
						throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ",
								EnumUtils.getName(CompressionTag.class, compression),
								" expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
					}

					break;
				}

				case 7:
				{
					// Compression 7 allows photometric 1, 2 or 6; photometric 0 or a palette image
					// fails.
					if (photometricInterpretation != 1
							&& photometricInterpretation != 2
							&& photometricInterpretation != 6)
					{
						if (weak)
						{
							valid = false;
							break;
						}

						throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ",
								EnumUtils.getName(CompressionTag.class, compression),
								" the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
					}

					break;
				}

				default:
				{
					// Any compression not listed above is rejected.
					if (weak)
					{
						valid = false;
						break;
					}
					throw new TiffOptionsException(StringHelper.format("The compression {0} is not supported at the moment.",
							new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(compression))}));
				}
			}
		}

		// True only when both passes succeed; in strict mode reaching here means no rule was
		// broken.
		return valid;
	}
}
