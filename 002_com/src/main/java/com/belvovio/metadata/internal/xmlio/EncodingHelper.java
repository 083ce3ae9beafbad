/*
 * Maps charset identifiers to code page numbers through a table built once in the static
 * initializer. getCodePage returns the caller's default for any charset not in the table. The
 * class also holds byte order mark sequences paired by index with encodings, and exposes the UTF-7
 * mark used by XmlTextWriter.
 */
package com.belvovio.metadata.internal.xmlio;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.s.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.util.CodePages;

public class EncodingHelper {
    /**
     * Filled only by the static block below. Keys are charset values and values are code page
     * numbers; 0 and 1 both map to 1252.
     */
    private final static Dictionary<Integer,Integer> codePageMap;
    private static final byte[] utf7Bom = new byte[] {0x2B, 0x2F, 0x76, 0x38, 0x2D};
    private static final byte[] utf8Bom = new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
    private static final byte[] utf16LeBom = new byte[] { (byte) 0xFF, (byte) 0xFE };
    private static final byte[] utf16BeBom = new byte[] { (byte) 0xFE, (byte) 0xFF };
    private static final byte[] utf32LeBom = new byte[] { (byte) 0xFF, (byte) 0xFE, (byte) 0x00, (byte) 0x00 };
    private static final byte[] utf32BeBom = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0xFE, (byte) 0xFF };
    /**
     * Entries line up by index with encodingTable. The four-byte utf32LeBom starts with the same
     * two bytes as utf16LeBom and is listed before it.
     */
    private static final byte[][] bomTable = new byte[][] {
            utf8Bom,
            utf7Bom,
            utf32LeBom,
            utf32BeBom,
            utf16LeBom, // UNICODE
            utf16BeBom
    };

    /**
     * Each position holds the encoding for the byte order mark at the same index in bomTable, so
     * the two arrays must keep the same order and length.
     */
    private static final CodePageEncoding[] encodingTable = new CodePageEncoding[] {
            CodePageEncoding.getUtf8(),
            CodePageEncoding.getUtf7(),
            CodePageEncoding.getUtf32(),
            CodePages.forCodePage(12001), // UTF-32BE
            CodePageEncoding.getUnicode(),
            CodePageEncoding.getBigEndianUnicode()
    };


    static {
        codePageMap = new Dictionary<>();

        codePageMap.addItem(0, 1252);
        codePageMap.addItem(1, 1252);

        codePageMap.addItem(77, 10000);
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
        codePageMap.addItem(254, 437);
        codePageMap.addItem(255, 850);
    }

    public static int getCodePage(int charSet, int defaultCodePage) {
        // The one-element array acts as the out parameter that tryGetValue fills on a hit.
        // Example: charSet 128 returns 932, while charSet 2, which is not in the map, returns
        // defaultCodePage.
        Integer[] codePage = new Integer[] { 0 };
        if(codePageMap.tryGetValue(charSet, codePage)) {
            return codePage[0];
        }
        return defaultCodePage;
    }

    public static byte[] getUtf7Bom() {
        // Returns the shared array itself, so a caller that writes into it changes the bytes that
        // every later caller gets.
        return utf7Bom;
    }
}
