/*
 * Turns presentational HTML attributes on an element into CSS declarations, returning one
 * DeclarationBlock per convert call. convert looks the tag name up in a static keyword table and
 * dispatches to one helper, which reads attributes such as color, size, border, bgcolor or align
 * and adds property/value pairs. Table cells also read attributes from an enclosing table found by
 * a bounded upward search. Rows and cells share state: converting a TR records its place among its
 * siblings in verticalBorderPosition, and converting a TD or TH records horizontalBorderPosition.
 * Cells then use both fields to pick which edges get rule borders, so a row must be converted
 * before its cells.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssSyntaxException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.DebugLog;
import com.belvovio.metadata.internal.collections.ObjectList;

/**
 * Not stateless: the two BorderPosition fields carry over between convert calls, so the result for
 * a cell depends on the row converted most recently.
 */
class CssStyleMapper {
    /**
     * Where an element sits among its siblings, judged only by whether it has a previous and a
     * next sibling; convert holds the exact mapping.
     */
    private enum BorderPosition {
        First,
        Last,
        Middle,
        Only;

        /**
         * Returns a copy of the constant array, so changes to it do not reach other callers.
         */
        public static BorderPosition[] copyValues() {
            return (BorderPosition[])values().clone();
        }

        /**
         * Looks a constant up by its exact name; Enum.valueOf throws IllegalArgumentException for
         * an unknown name.
         */
        public static BorderPosition fromName(String str) {
            return Enum.valueOf(BorderPosition.class, str);
        }
    }


    /**
     * Resolver handed to each new DeclarationBlock that convert creates.
     */
    private final StyleResolver context;
    private static final String ATTR_DIR = "dir";
    private static final String ATTR_RULES = "rules";
    private static final String ATTR_BGCOLOR = "bgcolor";
    private static final String ATTR_BORDERCOLOR = "bordercolor";
    private static final String ATTR_CELLSPACING = "cellspacing";
    private static final String ATTR_CELLPADDING = "cellpadding";
    private static final String ATTR_ALIGN = "align";
    private static final String ATTR_VALIGN = "valign";
    /**
     * The rules keywords that make a table collapse its borders; filled by the constructor.
     */
    private final ObjectList<String> ruleValues = new ObjectList<String>(5);
    /**
     * Set when a TR is converted and read by later cell conversions; null until the first TR.
     */
    private BorderPosition verticalBorderPosition;
    /**
     * Set when a TD or TH is converted, just before that cell's own declarations are built.
     */
    private BorderPosition horizontalBorderPosition;
    /**
     * Created lazily by getHexColorPattern and shared by all instances.
     */
    private static RegexPattern hexColorPattern;
    /**
     * Tag names and rules keywords; convert and applyCellStyle switch on positions in this list.
     */
    private static final KeywordTable knownTags;

    // Matches bare 6- or 3-digit hex colors written without a leading '#'
    private static RegexPattern getHexColorPattern() {
        // Built on the first call and cached afterwards; the 3-digit branch also takes trailing
        // whitespace into the match.
        if (hexColorPattern == null) {
            hexColorPattern = new RegexPattern("(?<HEX>[0-9A-Fa-f]{6})|(?<HEXS>[0-9A-Fa-f]{3})\\s*", 0);
        }
        return hexColorPattern;
    }

    /**
     * Seeds ruleValues with the five rules keywords; only membership is checked later, not order.
     */
    public CssStyleMapper(StyleResolver resolver) {
        ruleValues.addItem("all");
        ruleValues.addItem("none");
        ruleValues.addItem("cols");
        ruleValues.addItem("rows");
        ruleValues.addItem("groups");
        context = resolver;
    }

