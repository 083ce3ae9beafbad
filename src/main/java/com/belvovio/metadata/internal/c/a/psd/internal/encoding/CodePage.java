package com.belvovio.metadata.internal.c.a.psd.internal.encoding;

/**
 * Defines possible values for code pages.
 */
public enum CodePage {

    ///IBM EBCDIC (US-Canada) 037
    IBM037(37, 1252, "IBM037", "IBM037", "IBM EBCDIC (US-Canada)", "IBM037", "IBM037", "IBM037", false, false, false, false, true),

    ///OEM United States 437
    IBM437(437, 1252, "IBM437", "IBM437", "OEM United States", "IBM437", "IBM437", "IBM437", false, false, false, false, true),

    ///IBM EBCDIC (International) 500
    IBM500(500, 1252, "IBM500", "IBM500", "IBM EBCDIC (International)", "IBM500", "IBM500", "IBM500", false, false, false, false, true),

    ///Arabic (ASMO 708) 708
    ASMO_708(708, 1256, "ASMO-708", "ASMO-708", "Arabic (ASMO 708)", "ASMO-708", "ASMO-708", "ASMO-708", true, true, false, false, true),

    ///Arabic (DOS) 720
    DOS_720(720, 1256, "----", "DOS-720", "Arabic (DOS)", "DOS-720", "DOS-720", "DOS-720", true, true, false, false, true),

    ///Greek (DOS) 737
    IBM737(737, 1253, "ibm737", "ibm737", "Greek (DOS)", "ibm737", "ibm737", "ibm737", false, false, false, false, true),

    ///Baltic (DOS) 775
    IBM775(775, 1257, "ibm775", "ibm775", "Baltic (DOS)", "ibm775", "ibm775", "ibm775", false, false, false, false, true),

    ///Western European (DOS) 850
    IBM850(850, 1252, "ibm850", "ibm850", "Western European (DOS)", "ibm850", "ibm850", "ibm850", false, false, false, false, true),

    ///Central European (DOS) 852
    IBM852(852, 1250, "ibm852", "ibm852", "Central European (DOS)", "ibm852", "ibm852", "ibm852", true, true, false, false, true),

    ///OEM Cyrillic 855
    IBM855(855, 1252, "IBM855", "IBM855", "OEM Cyrillic", "IBM855", "IBM855", "IBM855", false, false, false, false, true),

    ///Turkish (DOS) 857
    IBM857(857, 1254, "ibm857", "ibm857", "Turkish (DOS)", "ibm857", "ibm857", "ibm857", false, false, false, false, true),

    ///OEM Multilingual Latin I 858
    IBM00858(858, 1252, "IBM00858", "IBM00858", "OEM Multilingual Latin I", "IBM00858", "IBM00858", "IBM00858", false, false, false, false, true),

    ///Portuguese (DOS) 860
    IBM860(860, 1252, "IBM860", "IBM860", "Portuguese (DOS)", "IBM860", "IBM860", "IBM860", false, false, false, false, true),

    ///Icelandic (DOS) 861
    IBM861(861, 1252, "ibm861", "ibm861", "Icelandic (DOS)", "ibm861", "ibm861", "ibm861", false, false, false, false, true),

    ///Hebrew (DOS) 862
    DOS_862(862, 1255, "IBM862", "DOS-862", "Hebrew (DOS)", "DOS-862", "DOS-862", "DOS-862", true, true, false, false, true),

    ///French Canadian (DOS) 863
    IBM863(863, 1252, "IBM863", "IBM863", "French Canadian (DOS)", "IBM863", "IBM863", "IBM863", false, false, false, false, true),

    ///Arabic (864) 864
    IBM864(864, 1256, "IBM864", "IBM864", "Arabic (864)", "IBM864", "IBM864", "IBM864", false, false, false, false, true),

    ///Nordic (DOS) 865
    IBM865(865, 1252, "IBM865", "IBM865", "Nordic (DOS)", "IBM865", "IBM865", "IBM865", false, false, false, false, true),

    ///Cyrillic (DOS) 866
    IBM866(866, 1251, "cp866", "cp866", "Cyrillic (DOS)", "cp866", "cp866", "cp866", true, true, false, false, true),

    ///Greek, Modern (DOS) 869
    IBM869(869, 1253, "ibm869", "ibm869", "Greek, Modern (DOS)", "ibm869", "ibm869", "ibm869", false, false, false, false, true),

    ///IBM EBCDIC (Multilingual Latin-2) 870
    IBM870(870, 1250, "IBM870", "IBM870", "IBM EBCDIC (Multilingual Latin-2)", "IBM870", "IBM870", "IBM870", false, false, false, false, true),

    ///Thai (Windows) 874
    WINDOWS_874(874, 874, "windows-874", "windows-874", "Thai (Windows)", "windows-874", "windows-874", "windows-874", true, true, true, true, true),

    ///IBM EBCDIC (Greek Modern) 875
    CP875(875, 1253, "cp875", "cp875", "IBM EBCDIC (Greek Modern)", "cp875", "cp875", "cp875", false, false, false, false, true),

