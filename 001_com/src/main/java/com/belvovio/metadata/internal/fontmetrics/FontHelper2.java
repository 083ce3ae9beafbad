package com.belvovio.metadata.internal.fontmetrics;

import com.belvovio.metadata.internal.common.drawing.imaging.internal.Exceptions.FontException;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.defaults.DefaultFonts;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.fonts.FontSource;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.fonts.SystemFontSource;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.geometry.AbsFunction;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.graphics.FontInfo;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.graphics.GraphicsDevice;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.graphics.TextOptions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Helper for handling Fonts.
 *
 */
public class FontHelper2
{

    /**
     * Applies tight tracking and a slight horizontal scaling to bold SimSun fonts,
     * or a small tracking to other fonts for hints 2, 3 and 4 when the options are not compact.
     */
    public static FontInfo adjustSimSunSpacing(FontInfo api, TextOptions options, int hints)
    {
        FontInfo res = api;
        String name = api.getFamily();
        Map<TextAttribute, Object> newProps = new HashMap<TextAttribute, Object>();
        if ((name.equalsIgnoreCase("SimSun"))
                && ((api.getStyle() & 1) != 0)
           )
        {
            // Every branch for bold SimSun applies tight tracking with a horizontal scale just
            // under 1; only the compact case with hints 0 uses 0.99214 instead of 0.99216.
            if (hints == 0 && (options == null || !options.isCompact()))
            {
                newProps.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                newProps.put(TextAttribute.TRANSFORM, new TransformAttribute(AbsFunction.toAwt(new AbsFunction(0.99216f, 0, 0, 1, 0, 0))));

                FontInfo newFont = FontInfo.derive(api, newProps);
                res = newFont;
            }
            else if (hints == 0 && options != null && options.isCompact())
            {
                newProps.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                newProps.put(TextAttribute.TRANSFORM, new TransformAttribute(AbsFunction.toAwt(new AbsFunction(0.99214f, 0, 0, 1, 0, 0))));

                FontInfo newFont = FontInfo.derive(api, newProps);
                res = newFont;
            }
            else if ((hints == 4)
                    && (options == null || !options.isCompact()))
            {
                newProps.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                newProps.put(TextAttribute.TRANSFORM, new TransformAttribute(AbsFunction.toAwt(new AbsFunction(0.99216f, 0, 0, 1, 0, 0))));

                FontInfo newFont = FontInfo.derive(api, newProps);
                res = newFont;
            }
            else
            {
                newProps.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                newProps.put(TextAttribute.TRANSFORM, new TransformAttribute(AbsFunction.toAwt(new AbsFunction(0.99216f, 0, 0, 1, 0, 0))));
                FontInfo newFont = FontInfo.derive(api, newProps);
                res = newFont;
            }

        }
        else if ((options == null || !options.isCompact())
                && (hints == 4 || hints == 2 || hints == 3))
        {
            // Tracking is a fraction of the font size, so 0.014 widens a 20-unit font by about
            // 0.28 units per character.
            Float trackingValue = 0.014f;
            newProps.put(TextAttribute.TRACKING, trackingValue);
            FontInfo newFont = FontInfo.derive(api, newProps);
            res = newFont;
        }
        return res;
    }

    /**
     * Applies the font style flags (1 bold, 2 italic, 4 underline, 8 strikethrough) to an attribute map,
     * or to a copy of it without null values when <code>newInstance</code> is set.
     */
    public static Map applyStyleFlags(Map map, int style, boolean newInstance)
    {
        Map copy;
        if (newInstance)
        {
            // The copy drops null values, which a Hashtable cannot store; without newInstance the
            // caller's map is changed in place.
            copy = new Hashtable(map.size());
            for (Object key : map.keySet())
            {
                Object v = map.get(key);
                if (v != null) copy.put(key, v);
            }

        }
        else
        {
            copy = map;
        }

        // Every call sets weight and posture and clears underline and strikethrough when their
        // bits are off, so earlier values never survive, e.g. style 5 gives bold, regular posture,
        // underline on and no strikethrough.
        if ((style & 1) == 1)
            copy.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        else
            copy.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        if ((style & 2) == 2)
            copy.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        else
            copy.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);

        if ((style & 4) == 4)
            copy.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        else copy.remove(TextAttribute.UNDERLINE);

        if ((style & 8) == 8)
            copy.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        else copy.remove(TextAttribute.STRIKETHROUGH);

