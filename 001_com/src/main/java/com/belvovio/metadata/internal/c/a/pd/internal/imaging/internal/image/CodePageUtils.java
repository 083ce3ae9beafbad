/*
 * Translates the CodePage index constants into the values an encoder needs: getCharsetName returns
 * a charset name and getCodePageNumber the numeric code page. For instance, English (8) gives
 * windows-1252 and 1252. Both methods are pure switches over the same 46 cases in the same order,
 * so a constant added to CodePage needs a case in each, or that method throws
 * UnsupportedCodePageException for it. Several indexes share a result; Default and UsAscii, for
 * example, both give us-ascii and 20127.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.UnsupportedCodePageException;

/**
 * Static helpers only; the private constructor stops instances.
 */
public final class CodePageUtils {
    /**
     * Returns the charset name for a CodePage value. The strings come back exactly as written, in
     * mixed letter case (IBM437 beside ibm850) and with aliases such as x-cp20936 and Johab.
     */
    public static String getCharsetName(int codePage) {
        // Every CodePage constant from 0 to 45 has a case here, so only ints outside that range,
        // such as -1 or 46, fall through.
        switch (codePage) {
            case CodePage.Korean:
                return "ks_c_5601-1987";
            case CodePage.KoreanKsc5601:
                return "ks_c_5601-1987";
            case CodePage.KoreanJohab:
                return "Johab";
            case CodePage.KoreanJohabWin:
                return "Johab";
            case CodePage.Japanese:
                return "shift_jis";
            case CodePage.JapaneseDos:
                return "shift_jis";
            case CodePage.Utf8:
                return "utf-8";
            case CodePage.Utf16:
                return "utf-16";
            case CodePage.UsAscii:
                return "us-ascii";
            case CodePage.Default:
                return "us-ascii";
            case CodePage.TradChinese:
                return "big5";
            case CodePage.TradChineseBig5:
                return "big5";
            case CodePage.SimpChinese:
                return "gb2312";
            // Kept apart from SimpChinese: gb2312 and x-cp20936 are different names, matching the
            // different numbers 936 and 20936 in getCodePageNumber.
            case CodePage.SimpChineseOtherGb2312:
                return "x-cp20936";
            case CodePage.MacintoshRoman:
                return "macintosh";
            case CodePage.BalticIso:
                return "iso-8859-4";
            case CodePage.CentralEuropeanIso:
                return "iso-8859-2";
            case CodePage.CyrillicIso:
                return "iso-8859-5";
            case CodePage.Latin3Iso:
                return "iso-8859-3";
            case CodePage.Latin5Iso:
                return "iso-8859-9";
            case CodePage.GreekIso:
                return "iso-8859-7";
            case CodePage.HebrewIso:
                return "iso-8859-8";
            case CodePage.ArabicIso:
                return "iso-8859-6";
            case CodePage.WesternEuropeanIso:
                return "iso-8859-1";
            case CodePage.CentralEurope:
                return "windows-1250";
            case CodePage.Cyrillic:
                return "windows-1251";
            case CodePage.English:
                return "windows-1252";
            case CodePage.Greek:
                return "windows-1253";
            case CodePage.Turkish:
                return "windows-1254";
            case CodePage.Hebrew:
                return "windows-1255";
            case CodePage.Arabic:
                return "windows-1256";
            case CodePage.Baltic:
                return "windows-1257";
            case CodePage.Vietnam:
                return "windows-1258";
            case CodePage.Thai:
                return "windows-874";
            case CodePage.OemUs:
                return "IBM437";
            case CodePage.WesternEuropeanDos:
                return "ibm850";
            case CodePage.CentralEuropeanDos:
                return "ibm852";
            case CodePage.CyrillicDos:
                return "ibm855";
            case CodePage.TurkishDos:
                return "ibm857";
            case CodePage.PortugeseDos:
                return "IBM860";
            case CodePage.IcelandicDos:
                return "ibm861";
            case CodePage.FrenchCanadaDos:
                return "IBM863";
            case CodePage.ArabicDos:
                return "IBM864";
            case CodePage.NordicDos:
                return "IBM865";
            case CodePage.GreekModernDos:
                return "IBM869";
            case CodePage.CyrillicDos866:
                return "cp866";
        }

        // Reached only by values with no case above; the message is fixed and does not include the
        // value.
        throw new UnsupportedCodePageException("Unknown code page");
    }

