/*
 * Maps charset numbers to code page numbers through a static table built once when the class
 * loads, and exposes a fixed UTF-7 marker byte sequence. lookupCodePage returns the table value or
 * the caller's default, so an unknown charset never fails.
 */
package com.belvovio.metadata.internal.bitmap2;

import java.util.HashMap;

public class CodePages {

    private static final HashMap codePages;
    private static final byte[] utf7Marker;

    // UTF-8 byte order mark: EF BB BF
    private static final byte[] utf8Bom;

    // UTF-16 (LE) byte order mark: FF FE
    private static final byte[] utf16LeBom;

    // UTF-16 (BE) byte order mark: FE FF
    private static final byte[] utf16BeBom;

    // UTF-32 (LE) byte order mark: FF FE 00 00
    private static final byte[] utf32LeBom;

    // UTF-32 (BE) byte order mark: 00 00 FE FF
    private static final byte[] utf32BeBom;


    // Static:
    static {
        // All arrays are created once here and shared by every caller.
        utf7Marker = new byte[] { 43, 47, 118, 56, 45 };

        utf8Bom = new byte[] { (byte)0xEF, (byte)0xBB, (byte)0xBF };
        utf16LeBom = new byte[] { (byte)0xFF, (byte)0xFE };
        utf16BeBom = new byte[] { (byte)0xFE, (byte)0xFF };
        utf32LeBom = new byte[] { (byte)0xFF, (byte)0xFE, (byte)0, (byte)0 };
        utf32BeBom = new byte[] { (byte)0, (byte)0, (byte)0xFE, (byte)0xFF };


        // The raw map holds boxed Integer keys and values; lookupCodePage boxes its int argument
        // the same way, which is what lets get find the entries.
        codePages = new HashMap();
        // Several charsets may share one code page, as 0, 1 and 2 all map to 1252.
        codePages.put(0, 1252);
        codePages.put(1, 1252);
        codePages.put(2, 1252);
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

    // Functions:

     /**
     * Determines the code page for a charset.
     * 
     * @parm charset 
     * @parm defaultPage Code page for other charsets. 
     * @return Determined code page.
     */
     public static int lookupCodePage(int charset, int defaultPage) {
        // lookupCodePage(204, 1252) finds 1251, while lookupCodePage(5, 1252) finds no entry and
        // returns 1252.
        Object codePage = CodePages.codePages.get(charset);

        if (codePage != null)
            return (Integer)codePage;

        return defaultPage;
     }

     /**
     * Gets the UTF-7 marker bytes.
     * 
     * @return UTF-7 marker.
     */
     public static byte[] getUtf7Marker() {
        // Returns the shared static array itself, so callers must not change its bytes or later
        // callers will see the change.
        return CodePages.utf7Marker;                
     }
}
