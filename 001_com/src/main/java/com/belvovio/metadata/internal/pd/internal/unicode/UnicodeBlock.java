/*
 * Defines integer identifiers for Unicode blocks as public int constants and, in a static
 * initializer, registers a display name for each of the same numbers with the EnumUtils base type.
 * The numbers run from 0x0000 to 0x0133, one step apart. That makes 308 identifiers, and the
 * registration lists 308 name/number pairs in the same order. The two lists are kept in sync by
 * hand. A constant and the add call with the same number form one entry, so editing one side
 * without the other leaves a field whose number has no registered name, or the other way round.
 */
package com.belvovio.metadata.internal.pd.internal.unicode;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * UnicodeBlock is never instantiated; it is only a holder for static int values that callers pass
 * around instead of enum objects. Because each field is a static final int with a literal
 * initializer, it is a compile-time constant. Java inlines it into callers, so reading a field
 * from other code does not by itself initialize this class or run the registration below. Changing
 * a value also has no effect on callers until they are recompiled.
 */
public final class UnicodeBlock extends EnumUtils {

    /**
     * BASIC_LATIN takes 0, the start of a dense sequence. Each later field is exactly one more
     * than the one before it. The values are sequence numbers, not code points or code point range
     * bounds, so no code point can be range-tested against them.
     */
    public static final int BASIC_LATIN = 0x0000;

    /**
     * The name registered for 1 is "Latin1Supplement". It keeps the digit and drops the
     * underscores, so the registered text and the Java identifier are spelled differently.
     */
    public static final int LATIN1_SUPPLEMENT = 0x0001;

    public static final int LATIN_EXTENDED_A = 0x0002;

    public static final int LATIN_EXTENDED_B = 0x0003;

    /**
     * The name registered for 4 is "IPAExtensions", with the acronym left all upper case, rather
     * than a mechanical conversion of IPA_EXTENSIONS.
     */
    public static final int IPA_EXTENSIONS = 0x0004;

    public static final int SPACING_MODIFIER_LETTERS = 0x0005;

    public static final int COMBINING_DIACRITICAL_MARKS = 0x0006;

    public static final int GREEK_AND_COPTIC = 0x0007;

    public static final int CYRILLIC = 0x0008;

    public static final int CYRILLIC_SUPPLEMENT = 0x0009;

    /**
     * 0x000A is 10. The hex literals count past 9 with letters, so ARMENIAN (10) through THAANA
     * (0x000F, 15) are consecutive decimal values.
     */
    public static final int ARMENIAN = 0x000A;

    public static final int HEBREW = 0x000B;

    public static final int ARABIC = 0x000C;

    public static final int SYRIAC = 0x000D;

    public static final int ARABIC_SUPPLEMENT = 0x000E;

    public static final int THAANA = 0x000F;

    /**
     * NKO is 0x0010, which is 16. Its registered name is "NKo", with an upper-case K that the
     * constant's identifier does not show.
     */
    public static final int NKO = 0x0010;

    public static final int SAMARITAN = 0x0011;

    public static final int MANDAIC = 0x0012;

    public static final int SYRIAC_SUPPLEMENT = 0x0013;

    public static final int ARABIC_EXTENDED_A = 0x0014;

    public static final int DEVANAGARI = 0x0015;

    public static final int BENGALI = 0x0016;

    public static final int GURMUKHI = 0x0017;

    public static final int GUJARATI = 0x0018;

    public static final int ORIYA = 0x0019;

    public static final int TAMIL = 0x001A;

    public static final int TELUGU = 0x001B;

    public static final int KANNADA = 0x001C;

    public static final int MALAYALAM = 0x001D;

    public static final int SINHALA = 0x001E;

    public static final int THAI = 0x001F;

    /**
     * LAO is 0x0020 = 32, twice NKO's 16. Every value in this sequence is just the position of the
     * field in the list, counting from zero.
     */
    public static final int LAO = 0x0020;

    public static final int TIBETAN = 0x0021;

    public static final int MYANMAR = 0x0022;

    public static final int GEORGIAN = 0x0023;

    public static final int HANGUL_JAMO = 0x0024;

    public static final int ETHIOPIC = 0x0025;

    public static final int ETHIOPIC_SUPPLEMENT = 0x0026;

    public static final int CHEROKEE = 0x0027;

    public static final int UNIFIED_CANADIAN_ABORIGINAL_SYLLABICS = 0x0028;

    public static final int OGHAM = 0x0029;

    public static final int RUNIC = 0x002A;

    public static final int TAGALOG = 0x002B;

    public static final int HANUNOO = 0x002C;

    public static final int BUHID = 0x002D;

    public static final int TAGBANWA = 0x002E;

    public static final int KHMER = 0x002F;

    /**
     * MONGOLIAN is 0x0030 = 48. MONGOLIAN_SUPPLEMENT is 0x00E1 = 225 further down, so related
     * names can be far apart in value.
     */
    public static final int MONGOLIAN = 0x0030;

    public static final int UNIFIED_CANADIAN_ABORIGINAL_SYLLABICS_EXTENDED = 0x0031;

    public static final int LIMBU = 0x0032;

    public static final int TAI_LE = 0x0033;

    public static final int NEW_TAI_LUE = 0x0034;

    public static final int KHMER_SYMBOLS = 0x0035;

    public static final int BUGINESE = 0x0036;

    public static final int TAI_THAM = 0x0037;

    public static final int COMBINING_DIACRITICAL_MARKS_EXTENDED = 0x0038;

    public static final int BALINESE = 0x0039;

