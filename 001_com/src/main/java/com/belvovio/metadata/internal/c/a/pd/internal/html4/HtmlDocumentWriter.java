/*
 * Builds a complete HTML page from document visitor events. startDocument resets the body buffer,
 * the CSS collector and the style counter. Table, row, cell and text events then append markup to
 * bodyHtml, and addCellStyle registers numbered .cellStyle-N rules. endDocument writes the
 * doctype, a head holding the collected CSS, and the body into the inherited html output. Cells
 * refer to those rules through class names built by borderClasses, so the style numbering must
 * agree with each cell's cellStyleIndex.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html4;

import com.belvovio.metadata.internal.c.a.pd.internal.css.EmbeddedCss;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.formats.DocumentFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.PageImageElement;
import com.belvovio.metadata.internal.alignment.statistics.StyleSheet;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringCompare;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.NumberFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.tables.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.XmlBuilder;

/**
 * Image, font style and background events are accepted but produce no output.
 */
public class HtmlDocumentWriter extends HtmlWriter {
    /**
     * Hands Context.EMPTY to the base class and never reads the given context; unlike the
     * XmlBuilder constructor, it does not run initWith.
     */
    public HtmlDocumentWriter(Context context) {
        super(Context.EMPTY);
    }

    /**
     * Passes the builder on to HtmlWriter.initWriter through initWith, after the base constructor
     * has run.
     */
    public HtmlDocumentWriter(XmlBuilder head) {
        super(Context.EMPTY);
        HtmlDocumentWriter.this.initWith(this, head);
    }

    protected static void initWith(HtmlDocumentWriter _this, XmlBuilder head) {
        HtmlWriter.initWriter(_this, head);
    }

    /**
     * Joins one class name for each border side present, then adds the cell's style class, for use
     * as the class attribute of the td.
     */
    public static String borderClasses(TableCell cell) {
        if (cell == null) {
            return "";
        }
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
        // Strips the trailing space left after the last border name; an empty result is left as it
        // is.
        if (!ObjectHelper.isEqual(result, "")) {
            result = StringCompare.substring(result, 0, result.length() - 1);
        }
        // This is always appended, so a cell with no borders gives " cellStyle-N" with a leading
        // space, and "" comes back only for a null cell. Example: left and top borders with
        // cellStyleIndex 3 give "border-left border-top cellStyle-3".
        result += " cellStyle-" + (cell.cellStyleIndex) + "";
        return result;
    }

    @Override
    public void addBackground(ArgbColor argbColor) {

    }

    @Override
    public void startDocument(StyleSheet prototype, boolean prototype2) {
        // A fresh body buffer, CSS collector and counter; lastCellStyleId restarts at 0, so the
        // first addCellStyle call after this produces .cellStyle-0.
        bodyHtml = new XmlBuilder();
        lastCellStyleId = 0;
        embeddedCss = new EmbeddedCss();
    }

    /**
     * Appends to html, not to bodyHtml. The collected CSS lands in the head, so every addCellStyle
     * call has to come before this one; the body buffer is appended whole.
     */
    @Override
    public void endDocument(StyleSheet prototype) {
        (html).append(ObjectHelper.asString("<!DOCTYPE html>\n" + "<html>\n" + "<head>\n" + "\t<meta charset=\"utf-8\"/>\n"));
        (html).append(ObjectHelper.asString(embeddedCss.getCss()));
        (html).append(ObjectHelper.asString("</head>\n" + "<body>\r\n" + "\r\n"));
        (html).append((Object) bodyHtml);
        (html).append(ObjectHelper.asString("</body>\r\n" + "</html>"));
    }

    @Override
    public void visitImage(PageImageElement pageImageElement) {

    }

    @Override
    public void addFontStyle(Object prototype) {

    }

    @Override
    public void addCellStyle(Object prototype, ObjectList<NumberFormat> formatList) {
        // Registers the rule under the current counter, then advances it, so the third call
        // produces .cellStyle-2. A cell with cellStyleIndex 2 picks up that rule through
        // borderClasses.
        this.embeddedCss.put(".cellStyle-" + (this.lastCellStyleId), getCellStyleProps(prototype));
        this.lastCellStyleId++;
    }

    /**
     * Each text line becomes one paragraph. Its runs are rendered by
     * SpreadsheetTextExporter.exportRuns for HTML, and the result is inserted here without further
     * escaping.
     */
    @Override
    public void visitTextLine(ObjectList<TextFragment> textLine) {
        (this.bodyHtml).append(ObjectHelper.asString("<p>" + (SpreadsheetTextExporter.exportRuns(textLine, true, false, false, DocumentFormat.HTML)) + "" + "</p>\n"));
    }

