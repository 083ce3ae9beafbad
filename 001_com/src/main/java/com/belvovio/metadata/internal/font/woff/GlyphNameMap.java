/*
 * Maps integer character codes to glyph names on top of ItemMap. fillStandardNames loads a fixed
 * table whose codes are written as octal strings and converted in addStandardName. addGlyphName,
 * putGlyphName and the table all overwrite any name already stored for a code, so filling the
 * table after adding custom names replaces those names at the same codes. getGlyphName returns
 * null for codes that have no name.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster.core.internal.layout.LayoutOptions;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.ItemMap;

class GlyphNameMap extends ItemMap<Integer, String> {
    /**
     * Replaces an existing name silently; it has the same effect as putGlyphName.
     */
    public void addGlyphName(int character, String name) {
        super.set_Item(character, name);
    }

    /**
     * Checking containsKey first makes a missing code return null instead of depending on how
     * get_Item handles a missing key.
     */
    public String getGlyphName(int character) {
        if (!super.containsKey(character))
            return null;
        return super.get_Item(character);
    }

    public void putGlyphName(int character, String name) {
        super.set_Item(character, name);
    }

    /**
     * Entries follow the alphabetical order of the names, not of the codes, so the codes jump
     * around: AE at octal 341 (3*64 + 4*8 + 1 = 225) sits between A (65) and B (66).
     */
    public void fillStandardNames() {
        // "101" in octal is 1*64 + 0*8 + 1 = 65; the capitals run from octal 101 to 132, that is
        // 65 to 90, in letter order.
        addStandardName("101", "A");
        addStandardName("341", "AE");
        addStandardName("102", "B");
        addStandardName("103", "C");
        addStandardName("104", "D");
        addStandardName("105", "E");
        addStandardName("106", "F");
        addStandardName("107", "G");
        addStandardName("110", "H");
        addStandardName("111", "I");
        addStandardName("112", "J");
        addStandardName("113", "K");
        addStandardName("114", "L");
        addStandardName("350", "Lslash");
        addStandardName("115", "M");
        addStandardName("116", "N");
        addStandardName("117", "O");
        addStandardName("352", "OE");
        addStandardName("351", "Oslash");
        addStandardName("120", "P");
        addStandardName("121", "Q");
        addStandardName("122", "R");
        addStandardName("123", "S");
        addStandardName("124", "T");
        addStandardName("125", "U");
        addStandardName("126", "V");
        addStandardName("127", "W");
        addStandardName("130", "X");
        addStandardName("131", "Y");
        addStandardName("132", "Z");
        // The lowercase letters run from octal 141 (97) for a to 172 (122) for z.
        addStandardName("141", "a");
        // Accent names take octal 301 to 317 (193 to 207), for example acute at 302 = 194 and
        // caron at 317 = 207; codes 311 and 314 get no name.
        addStandardName("302", "acute");
        addStandardName("361", "ae");
        addStandardName("046", "ampersand");
        addStandardName("136", "asciicircum");
        addStandardName("176", "asciitilde");
        addStandardName("052", "asterisk");
        addStandardName("100", "at");
        addStandardName("142", "b");
        addStandardName("134", "backslash");
        addStandardName("174", "bar");
        addStandardName("173", "braceleft");
        addStandardName("175", "braceright");
        addStandardName("133", "bracketleft");
        addStandardName("135", "bracketright");
        addStandardName("306", "breve");
        addStandardName("267", "bullet");
        addStandardName("143", "c");
        addStandardName("317", "caron");
        addStandardName("313", "cedilla");
        addStandardName("242", "cent");
        addStandardName("303", "circumflex");
        addStandardName("072", "colon");
        addStandardName("054", "comma");
        addStandardName("250", "currency");
        addStandardName("144", "d");
        addStandardName("262", "dagger");
        addStandardName("263", "daggerdbl");
        addStandardName("310", "dieresis");
        addStandardName("044", "dollar");
        addStandardName("307", "dotaccent");
        addStandardName("365", "dotlessi");
        addStandardName("145", "e");
        // Digits use octal 060 to 071, that is 48 to 57; eight is "070" (56) because octal has no
        // digit 8.
        addStandardName("070", "eight");
        addStandardName("274", "ellipsis");
        addStandardName("320", "emdash");
        // endash is octal 261 = 128 + 48 + 1 = 177, and emdash is 320 = 208.
        addStandardName("261", "endash");
        addStandardName("075", "equal");
        addStandardName("041", "exclam");
        addStandardName("241", "exclamdown");
        addStandardName("146", "f");
        addStandardName("256", "fi");
        addStandardName("065", "five");
        addStandardName("257", "fl");
        addStandardName("246", "florin");
        addStandardName("064", "four");
        addStandardName("244", "fraction");
        addStandardName("147", "g");
        // germandbls at octal 373 (251) is the highest code in the table.
        addStandardName("373", "germandbls");
        addStandardName("301", "grave");
        addStandardName("076", "greater");
        addStandardName("253", "guillemotleft");
        addStandardName("273", "guillemotright");
        addStandardName("254", "guilsinglleft");
        addStandardName("255", "guilsinglright");
        addStandardName("150", "h");
        addStandardName("315", "hungarumlaut");
        addStandardName("055", "hyphen");
        addStandardName("151", "i");
        addStandardName("152", "j");
        addStandardName("153", "k");
        addStandardName("154", "l");
        addStandardName("074", "less");
        addStandardName("370", "lslash");
        addStandardName("155", "m");
        addStandardName("305", "macron");
        addStandardName("156", "n");
        addStandardName("071", "nine");
        addStandardName("043", "numbersign");
        addStandardName("157", "o");
        addStandardName("372", "oe");
        addStandardName("316", "ogonek");
        addStandardName("061", "one");
        addStandardName("343", "ordfeminine");
        addStandardName("353", "ordmasculine");
        addStandardName("371", "oslash");
        addStandardName("160", "p");
        addStandardName("266", "paragraph");
        addStandardName("050", "parenleft");
        addStandardName("051", "parenright");
        addStandardName("045", "percent");
        addStandardName("056", "period");
        addStandardName("264", "periodcentered");
        addStandardName("275", "perthousand");
        addStandardName("053", "plus");
        addStandardName("161", "q");
        addStandardName("077", "question");
        addStandardName("277", "questiondown");
        addStandardName("042", "quotedbl");
        addStandardName("271", "quotedblbase");
        addStandardName("252", "quotedblleft");
        addStandardName("272", "quotedblright");
        addStandardName("140", "quoteleft");
        // The apostrophe code 047 (39) is named quoteright and 140 (96) quoteleft, while
        // quotesingle is placed at 251 (169).
        addStandardName("047", "quoteright");
        addStandardName("270", "quotesinglbase");
        addStandardName("251", "quotesingle");
        addStandardName("162", "r");
        addStandardName("312", "ring");
        addStandardName("163", "s");
        addStandardName("247", "section");
        addStandardName("073", "semicolon");
        addStandardName("067", "seven");
        addStandardName("066", "six");
        addStandardName("057", "slash");
        // space at octal 040 (32) is the lowest code; together with the other entries, every code
        // from 32 to 126 gets a name.
        addStandardName("040", "space");
        addStandardName("243", "sterling");
        addStandardName("164", "t");
        addStandardName("063", "three");
        addStandardName("304", "tilde");
        addStandardName("062", "two");
        addStandardName("165", "u");
        addStandardName("137", "underscore");
        addStandardName("166", "v");
        addStandardName("167", "w");
        addStandardName("170", "x");
        addStandardName("171", "y");
        addStandardName("245", "yen");
        addStandardName("172", "z");
        addStandardName("060", "zero");
    }

    // character codes are given in octal
    protected void addStandardName(String oct, String glyphName) {
        // The code string is parsed with radix 8, so a leading zero as in "040" changes nothing,
        // and strings must use only the digits 0 to 7.
        super.set_Item(LayoutOptions.toInt32(oct, 8), glyphName);
    }
}
