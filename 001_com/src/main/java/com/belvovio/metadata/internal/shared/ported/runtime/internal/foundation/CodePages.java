/*
 * Holds code-page number constants, a fixed table from character-set ids to code pages, and
 * detection of a text encoding from a leading byte signature. BOMS and ENCODINGS are parallel
 * arrays checked in order. detectEncoding reports the matched TextEncoding and, through a
 * one-element out array, the signature length; getEncoding turns that TextEncoding into a Charset.
 */
package com.belvovio.metadata.internal.shared.ported.runtime.internal.foundation;

import com.belvovio.metadata.internal.shared.ported.runtime.internal.collections.HelperMap;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.conversion.TypeCast;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.text.TextEncoding;

import java.nio.charset.Charset;

public final class CodePages {
    public static final int ENCODING_SLOTS = 2;
    public static final int CODE_PAGE_437 = 437;
    public static final int CODE_PAGE_850 = 850;
    public static final int CODE_PAGE_UTF16 = 1200; // Little endian format.
    public static final int CODE_PAGE_UTF16_BE = 1201;
    public static final int CODE_PAGE_1252 = 1252;
    public static final int CODE_PAGE_MAC_ROMAN = 10000;
    public static final int CODE_PAGE_UTF32 = 12000; // Little endian format.
    public static final int CODE_PAGE_UTF32_BE = 12001;
    public static final int CODE_PAGE_UTF7 = 65000;
    public static final int CODE_PAGE_UTF8 = 65001;

    /**
     * Filled once in the static block below and afterwards only read, through mapCodePage.
     */
    private static final HelperMap codePages;

    private static final byte[] UTF7_SIGNATURE = { (byte)0x2B, (byte)0x2F, (byte)0x76, (byte)0x38, (byte)0x2D };
    private static final byte[] UTF8_BOM = { (byte)0xEF, (byte) 0xBB, (byte) 0xBF };
    private static final byte[] UTF16_LE_BOM = { (byte)0xFF, (byte)0xFE };
    private static final byte[] UTF16_BE_BOM = { (byte)0xFE, (byte)0xFF };
    private static final byte[] UTF32_LE_BOM = { (byte)0xFF, (byte)0xFE, (byte)0x00, (byte)0x00 };
    private static final byte[] UTF32_BE_BOM = { (byte)0x00, (byte)0x00, (byte)0xFE, (byte)0xFF };

    /**
     * Order matters because the first matching signature wins; each entry pairs by index with
     * ENCODINGS.
     */
    private static final byte[][] BOMS = { UTF8_BOM, UTF7_SIGNATURE, UTF16_LE_BOM, UTF16_BE_BOM };
    private static final TextEncoding[] ENCODINGS = { TextEncoding.getUtf8Instance(),
            TextEncoding.getUtf7Instance(), TextEncoding.getUtf16LeInstance(),
            TextEncoding.getUtf16BeInstance() };

    static {
        codePages = new HelperMap();
        codePages.add(0, 1252);
        codePages.add(1, 1252);
        codePages.add(77, 10000);
        codePages.add(78, 10001);
        codePages.add(79, 10003);
        codePages.add(80, 10008);
        codePages.add(81, 10002);
        codePages.add(83, 10005);
        codePages.add(84, 10004);
        codePages.add(85, 10006);
        codePages.add(86, 10081);
        codePages.add(87, 10021);
        codePages.add(88, 10029);
        codePages.add(89, 10007);
        codePages.add(128, 932);
        codePages.add(129, 949);
        codePages.add(130, 1361);
        codePages.add(134, 936);
        codePages.add(136, 950);
        codePages.add(161, 1253);
        codePages.add(162, 1254);
        codePages.add(163, 1258);
        codePages.add(177, 1255);
        codePages.add(178, 1256);
        codePages.add(186, 1257);
        codePages.add(204, 1251);
        codePages.add(222, 874);
        codePages.add(238, 1250);
        codePages.add(254, 437);
        codePages.add(255, 850);
    }

    private CodePages() {}

    /**
     * Looks the id up in the table and falls back to defaultValue when it is absent:
     * mapCodePage(204, 0) returns 1251, and mapCodePage(2, 0) returns 0.
     */
    public static int mapCodePage(final int characterSet, final int defaultValue) {
        final Object res = codePages.get(characterSet);
        return res != null ? TypeCast.unbox(res, int.class) : defaultValue;
    }

    /**
     * offset must have at least one element; after the call, offset[0] holds the signature length
     * to skip before decoding.
     */
    public static Charset getEncoding(final byte[] bytes, final int datalength, final int[] offset) {
        return TextEncoding.toCharset(detectEncoding(bytes, datalength, offset));
    }

    /**
     * Compares each signature with the start of bytes and stops at the first full match, setting
     * offset[0] to that signature's length. With no match it returns null and offset[0] stays 0.
     * Signatures longer than datalength are skipped, so a two-byte input can match only a two-byte
     * signature.
     */
    static TextEncoding detectEncoding(final byte[] bytes, final int datalength, final int[] offset) {
        TextEncoding result = null;
        offset[0] = 0;

        for (int j = 0; j < BOMS.length; j++) {
            final byte[] bom = BOMS[j];
            final TextEncoding encoding = ENCODINGS[j];

            // Once a match is found, the remaining signatures are not tried.
            if (result != null) {
                break;
            }

            final int bomLength = bom.length;

            if (bomLength > datalength) {
                continue;
            }

            boolean equals = true;

            for (int i = 0; i < bomLength; i++) {
                if ((bom[i] & 0xFF) != (bytes[i] & 0xFF)) {
                    equals = false;
                    break;
                }
            }

            if (equals) {
                result = encoding;
                offset[0] = bomLength;
            }
        }

        return result;
    }

    /**
     * Returns the shared array itself, so a caller that changes it also changes what
     * detectEncoding matches.
     */
    public static byte[] getUtf7Signature() {
        return UTF7_SIGNATURE;
    }
}
