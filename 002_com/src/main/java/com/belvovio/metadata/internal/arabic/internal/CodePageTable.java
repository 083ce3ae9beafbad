/*
 * Builds the lookup from numeric code page to text encoding object that NodeCopy asks for through
 * createEncodingMap. A fixed array of rows, each holding a code page, four charset names and an
 * override code page, is turned into descriptors. Each descriptor also gets a name from the static
 * WINDOWS_CODEPAGE_NAMES map and is wrapped in one of three encoding classes chosen by
 * createEncoding. The finished array is then keyed by code page in a HashMap. Nothing is cached:
 * every call to createEncodingMap rebuilds the array, the encoding objects and the map.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no instance fields of its own and overrides only createEncodingMap, so everything it
 * produces comes from the row table and the static name map below.
 */
final class CodePageTable extends NodeCopy {

    /**
     * Keys are taken from each descriptor's codePage rather than the array position, so the order
     * of rows in createEncodings does not affect lookups; if two rows ever carried the same code
     * page, HashMap.put would keep only the later one.
     */
    @Override
    protected final Map<Integer, StringSource> createEncodingMap() {
        // The value type is StringSource while the entries are CodePageEncoding objects, so every
        // encoding built here, including the GbEncoding and FallbackEncoding variants returned by
        // createEncoding, can be used wherever a StringSource is expected.
        Map<Integer, StringSource> map = new HashMap<>();
        CodePageEncoding[] encodings = createEncodings();
        // Rows are visited in array order and nothing is added beyond them, so looking up a code
        // page that has no row returns null from the resulting map.
        for (int i = 0; i < encodings.length; i++) {
            CodePageEncoding encoding = encodings[i];
            map.put(encoding.descriptor.codePage, encoding);
        }

        // The HashMap is returned as is, without wrapping, so changes a caller makes affect only
        // this map and do not carry over into the next rebuild.
        return map;
    }

