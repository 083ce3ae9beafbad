/*
 * Holds the Unicode block catalogue as one lazily built flat array and turns a row of it into a
 * UnicodeRange on request. Each row takes four slots, so getRange finds a block by multiplying its
 * index by four and reading the name and bounds that follow. FallbackFonts resolves the block ids
 * in its own table through getRange, so row positions and ids must stay aligned. The instance
 * members carry no fields: copies are fresh empty objects and all instances compare equal.
 */
package com.belvovio.metadata.internal.pd.internal.unicode;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.thirdparty.lib.pd.internal.ms.System.ObjectUtils;

public class UnicodeBlocks extends ValueType {
    /**
     * Created once by getTable and shared afterwards; each row holds an Integer id, a String name
     * and two Integer code points, and the ids run from 0 to 307, so the array has 308 rows and
     * 1232 slots.
     */
    private static Object[] table = null;

    // Flat table of block entries: id, name, first code point, last code point.
    public static Object[] getTable() {
        // Later calls skip construction and return the same array, so every caller, including
        // getRange and FallbackFonts, reads one shared instance and any write through the returned
        // reference is seen by all of them.
        if (table == null) {
            // Rows are listed by id, one row per id with no gaps in the numbering, which lets
            // getRange use the id as the row position. Both code point bounds are inclusive. The
            // blocks do not cover every code point: Syriac Supplement ends at 2159 and Arabic
            // Extended-A starts at 2208, so 2160 to 2207 have no row, and the last row ends at
            // 1114111.
            table = new Object[]{0, "Basic Latin", 0, 127, 1, "Latin-1 Supplement", 128, 255, 2, "Latin " +
                    "Extended-A", 256, 383, 3, "Latin Extended-B", 384, 591, 4, "IPA Extensions", 592, 687, 5,
                    "Spacing Modifier Letters", 688, 767, 6, "Combining Diacritical Marks", 768, 879, 7, "Greek and" +
                    " Coptic", 880, 1023, 8, "Cyrillic", 1024, 1279, 9, "Cyrillic Supplement", 1280, 1327, 10,
                    "Armenian", 1328, 1423, 11, "Hebrew", 1424, 1535, 12, "Arabic", 1536, 1791, 13, "Syriac", 1792,
                    1871, 14, "Arabic Supplement", 1872, 1919, 15, "Thaana", 1920, 1983, 16, "NKo", 1984, 2047, 17,
                    "Samaritan", 2048, 2111, 18, "Mandaic", 2112, 2143, 19, "Syriac Supplement", 2144, 2159, 20,
                    "Arabic Extended-A", 2208, 2303, 21, "Devanagari", 2304, 2431, 22, "Bengali", 2432, 2559, 23,
                    "Gurmukhi", 2560, 2687, 24, "Gujarati", 2688, 2815, 25, "Oriya", 2816, 2943, 26, "Tamil", 2944,
                    3071, 27, "Telugu", 3072, 3199, 28, "Kannada", 3200, 3327, 29, "Malayalam", 3328, 3455, 30,
                    "Sinhala", 3456, 3583, 31, "Thai", 3584, 3711, 32, "Lao", 3712, 3839, 33, "Tibetan", 3840, 4095,
                    34, "Myanmar", 4096, 4255, 35, "Georgian", 4256, 4351, 36, "Hangul Jamo", 4352, 4607, 37,
                    "Ethiopic", 4608, 4991, 38, "Ethiopic Supplement", 4992, 5023, 39, "Cherokee", 5024, 5119, 40,
                    "Unified Canadian Aboriginal Syllabics", 5120, 5759, 41, "Ogham", 5760, 5791, 42, "Runic", 5792,
                    5887, 43, "Tagalog", 5888, 5919, 44, "Hanunoo", 5920, 5951, 45, "Buhid", 5952, 5983, 46,
                    "Tagbanwa", 5984, 6015, 47, "Khmer", 6016, 6143, 48, "Mongolian", 6144, 6319, 49, "Unified " +
                    "Canadian Aboriginal Syllabics Extended", 6320, 6399, 50, "Limbu", 6400, 6479, 51, "Tai Le", 6480,
                    6527, 52, "New Tai Lue", 6528, 6623, 53, "Khmer Symbols", 6624, 6655, 54, "Buginese", 6656, 6687,
                    55, "Tai Tham", 6688, 6831, 56, "Combining Diacritical Marks Extended", 6832, 6911, 57, "Balinese",
                    6912, 7039, 58, "Sundanese", 7040, 7103, 59, "Batak", 7104, 7167, 60, "Lepcha", 7168, 7247, 61,
                    "Ol Chiki", 7248, 7295, 62, "Cyrillic Extended-C", 7296, 7311, 63, "Georgian Extended", 7312, 7359,
                    64, "Sundanese Supplement", 7360, 7375, 65, "Vedic Extensions", 7376, 7423, 66, "Phonetic " +
                    "Extensions", 7424, 7551, 67, "Phonetic Extensions Supplement", 7552, 7615, 68, "Combining " +
                    "Diacritical Marks Supplement", 7616, 7679, 69, "Latin Extended Additional", 7680, 7935, 70,
                    "Greek Extended", 7936, 8191, 71, "General Punctuation", 8192, 8303, 72, "Superscripts and " +
                    "Subscripts", 8304, 8351, 73, "Currency Symbols", 8352, 8399, 74, "Combining Diacritical Marks " +
                    "for Symbols", 8400, 8447, 75, "Letterlike Symbols", 8448, 8527, 76, "Number Forms", 8528, 8591,
                    77, "Arrows", 8592, 8703, 78, "Mathematical Operators", 8704, 8959, 79, "Miscellaneous Technical",
                    8960, 9215, 80, "Control Pictures", 9216, 9279, 81, "Optical Character Recognition", 9280, 9311,
                    82, "Enclosed Alphanumerics", 9312, 9471, 83, "Box Drawing", 9472, 9599, 84, "Block Elements",
                    9600, 9631, 85, "Geometric Shapes", 9632, 9727, 86, "Miscellaneous Symbols", 9728, 9983, 87,
                    "Dingbats", 9984, 10175, 88, "Miscellaneous Mathematical Symbols-A", 10176, 10223, 89, "Supplemental" +
                    " " +
                    "Arrows-A", 10224, 10239, 90, "Braille Patterns", 10240, 10495, 91, "Supplemental Arrows-B",
                    10496, 10623, 92, "Miscellaneous Mathematical Symbols-B", 10624, 10751, 93, "Supplemental " +
                    "Mathematical Operators", 10752, 11007, 94, "Miscellaneous Symbols and Arrows", 11008, 11263, 95,
                    "Glagolitic", 11264, 11359, 96, "Latin Extended-C", 11360, 11391, 97, "Coptic", 11392, 11519, 98,
                    "Georgian Supplement", 11520, 11567, 99, "Tifinagh", 11568, 11647, 100, "Ethiopic Extended", 11648,
                    11743, 101, "Cyrillic Extended-A", 11744, 11775, 102, "Supplemental Punctuation", 11776, 11903, 103
                    , "CJK Radicals Supplement", 11904, 12031, 104, "Kangxi Radicals", 12032, 12255, 105, "Ideographic" +
                    " Description Characters", 12272, 12287, 106, "CJK Symbols and Punctuation", 12288, 12351, 107,
                    "Hiragana", 12352, 12447, 108, "Katakana", 12448, 12543, 109, "Bopomofo", 12544, 12591, 110,
                    "Hangul Compatibility Jamo", 12592, 12687, 111, "Kanbun", 12688, 12703, 112, "Bopomofo Extended",
                    12704, 12735, 113, "CJK Strokes", 12736, 12783, 114, "Katakana Phonetic Extensions", 12784, 12799,
                    115, "Enclosed CJK Letters and Months", 12800, 13055, 116, "CJK Compatibility", 13056, 13311, 117,
                    "CJK Unified Ideographs Extension A", 13312, 19903, 118, "Yijing Hexagram Symbols", 19904, 19967,
                    119, "CJK Unified Ideographs", 19968, 40959, 120, "Yi Syllables", 40960, 42127, 121, "Yi Radicals",
                    42128, 42191, 122, "Lisu", 42192, 42239, 123, "Vai", 42240, 42559, 124, "Cyrillic Extended-B",
                    42560, 42655, 125, "Bamum", 42656, 42751, 126, "Modifier Tone Letters", 42752, 42783, 127, "Latin " +
                    "Extended-D", 42784, 43007, 128, "Syloti Nagri", 43008, 43055, 129, "Common Indic Number Forms",
                    43056, 43071, 130, "Phags-pa", 43072, 43135, 131, "Saurashtra", 43136, 43231, 132, "Devanagari " +
                    "Extended", 43232, 43263, 133, "Kayah Li", 43264, 43311, 134, "Rejang", 43312, 43359, 135, "Hangul" +
                    " Jamo Extended-A", 43360, 43391, 136, "Javanese", 43392, 43487, 137, "Myanmar Extended-B", 43488,
                    43519, 138, "Cham", 43520, 43615, 139, "Myanmar Extended-A", 43616, 43647, 140, "Tai Viet", 43648,
                    43743, 141, "Meetei Mayek Extensions", 43744, 43775, 142, "Ethiopic Extended-A", 43776, 43823, 143,
                    "Latin Extended-E", 43824, 43887, 144, "Cherokee Supplement", 43888, 43967, 145, "Meetei Mayek",
                    43968, 44031, 146, "Hangul Syllables", 44032, 55215, 147, "Hangul Jamo Extended-B", 55216, 55295,
                    148, "High Surrogates", 55296, 56191, 149, "High Private Use Surrogates", 56192, 56319, 150, "Low" +
                    " " +
                    "Surrogates", 56320, 57343, 151, "Private Use Area", 57344, 63743, 152, "CJK Compatibility " +
                    "Ideographs", 63744, 64255, 153, "Alphabetic Presentation Forms", 64256, 64335, 154, "Arabic " +
                    "Presentation Forms-A", 64336, 65023, 155, "Variation Selectors", 65024, 65039, 156, "Vertical " +
                    "Forms", 65040, 65055, 157, "Combining Half Marks", 65056, 65071, 158, "CJK Compatibility Forms",
                    65072, 65103, 159, "Small Form Variants", 65104, 65135, 160, "Arabic Presentation Forms-B", 65136,
                    65279, 161, "Halfwidth and Fullwidth Forms", 65280, 65519, 162, "Specials", 65520, 65535, 163,
                    "Linear B Syllabary", 65536, 65663, 164, "Linear B Ideograms", 65664, 65791, 165, "Aegean Numbers",
                    65792, 65855, 166, "Ancient Greek Numbers", 65856, 65935, 167, "Ancient Symbols", 65936, 65999, 168,
                    "Phaistos Disc", 66000, 66047, 169, "Lycian", 66176, 66207, 170, "Carian", 66208, 66271, 171,
                    "Coptic Epact Numbers", 66272, 66303, 172, "Old Italic", 66304, 66351, 173, "Gothic", 66352, 66383
                    , 174, "Old Permic", 66384, 66431, 175, "Ugaritic", 66432, 66463, 176, "Old Persian", 66464, 66527,
                    177, "Deseret", 66560, 66639, 178, "Shavian", 66640, 66687, 179, "Osmanya", 66688, 66735, 180,
                    "Osage", 66736, 66815, 181, "Elbasan", 66816, 66863, 182, "Caucasian Albanian", 66864, 66927, 183,
                    "Linear A", 67072, 67455, 184, "Cypriot Syllabary", 67584, 67647, 185, "Imperial Aramaic", 67648,
                    67679, 186, "Palmyrene", 67680, 67711, 187, "Nabataean", 67712, 67759, 188, "Hatran", 67808, 67839,
                    189, "Phoenician", 67840, 67871, 190, "Lydian", 67872, 67903, 191, "Meroitic Hieroglyphs", 67968,
                    67999, 192, "Meroitic Cursive", 68000, 68095, 193, "Kharoshthi", 68096, 68191, 194, "Old South " +
                    "Arabian", 68192, 68223, 195, "Old North Arabian", 68224, 68255, 196, "Manichaean", 68288, 68351,
                    197, "Avestan", 68352, 68415, 198, "Inscriptional Parthian", 68416, 68447, 199, "Inscriptional " +
                    "Pahlavi", 68448, 68479, 200, "Psalter Pahlavi", 68480, 68527, 201, "Old Turkic", 68608, 68687,
                    202, "Old Hungarian", 68736, 68863, 203, "Hanifi Rohingya", 68864, 68927, 204, "Rumi Numeral " +
                    "Symbols", 69216, 69247, 205, "Yezidi", 69248, 69311, 206, "Old Sogdian", 69376, 69423, 207,
                    "Sogdian", 69424, 69487, 208, "Chorasmian", 69552, 69599, 209, "Elymaic", 69600, 69631, 210,
                    "Brahmi", 69632, 69759, 211, "Kaithi", 69760, 69839, 212, "Sora Sompeng", 69840, 69887, 213,
                    "Chakma", 69888, 69967, 214, "Mahajani", 69968, 70015, 215, "Sharada", 70016, 70111, 216,
                    "Sinhala Archaic Numbers", 70112, 70143, 217, "Khojki", 70144, 70223, 218, "Multani", 70272, 70319
                    , 219, "Khudawadi", 70320, 70399, 220, "Grantha", 70400, 70527, 221, "Newa", 70656, 70783, 222,
                    "Tirhuta", 70784, 70879, 223, "Siddham", 71040, 71167, 224, "Modi", 71168, 71263, 225, "Mongolian " +
                    "Supplement", 71264, 71295, 226, "Takri", 71296, 71375, 227, "Ahom", 71424, 71487, 228, "Dogra",
                    71680, 71759, 229, "Warang Citi", 71840, 71935, 230, "Dives Akuru", 71936, 72031, 231, "Nandinagari"
                    , 72096, 72191, 232, "Zanabazar Square", 72192, 72271, 233, "Soyombo", 72272, 72367, 234, "Pau Cin" +
                    " " +
                    "Hau", 72384, 72447, 235, "Bhaiksuki", 72704, 72815, 236, "Marchen", 72816, 72895, 237, "Masaram " +
                    "Gondi", 72960, 73055, 238, "Gunjala Gondi", 73056, 73135, 239, "Makasar", 73440, 73471, 240, "Lisu" +
                    " " +
                    "Supplement", 73648, 73663, 241, "Tamil Supplement", 73664, 73727, 242, "Cuneiform", 73728, 74751,
                    243, "Cuneiform Numbers and Punctuation", 74752, 74879, 244, "Early Dynastic Cuneiform", 74880,
                    75087, 245, "Egyptian Hieroglyphs", 77824, 78895, 246, "Egyptian Hieroglyph Format Controls", 78896,
                    78911, 247, "Anatolian Hieroglyphs", 82944, 83583, 248, "Bamum Supplement", 92160, 92735, 249, "Mro"
                    , 92736, 92783, 250, "Bassa Vah", 92880, 92927, 251, "Pahawh Hmong", 92928, 93071, 252, "Medefaidrin"
                    , 93760, 93855, 253, "Miao", 93952, 94111, 254, "Ideographic Symbols and Punctuation", 94176, 94207,
                    255, "Tangut", 94208, 100351, 256, "Tangut Components", 100352, 101119, 257, "Khitan Small Script",
                    101120, 101631, 258, "Tangut Supplement", 101632, 101775, 259, "Kana Supplement", 110592, 110847,
                    260, "Kana Extended-A", 110848, 110895, 261, "Small Kana Extension", 110896, 110959, 262, "Nushu",
                    110960, 111359, 263, "Duployan", 113664, 113823, 264, "Shorthand Format Controls", 113824, 113839,
                    265, "Byzantine Musical Symbols", 118784, 119039, 266, "Musical Symbols", 119040, 119295, 267,
                    "Ancient Greek Musical Notation", 119296, 119375, 268, "Mayan Numerals", 119520, 119551, 269,
                    "Tai Xuan Jing Symbols", 119552, 119647, 270, "Counting Rod Numerals", 119648, 119679, 271,
                    "Mathematical Alphanumeric Symbols", 119808, 120831, 272, "Sutton SignWriting", 120832, 121519, 273,
                    "Glagolitic Supplement", 122880, 122927, 274, "Nyiakeng Puachue Hmong", 123136, 123215, 275,
                    "Wancho", 123584, 123647, 276, "Mende Kikakui", 124928, 125151, 277, "Adlam", 125184, 125279, 278,
                    "Indic Siyaq Numbers", 126064, 126143, 279, "Ottoman Siyaq Numbers", 126208, 126287, 280,
                    "Arabic Mathematical Alphabetic Symbols", 126464, 126719, 281, "Mahjong Tiles", 126976, 127023,
                    282, "Domino Tiles", 127024, 127135, 283, "Playing Cards", 127136, 127231, 284, "Enclosed " +
                    "Alphanumeric Supplement", 127232, 127487, 285, "Enclosed Ideographic Supplement", 127488, 127743,
                    286, "Miscellaneous Symbols and Pictographs", 127744, 128511, 287, "Emoticons", 128512, 128591, 288
                    , "Ornamental Dingbats", 128592, 128639, 289, "Transport and Map Symbols", 128640, 128767, 290,
                    "Alchemical Symbols", 128768, 128895, 291, "Geometric Shapes Extended", 128896, 129023, 292,
                    "Supplemental Arrows-C", 129024, 129279, 293, "Supplemental Symbols and Pictographs", 129280,
                    129535, 294, "Chess Symbols", 129536, 129647, 295, "Symbols and Pictographs Extended-A", 129648,
                    129791, 296, "Symbols for Legacy Computing", 129792, 130047, 297, "CJK Unified Ideographs " +
                    "Extension B", 131072, 173791, 298, "CJK Unified Ideographs Extension C", 173824, 177983, 299,
                    "CJK Unified Ideographs Extension D", 177984, 178207, 300, "CJK Unified Ideographs Extension E",
                    178208, 183983, 301, "CJK Unified Ideographs Extension F", 183984, 191471, 302, "CJK Compatibility" +
                    " " +
                    "Ideographs Supplement", 194560, 195103, 303, "CJK Unified Ideographs Extension G", 196608,
                    201551, 304, "Tags", 917504, 917631, 305, "Variation Selectors Supplement", 917760, 917999, 306,
                    "Supplementary Private Use Area-A", 983040, 1048575, 307, "Supplementary Private Use Area-B",
                    1048576, 1114111};
        }
        return table;
    }