    ///Japanese (Shift-JIS) 932
    SHIFT_JIS(932, 932, "Windows-31J", "shift_jis", "Japanese (Shift-JIS)", "iso-2022-jp", "iso-2022-jp", "shift_jis", true, true, true, true, false),

    ///Chinese Simplified (GB2312) 936
    GB2312(936, 936, "x-mswin-936", "gb2312", "Chinese Simplified (GB2312)", "gb2312", "gb2312", "gb2312", true, true, true, true, false),

    ///Korean 949
    KS_C_5601_1987(949, 949, "ks_c_5601-1987", "ks_c_5601-1987", "Korean", "ks_c_5601-1987", "ks_c_5601-1987", "ks_c_5601-1987", true, true, true, true, false),

    ///Chinese Traditional (Big5) 950
    BIG5(950, 950, "big5", "big5", "Chinese Traditional (Big5)", "big5", "big5", "big5", true, true, true, true, false),

    ///IBM EBCDIC (Turkish Latin-5) 1026
    IBM1026(1026, 1254, "IBM1026", "IBM1026", "IBM EBCDIC (Turkish Latin-5)", "IBM1026", "IBM1026", "IBM1026", false, false, false, false, true),

    ///IBM Latin-1 1047
    IBM01047(1047, 1252, "IBM1047", "IBM01047", "IBM Latin-1", "IBM01047", "IBM01047", "IBM01047", false, false, false, false, true),

    ///IBM EBCDIC (US-Canada-Euro) 1140
    IBM01140(1140, 1252, "IBM01140", "IBM01140", "IBM EBCDIC (US-Canada-Euro)", "IBM01140", "IBM01140", "IBM01140", false, false, false, false, true),

    ///IBM EBCDIC (Germany-Euro) 1141
    IBM01141(1141, 1252, "IBM01141", "IBM01141", "IBM EBCDIC (Germany-Euro)", "IBM01141", "IBM01141", "IBM01141", false, false, false, false, true),

    ///IBM EBCDIC (Denmark-Norway-Euro) 1142
    IBM01142(1142, 1252, "IBM01142", "IBM01142", "IBM EBCDIC (Denmark-Norway-Euro)", "IBM01142", "IBM01142", "IBM01142", false, false, false, false, true),

    ///IBM EBCDIC (Finland-Sweden-Euro) 1143
    IBM01143(1143, 1252, "IBM01143", "IBM01143", "IBM EBCDIC (Finland-Sweden-Euro)", "IBM01143", "IBM01143", "IBM01143", false, false, false, false, true),

    ///IBM EBCDIC (Italy-Euro) 1144
    IBM01144(1144, 1252, "IBM01144", "IBM01144", "IBM EBCDIC (Italy-Euro)", "IBM01144", "IBM01144", "IBM01144", false, false, false, false, true),

    ///IBM EBCDIC (Spain-Euro) 1145
    IBM01145(1145, 1252, "IBM01145", "IBM01145", "IBM EBCDIC (Spain-Euro)", "IBM01145", "IBM01145", "IBM01145", false, false, false, false, true),

    ///IBM EBCDIC (UK-Euro) 1146
    IBM01146(1146, 1252, "IBM01146", "IBM01146", "IBM EBCDIC (UK-Euro)", "IBM01146", "IBM01146", "IBM01146", false, false, false, false, true),

    ///IBM EBCDIC (France-Euro) 1147
    IBM01147(1147, 1252, "IBM01147", "IBM01147", "IBM EBCDIC (France-Euro)", "IBM01147", "IBM01147", "IBM01147", false, false, false, false, true),

    ///IBM EBCDIC (International-Euro) 1148
    IBM01148(1148, 1252, "IBM01148", "IBM01148", "IBM EBCDIC (International-Euro)", "IBM01148", "IBM01148", "IBM01148", false, false, false, false, true),

    ///IBM EBCDIC (Icelandic-Euro) 1149
    IBM01149(1149, 1252, "IBM01149", "IBM01149", "IBM EBCDIC (Icelandic-Euro)", "IBM01149", "IBM01149", "IBM01149", false, false, false, false, true),

    ///Unicode 1200
    UTF_16LE(1200, 1200, "utf-16LE", "utf-16", "Unicode", "utf-16", "utf-16", "utf-16", false, true, false, false, false),

    ///Unicode (Big-Endian) 1201
    UTF_16BE(1201, 1200, "UTF-16BE", "unicodeFFFE", "Unicode (Big-Endian)", "unicodeFFFE", "unicodeFFFE", "unicodeFFFE", false, false, false, false, false),

    ///Central European (Windows) 1250
    WINDOWS_1250(1250, 1250, "windows-1250", "windows-1250", "Central European (Windows)", "iso-8859-2", "windows-1250", "windows-1250", true, true, true, true, true),

    ///Cyrillic (Windows) 1251
    WINDOWS_1251(1251, 1251, "windows-1251", "windows-1251", "Cyrillic (Windows)", "koi8-r", "windows-1251", "windows-1251", true, true, true, true, true),

