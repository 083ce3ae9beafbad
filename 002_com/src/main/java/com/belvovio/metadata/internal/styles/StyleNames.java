/*
 * Maps numeric style ids to style names and back, using two lookup tables filled once in the
 * static initializer: entries registered with secondary set to false go to primaryTable, and the
 * rest go to secondaryTable and also to indexTable. Lookups by name or id check primaryTable first
 * and fall back to secondaryTable, and matchesStyleType reports which table an id came from as
 * type 1 or 2. getAllStyleIds lists only the ids in indexTable.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BitFlagSet;
import com.belvovio.metadata.internal.styles.internal.CodePageMap;

final class StyleNames {

    /**
     * These fields must stay above the static block, because static initializers run in textual
     * order and register would otherwise find them still null.
     */
    private static CodePageMap primaryTable = new CodePageMap(false);
    private static CodePageMap secondaryTable = new CodePageMap(false);
    private static BitFlagSet indexTable = new BitFlagSet();

    static {
        // The 94 registrations passing false fill primaryTable and the 28 passing true fill
        // secondaryTable; no id and no name appears in both tables, so the lookup order never
        // changes a result.
        register(153, "balloon-text", false);
        register(66, "body-text", false);
        register(80, "body-text2", false);
        register(81, "body-text3", false);
        register(77, "body-text-first-indent", false);
        register(78, "body-text-first-indent2", false);
        register(67, "body-text-indent", false);
        register(82, "body-text-indent2", false);
        register(83, "body-text-indent3", false);
        register(63, "closing", false);
        register(106, "comment-subject", false);
        register(30, "comment-text", false);
        register(76, "date", false);
        register(89, "document-map", false);
        register(91, "email-signature", false);
        register(43, "endnote-text", false);
        register(32, "footer", false);
        register(29, "footnote-text", false);
        register(31, "header", false);
        register(1, "heading1", false);
        register(2, "heading2", false);
        register(3, "heading3", false);
        register(4, "heading4", false);
        register(5, "heading5", false);
        register(6, "heading6", false);
        register(7, "heading7", false);
        register(8, "heading8", false);
        register(9, "heading9", false);
        register(96, "html-address", false);
        register(101, "html-preformatted", false);
        register(181, "intense-quote", false);
        register(45, "macro", false);
        register(73, "message-header", false);
        register(79, "note-heading", false);
        register(90, "plain-text", false);
        register(180, "quote", false);
        register(75, "salutation", false);
        register(64, "signature", false);
        register(74, "subtitle", false);
        register(62, "title", false);
        register(265, "bibliography", false);
        register(84, "block-text", false);
        register(34, "caption", false);
        register(36, "envelope-address", false);
        register(37, "envelope-return", false);
        register(10, "index1", false);
        register(11, "index2", false);
        register(12, "index3", false);
        register(13, "index4", false);
        register(14, "index5", false);
        register(15, "index6", false);
        register(16, "index7", false);
        register(17, "index8", false);
        register(18, "index9", false);
        register(33, "index-heading", false);
        register(47, "list", false);
        register(50, "list2", false);
        register(51, "list3", false);
        register(52, "list4", false);
        register(53, "list5", false);
        register(48, "list-bullet", false);
        register(54, "list-bullet2", false);
        register(55, "list-bullet3", false);
        register(56, "list-bullet4", false);
        register(57, "list-bullet5", false);
        register(68, "list-continue", false);
        register(69, "list-continue2", false);
        register(70, "list-continue3", false);
        register(71, "list-continue4", false);
        register(72, "list-continue5", false);
        register(49, "list-number", false);
        register(58, "list-number2", false);
        register(59, "list-number3", false);
        register(60, "list-number4", false);
        register(61, "list-number5", false);
        register(179, "list-paragraph", false);
        register(157, "no-spacing", false);
        register(0, "normal", false);
        register(94, "normal-web", false);
        register(28, "normal-indent", false);
        register(44, "table-of-authorities", false);
        register(35, "table-of-figures", false);
        register(46, "toa-heading", false);
        register(19, "toc1", false);
        register(20, "toc2", false);
        register(21, "toc3", false);
        register(22, "toc4", false);
        register(23, "toc5", false);
        register(24, "toc6", false);
        register(25, "toc7", false);
        register(26, "toc8", false);
        register(27, "toc9", false);
        register(266, "toc-heading", false);
        register(178, "revision", false);
        register(264, "book-title", true);
        register(39, "comment-reference", true);
        register(88, "emphasis", true);
        register(42, "endnote-reference", true);
        register(86, "followed-hyperlink", true);
        register(38, "footnote-reference", true);
        register(374, "hashtag", true);
        register(95, "html-acronym", true);
        register(97, "html-cite", true);
        register(98, "html-code", true);
        register(99, "html-definition", true);
        register(100, "html-keyboard", true);
        register(102, "html-sample", true);
        register(103, "html-typewriter", true);
        register(104, "html-variable", true);
        register(85, "hyperlink", true);
        register(261, "intense-emphasis", true);
        register(263, "intense-reference", true);
        register(40, "line-number", true);
        register(372, "mention", true);
        register(41, "page-number", true);
        register(156, "placeholder-text", true);
        register(373, "smart-hyperlink", true);
        register(371, "smart-link", true);
        register(87, "strong", true);
        register(260, "subtle-emphasis", true);
        register(262, "subtle-reference", true);
        register(375, "unresolved-mention", true);
    }

    /**
     * Resolves a style value to an id only when the list holds exactly one entry of kind 0; that
     * entry's text is looked up in primaryTable and then in secondaryTable.
     */
    static int getStyleIndex(ValueList styleValue) {
        if (styleValue.size() == 1 && styleValue.first().getKind() == 0) {
            // Kind 0 is the only case in which the entry is treated as a NumberArg and its text is
            // read.
            var name = ((NumberArg) styleValue.first()).getText();
            int index = 0;

            // CodePageMap.isMissing tells a failed lookup apart from a real id, so id 0 ("normal")
            // is returned like any other.
            if (!CodePageMap.isMissing((index = primaryTable.getId(name)))) {
                return index;
            }

            if (!CodePageMap.isMissing((index = secondaryTable.getId(name)))) {
                return index;
            }

        }
        // No registered style matches.
        return 12287;
    }

    /**
     * Returns the primary table's name when it has one for the id; otherwise the result is
     * whatever secondaryTable gives for it.
     */
    static String getStyleName(int styleId) {
        String name;

        if ((name = primaryTable.getName(styleId)) == null) {
            name = secondaryTable.getName(styleId);
        }

        return name;
    }

    /**
     * Returns true for type 1 only when the id is in primaryTable and for type 2 only when it is
     * in secondaryTable; unregistered ids and any other type value give false. Example: 87 with
     * type 2 gives true, 87 with type 1 gives false.
     */
    static boolean matchesStyleType(int styleId, int type) {
        int id = styleId;
        if (primaryTable.containsId(id)) {
            if (type == 1) {
                return true;
            }
            return false;
        }
        if (secondaryTable.containsId(id)) {
            if (type == 2) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Copies indexTable into a new array, so the result holds only ids registered with secondary
     * set to true, such as 87 or 264, and never primary ids such as 0 or 1.
     */
    static int[] getAllStyleIds() {
        int[] ids = new int[indexTable.size()];
        for (int i = 0; i < indexTable.size(); i++) {
            ids[i] = indexTable.get(i);
        }
        return ids;
    }

    /**
     * Adds the id and name to exactly one of the two name tables; indexTable is extended only for
     * secondary entries.
     */
    private static void register(int styleId, String name, boolean secondary) {
        if (secondary) {
            secondaryTable.add(styleId, name);
            indexTable.add(styleId);
        } else {
            primaryTable.add(styleId, name);
        }
    }

}