    public static final int SUNDANESE = 0x003A;

    public static final int BATAK = 0x003B;

    public static final int LEPCHA = 0x003C;

    public static final int OL_CHIKI = 0x003D;

    /**
     * CYRILLIC_EXTENDED_C is 0x003E = 62, but CYRILLIC_EXTENDED_A is 0x0065 = 101 and
     * CYRILLIC_EXTENDED_B is 0x007C = 124. The letter suffix therefore says nothing about numeric
     * order, and code must not compute one variant from another by adding an offset.
     */
    public static final int CYRILLIC_EXTENDED_C = 0x003E;

    /**
     * GEORGIAN_EXTENDED (0x003F = 63) sits between GEORGIAN (0x0023 = 35) and GEORGIAN_SUPPLEMENT
     * (0x0062 = 98). This is another case where a family of names is scattered through the
     * numbering.
     */
    public static final int GEORGIAN_EXTENDED = 0x003F;

    public static final int SUNDANESE_SUPPLEMENT = 0x0040;

    public static final int VEDIC_EXTENSIONS = 0x0041;

    public static final int PHONETIC_EXTENSIONS = 0x0042;

    public static final int PHONETIC_EXTENSIONS_SUPPLEMENT = 0x0043;

    public static final int COMBINING_DIACRITICAL_MARKS_SUPPLEMENT = 0x0044;

    public static final int LATIN_EXTENDED_ADDITIONAL = 0x0045;

    public static final int GREEK_EXTENDED = 0x0046;

    public static final int GENERAL_PUNCTUATION = 0x0047;

    public static final int SUPERSCRIPTS_AND_SUBSCRIPTS = 0x0048;

    public static final int CURRENCY_SYMBOLS = 0x0049;

    public static final int COMBINING_DIACRITICAL_MARKS_FOR_SYMBOLS = 0x004A;

    public static final int LETTERLIKE_SYMBOLS = 0x004B;

    public static final int NUMBER_FORMS = 0x004C;

    public static final int ARROWS = 0x004D;

    public static final int MATHEMATICAL_OPERATORS = 0x004E;

    public static final int MISCELLANEOUS_TECHNICAL = 0x004F;

    public static final int CONTROL_PICTURES = 0x0050;

    public static final int OPTICAL_CHARACTER_RECOGNITION = 0x0051;

    public static final int ENCLOSED_ALPHANUMERICS = 0x0052;

    public static final int BOX_DRAWING = 0x0053;

    public static final int BLOCK_ELEMENTS = 0x0054;

    public static final int GEOMETRIC_SHAPES = 0x0055;

    public static final int MISCELLANEOUS_SYMBOLS = 0x0056;

    public static final int DINGBATS = 0x0057;

    public static final int MISCELLANEOUS_MATHEMATICAL_SYMBOLS_A = 0x0058;

    public static final int SUPPLEMENTAL_ARROWS_A = 0x0059;

    public static final int BRAILLE_PATTERNS = 0x005A;

    public static final int SUPPLEMENTAL_ARROWS_B = 0x005B;

    public static final int MISCELLANEOUS_MATHEMATICAL_SYMBOLS_B = 0x005C;

    public static final int SUPPLEMENTAL_MATHEMATICAL_OPERATORS = 0x005D;

    public static final int MISCELLANEOUS_SYMBOLS_AND_ARROWS = 0x005E;

    public static final int GLAGOLITIC = 0x005F;

    public static final int LATIN_EXTENDED_C = 0x0060;

    public static final int COPTIC = 0x0061;

    public static final int GEORGIAN_SUPPLEMENT = 0x0062;

    public static final int TIFINAGH = 0x0063;

    public static final int ETHIOPIC_EXTENDED = 0x0064;

    public static final int CYRILLIC_EXTENDED_A = 0x0065;

    public static final int SUPPLEMENTAL_PUNCTUATION = 0x0066;

    /**
     * The name registered for 0x0067 is "CJKRadicalsSupplement". Every CJK-prefixed registered
     * name keeps "CJK" fully upper case.
     */
    public static final int CJK_RADICALS_SUPPLEMENT = 0x0067;

    public static final int KANGXI_RADICALS = 0x0068;

    public static final int IDEOGRAPHIC_DESCRIPTION_CHARACTERS = 0x0069;

    public static final int CJK_SYMBOLS_AND_PUNCTUATION = 0x006A;

    public static final int HIRAGANA = 0x006B;

    public static final int KATAKANA = 0x006C;

    public static final int BOPOMOFO = 0x006D;

    public static final int HANGUL_COMPATIBILITY_JAMO = 0x006E;

    public static final int KANBUN = 0x006F;

    public static final int BOPOMOFO_EXTENDED = 0x0070;

    public static final int CJK_STROKES = 0x0071;

    public static final int KATAKANA_PHONETIC_EXTENSIONS = 0x0072;

    public static final int ENCLOSED_CJK_LETTERS_AND_MONTHS = 0x0073;

    public static final int CJK_COMPATIBILITY = 0x0074;

    /**
     * CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A is 0x0075 = 117, two below CJK_UNIFIED_IDEOGRAPHS at
     * 0x0077 = 119. Extension B is far later at 0x0129 = 297, so the extensions do not form a
     * contiguous run.
     */
    public static final int CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A = 0x0075;

    public static final int YIJING_HEXAGRAM_SYMBOLS = 0x0076;

    /**
     * The value 0x0077 = 119 is an identifier only. Comparing a character against it, for example
     * with less-than, gives no information about which block the character belongs to.
     */
    public static final int CJK_UNIFIED_IDEOGRAPHS = 0x0077;