    /**
     * Builds a fresh block for one element; which attributes are read depends only on the tag's
     * position in knownTags, so an unknown tag only gets its dir attribute mapped.
     */
    public DeclarationBlock convert(ContainerNode node) {
        DeclarationBlock declarationBlock = new DeclarationBlock(context);

        String tagName = node.getTagName();

        // Case numbers follow positions in knownTags: 0 A, 1-2 FONT and BASEFONT, 3 IMG, 4 Table,
        // 5-6 TD and TH, 7 TR, 8-10 P, DIV and H1; anything else falls to default, including the
        // rules keywords at 11-14.
        switch (knownTags.getIndex(tagName)) {
            case 0:
                applyAnchorStyle(node, declarationBlock);
                break;
            case 1:
            case 2:
                applyFontStyle(node, declarationBlock);
                break;
            case 3:
                applyFloat(node, declarationBlock);
                break;
            case 4:
                applyTableAttributes(node, declarationBlock);
                break;
            case 5:
            case 6:
                // Classify the cell by its siblings: previous but no next gives First, neither
                // gives Only, next but no previous gives Last, and both give Middle;
                // applyCellStyle writes no left or right rule for Only.
                if (node.getPreviousSibling() != null && node.getNextSibling() == null)
                    horizontalBorderPosition = BorderPosition.First;
                else if (node.getPreviousSibling() == null && node.getNextSibling() == null)
                    horizontalBorderPosition = BorderPosition.Only;
                else if (node.getPreviousSibling() == null && node.getNextSibling() != null)
                    horizontalBorderPosition = BorderPosition.Last;
                else
                    horizontalBorderPosition = BorderPosition.Middle;
                applyCellStyle(node, declarationBlock);
                break;
            case 7:
                // Same classification for the row, kept in verticalBorderPosition so that the
                // cells converted after it can read it.
                if (node.getPreviousSibling() != null && node.getNextSibling() == null)
                    verticalBorderPosition = BorderPosition.First;
                else if (node.getPreviousSibling() == null && node.getNextSibling() == null)
                    verticalBorderPosition = BorderPosition.Only;
                else if (node.getPreviousSibling() == null && node.getNextSibling() != null)
                    verticalBorderPosition = BorderPosition.Last;
                else
                    verticalBorderPosition = BorderPosition.Middle;
                applyRowStyle(node, declarationBlock);
                break;
            case 8:
            case 9:
            case 10:
                applyTextAlign(node, declarationBlock);
                break;
            default:
                applyDirection(node, declarationBlock);
                break;
        }
        return declarationBlock;
    }

    /**
     * Copies dir unchanged, without the rtl/ltr check that applyTableAttributes makes.
     */
    static void applyDirection(ContainerNode node, DeclarationBlock declarationBlock) {
        if (node.hasAttribute(ATTR_DIR)) {
            String dir = node.getAttribute(ATTR_DIR);
            if (!StringHelper.isNullOrEmpty(dir))
                declarationBlock.addItem("direction", dir, null);
        }
    }

    /**
     * Only anchors with an href get link styling; the href value itself is never read.
     */
    static void applyAnchorStyle(ContainerNode node, DeclarationBlock declarationBlock) {
        if (node.hasAttribute("href")) {
            declarationBlock.addItem("color", "blue", null);
            declarationBlock.addItem("text-decoration", "underline", null);
        }
    }

    static void applyFontStyle(ContainerNode node, DeclarationBlock declarationBlock) {
        if (node.hasAttribute("color")) {
            String value = node.getAttribute("color");
            if (!StringHelper.isNullOrEmpty(value)) {
                // A hex match replaces the value with '#' plus the matched text, so color="ff0000"
                // becomes "#ff0000"; without a match the attribute text is used as is.
                RegexMatch match = getHexColorPattern().match(value);
                if (match.isMatched())
                    value = StringHelper.concatAll(new String[]{"#", match.getValue()});
                declarationBlock.addItem("color", value, null);
            }
        }
        if (node.hasAttribute("size")) {
            String value = node.getAttribute("size");
            if (!StringHelper.isNullOrEmpty(value)) {
                try {
                    CssTypedValue fontSize = (CssTypedValue)(new ValueParser()).parseValue(value);
                    // a leading sign means the size is relative to the default size 3
                    boolean changeFontSize = (value.charAt(0) == '-' || value.charAt(0) == '+');
                    // Relative sizes add the parsed number to 3: "+2" gives 5, "x-large", and "-4"
                    // gives -1, which toFontSizeKeyword maps to "small".
                    if (changeFontSize) {
                        value = toFontSizeKeyword(3 + ValueConverter.floatToInt(fontSize.getFloatValue((short) 1)));
                    } else {
                        // Absolute sizes map directly, so "6" gives "xx-large".
                        value = toFontSizeKeyword(ValueConverter.floatToInt(fontSize.getFloatValue((short) 1)));
                    }
                } catch (CssSyntaxException ex) {
                    // On a syntax error, value keeps the raw attribute text, which is still added
                    // as font-size below.
                    DebugLog.debugError(ex.getMessage(), ex);
                }
                declarationBlock.addItem("font-size", value, null);
            }
        }
        if (node.hasAttribute("face")) {
            String value = node.getAttribute("face");
            if (!StringHelper.isNullOrEmpty(value))
                declarationBlock.addItem("font-family", value, null);
        }
    }

