/*
 * Holds a fixed table of character encodings, where each constant pairs a numeric code page with a
 * related Windows code page, several name strings and five capability flags. Every constant is
 * built by the positional constructor, and plain getters read its values back. Lookup by number
 * goes through fromCodePage, which scans the array returned by getAll in declaration order and
 * returns the first constant whose code page matches, or null if none does. The constants are
 * shared enum singletons, so every caller sees the same values.
 */
package com.belvovio.metadata.internal.encoding;

/**
 * Contains information about available code pages.
 */
public enum CodePage {
    /**
     * EBCDIC by US.
     */
    IBM037(37, 1252,"IBM037","IBM037","IBM EBCDIC (US-Canada)","IBM037","IBM037","IBM037", false, false, false, false, true),

    /**
     * OEM United States.
     */
    IBM437(437, 1252,"IBM437","IBM437","OEM United States","IBM437","IBM437","IBM437", false, false, false, false, true),

    /**
     * IBM500.
     */
    IBM500(500, 1252,"IBM500","IBM500","IBM EBCDIC (International)","IBM500","IBM500","IBM500", false, false, false, false, true),

    /**
     * ASMO.
     */
    ASMO_708(708, 1256,"ASMO-708","ASMO-708","Arabic (ASMO 708)","ASMO-708","ASMO-708","ASMO-708", true, true, false, false, true),

    /**
     * DOS.
     */
    DOS_720(720, 1256,"----","DOS-720","Arabic (DOS)","DOS-720","DOS-720","DOS-720", true, true, false, false, true),

    /**
     * DOS.
     */
    IBM737(737, 1253,"ibm737","ibm737","Greek (DOS)","ibm737","ibm737","ibm737", false, false, false, false, true),

    /**
     * IBM.
     */
    IBM775(775, 1257,"ibm775","ibm775","Baltic (DOS)","ibm775","ibm775","ibm775", false, false, false, false, true),

    /**
     * Western European (DOS).
     */
    IBM850(850, 1252,"ibm850","ibm850","Western European (DOS)","ibm850","ibm850","ibm850", false, false, false, false, true),

    /**
     * Central European (DOS).
     */
    IBM852(852, 1250,"ibm852","ibm852","Central European (DOS)","ibm852","ibm852","ibm852", true, true, false, false, true),

    /**
     * IBM.
     */
    IBM855(855, 1252,"IBM855","IBM855","OEM Cyrillic","IBM855","IBM855","IBM855", false, false, false, false, true),

    /**
     * IBM.
     */
    IBM857(857, 1254,"ibm857","ibm857","Turkish (DOS)","ibm857","ibm857","ibm857", false, false, false, false, true),

    /**
     * Multilingual Latin-1.
     */
    IBM00858(858, 1252,"IBM00858","IBM00858","OEM Multilingual Latin I","IBM00858","IBM00858","IBM00858", false, false, false, false, true),

    /**
     * IBM.
     */
    IBM860(860, 1252,"IBM860","IBM860","Portuguese (DOS)","IBM860","IBM860","IBM860", false, false, false, false, true),

    /**
     * IBM.
     */
    IBM861(861, 1252,"ibm861","ibm861","Icelandic (DOS)","ibm861","ibm861","ibm861", false, false, false, false, true),

    /**
     * Hebrew(DOS).
     */
    DOS_862(862, 1255,"IBM862","DOS-862","Hebrew (DOS)","DOS-862","DOS-862","DOS-862", true, true, false, false, true),

    /**
     * IBM.
     */
    IBM863(863, 1252,"IBM863","IBM863","French Canadian (DOS)","IBM863","IBM863","IBM863", false, false, false, false, true),

    /**
     * IBM.
     */
    IBM864(864, 1256,"IBM864","IBM864","Arabic (864)","IBM864","IBM864","IBM864", false, false, false, false, true),

    /**
     * IBM.
     */
    IBM865(865, 1252,"IBM865","IBM865","Nordic (DOS)","IBM865","IBM865","IBM865", false, false, false, false, true),

    /**
     * Cyrillic (DOS).
     */
    IBM866(866, 1251,"cp866","cp866","Cyrillic (DOS)","cp866","cp866","cp866", true, true, false, false, true),

    /**
     * IBM Modern Greek.
     */
    IBM869(869, 1253,"ibm869","ibm869","Greek, Modern (DOS)","ibm869","ibm869","ibm869", false, false, false, false, true),

    /**
     * IBM.
     */
    IBM870(870, 1250,"IBM870","IBM870","IBM EBCDIC (Multilingual Latin-2)","IBM870","IBM870","IBM870", false, false, false, false, true),

    /**
     * Thai(Windows).
     */
    WINDOWS_874(874, 874,"windows-874","windows-874","Thai (Windows)","windows-874","windows-874","windows-874", true, true, true, true, true),

    /**
     * IBM EBCDIC.
     */
    CP875(875, 1253,"cp875","cp875","IBM EBCDIC (Greek Modern)","cp875","cp875","cp875", false, false, false, false, true),

    /**
     * Japanese(Shift-JIS).
     */
    SHIFT_JIS(932, 932,"Windows-31J","shift_jis","Japanese (Shift-JIS)","iso-2022-jp","iso-2022-jp","shift_jis", true, true, true, true, false),

