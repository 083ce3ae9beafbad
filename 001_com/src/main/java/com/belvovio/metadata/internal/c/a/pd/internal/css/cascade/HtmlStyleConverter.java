/*
 * Translates presentational HTML attributes on an element into CSS property settings on a new
 * elementBuilder, then lets the document's style rule groups add their own settings.
 * convertElement is the entry point. Elements outside the XHTML namespace go straight to the
 * default rule groups. XHTML elements are sent by tag name to a per-tag mapper before the regular
 * groups run. Cell borders rely on state kept between calls: converting a TR records its row
 * position and converting a TD or TH records its column position, so a row must be converted
 * before its cells.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableCellElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMNamespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ServiceGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.rules.StyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandResult;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.chars.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.input.CharStream;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.ParseError;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.ParserContext;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.TokenFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Decimal;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * One instance keeps the last row and column positions it saw, so cell borders come out right only
 * when elements are converted in document order through the same instance.
 */
public class HtmlStyleConverter {
    /**
     * The switch cases in convertElement and applyCellAttributes use positions in this list: tags
     * take 0 to 14 and the rules keywords take 15 to 18, so inserting or reordering entries
     * changes which branch runs.
     */
    private static final AttributeNameSet tagKeywords = new AttributeNameSet(
            "IFRAME", "A", "BODY", "FONT", "BASEFONT",
            "IMG", "CANVAS", "TABLE", "TD", "TH",
            "TR", "P", "DIV", "H1", "OBJECT", "rows",
            "cols", "none", "all");

    /**
     * Built on first use by getHexColorPattern and reused by every color attribute mapper
     * afterwards.
     */
    private static FontShorthandParser hexColorPattern;

    /**
     * The six-digit alternative is tried before the three-digit one, so "ff0000" becomes "#ff0000"
     * rather than a three-digit match on "ff0".
     */
    private static FontShorthandParser getHexColorPattern() {
        if (hexColorPattern == null)
            hexColorPattern = new FontShorthandParser(
                    "(?<HEX>[0-9A-Fa-f]{6})|(?<HEXS>[0-9A-Fa-f]{3})\\s*", 0);
        return hexColorPattern;
    }

    /**
     * Returns the nearest ancestor, not the node itself, whose tag name equals tag by ordinal
     * comparison, looking at most level parents up.
     */
    private static Element findAncestorByTag(Element node, String tag, int level) {
        Element parent = node;
        // only climb while the parent is an element node
        while (level > 0 && parent.getParentNode() != null
                && parent.getParentNode().getNodeType() == 1) {
            // Each step costs one level, so with level 3 a TD inside TR, TBODY and TABLE finds the
            // TABLE on the third step, while a deeper nesting returns null.
            parent = (Element) parent.getParentNode();
            if (StringHelper.isEqualOrdinal(parent.getTagName(), tag)) {
                return parent;
            }
            // The loop also stops at the first parent whose node type is not 1 (the DOM element
            // type), such as the document node.
            --level;
        }
        return null;
    }

