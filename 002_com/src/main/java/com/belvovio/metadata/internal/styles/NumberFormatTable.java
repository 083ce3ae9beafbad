/*
 * Keeps a two-way table between numeric format ids 1 to 55 and format names, filled once in the
 * static initializer. It also holds a fixed translation from ids to a second code space.
 * formatCodeOf resolves a name to an id and nameOf goes the other way. mapToCode converts an id to
 * a code, with 255 meaning no code, and isSupported tests for that value. mapLegacyCode is a
 * separate small translation that returns 0 for unlisted input.
 */
package com.belvovio.metadata.internal.styles;

import java.util.HashMap;

final class NumberFormatTable {

    /**
     Maps format ids to names and upper-cased names back to ids.
     */
    private static HashMap<Integer, String> idToName = new HashMap<Integer, String>();
    /**
     * Keys are upper-cased, so "ALPHABETIC"/"alphabetic" and "Roman"/"roman" collapse to one key
     * each. Because register keeps the first id, these keys map to 2 and 39.
     */
    private static HashMap<String, Integer> nameToId = new HashMap<String, Integer>();

    /**
     * The two names whose letter case selects between two ids; their positions 0 and 1 drive the
     * switch in formatCodeOf.
     */
    private static final com.belvovio.metadata.internal.office.document.model.internal.NameTable keywords = new com.belvovio.metadata.internal.office.document.model.internal.NameTable(
            "alphabetic",
            "roman");

    /**
     Registers a name; for names differing only in case the first id is kept for the reverse lookup.
     */
    private static void register(int id, String name) {
        com.belvovio.metadata.internal.office.document.model.internal.TypeCaster.put(idToName, id, name);

        // For example, registering "alphabetic" as 3 finds "ALPHABETIC" already mapped to 2 and
        // leaves that entry in place.
        if (! nameToId.containsKey(name.toUpperCase()))
            com.belvovio.metadata.internal.office.document.model.internal.TypeCaster.put(nameToId, name.toUpperCase(), id);
    }

    static {

        // Ids 1 to 48 are the ones mapToCode translates; ids 49 to 55 fall to its default and so
        // report as unsupported.
        register(1, "AIUEO");
        register(2, "ALPHABETIC");
        register(3, "alphabetic");
        register(4, "Arabic");
        register(5, "ARABICABJAD");
        register(6, "ARABICALPHA");
        register(7, "ArabicDash");
        register(8, "BAHTTEXT");
        register(9, "CardText");
        register(10, "CHINESENUM1");
        register(11, "CHINESENUM2");
        register(12, "CHINESENUM3");
        register(13, "CHOSUNG");
        register(14, "CIRCLENUM");
        register(15, "DBCHAR");
        register(16, "DBNUM1");
        register(17, "DBNUM2");
        register(18, "DBNUM3");
        register(19, "DBNUM4");
        register(20, "DollarText");
        register(21, "GANADA");
        register(22, "GB1");
        register(23, "GB2");
        register(24, "GB3");
        register(25, "GB4");
        register(26, "HEBREW1");
        register(27, "HEBREW2");
        register(28, "Hex");
        register(29, "HINDIARABIC");
        register(30, "HINDICARDTEXT");
        register(31, "HINDILETTER1");
        register(32, "HINDILETTER2");
        register(33, "IROHA");
        register(34, "KANJINUM1");
        register(35, "KANJINUM2");
        register(36, "KANJINUM3");
        register(37, "Ordinal");
        register(38, "OrdText");
        register(39, "Roman");
        register(40, "roman");
        register(41, "SBCHAR");
        register(42, "THAIARABIC");
        register(43, "THAICARDTEXT");
        register(44, "THAILETTER");
        register(45, "VIETCARDTEXT");
        register(46, "ZODIAC1");
        register(47, "ZODIAC2");
        register(48, "ZODIAC3");

        // The ids 49 to 52 registered here are among the inputs mapLegacyCode translates.
        register(49, "Caps");
        register(50, "FirstCap");
        register(51, "Lower");
        register(52, "Upper");

        register(53, "CHARFORMAT");
        register(54, "MERGEFORMAT");
        register(55, "MERGEFORMATINET");
    }

    /**
     * Returns the name in its registered case; for example, 40 gives "roman".
     */
    static String nameOf(int id) {
        return com.belvovio.metadata.internal.office.document.model.internal.TypeCaster.get(idToName, id);
    }

    /**
     * For the two keywords only the first character's case matters: "roman" gives 40, while
     * "Roman" or "ROMAN" gives 39. Other names are matched without regard to case through
     * nameToId, and unknown names give 0. A null name throws NullPointerException at toLowerCase.
     */
    static int formatCodeOf(String name) {
        switch (keywords.indexOf(name.toLowerCase())) {
            case 0:
                return Character.isLowerCase(name.charAt(0)) ? 3 : 2;
            case 1:
                return Character.isLowerCase(name.charAt(0)) ? 40 : 39;
            default:
                return com.belvovio.metadata.internal.office.document.model.internal.TypeCaster.getOrDefault(nameToId, name.toUpperCase(), 0);
        }
    }

    /**
     * 255 is the value mapToCode's default branch returns.
     */
    static boolean isSupported(int id) {
        return mapToCode(id) != 255;
    }

    /**
     * Ids 4, 8, 20 and 31 all map to 0, so 0 is a real code here rather than a miss marker, and
     * the mapping cannot be reversed.
     */
    static int mapToCode(int id) {
        switch (id) {
            case 1:
                return 20;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 0;
            case 5:
                return 48;
            case 6:
                return 46;
            case 7:
                return 57;
            case 8:
                return 0;
            case 9:
                return 6;
            case 10:
                return 37;
            case 11:
                return 38;
            case 12:
                return 39;
            case 13:
                return 25;
            case 14:
                return 18;
            case 15:
                return 14;
            case 16:
                return 10;
            case 17:
                return 11;
            case 18:
                return 16;
            case 19:
                return 17;
            case 20:
                return 0;
            case 21:
                return 24;
            case 22:
                return 26;
            case 23:
                return 27;
            case 24:
                return 28;
            case 25:
                return 29;
            case 26:
                return 45;
            case 27:
                return 47;
            case 28:
                return 8;
            case 29:
                return 51;
            case 30:
                return 52;
            case 31:
                return 0;
            case 32:
                return 50;
            case 33:
                return 21;
            case 34:
                return 41;
            case 35:
                return 42;
            case 36:
                return 43;
            case 37:
                return 5;
            case 38:
                return 7;
            case 39:
                return 1;
            case 40:
                return 2;
            case 41:
                return 15;
            case 42:
                return 54;
            case 43:
                return 55;
            case 44:
                return 53;
            case 45:
                return 56;
            case 46:
                return 30;
            case 47:
                return 31;
            case 48:
                return 32;
            default:
                return 255;
        }
    }

    /**
     * The inputs 49 to 52 and 15 equal the ids registered for Caps, FirstCap, Lower, Upper and
     * DBCHAR; any other input gives 0.
     */
    static int mapLegacyCode(int code) {
        switch (code) {
            case 49:
                return 3;
            case 50:
                return 4;
            case 51:
                return 2;
            case 52:
                return 1;
            case 15:
                return 5;
            default:
                return 0;
        }
    }
}
