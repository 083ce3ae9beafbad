/*
 * Helpers that turn font requests into AWT fonts and measure them. tightenSpacing and
 * applyStyleFlags build TextAttribute maps, which are applied through FontSpec or Font.deriveFont.
 * createFont looks a family up in a FontDatabase, falls back to a chosen family when none is
 * listed, and hands the source font to deriveSizedFont, which sizes it in unit 2 and applies the
 * style bits. scaleFontSize converts a FontSpec size between units through GraphicsUnits and its
 * cached DPI, and getSpaceWidth and isMonospaced read FontMetrics from the context's Graphics2D.
 */
package com.aspose.tasks.private_.graphics;

import com.aspose.tasks.private_.font.FontFallbackChooser;
import com.aspose.tasks.private_.font2.FontSpec;
import com.aspose.tasks.private_.font2.GraphicsContext;
import com.aspose.tasks.private_.font2.StringFormat;
import com.aspose.tasks.private_.fontdb.DefaultFontDatabase;
import com.aspose.tasks.private_.fontdb.FontDatabase;
import com.aspose.tasks.private_.gradient.Matrix2;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Set of utility functions to operate on fonts.
 */
public class FontUtils
{
    /**
     * Returns p_font unchanged unless one of two cases applies. A bold SimSun (style bit 1) gets
     * tight tracking plus a scale just under 1: 0.99214 when alignment is 0 and the format is
     * generic typographic, and 0.99216 otherwise. Any font outside that case gets tracking 0.014
     * when the format is null or not generic typographic and the alignment is 2, 3 or 4.
     */
    public static FontSpec tightenSpacing(FontSpec p_font, StringFormat p_format, int p_format_Alignment)
    {
        String fontName = p_font.getName();

        FontSpec retval = p_font;
        Map attributes = new HashMap();

        // style bit 1 is bold
        if (fontName.equalsIgnoreCase("SimSun") && (p_font.getStyle() & 1) != 0)
        {
            // The four branches differ only in the scale factor; alignment 4 and the final else
            // build the same attributes as this first branch.
            if ((p_format_Alignment == 0) &&
                     (p_format == null || !p_format.isGenericTypographic()))
            {
                attributes.put(TextAttribute.TRACKING, Float.valueOf(TextAttribute.TRACKING_TIGHT));
                attributes.put(TextAttribute.TRANSFORM,
                        new TransformAttribute(Matrix2.toAffineTransform(new Matrix2(0.99216f, 0, 0, 1, 0, 0))));
                retval = FontSpec.deriveWithAttributes(p_font, attributes);
            }
            else if (p_format_Alignment == 0 &&
                     (p_format != null && p_format.isGenericTypographic()))
            {
                attributes.put(TextAttribute.TRACKING, Float.valueOf(TextAttribute.TRACKING_TIGHT));
                attributes.put(TextAttribute.TRANSFORM, 
                        new TransformAttribute(Matrix2.toAffineTransform(new Matrix2(0.99214f, 0, 0, 1, 0, 0))));
                retval = FontSpec.deriveWithAttributes(p_font, attributes);
            }
            else if (p_format_Alignment == 4 &&
                     (p_format == null || !p_format.isGenericTypographic()))
            {
                attributes.put(TextAttribute.TRACKING, Float.valueOf(TextAttribute.TRACKING_TIGHT));
                attributes.put(TextAttribute.TRANSFORM,
                        new TransformAttribute(Matrix2.toAffineTransform(new Matrix2(0.99216f, 0, 0, 1, 0, 0))));
                retval = FontSpec.deriveWithAttributes(p_font, attributes);
            }
            else
            {
                attributes.put(TextAttribute.TRACKING, Float.valueOf(TextAttribute.TRACKING_TIGHT));
                attributes.put(TextAttribute.TRANSFORM,
                        new TransformAttribute(Matrix2.toAffineTransform(new Matrix2(0.99216f, 0, 0, 1, 0, 0))));
                retval = FontSpec.deriveWithAttributes(p_font, attributes);
            }
        }
        else if ((p_format == null || !p_format.isGenericTypographic()) &&
                (p_format_Alignment == 4 || p_format_Alignment == 2 || p_format_Alignment == 3))
        {
            // TextAttribute.TRACKING is a fraction of the font size, so this adds 0.014 em between
            // glyphs.
            Float spacing = 0.014f;

            attributes.put(TextAttribute.TRACKING, spacing);
            retval = FontSpec.deriveWithAttributes(p_font, attributes);
        }

        return retval;
    }

