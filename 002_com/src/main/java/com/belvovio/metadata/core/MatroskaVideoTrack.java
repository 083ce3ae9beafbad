/*
 * Video-specific view of a Matroska track: it turns stored integer codes into the interlacing,
 * field order, stereo mode and display unit enums, reports pixel and crop sizes, and derives
 * display dimensions from them when none are stored. getPropertyDescriptors extends the base track
 * descriptors with read-only entries for these values so they can be interpreted as enums or
 * measures.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.Tags;

import java.util.Iterator;

public class MatroskaVideoTrack extends MatroskaTrack
{
	MatroskaVideoTrack()
	{
	}

	public final MatroskaVideoFlagInterlaced getFlagInterlaced()
	{
		// Falls back to Undetermined's raw value 0; a stored code outside 0 to 2 yields null.
		return MatroskaVideoFlagInterlaced.getByRawValue(on("FlagInterlaced").orDefault(MatroskaVideoFlagInterlaced.Undetermined.getRawValue()).intValue());
	}

	public final MatroskaVideoFieldOrder getFieldOrder()
	{
		// The fallback is Undetermined's code 2, not Progressive's 0; unmapped codes yield null.
		return MatroskaVideoFieldOrder.getByRawValue(on("FieldOrder").orDefault(MatroskaVideoFieldOrder.Undetermined.getRawValue()).intValue());
	}

	public final MatroskaVideoStereoMode getStereoMode()
	{
		// The -1 fallback matches no ordinal, so getByRawValue returns null for it, which
		// getContentType reads as non-3D video.
		Long value = on("StereoMode").orDefault(-1l);

		return value == null ? null : MatroskaVideoStereoMode.getByRawValue((int)value.longValue());
	}

	public final Long getAlphaMode()

	{
		return on("AlphaMode").toClass(Long.class);
	}

	public final long getPixelWidth()
	{
		return on("PixelWidth").orDefault(0l).longValue();
	}

	public final long getPixelHeight()
	{
		return on("PixelHeight").orDefault(0l).longValue();
	}

	public final long getPixelCropBottom()
	{
		return on("PixelCropBottom").orDefault(0l).longValue();
	}

	public final long getPixelCropTop()
	{
		return on("PixelCropTop").orDefault(0l).longValue();
	}

	public final long getPixelCropLeft()
	{
		return on("PixelCropLeft").orDefault(0l).longValue();
	}

	public final long getPixelCropRight()
	{
		return on("PixelCropRight").orDefault(0l).longValue();
	}

	public final Long getDisplayWidth()

	{
		// With no explicit DisplayWidth and Pixels units, the width is derived as PixelWidth minus
		// PixelCropLeft and PixelCropRight, e.g. 1920 - 10 - 0 = 1910. With any other unit it stays null.
		Long value = on("DisplayWidth").toClass(Long.class);

		// Calculate Display Width
		if (value == null && getDisplayUnit() == MatroskaVideoDisplayUnit.Pixels)
		{
			// Each term comes from a getter whose orDefault value is 0.
			value = getPixelWidth() - getPixelCropLeft() - getPixelCropRight();
		}

		return value;
	}

	public final Long getDisplayHeight()

	{
		// Same rule for height: PixelHeight minus PixelCropTop and PixelCropBottom, e.g. 1080 - 8 - 0 = 1072.
		Long value = on("DisplayHeight").toClass(Long.class);

		// Calculate Display Height
		if (value == null && getDisplayUnit() == MatroskaVideoDisplayUnit.Pixels)
		{
			value = getPixelHeight() - getPixelCropTop() - getPixelCropBottom();
		}

		return value;
	}

	/** Unit to express display width and height. */
	public final MatroskaVideoDisplayUnit getDisplayUnit()
	{
		// Defaults to Pixels, raw value 0, so a track with no DisplayUnit still gets the derived
		// width and height.
		return MatroskaVideoDisplayUnit.getByRawValue(on("DisplayUnit").orDefault(MatroskaVideoDisplayUnit.Pixels.getRawValue()).intValue());
	}

	@Override
	Iterable<PropertyDescriptor> getPropertyDescriptors()
	{
		l<PropertyDescriptor> descriptors = new l<PropertyDescriptor>();

		// Base descriptors are copied first, keeping their order ahead of the video entries.
		Iterator iterator = super.getPropertyDescriptors().iterator();
		try
		{
			while (iterator.hasNext())
			{
				descriptors.add((PropertyDescriptor) iterator.next());
			}
		}
		finally
		{
			// The finally block runs even when copying throws, so the dispose call on the iterator
			// is not skipped.
			if (c.isInstance2(iterator, R.class))
			{
				((R) iterator).dispose();
			}
		}

		// The four enum-coded properties are typed Long and paired with a
		// PlatformEnumValueInterpreter for their own enum type, preferring Long conversion.
		descriptors.add(new PropertyDescriptor("FlagInterlaced", MetadataPropertyType.Long, PropertyAccessLevels.Read,
			new PlatformEnumValueInterpreter(c.getTypeInfo(MatroskaVideoFlagInterlaced.class), PlatformEnumValueInterpreter.PreferredConversionType.Long)));
		descriptors.add(new PropertyDescriptor("FieldOrder", MetadataPropertyType.Long, PropertyAccessLevels.Read,
			new PlatformEnumValueInterpreter(c.getTypeInfo(MatroskaVideoFieldOrder.class), PlatformEnumValueInterpreter.PreferredConversionType.Long)));
		descriptors.add(new PropertyDescriptor("StereoMode", MetadataPropertyType.Long, PropertyAccessLevels.Read,
			new PlatformEnumValueInterpreter(c.getTypeInfo(MatroskaVideoStereoMode.class), PlatformEnumValueInterpreter.PreferredConversionType.Long)));
		descriptors.add(new PropertyDescriptor("DisplayUnit", MetadataPropertyType.Long, PropertyAccessLevels.Read,
			new PlatformEnumValueInterpreter(c.getTypeInfo(MatroskaVideoDisplayUnit.class), PlatformEnumValueInterpreter.PreferredConversionType.Long)));
		// Display and pixel dimensions use the measure interpreter from Tags.getPropertyType();
		// all eight added entries are Read only.
		descriptors.add(new PropertyDescriptor("DisplayWidth", MetadataPropertyType.Long, PropertyAccessLevels.Read,
			Tags.getPropertyType().getMeasure()));
		descriptors.add(new PropertyDescriptor("DisplayHeight", MetadataPropertyType.Long, PropertyAccessLevels.Read,
			Tags.getPropertyType().getMeasure()));
		descriptors.add(new PropertyDescriptor("PixelWidth", MetadataPropertyType.Long, PropertyAccessLevels.Read,
			Tags.getPropertyType().getMeasure()));
		descriptors.add(new PropertyDescriptor("PixelHeight", MetadataPropertyType.Long, PropertyAccessLevels.Read,
			Tags.getPropertyType().getMeasure()));

		return descriptors;
	}
}
