/*
 * Prepares fonts for text rendering. applyCompatibilityTweaks and applyFontStyle turn a face plus
 * a language id or style bits into AWT TextAttribute values. loadFont resolves a name through a
 * FontProvider cache, with a fallback, and deriveFontInto then builds the size and family
 * attributes for the result. scaleFont converts a face's size into a renderer's page unit through
 * GraphicsHelper. The measuring helpers read Graphics2D font metrics from a Renderer. The class
 * has no fields, so each static method works only on its arguments, the renderer and the JVM's
 * system properties.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.rendering;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.FontCollector;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.FontProvider;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.fontfallback.FontNameResolver;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.FontFace;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.TextOptions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class FontHelper {
    /**
     * Only two cases change the face. Bold SimSun (style bit 0x1) always gets tight tracking and a
     * transform built from 0.99216; the one exception is language 0 in compact layout, which uses
     * 0.99214. Any other face gets tracking 0.014 when the layout is not compact and the language
     * id is 2, 3 or 4. A null options counts as non-compact, and every other input returns the
     * given face unchanged.
     */
    public static FontFace applyCompatibilityTweaks(final FontFace font, final TextOptions options, final int requestedLanguageId) {
        final String fontName = font.getFamilyName();
        FontFace result = font;
        Map appliedAttributes = new HashMap();
        if (fontName.equalsIgnoreCase("SimSun") && (font.getStyle() & 0x1) != 0x0) {
            if (requestedLanguageId == 0 && (options == null || !options.isCompactLayout())) {
                appliedAttributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                appliedAttributes.put(TextAttribute.TRANSFORM, new TransformAttribute(AffineMatrix.toAffineTransform(new AffineMatrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f))));
                result = FontFace.deriveWithAttributes(font, appliedAttributes);
            }
            else if (requestedLanguageId == 0 && options != null && options.isCompactLayout()) {
                appliedAttributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                appliedAttributes.put(TextAttribute.TRANSFORM, new TransformAttribute(AffineMatrix.toAffineTransform(new AffineMatrix(0.99214f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f))));
                result = FontFace.deriveWithAttributes(font, appliedAttributes);
            }
            else if (requestedLanguageId == 4 && (options == null || !options.isCompactLayout())) {
                appliedAttributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                appliedAttributes.put(TextAttribute.TRANSFORM, new TransformAttribute(AffineMatrix.toAffineTransform(new AffineMatrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f))));
                result = FontFace.deriveWithAttributes(font, appliedAttributes);
            }
            else {
                appliedAttributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                appliedAttributes.put(TextAttribute.TRANSFORM, new TransformAttribute(AffineMatrix.toAffineTransform(new AffineMatrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f))));
                result = FontFace.deriveWithAttributes(font, appliedAttributes);
            }
        }
        else if ((options == null || !options.isCompactLayout()) && (requestedLanguageId == 4 || requestedLanguageId == 2 || requestedLanguageId == 3)) {
            // Tracking is a fraction of the point size, so 0.014 on a 10 pt face adds about 0.14
            // pt between glyphs.
            final Float trk = 0.014f;
            appliedAttributes.put(TextAttribute.TRACKING, trk);
            result = FontFace.deriveWithAttributes(font, appliedAttributes);
        }
        return result;
    }
    
    /**
     * Style bits map to attributes: 0x1 bold, 0x2 oblique, 0x4 underline and 0x8 strikethrough. A
     * cleared bit sets regular weight or posture, but for underline and strikethrough it removes
     * the key. With create true, non-null entries are copied into a new Hashtable, which rejects
     * nulls, and the caller's map is left alone; with create false the given map is changed.
     * Example: style 5 gives bold, regular posture, underline on and no strikethrough.
     */
    public static Map applyFontStyle(final Map attributes, final int style, final boolean create) {
        Map attributes2;
        if (create) {
            attributes2 = new Hashtable<Object, Object>(attributes.size());
            for (final Object key : attributes.keySet()) {
                final Object val = attributes.get(key);
                if (val != null) {
                    attributes2.put(key, val);
                }
            }
        }
        else {
            attributes2 = attributes;
        }
        if ((style & 0x1) == 0x1) {
            attributes2.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }
        else {
            attributes2.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        }
        if ((style & 0x2) == 0x2) {
            attributes2.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        }
        else {
            attributes2.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        if ((style & 0x4) == 0x4) {
            attributes2.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        else {
            attributes2.remove(TextAttribute.UNDERLINE);
        }
        if ((style & 0x8) == 0x8) {
            attributes2.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        else {
            attributes2.remove(TextAttribute.STRIKETHROUGH);
        }
        return attributes2;
    }
    
    /**
     * Takes the first font the provider's cache lists for the name. If the cache has none, it
     * looks up the name from FontNameResolver.getFallback(1) in a fresh FontCollector and keeps
     * the last non-null match; the finally block disposes the collector even when the lookup
     * throws. It then derives a plain font at emSize in unit 3 and returns it. The one-element
     * arrays only receive deriveFontInto's outputs and are not read afterwards.
     */
    public static Font loadFont(String fontName, final float emSize, final FontProvider fontProvider) {
        Font font = null;
        Font[] arr = fontProvider.getFontCache().findFonts(fontName);
        if (arr != null) {
            font = arr[0];
        }
        if (font == null) {
            final String fallbackFont = FontNameResolver.getFallback(1).getName();
            final FontCollector fc = new FontCollector();
            try {
                arr = fc.getFontCache().findFonts(fallbackFont);
                if (arr == null) {
                    // The message names the font first requested, because fontName is replaced
                    // only after a fallback is found.
                    throw new ArgumentException2("Unable to find any font for: " + fontName);
                }
                for (final Font f : arr) {
                    if (f != null) {
                        font = f;
                    }
                }
                fontName = fallbackFont;
            }
            finally {
                fc.dispose();
            }
        }
        final int[] unit = new int[] { 3 };
        final byte[] charset = new byte[] { 1 };
        final boolean[] rightToLeft = new boolean[] { false };
        final HashMap[] attributes = new HashMap[] { null };
        final float[] usedEmSize = new float[] { emSize };
        final Font[] derivedFont = new Font[] { null };
        final String[] derivedName = new String[] { fontName };
        // Unit 3 is converted to unit 2 inside deriveFontInto at 72 per inch. With a 96 DPI
        // screen, a size of 12 becomes 12 / 72 * 96 = 16.
        deriveFontInto(fontName, font, emSize, 0, 3, (byte)1, false, unit, charset, rightToLeft, attributes, usedEmSize, derivedFont, derivedName);
        return derivedFont[0];
    }
    
    /**
     * Rejects a NaN, infinite, zero or negative size and unit 1. It copies unit, charset and
     * direction straight to the out arrays. It builds a new map with the family, regular weight
     * and posture, and the size converted to unit 2; applyFontStyle then overwrites weight and
     * posture in place. If the derived family does not match the name, the family key is dropped
     * so the source font keeps its own family. outName receives the name of the resulting font.
     */
    private static void deriveFontInto(final String name, final Font font, final float emSize, final int style, final int unit, final byte charset, final boolean rightToLeft, final int[] outUnit, final byte[] outCharset, final boolean[] outRightToLeft, final Map<TextAttribute, Object>[] outAttributes, final float[] outUsedSize, final Font[] outFont, final String[] outName) {
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0.0f) {
            throw new InvalidValueException("Parameter 'emSize' is invalid");
        }
        if (unit == 1) {
            throw new InvalidValueException("Parameter 'unit' cannot be Graphics.Display");
        }
        outUnit[0] = unit;
        outCharset[0] = charset;
        outRightToLeft[0] = rightToLeft;
        final Map<TextAttribute, Object> map1;
        outAttributes[0] = (Map<TextAttribute, Object>)(map1 = new HashMap<TextAttribute, Object>());
        map1.put(TextAttribute.FAMILY, name);
        outAttributes[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        outAttributes[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        outUsedSize[0] = emSize;
        double correctedSize = outUsedSize[0];
        if (outUnit[0] != 2) {
            correctedSize = GraphicsHelper.convertUnitValue(outUnit[0], 2, outUsedSize[0]);
        }
        outAttributes[0].put(TextAttribute.SIZE, (float)correctedSize);
        applyFontStyle(outAttributes[0], style, false);
        outFont[0] = font.deriveFont(outAttributes[0]);
        // String.matches treats name as a regular expression over the whole family, so a plain
        // name must equal the family exactly, including case.
        if (!outFont[0].getFamily().matches(name)) {
            outAttributes[0].remove(TextAttribute.FAMILY);
            outFont[0] = font.deriveFont((float)correctedSize).deriveFont(outAttributes[0]);
        }
        outName[0] = outFont[0].getName();
    }
    
    /**
     * Display-unit faces keep their size on a display-unit page; otherwise they are scaled by the
     * renderer's DPI over the cached screen DPI. Other faces are divided by the page scale (taken
     * as 1 for page unit 1), get the same DPI ratio and are converted into the page unit. Example:
     * a 12-unit face in unit 3 on a unit-4 page, with scale 1 and equal DPIs, becomes 12 / 72 =
     * 0.1667.
     */
    public static FontFace scaleFont(final Renderer renderer, final FontFace font) {
        final double size;
        if (GraphicsHelper.isDisplayUnit(font.getUnit())) {
            if (GraphicsHelper.isDisplayUnit(renderer.getPageUnit())) {
                size = font.getSize();
            }
            else {
                size = font.getSize() * (renderer.getDpiY() / GraphicsHelper.getPixelHeight());
            }
        }
        else {
            float dpi = renderer.getPageScale();
            if (renderer.getPageUnit() == 1) {
                dpi = 1.0f;
            }
            final float size2 = font.getSize() / dpi * (renderer.getDpiY() / GraphicsHelper.getPixelHeight());
            size = GraphicsHelper.convertUnitValue(font.getUnit(), renderer.getPageUnit(), size2);
        }
        return FontFace.deriveWithSize(font, (float)size, renderer.getPageUnit());
    }
    
    /**
     * Returns a one-element array, with 0 for a null canvas. The AWT width of a space is
     * multiplied by a factor that grows with the size: 9.5 + 0.4 * size for proportional faces and
     * 5.5 + 0.1 * size for monospaced ones. Example: a 4-pixel space in a size-10 proportional
     * face gives 4 * 13.5 = 54.
     */
    public static float[] measureSpaceWidth(final Renderer canvas, final FontFace font) {
        if (canvas == null) {
            return new float[] { 0.0f };
        }
        final Graphics2D g = Renderer.getGraphics2D(canvas);
        final float spaceWidth = g.getFontMetrics(FontFace.toAwtFont(font)).charWidth(' ');
        if (!isMonospaced(canvas, font)) {
            return new float[] { spaceWidth * (9.5f + font.getSize() * 0.4f) };
        }
        return new float[] { spaceWidth * (5.5f + font.getSize() * 0.1f) };
    }
    
    public static boolean isMonospaced(final Renderer canvas, final FontFace font) {
        return getMonospaceWidth(canvas, font) != -1.0f;
    }
    
    /**
     * Returns the shared advance width, or -1 as soon as two nonzero widths differ. When the width
     * table has more than eight entries, it first checks entries 0, 1, 2, 5 and 8; it then checks
     * ten sample characters. Zero widths are skipped until the first nonzero one becomes the
     * reference. If every width read is zero, the result is 0, which isMonospaced still counts as
     * monospaced.
     */
    private static float getMonospaceWidth(final Renderer canvas, final FontFace font) {
        final Graphics2D g = Renderer.getGraphics2D(canvas);
        final FontMetrics metrics = g.getFontMetrics(FontFace.toAwtFont(font));
        final int[] charWidths = metrics.getWidths();
        int[] valuesToTest;
        if (charWidths.length > 8) {
            valuesToTest = new int[] { 0, 1, 2, 5, 8 };
        }
        else {
            valuesToTest = new int[0];
        }
        final char[] charsToTest = { ' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@' };
        int checkWidth = 0;
        for (final int valueToTest : valuesToTest) {
            if (checkWidth == 0 && charWidths[valueToTest] != 0) {
                checkWidth = charWidths[valueToTest];
            }
            if (checkWidth != 0 && charWidths[valueToTest] != checkWidth) {
                return -1.0f;
            }
        }
        if (checkWidth == 0) {
            checkWidth = metrics.charWidth(charsToTest[0]);
        }
        for (final char c : charsToTest) {
            final int width = metrics.charWidth(c);
            if (checkWidth == 0 && width != 0) {
                checkWidth = width;
            }
            if (checkWidth != 0 && width != checkWidth) {
                return -1.0f;
            }
        }
        return (float)checkWidth;
    }
    
    /**
     * Compares the java.version property with the given string, ignoring case. It returns null
     * instead of a Boolean when reading the property throws, such as a SecurityException.
     */
    private static Boolean matchesJavaVersion(final String version) {
        try {
            return version.equalsIgnoreCase(System.getProperty("java.version"));
        }
        catch (Exception ignored) {
            return null;
        }
    }
    
    /**
     * True only for a Calibri face, and then only when the version string is exactly 1.6.0_45 or
     * 1.7.0_21, or when neither check could read the version. An unreadable version therefore
     * counts as needing the workaround.
     */
    public static boolean needsCalibriWorkaround(final FontFace font) {
        if (!"Calibri".equalsIgnoreCase(font.getFamilyName())) {
            return false;
        }
        final Boolean isJava6u45 = matchesJavaVersion("1.6.0_45");
        final Boolean isJava7u21 = matchesJavaVersion("1.7.0_21");
        return (isJava6u45 == null && isJava7u21 == null) || (isJava6u45 != null && isJava6u45) || (isJava7u21 != null && isJava7u21);
    }
    
    /**
     * Strips only trailing spaces, tabs, carriage returns and line feeds. Null or empty input, and
     * input with nothing to strip, is returned as the same instance. Example: for "ab" followed by
     * a space and a tab, the backward scan stops at 'b' with index 2 and returns "ab"; an
     * all-blank string gives "".
     */
    public static String trimTrailingWhitespace(final String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        int index = text.length();
        for (int i = index; i-- > 0; index = i) {
            if (text.charAt(i) != ' ' && text.charAt(i) != '\t' && text.charAt(i) != '\r' && text.charAt(i) != '\n') {
                break;
            }
        }
        if (index == text.length()) {
            return text;
        }
        return text.substring(0, index);
    }
}
