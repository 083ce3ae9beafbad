/*
 * Defines the four operations a font-type parser supplies (header, segment, character header and
 * character data) and the shared helpers that decode packed header fields into a FontBase. The
 * bit-field helpers render an int as a 32-character binary string, most significant bit first,
 * pick fields by character position and map each number through FontRegistry. parseSymbolSetBytes
 * builds the font name from a vendor code and an id, with a numeric fallback when the id has no
 * known family name.
 */
package com.belvovio.metadata.internal.pcl.internal.fontparse;

import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontFamilyNames;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphData;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.CharacterRange;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.SupportClass;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * PCL font header parser. Concrete subclass is based on desired font type.
 *
 */
public abstract class FontHeaderParser {
    /**
     * TrueTypeFontParser treats headerSize as the stream position where the header ends.
     */
    public abstract void parseHeader(BinaryStreamReader reader, FontBase font, int headerSize);

    public abstract void parseSegment(BinaryStreamReader reader, FontBase font, String code);

    public abstract void parseCharacterData(BinaryStreamReader reader, GlyphData glyph);

    public abstract void parseCharacterHeader(BinaryStreamReader reader, GlyphData result, GlyphData preceding);

    protected static void copyFontDescriptor(CharacterRange range, FontBase font) {
        if (range != null) {
            font.setFontName(range.getStart());
            font.setFamily(range.getEnd());
            font.setSubfamily(range.getExceptions());
        } else {
            throw new IllegalArgumentException("Unsupported Font Type for bitmap font: null");
        }
    }

    /**
     * Position 31 is bit 0, so posture comes from bit 0, spacing from bits 3–2 and symbol-set kind
     * from bits 8–5. For 258 (binary 1 0000 0010) this gives posture 0, spacing 0 and kind 8.
     */
    protected static void parseStyleBits(int styleBits, FontBase font) {
        char[] info = new char[Integer.SIZE];
        int leadingZeros = Integer.numberOfLeadingZeros(styleBits);
        Arrays.fill(info, 0, leadingZeros, '0');
        // The guard matters for 0: toBinaryString gives "0", which would not fit after 32 leading
        // zeros.
        if (leadingZeros != Integer.SIZE) {
            char[] bits = Integer.toBinaryString(styleBits).toCharArray();
            System.arraycopy(bits, 0, info, leadingZeros, bits.length);
        }
        int trailingZeros = Integer.numberOfTrailingZeros(styleBits);
        Arrays.fill(info, info.length - trailingZeros, info.length, '0');
        String styleInfo = new String(info);

        font.setPosture(FontRegistry.getPosture(Integer.parseInt(styleInfo.substring(31), 2)));
        font.setSpacing(FontRegistry.getSpacing(Integer.parseInt(styleInfo.substring(28, 30), 2)));
        font.setSymbolSetKind(FontRegistry.getSymbolSetKind(Integer.parseInt(styleInfo.substring(23, 27), 2)));
    }

    /**
     * The second byte's binary text comes before the first's. Characters 0–2 select the vendor,
     * character 3 is skipped and the rest form the id. An id with no known family name becomes the
     * decimal text of the id plus the vendor offset for the font's metrics.
     */
    protected static void parseSymbolSetBytes(byte[] bytes, FontBase font) {
        String first = SupportClass.toBinaryString(bytes[0]);
        String second = SupportClass.toBinaryString(bytes[1]);
        String symbolSetBinary = String.valueOf(second) + first;
        font.setVendor(FontRegistry.getVendor(Integer.parseInt(symbolSetBinary.substring(0, 3), 2)));
        int symbolSetId = Integer.parseInt(symbolSetBinary.substring(4), 2);
        String familyName = FontFamilyNames.getFamilyName(symbolSetId);
        if (familyName == null) {
            familyName = String.valueOf(symbolSetId + FontRegistry.getVendorOffset(font.getMetrics()));
        }
        font.setFontName(familyName);
    }

    /**
     * Bit 31 is the bold flag, set when it is 0; bits 30–25 give the symbol character and bits
     * 23–1 the font number. For 0x80000006, bold is false and the font number is 3, from bits 2
     * and 1.
     */
    protected static void parseSpacingBits(int spacingBits, FontBase font) {
        char[] info = new char[Integer.SIZE];
        int leadingZeros = Integer.numberOfLeadingZeros(spacingBits);
        Arrays.fill(info, 0, leadingZeros, '0');
        if (leadingZeros != Integer.SIZE) {
            char[] bits = Integer.toBinaryString(spacingBits).toCharArray();
            System.arraycopy(bits, 0, info, leadingZeros, bits.length);
        }
        int trailingZeros = Integer.numberOfTrailingZeros(spacingBits);
        Arrays.fill(info, info.length - trailingZeros, info.length, '0');
        String styleInfo = new String(info);

        font.setFontNumber(Integer.parseInt(styleInfo.substring(8, 31), 2));
        if (Integer.parseInt(styleInfo.substring(0, 1), 2) == 0) {
            font.setBold(true);
        } else {
            font.setBold(false);
        }
        font.setSymbol((char) Integer.parseInt(styleInfo.substring(1, 7), 2));
    }

    /**
     * Removes every NUL character wherever it occurs, not just trailing padding.
     */
    protected static String stripNulls(String input) {
        StringBuilder value = new StringBuilder();
        for (char symbol : input.toCharArray()) {
            if (symbol != 0) {
                value.append(symbol);
            }
        }
        return value.toString();
    }

    public static void printShortBytes(String[] args) {
        ByteBuffer wrapped = ByteBuffer.wrap(new byte[] { 15, 0 });
        System.out.println(wrapped.getShort());
    }
}
