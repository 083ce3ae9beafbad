/*
 * Prepares fonts and text attributes for drawing. It adjusts tracking and width for some fonts and
 * units, writes style bits into TextAttribute maps, builds a font from a family name with a
 * fallback, rescales font sizes to a Graphics page setup, and measures spaces and fixed pitch.
 * createFontFromFamily hands its work to deriveFontInto, which uses applyStyleFlags for style and
 * ColorSupport.convertUnit for size. measureSpace relies on isMonospaced and measureCharWidth,
 * which read AWT font metrics from the target graphics.
 */
package com.belvovio.metadata.internal.c.a.e.internal.graphics;

import com.belvovio.metadata.internal.shaded.drawing.core.internal.fonts.FontCollection;
import com.belvovio.metadata.internal.shaded.drawing.core.internal.fonts.FontDefaults;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.awt.colors.FontFactory;
import com.belvovio.metadata.internal.shaded.drawing.core.internal.rendering.Graphics;
import com.belvovio.metadata.internal.shaded.drawing.core.internal.rendering.GraphicsDefaults;
import com.belvovio.metadata.internal.shaded.drawing.core.internal.scripts.TableReader;
import com.belvovio.metadata.internal.shaded.drawing.core.system.exceptions.ArgumentException;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class TextNormalizer {

    /**
     * For the one bold font name checked below, every branch applies tight tracking and a
     * horizontal squeeze, and only unit 0 with tracking disabled uses the slightly smaller factor.
     * For other fonts, disabled tracking leaves the font alone, and units 2, 3 and 4 get a
     * tracking of 0.014. Every remaining case returns the same object that was passed in.
     */
    public static FontFactory applyTrackingAdjustment(FontFactory font, GraphicsDefaults gr, int unit) {
        String fontName = font.getName();
        FontFactory result = font;
        Map attrs = new HashMap();
        if (fontName.equalsIgnoreCase("SimSun") && (font.getStyle() & java.awt.Font.BOLD) != 0) {
            if (unit == 0 && (gr == null || !gr.isTextTrackingDisabled())) {
                attrs.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                attrs.put(TextAttribute.TRANSFORM, new TransformAttribute(AffineMatrix.toAffineTransform(new AffineMatrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f))));
                result = FontFactory.deriveFont3(font, attrs);
            } else if (unit == 0 && gr != null && gr.isTextTrackingDisabled()) {
                attrs.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                attrs.put(TextAttribute.TRANSFORM, new TransformAttribute(AffineMatrix.toAffineTransform(new AffineMatrix(0.99214f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f))));
                result = FontFactory.deriveFont3(font, attrs);
            } else if (unit == 4 && (gr == null || !gr.isTextTrackingDisabled())) {
                attrs.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                attrs.put(TextAttribute.TRANSFORM, new TransformAttribute(AffineMatrix.toAffineTransform(new AffineMatrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f))));
                result = FontFactory.deriveFont3(font, attrs);
            } else {
                attrs.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                attrs.put(TextAttribute.TRANSFORM, new TransformAttribute(AffineMatrix.toAffineTransform(new AffineMatrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f))));
                result = FontFactory.deriveFont3(font, attrs);
            }
        } else if (gr != null && gr.isTextTrackingDisabled()) {
            ;
        } else if (unit == 4 || unit == 2 || unit == 3) {
            Float trackingConst = new Float(0.014f);
            attrs.put(TextAttribute.TRACKING, trackingConst);
            result = FontFactory.deriveFont3(font, attrs);
        }

        return result;
    }

    // When copy is set, the non-null entries are copied into a new table instead of changing the given map.
    public static Map applyStyleFlags(Map map, int style, boolean copy) {
        Map attrs = null;
        if (copy) {
            // Hashtable rejects null values, which is why null entries are skipped while copying.
            attrs = new Hashtable(map.size());
            Iterator iterator = map.keySet().iterator();

            while (iterator.hasNext()) {
                Object key = iterator.next();
                Object val = map.get(key);
                if (val != null) {
                    attrs.put(key, val);
                }
            }
        } else {
            // Without copy, the caller's map is changed in place and returned.
            attrs = map;
        }

        // Bit 1 sets bold, 2 oblique, 4 underline and 8 strikethrough. Cleared bits reset weight
        // and posture but remove underline and strikethrough entirely. Example: style 5 gives
        // bold, regular posture, underline and no strikethrough.
        if ((style & 1) == 1) {
            attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        } else {
            attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        }

        if ((style & 2) == 2) {
            attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        } else {
            attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        if ((style & 4) == 4) {
            attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        } else {
            attrs.remove(TextAttribute.UNDERLINE);
        }

        if ((style & 8) == 8) {
            attrs.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        } else {
            attrs.remove(TextAttribute.STRIKETHROUGH);
        }

        return attrs;
    }

    /**
     * Takes the first font of the family from collection. When the family is unknown it falls back
     * to a default family and uses that family's name for the derived font. Style 0, unit 3 and
     * char set 1 are passed on, and only the derived font is read back from the out-arrays.
     */
    public static Font createFontFromFamily(String nm, float emSize, FontCollection collection) {
        Font basic = null;
        Font[] fonts = collection.getFontFamilies().findFonts(nm);
        if (fonts != null) {
            basic = fonts[0];
        }

        if (basic == null) {
            nm = TableReader.forIndex(1).name();
            fonts = (new FontDefaults()).getFontFamilies().findFonts(nm);
            Font[] fallbackFonts = fonts;
            int count = fonts.length;

            // The loop leaves basic set to the last font in the fallback list.
            for (int index = 0; index < count; ++index) {
                Font bf = fallbackFonts[index];
                basic = bf;
            }
        }

        // One-element arrays serve as out-parameters for deriveFontInto.
        int[] newUnit = new int[] { 3 };
        byte[] newGdiCharSet = new byte[] { 1 };
        boolean[] newGdiVerticalFont = new boolean[] { false };
        Map[] renderAttributes = new Map[] { null };
        float[] newEmSize = new float[] { emSize };
        Font[] clone = new Font[] { null };
        String[] newName = new String[] { nm };
        deriveFontInto(nm, basic, emSize, 0, 3, (byte)1, false, newUnit, newGdiCharSet, newGdiVerticalFont, renderAttributes, newEmSize, clone, newName);
        return clone[0];
    }

    /**
     * Throws ArgumentException for a NaN, infinite or non-positive size, and for unit 1. The size
     * is converted to unit 2 at the reference resolution (for example, 12 in unit 3 at 96 becomes
     * 16), then stored with the family and style attributes and applied to font.
     */
    private static void deriveFontInto(
            String name, Font font, float emSize, int style, int unit, byte gdiCharSet, boolean gdiVerticalFont,
            int[] newUnit, byte[] newGdiCharSet, boolean[] newGdiVerticalFont, Map[] renderAttributes, float[] newEmSize, Font[] clone, String[] newName) {

        if (!Float.isNaN(emSize) && !Float.isInfinite(emSize) && emSize > 0.0F) {
            if (unit == 1) {
                throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
            } else {
                newUnit[0] = unit;
                newGdiCharSet[0] = gdiCharSet;
                newGdiVerticalFont[0] = gdiVerticalFont;
                renderAttributes[0] = new HashMap();
                renderAttributes[0].put(TextAttribute.FAMILY, name);
                renderAttributes[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
                renderAttributes[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
                newEmSize[0] = emSize;
                double size = (double)newEmSize[0];
                if (newUnit[0] != 2) {
                    size = ColorSupport.convertUnit(newUnit[0], 2, newEmSize[0]);
                }

                renderAttributes[0].put(TextAttribute.SIZE, new Float(size));
                // Applied in place, so the regular weight and posture put above are overwritten by
                // the style bits.
                applyStyleFlags(renderAttributes[0], style, false);
                clone[0] = font.deriveFont(renderAttributes[0]);
                // String.matches treats name as a regular expression. If the derived font did not
                // take the requested family, the family attribute is dropped and the size is
                // applied straight to the base font.
                if (!clone[0].getFamily().matches(name)) {
                    renderAttributes[0].remove(TextAttribute.FAMILY);
                    clone[0] = font.deriveFont((float)size).deriveFont(renderAttributes[0]);
                }

                newName[0] = clone[0].getName();
            }
        } else {
            throw new ArgumentException("Parameter 'emSize' is invalid");
        }
    }

    /**
     * Device-unit fonts keep their size on a device page; on any other page they are scaled by the
     * graphics resolution over the reference resolution. Other fonts are divided by the page scale
     * (ignored for page unit 1), scaled by the same resolution ratio, then converted to the page
     * unit. Example: 12 in unit 3 on page unit 2, with scale 1 and matching resolutions of 96,
     * gives 16. The result always takes the page unit.
     */
    public static FontFactory scaleFontSize(Graphics gr, FontFactory font) {
        double size;
        if (ColorSupport.isDeviceUnit(font.getUnit())) {
            if (ColorSupport.isDeviceUnit(gr.getPageUnit())) {
                size = (double)font.getSize();
            } else {
                size = font.getSize() * (gr.getDpiY() / ColorSupport.getUnitHeight());
            }
        } else {
            float scale = gr.getPageScale();
            if (gr.getPageUnit() == 1) {
                scale = 1.0F;
            }

            float scaledSize = font.getSize() / scale * (gr.getDpiY() / ColorSupport.getUnitHeight());
            size = ColorSupport.convertUnit(font.getUnit(), gr.getPageUnit(), scaledSize);
        }

        return FontFactory.withSizeAndUnit(font, (float)size, gr.getPageUnit());
    }

    /**
     * Returns a one-element array, holding 0 for a missing target. Otherwise the space width is
     * multiplied by 9.5 + 0.4 * size for proportional fonts or 5.5 + 0.1 * size for fixed pitch;
     * for example, a 4-pixel space at size 10 in a proportional font gives 4 * 13.5 = 54.
     */
    public static float[] measureSpace(Graphics target, FontFactory font) {
        if (target == null) {
            return new float[] { 0.0F };
        } else {
            float spaceWidth = (float)Graphics.getAwtGraphics(target).getFontMetrics(FontFactory.getAwtFont(font)).charWidth(' ');
            return !isMonospaced(target, font) ? new float[] { spaceWidth * (9.5F + 0.4F * font.getSize()) } : new float[] { spaceWidth * (5.5F + 0.1F * font.getSize()) };
        }
    }

    /**
     * Fixed pitch is assumed whenever measureCharWidth reports a common width, signalled by any
     * result other than -1.
     */
    public static boolean isMonospaced(Graphics target, FontFactory f) {
        return measureCharWidth(target, f) != -1.0F;
    }

    // Returns the common width of sample characters, or -1 when their widths differ.
    private static float measureCharWidth(Graphics target, FontFactory f) {
        FontMetrics metrics = Graphics.getAwtGraphics(target).getFontMetrics(FontFactory.getAwtFont(f));
        // getWidths covers the first 256 characters, and when it has more than 8 entries a few low
        // codes are checked first. The first non-zero width becomes the reference, and any later
        // differing width, zero included, ends the check with -1. If no non-zero width was found,
        // the space width seeds the reference before the sample characters are compared the same
        // way.
        int[] widths = metrics.getWidths();
        int[] indices = widths.length > 8 ? new int[] { 0, 1, 2, 5, 8 } : new int[0];
        char[] samples = new char[] { ' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@' };
        int width = 0;
        int[] indexArray = indices;
        int count = indices.length;

        for(int i = 0; i < count; ++i) {
            int index = indexArray[i];
            if (width == 0 && widths[index] != 0) {
                width = widths[index];
            }

            if (width != 0 && widths[index] != width) {
                return -1.0F;
            }
        }

        if (width == 0) {
            width = metrics.charWidth(samples[0]);
        }

        char[] chars = samples;
        count = samples.length;

        for(int j = 0; j < count; ++j) {
            char ch = chars[j];
            int charWidth = metrics.charWidth(ch);
            if (width == 0 && charWidth != 0) {
                width = charWidth;
            }

            if (width != 0 && charWidth != width) {
                return -1.0F;
            }
        }

        return (float)width;
    }

    /**
     * Compares the runtime's java.version property with ver and returns null only when reading the
     * property throws, so callers can tell an unreadable property from a mismatch.
     */
    private static Boolean isJavaVersion(String ver) {
        try {
            String current = System.getProperty("java.version");
            return ver.equalsIgnoreCase(current);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * True for the named font when the version property could not be read or equals either listed
     * version; any other font gives false.
     */
    public static boolean needsCalibriFix(FontFactory font) {
        if (!"Calibri".equalsIgnoreCase(font.getName())) {
            return false;
        } else {
            Boolean java16 = isJavaVersion("1.6.0_45");
            Boolean java17 = isJavaVersion("1.7.0_21");
            return java16 == null && java17 == null || java16 != null && java16 || java17 != null && java17;
        }
    }

    /**
     * Strips only trailing spaces, tabs, carriage returns and line feeds, so ab followed by a
     * space and a newline becomes ab. Null, empty or already trimmed text is returned as the same
     * object.
     */
    public static String trimTrailingWhitespace(String text) {
        if (text != null && text.length() != 0) {
            int index = text.length();
            int end = index;

            while(index-- > 0 && (text.charAt(index) == ' ' || text.charAt(index) == '\t' || text.charAt(index) == '\r' || text.charAt(index) == '\n')) {
                end = index;
            }

            return end == text.length() ? text : text.substring(0, end);
        } else {
            return text;
        }
    }

}
