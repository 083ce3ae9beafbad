/*
 * Renders a visited document model as one HTML page. Traversal callbacks write body markup into
 * bodyHtml, and addCellStyle collects numbered CSS classes in embeddedCss. endDocument then writes
 * the doctype, the head with that CSS, and the body into html. startDocument must run before the
 * other callbacks, because it creates bodyHtml and embeddedCss. Paragraphs that carry list marks
 * become nested ul/li markup, driven by list state that successive visitParagraph calls share;
 * colors, images and backgrounds produce no output, and string-keyed accessors expose fields and
 * methods by name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html4;

import com.belvovio.metadata.internal.c.a.pd.internal.css.CssStyles;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.PageImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.FontUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.TextAlignment;
import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.alignment.statistics.Paragraph;
import com.belvovio.metadata.internal.alignment.statistics.StyleSheet;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ListLabel;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringCompare;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.NumberFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.XmlBuilder;

/**
 * Extends VisitorAdapter, overriding its visit callbacks to emit markup and its name-based
 * property and method hooks to expose this class's own members.
 */
public class HtmlWriter extends VisitorAdapter {

    /// <summary>
    /// Contains full (headers and document text) HTML markup.
    /// </summary>
    public XmlBuilder html;

    /// <summary>
    /// Contains document text.
    /// </summary>
    public XmlBuilder bodyHtml;

    /// <summary>
    /// Contains embedded CSS styles.
    /// </summary>
    public CssStyles embeddedCss;

    /// <summary>
    /// Contains last CellStyleId with added style in embeddedCSS.
    /// </summary>
    public int lastCellStyleId;

    /// <summary>
    /// True if unordered list started.
    /// </summary>
    public boolean bulletListStarted;

    /// <summary>
    /// Stores list nesting level.
    /// </summary>
    public int bulletListLevel;

    /// <summary>
    /// True if ordered list started.
    /// </summary>
    public boolean numberedListStarted;

    /**
     * List level at which the currently open bullet list began; visitParagraph counts down to it
     * when a non-list paragraph closes the open ul elements.
     */
    private int bulletListFirstLevel;

    /**
     * Binds the writer to the output builder and resets list state; bulletListLevel -1 means no
     * list level has been recorded yet.
     */
    protected static void initialize(HtmlWriter __self, XmlBuilder html) {
        init(__self);

        __self.html = html;
        __self.bulletListStarted = false;
        __self.numberedListStarted = false;
        __self.bulletListLevel = -1;
    }

    /// <summary>
    /// Get string with tabs for indentation.
    /// </summary>
    /// <param name="level">Level of indentation.</param>
    public static String indent(int level) {
        // Builds one tab per level, so indent(2) gives two tabs, and a level of zero or below
        // gives the empty string.
        String result = "";
        for (int i = 0; i < level; i++) {
            result += "\t";
        }

        return result;
    }