    /**
     * Each attribute is handled on its own, so a table can get border-style twice, first outset
     * from border and then solid from bordercolor, in that order.
     */
    void applyTableAttributes(ContainerNode node, DeclarationBlock declarationBlock) {
        if (node.hasAttribute("width")) {
            String width = node.getAttribute("width");
            if (!StringHelper.isNullOrEmpty(width))
                declarationBlock.addItem("width", width, null);
        }
        if (node.hasAttribute("border")) {
            String border = node.getAttribute("border");
            if (!StringHelper.isNullOrEmpty(border)) {
                int[] borderWidth = { 0 };
                // Text that does not parse counts as 1, so border="yes" gives "1px", while
                // border="0" gives "0px" with style outset.
                boolean error = !IntFormatter.tryParse(border, borderWidth);
                if (error)
                    borderWidth[0] = 1;
                declarationBlock.addItem("border-width", StringHelper.concatAll(new String[] { IntFormatter.format(borderWidth[0]), "px" }), null);
                declarationBlock.addItem("border-style", "outset", null);
            }
        }
        if (node.hasAttribute(ATTR_RULES)) {
            String rules = node.getAttribute(ATTR_RULES);
            // Any of the five known keywords, none included, turns on border collapse; any other
            // value adds nothing.
            if (!StringHelper.isNullOrEmpty(rules) && this.ruleValues.containsItem(rules))
                declarationBlock.addItem("border-collapse", "collapse", null);
        }
        if (node.hasAttribute(ATTR_BGCOLOR)) {
            String bgColor = node.getAttribute(ATTR_BGCOLOR);
            if (!StringHelper.isNullOrEmpty(bgColor)) {
                RegexMatch match = getHexColorPattern().match(bgColor);
                if (match.isMatched())
                    bgColor = StringHelper.concatAll(new String[]{"#", match.getValue()});
                declarationBlock.addItem("background-color", bgColor, null);
            }
        }
        if (node.hasAttribute(ATTR_BORDERCOLOR)) {
            String attribute = node.getAttribute(ATTR_BORDERCOLOR);
            if (!StringHelper.isNullOrEmpty(attribute)) {
                RegexMatch match = getHexColorPattern().match(attribute);
                if (match.isMatched())
                    attribute = StringHelper.concatAll(new String[]{"#", match.getValue()});
                declarationBlock.addItem("border-color", attribute, null);
                declarationBlock.addItem("border-style", "solid", null);
            }
        }
        if (node.hasAttribute(ATTR_ALIGN)) {
            String align = node.getAttribute(ATTR_ALIGN);
            // Lowercased before the check, so CENTER also centers the table with auto side
            // margins.
            if (!StringHelper.isNullOrEmpty(align) && "center".equals(StringHelper.toLowerCurrent(align)))
                declarationBlock.addItem("margin", "0px auto", null);
        }
        if (node.hasAttribute(ATTR_CELLSPACING)) {
            String cellSpacing = node.getAttribute(ATTR_CELLSPACING);
            if (!StringHelper.isNullOrEmpty(cellSpacing))
                declarationBlock.addItem("border-spacing", cellSpacing, null);
        }
        // Node type 1 is the type the next line casts to ContainerNode; parents of any other type
        // are skipped.
        if (node.getParent() != null && node.getParent().getNodeType() == 1) {
            ContainerNode parent = (ContainerNode)node.getParent();
            // These tag names are compared case-sensitively in upper case.
            if (("DIV".equals(parent.getTagName()) || "TD".equals(parent.getTagName())) &&
                    parent.hasAttribute(ATTR_ALIGN)) {
                String attribute = parent.getAttribute(ATTR_ALIGN);
                if (!StringHelper.isNullOrEmpty(attribute) && "center".equals(StringHelper.toLowerCurrent(attribute))) {
                    declarationBlock.addItem("margin-left", "auto", null);
                    declarationBlock.addItem("margin-right", "auto", null);
                }
            }
        }
        if (node.hasAttribute(ATTR_DIR)) {
            String attribute = node.getAttribute(ATTR_DIR);
            // Unlike applyDirection, only the exact lower-case values rtl and ltr are kept.
            if (!StringHelper.isNullOrEmpty(attribute) && ("rtl"
                    .equals(attribute) || "ltr".equals(attribute)))
                declarationBlock.addItem("direction", attribute, null);
        }
    }


