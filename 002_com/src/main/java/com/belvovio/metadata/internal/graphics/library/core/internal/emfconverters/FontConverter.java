/*
 * Builds a GraphicsPath from a path record. It pairs the points read by ByteCodec.readPoints with
 * one type byte per point, taken from the record's point-type entries.
 */
package com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters;

import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.FontCharacterGlyph;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.FontCharacter;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.FontData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.FontCharacterCode;
import com.belvovio.metadata.internal.graphics.library.core.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.graphics.library.core.internal.coordinates.ByteCodec;
import com.belvovio.metadata.internal.arrays.system.SystemArray;

public class FontConverter {

    public static GraphicsPath convertFontFile(final FontData font) {

        final byte[] glyphs = extractGlyphBytes(font.getPointTypes());
        final SystemArray sa = font.getPoints();
        // Bit 0x800 of the record's flags becomes the second argument to readPoints. The third
        // argument is false in this call.
        final boolean flag = (font.getFlags() & 0x800) > 0;

        return new GraphicsPath(ByteCodec.readPoints(sa, flag, false), glyphs);
    }

    /**
     * Each entry yields its low eight bits. A FontCharacterCode contributes getCode, and any other
     * entry is cast to FontCharacterGlyph and contributes getGlyph. The output has the input's
     * length and order, so a code of 0x181 gives the byte 0x81.
     */
    private static byte[] extractGlyphBytes(final FontCharacter[] chars) {
        final byte[] chBytes = new byte[chars.length];

        int i = 0;
        for (final FontCharacter ch : chars) {
            if (ch instanceof FontCharacterCode)
                chBytes[i] = (byte)(((FontCharacterCode) chars[i]).getCode() & 0xFF);
            else
                chBytes[i] = (byte)(((FontCharacterGlyph) chars[i]).getGlyph() & 0xFF);
            i++;
        }
        return chBytes;
    }
}
