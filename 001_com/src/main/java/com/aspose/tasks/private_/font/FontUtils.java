/*
 * Computes font metrics by scaling a FontFamily's design-unit values to a FontSpec's point size.
 * It also picks a substitute font when a string holds characters the requested font cannot draw.
 * findFallbackFont works out which script blocks the undrawable text falls in, walks the per-block
 * candidate fonts from MetafileRecord, and sizes the chosen one so its height roughly matches the
 * original. Other helpers remap characters for symbol-font names and build FontFamily objects with
 * different failure results.
 */
package com.aspose.tasks.private_.font;

import com.aspose.tasks.private_.font2.FontFamily;
import com.aspose.tasks.private_.font2.FontSpec;
import com.aspose.tasks.private_.font2.GraphicsContext;
import com.aspose.tasks.private_.fontmanager.FontManager;
import com.aspose.tasks.private_.graphics.GraphicsUnits;

import java.awt.Font;

/**
 * Font helper utilities.
 *
 * Provides common font metric computations, script-block fallback selection,
 * private-use glyph encoding, and font creation helpers.
 */
public class FontUtils {

    /**
     * Read by getFontManager and passed to each FontFamily built by createFontWithManager.
     */
    private static FontManager fontManager = null;

    /**
     * Returns the font manager used when creating font families, or
     * {@code null} if none is set.
     */
    public static FontManager getFontManager() {
        return fontManager;
    }

    /**
     * Scales the cell ascent for the style; for example, 1854 design units at 12 pt on a 2048-unit
     * em gives 1854 * 12 / 2048 ≈ 10.86.
     */
    public static float ascent(FontSpec font, int style) {
        FontFamily ff = font.getFamily();
        int cellAscent = ff.getCellAscent(style);
        return scaleMetric(ff, font, style, cellAscent);
    }

    public static float descent(FontSpec font, int style) {
        FontFamily ff = font.getFamily();
        int celldescent = ff.getCellDescent(style);
        return scaleMetric(ff, font, style, celldescent);
    }

    public static float lineHeight(FontSpec font, int style) {
        FontFamily ff = font.getFamily();
        int cellLineHeight = ff.getLineSpacing(style);
        return scaleMetric(ff, font, style, cellLineHeight);
    }

    public static float externalLeading(FontSpec font, int style) {
        FontFamily ff = font.getFamily();
        // Leading is the line spacing left after ascent and descent, e.g. 2355 - 1854 - 434 = 67
        // units, about 0.39 at 12 pt on a 2048 em; it is negative when the line spacing is smaller
        // than their sum.
        int cellLeading = ff.getLineSpacing(style) - ff.getCellAscent(style) - ff.getCellDescent(style);
        return scaleMetric(ff, font, style, cellLeading);
    }

    public static float scaleMetric(
        FontFamily ff, FontSpec font, int style,
        int cellValue) {
        return scaleValue(font.getFont().getSize2D(),
            ff.getEmHeight(style), cellValue);
    }

    public static float scaleValue(
        float fontSize, float unitsPerEm, int cellValue) {
        return (float) cellValue * fontSize / unitsPerEm;
    }

    public static boolean isBoldOnly(FontFamily ff) {
        // True only when style 2 exists and style 0 does not.
        return ff.isStyleAvailable(2)
            && !ff.isStyleAvailable(0);
    }

    public static float scaleForSize(
        float pointSizePx, int fontSize,
        GraphicsContext graphics2d) {
        // Without a graphics context the second argument is 1; otherwise it comes from
        // graphics2d.getLineJoin().
        double size = GraphicsUnits
            .convertUnitsWithDpi(fontSize,
            graphics2d == null
                ? 1
                : graphics2d.getLineJoin(),
            pointSizePx);
        return (float) size / 1;
    }