    /**
     * The nearest Table within three parent steps supplies border, rules, bordercolor and
     * cellpadding, and the cell's own align, valign, width, height and bgcolor follow; without
     * such a table only the cell's own attributes are used.
     */
    void applyCellStyle(ContainerNode node, DeclarationBlock declarationBlock) {
        // Three steps reach a table from a cell through its row and one row group, for example
        // cell, row, tbody, table.
        ContainerNode parentTable = findAncestor(node, "Table", 3);
        if(parentTable != null) {
            if (parentTable.hasAttribute("border")) {
                String border = parentTable.getAttribute("border");
                if (!StringHelper.isNullOrEmpty(border)) {
                    int[] borderWidth = { 0 };
                    boolean error = !IntFormatter.tryParse(border, borderWidth);
                    if (error)
                        borderWidth[0] = 1;
                    // Any non-zero width is drawn as 1px inset on the cell, so border="5" still
                    // gives "1px"; text that does not parse counts as 1 and gives 1px too.
                    if (borderWidth[0] == 0) {
                        declarationBlock.addItem("border-width", "0", null);
                        declarationBlock.addItem("border-style", "none", null);
                    } else {
                        declarationBlock.addItem("border-width", "1px", null);
                        declarationBlock.addItem("border-style", "inset", null);
                    }
                }
            }
            if (parentTable.hasAttribute("rules")) {
                String rules = parentTable.getAttribute("rules");
                // Defaults keep both edge kinds off; a rules value not matched below, such as
                // groups, leaves them that way.
                String actualVerticalEdgeWidth = "0";
                String actualHorizontalEdgeWidth = "0";
                String actualVerticalBorderType = "none";
                String actualHorizontalBorderType = "none";
                if (!StringHelper.isNullOrEmpty(rules)) {
                    // 13 is none, 14 all, 11 rows, 12 cols: rows turns on the vertical pair, which
                    // feeds the top and bottom borders, and cols turns on the horizontal pair,
                    // which feeds left and right. Widths are written without a unit.
                    switch (knownTags.getIndex(rules)) {
                        case 13:
                            actualHorizontalEdgeWidth = "0";
                            actualVerticalEdgeWidth = "0";
                            actualHorizontalBorderType = "none";
                            actualVerticalBorderType = "none";
                            break;
                        case 14:
                            actualHorizontalEdgeWidth = "1";
                            actualVerticalEdgeWidth = "1";
                            actualHorizontalBorderType = "inset";
                            actualVerticalBorderType = "inset";
                            break;
                        case 11:
                            actualHorizontalEdgeWidth = "0";
                            actualVerticalEdgeWidth = "1";
                            actualHorizontalBorderType = "none";
                            actualVerticalBorderType = "inset";
                            break;
                        case 12:
                            actualHorizontalEdgeWidth = "1";
                            actualVerticalEdgeWidth = "0";
                            actualHorizontalBorderType = "inset";
                            actualVerticalBorderType = "none";
                            break;
                    }
                    // Needs horizontalBorderPosition set by convert for this cell; First writes
                    // the right edge, Last the left, Middle both, and Only has no case, so a lone
                    // cell gets neither.
                    switch (this.horizontalBorderPosition) {
                        case First:
                            declarationBlock.addItem("border-right-width", actualHorizontalEdgeWidth, null);
                            declarationBlock.addItem("border-right-style", actualHorizontalBorderType, null);
                            break;
                        case Last:
                            declarationBlock.addItem("border-left-width", actualHorizontalEdgeWidth, null);
                            declarationBlock.addItem("border-left-style", actualHorizontalBorderType, null);
                            break;
                        case Middle:
                            declarationBlock.addItem("border-left-width", actualHorizontalEdgeWidth, null);
                            declarationBlock.addItem("border-left-style", actualHorizontalBorderType, null);
                            declarationBlock.addItem("border-right-width", actualHorizontalEdgeWidth, null);
                            declarationBlock.addItem("border-right-style", actualHorizontalBorderType, null);
                            break;
                    }
                    // Uses the position of the most recently converted row; convert must have
                    // handled a TR first, since switching on a null enum throws
                    // NullPointerException.
                    switch (this.verticalBorderPosition) {
                        case First:
                            declarationBlock.addItem("border-bottom-width", actualVerticalEdgeWidth, null);
                            declarationBlock.addItem("border-bottom-style", actualVerticalBorderType, null);
                            break;
                        case Last:
                            declarationBlock.addItem("border-top-width", actualVerticalEdgeWidth, null);
                            declarationBlock.addItem("border-top-style", actualVerticalBorderType, null);
                            break;
                        case Middle:
                            declarationBlock.addItem("border-bottom-width", actualVerticalEdgeWidth, null);
                            declarationBlock.addItem("border-bottom-style", actualVerticalBorderType, null);
                            declarationBlock.addItem("border-top-width", actualVerticalEdgeWidth, null);
                            declarationBlock.addItem("border-top-style", actualVerticalBorderType, null);
                            break;
                    }
                }

            }
            // Added after the border and rules entries, so the cell can carry both inset and solid
            // border-style entries, in that order.
            if (parentTable.hasAttribute("bordercolor")) {
                String attribute = parentTable.getAttribute("bordercolor");
                if (!StringHelper.isNullOrEmpty(attribute)) {
                    RegexMatch match = getHexColorPattern().match(attribute);
                    if (match.isMatched())
                        attribute = StringHelper.concatAll(new String[]{"#", match.getValue()});
                    declarationBlock.addItem("border-color", attribute, null);
                    declarationBlock.addItem("border-style", "solid", null);
                }
            }
            // cellpadding is passed through unchanged, so a bare number stays unitless.
            if (parentTable.hasAttribute("cellpadding")) {
                String padding = parentTable.getAttribute("cellpadding");
                if (!StringHelper.isNullOrEmpty(padding))
                    declarationBlock.addItem("padding", padding, null);
            }
        }

        // The cell's own attributes are added last, after the table-derived ones.
        if (node.hasAttribute("align")) {
            String align = node.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(align))
                declarationBlock.addItem("text-align", align, null);
        }
        if (node.hasAttribute(ATTR_VALIGN)) {
            String align = node.getAttribute(ATTR_VALIGN);
            if (!StringHelper.isNullOrEmpty(align))
                declarationBlock.addItem("vertical-align", align, null);
        }
        if (node.hasAttribute("width")) {
            String width = node.getAttribute("width");
            if (!StringHelper.isNullOrEmpty(width))
                declarationBlock.addItem("width", width, null);
        }
        if (node.hasAttribute("height")) {
            String height = node.getAttribute("height");
            if (!StringHelper.isNullOrEmpty(height))
                declarationBlock.addItem("height", height, null);
        }
        if (node.hasAttribute("bgcolor")) {
            String align = node.getAttribute("bgcolor");
            if (!StringHelper.isNullOrEmpty(align)) {
                RegexMatch match = getHexColorPattern().match(align);
                if (match.isMatched())
                    align = StringHelper.concatAll(new String[]{"#", match.getValue()});
                declarationBlock.addItem("background-color", align, null);
            }
        }
    }

    /**
     * Rows only map bgcolor; the sibling bookkeeping for rows happens in convert before this call.
     */
    static void applyRowStyle(ContainerNode node, DeclarationBlock declarationBlock) {
        if (node.hasAttribute(ATTR_BGCOLOR)) {
            String bgColor = node.getAttribute(ATTR_BGCOLOR);
            if (!StringHelper.isNullOrEmpty(bgColor)) {
                RegexMatch match = getHexColorPattern().match(bgColor);
                if (match.isMatched())
                    bgColor = StringHelper.concatAll(new String[]{"#", match.getValue()});
                declarationBlock.addItem("background-color", bgColor, null);
            }
        }
    }

    static void applyTextAlign(ContainerNode node, DeclarationBlock declarationBlock) {
        if (node.hasAttribute("align")) {
            String value = node.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(value))
                declarationBlock.addItem("text-align", value, null);
        }
    }

    /**
     * Used for IMG: align is copied straight into float, whatever its value.
     */
    static void applyFloat(ContainerNode node, DeclarationBlock declarationBlock) {
        if (node.hasAttribute("align")) {
            String align = node.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(align))
                declarationBlock.addItem("float", align, null);
        }
    }

    /**
     * Walks up at most maximumDepth parents and returns the first whose tag equals tagName, or
     * null when none matches. It stops early at a null parent or at one whose node type is not 1,
     * and it never tests the starting node itself.
     */
    static ContainerNode findAncestor(ContainerNode node, String tagName, int maximumDepth) {
        ContainerNode current = node;
        DocumentNode parent;
        for (int depth = maximumDepth; depth > 0 && (parent = current.getParent()) != null && parent
                .getNodeType() == 1; depth--) {
            current = (ContainerNode)parent;
            if (StringHelper.equalsNullSafe(current.getTagName(), tagName))
                return current;
        }
        return null;
    }

    /**
     * Maps the 1 to 7 font size scale to keywords; values below 1 become "small" and values above
     * 7 become "xxx-large", so 0 gives "small" and 9 gives "xxx-large".
     */
    static String toFontSizeKeyword(int sizeIndex) {
        switch (sizeIndex) {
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
        }
        return (sizeIndex < 1) ? "small" : "xxx-large";
    }

    static {
        // Order matters: the switch cases in convert and applyCellStyle rely on these positions.
        knownTags = new KeywordTable(new String[]{"A", "FONT", "BASEFONT", "IMG", "Table", "TD", "TH", "TR", "P", "DIV", "H1", "rows", "cols", "none", "all" });
    }
}