    /// <summary>
    /// Joins the values of text fragments to a string; the flags are not used.
    /// </summary>
    /// <param name="fragments">Text fragments that should be joined.</param>
    private static String encodeText(String text) {
        // A null input is passed through as null, not turned into an empty string.
        if (text == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Escapes the five HTML-significant characters and copies all others unchanged, so
            // "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Concatenates each fragment's value in order with no separator, so fragments "ab" and "cd"
     * give "abcd"; an empty list gives "".
     */
    public static String joinFragments(ObjectList<TextFragment> fragments, boolean joinWithouDelimiters, boolean addExtraWhitespace, boolean allFontAttributesMatch) {
        String result = "";

        TextFragment prevF = null;
        for (int i = 0; i < fragments.count; ) {
            TextFragment f = fragments.get(i);
            i++;
            result += f.getValue();
        }

        return result;
    }

    /// <summary>
    /// Define CSS classes for a table cell.
    /// </summary>
    /// <param name="cell">Cell to apply CSS style to.</param>
    /// <returns>CSS class names.</returns>
    public static String cellStyleClass(TableCell cell) {
        // A null cell gets no class at all, while any other cell always gets at least its
        // cellStyle class.
        if (cell == null) {
            return "";
        }

        // Each border class is added with a trailing space so the classes read as separate names.
        String result = "";
        if (cell.hasLeftBorder()) {
            result += "border-left ";
        }

        if (cell.hasRightBorder()) {
            result += "border-right ";
        }

        if (cell.hasTopBorder()) {
            result += "border-top ";
        }

        if (cell.hasBottomBorder()) {
            result += "border-bottom ";
        }

        // Drops the final trailing space: left and top borders give "border-left border-top", and
        // with cellStyleIndex 3 the result is "border-left border-top cellStyle-3". A cell with no
        // borders gives " cellStyle-3".
        if (!ObjectHelper.isEqual(result, "")) {
            result = StringCompare.substring(result, 0, Integer.valueOf(result.length() - 1));
        }

        return result + " cellStyle-" + cell.cellStyleIndex;
    }

    /// <summary>
    /// Colors are not written to HTML.
    /// </summary>
    @Override
    public void visitColor(ArgbColor color) {
    }

    /**
     * Appends straight to html rather than bodyHtml, so the script tag's place relative to the
     * head written by endDocument depends on when this is called.
     */
    public void addJavaScript(String path) {
        html.append(ObjectHelper.asString("\t<script type=\"text/javascript\" src=\"" + path + "\"></script>"));
    }

    /**
     * Only returns the link tag; nothing is appended to any builder.
     */
    public String addCSS(String path) {
        return "\t<link rel=\"stylesheet\" href=\"" + path + "\" type=\"text/css\"/>";
    }

    @Override
    public void startDocument(StyleSheet styleSheet, boolean needAddingFontData) {
        // Fresh builders and a zeroed style counter per document, so cellStyle class numbers
        // restart at 0 for each document.
        bodyHtml = new XmlBuilder();
        lastCellStyleId = 0;
        embeddedCss = new CssStyles();
    }

    @Override
    public void endDocument(StyleSheet styleSheet) {
        // Runs after traversal, so every style that addCellStyle added is already in embeddedCss
        // when the head is built. The body collected in bodyHtml is then placed between the body
        // tags.
        html.append(ObjectHelper.asString("<!DOCTYPE html>\n<html>\n<head>\n\t<meta charset=\"utf-8\"/>\n"));
        html.append(ObjectHelper.asString(embeddedCss.build()));
        html.append(ObjectHelper.asString("</head>\n<body>\r\n\r\n"));
        html.append((Object) bodyHtml);
        html.append(ObjectHelper.asString("</body>\r\n</html>"));
    }

    @Override
    public void visitImage(PageImageElement image) {
        return; // images are not written to HTML
    }

    /**
     * Font size is cast to int, so a size of 10.5 is written as "font-size: 10pt".
     */
    public ObjectList<String> getFontStyleProps(Object fontAttrs) {
        // A size of 10.5 is written as "font-size: 10pt", and the font name follows as the
        // font-family value.
        ObjectList<String> props = new ObjectList<String>(new String[]{"font-size: " + (int) ObjectHelper.getNumber(fontAttrs, "size", true) + "pt",
                "font-family: " + ObjectHelper.asString(ObjectHelper.getProperty(fontAttrs, "fontName", true))});
        // Bold is the only style flag turned into CSS here.
        if (FontUtils.isBoldStyle((int) ObjectHelper.getNumber(fontAttrs, "style", true))) {
            props.add("font-weight: bold");
        }

        // A black or null color adds no property, so the page's default text color applies; any
        // other color is written as a hex RGB string.
        if ((ArgbColor) ObjectHelper.getProperty(fontAttrs, "color", true) != null && !((ArgbColor) ObjectHelper.getProperty(fontAttrs, "color", true)).isBlack()) {
            props.add("color: #" + ((ArgbColor) ObjectHelper.getProperty(fontAttrs, "color", true)).getRGBString());
        }

        return props;
    }

    /**
     * Builds the CSS declarations for one cell style: background, horizontal alignment, then the
     * font properties of its FontStyle.
     */
    public ObjectList<String> getCellStyleProps(Object cellStyle) {
        ObjectList<String> props = new ObjectList<String>(new String[0]);

        // A white or null background is left out, so only tinted cells get background-color.
        if ((ArgbColor) ObjectHelper.getProperty(cellStyle, "BackgroundColor", true) != null && !((ArgbColor) ObjectHelper.getProperty(cellStyle, "BackgroundColor", true)).isWhite()) {
            props.add("background-color: #" + ((ArgbColor) ObjectHelper.getProperty(cellStyle, "BackgroundColor", true)).getRGBString());
        }

        // Only Center and Right alignment produce text-align; any other alignment leaves the
        // default left alignment.
        if ((TextAlignment) ObjectHelper.getProperty(cellStyle, "HorizontalAlignment", true) == TextAlignment.Center) {
            props.add("text-align: center");
        } else if ((TextAlignment) ObjectHelper.getProperty(cellStyle, "HorizontalAlignment", true) == TextAlignment.Right) {
            props.add("text-align: right");
        }

        // Font properties are appended after the background and alignment entries, so a style
        // yields, for example, background-color, text-align, font-size, font-family and then any
        // bold and color entries.
        return props.concat(getFontStyleProps(ObjectHelper.getProperty(cellStyle, "FontStyle", true)));
    }

    @Override
    public void addBackground(Object background) {
        return; // backgrounds are not written to HTML
    }

    @Override
    public void addCellStyle(Object cellStyle, ObjectList<NumberFormat> formats) {
        // Names classes by call order, so the first style added after startDocument becomes
        // .cellStyle-0. A cell's cellStyleIndex must therefore match the order in which its style
        // was added.
        String styleDeclaration = ".cellStyle-" + Integer.toString(this.lastCellStyleId);
        embeddedCss.addStyle(styleDeclaration, getCellStyleProps(cellStyle));
        this.lastCellStyleId++;
    }

    /**
     * Closes one nested list per level stepped back. From level 3 to level 1, two groups are
     * written, each closing the inner item, the inner ul and the enclosing item.
     */
    public void addClosedULByLevel(int paragraphLevel, int listLabelLevel) {
        // The indentation comes from the deeper paragraph level for every group written.
        String ind = indent(paragraphLevel);
        int closeULsLabel = paragraphLevel - listLabelLevel;
        for (int i = 0; i < closeULsLabel; i++) {
            bodyHtml.append(ObjectHelper.asString("</li>\n" + ind + "\t</ul>\n" + ind + "</li>\n"));
        }
    }

    public void addParagraphText(Paragraph paragraph) {
        // A single line with a single fragment is written from that fragment's value directly; any
        // other single line has its fragments joined first. Text is always escaped.
        if (paragraph.textLines.count == 1) {
            CellContent textLine = paragraph.getFirstTextLine();
            if (textLine.fragments.count == 1) {
                bodyHtml.append(ObjectHelper.asString(encodeText(textLine.getFirstFragment().getValue())));
            } else {
                bodyHtml.append(ObjectHelper.asString(encodeText(joinFragments(textLine.fragments, true, false, false))));
            }
        } else {
            // Multiple lines are joined with one space between them, and none is added after the
            // line that reports itself as the last. A paragraph with no lines writes nothing.
            ObjectList textLines = paragraph.textLines;
            for (int i = 0; i < textLines.count; ) {
                CellContent textLine = (CellContent) textLines.get(i);
                i++;
                bodyHtml.append(ObjectHelper.asString(encodeText(joinFragments(textLine.fragments, true, false, false))));
                if (!textLine.isLastLine()) {
                    bodyHtml.append(ObjectHelper.asString(" "));
                }
            }
        }
    }

    @Override
    public void visitParagraph(Paragraph paragraph) {
        // The first fragment of the first line decides whether the paragraph is a list item, so a
        // paragraph must have at least one line with one fragment.
        if (paragraph.getFirstTextLine().getFirstFragment().hasListMark()) {
            ListLabel listMark = paragraph.getFirstTextLine().getFirstFragment().listMark;
            String ind = indent(listMark.level);
            // The first list paragraph opens the outer ul at its own level and records that level
            // as the one the list started at.
            if (!this.bulletListStarted) {
                bodyHtml.append(ObjectHelper.asString(ind + "<ul>\n"));
                this.bulletListStarted = true;
                bulletListFirstLevel = listMark.level;
            } else {
                // At the same level the previous item is closed before the new one opens. A deeper
                // level opens a nested ul inside the still-open item, and a shallower level closes
                // the nested lists in between.
                if (bulletListLevel != listMark.level) {
                    if (bulletListLevel < listMark.level) {
                        bodyHtml.append(ObjectHelper.asString("\n" + ind + "\t<ul>\n"));
                    } else {
                        addClosedULByLevel(bulletListLevel, listMark.level);
                    }
                } else {
                    bodyHtml.append(ObjectHelper.asString("</li>\n"));
                }
            }
            // The li is left open and the paragraph is written inside it; the next list paragraph
            // or the closing loop below closes it.
            bodyHtml.append(ObjectHelper.asString(ind + "\t<li>"));
            // Recorded so the next paragraph can compare its level with this one.
            bulletListLevel = listMark.level;
        } else {
            // A non-list paragraph ends the open list with one "</li>" and one "</ul>" for each
            // level from the last recorded one down to the level where the list started.
            if (this.bulletListStarted) {
                // Example: with the last level at 2 and the list begun at 0, three "</li>" and
                // "</ul>" pairs are written, for levels 2, 1 and 0. The do-while writes at least
                // one pair.
                int level = bulletListLevel;
                do {
                    bodyHtml.append(ObjectHelper.asString("</li>\n"));
                    bodyHtml.append(ObjectHelper.asString(indent(level) + "</ul>\n"));
                } while (--level >= bulletListFirstLevel);
                this.bulletListStarted = false;
            }
        }

        // Every paragraph, list item or not, is wrapped in a p element whose class comes from its
        // parent cell.
        bodyHtml.append(ObjectHelper.asString("<p class=\""));
        bodyHtml.append(ObjectHelper.asString(cellStyleClass(paragraph.parentCell)));
        bodyHtml.append(ObjectHelper.asString("\">"));
        addParagraphText(paragraph);
        bodyHtml.append(ObjectHelper.asString("</p>"));
        // List item paragraphs get no newline, because the markup that closes or continues the
        // list follows directly.
        if (!paragraph.getFirstTextLine().getFirstFragment().hasListMark()) {
            bodyHtml.append(ObjectHelper.asString("\n"));
        }
    }

    @Override
    public void visitTextLine(ObjectList<TextFragment> fragments) {
        return; // for text lines see visitParagraph method
    }

    @Override
    public void visitTextRun(String text, Object fontAttrs) {
        // Only the escaped text is written; fontAttrs do not affect the span.
        bodyHtml.append(ObjectHelper.asString("<span>"));
        bodyHtml.append(ObjectHelper.asString(encodeText(text)));
        bodyHtml.append(ObjectHelper.asString("</span>"));
    }

    @Override
    public void visitTableCellStart(TableCell cell, Object parentSection) {
        // The cell's border and style classes become the td class attribute.
        String styleName = cellStyleClass(cell);
        String colspanLabel = "";
        boolean isTableHead = cell.getVerticalSpan() > 1;

        bodyHtml.append(ObjectHelper.asString("\t\t<td" + colspanLabel));
        if (!ObjectHelper.isEqual(styleName, "")) {
            boolean prefix = cell != null;
            bodyHtml.append(ObjectHelper.asString(" class=\"" + styleName + "\">"));
        } else {
            bodyHtml.append(ObjectHelper.asString(">"));
        }

        // Empty and emulated cells keep just the opening tag; visitTableCellEnd still closes them.
        if (cell == null || cell.isEmpty || cell.isEmulation()) {
            return;
        }

        bodyHtml.append(ObjectHelper.asString("\n" + "\t\t\t"));

        // Cell content is written through writeTableCell, placed between a newline with three tabs
        // and two closing tabs so the markup stays indented.
        writeTableCell(cell, parentSection, false);

        bodyHtml.append(ObjectHelper.asString("\t\t"));
    }

    @Override
    public void visitTableCellEnd() {
        // Closes every td opened in visitTableCellStart, including those of empty cells.
        bodyHtml.append(ObjectHelper.asString("\t\t</td>\r\n"));
    }

    @Override
    public void visitTableStart(TableSection tableSection) {
        bodyHtml.append(ObjectHelper.asString("<table style=\"margin-top:20px;\">\r\n"));
    }

    @Override
    public void visitTableEnd(TableSection tableSection) {
        bodyHtml.append(ObjectHelper.asString("</table>\r\n"));
    }

    @Override
    public void visitTableRowStart(TableRow row) {
        bodyHtml.append(ObjectHelper.asString("\t<tr>\r\n"));

    }

    @Override
    public void visitTableRowEnd(TableRow row) {
        bodyHtml.append(ObjectHelper.asString("\t</tr>\r\n"));
    }

    @Override
    public double setNumberProperty(String name, double value, boolean throwOnError) {
        // Numeric values are truncated to int, so 2.9 stores 2; unknown names or a null name fall
        // through to the base class.
        if (name != null) {
            switch (name) {
                case "lastCellStyleId":
                    lastCellStyleId = (int) value;
                    return value;
                case "bulletListLevel":
                    bulletListLevel = (int) value;
                    return value;
            }
        }

        return super.setNumberProperty(name, value, throwOnError);
    }

    @Override
    public Object setProperty(String name, Object value, boolean throwOnError) {
        if (name != null) {
            // Some keys differ from the field names ("embeddedCSS", "IsBulletListStarted",
            // "IsNumberedListStarted"), and callers must use these keys.
            switch (name) {
                case "embeddedCSS":
                    embeddedCss = (CssStyles) value;
                    return value;
                case "bodyHtml":
                    bodyHtml = (XmlBuilder) value;
                    return value;
                case "html":
                    html = (XmlBuilder) value;
                    return value;
                case "IsBulletListStarted":
                    bulletListStarted = ObjectHelper.toBoolean((Boolean) value);
                    return value;
                case "lastCellStyleId":
                    lastCellStyleId = ObjectHelper.toInt(value);
                    return value;
                case "bulletListLevel":
                    bulletListLevel = ObjectHelper.toInt(value);
                    return value;
                case "IsNumberedListStarted":
                    numberedListStarted = ObjectHelper.toBoolean((Boolean) value);
                    return value;
            }
        }

        return super.setProperty(name, value, throwOnError);
    }

    @Override
    public Object getProperty(String name, boolean searchAll, boolean copyValues, boolean makeFrozen) {
        if (name != null) {
            // Field names return current values; method names return a MemberAccessor bound to
            // this instance; anything else goes to the base class.
            switch (name) {
                case "html":
                    return html;
                case "embeddedCSS":
                    return embeddedCss;
                case "bodyHtml":
                    return bodyHtml;
                case "IsNumberedListStarted":
                    return numberedListStarted;
                case "lastCellStyleId":
                    return lastCellStyleId;
                case "IsBulletListStarted":
                    return bulletListStarted;
                case "bulletListLevel":
                    return bulletListLevel;
                case "addParagraphText":
                    return new MemberAccessor(this, "addParagraphText");
                case "addFontStyle":
                    return new MemberAccessor(this, "addFontStyle");
                case "getFontStyleProps":
                    return new MemberAccessor(this, "getFontStyleProps");
                case "getCellStyleProps":
                    return new MemberAccessor(this, "getCellStyleProps");
                case "addCellStyle":
                    return new MemberAccessor(this, "addCellStyle");
                case "addBackground":
                    return new MemberAccessor(this, "addBackground");
                case "addClosedULByLevel":
                    return new MemberAccessor(this, "addClosedULByLevel");
                case "visitTableRowEnd":
                    return new MemberAccessor(this, "visitTableRowEnd");
                case "visitTableRowStart":
                    return new MemberAccessor(this, "visitTableRowStart");
                case "visitTableEnd":
                    return new MemberAccessor(this, "visitTableEnd");
                case "visitTableStart":
                    return new MemberAccessor(this, "visitTableStart");
                case "visitTableCellEnd":
                    return new MemberAccessor(this, "visitTableCellEnd");
                case "visitTableCellStart":
                    return new MemberAccessor(this, "visitTableCellStart");
                case "visitTextRun":
                    return new MemberAccessor(this, "visitTextRun");
                case "visitTextLine":
                    return new MemberAccessor(this, "visitTextLine");
                case "visitParagraph":
                    return new MemberAccessor(this, "visitParagraph");
                case "addJavaScript":
                    return new MemberAccessor(this, "addJavaScript");
                case "addCSS":
                    return new MemberAccessor(this, "addCSS");
                case "endDocument":
                    return new MemberAccessor(this, "endDocument");
                case "startDocument":
                    return new MemberAccessor(this, "startDocument");
                case "visitImage":
                    return new MemberAccessor(this, "visitImage");
            }
        }

        return super.getProperty(name, searchAll, copyValues, makeFrozen);
    }

    @Override
    public double getNumberProperty(String name, boolean searchAll, boolean copyValues) {
        if (name != null) {
            switch (name) {
                case "lastCellStyleId":
                    return lastCellStyleId;
                case "bulletListLevel":
                    return bulletListLevel;
            }
        }

        return super.getNumberProperty(name, searchAll, copyValues);
    }

    @Override
    public Object invokeMethod(String name, Object[] args) {
        // The name must not be null, since switching on a null String throws NullPointerException
        // in Java.
        switch (name) {
            // These methods are called directly, with their arguments converted to the expected
            // types.
            case "addParagraphText":
                addParagraphText((Paragraph) args[0]);
                return null;
            case "getFontStyleProps":
                return getFontStyleProps(args[0]);
            case "getCellStyleProps":
                return getCellStyleProps(args[0]);
            case "addClosedULByLevel":
                addClosedULByLevel(ObjectHelper.toInt(args[0]), ObjectHelper.toInt(args[1]));
                return null;
            case "visitTableRowEnd":
            case "visitTableRowStart":
            case "visitTableCellEnd":
            case "visitTableCellStart":
            case "visitTextRun":
            case "visitTextLine":
            case "visitParagraph":
            case "addBackground":
            case "addCellStyle":
            case "addFontStyle":
            case "visitTableEnd":
            case "visitTableStart":
            case "visitImage":
            case "endDocument":
            case "startDocument":
                // These are dispatched through ObjectHelper.invoke with the raw argument array.
                return ObjectHelper.invoke((Object) this, name, args);
            case "addJavaScript":
                addJavaScript(ObjectHelper.asString(args[0]));
                return null;
            case "addCSS":
                return addCSS(ObjectHelper.asString(args[0]));
        }

        return super.invokeMethod(name, args);
    }

    @Override
    public void listPropertyNames(ObjectList<String> names) {
        // Adds the same seven keys that setProperty and getProperty handle, before the base class
        // adds its own.
        names.add("IsNumberedListStarted");
        names.add("bulletListLevel");
        names.add("IsBulletListStarted");
        names.add("lastCellStyleId");
        names.add("embeddedCSS");
        names.add("bodyHtml");
        names.add("html");

        super.listPropertyNames(names);
    }

    /**
     * Does not call initialize, so html and the list fields keep Java defaults until set, for
     * example through setProperty.
     */
    public HtmlWriter(Context context) {
        super(Context.EMPTY);
    }

    /**
     * Initialize new instance of HtmlWriter class writing to the given builder.
     */
    public HtmlWriter(XmlBuilder html) {
        // Passes the empty context to the base class and then binds the given builder through
        // initialize.
        super(Context.EMPTY);
        initialize(this, html);
    }
}
