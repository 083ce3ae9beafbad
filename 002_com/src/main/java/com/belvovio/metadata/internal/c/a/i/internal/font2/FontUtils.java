/*
 * Derives and adjusts AWT fonts for text drawing and measures how a font's characters behave.
 * loadFont resolves a family through a catalog, falling back to a default family when the catalog
 * has nothing. It then hands off to deriveFontSized, which returns its results through
 * single-element arrays used as out-parameters. deriveFontSized sizes the font via GraphicsUtils
 * unit conversion and sets weight and posture through applyStyleFlags. applySpacing and
 * scaleFontToGraphics produce adjusted TextFont copies. measureCharWidth depends on
 * getUniformCharWidth, which compares sample character widths from the canvas's font metrics.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font2;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.StringFormat;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TextFont;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback.FontNameTable;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.fonts.DefaultFontProvider;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.fonts.FontCatalog;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class FontUtils
{

	/**
	 * Returns the font unchanged unless a tracking adjustment applies. Only a font named SimSun
	 * whose style has bit 1 set, or a mode of 2, 3 or 4 with no format flag set, gets a derived
	 * font.
	 */
	public static TextFont applySpacing(TextFont font, StringFormat format, int mode)
	{
		String fontName = font.getName();
		TextFont result = font;

		Map attributes = new HashMap();
		// Every branch here applies tight tracking plus a horizontal scale just under 1. Only mode
		// 0 with the format flag set uses 0.99214; all other cases use 0.99216.
		if (fontName.equalsIgnoreCase("SimSun") && (font.getStyle() & 1) != 0)
		{

			if (mode == 0 && (format == null || !format.isFlagSet()))
			{

				attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
				attributes.put(TextAttribute.TRANSFORM,
					new TransformAttribute(Matrix.unwrap(new Matrix(0.99216f, 0, 0, 1, 0, 0))));
				result = TextFont.derive(font, attributes);
			}
			else if (mode == 0 && format != null && format.isFlagSet())
			{

				attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
				attributes.put(TextAttribute.TRANSFORM,
					new TransformAttribute(Matrix.unwrap(new Matrix(0.99214f, 0, 0, 1, 0, 0))));
				result = TextFont.derive(font, attributes);
			}
			else if (mode == 4 && (format == null || !format.isFlagSet()))
			{

				attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
				attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix.unwrap(new Matrix(0.99216f, 0, 0, 1, 0, 0))));
				result = TextFont.derive(font, attributes);
			}
			else
			{

				attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
				attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix.unwrap(new Matrix(0.99216f, 0, 0, 1, 0, 0))));
				result = TextFont.derive(font, attributes);
			}
		}
		else if (format == null || !format.isFlagSet())
		{

			// For example, mode 3 with a null format derives the font with tracking 0.014; mode 0
			// or 1 returns the input font.
			if (mode == 4 || mode == 2 || mode == 3)
			{

				Float tracking = 0.014F;
				attributes.put(TextAttribute.TRACKING, tracking);
				result = TextFont.derive(font, attributes);
			}
		}

		return result;
	}


	/**
	 * Maps style bits onto text attributes: 1 is bold weight, 2 is oblique posture, 4 is
	 * underline, 8 is strikethrough. With copy false the caller's map is changed in place and
	 * returned. Example: style 5 sets bold, regular posture and underline on, and removes
	 * strikethrough.
	 */
	public static Map applyStyleFlags(Map attributes, int style, boolean copy)
	{
		Map result;
		if (copy)
		{
			// Null values are skipped because a Hashtable rejects null values with an exception.
			result = new Hashtable(attributes.size());

			Iterator iterator = attributes.keySet().iterator();
			while (iterator.hasNext())
			{
				Object key = iterator.next();
				Object value = attributes.get(key);
				if (value != null)
				{
					result.put(key, value);
				}
			}
		}
		else
		{
			result = attributes;
		}

		if ((style & 1) == 1)
		{
			result.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		}
		else
		{
			result.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		}

		if ((style & 2) == 2)
		{
			result.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		}
		else
		{
			result.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		}

		if ((style & 4) == 4)
		{
			result.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		else
		{
			// The key is removed rather than set to an off value, so an underline from the input
			// map does not survive a cleared bit.
			result.remove(TextAttribute.UNDERLINE);
		}

		if ((style & 8) == 8)
		{
			result.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		}
		else
		{
			result.remove(TextAttribute.STRIKETHROUGH);
		}

		return result;
	}

	/**
	 * Returns a regular-style font of the requested family at emSize, interpreted as unit 3. If
	 * the catalog has no match, the family of record 1 in the name table is loaded from a fresh
	 * default provider instead.
	 */
	public static Font loadFont(String familyName, float emSize, FontCatalog catalog)
	{
		Font font = null;

		// A non-null result is assumed to have at least one entry, and only the first is used.
		Font[] fonts = catalog.getFonts().findFonts(familyName);
		if (fonts != null)
		{
			font = fonts[0];
		}

		if (font == null)
		{

			// Fall back to the default family when the requested one is not available
			String fallbackName = FontNameTable.getRecord(1).getValue();
			// The provider is disposed in the finally block, so it is released even when no
			// fallback font is found and the exception propagates.
			DefaultFontProvider provider = new DefaultFontProvider();
			try
			{

				Font[] fallbackFonts = provider.getFonts().findFonts(fallbackName);
				if (fallbackFonts == null)
				{
					throw new CssExceptionFactory("Unable to find any font for: " + familyName);
				}
				else
				{

					Font[] candidates = fallbackFonts;
					int count = fallbackFonts.length;

					// The loop has no break, so it keeps the last non-null candidate in the array.
					for (int index = 0; index < count; ++index)
					{
						Font candidate = candidates[index];
						if (candidate != null)
						{
							font = candidate;
						}
					}

					// The derived font then requests the fallback family instead of the missing
					// one.
					familyName = fallbackName;
				}
			}
			finally
			{

				provider.dispose();
			}
		}

		// One-element arrays act as out-parameters for deriveFontSized. Only fontHolder is read
		// afterwards; style 0 means regular weight and posture with no underline or strikethrough.
		int[] unitHolder = {3};
		byte[] charSetHolder = {1};
		boolean[] verticalHolder = {false};
		HashMap[] attributesHolder = {null};
		float[] sizeHolder = {emSize};
		Font[] fontHolder = {null};
		deriveFontSized(familyName, font, emSize, 0, unitHolder[0], charSetHolder[0], verticalHolder[0], unitHolder,
			charSetHolder, verticalHolder, attributesHolder, sizeHolder, fontHolder, new String[] {familyName});
		return fontHolder[0];
	}

	/**
	 * Builds a fresh attribute map for family, size and style and derives the font from baseFont.
	 * It fills every out-array at index 0. emSize must be a finite positive number, and unit 1 is
	 * rejected with an exception.
	 */
	private static void deriveFontSized(String familyName, java.awt.Font baseFont, float emSize, int style, int unit,
		byte charSet, boolean vertical, int[] unitOut, byte[] charSetOut, boolean[] verticalOut,
		java.util.Map<TextAttribute, Object>[] attributesOut, float[] sizeOut, java.awt.Font[] fontOut, String[] nameOut)
	{

		// NaN, infinities, zero and negatives all reach the emSize exception in the else branch.
		if (!Float.isNaN(emSize) && !Float.isInfinite(emSize) && !(emSize <= 0.0F))
		{
			if (unit == 1)
			{
				throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
			}
			else
			{
				unitOut[0] = unit;
				charSetOut[0] = charSet;
				verticalOut[0] = vertical;
				attributesOut[0] = new HashMap();
				attributesOut[0].put(TextAttribute.FAMILY, familyName);
				attributesOut[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
				attributesOut[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
				sizeOut[0] = emSize;
				double size = (double)sizeOut[0];
				// Size is converted to unit 2 at the system vertical DPI. Example: emSize 12 in
				// unit 3 at 96 DPI becomes 12 / 72 * 96 = 16.
				if (unitOut[0] != 2)
				{
					size = GraphicsUtils.convertUnitsDouble(unitOut[0], 2, (double)sizeOut[0]);
				}

				attributesOut[0].put(TextAttribute.SIZE, (float)size);
				// copy is false, so style attributes are written straight into attributesOut[0].
				applyStyleFlags(attributesOut[0], style, false);
				fontOut[0] = baseFont.deriveFont(attributesOut[0]);
				// The family attribute did not take effect, so derive from the base font without it
				if (!fontOut[0].getFamily().matches(familyName))
				{
					// matches treats familyName as a regular expression that must match the whole
					// family name, so characters such as dots or parentheses act as pattern
					// syntax.
					attributesOut[0].remove(TextAttribute.FAMILY);
					fontOut[0] = baseFont.deriveFont((float)size).deriveFont(attributesOut[0]);
				}

				nameOut[0] = fontOut[0].getName();
			}
		}
		else
		{
			throw new ArgumentException("Parameter 'emSize' is invalid");
		}
	}

	/**
	 * Expresses the font's size in the canvas's page unit and returns a copy carrying that unit.
	 * When both units are pixel-like, the size passes through unchanged.
	 */
	public static TextFont scaleFontToGraphics(Canvas canvas, TextFont font)
	{
		double size;
		if (GraphicsUtils.isPixelUnit(font.getUnit()))
		{

			if (GraphicsUtils.isPixelUnit(canvas.getPageUnit()))
			{

				size = (double)font.getEmSize();
			}
			else
			{
				// The em size is scaled by canvas vertical resolution over system DPI, then
				// converted from unit 2 to the page unit.
				size = GraphicsUtils.convertUnitsDouble(2, canvas.getPageUnit(),
					(double)(font.getEmSize() * (canvas.getResolutionY() / GraphicsUtils.getDpiY())));
			}
		}
		else
		{
			float unitScale = canvas.getUnitScale();
			// Page unit 1 ignores the canvas unit scale; every other page unit divides the em size
			// by it before the resolution ratio and unit conversion.
			if (canvas.getPageUnit() == 1)
			{
				unitScale = 1.0F;
			}

			float scaled = font.getEmSize() / unitScale * (canvas.getResolutionY() / GraphicsUtils.getDpiY());
			size = GraphicsUtils.convertUnitsDouble(font.getUnit(), canvas.getPageUnit(), (double)scaled);
		}

		return TextFont.withSizeAndUnit(font, (float)size, canvas.getPageUnit());
	}

	/**
	 * Estimates a width from the space character's advance. Example: a space of 4 with em size 10
	 * gives 4 * (9.5 + 4) = 54 when widths vary, or 4 * (5.5 + 1) = 26 when they are uniform. A
	 * null canvas yields 0.
	 */
	public static float[] measureCharWidth(Canvas canvas, TextFont font)
	{
		if (canvas == null)
		{
			return new float[] {0.0F};
		}
		else
		{
			Graphics2D graphics = Canvas.getGraphics4(canvas);
			FontMetrics metrics = graphics.getFontMetrics(TextFont.toNative(font));
			float spaceWidth = (float)metrics.charWidth(' ');
			if (!FontUtils.hasUniformCharWidths(canvas, font))
			{

				return new float[] {spaceWidth * (9.5F + font.getEmSize() * 0.4F)};
			}
			else
			{

				return new float[] {spaceWidth * (5.5F + font.getEmSize() * 0.1F)};
			}
		}
	}

	/**
	 * True whenever getUniformCharWidth does not report -1, including when every sampled width is
	 * zero and it returns 0.
	 */
	public static boolean hasUniformCharWidths(Canvas canvas, TextFont font)
	{
		return getUniformCharWidth(canvas, font) != -1.0F;
	}

	// Returns the shared width of sample characters, or -1 when the widths differ
	private static float getUniformCharWidth(Canvas canvas, TextFont font)
	{

		// Reads the font's metrics from the canvas's underlying graphics, so results depend on
		// that graphics' rendering state.
		Graphics2D graphics = Canvas.getGraphics4(canvas);
		FontMetrics metrics = graphics.getFontMetrics(TextFont.toNative(font));

		// FontMetrics.getWidths gives advances for the first 256 characters. Indices 0, 1, 2, 5
		// and 8 are probed only when the array is longer than 8.
		int[] widths = metrics.getWidths();

		int[] indices;
		if (widths.length > 8)
		{
			indices = new int[] {0, 1, 2, 5, 8};
		}
		else
		{
			indices = new int[0];
		}

		char[] sampleChars = new char[] {' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};
		int width = 0;

		int[] indexArray = indices;
		int indexCount = indices.length;

		for (int i = 0; i < indexCount; ++i)
		{
			int index = indexArray[i];
			// The first non-zero probed width becomes the reference. Zero widths are skipped only
			// until a reference exists.
			if (width == 0 && widths[index] != 0)
			{
				width = widths[index];
			}

			// Once a reference exists, any different width, including zero, ends the check with
			// -1.
			if (width != 0 && widths[index] != width)
			{
				return -1.0F;
			}
		}

		// If no probed width was non-zero, the space character's width seeds the reference.
		if (width == 0)
		{
			width = metrics.charWidth(sampleChars[0]);
		}

		char[] chars = sampleChars;
		int charCount = sampleChars.length;

		// Every sample character must match the reference. Example: 'i' at 3 against a reference
		// of 7 returns -1.
		for (int j = 0; j < charCount; ++j)
		{
			char ch = chars[j];
			int charWidth = metrics.charWidth(ch);
			if (width == 0 && charWidth != 0)
			{
				width = charWidth;
			}

			if (width != 0 && charWidth != width)
			{
				return -1.0F;
			}
		}

		// Reaching here means every checked width matched, so this common width is returned.
		return width;
	}

	/**
	 * Compares the given string with the running runtime's version property. It returns null only
	 * when reading the property throws.
	 */
	private static Boolean matchesJavaVersion(String version)
	{
		try
		{
			return version.equalsIgnoreCase(System.getProperty("java.version"));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Reports true for fonts with the named family only when the runtime matches either of two
	 * specific versions, or when the version could not be read at all.
	 */
	public static boolean needsCalibriKerningFix(TextFont font)
	{
		if (!"Calibri".equalsIgnoreCase(font.getName()))
		{
			return false;
		}
		else
		{
			Boolean java6Match = matchesJavaVersion("1.6.0_45");
			Boolean java7Match = matchesJavaVersion("1.7.0_21");
			// Both calls read the same property, so in practice both results are null or both are
			// non-null.
			return java6Match == null && java7Match == null ||
				java6Match != null && java6Match.booleanValue() ||
				java7Match != null && java7Match.booleanValue();
		}
	}

	/**
	 * Strips only trailing spaces, tabs, carriage returns and line feeds; leading whitespace is
	 * kept. Null and empty input are returned as is, and untrimmed text returns the same instance.
	 */
	public static String trimTrailingWhitespace(String text)
	{
		if (text != null && text.length() != 0)
		{
			int index = text.length();
			int end = index;
			// end moves left past each trailing whitespace character. Example: "ab \n" ends with
			// end 2 and yields "ab"; an all-whitespace string yields "".
			while (index-- > 0 && (text.charAt(index) == ' ' || text.charAt(index) == '\t' ||
				text.charAt(index) == '\r' || text.charAt(index) == '\n'))
			{
				end = index;
			}

			if (end == text.length())
			{
				return text;
			}
			else
			{
				return text.substring(0, end);
			}
		}
		else
		{
			return text;
		}
	}
}