    public static final int YI_SYLLABLES = 0x0078;

    public static final int YI_RADICALS = 0x0079;

    public static final int LISU = 0x007A;

    public static final int VAI = 0x007B;

    public static final int CYRILLIC_EXTENDED_B = 0x007C;

    public static final int BAMUM = 0x007D;

    public static final int MODIFIER_TONE_LETTERS = 0x007E;

    /**
     * LATIN_EXTENDED_D is 0x007F = 127, the largest value that still fits in a signed Java byte.
     * The next field, 0x0080 = 128, would become -128 if cast to byte.
     */
    public static final int LATIN_EXTENDED_D = 0x007F;

    /**
     * SYLOTI_NAGRI at 0x0080 = 128 is the first value that does not survive a narrowing cast to
     * signed byte. Any storage narrower than int must allow at least 0x0133 = 307.
     */
    public static final int SYLOTI_NAGRI = 0x0080;

    public static final int COMMON_INDIC_NUMBER_FORMS = 0x0081;

    /**
     * The name registered for 0x0082 is "PhagsPa", formed from the words of PHAGS_PA with each
     * capitalized.
     */
    public static final int PHAGS_PA = 0x0082;

    public static final int SAURASHTRA = 0x0083;

    public static final int DEVANAGARI_EXTENDED = 0x0084;

    public static final int KAYAH_LI = 0x0085;

    public static final int REJANG = 0x0086;

    public static final int HANGUL_JAMO_EXTENDED_A = 0x0087;

    public static final int JAVANESE = 0x0088;

    /**
     * MYANMAR_EXTENDED_B (0x0089 = 137) comes before MYANMAR_EXTENDED_A (0x008B = 139), with CHAM
     * between them. The suffix letters do not follow numeric order.
     */
    public static final int MYANMAR_EXTENDED_B = 0x0089;

    public static final int CHAM = 0x008A;

    public static final int MYANMAR_EXTENDED_A = 0x008B;

    public static final int TAI_VIET = 0x008C;

    public static final int MEETEI_MAYEK_EXTENSIONS = 0x008D;

    public static final int ETHIOPIC_EXTENDED_A = 0x008E;

    public static final int LATIN_EXTENDED_E = 0x008F;

    public static final int CHEROKEE_SUPPLEMENT = 0x0090;

    public static final int MEETEI_MAYEK = 0x0091;

    public static final int HANGUL_SYLLABLES = 0x0092;

    public static final int HANGUL_JAMO_EXTENDED_B = 0x0093;

    /**
     * HIGH_SURROGATES, HIGH_PRIVATE_USE_SURROGATES and LOW_SURROGATES take three separate values,
     * 0x0094, 0x0095 and 0x0096 (148, 149, 150), so a caller that treats all surrogates alike must
     * test all three.
     */
    public static final int HIGH_SURROGATES = 0x0094;

    public static final int HIGH_PRIVATE_USE_SURROGATES = 0x0095;

    public static final int LOW_SURROGATES = 0x0096;

    /**
     * PRIVATE_USE_AREA is 0x0097 = 151. The two supplementary private use areas are the last two
     * values in the sequence, 0x0132 and 0x0133, so these three values are not adjacent either.
     */
    public static final int PRIVATE_USE_AREA = 0x0097;

    public static final int CJK_COMPATIBILITY_IDEOGRAPHS = 0x0098;

    public static final int ALPHABETIC_PRESENTATION_FORMS = 0x0099;

    public static final int ARABIC_PRESENTATION_FORMS_A = 0x009A;

    public static final int VARIATION_SELECTORS = 0x009B;

    public static final int VERTICAL_FORMS = 0x009C;

    public static final int COMBINING_HALF_MARKS = 0x009D;

    public static final int CJK_COMPATIBILITY_FORMS = 0x009E;

    public static final int SMALL_FORM_VARIANTS = 0x009F;

    public static final int ARABIC_PRESENTATION_FORMS_B = 0x00A0;

    public static final int HALFWIDTH_AND_FULLWIDTH_FORMS = 0x00A1;

    public static final int SPECIALS = 0x00A2;

    public static final int LINEAR_B_SYLLABARY = 0x00A3;

    public static final int LINEAR_B_IDEOGRAMS = 0x00A4;

    public static final int AEGEAN_NUMBERS = 0x00A5;

    public static final int ANCIENT_GREEK_NUMBERS = 0x00A6;

    public static final int ANCIENT_SYMBOLS = 0x00A7;

    public static final int PHAISTOS_DISC = 0x00A8;

    public static final int LYCIAN = 0x00A9;

    public static final int CARIAN = 0x00AA;

    public static final int COPTIC_EPACT_NUMBERS = 0x00AB;

    public static final int OLD_ITALIC = 0x00AC;

    public static final int GOTHIC = 0x00AD;

    public static final int OLD_PERMIC = 0x00AE;

    public static final int UGARITIC = 0x00AF;

    public static final int OLD_PERSIAN = 0x00B0;

    public static final int DESERET = 0x00B1;

    public static final int SHAVIAN = 0x00B2;

    public static final int OSMANYA = 0x00B3;

    public static final int OSAGE = 0x00B4;

    public static final int ELBASAN = 0x00B5;

    public static final int CAUCASIAN_ALBANIAN = 0x00B6;

    public static final int LINEAR_A = 0x00B7;

    public static final int CYPRIOT_SYLLABARY = 0x00B8;