    /**
     * Wraps one run in a span after escaping it; the second argument is not read.
     */
    @Override
    public void visitTextRun(String text, Object a) {
        (this.bodyHtml).append(ObjectHelper.asString("<span>"));
        (this.bodyHtml).append(ObjectHelper.asString(escapeHtml(text)));
        (this.bodyHtml).append(ObjectHelper.asString("</span>"));
    }

    /**
     * Replaces the five characters that have meaning in HTML with entities and copies the rest
     * unchanged; a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. Null input returns null, not an empty
     * string.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // Starts at the input length and grows when entities lengthen the text.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Opens a td carrying the cell's class list; the closing tag comes from visitTableCellEnd.
     */
    @Override
    public void visitTableCellStart(TableCell cell, Object a) {
        String cssClass = borderClasses(cell);
        // spans stays empty, so no rowspan or colspan attribute is ever written.
        String spans = "";
        if (cell.getVerticalSpan() > 1) {
            int vSpan = 1;
        }
        (this.bodyHtml).append(ObjectHelper.asString("\t\t<td" + (spans) + ""));
        // Every non-null cell takes this branch, because borderClasses always adds the cellStyle
        // class.
        if (!ObjectHelper.isEqual(cssClass, "")) {
            int hasCell = cell != null ? 1 : 0;
            (this.bodyHtml).append(ObjectHelper.asString(" class=\"" + (cssClass) + "\">"));
        } else {
            (this.bodyHtml).append(ObjectHelper.asString(">"));
        }
        // Content is written only for a cell that is present, not empty and not emulated, and goes
        // between indented line breaks; otherwise the td stays empty.
        if (cell != null && !cell.isEmpty && !cell.isEmulation()) {
            (this.bodyHtml).append(ObjectHelper.asString("\n" + "\t\t\t"));
            visitRegionStart(cell, a, false);
            (this.bodyHtml).append(ObjectHelper.asString("\t\t"));
        }
    }

    @Override
    public void visitTableCellEnd() {
        (this.bodyHtml).append(ObjectHelper.asString("\t\t</td>\r\n"));
    }

    /**
     * Every table gets a fixed inline top margin of 20px; the section argument is not read.
     */
    @Override
    public void visitTableStart(TableSection separator) {
        (this.bodyHtml).append(ObjectHelper.asString("<table style=\"margin-top:20px;\">\r\n"));
    }

    @Override
    public void visitTableEnd(TableSection separator) {
        (this.bodyHtml).append(ObjectHelper.asString("</table>\r\n"));
    }

    /**
     * Row markers are fixed strings; the row object is not read here or in visitTableRowEnd.
     */
    @Override
    public void visitTableRowStart(TableRow row) {
        (this.bodyHtml).append(ObjectHelper.asString("\t<tr>\r\n"));
    }

    @Override
    public void visitTableRowEnd(TableRow row) {
        (this.bodyHtml).append(ObjectHelper.asString("\t</tr>\r\n"));
    }

    // Resolves a member of this writer by its name; unknown names go to the base class.
    @Override
    public Object getProperty(String s, boolean visitor, boolean b, boolean merge) {
        // A null name skips the switch and goes straight to the base class.
        if (s != null)
            switch (s) {
                case "visitImage":
                    return new MemberAccessor(this, "visitImage");
                case "addFontStyle":
                    return new MemberAccessor(this, "addFontStyle");
                case "addBackground":
                    return new MemberAccessor(this, "addBackground");
                case "endDocument":
                    return new MemberAccessor(this, "endDocument");
                case "visitTableStart":
                    return new MemberAccessor(this, "visitTableStart");
                case "visitTableRowStart":
                    return new MemberAccessor(this, "visitTableRowStart");
                case "visitTableRowEnd":
                    return new MemberAccessor(this, "visitTableRowEnd");
                case "visitTextLine":
                    return new MemberAccessor(this, "visitTextLine");
                case "visitTableEnd":
                    return new MemberAccessor(this, "visitTableEnd");
                case "startDocument":
                    return new MemberAccessor(this, "startDocument");
                case "visitTextRun":
                    return new MemberAccessor(this, "visitTextRun");
                case "visitTableCellEnd":
                    return new MemberAccessor(this, "visitTableCellEnd");
                case "addCellStyle":
                    return new MemberAccessor(this, "addCellStyle");
                case "visitTableCellStart":
                    return new MemberAccessor(this, "visitTableCellStart");
            }
        // Names not listed, such as visitRegionStart, which this class calls but does not define,
        // are answered by super.getProperty.
        return super.getProperty(s, visitor, b, merge);
    }
}
