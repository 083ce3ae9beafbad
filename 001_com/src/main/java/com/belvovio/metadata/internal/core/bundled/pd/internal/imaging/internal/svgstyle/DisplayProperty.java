/*
 * Converts the display keyword of a render node into an integer code and uses it to show or hide a
 * drawing element. applyDisplay reads and trims the node's display attribute, tryParseDisplay
 * looks the lower-cased text up in a keyword table and turns the table position into a code, and
 * displayName turns a code back into its keyword. The table lists "inherit" before "none" while
 * the codes put "none" at 15 and "inherit" at 16, so the parser swaps those two positions; every
 * other position equals its code.
 */
package com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.svgstyle;

import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.metadata.internal.imaging.internal.svgtags.RenderNode;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.text.StringHelper;

/**
 * The display property.
 *
 */
public final class DisplayProperty {
    /**
     * The display keywords.
     */
    private static final KeywordTable displayKeywords = new KeywordTable(
            "inline",
            "block",
            "list-item",
            "run-in",
            "compact",
            "table",
            "inline-table",
            "table-row-group",
            "table-header-group",
            "table-footer-group",
            "table-row",
            "table-column-group",
            "table-column",
            "table-cell",
            "table-caption",
            "inherit",
            "none");

    /**
     * Hides the element when the node's display attribute is "none".
     *
     * @param element The element.
     * @param node The node.
     */
    public static void applyDisplay(DrawingElement element, RenderNode node) {
        // Without a display attribute the element's visibility is left as it was.
        if (node.getAttributes().containsKey("display")) {
            // Only surrounding whitespace is removed here and tryParseDisplay lower-cases, so "
            // NONE " becomes "none", table position 16, code 15, and the element is hidden.
            String displayValue = StringHelper.trim(node.getAttributes().get("display").toString());

            // parse display value
            boolean canParseDisplay = false;
            int display = 0;
            // The one-element array carries the parsed code out of tryParseDisplay, which writes
            // slot 0 on every path.
            int[] displayOut = new int[1];
            canParseDisplay = tryParseDisplay(displayValue, displayOut);
            display = displayOut[0];

            // An unrecognised keyword returns false and leaves visibility untouched rather than
            // forcing it either way.
            if (canParseDisplay) {
                // Code 15 is "none"; every other valid keyword, including "inherit", makes the
                // element visible.
                element.setVisible(display != 15);
            }
        }
    }

    /**
     * Gets the name of the display.
     *
     * @param display The display.
     * @return Name of the display.
     */
    public static String displayName(int display) {
        // Codes 0 to 16 match the parser's output; 17, the parser's failure code, and any other
        // value fall to "unknown".
        switch (display) {
            case 0:
                return "inline";

            case 1:
                return "block";

            case 2:
                return "list-item";

            case 3:
                return "run-in";

            case 4:
                return "compact";

            case 5:
                return "table";

            case 6:
                return "inline-table";

            case 7:
                return "table-row-group";

            case 8:
                return "table-header-group";

            case 9:
                return "table-footer-group";

            case 10:
                return "table-row";

            case 11:
                return "table-column-group";

            case 12:
                return "table-column";

            case 13:
                return "table-cell";

            case 14:
                return "table-caption";

            case 15:
                return "none";

            case 16:
                return "inherit";

            default:
                return "unknown";
        }
    }

    /**
     * Tries the parse display.
     *
     * @param value The value.
     * @param result The result.
     * @return True or false.
     */
    public static boolean tryParseDisplay(String value, int[] result) {
        // The input is lower-cased but not trimmed, so callers must trim it first; any table
        // position outside 0 to 16 takes the default branch.
        switch (displayKeywords.indexOfKeyword(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                result[0] = 4;
                return true;
            case 5:
                result[0] = 5;
                return true;
            case 6:
                result[0] = 6;
                return true;
            case 7:
                result[0] = 7;
                return true;
            case 8:
                result[0] = 8;
                return true;
            case 9:
                result[0] = 9;
                return true;
            case 10:
                result[0] = 10;
                return true;
            case 11:
                result[0] = 11;
                return true;
            case 12:
                result[0] = 12;
                return true;
            case 13:
                result[0] = 13;
                return true;
            case 14:
                result[0] = 14;
                return true;
            // Position 15 holds "inherit" in the table, so it becomes code 16, matching
            // displayName.
            case 15:
                result[0] = 16;
                return true;
            // Position 16 holds "none", so it becomes code 15, the value applyDisplay hides on.
            case 16:
                result[0] = 15;
                return true;
            default:
                // Failure still writes code 17, which displayName reports as "unknown".
                result[0] = 17;
                return false;
        }
    }

    /**
     * Initializes a new instance of the <see cref="DisplayProperty"/> class.
     */
    private DisplayProperty() {
    }
}
