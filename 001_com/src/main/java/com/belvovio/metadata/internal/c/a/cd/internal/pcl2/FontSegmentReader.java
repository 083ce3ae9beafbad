/*
 * Base type for format-specific soft-font parsers: four reader hooks that the loader calls, plus
 * static helpers that unpack bit fields from the header. The helpers turn ints or bytes into
 * strings of '0' and '1' characters with ByteUtils, cut fixed character positions out of them and
 * parse each piece in base 2. Every substring position is therefore a bit position counted from
 * the start of that string.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pcl2;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryReader;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.FontHeaderBase;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.FontMetricsTable;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.FontNameLookup;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.FontValueConverter;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.GlyphBase;

public abstract class FontSegmentReader {
    abstract void readSegment(BinaryReader br, FontHeaderBase header, int startPos);

    abstract void readSegmentByTag(BinaryReader br, FontHeaderBase header, String tag);

    abstract void readGlyph(BinaryReader br, GlyphBase head);

    abstract void readCharacter(BinaryReader br, GlyphBase ch, GlyphBase prevChar);

    /**
     * All three metrics come from the same table code; readers may overwrite them later from the
     * stream.
     */
    static void applyMetrics(int code, FontHeaderBase font) {
        font.setAscent(FontMetricsTable.getAscent(code));
        font.setDescent(FontMetricsTable.getDescent(code));
        font.setLeading(FontMetricsTable.getLeading(code));
    }

    /**
     * Three fields are cut from fixed positions near the end of the bit string, the last starting
     * at position 31, and each is passed through its own FontValueConverter decoder.
     */
    static void applyStyleFlags(int flags, FontHeaderBase font) {
        String flagsStr = ByteUtils.intToBitString(flags);
        font.setDescent(FontValueConverter.decodeScale(NumericConverter.parseBinary(StringHelper.substringFrom(flagsStr, 31), 2)));
        font.setLeading(FontValueConverter.decodeSlant(NumericConverter.parseBinary(StringHelper.substring(flagsStr, 28, 2), 2)));
        font.setXHeight(FontValueConverter.decodeWeight(NumericConverter.parseBinary(StringHelper.substring(flagsStr, 23, 4), 2)));
    }

    /**
     * The second byte's bits are placed before the first's, so bytes[1] is the leading part of the
     * combined string. The first four characters give the pitch, and the rest form the family
     * code. An unknown code falls back to the decimal text of the code plus a value decoded from
     * the font's style id.
     */
    static void applyFamilyName(byte[] bytes, FontHeaderBase font) {
        String byte1 = ByteUtils.byteToBitString(bytes[0]);
        String byte2 = ByteUtils.byteToBitString(bytes[1]);
        String familyStr = StringHelper.concat(new String[]{byte2, byte1});
        font.setPitch(FontValueConverter.decodeFamilyId(NumericConverter.parseBinary(StringHelper.substring(familyStr, 0, 4), 2)));
        int code = NumericConverter.parseBinary(StringHelper.substringFrom(familyStr, 4), 2);
        String name = FontNameLookup.nameOf(code);
        if (name == null) {
            name = IntFormatter.format(code + FontValueConverter.decodeStyleId(font.getStyleId()));
        }
        font.setFamilyName(name);
    }

    /**
     * The symbol set comes from position 8 onward, the symbolic flag is true when the first bit is
     * 0, and the character code comes from the bits starting at position 1.
     */
    static void applyCharFlags(int flags, FontHeaderBase font) {
        String charFlags = ByteUtils.intToBitString(flags);
        font.setSymbolSet(NumericConverter.parseBinary(StringHelper.substring(charFlags, 8, 23), 2));
        if (NumericConverter.parseBinary(StringHelper.substring(charFlags, 0, 1), 2) == 0)
            font.setSymbolic(true);
        else
            font.setSymbolic(false);
        int character = NumericConverter.parseBinary(StringHelper.substring(charFlags, 1, 6), 2);
        font.setCharCode((char) character);
    }

    /**
     * Every NUL is removed, not only trailing ones: "AB\0\0" and "A\0B" both become "AB".
     */
    static String stripNulls(String str) {
        TextBuilder sb = new TextBuilder();
        for (char ch : StringHelper.toCharArray(str))
            if (ch != 0)
                sb.append(ch);
        return sb.toString();
    }
}