    public static final int IMPERIAL_ARAMAIC = 0x00B9;

    public static final int PALMYRENE = 0x00BA;

    public static final int NABATAEAN = 0x00BB;

    public static final int HATRAN = 0x00BC;

    public static final int PHOENICIAN = 0x00BD;

    public static final int LYDIAN = 0x00BE;

    public static final int MEROITIC_HIEROGLYPHS = 0x00BF;

    public static final int MEROITIC_CURSIVE = 0x00C0;

    public static final int KHAROSHTHI = 0x00C1;

    public static final int OLD_SOUTH_ARABIAN = 0x00C2;

    public static final int OLD_NORTH_ARABIAN = 0x00C3;

    public static final int MANICHAEAN = 0x00C4;

    public static final int AVESTAN = 0x00C5;

    public static final int INSCRIPTIONAL_PARTHIAN = 0x00C6;

    public static final int INSCRIPTIONAL_PAHLAVI = 0x00C7;

    public static final int PSALTER_PAHLAVI = 0x00C8;

    public static final int OLD_TURKIC = 0x00C9;

    public static final int OLD_HUNGARIAN = 0x00CA;

    public static final int HANIFI_ROHINGYA = 0x00CB;

    public static final int RUMI_NUMERAL_SYMBOLS = 0x00CC;

    public static final int YEZIDI = 0x00CD;

    public static final int OLD_SOGDIAN = 0x00CE;

    public static final int SOGDIAN = 0x00CF;

    public static final int CHORASMIAN = 0x00D0;

    public static final int ELYMAIC = 0x00D1;

    public static final int BRAHMI = 0x00D2;

    public static final int KAITHI = 0x00D3;

    public static final int SORA_SOMPENG = 0x00D4;

    public static final int CHAKMA = 0x00D5;

    public static final int MAHAJANI = 0x00D6;

    public static final int SHARADA = 0x00D7;

    public static final int SINHALA_ARCHAIC_NUMBERS = 0x00D8;

    public static final int KHOJKI = 0x00D9;

    public static final int MULTANI = 0x00DA;

    public static final int KHUDAWADI = 0x00DB;

    public static final int GRANTHA = 0x00DC;

    public static final int NEWA = 0x00DD;

    public static final int TIRHUTA = 0x00DE;

    public static final int SIDDHAM = 0x00DF;

    public static final int MODI = 0x00E0;

    public static final int MONGOLIAN_SUPPLEMENT = 0x00E1;

    public static final int TAKRI = 0x00E2;

    public static final int AHOM = 0x00E3;

    public static final int DOGRA = 0x00E4;

    public static final int WARANG_CITI = 0x00E5;

    public static final int DIVES_AKURU = 0x00E6;

    public static final int NANDINAGARI = 0x00E7;

    public static final int ZANABAZAR_SQUARE = 0x00E8;

    public static final int SOYOMBO = 0x00E9;

    public static final int PAU_CIN_HAU = 0x00EA;

    public static final int BHAIKSUKI = 0x00EB;

    public static final int MARCHEN = 0x00EC;

    public static final int MASARAM_GONDI = 0x00ED;

    public static final int GUNJALA_GONDI = 0x00EE;

    public static final int MAKASAR = 0x00EF;

    public static final int LISU_SUPPLEMENT = 0x00F0;

    public static final int TAMIL_SUPPLEMENT = 0x00F1;

    public static final int CUNEIFORM = 0x00F2;

    public static final int CUNEIFORM_NUMBERS_AND_PUNCTUATION = 0x00F3;

    public static final int EARLY_DYNASTIC_CUNEIFORM = 0x00F4;

    public static final int EGYPTIAN_HIEROGLYPHS = 0x00F5;

    public static final int EGYPTIAN_HIEROGLYPH_FORMAT_CONTROLS = 0x00F6;

    public static final int ANATOLIAN_HIEROGLYPHS = 0x00F7;

    public static final int BAMUM_SUPPLEMENT = 0x00F8;

    public static final int MRO = 0x00F9;

    public static final int BASSA_VAH = 0x00FA;

    public static final int PAHAWH_HMONG = 0x00FB;

    public static final int MEDEFAIDRIN = 0x00FC;

    public static final int MIAO = 0x00FD;

    public static final int IDEOGRAPHIC_SYMBOLS_AND_PUNCTUATION = 0x00FE;

    /**
     * TANGUT is 0x00FF = 255, the largest value that fits in an unsigned byte. TANGUT_COMPONENTS
     * and TANGUT_SUPPLEMENT follow at 0x0100 and 0x0102, with KHITAN_SMALL_SCRIPT between them.
     */
    public static final int TANGUT = 0x00FF;

    /**
     * 0x0100 = 256 is the first value needing more than eight bits. This holds for every field
     * from here to 0x0133.
     */
    public static final int TANGUT_COMPONENTS = 0x0100;

    public static final int KHITAN_SMALL_SCRIPT = 0x0101;

    public static final int TANGUT_SUPPLEMENT = 0x0102;

    public static final int KANA_SUPPLEMENT = 0x0103;

    public static final int KANA_EXTENDED_A = 0x0104;

    public static final int SMALL_KANA_EXTENSION = 0x0105;

    public static final int NUSHU = 0x0106;

    public static final int DUPLOYAN = 0x0107;

    public static final int SHORTHAND_FORMAT_CONTROLS = 0x0108;

    public static final int BYZANTINE_MUSICAL_SYMBOLS = 0x0109;

    public static final int MUSICAL_SYMBOLS = 0x010A;