    ///Western European (Windows) 1252
    WINDOWS_1252(1252, 1252, "Windows-1252", "Windows-1252", "Western European (Windows)", "iso-8859-1", "Windows-1252", "Windows-1252", true, true, true, true, true),

    ///Greek (Windows) 1253
    WINDOWS_1253(1253, 1253, "windows-1253", "windows-1253", "Greek (Windows)", "iso-8859-7", "windows-1253", "windows-1253", true, true, true, true, true),

    ///Turkish (Windows) 1254
    WINDOWS_1254(1254, 1254, "windows-1254", "windows-1254", "Turkish (Windows)", "iso-8859-9", "windows-1254", "windows-1254", true, true, true, true, true),

    ///Hebrew (Windows) 1255
    WINDOWS_1255(1255, 1255, "windows-1255", "windows-1255", "Hebrew (Windows)", "windows-1255", "windows-1255", "windows-1255", true, true, true, true, true),

    ///Arabic (Windows) 1256
    WINDOWS_1256(1256, 1256, "windows-1256", "windows-1256", "Arabic (Windows)", "windows-1256", "windows-1256", "windows-1256", true, true, true, true, true),

    ///Baltic (Windows) 1257
    WINDOWS_1257(1257, 1257, "windows-1257", "windows-1257", "Baltic (Windows)", "windows-1257", "windows-1257", "windows-1257", true, true, true, true, true),

    ///Vietnamese (Windows) 1258
    WINDOWS_1258(1258, 1258, "windows-1258", "windows-1258", "Vietnamese (Windows)", "windows-1258", "windows-1258", "windows-1258", true, true, true, true, true),

    ///Korean (Johab) 1361
    JOHAB(1361, 949, "Johab", "Johab", "Korean (Johab)", "Johab", "Johab", "Johab", false, false, false, false, false),

    ///Western European (Mac) 10000
    X_MAC_ROMAN(10000, 1252, "x-MacRoman", "macintosh", "Western European (Mac)", "macintosh", "macintosh", "macintosh", false, false, false, false, true),

    ///Japanese (Mac) 10001
    X_MAC_JAPANESE(10001, 932, "----", "x-mac-japanese", "Japanese (Mac)", "x-mac-japanese", "x-mac-japanese", "x-mac-japanese", false, false, false, false, false),

    ///Chinese Traditional (Mac) 10002
    X_MAC_CHINESETRAD(10002, 950, "----", "x-mac-chinesetrad", "Chinese Traditional (Mac)", "x-mac-chinesetrad", "x-mac-chinesetrad", "x-mac-chinesetrad", false, false, false, false, false),

    ///Korean (Mac) 10003
    X_MAC_KOREAN(10003, 949, "----", "x-mac-korean", "Korean (Mac)", "x-mac-korean", "x-mac-korean", "x-mac-korean", false, false, false, false, false),

    ///Arabic (Mac) 10004
    X_MAC_ARABIC(10004, 1256, "x-MacArabic", "x-mac-arabic", "Arabic (Mac)", "x-mac-arabic", "x-mac-arabic", "x-mac-arabic", false, false, false, false, true),

    ///Hebrew (Mac) 10005
    X_MAC_HEBREW(10005, 1255, "x-MacHebrew", "x-mac-hebrew", "Hebrew (Mac)", "x-mac-hebrew", "x-mac-hebrew", "x-mac-hebrew", false, false, false, false, true),

    ///Greek (Mac) 10006
    X_MAC_GREEK(10006, 1253, "x-MacGreek", "x-mac-greek", "Greek (Mac)", "x-mac-greek", "x-mac-greek", "x-mac-greek", false, false, false, false, true),

    ///Cyrillic (Mac) 10007
    X_MAC_CYRILLIC(10007, 1251, "x-MacCyrillic", "x-mac-cyrillic", "Cyrillic (Mac)", "x-mac-cyrillic", "x-mac-cyrillic", "x-mac-cyrillic", false, false, false, false, true),

    ///Chinese Simplified (Mac) 10008
    X_MAC_CHINESESIMP(10008, 936, "----", "x-mac-chinesesimp", "Chinese Simplified (Mac)", "x-mac-chinesesimp", "x-mac-chinesesimp", "x-mac-chinesesimp", false, false, false, false, false),

    ///Romanian (Mac) 10010
    X_MAC_ROMANIAN(10010, 1250, "x-MacRomania", "x-mac-romanian", "Romanian (Mac)", "x-mac-romanian", "x-mac-romanian", "x-mac-romanian", false, false, false, false, true),

    ///Ukrainian (Mac) 10017
    X_MAC_UKRAINIAN(10017, 1251, "x-MacUkraine", "x-mac-ukrainian", "Ukrainian (Mac)", "x-mac-ukrainian", "x-mac-ukrainian", "x-mac-ukrainian", false, false, false, false, true),

    ///Thai (Mac) 10021
    X_MAC_THAI(10021, 874, "x-MacThai", "x-mac-thai", "Thai (Mac)", "x-mac-thai", "x-mac-thai", "x-mac-thai", false, false, false, false, true),