    /**
     * Chinese(GB2312).
     */
    GB2312(936, 936,"x-mswin-936","gb2312","Chinese Simplified (GB2312)","gb2312","gb2312","gb2312", true, true, true, true, false),

    /**
     * Korean.
     */
    KS_C_5601_1987(949, 949,"ks_c_5601-1987","ks_c_5601-1987","Korean","ks_c_5601-1987","ks_c_5601-1987","ks_c_5601-1987", true, true, true, true, false),

    /**
     * Chinese (Big5).
     */
    BIG5(950, 950,"big5","big5","Chinese Traditional (Big5)","big5","big5","big5", true, true, true, true, false),

    /**
     * IBM EBCDIC.
     */
    IBM1026(1026, 1254,"IBM1026","IBM1026","IBM EBCDIC (Turkish Latin-5)","IBM1026","IBM1026","IBM1026", false, false, false, false, true),

    /**
     * Latin-1.
     */
    IBM01047(1047, 1252,"IBM1047","IBM01047","IBM Latin-1","IBM01047","IBM01047","IBM01047", false, false, false, false, true),

    /**
     * EBCDIC by US-Euro.
     */
    IBM01140(1140, 1252,"IBM01140","IBM01140","IBM EBCDIC (US-Canada-Euro)","IBM01140","IBM01140","IBM01140", false, false, false, false, true),

    /**
     * EBCDIC by Germany-Euro.
     */
    IBM01141(1141, 1252,"IBM01141","IBM01141","IBM EBCDIC (Germany-Euro)","IBM01141","IBM01141","IBM01141", false, false, false, false, true),

    /**
     * EBCDIC by Denmark-Norway-Euro.
     */
    IBM01142(1142, 1252,"IBM01142","IBM01142","IBM EBCDIC (Denmark-Norway-Euro)","IBM01142","IBM01142","IBM01142", false, false, false, false, true),

    /**
     * EBCDIC by Finland-Sweden-Euro.
     */
    IBM01143(1143, 1252,"IBM01143","IBM01143","IBM EBCDIC (Finland-Sweden-Euro)","IBM01143","IBM01143","IBM01143", false, false, false, false, true),

    /**
     * EBCDIC by Italy-Euro.
     */
    IBM01144(1144, 1252,"IBM01144","IBM01144","IBM EBCDIC (Italy-Euro)","IBM01144","IBM01144","IBM01144", false, false, false, false, true),

    /**
     * EBCDIC by Spain-Euro.
     */
    IBM01145(1145, 1252,"IBM01145","IBM01145","IBM EBCDIC (Spain-Euro)","IBM01145","IBM01145","IBM01145", false, false, false, false, true),

    /**
     * EBCDIC by UK-Euro.
     */
    IBM01146(1146, 1252,"IBM01146","IBM01146","IBM EBCDIC (UK-Euro)","IBM01146","IBM01146","IBM01146", false, false, false, false, true),

    /**
     * EBCDIC by France-Euro.
     */
    IBM01147(1147, 1252,"IBM01147","IBM01147","IBM EBCDIC (France-Euro)","IBM01147","IBM01147","IBM01147", false, false, false, false, true),

    /**
     * EBCDIC by International-Euro.
     */
    IBM01148(1148, 1252,"IBM01148","IBM01148","IBM EBCDIC (International-Euro)","IBM01148","IBM01148","IBM01148", false, false, false, false, true),

    /**
     * EBCDIC by Icelandic-Euro.
     */
    IBM01149(1149, 1252,"IBM01149","IBM01149","IBM EBCDIC (Icelandic-Euro)","IBM01149","IBM01149","IBM01149", false, false, false, false, true),

    /**
     * Unicode (little endian).
     */
    UTF_16LE(1200, 1200,"utf-16LE","utf-16","Unicode","utf-16","utf-16","utf-16", false, true, false, false, false),

    /**
     * Unicode (big endian).
     */
    UTF_16BE(1201, 1200,"UTF-16BE","unicodeFFFE","Unicode (Big-Endian)","unicodeFFFE","unicodeFFFE","unicodeFFFE", false, false, false, false, false),

    /**
     * Central European(Windows).
     */
    WINDOWS_1250(1250, 1250,"windows-1250","windows-1250","Central European (Windows)","iso-8859-2","windows-1250","windows-1250", true, true, true, true, true),

    /**
     * Cyrillic(Windows).
     */
    WINDOWS_1251(1251, 1251,"windows-1251","windows-1251","Cyrillic (Windows)","koi8-r","windows-1251","windows-1251", true, true, true, true, true),

    /**
     * Western European(Windows).
     */
    WINDOWS_1252(1252, 1252,"Windows-1252","Windows-1252","Western European (Windows)","iso-8859-1","Windows-1252","Windows-1252", true, true, true, true, true),

    /**
     * Greek(Windows).
     */
    WINDOWS_1253(1253, 1253,"windows-1253","windows-1253","Greek (Windows)","iso-8859-7","windows-1253","windows-1253", true, true, true, true, true),

    /**
     * Turkish(Windows).
     */
    WINDOWS_1254(1254, 1254,"windows-1254","windows-1254","Turkish (Windows)","iso-8859-9","windows-1254","windows-1254", true, true, true, true, true),

