/*
 * Static helpers that pick, size, style and measure fonts for text drawing, and keep no state
 * between calls. createFont looks a family up through the given resolver, falls back to a system
 * default family, and passes the font to deriveFontBySize. deriveFontBySize builds a size and
 * family attribute map, lets applyStyleFlags set the style keys, and derives the final font.
 * getAverageCharWidth relies on isMonospaced, which compares FontMetrics widths through
 * getUniformCharWidth. The other methods are separate checks: tracking changes, rescaling to a
 * graphics context, the Java version and Calibri test, and string trimming.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.fonts;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.FontNotFoundException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.InvalidParameterException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.fontnames.FontNameProvider;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.bO.FontOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.bO.GraphicsContext;
import com.belvovio.metadata.internal.c.a.psd.internal.bO.PsdFont;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.resolvers.FontResolver;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.resolvers.SystemFontResolver;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class FontUtils
{
	/**
	 * Returns a new font with tracking attributes, or the original font when no case applies. A
	 * bold SimSun font always gets tight tracking and a horizontal scale transform. Any other
	 * family gets tracking 0.014 only for smoothing modes 2, 3 or 4 when tracking is not enabled.
	 */
	public static PsdFont applyFontTracking(PsdFont originalFont, FontOptions options, int smoothingMode)
	{
		String familyName = originalFont.getFamilyName();
		PsdFont font = originalFont;

		Map attributes = new HashMap();
		// style flag 1 is bold
		if (familyName.equalsIgnoreCase("SimSun") && (originalFont.getStyleFlags() & 1) != 0)
		{
			if (smoothingMode == 0 && (options == null || !options.isTrackingEnabled()))
			{
				attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
				attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(AffineMatrix.toTransform(new AffineMatrix(0.99216f, 0, 0, 1.0f, 0, 0))));

				font = PsdFont.applyAttributes(originalFont, attributes);
			}
			else if (smoothingMode == 0 && options != null && options.isTrackingEnabled())
			{
				attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
				// The only case that uses 0.99214 rather than 0.99216: smoothing mode 0 with
				// tracking enabled.
				attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(AffineMatrix.toTransform(new AffineMatrix(0.99214f, 0, 0, 1.0f, 0, 0))));

				font = PsdFont.applyAttributes(originalFont, attributes);
			}
			else if (smoothingMode == 4 && (options == null || !options.isTrackingEnabled()))
			{
				attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
				attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(AffineMatrix.toTransform(new AffineMatrix(0.99216f, 0, 0, 1.0f, 0, 0))));

				font = PsdFont.applyAttributes(originalFont, attributes);
			}
			else
			{
				attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
				attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(AffineMatrix.toTransform(new AffineMatrix(0.99216f, 0, 0, 1.0f, 0, 0))));

				font = PsdFont.applyAttributes(originalFont, attributes);
			}
		}
		else
		{
			if ((options == null || !options.isTrackingEnabled()) && (smoothingMode == 4 || smoothingMode == 2 || smoothingMode == 3))
			{
				Float newTrack = 0.014f;

				attributes.put(TextAttribute.TRACKING, newTrack);
				font = PsdFont.applyAttributes(originalFont, attributes);
			}
		}

		return font;
	}

	/**
	 * With deepCopy false the caller's map is changed and returned. With deepCopy true a new
	 * Hashtable is filled first. For example, fontStyle 5 gives bold, regular posture, underline
	 * on and no strikethrough.
	 */
	public static Map applyStyleFlags(Map attrList, int fontStyle, boolean deepCopy)
	{
		Map resultAttrList = attrList;

		if (deepCopy)
		{
			// Null values are skipped because Hashtable rejects them.
			resultAttrList = new Hashtable(attrList.size());
			for(Object key : attrList.keySet())
			{
				Object value = attrList.get(key);
				if (value != null)
				{
					resultAttrList.put(key, value);
				}
			}
		}

		// flags: 1 bold, 2 italic, 4 underline, 8 strikeout
		if ((fontStyle & 1) == 1)
		{
			resultAttrList.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		}
		else
		{
			resultAttrList.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		}

		if ((fontStyle & 2) == 2)
		{
			resultAttrList.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		}
		else
		{
			resultAttrList.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		}

		if ((fontStyle & 4) == 4)
		{
			resultAttrList.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		else
		{
			// Clearing a flag removes the key, so an underline set earlier does not stay on.
			resultAttrList.remove(TextAttribute.UNDERLINE);
		}

		if ((fontStyle & 8) == 8)
		{
			resultAttrList.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		}
		else
		{
			resultAttrList.remove(TextAttribute.STRIKETHROUGH);
		}

		return resultAttrList;
	}

	/**
	 * Takes the first font the resolver finds for the family. If that is null, the default name
	 * from provider 1 is looked up among system fonts. The chosen font is then sized and styled by
	 * deriveFontBySize.
	 */
	public static Font createFont(String familyName, float fontSize, FontResolver fontResolver)
	{
		Font font = null;
		Font[] fontList = fontResolver.getFontCollection().findFonts(familyName);
		if (fontList != null)
		{
			font = fontList[0];
		}

		if (font == null)
		{
			String defaultFName = FontNameProvider.getProvider(1).getName();

			// try to get font from system
			SystemFontResolver sysResolver = new SystemFontResolver();
			try
			{
				Font[] sysDefaultList = sysResolver.getFontCollection().findFonts(defaultFName);
				if (sysDefaultList != null)
				{
					// Keeps the last non-null entry, not the first.
					for (Font font1 : sysDefaultList)
					{
						if (font1 != null)
						{
							font = font1;
						}
					}
				}
				else
				{
					throw new FontNotFoundException("Unable to find any font for: " + familyName);
				}
			}
			finally
			{
				// The system resolver is disposed even when the lookup throws.
				sysResolver.dispose();
			}

			// The fallback family name is what deriveFontBySize asks for, so its family check
			// compares against that name.
			familyName = defaultFName;
		}

		// One-element arrays act as output slots for deriveFontBySize. Only fontListTemp is read
		// afterwards.
		Font fontListTemp[] = { null };
		int unitTemp[] = {3};
		byte charSetTemp[] = {1};
		float sizeTemp[] = {fontSize};
		boolean gdiCompatible[] = { false };
		HashMap attrsTemp[] = { null };
		String[] fontFamilyNameTemp = { familyName };

		deriveFontBySize(familyName, font, fontSize, 0, 3, (byte)1, false, unitTemp, charSetTemp, gdiCompatible, attrsTemp, sizeTemp, fontListTemp, fontFamilyNameTemp);
		return fontListTemp[0];
	}

	private static void deriveFontBySize(String familyName, Font baseFont, float emSize, int style, int vunit, byte charSet, boolean useGdiCharacteristics, int[] aunitTemp, byte[] vcharSetTemp, boolean[] vuseGdiCharacteristics, Map<TextAttribute, Object>[] aattrsTemp, float[] asizeTemp, Font[] afontTemp, String[] fontNameTemp)
	{
		// Rejects NaN, infinite, zero and negative sizes before anything is written to the output
		// slots.
		if (!(!Float.isNaN(emSize) && !Float.isInfinite(emSize) && !(emSize <= 0.0f)))
		{
			throw new InvalidParameterException("Parameter 'emSize' is invalid");
		}

		if (vunit == 1)
		{
			throw new InvalidParameterException("Parameter 'unit' cannot be Graphics.Display");
		}

		aunitTemp[0] = vunit;
		vcharSetTemp[0] = charSet;
		vuseGdiCharacteristics[0] = useGdiCharacteristics;

		aattrsTemp[0] = new HashMap<TextAttribute, Object>();
		aattrsTemp[0].put(TextAttribute.FAMILY, familyName);
		aattrsTemp[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		aattrsTemp[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

		double fontSize;

		asizeTemp[0] = emSize;
		fontSize = asizeTemp[0];

		// size is converted to unit 2 unless already in it
		if (aunitTemp[0] != 2)
		{
			fontSize = GraphicsUnit.convertUnit(aunitTemp[0], 2, asizeTemp[0]);
		}

		aattrsTemp[0].put(TextAttribute.SIZE, (float)fontSize);

		// Style 0 from createFont leaves weight and posture regular and removes underline and
		// strikethrough from the same map.
		applyStyleFlags(aattrsTemp[0], style, false);

		afontTemp[0] = baseFont.deriveFont(aattrsTemp[0]);

		// family not resolved: derive from the base font without it
		if (!afontTemp[0].getFamily().matches(familyName))
		{
			// The check uses String.matches, so the requested name is read as a regular expression
			// that must match the whole derived family name.
			aattrsTemp[0].remove(TextAttribute.FAMILY);

			// The base font is resized first, so the converted size holds even without the family
			// attribute.
			afontTemp[0] = baseFont.deriveFont((float) fontSize).deriveFont(aattrsTemp[0]);
		}

		fontNameTemp[0] = afontTemp[0].getName();
	}

	public static PsdFont scaleToReference(GraphicsContext state, PsdFont originalFont)
	{
		double fontSize;
		// Pixel sizes are rescaled by the context's resolution over the reference DPI only when
		// the context is not in pixels, then converted to its unit; for example, 12 at 144 over
		// 96 DPI gives 18 pixels.
		if (GraphicsUnit.isPixels(originalFont.getUnit()))
		{
			if (GraphicsUnit.isPixels(state.getUnit()))
			{
				fontSize = originalFont.getSize();
			}
			else
			{
				fontSize = GraphicsUnit.convertUnit(2, state.getUnit(),
					(double) (originalFont.getSize() * (state.getResolution() / GraphicsUnit.getDpi())));
			}
		}
		else
		{
			float scale = state.getScale();
			// In unit 1 the context scale is ignored.
			if (state.getUnit() == 1)
			{
				scale = 1.0f;
			}

			// For example, size 24 with scale 2 and a resolution equal to the reference DPI gives
			// 12 before the unit conversion.
			float fontSizeWc = (originalFont.getSize() / scale) * (state.getResolution() / GraphicsUnit.getDpi());

			fontSize = GraphicsUnit.convertUnit(originalFont.getUnit(), state.getUnit(), (double) fontSizeWc);
		}

		return PsdFont.withSize(originalFont, (float) fontSize, state.getUnit());
	}

	/**
	 * A null context gives a single zero. Otherwise the width of a space is multiplied by a factor
	 * that grows with font size.
	 */
	public static float[] getAverageCharWidth(GraphicsContext state, PsdFont font)
	{
		if (state == null)
		{
			return new float[] { 0.0f };
		}

		FontMetrics metrics = GraphicsContext.getGraphics(state).getFontMetrics(PsdFont.toFont(font));

		float spaceWidth = metrics.charWidth(' ');
		if (!isMonospaced(state, font))
		{
			// For example, space width 4 at size 10 gives 4 × (9.5 + 4) = 54, or 4 × (5.5 + 1) =
			// 26 for a monospaced font.
			return new float[] { spaceWidth * (9.5f + font.getSize() * 0.4f) };
		}
		else
		{
			return new float[] { spaceWidth * (5.5f + font.getSize() * 0.1f) };
		}
	}

	public static boolean isMonospaced(GraphicsContext state, PsdFont font)
	{
		return getUniformCharWidth(state, font) != -1.0f;
	}

	// Returns the common width of the sampled characters, or -1 when widths differ
	private static float getUniformCharWidth(GraphicsContext state, PsdFont font)
	{
		FontMetrics metrics = GraphicsContext.getGraphics(state).getFontMetrics(PsdFont.toFont(font));

		int[] widths = metrics.getWidths();

		// The indexed widths are checked only when getWidths returns more than eight entries. Zero
		// widths are skipped until the first non-zero one sets the reference.
		int[] sampleIndexes = (widths.length > 8) ? new int[] { 0, 1, 2, 5, 8 } : new int[] {};
		char[] sample = { ' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@' };

		int metric = 0;
		for (int i : sampleIndexes)
		{
			if (metric == 0 && widths[i] != 0)
			{
				metric = widths[i]; // save first
			}

			if (metric != 0 && widths[i] != metric)
			{
				return -1;
			}
		}

		// If no indexed width was usable, the space width becomes the reference.
		if (metric == 0)
		{
			metric = metrics.charWidth(sample[0]);
		}

		// Every sample character must match the reference width. A zero width only counts as a
		// mismatch once a reference is set.
		for (char sampleChar : sample)
		{
			int sampleWidth = metrics.charWidth(sampleChar);
			if (metric == 0 && sampleWidth != 0)
			{
				metric = sampleWidth; // save first
			}

			if (metric != 0 && sampleWidth != metric)
			{
				return -1;
			}
		}

		return metric;
	}

	/**
	 * Returns null when reading the property throws, so callers can tell an unknown version from a
	 * non-matching one.
	 */
	private static Boolean matchesJavaVersion(String requiredVersion)
	{
		try
		{
			String version = java.lang.System.getProperty("java.version");
			return requiredVersion.equalsIgnoreCase(version);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static boolean needsCalibriWorkaround(PsdFont font)
	{
		if (!"Calibri".equalsIgnoreCase(font.getFamilyName()))
		{
			return false;
		}

		// Java 6 update 45
		// Java 7 update 21
		Boolean version16_45 = matchesJavaVersion("1.6.0_45");
		Boolean version17_21 = matchesJavaVersion("1.7.0_21");

		// True when both lookups failed, or when either version string matches exactly, ignoring
		// case.
		return (version16_45 == null && version17_21 == null) || (version16_45 != null && version16_45) || (version17_21 != null && version17_21);
	}

	/**
	 * Null or empty input is returned as is. When nothing is trimmed, the same instance is
	 * returned.
	 */
	public static String trimTrailingWhitespace(String data)
	{
		if (data == null || data.length() == 0)
		{
			return data;
		}

		int i = data.length();
		int end = i;
		// Walks back over spaces, tabs, CR and LF. For example, "ab \n" stops at index 2 and
		// returns "ab", while "  " returns an empty string.
		while (i-- > 0 && (data.charAt(i) == ' ' || data.charAt(i) == '\t' || data.charAt(i) == '\r' || data.charAt(i) == '\n'))
		{
			end = i;
		}

		if (end == data.length())
		{
			return data;
		}

		return data.substring(0, end);
	}
}
