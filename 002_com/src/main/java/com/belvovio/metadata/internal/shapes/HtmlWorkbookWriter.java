/*
 * Renders a workbook as HTML, either through DefaultRenderer or, in single-page mode, as one XHTML
 * page holding every sheet. write temporarily adjusts workbook state (render column count,
 * optional forced recalculation) and afterwards truncates away worksheets added during rendering.
 * In multi-document mode every sheet renderer is prepared first; then a style document and footer
 * file are added to the context and PostProcessor runs before DefaultRenderer writes the stream.
 * The single-page path emits a head with a sheet-switching script, one div per exported sheet with
 * id table_ plus its index, an optional tab footer and a style block. dispose and release both
 * dispose the shared RenderContext3 and drop the options.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ColorHelper;
import com.belvovio.metadata.internal.security.streams.DateFormatter;
import com.belvovio.metadata.internal.security.streams.Dimensions;
import com.belvovio.metadata.internal.security.streams.NumberParser;
import com.belvovio.metadata.internal.system.StringBuilderUtil;
import com.belvovio.metadata.internal.system.TypeCast;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;

/**
 * Writer for HTML
 */
class HtmlWorkbookWriter implements RenderTask {
    /**
     * Shared rendering state; dispose or release set it to null.
     */
    RenderContext3 context = null;
    private HtmlOptions options;

    /**
     * Create writer
     * @param documentContext Workbook context
     * @param saveOptions Save options
     * @throws Exception
     */
    HtmlWorkbookWriter(BiffVersion documentContext, LoadSettings saveOptions) throws Exception {
        // When saveOptions is not an HtmlOptions, its settings are copied into a fresh
        // HtmlOptions, so the rest of the class can read HTML-specific settings.
        this.options = TypeCast.safeCast(saveOptions, HtmlOptions.class);
        if (this.options == null) {
            this.options = new HtmlOptions(12);
            if (saveOptions != null)
                this.options.copyFrom(saveOptions);
        }
        this.context = new RenderContext3(documentContext, this.options.renderMode, this.options);
    }

    @Override
    public void write(SeekableStream stream) throws Exception {
        // A column count of -1 is replaced by 15 while rendering; the old value is put back at the
        // end of write.
        int oldColumnCount = context.workbook.getRenderSettings().columnCount;
        if (oldColumnCount == -1) {
            context.workbook.getRenderSettings().columnCount = 15;
        }

        // Worksheets created while rendering are removed afterwards by truncating back to this
        // count.
        int oldWorksheetCount = context.workbook.getWorksheets().getCount();
        if (context.saveOptions.isRecalculate()) {
            // Formula display is switched off for the forced calculation and restored right after
            // it.
            boolean oldDisplayFormulas = context.workbook.settings.formulaSettings.getDisplayFormulas();
            context.workbook.settings.formulaSettings.setDisplayFormulas(false);
            CalcOptions calcOptions = new CalcOptions();
            calcOptions.forceCalculation = true;

            context.workbook.calculateFormula(calcOptions);
            context.workbook.settings.formulaSettings.setDisplayFormulas(oldDisplayFormulas);
        }

        if (!context.exportWorksheets) {
            writeDefault(stream);
            return;
        } else {
            if (context.saveOptions.singlePage) {
                writeHtmlPage(stream);
                return;
            } else {
                // All sheets are prepared first; then a style document tree is added to
                // context.documents, the footer file is written, PostProcessor runs, and
                // DefaultRenderer writes the result.
                for (int i = 0; i < context.sheets.length; i++) {
                    SheetRenderer renderer = new SheetRenderer(context, i, options);
                    renderer.prepare(options);
                }

                if (context.exportWorksheets) {
                    HtmlDocumentTree htmlDoc = new HtmlDocumentTree();
                    HtmlWriter wr = context.createTreeWriter(htmlDoc);
                    new StyleWriter(context).writeStyles(wr);
                    context.documents.add(htmlDoc);
                    new FooterWriter(context).writeFooterFile();
                }

                new PostProcessor(context).process();
                writeDefault(stream);
            }
        }

        if (oldWorksheetCount < context.workbook.getWorksheets().getCount())
            context.workbook.getWorksheets().truncate(oldWorksheetCount);
        context.workbook.getRenderSettings().columnCount = oldColumnCount;
    }

    private void writeDefault(SeekableStream stream) throws Exception {
        DefaultRenderer defaultRenderer = new DefaultRenderer(context, options);
        defaultRenderer.render(stream, options);

    }

