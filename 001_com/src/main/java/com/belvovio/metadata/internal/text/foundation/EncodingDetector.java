/*
 * Two independent lookups: getCodePage translates a character-set value into a code page number
 * through a table filled once in the static initializer, and detectEncoding compares the start of
 * a buffer against a fixed list of byte order marks, returning the encoding for the first one that
 * matches and reporting the mark's length through an array argument. The mark list and its
 * encoding list are parallel arrays that share indices, so they must be reordered together.
 */
package com.belvovio.metadata.internal.text.foundation;

import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.common.platform.dotnet.system.collections.Generic.Dictionary;

/**
 * Detects encoding.
 */
public class EncodingDetector {
    public static final int SYMBOL = 2;

    public static final int DOS_US = 437;
    
    public static final int DOS_LATIN1 = 850;
    
    public static final int UTF16LE = 1200;
    
    public static final int UTF16BE = 1201;

    public static final int WINDOWS_1252 = 1252;
    
    public static final int MAC_ROMAN = 10000;

    public static final int UTF32LE = 12000;

    public static final int UTF32BE = 12001;
    
    public static final int UTF7 = 65000;
    
    public static final int UTF8 = 65001;

    /**
     * Filled once by the static block below and only read afterwards; keys are character-set
     * values, values are code page numbers.
     */
    private static final Dictionary<Integer, Integer> CODE_PAGE_MAP = new Dictionary<Integer, Integer>();
    
    private final static byte[] UTF7_BOM = new byte[]{(byte) 0x2B, (byte) 0x2F, (byte) 0x76, (byte) 0x38, (byte) 0x2D};
    
    private final static byte[] UTF8_BOM = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
    
    private final static byte[] UTF16LE_BOM = new byte[]{(byte) 0xFF, (byte) 0xFE};
    
    private final static byte[] UTF16BE_BOM = new byte[]{(byte) 0xFE, (byte) 0xFF};
    
    private final static byte[] UTF32LE_BOM = new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) 0x00, (byte) 0x00};

    private final static byte[] UTF32BE_BOM = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0xFE, (byte) 0xFF};

    /**
     * Order matters: the four-byte UTF32LE mark begins with the two-byte UTF16LE mark, so it is
     * tried first; otherwise UTF-32 little-endian data would be taken as UTF-16.
     */
    private final static byte[][] BOMS = new byte[][]{UTF8_BOM, UTF7_BOM, UTF32LE_BOM, UTF32BE_BOM, UTF16LE_BOM, UTF16BE_BOM};

    /**
     * Entry i is the encoding for BOMS[i].
     */
    private static final Encoding[] BOM_ENCODINGS = new Encoding[]{Encoding.getUtf8(), Encoding.getUtf7(), Encoding.getUtf32(), Encoding.getEncoding(UTF32BE), Encoding.getUnicode(), Encoding.getBigEndianUnicode()};
    
    static {
        CODE_PAGE_MAP.addItem(0x00, 1252);
        CODE_PAGE_MAP.addItem(0x01, 1252);
        CODE_PAGE_MAP.addItem(0x4d, 10000);
        CODE_PAGE_MAP.addItem(0x4e, 10001);
        CODE_PAGE_MAP.addItem(0x4f, 10003);
        CODE_PAGE_MAP.addItem(0x50, 10008);
        CODE_PAGE_MAP.addItem(0x51, 10002);
        CODE_PAGE_MAP.addItem(0x53, 10005);
        CODE_PAGE_MAP.addItem(0x54, 10004);
        CODE_PAGE_MAP.addItem(0x55, 10006);
        CODE_PAGE_MAP.addItem(0x56, 10081);
        CODE_PAGE_MAP.addItem(0x57, 10021);
        CODE_PAGE_MAP.addItem(0x58, 10029);
        CODE_PAGE_MAP.addItem(0x59, 10007);
        CODE_PAGE_MAP.addItem(0x80, 932);
        CODE_PAGE_MAP.addItem(0x81, 949);
        CODE_PAGE_MAP.addItem(0x82, 1361);
        CODE_PAGE_MAP.addItem(0x86, 936);
        CODE_PAGE_MAP.addItem(0x88, 950);
        CODE_PAGE_MAP.addItem(0xa1, 1253);
        CODE_PAGE_MAP.addItem(0xa2, 1254);
        CODE_PAGE_MAP.addItem(0xa3, 1258);
        CODE_PAGE_MAP.addItem(0xb1, 1255);
        CODE_PAGE_MAP.addItem(0xb2, 1256);
        CODE_PAGE_MAP.addItem(0xba, 1257);
        CODE_PAGE_MAP.addItem(0xcc, 1251);
        CODE_PAGE_MAP.addItem(0xde, 874);
        CODE_PAGE_MAP.addItem(0xee, 1250);
        CODE_PAGE_MAP.addItem(0xfe, DOS_US);
        CODE_PAGE_MAP.addItem(0xff, DOS_LATIN1);
    }

    /**
     * Gets the code page.
     * 
     * @param characterSet
     *            The character set.
     * @param defaultValue
     *            The default value.
     * @return The code page.
     */
    public static int getCodePage(int characterSet, int defaultValue) {
        // The one-element array receives tryGetValue's output value.
        Integer[] result = new Integer[]{0};
        if (CODE_PAGE_MAP.tryGetValue(characterSet, result)) {
            return result[0];
        }
        // Unknown character sets, for example 0x02, fall back to the caller's default.
        return defaultValue;
    }

    /**
     * Detects the encoding from a byte order mark at the start of the buffer and stores the mark length in
     * {@code number[0]}.
     */
    public static Encoding detectEncoding(byte[] buffer, int bufferLength, int[] number) {
        Encoding result = null;
        // Reset first so a buffer without any known mark yields null and a length of 0.
        number[0] = 0;
        // The result == null condition stops the scan at the first matching mark.
        for (int i = 0; i < SystemArray.wrapWithFlags(BOMS, 1, true).getLength() && result == null; i++) {
            byte[] bom = BOMS[i];
            int length = bom.length;
            // Marks longer than the valid data are skipped; with bufferLength 2 and bytes FF FE,
            // the four-byte UTF32LE mark is skipped and UTF16LE matches, giving number[0] = 2. The
            // buffer must hold at least bufferLength bytes.
            if (length <= bufferLength) {
                boolean found = true;
                for (int j = 0; j < length; j++) {
                    if (bom[j] != buffer[j]) {
                        found = false;
                        break;
                    }
                }
                if (found) {
                    result = BOM_ENCODINGS[i];
                    number[0] = length;
                }
            }
        }
        return result;
    }

    /**
     * Returns the internal array itself, so callers must not modify it or detectEncoding would
     * match the altered mark.
     */
    public static byte[] getUtf7Bom() {
        return UTF7_BOM;
    }
}
