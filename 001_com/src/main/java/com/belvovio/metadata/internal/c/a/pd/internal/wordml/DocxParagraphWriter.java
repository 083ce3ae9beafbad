/*
 * Turns laid-out cell content into WordprocessingML paragraph XML. writeTextBlock walks a cell's
 * paragraphs and rewrites each one's spacing, indents and alignment from cell, row and page
 * geometry. Spacing that spans whole lines becomes empty paragraphs through writeFontParagraph. It
 * then emits the paragraph properties from buildParagraphProperties and each text line's runs from
 * writeListItems, which emits list numbering properties or delegates run XML to RunWriter.
 * Paragraph objects are mutated in place along the way: writeTextBlock overwrites their geometry,
 * and buildParagraphProperties swaps the indents of right-to-left paragraphs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.wordml;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.TextAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.document.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.formats.DocumentFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.NumberFormatter;
import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.alignment.statistics.Page3;
import com.belvovio.metadata.internal.alignment.statistics.Paragraph;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.LineLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.common.TextEscaper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.XmlBuilder;

public class DocxParagraphWriter extends LayoutBase {

    /**
     * Compared with == semantics (exact double inequality), so only a line spacing that differs
     * from this value emits a w:line attribute; changing it changes that decision for every later
     * call.
     */
    public static double defaultLineSpacing = 1.08;

    public DocxParagraphWriter(Context context) {
    }

    public DocxParagraphWriter() {
        init(this);
    }

    protected static void init(DocxParagraphWriter writer) {
    }

    /**
     * Returns a complete w:pPr element as a string. A fontSize of zero or less omits the w:rPr
     * block and also the page break, because addPageBreak is only read inside that block.
     */
    public static String buildParagraphProperties(Paragraph paragraph, double fontSize, String fontName, boolean addPageBreak, Page3 page, double lineSpacing) {
        XmlBuilder sb = new XmlBuilder();
        sb.append(ObjectHelper.raw("<w:pPr>"));
        if (paragraph.hasRtl) {
            sb.append(ObjectHelper.raw("<w:bidi/>"));
        }
        // parentCell is only read when the paragraph has a top or bottom border, so a paragraph
        // whose cell is null must have neither.
        if ((paragraph.hasTopBorder() || paragraph.hasBottomBorder()) && paragraph.parentCell.isPartOfParagraph()) {
            sb.append(ObjectHelper.raw("<w:pBdr>"));
            if (paragraph.hasTopBorder()) {
                sb.append(ObjectHelper.raw("<w:top w:val=\"single\" w:sz=\"4\" w:space=\"1\" w:color=\"" + WordDocument.toHexColor(paragraph.borderTop) + "\"/>"));
            }
            if (paragraph.hasBottomBorder()) {
                sb.append(ObjectHelper.raw("<w:bottom w:val=\"single\" w:sz=\"4\" w:space=\"1\" w:color=\"" + WordDocument.toHexColor(paragraph.borderBottom) + "\"/>"));
            }
            sb.append(ObjectHelper.raw("</w:pBdr>"));
        }
        // Left alignment writes no w:jc element, and Right alignment is also left out for
        // right-to-left paragraphs.
        if (paragraph.horizontalAlignment == TextAlignment.Center) {
            sb.append(ObjectHelper.raw("<w:jc w:val=\"center\"/>"));
        } else if (paragraph.horizontalAlignment == TextAlignment.Right) {
            if (!paragraph.hasRtl) {
                sb.append(ObjectHelper.raw("<w:jc w:val=\"right\"/>"));
            }
        } else if (paragraph.horizontalAlignment == TextAlignment.Justify) {
            sb.append(ObjectHelper.raw("<w:jc w:val=\"both\"/>"));
        }
        // right-to-left paragraphs swap their left and right indents
        if (paragraph.hasRtl) {
            // The swap changes the caller's Paragraph, so a second call on the same object swaps
            // the indents back.
            double temp = paragraph.leftIndent;
            paragraph.leftIndent = paragraph.rightIndent;
            paragraph.rightIndent = temp;
        }
        String rightSide = "";
        String leftSide = "";
        String firstLineSide = "";
        // The emitted value is relative to the left indent: firstLineIndent 40 and leftIndent 20
        // give w:firstLine with the formatted value of 20. Values of 3 or less, and every
        // right-to-left paragraph, emit no first-line attribute.
        if (paragraph.firstLineIndent > 3 && !(paragraph.hasRtl)) {
            firstLineSide = " w:firstLine=\"" + NumberFormatter.format(paragraph.firstLineIndent - paragraph.leftIndent) + "\"";
        }
        if (paragraph.rightIndent > 3) {
            // Because && binds tighter than ||, the right indent is written for Justify, for Right
            // on a left-to-right paragraph, or for Left on a right-to-left one.
            if (paragraph.horizontalAlignment == TextAlignment.Justify || paragraph.horizontalAlignment == TextAlignment.Right && !(paragraph.hasRtl) || paragraph.horizontalAlignment == TextAlignment.Left && paragraph.hasRtl) {
                rightSide = " w:right=\"" + NumberFormatter.format(paragraph.rightIndent) + "\"";
            } else if (paragraph.parentCell != null && (!paragraph.parentCell.hasRightBorder()) && paragraph.horizontalAlignment == TextAlignment.Left && !(paragraph.hasRtl) && page.getMarginRight() - page.getMarginRight() > 0) {
                rightSide = " w:right=\"" + NumberFormatter.format(page.getMarginRight() - page.getMarginRight()) + "\"";
            }
        }
        if (paragraph.leftIndent > 3) {
            // Mirrors the right-indent rule: the left indent is written for Justify, for Left on a
            // left-to-right paragraph, or for Right on a right-to-left one.
            if (paragraph.horizontalAlignment == TextAlignment.Justify || paragraph.horizontalAlignment == TextAlignment.Left && !(paragraph.hasRtl) || paragraph.horizontalAlignment == TextAlignment.Right && paragraph.hasRtl) {
                leftSide = " w:left=\"" + NumberFormatter.format(paragraph.leftIndent) + "\"";
            }
        }
        // w:ind appears only when at least one attribute was built, with attributes in the order
        // firstLine, left, right.
        if (!ObjectHelper.stringEquals(leftSide, "") || !ObjectHelper.stringEquals(rightSide, "") || !ObjectHelper.stringEquals(firstLineSide, "")) {
            sb.append(ObjectHelper.raw("<w:ind" + firstLineSide + leftSide + rightSide + "/>"));
        }
        // Before and after spacing are always written, even when zero; the element stays open so a
        // line rule can be appended.
        sb.append(ObjectHelper.raw("<w:spacing w:before=\"" + NumberFormatter.format(paragraph.spacingBefore) + "\"" + " w:after=\"" + NumberFormatter.format(paragraph.spacingAfter) + "\""));
        if (lineSpacing != defaultLineSpacing) {
            sb.append(ObjectHelper.raw(" w:line=\"" + NumberFormatter.format(lineSpacing) + "\" w:lineRule=\"exact\""));
        }
        sb.append(ObjectHelper.raw("/>"));
        if (fontSize > 0) {
            sb.append(ObjectHelper.raw("<w:rPr>"));
            // w:sz is in half-points, so the size is doubled and rounded: 10.5 gives 21.
            sb.append(ObjectHelper.raw("<w:sz w:val =\"" + (int) Math.round(fontSize * 2) + "\"/>"));
            sb.append(ObjectHelper.raw("<w:szCs w:val =\"" + (int) Math.round(fontSize * 2) + "\"/>"));
            if (!ObjectHelper.stringEquals(fontName, "")) {
                sb.append(ObjectHelper.raw("<w:rFonts w:ascii=\""));
                sb.append(ObjectHelper.raw(fontName));
                sb.append(ObjectHelper.raw("\" w:hAnsi=\""));
                sb.append(ObjectHelper.raw(fontName));
                sb.append(ObjectHelper.raw("\" w:cs=\""));
                sb.append(ObjectHelper.raw(fontName));
                sb.append(ObjectHelper.raw("\"/>"));
            }
            sb.append(ObjectHelper.raw("</w:rPr>"));
            if (addPageBreak) {
                sb.append(ObjectHelper.raw("<w:pageBreakBefore/>"));
            }
        }
        sb.append(ObjectHelper.raw("</w:pPr>"));
        return sb.toString();
    }

    /**
     * The numId is the given id and the level comes from the list mark. With level 1, listIndent
     * 20 and mark width 10, w:left is 300*2 + round(100+50) = 750 and w:hanging is round(300+50-1)
     * = 349.
     */
    public static String buildListParagraphProperties(TextFragment list, double listIndent, int id) {
        String xml = "<w:pPr><w:pStyle w:val=\"ListParagraph\"/><w:numPr><w:ilvl w:val=\"" + list.listMark.level + "\"/>" + "<w:numId w:val=\"" + id + "\"/>" + "</w:numPr>";
        xml += "<w:ind w:left=\"" + ((300 * (list.listMark.level + 1)) + (int) Math.round(listIndent * 5 + list.listMark.width * 5)) + "\"" + " w:hanging=\"" + (int) Math.round(300 + list.listMark.width * 5 - 1) + "\"" + "/>";
        xml += "</w:pPr>";
        return xml;
    }

    /**
     * Emits an empty paragraph that carries only spacing and the font size and name read from p1.
     * The size is cast to int first, so 10.5 becomes 10 and yields w:sz 20. A size of zero or less
     * drops the run properties.
     */
    public static void writeFontParagraph(XmlBuilder sw, Object p1, double spacingBefore, double spacingAfter, Page3 page) {
        sw.append(ObjectHelper.raw("<w:p>"));
        // A fresh paragraph without a cell, so buildParagraphProperties uses only its spacing and
        // default fields.
        Paragraph p = new Paragraph((CellContent) null, (TableCell) null);
        p.spacingBefore = spacingBefore;
        p.spacingAfter = spacingAfter;
        sw.append(ObjectHelper.raw(buildParagraphProperties(p, (int) ObjectHelper.getNumber(p1, "size", true), ObjectHelper.raw(TextEscaper.escape(ObjectHelper.getString(p1, "fontName", true))), false, page, defaultLineSpacing)));
        sw.append(ObjectHelper.raw("</w:p>"));
    }

    /**
     * Adds to the same CellContent one list-properties entry for each fragment with a list mark,
     * and run XML for every other fragment. It then returns that CellContent.
     */
    public static CellContent writeListItems(CellContent writer, final boolean addTab, boolean echo, final DocumentFormat documentFormat, WordDocument document, final Paragraph paragraph) {
        for (int i = 0; i < writer.items.count; i++) {
            TextFragment f = (TextFragment) writer.items.get_Item(i);
            Object format = f.getFontStyle();
            if (f.hasListMark()) {
                // Mark indexes start at 0, so index 0 becomes numId 1.
                int id = f.listMark.index + 1;
                writer.add((XmlBuilder) null, buildListParagraphProperties(f, paragraph.leftIndent, id));
            } else {
                writer.add(RunWriter.buildRunXml(f, format, echo, document, paragraph.hasRtl), null);
            }
            // Only the first fragment sees the caller's echo value; every later one gets false.
            echo = false;
        }
        return writer;
    }

    /**
     * Needs the cell's parent row and that row's layout to have a current page. A null paragraph
     * list or an empty cell yields a single empty paragraph.
     */
    public static void writeTextBlock(TableCell cell, XmlBuilder xmlWriter, WordDocument document) {
        TableRow row = cell.getParentRow();
        Page3 page = row.parentLayout.getCurrentPage();
        if (cell.paragraphs != null) {
            if (cell.isEmpty) {
                xmlWriter.append(ObjectHelper.raw("<w:p></w:p>"));
            } else {
                boolean firstParagraph = true;
                int k = 0;
                CellContent previousLineWriter = null;
                for (int j = 0; j < cell.paragraphs.count; j++) {
                    Paragraph paragraph = (Paragraph) cell.paragraphs.get_Item(j);
                    // The font size used to size the empty spacer paragraphs comes from the last
                    // fragment of the last line, and anything below 3 falls back to the default
                    // size.
                    Object format = paragraph.getLastTextLine().getLastFragment().getFontStyle();
                    int fontSize = (int) ObjectHelper.getNumber(format, "size", true);
                    if (fontSize < 3) {
                        fontSize = TextFragment.defaultFontSize;
                    }
                    if (!cell.isImage()) {
                        // The first paragraph loses its top spacing under a top border, or has it
                        // halved when the cell is not part of a paragraph.
                        if (firstParagraph) {
                            if (cell.hasTopBorder()) {
                                paragraph.spacingBefore = 0;
                            } else {
                                if (!cell.isPartOfParagraph()) {
                                    paragraph.spacingBefore = paragraph.spacingBefore / 2;
                                }
                            }
                        }
                        // k advances once per paragraph like j, so this test picks the last
                        // paragraph, whose bottom spacing is cleared next to a border or otherwise
                        // halved.
                        if (k == cell.paragraphs.count - 1) {
                            if (cell.hasTopBorder() || cell.hasBottomBorder()) {
                                paragraph.spacingAfter = 0;
                            } else {
                                if (!cell.isPartOfParagraph()) {
                                    paragraph.spacingAfter = paragraph.spacingAfter / 2;
                                }
                            }
                        }
                    }
                    // When a border sits above, half the first line's height is taken from the top
                    // spacing, but only if the spacing covers it: spacing 20 and line height 14
                    // leave 13.
                    if ((paragraph.hasTopBorder() || paragraph.previousElementHasBorderBottom) && cell.isPartOfParagraph() && paragraph.spacingBefore >= paragraph.getFirstTextLine().getHeight() * 0.5) {
                        paragraph.spacingBefore -= paragraph.getFirstTextLine().getHeight() * 0.5;
                    }
                    // spacing that covers whole lines is written as empty paragraphs
                    int emptyLines = (int) Math.round(Math.max(0.0, (int) Math.floor(paragraph.spacingBefore / (fontSize * LineLayout.lineSpacingFactor))));
                    if (emptyLines != 0) {
                        paragraph.spacingBefore -= fontSize * emptyLines * LineLayout.lineSpacingFactor;
                    }
                    for (int empty = 0; empty < emptyLines; empty++) {
                        writeFontParagraph(xmlWriter, format, 0, 0, page);
                    }
                    int emptyLinesAfter = (int) Math.round(Math.max(0.0, (int) Math.floor(paragraph.spacingAfter / (fontSize * LineLayout.lineSpacingFactor))));
                    if (emptyLinesAfter != 0) {
                        // The remainder loses one more unit: a spacingAfter of 30 with a line unit
                        // of 12 gives 2 trailing empty paragraphs and 30 - 24 - 1 = 5.
                        paragraph.spacingAfter = paragraph.spacingAfter - fontSize * LineLayout.lineSpacingFactor * emptyLinesAfter - 1;
                    }
                    xmlWriter.append(ObjectHelper.raw("<w:p>"));
                    // Indents are recomputed only for first-column or part-of-paragraph cells
                    // aligned Left or Justify; other cells keep the paragraph's existing indents.
                    if ((cell.columnIndex == 0 || cell.isPartOfParagraph()) && (cell.horizontalAlignment == TextAlignment.Left || cell.horizontalAlignment == TextAlignment.Justify)) {
                        if (cell.notPartOfTable()) {
                            paragraph.firstLineIndent = paragraph.getFirstTextLine().left - cell.borderLeft.value;
                            TextFragment firstTextFragment = paragraph.getFirstTextLine().fragments.get(0);

                            // A leading list mark moves the first-line offset into the left indent
                            // and zeroes the first-line indent, so the hanging indent comes from
                            // the list properties.
                            if (firstTextFragment.hasListMark()) {
                                paragraph.leftIndent = paragraph.firstLineIndent;
                                paragraph.firstLineIndent = 0;
                            } else {
                                paragraph.leftIndent = paragraph.left - cell.borderLeft.value;
                            }
                        } else if (row.isPartOfParagraph) {
                            paragraph.leftIndent = cell.left - page.getMarginLeft();
                            paragraph.firstLineIndent = cell.getMaxLeftMargin() + paragraph.getFirstTextLine().left - cell.left;
                        } else if (cell.cellOnLeft == null) {
                            cell.isImage();
                            paragraph.firstLineIndent = cell.getMaxLeftMargin() + paragraph.getFirstTextLine().left - cell.left;
                            paragraph.leftIndent = cell.getMaxLeftMargin() + paragraph.left - cell.left;
                        } else {
                            // Measures from the row's first cell: its largest left margin plus
                            // this cell's distance from its left edge. The first-line and left
                            // indents get the same value.
                            paragraph.firstLineIndent = ((TableCell) row.getCells().get_Item(0)).getMaxLeftMargin() + cell.left - ((TableCell) row.getCells().get_Item(0)).left;
                            paragraph.leftIndent = ((TableCell) row.getCells().get_Item(0)).getMaxLeftMargin() + cell.left - ((TableCell) row.getCells().get_Item(0)).left;
                        }
                    }
                    // The cell's alignment replaces the paragraph's own alignment, and the indent
                    // rules in buildParagraphProperties then use it.
                    paragraph.horizontalAlignment = cell.horizontalAlignment;
                    if (cell.hasRightBorder()) {
                        paragraph.rightIndent = cell.borderRight.value - paragraph.right;
                    } else if (row.isPartOfParagraph) {
                        paragraph.rightIndent = page.width - paragraph.right - page.getMarginRight();
                    }
                    // Full-width containers override every indent computed above with zero.
                    if (row.parentContainer.isFullWidth()) {
                        paragraph.rightIndent = 0;
                        paragraph.leftIndent = 0;
                        paragraph.firstLineIndent = 0;
                    }
                    // Font size -1 leaves out run properties and any page break, and the default
                    // line spacing leaves out w:line.
                    xmlWriter.append(ObjectHelper.raw(buildParagraphProperties(paragraph, -1, "", false, page, defaultLineSpacing)));

                    if (cell.isImage()) {
                        // Image cells write no text runs; the paragraph opened above is closed
                        // right after this branch.
                        document.addImage(cell.getImage());
                    } else {
                        CellContent lineWriter = null;
                        for (int w = 0; w < paragraph.textLines.count; w++) {
                            lineWriter = (CellContent) paragraph.textLines.get_Item(w);


                            lineWriter = writeListItems(lineWriter, cell.isFragmentsFormattingNotEqual(), false, DocumentFormat.DOCX, document, paragraph);
                            // keep adjacent lines apart with a space run when neither side has one
                            if (previousLineWriter != null) {
                                // A one-space run separates consecutive lines unless the previous
                                // line's text or the current line's last text is already a single
                                // space.
                                if (!ObjectHelper.stringEquals(previousLineWriter.getText(), " ") && !ObjectHelper.stringEquals(lineWriter.getLastText(), " ")) {
                                    xmlWriter.append(ObjectHelper.raw("<w:r><w:t xml:space=\"preserve\"> </w:t></w:r>"));
                                }
                            }
                            xmlWriter.append(ObjectHelper.raw(lineWriter.toXml()));
                            previousLineWriter = lineWriter;
                        }
                    }
                    xmlWriter.append(ObjectHelper.raw("</w:p>"));
                    // Reset so that no separator is inserted between the last line of one
                    // paragraph and the first line of the next.
                    previousLineWriter = null;

                    k++;
                    // Trailing empty paragraphs go after the closing tag, standing in for the
                    // whole-line part of the bottom spacing.
                    for (int empty = 0; empty < emptyLinesAfter; empty++) {
                        writeFontParagraph(xmlWriter, format, 0, 0, page);
                    }
                    if (firstParagraph) {
                        firstParagraph = false;
                    }
                }
            }
        } else {
            // A cell with no paragraph list still gets one empty paragraph, matching the
            // empty-cell case.
            xmlWriter.append(ObjectHelper.raw("<w:p></w:p>"));
        }
    }

}