    /**
     * Hebrew(Windows).
     */
    WINDOWS_1255(1255, 1255,"windows-1255","windows-1255","Hebrew (Windows)","windows-1255","windows-1255","windows-1255", true, true, true, true, true),

    /**
     * Arabic(Windows).
     */
    WINDOWS_1256(1256, 1256,"windows-1256","windows-1256","Arabic (Windows)","windows-1256","windows-1256","windows-1256", true, true, true, true, true),

    /**
     * Baltic(Windows).
     */
    WINDOWS_1257(1257, 1257,"windows-1257","windows-1257","Baltic (Windows)","windows-1257","windows-1257","windows-1257", true, true, true, true, true),

    /**
     * Vietnamese(Windows).
     */
    WINDOWS_1258(1258, 1258,"windows-1258","windows-1258","Vietnamese (Windows)","windows-1258","windows-1258","windows-1258", true, true, true, true, true),

    /**
     * Korean(Johab).
     */
    JOHAB(1361, 949,"Johab","Johab","Korean (Johab)","Johab","Johab","Johab", false, false, false, false, false),

    /**
     * Macintosh.
     */
    X_MAC_ROMAN(10000, 1252,"x-MacRoman","macintosh","Western European (Mac)","macintosh","macintosh","macintosh", false, false, false, false, true),

    /**
     * Japanese (Mac).
     */
    X_MAC_JAPANESE(10001, 932,"----","x-mac-japanese","Japanese (Mac)","x-mac-japanese","x-mac-japanese","x-mac-japanese", false, false, false, false, false),

    /**
     * Chinese Traditional (Mac).
     */
    X_MAC_CHINESETRAD(10002, 950,"----","x-mac-chinesetrad","Chinese Traditional (Mac)","x-mac-chinesetrad","x-mac-chinesetrad","x-mac-chinesetrad", false, false, false, false, false),

    /**
     * Korean (Mac).
     */
    X_MAC_KOREAN(10003, 949,"----","x-mac-korean","Korean (Mac)","x-mac-korean","x-mac-korean","x-mac-korean", false, false, false, false, false),

    /**
     * Arabic (Mac).
     */
    X_MAC_ARABIC(10004, 1256,"x-MacArabic","x-mac-arabic","Arabic (Mac)","x-mac-arabic","x-mac-arabic","x-mac-arabic", false, false, false, false, true),

    /**
     * Hebrew (Mac).
     */
    X_MAC_HEBREW(10005, 1255,"x-MacHebrew","x-mac-hebrew","Hebrew (Mac)","x-mac-hebrew","x-mac-hebrew","x-mac-hebrew", false, false, false, false, true),

    /**
     * Greek (Mac).
     */
    X_MAC_GREEK(10006, 1253,"x-MacGreek","x-mac-greek","Greek (Mac)","x-mac-greek","x-mac-greek","x-mac-greek", false, false, false, false, true),

    /**
     * Cyrillic (Mac).
     */
    X_MAC_CYRILLIC(10007, 1251,"x-MacCyrillic","x-mac-cyrillic","Cyrillic (Mac)","x-mac-cyrillic","x-mac-cyrillic","x-mac-cyrillic", false, false, false, false, true),

    /**
     * Chinese Simplified (Mac).
     */
    X_MAC_CHINESESIMP(10008, 936,"----","x-mac-chinesesimp","Chinese Simplified (Mac)","x-mac-chinesesimp","x-mac-chinesesimp","x-mac-chinesesimp", false, false, false, false, false),

    /**
     * Romanian (Mac).
     */
    X_MAC_ROMANIAN(10010, 1250,"x-MacRomania","x-mac-romanian","Romanian (Mac)","x-mac-romanian","x-mac-romanian","x-mac-romanian", false, false, false, false, true),

    /**
     * Ukrainian (Mac).
     */
    X_MAC_UKRAINIAN(10017, 1251,"x-MacUkraine","x-mac-ukrainian","Ukrainian (Mac)","x-mac-ukrainian","x-mac-ukrainian","x-mac-ukrainian", false, false, false, false, true),

    /**
     * Thai (Mac).
     */
    X_MAC_THAI(10021, 874,"x-MacThai","x-mac-thai","Thai (Mac)","x-mac-thai","x-mac-thai","x-mac-thai", false, false, false, false, true),

    /**
     * Central European (Mac).
     */
    X_MAC_CE(10029, 1250,"X-MacCentralEurope","x-mac-ce","Central European (Mac)","x-mac-ce","x-mac-ce","x-mac-ce", false, false, false, false, true),

    /**
     * Icelandic (Mac).
     */
    X_MAC_ICELANDIC(10079, 1252,"x-MacIceland","x-mac-icelandic","Icelandic (Mac)","x-mac-icelandic","x-mac-icelandic","x-mac-icelandic", false, false, false, false, true),

    /**
     * Turkish (Mac).
     */
    X_MAC_TURKISH(10081, 1254,"x-MacTurkish","x-mac-turkish","Turkish (Mac)","x-mac-turkish","x-mac-turkish","x-mac-turkish", false, false, false, false, true),

    /**
     * Croatian (Mac).
     */
    X_MAC_CROATIAN(10082, 1250,"----","x-mac-croatian","Croatian (Mac)","x-mac-croatian","x-mac-croatian","x-mac-croatian", false, false, false, false, true),