    /**
     * The argument is used both as the row position and as the block id of the result; the stored
     * id slot at index * 4 is never read, so the two agree only because rows are ordered by id.
     * Example: index 2 reads slots 9, 10 and 11, giving "Latin Extended-A" with bounds 256 and
     * 383, a length of 128. Valid indexes are 0 to 307; 308 or a negative index reaches past the
     * array and throws ArrayIndexOutOfBoundsException. Each call builds a new UnicodeRange.
     */
    public static UnicodeRange getRange(int index) {
        // The name slot is cast straight to String, while both bound slots go through
        // ValueConverter.toInt and are unboxed with intValue before reaching the constructor.
        return new UnicodeRange(index,
                (String) (String) getTable()[index * 4 + 1],
                ValueConverter.toInt(getTable()[index * 4 + 2],
                        int.class).intValue(),
                ValueConverter.toInt(getTable()[index * 4 + 3],
                        int.class).intValue());
    }

    /**
     * There are no instance fields, so there is nothing to transfer.
     */
    public void copyFields(UnicodeBlocks src) {
    }

    /**
     * Creates a new empty instance; because copyFields does nothing, the result carries no data
     * from this one.
     */
    public UnicodeBlocks copy() {
        UnicodeBlocks dest = new UnicodeBlocks();
        this.copyFields(dest);
        return dest;
    }