    ///Central European (Mac) 10029
    X_MAC_CE(10029, 1250, "X-MacCentralEurope", "x-mac-ce", "Central European (Mac)", "x-mac-ce", "x-mac-ce", "x-mac-ce", false, false, false, false, true),

    ///Icelandic (Mac) 10079
    X_MAC_ICELANDIC(10079, 1252, "x-MacIceland", "x-mac-icelandic", "Icelandic (Mac)", "x-mac-icelandic", "x-mac-icelandic", "x-mac-icelandic", false, false, false, false, true),

    ///Turkish (Mac) 10081
    X_MAC_TURKISH(10081, 1254, "x-MacTurkish", "x-mac-turkish", "Turkish (Mac)", "x-mac-turkish", "x-mac-turkish", "x-mac-turkish", false, false, false, false, true),

    ///Croatian (Mac) 10082
    X_MAC_CROATIAN(10082, 1250, "----", "x-mac-croatian", "Croatian (Mac)", "x-mac-croatian", "x-mac-croatian", "x-mac-croatian", false, false, false, false, true),

    ///Unicode (UTF-32) 12000
    UTF_32LE(12000, 1200, "utf-32LE", "utf-32", "Unicode (UTF-32)", "utf-32", "utf-32", "utf-32", false, false, false, false, false),

    ///Unicode (UTF-32 Big-Endian) 12001
    UTF_32BE(12001, 1200, "utf-32BE", "utf-32BE", "Unicode (UTF-32 Big-Endian)", "utf-32BE", "utf-32BE", "utf-32BE", false, false, false, false, false),

    ///Chinese Traditional (CNS) 20000
    X_CHINESE_CNS(20000, 950, "x-ISO-2022-CN-CNS", "x-Chinese-CNS", "Chinese Traditional (CNS)", "x-Chinese-CNS", "x-Chinese-CNS", "x-Chinese-CNS", false, false, false, false, false),

    ///TCA Taiwan 20001
    X_CP20001(20001, 950, "----", "x-cp20001", "TCA Taiwan", "x-cp20001", "x-cp20001", "x-cp20001", false, false, false, false, false),

    ///Chinese Traditional (Eten) 20002
    X_CHINESE_ETEN(20002, 950, "----", "x-Chinese-Eten", "Chinese Traditional (Eten)", "x-Chinese-Eten", "x-Chinese-Eten", "x-Chinese-Eten", false, false, false, false, false),

    ///IBM5550 Taiwan 20003
    X_CP20003(20003, 950, "----", "x-cp20003", "IBM5550 Taiwan", "x-cp20003", "x-cp20003", "x-cp20003", false, false, false, false, false),

    ///TeleText Taiwan 20004
    X_CP20004(20004, 950, "----", "x-cp20004", "TeleText Taiwan", "x-cp20004", "x-cp20004", "x-cp20004", false, false, false, false, false),

    ///Wang Taiwan 20005
    X_CP20005(20005, 950, "----", "x-cp20005", "Wang Taiwan", "x-cp20005", "x-cp20005", "x-cp20005", false, false, false, false, false),

    ///Western European (IA5) 20105
    X_IA5(20105, 1252, "----", "x-IA5", "Western European (IA5)", "x-IA5", "x-IA5", "x-IA5", false, false, false, false, true),

    ///German (IA5) 20106
    X_IA5_GERMAN(20106, 1252, "----", "x-IA5-German", "German (IA5)", "x-IA5-German", "x-IA5-German", "x-IA5-German", false, false, false, false, true),

    ///Swedish (IA5) 20107
    X_IA5_SWEDISH(20107, 1252, "----", "x-IA5-Swedish", "Swedish (IA5)", "x-IA5-Swedish", "x-IA5-Swedish", "x-IA5-Swedish", false, false, false, false, true),

    ///Norwegian (IA5) 20108
    X_IA5_NORWEGIAN(20108, 1252, "----", "x-IA5-Norwegian", "Norwegian (IA5)", "x-IA5-Norwegian", "x-IA5-Norwegian", "x-IA5-Norwegian", false, false, false, false, true),

    ///US-ASCII 20127
    US_ASCII(20127, 1252, "us-ascii", "us-ascii", "US-ASCII", "us-ascii", "us-ascii", "us-ascii", false, false, true, true, true),

    ///T.61 20261
    X_CP20261(20261, 1252, "----", "x-cp20261", "T.61", "x-cp20261", "x-cp20261", "x-cp20261", false, false, false, false, false),

    ///ISO-6937 20269
    X_CP20269(20269, 1252, "----", "x-cp20269", "ISO-6937", "x-cp20269", "x-cp20269", "x-cp20269", false, false, false, false, true),

    ///IBM EBCDIC (Germany) 20273
    IBM273(20273, 1252, "IBM273", "IBM273", "IBM EBCDIC (Germany)", "IBM273", "IBM273", "IBM273", false, false, false, false, true),

    ///IBM EBCDIC (Denmark-Norway) 20277
    IBM277(20277, 1252, "IBM277", "IBM277", "IBM EBCDIC (Denmark-Norway)", "IBM277", "IBM277", "IBM277", false, false, false, false, true),

