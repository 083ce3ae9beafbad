/*
 * Converts EMF+ record values into the drawing library's own types: ARGB ints, matrices, fonts,
 * brush settings and string format data. The class holds no fields. Each method builds its result
 * from its input, except that convertImageAttributes may start from
 * StringFormat.getGenericDefault().
 */
package com.belvovio.metadata.internal.drawing.convert;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Point2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.StringFormat;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TextFont;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.BrushSettingsData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.DashPair;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.FontData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.StringFormatData;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.BrushSettings;
import com.belvovio.metadata.internal.c.a.i.internal.primitives.MatrixData;

public class CommonConverter {

	public static ArgbColor toEnumValue(int argb) {
		return ArgbColor.fromArgbValue(argb);
	}


	/**
	 * Converts element by element, keeping order and length; an empty array gives an empty array.
	 */
	public static ArgbColor[] toEnumValues(int[] argbs) {
		ArgbColor[] result = new ArgbColor[argbs.length];

		for (int i = 0; i < argbs.length; ++i)
			result[i] = toEnumValue(argbs[i]);

		return result;
	}


	/**
	 * Arguments follow the matrix's row order m11, m12, m21, m22, then the dx and dy offsets.
	 */
	public static Matrix convertEffect(MatrixData transform) {
		return new Matrix(transform.getM11(), transform.getM12(), transform.getM21(), transform.getM22(),
				transform.getDx(), transform.getDy());
	}


	public static TextFont convertFont(FontData font, boolean vertical) {
		return new TextFont(font.getFamilyName(), font.getEmSize(), font.getStyle(),
				font.getUnitValue(), (byte) 1, vertical);
	}


	public static BrushSettings convertBrushSettings(BrushSettingsData data) {
		BrushSettings settings = new BrushSettings();

		settings.setValues(data.getKind(), ArgbColor.fromArgbValue(data.getColorArgb()), data.getKind() == 4);

		return settings;
	}


	public static StringFormat convertImageAttributes(StringFormatData data) {
		// Starts from the generic default only when all seven compared fields match it; Align and
		// tab data are not compared. In either case, the setters below overwrite alignments,
		// prefix, trimming, flags, line limit and language from the data.
		StringFormat attributes = isDefaultAttributes(data) ? StringFormat.getGenericDefault() : new StringFormat();
		attributes.setAlignments(data.getAlign(), data.getLineAlign());
		// Tab stops are set only when present; otherwise the starting format's tab stops are kept.
		if (data.getFlagsHolder().getTabStops() != null) {
			attributes.setTabStops(data.getFirstTabOffset(), data.getFlagsHolder().getTabStops());
		}
		attributes.setHotkeyPrefix(data.getHotkeyPrefix());
		attributes.setTrimming(data.getTrimming());
		// The dash pairs become the tab list; a null dash array gives an empty list.
		attributes.setTabs(convertDashes(data.getFlagsHolder().getDashes()));
		attributes.setFormatFlags(data.getFormatFlags());
		attributes.setLineLimit((int) data.getLineLimit());
		attributes.setLanguage(data.getLanguage());
		return attributes;
	}

	private static boolean isDefaultAttributes(StringFormatData data) {
		StringFormat defaultAttributes = StringFormat.getGenericDefault();

		return (data.getLineLimit() == defaultAttributes.getLineLimit() &&
				data.getFormatFlags() == defaultAttributes.getFormatFlags() &&
				data.getTrimming() == defaultAttributes.getTrimming() &&
				data.getDigitSubstitution() == defaultAttributes.getDigitSubstitution() &&
				data.getLineAlign() == defaultAttributes.getLineAlignment() &&
				data.getHotkeyPrefix() == defaultAttributes.getHotkeyPrefix() &&
				data.getLanguage() == defaultAttributes.getLanguage());
	}

	private static Point2[] convertDashes(DashPair[] dashes) {
		// Null yields an empty array rather than null. Otherwise each pair's width and height
		// become one Point2, in order.
		if (dashes == null)
			return new Point2[0];

		Point2[] result = new Point2[dashes.length];
		for (int i = 0; i < dashes.length; ++i) {
			result[i] = new Point2(dashes[i].getWidth(), dashes[i].getHeight());
		}
		return result;
	}
}