    public static final int ANCIENT_GREEK_MUSICAL_NOTATION = 0x010B;

    public static final int MAYAN_NUMERALS = 0x010C;

    public static final int TAI_XUAN_JING_SYMBOLS = 0x010D;

    public static final int COUNTING_ROD_NUMERALS = 0x010E;

    public static final int MATHEMATICAL_ALPHANUMERIC_SYMBOLS = 0x010F;

    /**
     * The name registered for 0x0110 is "SuttonSignWriting", with a capital W inside a word that
     * the upper-case constant SUTTON_SIGNWRITING cannot show.
     */
    public static final int SUTTON_SIGNWRITING = 0x0110;

    public static final int GLAGOLITIC_SUPPLEMENT = 0x0111;

    public static final int NYIAKENG_PUACHUE_HMONG = 0x0112;

    public static final int WANCHO = 0x0113;

    public static final int MENDE_KIKAKUI = 0x0114;

    public static final int ADLAM = 0x0115;

    public static final int INDIC_SIYAQ_NUMBERS = 0x0116;

    public static final int OTTOMAN_SIYAQ_NUMBERS = 0x0117;

    public static final int ARABIC_MATHEMATICAL_ALPHABETIC_SYMBOLS = 0x0118;

    public static final int MAHJONG_TILES = 0x0119;

    public static final int DOMINO_TILES = 0x011A;

    public static final int PLAYING_CARDS = 0x011B;

    public static final int ENCLOSED_ALPHANUMERIC_SUPPLEMENT = 0x011C;

    public static final int ENCLOSED_IDEOGRAPHIC_SUPPLEMENT = 0x011D;

    public static final int MISCELLANEOUS_SYMBOLS_AND_PICTOGRAPHS = 0x011E;

    public static final int EMOTICONS = 0x011F;

    public static final int ORNAMENTAL_DINGBATS = 0x0120;

    public static final int TRANSPORT_AND_MAP_SYMBOLS = 0x0121;

    public static final int ALCHEMICAL_SYMBOLS = 0x0122;

    public static final int GEOMETRIC_SHAPES_EXTENDED = 0x0123;

    public static final int SUPPLEMENTAL_ARROWS_C = 0x0124;

    public static final int SUPPLEMENTAL_SYMBOLS_AND_PICTOGRAPHS = 0x0125;

    public static final int CHESS_SYMBOLS = 0x0126;

    public static final int SYMBOLS_AND_PICTOGRAPHS_EXTENDED_A = 0x0127;

    public static final int SYMBOLS_FOR_LEGACY_COMPUTING = 0x0128;

    /**
     * CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B is 0x0129 = 297. Extensions B through F then take 297 to
     * 301 in order.
     */
    public static final int CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B = 0x0129;

    public static final int CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C = 0x012A;

    public static final int CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D = 0x012B;

    public static final int CJK_UNIFIED_IDEOGRAPHS_EXTENSION_E = 0x012C;

    public static final int CJK_UNIFIED_IDEOGRAPHS_EXTENSION_F = 0x012D;

    public static final int CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT = 0x012E;

    /**
     * Extension G is 0x012F = 303, one past CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT at 0x012E =
     * 302. Extension G is therefore not contiguous with Extensions B to F.
     */
    public static final int CJK_UNIFIED_IDEOGRAPHS_EXTENSION_G = 0x012F;

    public static final int TAGS = 0x0130;

    public static final int VARIATION_SELECTORS_SUPPLEMENT = 0x0131;

    public static final int SUPPLEMENTARY_PRIVATE_USE_AREA_A = 0x0132;

    /**
     * SUPPLEMENTARY_PRIVATE_USE_AREA_B is the highest value, 0x0133 = 307, so the sequence holds
     * 308 values, from 0 to 307. A new entry appended at 0x0134 keeps every existing value
     * unchanged. Inserting in the middle would shift every later value in both lists, and compiled
     * callers would keep the old inlined numbers.
     */
    public static final int SUPPLEMENTARY_PRIVATE_USE_AREA_B = 0x0133;

    /**
     * The private constructor blocks instances of UnicodeBlock. Nothing else creates one, and the
     * anonymous class in the static block extends EnumUtils.EnumBuilder, not this class.
     */
    private UnicodeBlock() {
    }