    /**
     * Delegates to copy instead of calling super.clone, so Object's cloning mechanism and
     * Cloneable play no part.
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * With no fields to compare, any two instances count as equal.
     */
    private boolean isEqualTo(UnicodeBlocks obj) {
        boolean result = true;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal, as the equals contract requires.
        if (ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        }
        // The same reference is equal to itself without further checks.
        if (ObjectUtils.referenceEquals((Object) this, obj)) {
            return true;
        }
        // The instanceof test runs first, so the inner conditional always yields the cast object,
        // never null; any UnicodeBlocks instance, including a subclass instance, is then equal
        // because isEqualTo returns true.
        return !(obj instanceof UnicodeBlocks) ? false : this.isEqualTo((UnicodeBlocks) ((obj instanceof
                UnicodeBlocks ? (UnicodeBlocks) obj : null)));
    }

    /**
     * value1 must be non-null or the call throws NullPointerException; a null value2 gives false.
     */
    public static boolean areEqual(UnicodeBlocks value1, UnicodeBlocks value2) {
        return value1.equals(value2);
    }

    /**
     * Gives the same result as clone by delegating to copy.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * arg1 must be a UnicodeBlocks or the cast throws ClassCastException; since copyFields is
     * empty, the target is left unchanged.
     */
    @Override
    public void CloneTo(Object arg1) {
        this.copyFields((UnicodeBlocks) arg1);
    }
}
