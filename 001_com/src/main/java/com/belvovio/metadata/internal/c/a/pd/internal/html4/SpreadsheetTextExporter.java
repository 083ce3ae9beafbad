/*
 * Builds the text content of a table cell for spreadsheet and CSV export. exportCellText walks
 * every line of every paragraph in the cell and passes each line's fragments to exportRuns, which
 * joins per-fragment output. For uniform formatting, exportRuns writes the fragment text directly
 * (raw for CSV, escaped otherwise), except for XML Spreadsheet 2003 and ODS, which go through
 * exportRun; for mixed formatting it always uses exportRun. exportRun emits format-specific
 * markup: bare text for CSV and ODS, nested h: font tags for XML Spreadsheet 2003, and r/rPr/t run
 * elements for the rest. For XLSX, XLSM and XML Spreadsheet 2003, exportCellText also raises the
 * cell's vertical span as it goes, so a second call on the same cell can produce different flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html4;

import com.belvovio.metadata.internal.c.a.pd.internal.common.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.common.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.TextEscaper;
import com.belvovio.metadata.internal.c.a.pd.internal.export.DocumentFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.export.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.FontUtils;
import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.alignment.statistics.Paragraph;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.util.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.XmlBuilder;

/**
 * All export work is done by static methods, and the constructors and initialize hold no state, so
 * an instance is not needed to export a cell.
 */
public class SpreadsheetTextExporter extends LayoutBase {
    public SpreadsheetTextExporter(Context context) {
    }

    public SpreadsheetTextExporter() {
        initialize(this);
    }

    protected static void initialize(SpreadsheetTextExporter instance) {
    }

    /**
     * Returns the cell's exported text; empty cells, images and image parts give "" even when an
     * id prefix was built. With ExportOptions.includeIds set, the prefix is the id, an optional
     * ":clonedFromId" and "|", so id 7 cloned from 3 gives "7:3|". The pre flag is only passed
     * through to exportRuns.
     */
    public static String exportCellText(DocumentFormat format, TableCell cell, boolean pre) {
        String text = "";
        if (ExportOptions.includeIds) {
            text += ObjectHelper.to_String((Object) Integer.valueOf(cell.id));
            if (cell.clonedFromId != -1) {
                text += ":" + cell.clonedFromId;
            }
            text += "|";
        }
        if (cell.isEmpty) {
            return "";
        }
        if (cell.isImage() || cell.isPartOfImage()) {
            return "";
        }

        // Counts lines across all paragraphs of the cell
        int lineCount = 0;
        // In plain-text mode a cell with no paragraphs is exported through cell.toString(), which
        // replaces any id prefix already in text.
        if (ExportOptions.plainText && (cell.paragraphs == null || cell.paragraphs.count == 0)) {
            text = cell.toString();
        } else {
            if (cell.paragraphs != null) {
                for (int p = 0; p < cell.paragraphs.count; p++) {
                    Paragraph paragraph = (Paragraph) cell.paragraphs.get(p);
                    for (int l = 0; l < paragraph.lines.count; l++) {
                        CellContent line = (CellContent) paragraph.lines.get(l);
                        // For these three formats, every line whose running count is below
                        // textLines.count minus one adds one to the cell's vertical span, and that
                        // span decides the formulaResult flag passed for later lines.
                        if (format == DocumentFormat.XLSX || format == DocumentFormat.XMLSpreadSheet2003 || format == DocumentFormat.XLSM) {
                            if (lineCount < cell.textLines.count - 1)  {
                                text += exportRuns(line.fragments, cell.isFragmentsFormattingNotEqual(), cell.getVerticalSpan() != 1 && lineCount != 0, pre, format);
                                cell.setVerticalSpan(cell.getVerticalSpan() + 1);
                            } else {
                                // Only the final line gets the "&#10;" line-break reference in
                                // front of it, and only when it is not also the first line.
                                if (format == DocumentFormat.XMLSpreadSheet2003 && lineCount != 0) {
                                    text += "&#10;";
                                }
                                text += exportRuns(line.fragments, cell.isFragmentsFormattingNotEqual(), cell.getVerticalSpan() > 1, pre, format);
                            }
                        } else {
                            text += exportRuns(line.fragments, cell.isFragmentsFormattingNotEqual(), false, pre, format);
                        }
                        // A CRLF follows each line but the last only when all fragments share
                        // formatting; with mixed formatting the lines are joined with no
                        // separator, since each run carries its own markup.
                        if (!cell.isFragmentsFormattingNotEqual() && lineCount < cell.textLines.count - 1) {
                            text += "\r\n";
                        }
                        lineCount++;
                    }
                }
            }
        }
        return text;
    }