    /**
     * Returns the numeric code page for a CodePage value, which UnicodeEscapeDecoder passes to
     * CodePageEncoding.getEncoding. For example, CodePage.Cyrillic matches case 7 and returns
     * 1251, and CodePage.Utf16 returns 1200.
     */
    public static int getCodePageNumber(int codePage) {
        // Same case list and order as getCharsetName, so the two methods agree on which inputs
        // throw.
        switch (codePage) {
            case CodePage.Korean:
                // Korean and KoreanKsc5601 both give 949, just as both give ks_c_5601-1987 in the
                // other method.
                return 949;
            case CodePage.KoreanKsc5601:
                return 949;
            case CodePage.KoreanJohab:
                return 1361;
            case CodePage.KoreanJohabWin:
                return 1361;
            case CodePage.Japanese:
                return 932;
            case CodePage.JapaneseDos:
                return 932;
            case CodePage.Utf8:
                return 65001;
            case CodePage.Utf16:
                return 1200;
            case CodePage.UsAscii:
                return 20127;
            // Default shares 20127 with UsAscii, so when UnicodeEscapeDecoder gets 0 for all three
            // code page choices it ends up decoding with 20127.
            case CodePage.Default:
                return 20127;
            case CodePage.TradChinese:
                return 950;
            case CodePage.TradChineseBig5:
                return 950;
            case CodePage.SimpChinese:
                return 936;
            case CodePage.SimpChineseOtherGb2312:
                return 20936;
            case CodePage.MacintoshRoman:
                return 10000;
            case CodePage.BalticIso:
                return 28594;
            case CodePage.CentralEuropeanIso:
                return 28592;
            case CodePage.CyrillicIso:
                return 28595;
            case CodePage.Latin3Iso:
                return 28593;
            case CodePage.Latin5Iso:
                return 28599;
            case CodePage.GreekIso:
                return 28597;
            case CodePage.HebrewIso:
                return 28598;
            case CodePage.ArabicIso:
                return 28596;
            case CodePage.WesternEuropeanIso:
                return 28591;
            case CodePage.CentralEurope:
                return 1250;
            case CodePage.Cyrillic:
                return 1251;
            case CodePage.English:
                return 1252;
            case CodePage.Greek:
                return 1253;
            case CodePage.Turkish:
                return 1254;
            case CodePage.Hebrew:
                return 1255;
            case CodePage.Arabic:
                return 1256;
            case CodePage.Baltic:
                return 1257;
            case CodePage.Vietnam:
                return 1258;
            case CodePage.Thai:
                return 874;
            // The DOS group maps to three-digit numbers, from 437 for OemUs through 869 for
            // GreekModernDos, with 866 for CyrillicDos866 last.
            case CodePage.OemUs:
                return 437;
            case CodePage.WesternEuropeanDos:
                return 850;
            case CodePage.CentralEuropeanDos:
                return 852;
            case CodePage.CyrillicDos:
                return 855;
            case CodePage.TurkishDos:
                return 857;
            case CodePage.PortugeseDos:
                return 860;
            case CodePage.IcelandicDos:
                return 861;
            case CodePage.FrenchCanadaDos:
                return 863;
            case CodePage.ArabicDos:
                return 864;
            case CodePage.NordicDos:
                return 865;
            case CodePage.GreekModernDos:
                return 869;
            case CodePage.CyrillicDos866:
                return 866;
        }

        // Same fixed-message exception as getCharsetName, for values outside 0 to 45.
        throw new UnsupportedCodePageException("Unknown code page");
    }

    /**
     * Private, so the class cannot be instantiated.
     */
    private CodePageUtils() {
    }
}