    public static String replaceEllipsis(
        FontSpec font, String text) {
        // Runs only when the text contains U+2026 and the font cannot draw the whole string; a
        // null text throws NullPointerException here.
        if (text.contains("\u2026") // real ellipsis
            && font.getFont().canDisplayUpTo(text) != -1) {
            String replaceEllipsis = text.replaceAll("\u2026", "...");
            // The three-period form is kept only if the font can then draw all of it, so "Wait…"
            // becomes "Wait...", but text with another undrawable character stays unchanged.
            if (font.getFont()
                .canDisplayUpTo(replaceEllipsis) == -1) {
                text = replaceEllipsis;
            }
        }
        return text;
    }

    public static FontSpec findFallbackFor(
        FontSpec font, String s) {
        return findFallbackFont(font, s, 0);
    }

    public static FontSpec findFallbackFont(
        FontSpec font, String s,
        int aliasIndex) {
        String[] fonts = MetafileRecord.getCustomFontNames();
        ScriptBlock[] scriptBlocks = ScriptBlock.copyValues();
        // Names listed as custom fonts are returned unchanged, without any display check.
        for (String fontName : fonts) {
            if (fontName.equalsIgnoreCase(
                font.getName())) {
                return font;
            }
        }
        int unicodeLatinIndex = FontSpec.toAwtFont(font)
            .canDisplayUpTo(s);
        // canDisplayUpTo gives -1 when every character can be drawn; otherwise it gives the index
        // of the first one that cannot, and the scan below starts there.
        if (unicodeLatinIndex == -1) {
            return font;
        }
        boolean[] scriptBlocksRequired = new boolean[scriptBlocks.length];
        for (ScriptBlock scriptBlock : scriptBlocks) {
            scriptBlocksRequired[scriptBlock.ordinal()] = false;
        }
        int numRequiredScriptBlocks = 0;
        char[] chars = s.toCharArray();
        // Scans at most 100 UTF-16 units from that index, e.g. a first failure at 3 in a 500-char
        // string checks units 3 to 102, and stops early once every block is marked.
        int maxLen = Math.min(chars.length, unicodeLatinIndex + 100); // reasonable number of chars
        for (int i = unicodeLatinIndex;
            i < maxLen
                && numRequiredScriptBlocks < scriptBlocksRequired.length;
            ++i) {
            for (ScriptBlock scriptBlock : scriptBlocks) {
                if (!scriptBlocksRequired[scriptBlock.ordinal()]) {
                    int[][] ranges = MetafileRecord
                        .getRanges(scriptBlock);
                    if (ranges != null) {
                        for (int[] range : ranges) {
                            // A block is marked when the unit lies in one of its ranges, and a
                            // space also marks LATIN; the break leaves only the range loop, so one
                            // unit can mark several blocks whose ranges overlap.
                            if ((chars[i] >= range[0] && chars[i] <= range[1])
                                || (chars[i] == ' '
                                    && scriptBlock
                                        == ScriptBlock.LATIN)) {
                                scriptBlocksRequired[scriptBlock
                                    .ordinal()] = true;
                                numRequiredScriptBlocks++;
                                break;
                            }
                        }
                    }
                }
            }
        }
        FontSpec newFont = new FontSpec(
            FontFamily.getDefault(), 10.0f);
        int k = 0;
        Font[][] fallbackFonts = MetafileRecord
            .getInstance().getFallbackFonts();
        String[][] fallbackFontNames = MetafileRecord
            .getInstance().getFallbackFontNames();
        // this is priority based on script blocks with number aliasIndex stepped
        // up
        for (int j = 0; j < scriptBlocks.length; j++) {
            for (int l = 0; l < fallbackFonts[j].length; l++) {
                // acceptable names
                Font awtFont = fallbackFonts[j][l];
                // When a row has more fonts than names, the AWT family name is used; otherwise the
                // name at the same index is used.
                String fontName = (fallbackFonts[j]).length > (fallbackFontNames[j]).length
                    ? awtFont.getFamily()
                    : fallbackFontNames[j][l];
                // Skips a candidate whose AWT name equals the default family's name unless its
                // chosen name is that same name.
                if (newFont.getName()
                    .equalsIgnoreCase(awtFont.getName())
                    && !newFont
                        .getName()
                        .equalsIgnoreCase(fontName)) {
                    continue;
                }
                if (awtFont.canDisplayUpTo(s) == -1
                    && ((j < scriptBlocks.length && scriptBlocksRequired[j])
                        || (j >= scriptBlocks.length
                            && numRequiredScriptBlocks > 0))) {
                    // Honours aliasIndex by passing over earlier acceptable candidates: with
                    // aliasIndex 1 the first one is skipped (k becomes 1) and the next is
                    // returned, but a candidate at the last name of its row is never skipped.
                    if (aliasIndex > k
                        && l < (fallbackFontNames[j]).length - 1) {
                        k++;
                        continue;
                    }
                    float scaleFactor = MetafileRecord
                        .getInstance()
                        .getScaleFactor(
                            scriptBlocks[j]);
                    FontSpec backupFont = new FontSpec(fontName,
                        font.getSize() * scaleFactor, font.getStyle(), font.getUnits(), font.getCharSet(),
                        font.isFractional());
                    // A block scale factor other than 1 is used as is, and the height comparison
                    // below is skipped.
                    if (scaleFactor != 1) {
                        return backupFont;
                    }
                    float originalSize = ascent(font, font.getStyle()) + descent(font, font.getStyle());
                    float fallbackSize = ascent(backupFont, backupFont.getStyle())
                        + descent(backupFont, backupFont.getStyle());
                    if (fallbackSize < originalSize) {
                        // The fallback is enlarged only when it is shorter, and by at most 10%:
                        // heights 14 and 12 give 14/12 ≈ 1.17, capped to 1.1, while 13 and 12.5
                        // give 1.04.
                        float fontScaleFactor = Math.min(originalSize / fallbackSize, 1.1f);
                        backupFont = new FontSpec(backupFont.getFamily(), backupFont.getSize() * fontScaleFactor,
                            backupFont.getStyle(), backupFont.getUnits(), backupFont.getCharSet(),
                            backupFont.isFractional());
                    }
                    return backupFont;
                }
            }
        }
        return font;
    }