        return copy;
    }

    /**
     * Finds <code>java.awt.Font</code> for font family name.
     */
    public static Font findFont(String familyName, float emSize, FontSource fontSource)
    {
        Font[] fonts;
        Font javafont = null;
        String fontFamilyName = familyName;

        fonts = fontSource.getFonts().findFonts(familyName);
        // Only the first match from the font source is used; a non-null array is assumed to have
        // at least one element.
        if (fonts != null) javafont = fonts[0];

        if (javafont == null)
        {
            // fall back to a default system font
            fontFamilyName = DefaultFonts.forIndex(1).getName();

            SystemFontSource systemFontSource = new SystemFontSource();
            try{
                // The fallback searches the system fonts for the default family and throws only
                // when no array comes back at all.
                if ((fonts = systemFontSource.getFonts().findFonts(fontFamilyName)) == null)
                    throw new FontException("Unable to find any font for: " + familyName);
                // This keeps the last non-null entry, so javafont stays null if every entry is
                // null.
                for (Font tmp : fonts)
                    if (tmp != null) javafont = tmp;
            }finally{
                // The system source is disposed even when the lookup throws.
                systemFontSource.dispose();
            }

        }

        int[] unit = new int[1];
        unit[0] = 3;
        byte[] charSet = new byte[]{1};
        boolean[] horizontalDPIs = new boolean[]{false};
        Map<TextAttribute, Object>[] newAttributes = new HashMap[1];
        newAttributes[0] = null;
        float[] size = new float[1];
        size[0] = emSize;
        Font[] resultFont = new Font[1];
        resultFont[0] = null;
        int style = 0;

        // Unit 3 is passed as the graphics unit, so the size gets converted into unit 2; the style
        // is 0, so the font comes out regular with no decorations.
        deriveSizedFont(fontFamilyName, javafont, emSize, style, 3, (byte) 1, false,
                unit, charSet, horizontalDPIs, newAttributes, size, resultFont, new String[]{fontFamilyName});

        return resultFont[0];
    }

    /**
     * Derives a new resulting font with the specified family, size, style and graphics unit
     */
    private static void deriveSizedFont(String fontFamilyName, Font baseFont, float emSize,
                                        int patchFontStyle, int graphicsUnit, byte charSet,
                                        boolean horizontalDPIs, int[] InOutValueValue0, byte[] fontStyle,
                                        boolean[] InOutValueHorizontalDPIs, Map<TextAttribute, Object>[]
                                                derivedFontAttributes_Out, float[] inOutSizeValue0,
                                        Font[] platformFont_Out, String[] escapementOrSpaceWidth_Out)
    {
        // NaN, infinite, zero and negative sizes are rejected before any output slot is written.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0.0F)
        {
            throw new RecordException("Parameter 'emSize' is invalid");
        }

        if (graphicsUnit == 1)
        {
            throw new RecordException("Parameter 'unit' cannot be Graphics.Display");
        }

        InOutValueValue0[0] = graphicsUnit;
        fontStyle[0] = charSet;
        InOutValueHorizontalDPIs[0] = horizontalDPIs;

        HashMap<TextAttribute, Object> newAttributes = new HashMap<TextAttribute, Object>();
        derivedFontAttributes_Out[0] = newAttributes;

        newAttributes.put(TextAttribute.FAMILY, fontFamilyName);
        newAttributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        newAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        inOutSizeValue0[0] = emSize;
        double resultSize = inOutSizeValue0[0];
        // Sizes already in unit 2 skip the conversion and are used as given.
        if (InOutValueValue0[0] != 2)
        {
            // convert the size into unit 2
            resultSize = GraphicsUnits.convert(InOutValueValue0[0], 2, (double) inOutSizeValue0[0]);
        }

        newAttributes.put(TextAttribute.SIZE, (float) resultSize);
        // Called without a copy, so the style flags land directly in the map that was just
        // published through derivedFontAttributes_Out.
        applyStyleFlags(newAttributes, patchFontStyle, false);
        platformFont_Out[0] = baseFont.deriveFont(newAttributes);
        // The family name is used as a regular expression here, so names with characters such as
        // '(' or '+' may not match literally.
        if (!platformFont_Out[0].getFamily().matches(fontFamilyName))
        {
            // the family was not applied, so derive the size first and the remaining attributes afterwards:
            newAttributes.remove(TextAttribute.FAMILY);
            // The map has no FAMILY entry at this point, so the second deriveFont keeps the base
            // font's family.
            platformFont_Out[0] = baseFont.deriveFont((float) resultSize).deriveFont(newAttributes);
        }

        // The output slot receives the derived font's name, not a width.
        escapementOrSpaceWidth_Out[0] = platformFont_Out[0].getName();
    }

    /**
     * Converts the font size to the unit and resolution of the graphics device.
     */
    public static FontInfo scaleFont(GraphicsDevice device, FontInfo font)
    {
        double size;
        if (GraphicsUnits.isPixel(font.getUnit()))
        {
            if (GraphicsUnits.isPixel(device.getUnit()))
                size = font.getSize();
            else
                size = font.getSize() * (device.getDpi() / GraphicsUnits.getDefaultDpi());
        } else
        {
            float unitScale = device.getScale();
            // With unit 1 the device scale is ignored and only the DPI ratio is applied.
            if (device.getUnit() == 1) unitScale = 1;
            // For example, size 12 at scale 1 on a device at twice the default DPI gives 24 before
            // the unit conversion.
            float scaledSize = font.getSize() / unitScale * (device.getDpi() / GraphicsUnits.getDefaultDpi());
            size = GraphicsUnits.convert(font.getUnit(), device.getUnit(), (double) scaledSize);
        }
        return FontInfo.deriveSized(font, (float) size, device.getUnit());
    }

    /**
     * Measure the space char and multiply this by scale factor (scaled for).
     *
     * @return array of one value: the scaled width of the space
     */
    public static float[] measureSpaceWidth(GraphicsDevice device, FontInfo font)
    {
        // Without a device the width is 0 rather than an exception.
        if (device == null) return new float[]{0f};
        java.awt.Graphics fg = GraphicsDevice.getGraphics(device);
        float[] r = new float[1];
        FontMetrics fm = fg.getFontMetrics(FontInfo.toFont(font));
        r[0] = fm.charWidth(' ');

        // monospaced fonts use a smaller multiplier
        if (isMonospaced(device, font)) r[0] *= (5.5f + font.getSize() * 0.1f);
        else r[0] *= (9.5f + font.getSize() * 0.4f);

        return r;
    }

    /**
     * Detects if font is monospaced (mono-spaced).
     */
    public static boolean isMonospaced(GraphicsDevice device, FontInfo font)
    {
        // compare widths of the few characters.
        return measureUniformCharWidth(device, font) != -1f;
    }

    private static float measureUniformCharWidth(GraphicsDevice device, FontInfo font)
    {
        java.awt.Graphics g = GraphicsDevice.getGraphics(device);
        FontMetrics fmt = g.getFontMetrics(FontInfo.toFont(font));
        // check widths of a few characters
        int[] widhtArray = fmt.getWidths();
        // Indices 0, 1, 2, 5 and 8 of the widths table are checked only when it has more than 8
        // entries; otherwise only the listed characters are compared.
        int[] standardLatinLetters = widhtArray.length > 8
                ? new int[]{0, 1, 2, 5, 8}
                : new int[0];
        char[] exoticChars = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};

        int v = 0;
        for (int index : standardLatinLetters)
        {
            if (v == 0 && widhtArray[index] != 0) v = widhtArray[index]; // set reference width (if not yet defined)
            // for zero values it can be undefined, continue in this case
            if (v != 0 && widhtArray[index] != v)
                // both values are nonzero, but differs.
                return -1f;
        }

        // If every table width was 0, the space's width becomes the reference; a zero reference is
        // replaced by the first nonzero width in the loop below.
        if (v == 0) v = fmt.charWidth(exoticChars[0]);
        for (char cc : exoticChars)
        {
            int width = fmt.charWidth(cc);
            if (v == 0 && width != 0) v = width; // set reference width (if not yet defined)
            // for zero values it can be undefined, continue in this case
            if (v != 0 && width != v)
                // both values are nonzero, but differs.
                return -1f;
        }
        // Returns the shared width, which is 0 when every measured width is 0, so that case also
        // counts as monospaced.
        return v;
    }

    private static Boolean matchesJavaVersion(String javaVersion)
    {
        try
        {
            // Null comes back only when the property lookup throws; a missing property makes
            // equalsIgnoreCase return false.
            return javaVersion.equalsIgnoreCase(System.getProperty("java.version"));
        } catch (Exception e)
        {
            return null;
        }

    }

    /**
     * Checks if the font is Calibri and the Java version is 1.6.0_45 or 1.7.0_21, or could not be read.
     */
    public static boolean isCalibriLegacy(FontInfo font)
    {
        // fast check false
        if (!"Calibri".equalsIgnoreCase(font.getFamily())) return false;
        // check java version.
        Boolean java6implemented = matchesJavaVersion("1.6.0_45");
        Boolean java7implemented = matchesJavaVersion("1.7.0_21");
        // If the version could not be read for both checks, the font is treated as legacy.
        return (java6implemented == null && java7implemented == null)
                || (java6implemented != null && java6implemented)
                || (java7implemented != null && java7implemented);
    }

    /**
     * Removes trailing whitespace chars:
     * <code> ' ', '\t', '\r', '\n' </code>
     *
     * @param initial
     *            the string to trim
     * @return Copy of the string without trailing whitespace. A string without trailing whitespace is returned "as is"
     */
    public static String trimTrailingWhitespace(String initial)
    {
        if (initial == null || (initial.length() == 0)) return initial;
        int pos = initial.length();
        // The loop ends with pos one below the last kept character, or at -1 when the whole string
        // is whitespace, so the increment brings it back to a length; an all-whitespace string
        // becomes empty.
        while (pos-- > 0
                && (initial.charAt(pos) == ' '
                || initial.charAt(pos) == '\t'
                || initial.charAt(pos) == '\r'
                || initial.charAt(pos) == '\n')
                );
        pos++;
        // no extra whitespace detected, return original string.
        if (pos == initial.length()) return initial;
        return initial.substring(0, pos);
    }
}