    private void writeHtmlPage(SeekableStream stream) throws Exception {
        HtmlWriter writer = context.createStreamWriter(stream);

        // Visibility flag of the first worksheet, passed to the html tag.
        boolean isActiveVisible = context.workbook.getWorksheets().get(0).isActiveVisible();
        writer.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
        writer.newLine();
        writer.writeHtmlTag(true, isActiveVisible);
        writer.newLine();

        writer.beginHead();
        writer.writeHeadContent(false);

        // get active sheet index
        int activeSheetIndex = 0;
        Worksheet3 worksheet = context.workbook.getWorksheets().get(context.workbook.getWorksheets().getActiveSheetIndex());
        for (int sh = 0; sh < context.sheets.length; sh++) {
            if (context.sheets[sh] == worksheet) {
                activeSheetIndex = sh;
                break;
            }
        }

        writeScript(writer, activeSheetIndex);

        writer.endHead();

        writer.writeLine("<body link='blue' vlink='purple' bgcolor='white'>");
        writer.writeLine("<div id='section'>");

        // Hidden sheets are skipped unless the export-hidden option is set, while the div id keeps
        // the index in context.sheets, so ids can have gaps such as table_0 and table_2.
        for (int iSheet = 0; iSheet < context.sheets.length; iSheet++) {
            if (!context.saveOptions.isExportHiddenWorksheet() && !context.sheets[iSheet].isVisible())
                continue;
            Worksheet3 sheet = context.sheets[iSheet];
            writer.writeLine("<div id='table_" + iSheet + "'");
            // Non-active sheets start hidden only when tabs are shown; without tabs every exported
            // sheet is displayed in sequence.
            if (iSheet != activeSheetIndex)
                if (options.isShowTabs()) writer.write(" style='display:none'");
            // The sheet name is escaped because it sits inside a single-quoted attribute.
            writer.write(" sheetName='" + escapeAttribute(sheet.getName()) + "'");
            writer.write(">");

            if (options.isExportHeader()) {
                writeTableRow(writer, sheet.getPageSetup().headers, sheet.getPageSetup().getHeaderMargin(), sheet);
            }

            new SheetRenderer(context, iSheet, options).render(writer, options);

            if (options.isExportFooter()) {
                writeTableRow(writer, sheet.getPageSetup().footers, sheet.getPageSetup().getFooterMargin(), sheet);
            }

            writer.writeLine("</div>");
        }

        writer.writeLine("</div>");
        if (options.isShowTabs()) {
            writer.writeLine("<div id='footer'>");
            FooterWriter writerFooter = new FooterWriter(context);
            writerFooter.write(writer);
            writer.writeLine("</div>");
        }

        // Styles are written after the content inside the body, followed by the custom CSS from
        // the save options.
        writer.writeLine("<style>");
        writer.newLine();

        StyleWriter scriptWriter = new StyleWriter(context);
        scriptWriter.writeStyles(writer);
        scriptWriter.writeTabStyles(writer);
        writer.writeLine(context.saveOptions.getCustomCss());
        writer.writeLine("</style>");
        writer.writeLine("</body>");
        writer.newLine();
    }

