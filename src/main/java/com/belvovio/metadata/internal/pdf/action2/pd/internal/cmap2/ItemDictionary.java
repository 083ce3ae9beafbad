package com.belvovio.metadata.internal.pdf.action2.pd.internal.cmap2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// Static lookup tables: characters mapped to integer values, and glyph names mapped to
// the character sequences they are made of.
public class ItemDictionary {
    /**
     * Maps each listed character to a small positive weight. Every value is between 2 and 25, so a
     * lookup never yields 0 or a negative number. A character that is not listed gets null back
     * from get(), so a caller that unboxes the result to int must check containsKey first or it
     * will throw a NullPointerException. The map is filled once, during class initialization,
     * inside a double-brace initializer. Because that runs in a static context, the anonymous
     * HashMap subclass holds no reference to an ItemDictionary instance. Class initialization also
     * makes these entries visible to every thread that reads the map afterwards, as long as
     * nothing writes to it later.
     */
    public static HashMap<Character, Integer> charWeights = new HashMap<Character, Integer>() {
        private static final long SerialVersionUID = -5370689239693166880L;

        {
            // Each key is a single UTF-16 char, so only characters in the Basic Multilingual Plane
            // can be listed. The trailing comment gives the code point and Unicode name; keep it
            // equal to the escape when editing. Java translates Unicode escapes before the source
            // is parsed, so a line feed, carriage return, quote or backslash could not be written
            // this way; none of the current keys is such a character. HashMap does not keep
            // insertion order, so where a line sits has no effect on lookups. If a key were put
            // twice, the later put would replace the earlier value with no warning.
            put('\u266B', 2);// 266B#BEAMED EIGHTH NOTES
            put('\u2665', 2);// 2665#BLACK HEART SUIT
            put('\u2663', 2);// 2663#BLACK CLUB SUIT
            put('\u2660', 2);// 2660#BLACK SPADE SUIT
            put('\u2642', 2);// 2642#MALE SIGN
            put('\u2640', 2);// 2640#FEMALE SIGN
            put('\u263C', 2);// 263C#WHITE SUN WITH RAYS
            put('\u263B', 2);// 263B#BLACK SMILING FACE
            put('\u263A', 2);// 263A#WHITE SMILING FACE
            put('\u25E6', 2);// 25E6#WHITE BULLET
            put('\u25D9', 2);// 25D9#INVERSE WHITE CIRCLE
            put('\u25D8', 2);// 25D8#INVERSE BULLET
            put('\u25CF', 2);// 25CF#BLACK CIRCLE
            put('\u25CB', 2);// 25CB#WHITE CIRCLE
            put('\u25C4', 2);// 25C4#BLACK LEFT-POINTING POINTER
            put('\u25BC', 2);// 25BC#BLACK DOWN-POINTING TRIANGLE
            put('\u25BA', 2);// 25BA#BLACK RIGHT-POINTING POINTER
            put('\u25B2', 2);// 25B2#BLACK UP-POINTING TRIANGLE
            put('\u25AC', 2);// 25AC#BLACK RECTANGLE
            put('\u25AB', 2);// 25AB#WHITE SMALL SQUARE
            put('\u25AA', 2);// 25AA#BLACK SMALL SQUARE
            put('\u25A1', 2);// 25A1#WHITE SQUARE
            put('\u25A0', 2);// 25A0#BLACK SQUARE
            put('\u2593', 2);// 2593#DARK SHADE
            put('\u2592', 2);// 2592#MEDIUM SHADE
            put('\u2591', 2);// 2591#LIGHT SHADE
            put('\u2321', 2);// 2321#BOTTOM HALF INTEGRAL
            put('\u2320', 2);// 2320#TOP HALF INTEGRAL
            put('\u2310', 2);// 2310#REVERSED NOT SIGN
            put('\u2297', 2);// 2297#CIRCLED TIMES
            put('\u2295', 2);// 2295#CIRCLED PLUS
            put('\u2287', 2);// 2287#SUPERSET OF OR EQUAL TO
            put('\u2286', 2);// 2286#SUBSET OF OR EQUAL TO
            put('\u2283', 2);// 2283#SUPERSET OF
            put('\u2282', 2);// 2282#SUBSET OF
            put('\u2245', 2);// 2245#APPROXIMATELY EQUAL TO
            put('\u223C', 2);// 223C#TILDE OPERATOR
            put('\u221F', 2);// 221F#RIGHT ANGLE
            put('\u2209', 2);// 2209#NOT AN ELEMENT OF
            put('\u2207', 2);// 2207#NABLA
            put('\u2206', 2);// 2206#INCREMENT
            put('\u2203', 2);// 2203#THERE EXISTS
            put('\u2200', 2);// 2200#FOR ALL
            put('\u21D4', 2);// 21D4#LEFT RIGHT DOUBLE ARROW
            put('\u21D2', 2);// 21D2#RIGHTWARDS DOUBLE ARROW
            put('\u21D0', 2);// 21D0#LEFTWARDS DOUBLE ARROW
            put('\u21A8', 2);// 21A8#UP DOWN ARROW WITH BASE
            put('\u2126', 2);// 2126#OHM SIGN
            put('\u2116', 2);// 2116#NUMERO SIGN
            put('\u2113', 2);// 2113#SCRIPT SMALL L
            put('\u2105', 2);// 2105#CARE OF
            put('\u20AC', 2);// 20AC#EURO SIGN
            put('\u20A4', 2);// 20A4#LIRA SIGN
            put('\u20A1', 2);// 20A1#COLON SIGN
            put('\u2025', 2);// 2025#TWO DOT LEADER
            put('\u201B', 2);// 201B#SINGLE HIGH-REVERSED-9 QUOTATION MARK
            put('\u2017', 2);// 2017#DOUBLE LOW LINE
            put('\u2015', 2);// 2015#HORIZONTAL BAR
            // Invisible and format characters get an entry like any printing character, so a
            // lookup on them returns 2 rather than null. The soft hyphen and the no-break space
            // further down are treated the same way.
            put('\u200C', 2);// 200C#ZERO WIDTH NON-JOINER
            put('\uFEF4', 2);// FEF4#ARABIC LETTER YEH MEDIAL FORM
            put('\uFEEC', 2);// FEEC#ARABIC LETTER HEH MEDIAL FORM
            put('\uFEEA', 2);// FEEA#ARABIC LETTER HEH FINAL FORM
            put('\uFEE7', 2);// FEE7#ARABIC LETTER NOON INITIAL FORM
            put('\uFEA8', 2);// FEA8#ARABIC LETTER KHAH MEDIAL FORM
            put('\uFEA0', 2);// FEA0#ARABIC LETTER JEEM MEDIAL FORM
            put('\uFE8E', 2);// FE8E#ARABIC LETTER ALEF FINAL FORM
            put('\uFB7C', 2);// FB7C#ARABIC LETTER TCHEH INITIAL FORM
            put('\uFB49', 2);// FB49#HEBREW LETTER SHIN WITH DAGESH
            put('\uFB47', 2);// FB47#HEBREW LETTER QOF WITH DAGESH
            put('\uFB46', 2);// FB46#HEBREW LETTER TSADI WITH DAGESH
            put('\uFB44', 2);// FB44#HEBREW LETTER PE WITH DAGESH
            put('\uFB41', 2);// FB41#HEBREW LETTER SAMEKH WITH DAGESH
            put('\uFB40', 2);// FB40#HEBREW LETTER NUN WITH DAGESH
            put('\uFB3E', 2);// FB3E#HEBREW LETTER MEM WITH DAGESH
            put('\uFB3C', 2);// FB3C#HEBREW LETTER LAMED WITH DAGESH
            put('\uFB3B', 2);// FB3B#HEBREW LETTER KAF WITH DAGESH
            put('\uFB3A', 2);// FB3A#HEBREW LETTER FINAL KAF WITH DAGESH
            put('\uFB39', 2);// FB39#HEBREW LETTER YOD WITH DAGESH
            put('\uFB38', 2);// FB38#HEBREW LETTER TET WITH DAGESH
            put('\uFB36', 2);// FB36#HEBREW LETTER ZAYIN WITH DAGESH
            put('\uFB34', 2);// FB34#HEBREW LETTER HE WITH MAPIQ
            put('\uFB33', 2);// FB33#HEBREW LETTER DALET WITH DAGESH
            put('\uFB32', 2);// FB32#HEBREW LETTER GIMEL WITH DAGESH
            put('\uFB31', 2);// FB31#HEBREW LETTER BET WITH DAGESH
            put('\uFB2D', 2);// FB2D#HEBREW LETTER SHIN WITH DAGESH AND SIN DOT
            put('\uFB2C', 2);// FB2C#HEBREW LETTER SHIN WITH DAGESH AND SHIN DOT
            put('\u06D2', 2);// 06D2#ARABIC LETTER YEH BARREE
            put('\u06C1', 2);// 06C1#ARABIC LETTER HEH GOAL
            put('\u06BA', 2);// 06BA#ARABIC LETTER NOON GHUNNA
            put('\u06AF', 2);// 06AF#ARABIC LETTER GAF
            put('\u06A4', 2);// 06A4#ARABIC LETTER VEH
            put('\u0698', 2);// 0698#ARABIC LETTER JEH
            put('\u0691', 2);// 0691#ARABIC LETTER RREH
            put('\u0688', 2);// 0688#ARABIC LETTER DDAL
            put('\u0686', 2);// 0686#ARABIC LETTER TCHEH
            put('\u067E', 2);// 067E#ARABIC LETTER PEH
            put('\u0679', 2);// 0679#ARABIC LETTER TTEH
            put('\u066C', 2);// 066C#ARABIC THOUSANDS SEPARATOR
            put('\u066B', 2);// 066B#ARABIC DECIMAL SEPARATOR
            put('\u066A', 2);// 066A#ARABIC PERCENT SIGN
            put('\u064A', 2);// 064A#ARABIC LETTER YEH
            put('\u0649', 2);// 0649#ARABIC LETTER ALEF MAKSURA
            put('\u0648', 2);// 0648#ARABIC LETTER WAW
            put('\u0647', 2);// 0647#ARABIC LETTER HEH
            put('\u0646', 2);// 0646#ARABIC LETTER NOON
            put('\u0645', 2);// 0645#ARABIC LETTER MEEM
            put('\u0643', 2);// 0643#ARABIC LETTER KAF
            put('\u0642', 2);// 0642#ARABIC LETTER QAF
            put('\u0641', 2);// 0641#ARABIC LETTER FEH
            put('\u063A', 2);// 063A#ARABIC LETTER GHAIN
            put('\u0639', 2);// 0639#ARABIC LETTER AIN
            put('\u0638', 2);// 0638#ARABIC LETTER ZAH
            put('\u0637', 2);// 0637#ARABIC LETTER TAH
            put('\u0636', 2);// 0636#ARABIC LETTER DAD
            put('\u0635', 2);// 0635#ARABIC LETTER SAD
            put('\u0634', 2);// 0634#ARABIC LETTER SHEEN
            put('\u0633', 2);// 0633#ARABIC LETTER SEEN
            put('\u0632', 2);// 0632#ARABIC LETTER ZAIN
            put('\u0630', 2);// 0630#ARABIC LETTER THAL
            put('\u062F', 2);// 062F#ARABIC LETTER DAL
            put('\u062E', 2);// 062E#ARABIC LETTER KHAH
            put('\u062D', 2);// 062D#ARABIC LETTER HAH
            put('\u062C', 2);// 062C#ARABIC LETTER JEEM
            put('\u062B', 2);// 062B#ARABIC LETTER THEH
            put('\u062A', 2);// 062A#ARABIC LETTER TEH
            put('\u0629', 2);// 0629#ARABIC LETTER TEH MARBUTA
            put('\u0628', 2);// 0628#ARABIC LETTER BEH
            put('\u0627', 2);// 0627#ARABIC LETTER ALEF
            put('\u0626', 2);// 0626#ARABIC LETTER YEH WITH HAMZA ABOVE
            put('\u0625', 2);// 0625#ARABIC LETTER ALEF WITH HAMZA BELOW
            put('\u0624', 2);// 0624#ARABIC LETTER WAW WITH HAMZA ABOVE
            put('\u0623', 2);// 0623#ARABIC LETTER ALEF WITH HAMZA ABOVE
            put('\u0622', 2);// 0622#ARABIC LETTER ALEF WITH MADDA ABOVE
            put('\u061F', 2);// 061F#ARABIC QUESTION MARK
            put('\u061B', 2);// 061B#ARABIC SEMICOLON
            put('\u060C', 2);// 060C#ARABIC COMMA
            put('\u05F2', 2);// 05F2#HEBREW LIGATURE YIDDISH DOUBLE YOD
            put('\u05F1', 2);// 05F1#HEBREW LIGATURE YIDDISH VAV YOD
            put('\u05F0', 2);// 05F0#HEBREW LIGATURE YIDDISH DOUBLE VAV
            put('\u05C3', 2);// 05C3#HEBREW PUNCTUATION SOF PASUQ
            put('\u05C2', 2);// 05C2#HEBREW POINT SIN DOT
            put('\u05C1', 2);// 05C1#HEBREW POINT SHIN DOT
            put('\u05C0', 2);// 05C0#HEBREW PUNCTUATION PASEQ
            put('\u05BE', 2);// 05BE#HEBREW PUNCTUATION MAQAF
            put('\u05AA', 2);// 05AA#HEBREW ACCENT YERAH BEN YOMO
            put('\u05A7', 2);// 05A7#HEBREW ACCENT DARGA
            put('\u05A6', 2);// 05A6#HEBREW ACCENT MERKHA KEFULA
            put('\u05A5', 2);// 05A5#HEBREW ACCENT MERKHA
            put('\u05A4', 2);// 05A4#HEBREW ACCENT MAHAPAKH
            put('\u05A3', 2);// 05A3#HEBREW ACCENT MUNAH
            put('\u059B', 2);// 059B#HEBREW ACCENT TEVIR
            put('\u0597', 2);// 0597#HEBREW ACCENT REVIA
            put('\u0596', 2);// 0596#HEBREW ACCENT TIPEHA
            put('\u04D9', 2);// 04D9#CYRILLIC SMALL LETTER SCHWA
            put('\u0491', 2);// 0491#CYRILLIC SMALL LETTER GHE WITH UPTURN
            put('\u0490', 2);// 0490#CYRILLIC CAPITAL LETTER GHE WITH UPTURN
            put('\u0457', 2);// 0457#CYRILLIC SMALL LETTER YI
            put('\u0475', 2);// 0475#CYRILLIC SMALL LETTER IZHITSA
            put('\u0474', 2);// 0474#CYRILLIC CAPITAL LETTER IZHITSA
            put('\u0473', 2);// 0473#CYRILLIC SMALL LETTER FITA
            put('\u0472', 2);// 0472#CYRILLIC CAPITAL LETTER FITA
            put('\u0463', 2);// 0463#CYRILLIC SMALL LETTER YAT
            put('\u0462', 2);// 0462#CYRILLIC CAPITAL LETTER YAT
            put('\u045F', 2);// 045F#CYRILLIC SMALL LETTER DZHE
            put('\u045E', 2);// 045E#CYRILLIC SMALL LETTER SHORT U
            put('\u045C', 2);// 045C#CYRILLIC SMALL LETTER KJE
            put('\u045B', 2);// 045B#CYRILLIC SMALL LETTER TSHE
            put('\u045A', 2);// 045A#CYRILLIC SMALL LETTER NJE
            put('\u0459', 2);// 0459#CYRILLIC SMALL LETTER LJE
            put('\u0458', 2);// 0458#CYRILLIC SMALL LETTER JE
            // This small letter sits among the 045x code points, and capital VE below sits among
            // the small letters. Position is irrelevant to the map, so search for a character by
            // its escape, not by where it should fall in sequence.
            put('\u0434', 2);// 0434#CYRILLIC SMALL LETTER DE
            put('\u0456', 2);// 0456#CYRILLIC SMALL LETTER BYELORUSSIAN-UKRAINIAN I
            put('\u0455', 2);// 0455#CYRILLIC SMALL LETTER DZE
            put('\u0454', 2);// 0454#CYRILLIC SMALL LETTER UKRAINIAN IE
            put('\u0453', 2);// 0453#CYRILLIC SMALL LETTER GJE
            put('\u0452', 2);// 0452#CYRILLIC SMALL LETTER DJE
            put('\u0451', 2);// 0451#CYRILLIC SMALL LETTER IO
            put('\u044F', 2);// 044F#CYRILLIC SMALL LETTER YA
            put('\u044E', 2);// 044E#CYRILLIC SMALL LETTER YU
            put('\u044D', 2);// 044D#CYRILLIC SMALL LETTER E
            put('\u044C', 2);// 044C#CYRILLIC SMALL LETTER SOFT SIGN
            put('\u044B', 2);// 044B#CYRILLIC SMALL LETTER YERU
            put('\u044A', 2);// 044A#CYRILLIC SMALL LETTER HARD SIGN
            put('\u0449', 2);// 0449#CYRILLIC SMALL LETTER SHCHA
            put('\u0448', 2);// 0448#CYRILLIC SMALL LETTER SHA
            put('\u0447', 2);// 0447#CYRILLIC SMALL LETTER CHE
            put('\u0446', 2);// 0446#CYRILLIC SMALL LETTER TSE
            put('\u0445', 2);// 0445#CYRILLIC SMALL LETTER HA
            put('\u0444', 2);// 0444#CYRILLIC SMALL LETTER EF
            put('\u0443', 2);// 0443#CYRILLIC SMALL LETTER U
            put('\u0442', 2);// 0442#CYRILLIC SMALL LETTER TE
            put('\u0441', 2);// 0441#CYRILLIC SMALL LETTER ES
            put('\u0440', 2);// 0440#CYRILLIC SMALL LETTER ER
            put('\u043F', 2);// 043F#CYRILLIC SMALL LETTER PE
            put('\u043E', 2);// 043E#CYRILLIC SMALL LETTER O
            put('\u043D', 2);// 043D#CYRILLIC SMALL LETTER EN
            put('\u043C', 2);// 043C#CYRILLIC SMALL LETTER EM
            put('\u043B', 2);// 043B#CYRILLIC SMALL LETTER EL
            put('\u043A', 2);// 043A#CYRILLIC SMALL LETTER KA
            put('\u0439', 2);// 0439#CYRILLIC SMALL LETTER SHORT I
            put('\u0438', 2);// 0438#CYRILLIC SMALL LETTER I
            put('\u0437', 2);// 0437#CYRILLIC SMALL LETTER ZE
            put('\u0436', 2);// 0436#CYRILLIC SMALL LETTER ZHE
            put('\u0435', 2);// 0435#CYRILLIC SMALL LETTER IE
            put('\u0412', 2);// 0412#CYRILLIC CAPITAL LETTER VE
            put('\u0433', 2);// 0433#CYRILLIC SMALL LETTER GHE
            put('\u0432', 2);// 0432#CYRILLIC SMALL LETTER VE
            put('\u0431', 2);// 0431#CYRILLIC SMALL LETTER BE
            put('\u0430', 2);// 0430#CYRILLIC SMALL LETTER A
            put('\u042F', 2);// 042F#CYRILLIC CAPITAL LETTER YA
            put('\u042E', 2);// 042E#CYRILLIC CAPITAL LETTER YU
            put('\u042D', 2);// 042D#CYRILLIC CAPITAL LETTER E
            put('\u042C', 2);// 042C#CYRILLIC CAPITAL LETTER SOFT SIGN
            put('\u042B', 2);// 042B#CYRILLIC CAPITAL LETTER YERU
            put('\u042A', 2);// 042A#CYRILLIC CAPITAL LETTER HARD SIGN
            put('\u0429', 2);// 0429#CYRILLIC CAPITAL LETTER SHCHA
            put('\u0428', 2);// 0428#CYRILLIC CAPITAL LETTER SHA
            put('\u0427', 2);// 0427#CYRILLIC CAPITAL LETTER CHE
            put('\u0426', 2);// 0426#CYRILLIC CAPITAL LETTER TSE
            put('\u0425', 2);// 0425#CYRILLIC CAPITAL LETTER HA
            put('\u0424', 2);// 0424#CYRILLIC CAPITAL LETTER EF
            put('\u0423', 2);// 0423#CYRILLIC CAPITAL LETTER U
            put('\u0422', 2);// 0422#CYRILLIC CAPITAL LETTER TE
            put('\u0421', 2);// 0421#CYRILLIC CAPITAL LETTER ES
            put('\u0420', 2);// 0420#CYRILLIC CAPITAL LETTER ER
            put('\u041F', 2);// 041F#CYRILLIC CAPITAL LETTER PE
            put('\u041E', 2);// 041E#CYRILLIC CAPITAL LETTER O
            put('\u041D', 2);// 041D#CYRILLIC CAPITAL LETTER EN
            put('\u041C', 2);// 041C#CYRILLIC CAPITAL LETTER EM
            put('\u041B', 2);// 041B#CYRILLIC CAPITAL LETTER EL
            put('\u041A', 2);// 041A#CYRILLIC CAPITAL LETTER KA
            put('\u0419', 2);// 0419#CYRILLIC CAPITAL LETTER SHORT I
            put('\u0418', 2);// 0418#CYRILLIC CAPITAL LETTER I
            put('\u0417', 2);// 0417#CYRILLIC CAPITAL LETTER ZE
            put('\u0416', 2);// 0416#CYRILLIC CAPITAL LETTER ZHE
            put('\u0415', 2);// 0415#CYRILLIC CAPITAL LETTER IE
            put('\u0414', 2);// 0414#CYRILLIC CAPITAL LETTER DE
            put('\u0413', 2);// 0413#CYRILLIC CAPITAL LETTER GHE
            put('\u0411', 2);// 0411#CYRILLIC CAPITAL LETTER BE
            put('\u0410', 2);// 0410#CYRILLIC CAPITAL LETTER A
            put('\u040F', 2);// 040F#CYRILLIC CAPITAL LETTER DZHE
            put('\u040E', 2);// 040E#CYRILLIC CAPITAL LETTER SHORT U
            put('\u040C', 2);// 040C#CYRILLIC CAPITAL LETTER KJE
            put('\u040B', 2);// 040B#CYRILLIC CAPITAL LETTER TSHE
            put('\u040A', 2);// 040A#CYRILLIC CAPITAL LETTER NJE
            put('\u0409', 2);// 0409#CYRILLIC CAPITAL LETTER LJE
            put('\u0408', 2);// 0408#CYRILLIC CAPITAL LETTER JE
            put('\u0407', 2);// 0407#CYRILLIC CAPITAL LETTER YI
            put('\u0406', 2);// 0406#CYRILLIC CAPITAL LETTER BYELORUSSIAN-UKRAINIAN I
            put('\u0405', 2);// 0405#CYRILLIC CAPITAL LETTER DZE
            put('\u0404', 2);// 0404#CYRILLIC CAPITAL LETTER UKRAINIAN IE
            put('\u0403', 2);// 0403#CYRILLIC CAPITAL LETTER GJE
            put('\u0402', 2);// 0402#CYRILLIC CAPITAL LETTER DJE
            put('\u0401', 2);// 0401#CYRILLIC CAPITAL LETTER IO
            // These four Greek symbols are not in code-point order either; as above, only the key
            // matters.
            put('\u03D5', 2);// 03D5#GREEK PHI SYMBOL
            put('\u03D1', 2);// 03D1#GREEK THETA SYMBOL
            put('\u03D6', 2);// 03D6#GREEK PI SYMBOL
            put('\u03D2', 2);// 03D2#GREEK UPSILON WITH HOOK SYMBOL
            put('\u03C2', 2);// 03C2#GREEK SMALL LETTER FINAL SIGMA
            put('\u0385', 2);// 0385#GREEK DIALYTIKA TONOS
            put('\u0323', 2);// 0323#COMBINING DOT BELOW
            put('\u0309', 2);// 0309#COMBINING HOOK ABOVE
            put('\u0303', 2);// 0303#COMBINING TILDE
            put('\u0301', 2);// 0301#COMBINING ACUTE ACCENT
            put('\u0300', 2);// 0300#COMBINING GRAVE ACCENT
            put('\u02DC', 2);// 02DC#SMALL TILDE
            put('\u02BD', 2);// 02BD#MODIFIER LETTER REVERSED COMMA
            put('\u02BC', 2);// 02BC#MODIFIER LETTER APOSTROPHE
            put('\u01FF', 2);// 01FF#LATIN SMALL LETTER O WITH STROKE AND ACUTE
            put('\u01FE', 2);// 01FE#LATIN CAPITAL LETTER O WITH STROKE AND ACUTE
            put('\u017F', 2);// 017F#LATIN SMALL LETTER LONG S
            put('\u017C', 2);// 017C#LATIN SMALL LETTER Z WITH DOT ABOVE
            put('\u017B', 2);// 017B#LATIN CAPITAL LETTER Z WITH DOT ABOVE
            put('\u0171', 2);// 0171#LATIN SMALL LETTER U WITH DOUBLE ACUTE
            put('\u0170', 2);// 0170#LATIN CAPITAL LETTER U WITH DOUBLE ACUTE
            put('\u0163', 2);// 0163#LATIN SMALL LETTER T WITH CEDILLA
            put('\u0162', 2);// 0162#LATIN CAPITAL LETTER T WITH CEDILLA
            put('\u0157', 2);// 0157#LATIN SMALL LETTER R WITH CEDILLA
            put('\u0156', 2);// 0156#LATIN CAPITAL LETTER R WITH CEDILLA
            put('\u0151', 2);// 0151#LATIN SMALL LETTER O WITH DOUBLE ACUTE
            put('\u0150', 2);// 0150#LATIN CAPITAL LETTER O WITH DOUBLE ACUTE
            put('\u0149', 2);// 0149#LATIN SMALL LETTER N PRECEDED BY APOSTROPHE
            put('\u0146', 2);// 0146#LATIN SMALL LETTER N WITH CEDILLA
            put('\u0145', 2);// 0145#LATIN CAPITAL LETTER N WITH CEDILLA
            put('\u0140', 2);// 0140#LATIN SMALL LETTER L WITH MIDDLE DOT
            put('\u013F', 2);// 013F#LATIN CAPITAL LETTER L WITH MIDDLE DOT
            put('\u013C', 2);// 013C#LATIN SMALL LETTER L WITH CEDILLA
            put('\u013B', 2);// 013B#LATIN CAPITAL LETTER L WITH CEDILLA
            put('\u0137', 2);// 0137#LATIN SMALL LETTER K WITH CEDILLA
            put('\u0136', 2);// 0136#LATIN CAPITAL LETTER K WITH CEDILLA
            put('\u0130', 2);// 0130#LATIN CAPITAL LETTER I WITH DOT ABOVE
            put('\u0123', 2);// 0123#LATIN SMALL LETTER G WITH CEDILLA
            put('\u0122', 2);// 0122#LATIN CAPITAL LETTER G WITH CEDILLA
            put('\u0121', 2);// 0121#LATIN SMALL LETTER G WITH DOT ABOVE
            put('\u0120', 2);// 0120#LATIN CAPITAL LETTER G WITH DOT ABOVE
            put('\u0117', 2);// 0117#LATIN SMALL LETTER E WITH DOT ABOVE
            put('\u0116', 2);// 0116#LATIN CAPITAL LETTER E WITH DOT ABOVE
            put('\u0111', 2);// 0111#LATIN SMALL LETTER D WITH STROKE
            put('\u0110', 2);// 0110#LATIN CAPITAL LETTER D WITH STROKE
            put('\u010B', 2);// 010B#LATIN SMALL LETTER C WITH DOT ABOVE
            put('\u010A', 2);// 010A#LATIN CAPITAL LETTER C WITH DOT ABOVE
            put('\u00B7', 2);// 00B7#MIDDLE DOT
            put('\u00B5', 2);// 00B5#MICRO SIGN
            put('\u00AF', 2);// 00AF#MACRON
            put('\u00AD', 2);// 00AD#SOFT HYPHEN
            put('\u00A0', 2);// 00A0#NO-BREAK SPACE
            put('\u007C', 2);// 007C#VERTICAL LINE
            // The plain ASCII space and the vertical line are the only ASCII keys. Any other ASCII
            // character returns null.
            put('\u0020', 2);// 0020#SPACE
            // Entries are grouped by ascending value: 2 above, then 3, then 4, and single or small
            // groups up to 25 at the end. Keeping new entries in their value group makes the table
            // easy to check, though the map itself does not depend on it.
            put('\uFEF3', 3);// FEF3#ARABIC LETTER YEH INITIAL FORM
            put('\uFEDF', 3);// FEDF#ARABIC LETTER LAM INITIAL FORM
            put('\uFB4B', 3);// FB4B#HEBREW LETTER VAV WITH HOLAM
            put('\uFB4A', 3);// FB4A#HEBREW LETTER TAV WITH DAGESH
            put('\uFB2B', 3);// FB2B#HEBREW LETTER SHIN WITH SIN DOT
            put('\uFB2A', 3);// FB2A#HEBREW LETTER SHIN WITH SHIN DOT
            put('\u066D', 3);// 066D#ARABIC FIVE POINTED STAR
            put('\u0669', 3);// 0669#ARABIC-INDIC DIGIT NINE
            put('\u0668', 3);// 0668#ARABIC-INDIC DIGIT EIGHT
            put('\u0667', 3);// 0667#ARABIC-INDIC DIGIT SEVEN
            put('\u0666', 3);// 0666#ARABIC-INDIC DIGIT SIX
            put('\u0665', 3);// 0665#ARABIC-INDIC DIGIT FIVE
            put('\u0664', 3);// 0664#ARABIC-INDIC DIGIT FOUR
            put('\u0663', 3);// 0663#ARABIC-INDIC DIGIT THREE
            put('\u0662', 3);// 0662#ARABIC-INDIC DIGIT TWO
            put('\u0661', 3);// 0661#ARABIC-INDIC DIGIT ONE
            put('\u0660', 3);// 0660#ARABIC-INDIC DIGIT ZERO
            put('\u0652', 3);// 0652#ARABIC SUKUN
            put('\u0651', 3);// 0651#ARABIC SHADDA
            put('\u0650', 3);// 0650#ARABIC KASRA
            put('\u064D', 3);// 064D#ARABIC KASRATAN
            put('\u0644', 3);// 0644#ARABIC LETTER LAM
            put('\u0631', 3);// 0631#ARABIC LETTER REH
            put('\u05EA', 3);// 05EA#HEBREW LETTER TAV
            put('\u05E9', 3);// 05E9#HEBREW LETTER SHIN
            put('\u05E6', 3);// 05E6#HEBREW LETTER TSADI
            put('\u05E5', 3);// 05E5#HEBREW LETTER FINAL TSADI
            put('\u05E4', 3);// 05E4#HEBREW LETTER PE
            put('\u05E3', 3);// 05E3#HEBREW LETTER FINAL PE
            put('\u05E2', 3);// 05E2#HEBREW LETTER AYIN
            put('\u05E1', 3);// 05E1#HEBREW LETTER SAMEKH
            put('\u05E0', 3);// 05E0#HEBREW LETTER NUN
            put('\u05DF', 3);// 05DF#HEBREW LETTER FINAL NUN
            put('\u05DE', 3);// 05DE#HEBREW LETTER MEM
            put('\u05DD', 3);// 05DD#HEBREW LETTER FINAL MEM
            put('\u05DB', 3);// 05DB#HEBREW LETTER KAF
            put('\u05D9', 3);// 05D9#HEBREW LETTER YOD
            put('\u05D8', 3);// 05D8#HEBREW LETTER TET
            put('\u05D7', 3);// 05D7#HEBREW LETTER HET
            put('\u05D6', 3);// 05D6#HEBREW LETTER ZAYIN
            put('\u05D5', 3);// 05D5#HEBREW LETTER VAV
            put('\u05D4', 3);// 05D4#HEBREW LETTER HE
            put('\u05D2', 3);// 05D2#HEBREW LETTER GIMEL
            put('\u05D1', 3);// 05D1#HEBREW LETTER BET
            put('\u05D0', 3);// 05D0#HEBREW LETTER ALEF
            put('\u05BF', 3);// 05BF#HEBREW POINT RAFE
            put('\u05BD', 3);// 05BD#HEBREW POINT METEG
            // This sign is out of code-point order within the weight-4 group; that has no effect
            // on lookups.
            put('\u20AA', 4);// 20AA#NEW SHEQEL SIGN
            put('\uFEE4', 4);// FEE4#ARABIC LETTER MEEM MEDIAL FORM
            put('\uFB35', 4);// FB35#HEBREW LETTER VAV WITH DAGESH
            put('\uFB1F', 4);// FB1F#HEBREW LIGATURE YIDDISH YOD YOD PATAH
            put('\u064F', 4);// 064F#ARABIC DAMMA
            put('\u064E', 4);// 064E#ARABIC FATHA
            put('\u064C', 4);// 064C#ARABIC DAMMATAN
            put('\u064B', 4);// 064B#ARABIC FATHATAN
            put('\u0640', 4);// 0640#ARABIC TATWEEL
            put('\u0591', 4);// 0591#HEBREW ACCENT ETNAHTA
            // From here on each value is shared by only a few characters. Almost all of them are
            // components used in ligatureComponents below.
            put('\u05BC', 5);// 05BC#HEBREW POINT DAGESH OR MAPIQ
            put('\u05DC', 7);// 05DC#HEBREW LETTER LAMED
            put('\u05DA', 7);// 05DA#HEBREW LETTER FINAL KAF
            put('\u05B3', 9);// 05B3#HEBREW POINT HATAF QAMATS
            put('\u0621', 10);// 0621#ARABIC LETTER HAMZA
            put('\u05BB', 15);// 05BB#HEBREW POINT QUBUTS
            put('\u05B7', 15);// 05B7#HEBREW POINT PATAH
            put('\u05B6', 15);// 05B6#HEBREW POINT SEGOL
            put('\u05B5', 15);// 05B5#HEBREW POINT TSERE
            put('\u05B4', 15);// 05B4#HEBREW POINT HIRIQ
            put('\u05B2', 15);// 05B2#HEBREW POINT HATAF PATAH
            put('\u05B1', 15);// 05B1#HEBREW POINT HATAF SEGOL
            put('\u05B0', 18);// 05B0#HEBREW POINT SHEVA
            put('\u05B9', 19);// 05B9#HEBREW POINT HOLAM
            // Resh, qof and dalet all weigh 23. They are the first component of most Hebrew
            // entries in ligatureComponents, so changing one of these values changes the weight
            // found for many composed glyph names at once.
            put('\u05E8', 23);// 05E8#HEBREW LETTER RESH
            put('\u05E7', 23);// 05E7#HEBREW LETTER QOF
            put('\u05D3', 23);// 05D3#HEBREW LETTER DALET
            // 25 is the largest value in the table. Looked up here, the components of "reshqamats"
            // give 23 and 25.
            put('\u05B8', 25);// 05B8#HEBREW POINT QAMATS
        }
    };
    /**
     * Maps a glyph name to the ordered characters it is composed of. Keys are lowercase with no
     * separators, and HashMap matching is exact and case-sensitive, so "ReshHiriq" or "resh_hiriq"
     * returns null. Each list comes from Arrays.asList: it has a fixed size, so set() works but
     * add() or remove() throws UnsupportedOperationException. Every component character used in
     * this map is also a key in charWeights, so a weight lookup on a component never returns null.
     * A new entry with a new component needs a matching charWeights line to keep that true.
     */
    public static HashMap<String, List<Character>> ligatureComponents = new HashMap<String, List<Character>>() {
        private static final long SerialVersionUID = 4039661053292764488L;

        {
            // Arabic entries use presentation-form characters (initial, medial, final) as
            // components, not only the nominal letters. Their names carry the "arabic" suffix and
            // have no short spelling.
            put("noonhehinitialarabic", Arrays.asList(new Character[]{'\uFEE7', '\uFEEC'}));
            // Most Hebrew names appear twice, once with the "hebrew" suffix and once without it,
            // for example this line and "reshhiriq". Both spellings map to equal lists, so either
            // spelling finds the same components. When one spelling is changed, change the other
            // too, or the two lookups will disagree.
            put("reshhiriqhebrew", Arrays.asList(new Character[]{'\u05E8', '\u05B4'}));
            put("reshsegolhebrew", Arrays.asList(new Character[]{'\u05E8', '\u05B6'}));
            put("qofshevahebrew", Arrays.asList(new Character[]{'\u05E7', '\u05B0'}));
            put("qofpatahhebrew", Arrays.asList(new Character[]{'\u05E7', '\u05B7'}));
            put("lamedholamhebrew", Arrays.asList(new Character[]{'\u05DC', '\u05B9'}));
            // Paired with "dalethatafpatahhebrew" further down. Pairs are not kept next to each
            // other, so search for both spellings when editing.
            put("dalethatafpatah", Arrays.asList(new Character[]{'\u05D3', '\u05B2'}));
            put("reshhatafsegolhebrew", Arrays.asList(new Character[]{'\u05E8', '\u05B1'}));
            put("reshholam", Arrays.asList(new Character[]{'\u05E8', '\u05B9'}));
            put("reshhiriq", Arrays.asList(new Character[]{'\u05E8', '\u05B4'}));
            put("qofhatafpatahhebrew", Arrays.asList(new Character[]{'\u05E7', '\u05B2'}));
            put("qofqubutshebrew", Arrays.asList(new Character[]{'\u05E7', '\u05BB'}));
            put("reshshevahebrew", Arrays.asList(new Character[]{'\u05E8', '\u05B0'}));
            put("qofhiriqhebrew", Arrays.asList(new Character[]{'\u05E7', '\u05B4'}));
            // "qoftsere" and "qoftserehebrew" sit on adjacent lines; most other pairs are
            // scattered.
            put("qoftsere", Arrays.asList(new Character[]{'\u05E7', '\u05B5'}));
            put("qoftserehebrew", Arrays.asList(new Character[]{'\u05E7', '\u05B5'}));
            put("qofholamhebrew", Arrays.asList(new Character[]{'\u05E7', '\u05B9'}));
            put("reshqubutshebrew", Arrays.asList(new Character[]{'\u05E8', '\u05BB'}));
            put("tchehmeeminitialarabic", Arrays.asList(new Character[]{'\uFB7C', '\uFEE4'}));
            put("daletqubutshebrew", Arrays.asList(new Character[]{'\u05D3', '\u05BB'}));
            put("daletsegolhebrew", Arrays.asList(new Character[]{'\u05D3', '\u05B6'}));
            put("dalettserehebrew", Arrays.asList(new Character[]{'\u05D3', '\u05B5'}));
            put("daletholamhebrew", Arrays.asList(new Character[]{'\u05D3', '\u05B9'}));
            put("daletsegol", Arrays.asList(new Character[]{'\u05D3', '\u05B6'}));
            // Final kaf appears only with qamats and sheva, each in both spellings.
            put("finalkafqamatshebrew", Arrays.asList(new Character[]{'\u05DA', '\u05B8'}));
            put("qofsegolhebrew", Arrays.asList(new Character[]{'\u05E7', '\u05B6'}));
            put("dalettsere", Arrays.asList(new Character[]{'\u05D3', '\u05B5'}));
            put("qofhatafpatah", Arrays.asList(new Character[]{'\u05E7', '\u05B2'}));
            put("qofhatafsegol", Arrays.asList(new Character[]{'\u05E7', '\u05B1'}));
            put("daletholam", Arrays.asList(new Character[]{'\u05D3', '\u05B9'}));
            // Each hamza entry is the hamza letter followed by one Arabic mark. With charWeights
            // this gives 10 for the letter and 2 to 4 for the mark; for example,
            // "hamzafathaarabic" gives 10 and 4.
            put("hamzadammatanarabic", Arrays.asList(new Character[]{'\u0621', '\u064C'}));
            put("reshhatafpatah", Arrays.asList(new Character[]{'\u05E8', '\u05B2'}));
            put("reshsheva", Arrays.asList(new Character[]{'\u05E8', '\u05B0'}));
            put("hamzafathaarabic", Arrays.asList(new Character[]{'\u0621', '\u064E'}));
            put("reshpatahhebrew", Arrays.asList(new Character[]{'\u05E8', '\u05B7'}));
            put("daletqamats", Arrays.asList(new Character[]{'\u05D3', '\u05B8'}));
            put("finalkafqamats", Arrays.asList(new Character[]{'\u05DA', '\u05B8'}));
            put("qofhiriq", Arrays.asList(new Character[]{'\u05E7', '\u05B4'}));
            put("finalkafsheva", Arrays.asList(new Character[]{'\u05DA', '\u05B0'}));
            put("qofhatafsegolhebrew", Arrays.asList(new Character[]{'\u05E7', '\u05B1'}));
            put("daletshevahebrew", Arrays.asList(new Character[]{'\u05D3', '\u05B0'}));
            put("reshsegol", Arrays.asList(new Character[]{'\u05E8', '\u05B6'}));
            put("daletqamatshebrew", Arrays.asList(new Character[]{'\u05D3', '\u05B8'}));
            put("hamzalowkasraarabic", Arrays.asList(new Character[]{'\u0621', '\u0650'}));
            put("lamedholam", Arrays.asList(new Character[]{'\u05DC', '\u05B9'}));
            put("reshholamhebrew", Arrays.asList(new Character[]{'\u05E8', '\u05B9'}));
            put("qofpatah", Arrays.asList(new Character[]{'\u05E7', '\u05B7'}));
            put("dalethatafsegol", Arrays.asList(new Character[]{'\u05D3', '\u05B1'}));
            put("reshqubuts", Arrays.asList(new Character[]{'\u05E8', '\u05BB'}));
            put("dalethatafpatahhebrew", Arrays.asList(new Character[]{'\u05D3', '\u05B2'}));
            put("daletsheva", Arrays.asList(new Character[]{'\u05D3', '\u05B0'}));
            put("qofqubuts", Arrays.asList(new Character[]{'\u05E7', '\u05BB'}));
            put("qofsheva", Arrays.asList(new Character[]{'\u05E7', '\u05B0'}));
            put("qofqamats", Arrays.asList(new Character[]{'\u05E7', '\u05B8'}));
            put("finalkafshevahebrew", Arrays.asList(new Character[]{'\u05DA', '\u05B0'}));
            put("dalethiriq", Arrays.asList(new Character[]{'\u05D3', '\u05B4'}));
            put("hamzafathatanarabic", Arrays.asList(new Character[]{'\u0621', '\u064B'}));
            // A three-character ligature: lam initial, meem medial, khah medial, in that order.
            // The list order is the sequence order, and List.equals compares position by position,
            // so reordering components changes the entry.
            put("lammeemkhahinitialarabic", Arrays.asList(new Character[]{'\uFEDF', '\uFEE4', '\uFEA8'}));
            put("daletqubuts", Arrays.asList(new Character[]{'\u05D3', '\u05BB'}));
            put("qofsegol", Arrays.asList(new Character[]{'\u05E7', '\u05B6'}));
            put("hamzasukunarabic", Arrays.asList(new Character[]{'\u0621', '\u0652'}));
            put("reshhatafsegol", Arrays.asList(new Character[]{'\u05E8', '\u05B1'}));
            put("reshqamats", Arrays.asList(new Character[]{'\u05E8', '\u05B8'}));
            put("reshpatah", Arrays.asList(new Character[]{'\u05E8', '\u05B7'}));
            put("hamzalowkasratanarabic", Arrays.asList(new Character[]{'\u0621', '\u064D'}));
            put("hamzadammaarabic", Arrays.asList(new Character[]{'\u0621', '\u064F'}));
            put("qofholam", Arrays.asList(new Character[]{'\u05E7', '\u05B9'}));
            // The letter comes first, followed by holam and then dagesh. The same three characters
            // in another order would be a different list. The "hebrew" variant is on a later line.
            put("lamedholamdagesh", Arrays.asList(new Character[]{'\u05DC', '\u05B9', '\u05BC'}));
            // Unlike the other entries, both components here are marks and none is a letter.
            // Looked up in charWeights, they give 3 and 4.
            put("shaddafathatanarabic", Arrays.asList(new Character[]{'\u0651', '\u064B'}));
            // This differs from "lammeemkhahinitialarabic" only in its last component, jeem medial
            // in place of khah medial.
            put("lammeemjeeminitialarabic", Arrays.asList(new Character[]{'\uFEDF', '\uFEE4', '\uFEA0'}));
            put("reshhatafpatahhebrew", Arrays.asList(new Character[]{'\u05E8', '\u05B2'}));
            put("dalethatafsegolhebrew", Arrays.asList(new Character[]{'\u05D3', '\u05B1'}));
            put("reshtserehebrew", Arrays.asList(new Character[]{'\u05E8', '\u05B5'}));
            put("reshqamatshebrew", Arrays.asList(new Character[]{'\u05E8', '\u05B8'}));
            put("daletpatahhebrew", Arrays.asList(new Character[]{'\u05D3', '\u05B7'}));
            put("daletpatah", Arrays.asList(new Character[]{'\u05D3', '\u05B7'}));
            put("lamedholamdageshhebrew", Arrays.asList(new Character[]{'\u05DC', '\u05B9', '\u05BC'}));
            put("qofqamatshebrew", Arrays.asList(new Character[]{'\u05E7', '\u05B8'}));
            // This is the longest list, with four components. It mixes nominal letters (reh, lam)
            // with presentation forms (yeh initial, alef final), and all four are present in
            // charWeights: 3, 3, 2 and 3.
            put("rehyehaleflamarabic", Arrays.asList(new Character[]{'\u0631', '\uFEF3', '\uFE8E', '\u0644'}));
            put("reshtsere", Arrays.asList(new Character[]{'\u05E8', '\u05B5'}));
            put("dalethiriqhebrew", Arrays.asList(new Character[]{'\u05D3', '\u05B4'}));
        }
    };
}