    /**
     * Unicode (UTF-32).
     */
    UTF_32LE(12000, 1200,"utf-32LE","utf-32","Unicode (UTF-32)","utf-32","utf-32","utf-32", false, false, false, false, false),

    /**
     * Unicode (UTF-32 Big-Endian).
     */
    UTF_32BE(12001, 1200,"utf-32BE","utf-32BE","Unicode (UTF-32 Big-Endian)","utf-32BE","utf-32BE","utf-32BE", false, false, false, false, false),

    /**
     * Chinese CNS.
     */
    X_CHINESE_CNS(20000, 950,"x-ISO-2022-CN-CNS","x-Chinese-CNS","Chinese Traditional (CNS)","x-Chinese-CNS","x-Chinese-CNS","x-Chinese-CNS", false, false, false, false, false),

    /**
     * TCA.
     */
    X_CP20001(20001, 950,"----","x-cp20001","TCA Taiwan","x-cp20001","x-cp20001","x-cp20001", false, false, false, false, false),

    /**
     * Chinese Eten.
     */
    X_CHINESE_ETEN(20002, 950,"----","x-Chinese-Eten","Chinese Traditional (Eten)","x-Chinese-Eten","x-Chinese-Eten","x-Chinese-Eten", false, false, false, false, false),

    /**
     * IBM5550.
     */
    X_CP20003(20003, 950,"----","x-cp20003","IBM5550 Taiwan","x-cp20003","x-cp20003","x-cp20003", false, false, false, false, false),

    /**
     * TeleText.
     */
    X_CP20004(20004, 950,"----","x-cp20004","TeleText Taiwan","x-cp20004","x-cp20004","x-cp20004", false, false, false, false, false),

    /**
     * Wang.
     */
    X_CP20005(20005, 950,"----","x-cp20005","Wang Taiwan","x-cp20005","x-cp20005","x-cp20005", false, false, false, false, false),

    /**
     * IA5.
     */
    X_IA5(20105, 1252,"----","x-IA5","Western European (IA5)","x-IA5","x-IA5","x-IA5", false, false, false, false, true),

    /**
     * IA5 German.
     */
    X_IA5_GERMAN(20106, 1252,"----","x-IA5-German","German (IA5)","x-IA5-German","x-IA5-German","x-IA5-German", false, false, false, false, true),

    /**
     * IA5 Swedish.
     */
    X_IA5_SWEDISH(20107, 1252,"----","x-IA5-Swedish","Swedish (IA5)","x-IA5-Swedish","x-IA5-Swedish","x-IA5-Swedish", false, false, false, false, true),

    /**
     * IA5 Norwegian.
     */
    X_IA5_NORWEGIAN(20108, 1252,"----","x-IA5-Norwegian","Norwegian (IA5)","x-IA5-Norwegian","x-IA5-Norwegian","x-IA5-Norwegian", false, false, false, false, true),

    /**
     * US-ASCII.
     */
    US_ASCII(20127, 1252,"us-ascii","us-ascii","US-ASCII","us-ascii","us-ascii","us-ascii", false, false, true, true, true),

    /**
     * T.61.
     */
    X_CP20261(20261, 1252,"----","x-cp20261","T.61","x-cp20261","x-cp20261","x-cp20261", false, false, false, false, false),

    /**
     * ISO-6937.
     */
    X_CP20269(20269, 1252,"----","x-cp20269","ISO-6937","x-cp20269","x-cp20269","x-cp20269", false, false, false, false, true),

    /**
     * IBM EBCDIC.
     */
    IBM273(20273, 1252,"IBM273","IBM273","IBM EBCDIC (Germany)","IBM273","IBM273","IBM273", false, false, false, false, true),

    /**
     * EBCDIC by Denmark-Norway.
     */
    IBM277(20277, 1252,"IBM277","IBM277","IBM EBCDIC (Denmark-Norway)","IBM277","IBM277","IBM277", false, false, false, false, true),

    /**
     * EBCDIC by Finland-Sweden.
     */
    IBM278(20278, 1252,"IBM278","IBM278","IBM EBCDIC (Finland-Sweden)","IBM278","IBM278","IBM278", false, false, false, false, true),

    /**
     * EBCDIC by Italy.
     */
    IBM280(20280, 1252,"IBM280","IBM280","IBM EBCDIC (Italy)","IBM280","IBM280","IBM280", false, false, false, false, true),

    /**
     * EBCDIC by Spain.
     */
    IBM284(20284, 1252,"IBM284","IBM284","IBM EBCDIC (Spain)","IBM284","IBM284","IBM284", false, false, false, false, true),

    /**
     * EBCDIC by UK.
     */
    IBM285(20285, 1252,"IBM285","IBM285","IBM EBCDIC (UK)","IBM285","IBM285","IBM285", false, false, false, false, true),

    /**
     * EBCDIC by Japanese katakana.
     */
    IBM290(20290, 932,"----","IBM290","IBM EBCDIC (Japanese katakana)","IBM290","IBM290","IBM290", false, false, false, false, true),

    /**
     * EBCDIC by France.
     */
    IBM297(20297, 1252,"IBM297","IBM297","IBM EBCDIC (France)","IBM297","IBM297","IBM297", false, false, false, false, true),