    // escapes a value written as HTML text or inside a single-quoted HTML attribute
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so entities added by later replacements are not escaped
        // again; a<'b becomes a&lt;&#39;b. Null is returned unchanged.
        return value.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }

    private void writeTableRow(HtmlWriter writer, String[] cellsStr, double rowHeight, Worksheet3 worksheet) throws Exception {
        writer.writeLine("<table>");
        writer.write("<tr ");
        {
            // The margin value is multiplied by 72 for a height in points, so 0.5 gives 36pt.
            writer.write("height = '" + NumberParser.format(rowHeight * 72) + "pt'");
        }
        writer.write(">");

        // A null array yields a row with no cells.
        if (cellsStr != null) {
            for (int i = 0; i < cellsStr.length; i++) {
                writer.write("<td>");
                writer.write(renderCellText(cellsStr[i], worksheet));
                writer.writeLine("</td>");
            }
        }

        writer.writeLine("</tr>");
        writer.writeLine("</table>");
    }

    private String renderCellText(String text, Worksheet3 worksheet) {
        // Header or footer text is split into runs, each turned into HTML by its type; null is
        // returned when there are no runs.
        TextRun[] runs = worksheet.getPageSetup().parseHeaderFooter(text);
        if (runs != null && runs.length != 0) {
            StringBuilder result = new StringBuilder();
            for (TextRun run : runs) {
                switch (run.getType()) {
                    case 0:
                        // Text runs with a font are wrapped in a styled font element; each color
                        // channel is masked to 0 to 255 and written as hex.
                        if (run.font != null) {
                            result.append("<font style='");
                            result.append("FONT-FAMILY: " + escapeAttribute(run.font.getName()) + ";");
                            result.append("FONT-SIZE: " + NumberParser.formatRounded(run.font.getSize(), 2) + "pt;");
                            result.append("COLOR: #"
                                    + NumberParser.toHex(ColorHelper.getRed(run.font.getColor()) & 255)
                                    + NumberParser.toHex(ColorHelper.getGreen(run.font.getColor()) & 255)
                                    + NumberParser.toHex(ColorHelper.getBlue(run.font.getColor()) & 255) + ";");
                            result.append("'>");
                        }

                        result.append(escapeAttribute(run.getText()));

                        if (run.font != null) {
                            result.append("</font>");
                        }
                        break;
                    // Run types 1 and 2 always render as the literal 1.
                    case 1:
                    case 2:
                        result.append("1");
                        break;
                    // Date and time come from the clock at the moment of rendering.
                    case 3:
                        result.append(DateFormatter.formatDate(CalendarDate.now()));
                        break;
                    case 4:
                        result.append(DateFormatter.formatTime(CalendarDate.now()));
                        break;
                    case 5:
                        result.append(escapeAttribute(worksheet.getName()));
                        break;
                    case 6:
                        // File name runs add nothing when the workbook has no file name; type 6
                        // writes only what Dimensions.getFilePart returns, type 7 the full name.
                        if (worksheet.getWorkbook().getFileName() != null)
                            result.append(escapeAttribute(Dimensions.getFilePart(worksheet.getWorkbook().getFileName())));
                        break;
                    case 7:
                        if (worksheet.getWorkbook().getFileName() != null)
                            result.append(escapeAttribute(worksheet.getWorkbook().getFileName()));
                        break;
                    // Any other run type adds nothing.
                    default:
                        break;
                }
            }

            return StringBuilderUtil.asString(result);
        }
        return null;
    }

    private void writeScript(HtmlWriter writer, int activeSheetIndex) throws Exception {
        writer.writeLine("<script language=\"JavaScript\" type=\"text/javascript\">");
        // When enabled, the script body is wrapped in an HTML comment.
        if (options.isCommentScript()) writer.writeLine("<!--");

        // The generated function shows div table_iSh, hides the active one and records the new
        // index; calling it with the current index does nothing.
        writer.writeLine("var activeSheetIndex = " + activeSheetIndex + ";");

        writer.writeLine("function fnSetActiveSheet(iSh)");
        writer.writeLine("{");
        writer.writeLine("if(activeSheetIndex == iSh) return;");
        writer.writeLine("document.getElementById('table_' + iSh).style.display = \"block\";");
        writer.writeLine("document.getElementById('table_' + activeSheetIndex).style.display = \"none\";");
        writer.writeLine("activeSheetIndex = iSh;");
        // With tabs and touch scrolling, elements of class tab are recolored: the one at the
        // active index white, the rest grey.
        if (options.isShowTabs() && options.isTouchScroll()) {
            writer.writeLine("var divElements = document.getElementsByClassName('tab');");
            writer.writeLine("divElements=Array.from(divElements);");
            writer.writeLine("var i=0;");
            writer.writeLine("divElements.forEach(function(div){");
            writer.writeLine(" if(i++==activeSheetIndex)");
            writer.writeLine("div.style.background = '#FFFFFF';");
            writer.writeLine("else");
            writer.writeLine(" div.style.background = '#DDDDDD';})");
        }
        writer.writeLine("}");
        if (options.isShowTabs() && options.isTouchScroll()) {
            writeTabScript(writer);
        }
        if (options.isCommentScript()) writer.writeLine("//-->");
        writer.writeLine("</script>");
    }

    /**
     * Emits a load handler that stores the touch start X on the element with class tabs and, on
     * each touchmove, cancels default handling and shifts scrollLeft by the distance from that
     * start.
     */
    static void writeTabScript(HtmlWriter writer) throws Exception {
        writer.writeLine("window.addEventListener('load', function()");
        writer.writeLine("{");
        writer.writeLine("var tabsContainer = document.querySelector('.tabs');");
        writer.writeLine("tabsContainer.addEventListener('touchstart', function(event)");
        writer.writeLine("{");
        writer.writeLine("this.startX = event.touches[0].pageX;");
        writer.writeLine("this.scrollLeft = this.scrollLeft || 0;");
        writer.writeLine("});");

        writer.writeLine("tabsContainer.addEventListener('touchmove', function(event)");
        writer.writeLine("{");
        writer.writeLine("event.preventDefault();");

        writer.writeLine("var touch = event.touches[0] || event.changedTouches[0];");
        writer.writeLine("var deltaX = this.startX - touch.pageX;");
        writer.writeLine(" this.scrollLeft = this.scrollLeft + deltaX;");
        writer.write("});");
        writer.write("});");
    }


    /**
     * A second call finds context null and only clears options again.
     */
    @Override
    public void dispose() {
        if (context != null) {
            context.dispose();
            context = null;
        }
        options = null;
    }

    /**
     * Does the same as dispose.
     */
    @Override
    public void release() {
        if (context != null) {
            context.dispose();
            context = null;
        }
        options = null;
    }
}
