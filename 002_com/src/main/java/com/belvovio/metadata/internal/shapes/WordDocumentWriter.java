/*
 * Turns a workbook's worksheets into a WordprocessingML package. collectPages renders every
 * worksheet page either as a Table or, when rasterized, as one EMF picture, and writeMainDocument
 * then emits word/document.xml from those results. Template parts, images and header/footer parts
 * all take relationship ids from the shared relationshipCount. imageCount numbers the media files
 * and keys imageSizes and imageRelationshipIds. Header and footer ids are reserved while pages are
 * collected, but their parts, content types and relationships are written only in
 * registerHeaderFooters, and the section properties then refer to those same ids. Table output
 * ends each sheet with a section break carrying that sheet's page size, and the body closes with
 * one final section.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.office.cells.common.util.NumberParser;
import com.belvovio.metadata.internal.core.office.cells.common.util.ResourceLoader;
import com.belvovio.metadata.internal.core.office.cells.packaging.PackageSource;
import com.belvovio.metadata.internal.core.office.cells.system.lang.IntegerFormatter;
import com.belvovio.metadata.internal.core.office.cells.system.lang.StringBuilderUtil;
import com.belvovio.metadata.internal.core.office.cells.system.lang.StringHelper;
import com.belvovio.metadata.internal.core.office.cells.system.lang.collections.ListUtil;
import com.belvovio.metadata.internal.core.office.cells.system.lang.io.MemoryStream;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses archive, contentTypes, relationships, workbook, templatePackage, maxPageWidth and
 * maxPageHeight without declaring them, so they come from PackageWriterBase; the overrides below
 * fill those shared lists.
 */
class WordDocumentWriter extends PackageWriterBase {
    /**
     * Tables in page order, one per worksheet page, filled by collectPages only when output is not
     * rasterized.
     */
    private ArrayList pages;
    /**
     * The options passed to the constructor; imageOptions may be null, and then the default
     * display resolution is used for page sizes.
     */
    private WordWriteOptions settings;
    /**
     * Starts from the rasterize option and can afterwards only be switched on, by
     * detectRasterization. When true, every page becomes one picture and no tables, headers or
     * footers are written.
     */
    private boolean rasterized;
    /**
     * Next image number. It starts at 1, so in picture output image N gets relationship id
     * "rId" + (N + 5). The first image is rId6, just above the five template parts rId1..rId5
     * added by writeStaticParts.
     */
    protected int imageCount = 1;
    /**
     * Maps an image number, as a decimal string, to its size as "cx_cy" in EMU. Both picture
     * writers split this on the underscore and skip numbers that have no entry.
     */
    protected HashMap imageSizes = new HashMap();
    /**
     * Maps an image number, as a decimal string, to the relationship id given by embedImage.
     */
    private HashMap imageRelationshipIds = new HashMap();


    /**
     * Counts relationships already issued in word/_rels/document.xml.rels. Every addPart,
     * embedImage and addMetafileImage call, and every non-empty header or footer text, advances it
     * by one. Header/footer, embedded image and metafile ids are taken from it.
     */
    private int relationshipCount = 0;
    /**
     * Header and footer texts of the first worksheet that has any. It stays null when no worksheet
     * has any, and then no header or footer part, reference or title page flag is written.
     */
    private HeaderFooterSet headerFooters;

    /**
     * Casting the options means any other WriteOptions subtype fails here with a
     * ClassCastException.
     */
    public WordDocumentWriter(DocumentContext documentContext, WriteOptions writeOptions) {
        super(documentContext);
        this.pages = new ArrayList();
        this.settings = (WordWriteOptions) writeOptions;
        this.rasterized = settings.rasterize;
        headerFooters = null;

    }

    /**
     * Drops the page list after the base cleanup; collectPages and writeMainDocument would then
     * fail on the null list.
     */
    @Override
    public void dispose() {
        super.dispose();
        this.pages = null;
    }

    @Override
    void writePackageRelationships() throws Exception {
        writeRelationship("_rels/.rels", "rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", "word/document.xml");
    }

    @Override
    void writeDocumentRelationships() throws Exception {
        writeRelationships("word/_rels/document.xml.rels", relationships);
    }