    /**
     * EBCDIC by Arabic.
     */
    IBM420(20420, 1256,"IBM420","IBM420","IBM EBCDIC (Arabic)","IBM420","IBM420","IBM420", false, false, false, false, true),

    /**
     * IBM EBCDIC.
     */
    IBM423(20423, 1253,"----","IBM423","IBM EBCDIC (Greek)","IBM423","IBM423","IBM423", false, false, false, false, true),

    /**
     * EBCDIC by Hebrew.
     */
    IBM424(20424, 1255,"IBM424","IBM424","IBM EBCDIC (Hebrew)","IBM424","IBM424","IBM424", false, false, false, false, true),

    /**
     * IBM EBCDIC (Korean Extended).
     */
    X_EBCDIC_KOREANEXTENDED(20833, 949,"----","x-EBCDIC-KoreanExtended","IBM EBCDIC (Korean Extended)","x-EBCDIC-KoreanExtended","x-EBCDIC-KoreanExtended","x-EBCDIC-KoreanExtended", false, false, false, false, true),

    /**
     * IBM EBCDIC (Thai).
     */
    IBM_THAI(20838, 874,"IBM-Thai","IBM-Thai","IBM EBCDIC (Thai)","IBM-Thai","IBM-Thai","IBM-Thai", false, false, false, false, true),

    /**
     * Cyrillic (KOI8-R).
     */
    KOI8_R(20866, 1251,"koi8-r","koi8-r","Cyrillic (KOI8-R)","koi8-r","koi8-r","koi8-r", true, true, true, true, true),

    /**
     * IBM EBCDIC.
     */
    IBM871(20871, 1252,"IBM871","IBM871","IBM EBCDIC (Icelandic)","IBM871","IBM871","IBM871", false, false, false, false, true),

    /**
     * IBM EBCDIC .
     */
    IBM880(20880, 1251,"----","IBM880","IBM EBCDIC (Cyrillic Russian)","IBM880","IBM880","IBM880", false, false, false, false, true),

    /**
     * IBM EBCDIC.
     */
    IBM905(20905, 1254,"----","IBM905","IBM EBCDIC (Turkish)","IBM905","IBM905","IBM905", false, false, false, false, true),

    /**
     * IBM Latin-1.
     */
    IBM00924(20924, 1252,"----","IBM00924","IBM Latin-1","IBM00924","IBM00924","IBM00924", false, false, false, false, true),

    /**
     * Japanese (JIS 0208-1990 and 0212-1990).
     */
    JIS_X0212_1990(20932, 932,"EUC-JP","EUC-JP","Japanese (JIS 0208-1990 and 0212-1990)","EUC-JP","EUC-JP","EUC-JP", false, false, false, false, false),

    /**
     * Chinese Simplified (GB2312-80).
     */
    X_CP20936(20936, 936,"----","x-cp20936","Chinese Simplified (GB2312-80)","x-cp20936","x-cp20936","x-cp20936", false, false, false, false, false),

    /**
     * Korean Wansung.
     */
    X_CP20949(20949, 949,"----","x-cp20949","Korean Wansung","x-cp20949","x-cp20949","x-cp20949", false, false, false, false, false),

    /**
     * IBM EBCDIC (Cyrillic Serbian-Bulgarian).
     */
    CP1025(21025, 1251,"cp1025","cp1025","IBM EBCDIC (Cyrillic Serbian-Bulgarian)","cp1025","cp1025","cp1025", false, false, false, false, true),

    /**
     * Cyrillic (KOI8-U).
     */
    KOI8_U(21866, 1251,"koi8-u","koi8-u","Cyrillic (KOI8-U)","koi8-u","koi8-u","koi8-u", true, true, true, true, true),

    /**
     * Western European (ISO).
     */
    ISO_8859_1(28591, 1252,"iso-8859-1","iso-8859-1","Western European (ISO)","iso-8859-1","iso-8859-1","iso-8859-1", true, true, true, true, true),

    /**
     * Central European (ISO).
     */
    ISO_8859_2(28592, 1250,"iso-8859-2","iso-8859-2","Central European (ISO)","iso-8859-2","iso-8859-2","iso-8859-2", true, true, true, true, true),

    /**
     * Latin 3 (ISO).
     */
    ISO_8859_3(28593, 1254,"iso-8859-3","iso-8859-3","Latin 3 (ISO)","iso-8859-3","iso-8859-3","iso-8859-3", false, false, true, true, true),

    /**
     * Baltic (ISO).
     */
    ISO_8859_4(28594, 1257,"iso-8859-4","iso-8859-4","Baltic (ISO)","iso-8859-4","iso-8859-4","iso-8859-4", true, true, true, true, true),

    /**
     * Cyrillic (ISO).
     */
    ISO_8859_5(28595, 1251,"iso-8859-5","iso-8859-5","Cyrillic (ISO)","iso-8859-5","iso-8859-5","iso-8859-5", true, true, true, true, true),

    /**
     * Arabic (ISO).
     */
    ISO_8859_6(28596, 1256,"iso-8859-6","iso-8859-6","Arabic (ISO)","iso-8859-6","iso-8859-6","iso-8859-6", true, true, true, true, true),

    /**
     * Greek (ISO).
     */
    ISO_8859_7(28597, 1253,"iso-8859-7","iso-8859-7","Greek (ISO)","iso-8859-7","iso-8859-7","iso-8859-7", true, true, true, true, true),

