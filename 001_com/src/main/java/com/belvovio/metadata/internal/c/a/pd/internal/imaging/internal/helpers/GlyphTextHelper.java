package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

/**
 * Provides helpers for converting glyph metadata to textual content.
 */
public final class GlyphTextHelper {

    /**
     * Builds a sanitized string from the glyph metadata.
     *
     * @param glyphs Glyph rendering data.
     * @return Glyph characters with line breaks removed and Unicode escapes applied for the symbol font.
     */
    public static String normalizeGlyphText(TextShape glyphs) {
        if (glyphs == null) {
            throw new ArgumentNullException("glyphs");
        }

        // Carriage returns and line feeds are removed separately, so CRLF, lone CR and lone LF all
        // vanish.
        String sanitized = StringHelper.replaceText(glyphs.getText(), "\r", StringHelper.empty);
        sanitized = StringHelper.replaceText(sanitized, "\n", StringHelper.empty);

        // The lowercase conversion makes the font match case-insensitive; glyphs with a null font
        // would fail here.
        String fontName = StringHelper.toLowerCurrent(glyphs.getFont().getFontName());
        if ("symbol".equals(fontName)) {
            return toUnicodeEscapes(sanitized);
        }

        return sanitized;
    }

    /**
     * Determines whether the glyph descriptor provides fill information.
     *
     * @param glyphs Glyph rendering data.
     * @return <c>true</c> when a fill should be rendered.
     */
    public static boolean hasFill(TextShape glyphs) {
        if (glyphs == null) {
            throw new ArgumentNullException("glyphs");
        }

        // Fill needs both the first priority flag and a fill object; a priority of 2 suppresses
        // fill even when one is set.
        return CodeMapper.hasFirstBit(glyphs.getPriority()) && glyphs.getFill() != null;
    }

    /**
     * Determines whether the glyph descriptor provides stroke information.
     *
     * @param glyphs Glyph rendering data.
     * @return <c>true</c> when a stroke should be rendered.
     */
    public static boolean hasStroke(TextShape glyphs) {
        if (glyphs == null) {
            throw new ArgumentNullException("glyphs");
        }

        // Stroke also needs a positive width, so a zero-width stroke is treated as absent.
        return CodeMapper.hasSecondBit(glyphs.getPriority())
                && glyphs.getStroke() != null
                && glyphs.getStroke().getWidth() > 0;
    }

    /**
     * Converts every character in the input string to its Unicode escape sequence.
     *
     * @param input Raw string.
     * @return Escaped string.
     */
    private static String toUnicodeEscapes(String input) {
        TextBuilder builder = new TextBuilder();

        int index = 0;
        while (index < input.length()) {
            // Each UTF-16 unit is encoded on its own, so a surrogate pair becomes two separate
            // escapes.
            byte[] payload = encodeCharBytes(input.charAt(index));
            String hex = ByteConverter.toHexString(payload);
            hex = StringHelper.replaceText(hex, "-", StringHelper.empty);
            builder.append(StringHelper.concatAll(new String[]{"\\u", hex}));
            index++;
        }

        return builder.toString();
    }

    /**
     * Encodes a single character for escaping purposes, replacing a zero leading byte with 0xF0.
     *
     * @param value Character to encode.
     * @return Encoded bytes.
     */
    private static byte[] encodeCharBytes(char value) {
        byte[] encoded = CodePageEncoding.getBigEndianUnicode().getBytes(CharUtils.toStringValue(value));
        if ((encoded[0] & 0xFF) == 0) {
            encoded[0] = (byte) 240;
        }

        return encoded;
    }

    private GlyphTextHelper() {
    }
}
