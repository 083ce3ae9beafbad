/*
 * Translates presentational HTML attributes of one element into CSS declarations stored in a new
 * ByteReader, choosing a handler from the element's tag name. Links get a blue underline, FONT and
 * BASEFONT get color, size and face, IMG gets float, table elements get borders, spacing, padding,
 * colors and alignment, P, DIV and H1 get text-align, and other tags get only dir. Row and cell
 * conversions record sibling positions in rowBorderSide and cellBorderSide, which the cell handler
 * reads. So a row must be converted before its cells for the rules attribute to pick the right
 * inner borders.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pipeline;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.common.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssComputedStyle;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssExpression;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssNumericValue;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.dom.CssNode;
import com.belvovio.metadata.internal.c.a.s.internal.parser.CssParseException;
import com.belvovio.metadata.internal.c.a.s.internal.parser.CssValueParser;
import com.belvovio.metadata.internal.c.a.s.internal.regex.Match;
import com.belvovio.metadata.internal.c.a.s.internal.regex.Regex;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class HtmlStyleConverter {
    private final CssContext context;
    /**
     * Matches six or three hex digits. When it matches a color attribute, the matched text gets a
     * '#' prefix; otherwise the attribute passes through as written, so a named color such as
     * "red" stays unchanged.
     */
    private static final Regex colorPattern = new Regex("([0-9A-Fa-f]{6})|([0-9A-Fa-f]{3})\\s*", 0);
    // Position of the current row / cell among its siblings: 0 first, 1 last, 2 middle, 3 only one
    private int rowBorderSide;
    /**
     * Set from the current TD or TH. Like rowBorderSide, it persists between convert calls, so one
     * instance carries state from a row to its cells.
     */
    private int cellBorderSide;
    /**
     * These are the rules values for which the table handler collapses borders. "groups" is
     * accepted here but has no case in the cell handler's rules switch.
     */
    private final ItemList<String> validRules = new ItemList<>(5);

    public HtmlStyleConverter(CssContext context) {
        validRules.addItem("all");
        validRules.addItem("none");
        validRules.addItem("cols");
        validRules.addItem("rows");
        validRules.addItem("groups");
        this.context = context;
    }

    /**
     * Each call returns a fresh style. The switch index is the tag's position in tagNames: A is 0,
     * FONT and BASEFONT are 1 and 2, IMG is 3, TABLE is 4, TD and TH are 5 and 6, TR is 7, and P,
     * DIV and H1 are 8 to 10. Any other tag takes the default dir branch.
     */
    public final ByteReader convert(CssNode node) {
        ByteReader style = new ByteReader(context);
        switch (tagNames.indexOf(node.getTagName())) {
            case 0:
                applyLink(node, style);
                break;
            case 1:
            case 2:
                applyFontStyle(node, style);
                break;
            case 3:
                applyFloat(node, style);
                break;
            case 4:
                applyTableStyle(node, style);
                break;
            case 5:
            case 6:
                // Only element siblings count, so text between cells does not change the position.
                // The middle case is whatever remains once both ends and the lone case are ruled
                // out.
                if (node.getNextElementSibling() != null && node.getPreviousElementSibling() == null) {
                    cellBorderSide = 0;
                } else if (node.getNextElementSibling() == null && node.getPreviousElementSibling() == null) {
                    cellBorderSide = 3;
                } else if (node.getNextElementSibling() == null && node.getPreviousElementSibling() != null) {
                    cellBorderSide = 1;
                } else {
                    cellBorderSide = 2;
                }
                applyCellStyle(node, style);
                break;
            case 7:
                // Uses the same position test as for cells, stored for the row so that later cell
                // conversions can place horizontal rule borders.
                if (node.getNextElementSibling() != null && node.getPreviousElementSibling() == null) {
                    rowBorderSide = 0;
                } else if (node.getNextElementSibling() == null && node.getPreviousElementSibling() == null) {
                    rowBorderSide = 3;
                } else if (node.getNextElementSibling() == null && node.getPreviousElementSibling() != null) {
                    rowBorderSide = 1;
                } else {
                    rowBorderSide = 2;
                }
                applyRowStyle(node, style);
                break;
            case 8:
            case 9:
            case 10:
                applyTextAlign(node, style);
                break;
            default:
                applyDirection(node, style);
                break;
        }
        return style;
    }

    private void applyDirection(CssNode node, ByteReader style) {
        // Any non-empty dir value is copied as written; unlike the table handler, this branch does
        // not restrict it to rtl or ltr.
        if (node.hasAttribute("dir")) {
            String value = node.getAttribute("dir");
            if (!StringHelper.isNullOrEmpty(value)) {
                style.setProperty("direction", value, null);
            }
        }
    }

    private void applyLink(CssNode node, ByteReader style) {
        // Only anchors with an href are styled. The href value itself is not read, so an anchor
        // without href stays plain.
        if (node.hasAttribute("href")) {
            style.setProperty("color", "blue", null);
            style.setProperty("text-decoration", "underline", null);
        }
    }

    private void applyFontStyle(CssNode node, ByteReader style) {
        String value;
        if (node.hasAttribute("color")) {
            value = node.getAttribute("color");
            if (!StringHelper.isNullOrEmpty(value)) {
                Match match = colorPattern.match(value);
                if (match.isSuccess()) {
                    value = StringHelper.concat("#", match.getValue());
                }
                style.setProperty("color", value, null);
            }
        }
        if (node.hasAttribute("size")) {
            value = node.getAttribute("size");
            if (!StringHelper.isNullOrEmpty(value)) {
                try {
                    // A parse error leaves value as the raw attribute, which is then stored as
                    // font-size unchanged.
                    CssNumericValue numeric = (CssNumericValue) new CssValueParser().parseValue(value);
                    // A signed size is relative to the default size 3
                    if (((value.charAt(0) == '-') || (value.charAt(0) == '+'))) {
                        // For "+2" the parsed number 2 gives 3 + 2 = 5, which is "x-large"; "-1"
                        // gives 2, which is "small". Results outside 1 to 7 are clamped by
                        // toFontSizeName.
                        value = toFontSizeName(3 + TypeConverter.toInt32(numeric.getFloatValue((short) 1), 13));
                    } else {
                        // An unsigned size is taken as the absolute step, so "4" becomes "large".
                        value = toFontSizeName(TypeConverter.toInt32(numeric.getFloatValue((short) 1), 13));
                    }
                } catch (CssParseException e) {
                }
                style.setProperty("font-size", value, null);
            }
        }
        if (node.hasAttribute("face")) {
            value = node.getAttribute("face");
            if (!StringHelper.isNullOrEmpty(value)) {
                style.setProperty("font-family", value, null);
            }
        }
    }

    private void applyTableStyle(CssNode node, ByteReader style) {
        String value;
        if (node.hasAttribute("width")) {
            value = node.getAttribute("width");
            if (!StringHelper.isNullOrEmpty(value)) {
                style.setProperty("width", value, null);
            }
        }
        if (node.hasAttribute("border")) {
            value = node.getAttribute("border");
            if (!StringHelper.isNullOrEmpty(value)) {
                boolean failed = false;
                int[] parsed = {0};
                // A border value that is not an integer, such as "yes", falls back to 1 and yields
                // 1px outset. "0" gives "0px" with outset still set.
                failed = !IntegerFormatter.tryParse(value, parsed);
                int width = parsed[0];
                if (failed) {
                    width = 1;
                }
                style.setProperty("border-width", StringHelper.concat(IntegerFormatter.toString(width), "px"), null);
                style.setProperty("border-style", "outset", null);
            }
        }
        if (node.hasAttribute("rules")) {
            value = node.getAttribute("rules");
            if (!StringHelper.isNullOrEmpty(value)) {
                // Only the listed keywords collapse borders; the per-side rule borders themselves
                // are set on each cell by applyCellStyle.
                if (validRules.containsItem(value)) {
                    style.setProperty("border-collapse", "collapse", null);
                }
            }
        }
        if (node.hasAttribute("bgcolor")) {
            value = node.getAttribute("bgcolor");
            if (!StringHelper.isNullOrEmpty(value)) {
                Match match = colorPattern.match(value);
                if (match.isSuccess()) {
                    value = StringHelper.concat("#", match.getValue());
                }
                style.setProperty("background-color", value, null);
            }
        }
        if (node.hasAttribute("bordercolor")) {
            value = node.getAttribute("bordercolor");
            if (!StringHelper.isNullOrEmpty(value)) {
                Match match = colorPattern.match(value);
                if (match.isSuccess()) {
                    value = StringHelper.concat("#", match.getValue());
                }
                // This runs after the border attribute, so when both are present the last
                // border-style set on the table is solid rather than outset.
                style.setProperty("border-color", value, null);
                style.setProperty("border-style", "solid", null);
            }
        }
        if (node.hasAttribute("align")) {
            value = node.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(value)) {
                // The value is compared in lower case, so "CENTER" also centers the table through
                // auto margins. Other align values are ignored here.
                if (("center".equals(StringHelper.toLower(value)))) {
                    style.setProperty("margin", "0px auto", null);
                }
            }
        }
        if (node.hasAttribute("cellspacing")) {
            value = node.getAttribute("cellspacing");
            if (!StringHelper.isNullOrEmpty(value)) {
                style.setProperty("border-spacing", value, null);
            }
        }
        CssNode parent;
        // Node type 1 is a DOM element node. A DIV or TD parent aligned center centers the table
        // through auto side margins, the same effect as the table's own align=center.
        if ((node.getParentNode() != null) && (node.getParentNode().getNodeType() == 1)) {
            parent = (CssNode) node.getParentNode();
            if ((("DIV".equals(parent.getTagName())) || ("TD".equals(parent.getTagName())))) {
                if (parent.hasAttribute("align")) {
                    value = parent.getAttribute("align");
                    if (!StringHelper.isNullOrEmpty(value)) {
                        if (("center".equals(StringHelper.toLower(value)))) {
                            style.setProperty("margin-left", "auto", null);
                            style.setProperty("margin-right", "auto", null);
                        }
                    }
                }
            }
        }
        if (node.hasAttribute("dir")) {
            value = node.getAttribute("dir");
            if (!StringHelper.isNullOrEmpty(value)) {
                // Only the exact lowercase values rtl and ltr are copied; any other dir value on a
                // table is dropped.
                if ((("rtl".equals(value)) || ("ltr".equals(value)))) {
                    style.setProperty("direction", value, null);
                }
            }
        }
    }

    private void applyCellStyle(CssNode node, ByteReader style) {
        String value;
        // Searches at most three element levels up, which covers TD, TR, TBODY, TABLE, where the
        // table sits at level 3. A table four or more levels up is not found, and the cell then
        // gets only its own attributes.
        CssNode table = findAncestor(node, "TABLE", 3);
        if (table != null) {
            if (table.hasAttribute("border")) {
                value = table.getAttribute("border");
                if (!StringHelper.isNullOrEmpty(value)) {
                    boolean failed = false;
                    int[] parsed = {0};
                    failed = !IntegerFormatter.tryParse(value, parsed);
                    int width = parsed[0];
                    if (failed) {
                        width = 1;
                    }
                    // Any nonzero table border, whatever its size, draws cell borders at 1px
                    // inset. border="0" removes them, and an unparseable value counts as 1.
                    if (width == 0) {
                        style.setProperty("border-width", "0", null);
                        style.setProperty("border-style", "none", null);
                    } else {
                        style.setProperty("border-width", "1px", null);
                        style.setProperty("border-style", "inset", null);
                    }
                }
            } else {
                // Without a border attribute, the cell takes the table's computed borders side by
                // side, when the table can be used as a CssExpression.
                CssExpression expression = TypeConverter.castTo(table, CssExpression.class);
                if (expression != null) {
                    applyBorderSide(expression.getStyle(), "border-left-style", "border-left-color", "border-left-width", style);
                    applyBorderSide(expression.getStyle(), "border-top-style", "border-top-color", "border-top-width", style);
                    applyBorderSide(expression.getStyle(), "border-right-style", "border-right-color", "border-right-width", style);
                    applyBorderSide(expression.getStyle(), "border-bottom-style", "border-bottom-color", "border-bottom-width", style);
                }
            }
            if (table.hasAttribute("rules")) {
                value = table.getAttribute("rules");
                // The defaults of width 0 and style none stay in force for any rules value that
                // matches no case, such as "groups".
                String rowWidth = "0";
                String colWidth = "0";
                String rowStyle = "none";
                String colStyle = "none";
                if (!StringHelper.isNullOrEmpty(value)) {
                    // Cases 11 to 14 are the positions of rows, cols, none and all in tagNames.
                    // rows draws only horizontal lines, cols only vertical ones, none draws
                    // neither and all draws both.
                    switch (tagNames.indexOf(value)) {
                        case 11:
                            rowWidth = "1";
                            rowStyle = "inset";
                            colWidth = "0";
                            colStyle = "none";
                            break;
                        case 12:
                            colWidth = "1";
                            colStyle = "inset";
                            rowWidth = "0";
                            rowStyle = "none";
                            break;
                        case 13:
                            colWidth = "0";
                            rowWidth = "0";
                            colStyle = rowStyle = "none";
                            break;
                        case 14:
                            colWidth = "1";
                            rowWidth = "1";
                            colStyle = rowStyle = "inset";
                            break;
                        default:
                            break;
                    }
                    // Column lines go on inner sides only: the first cell gets a right border, the
                    // last a left one, a middle cell both, and a lone cell (3) none. So each
                    // boundary between two cells gets a border from both neighbors.
                    switch (cellBorderSide) {
                        case 0:
                            style.setProperty("border-right-width", colWidth, null);
                            style.setProperty("border-right-style", colStyle, null);
                            break;
                        case 1:
                            style.setProperty("border-left-width", colWidth, null);
                            style.setProperty("border-left-style", colStyle, null);
                            break;
                        case 2:
                            style.setProperty("border-left-width", colWidth, null);
                            style.setProperty("border-left-style", colStyle, null);
                            style.setProperty("border-right-width", colWidth, null);
                            style.setProperty("border-right-style", colStyle, null);
                            break;
                    }
                    // Row lines follow the same pattern, using the position of the last converted
                    // row: the first row's cells get bottom borders, the last row's top ones,
                    // middle rows both, and a lone row none.
                    switch (rowBorderSide) {
                        case 0:
                            style.setProperty("border-bottom-width", rowWidth, null);
                            style.setProperty("border-bottom-style", rowStyle, null);
                            break;
                        case 1:
                            style.setProperty("border-top-width", rowWidth, null);
                            style.setProperty("border-top-style", rowStyle, null);
                            break;
                        case 2:
                            style.setProperty("border-bottom-width", rowWidth, null);
                            style.setProperty("border-bottom-style", rowStyle, null);
                            style.setProperty("border-top-width", rowWidth, null);
                            style.setProperty("border-top-style", rowStyle, null);
                            break;
                    }
                }
            }
            // A table bordercolor sets a solid border-style on each cell after the rules side
            // styles have been written.
            if (table.hasAttribute("bordercolor")) {
                value = table.getAttribute("bordercolor");
                if (!StringHelper.isNullOrEmpty(value)) {
                    Match match = colorPattern.match(value);
                    if (match.isSuccess()) {
                        value = StringHelper.concat("#", match.getValue());
                    }
                    style.setProperty("border-color", value, null);
                    style.setProperty("border-style", "solid", null);
                }
            }
            if (table.hasAttribute("cellpadding")) {
                value = table.getAttribute("cellpadding");
                if (!StringHelper.isNullOrEmpty(value)) {
                    // The cellpadding value is copied to padding as written, with no unit added,
                    // so "5" stays "5".
                    style.setProperty("padding", value, null);
                }
            }
        }
        // The cell's own attributes come last and are applied even when no enclosing table was
        // found.
        if (node.hasAttribute("align")) {
            value = node.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(value)) {
                style.setProperty("text-align", value, null);
            }
        }
        if (node.hasAttribute("valign")) {
            value = node.getAttribute("valign");
            if (!StringHelper.isNullOrEmpty(value)) {
                style.setProperty("vertical-align", value, null);
            }
        }
        if (node.hasAttribute("width")) {
            value = node.getAttribute("width");
            if (!StringHelper.isNullOrEmpty(value)) {
                style.setProperty("width", value, null);
            }
        }
        if (node.hasAttribute("height")) {
            value = node.getAttribute("height");
            if (!StringHelper.isNullOrEmpty(value)) {
                style.setProperty("height", value, null);
            }
        }
        if (node.hasAttribute("bgcolor")) {
            value = node.getAttribute("bgcolor");
            if (!StringHelper.isNullOrEmpty(value)) {
                Match match = colorPattern.match(value);
                if (match.isSuccess()) {
                    value = StringHelper.concat("#", match.getValue());
                }
                style.setProperty("background-color", value, null);
            }
        }
    }

    private void applyRowStyle(CssNode node, ByteReader style) {
        String value;
        // Rows take only a background color; their border position was already recorded in convert
        // before this call.
        if (node.hasAttribute("bgcolor")) {
            value = node.getAttribute("bgcolor");
            if (!StringHelper.isNullOrEmpty(value)) {
                Match match = colorPattern.match(value);
                if (match.isSuccess()) {
                    value = StringHelper.concat("#", match.getValue());
                }
                style.setProperty("background-color", value, null);
            }
        }
    }

    // Copies color and width of a border side only when its style is set
    private void applyBorderSide(CssComputedStyle computedStyle, String styleName, String colorName, String widthName, ByteReader style) {
        CssValue styleValue = computedStyle.getPropertyCSSValue(styleName);
        if (styleValue != null) {
            style.setPropertyValue(styleName, styleValue, false);
            CssValue colorValue = computedStyle.getPropertyCSSValue(colorName);
            if (colorValue != null) {
                style.setPropertyValue(colorName, colorValue, false);
            }
            CssValue widthValue = computedStyle.getPropertyCSSValue(widthName);
            if (widthValue != null) {
                style.setPropertyValue(widthName, widthValue, false);
            }
        }
    }

    private void applyTextAlign(CssNode node, ByteReader style) {
        if (node.hasAttribute("align")) {
            String value = node.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(value)) {
                style.setProperty("text-align", value, null);
            }
        }
    }

    private void applyFloat(CssNode node, ByteReader style) {
        // The align value becomes float unchanged, so align="left" floats the image left, and
        // values such as "middle" are passed through too.
        if (node.hasAttribute("align")) {
            String value = node.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(value)) {
                style.setProperty("float", value, null);
            }
        }
    }

    // Walks up at most maxLevel element parents looking for the given tag
    private static CssNode findAncestor(CssNode node, String tagName, int maxLevel) {
        CssNode ancestor = node;
        // The loop stops at the root or at any non-element parent, and each step uses up one
        // level. The starting node itself is never compared.
        for (; maxLevel > 0 && ancestor.getParentNode() != null && ancestor.getParentNode().getNodeType() == 1; maxLevel--) {
            ancestor = (CssNode) ancestor.getParentNode();
            if (StringHelper.stringEquals(ancestor.getTagName(), tagName)) {
                return ancestor;
            }
        }
        return null;
    }

    // Maps an HTML font size (1-7) to a CSS font-size keyword
    private static String toFontSizeName(int size) {
        switch (size) {
            case 1:
                return "xx-small";
            case 2:
                return "small";
            case 3:
                return "medium";
            case 4:
                return "large";
            case 5:
                return "x-large";
            case 6:
                return "xx-large";
            case 7:
                return "xxx-large";
            default:
                // Sizes below 1 become small rather than xx-small, and sizes above 7 become
                // xxx-large; for example, a size of 3 + (-4) = -1 gives small.
                if (size < 1) {
                    return "small";
                }
                return "xxx-large";
        }
    }

    /**
     * Positions here drive two switches: 0 to 10 select the element handler in convert, and 11 to
     * 14 select the rules keywords in applyCellStyle.
     */
    private static final AttributeNameTable tagNames = new AttributeNameTable("A", "FONT", "BASEFONT", "IMG", "TABLE", "TD", "TH", "TR", "P", "DIV", "H1", "rows", "cols", "none", "all");
}