    /**
     * Hebrew (ISO-Visual).
     */
    ISO_8859_8(28598, 1255,"iso-8859-8","iso-8859-8","Hebrew (ISO-Visual)","iso-8859-8","iso-8859-8","iso-8859-8", true, true, false, false, true),

    /**
     * Turkish (ISO).
     */
    ISO_8859_9(28599, 1254,"iso-8859-9","iso-8859-9","Turkish (ISO)","iso-8859-9","iso-8859-9","iso-8859-9", true, true, true, true, true),

    /**
     * Estonian (ISO).
     */
    ISO_8859_13(28603, 1257,"iso-8859-13","iso-8859-13","Estonian (ISO)","iso-8859-13","iso-8859-13","iso-8859-13", false, false, true, true, true),

    /**
     * Latin 9 (ISO).
     */
    ISO_8859_15(28605, 1252,"iso-8859-15","iso-8859-15","Latin 9 (ISO)","iso-8859-15","iso-8859-15","iso-8859-15", false, true, true, true, true),

    /**
     * Europa.
     */
    X_EUROPA(29001, 1252,"----","x-Europa","Europa","x-Europa","x-Europa","x-Europa", false, false, false, false, true),

    /**
     * Hebrew (ISO-Logical).
     */
    ISO_8859_8_I(38598, 1255,"iso-8859-8-bidi","iso-8859-8-i","Hebrew (ISO-Logical)","iso-8859-8-i","iso-8859-8-i","iso-8859-8-i", true, true, true, true, true),

    /**
     * Japanese (JIS).
     */
    X_WINDOWS_50220(50220, 932,"x-windows-50220","iso-2022-jp","Japanese (JIS)","iso-2022-jp","iso-2022-jp","iso-2022-jp", false, false, true, true, false),

    /**
     * Japanese (JIS-Allow 1 byte Kana).
     */
    X_WINDOWS_50221(50221, 932,"x-windows-50221","csISO2022JP","Japanese (JIS-Allow 1 byte Kana)","iso-2022-jp","iso-2022-jp","csISO2022JP", false, true, true, true, false),

    /**
     * Japanese (JIS-SO/SI).
     */
    ISO_2022_JP(50222, 932,"iso-2022-jp","iso-2022-jp","Japanese (JIS-Allow 1 byte Kana - SO/SI)","iso-2022-jp","iso-2022-jp","iso-2022-jp", false, false, false, false, false),

    /**
     * Korean (ISO).
     */
    ISO_2022_KR(50225, 949,"iso-2022-kr","iso-2022-kr","Korean (ISO)","iso-2022-kr","euc-kr","iso-2022-kr", false, false, true, false, false),

    /**
     * Chinese Simplified (ISO-2022).
     */
    X_CP50227(50227, 936,"----","x-cp50227","Chinese Simplified (ISO-2022)","x-cp50227","x-cp50227","x-cp50227", false, false, false, false, false),

    /**
     * Japanese (EUC).
     */
    EUC_JP(51932, 932,"euc-jp","euc-jp","Japanese (EUC)","euc-jp","euc-jp","euc-jp", true, true, true, true, false),

    /**
     * Chinese Simplified (EUC).
     */
    EUC_CN(51936, 936,"EUC-CN","EUC-CN","Chinese Simplified (EUC)","EUC-CN","EUC-CN","EUC-CN", false, false, false, false, false),

    /**
     * Korean (EUC).
     */
    EUC_KR(51949, 949,"euc-kr","euc-kr","Korean (EUC)","euc-kr","euc-kr","euc-kr", false, false, true, true, false),

    /**
     * Chinese Simplified (HZ).
     */
    HZ_GB_2312(52936, 936,"----","hz-gb-2312","Chinese Simplified (HZ)","hz-gb-2312","hz-gb-2312","hz-gb-2312", true, true, true, true, false),

    /**
     * Chinese Simplified (GB18030).
     */
    GB18030(54936, 936,"GB18030","GB18030","Chinese Simplified (GB18030)","GB18030","GB18030","GB18030", true, true, true, true, false),

    /**
     * ISCII Devanagari.
     */
    X_ISCII_DE(57002, 57002,"----","x-iscii-de","ISCII Devanagari","x-iscii-de","x-iscii-de","x-iscii-de", false, false, false, false, false),

    /**
     * ISCII Bengali.
     */
    X_ISCII_BE(57003, 57003,"----","x-iscii-be","ISCII Bengali","x-iscii-be","x-iscii-be","x-iscii-be", false, false, false, false, false),

    /**
     * ISCII Tamil.
     */
    X_ISCII_TA(57004, 57004,"----","x-iscii-ta","ISCII Tamil","x-iscii-ta","x-iscii-ta","x-iscii-ta", false, false, false, false, false),

    /**
     * ISCII Telugu.
     */
    X_ISCII_TE(57005, 57005,"----","x-iscii-te","ISCII Telugu","x-iscii-te","x-iscii-te","x-iscii-te", false, false, false, false, false),

    /**
     * ISCII Assamese.
     */
    X_ISCII_AS(57006, 57006,"----","x-iscii-as","ISCII Assamese","x-iscii-as","x-iscii-as","x-iscii-as", false, false, false, false, false),

