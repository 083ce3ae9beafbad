/*
 * Static helpers that prepare AWT fonts for drawing text: they adjust tracking and scale, turn
 * style flags into TextAttribute entries, create and resize fonts against a GraphicsContext, and
 * measure character widths. createFont finds a font, falling back to a generic family when the
 * lookup returns null. It then hands the font to deriveFontInto, which builds an attribute map,
 * converts the size and edits that map in place through applyStyleFlags. measureDigitWidths scales
 * a space width by a factor chosen from hasUniformDigits, which probes widths through
 * getUniformCharWidth. The class has no fields, so calls share no state.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.util;

import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFace;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.PaintSettings;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.fonts.FontManager;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.fonts.FontProvider;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.paths.TransformMatrix;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class FontUtils {
    /**
     * Adjusts a bold SimSun font with tight tracking and a slight horizontal scale.
     * Other fonts get extra tracking when the text is not vertical and the style is 2, 3 or 4.
     *
     * @param font        the font
     * @param settings    the settings
     * @param textureSize the style
     * @return font face
     */
    public static FontFace adjustSimSunFont(FontFace font, PaintSettings settings, int textureSize) {
        final String fontHName = font.getName();
        // adjFont starts as the input, so a call that matches no branch returns the same object.
        FontFace adjFont = font;
        Map<TextAttribute, Object> newAttributes = new HashMap<TextAttribute, Object>();
        // The SimSun match ignores case and needs the bold bit; regular SimSun drops to the second
        // branch, so with textureSize 2 on horizontal text it gets tracking 0.014 like any other
        // font.
        if (fontHName.equalsIgnoreCase("SimSun") && (font.getStyle() & Font.BOLD) != 0) {
            // A null settings counts as horizontal text throughout. All four bold SimSun branches
            // set tight tracking and a transform; only the vertical textureSize 0 branch uses
            // 0.99214 where the others use 0.99216.
            if (textureSize == 0 && !(settings != null && settings.isVertical())) {
                newAttributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                newAttributes.put(
                        TextAttribute.TRANSFORM,
                        new TransformAttribute(TransformMatrix
                                .toAffine(new TransformMatrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f,
                                        0.0f))));

                adjFont = FontFace.withAttributes(font, newAttributes);
            } else if (textureSize == 0 && settings != null && settings.isVertical()) {
                newAttributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                newAttributes.put(
                        TextAttribute.TRANSFORM,
                        new TransformAttribute(TransformMatrix
                                .toAffine(new TransformMatrix(0.99214f, 0.0f, 0.0f, 1.0f, 0.0f,
                                        0.0f))));

                adjFont = FontFace.withAttributes(font, newAttributes);
            } else if (textureSize == 4 && !(settings != null && settings.isVertical())) {
                newAttributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                newAttributes.put(
                        TextAttribute.TRANSFORM,
                        new TransformAttribute(TransformMatrix
                                .toAffine(new TransformMatrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f,
                                        0.0f))));

                adjFont = FontFace.withAttributes(font, newAttributes);
            } else {
                newAttributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                newAttributes.put(
                        TextAttribute.TRANSFORM,
                        new TransformAttribute(TransformMatrix
                                .toAffine(new TransformMatrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f,
                                        0.0f))));

                adjFont = FontFace.withAttributes(font, newAttributes);
            }
        } else if (!(settings != null && settings.isVertical())) {
            if (textureSize == 4 || textureSize == 2 || textureSize == 3) {
                // A positive tracking value widens spacing, unlike the negative TRACKING_TIGHT
                // used for bold SimSun.
                newAttributes.put(TextAttribute.TRACKING, new Float(0.014));
                adjFont = FontFace.withAttributes(font, newAttributes);
            }
        }
        return adjFont;
    }

    /**
     * Applies bold, italic, underline and strikethrough style flags to font attributes.
     *
     * @param currentStyleAttributes the base attributes
     * @param textureSize            the style flags
     * @param makeCopy               if true makes a copy of a map to save original
     * @return style attributes
     */
    public static Map applyStyleFlags(Map currentStyleAttributes, int textureSize, boolean makeCopy) {
        Map newAttributes;
        // With makeCopy the caller's map is left untouched and a Hashtable copy is edited; null
        // values are skipped because Hashtable.put throws on them. Without it the caller's map
        // itself is edited and returned, which deriveFontInto relies on.
        if (makeCopy) {
            newAttributes = new Hashtable(currentStyleAttributes.size());
            for (Object keyTyped : currentStyleAttributes.keySet()) {
                Object value = currentStyleAttributes.get(keyTyped);
                if (value != null) {
                    newAttributes.put(keyTyped, value);
                }
            }
        } else {
            newAttributes = currentStyleAttributes;
        }

        // Bits: Font.BOLD (1) bold, Font.ITALIC (2) oblique, 4 underline, 8 strikethrough. Each
        // unset bit writes the regular value or removes the key, so earlier values of these four
        // keys never survive. Example: 5 sets bold and underline, resets posture to regular and
        // drops any strikethrough.
        if ((textureSize & Font.BOLD) == Font.BOLD)
            newAttributes.put(TextAttribute.WEIGHT,
                    TextAttribute.WEIGHT_BOLD);
        else {
            newAttributes.put(TextAttribute.WEIGHT,
                    TextAttribute.WEIGHT_REGULAR);
        }

        if ((textureSize & Font.ITALIC) == Font.ITALIC)
            newAttributes.put(TextAttribute.POSTURE,
                    TextAttribute.POSTURE_OBLIQUE);
        else {
            newAttributes.put(TextAttribute.POSTURE,
                    TextAttribute.POSTURE_REGULAR);
        }

        if ((textureSize & 4) == 4)
            newAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        else {
            newAttributes.remove(TextAttribute.UNDERLINE);
        }

        if ((textureSize & 8) == 8)
            newAttributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        else {
            newAttributes.remove(TextAttribute.STRIKETHROUGH);
        }

        return newAttributes;
    }

    /**
     * Creates a font of the given family and size, falling back to a default family when none is found.
     *
     * @param familyName font families name
     * @param emSize     the em size
     * @param provider   the provider
     * @return the font
     */
    public static Font createFont(String familyName, float emSize, FontProvider provider) {
        Font font = null;
        // When findFonts returns an array, its first font is used.
        Font[] lstFonts = provider.getFontSource().findFonts(familyName);
        if (lstFonts != null)
            font = lstFonts[0];

        // The fallback family name replaces familyName, so that name rather than the requested one
        // is passed on; the loop leaves the last font found in font.
        if (font == null) {
            familyName = com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.fontfamilies.FontFamily.getGeneric(1)
                    .getName();

            Font[] fonts = new FontManager().getFontSource().findFonts(familyName);

            for (Font fnt : fonts)
                font = fnt;
        }

        // Single-slot arrays serve as out parameters for deriveFontInto, and only fontOut is read
        // back. The call passes style flags 0, giving regular weight and posture, and unit 3, so
        // emSize is converted to unit 2 before it is set.
        int imGfxUnit[] = {3};
        byte byStyle[] = {1};
        boolean Report[] = {false};
        HashMap<TextAttribute, Object> style[] = new HashMap[] {null};
        float fontSize[] = {emSize};
        Font[] fontOut = {null};
        String[] generic = new String[] {familyName};
        deriveFontInto(familyName, font, emSize, 0, 3, (byte) 1, false, imGfxUnit, byStyle, Report, style,
                fontSize, fontOut, generic);

        return fontOut[0];
    }

    private static void deriveFontInto(String familyName, Font font, float emSize, int textureSize,
                                       int newAttributemGfxUnit, byte newAttributebyStyle,
                                       boolean newAttributeReport, int[] imGfxUnit,
                                       byte[] byStyle, boolean[] Report,
                                       Map<TextAttribute, Object>[] style, float[] emSizeOut,
                                       Font[] fontOut, String[] genericOut) {
        // emSize must be finite and positive and unit 1 is refused; both checks run before any
        // output slot is written.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || (emSize <= 0f))
            throw new ArgumentException("Parameter 'emSize' is invalid");
        if (newAttributemGfxUnit == 1)
            throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
        imGfxUnit[0] = newAttributemGfxUnit;
        byStyle[0] = newAttributebyStyle;
        Report[0] = newAttributeReport;
        style[0] = new HashMap<TextAttribute, Object>();
        style[0].put(TextAttribute.FAMILY, familyName);
        style[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        style[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        emSizeOut[0] = emSize;
        double size = emSizeOut[0];
        // A size already in unit 2 is used as is; any other unit goes through
        // GraphicsUnits.convertValue to unit 2.
        if (imGfxUnit[0] != 2) {
            size =
                    GraphicsUnits.convertValue(
                            imGfxUnit[0],
                            2,
                            (double) emSizeOut[0]);
        }
        style[0].put(TextAttribute.SIZE, new Float(size));
        // Edits style[0] in place because makeCopy is false, so the return value is not needed.
        FontUtils.applyStyleFlags(style[0], textureSize, false);
        fontOut[0] = font.deriveFont(style[0]);

        // String.matches treats familyName as a regular expression that must cover the whole
        // family name, so a name holding characters such as '(' or '+' is read as a pattern. On a
        // mismatch FAMILY is dropped, keeping the base font's family at the converted size.
        if (!fontOut[0].getFamily().matches(familyName)) {
            style[0].remove(TextAttribute.FAMILY);
            fontOut[0] = font.deriveFont((float) size).deriveFont(style[0]);
        }
        // genericOut receives the face name of the derived font, not its family name.
        genericOut[0] = fontOut[0].getName();
    }

    /**
     * Rescales the font to the page unit and resolution of the context.
     *
     * @param context the context
     * @param font    the font
     * @return font face
     */
    public static FontFace resizeToMatch(GraphicsContext context, FontFace font) {
        double newSize;
        // The result is always in the context's page unit. A pixel-unit font on a pixel page keeps
        // its size; on any other page it is scaled by dpiY over
        // GraphicsUnits.verticalResolutionValue().
        if (GraphicsUnits.isPixelUnit(font.getUnit())) {
            if (GraphicsUnits.isPixelUnit(context.getPageUnit())) {
                newSize = font.getSize();
            }
            else {
                newSize = (font.getSize() * (context.getDpiY() / GraphicsUnits.verticalResolutionValue()));
            }
        } else {
            // Other fonts are divided by the page scale, which is ignored for unit 1, then scaled
            // by the same dpi ratio and converted from the font's unit to the page unit. Example:
            // size 12, page scale 2, dpiY 192 and a resolution value of 96 give 12 / 2 * 2 = 12
            // before conversion.
            float scale = context.getPageScale();
            if (context.getPageUnit() == 1) // 1 is Display
            {
                scale = 1.0F; // No scaling applied in that case
            }
            float sizeInPix =
                    (float)
                            (font.getSize() / scale * (context.getDpiY() /
                                    GraphicsUnits.verticalResolutionValue()));
            newSize = GraphicsUnits.convertValue(font.getUnit(), context.getPageUnit(), (double) sizeInPix);
        }

        return FontFace.withSizeAndUnit(font, (float) newSize, context.getPageUnit());
    }

    /**
     * Estimates a digit width from the width of a space character.
     *
     * @param context the context
     * @param font    the font
     * @return returns digit widths
     */
    public static float[] measureDigitWidths(GraphicsContext context, FontFace font) {
        // A null context gives {0} without measuring; otherwise the result also has exactly one
        // element.
        if (context == null) {
            return new float[]{0};
        }
        Graphics2D gr2D = GraphicsContext.getGraphics2DFrom(context);
        FontMetrics metrics = gr2D.getFontMetrics(FontFace.toAwtFont(font));

        float charWidth = (float) metrics.charWidth(' ');

        // Example: a space width of 3 at size 10 gives 3 * (5.5 + 1) = 19.5 when the probed
        // characters are uniform, and 3 * (9.5 + 4) = 40.5 when they are not.
        if (!FontUtils.hasUniformDigits(context, font)) {
            charWidth *= (9.5f + 0.4f * font.getSize());
        } else {
            charWidth *= (5.5f + 0.1f * font.getSize());
        }
        return new float[]{charWidth};
    }

    /**
     * Checks whether the probed characters of the font all have the same width.
     *
     * @param context the context
     * @param font    the font
     * @return the boolean
     */
    public static boolean hasUniformDigits(GraphicsContext context, FontFace font) {
        // Also true when every probed width is 0, since getUniformCharWidth then returns 0 rather
        // than -1.
        return getUniformCharWidth(context, font) != -1;
    }

    private static float getUniformCharWidth(GraphicsContext context, FontFace font) {
        // Let's check some uniform characters
        Graphics2D gr2D = GraphicsContext.getGraphics2DFrom(context);
        FontMetrics metrics = gr2D.getFontMetrics(FontFace.toAwtFont(font));

        // getWidths gives the advance widths of the first 256 characters; codes 0, 1, 2, 5 and 8
        // are probed only when the table has more than 8 entries.
        int[] fontSizes = metrics.getWidths();
        int[] checkedGlyphs = fontSizes.length > 8 ? new int[]{0, 1, 2, 5, 8} : new int[0];
        char[] constDigitChars = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};

        int candidateWidth = 0;

        for (int charCode : checkedGlyphs) {
            // Zero widths are skipped until a first nonzero width becomes the candidate; after
            // that any different width, zero included, ends the check with -1.
            if (candidateWidth == 0 && fontSizes[charCode] != 0) {
                candidateWidth = fontSizes[charCode];
            }
            if (candidateWidth != 0 && fontSizes[charCode] != candidateWidth) {
                return -1;
            }
        }

        // With no width found so far the space width seeds the candidate, and the ten characters
        // below must all match it. Example: a font where all ten are 7 wide returns 7; one where
        // 'i' is 3 and 'W' is 11 returns -1.
        if (candidateWidth == 0) candidateWidth = metrics.charWidth(constDigitChars[0]);

        for (char ch : constDigitChars) {
            int charDim = metrics.charWidth(ch);
            if (candidateWidth == 0 && charDim != 0) {
                candidateWidth = charDim;
            }
            if (candidateWidth != 0 && charDim != candidateWidth) {
                return -1;
            }
        }

        return candidateWidth;
    }

    /**
     * Returns null rather than false when reading java.version throws, so callers can tell an
     * unreadable version from a mismatch.
     */
    private static Boolean isJavaVersion(String version) {
        try {
            return version.equalsIgnoreCase(System.getProperty("java.version"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tells whether the font is Calibri and the Java version is 1.6.0_45, 1.7.0_21 or unknown.
     *
     * @param font the font
     * @return true if workaround required
     */
    public static boolean needsCalibriWorkaround(FontFace font) {
        if (!"Calibri".equalsIgnoreCase(font.getName()))
            return false;

        Boolean java1_6_45 = isJavaVersion("1.6.0_45");
        Boolean java1_7_21 = isJavaVersion("1.7.0_21");

        // Both checks read the same property, so they are null together, and then the workaround
        // is taken as needed; otherwise it needs an exact case-insensitive match with either
        // version string.
        return (java1_6_45 == null && java1_7_21 == null)
                || (java1_6_45 != null && java1_6_45)
                || (java1_7_21 != null && java1_7_21);
    }

    /**
     * Trims trailing spaces, tabs and line breaks.
     *
     * @param text the text
     * @return string string
     */
    public static String trimTrailingWhitespace(String text) {
        // Null and empty strings come back unchanged.
        if (text == null || text.length() == 0)
            return text;

        // pos walks back from the end and iEnd trails it, marking where trailing whitespace
        // begins; only space, tab, CR and LF count. Example: "ab \t\n" ends with iEnd 2 and gives
        // "ab"; an all-whitespace string gives "".
        int iEnd = text.length();
        int pos = iEnd;
        while (pos-- > 0) {
            final char c = text.charAt(pos);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
                break;
            iEnd = pos;
        }

        // When nothing was trimmed the same instance is returned.
        if (iEnd == text.length())
            return text;

        return text.substring(0, iEnd);
    }
}
