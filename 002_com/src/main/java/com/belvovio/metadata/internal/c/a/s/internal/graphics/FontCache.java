/*
 * Builds and adjusts fonts for text drawing. It can add tracking and a slight horizontal squeeze
 * to a Font2, turn style bit flags into TextAttribute entries, create a java.awt.Font from a
 * family name and size, rescale a font's size to a Canvas's unit, and measure space and fixed
 * character widths from AWT metrics. Every method is static and there are no fields, so calls
 * share no state. createFont finds a base font or a substitute, then hands it to deriveFontInto,
 * which writes its results into single-element arrays and applies the style flags in place.
 * getSpaceWidths and hasFixedWidth both rely on the probe in computeFixedWidth.
 */
package com.belvovio.metadata.internal.c.a.s.internal.graphics;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.DefaultFontSource;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontSource;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.fallback.FontResolver;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Font2;

import java.awt.Font;
import java.awt.font.TransformAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class FontCache {

    /**
     * Only one family name, compared ignoring case, with style bit 0x1 set gets tight tracking
     * plus an x-scale just under 1. For other fonts, and only when the brush is null or not
     * compat, units 2, 3 and 4 get a tracking of 0.014. In every other case the input font is
     * returned as it is. For example, that family with bit 0x1, unit 0 and a compat brush gets
     * scale 0.99214, and every other case of that family with the bit gets 0.99216.
     */
    public static Font2 applyCompatTracking(Font2 font, Brush3 brush, int unit) {
        String name = font.getFamilyName();
        Font2 applied = font;

        // A fresh map per call, holding only the attributes to add, which are passed to
        // Font2.withAttributes.
        Map map = new HashMap();

        if (name.equalsIgnoreCase("SimSun") && (font.getStyleBits() & 1) != 0) {
            if (unit == 0 && (brush == null || !brush.isCompat())) {
                map.put(java.awt.font.TextAttribute.TRACKING, java.awt.font.TextAttribute.TRACKING_TIGHT);
                // The matrix scales x by 0.99216 with no shear or offset, so glyphs come out about
                // 0.78% narrower.
                map.put(java.awt.font.TextAttribute.TRANSFORM, new TransformAttribute(Matrix.toAffineTransform(new Matrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f))));

                applied = Font2.withAttributes(font, map);
            }
            else if (unit == 0 && (brush != null && brush.isCompat())) {
                map.put(java.awt.font.TextAttribute.TRACKING, java.awt.font.TextAttribute.TRACKING_TIGHT);
                map.put(java.awt.font.TextAttribute.TRANSFORM, new TransformAttribute(Matrix.toAffineTransform(new Matrix(0.99214f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f))));

                applied = Font2.withAttributes(font, map);
            }
            else if (unit == 4 && (brush == null || !brush.isCompat())) {
                map.put(java.awt.font.TextAttribute.TRACKING, java.awt.font.TextAttribute.TRACKING_TIGHT);
                map.put(java.awt.font.TextAttribute.TRANSFORM, new TransformAttribute(Matrix.toAffineTransform(new Matrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f))));

                applied = Font2.withAttributes(font, map);
            } else {
                map.put(java.awt.font.TextAttribute.TRACKING, java.awt.font.TextAttribute.TRACKING_TIGHT);
                map.put(java.awt.font.TextAttribute.TRANSFORM, new TransformAttribute(Matrix.toAffineTransform(new Matrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f))));

                applied = Font2.withAttributes(font, map);
            }
        }
        else if (brush == null || !brush.isCompat()) {
            if (unit == 4 || unit == 2 || unit == 3) {
                // TRACKING is a fraction of the point size, so a 20 pt font gets 0.28 pt of extra
                // space between glyphs.
                Float tracking = 0.014f;
                map.put(java.awt.font.TextAttribute.TRACKING, tracking);

                applied = Font2.withAttributes(font, map);
            }
        }

        return applied;
    }

    /**
     * Bit 0x1 sets bold weight, 0x2 oblique posture, 0x4 underline and 0x8 strikethrough. WEIGHT
     * and POSTURE are always written, with regular values when their bit is clear, while the
     * underline and strikethrough keys are removed when their bits are clear. With newInstance
     * false, attrs itself is changed and returned. For example, flags 0x5 give bold, regular
     * posture, underline on and no strikethrough key.
     */
    public static Map applyStyleFlags(Map attrs, int styleFlags, boolean newInstance) {
        Map map = attrs;
        if (newInstance) {
            // Hashtable throws on null values, so the copy skips any entry whose value is null.
            map = new Hashtable(attrs.size());
            Iterator iterator = attrs.keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                Object value = attrs.get(key);
                if (value != null) {
                    map.put(key, value);
                }
            }
        }
        if ((styleFlags & 0x1) == 0x1) {
            map.put(java.awt.font.TextAttribute.WEIGHT, java.awt.font.TextAttribute.WEIGHT_BOLD);
        } else {
            map.put(java.awt.font.TextAttribute.WEIGHT, java.awt.font.TextAttribute.WEIGHT_REGULAR);
        }
        if ((styleFlags & 0x2) == 0x2) {
            map.put(java.awt.font.TextAttribute.POSTURE, java.awt.font.TextAttribute.POSTURE_OBLIQUE);
        } else {
            map.put(java.awt.font.TextAttribute.POSTURE, java.awt.font.TextAttribute.POSTURE_REGULAR);
        }
        if ((styleFlags & 0x4) == 0x4) {
            map.put(java.awt.font.TextAttribute.UNDERLINE, java.awt.font.TextAttribute.UNDERLINE_ON);
        } else {
            // The key is removed instead of set to off, so an absent key means no underline.
            map.remove(java.awt.font.TextAttribute.UNDERLINE);
        }
        if ((styleFlags & 0x8) == 0x8) {
            map.put(java.awt.font.TextAttribute.STRIKETHROUGH, java.awt.font.TextAttribute.STRIKETHROUGH_ON);
        } else {
            map.remove(java.awt.font.TextAttribute.STRIKETHROUGH);
        }
        return map;
    }

    /**
     * Looks up a font of the given family in the font source, falling back to a substitute family
     * when none is found, and derives it with the given size.
     *
     * @param familyName Font family name
     * @param size Size in units
     * @param fontCollection Font source
     * @return the derived font
     * @throws ArgumentException if the size is not a positive finite number
     */
    public static Font createFont(String familyName, float size, FontSource fontCollection) {
        Font fontBases = null;
        //search all the fonts.
        Font[] foundFonts = fontCollection.getFontLookup().findFonts(familyName);
        if (foundFonts != null) {
            // Only the first match is used.
            fontBases = foundFonts[0];
        }
        if (fontBases == null) {
            //arbitrary font substitution to ensure text can be drawn
            String substFontName = FontResolver.resolveFamily(1).getName();
            Font[] foundFontss = new DefaultFontSource().getFontLookup().findFonts(substFontName);
            // After the loop, fontBases holds the last match found; it stays null if there are
            // none.
            for (Font dfb : foundFontss) {
                fontBases = dfb;
            }
            // The family is switched to the substitute name, so the derived attributes ask for the
            // font that was actually found.
            familyName = substFontName;
        }
        // These arrays are output slots that deriveFontInto fills. Only resultFont is read back
        // here.
        int[] resUnit = {3};
        byte[] resGraphicsStyle = {1};
        boolean[] resIsBold = {false};
        Map[] resultFolder = {null};
        float[] resSize = {size};
        Font[] resultFont = {null};
        String[] outFamily = {familyName};
        // The call uses style 0 (regular), unit 3, byte flag 1 and false. Size checks and their
        // ArgumentException happen inside this call.
        deriveFontInto(familyName, fontBases, size, 0, 3, (byte) 1, false, resUnit, resGraphicsStyle, resIsBold, resultFolder, resSize, resultFont, outFamily);

        return resultFont[0];
    }


    /**
     * The method rejects a bad size or unit 1, then records the unit and flags in the output
     * slots. It builds a map with the family, regular posture and weight, and a size converted to
     * unit 2. It applies the style flags to that map in place and derives the font from fontBase.
     * If the derived family does not match familyName, FAMILY is dropped and the font is derived
     * again at emSize, which keeps the base font's own family. outFamily gets the name of the
     * final font.
     */
    private static void deriveFontInto(String familyName, Font fontBase, float fontSize, int fontStyle, int fontUnit, byte graphGdipCharSet, boolean graphIsVertical, int[] resUnit, byte[] resGraphicsStyle, boolean[] resIsBold, Map<java.awt.font.TextAttribute, Object>[] resultFolder, float[] resSize, Font[] resultFont, String[] outFamily) {
        // The test rejects NaN, both infinities, zero and negative sizes.
        if (!Float.isNaN(fontSize) && !Float.isInfinite(fontSize) && !(fontSize <= 0.0f)) {
            if (fontUnit == 1) {
                throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
            }
            resUnit[0] = fontUnit;
            resGraphicsStyle[0] = graphGdipCharSet;
            resIsBold[0] = graphIsVertical;
            resultFolder[0] = new HashMap();
            Map attrs = resultFolder[0];

            attrs.put(java.awt.font.TextAttribute.FAMILY, familyName);

            attrs = resultFolder[0];

            attrs.put(java.awt.font.TextAttribute.POSTURE, java.awt.font.TextAttribute.POSTURE_REGULAR);

            attrs = resultFolder[0];

            attrs.put(java.awt.font.TextAttribute.WEIGHT, java.awt.font.TextAttribute.WEIGHT_REGULAR);
            resSize[0] = fontSize;
            double emSize = (double) resSize[0];
            // Unit 2 is used as it is; any other unit is converted to unit 2. createFont passes
            // unit 3, so its sizes are always converted.
            if (resUnit[0] != 2) {
                emSize = GraphicsUtils.convertUnitsDefaultScale(resUnit[0], 2, (float) resSize[0]);
            }

            attrs = resultFolder[0];

            Float sizeValue = (float) emSize;
            attrs.put(java.awt.font.TextAttribute.SIZE, sizeValue);
            // newInstance is false, so the style entries go into resultFolder[0] itself and so
            // into the derived font.
            applyStyleFlags(resultFolder[0], fontStyle, false);
            resultFont[0] = fontBase.deriveFont((Map) resultFolder[0]);
            // String.matches treats familyName as a regular expression that has to match the whole
            // family name.
            if (!((Font) resultFont[0]).getFamily().matches(familyName)) {


                attrs = resultFolder[0];
                attrs.remove(java.awt.font.TextAttribute.FAMILY);
                // The size is set first through deriveFont(float), then the map is applied without
                // FAMILY.
                resultFont[0] = fontBase.deriveFont((float) emSize).deriveFont((Map) resultFolder[0]);
            }

            outFamily[0] = ((Font) resultFont[0]).getName();
        } else {
            throw new ArgumentException("Parameter 'emSize' is invalid");
        }
    }

    /**
     * getLineCap() is used here as the canvas's target unit. If both the font and the canvas use
     * the display unit, the size is kept. If only the font does, the size is scaled by
     * getOffsetY() over the default Y scale. Otherwise the size is divided by getMiterLimit() (or
     * by 1 when the target unit is 1), scaled by that same ratio and converted to the target unit.
     * For example, size 12, miter limit 2 and an offset equal to the default scale give 6 before
     * conversion.
     */
    public static Font2 scaleFontSize(Canvas graphics2D, Font2 font) {
        double scalesize;
        if (GraphicsUtils.isDisplayUnit(font.getUnit())) {
            if (GraphicsUtils.isDisplayUnit(graphics2D.getLineCap())) {
                scalesize = font.getSize();
            } else {
                scalesize = font.getSize() * (graphics2D.getOffsetY() / GraphicsUtils.getDefaultScaleY());
            }
        } else {
            float scaleInverted = graphics2D.getMiterLimit();
            if (graphics2D.getLineCap() == 1) {
                scaleInverted = 1.0f;
            }
            float scalePrevious = font.getSize() / scaleInverted * (graphics2D.getOffsetY() / GraphicsUtils.getDefaultScaleY());
            scalesize = GraphicsUtils.convertUnitsDefaultScale(
                    font.getUnit(),
                    graphics2D.getLineCap(),
                    scalePrevious
            );
        }
        return Font2.withSize(font, (float) scalesize, graphics2D.getLineCap());
    }

    /**
     * The result is a one-element array: the AWT width of a space times (9.5 + 0.4·size) for
     * proportional fonts, or times (5.5 + 0.1·size) for fixed-width fonts. For example, a space
     * width of 3 at size 10 gives 40.5 proportional or 19.5 fixed. A null canvas gives {0}.
     */
    public static float[] getSpaceWidths(Canvas canvas, Font2 font) {
        if(canvas == null) {
            return new float[] {0};
        }

        // charWidth returns an int, so the base width is already a whole number before scaling.
        int perLength = Canvas.getGraphics6(canvas).getFontMetrics(Font2.toAwtFont(font)).charWidth(' ');
        if (!hasFixedWidth(canvas, font)) {
            return new float[] { ((perLength * (9.5f + (font.getSize() * 0.4f)))) };
        }
        return new float[] { ((perLength * (5.5f + (font.getSize() * 0.1f)))) };
    }
    /**
     * Determines whether fixed-width font metrics are preferable for the specified font under the current graphics state.
     *
     * @param graphics the current graphics state
     * @return true if fixed-width calculation should be used, otherwise false
     */
    public static boolean hasFixedWidth(Canvas graphics, Font2 font) {
        return computeFixedWidth(graphics, font) != -1.0f;
    }

    /**
     * Computes a single fixed character width when applicable.
     *
     * @param graphics the current graphics state
     * @return a single character width if the font may be treated as fixed-width, otherwise -1.0f
     */
    private static float computeFixedWidth(Canvas graphics, Font2 font) {

        /* Retrieve font metrics and determine whether fixed-width heuristics should be applied */
        java.awt.FontMetrics fontMetrics = Canvas.getGraphics6(graphics).getFontMetrics(Font2.toAwtFont(font));
        // note that characters above 0xFF may be ignored
        int[] widths = fontMetrics.getWidths();

        // try some arbitrary characters, the length depends
        // on charwidths array, which depends on the font
        int[] usedChars = widths.length > 8 ?
                new int[]{
                        0,
                        1,
                        2,
                        5,
                        8,
                } : new int[]{};

        // These characters are measured one by one with charWidth, whatever the length of the
        // widths table.
        char[] mustHaveChars = {
                ' ',
                '3',
                'i',
                'I',
                '|',
                '.',
                'W',
                'm',
                'X',
                '@'
        };
        // 0 means there is no reference width yet. The first nonzero width becomes the reference,
        // and any later width that differs, including 0, returns -1.
        int fixedWidth = 0;
        // check if the font is fixed-width
        for (int c : usedChars) {
            // These are character codes 0, 1, 2, 5 and 8, looked up in the per-character widths
            // table.
            int w = widths[c];
            if (fixedWidth == 0 && w != 0) {
                fixedWidth = w;
            }
            if (fixedWidth != 0 && w != fixedWidth) {
                return -1f;
            }
        }
        // If the table probes were all zero, the space width becomes the reference. If that is
        // also 0, the next loop takes the first nonzero width.
        if (fixedWidth == 0) {
            fixedWidth = fontMetrics.charWidth(mustHaveChars[0]);
        }
        for (char c : mustHaveChars) {
            int w = fontMetrics.charWidth(c);
            if (fixedWidth == 0 && w != 0) {
                fixedWidth = w;
            }
            if (fixedWidth != 0 && w != fixedWidth) {
                return -1f;
            }
        }

        // If every probe is zero this returns 0, and hasFixedWidth counts that as fixed because it
        // only tests for -1.
        return fixedWidth;
    }

    /**
     * The version is compared to the java.version property, ignoring case. The result is null if
     * reading the property throws, for example with a SecurityException.
     */
    private static Boolean isJavaVersion(String version) {
        try {
            return version.equalsIgnoreCase(System.getProperty("java.version"));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * This is true only for one family name. It then also needs the runtime version to equal one
     * of the two listed strings, or both version checks to have returned null, which is treated as
     * needing the workaround.
     */
    public static boolean needsCalibriWorkaround(Font2 font) {
        if (!"Calibri".equalsIgnoreCase(font.getFamilyName())) {
            return false;
        }
        Boolean jre16013 = isJavaVersion("1.6.0_45");
        Boolean jre17005 = isJavaVersion("1.7.0_21");

        return (jre16013 == null && jre17005 == null)
                || (jre16013 != null && jre16013) || (jre17005 != null && jre17005);
    }

    /**
     * Removes trailing spaces, tabs, carriage returns and line feeds.
     *
     * @param str string to trim
     * @return trimmed string
     */
    public static String trimTrailingWhitespace(String str) {
        // Null and empty input are returned as given.
        if (str == null || str.length() == 0) {
            return str;
        }

        int length = str.length();
        int last = length;

        // The loop walks back from the end, and last ends at the index of the first trailing
        // whitespace character. For "ab \n", indices 3 and 2 set last to 2, then 'b' stops the
        // loop, giving "ab". An input of only whitespace gives "".
        while (length-- > 0) {
            if (str.charAt(length) != ' ' && str.charAt(length) != '\t'
                    && str.charAt(length) != '\r' && str.charAt(length) != '\n') {
                break;
            }

            last = length;
        }

        // When nothing was trimmed, the same string instance is returned.
        return last == str.length() ? str : str.substring(0, last);
    }
}