    /**
     * Each row passes, in order, the code page, the MIME name, the HTML name, the eight-bit MIME
     * name, the Java charset name and an override code page. Most rows repeat one name four times;
     * the rows whose names differ are 932 (shift_jis, with iso-2022-jp for HTML and eight-bit),
     * 50221 (csISO2022JP as MIME and Java name) and 50225 (euc-kr as eight-bit name).
     */
    private CodePageEncoding[] createEncodings() {
        // The override code page is often another row's number rather than the row's own: 708 and
        // 864 give 1256, 1361 gives 949, 20932 gives 932. Rows such as 874, 932 and 57002 through
        // 57011 give their own number.
        return new CodePageEncoding[] {
                createEncoding(37, "IBM037", "IBM037", "IBM037", "IBM037", 1252),
                createEncoding(437, "IBM437", "IBM437", "IBM437", "IBM437", 1252),
                createEncoding(500, "IBM500", "IBM500", "IBM500", "IBM500", 1252),
                createEncoding(708, "ASMO-708", "ASMO-708", "ASMO-708", "ASMO-708", 1256),
                createEncoding(737, "ibm737", "ibm737", "ibm737", "ibm737", 1253),
                createEncoding(775, "ibm775", "ibm775", "ibm775", "ibm775", 1257),
                createEncoding(850, "ibm850", "ibm850", "ibm850", "ibm850", 1252),
                createEncoding(852, "ibm852", "ibm852", "ibm852", "ibm852", 1250),
                createEncoding(855, "IBM855", "IBM855", "IBM855", "IBM855", 1252),
                createEncoding(857, "ibm857", "ibm857", "ibm857", "ibm857", 1254),
                createEncoding(858, "IBM00858", "IBM00858", "IBM00858", "IBM00858", 1252),
                createEncoding(860, "IBM860", "IBM860", "IBM860", "IBM860", 1252),
                createEncoding(861, "ibm861", "ibm861", "ibm861", "ibm861", 1252),
                createEncoding(863, "IBM863", "IBM863", "IBM863", "IBM863", 1252),
                createEncoding(864, "IBM864", "IBM864", "IBM864", "IBM864", 1256),
                createEncoding(865, "IBM865", "IBM865", "IBM865", "IBM865", 1252),
                createEncoding(869, "ibm869", "ibm869", "ibm869", "ibm869", 1253),
                createEncoding(870, "IBM870", "IBM870", "IBM870", "IBM870", 1250),
                createEncoding(874, "windows-874", "windows-874", "windows-874", "windows-874", 874),
                createEncoding(875, "cp875", "cp875", "cp875", "cp875", 1253),
                createEncoding(932, "shift_jis", "iso-2022-jp", "iso-2022-jp", "shift_jis", 932),
                createEncoding(936, "gb2312", "gb2312", "gb2312", "gb2312", 936),
                createEncoding(949, "ks_c_5601-1987", "ks_c_5601-1987", "ks_c_5601-1987", "ks_c_5601-1987", 949),
                createEncoding(950, "big5", "big5", "big5", "big5", 950),
                createEncoding(1026, "IBM1026", "IBM1026", "IBM1026", "IBM1026", 1254),
                createEncoding(1047, "IBM01047", "IBM01047", "IBM01047", "IBM01047", 1252),
                createEncoding(1140, "IBM01140", "IBM01140", "IBM01140", "IBM01140", 1252),
                createEncoding(1141, "IBM01141", "IBM01141", "IBM01141", "IBM01141", 1252),
                createEncoding(1142, "IBM01142", "IBM01142", "IBM01142", "IBM01142", 1252),
                createEncoding(1143, "IBM01143", "IBM01143", "IBM01143", "IBM01143", 1252),
                createEncoding(1144, "IBM01144", "IBM01144", "IBM01144", "IBM01144", 1252),
                createEncoding(1145, "IBM01145", "IBM01145", "IBM01145", "IBM01145", 1252),
                createEncoding(1146, "IBM01146", "IBM01146", "IBM01146", "IBM01146", 1252),
                createEncoding(1147, "IBM01147", "IBM01147", "IBM01147", "IBM01147", 1252),
                createEncoding(1148, "IBM01148", "IBM01148", "IBM01148", "IBM01148", 1252),
                createEncoding(1149, "IBM01149", "IBM01149", "IBM01149", "IBM01149", 1252),
                createEncoding(1361, "Johab", "Johab", "Johab", "Johab", 949),
                createEncoding(10000, "macintosh", "macintosh", "macintosh", "macintosh", 1252),
                createEncoding(10001, "x-mac-japanese", "x-mac-japanese", "x-mac-japanese", "x-mac-japanese", 932),
                createEncoding(10002, "x-mac-chinesetrad", "x-mac-chinesetrad", "x-mac-chinesetrad", "x-mac-chinesetrad", 950),
                createEncoding(10003, "x-mac-korean", "x-mac-korean", "x-mac-korean", "x-mac-korean", 949),
                createEncoding(10004, "x-mac-arabic", "x-mac-arabic", "x-mac-arabic", "x-mac-arabic", 1256),
                createEncoding(10005, "x-mac-hebrew", "x-mac-hebrew", "x-mac-hebrew", "x-mac-hebrew", 1255),
                createEncoding(10006, "x-mac-greek", "x-mac-greek", "x-mac-greek", "x-mac-greek", 1253),
                createEncoding(10007, "x-mac-cyrillic", "x-mac-cyrillic", "x-mac-cyrillic", "x-mac-cyrillic", 1251),
                createEncoding(10008, "x-mac-chinesesimp", "x-mac-chinesesimp", "x-mac-chinesesimp", "x-mac-chinesesimp", 936),
                createEncoding(10010, "x-mac-romanian", "x-mac-romanian", "x-mac-romanian", "x-mac-romanian", 1250),
                createEncoding(10017, "x-mac-ukrainian", "x-mac-ukrainian", "x-mac-ukrainian", "x-mac-ukrainian", 1251),
                createEncoding(10021, "x-mac-thai", "x-mac-thai", "x-mac-thai", "x-mac-thai", 874),
                createEncoding(10029, "x-mac-ce", "x-mac-ce", "x-mac-ce", "x-mac-ce", 1250),
                createEncoding(10079, "x-mac-icelandic", "x-mac-icelandic", "x-mac-icelandic", "x-mac-icelandic", 1252),
                createEncoding(10081, "x-mac-turkish", "x-mac-turkish", "x-mac-turkish", "x-mac-turkish", 1254),
                createEncoding(10082, "x-mac-croatian", "x-mac-croatian", "x-mac-croatian", "x-mac-croatian", 1250),
                createEncoding(20000, "x-Chinese-CNS", "x-Chinese-CNS", "x-Chinese-CNS", "x-Chinese-CNS", 950),
                createEncoding(20001, "x-cp20001", "x-cp20001", "x-cp20001", "x-cp20001", 950),
                createEncoding(20002, "x-Chinese-Eten", "x-Chinese-Eten", "x-Chinese-Eten", "x-Chinese-Eten", 950),
                createEncoding(20003, "x-cp20003", "x-cp20003", "x-cp20003", "x-cp20003", 950),
                createEncoding(20004, "x-cp20004", "x-cp20004", "x-cp20004", "x-cp20004", 950),
                createEncoding(20005, "x-cp20005", "x-cp20005", "x-cp20005", "x-cp20005", 950),
                createEncoding(20105, "x-IA5", "x-IA5", "x-IA5", "x-IA5", 1252),
                createEncoding(20106, "x-IA5-German", "x-IA5-German", "x-IA5-German", "x-IA5-German", 1252),
                createEncoding(20107, "x-IA5-Swedish", "x-IA5-Swedish", "x-IA5-Swedish", "x-IA5-Swedish", 1252),
                createEncoding(20108, "x-IA5-Norwegian", "x-IA5-Norwegian", "x-IA5-Norwegian", "x-IA5-Norwegian", 1252),
                createEncoding(20127, "us-ascii", "us-ascii", "us-ascii", "us-ascii", 1252),
                createEncoding(20261, "x-cp20261", "x-cp20261", "x-cp20261", "x-cp20261", 1252),
                createEncoding(20269, "x-cp20269", "x-cp20269", "x-cp20269", "x-cp20269", 1252),
                createEncoding(20273, "IBM273", "IBM273", "IBM273", "IBM273", 1252),
                createEncoding(20277, "IBM277", "IBM277", "IBM277", "IBM277", 1252),
                createEncoding(20278, "IBM278", "IBM278", "IBM278", "IBM278", 1252),
                createEncoding(20280, "IBM280", "IBM280", "IBM280", "IBM280", 1252),
                createEncoding(20284, "IBM284", "IBM284", "IBM284", "IBM284", 1252),
                createEncoding(20285, "IBM285", "IBM285", "IBM285", "IBM285", 1252),
                createEncoding(20290, "IBM290", "IBM290", "IBM290", "IBM290", 932),
                createEncoding(20297, "IBM297", "IBM297", "IBM297", "IBM297", 1252),
                createEncoding(20420, "IBM420", "IBM420", "IBM420", "IBM420", 1256),
                createEncoding(20423, "IBM423", "IBM423", "IBM423", "IBM423", 1253),
                createEncoding(20424, "IBM424", "IBM424", "IBM424", "IBM424", 1255),
                createEncoding(20833, "x-EBCDIC-KoreanExtended", "x-EBCDIC-KoreanExtended", "x-EBCDIC-KoreanExtended", "x-EBCDIC-KoreanExtended", 949),
                createEncoding(20838, "IBM-Thai", "IBM-Thai", "IBM-Thai", "IBM-Thai", 874),
                createEncoding(20866, "koi8-r", "koi8-r", "koi8-r", "koi8-r", 1251),
                createEncoding(20871, "IBM871", "IBM871", "IBM871", "IBM871", 1252),
                createEncoding(20880, "IBM880", "IBM880", "IBM880", "IBM880", 1251),
                createEncoding(20905, "IBM905", "IBM905", "IBM905", "IBM905", 1254),
                createEncoding(20924, "IBM00924", "IBM00924", "IBM00924", "IBM00924", 1252),
                createEncoding(20932, "EUC-JP", "EUC-JP", "EUC-JP", "EUC-JP", 932),
                createEncoding(20936, "x-cp20936", "x-cp20936", "x-cp20936", "x-cp20936", 936),
                createEncoding(20949, "x-cp20949", "x-cp20949", "x-cp20949", "x-cp20949", 949),
                createEncoding(21025, "cp1025", "cp1025", "cp1025", "cp1025", 1251),
                createEncoding(21866, "koi8-u", "koi8-u", "koi8-u", "koi8-u", 1251),
                createEncoding(28591, "iso-8859-1", "iso-8859-1", "iso-8859-1", "iso-8859-1", 1252),
                createEncoding(28592, "iso-8859-2", "iso-8859-2", "iso-8859-2", "iso-8859-2", 1250),
                createEncoding(28593, "iso-8859-3", "iso-8859-3", "iso-8859-3", "iso-8859-3", 1254),
                createEncoding(28594, "iso-8859-4", "iso-8859-4", "iso-8859-4", "iso-8859-4", 1257),
                createEncoding(28595, "iso-8859-5", "iso-8859-5", "iso-8859-5", "iso-8859-5", 1251),
                createEncoding(28596, "iso-8859-6", "iso-8859-6", "iso-8859-6", "iso-8859-6", 1256),
                createEncoding(28597, "iso-8859-7", "iso-8859-7", "iso-8859-7", "iso-8859-7", 1253),
                createEncoding(28598, "iso-8859-8", "iso-8859-8", "iso-8859-8", "iso-8859-8", 1255),
                createEncoding(28599, "iso-8859-9", "iso-8859-9", "iso-8859-9", "iso-8859-9", 1254),
                createEncoding(28603, "iso-8859-13", "iso-8859-13", "iso-8859-13", "iso-8859-13", 1257),
                createEncoding(28605, "iso-8859-15", "iso-8859-15", "iso-8859-15", "iso-8859-15", 1252),
                createEncoding(29001, "x-Europa", "x-Europa", "x-Europa", "x-Europa", 1252),
                createEncoding(38598, "iso-8859-8-i", "iso-8859-8-i", "iso-8859-8-i", "iso-8859-8-i", 1255),
                createEncoding(50220, "iso-2022-jp", "iso-2022-jp", "iso-2022-jp", "iso-2022-jp", 932),
                createEncoding(50221, "csISO2022JP", "iso-2022-jp", "iso-2022-jp", "csISO2022JP", 932),
                createEncoding(50222, "iso-2022-jp", "iso-2022-jp", "iso-2022-jp", "iso-2022-jp", 932),
                createEncoding(50225, "iso-2022-kr", "iso-2022-kr", "euc-kr", "iso-2022-kr", 949),
                createEncoding(50227, "x-cp50227", "x-cp50227", "x-cp50227", "x-cp50227", 936),
                createEncoding(51932, "euc-jp", "euc-jp", "euc-jp", "euc-jp", 932),
                createEncoding(51936, "EUC-CN", "EUC-CN", "EUC-CN", "EUC-CN", 936),
                createEncoding(51949, "euc-kr", "euc-kr", "euc-kr", "euc-kr", 949),
                createEncoding(52936, "hz-gb-2312", "hz-gb-2312", "hz-gb-2312", "hz-gb-2312", 936),
                createEncoding(54936, "GB18030", "GB18030", "GB18030", "GB18030", 936),
                createEncoding(57002, "x-iscii-de", "x-iscii-de", "x-iscii-de", "x-iscii-de", 57002),
                createEncoding(57003, "x-iscii-be", "x-iscii-be", "x-iscii-be", "x-iscii-be", 57003),
                createEncoding(57004, "x-iscii-ta", "x-iscii-ta", "x-iscii-ta", "x-iscii-ta", 57004),
                createEncoding(57005, "x-iscii-te", "x-iscii-te", "x-iscii-te", "x-iscii-te", 57005),
                createEncoding(57006, "x-iscii-as", "x-iscii-as", "x-iscii-as", "x-iscii-as", 57006),
                createEncoding(57007, "x-iscii-or", "x-iscii-or", "x-iscii-or", "x-iscii-or", 57007),
                createEncoding(57008, "x-iscii-ka", "x-iscii-ka", "x-iscii-ka", "x-iscii-ka", 57008),
                createEncoding(57009, "x-iscii-ma", "x-iscii-ma", "x-iscii-ma", "x-iscii-ma", 57009),
                createEncoding(57010, "x-iscii-gu", "x-iscii-gu", "x-iscii-gu", "x-iscii-gu", 57010),
                createEncoding(57011, "x-iscii-pa", "x-iscii-pa", "x-iscii-pa", "x-iscii-pa", 57011) };
    }