    ///IBM EBCDIC (Finland-Sweden) 20278
    IBM278(20278, 1252, "IBM278", "IBM278", "IBM EBCDIC (Finland-Sweden)", "IBM278", "IBM278", "IBM278", false, false, false, false, true),

    ///IBM EBCDIC (Italy) 20280
    IBM280(20280, 1252, "IBM280", "IBM280", "IBM EBCDIC (Italy)", "IBM280", "IBM280", "IBM280", false, false, false, false, true),

    ///IBM EBCDIC (Spain) 20284
    IBM284(20284, 1252, "IBM284", "IBM284", "IBM EBCDIC (Spain)", "IBM284", "IBM284", "IBM284", false, false, false, false, true),

    ///IBM EBCDIC (UK) 20285
    IBM285(20285, 1252, "IBM285", "IBM285", "IBM EBCDIC (UK)", "IBM285", "IBM285", "IBM285", false, false, false, false, true),

    ///IBM EBCDIC (Japanese katakana) 20290
    IBM290(20290, 932, "----", "IBM290", "IBM EBCDIC (Japanese katakana)", "IBM290", "IBM290", "IBM290", false, false, false, false, true),

    ///IBM EBCDIC (France) 20297
    IBM297(20297, 1252, "IBM297", "IBM297", "IBM EBCDIC (France)", "IBM297", "IBM297", "IBM297", false, false, false, false, true),

    ///IBM EBCDIC (Arabic) 20420
    IBM420(20420, 1256, "IBM420", "IBM420", "IBM EBCDIC (Arabic)", "IBM420", "IBM420", "IBM420", false, false, false, false, true),

    ///IBM EBCDIC (Greek) 20423
    IBM423(20423, 1253, "----", "IBM423", "IBM EBCDIC (Greek)", "IBM423", "IBM423", "IBM423", false, false, false, false, true),

    ///IBM EBCDIC (Hebrew) 20424
    IBM424(20424, 1255, "IBM424", "IBM424", "IBM EBCDIC (Hebrew)", "IBM424", "IBM424", "IBM424", false, false, false, false, true),

    ///IBM EBCDIC (Korean Extended) 20833
    X_EBCDIC_KOREANEXTENDED(20833, 949, "----", "x-EBCDIC-KoreanExtended", "IBM EBCDIC (Korean Extended)", "x-EBCDIC-KoreanExtended", "x-EBCDIC-KoreanExtended", "x-EBCDIC-KoreanExtended", false, false, false, false, true),

    ///IBM EBCDIC (Thai) 20838
    IBM_THAI(20838, 874, "IBM-Thai", "IBM-Thai", "IBM EBCDIC (Thai)", "IBM-Thai", "IBM-Thai", "IBM-Thai", false, false, false, false, true),

    ///Cyrillic (KOI8-R) 20866
    KOI8_R(20866, 1251, "koi8-r", "koi8-r", "Cyrillic (KOI8-R)", "koi8-r", "koi8-r", "koi8-r", true, true, true, true, true),

    ///IBM EBCDIC (Icelandic) 20871
    IBM871(20871, 1252, "IBM871", "IBM871", "IBM EBCDIC (Icelandic)", "IBM871", "IBM871", "IBM871", false, false, false, false, true),

    ///IBM EBCDIC (Cyrillic Russian) 20880
    IBM880(20880, 1251, "----", "IBM880", "IBM EBCDIC (Cyrillic Russian)", "IBM880", "IBM880", "IBM880", false, false, false, false, true),

    ///IBM EBCDIC (Turkish) 20905
    IBM905(20905, 1254, "----", "IBM905", "IBM EBCDIC (Turkish)", "IBM905", "IBM905", "IBM905", false, false, false, false, true),

    ///IBM Latin-1 20924
    IBM00924(20924, 1252, "----", "IBM00924", "IBM Latin-1", "IBM00924", "IBM00924", "IBM00924", false, false, false, false, true),

    ///Japanese (JIS 0208-1990 and 0212-1990) 20932
    JIS_X0212_1990(20932, 932, "EUC-JP", "EUC-JP", "Japanese (JIS 0208-1990 and 0212-1990)", "EUC-JP", "EUC-JP", "EUC-JP", false, false, false, false, false),

    ///Chinese Simplified (GB2312-80) 20936
    X_CP20936(20936, 936, "----", "x-cp20936", "Chinese Simplified (GB2312-80)", "x-cp20936", "x-cp20936", "x-cp20936", false, false, false, false, false),

    ///Korean Wansung 20949
    X_CP20949(20949, 949, "----", "x-cp20949", "Korean Wansung", "x-cp20949", "x-cp20949", "x-cp20949", false, false, false, false, false),

    ///IBM EBCDIC (Cyrillic Serbian-Bulgarian) 21025
    CP1025(21025, 1251, "cp1025", "cp1025", "IBM EBCDIC (Cyrillic Serbian-Bulgarian)", "cp1025", "cp1025", "cp1025", false, false, false, false, true),

    ///Cyrillic (KOI8-U) 21866
    KOI8_U(21866, 1251, "koi8-u", "koi8-u", "Cyrillic (KOI8-U)", "koi8-u", "koi8-u", "koi8-u", true, true, true, true, true),