    /**
     * ISCII Oriya.
     */
    X_ISCII_OR(57007, 57007,"----","x-iscii-or","ISCII Oriya","x-iscii-or","x-iscii-or","x-iscii-or", false, false, false, false, false),

    /**
     * ISCII Kannada.
     */
    X_ISCII_KA(57008, 57008,"----","x-iscii-ka","ISCII Kannada","x-iscii-ka","x-iscii-ka","x-iscii-ka", false, false, false, false, false),

    /**
     * ISCII Malayalam.
     */
    X_ISCII_MA(57009, 57009,"----","x-iscii-ma","ISCII Malayalam","x-iscii-ma","x-iscii-ma","x-iscii-ma", false, false, false, false, false),

    /**
     * ISCII Gujarati.
     */
    X_ISCII_GU(57010, 57010,"----","x-iscii-gu","ISCII Gujarati","x-iscii-gu","x-iscii-gu","x-iscii-gu", false, false, false, false, false),

    /**
     * ISCII Punjabi.
     */
    X_ISCII_PA(57011, 57011,"----","x-iscii-pa","ISCII Punjabi","x-iscii-pa","x-iscii-pa","x-iscii-pa", false, false, false, false, false),

    /**
     * Unicode (UTF-7).
     */
    UTF_7(65000, 1200,"utf-7","utf-7","Unicode (UTF-7)","utf-7","utf-7","utf-7", false, false, true, true, false),

    /**
     * Unicode (UTF-8).
     */
    UTF_8(65001, 1200,"utf-8","utf-8","Unicode (UTF-8)","utf-8","utf-8","utf-8", true, true, true, true, false);

    /**
     * This is the key that fromCodePage searches. Among the listed constants no two share a value;
     * for example, 20127 belongs only to US_ASCII, so a lookup by number can match at most one
     * constant.
     */
    private int codePage;
    /**
     * This value is not unique, so it cannot identify a single constant. UTF_16LE, UTF_16BE,
     * UTF_32LE, UTF_32BE, UTF_7 and UTF_8 all store 1200 here, and WINDOWS_874 and X_MAC_THAI both
     * store 874.
     */
    private int windowsCodePage;
    /**
     * getWebName returns this value. For entries such as DOS_720 and X_MAC_JAPANESE it holds the
     * literal string "----" rather than a name.
     */
    private String webName;
    /**
     * getJavaName returns this value. In the listed constants it is never "----", even where
     * webName is, as with DOS_720, which stores "DOS-720" here.
     */
    private String javaName;
    /**
     * Human-readable label taken from the fifth constructor argument, for example "Western
     * European (Windows)" for WINDOWS_1252.
     */
    private String displayName;
    /**
     * Taken from the sixth argument, and it can name a different encoding than the constant
     * itself: WINDOWS_1251 stores "koi8-r" and SHIFT_JIS stores "iso-2022-jp".
     */
    private String bodyName;
    /**
     * Taken from the seventh argument. It usually equals bodyName but not always: ISO_2022_KR
     * stores "iso-2022-kr" as its body name and "euc-kr" here.
     */
    private String headerName;
    /**
     * Taken from the eighth argument. For SHIFT_JIS it is "shift_jis", while its body and header
     * names are both "iso-2022-jp".
     */
    private String aliasName;
    /**
     * The five flags come from the constructor's last five arguments in the order declared here.
     * For example, UTF_16LE passes false, true, false, false, false, so only browserSave is true
     * for it.
     */
    private boolean browserDisplay;
    private boolean browserSave;
    /**
     * The mail and news flags do not follow the browser flags. ISO_8859_8 has both browser flags
     * true and both mail flags false, while ISO_8859_8_I has all four true.
     */
    private boolean mailNewsDisplay;
    private boolean mailNewsSave;
    /**
     * This flag is false for every Unicode constant (UTF_7, UTF_8, UTF_16LE, UTF_16BE, UTF_32LE,
     * UTF_32BE) and for entries such as SHIFT_JIS, GB2312 and BIG5. It is true for each WINDOWS_
     * and ISO_8859_ constant.
     */
    private boolean savable;

    /**
     * Gives callers every constant in declaration order, from IBM037 first to UTF_8 last.
     * fromCodePage also relies on it for its scan.
     */
    public static CodePage[] getAll() {
        CodePage[] pages = CodePage.values();
        // Because the array is cloned, a caller that reorders, nulls out or overwrites entries in
        // the returned array does not change what later calls to getAll or fromCodePage see.
        CodePage[] clone = pages.clone();
        return clone;
    }