    /**
     * Builds a descriptor from the row and the Windows name table, then picks the wrapper class.
     * The check order matters: the GB test comes first, so 936, 10008 and 54936 become GbEncoding
     * even when the descriptor reports itself unsupported, and only the other rows can fall
     * through to FallbackEncoding.
     */
    private static CodePageEncoding createEncoding(
            int codePage, String mimeName, String htmlName,
            String eightBitMimeName, String javaName, int overrideCodePage) {
        CodePageDescriptor descriptor;
        // WINDOWS_CODEPAGE_NAMES.get returns null for code pages without an entry, so rows such as
        // 37 or 28591 pass null as the last argument, while 932 and 10001 both pass windows-31j.
        descriptor = new CodePageDescriptor(codePage, mimeName, htmlName, eightBitMimeName, javaName, overrideCodePage, WINDOWS_CODEPAGE_NAMES.get(codePage));
        if (isGbEncoding(descriptor)) {
            return new GbEncoding(descriptor);
        } else if (!descriptor.isSupported()) {
            // Unsupported non-GB rows are still wrapped and placed in the map rather than dropped,
            // so a lookup by their code page still finds an entry; every row reaching this branch
            // passes false.
            return new FallbackEncoding(descriptor, false);
        } else {
            // Supported non-GB rows get the plain encoding built directly from the descriptor.
            return new CodePageEncoding(descriptor);
        }
    }