    ///Western European (ISO) 28591
    ISO_8859_1(28591, 1252, "iso-8859-1", "iso-8859-1", "Western European (ISO)", "iso-8859-1", "iso-8859-1", "iso-8859-1", true, true, true, true, true),

    ///Central European (ISO) 28592
    ISO_8859_2(28592, 1250, "iso-8859-2", "iso-8859-2", "Central European (ISO)", "iso-8859-2", "iso-8859-2", "iso-8859-2", true, true, true, true, true),

    ///Latin 3 (ISO) 28593
    ISO_8859_3(28593, 1254, "iso-8859-3", "iso-8859-3", "Latin 3 (ISO)", "iso-8859-3", "iso-8859-3", "iso-8859-3", false, false, true, true, true),

    ///Baltic (ISO) 28594
    ISO_8859_4(28594, 1257, "iso-8859-4", "iso-8859-4", "Baltic (ISO)", "iso-8859-4", "iso-8859-4", "iso-8859-4", true, true, true, true, true),

    ///Cyrillic (ISO) 28595
    ISO_8859_5(28595, 1251, "iso-8859-5", "iso-8859-5", "Cyrillic (ISO)", "iso-8859-5", "iso-8859-5", "iso-8859-5", true, true, true, true, true),

    ///Arabic (ISO) 28596
    ISO_8859_6(28596, 1256, "iso-8859-6", "iso-8859-6", "Arabic (ISO)", "iso-8859-6", "iso-8859-6", "iso-8859-6", true, true, true, true, true),

    ///Greek (ISO) 28597
    ISO_8859_7(28597, 1253, "iso-8859-7", "iso-8859-7", "Greek (ISO)", "iso-8859-7", "iso-8859-7", "iso-8859-7", true, true, true, true, true),

    ///Hebrew (ISO-Visual) 28598
    ISO_8859_8(28598, 1255, "iso-8859-8", "iso-8859-8", "Hebrew (ISO-Visual)", "iso-8859-8", "iso-8859-8", "iso-8859-8", true, true, false, false, true),

    ///Turkish (ISO) 28599
    ISO_8859_9(28599, 1254, "iso-8859-9", "iso-8859-9", "Turkish (ISO)", "iso-8859-9", "iso-8859-9", "iso-8859-9", true, true, true, true, true),

    ///Estonian (ISO) 28603
    ISO_8859_13(28603, 1257, "iso-8859-13", "iso-8859-13", "Estonian (ISO)", "iso-8859-13", "iso-8859-13", "iso-8859-13", false, false, true, true, true),

    ///Latin 9 (ISO) 28605
    ISO_8859_15(28605, 1252, "iso-8859-15", "iso-8859-15", "Latin 9 (ISO)", "iso-8859-15", "iso-8859-15", "iso-8859-15", false, true, true, true, true),

    ///Europa 29001
    X_EUROPA(29001, 1252, "----", "x-Europa", "Europa", "x-Europa", "x-Europa", "x-Europa", false, false, false, false, true),

    ///Hebrew (ISO-Logical) 38598
    ISO_8859_8_I(38598, 1255, "iso-8859-8-bidi", "iso-8859-8-i", "Hebrew (ISO-Logical)", "iso-8859-8-i", "iso-8859-8-i", "iso-8859-8-i", true, true, true, true, true),

    ///Japanese (JIS) 50220
    X_WINDOWS_50220(50220, 932, "x-windows-50220", "iso-2022-jp", "Japanese (JIS)", "iso-2022-jp", "iso-2022-jp", "iso-2022-jp", false, false, true, true, false),

    ///Japanese (JIS-Allow 1 byte Kana) 50221
    X_WINDOWS_50221(50221, 932, "x-windows-50221", "csISO2022JP", "Japanese (JIS-Allow 1 byte Kana)", "iso-2022-jp", "iso-2022-jp", "csISO2022JP", false, true, true, true, false),

    ///Japanese (JIS-Allow 1 byte Kana - SO/SI) 50222
    ISO_2022_JP(50222, 932, "iso-2022-jp", "iso-2022-jp", "Japanese (JIS-Allow 1 byte Kana - SO/SI)", "iso-2022-jp", "iso-2022-jp", "iso-2022-jp", false, false, false, false, false),

    ///Korean (ISO) 50225
    ISO_2022_KR(50225, 949, "iso-2022-kr", "iso-2022-kr", "Korean (ISO)", "iso-2022-kr", "euc-kr", "iso-2022-kr", false, false, true, false, false),

    ///Chinese Simplified (ISO-2022) 50227
    X_CP50227(50227, 936, "----", "x-cp50227", "Chinese Simplified (ISO-2022)", "x-cp50227", "x-cp50227", "x-cp50227", false, false, false, false, false),

    ///Japanese (EUC) 51932
    EUC_JP(51932, 932, "euc-jp", "euc-jp", "Japanese (EUC)", "euc-jp", "euc-jp", "euc-jp", true, true, true, true, false),