    /**
     * Maps style bits 1, 2, 4 and 8 to bold, oblique, underline and strikethrough and returns the
     * map it wrote to. Weight and posture are set to regular when their bit is clear, while
     * underline and strikethrough are removed, so stale values from the input do not survive.
     * Example: styleFlags 5 gives bold, regular posture and underline with no strikethrough. With
     * copy false the caller's map is changed in place.
     */
    public static Map applyStyleFlags(Map attributes, int styleFlags, boolean copy)
    {
        Map a;

        if (copy)
        {
            // Hashtable rejects null values, so entries whose value is null are left out of the
            // copy.
            a = new Hashtable(attributes.size());
            for (Object key : attributes.keySet()) {
                Object value = attributes.get(key);
                if (value != null) {
                    a.put(key, value);
                }
            }
        }
        else
        {
            a = attributes;
        }

        if ((styleFlags & 1) == 1)
            a.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        else
            a.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        if ((styleFlags & 2) == 2)
            a.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        else
            a.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);

        if ((styleFlags & 4) == 4)
            a.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        else
            a.remove(TextAttribute.UNDERLINE);

        if ((styleFlags & 8) == 8)
            a.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        else
            a.remove(TextAttribute.STRIKETHROUGH);

        return a;
    }

    /**
     * Builds a regular (style 0) font at emSize in unit 3. The first font the database lists for
     * the family is the source; when findFonts returns null, the family from
     * FontFallbackChooser.select(1) is looked up in a new DefaultFontDatabase and also replaces
     * fontFamily for the derivation.
     */
    public static Font createFont(String fontFamily, float emSize, FontDatabase fdb)
    {
        Font sourceFont = null;
        
        Font[] fonts = fdb.getInstalledFonts().findFonts(fontFamily);
        if (fonts != null)
        {
            sourceFont = fonts[0];
        }
        
        if (sourceFont == null)
        {
            String fallbackFontFamily = FontFallbackChooser.select(1).getFamilyName();
            
            fonts = new DefaultFontDatabase().getInstalledFonts().findFonts(fallbackFontFamily);
            // The loop leaves the last font of the fallback list as the source.
            for (Font font : fonts)
            {
                sourceFont = font;
            }
            fontFamily = fallbackFontFamily;
        }
        
        int    itemUnits         = 3;
        byte   itemGdiCharSet    = 1;
        boolean  itemVerticalFont = false;
        // One-element arrays serve as out-parameters of deriveSizedFont; only targetFont is read
        // afterwards.
        Map<TextAttribute, Object> attributes[] = new Map[1];
        float  size[] = { emSize };
        Font   targetFont[] = new Font[]{null};
        String itemFontFamilyName[] = new String[] { fontFamily };

        // With unit 3 the size is converted to unit 2 inside; if getDpiY returns 96, emSize 12
        // becomes 12 / 72 * 96 = 16.
        deriveSizedFont(
            fontFamily, sourceFont,
            emSize, 0, 3, (byte) 1, false,
            new int[] { itemUnits }, new byte[] { itemGdiCharSet }, new boolean[] { itemVerticalFont },
            attributes, size, targetFont,
            itemFontFamilyName);
        
        return targetFont[0];
    }

    /*
     * Derives a font of the given size and style:
     * 
     * 1. Derive font with attributes from source font
     * 2. If the family does not match, derive by size and then with
     *    the attributes without the family
     */
    private static void deriveSizedFont(
        String sourceFontFamily, Font sourceFont, float emSize, int style, int unit, byte gdiCharSet, boolean gdiVerticalFont,
        int[] itemUnits, byte[] itemGdiCharSet, boolean[] itemVerticalFont, 
        Map<TextAttribute, Object>[] attributes, float[] size, Font[] resultFont, 
        String[] fontFamilyName)
    {
        // NaN, infinite, zero and negative sizes throw before any output array is written.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0)
        {
            throw new com.aspose.tasks.exceptions.ArgumentException("Parameter 'emSize' is invalid");
        }

        if (unit == 1)
        {
            throw new com.aspose.tasks.exceptions.ArgumentException("Parameter 'unit' cannot be Graphics.Display");
        }

        itemUnits[0] = unit;
        itemGdiCharSet[0] = gdiCharSet;
        itemVerticalFont[0] = gdiVerticalFont;

        // A new map goes into attributes[0], so the caller receives exactly the attributes used
        // for the derivation.
        attributes[0] = new HashMap<TextAttribute, Object>();

        attributes[0].put(TextAttribute.FAMILY, sourceFontFamily);
        attributes[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        attributes[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        size[0] = emSize;
        double defSize = (double)size[0];
        // The SIZE attribute is kept in unit 2; any other unit is converted at the cached vertical
        // DPI.
        if (itemUnits[0] != 2)
        {
            defSize = GraphicsUnits.convertUnitsWithDpi(itemUnits[0], 2, size[0]);
        }
        attributes[0].put(TextAttribute.SIZE, new Float(defSize));

        // Applied in place, so bits 1 and 2 override the regular weight and posture set above.
        applyStyleFlags(attributes[0], style, false);

        resultFont[0] = sourceFont.deriveFont(attributes[0]);

        // String.matches treats the requested family as a regular expression that has to cover the
        // whole derived family name; a case difference already counts as a mismatch.
        if (!resultFont[0].getFamily().matches(sourceFontFamily))
        {
            // family did not match: derive again without the family attribute
            attributes[0].remove(TextAttribute.FAMILY);
            // The size goes through deriveFont(float) first and the attributes without FAMILY
            // after it, so the source font's own family is kept.
            resultFont[0] = sourceFont.deriveFont((float)defSize).deriveFont(attributes[0]);
        }
        fontFamilyName[0] = resultFont[0].getName();
    }

    /**
     * Returns p_font resized for the context, in the unit given by p_ctx.getLineJoin(). If both
     * units are pixel based, the size is kept. A pixel-based font in a non-pixel context is
     * multiplied by getLineWidth over the cached DPI. Otherwise the size is divided by
     * getDashOffset (treated as 1 when getLineJoin is 1), multiplied by that ratio and converted
     * to the context unit. Example: size 12 in unit 3, getDashOffset 1, getLineWidth equal to a
     * cached DPI of 96, context unit 2: 12 / 72 * 96 = 16.
     */
    public static FontSpec scaleFontSize(GraphicsContext p_ctx, FontSpec p_font)
    {
        double size;
        
        if (GraphicsUnits.isPixelBasedUnit(p_font.getUnits()))
        {
            if (GraphicsUnits.isPixelBasedUnit(p_ctx.getLineJoin()))
            {
                size = p_font.getSize();
            }
            else
            {
                float emSizeRes = p_ctx.getLineWidth() / (float)GraphicsUnits.getDpiY();
                size = p_font.getSize() * emSizeRes;
            }
        }
        else
        {
            //Transform to display coordinates
            float localScale = p_ctx.getDashOffset();
            if (p_ctx.getLineJoin() == 1)
            {
                localScale = 1;
            }
            float emSizeLayout = p_font.getSize() / localScale;

            //Change resolution to device resolution
            float emSizeRes = emSizeLayout * (p_ctx.getLineWidth() / (float)GraphicsUnits.getDpiY());

            //Font size is in units other than pixels.
            //So we just convert it into a new units
            float emSizeUnit = (float)GraphicsUnits.convertUnitsWithDpi(p_font.getUnits(), p_ctx.getLineJoin(), emSizeRes);

            size = emSizeUnit;
        }

        return FontSpec.deriveWithSize(p_font, (float)size, p_ctx.getLineJoin());
    }

    /**
     * Returns a one-element array holding the space advance times a size-dependent factor.
     * Example: space width 3 and size 10 give 3 * (9.5 + 4) = 40.5 for a proportional font and 3 *
     * (5.5 + 1) = 19.5 for a monospaced one. A null context yields {0} without measuring.
     */
    public static float[] getSpaceWidth(GraphicsContext g, FontSpec fs)
    {
        if (g == null)
        {
            return new float[] { 0 };
        }
        
        FontMetrics fm = GraphicsContext.toGraphics2D(g).getFontMetrics(FontSpec.toAwtFont(fs));
        float xres = fm.charWidth(' ');

        if (!isMonospaced(g, fs))
        {
            return new float[] { xres * (9.5f + fs.getSize() * 0.4f) };
        }
        else
        {
            return new float[] { xres * (5.5f + fs.getSize() * 0.1f) };
        }
    }

    /**
     * A font whose sampled widths are all zero also counts as monospaced, since the common width
     * is then 0.
     */
    public static boolean isMonospaced(GraphicsContext p_ctx, FontSpec p_font)
    {
        return getUniformCharWidth(p_ctx, p_font) != -1;
    }

    /**
     * Returns the common advance of the sampled glyphs, or -1 as soon as one differs. The first
     * nonzero width becomes the reference, and a later zero also differs from it. Entries 0, 1, 2,
     * 5 and 8 of the widths table are checked only when the table has more than 8 entries; then
     * the ten characters below are measured with charWidth.
     */
    private static float getUniformCharWidth(GraphicsContext p_ctx, FontSpec p_font)
    {
        Font font = FontSpec.toAwtFont(p_font);
        FontMetrics fm = GraphicsContext.toGraphics2D(p_ctx).getFontMetrics(font);
        int width = 0;

        int widths[] = fm.getWidths();
        int indices[] = widths.length > 8 ? new int[] { 0, 1, 2, 5, 8, } : new int[0];

        char chars[] =
            new char[] { ' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@' };

        for (int i : indices)
        {
            if (width == 0 && widths[i] != 0)
            {
                width = widths[i];
            }

            if (width != 0 && widths[i] != width)
            {
                return -1;
            }
        }

        // When the table gave no reference, the space character seeds one; if that is zero too,
        // the loop takes the first nonzero width.
        if (width == 0)
        {
            width = fm.charWidth(chars[0]/* get first char */);
        }

        for (char c : chars)
        {
            int w = fm.charWidth(c);
            if (width == 0 && w != 0)
            {
                width = w;
            }

            if (width != 0 && w != width)
            {
                return -1;
            }
        }

        return width;
    }

    /**
     * Returns null instead of false when reading the java.version property throws, for example a
     * SecurityException, so callers can tell an unknown version apart.
     */
    private static Boolean matchesJavaVersion(String version)
    {
        try
        {
            return version.equalsIgnoreCase(System.getProperty("java.version"));
        }
        catch (Exception e1)
        {
            return null;
        }
    }

    /**
     * Only fonts named Calibri, ignoring case, qualify. The result is true when the running Java
     * version equals either listed version, and also when both lookups failed.
     */
    public static boolean needsCalibriWorkaround(FontSpec font)
    {
        if (!"Calibri".equalsIgnoreCase(font.getName()))
            return false;

        Boolean is16v45 = matchesJavaVersion("1.6.0_45");
        Boolean is17v21 = matchesJavaVersion("1.7.0_21");

        return ((is16v45 == null && is17v21 == null) ||
                (is16v45 != null && is16v45) ||
                (is17v21 != null && is17v21));
    }

    /**
     * Strips trailing spaces, tabs, carriage returns and line feeds only. Null and empty input,
     * and strings with nothing to trim, come back as the same instance. Example: "ab" followed by
     * a space and a newline ends with lastChar 2 and yields "ab"; all-space input yields an empty
     * string.
     */
    public static String trimTrailingWhitespace(String string)
    {
        if (string == null || string.length() == 0)
            return string;

        int lastChar = string.length();
        int j = lastChar;
        while (j-- > 0)
        {
            if (string.charAt(j) != ' ' && 
                string.charAt(j) != '\t' && 
                string.charAt(j) != '\r' &&
                string.charAt(j) != '\n')
                break;
            lastChar = j;
        }
        if (lastChar == string.length())
            return string;

        return string.substring(0, lastChar);
    }
}