    /**
     * Concatenates the output for each fragment of one line, in order. ExportOptions.plainText
     * makes the uniform-formatting path apply even when fragment formatting differs. An empty
     * fragment list yields "".
     */
    public static String exportRuns(ObjectList<TextFragment> groupedFragments, boolean fragmentsFomattingNotEqual, boolean formulaResult, boolean pre, DocumentFormat format) {
        String text = "";
        for (int index = 0; index < groupedFragments.count; index++) {
            TextFragment fragment = groupedFragments.get(index);
            if (!fragmentsFomattingNotEqual || ExportOptions.plainText) {
                if (format == DocumentFormat.CSV) {
                    text += fragment.getValue();
                } else if (format == DocumentFormat.XMLSpreadSheet2003 || format == DocumentFormat.ODS) {
                    // Even with uniform formatting these two formats use exportRun, which returns
                    // bare text for ODS and h: markup or escaped text for XML Spreadsheet 2003.
                    text += NumberParser.toXmlString(exportRun(fragment, formulaResult, pre, format));
                } else {
                    text += TextEscaper.escape(fragment.getValue());
                }
            } else {
                text += NumberParser.toXmlString(exportRun(fragment, formulaResult, pre, format));
                // Only the first fragment of a mixed-formatting line sees the incoming
                // formulaResult; the rest get false, so a line holds at most one CRLF-prefixed t
                // element.
                formulaResult = false;
            }
        }
        return text;
    }