    ///Chinese Simplified (EUC) 51936
    EUC_CN(51936, 936, "EUC-CN", "EUC-CN", "Chinese Simplified (EUC)", "EUC-CN", "EUC-CN", "EUC-CN", false, false, false, false, false),

    ///Korean (EUC) 51949
    EUC_KR(51949, 949, "euc-kr", "euc-kr", "Korean (EUC)", "euc-kr", "euc-kr", "euc-kr", false, false, true, true, false),

    ///Chinese Simplified (HZ) 52936
    HZ_GB_2312(52936, 936, "----", "hz-gb-2312", "Chinese Simplified (HZ)", "hz-gb-2312", "hz-gb-2312", "hz-gb-2312", true, true, true, true, false),

    ///Chinese Simplified (GB18030) 54936
    GB18030(54936, 936, "GB18030", "GB18030", "Chinese Simplified (GB18030)", "GB18030", "GB18030", "GB18030", true, true, true, true, false),

    ///ISCII Devanagari 57002
    X_ISCII_DE(57002, 57002, "----", "x-iscii-de", "ISCII Devanagari", "x-iscii-de", "x-iscii-de", "x-iscii-de", false, false, false, false, false),

    ///ISCII Bengali 57003
    X_ISCII_BE(57003, 57003, "----", "x-iscii-be", "ISCII Bengali", "x-iscii-be", "x-iscii-be", "x-iscii-be", false, false, false, false, false),

    ///ISCII Tamil 57004
    X_ISCII_TA(57004, 57004, "----", "x-iscii-ta", "ISCII Tamil", "x-iscii-ta", "x-iscii-ta", "x-iscii-ta", false, false, false, false, false),

    ///ISCII Telugu 57005
    X_ISCII_TE(57005, 57005, "----", "x-iscii-te", "ISCII Telugu", "x-iscii-te", "x-iscii-te", "x-iscii-te", false, false, false, false, false),

    ///ISCII Assamese 57006
    X_ISCII_AS(57006, 57006, "----", "x-iscii-as", "ISCII Assamese", "x-iscii-as", "x-iscii-as", "x-iscii-as", false, false, false, false, false),

    ///ISCII Oriya 57007
    X_ISCII_OR(57007, 57007, "----", "x-iscii-or", "ISCII Oriya", "x-iscii-or", "x-iscii-or", "x-iscii-or", false, false, false, false, false),

    ///ISCII Kannada 57008
    X_ISCII_KA(57008, 57008, "----", "x-iscii-ka", "ISCII Kannada", "x-iscii-ka", "x-iscii-ka", "x-iscii-ka", false, false, false, false, false),

    ///ISCII Malayalam 57009
    X_ISCII_MA(57009, 57009, "----", "x-iscii-ma", "ISCII Malayalam", "x-iscii-ma", "x-iscii-ma", "x-iscii-ma", false, false, false, false, false),

    ///ISCII Gujarati 57010
    X_ISCII_GU(57010, 57010, "----", "x-iscii-gu", "ISCII Gujarati", "x-iscii-gu", "x-iscii-gu", "x-iscii-gu", false, false, false, false, false),

    ///ISCII Punjabi 57011
    X_ISCII_PA(57011, 57011, "----", "x-iscii-pa", "ISCII Punjabi", "x-iscii-pa", "x-iscii-pa", "x-iscii-pa", false, false, false, false, false),

    ///Unicode (UTF-7) 65000
    UTF_7(65000, 1200, "utf-7", "utf-7", "Unicode (UTF-7)", "utf-7", "utf-7", "utf-7", false, false, true, true, false),

    ///Unicode (UTF-8) 65001
    UTF_8(65001, 1200, "utf-8", "utf-8", "Unicode (UTF-8)", "utf-8", "utf-8", "utf-8", true, true, true, true, false);

    /**
     * Returns a new array on every call, so a caller may sort or overwrite it without affecting
     * later calls or fromCodePage. The order matches declaration order, which runs in ascending
     * code page number.
     */
    public static CodePage[] getAll() {
        return values().clone();
    }

    /**
     * The number this entry is looked up by in fromCodePage. Every declared entry has a distinct
     * value, and that keeps the lookup unambiguous.
     */
    private int codePageNumber;
    /**
     * The Windows code page this entry is grouped with, which is not always its own number. A
     * Windows page maps to itself, such as 1252 to 1252. An OEM, Mac or EBCDIC page maps to a
     * related Windows page, such as 437 to 1252 or 10007 to 1251. Every Unicode form, including
     * UTF-8 (65001) and UTF-32 (12000), maps to 1200.
     */
    private int windowsCodePage;
    /**
     * Several entries hold "----" here instead of a charset name. That value starts with a hyphen,
     * so Java's Charset name rules do not accept it. Check for it before passing this name to a
     * Charset lookup.
     */
    private String javaName;
    private String webName;
    private String displayName;
    /**
     * May name a different encoding than webName. SHIFT_JIS gives "iso-2022-jp" here, WINDOWS_1251
     * gives "koi8-r", and WINDOWS_1252 gives "iso-8859-1". Code that needs the encoding the bytes
     * are actually in should not use this field.
     */
    private String mimeName;
    /**
     * Usually equals mimeName, but not always. For ISO_2022_KR it is "euc-kr" while mimeName is
     * "iso-2022-kr".
     */
    private String mimeAlias;
    private String aliasName;
    /**
     * The five flags follow the constructor's parameter order. In an entry they are the last five
     * arguments: browserDisplay, browserSave, mailNewsDisplay, mailNewsSave, otherDisplay.
     * Swapping any two arguments in a constant silently changes what these getters report.
     */
    private boolean browserDisplay;
    private boolean browserSave;
    private boolean mailNewsDisplay;
    private boolean mailNewsSave;
    private boolean otherDisplay;