    /**
     * Matches on the numeric code page only and ignores the names, so renaming a row's charset
     * strings does not change which class it gets; sending another code page to GbEncoding means
     * adding its number here.
     */
    private static boolean isGbEncoding(CodePageDescriptor descriptor) {
        switch (descriptor.codePage) {
            case 936:
            case 10008:
            case 54936:
                return true;
            default:
                return false;
        }
    }

    /**
     * Keyed by the same code page numbers as the table rows. It is a static field filled by the
     * instance initializer of an anonymous HashMap subclass, so it is complete after class
     * initialization, before any instance can reach createEncoding. Keys missing here, like 37,
     * simply yield a null name.
     */
    private static final Map<Integer, String> WINDOWS_CODEPAGE_NAMES = new HashMap<Integer, String>() {
        {
            // Some numbers share a name: 932 and 10001 both map to windows-31j, and 38598 maps to
            // ISO-8859-8 although its row's own names are iso-8859-8-i.
            put(874, "x-windows-874");
            put(932, "windows-31j");
            put(936, "x-mswin-936");
            put(949, "x-windows-949");
            put(950, "x-windows-950");
            put(1361, "x-Johab");
            put(10000, "MacRoman");
            put(10001, "windows-31j");
            put(10002, "Big5");
            put(10005, "x-MacHebrew");
            put(10006, "x-MacGreek");
            put(10007, "x-MacCyrillic");
            put(10008, "GB2312");
            put(10010, "x-MacRomania");
            put(10017, "x-MacUkraine");
            put(10021, "x-MacThai");
            put(10029, "x-MacCentralEurope");
            put(10079, "x-MacIceland");
            put(10081, "x-MacTurkish");
            put(38598, "ISO-8859-8");
            // Rows 50220 and 50222 carry identical charset names, iso-2022-jp in all four slots,
            // so this map is the only name source that differs between them: x-windows-50220 here
            // and ISO-2022-JP for 50222.
            put(50220, "x-windows-50220");
            put(50221, "x-windows-50221");
            put(50222, "ISO-2022-JP");
            put(50225, "ISO-2022-KR");
        }
    };
}
