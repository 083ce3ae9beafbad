/*
 * Converts a document tree into an XLSX workbook by visiting its nodes. Paragraphs outside a table
 * owner each become a one-cell row, and rows and cells of the outermost owner become sheet rows
 * and cells. Text gathers into shared-string entries with per-run fonts, and cell styles are
 * deduplicated into a format list. writeWorkbook drives the whole run: it writes the workbook, one
 * worksheet per sheet group, shared strings and styles. A stack of XmlWriters tracks the package
 * part being written, with createPart pushing and popWriter restoring. Per-sheet state is reset in
 * writeSheet, while shared strings, formats and ignored-error ranges build up across all sheets.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.LicenseDate;
import com.belvovio.metadata.internal.arabic.internal.MathFunctions;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.ProductKind;
import com.belvovio.metadata.internal.styles.internal.ProtectionOptions;
import com.belvovio.metadata.internal.styles.internal.PartRef;
import com.belvovio.metadata.internal.arabic.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;
import com.belvovio.metadata.internal.styles.ref.WidthCounter;
import java.util.ArrayList;
import java.util.HashMap;

final class XlsxWriter extends NodeVisitor2 
{
    /**
     * Holds the writers of enclosing parts; pushWriter saves the current writer here, so the first
     * push stores the initial null writer.
     */
    private Stack2<XmlWriter> writerStack = new Stack2<>();

    /**
     * Rectangular block of zero-based cells; spans start at 1 and only grow, through
     * addIgnoredErrorRange.
     */
    static final class CellRange
    {

        /**
         * Creates a 1x1 range at the given zero-based row and column.
         */
        CellRange(int row, int col)
        {
            this.row = row;
            this.col = col;
        }

        /**
         * Bottom-right is inclusive: row 2, col 0, rowSpan 3 gives cellRange(2, 0, 4, 0); a 1x1
         * range collapses to a single reference.
         */
        final String toRef()
        {
            return cellRange(row, col, row + rowSpan - 1, col + colSpan - 1);
        }

        final int getRow()
        {
            return row;
        }

        final int getCol()
        {
            return col;
        }

        final int getRowSpan()
        {
            return rowSpan;
        }

        final void setRowSpan(int value)
        {
            rowSpan = value;
        }

        final int getColSpan()
        {
            return colSpan;
        }

        final void setColSpan(int value)
        {
            colSpan = value;
        }

        private int row;

        private int col;

        private int rowSpan = 1;

        private int colSpan = 1;
    }

    /**
     * Cell type metadata used by Excel ECMA-376 Office Open XML.
     */
    static final class CellTypeInfo
    {

        /**
         * Shorthand for a type whose shared flag is false.
         */
        CellTypeInfo(String type, String formatCode) {
            this(type, formatCode, false);
        }

        /**
         * type is the cell's t value ("s", "n", "d" or null for an empty cell); formatCode goes
         * into CellFormat; isShared marks digit-only text kept as a string that must be listed in
         * ignoredErrors.
         */
        CellTypeInfo(String type, String formatCode, boolean isShared)
        {
            this.type = type;
            this.formatCode = formatCode;
            this.shared = isShared;
        }

        final String getType()
        {
            return type;
        }

        final String getFormatCode()
        {
            return formatCode;
        }

        final boolean isShared()
        {
            return shared;
        }

        private String type;

        private String formatCode;

        private boolean shared;

        /**
         * Shared instances used by classify for the common cases; they carry no format code.
         */
        static CellTypeInfo STRING_TYPE = new CellTypeInfo("s", null);
        static CellTypeInfo NUMBER_TYPE = new CellTypeInfo("n", null);
        static CellTypeInfo EMPTY_TYPE = new CellTypeInfo(null, null);
    }

    /**
     * A shape queued for the sheet's drawing part, anchored to the row and column that were
     * current when it was met.
     */
    static final class DrawingEntry
    {
        DrawingEntry(ShapeNode node, int row, int col, boolean inOwner)
        {
            this.node = node;
            this.row = row;
            this.col = col;
            this.inOwner = inOwner;
        }

        final ShapeNode getNode()
        {
            return node;
        }

        final int getRow()
        {
            return row;
        }

        /**
         * Used by flushDrawings to move a drawing onto a row of its own.
         */
        final void setRow(int value)
        {
            row = value;
        }

        final int getCol()
        {
            return col;
        }

        /**
         * True when the shape was met inside a table owner; flushDrawings never gives such
         * drawings a separate row.
         */
        final boolean isInOwner()
        {
            return inOwner;
        }

        private ShapeNode node;

        private int row;

        private int col;

        private boolean inOwner;
    }

    /**
     * warnings may be null, in which case addWarning drops every message.
     */
    XlsxWriter(SaveContext saveContext, ProtectionOptions protection, LayoutHost warnings)
    {
        this.saveContext = saveContext;
        this.protection = protection;
        this.warnings = warnings;
        // The drawing writer gets this instance so it can write through the shared writer stack
        // and part helpers.
        drawingWriter = new DrawingWriter(this);
    }

    /**
     * Call order matters: format 0 must exist before sheets are written, because getDefaultFormat
     * feeds row heights and column widths; shared strings and styles come after all sheets, since
     * visiting cells is what fills sharedStrings and cellFormats.
     */
    final void writeWorkbook() throws Exception
    {
        workbookPart = createWorkbookPart();
        // Workbook writer becomes the top of the stack, so sheet and shared-string parts are
        // created relative to the workbook part.
        pushWriter(new XmlWriter(workbookPart, saveOptions().getProducer(), warnings));

        CachedState style = saveContext.getDocumentContext().getStyles().getStyle(65).getCachedState();
        FontInfo style0Font = FontInfo.fromState(style, saveContext.getDocumentContext());
        // Registered first so it gets index 0, which writeStyleAttr treats as the default and
        // omits.
        addFormat(new CellFormat(style0Font, AlignmentInfo.DEFAULT_ALIGNMENT, BorderInfo.DEFAULT_BORDER, FillInfo.DEFAULT_FILL));

        writeWorkbookElement();

        writeSharedStrings();
        BorderSprmWriter.writeStylesPart(this);

        // Restores the writer from before the call, which is null on a fresh instance.
        popWriter();
    }

    /**
     * Outside a table owner every paragraph starts a new row; rowIndex begins at -1 per sheet, so
     * the first paragraph lands on row 0 (written as r="1").
     */
    @Override
    public final int visitParagraphStart(Paragraph paragraph)
    {
        if (currentOwner == null)
        {
            rowIndex++;
            colIndex = 0;
        }
        return 0;
    }

    /**
     * Turns the gathered paragraph text into output, or, inside an owner, into line breaks within
     * the pending cell text.
     */
    @Override
    public final int visitParagraphEnd(Paragraph paragraph) throws Exception
    {
        if (skipEvaluationWatermark(paragraph))
        {
            return 0;
        }

        // True when the paragraph added no text, so no row element will be written for it.
        boolean isNewRow = currentString == null;

        // A non-table paragraph with text becomes a one-cell row right away.
        if (!isNewRow && currentOwner == null)
        {
            writeFormattedRow(paragraph);
        }

        if (currentOwner != null)
        {
            // Inside an owner, paragraphs are joined with CRLF; no break is added only when the
            // paragraph is the one its cell element returns from getParagraph and the cell belongs
            // to the current owner.
            AxisElement cell = paragraph.getCellElement();
            if (cell != null)
            {
                if (cell.getLink().getOwnerRow() != currentOwner || cell.getParagraph() != paragraph)
                {
                    appendText("\r\n", paragraph.getCachedState());
                }
            }
            else
            {
                appendText("\r\n", paragraph.getCachedState());
            }
        }
        else
        {
            // non-table paragraphs represent new rows
            flushDrawings(isNewRow);
        }

        if (chunkWriter != null)
        {
            // flush the buffered output once the paragraph is done
            chunkWriter.flush();
        }

        return 0;
    }

    /**
     * Drops a repeat of the watermark text once one has been seen, and keeps only the text that
     * insideFieldResult lets through.
     */
    @Override
    public final int visit(TextRun textRun)
    {
        if (evaluationTextSeen && isEvaluationText(textRun))
        {
            return 0;
        }

        if (StringUtils.hasText(textRun.getText()) && !insideFieldResult())
        {
            appendText(textRun.getText(), textRun.getCachedState());
        }
        return 0;
    }

    /**
     * Only the outermost owner is tracked; nested owners leave currentOwner unchanged, so their
     * rows and cells fail the owner checks below.
     */
    @Override
    public final int visitOwnerStart(ElementNode3 node)
    {
        if (currentOwner != null)
        {
            return 0;
        }

        currentOwner = node;
        return 0;
    }

    /**
     * Cleared only by the owner that set it, so the end of a nested owner does not end the outer
     * table.
     */
    @Override
    public final int visitOwnerEnd(ElementNode3 node)
    {
        if (currentOwner == node)
        {
            currentOwner = null;
        }
        return 0;
    }

    /**
     * Rows of nested owners are ignored; a table row gets no custom height (NaN).
     */
    @Override
    public final int visitRowStart(BinaryWriter row)
    {
        if (row.getOwnerRow() != currentOwner)
        {
            return 0;
        }

        rowIndex++;
        colIndex = 0;
        startRow(Double.NaN);
        return 0;
    }

    @Override
    public final int visitRowEnd(BinaryWriter row)
    {
        if (row.getOwnerRow() == currentOwner)
        {
            endRow();
        }
        return 0;
    }

    /**
     * Opens the c element for a cell of the current owner; its attributes and value are finished
     * in visitCellEnd through writeCell.
     */
    @Override
    public final int visitCellStart(AxisElement cell)
    {
        AxisElement cellElement = cell;
        TableCell tableCell = cell.getCell();
        // A horizontal merge value of 2 marks a continuation cell, which emits nothing;
        // visitCellEnd still advances colIndex past it.
        if (cellElement.getLink().getOwnerRow() != currentOwner || tableCell.getHorizontalMerge() == 2)
        {
            return 0;
        }

        // A vertical continuation cell gets styled filler cells only, using the style remembered
        // for this column by the cell that began the vertical merge.
        if (tableCell.getVerticalMerge() == 2)
        {
            WidthCounter styleIndex0 = new WidthCounter(0);
            boolean hasStyleIndex = TypeCaster.tryGetCounter(styleIndexByColumn, colIndex, styleIndex0);
            int styleIndex = styleIndex0.getValue();
            if (hasStyleIndex)
            {
                writeMergedCells(cell, styleIndex, true);
            }
            return 0;
        }

        writeCellStart();

        // A multi-column span or the start of either merge records a merge range anchored at the
        // current row and column.
        if (tableCell.getSpan() > 1
                || tableCell.getHorizontalMerge() == 1
                || tableCell.getVerticalMerge() == 1)
        {
            addMergeFromCell(cell);
        }
        return 0;
    }



    /**
     * Writes the cell's content unless it is a merge continuation, then advances colIndex by the
     * span, so a cell spanning 3 columns at colIndex 1 moves it to 4.
     */
    @Override
    public final int visitCellEnd(AxisElement cell) throws Exception
    {
        AxisElement cellElement = cell;
        if (cellElement.getLink().getOwnerRow() != currentOwner)
        {
            return 0;
        }

        TableCell tableCell = cell.getCell();
        if (tableCell.getHorizontalMerge() != 2
                && tableCell.getVerticalMerge() != 2)
        {
            writeCell(cell);
        }

        colIndex += cell.getCell().getSpan();
        return 0;
    }

    /**
     * A field start pushes the stack and clears the separator flag, so code text of the new field
     * is treated as field code until its separator.
     */
    @Override
    public final int visit(FieldStart field)
    {
        fieldStack.push(field);
        afterFieldSeparator = false;
        // traverse nested content
        return 0;
    }

    @Override
    public final int visit(ElementNode2 separator)
    {
        afterFieldSeparator = true;
        // traverse nested content
        return 0;
    }

    /**
     * Assumes starts and ends are balanced; each end pops the start pushed for its field.
     */
    @Override
    public final int visit(DisplayNode end)
    {
        afterFieldSeparator = false;
        fieldStack.pop();
        return 0;
    }

    /**
     * Only a repeat of the watermark shape is skipped; any other shape, including the first
     * watermark, is reported and queued as a drawing.
     */
    @Override
    public final int visit(ClippableShape shape) throws Exception
    {
        if (evaluationShapeSeen && isEvaluationShape(shape))
        {
            return 1;
        }

        writeShapeUnsupported(shape);
        return 1;
    }

    @Override
    public final int visit(ImageElement shape)
    {
        writeShapeUnsupported(shape);
        return 1;
    }

    /**
     * Each of the following handlers only adds an unsupported-content warning.
     */
    @Override
    public final int visit(CommentNode comment)
    {
        addUnsupported(1, "Comments are not supported when saving as XLSX.");
        return 1;
    }

    @Override
    public final int visit(FormField field)
    {
        addUnsupported(1, "Footnotes are not supported when saving as XLSX.");
        return 1;
    }

    @Override
    public final int visit(TextFormField field)
    {
        addUnsupported(1, "Form fields are not supported when saving as XLSX.");
        return 0;
    }

    @Override
    public final int visit(BreakNode mathObj)
    {
        addUnsupported(1, "Office Math is not supported when saving as XLSX.");
        return 0;
    }

    @Override
    public final int visit(SpecialChar specialChar)
    {
        addUnsupported(1, "Special chars are not supported when saving as XLSX.");
        return 0;
    }

    @Override
    public final int visit(SmartTag smartTag)
    {
        addUnsupported(1, "Smart tags are not supported when saving as XLSX.");
        return 0;
    }

    @Override
    public final int visit(StructuredTag block)
    {
        addUnsupported(1, "Structured document tags are not supported when saving as XLSX.");
        return 0;
    }

    @Override
    public final int visit(StructuredTagSpan inline)
    {
        addUnsupported(1, "Structured document tags are not supported when saving as XLSX.");
        return 0;
    }

    /**
     * Writes a font element with the flag children first and then its attributes; rootName and
     * nameAttribute let the same code write rPr/rFont in rich-text runs and the font entries
     * written elsewhere.
     */
    final void writeFont(FontInfo font, String rootName, String nameAttribute)
    {
        XmlWriter writer = this.writer;
        writer.startElement(rootName);

        if (font.isBold())
        {
            writer.writeEmptyElement("b");
        }

        if (font.isItalic())
        {
            writer.writeEmptyElement("i");
        }

        if (font.isStrike())
        {
            writer.writeEmptyElement("strike");
        }

        if (font.isOutline())
        {
            writer.writeEmptyElement("outline");
        }

        if (font.isShadow())
        {
            writer.writeEmptyElement("shadow");
        }

        // A size within 0.01 of zero is taken as unset and not written.
        if (!MathUtil.approxEqualsWithin(font.getSize(), 0, 0.01))
        {
            writer.attrNumber("sz", font.getSize());
        }

        if (font.getColor() != null && !font.getColor().isEmpty())
        {
            writeColor(font.getColor(), "color");
        }

        // 0 means no underline, so the attribute is left out.
        if (font.getUnderline() != 0)
        {
            writer.attrValue("u", NumericHelper.underlineName(font.getUnderline()));
        }

        writer.attrValue(nameAttribute, font.getName());

        if (font.getFamily() != 0)
        {
            writer.attrIntValue("family", font.getFamily());
        }

        // Only positive charsets are written; zero and negative values are skipped.
        if (font.getCharset() > 0)
        {
            writer.attrIntValue("charset", font.getCharset());
        }

        if (font.getVerticalAlign() != 0)
        {
            writer.attrValue("vertAlign", FormatValueConverter.verticalAlignName(font.getVerticalAlign()));
        }

        writer.endElement(rootName);
    }

    final void writeColor(ColorValue color, String attributeName)
    {
        writer.element(attributeName, "rgb", XmlWriter.toRgbHex(color));
    }

    /**
     * Adds the bytes as a media part and returns the relationship id from the part whose writer is
     * on top, so it must be called while the referring part, such as a drawing, is being written.
     */
    final String addImage(byte[] content, int format, String extension) throws Exception
    {
        int imageType = 6;
        PartRef imagePart = ImageParts.createImagePart(imageType, content, extension);
        saveContext.getPackage().getMedia().addPart(imagePart);
        return this.writer.getPart().getRelationships().addRelationship(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
            imagePart.getTargetName(),
            false);
    }

    /**
     * Every push must be matched by a popWriter once the part is finished.
     */
    private void pushWriter(XmlWriter writer)
    {
        writerStack.push(this.writer);
        this.writer = writer;
    }

    final void popWriter()
    {
        writer = writerStack.pop();
    }

    final String addPart(String name, String contentType, String relationshipType) throws Exception
    {
        return createPart(writer.getPart(), name, contentType, relationshipType);
    }

    /**
     * Creates the part under owner, applies the password protection if one is set, and pushes a
     * writer for it; the caller must pop that writer when the part is complete.
     */
    private String createPart(PartRef owner, String name, String contentType, String relationshipType) throws Exception
    {
        // The package fills this holder with the new relationship id.
        ObjectRef<String> relId = new ObjectRef<String>(null);
        PartRef part = saveContext.getPackage().createPart(owner, name, contentType, relationshipType, relId);

        if (protection.hasPassword())
        {
            part.setProtection(protection.getPassword());
        }

        pushWriter(new XmlWriter(part, saveOptions().getProducer(), warnings));
        return (String) relId.get();
    }

    private PartRef createWorkbookPart() throws Exception
    {
        return saveContext.getPackage().createPart(
            null,
            "/xl/workbook.xml",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
    }

    /**
     * The chunk writer exists only while sheets are written; paragraph ends flush it, and finish
     * plus reset to null follow so no later flush happens.
     */
    private void writeWorkbookElement() throws Exception
    {
        DocumentNode document = saveContext.getDocumentContext();
        // Buffer size is 256 * 1024 = 262144.
        chunkWriter = new ChunkWriter(document, saveOptions(), 256 * 1024);

        writer.startRoot("workbook");

        if (saveOptions().isCommentsEnabled())
        {
            writer.writeComment(StringUtils2.format(" Generated by {0} ", "Aspose.Words for Java 24.6.0"));
        }

        writeSheets(document);
        writer.closeCurrent();

        chunkWriter.finish();
        chunkWriter = null;
    }

    /**
     * Each iteration writes one sheet; writeSheet may move currentSection forward over the
     * sections it absorbed, so getNext then starts the next sheet group.
     */
    private void writeSheets(CompositeNode document) throws Exception
    {
        sheetIndex = 0;
        writer.startElement("sheets");
        currentSection = (SectionNode)document.getContent();
        while (currentSection != null)
        {
            String sheetId = writeSheet();
            writeSheetRef(sheetId);
            currentSection = (SectionNode)currentSection.getNext();
            sheetIndex++;
        }
        writer.endElement("sheets");
    }

    /**
     * Sheet index 0 gives name "Sheet1" and sheetId "1"; r:id is the relationship id from
     * createSheetPart.
     */
    private void writeSheetRef(String sheetId)
    {
        int ordinal = sheetIndex + 1;
        writer.element(
            "sheet",
            "name",
            StringUtils2.format("Sheet{0}", Integer.toString(ordinal)),
            "sheetId",
            Integer.toString(ordinal),
            "r:id",
            sheetId);
    }

    /**
     * Writes one worksheet in the child order SpreadsheetML requires: views, format, cols,
     * sheetData, mergeCells, pageMargins, pageSetup, ignoredErrors, drawing.
     */
    private String writeSheet() throws Exception
    {
        String sheetId = createSheetPart();

        XmlWriter writer = this.writer;
        // Saved before the loop because visiting moves currentSection; margins and page setup use
        // the first section of the sheet.
        SectionNode section = currentSection;

        writer.startRoot("worksheet");

        ArrayList<DocNode> nodes = collectSheetNodes(currentSection);
        // Layout must exist before sheet views, row heights and column widths are written.
        layout = new SheetLayoutBuilder().build(nodes);
        writeSheetViews();
        writeSheetFormat();

        // Per-sheet state is reset here; ignoredErrorRanges is not, so it keeps every sheet's
        // ranges.
        styleIndexByColumn.clear();
        mergeRanges.clear();
        drawings.clear();
        evaluationShapeSeen = false;
        evaluationTextSeen = false;

        writeCols(writer);

        writer.startElement("sheetData");
        // -1 so the first row or paragraph increment yields row 0.
        rowIndex = -1;
        colIndex = -1;

        for (DocNode node : nodes)
        {
            // The code treats the parent of a type-3 node as a section, so currentSection follows
            // the section being visited.
            if (node.getNodeType() == 3)
            {
                currentSection = (SectionNode)(node.getParent());
            }
            node.accept(this);
        }

        writer.endElement("sheetData");
        writeMergeCells();
        writePageMargins(section);
        writePageSetup(section);
        writeIgnoredErrors();
        writeDrawing();

        writer.closeCurrent();

        popWriter();
        return sheetId;
    }

    /**
     * Builds the node list for one sheet: the first section's non-empty headers, then the bodies
     * of that section and every following section whose break kind is 0 or 1, then its non-empty
     * footers.
     */
    private ArrayList<DocNode> collectSheetNodes(SectionNode section)
    {
        ArrayList<DocNode> sheetNodes = new ArrayList<DocNode>();
        ArrayList<DocNode> bodies = new ArrayList<DocNode>();
        ArrayList<DocNode> footers = new ArrayList<DocNode>();

        while (section != null)
        {
            HeaderFooterSet headerFooters = section.getHeaders();

            if (!isEmptyHeader(headerFooters.getByType(4)))
            {
                CollectionUtil.add(sheetNodes, headerFooters.getByType(4));
            }
            if (!isEmptyHeader(headerFooters.getByType(0)))
            {
                CollectionUtil.add(sheetNodes, headerFooters.getByType(0));
            }
            if (!isEmptyHeader(headerFooters.getByType(1)))
            {
                CollectionUtil.add(sheetNodes, headerFooters.getByType(1));
            }

            // Only getFirstRow of each section is added as body content.
            CollectionUtil.add(bodies, section.getFirstRow());

            section = (SectionNode)section.getNext();
            while (section != null)
            {
                if (section.getSectionFormat().getBreakKind() != 0
                    && section.getSectionFormat().getBreakKind() != 1)
                {
                    break;
                }

                CollectionUtil.add(bodies, section.getFirstRow());
                section = (SectionNode)section.getNext();
            }

            if (!isEmptyHeader(headerFooters.getByType(3)))
            {
                CollectionUtil.add(footers, headerFooters.getByType(3));
            }
            if (!isEmptyHeader(headerFooters.getByType(2)))
            {
                CollectionUtil.add(footers, headerFooters.getByType(2));
            }
            if (!isEmptyHeader(headerFooters.getByType(5)))
            {
                CollectionUtil.add(footers, headerFooters.getByType(5));
            }

            // With maxRows of 0 the sheet stops after the first section group; otherwise the loop
            // goes on with the next group, whose headers, bodies and footers join the same lists.
            if (saveOptions().getMaxRows() == 0)
            {
                break;
            }
        }

        // Final order is all headers, then all bodies, then all footers.
        CollectionUtil.addAll(sheetNodes, bodies);
        CollectionUtil.addAll(sheetNodes, footers);
        return sheetNodes;
    }

    /**
     * A header is empty when missing, childless, or holding a single type-8 node (the node type
     * writeCell casts to Paragraph) that has no children.
     */
    private static boolean isEmptyHeader(HeaderNode header)
    {
        if (header == null)
        {
            return true;
        }

        DocNode first = header.getFirstChild();
        if (first == null)
        {
            return true;
        }

        if (first.getNodeType() != 8)
        {
            return false;
        }

        if (first == header.getLastChild() && ((CompositeNode)first).getFirstChild() == null)
        {
            return true;
        }

        return false;
    }

    /**
     * Writes nothing when the sheet has no merges, and otherwise one mergeCell per recorded range,
     * with a count.
     */
    private void writeMergeCells()
    {
        if (mergeRanges.size() == 0)
        {
            return;
        }

        writer.startElement("mergeCells");
        writer.attrInt("count", mergeRanges.size());
        for (String range : mergeRanges)
        {
            writer.element("mergeCell", "ref", range);
        }
        writer.endElement("mergeCells");
    }

    /**
     * Margins are stored in points and written in inches: 72 points becomes 1.0.
     */
    private void writePageMargins(SectionNode section)
    {
        XmlWriter writer = this.writer;
        SectionFormat sectionFormat = section.getSectionFormat();
        writer.startElement("pageMargins");
        writer.attrDouble("left", sectionFormat.getLeftMargin() / 72d);
        writer.attrDouble("right", sectionFormat.getRightMargin() / 72d);
        writer.attrDouble("top", sectionFormat.getTopMargin() / 72d);
        writer.attrDouble("bottom", sectionFormat.getBottomMargin() / 72d);
        writer.attrDouble("header", sectionFormat.getHeaderMargin() / 72d);
        writer.attrDouble("footer", sectionFormat.getFooterMargin() / 72d);
        writer.endElement("pageMargins");
    }

    /**
     * When no paper code matches, the page size is written explicitly in points; either way
     * orientation is landscape only when width exceeds height.
     */
    private void writePageSetup(SectionNode section)
    {
        SectionFormat sectionFormat = section.getSectionFormat();
        int paperSize = paperSize(sectionFormat.getPageWidth(), sectionFormat.getPageHeight());
        if (paperSize == 0)
        {
            writer.element(
                "pageSetup",
                "paperWidth",
                StringConverter.formatDimension(sectionFormat.getPageWidth()) + "pt",
                "paperHeight",
                StringConverter.formatDimension(sectionFormat.getPageHeight()) + "pt",
                "orientation",
                sectionFormat.getPageWidth() > sectionFormat.getPageHeight() ? "landscape" : "portrait");
            return;
        }

        writer.element(
            "pageSetup",
            "paperSize",
            Integer.toString(paperSize),
            "orientation",
            sectionFormat.getPageWidth() > sectionFormat.getPageHeight() ? "landscape" : "portrait");
    }

    /**
     * Swaps to portrait order first so a landscape page maps to the same code as its portrait
     * form.
     */
    private static int paperSize(double pageWidth, double pageHeight)
    {
        if (pageWidth > pageHeight)
        {
            double tmp = pageWidth;
            pageWidth = pageHeight;
            pageHeight = tmp;
        }
        return NumericHelper.paperCode(pageWidth, pageHeight);
    }

    /**
     * All recorded digit-only text cells go into one ignoredError element whose numberStoredAsText
     * flag turns off the number-as-text warning for them.
     */
    private void writeIgnoredErrors()
    {
        if (ignoredErrorRanges.size() == 0)
        {
            return;
        }

        writer.startElement("ignoredErrors");
        writer.element(
            "ignoredError",
            "sqref",
            buildIgnoredSqref(),
            "numberStoredAsText",
            "1");
        writer.endElement("ignoredErrors");
    }

    /**
     * Joins the ranges with spaces, for example two ranges become "ref1 ref2".
     */
    private String buildIgnoredSqref()
    {
        StringBuilder sb = new StringBuilder();
        for (CellRange range : ignoredErrorRanges)
        {
            if (sb.length() > 0)
            {
                TypeCaster.append(sb, " ");
            }
            TypeCaster.append(sb, range.toRef());
        }
        return sb.toString();
    }

    /**
     * Only sheets with queued drawings get a drawing part; the drawing writer returns the
     * relationship id used in r:id.
     */
    private void writeDrawing() throws Exception
    {
        if (drawings.size() == 0)
        {
            return;
        }

        String rId = drawingWriter.addDrawings(drawings);
        writer.element("drawing", "r:id", rId);
    }

    /**
     * Only the first sheet is marked as the selected tab.
     */
    private void writeSheetViews()
    {
        writer.startElement("sheetViews");
        writer.element(
            "sheetView",
            "rightToLeft",
            layout.isRightToLeft() ? "1" : null,
            "tabSelected",
            sheetIndex == 0 ? "1" : "0",
            "workbookViewId",
            "0");
        writer.endElement("sheetViews");
    }

    /**
     * Default row height is ceil(size * 1.3) of the default font: 11 gives ceil(14.3) = 15.
     */
    private void writeSheetFormat()
    {
        double maxFontSize = estimatedWidth(getDefaultFormat().getFont());
        writer.element("sheetFormatPr", "defaultRowHeight", StringConverter.formatDouble(maxFontSize));
    }

    /**
     * One col element per layout column, with min and max both set to the 1-based index and the
     * width rounded to 4 decimals.
     */
    private void writeCols(XmlWriter writer)
    {
        writer.startElement("cols");
        for (int i = 0; i < layout.getColumnWidths().length; i++)
        {
            String col = Integer.toString(i + 1);
            double width = layout.getColumnWidths()[i];
            double xlsxWidth = toCharWidth(width);
            writer.element(
                "col",
                "min",
                col,
                "max",
                col,
                "width",
                StringConverter.formatRound(xlsxWidth, 4));
        }
        writer.endElement("cols");
    }

    /**
     * Adds 5, adds the remainder modulo 8, subtracts 5, then scales by the default font size; a
     * converted width of 60 gives 65, 65 % 8 = 1 gives 66, and minus 5 gives 61.
     */
    private double toCharWidth(double doubleWidth)
    {
        double pixels = TypeCaster.toDoubleWidth(doubleWidth) + 5;
        pixels += (pixels % 8);
        pixels -= 5;
        return pixels * 0.9 / (0.48 * TypeCaster.toDoubleWidth(getDefaultFormat().getFont().getSize()));
    }

    /**
     * Estimates a custom height for a non-table row; NaN means no custom height.
     */
    private double estimateRowHeight()
    {
        StringBuilder stringValue = new StringBuilder();
        currentString.appendTo(stringValue);
        // CRLF is turned into CR first so each paragraph break counts as one line.
        String[] lines = StringUtils2.split(stringValue.toString().replace("\r\n", "\r"), '\r');
        FontInfo maxFont = currentString.getFirstRun().getFont();
        FontInfo defaultFont = maxFont;
        for (FormattedRun run : currentString.getRuns())
        {
            if (run.getFont().getSize() > maxFont.getSize())
            {
                maxFont = run.getFont();
            }
        }

        int lineCount = 0;
        // Each character is taken as half the first run's font size wide.
        double xWidth = (0.5 * defaultFont.getSize());
        double maxWidth = currentSection.getSectionFormat().getContentWidth() - (4.7 * xWidth) / 2.0;
        for (String line : lines)
        {
            double lineWidth = line.length() * xWidth;
            lineCount += (int)Math.ceil(lineWidth / maxWidth);
        }

        // A single line in the default font needs no custom height.
        if (lineCount <= 1 && maxFont.equals(getDefaultFormat().getFont()))
        {
            return Double.NaN;
        }

        double charWidth = estimatedWidth(defaultFont);
        double extraHeight = estimatedWidth(maxFont) - charWidth;
        // With a 10pt first run, a 20pt largest run and 3 lines: 3 * ceil(13) + (ceil(26) - 13) =
        // 52.
        return lineCount * charWidth + extraHeight;
    }

    private static double estimatedWidth(FontInfo font)
    {
        return Math.ceil(font.getSize() * 1.3);
    }

    /**
     * Must run while the workbook writer is on top, since the part is created under that writer's
     * part; sheet index 0 gives worksheets/sheet1.xml.
     */
    private String createSheetPart() throws Exception
    {
        return addPart(
            StringUtils2.format("worksheets/sheet{0}.xml", sheetIndex + 1),
            "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");
    }

    /**
     * Each entry belongs to one cell and entries are not merged, so count and uniqueCount are
     * equal; cells refer to entries by list index.
     */
    private void writeSharedStrings() throws Exception
    {
        addPart(
            "sharedStrings.xml",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");
        XmlWriter writer = this.writer;
        writer.startElementNs("sst");
        writer.attr("xmlns", XmlNamespaces.getMainNamespace());
        writer.attrInt("count", sharedStrings.size());
        writer.attrInt("uniqueCount", sharedStrings.size());

        for (SharedStringEntry entry : sharedStrings)
        {
            writeSharedString(entry);
        }

        this.writer.closeCurrent();
        popWriter();
    }

    /**
     * Writes each run as rich text with its own font; runs that StringUtils.hasText rejects after
     * escaping are left out.
     */
    private void writeSharedString(SharedStringEntry entry)
    {
        XmlWriter writer = this.writer;
        writer.startElement("si");

        for (FormattedRun run : entry.getRuns())
        {
            String escapedText = writer.escape(run.getText());
            if (!StringUtils.hasText(escapedText))
            {
                continue;
            }

            writer.startElement("r");
            writeFont(run.getFont(), "rPr", "rFont");
            writer.startElement("t");
            // Leading or trailing whitespace or control characters, including CR or LF, need
            // xml:space="preserve" to survive reading.
            if (escapedText.charAt(0) <= ' ' || escapedText.charAt(escapedText.length() - 1) <= ' ')
            {
                writer.attr("xml:space", "preserve");
            }
            writer.writeText(escapedText);
            writer.endElement("t");
            writer.endElement("r");
        }
        writer.endElement("si");
    }

    private void addUnsupported(int messageId, String message)
    {
        addWarning(1, 27, message);
    }

    /**
     * With no warnings sink, messages are silently dropped.
     */
    private void addWarning(int type, int code, String message)
    {
        if (warnings != null)
        {
            warnings.addWarning(new WarningEvent(type, 27, message));
        }
    }

    /**
     * Rows are 1-based in the output; a height is written, with customHeight, only when it is not
     * NaN.
     */
    private void startRow(double rowHeight)
    {
        writer.startElement("row");
        writer.attrInt("r", rowIndex + 1);
        if (!Double.isNaN(rowHeight))
        {
            writer.attrDouble("ht", rowHeight);
            writer.attr("customHeight", "1");
        }
    }

    private void endRow()
    {
        writer.endElement("row");
    }

    /**
     * Leaves the c element open so writeCell can add t, s and the value before closing it.
     */
    private void writeCellStart()
    {
        writer.startElement("c");
        writer.attr("r", currentCellRef());
    }

    /**
     * Finishes the open c element either for a table cell or for a whole paragraph (the type-8
     * case), builds and registers its format, and resets currentString so the next cell starts
     * empty.
     */
    private void writeCell(DocNode node) throws Exception
    {
        boolean adhoc = node.getNodeType() == 8;
        AxisElement cell = adhoc ? null : (AxisElement)node;

        // Uses the first run's font; a cell with no text falls back to its owner's formatting
        // state.
        FontInfo font = currentString != null ? currentString.getFirstRun().getFont()
            : FontInfo.fromState(cell.getOwnerNode().getCachedState(), saveContext.getDocumentContext());
        AlignmentInfo alignment = adhoc ? AlignmentInfo.fromParagraph((Paragraph)node, layout.isRightToLeft())
            : AlignmentInfo.fromCell(cell, layout.isRightToLeft());
        BorderInfo borders = adhoc ? BorderInfo.DEFAULT_BORDER : NumberingInfo.from(cell.getStyle().getBorderCode());
        FillInfo fill = adhoc ? FillInfo.DEFAULT_FILL : FillInfo.fromCode(cell.getStyle().getFillCode());
        CellTypeInfo typeInfo = classify(currentString);

        CellFormat format = new CellFormat(font, alignment, borders, fill, typeInfo.getFormatCode());
        // Returns the index of an equal existing format or appends a new one; that index becomes
        // the s attribute.
        int styleIndex = addFormat(format);

        writeCellType(typeInfo);
        writeStyleAttr(styleIndex);
        writeCellValue(typeInfo);
        writer.endElement("c");
        currentString = null;

        if (!adhoc)
        {
            // The start of a vertical merge remembers its style per column so continuation rows
            // below can fill their cells with it.
            if (cell.getCell().getVerticalMerge() == 1)
            {
                styleIndexByColumn.put(colIndex, styleIndex);
            }

            writeMergedCells(cell, styleIndex, false);
        }

        // A paragraph row in a multi-column sheet is merged across all columns: with 3 columns it
        // spans colIndex 0 to 2 of that row.
        if (adhoc && layout.getColumnWidths().length > 1)
        {
            addMerge(layout.getColumnWidths().length, 1);
        }
    }

    /**
     * Only shared-string cells get a t attribute; other types leave it out.
     */
    private void writeCellType(CellTypeInfo typeInfo)
    {
        if (!"s".equals(typeInfo.getType()))
        {
            return;
        }

        writer.attr("t", typeInfo.getType());

        if (typeInfo.isShared())
        {
            addIgnoredErrorRange(rowIndex, colIndex);
        }
    }

    private void writeStyleAttr(int styleIndex)
    {
        if (styleIndex != 0)
        {
            writer.attrInt("s", styleIndex);
        }
    }

    /**
     * currentString is always the last entry in sharedStrings, since appendText adds it on
     * creation, so its index is size - 1.
     */
    private void writeCellValue(CellTypeInfo typeInfo)
    {
        int index = sharedStrings.size() - 1;
        SharedStringEntry entry = currentString != null ? sharedStrings.get(index) : null;
        if (currentString == null)
        {
            return;
        }

        if ("s".equals(typeInfo.getType()))
        {
            writer.elementInt("v", index);
            return;
        }

        int runCount = currentString.getRuns().size();
        // Non-string cells store the run text inline, and their entry is removed so the indices of
        // later shared strings stay consecutive.
        writer.elementText("v", currentString.getFirstRun().getText());
        sharedStrings.remove(index);
    }

    /**
     * Grows a recent range instead of adding a new one: only the last 10 ranges are checked,
     * extending a one-column range down or a one-row range to the right; a cell at row 3, col 1
     * below a range at row 2, col 1 makes its rowSpan 2.
     */
    private void addIgnoredErrorRange(int row, int col)
    {
        int count = ignoredErrorRanges.size();
        for (int i = count - 1; i >= Math.max(count - 10, 0); i--)
        {
            CellRange range = ignoredErrorRanges.get(i);
            if (range.getRow() + range.getRowSpan() == row && range.getCol() == col && range.getColSpan() == 1)
            {
                range.setRowSpan(range.getRowSpan() + 1);
                return;
            }

            if (range.getCol() + range.getColSpan() == col && range.getRow() == row && range.getRowSpan() == 1)
            {
                range.setColSpan(range.getColSpan() + 1);
                return;
            }
        }

        CollectionUtil.add(ignoredErrorRanges, new CellRange(row, col));
    }

    /**
     * The first watermark paragraph of a sheet is kept and marks its kind as seen; a later one is
     * skipped only when it has a single child.
     */
    private boolean skipEvaluationWatermark(Paragraph paragraph) throws Exception
    {
        boolean isSkipRequired = false;
        if (isEvaluationText(paragraph.getTextRun()))
        {
            isSkipRequired = evaluationTextSeen;
            evaluationTextSeen = true;
        }
        else if (isEvaluationShape(paragraph.getFirstChild()))
        {
            isSkipRequired = evaluationShapeSeen;
            evaluationShapeSeen = true;
        }

        if (isSkipRequired && paragraph.getFirstChild() == paragraph.getLastChild())
        {
            // Undoes the increment from visitParagraphStart so the skipped paragraph leaves no gap
            // in row numbers.
            rowIndex--;
            if (chunkWriter != null)
            {
                // The early return bypasses the flush at the end of visitParagraphEnd, so it is
                // done here.
                chunkWriter.flush();
            }
            return true;
        }

        return false;
    }

    private void writeFormattedRow(Paragraph paragraph) throws Exception
    {
        // Heights are only estimated when the paragraph cell is merged across several columns.
        double rowHeight = layout.getColumnWidths().length > 1 ? estimateRowHeight() : Double.NaN;
        startRow(rowHeight);
        writeCellStart();
        writeCell(paragraph);
        endRow();
    }

    /**
     * Matches a run whose grandparent has node type 4 and whose text contains a fixed marker
     * phrase.
     */
    private static boolean isEvaluationText(TextRun run)
    {
        return run != null
            && run.getParent().getParent().getNodeType() == 4
            && StringUtils.contains(run.getText(), "Created with an evaluation copy of Aspose.Words");
    }

    /**
     * Matches a type-18 node with present shape data whose payload has one fixed length and whose
     * decoded bytes have one fixed hash.
     */
    private static boolean isEvaluationShape(DocNode node) throws Exception
    {
        if (node == null || node.getNodeType() != 18)
        {
            return false;
        }

        ShapeData shapeData = ((ClippableShape)node).getShapeData();
        if (shapeData == null || !shapeData.isPresent())
        {
            return false;
        }

        byte[] data = shapeData.getPayload();
        if (data.length != 8818 || TypeCaster.decodeBytes(data).hashCode() != 217815787)
        {
            return false;
        }

        return true;
    }

    /**
     * Picks the cell type and may rewrite the run text to its normalized number form, so it
     * changes the entry as well as classifying it.
     */
    private static CellTypeInfo classify(SharedStringEntry entry)
    {
        if (entry == null)
        {
            return CellTypeInfo.EMPTY_TYPE;
        }

        // Several runs mean mixed formatting, which only a rich-text shared string keeps.
        if (entry.getRuns().size() > 1)
        {
            return CellTypeInfo.STRING_TYPE;
        }

        FormattedRun run = entry.getFirstRun();
        String text = run.getText();
        double value;
        // "0" skips number parsing; parseNumber then finds no separator, so "0" ends up as
        // STRING_TYPE.
        if (!StringUtils2.equalsInvariant(text, "0", ProductKind.INVARIANT_CULTURE))
        {
            if (Double.isNaN(value = StringConverter.tryParse(text)))
            {
                value = StringConverter.tryParseFallback(text);
            }

            if (!Double.isNaN(value))
            {
                boolean isOnlyNumericChars = StringUtils.isDigits(text);
                // Digit-only text over 15 characters stays a string, flagged so its cell lands in
                // ignoredErrors.
                if (isOnlyNumericChars && text.length() > 15)
                {
                    return new CellTypeInfo("s", null, true);
                }

                run.setText(StringConverter.formatDouble(value));

                // Digit-only text of 10 to 15 characters, such as "1234567890", gets format code
                // "1"; shorter numbers like "12.5" use NUMBER_TYPE.
                if (isOnlyNumericChars && text.length() >= 10)
                {
                    return new CellTypeInfo("n", "1");
                }

                return CellTypeInfo.NUMBER_TYPE;
            }
        }

        if (!Double.isNaN(value = parseNumber(text)))
        {
            run.setText(StringConverter.formatDouble(value));
            // Values of magnitude 1 or more get "14" when whole and "22" when fractional; smaller
            // values get "20", so 2.0, 2.5 and 0.5 give "14", "22" and "20".
            boolean isDateTime = Math.abs(value) >= 1;
            boolean isTimeOnly = !MathUtil.approxEqualsWithin(value, MathFunctions.roundValue(value), 1.157e-08);
            String formatId = isDateTime ? isTimeOnly ? "22" : "14" : "20";
            return new CellTypeInfo("d", formatId);
        }

        return CellTypeInfo.STRING_TYPE;
    }

    /**
     * Returns NaN unless the text has a colon or at least two of one separator and parses as a
     * date before SENTINEL_DATE; the first non-alphanumeric, non-whitespace character is the
     * separator, and later different punctuation is ignored.
     */
    private static double parseNumber(String text)
    {
        if (text.length() > 30)
        {
            return Double.NaN;
        }

        char separator = '\0';
        int separatorCount = 0;
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (Character.isLetterOrDigit(ch) || ch <= ' ')
            {
                continue;
            }

            if (separator == '\0')
            {
                separator = ch;
                separatorCount++;
            }
            else if (ch == separator)
            {
                separatorCount++;
            }
        }

        // "3.5" has one '.' and is rejected here, while text like "x/y/z" with two slashes goes on
        // to date parsing.
        if (separator != ':' && separatorCount < 2)
        {
            return Double.NaN;
        }

        LicenseDate result = StringConverter.parseDate(text, true);
        if (LicenseDate.isSameDate(result, ChartTypeChecks.MIN_DATE) || LicenseDate.isOnOrAfter(result, SENTINEL_DATE))
        {
            return Double.NaN;
        }

        // Text with a colon counts only when it parsed to the epoch date, meaning it held a time
        // alone; its double is returned, and any other colon text is NaN.
        if (separator == ':')
        {
            return LicenseDate.isSameValue(result.getValue(), LicenseDate.getEpoch())
                ? result.toDate().toDouble()
                : Double.NaN;
        }

        return ChartTypeChecks.serialToDouble(result);
    }

    /**
     * Writes styled filler c elements over the columns a cell spans; allCells includes the first
     * column, which is needed for continuation rows whose own cell was not written, and a style
     * index of 0 writes nothing.
     */
    private void writeMergedCells(AxisElement cell, int styleIndex, boolean allCells)
    {
        if (styleIndex == 0)
        {
            return;
        }

        int span = BorderSprmWriter.spanCount(cell);

        // With span 3 at colIndex 2 and allCells false, fillers go to columns 3 and 4.
        for (int i = allCells ? 0 : 1; i < span; i++)
        {
            writer.element(
                "c",
                "r",
                BorderSprmWriter.cellRef(rowIndex, colIndex + i),
                "s",
                Integer.toString(styleIndex));
        }
    }

    /**
     * For a vertical merge start, walks down the following rows at the same column offset while
     * cells continue the merge, narrowing the width to the smallest span met; span 2 followed by
     * continuations of span 2 and 1 gives a merge 1 column wide and 3 rows tall.
     */
    private void addMergeFromCell(AxisElement cell)
    {
        int span = BorderSprmWriter.spanCount(cell);
        int rowSpan = 1;

        if (cell.getCell().getVerticalMerge() == 1)
        {
            int col = BorderSprmWriter.columnOffset(cell);

            BinaryWriter row = cell.getLink().getNext();
            while (row != null)
            {
                AxisElement nextCell = BorderSprmWriter.findCell(row, col);
                if (nextCell == null
                    || nextCell.getCell().getVerticalMerge() != 2
                    || nextCell.getCell().getHorizontalMerge() == 2)
                {
                    break;
                }

                int nextSpan = BorderSprmWriter.spanCount(nextCell);
                if (nextSpan < span)
                {
                    span = nextSpan;
                }

                rowSpan++;
                row = row.getNext();
            }
        }

        addMerge(span, rowSpan);
    }

    /**
     * The range's top-left is the current row and column, so this must be called while they still
     * point at the cell.
     */
    private void addMerge(int colSpan, int rowSpan)
    {
        String range = cellRange(rowIndex, colIndex, rowIndex + rowSpan - 1, colIndex + colSpan - 1);
        CollectionUtil.add(mergeRanges, range);
    }

    private void appendText(String text, CachedState style)
    {
        StringUtils.hasText(text);

        // The first text of a cell or row creates its entry and appends it at once, which keeps
        // the pending entry last in sharedStrings.
        if (currentString == null)
        {
            currentString = new SharedStringEntry();
            CollectionUtil.add(sharedStrings, currentString);
        }

        FontInfo newFont = FontInfo.fromState(style, saveContext.getDocumentContext());
        FormattedRun lastRun = currentString.getLastRun();
        // Text in the same font as the last run is joined to it, so consecutive runs with equal
        // fonts become one run.
        if (lastRun != null && TypeCaster.sameFont(lastRun.getFont(), newFont))
        {
            lastRun.setText(lastRun.getText() + text);
            return;
        }

        currentString.getRuns().add(text, newFont);
    }

    /**
     * A wrapped type-18 shape that has a parent shape is replaced by that parent before being
     * queued.
     */
    private void addDrawing(ShapeNode shape)
    {
        if (shape.getNodeType() == 18 && ((ClippableShape)shape).isWrapped() && shape.getParentShapeNode() != null)
        {
            shape = shape.getParentShapeNode();
        }

        CollectionUtil.add(drawings, new DrawingEntry(shape, rowIndex, colIndex, currentOwner != null));
    }

    /**
     * Gives every drawing queued outside an owner at or after the current row an empty row of its
     * own, sized to the shape height plus 1.5; after a text row at row 4, two such drawings go to
     * rows 5 and 6, while an empty paragraph lets the first take row 4.
     */
    private void flushDrawings(boolean isNewRow)
    {
        int newRow = rowIndex;
        int rowIncrement = isNewRow ? 0 : 1;
        int pendingRow = rowIndex + rowIncrement;

        for (DrawingEntry drawing : drawings)
        {
            if (drawing.isInOwner() || drawing.getRow() < newRow)
            {
                continue;
            }

            // rowIndex follows the last drawing row so the next paragraph is numbered after it.
            rowIndex = pendingRow;
            drawing.setRow(pendingRow++);

            double rowHeight = drawing.getNode().getHeight() + 1.5;
            startRow(rowHeight);
            endRow();
        }
    }

    /**
     * Linear search by equals, so equal formats share one index; the first format added is index
     * 0.
     */
    private int addFormat(CellFormat format)
    {
        for (int i = 0; i < cellFormats.size(); i++)
        {
            if (format.equals(cellFormats.get(i)))
            {
                return i;
            }
        }

        CollectionUtil.add(cellFormats, format);
        return cellFormats.size() - 1;
    }

    private String currentCellRef()
    {
        return BorderSprmWriter.cellRef(rowIndex, colIndex);
    }

    /**
     * Collapses to a single reference when top-left and bottom-right are the same cell.
     */
    private static String cellRange(int topRow, int leftCol, int bottomRow, int rightCol)
    {
        if (topRow == bottomRow && leftCol == rightCol)
        {
            return BorderSprmWriter.cellRef(topRow, leftCol);
        }

        return BorderSprmWriter.cellRef(topRow, leftCol) + ":" + BorderSprmWriter.cellRef(bottomRow, rightCol);
    }

    private void writeShapeUnsupported(ShapeNode shape)
    {
        addUnsupported(1, "Shape format may lost when saving as XLSX.");
        addDrawing(shape);
    }

    final XmlWriter getWriter()
    {
        return writer;
    }

    final ArrayList<CellFormat> getFormats()
    {
        return cellFormats;
    }

    /**
     * Null until writeWorkbook registers the first format.
     */
    final CellFormat getDefaultFormat()
    {
        return this.cellFormats.size() > 0 ? cellFormats.get(0) : null;
    }

    private SaveOptions saveOptions()
    {
        return (SaveOptions)saveContext.getOptionsHolder().options;
    }

    /**
     * True inside field code (one field, before its separator) and inside any nested field; a
     * single field's result after its separator, and text outside fields, are not inside.
     */
    private boolean insideFieldResult()
    {
        return fieldStack.size() > (afterFieldSeparator ? 1 : 0);
    }

    /**
     * Top of the writer stack; every element goes to the part this writer belongs to.
     */
    private XmlWriter writer;

    private SaveContext saveContext;

    private DrawingWriter drawingWriter;

    private PartRef workbookPart;

    private SectionNode currentSection;

    private int sheetIndex;

    /**
     * Zero-based current row, -1 before the first row of a sheet.
     */
    private int rowIndex;

    /**
     * Zero-based current column within the row, advanced by cell spans.
     */
    private int colIndex;

    /**
     * Text gathered for the cell or paragraph row being built; null when nothing has been gathered
     * since the last write.
     */
    private SharedStringEntry currentString;

    /**
     * Outermost table owner being visited, or null outside any table.
     */
    private ElementNode3 currentOwner;

    private SheetLayout layout;

    /**
     * Per-sheet flags that keep the first watermark shape or text and allow later ones to be
     * skipped.
     */
    private boolean evaluationShapeSeen;

    private boolean evaluationTextSeen;

    /**
     * Index in this list is the shared-string index written into s-type cells.
     */
    private ArrayList<SharedStringEntry> sharedStrings = new ArrayList<SharedStringEntry>();

    private ArrayList<CellFormat> cellFormats = new ArrayList<CellFormat>();

    /**
     * Style index keyed by zero-based column, filled by vertical merge starts and read by their
     * continuation cells.
     */
    private HashMap<Integer, Integer> styleIndexByColumn =
        new HashMap<Integer, Integer>();

    private ArrayList<String> mergeRanges = new ArrayList<String>();

    /**
     * Digit-only text cells from every sheet written so far, grouped into rectangles.
     */
    private ArrayList<CellRange> ignoredErrorRanges = new ArrayList<CellRange>();

    private ArrayList<DrawingEntry> drawings = new ArrayList<DrawingEntry>();

    private ChunkWriter chunkWriter;

    private LayoutHost warnings;

    private Stack2<FieldStart> fieldStack = new Stack2<FieldStart>();

    private boolean afterFieldSeparator;

    private ProtectionOptions protection;

    /**
     * Parsed dates on or after this value are not treated as dates.
     */
    private static LicenseDate SENTINEL_DATE = new LicenseDate(2200, 1, 1);
}
