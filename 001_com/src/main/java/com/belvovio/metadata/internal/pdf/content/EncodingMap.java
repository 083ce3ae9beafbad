/*
 * Translates font charset numbers into code page numbers through a static table that the class
 * initializer fills once. It also hands out a fixed UTF-7 signature byte sequence.
 * codePageOrDefault reads the table and falls back to the caller's value for any unmapped charset,
 * so it never fails. No code here changes the table after class initialization.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.pdf.Encoding;

import java.util.HashMap;

public class EncodingMap
{

    /**
     * Raw map with autoboxed Integer keys and values. The int arguments to put and get both box to
     * Integer, so lookups match the stored keys.
     */
    private static final HashMap codePages = new HashMap(); // font charset to code page mapping collection

    private static final byte[] utf7Chars = new byte[]{
            (byte) '+',
            (byte) '/',
            (byte) 'v',
            (byte) '8',
            (byte) '-'
    };
    private static final byte[] utf8Bom = new byte[]{(byte)0xef, (byte)0xbb, (byte)0xbf};
    private static final byte[] utf16LeBom = new byte[]{(byte)0xff, (byte)0xfe};
    private static final byte[] utf16BeBom = new byte[]{(byte)0xfe, (byte)0xff};
    private static final byte[] utf32LeBom = new byte[]{(byte)0xff, (byte)0xfe, (byte)0x00, (byte)0x00};
    private static final byte[] utf32BeBom = new byte[]{(byte)0x00, (byte)0x00, (byte)0xfe, (byte)0xff};

    private static final byte[][] byteOrderMarks = new byte[][]{
            utf8Bom,
            utf7Chars,
            utf16LeBom,
            utf16BeBom
    };

    private static final Encoding[] encodings = new Encoding[]
    {
            Encoding.getUtf8(),
            Encoding.getUtf7(),
            Encoding.getUnicode(),
            Encoding.getUtf32()
    };

    static {
        // ANSI and default charsets map to Windows-1252
        codePages.put(0, 1252);
        // Charsets 0 and 1 resolve to the same code page, so a caller cannot tell them apart from
        // the result.
        codePages.put(1, 1252);

        // Mac code pages
        codePages.put(77, 10000);
        codePages.put(78, 10001);
        codePages.put(79, 10003);
        codePages.put(80, 10008);
        codePages.put(81, 10002);
        codePages.put(83, 10005);
        codePages.put(84, 10004);
        codePages.put(85, 10006);
        codePages.put(86, 10081);
        codePages.put(87, 10021);
        codePages.put(88, 10029);
        codePages.put(89, 10007);
        codePages.put(128, 932);
        codePages.put(129, 949);
        codePages.put(130, 1361);
        codePages.put(134, 936);
        codePages.put(136, 950);
        codePages.put(161, 1253);
        codePages.put(162, 1254);
        codePages.put(163, 1258);
        codePages.put(177, 1255);
        codePages.put(178, 1256);
        codePages.put(186, 1257);
        codePages.put(204, 1251);
        codePages.put(222, 874);
        codePages.put(238, 1250);
        codePages.put(254, 437);
        codePages.put(255, 850);
    }

    public static int codePageOrDefault(int charset, int defaultCharset)
    {
        // For example, codePageOrDefault(204, 0) returns 1251, while an unmapped charset such as 2
        // returns the second argument unchanged.
        Object result = codePages.get(charset);
        if (result != null)
            return (Integer) result;
        return defaultCharset;
    }

    public static byte[] getUtf7Chars()
    {
        // Returns the shared static array itself, so a caller that writes into it changes the
        // bytes every later caller sees.
        return utf7Chars;
    }
}
