package com.belvovio.metadata.internal.drawing.util;

import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.apsnodes.TextNode;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.runtime.CharUtils;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.text.NumberStringBuilder;

public final class GlyphHelper
{
    public static String getText(TextNode glyphs)
    {
        if (glyphs == null)
            throw new ArgumentNullException("glyphs");

        final String value = glyphs.getContent();
        // CR and LF are removed, not replaced with a space, so "a\r\nb" becomes "ab".
        String cleanValue = StringHelper.replaceValue(value, "\r", StringHelper.EMPTY);
        cleanValue = StringHelper.replaceValue(cleanValue, "\n", StringHelper.EMPTY);

        final String fontFamily = StringHelper.toLower(glyphs.getFontInfo().getFamily());
        // The family is compared after lowercasing, so "Symbol" and "SYMBOL" both match.
        if ("symbol".equals(fontFamily))
            return encodeUnicodeEscapes(cleanValue);

        return cleanValue;
    }

    public static boolean hasGlyphOutline(TextNode glyphs)
    {
        if (glyphs == null)
            throw new ArgumentNullException("glyphs");

        return GlyphKinds.isOutlineKind(glyphs.getFontKind()) && (glyphs.getOutline() != null);
    }

    public static boolean hasGlyphAdvance(TextNode glyphs)
    {
        if (glyphs == null)
            throw new ArgumentNullException("glyphs");

        // An advance whose width is 0 or less counts as missing.
        return GlyphKinds.isAdvanceKind(glyphs.getFontKind()) && (glyphs.getAdvance() != null) && (glyphs.getAdvance().getWidth() > 0);
    }

    private static String encodeUnicodeEscapes(String text)
    {
        final NumberStringBuilder resultBuilder = new NumberStringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            final char c = text.charAt(i);
            final byte[] bytes = getCharBytes(c);
            resultBuilder.append(StringHelper.concatAll(new String[]{"\\u", StringHelper.replaceValue(ByteConverter.toHexString(bytes), "-", StringHelper.EMPTY)}));
        }

        return resultBuilder.toString();
    }

    private static byte[] getCharBytes(char c)
    {
        final byte[] result = Encoding.getBigEndianUnicode().getBytes(CharUtils.toCharString(c));
        // A zero high byte becomes 0xF0, so 'A' (0x0041) is escaped from bytes 0xF0 0x41 instead
        // of 0x00 0x41; chars with a non-zero high byte keep their own code.
        if ((result[0] & 0xFF) == 0)
            result[0] = (byte)0xF0;

        return result;
    }
}
