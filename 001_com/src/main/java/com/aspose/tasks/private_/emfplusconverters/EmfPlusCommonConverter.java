/*
 * Shared helpers that map EMF+ primitive values to drawing types: ARGB ints to colours, affine
 * matrices to Matrix2, font records to FontSpec, image attributes and string format records. The
 * brush and pen converters in this package call toMode, toModes and convertColorMatrix.
 * convertGraphicsState starts from the generic typographic format only when the record matches it
 * in every field that isDefaultGraphicsState compares.
 */
package com.aspose.tasks.private_.emfplusconverters;

import com.aspose.tasks.private_.emfplus.EmfPlusFont;
import com.aspose.tasks.private_.emfplus.EmfPlusImageAttributes;
import com.aspose.tasks.private_.font2.FontSpec;
import com.aspose.tasks.private_.gradient.Matrix2;
import com.aspose.tasks.private_.imagedata.ImageAttributes;

public class EmfPlusCommonConverter
{
	public static com.aspose.tasks.private_.font2.Color2 toMode(int color)
	{
		return com.aspose.tasks.private_.font2.Color2.fromArgb(color);
	}

	public static com.aspose.tasks.private_.font2.Color2[] toModes(int[] colors)
	{
		// The output has the same length as the input; an empty array gives an empty array and a
		// null one throws NullPointerException on its length.
		com.aspose.tasks.private_.font2.Color2[] modes = new com.aspose.tasks.private_.font2.Color2[colors.length];
		for (int index = 0; index < colors.length; index++)
		{
			modes[index] = toMode(colors[index]);
		}

		return modes;
	}

	public static Matrix2 convertColorMatrix(com.aspose.tasks.private_.primitives.Matrix matrix)
	{
		// Copies the six affine elements in the order M11, M12, M21, M22, Dx, Dy, which is the
		// order Matrix2's constructor receives them.
		return new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getDx(), matrix.getDy());
	}

	public static FontSpec convertImageAttributes(EmfPlusFont attributes, boolean bold)
	{
		// Copies family name, em size, style and size unit from the font record. The fifth
		// argument is fixed at (byte)1, and boldness comes from the caller.
		return new FontSpec(
			attributes.getFamilyName(),
			attributes.getEmSize(),
			attributes.getStyle(),
			attributes.getSizeUnit(),
			(byte)1,
			bold);
	}

	public static ImageAttributes convertStringFormat(EmfPlusImageAttributes record)
	{
		ImageAttributes result = new ImageAttributes();
		// The clamp colour is decoded from ARGB and passed with the wrap mode. The third argument
		// is true only when the wrap mode equals 4.
		result.setWrapMode(
			record.getWrapMode(),
			com.aspose.tasks.private_.font2.Color2.fromArgb(record.getClampColor()),
			record.getWrapMode() == 4);

		return result;
	}

	public static com.aspose.tasks.private_.font2.StringFormat convertGraphicsState(com.aspose.tasks.private_.emfplus.EmfPlusStringFormat record)
	{
		// The generic typographic format is the starting object only when every field compared in
		// isDefaultGraphicsState matches it; otherwise a new StringFormat is used. In both cases
		// all the record's values are then set on it.
		com.aspose.tasks.private_.font2.StringFormat result = isDefaultGraphicsState(record)
			? com.aspose.tasks.private_.font2.StringFormat.getGenericTypographic()
			: new com.aspose.tasks.private_.font2.StringFormat();

		result.setDigitSubstitution(record.getLanguage(), record.getDigitSubstitution());
		// Tab stops and the first tab offset are set only when the record carries tab stops.
		if (record.getFormatData().getTabStops() != null)
		{
			result.setTabStops(
				record.getFirstTabOffset(),
				record.getFormatData().getTabStops());
		}

		result.setHotkeyPrefix(record.getHotkeyPrefix());
		result.setLineAlignment(record.getLineAlign());
		// A null range list becomes an empty array, so the setter always receives an array.
		result.setMeasurableCharacterRanges(convertPairs(record.getFormatData().getCharacterRanges()));
		result.setAlignment(record.getStringAlignment());
		result.setFormatFlags((int)record.getFlags());
		result.setTrimming(record.getTrimming());

		return result;
	}

	private static boolean isDefaultGraphicsState(com.aspose.tasks.private_.emfplus.EmfPlusStringFormat record)
	{
		com.aspose.tasks.private_.font2.StringFormat def = com.aspose.tasks.private_.font2.StringFormat.getGenericTypographic();
		// Seven fields are compared; tab stops and character ranges play no part in the check.
		return record.getFlags() == def.getFormatFlags() &&
			record.getStringAlignment() == def.getAlignment() &&
			record.getLineAlign() == def.getLineAlignment() &&
			record.getDigitLanguage() == def.getDigitLanguage() &&
			record.getDigitSubstitution() == def.getDigitMethod() &&
			record.getHotkeyPrefix() == def.getHotkeyPrefix() &&
			record.getTrimming() == def.getTrimming();
	}

	private static com.aspose.tasks.private_.font2.CharacterRange[] convertPairs(com.aspose.tasks.private_.emfplus.EmfPlusCharacterRange[] ranges)
	{
		if (ranges == null)
		{
			return new com.aspose.tasks.private_.font2.CharacterRange[0];
		}

		com.aspose.tasks.private_.font2.CharacterRange[] result = new com.aspose.tasks.private_.font2.CharacterRange[ranges.length];
		for (int index = 0; index < ranges.length; index++)
		{
			result[index] = new com.aspose.tasks.private_.font2.CharacterRange(ranges[index].getFirst(), ranges[index].getLength());
		}

		return result;
	}
}