    /**
     * All 13 arguments are positional, so a new constant must list them in exactly this order.
     * Swapping two strings or two booleans still compiles but silently changes what the getters
     * return.
     */
    CodePage(final int codePage, final int windowsCodePage, final String preferredEncodingName, final String webName, final String displayName,
             final String bodyName, final String headerName, final String aliasName, final boolean browserDisplay,
             final boolean browserSave, final boolean mailNewsDisplay, final boolean mailNewsSave, final boolean savable) {
        // No argument is validated. A duplicate codePage on a new constant would be accepted, and
        // fromCodePage would then return only whichever of the two is declared first.
        this.codePage = codePage;
        // windowsCodePage can equal codePage, as when WINDOWS_1250 passes 1250 twice, or name a
        // related page, as when IBM037 passes 1252.
        this.windowsCodePage = windowsCodePage;
        // The third argument, preferredEncodingName, is what lands in webName. For X_MAC_ROMAN
        // that is "x-MacRoman".
        this.webName = preferredEncodingName;
        // The fourth argument, whose parameter is called webName, is stored in javaName. For
        // X_MAC_ROMAN that is "macintosh", so the two getters return different strings for that
        // constant.
        this.javaName = webName;
        this.displayName = displayName;
        // bodyName, headerName and aliasName are stored exactly as given. For most constants all
        // three are the same string, as with IBM037.
        this.bodyName = bodyName;
        this.headerName = headerName;
        this.aliasName = aliasName;
        // The booleans are stored in the order they arrive, with no check that they agree with one
        // another. IBM037, for instance, passes four false flags with savable true.
        this.browserDisplay = browserDisplay;
        this.browserSave = browserSave;
        this.mailNewsDisplay = mailNewsDisplay;
        this.mailNewsSave = mailNewsSave;
        this.savable = savable;
    }

    /**
     * Returns identifier of the associated code page.
     *
     * @return An integer, specifying a code page.
     */
    public int getCodePage() {
        // This is the same value fromCodePage compares against, for example 65001 for UTF_8.
        return codePage;
    }

    /**
     * Gets the identifier of the associated Windows code page. This property is read-only.
     *
     * @return The code page identifier of the current Encoding object.
     */
    public int getWindowsCodePage() {
        // For UTF_8 this returns 1200, not 65001, so it cannot be fed back into fromCodePage to
        // recover the same constant.
        return windowsCodePage;
    }

    /**
     * Gets the preferred encoding name of the current encoding.
     *
     * @return The preferred encoding name.
     */

    public String getWebName() {
        // For SHIFT_JIS this returns "Windows-31J", while getJavaName returns "shift_jis" for the
        // same constant.
        return webName;
    }

    /**
     * Web name.
     *
     * @return Web name.
     */
    public String getJavaName() { return javaName; }

    /**
     * Body name.
     *
     * @return Body name.
     */
    public String getBodyName() {
        // For WINDOWS_1252 this returns "iso-8859-1", not the constant's own name.
        return bodyName;
    }

    /**
     * Header name.
     *
     * @return Header name.
     */
    public String getHeaderName() {
        // For WINDOWS_1252 this returns "Windows-1252", which differs from what getBodyName gives
        // for that constant.
        return headerName;
    }

    /**
     * Alias name.
     *
     * @return Alias name.
     */
    public String getAliasName() {
        // For X_WINDOWS_50221 this returns "csISO2022JP", while both the body and header names are
        // "iso-2022-jp".
        return aliasName;
    }

    /**
     * Browser display.
     *
     * @return Value indicating if the encoding can be used by browser display.
     */
    public boolean isBrowserDisplay() {
        // For example, this is true for ASMO_708 and false for IBM737, even though both are
        // single-byte DOS-era entries with savable true.
        return browserDisplay;
    }

    /**
     * Browser save.
     *
     * @return Value indicating if the encoding can be used by browser save.
     */
    public boolean isBrowserSave() {
        // ISO_8859_15 returns true here even though isBrowserDisplay returns false for it, so the
        // two browser flags must be checked separately.
        return browserSave;
    }

    /**
     * Mail and news display.
     *
     * @return Value indicating if the encoding can be used by mail and news display.
     */
    public boolean isMailNewsDisplay() {
        // US_ASCII returns true here although both of its browser flags are false.
        return mailNewsDisplay;
    }

    /**
     * Mail and news save.
     *
     * @return Value indicating if the encoding can be used by mail and news save.
     */
    public boolean isMailNewsSave() {
        // ISO_2022_KR returns false here while isMailNewsDisplay returns true for it. Among the
        // listed constants it is the only one whose two mail flags differ.
        return mailNewsSave;
    }

    /**
     * Can encoding be used to save text.
     *
     * @return Value indicating if the encoding can be used to save information.
     */
    public boolean isSavable() {
        // This flag does not depend on the other four: IBM037 returns true here with the other
        // four false, and UTF_8 returns false with the other four true.
        return savable;
    }

    /**
     * Gets encoding by integer identifier code page.
     *
     * @param codePage The integer number of the code page.
     * @return encoding, or null if no entry has that code page
     */
    public static CodePage fromCodePage(int codePage)
    {
        // The scan works on a fresh clone from getAll, so each lookup allocates a new array and
        // walks the constants in declaration order until it finds a match.
        CodePage[] encodings = CodePage.getAll();
        // This is a linear scan. Looking up UTF_8 (65001), the last constant, visits every entry
        // before it.
        for (CodePage enc : encodings)
        {
            // Only codePage is compared, never windowsCodePage. So fromCodePage(1200) finds
            // UTF_16LE by its own number, not UTF_8, whose windowsCodePage is also 1200.
            if (enc.codePage == codePage)
            {
                // The first match wins. Because the listed code pages are distinct, each number
                // maps to one fixed constant; for example, 1252 gives WINDOWS_1252 and 28591 gives
                // ISO_8859_1.
                return enc;
            }
        }
        // This is reached for any number no constant carries, such as 0, a negative value or 1259,
        // so callers must handle a null result.
        return null;
    }
}