    // Registers each block name with its numeric value for name/value lookup.
    static {
        // The argument is an anonymous subclass of EnumUtils.EnumBuilder whose instance
        // initializer makes all the add calls. Java runs that initializer while the object is
        // being constructed, so every pair has been added before register receives the builder.
        // The builder is given UnicodeBlock.class and Integer.class, the latter matching the int
        // type of the fields above. This block runs once, when the class is initialized.
        register(new EnumUtils.EnumBuilder(UnicodeBlock.class, Integer.class) {
            {
                // Each add call pairs a registered name with a long literal, marked by the L
                // suffix, while the fields are int. All values lie between 0 and 307, so the same
                // number is represented exactly in both types.
                add("BasicLatin", 0x0000L);
                // The value passed here must equal LATIN1_SUPPLEMENT. Pairs are matched by number
                // only, so the order of the add calls does not tie a name to a field.
                add("Latin1Supplement", 0x0001L);
                add("LatinExtendedA", 0x0002L);
                add("LatinExtendedB", 0x0003L);
                // "IPAExtensions" is registered for 4, the value of IPA_EXTENSIONS. Names like
                // this one differ from the field identifier by more than case and underscores.
                add("IPAExtensions", 0x0004L);
                add("SpacingModifierLetters", 0x0005L);
                add("CombiningDiacriticalMarks", 0x0006L);
                add("GreekAndCoptic", 0x0007L);
                add("Cyrillic", 0x0008L);
                add("CyrillicSupplement", 0x0009L);
                add("Armenian", 0x000AL);
                add("Hebrew", 0x000BL);
                add("Arabic", 0x000CL);
                add("Syriac", 0x000DL);
                add("ArabicSupplement", 0x000EL);
                add("Thaana", 0x000FL);
                // "NKo" is registered for 0x0010L = 16, matching NKO. Text matched against the
                // registered name needs this exact capitalization unless EnumUtils ignores case.
                add("NKo", 0x0010L);
                add("Samaritan", 0x0011L);
                add("Mandaic", 0x0012L);
                add("SyriacSupplement", 0x0013L);
                add("ArabicExtendedA", 0x0014L);
                add("Devanagari", 0x0015L);
                add("Bengali", 0x0016L);
                add("Gurmukhi", 0x0017L);
                add("Gujarati", 0x0018L);
                add("Oriya", 0x0019L);
                add("Tamil", 0x001AL);
                add("Telugu", 0x001BL);
                add("Kannada", 0x001CL);
                add("Malayalam", 0x001DL);
                add("Sinhala", 0x001EL);
                add("Thai", 0x001FL);
                add("Lao", 0x0020L);
                add("Tibetan", 0x0021L);
                add("Myanmar", 0x0022L);
                add("Georgian", 0x0023L);
                add("HangulJamo", 0x0024L);
                add("Ethiopic", 0x0025L);
                add("EthiopicSupplement", 0x0026L);
                add("Cherokee", 0x0027L);
                add("UnifiedCanadianAboriginalSyllabics", 0x0028L);
                add("Ogham", 0x0029L);
                add("Runic", 0x002AL);
                add("Tagalog", 0x002BL);
                add("Hanunoo", 0x002CL);
                add("Buhid", 0x002DL);
                add("Tagbanwa", 0x002EL);
                add("Khmer", 0x002FL);
                add("Mongolian", 0x0030L);
                add("UnifiedCanadianAboriginalSyllabicsExtended", 0x0031L);
                add("Limbu", 0x0032L);
                add("TaiLe", 0x0033L);
                add("NewTaiLue", 0x0034L);
                add("KhmerSymbols", 0x0035L);
                add("Buginese", 0x0036L);
                add("TaiTham", 0x0037L);
                add("CombiningDiacriticalMarksExtended", 0x0038L);
                add("Balinese", 0x0039L);
                add("Sundanese", 0x003AL);
                add("Batak", 0x003BL);
                add("Lepcha", 0x003CL);
                add("OlChiki", 0x003DL);
                add("CyrillicExtendedC", 0x003EL);
                add("GeorgianExtended", 0x003FL);
                add("SundaneseSupplement", 0x0040L);
                add("VedicExtensions", 0x0041L);
                add("PhoneticExtensions", 0x0042L);
                add("PhoneticExtensionsSupplement", 0x0043L);
                add("CombiningDiacriticalMarksSupplement", 0x0044L);
                add("LatinExtendedAdditional", 0x0045L);
                add("GreekExtended", 0x0046L);
                add("GeneralPunctuation", 0x0047L);
                add("SuperscriptsAndSubscripts", 0x0048L);
                add("CurrencySymbols", 0x0049L);
                add("CombiningDiacriticalMarksForSymbols", 0x004AL);
                add("LetterlikeSymbols", 0x004BL);
                add("NumberForms", 0x004CL);
                add("Arrows", 0x004DL);
                add("MathematicalOperators", 0x004EL);
                add("MiscellaneousTechnical", 0x004FL);
                add("ControlPictures", 0x0050L);
                add("OpticalCharacterRecognition", 0x0051L);
                add("EnclosedAlphanumerics", 0x0052L);
                add("BoxDrawing", 0x0053L);
                add("BlockElements", 0x0054L);
                add("GeometricShapes", 0x0055L);
                add("MiscellaneousSymbols", 0x0056L);
                add("Dingbats", 0x0057L);
                add("MiscellaneousMathematicalSymbolsA", 0x0058L);
                add("SupplementalArrowsA", 0x0059L);
                add("BraillePatterns", 0x005AL);
                add("SupplementalArrowsB", 0x005BL);
                add("MiscellaneousMathematicalSymbolsB", 0x005CL);
                add("SupplementalMathematicalOperators", 0x005DL);
                add("MiscellaneousSymbolsAndArrows", 0x005EL);
                add("Glagolitic", 0x005FL);
                add("LatinExtendedC", 0x0060L);
                add("Coptic", 0x0061L);
                add("GeorgianSupplement", 0x0062L);
                add("Tifinagh", 0x0063L);
                add("EthiopicExtended", 0x0064L);
                add("CyrillicExtendedA", 0x0065L);
                add("SupplementalPunctuation", 0x0066L);
                // 0x0067L = 103 is CJK_RADICALS_SUPPLEMENT, the first of the registered names that
                // keep "CJK" upper case.
                add("CJKRadicalsSupplement", 0x0067L);
                add("KangxiRadicals", 0x0068L);
                add("IdeographicDescriptionCharacters", 0x0069L);
                add("CJKSymbolsAndPunctuation", 0x006AL);
                add("Hiragana", 0x006BL);
                add("Katakana", 0x006CL);
                add("Bopomofo", 0x006DL);
                add("HangulCompatibilityJamo", 0x006EL);
                add("Kanbun", 0x006FL);
                add("BopomofoExtended", 0x0070L);
                add("CJKStrokes", 0x0071L);
                add("KatakanaPhoneticExtensions", 0x0072L);
                add("EnclosedCJKLettersAndMonths", 0x0073L);
                add("CJKCompatibility", 0x0074L);
                add("CJKUnifiedIdeographsExtensionA", 0x0075L);
                add("YijingHexagramSymbols", 0x0076L);
                add("CJKUnifiedIdeographs", 0x0077L);
                add("YiSyllables", 0x0078L);
                add("YiRadicals", 0x0079L);
                add("Lisu", 0x007AL);
                add("Vai", 0x007BL);
                add("CyrillicExtendedB", 0x007CL);
                add("Bamum", 0x007DL);
                add("ModifierToneLetters", 0x007EL);
                // 0x007FL = 127, paired with LATIN_EXTENDED_D, is the last registered value that
                // fits in a signed byte.
                add("LatinExtendedD", 0x007FL);
                add("SylotiNagri", 0x0080L);
                add("CommonIndicNumberForms", 0x0081L);
                add("PhagsPa", 0x0082L);
                add("Saurashtra", 0x0083L);
                add("DevanagariExtended", 0x0084L);
                add("KayahLi", 0x0085L);
                add("Rejang", 0x0086L);
                add("HangulJamoExtendedA", 0x0087L);
                add("Javanese", 0x0088L);
                add("MyanmarExtendedB", 0x0089L);
                add("Cham", 0x008AL);
                add("MyanmarExtendedA", 0x008BL);
                add("TaiViet", 0x008CL);
                add("MeeteiMayekExtensions", 0x008DL);
                add("EthiopicExtendedA", 0x008EL);
                add("LatinExtendedE", 0x008FL);
                add("CherokeeSupplement", 0x0090L);
                add("MeeteiMayek", 0x0091L);
                add("HangulSyllables", 0x0092L);
                add("HangulJamoExtendedB", 0x0093L);
                // The three surrogate entries, 0x0094L to 0x0096L, are registered under three
                // different names, matching the three separate fields.
                add("HighSurrogates", 0x0094L);
                add("HighPrivateUseSurrogates", 0x0095L);
                add("LowSurrogates", 0x0096L);
                add("PrivateUseArea", 0x0097L);
                add("CJKCompatibilityIdeographs", 0x0098L);
                add("AlphabeticPresentationForms", 0x0099L);
                add("ArabicPresentationFormsA", 0x009AL);
                add("VariationSelectors", 0x009BL);
                add("VerticalForms", 0x009CL);
                add("CombiningHalfMarks", 0x009DL);
                add("CJKCompatibilityForms", 0x009EL);
                add("SmallFormVariants", 0x009FL);
                add("ArabicPresentationFormsB", 0x00A0L);
                add("HalfwidthAndFullwidthForms", 0x00A1L);
                add("Specials", 0x00A2L);
                add("LinearBSyllabary", 0x00A3L);
                add("LinearBIdeograms", 0x00A4L);
                add("AegeanNumbers", 0x00A5L);
                add("AncientGreekNumbers", 0x00A6L);
                add("AncientSymbols", 0x00A7L);
                add("PhaistosDisc", 0x00A8L);
                add("Lycian", 0x00A9L);
                add("Carian", 0x00AAL);
                add("CopticEpactNumbers", 0x00ABL);
                add("OldItalic", 0x00ACL);
                add("Gothic", 0x00ADL);
                add("OldPermic", 0x00AEL);
                add("Ugaritic", 0x00AFL);
                add("OldPersian", 0x00B0L);
                add("Deseret", 0x00B1L);
                add("Shavian", 0x00B2L);
                add("Osmanya", 0x00B3L);
                add("Osage", 0x00B4L);
                add("Elbasan", 0x00B5L);
                add("CaucasianAlbanian", 0x00B6L);
                add("LinearA", 0x00B7L);
                add("CypriotSyllabary", 0x00B8L);
                add("ImperialAramaic", 0x00B9L);
                add("Palmyrene", 0x00BAL);
                add("Nabataean", 0x00BBL);
                add("Hatran", 0x00BCL);
                add("Phoenician", 0x00BDL);
                add("Lydian", 0x00BEL);
                add("MeroiticHieroglyphs", 0x00BFL);
                add("MeroiticCursive", 0x00C0L);
                add("Kharoshthi", 0x00C1L);
                add("OldSouthArabian", 0x00C2L);
                add("OldNorthArabian", 0x00C3L);
                add("Manichaean", 0x00C4L);
                add("Avestan", 0x00C5L);
                add("InscriptionalParthian", 0x00C6L);
                add("InscriptionalPahlavi", 0x00C7L);
                add("PsalterPahlavi", 0x00C8L);
                add("OldTurkic", 0x00C9L);
                add("OldHungarian", 0x00CAL);
                add("HanifiRohingya", 0x00CBL);
                add("RumiNumeralSymbols", 0x00CCL);
                add("Yezidi", 0x00CDL);
                add("OldSogdian", 0x00CEL);
                add("Sogdian", 0x00CFL);
                add("Chorasmian", 0x00D0L);
                add("Elymaic", 0x00D1L);
                add("Brahmi", 0x00D2L);
                add("Kaithi", 0x00D3L);
                add("SoraSompeng", 0x00D4L);
                add("Chakma", 0x00D5L);
                add("Mahajani", 0x00D6L);
                add("Sharada", 0x00D7L);
                add("SinhalaArchaicNumbers", 0x00D8L);
                add("Khojki", 0x00D9L);
                add("Multani", 0x00DAL);
                add("Khudawadi", 0x00DBL);
                add("Grantha", 0x00DCL);
                add("Newa", 0x00DDL);
                add("Tirhuta", 0x00DEL);
                add("Siddham", 0x00DFL);
                add("Modi", 0x00E0L);
                add("MongolianSupplement", 0x00E1L);
                add("Takri", 0x00E2L);
                add("Ahom", 0x00E3L);
                add("Dogra", 0x00E4L);
                add("WarangCiti", 0x00E5L);
                add("DivesAkuru", 0x00E6L);
                add("Nandinagari", 0x00E7L);
                add("ZanabazarSquare", 0x00E8L);
                add("Soyombo", 0x00E9L);
                add("PauCinHau", 0x00EAL);
                add("Bhaiksuki", 0x00EBL);
                add("Marchen", 0x00ECL);
                add("MasaramGondi", 0x00EDL);
                add("GunjalaGondi", 0x00EEL);
                add("Makasar", 0x00EFL);
                add("LisuSupplement", 0x00F0L);
                add("TamilSupplement", 0x00F1L);
                add("Cuneiform", 0x00F2L);
                add("CuneiformNumbersAndPunctuation", 0x00F3L);
                add("EarlyDynasticCuneiform", 0x00F4L);
                add("EgyptianHieroglyphs", 0x00F5L);
                add("EgyptianHieroglyphFormatControls", 0x00F6L);
                add("AnatolianHieroglyphs", 0x00F7L);
                add("BamumSupplement", 0x00F8L);
                add("Mro", 0x00F9L);
                add("BassaVah", 0x00FAL);
                add("PahawhHmong", 0x00FBL);
                add("Medefaidrin", 0x00FCL);
                add("Miao", 0x00FDL);
                add("IdeographicSymbolsAndPunctuation", 0x00FEL);
                // "Tangut" takes 0x00FFL = 255. The following add call, at 0x0100L = 256, starts
                // the range that needs more than eight bits.
                add("Tangut", 0x00FFL);
                add("TangutComponents", 0x0100L);
                add("KhitanSmallScript", 0x0101L);
                add("TangutSupplement", 0x0102L);
                add("KanaSupplement", 0x0103L);
                add("KanaExtendedA", 0x0104L);
                add("SmallKanaExtension", 0x0105L);
                add("Nushu", 0x0106L);
                add("Duployan", 0x0107L);
                add("ShorthandFormatControls", 0x0108L);
                add("ByzantineMusicalSymbols", 0x0109L);
                add("MusicalSymbols", 0x010AL);
                add("AncientGreekMusicalNotation", 0x010BL);
                add("MayanNumerals", 0x010CL);
                add("TaiXuanJingSymbols", 0x010DL);
                add("CountingRodNumerals", 0x010EL);
                add("MathematicalAlphanumericSymbols", 0x010FL);
                // "SuttonSignWriting" at 0x0110L = 272 matches SUTTON_SIGNWRITING. The internal
                // capital W appears only in the registered name.
                add("SuttonSignWriting", 0x0110L);
                add("GlagoliticSupplement", 0x0111L);
                add("NyiakengPuachueHmong", 0x0112L);
                add("Wancho", 0x0113L);
                add("MendeKikakui", 0x0114L);
                add("Adlam", 0x0115L);
                add("IndicSiyaqNumbers", 0x0116L);
                add("OttomanSiyaqNumbers", 0x0117L);
                add("ArabicMathematicalAlphabeticSymbols", 0x0118L);
                add("MahjongTiles", 0x0119L);
                add("DominoTiles", 0x011AL);
                add("PlayingCards", 0x011BL);
                add("EnclosedAlphanumericSupplement", 0x011CL);
                add("EnclosedIdeographicSupplement", 0x011DL);
                add("MiscellaneousSymbolsAndPictographs", 0x011EL);
                add("Emoticons", 0x011FL);
                add("OrnamentalDingbats", 0x0120L);
                add("TransportAndMapSymbols", 0x0121L);
                add("AlchemicalSymbols", 0x0122L);
                add("GeometricShapesExtended", 0x0123L);
                add("SupplementalArrowsC", 0x0124L);
                add("SupplementalSymbolsAndPictographs", 0x0125L);
                add("ChessSymbols", 0x0126L);
                add("SymbolsAndPictographsExtendedA", 0x0127L);
                add("SymbolsForLegacyComputing", 0x0128L);
                add("CJKUnifiedIdeographsExtensionB", 0x0129L);
                add("CJKUnifiedIdeographsExtensionC", 0x012AL);
                add("CJKUnifiedIdeographsExtensionD", 0x012BL);
                add("CJKUnifiedIdeographsExtensionE", 0x012CL);
                add("CJKUnifiedIdeographsExtensionF", 0x012DL);
                add("CJKCompatibilityIdeographsSupplement", 0x012EL);
                add("CJKUnifiedIdeographsExtensionG", 0x012FL);
                add("Tags", 0x0130L);
                add("VariationSelectorsSupplement", 0x0131L);
                add("SupplementaryPrivateUseAreaA", 0x0132L);
                // The last pair, 0x0133L = 307, must stay equal to
                // SUPPLEMENTARY_PRIVATE_USE_AREA_B. Any new field needs a matching add call here,
                // with the same number, to be registered.
                add("SupplementaryPrivateUseAreaB", 0x0133L);
            }
        });
    }
}