    public static String encodePrivateUse(String name,
        String s) {
        // encode private use unicode to use glyph table index in symbol font
        boolean isSignificant = false;
        String[] symbolFonts = MetafileRecord.getSymbolFontNames();
        for (String symbolFont : symbolFonts) {
            if (symbolFont.equalsIgnoreCase(name)) {
                isSignificant = true;
                break;
            }
        }
        if (isSignificant) {
            char[] chars = s.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Setting the top four bits moves each unit into U+F000 to U+FFFF, so 'A' (0x41)
                // becomes U+F041, and a unit above 0x0FFF has its top four bits forced to F, so
                // 0x1234 becomes U+F234.
                chars[j] = (char) (chars[j] | 0xF000);
            }
            return new String(chars);
        }
        return s;
    }

    public static boolean isSymbolFont(String name) {
        if (name == null) {
            return false;
        }
        String[] symbolFonts = MetafileRecord.getSymbolFontNames();
        for (String symbolFont : symbolFonts) {
            if (symbolFont.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public static FontFamily createFontWithManager(String name) {
        // Any exception during construction yields FontFamily.getDefault() instead.
        try {
            return new FontFamily(name, fontManager);
        } catch (Exception ex) {
            return FontFamily.getDefault();
        }
    }

    public static FontFamily createFont(String name) {
        // Any exception yields null, which FontFallbackChooser.findFont can pass straight to its
        // caller.
        try {
            return new FontFamily(name);
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean isPrintable(FontSpec font,
        String s) {
        int pos = 0;
        // Steps one char position at a time, checks the code point there with CharClassifier and
        // stops at the first non-printable one; an empty string returns true.
        while (pos < s.length()) {
            final int ch = s.codePointAt(pos);
            if (com.aspose.tasks.private_.text.CharClassifier.isNonPrintable(ch)) {
                return false;
            }
            ++pos;
        }
        return true;
    }

}