    private void writeDocumentNamespaces(XmlWriter xmlWriter) throws Exception {
        // The picture-only body needs the a and pic prefixes for its inline drawings, which are
        // written without local declarations, so they are declared here on w:document.
        if (this.rasterized) {
            xmlWriter.writeAttribute("xmlns:ve", "http://schemas.openxmlformats.org/markup-compatibility/2006");
            xmlWriter.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
            xmlWriter.writeAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            xmlWriter.writeAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
            xmlWriter.writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
            xmlWriter.writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
            xmlWriter.writeAttribute("xmlns:wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
            xmlWriter.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
            xmlWriter.writeAttribute("xmlns:wne", "http://schemas.microsoft.com/office/word/2006/wordml");
            xmlWriter.writeAttribute("xmlns:w14", "http://schemas.microsoft.com/office/word/2010/wordml");
            xmlWriter.writeAttribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            xmlWriter.writeAttribute("xmlns:pic", "http://schemas.openxmlformats.org/drawingml/2006/picture");
            xmlWriter.writeAttribute("xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main");
        } else {
            // Table output uses the larger set, which has no a or pic; writeAnchoredImages
            // therefore declares those two prefixes itself.
            writeFullNamespaces(xmlWriter);
        }
    }

    /**
     * Also used for header and footer parts. Every prefix named in mc:Ignorable is declared here,
     * so a reader that does not know one of them may skip its markup.
     */
    private void writeFullNamespaces(XmlWriter xmlWriter) throws Exception {
        xmlWriter.writeAttribute("xmlns:wpc", "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas");
        xmlWriter.writeAttribute("xmlns:cx", "http://schemas.microsoft.com/office/drawing/2014/chartex");
        xmlWriter.writeAttribute("xmlns:cx1", "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex");
        xmlWriter.writeAttribute("xmlns:cx2", "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex");
        xmlWriter.writeAttribute("xmlns:cx3", "http://schemas.microsoft.com/office/drawing/2016/5/9/chartex");
        xmlWriter.writeAttribute("xmlns:cx4", "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex");
        xmlWriter.writeAttribute("xmlns:cx5", "http://schemas.microsoft.com/office/drawing/2016/5/11/chartex");
        xmlWriter.writeAttribute("xmlns:cx6", "http://schemas.microsoft.com/office/drawing/2016/5/12/chartex");
        xmlWriter.writeAttribute("xmlns:cx7", "http://schemas.microsoft.com/office/drawing/2016/5/13/chartex");
        xmlWriter.writeAttribute("xmlns:cx8", "http://schemas.microsoft.com/office/drawing/2016/5/14/chartex");
        xmlWriter.writeAttribute("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
        xmlWriter.writeAttribute("xmlns:aink", "http://schemas.microsoft.com/office/drawing/2016/ink");
        xmlWriter.writeAttribute("xmlns:am3d", "http://schemas.microsoft.com/office/drawing/2017/model3d");
        xmlWriter.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
        xmlWriter.writeAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        xmlWriter.writeAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
        xmlWriter.writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
        xmlWriter.writeAttribute("xmlns:wp14", "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing");
        xmlWriter.writeAttribute("xmlns:wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        xmlWriter.writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
        xmlWriter.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        xmlWriter.writeAttribute("xmlns:w14", "http://schemas.microsoft.com/office/word/2010/wordml");
        xmlWriter.writeAttribute("xmlns:w15", "http://schemas.microsoft.com/office/word/2012/wordml");
        xmlWriter.writeAttribute("xmlns:w16cex", "http://schemas.microsoft.com/office/word/2018/wordml/cex");
        xmlWriter.writeAttribute("xmlns:w16cid", "http://schemas.microsoft.com/office/word/2016/wordml/cid");
        xmlWriter.writeAttribute("xmlns:w16", "http://schemas.microsoft.com/office/word/2018/wordml");
        xmlWriter.writeAttribute("xmlns:w16se", "http://schemas.microsoft.com/office/word/2015/wordml/symex");
        xmlWriter.writeAttribute("xmlns:wpg", "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup");
        xmlWriter.writeAttribute("xmlns:wpi", "http://schemas.microsoft.com/office/word/2010/wordprocessingInk");
        xmlWriter.writeAttribute("xmlns:wne", "http://schemas.microsoft.com/office/word/2006/wordml");
        xmlWriter.writeAttribute("xmlns:wps", "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");
        xmlWriter.writeAttribute("mc:Ignorable", "w14 w15 w16se w16cid w16 w16cex wp14");
    }

    @Override
    void writeMainDocument() throws Exception {
        this.collectPages();
        // Header and footer parts are written before the body so that their relationships are in
        // the list; the body itself only refers to their ids.
        if (!this.rasterized) {
            this.registerHeaderFooters();
        }
        ContentTypeEntry item = new ContentTypeEntry(false, "/word/document.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml", null);
        ListUtil.add(this.contentTypes, item);
        XmlWriter xmlWriter = EntryOpener.open("word/document.xml", this.archive, true);
        xmlWriter.writeRaw("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone = \"yes\"?>");
        xmlWriter.startElement("w:document");
        this.writeDocumentNamespaces(xmlWriter);
        xmlWriter.startElement("w:body");
        // Ends up holding the last table written, whose page size goes into the final section. It
        // stays null in picture output, where the largest first-page size of all sheets is used
        // instead.
        Table table = null;
        if (!this.rasterized) {
            for (Table table100 : (ArrayList<Table>) this.pages) {
                table = table100;
                this.writeTable(xmlWriter, table100, table100.worksheet);
            }
        } else {
            // Picture output: image numbers run from 1 to imageCount - 1. Example: after three
            // rendered pages imageCount is 4, so images 1, 2 and 3 are written with rId6, rId7 and
            // rId8.
            for (int i = 1; i < this.imageCount; i++) {
                String index = IntegerFormatter.format(i);
                String rid = "rId" + IntegerFormatter.format(i + 5);
                String size = (String) this.imageSizes.get(index);
                // A number without a size entry is skipped rather than written as an empty
                // drawing.
                if (size != null) {
                    String[] sizeParts = StringHelper.split(size, '_');
                    String picCX = sizeParts[0];
                    String picCY = sizeParts[1];
                    // Each page becomes its own paragraph with one inline drawing; the frame
                    // extent and the picture extent both take the stored EMU size.
                    xmlWriter.startElement("w:p");
                    xmlWriter.startElement("w:r");
                    xmlWriter.writeRaw("<w:rPr><w:noProof/></w:rPr>");
                    xmlWriter.startElement("w:drawing");
                    xmlWriter.startElement("wp:inline");
                    xmlWriter.writeAttribute("distT", "0");
                    xmlWriter.writeAttribute("distB", "0");
                    xmlWriter.writeAttribute("distL", "0");
                    xmlWriter.writeAttribute("distR", "0");
                    xmlWriter.startElement("wp:extent");
                    xmlWriter.writeAttribute("cx", picCX);
                    xmlWriter.writeAttribute("cy", picCY);
                    xmlWriter.endElement();
                    xmlWriter.writeRaw("<wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/>");
                    xmlWriter.startElement("wp:docPr");
                    xmlWriter.writeAttribute("id", index);
                    xmlWriter.writeAttribute("name", "Image" + index);
                    xmlWriter.endElement();
                    xmlWriter.writeRaw("<wp:cNvGraphicFramePr><a:graphicFrameLocks noChangeAspect=\"1\"/></wp:cNvGraphicFramePr>");
                    xmlWriter.startElement("a:graphic");
                    xmlWriter.startElement("a:graphicData");
                    xmlWriter.writeAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/picture");
                    xmlWriter.startElement("pic:pic");
                    StringBuilder stringBuilder1 = new StringBuilder();
                    stringBuilder1.append("<pic:nvPicPr><pic:cNvPr id=\"").append(index).append("\" name=\"").append("Image ").append(index).append("\"/><pic:cNvPicPr/></pic:nvPicPr>");
                    xmlWriter.writeRaw(StringBuilderUtil.asString(stringBuilder1));
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("<pic:blipFill><a:blip r:embed=\"").append(rid).append("\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>");
                    xmlWriter.writeRaw(StringBuilderUtil.asString(stringBuilder2));
                    StringBuilder stringBuilder3 = new StringBuilder();
                    stringBuilder3.append("<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"").append(picCX).append("\" cy=\"").append(picCY).append("\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr>");
                    xmlWriter.writeRaw(StringBuilderUtil.asString(stringBuilder3));
                    // Seven closes end, from the inside out, pic:pic, a:graphicData, a:graphic,
                    // wp:inline, w:drawing, w:r and w:p.
                    xmlWriter.endElement();
                    xmlWriter.endElement();
                    xmlWriter.endElement();
                    xmlWriter.endElement();
                    xmlWriter.endElement();
                    xmlWriter.endElement();
                    xmlWriter.endElement();
                }
            }
        }
        // This last sectPr in the body covers the final section; in table output the earlier
        // sections are closed by writeTable.
        this.writeSectionProperties(xmlWriter, table == null ? this.maxPageWidth : table.pageSize[0], table == null ? maxPageHeight : table.pageSize[1], null);
        xmlWriter.endElement();
        xmlWriter.endElement();
        xmlWriter.endDocument();
        xmlWriter.close();
    }

    /**
     * d1 and d2 are width and height in pixels. They are converted to points at the chosen
     * resolution and then to twentieths of a point. Example: if the conversion gives 612 and 792
     * points, w:w is 12240 and w:h is 15840; the + 0.5 rounds instead of truncating.
     */
    private void writeSectionProperties(XmlWriter xmlWriter, double d1, double d2, PageSetup worksheet) throws Exception {
        xmlWriter.startElement("w:sectPr");
        // Every section carries the same header and footer references, since one HeaderFooterSet
        // serves the whole document.
        if (!rasterized)
            writeHeaderFooterReferences(xmlWriter);

        xmlWriter.startElement("w:pgSz");
        double f = (this.settings.imageOptions == null) ? DisplayInfo.getDefaultResolution() : this.settings.imageOptions.getResolution();
        xmlWriter.writeAttribute("w:w", OoxmlFormatter.formatInt((int) ((UnitConverter.pixelsToPoints(d1, f) * 20.0) + 0.5)));
        xmlWriter.writeAttribute("w:h", OoxmlFormatter.formatInt((int) ((UnitConverter.pixelsToPoints(d2, f) * 20.0) + 0.5)));
        xmlWriter.endElement();
        // Margins, columns and document grid are fixed values in twentieths of a point, not taken
        // from the worksheet.
        xmlWriter.writeRaw("<w:pgMar w:top=\"230\" w:right=\"173\" w:bottom=\"1440\" w:left=\"230\"" + " w:header=\"720\" w:footer=\"720\" w:gutter=\"0\"/>");
        xmlWriter.writeRaw("<w:cols w:space=\"708\"/>");
        // titlePg makes the reader use the first-page header and footer on a section's first page.
        if (!rasterized && headerFooters != null && headerFooters.differentFirst)
            xmlWriter.writeRaw("<w:titlePg/>");
        xmlWriter.writeRaw("<w:docGrid w:linePitch=\"360\"/>");
        xmlWriter.endElement();
    }

    // Pages scaled below 30 or spanning more than 63 columns are written as images instead of tables.
    private void detectRasterization() throws Exception {
        // Builds a SheetRenderer for each worksheet only to inspect its scale and page bands. The
        // first sheet that meets either rule stops the scan, because one such page switches the
        // whole document to pictures.
        for (int i = 0; i < this.workbook.getWorksheets().getCount(); i++) {
            Worksheet3 worksheet3 = this.workbook.getWorksheets().get(i);
            SheetRenderer wn = new SheetRenderer(worksheet3, this.settings.imageOptions);
            int pageCount = wn.getPageCount();
            if (wn.getScale() < 30) {
                this.rasterized = true;
                return;
            }
            for (int j = 0; j < pageCount; j++) {
                Band band = wn.getPage(j);
                // Example: a band from column 0 to column 64 gives 64, which is over 63, so
                // rasterization starts.
                if (band.endColumn - band.startColumn > 63) {
                    this.rasterized = true;
                    return;
                }
            }
        }
    }

    /**
     * Reserves one relationship id per non-empty text, in the order first header, first footer,
     * even header, even footer, default header, default footer; a null set reserves nothing.
     * Example: with relationshipCount at 7 and only the default header and footer present, they
     * get 8 and 9.
     */
    private void assignHeaderFooter(String sHE, String sFE, String sHO, String sFO, String sHD, String sFD, HeaderFooterSet hf1, Worksheet3 ws) {
        PageSetup worksheet = ws.getDefaultCellData();
        if (hf1 == null)
            return;

        if (sHE.length() > 0) {
            hf1.firstHeader = new HeaderFooterPart(sHE, ++relationshipCount, worksheet.firstHeaderFormat, ws);
        }
        if (sFE.length() > 0) {
            hf1.firstFooter = new HeaderFooterPart(sFE, ++relationshipCount, worksheet.firstFooterFormat, ws);
        }
        if (sHO.length() > 0) {
            hf1.evenHeader = new HeaderFooterPart(sHO, ++relationshipCount, worksheet.evenHeaderFormat, ws);
        }
        if (sFO.length() > 0) {
            hf1.evenFooter = new HeaderFooterPart(sFO, ++relationshipCount, worksheet.evenFooterFormat, ws);
        }
        if (sHD.length() > 0) {
            hf1.defaultHeader = new HeaderFooterPart(sHD, ++relationshipCount, worksheet.defaultHeaderFormat, ws);
        }
        if (sFD.length() > 0) {
            hf1.defaultFooter = new HeaderFooterPart(sFD, ++relationshipCount, worksheet.defaultFooterFormat, ws);
        }
    }

    /**
     * Reads the six texts. Kind 2 is stored as first, 0 as even and 1 as default, as the variables
     * passed to assignHeaderFooter show.
     */
    private void createHeaderFooter(Worksheet3 ws) {
        PageSetup worksheet = ws.getDefaultCellData();
        String sHE = worksheet.getHeaderFooter(true, 2);
        String sFE = worksheet.getHeaderFooter(false, 2);

        String sHO = worksheet.getHeaderFooter(true, 0);
        String sFO = worksheet.getHeaderFooter(false, 0);

        String sHD = worksheet.getHeaderFooter(true, 1);
        String sFD = worksheet.getHeaderFooter(false, 1);

        if (sHE.length() > 0 || sFE.length() > 0 || sHO.length() > 0 || sFO.length() > 0 || sHD.length() > 0 || sFD.length() > 0) {

            // Only the first worksheet with text sets the flags and parts; later worksheets are
            // read but leave the set unchanged.
            if (headerFooters == null) {
                headerFooters = new HeaderFooterSet();
                headerFooters.differentFirst = worksheet.isDifferentFirst();
                headerFooters.differentOddEven = worksheet.isDifferentOddEven();
                headerFooters.scaleWithDocument = worksheet.isScaleWithDocument();
                headerFooters.alignWithMargins = worksheet.isAlignWithMargins();
                headerFooters.worksheet = ws;

                assignHeaderFooter(sHE, sFE, sHO, sFO, sHD, sFD, headerFooters, ws);
            }
        }
    }

    /**
     * Rasterization is decided before any page is emitted, so every page of every sheet takes the
     * same branch.
     */
    void collectPages() throws Exception {
        this.detectRasterization();
        for (int worksheetIndex = 0; worksheetIndex < this.workbook.getWorksheets().getCount(); worksheetIndex++) {
            Worksheet3 worksheet = this.workbook.getWorksheets().get(worksheetIndex);
            SheetRenderer processor2 = new SheetRenderer(worksheet, this.settings.imageOptions);
            int pageCount = processor2.getPageCount();
            // One size array per worksheet. It is filled from the first page only and shared by
            // reference as pageSize of all that sheet's tables, so every page of a sheet gets the
            // first page's size.
            float[] f = new float[2];
            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                if (pageIndex == 0) {
                    float[] pageSize = this.getPageSize(processor2, this.settings.imageOptions, pageIndex);
                    f[0] = pageSize[0];
                    f[1] = pageSize[1];
                    // maxPageWidth and maxPageHeight keep the largest first-page sizes across
                    // sheets, used for the final section when there is no table.
                    if (f[0] > this.maxPageWidth) {
                        this.maxPageWidth = f[0];
                    }
                    if (f[1] > maxPageHeight) {
                        maxPageHeight = f[1];
                    }
                }
                if (this.rasterized) {
                    MemoryStream stream2 = new MemoryStream();
                    try {
                        // The rendered page goes straight into word/media as an EMF entry sized
                        // from the sheet's first page; the stream is closed whether or not
                        // rendering fails.
                        processor2.renderPageImage(pageIndex, stream2);
                        this.addMetafileImage(stream2, (int) f[0], (int) f[1]);
                    } finally {
                        if (stream2 != null) {
                            stream2.close();
                        }
                    }
                } else {
                    MemoryStream stream3 = new MemoryStream();
                    try {
                        Table table = new Table(worksheet);
                        // Only the last page of the last worksheet is marked as the document end,
                        // so writeTable adds no trailing page break after it.
                        table.isDocumentEnd = (worksheetIndex == this.workbook.getWorksheets().getCount() - 1) && (pageIndex == pageCount - 1);
                        table.isSheetEnd = pageIndex == (pageCount - 1);
                        table.pageSize = f;

                        // Rendering fills the table, including its images. Those images are
                        // embedded right away, so their numbers exist before writeAnchoredImages
                        // looks them up.
                        processor2.renderPageTable(pageIndex, stream3, table);
                        ListUtil.add(this.pages, table);
                        for (TableImage pic : (ArrayList<TableImage>) table.images) {
                            this.embedImage(pic);
                        }
                    } finally {
                        if (stream3 != null) {
                            stream3.close();
                        }
                    }
                }
            }
            // Header and footer ids are reserved after this sheet's images, so in the numbering
            // they follow those image ids.
            if (!this.rasterized) {
                this.createHeaderFooter(worksheet);
            }
        }
    }

    /**
     * Adds a bold italic 10 point Arial caption row above the table when the workbook property
     * read here is non-empty. It runs after table.layout in writeTable, so the row is laid out
     * only by writeRow.
     */
    private void addCaptionRow(Table table) {
        String caption = workbook.properties.getString(524288);
        if (StringHelper.isNullOrEmpty(caption)) {
            return;
        }

        TableRow row1 = new TableRow(0, 12.75F);
        TableCell tableRow1 = new TableCell();
        row1.cells.add(tableRow1);
        CellStyle foreStyle = new CellStyle(this.workbook.getWorksheets());
        foreStyle.getFont().setName("Arial");
        foreStyle.getFont().setSize(10);
        foreStyle.getFont().setColor(DrawingColor.getDefaultForeground());
        foreStyle.getFont().setBold(true);
        foreStyle.getFont().setItalic(true);

        tableRow1.text = caption;
        // The caption spans every column of the cell range. Example: columns 2 to 5 give a span of
        // 4.
        tableRow1.columnSpan = table.cellRange.endColumn - table.cellRange.startColumn + 1;
        tableRow1.font = foreStyle.getFont();
        tableRow1.fillColor = DrawingColor.getDefaultBackground();
        // Inserted at index 0 so it becomes the first row written.
        table.rows.add(0, row1);
    }

    /**
     * Writes one w:tbl for a rendered page. Unless the page is the document end, it then adds a
     * paragraph with a page break, which also closes the section when the page ends its sheet.
     */
    private void writeTable(XmlWriter xmlWriter, Table table, Worksheet3 worksheet) throws Exception {
        table.layout();
        xmlWriter.startElement("w:tbl");
        xmlWriter.startElement("w:tblPr");
        xmlWriter.writeRaw("<w:tblW w:w=\"0\" w:type=\"auto\"/>");
        PageSetup worksheet2 = worksheet.getDefaultCellData();
        // Printed gridlines become single thin borders on every outer edge and every inside line.
        if (worksheet2.isGridlinesPrinted()) {
            xmlWriter.startElement("w:tblBorders");
            xmlWriter.writeRaw("<w:top w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            xmlWriter.writeRaw("<w:left w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            xmlWriter.writeRaw("<w:bottom w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            xmlWriter.writeRaw("<w:right w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            xmlWriter.writeRaw("<w:insideH w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            xmlWriter.writeRaw("<w:insideV w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            xmlWriter.endElement();
        }
        // Fixed layout keeps the cell widths set in writeCell instead of letting the reader refit
        // them.
        xmlWriter.writeRaw("<w:tblLayout w:type=\"fixed\"/>");
        xmlWriter.writeRaw("<w:tblLook w:val=\"04A0\" w:firstRow=\"1\" w:lastRow=\"0\" w:firstColumn=\"1\" w:lastColumn=\"0\" w:noHBand=\"0\" w:noVBand=\"1\"/>");
        // Zero left and right cell margins leave the whole column width for content.
        xmlWriter.writeRaw("<w:tblCellMar><w:left w:w=\"0\" w:type=\"dxa\"/><w:right w:w=\"0\" w:type=\"dxa\"/></w:tblCellMar>");
        xmlWriter.endElement();
        xmlWriter.startElement("w:tblGrid");
        // The grid declares only two columns of 1020; the real widths come from each cell's w:tcW
        // and w:gridSpan.
        xmlWriter.writeRaw("<w:gridCol w:w=\"1020\"/>");
        xmlWriter.writeRaw("<w:gridCol w:w=\"1020\"/>");
        xmlWriter.endElement();

        addCaptionRow(table);

        for (Object row : table.rows) {
            this.writeRow(xmlWriter, (TableRow) row, table);
        }
        xmlWriter.endElement();
        // The table's own page size goes into the section that ends with this sheet, so sheets
        // with different page sizes get separate sections.
        if (!table.isDocumentEnd) {
            xmlWriter.startElement("w:p");
            if (table.isSheetEnd) {
                xmlWriter.startElement("w:pPr");
                this.writeSectionProperties(xmlWriter, table.pageSize[0], table.pageSize[1], null);
                xmlWriter.endElement();
            }
            xmlWriter.startElement("w:r");
            xmlWriter.writeRaw("<w:br w:type=\"page\"/>");
            xmlWriter.endElement();
            xmlWriter.endElement();
        }
    }

    /**
     * Rows without cells are skipped entirely, with no w:tr written.
     */
    private void writeRow(XmlWriter xmlWriter, TableRow row, Table table) throws Exception {
        if (row.cells.size() <= 0) {
            return;
        }
        row.layout();
        xmlWriter.startElement("w:tr");
        xmlWriter.startElement("w:trPr");
        xmlWriter.startElement("w:trHeight");
        // Height is truncated to whole points before scaling to twentieths. Example: 12.75 points
        // gives 12, so w:val is 240. The exact rule stops rows from growing with their content.
        xmlWriter.writeAttribute("w:val", IntegerFormatter.format(((int) row.height) * 20));
        xmlWriter.writeAttribute("w:hRule", "exact");
        xmlWriter.endElement();
        xmlWriter.endElement();
        // Holds the column just past the last horizontal span written. writeCell reads and updates
        // it through the one-element array, because Java has no out parameters.
        int mergedCellCount = 0;
        for (TableCell tableCell : (ArrayList<TableCell>) row.cells) {
            int[] mergedCellCountRef = new int[1];
            mergedCellCountRef[0] = mergedCellCount;
            this.writeCell(xmlWriter, tableCell, table, mergedCellCountRef);
            mergedCellCount = mergedCellCountRef[0];
        }
        xmlWriter.endElement();
    }

    /**
     * index picks which of the style's borders supplies the color; grp names the side that is
     * written.
     */
    private void writeBorder(XmlWriter xmlWriter, CellStyle style, int border, int index, String grp) throws Exception {
        if ((style.hasBorder(256) == false))
            return;

        ScalingAwareElement si = style.getBorders().get(index);
        xmlWriter.startElement(grp);
        xmlWriter.writeAttribute("w:val", "single");
        xmlWriter.writeAttribute("w:sz", "4");
        xmlWriter.writeAttribute("w:space", "0");
        DrawingColor color = si.getColor();
        if (color.isEmpty() == false) {
            // Only the low 24 bits of the ARGB value are used, so alpha is dropped. Example:
            // 0xFF00FF00 leaves 0x00FF00.
            xmlWriter.writeAttribute("w:color", NumberParser.toHex((color.toArgb() & 16777215)));
        }
        xmlWriter.endElement();
    }

    /**
     * Writes one w:tc with width, span, borders, vertical merge, alignment and shading, then one
     * paragraph holding the cell's text and any images anchored at the cell.
     */
    private void writeCell(XmlWriter xmlWriter, TableCell cell, Table table, int[] mergedCellCountRef) throws Exception {
        // Skips cells covered by an earlier horizontal span. Example: a cell at column 2 with span
        // 3 sets the counter to 5, so cells at columns 3 and 4 are dropped and column 5 is
        // written.
        if (mergedCellCountRef[0] > cell.columnIndex) {
            return;
        }

        mergedCellCountRef[0] = (cell.columnIndex + cell.columnSpan);

        xmlWriter.startElement("w:tc");
        xmlWriter.startElement("w:tcPr");
        if (cell.columnSpan <= 1) {
            // Width in whole points times 20. Example: 48.9 points gives 48 and w:w 960.
            int cellWidth1 = ((int) cell.width) * 20;
            xmlWriter.startElement("w:tcW");
            xmlWriter.writeAttribute("w:w", IntegerFormatter.format(cellWidth1));
            xmlWriter.writeAttribute("w:type", "dxa");
            xmlWriter.endElement();
        } else {
            // Spanned cells take the width of the whole span and tell the reader how many grid
            // columns they cover.
            int cellWidth2 = ((int) cell.spanWidth) * 20;
            xmlWriter.startElement("w:tcW");
            xmlWriter.writeAttribute("w:w", IntegerFormatter.format(cellWidth2));
            xmlWriter.writeAttribute("w:type", "dxa");
            xmlWriter.endElement();
            xmlWriter.startElement("w:gridSpan");
            xmlWriter.writeAttribute("w:val", IntegerFormatter.format(cell.columnSpan));
            xmlWriter.endElement();
        }

        if ((cell.style != null) && cell.style.hasBorders()) {
            xmlWriter.startElement("w:tcBorders");
            this.writeBorder(xmlWriter, cell.style, 1024, 4, "w:top");
            this.writeBorder(xmlWriter, cell.style, 256, 1, "w:left");
            this.writeBorder(xmlWriter, cell.style, 2048, 8, "w:bottom");
            this.writeBorder(xmlWriter, cell.style, 512, 2, "w:right");
            xmlWriter.endElement();
        }
        // The top cell of a vertical merge restarts it; cells below it carry continue and get no
        // text.
        if (cell.rowSpan > 1 || cell.continuesMerge) {
            xmlWriter.startElement("w:vMerge");
            if (cell.continuesMerge) {
                xmlWriter.writeAttribute("w:val", "continue");
            } else {
                xmlWriter.writeAttribute("w:val", "restart");
            }
            xmlWriter.endElement();
        }
        xmlWriter.startElement("w:vAlign");
        xmlWriter.writeAttribute("w:val", WordValueMapper.toVerticalAlignment(cell.verticalAlignment));
        xmlWriter.endElement();
        // An empty fill color writes no shading, so the cell keeps no fill.
        if (!cell.fillColor.isEmpty()) {
            this.writeShading(xmlWriter, cell);
        }

        xmlWriter.endElement();
        xmlWriter.startElement("w:p");
        xmlWriter.startElement("w:pPr");
        xmlWriter.startElement("w:jc");
        xmlWriter.writeAttribute("w:val", WordValueMapper.toJustification(cell.horizontalAlignment));
        xmlWriter.endElement();
        xmlWriter.endElement();
        xmlWriter.startElement("w:r");
        xmlWriter.startElement("w:rPr");
        this.writeRunProperties(xmlWriter, cell);
        xmlWriter.endElement();
        // Continuation cells still get a run with font properties but no w:t, so merged text shows
        // only once.
        if (!cell.continuesMerge) {
            xmlWriter.startElement("w:t");
            xmlWriter.writeText(cell.text);
            xmlWriter.endElement();
        }
        // Drawings go into the same run, after the text.
        this.writeAnchoredImages(xmlWriter, cell, table, mergedCellCountRef[0]);
        xmlWriter.endElement();
        xmlWriter.endElement();
        xmlWriter.endElement();
    }

    /**
     * Clear pattern with automatic color, so only w:fill shows, taken from the cell's fill color.
     */
    private void writeShading(XmlWriter xmlWriter, TableCell cell) throws Exception {
        xmlWriter.startElement("w:shd");
        xmlWriter.writeAttribute("w:val", "clear");
        xmlWriter.writeAttribute("w:color", "auto");
        xmlWriter.writeAttribute("w:fill", OoxmlFormatter.formatColor(cell.fillColor));
        xmlWriter.endElement();
    }

    /**
     * w:sz counts half-points, so 10 point becomes 20. Bold, italic and underline are always
     * written, with an explicit on/off value or underline type, so none of them falls back to a
     * style default.
     */
    private void writeRunProperties(XmlWriter xmlWriter, TableCell cell) throws Exception {
        FontInfo2 font = cell.font;
        xmlWriter.startElement("w:rFonts");
        xmlWriter.writeAttribute("w:ascii", font.getName());
        xmlWriter.endElement();
        xmlWriter.startElement("w:sz");
        xmlWriter.writeAttribute("w:val", IntegerFormatter.format(font.getSize() * 2));
        xmlWriter.endElement();
        xmlWriter.startElement("w:b");
        xmlWriter.writeAttribute("w:val", WordValueMapper.toOnOff(cell.font.isBold()));
        xmlWriter.endElement();
        xmlWriter.startElement("w:i");
        xmlWriter.writeAttribute("w:val", WordValueMapper.toOnOff(cell.font.isItalic()));
        xmlWriter.endElement();
        xmlWriter.startElement("w:u");
        xmlWriter.writeAttribute("w:val", WordValueMapper.toUnderlineType(cell.font.getUnderline()));
        xmlWriter.endElement();
        // Color is written only when it is set on the font; otherwise the style's color applies.
        if (cell.font.isColorSet()) {
            xmlWriter.startElement("w:color");
            xmlWriter.writeAttribute("w:val", NumberParser.toHex((cell.font.getColor().toArgb() & 16777215)));
            xmlWriter.endElement();
        }
    }

    /**
     * Saves the picture into word/media as Image<N>.png and adds its relationship with the next id.
     * It records the size in EMU under key N.
     */
    private void embedImage(TableImage xl) throws Exception {
        // The picture is saved into a memory stream, and the stream's buffer up to its length
        // becomes the archive entry.
        MemoryStream pngStream = new MemoryStream();
        try {
            xl.picture.save(pngStream, 6);
            pngStream.seek(0L, 0);
            int width = xl.width;
            int height = xl.height;
            String index = IntegerFormatter.format(this.imageCount);
            // The id is taken as relationshipCount + 1 before the counter advances, so it matches
            // the relationship added below. Example: right after the five template parts, this
            // image gets rId6.
            String imageName = "rId" + IntegerFormatter.format(this.relationshipCount + 1);
            // Storing the number on the image lets writeAnchoredImages find its size and id later.
            xl.index = this.imageCount;
            String imageFileName = "Image" + index + ".png";
            ArchiveWriter.writeEntry(this.archive, "word/media/" + imageFileName, pngStream.getBuffer(), 0, (int) pngStream.getLength());
            Relationship r1 = new Relationship(imageName, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "media/" + imageFileName, null);
            ListUtil.add(this.relationships, r1);
            this.relationshipCount++;
            // The size is stored as "cx_cy" in EMU so the drawing writers can split it on the
            // underscore.
            this.imageSizes.put(index, UnitConverter.pixelsToEmu(width) + "_" + UnitConverter.pixelsToEmu(height));
            this.imageRelationshipIds.put(index, imageName);
            this.imageCount++;
        } finally {
            if (pngStream != null) {
                pngStream.close();
            }
        }
    }

    /**
     * For each cell, scans all images of the table and writes every image whose row and column
     * match the cell as a floating anchor.
     */
    private void writeAnchoredImages(XmlWriter xmlWriter, TableCell cell, Table table, int colIndex) throws Exception {
        for (TableImage pic : (ArrayList<TableImage>) table.images) {
            if ((pic.rowIndex == cell.rowIndex) && (pic.columnIndex == cell.columnIndex)) {
                int index = pic.index;
                String sIndex = IntegerFormatter.format(index);
                String imageName = (String) this.imageRelationshipIds.get(sIndex);
                String size = (String) this.imageSizes.get(sIndex);
                // Images with no stored size are skipped.
                if (size == null) {
                    continue;
                }
                String[] sizeParts = StringHelper.split(size, '_');
                String picCX = sizeParts[0];
                String picCY = sizeParts[1];
                xmlWriter.startElement("w:drawing");
                xmlWriter.startElement("wp:anchor");
                xmlWriter.writeAttribute("distT", "0");
                xmlWriter.writeAttribute("distB", "0");
                xmlWriter.writeAttribute("distL", "0");
                xmlWriter.writeAttribute("distR", "0");
                xmlWriter.writeAttribute("simplePos", "0");
                // relativeHeight follows the image's z-order, so a higher zOrder stacks above a
                // lower one. Example: zOrder 2 gives (2 + 10) * 5 = 60.
                xmlWriter.writeAttribute("relativeHeight", IntegerFormatter.format((pic.zOrder + 10) * 5));
                xmlWriter.writeAttribute("behindDoc", "0");
                xmlWriter.writeAttribute("locked", "0");
                xmlWriter.writeAttribute("layoutInCell", "1");
                xmlWriter.writeAttribute("allowOverlap", "1");
                xmlWriter.startElement("wp:simplePos");
                xmlWriter.writeAttribute("x", "0");
                xmlWriter.writeAttribute("y", "0");
                xmlWriter.endElement();
                // Offsets are converted to EMU and placed relative to the inside margin.
                int kxValue = UnitConverter.offsetToEmu(pic.x);
                xmlWriter.startElement("wp:positionH");
                xmlWriter.writeAttribute("relativeFrom", "insideMargin");
                xmlWriter.writeRaw("<wp:posOffset>" + IntegerFormatter.format(kxValue) + "</wp:posOffset>");
                xmlWriter.endElement();
                int kyValue = UnitConverter.offsetToEmu(pic.y);
                xmlWriter.startElement("wp:positionV");
                xmlWriter.writeAttribute("relativeFrom", "insideMargin");
                xmlWriter.writeRaw("<wp:posOffset>" + IntegerFormatter.format(kyValue) + "</wp:posOffset>");
                xmlWriter.endElement();
                xmlWriter.startElement("wp:extent");
                xmlWriter.writeAttribute("cx", picCX);
                xmlWriter.writeAttribute("cy", picCY);
                xmlWriter.endElement();
                xmlWriter.writeRaw("<wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/>");
                // wrapNone lets the drawing float over the text without moving it.
                xmlWriter.writeRaw("<wp:wrapNone/>");
                xmlWriter.startElement("wp:docPr");
                xmlWriter.writeAttribute("id", sIndex);
                xmlWriter.writeAttribute("name", "Image" + sIndex);
                xmlWriter.endElement();
                // The a and pic prefixes are declared locally because the w:document written for
                // table output does not declare them.
                xmlWriter.writeRaw("<wp:cNvGraphicFramePr><a:graphicFrameLocks xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" noChangeAspect=\"1\"/></wp:cNvGraphicFramePr>");
                xmlWriter.startElement("a:graphic");
                xmlWriter.writeAttribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
                xmlWriter.startElement("a:graphicData");
                xmlWriter.writeAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/picture");
                xmlWriter.startElement("pic:pic");
                xmlWriter.writeAttribute("xmlns:pic", "http://schemas.openxmlformats.org/drawingml/2006/picture");
                StringBuilder stringBuilder1 = new StringBuilder();
                stringBuilder1.append("<pic:nvPicPr><pic:cNvPr id=\"").append(sIndex).append("\" name=\"").append("Image ").append(sIndex).append("\"/><pic:cNvPicPr/></pic:nvPicPr>");
                xmlWriter.writeRaw(StringBuilderUtil.asString(stringBuilder1));
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("<pic:blipFill><a:blip r:embed=\"").append(imageName).append("\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>");
                xmlWriter.writeRaw(StringBuilderUtil.asString(stringBuilder2));
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"").append(picCX).append("\" cy=\"").append(picCY).append("\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr>");
                xmlWriter.writeRaw(StringBuilderUtil.asString(stringBuilder3));
                // Five closes end pic:pic, a:graphicData, a:graphic, wp:anchor and w:drawing; the
                // enclosing run is closed by writeCell.
                xmlWriter.endElement();
                xmlWriter.endElement();
                xmlWriter.endElement();
                xmlWriter.endElement();
                xmlWriter.endElement();
            }
        }
    }

    /**
     * Uses the same numbering as embedImage but records no entry in imageRelationshipIds. Picture
     * output rebuilds the id as number + 5, which matches as long as the first metafile arrives
     * with relationshipCount at 5 and nothing else advances it between pages.
     */
    @Override
    void addMetafileImage(MemoryStream metafileStream, int width, int height) throws Exception {
        String index = IntegerFormatter.format(this.imageCount);
        String imageName = "rId" + IntegerFormatter.format(this.relationshipCount + 1);
        // imageCount advances before the write, unlike in embedImage, but the number is read
        // first, so both give the same numbering.
        this.imageCount++;
        String imageFileName = "Image" + index + ".emf";
        ArchiveWriter.writeEntry(this.archive, "word/media/" + imageFileName, metafileStream.getBuffer(), 0, (int) metafileStream.getLength());

        Relationship r1 = new Relationship(imageName, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "media/" + imageFileName, null);
        ListUtil.add(this.relationships, r1);
        this.relationshipCount++;
        this.imageSizes.put(index, UnitConverter.pixelsToEmu(width) + "_" + UnitConverter.pixelsToEmu(height));
    }

    @Override
    void writeStaticParts() throws Exception {
        ContentTypeEntry item = new ContentTypeEntry(true, null, "image/jpeg", "jpeg");
        ListUtil.add(this.contentTypes, item);
        item = new ContentTypeEntry(true, null, "image/emf", "emf");
        ListUtil.add(this.contentTypes, item);
        item = new ContentTypeEntry(true, null, "image/png", "png");
        ListUtil.add(this.contentTypes, item);
        item = new ContentTypeEntry(true, null, "application/vnd.openxmlformats-package.relationships+xml", "rels");
        ListUtil.add(this.contentTypes, item);
        item = new ContentTypeEntry(true, null, "application/xml", "xml");
        ListUtil.add(this.contentTypes, item);

        // The template must be open before the addPart calls below, which copy from it.
        templatePackage = PackageSource.open(ResourceLoader.getResourceStream("Aspose.Cells.dx"));
        this.addPart("word/styles.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml", "rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles", "styles.xml");
        this.addPart("word/settings.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml", "rId2", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings", "settings.xml");
        this.addPart("word/webSettings.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.webSettings+xml", "rId3", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/webSettings", "webSettings.xml");
        this.addPart("word/theme/theme1.xml", "application/vnd.openxmlformats-officedocument.theme+xml", "rId4", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", "theme/theme1.xml");
        this.addPart("word/fontTable.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml", "rId5", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable", "fontTable.xml");
    }

    /**
     * Copies a part from the template to the same path, registers its override content type and
     * adds its document relationship. partName is the relationship id given by the caller;
     * relationshipCount is only advanced here, not read.
     */
    void addPart(String partPath, String partContentType, String partName, String partType, String target) throws Exception {
        PartCopier.copy(this.templatePackage, this.archive, partPath, partPath, false);
        ContentTypeEntry item = new ContentTypeEntry(false, "/" + partPath, partContentType, null);
        ListUtil.add(this.contentTypes, item);
        Relationship r1 = new Relationship(partName, partType, target, null);
        ListUtil.add(this.relationships, r1);
        this.relationshipCount++;
    }

    /**
     * Writes header parts, then footer parts, each numbered in the order even, default, first.
     * Example: with only default and first headers present, they become header1.xml and
     * header2.xml, and a lone default footer becomes footer1.xml.
     */
    private void registerHeaderFooters() throws Exception {
        if (headerFooters == null)
            return;

        int headerIndex = 0;
        int footerIndex = 0;
        if (this.hasPart(headerFooters.evenHeader)) {
            headerIndex++;
            this.writeHeaderPart(headerFooters.evenHeader, headerIndex);
        }
        if (this.hasPart(headerFooters.defaultHeader)) {
            headerIndex++;
            this.writeHeaderPart(headerFooters.defaultHeader, headerIndex);
        }
        if (this.hasPart(headerFooters.firstHeader)) {
            headerIndex++;
            this.writeHeaderPart(headerFooters.firstHeader, headerIndex);
        }
        if (this.hasPart(headerFooters.evenFooter)) {
            footerIndex++;
            this.writeFooterPart(headerFooters.evenFooter, footerIndex);
        }
        if (this.hasPart(headerFooters.defaultFooter)) {
            footerIndex++;
            this.writeFooterPart(headerFooters.defaultFooter, footerIndex);
        }
        if (this.hasPart(headerFooters.firstFooter)) {
            footerIndex++;
            this.writeFooterPart(headerFooters.firstFooter, footerIndex);
        }
    }

    /**
     * True when the part exists.
     */
    private boolean hasPart(HeaderFooterPart hf) {
        boolean flag = false;
        if (hf != null)
            flag = true;

        return flag;
    }

    /**
     * The file number and the relationship id are separate: the number names the file, and the id
     * was reserved earlier in assignHeaderFooter.
     */
    private void writeHeaderPart(HeaderFooterPart hf, int index) throws Exception {
        hf.number = index;
        String fileName = "header" + IntegerFormatter.format(index) + ".xml";
        this.writeHeaderXml("word/" + fileName, hf);
        ContentTypeEntry item = new ContentTypeEntry(false, "/word/" + fileName, "application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml", null);
        ListUtil.add(this.contentTypes, item);
        Relationship r1 = new Relationship("rId" + IntegerFormatter.format(hf.relationshipId), "http://schemas.openxmlformats.org/officeDocument/2006/relationships/header", fileName, null);
        ListUtil.add(this.relationships, r1);
    }

    private void writeFooterPart(HeaderFooterPart hf, int index) throws Exception {
        hf.number = index;
        String fileName = "footer" + IntegerFormatter.format(index) + ".xml";
        this.writeFooterXml("word/" + fileName, hf);
        ContentTypeEntry item = new ContentTypeEntry(false, "/word/" + fileName, "application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml", null);
        ListUtil.add(this.contentTypes, item);
        Relationship r1 = new Relationship("rId" + IntegerFormatter.format(hf.relationshipId), "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footer", fileName, null);
        ListUtil.add(this.relationships, r1);
    }

    /**
     * Writes a header part as one paragraph in the Header style, holding the runs of all its
     * sections.
     */
    private void writeHeaderXml(String partName, HeaderFooterPart hf) throws Exception {
        XmlWriter xmlWriter = EntryOpener.open(partName, this.archive, true);
        xmlWriter.writeRaw("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone = \"yes\"?>");
        xmlWriter.startElement("w:hdr");
        // The full namespace set declares the w and r prefixes this part needs.
        this.writeFullNamespaces(xmlWriter);
        xmlWriter.startElement("w:p");
        xmlWriter.startElement("w:pPr");
        xmlWriter.writeRaw("<w:pStyle w:val=\"Header\"/>");
        xmlWriter.endElement();
        writeParagraphRuns(xmlWriter, hf);
        xmlWriter.endElement();
        xmlWriter.endElement();
        xmlWriter.close();
    }

    /**
     * Same layout as the header part, but with w:ftr and the Footer style.
     */
    private void writeFooterXml(String partName, HeaderFooterPart hf) throws Exception {
        XmlWriter xmlWriter = EntryOpener.open(partName, this.archive, true);
        xmlWriter.writeRaw("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone = \"yes\"?>");
        xmlWriter.startElement("w:ftr");
        writeFullNamespaces(xmlWriter);
        xmlWriter.startElement("w:p");
        xmlWriter.startElement("w:pPr");
        xmlWriter.writeRaw("<w:pStyle w:val=\"Footer\"/>");
        xmlWriter.endElement();
        writeParagraphRuns(xmlWriter, hf);
        xmlWriter.endElement();
        xmlWriter.endElement();
        xmlWriter.close();
    }

    /**
     * Sections are written in array order, and the index i doubles as the alignment: 0 stays at
     * the left margin, 1 tabs to the center and 2 to the right. A section that parses to no runs
     * is left out.
     */
    private void writeParagraphRuns(XmlWriter xmlWriter, HeaderFooterPart hf) throws Exception {
        String[] texts = hf.sections;
        if (texts == null) {
            return;
        }

        for (int i = 0; i < texts.length; i++) {
            String runs = buildFieldRuns(texts[i], hf.worksheet, i);
            if (runs != null) {
                xmlWriter.writeRaw(runs);
            }
        }
    }

    /**
     * Parses one header or footer text into runs and returns their XML, or null when parsing
     * yields none.
     */
    private String buildFieldRuns(String text, Worksheet3 worksheet, int align) {
        PageSetup worksheet2 = worksheet.getDefaultCellData();
        TextRun[] xrs = worksheet2.parseHeaderFooter(text);
        if ((xrs == null) || (xrs.length == 0)) {
            return null;
        }
        StringBuilder stringBuilder1 = new StringBuilder();
        // Position 0 needs no tab, and any value other than 1 or 2 adds none.
        switch (align) {
            case 1: //xlCenter
                stringBuilder1.append("<w:r>");
                stringBuilder1.append("<w:ptab w:relativeTo=\"margin\" w:alignment=\"center\" w:leader=\"none\"/>");
                stringBuilder1.append("</w:r>");
                break;
            case 2: //xlRight
                stringBuilder1.append("<w:r>");
                stringBuilder1.append("<w:ptab w:relativeTo=\"margin\" w:alignment=\"right\" w:leader=\"none\"/>");
                stringBuilder1.append("</w:r>");
                break;
        }
        // A run that is only a line break is held here and put in front of the next text, so it is
        // never a run of its own. Example: runs A, a newline and B give a w:t with A, then a w:t
        // with the newline followed by B.
        String preNewLine = "";
        for (TextRun xr : xrs) {
            switch (xr.getType()) {
                case 0: //str
                    if (xr.getText().equals("\n") || xr.getText().equals("\r\n")) {
                        preNewLine = xr.getText();
                    } else {
                        stringBuilder1.append("<w:r>");
                        appendFontProperties(xr.font, stringBuilder1);
                        preNewLine = appendText(xr.getText(), preNewLine, stringBuilder1);
                        stringBuilder1.append("</w:r>");
                    }
                    break;
                case 1: //page num
                    stringBuilder1.append("<w:r>");
                    appendFontProperties(xr.font, stringBuilder1);
                    // Writes a PAGE field so each page shows its own number. Run types other than 0
                    // and 1 are ignored.
                    preNewLine = appendText("", preNewLine, stringBuilder1);
                    // The PAGE field takes three runs: begin, instruction and end. Each repeats
                    // the font, so the number is formatted like the text around it.
                    stringBuilder1.append("<w:fldChar w:fldCharType=\"begin\"/></w:r><w:r>");
                    appendFontProperties(xr.font, stringBuilder1);
                    stringBuilder1.append("<w:instrText xml:space=\"preserve\"> PAGE </w:instrText></w:r><w:r>");
                    appendFontProperties(xr.font, stringBuilder1);
                    stringBuilder1.append("<w:fldChar w:fldCharType=\"end\"/>");
                    stringBuilder1.append("</w:r>");
                    break;
            }
        }
        return StringBuilderUtil.asString(stringBuilder1);
    }

    /**
     * Writes value as one escaped w:t with any held line break in front of it. It returns an empty
     * string so the caller's held break is cleared. An empty value with no held break still writes
     * an empty w:t.
     */
    private String appendText(String value, String addition, StringBuilder stringBuilder) {
        String aggregated = value;
        if (!"".equals(addition)) {
            aggregated = addition + aggregated;
        }
        stringBuilder.append("<w:t>" + escapeXml(aggregated) + "</w:t>");
        return "";
    }

    // Escapes characters that would break the raw XML written for header and footer runs.
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped again. Example: a<b&c becomes a&lt;b&amp;c.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Writes w:rPr only for a non-null font. An empty name or "-" is treated as no name, and a
     * size of 0 or less writes no size.
     */
    private void appendFontProperties(FontInfo2 font, StringBuilder stringBuilder) {
        if (font == null) {
            return;
        }

        stringBuilder.append("<w:rPr>");
        String fontName = font.getName();
        if (!StringHelper.isNullOrEmpty(fontName) && !fontName.equals("-")) {
            String escapedName = escapeXml(fontName);
            stringBuilder.append("<w:rFonts w:ascii=\"" + escapedName + "\" w:hAnsi=\"" + escapedName + "\" w:cs= \"" + escapedName + "\"/>");
        }
        int fontSize = font.getSize();
        if (fontSize > 0) {
            // Half-points again: 11 point becomes 22, for both the regular and the complex-script
            // size.
            stringBuilder.append("<w:sz w:val=\"" + IntegerFormatter.format(fontSize * 2) + "\"/>");
            stringBuilder.append("<w:szCs w:val=\"" + IntegerFormatter.format(fontSize * 2) + "\"/>");
        }

        if (font.isBold()) {
            stringBuilder.append("<w:b/>");
            stringBuilder.append("<w:bCs/>");
        }
        if (font.isItalic()) {
            stringBuilder.append("<w:i/>");
            stringBuilder.append("<w:iCs/>");
        }
        // Underline 0 writes no w:u; any other value goes through UnderlineConverter.
        if (font.getUnderline() != 0)
            stringBuilder.append("<w:u w:val=\"" + UnderlineConverter.toUnderlineValue(font.getUnderline()) + "\"/>");

        stringBuilder.append("</w:rPr>");
    }

    /**
     * Writes one reference per existing part. Each uses the relationship id reserved in
     * assignHeaderFooter, which registerHeaderFooters also gave to that part's relationship, so
     * every reference resolves to its file.
     */
    private void writeHeaderFooterReferences(XmlWriter xmlWriter) throws Exception {
        if (headerFooters == null) {
            return;
        }

        if (hasPart(headerFooters.evenHeader)) {
            xmlWriter.writeRaw("<w:headerReference w:type=\"even\" r:id=\"rId" + IntegerFormatter.format(headerFooters.evenHeader.relationshipId) + "\"/>");
        }
        if (this.hasPart(headerFooters.defaultHeader)) {
            xmlWriter.writeRaw("<w:headerReference w:type=\"default\" r:id=\"rId" + IntegerFormatter.format(headerFooters.defaultHeader.relationshipId) + "\"/>");
        }
        if (this.hasPart(headerFooters.firstHeader)) {
            xmlWriter.writeRaw("<w:headerReference w:type=\"first\" r:id=\"rId" + IntegerFormatter.format(headerFooters.firstHeader.relationshipId) + "\"/>");
        }
        if (this.hasPart(headerFooters.evenFooter)) {
            xmlWriter.writeRaw("<w:footerReference w:type=\"even\" r:id=\"rId" + IntegerFormatter.format(headerFooters.evenFooter.relationshipId) + "\"/>");
        }
        if (this.hasPart(headerFooters.defaultFooter)) {
            xmlWriter.writeRaw("<w:footerReference w:type=\"default\" r:id=\"rId" + IntegerFormatter.format(headerFooters.defaultFooter.relationshipId) + "\"/>");
        }
        if (this.hasPart(headerFooters.firstFooter)) {
            xmlWriter.writeRaw("<w:footerReference w:type=\"first\" r:id=\"rId" + IntegerFormatter.format(headerFooters.firstFooter.relationshipId) + "\"/>");
        }
    }
}
