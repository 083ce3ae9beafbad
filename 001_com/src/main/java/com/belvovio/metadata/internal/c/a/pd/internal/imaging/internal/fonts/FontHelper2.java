/*
 * Derives and adjusts fonts for text rendering: it builds java.awt fonts from a family and size,
 * turns style bit flags into TextAttribute entries, adds tracking for some rendering modes,
 * rescales a font to a canvas's unit and resolution, and estimates character widths. createFont
 * finds a base font and passes it to deriveFontInto, which fills an attribute map and then edits
 * it with applyStyleFlags. measureAverageCharWidth asks isFixedWidth, which samples widths through
 * getUniformDigitWidth. The class keeps no fields, so calls need no set order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback.GenericFontResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering.FontConfig;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering.DefaultFontSettings;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class FontHelper2 {
    public FontHelper2() {
    }

    /**
     * For SimSun with style bit 1 set, tight tracking and a transform whose first component is
     * 0.99216 are added; mode 0 with hinted options uses 0.99214 instead, and null options count
     * as unhinted. For other fonts, && binds tighter than ||, so the font comes back as is when
     * options are hinted or the mode is not 2, 3 or 4; otherwise tracking 0.014 is added. Example:
     * Arial in mode 3 with null options gets tracking 0.014.
     */
    public static PortableFont adjustFontSpacing(PortableFont font, FontOptions options, int renderingMode) {
        String name = font.getName();
        PortableFont result = font;
        HashMap attributes = new HashMap();
        Float tracking;
        if (name.equalsIgnoreCase("SimSun") && (font.getStyleFlags() & 1) != 0) {
            if (renderingMode == 0 && (options == null || !options.isHinted())) {
                attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix2.toAffineTransform(new Matrix2(0.99216F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F))));
                result = PortableFont.withAttributes(font, attributes);
            } else if (renderingMode == 0 && options != null && options.isHinted()) {
                attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix2.toAffineTransform(new Matrix2(0.99214F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F))));
                result = PortableFont.withAttributes(font, attributes);
            } else if (renderingMode == 4 && (options == null || !options.isHinted())) {
                attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix2.toAffineTransform(new Matrix2(0.99216F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F))));
                result = PortableFont.withAttributes(font, attributes);
            } else {
                attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix2.toAffineTransform(new Matrix2(0.99216F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F))));
                result = PortableFont.withAttributes(font, attributes);
            }
        } else if (options != null && options.isHinted() || renderingMode != 4 && renderingMode != 2 && renderingMode != 3) {
            result = font;
        } else {
            tracking = 0.014F;
            attributes.put(TextAttribute.TRACKING, tracking);
            result = PortableFont.withAttributes(font, attributes);
        }

        return result;
    }

    /**
     * Bits 1, 2, 4 and 8 select bold, oblique, underline and strikethrough. Weight and posture are
     * always written, so a clear bit resets them to regular, while a clear underline or
     * strikethrough bit removes that entry. With copy false the caller's map is edited and
     * returned, so it must be mutable. Example: style 5 gives bold weight, regular posture,
     * underline on and no strikethrough.
     */
    public static Map applyStyleFlags(Map attributes, int style, boolean copy) {
        Map result;
        if (copy) {
            // Copy only the entries that have a value.
            result = new Hashtable(attributes.size());
            for (Object key : attributes.keySet()) {
                Object value = attributes.get(key);
                if (value != null) {
                    result.put(key, value);
                }
            }
        } else {
            result = attributes;
        }

        if ((style & 1) == 1) {
            result.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        } else {
            result.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        }

        if ((style & 2) == 2) {
            result.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        } else {
            result.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        if ((style & 4) == 4) {
            result.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        } else {
            result.remove(TextAttribute.UNDERLINE);
        }

        if ((style & 8) == 8) {
            result.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        } else {
            result.remove(TextAttribute.STRIKETHROUGH);
        }

        return result;
    }

    /**
     * Uses the first font the config finds for the family and derives a plain (style 0) font in
     * unit 3 with charset 1. A NaN, infinite, zero or negative size makes deriveFontInto throw
     * ArgumentException.
     */
    public static Font createFont(String familyName, float size, FontConfig config) {
        Font font = null;
        Font[] found = config.getFontFinder().findFonts(familyName);
        if (found != null) {
            font = found[0];
        }

        if (font == null) {
            // Fall back to the generic family; the last font found is used.
            familyName = GenericFontResolver.resolveGenericFamily(1).getFamilyName();
            Font[] fallbackFonts = (new DefaultFontSettings()).getFontFinder().findFonts(familyName);
            int length = fallbackFonts.length;

            for(int i = 0; i < length; ++i) {
                font = fallbackFonts[i];
            }
        }

        // Single-element arrays serve as out-parameters; only fontHolder is read back.
        int[] units = new int[]{3};
        byte[] charSets = new byte[]{1};
        boolean[] verticalFlags = new boolean[]{false};
        HashMap[] attributeHolder = new HashMap[1];
        float[] sizeHolder = new float[]{size};
        Font[] fontHolder = new Font[1];
        String[] nameHolder = new String[]{familyName};
        deriveFontInto(familyName, font, size, 0, 3, (byte)1, false, units, charSets, verticalFlags, attributeHolder, sizeHolder, fontHolder, nameHolder);
        return fontHolder[0];
    }

    /**
     * Validation comes first: a bad emSize or unit 1 throws before any out array is written. Each
     * result lands in element 0 of its out array.
     */
    private static void deriveFontInto(String familyName, Font baseFont, float emSize, int style, int unit, byte charSet, boolean verticalFont, int[] unitOut, byte[] charSetOut, boolean[] verticalFontOut, Map<TextAttribute, Object>[] attributesOut, float[] emSizeOut, Font[] fontOut, String[] nameOut) {
        if (!Float.isNaN(emSize) && !Float.isInfinite(emSize) && !(emSize <= 0.0F)) {
            if (unit == 1) {
                throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
            } else {
                unitOut[0] = unit;
                charSetOut[0] = charSet;
                verticalFontOut[0] = verticalFont;
                attributesOut[0] = new HashMap<>();
                attributesOut[0].put(TextAttribute.FAMILY, familyName);
                attributesOut[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
                attributesOut[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
                emSizeOut[0] = emSize;
                double pointSize = emSizeOut[0];
                // SIZE is stored in unit 2, so any other unit is converted first.
                if (unitOut[0] != 2) {
                    pointSize = ColorMath.convertUnits(unitOut[0], 2, (double)emSizeOut[0]);
                }

                attributesOut[0].put(TextAttribute.SIZE, new Float(pointSize));
                // Runs after the regular defaults so that style bits override them; copy false
                // edits attributesOut[0] in place.
                applyStyleFlags(attributesOut[0], style, false);
                fontOut[0] = baseFont.deriveFont(attributesOut[0]);
                // String.matches treats familyName as a regular expression that must cover the
                // whole family name. On a mismatch FAMILY is dropped and the size and remaining
                // attributes go onto baseFont, which keeps its own family.
                if (!fontOut[0].getFamily().matches(familyName)) {
                    attributesOut[0].remove(TextAttribute.FAMILY);
                    fontOut[0] = baseFont.deriveFont((float)pointSize).deriveFont(attributesOut[0]);
                }

                nameOut[0] = fontOut[0].getName();
            }
        } else {
            throw new ArgumentException("Parameter 'emSize' is invalid");
        }
    }

    /**
     * Three cases: font and page both in the default unit keep the size; a default-unit font on
     * another page unit is scaled by dpi over base dpi, so 12 at twice the base dpi becomes 24;
     * any other font unit is divided by page scale, scaled by that dpi ratio, then converted to
     * the page unit. The result is a copy resized in the page unit.
     */
    public static PortableFont convertFontSize(GraphicsCanvas canvas, PortableFont font) {
        double size;
        if (ColorMath.isDefaultUnit(font.getUnit())) {
            if (ColorMath.isDefaultUnit(canvas.getPageUnit())) {
                size = font.getEmSize();
            } else {
                size = font.getEmSize() * (canvas.getDpi() / ColorMath.getBaseDpi());
            }
        } else {
            float pageScale = canvas.getPageScale();
            // Page unit 1 ignores the page scale.
            if (canvas.getPageUnit() == 1) {
                pageScale = 1.0F;
            }

            float scaledSize = font.getEmSize() / pageScale * (canvas.getDpi() / ColorMath.getBaseDpi());
            size = ColorMath.convertUnits(font.getUnit(), canvas.getPageUnit(), (double)scaledSize);
        }

        return PortableFont.resizeTo(font, (float)size, canvas.getPageUnit());
    }

    /**
     * Scales the space width by 9.5 + 0.4 × emSize for proportional fonts or 5.5 + 0.1 × emSize
     * for fixed-width ones, returned as a one-element array. Example: space width 4 and emSize 10
     * give 54 proportional or 26 fixed. A null canvas yields {0}.
     */
    public static float[] measureAverageCharWidth(GraphicsCanvas canvas, PortableFont font) {
        if (canvas == null) {
            return new float[]{0.0F};
        } else {
            FontMetrics metrics = GraphicsCanvas.wrapGraphics2D(canvas).getFontMetrics(PortableFont.toAwtFont(font));
            float spaceWidth = metrics.charWidth(' ');
            float width;
            if (!isFixedWidth(canvas, font)) {
                width = spaceWidth * (9.5F + font.getEmSize() * 0.4F);
            } else {
                width = spaceWidth * (5.5F + font.getEmSize() * 0.1F);
            }

            return new float[]{width};
        }
    }

    /**
     * A font whose sampled widths are all zero gives 0 rather than -1, so it counts as fixed
     * width.
     */
    public static boolean isFixedWidth(GraphicsCanvas canvas, PortableFont font) {
        return getUniformDigitWidth(canvas, font) != -1.0F;
    }

    // Returns the common character width, or -1 when sampled widths differ.
    private static float getUniformDigitWidth(GraphicsCanvas canvas, PortableFont font) {
        FontMetrics metrics = GraphicsCanvas.wrapGraphics2D(canvas).getFontMetrics(PortableFont.toAwtFont(font));
        int[] widths = metrics.getWidths();
        // Codes 0, 1, 2, 5 and 8 of the getWidths table are sampled only when it has more than 8
        // entries. Zero widths are skipped until one sets the reference; after that any differing
        // width, zero included, returns -1.
        int[] sampleCodes = widths.length > 8 ? new int[]{0, 1, 2, 5, 8} : new int[0];
        char[] sampleChars = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};
        int width = 0;

        for (int code : sampleCodes) {
            if (width == 0 && widths[code] != 0) {
                width = widths[code];
            }

            if (width != 0 && widths[code] != width) {
                return -1.0F;
            }
        }

        // With no reference yet, the space's width becomes it; the space is also the first sample,
        // so it matches itself.
        if (width == 0) {
            width = metrics.charWidth(sampleChars[0]);
        }

        for (char c : sampleChars) {
            int charWidth = metrics.charWidth(c);
            if (width == 0 && charWidth != 0) {
                width = charWidth;
            }

            if (width != 0 && charWidth != width) {
                return -1.0F;
            }
        }

        return width;
    }

    /**
     * A null result means reading the property threw, such as a SecurityException, which callers
     * treat apart from a plain mismatch.
     */
    private static Boolean matchesJavaVersion(String version) {
        try {
            return version.equalsIgnoreCase(System.getProperty("java.version"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only for Calibri (any case) when either version matches or both lookups threw; if one
     * throws and the other returns false, the result is false.
     */
    public static boolean requiresCalibriFix(PortableFont font) {
        if (!"Calibri".equalsIgnoreCase(font.getName())) {
            return false;
        } else {
            Boolean java6 = matchesJavaVersion("1.6.0_45");
            Boolean java7 = matchesJavaVersion("1.7.0_21");
            return java6 == null && java7 == null || java6 != null && java6 || java7 != null && java7;
        }
    }

    /**
     * Strips trailing spaces, tabs, CR and LF only. end follows index backward over them: "ab \n"
     * stops at 'b' with end 2 and returns "ab". Text with nothing to trim returns the same
     * instance, null and empty come back unchanged, and all-whitespace text gives an empty string.
     */
    public static String trimTrailingWhitespace(String text) {
        if (text != null && text.length() != 0) {
            int index = text.length();

            int end;
            for(end = index; index-- > 0 && (text.charAt(index) == ' ' || text.charAt(index) == '\t' || text.charAt(index) == '\r' || text.charAt(index) == '\n'); end = index) {
                ;
            }

            return end == text.length() ? text : text.substring(0, end);
        } else {
            return text;
        }
    }
}