    /**
     * Called once per constant when the enum class initialises. No method in this type assigns
     * these fields again, so each entry's values stay fixed for the life of the program. The
     * argument order must match the field list; the compiler only checks the types, so two ints or
     * two Strings passed in the wrong order compile without error.
     */
    CodePage(int codePageNumber, int windowsCodePage, String javaName, String webName, String displayName,
             String mimeName, String mimeAlias, String aliasName, boolean browserDisplay, boolean browserSave,
             boolean mailNewsDisplay, boolean mailNewsSave, boolean otherDisplay) {
        this.codePageNumber = codePageNumber;
        this.windowsCodePage = windowsCodePage;
        this.javaName = javaName;
        this.webName = webName;
        this.displayName = displayName;
        this.mimeName = mimeName;
        this.mimeAlias = mimeAlias;
        this.aliasName = aliasName;
        this.browserDisplay = browserDisplay;
        this.browserSave = browserSave;
        this.mailNewsDisplay = mailNewsDisplay;
        this.mailNewsSave = mailNewsSave;
        this.otherDisplay = otherDisplay;
    }

    /**
     * Returns the code page number associated with the code page.
     *
     * @return the code page
     */
    public int getCodePageNumber() {
        return codePageNumber;
    }

    /**
     * Returns the Windows code page associated with the code page.
     *
     * @return a windows code page number
     */
    public int getWindowsCodePage() {
        return windowsCodePage;
    }

    /**
     * Returns the Java name of the code page.
     *
     * @return the Java name of the code page.
     */
    public String getJavaName() {
        // May return "----" for entries that have no Java charset name. See the field note before
        // using the result with the Charset API.
        return javaName;
    }

    /**
     * Returns a web client-capable name of the code page.
     *
     * @return the web name of the code page
     */
    public String getWebName() {
        return webName;
    }

    /**
     * Returns a MIME capable name of the code page.
     *
     * @return the MIME name of the code page
     */
    public String getMimeName() {
        // Not guaranteed to describe the same byte encoding as getWebName; see the field note for
        // examples.
        return mimeName;
    }

    /**
     * Returns an alias name for the specified code page.
     *
     * @return an alias name
     */
    public String getMimeAlias() {
        return mimeAlias;
    }

    /**
     * Returns the alias name of this code page.
     *
     * @return the alias name of the code page
     */
    public String getAliasName() {
        return aliasName;
    }

    /**
     * Returns a value that indicates whether a browser client can display this code page.
     *
     * @return true if the current code page can be displayed in a browser; otherwise false
     */
    public boolean isBrowserDisplay() {
        return browserDisplay;
    }

    /**
     * Returns a value that indicates whether a browser client can save this code page.
     *
     * @return true if the current code page can be saved in a browser; otherwise false
     */
    public boolean isBrowserSave() {
        return browserSave;
    }

    /**
     * Returns a value that indicates whether a mail or news client can display the current code page.
     *
     * @return true if the current code page can be displayed by a mail or news client; otherwise false
     */
    public boolean isMailNewsDisplay() {
        return mailNewsDisplay;
    }

    /**
     * Returns a value that indicates whether a mail or news client can save the current code page.
     *
     * @return true if the current code page can be saved by a mail or news client; otherwise false
     */
    public boolean isMailNewsSave() {
        return mailNewsSave;
    }

    /**
     * Returns a value that indicates whether another type of client can display the current code page.
     *
     * @return true if the current code page can be displayed by another application; otherwise false
     */
    public boolean isOtherDisplay() {
        return otherDisplay;
    }

    /**
     * Finds the entry whose code page number equals the argument by scanning in declaration order.
     * The first match wins, so if two entries ever shared a number, the one declared earlier would
     * shadow the other. For example, 65001 gives UTF_8 and 1200 gives UTF_16LE. Any number with no
     * entry, such as 0 or a negative value, gives null rather than an exception, so callers must
     * check the result.
     */
    public static CodePage fromCodePage(int codePage) {
        // Scans a copy of the constants, so nothing the loop does can reach the enum's own array.
        // Each call costs one array allocation plus a linear pass over every entry.
        CodePage[] pages = getAll();
        int count = pages.length;
        for (int index = 0; index < count; ++index) {
            CodePage cp = pages[index];
            if (cp.codePageNumber == codePage) {
                return cp;
            }
        }
        // Reached only when no entry's number matches; callers receive null and must handle it.
        return null;
    }
}
