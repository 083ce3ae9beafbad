/*
 * Detects a text encoding from the byte-order mark at the start of a buffer, and maps font charset
 * identifiers to code page numbers. detectEncoding compares the buffer with each entry of the
 * preambles table and returns the encoding at the same index of the encodings table, so the two
 * arrays must stay in matching order. getCodePage reads the map that the static initializer fills
 * once when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

/**
 * Helper class which encapsulates methods to auto detect encodings.
 */
public class EncodingDetector {
    public static final int Unspecified = 2;
    public static final int Cp437 = 437;
    public static final int Cp850 = 850;
    /**
     * UTF-16 little endian.
     */
    public static final int Utf16 = 1200;
    /**
     * UTF-16 big endian.
     */
    public static final int Utf16BigEndian = 1201;
    /**
     * Windows-1252.
     */
    public static final int Windows1252 = 1252;
    /**
     * MacRoman.
     */
    public static final int MacRoman = 10000;
    /**
     * UTF-32 little endian.
     */
    public static final int Utf32 = 12000;
    /**
     * UTF-32 big endian.
     */
    public static final int Utf32BigEndian = 12001;
    /**
     * UTF-7.
     */
    public static final int Utf7 = 65000;
    /**
     * UTF-8.
     */
    public static final int Utf8 = 65001;
    /**
     * Maps font charset identifiers to code pages.
     */
    private static final Dictionary2<Integer, Integer> codePageMap = new Dictionary2<Integer, Integer>();
    /**
     * Preamble section values for various encodings.
     */
    private static final byte[] utf7Preamble = new byte[]{0x2B, 0x2F, 0x76, 0x38, 0x2D};
    private static final byte[] utf8Preamble = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
    private static final byte[] utf16LePreamble = new byte[]{(byte) 0xFF, (byte) 0xFE};
    private static final byte[] utf16BePreamble = new byte[]{(byte) 0xFE, (byte) 0xFF};
    private static final byte[] utf32LePreamble = new byte[]{(byte) 0xFF, (byte) 0xFE, 0x00, 0x00};
    private static final byte[] utf32BePreamble = new byte[]{0x00, 0x00, (byte) 0xFE, (byte) 0xFF};
    /**
     * Order matters: the first matching preamble wins and the search stops, so the four-byte
     * UTF-32 little endian mark FF FE 00 00 must come before the UTF-16 little endian mark FF FE,
     * which is its prefix.
     */
    private static final byte[][] preambles = new byte[][]{
            utf8Preamble,
            utf7Preamble,
            utf32LePreamble,
            utf32BePreamble,
            utf16LePreamble,
            utf16BePreamble
    };
    /**
     * Corresponding encodings for all preambles.
     */
    private static final CodePageEncoding[] encodings = new CodePageEncoding[]{
            CodePageEncoding.getUtf8(),
            CodePageEncoding.getUtf7(),
            CodePageEncoding.getUtf32LittleEndian(),
            CodePageEncoding.getEncoding(Utf32BigEndian),
            CodePageEncoding.getUnicodeLittleEndian(),
            CodePageEncoding.getUnicodeBigEndian()
    };

    static {
        // Keys are charset identifiers and values are code pages; several keys may share a page,
        // as keys 0 and 1 both give Windows1252.
        codePageMap.addItem(0, Windows1252);
        codePageMap.addItem(1, Windows1252);
        codePageMap.addItem(77, MacRoman);
        codePageMap.addItem(78, 10001);
        codePageMap.addItem(79, 10003);
        codePageMap.addItem(80, 10008);
        codePageMap.addItem(81, 10002);
        codePageMap.addItem(83, 10005);
        codePageMap.addItem(84, 10004);
        codePageMap.addItem(85, 10006);
        codePageMap.addItem(86, 10081);
        codePageMap.addItem(87, 10021);
        codePageMap.addItem(88, 10029);
        codePageMap.addItem(89, 10007);
        codePageMap.addItem(128, 932);
        codePageMap.addItem(129, 949);
        codePageMap.addItem(130, 1361);
        codePageMap.addItem(134, 936);
        codePageMap.addItem(136, 950);
        codePageMap.addItem(161, 1253);
        codePageMap.addItem(162, 1254);
        codePageMap.addItem(163, 1258);
        codePageMap.addItem(177, 1255);
        codePageMap.addItem(178, 1256);
        codePageMap.addItem(186, 1257);
        codePageMap.addItem(204, 1251);
        codePageMap.addItem(222, 874);
        codePageMap.addItem(238, 1250);
        codePageMap.addItem(254, Cp437);
        codePageMap.addItem(255, Cp850);
    }

    public static int getCodePage(int key, int defaultCodePage) {
        Integer result[] = {0};
        // tryGetValue writes the found code page into result[0]; an unmapped key such as 2 returns
        // defaultCodePage unchanged, while 77 returns MacRoman.
        if (codePageMap.tryGetValue(key, result)) {
            return result[0];
        }

        return defaultCodePage;
    }

    public static CodePageEncoding detectEncoding(byte[] buffer, int size, int[] preambleLength) {
        CodePageEncoding result = null;
        // The one-element preambleLength array is an output slot; it is cleared first so callers
        // see 0 whenever no mark matches and null is returned.
        preambleLength[0] = 0;

        // The loop ends as soon as result is set, so no later preamble is tried after one has
        // matched.
        for (int index = 0; (index < ManagedArray.wrap(preambles, 1, true).getLength()) && (result == null); index++) {
            byte[] preamble = preambles[index];
            int len = preamble.length;
            // A preamble longer than size is skipped, so with FF FE 00 00 and size 3 the UTF-32
            // check is passed over and UTF-16 little endian matches with length 2; buffer must
            // hold at least size bytes.
            if (len <= size) {
                boolean match = true;
                for (int i = 0; i < len; i++) {
                    if (preamble[i] != buffer[i]) {
                        match = false;
                        break;
                    }
                }

                if (match) {
                    result = encodings[index];
                    // Tells the caller how many bytes to skip before decoding, for example 3 for
                    // the UTF-8 mark EF BB BF.
                    preambleLength[0] = len;
                }
            }
        }

        return result;
    }

    public static byte[] getUtf7Preamble() {
        // Returns the static array itself, the same one detectEncoding matches against, not a
        // copy.
        return utf7Preamble;
    }
}