    /**
     * Maps the legacy font size scale 1 to 7 onto CSS keywords: 3 gives "medium" and 5 gives
     * "x-large".
     */
    private static String getFontSizeKeyword(int size) {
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
                // Out-of-range sizes are clamped at both ends: 0 or -2 gives "small" and 9 gives
                // "xxx-large", so a size always produces a keyword.
                return size < 1 ? "small" : "xxx-large";
        }
    }

    /**
     * Shared by the BODY, TABLE, TR and cell mappers; an absent or empty bgcolor sets nothing.
     */
    private static void applyBackgroundColor(Element node, elementBuilder builder) {
        if (!node.hasAttribute("bgcolor"))
            return;
        String values = node.getAttribute("bgcolor");
        if (StringHelper.isNullOrEmpty(values))
            return;
        // When the pattern finds a hex run, only the matched text is kept and "#" is put in front,
        // so "00ff00" becomes "#00ff00"; a named color such as "navy" does not match and is passed
        // on unchanged.
        FontShorthandResult match = getHexColorPattern().match(values);
        if (match.isSuccess())
            values = "#" + match.getValue();
        builder.setProperty("background-color", values, null);
    }

    /**
     * Accepted values of a table's rules attribute; only membership is checked here, and it
     * includes "groups", which has no entry in tagKeywords.
     */
    private GenericList<String> ruleKeywords = new GenericList<String>(5);
    /**
     * Provides the document, whose LineLinker service supplies the rule groups, and is handed to
     * every elementBuilder this class creates.
     */
    private CascadeResolver context;
    /**
     * Set when a TR is converted and read by applyCellAttributes for the cells that follow; it
     * starts at 0, which equals CellPosition.FIRST, before any row has been seen.
     */
    private int rowPosition;
    /**
     * Set for each TD or TH just before applyCellAttributes reads it, so it always describes the
     * cell being converted.
     */
    private int columnPosition;

    public HtmlStyleConverter(CascadeResolver context) {
        ruleKeywords.addItem("all");
        ruleKeywords.addItem("none");
        ruleKeywords.addItem("cols");
        ruleKeywords.addItem("rows");
        // The five entries match the keywords applyTableAttributes accepts for border-collapse.
        ruleKeywords.addItem("groups");
        this.context = context;
    }

    /**
     * Returns a new builder on each call; attribute-derived properties are set first and rule
     * group properties after them.
     */
    public elementBuilder convertElement(Element element) {
        elementBuilder builder = new elementBuilder(context);

        // look for elements without standard treatment
        if (!StringHelper.isEqualOrdinal(element.getNamespaceURI(),
                DOMNamespaces.NamespaceUri.XHTML)) {
            // Elements outside the XHTML namespace skip the attribute mapping below and receive
            // only the default rule groups.
            return applyNamespaceStyleServices(element, builder);
        }

        // An index that has no case, such as for SPAN or any tag not in the list, falls to the
        // default branch, which maps only dir.
        switch (tagKeywords.indexOf(element.getTagName())) {
            case 0: // IFRAME
                applyIframeAttributes(element, builder);
                break;
            case 1: // A
                applyLinkStyle(element, builder);
                break;
            case 2: // BODY
                applyBodyAttributes(element, builder);
                break;
            case 3: // FONT
            case 4: // BASEFONT
                applyFontAttributes(element, builder);
                break;
            case 5: // IMG
                applyImageAttributes(element, builder);
                break;
            case 6: // CANVAS
                applyCanvasAttributes(element, builder);
                break;
            case 7: // TABLE
                applyTableAttributes(element, builder);
                break;
            case 8: // TD
            case 9: // TH
                // The sibling checks count element siblings only, so a lone cell is ONLY, the
                // leftmost of several is FIRST, the rightmost is LAST and any other is MIDDLE.
                if (element.getNextElementSibling() != null
                        && element.getPreviousElementSibling() == null) {
                    columnPosition = CellPosition.FIRST;
                }
                else if (element.getNextElementSibling() == null
                        && element.getPreviousElementSibling() == null) {
                    columnPosition = CellPosition.ONLY;
                }
                else if (element.getNextElementSibling() == null
                        && element.getPreviousElementSibling() != null) {
                    columnPosition = CellPosition.LAST;
                }
                else
                    columnPosition = CellPosition.MIDDLE;
                // columnPosition must be assigned before this call because applyCellAttributes
                // chooses which vertical sides get rules from it.
                applyCellAttributes(element, builder);
                break;
            case 10: // TR
                // Same four-way classification as for cells, applied to the row among its sibling
                // rows; the result stays in rowPosition for the cells of this row.
                if (element.getNextElementSibling() != null
                        && element.getPreviousElementSibling() == null) {
                    rowPosition = CellPosition.FIRST;
                }
                else if (element.getNextElementSibling() == null
                        && element.getPreviousElementSibling() == null) {
                    rowPosition = CellPosition.ONLY;
                }
                else if (element.getNextElementSibling() == null
                        && element.getPreviousElementSibling() != null) {
                    rowPosition = CellPosition.LAST;
                }
                else
                    rowPosition = CellPosition.MIDDLE;
                // A row maps only bgcolor; its borders come from the cells that read rowPosition.
                applyBackgroundColor(element, builder);
                break;
            case 11: // P
            case 12: // DIV
                applyTextAlignment(element, builder);
                break;
            case 13: // H1
                applyHeadingAlignment(element, builder);
                break;
            case 14: // OBJECT
                applyObjectAttributes(element, builder);
                break;
            default:
                // Only elements in the default branch get dir mapped this way; of the listed tags,
                // BODY and TABLE handle dir themselves.
                applyDirection(element, builder);
                break;
        }
        // Rule groups run for every XHTML element after the tag-specific mapping, including tags
        // that hit the default branch.
        return applyStyleServices(element, builder);
    }

    /**
     * Copies dir unchecked into direction; unlike applyTableAttributes, no value is filtered out.
     */
    private void applyDirection(Element element, elementBuilder builder) {
        if (!element.hasAttribute("dir"))
            return;
        String values = element.getAttribute("dir");
        if (StringHelper.isNullOrEmpty(values))
            return;
        builder.setProperty("direction", values, null);
    }

    /**
     * OBJECT maps height only; the raw attribute text, such as "200", is passed on without adding
     * units.
     */
    private void applyObjectAttributes(Element element, elementBuilder builder) {
        if (!element.hasAttribute("height"))
            return;
        String heightText = element.getAttribute("height");
        if (StringHelper.isNullOrEmpty(heightText))
            return;
        builder.setProperty("height", heightText, null);
    }

    /**
     * Only the presence of href matters; an empty href still gets the blue, underlined link style.
     */
    private void applyLinkStyle(Element element, elementBuilder builder) {
        if (!element.hasAttribute("href"))
            return;
        builder.setProperty("color", "blue", null);
        builder.setProperty("text-decoration", "underline", null);
    }

    /**
     * Shared by FONT and BASEFONT; color, size and face are each mapped on their own, so one bad
     * attribute does not stop the others.
     */
    private void applyFontAttributes(Element element, elementBuilder builder) {
        if (element.hasAttribute("color")) {
            String values = element.getAttribute("color");
            if (!StringHelper.isNullOrEmpty(values)) {
                FontShorthandResult match = getHexColorPattern().match(values);
                if (match.isSuccess())
                    values = "#" + match.getValue();
                builder.setProperty("color", values, null);
            }
        }

        // size is tokenized as CSS; text that fails to parse throws ParseError, which is caught
        // below and leaves font-size unset.
        if (element.hasAttribute("size")) {
            String values = element.getAttribute("size");
            if (!StringHelper.isNullOrEmpty(values)) {
                try {
                    Token token =
                            new ParserContext(new CharStream(values)).parse();
                    // Only tokens of kinds 10 and 11 are cast to a numeric token; any other kind
                    // is ignored.
                    if (token.getKind() == 10 || token.getKind() == 11) {
                        TokenFactory.NumericToken numeric = (TokenFactory.NumericToken) token;
                        // a signed size is relative to the default size 3
                        builder.setProperty(
                                "font-size",
                                getFontSizeKeyword(CharClassifier.isSign(
                                        values.charAt(0),
                                        '-',
                                        '+') ? ValueConverter.toIntClamped(
                                        Decimal.plus(ValueConverter.toNumeric(
                                                Integer.valueOf(3),
                                                9),
                                                numeric.getValue()), 15)
                                        : ValueConverter.toIntClamped(
                                                numeric.getValue(), 15)), null);
                    }
                }
                catch (ParseError exe) {
                }
            }
        }

        // face is copied unchanged into font-family, so a list such as "Arial, sans-serif" passes
        // through as it is.
        if (element.hasAttribute("face")) {
            String values = element.getAttribute("face");
            if (!StringHelper.isNullOrEmpty(values)) {
                builder.setProperty("font-family", values, null);
            }
        }
    }

    /**
     * Each attribute is checked on its own, and later settings run after earlier ones on the same
     * property, as with border-style.
     */
    private void applyTableAttributes(Element element, elementBuilder builder) {
        if (element.hasAttribute("height")) {
            String heightText = element.getAttribute("height");
            if (!StringHelper.isNullOrEmpty(heightText))
                builder.setProperty("height", heightText, null);
        }

        // Parses border as an integer; text that does not parse, such as "yes", falls back to 1,
        // so the table gets "1px" and border="3" gets "3px".
        if (element.hasAttribute("border")) {
            String borderValue = element.getAttribute("border");
            if (!StringHelper.isNullOrEmpty(borderValue)) {
                int[] border = {0};
                if (!IntFormatter.tryParse(borderValue, border))
                    border[0] = 1;
                builder.setProperty("border-width",
                        IntFormatter.format(border[0]) + "px", null);
                // The outset style is set whenever border is non-empty, including border="0".
                builder.setProperty("border-style", "outset", null);
            }
        }

        if (element.hasAttribute("rules")) {
            String rules = element.getAttribute("rules");
            // Values outside ruleKeywords set nothing here, while the cell mapper still reads the
            // same attribute for its own rules.
            if (!StringHelper.isNullOrEmpty(rules) && ruleKeywords.containsItem(rules))
                builder.setProperty("border-collapse", "collapse", null);
        }

        applyBackgroundColor(element, builder);

        if (element.hasAttribute("bordercolor")) {
            String values = element.getAttribute("bordercolor");
            if (!StringHelper.isNullOrEmpty(values)) {
                FontShorthandResult match = getHexColorPattern().match(values);
                if (match.isSuccess())
                    values = "#" + match.getValue();
                builder.setProperty("border-color", values, null);
                // This runs after the border block, so a table with both border and bordercolor
                // gets "solid" written after "outset".
                builder.setProperty("border-style", "solid", null);
            }
        }

        // align is lowercased first, so "CENTER" counts as "center" and centers the table with
        // auto side margins.
        if (element.hasAttribute("align")) {
            String values = element.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(values)) {
                String alignment = StringHelper.toLowerCurrent(values);
                if ("center".equals(alignment))
                    builder.setProperty("margin", "0px auto", null);
                else {
                    // castTo gives null when the parent is not a table cell; that case, like a
                    // cell parent with more than one child element, allows floating.
                    HTMLTableCellElement cell = ValueConverter.castTo(
                            element.getParentNode(),
                            HTMLTableCellElement.class);
                    // Float is also skipped when the element is a table whose first child element
                    // has the TABLE tag.
                    if ((cell == null || cell.getChildElementCount() > 1)
                            && (!ValueConverter.isInstanceOf(
                                    element,
                                    HTMLTableElement.class) || element.getFirstElementChild() == null || !InternedName
                                    .areEqual(element.getFirstElementChild().
                                            _Tag, DOMNamespaces.Html.TABLE))) {
                        // Only "left" and "right" produce a float; any other align value sets
                        // nothing here.
                        if ("left".equals(alignment))
                            builder.setProperty("float", "left",
                                    null);
                        else if ("right".equals(alignment))
                            builder.setProperty("float", "right",
                                    null);
                    }
                }
            }
        }

        // cellspacing is copied raw into border-spacing, with no units added.
        if (element.hasAttribute("cellspacing")) {
            String values = element.getAttribute("cellspacing");
            if (!StringHelper.isNullOrEmpty(values))
                builder.setProperty("border-spacing", values, null);
        }

        // Only the exact lowercase values "rtl" and "ltr" are accepted; "RTL" or "auto" sets
        // nothing.
        if (element.hasAttribute("dir")) {
            String values = element.getAttribute("dir");
            if (!StringHelper.isNullOrEmpty(values) &&
                    ("rtl".equals(values) || "ltr".equals(values)))
                builder.setProperty("direction", values, null);
        }
    }

    /**
     * Reads border, rules, bordercolor and cellpadding from the enclosing table, then maps the
     * cell's own attributes; with no TABLE within three levels, only the cell's own attributes
     * apply.
     */
    private void applyCellAttributes(Element element, elementBuilder builder) {
        // Three levels covers a cell inside a row inside a row group inside the table.
        Element parent = HtmlStyleConverter.findAncestorByTag(element, "TABLE", 3);

        if (parent != null) {
            if (parent.hasAttribute("border")) {
                String borderValue = parent.getAttribute("border");
                if (!StringHelper.isNullOrEmpty(borderValue)) {
                    int[] border = {0};
                    if (!IntFormatter.tryParse(borderValue, border))
                        border[0] = 1;

                    // Cells get a fixed 1px inset border for any non-zero or unparsable table
                    // border, so border="4" gives the table 4px but each cell 1px.
                    if (border[0] == 0) {
                        builder.setProperty("border-width", "0", null);
                        builder.setProperty("border-style", "none", null);
                    }
                    else {
                        builder.setProperty("border-width", "1px", null);
                        builder.setProperty("border-style", "inset", null);
                    }
                }
            }

            // The four locals default to no rule; "groups" and unknown keywords keep those
            // defaults, yet still write them to the sides chosen below.
            if (parent.hasAttribute("rules")) {
                String rules = parent.getAttribute("rules");
                String horizontalWidth = "0";
                String verticalWidth = "0";
                String horizontalStyle = "none";
                String verticalStyle = "none";
                if (!StringHelper.isNullOrEmpty(rules)) {
                    // The rules value is looked up in tagKeywords, so these cases depend on
                    // "rows", "cols", "none" and "all" staying at positions 15 to 18.
                    switch (tagKeywords.indexOf(rules)) {
                        case 15: // rows
                            horizontalStyle = "inset";
                            horizontalWidth = "1";
                            break;
                        case 16: // cols
                            verticalStyle = "inset";
                            verticalWidth = "1";
                            break;
                        case 18: // all
                            horizontalStyle = "inset";
                            verticalStyle = "inset";
                            horizontalWidth = "1";
                            verticalWidth = "1";
                            break;
                        case 17: // none
                            horizontalWidth = "0";
                            verticalWidth = "0";
                            horizontalStyle = "none";
                            verticalStyle = "none";
                            break;
                    }

                    // Vertical rules go only on inner edges: a FIRST cell gets its right side, a
                    // LAST cell its left, a MIDDLE cell both, and an ONLY cell none, so
                    // rules="cols" never draws on the table's outer edge.
                    switch (columnPosition) {
                        case CellPosition.FIRST:
                            builder.setProperty("border-right-width",
                                    verticalWidth, null);
                            builder.setProperty("border-right-style",
                                    verticalStyle, null);
                            break;
                        case CellPosition.LAST:
                            builder.setProperty("border-left-width",
                                    verticalWidth, null);
                            builder.setProperty("border-left-style",
                                    verticalStyle, null);
                            break;
                        case CellPosition.MIDDLE:
                            builder.setProperty("border-left-width",
                                    verticalWidth, null);
                            builder.setProperty("border-left-style",
                                    verticalStyle, null);
                            builder.setProperty("border-right-width",
                                    verticalWidth, null);
                            builder.setProperty("border-right-style",
                                    verticalStyle, null);
                            break;
                        default:
                            break;
                    }

                    // The same inner-edge logic applies to rows: a cell in the FIRST row gets a
                    // bottom rule, one in the LAST row a top rule, a MIDDLE row both, and an ONLY
                    // row neither.
                    switch (rowPosition) {
                        case CellPosition.FIRST:
                            builder.setProperty("border-bottom-width",
                                    horizontalWidth, null);
                            builder.setProperty("border-bottom-style",
                                    horizontalStyle, null);
                            break;
                        case CellPosition.LAST:
                            builder.setProperty("border-top-width",
                                    horizontalWidth, null);
                            builder.setProperty("border-top-style",
                                    horizontalStyle, null);
                            break;
                        case CellPosition.MIDDLE:
                            builder.setProperty("border-bottom-width",
                                    horizontalWidth, null);
                            builder.setProperty("border-bottom-style",
                                    horizontalStyle, null);
                            builder.setProperty("border-top-width",
                                    horizontalWidth, null);
                            builder.setProperty("border-top-style",
                                    horizontalStyle, null);
                            break;
                        default:
                            break;
                    }
                }
            }

            // Runs after the border and rules blocks, so a table bordercolor sets "solid" after
            // any inset or none written for the cell.
            if (parent.hasAttribute("bordercolor")) {
                String values = parent.getAttribute("bordercolor");
                if (!StringHelper.isNullOrEmpty(values)) {
                    FontShorthandResult match = getHexColorPattern().match(values);
                    if (match.isSuccess())
                        values = "#" + match.getValue();
                    builder.setProperty("border-color", values, null);
                    builder.setProperty("border-style", "solid", null);
                }
            }

            // The table's cellpadding becomes each cell's padding, copied raw.
            if (parent.hasAttribute("cellpadding")) {
                String values = parent.getAttribute("cellpadding");
                if (!StringHelper.isNullOrEmpty(values))
                    builder.setProperty("padding", values, null);
            }
        }

        // Cells use the same align mapping as P and DIV, not the table float logic.
        applyTextAlignment(element, builder);

        if (element.hasAttribute("valign")) {
            String values = element.getAttribute("valign");
            if (!StringHelper.isNullOrEmpty(values))
                builder.setProperty("vertical-align", values, null);
        }

        if (element.hasAttribute("height")) {
            String heightText = element.getAttribute("height");
            if (!StringHelper.isNullOrEmpty(heightText))
                builder.setProperty("height", heightText, null);
        }

        // Only the presence of nowrap is checked; its value is ignored.
        if (element.hasAttribute("nowrap")) {
            builder.setProperty("white-space", "nowrap", null);
        }

        // The cell's own bgcolor is applied last, after all table-derived settings.
        applyBackgroundColor(element, builder);
    }

    /**
     * IFRAME maps height only, passed raw.
     */
    private void applyIframeAttributes(Element element, elementBuilder builder) {
        if (element.hasAttribute("height")) {
            String heightText = element.getAttribute("height");
            if (!StringHelper.isNullOrEmpty(heightText))
                builder.setProperty("height", heightText, null);
        }
    }

    /**
     * The value is lowercased using the current locale; "center", "left" and "right" become
     * prefixed keywords, and other values such as "justify" pass through lowercased.
     */
    private void applyTextAlignment(Element element, elementBuilder builder) {
        if (element.hasAttribute("align")) {
            String values = element.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(values)) {
                String alignment = StringHelper.toLowerCurrent(values);
                if ("center".equals(alignment))
                    alignment = "-aspose-center";
                else if ("left".equals(alignment))
                    alignment = "-aspose-left";
                else if ("right".equals(alignment))
                    alignment = "-aspose-right";
                builder.setProperty("text-align", alignment, null);
            }
        }
    }

    /**
     * H1 passes align through unchanged, without the lowercasing or prefixed keywords used for P,
     * DIV and cells.
     */
    private void applyHeadingAlignment(Element element, elementBuilder builder) {
        if (element.hasAttribute("align")) {
            String values = element.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(values)) {
                builder.setProperty("text-align", values, null);
            }
        }
    }

    /**
     * CANVAS maps height only, passed raw.
     */
    private void applyCanvasAttributes(Element element, elementBuilder builder) {
        if (element.hasAttribute("height")) {
            String heightText = element.getAttribute("height");
            if (!StringHelper.isNullOrEmpty(heightText)) {
                builder.setProperty("height", heightText, null);
            }
        }
    }

    /**
     * align is copied raw into float, so only "left" and "right" match CSS float keywords.
     */
    private void applyImageAttributes(Element element, elementBuilder builder) {
        if (element.hasAttribute("align")) {
            String align = element.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(align)) {
                builder.setProperty("float", align, null);
            }
        }
        if (element.hasAttribute("height")) {
            String heightText = element.getAttribute("height");
            if (!StringHelper.isNullOrEmpty(heightText)) {
                builder.setProperty("height", heightText, null);
            }
        }
    }

    /**
     * Besides bgcolor, text sets the default color and goes through the same hex normalization as
     * other colors.
     */
    private void applyBodyAttributes(Element element, elementBuilder builder) {
        applyBackgroundColor(element, builder);

        if (element.hasAttribute("text")) {
            String values = element.getAttribute("text");
            if (!StringHelper.isNullOrEmpty(values)) {
                FontShorthandResult match = getHexColorPattern().match(values);
                if (match.isSuccess())
                    values = "#" + match.getValue();
                builder.setProperty("color", values, null);
            }
        }

        // Any non-empty dir is copied; unlike TABLE, the value is not checked.
        if (element.hasAttribute("dir")) {
            String values = element.getAttribute("dir");
            if (!StringHelper.isNullOrEmpty(values))
                builder.setProperty("direction", values, null);
        }
    }

    /**
     * Asks the document's LineLinker for the rule groups that apply to this element and runs every
     * rule of every group, in iteration order, against the same builder.
     */
    private elementBuilder applyStyleServices(Element element, elementBuilder builder) {
        Iterator groups = context.getContext().getDocument()
                .getService(LineLinker.class)
                .getGroups()
                .getServices(element)
                .iterator();
        // The nested finally blocks dispose each iterator that is Disposable, even when a rule's
        // apply throws.
        try {
            while (groups.hasNext()) {
                Iterator rules = ((ServiceGroup) groups.next()).getRules().iterator();
                try {
                    while (rules.hasNext()) {
                        ((StyleRule) rules.next()).apply(element, builder);
                    }
                } finally {
                    // Each group's rule iterator is disposed before the next group is fetched.
                    if (ValueConverter.isInstanceOf(rules, Disposable.class)) {
                        ((Disposable) rules).dispose();
                    }
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(groups, Disposable.class)) {
                ((Disposable) groups).dispose();
            }
        }
        return builder;
    }

    /**
     * Same as applyStyleServices, but draws only on the default groups. Used for elements outside
     * the XHTML namespace.
     */
    private elementBuilder applyNamespaceStyleServices(Element element, elementBuilder builder) {
        // Differs from applyStyleServices only by taking getDefaultGroups instead of getGroups.
        Iterator groups = context.getContext().getDocument()
                .getService(LineLinker.class)
                .getDefaultGroups()
                .getServices(element)
                .iterator();
        try {
            while (groups.hasNext()) {
                Iterator rules = ((ServiceGroup) groups.next()).getRules().iterator();
                try {
                    while (rules.hasNext()) {
                        ((StyleRule) rules.next()).apply(element, builder);
                    }
                } finally {
                    // Disposal mirrors applyStyleServices so iterators are released even if a rule
                    // throws.
                    if (ValueConverter.isInstanceOf(rules, Disposable.class)) {
                        ((Disposable) rules).dispose();
                    }
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(groups, Disposable.class)) {
                ((Disposable) groups).dispose();
            }
        }
        return builder;
    }

    /**
     * Int constants for an element's place among its element siblings, registered with EnumUtils
     * under display names; FIRST is 0, so it is also the value of an unset position field.
     */
    private static final class CellPosition extends EnumUtils {
        public static final int FIRST = 0;
        public static final int LAST = 1;
        public static final int MIDDLE = 2;
        public static final int ONLY = 3;

        static {
            // Registers each constant with its name as a long, so EnumUtils can map between names
            // and values.
            register(new EnumEntry(CellPosition.class, Integer.class) {
                {
                    addEntry("First", (long) FIRST);
                    addEntry("Last", (long) LAST);
                    addEntry("Middle", (long) MIDDLE);
                    addEntry("Only", (long) ONLY);
                }
            });
        }
    }
}
