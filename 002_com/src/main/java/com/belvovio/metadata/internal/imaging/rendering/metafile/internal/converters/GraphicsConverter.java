/*
 * Maps EMF+ primitive records to graphics-library values: packed ARGB ints to colours, a six-value
 * matrix record to a Matrix, font data to a PortableFont, fill data to an Effects object and
 * string format data to a StringFormat. All methods are static and keep no state. fromValue is the
 * single colour path, and both the array overload and BrushConverter go through it.
 * convertGraphicsState picks one of two starting formats and then overwrites its layout settings
 * from the record.
 */
package com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters;

import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.EmfPlusFontData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.FillData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.PointData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.StringFormatData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.MatrixRecord;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.images.Effects;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Point2;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PortableFont;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.StringFormat;
import com.belvovio.metadata.internal.pattern.Matrix;

/**
 * Helper class for converting EMF+ object definitions into the corresponding graphics objects.
 */
public class GraphicsConverter
{
	/**
	 * Converts ARGB32 value into the {@link ArgbColor}.
	 *
	 * @param value
	 * 		the ARGB32 value.
	 * @return the {@link ArgbColor}
	 */
	public static ArgbColor fromValue(final int value)
	{
		return ArgbColor.fromArgbInt(value);
	}

	/**
	 * Converts array of ARGB32 values into the array of {@link ArgbColor}.
	 *
	 * @param values
	 * 		the values.
	 * @return the array of {@link ArgbColor}
	 */
	public static ArgbColor[] fromValues(final int[] values)
	{
		// Produces one colour per input value, in the same order; an empty array yields an empty
		// result.
		final ArgbColor[] colors = new ArgbColor[values.length];
		for (int i = 0; i < values.length; i++)
		{
			colors[i] = fromValue(values[i]);
		}
		return colors;
	}

	/**
	 * Convert the EMF+ Local Transform Matrix into the {@link Matrix}.
	 *
	 * @param matrix
	 * 		the Local Transform Matrix.
	 * @return the transformation {@link Matrix} object, represented by the {@code matrix} instance.
	 */
	public static Matrix convertMatrix(MatrixRecord matrix)
	{
		// Record fields go in the order m11, m12, m21, m22, dx, dy, the six elements of a 2x3
		// affine transform.
		return new Matrix(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getDx(), matrix.getDy());
	}

	/**
	 * Converts the EMF+ font data into the {@link PortableFont}.
	 *
	 * @param stringFormat
	 * 		the EMF+ font data.
	 * @return the {@link PortableFont}, built from the {@code stringFormat} instance.
	 */
	public static PortableFont convertStringFormat(final EmfPlusFontData stringFormat, boolean isRightToLeft)
	{
		// Family name, em size, style and unit come from the record. The byte 1 and the
		// right-to-left flag are passed straight to the PortableFont constructor.
		return new PortableFont(stringFormat.getFamilyName(), stringFormat.getEmSize(),
								stringFormat.getStyle(), stringFormat.getUnit(), (byte) 1, isRightToLeft);
	}

	/**
	 * Converts the EMF+ Fill information into the {@link Effects} object.
	 *
	 * @param fill
	 * 		the Fill information.
	 * @return the {@link Effects} object, built from the {@code fill} instance.
	 */
	public static Effects convertFill(final FillData fill)
	{
		final Effects effects = new Effects();
		// The fill type and its unpacked colour are stored together; the third argument is true
		// only when the fill type equals 4.
		effects.setFill(fill.getType(), ArgbColor.fromArgbInt(fill.getColor()), fill.getType() == 4);
		return effects;
	}

	/**
	 * Converts EMF+ string format data into the {@link StringFormat}.
	 *
	 * @param state
	 * 		the EMF+ string format data.
	 * @return the {@link StringFormat}, reflecting the data from the {@code state} instance.
	 */
	public static StringFormat convertGraphicsState(final StringFormatData state)
	{
		// When every compared field matches the generic typographic format, that format is the
		// starting point; otherwise a new plain StringFormat is used. Either way, the setters
		// below then overwrite digit substitution, alignment, flags, trimming and the rest.
		final StringFormat format = isDefaultGraphicsState(state) ? StringFormat.createGenericTypographic() : new StringFormat();
		format.setDigitSubstitution(state.getDigitLanguage(), state.getDigitSubstitution());
		// Tab stops are set only when the record has them, together with the first tab offset.
		if (state.getFormatData().getTabStops() != null)
		{
			format.setTabStops(state.getFirstTabOffset(), state.getFormatData().getTabStops());
		}
		format.setHotkeyPrefix(state.getHotkeyPrefix());
		format.setLineAlignment(state.getLineAlign());
		// Character ranges come from the record's point list; a null list becomes an empty range
		// array rather than null.
		format.setCharacterRanges(convertPoints(state.getFormatData().getPoints()));
		format.setAlignment(state.getStringAlignment());
		format.setFormatFlags((int) state.getFlags());
		format.setTrimming(state.getTrimming());
		return format;
	}

	/**
	 * Compares the record's flags, alignments, language, digit substitution, hotkey prefix and
	 * trimming with a fresh generic typographic format, and is true only when all seven match. Tab
	 * stops and character ranges are not compared.
	 */
	private static boolean isDefaultGraphicsState(final StringFormatData state)
	{
		final StringFormat defaults = StringFormat.createGenericTypographic();
		return state.getFlags() == defaults.getFormatFlags() &&
			   state.getStringAlignment() == defaults.getAlignment() &&
			   state.getLineAlign() == defaults.getLineAlignment() &&
			   state.getLanguage() == defaults.getLanguage() &&
			   state.getDigitSubstitution() == defaults.getDigitSubstitutionMethod() &&
			   state.getHotkeyPrefix() == defaults.getHotkeyPrefix() &&
			   state.getTrimming() == defaults.getTrimming();
	}

	/**
	 * Converts array of points from the EMF+ data into the {@link Point2} objects.
	 *
	 * @param points
	 * 		the points.
	 * @return the array of {@link Point2}.
	 */
	private static Point2[] convertPoints(final PointData[] points)
	{
		// A null point list yields an empty array, so convertGraphicsState always passes an array
		// to setCharacterRanges.
		if (points == null)
		{
			return new Point2[0];
		}

		final Point2[] resultPoints = new Point2[points.length];
		for (int i = 0; i < points.length; i++)
		{
			resultPoints[i] = new Point2(points[i].getX(), points[i].getY());
		}
		return resultPoints;
	}
}
