/*
 * Maps small numeric identifiers to code page numbers through a fixed table built once at class
 * load. Its second job is picking a text encoding from the byte-order mark at the start of a
 * buffer. That works through two parallel arrays of marks and encodings. Nothing changes after
 * static initialization, so the lookups share only read-only state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;

public final class CodePages2 {
    public static final int CODE_PAGE_2 = 2;
    public static final int IBM437      = 437;
    public static final int IBM850      = 850;
    public static final int UTF16_LE    = 1200;
    public static final int UTF16_BE    = 1201;
    public static final int WINDOWS_1252 = 1252;
    public static final int MAC_ROMAN   = 10000;
    public static final int UTF32_LE    = 12000;
    public static final int UTF32_BE    = 12001;
    public static final int UTF7        = 65000;
    public static final int UTF8        = 65001;

    /**
     * Keys missing from this table fall back to the caller's default in mapCodePage.
     */
    private static final ObjectMap CODE_PAGE_MAP;
    private static final byte[] UTF7_BOM = new byte[] {0x2B, 0x2F, 0x76, 0x38, 0x2D};
    private static final byte[] UTF8_BOM = { (byte) 0xef, (byte) 0xbb, (byte) 0xbf };
    private static final byte[] UTF16_LE_BOM = { (byte) 0xff, (byte) 0xfe };
    private static final byte[] UTF16_BE_BOM = { (byte) 0xfe, (byte) 0xff };
    /**
     * BOMS and ENCODINGS are parallel: the index of the first matching mark selects the encoding
     * at the same index, so both must keep the same order.
     */
    private static final byte[][] BOMS = new byte[][] { UTF8_BOM, UTF7_BOM, UTF16_LE_BOM, UTF16_BE_BOM };
    /**
     * The order must match BOMS entry for entry: UTF-8, UTF-7, then the little- and big-endian
     * UTF-16 encodings.
     */
    private static final CodePageEncoding[] ENCODINGS = new CodePageEncoding[] {
            CodePageEncoding.getUtf8(),
            CodePageEncoding.getUtf7(),
            CodePageEncoding.getUnicode(),
            CodePageEncoding.getBigEndianUnicode(),
    };

    static {
        CODE_PAGE_MAP = new ObjectMap();
        CODE_PAGE_MAP.put(0, WINDOWS_1252);
        CODE_PAGE_MAP.put(1, WINDOWS_1252);
        CODE_PAGE_MAP.put(77, MAC_ROMAN);
        CODE_PAGE_MAP.put(78, 10001);
        CODE_PAGE_MAP.put(79, 10003);
        CODE_PAGE_MAP.put(80, 10008);
        CODE_PAGE_MAP.put(81, 10002);
        CODE_PAGE_MAP.put(83, 10005);
        CODE_PAGE_MAP.put(84, 10004);
        CODE_PAGE_MAP.put(85, 10006);
        CODE_PAGE_MAP.put(86, 10081);
        CODE_PAGE_MAP.put(87, 10021);
        CODE_PAGE_MAP.put(88, 10029);
        CODE_PAGE_MAP.put(89, 10007);
        CODE_PAGE_MAP.put(128, 932);
        CODE_PAGE_MAP.put(129, 949);
        CODE_PAGE_MAP.put(130, 1361);
        CODE_PAGE_MAP.put(134, 936);
        CODE_PAGE_MAP.put(136, 950);
        CODE_PAGE_MAP.put(161, 1253);
        CODE_PAGE_MAP.put(162, 1254);
        CODE_PAGE_MAP.put(163, 1258);
        CODE_PAGE_MAP.put(177, 1255);
        CODE_PAGE_MAP.put(178, 1256);
        CODE_PAGE_MAP.put(186, 1257);
        CODE_PAGE_MAP.put(204, 1251);
        CODE_PAGE_MAP.put(222, 874);
        CODE_PAGE_MAP.put(238, 1250);
        CODE_PAGE_MAP.put(254, IBM437);
        CODE_PAGE_MAP.put(255, IBM850);
    }

    /**
     * For example, mapCodePage(254, x) gives IBM437 (437), while an unmapped key such as 2 returns
     * x unchanged.
     */
    public static int mapCodePage(int codePage, int defaultCodePage) {
        Object result = CODE_PAGE_MAP.get(codePage);
        // The stored object is converted to an int only after it is known to be present.
        return result != null ? ValueConverter.requireNotNull(result, int.class).intValue() : defaultCodePage;
    }



    /**
     * Marks are checked in BOMS order and the first full match wins, with its length written to
     * bomSizeOut[0]. With no match the method returns null and leaves 0 there. For example, FF FE
     * 41 00 with length 4 skips UTF-8 (no match) and UTF-7 (5 bytes, too long), then matches
     * UTF-16 LE with size 2.
     */
    public static CodePageEncoding detectEncoding(byte[] bytes, int bytesLength, int[] bomSizeOut) {
        CodePageEncoding encoding = null;
        bomSizeOut[0] = 0;
        for (int i = 0; i < BOMS.length && encoding == null; i++) {
            byte[] actualBom = BOMS[i];
            final int bomLen = actualBom.length;
            // A mark longer than bytesLength is skipped, so no byte past that length is read.
            if (bomLen > bytesLength) {
                continue;
            }
            boolean match = true;
            for (int j = 0; j < bomLen; j++) {
                // Both sides are masked to 0..255 so the signed bytes compare by their unsigned
                // value.
                if ((actualBom[j] & 0xFF) != (bytes[j] & 0xFF)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                encoding = ENCODINGS[i];
                bomSizeOut[0] = bomLen;
            }
        }
        return encoding;
    }

    /**
     * Callers must not write into this array, because it is the same one detectEncoding matches
     * against.
     */
    public static byte[] getUtf7Bom() { return UTF7_BOM; }

    private CodePages2() {
    }
}