    /**
     * Returns an empty builder when the value is "". Only CSV and ODS return the value unescaped.
     * For XML Spreadsheet 2003 the closing tags are written in the reverse order of the opening
     * ones so the nesting stays balanced, e.g. bold and italic give "<h:B><h:I>text</h:I></h:B>"
     * inside h:Font. Without a font style, that format gets just the escaped text.
     */
    public static XmlBuilder exportRun(TextFragment fragment, boolean formulaResult, boolean pre, DocumentFormat format) {
        XmlBuilder result = new XmlBuilder();
        Object fs = fragment.getFontStyle();
        if (ObjectHelper.is_Equal(fragment.getValue(), "")) {
            return result;
        }
        if (format == DocumentFormat.CSV || format == DocumentFormat.ODS) {
            result.append(ObjectHelper.to_String(fragment.getValue()));
            return result;
        } else if (format == DocumentFormat.XMLSpreadSheet2003) {
            if (fs != null) {
                // The font size and style are read as numbers and cast to int, so a size of 10.5
                // is written as "10".
                result.append(ObjectHelper.to_String("<h:Font h:Size=\"" + (int) ObjectHelper.getNumericProperty(fs, "size", true) + "\">"));
                if (FontUtils.isBoldStyle((int) ObjectHelper.getNumericProperty(fs, "style", true))) {
                    result.append(ObjectHelper.to_String("<h:B>"));
                }
                if (FontUtils.isItalicStyle((int) ObjectHelper.getNumericProperty(fs, "style", true))) {
                    result.append(ObjectHelper.to_String("<h:I>"));
                }
                if (FontUtils.isUnderlineStyle((int) ObjectHelper.getNumericProperty(fs, "style", true))) {
                    result.append(ObjectHelper.to_String("<h:U>"));
                }
                if (ObjectHelper.is_true((Boolean) ObjectHelper.getProperty(fs, "isSuperScript", true))) {
                    result.append(ObjectHelper.to_String("<h:Sup>"));
                }
                if (ObjectHelper.is_true((Boolean) ObjectHelper.getProperty(fs, "isSubScript", true))) {
                    result.append(ObjectHelper.to_String("<h:Sub>"));
                }
                result.append(ObjectHelper.to_String(TextEscaper.escape(fragment.getValue())));
                if (ObjectHelper.is_true((Boolean) ObjectHelper.getProperty(fs, "isSubScript", true))) {
                    result.append(ObjectHelper.to_String("</h:Sub>"));
                }
                if (ObjectHelper.is_true((Boolean) ObjectHelper.getProperty(fs, "isSuperScript", true))) {
                    result.append(ObjectHelper.to_String("</h:Sup>"));
                }
                if (FontUtils.isUnderlineStyle((int) ObjectHelper.getNumericProperty(fs, "style", true))) {
                    result.append(ObjectHelper.to_String("</h:U>"));
                }
                if (FontUtils.isItalicStyle((int) ObjectHelper.getNumericProperty(fs, "style", true))) {
                    result.append(ObjectHelper.to_String("</h:I>"));
                }
                if (FontUtils.isBoldStyle((int) ObjectHelper.getNumericProperty(fs, "style", true))) {
                    result.append(ObjectHelper.to_String("</h:B>"));
                }
                result.append(ObjectHelper.to_String("</h:Font>"));
            } else {
                result.append(ObjectHelper.to_String(TextEscaper.escape(fragment.getValue())));
            }
        } else {
            // The prefix is empty, so every element is written without a namespace prefix, e.g.
            // "<r><rPr>"; changing it here changes all r, rPr, b, i, u and t tags at once.
            String prefix = "";
            result.append(ObjectHelper.to_String("<"));
            result.append(ObjectHelper.to_String(prefix));
            result.append(ObjectHelper.to_String("r><"));
            result.append(ObjectHelper.to_String(prefix));
            result.append(ObjectHelper.to_String("rPr>"));
            if (FontUtils.isBoldStyle((int) ObjectHelper.getNumericProperty(fs, "style", true))) {
                result.append(ObjectHelper.to_String("<"));
                result.append(ObjectHelper.to_String(prefix));
                result.append(ObjectHelper.to_String("b/>"));
            }
            if (FontUtils.isItalicStyle((int) ObjectHelper.getNumericProperty(fs, "style", true))) {
                result.append(ObjectHelper.to_String("<"));
                result.append(ObjectHelper.to_String(prefix));
                result.append(ObjectHelper.to_String("i/>"));
            }
            if (FontUtils.isUnderlineStyle((int) ObjectHelper.getNumericProperty(fs, "style", true))) {
                result.append(ObjectHelper.to_String("<"));
                result.append(ObjectHelper.to_String(prefix));
                result.append(ObjectHelper.to_String("u/>"));
            }
            // The size and font name are always written, whatever the bold, italic and underline
            // checks found.
            result.append(ObjectHelper.to_String("<sz val=\""));
            result.append(Integer.valueOf((int) ObjectHelper.getNumericProperty(fs, "size", true)));
            result.append(ObjectHelper.to_String("\"/>"));
            result.append(ObjectHelper.to_String("<rFont val=\""));
            result.append(ObjectHelper.to_String(ObjectHelper.getProperty(fs, "fontName", true)));
            result.append(ObjectHelper.to_String("\"/>"));
            // Only one vertAlign element is allowed, so superscript wins when both flags are true.
            if (ObjectHelper.is_true((Boolean) ObjectHelper.getProperty(fragment.getFontStyle(), "isSuperScript", true))) {
                result.append(ObjectHelper.to_String("<vertAlign val=\"superscript\"/>"));
            } else if (ObjectHelper.is_true((Boolean) ObjectHelper.getProperty(fragment.getFontStyle(), "isSubScript", true))) {
                result.append(ObjectHelper.to_String("<vertAlign val=\"subscript\"/>"));
            }
            result.append(ObjectHelper.to_String("</"));
            result.append(ObjectHelper.to_String(prefix));
            result.append(ObjectHelper.to_String("rPr>"));
            // xml:space="preserve" is used when CharUtils.isBlank holds for the value, so its
            // spaces are kept, and when formulaResult is set, in which case a CRLF is placed
            // before the text.
            if (!formulaResult && !CharUtils.isBlank(fragment.getValue())) {
                result.append(ObjectHelper.to_String("<"));
                result.append(ObjectHelper.to_String(prefix));
                result.append(ObjectHelper.to_String("t>"));
            } else {
                result.append(ObjectHelper.to_String("<"));
                result.append(ObjectHelper.to_String(prefix));
                result.append(ObjectHelper.to_String("t xml:space=\"preserve\">"));
                if (formulaResult) {
                    result.append(ObjectHelper.to_String("\r\n"));
                }
            }
            result.append(ObjectHelper.to_String(TextEscaper.escape(fragment.getValue())));
            result.append(ObjectHelper.to_String("</"));
            result.append(ObjectHelper.to_String(prefix));
            result.append(ObjectHelper.to_String("t></"));
            result.append(ObjectHelper.to_String(prefix));
            result.append(ObjectHelper.to_String("r>"));
        }
        return result;
    }
}
