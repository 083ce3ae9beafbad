/*
 * Exports workbook sheets as a presentation package in which each rendered page becomes a slide:
 * either one picture of the page, or a native table with cell text, merges, borders, fills and the
 * page's pictures. addTemplateParts loads a template package, copies its layouts, master, theme
 * and property parts, and registers content types in watch and relationships in omRelationships.
 * writePresentation then renders every page through renderPages, writes the collected table
 * slides, and finally writes presentation.xml listing every slide. Both slide paths share the
 * counters for slide numbers, slide relationship ids and image names, and the largest page size
 * across sheets sets both the slide size and the table frame size.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import com.belvovio.metadata.internal.shapes.system.core.StringHelper;
import com.belvovio.metadata.internal.shapes.system.core.IdFormatter;
import com.belvovio.metadata.internal.shapes.system.core.collections.PackageParts;
import com.belvovio.metadata.internal.shapes.system.core.io.MemoryStream;
import com.belvovio.metadata.internal.shapes.packaging.PackageUtil;
import com.belvovio.metadata.internal.shapes.packaging.PackageSource;
import com.belvovio.metadata.internal.shapes.resources.embedded.ResourceLoader;

class SlideDeckExporter extends PackageExporter {
    /**
     * Starts with an empty pending row-span list. Settings may be null, in which case rendering
     * uses default properties and table slides.
     */
    public SlideDeckExporter(DocumentContext c, WriteOptions settings) {
        super(c);
        // This downcast throws ClassCastException for any WriteOptions that is not an
        // ExportSettings; null passes through and is handled by the null checks in renderPages and
        // writePresentation.
        this.settings = (ExportSettings) settings;
        pendingRowSpans = new ArrayList();
    }

    /**
     * Points the package root relationship rId1 at ppt/presentation.xml, the part that
     * writePresentation produces.
     */
    @Override
    void addRootRelationship() throws Exception {
        {
            addRelationship("_rels/.rels", "rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", "ppt/presentation.xml");
        }
    }

    /**
     * Writes the presentation relationships gathered in omRelationships: the template parts from
     * addTemplateParts plus one entry per slide from writeSlide and renderImageSlide. The list
     * holds every slide only after all slides have been written.
     */
    @Override
    void addPresentationRelationships() throws Exception {
        {
            addRelationships("ppt/_rels/presentation.xml.rels", omRelationships);
        }
    }

    /**
     * Renders every page of every sheet. Image mode writes each slide at once via
     * renderImageSlide. Table mode only collects SlideTable objects in pictures and saves their
     * images, and leaves the slide XML to writePresentation; by then maxWidth and maxHeight, which
     * writeFrameTransform reads, hold the maximum across all sheets.
     */
    @Override
    void renderPages() throws Exception {
        for (HtmlEncoder sheet : (Iterable<HtmlEncoder>) workbook.getSheets()
                ) {
            // Properties come from settings when present; otherwise each sheet gets a fresh
            // MapiProperty with mode 6.
            MapiProperty properties = null;
            if (settings != null)
                properties = settings.properties;
            else {
                properties = new MapiProperty();
                properties.setMode(6);
            }

            PageRenderer renderer = new PageRenderer(sheet, properties);
            int index = 0;

            int pageCount = renderer.getPageCount();
            float[] pageSize = new float[2];
            while (index < pageCount) {
                {
                    // Only the first page of each sheet is measured, and later pages of that sheet
                    // reuse its size. The running maxima across sheets feed the slide size.
                    // Example: sheets measuring 600x800 and 700x500 points leave maxWidth 700 and
                    // maxHeight 800.
                    if (index == 0) {
                        float[] measured = measurePage(renderer, properties, index);
                        pageSize[0] = measured[0];
                        pageSize[1] = measured[1];
                        if (pageSize[0] > maxWidth)
                            maxWidth = pageSize[0];

                        if (pageSize[1] > maxHeight)
                            maxHeight = pageSize[1];
                    }

                    // In image mode the page is rendered into a memory stream and becomes a
                    // picture slide sized to the sheet's first page, truncated to int.
                    if (settings != null && settings.renderAsImage) {
                        MemoryStream rs = new MemoryStream();
                        try {
                            renderer.renderPage(index, rs);
                            renderImageSlide(rs, (int) pageSize[0], (int) pageSize[1]);
                        } finally {
                            if (rs != null) {
                                rs.close();
                            }
                        }

                    } else {
                        MemoryStream rs = new MemoryStream();
                        try {
                            // In table mode the page is rendered into a SlideTable, which collects
                            // rows, columns and pictures; the stream is closed afterwards either
                            // way.
                            SlideTable slide = new SlideTable(sheet, this);
                            renderer.renderPage(index, rs, slide);
                            // layoutMode 0 forces unit scale before layout runs.
                            if (settings != null && settings.layoutMode == 0)
                                slide.scale = new double[]{1.0, 1.0};

                            PackageParts.add(pictures, slide);
                            slide.layout();
                            // Picture relationship ids start at rId2 because writeSlide gives rId1
                            // of each slide's relationships to the slide layout. Example: three
                            // pictures get rId2, rId3 and rId4.
                            int relationshipId = 2;
                            for (SlidePicture p : (ArrayList<SlidePicture>) slide.pictures
                                    ) {
                                {
                                    saveImage(p, relationshipId++);
                                }
                            }
                        } finally {
                            if (rs != null) {
                                rs.close();
                            }
                        }

                    }
                    {
                        index++;
                    }
                }

            }
        }
    }

    /**
     * Encodes the picture's raw image into memory, writes it under ppt/media, and records on the
     * picture the relationship id and file name that writeSlide and writePicture later reference.
     * imageCounter is shared across all slides, so file names stay distinct in the package, while
     * relationship ids restart for each slide.
     */
    private void saveImage(SlidePicture picture, int relationshipId) throws Exception {
        MemoryStream memory = new MemoryStream();
        picture.imageSource.getRawImage().writeTo(memory, 6);
        // Rewinds after encoding; the zip entry is then written from the start of the buffer up to
        // the stream length.
        memory.seek(0, 0);

        picture.relationshipId = "rId" + relationshipId;
        picture.fileName = "Image" + imageCounter + ".png";
        imageCounter++;

        ZipEntryWriter.write(archive, "ppt/media/" + picture.fileName, memory.getBuffer(), 0, (int) memory.getLength());
        memory.dispose();

        memory = null;
    }

    /**
     * Registers the main part's content type, renders all pages, writes each collected table
     * slide, then writes presentation.xml. It reads templatePackage, so addTemplateParts must
     * already have loaded it.
     */
    @Override
    void writePresentation() throws Exception {
        {
            ContentTypeEntry ct = new ContentTypeEntry(false, "/ppt/presentation.xml", "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml", null);
            PackageParts.add(watch, ct);

            renderPages();
            if (settings == null || !settings.renderAsImage) {
                for (SlideTable slide : (ArrayList<SlideTable>) pictures
                        ) {
                    {
                        // pendingRowSpans lives on the exporter, so it is cleared before each
                        // slide; otherwise spanning cells from one table would carry into the
                        // next.
                        pendingRowSpans.clear();
                        writeSlide(slide);
                    }
                }

            }
            XmlWriter writer = EntryOpener.open("ppt/presentation.xml", archive, true);
            writer.writeDeclaration();
            writer.startElement("p:presentation");
            writer.attribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            writer.attribute("xmlns:r", XmlNamespaces.RELATIONSHIPS);
            writer.attribute("xmlns:p", "http://schemas.openxmlformats.org/presentationml/2006/main");
            writer.attribute("saveSubsetFonts", "1");
            writer.startElement("p:sldMasterIdLst");
            writer.startElement("p:sldMasterId");
            writer.attribute("id", "2147483648");
            writer.attribute("r:id", "rId1");
            writer.endElement();
            writer.endElement();
            writer.startElement("p:sldIdLst");
            // Slide relationship ids run from rId7 to slideRelCounter minus one and cover both
            // image and table slides. Example: three slides leave slideRelCounter at 10, giving
            // rId7 to rId9 with ids 256, 257 and 258.
            for (int i = 7; i < slideRelCounter; i++) {
                {
                    writer.startElement("p:sldId");
                    writer.attribute("id", IdFormatter.format(249 + i));
                    writer.attribute("r:id", "rId" + i);
                    writer.endElement();
                }

            }
            writer.endElement();
            writer.startElement("p:sldSz");
            // If no page was measured, the maxima stay 0 and the fixed values 720 and 1280 are
            // converted instead.
            writer.attribute("cx", NumberParser.format(UnitConverter.pointsToPixelsScaled(maxWidth == 0.0 ? 720.0 : maxWidth)));
            writer.attribute("cy", NumberParser.format(UnitConverter.pointsToPixelsScaled(maxHeight == 0.0 ? 1280.0 : maxHeight)));
            writer.endElement();
            writer.startElement("p:notesSz");
            writer.attribute("cx", "6858000");
            writer.attribute("cy", "9144000");
            writer.endElement();
            // The template's own presentation.xml content is appended raw inside p:presentation,
            // after the generated elements and before the root is closed.
            byte[] xmlBytes = PackageUtil.getPart(templatePackage, "/ppt/presentation.xml", false);
            String presXML = Encoding.getUtf8().getString(xmlBytes);
            writer.writeRaw(presXML);
            writer.endElement();
            writer.endRoot();
            writer.close();
        }

    }

    /**
     * Runs the base setup, loads the template package, and copies its shared parts into the
     * archive. Each part gets a content type in watch and, where linked from the presentation, an
     * entry in omRelationships. rId1, rId3, rId4, rId5 and rId6 are taken here, which is why
     * slideRelCounter starts at 7.
     */
    @Override
    void addTemplateParts() throws Exception {
        {
            super.addTemplateParts();
            templatePackage = PackageSource.load(ResourceLoader.readResource("Aspose.Cells.pt"));

            // Caches the template's slide1.xml as text; renderImageSlide fills its placeholders
            // for every image slide.
            byte[] xmlBytes = PackageUtil.getPart(templatePackage, "/ppt/slides/slide1.xml", false);
            templateSlideXml = Encoding.getUtf8().getString(xmlBytes);
            xmlBytes = null;

            // A default content type for the png extension covers the ImageN.png files that
            // saveImage writes.
            ContentTypeEntry ct = new ContentTypeEntry(true, null, "image/png", "png");
            PackageParts.add(watch, ct);

            ResourceCopier.copy(templatePackage, archive, "ppt/slideLayouts/slideLayout", "ppt/slideLayouts/slideLayout", true);
            // Layouts 1 through 11 each get a content type and a relationship file pointing to
            // slideMaster1.xml.
            for (int i = 1; i <= 11; i++) {
                {
                    ct = new ContentTypeEntry(false, "/ppt/slideLayouts/slideLayout" + i + ".xml", "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml", null);
                    PackageParts.add(watch, ct);
                    addRelationship("ppt/slideLayouts/_rels/slideLayout" + i + ".xml.rels", "rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster", "../slideMasters/slideMaster1.xml");
                }

            }
            ResourceCopier.copy(templatePackage, archive, "ppt/slideMasters", "ppt/slideMasters", true);

            ct = new ContentTypeEntry(false, "/ppt/slideMasters/slideMaster1.xml", "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml", null);
            PackageParts.add(watch, ct);

            ResourceCopier.copy(templatePackage, archive, "ppt/slideMasters/_reles/slideMaster1.xml.rels", "ppt/slideMasters/_reles/slideMaster1.xml.rels", false);

            RelationshipEntry re = new RelationshipEntry("rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster", "slideMasters/slideMaster1.xml", null);
            PackageParts.add(omRelationships, re);

            ResourceCopier.copy(templatePackage, archive, "ppt/theme/theme1.xml", "ppt/theme/theme1.xml", false);

            ct = new ContentTypeEntry(false, "/ppt/theme/theme1.xml", "application/vnd.openxmlformats-officedocument.theme+xml", null);
            PackageParts.add(watch, ct);

            re = new RelationshipEntry("rId5", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", "theme/theme1.xml", null);
            PackageParts.add(omRelationships, re);

            ResourceCopier.copy(templatePackage, archive, "ppt/presProps.xml", "ppt/presProps.xml", false);

            ct = new ContentTypeEntry(false, "/ppt/presProps.xml", "application/vnd.openxmlformats-officedocument.presentationml.presProps+xml", null);
            PackageParts.add(watch, ct);

            re = new RelationshipEntry("rId3", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps", "presProps.xml", null);
            PackageParts.add(omRelationships, re);

            ResourceCopier.copy(templatePackage, archive, "ppt/viewProps.xml", "ppt/viewProps.xml", false);

            ct = new ContentTypeEntry(false, "/ppt/viewProps.xml", "application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml", null);
            PackageParts.add(watch, ct);

            re = new RelationshipEntry("rId4", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps", "viewProps.xml", null);
            PackageParts.add(omRelationships, re);

            ResourceCopier.copy(templatePackage, archive, "ppt/tableStyles.xml", "ppt/tableStyles.xml", false);

            ct = new ContentTypeEntry(false, "/ppt/tableStyles.xml", "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml", null);
            PackageParts.add(watch, ct);

            re = new RelationshipEntry("rId6", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles", "tableStyles.xml", null);
            PackageParts.add(omRelationships, re);
        }

    }

    /**
     * Writes one table slide: its XML, its content type, its relationship file (the layout at
     * rId1, then each picture with the id saveImage gave it), and a presentation relationship
     * using the next slideRelCounter value. Slide numbers come from slideCounter, which
     * renderImageSlide also advances, so the two paths never reuse a number.
     */
    private void writeSlide(SlideTable table) throws Exception {
        {
            String slideNumber = NumberParser.format(slideCounter++);
            String slideXmlPath = "ppt/slides/slide" + slideNumber + ".xml";
            writeSlideXml(table, slideXmlPath, slideNumber);

            ContentTypeEntry ct = new ContentTypeEntry(false, "/" + slideXmlPath, "application/vnd.openxmlformats-officedocument.presentationml.slide+xml", null);
            PackageParts.add(watch, ct);

            ArrayList slideRelations = new ArrayList();
            PackageParts.add(slideRelations, new RelationshipEntry("rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout", "../slideLayouts/slideLayout1.xml", null));

            for (SlidePicture p : (ArrayList<SlidePicture>) table.pictures
                    ) {
                {
                    PackageParts.add(slideRelations, new RelationshipEntry(p.relationshipId, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "../media/" + p.fileName, null));
                }
            }

            XmlWriter xmlRelWriter = EntryOpener.open("ppt/slides/_rels/slide" + slideNumber + ".xml.rels", archive, true);
            RelationshipWriter.write(xmlRelWriter, slideRelations);
            xmlRelWriter.close();

            // The post-increment takes the current id and then advances it; the first slide gets
            // rId7 and leaves 8.
            RelationshipEntry re = new RelationshipEntry("rId" + slideRelCounter++, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", "slides/slide" + slideNumber + ".xml", null);
            PackageParts.add(omRelationships, re);
        }

    }

    /**
     * Puts a header row on top of the table when workbook.limits.getMaxLength(262144) returns
     * non-empty text. Its one cell spans every column of the table range; for example, first 2 and
     * last 6 give gridSpan 5. The cell is bold italic red 10pt Arial with an empty fill, and gets
     * black borders only when the sheet uses the default table style.
     */
    private void addHeaderRow(SlideTable table) {
        String header = workbook.limits.getMaxLength(262144);
        if (StringHelper.isNullOrEmpty(header))
            return;

        TableRow tr = new TableRow(0, 12.75f);
        TableCell cell = new TableCell();
        tr.cells.add(cell);
        TableStyleElement style = new TableStyleElement(workbook.getSheets());
        style.getFont().setName("Arial");
        style.getFont().setSize(10);
        style.getFont().setColor(Brush.getRed());
        style.getFont().setBold(true);
        style.getFont().setItalic(true);
        cell.text = header;
        cell.gridSpan = table.range.last - table.range.first + 1;
        cell.rowSpan = 1;
        cell.style = style;
        if (table.sheet.getDefaultCellData().isDefaultTableStyle())
            style.applyBorderColor(15, 1, Brush.getBlack());

        cell.fillColor = Brush.getEmpty();
        // Index 0 puts the row above all rendered rows, so writeRows emits it first.
        table.rows.add(0, tr);
    }

    /**
     * Builds the slide tree in this order: group shape properties, the graphic frame holding the
     * table, then the picture shapes. It closes spTree before the extension list and closes cSld
     * before the colour map override. Each endElement closes the element opened most recently, so
     * the calls must stay paired in this order.
     */
    private void writeSlideXml(SlideTable table, String fileName, String slideNumber) throws Exception {
        {
            XmlWriter writer = EntryOpener.open(fileName, archive, true);
            writer.beginDocument(true);
            writer.startElement("p:sld");
            writer.attribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            writer.attribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            writer.attribute("xmlns:p", "http://schemas.openxmlformats.org/presentationml/2006/main");
            writer.startElement("p:cSld");
            writer.startElement("p:spTree");
            writeGroupShapeNvProps(writer);
            writeGroupShapeProps(writer);
            writer.startElement("p:graphicFrame");
            writeGraphicFrameProps(writer, slideNumber);
            writeFrameTransform(writer, table);
            writeGraphicFrame(writer, table);
            writer.endElement();
            writeShapes(writer, table);
            writer.endElement();
            writeSlideExtList(writer);
            writer.endElement();
            writeColorMapping(writer);
            writer.endElement();
            writer.endRoot();
            writer.close();
        }

    }

    /**
     * Picture shape ids start at 1001 and rise by one, which keeps them apart from the group shape
     * id 1 and from the frame id, which is the slide number.
     */
    private void writeShapes(XmlWriter xml, SlideTable table) throws Exception {
        {
            int id = 1001;
            for (SlidePicture p : (ArrayList<SlidePicture>) table.pictures
                    ) {
                {
                    writePicture(xml, p, id, table);
                    id++;
                }
            }

        }

    }

    /**
     * Writes one picture shape whose blip embeds the relationship id that saveImage assigned, so
     * saveImage must run before the slide is written. Offset and size come from the picture's own
     * computations against the table.
     */
    private void writePicture(XmlWriter xml, SlidePicture picture, int id, SlideTable table) throws Exception {
        {
            xml.startElement("p:pic");
            xml.startElement("p:nvPicPr");
            xml.startElement("p:cNvPr");
            xml.attribute("id", NumberParser.format(id));
            xml.attribute("name", picture.imageSource.getRawImage().getName());
            xml.endElement();
            xml.startElement("p:cNvPicPr");
            xml.startElement("a:picLocks");
            xml.attribute("noChangeAspect", "1");
            xml.endElement();
            xml.endElement();
            xml.startElement("p:nvPr");
            xml.endElement();
            xml.endElement();
            xml.startElement("p:blipFill");
            xml.startElement("a:blip");
            xml.attribute("r:embed", picture.relationshipId);
            xml.startElement("a:extLst");
            xml.startElement("a:ext");
            xml.attribute("uri", "{28A0092B-C50C-407E-A947-70E740481C1C}");
            xml.startElement("a14:useLocalDpi");
            xml.attribute("xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main");
            xml.attribute("val", "0");
            xml.endElement();
            xml.endElement();
            xml.endElement();
            xml.endElement();
            xml.startElement("a:stretch");
            xml.startElement("a:fillRect");
            xml.endElement();
            xml.endElement();
            xml.endElement();
            xml.startElement("p:spPr");
            xml.startElement("a:xfrm");
            xml.startElement("a:off");
            xml.attribute("x", NumberParser.format(picture.computeX(table)));
            xml.attribute("y", NumberParser.format(picture.computeY(table)));
            xml.endElement();
            xml.startElement("a:ext");
            xml.attribute("cx", NumberParser.format(picture.computeWidth(table)));
            xml.attribute("cy", NumberParser.format(picture.computeHeight(table)));
            xml.endElement();
            xml.endElement();
            xml.startElement("a:prstGeom");
            xml.attribute("prst", "rect");
            xml.startElement("a:avLst");
            xml.endElement();
            xml.endElement();
            xml.endElement();
            xml.endElement();
        }

    }

    /**
     * Wraps the table in a graphic data element tagged with the drawingml table URI.
     */
    private void writeGraphicFrame(XmlWriter xml, SlideTable table) throws Exception {
        xml.startElement("a:graphic");
        xml.startElement("a:graphicData");
        xml.attribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/table");
        writeTable(xml, table);
        xml.endElement();
        xml.endElement();
    }

    /**
     * Adds the header row first so that writeRows walks it with the other rows. A table style id
     * is written only when the sheet does not use the default table style; in the default case
     * addHeaderRow gives the header explicit borders instead.
     */
    private void writeTable(XmlWriter xml, SlideTable table) throws Exception {
        {
            addHeaderRow(table);
            xml.startElement("a:tbl");
            xml.startElement("a:tblPr");
            if (!table.sheet.getDefaultCellData().isDefaultTableStyle()) {
                xml.writeRaw("<a:tableStyleId>{2D5ABB26-0587-4C30-8999-92F81FD0307C}</a:tableStyleId>");
            }

            xml.endElement();

            writeGrid(xml, table);
            writeRows(xml, table);

            xml.endElement();
        }

    }

    /**
     * Writes one gridCol per column with its width and an id extension numbered 2000 plus the
     * column index, for example 2000, 2001 and 2002 for three columns.
     */
    private void writeGrid(XmlWriter xml, SlideTable table) throws Exception {
        xml.startElement("a:tblGrid");
        ArrayList list = table.columns;

        for (int index = 0, size = list.size(); index < size; index++) {
            TableColumn column = (TableColumn) list.get(index);
            xml.startElement("a:gridCol");
            xml.attribute("w", NumberParser.format(column.width));
            writeColumnIdExtension(xml, 2000 + index);
            xml.endElement();
        }

        xml.endElement();
    }

    // cells spanning several rows, written again for each row they cover
    private ArrayList pendingRowSpans;

    /**
     * Emits the rows in order. A cell with rowSpan greater than 1 is written on its origin row and
     * then kept in pendingRowSpans in column order. On each later row, any pending cell whose
     * column lies left of the next real cell is written first as a merge slot, and pending cells
     * still left after the row's own cells are written at the end. A pending cell is removed once
     * writeCellAndCheckSpan reports that this row is its last.
     */
    private void writeRows(XmlWriter xml, SlideTable table) throws Exception {
        {
            ArrayList list = table.rows;
            for (int index = 0, size = list.size(); index < size; index++) {
                // pendingIndex moves through pendingRowSpans in step with the columns and restarts
                // at 0 for every row.
                int pendingIndex = 0;

                xml.startElement("a:tr");
                TableRow row = (TableRow) list.get(index);
                row.prepare(table, this);
                // The row height is converted from points with pointsToPixels after the row is
                // prepared.
                xml.attribute("h", NumberParser.format(UnitConverter.pointsToPixels(row.height)));
                ArrayList cells = row.cells;
                for (int cellIndex = 0, cellsSize = cells.size(); cellIndex < cellsSize; cellIndex++) {
                    TableCell cell = (TableCell) cells.get(cellIndex);

                    if (pendingRowSpans.size() > 0 && pendingIndex < pendingRowSpans.size()) {
                        TableCell prev = (TableCell) pendingRowSpans.get(pendingIndex);
                        // Writes the pending cells left of the current cell. After a removal the
                        // index is stepped back, so the increment lands on the element that
                        // shifted into its place: removing index 0 of [A, B] sets the index to -1,
                        // then 0, which now points at B.
                        while (prev.column < cell.column) {
                            {
                                if (writeCellAndCheckSpan(xml, row, prev)) {
                                    pendingRowSpans.remove(pendingIndex);
                                    pendingIndex--;
                                }

                                pendingIndex++;
                                if (pendingIndex >= pendingRowSpans.size())
                                    break;

                                prev = (TableCell) pendingRowSpans.get(pendingIndex);
                            }

                        }
                    }

                    // Writes the cell itself. When it starts a vertical span it is inserted at
                    // pendingIndex, which keeps the list in column order for the next row.
                    writeCellAndCheckSpan(xml, row, cell);
                    if (cell.rowSpan > 1) {
                        pendingRowSpans.add(pendingIndex, cell);
                        pendingIndex++;
                    }
                }

                // Pending cells right of the row's last real cell are written here, with the same
                // removal rule.
                if (pendingRowSpans.size() > 0 && pendingIndex < pendingRowSpans.size()) {
                    while (pendingIndex < pendingRowSpans.size()) {
                        {
                            if (writeCellAndCheckSpan(xml, row, (TableCell) pendingRowSpans.get(pendingIndex))) {
                                pendingRowSpans.remove(pendingIndex);
                                pendingIndex--;
                            }

                            pendingIndex++;
                        }

                    }
                }

                // The row id extension is numbered 10000 plus the row index, so the first row, the
                // header when present, gets 10000.
                writeRowIdExtension(xml, 10000 + index);

                xml.endElement();
            }
        }

    }

    /**
     * Writes one a:tc per grid column the cell covers and returns true when this row is the cell's
     * last row. Example: a cell at row 2 with rowSpan 3 ends at 2 + 3 - 1 = 4, so the check is
     * false on rows 2 and 3 and true on row 4. A cell with rowSpan 1 returns true on its own row.
     */
    private boolean writeCellAndCheckSpan(XmlWriter xml, TableRow row, TableCell cell) throws Exception {
        if (cell.gridSpan > 1) {
            for (int i = 0; i < cell.gridSpan; i++) {
                writeCellContent(xml, row, cell, i);
            }
        } else {
            writeCellContent(xml, row, cell, 0);
        }
        return cell.row + cell.rowSpan - 1 <= row.rowIndex;
    }

    /**
     * Adds merge attributes to the open a:tc. It returns true only for the top-left slot on the
     * cell's origin row, the one slot that carries text. Example for a 2x2 merge starting at row
     * 3: row 3 gives rowSpan=2 gridSpan=2, then rowSpan=2 hMerge=1; row 4 gives gridSpan=2
     * vMerge=1, then hMerge=1 vMerge=1.
     */
    private boolean writeMerge(XmlWriter xml, TableRow row, TableCell cell, int index) throws Exception {
        {
            if (row.rowIndex == cell.row) {
                if (index == 0) {
                    if (cell.rowSpan > 1) {
                        xml.attribute("rowSpan", NumberParser.format(cell.rowSpan));
                        if (cell.gridSpan > 1) {
                            xml.attribute("gridSpan", NumberParser.format(cell.gridSpan));
                        }

                    } else if (cell.gridSpan > 1) {
                        xml.attribute("gridSpan", NumberParser.format(cell.gridSpan));
                    }

                    return true;
                } else {
                    if (cell.rowSpan > 1) {
                        xml.attribute("rowSpan", NumberParser.format(cell.rowSpan));
                    }

                    xml.attribute("hMerge", "1");
                    return false;
                }
            } else {
                if (index == 0) {
                    if (cell.gridSpan > 1) {
                        xml.attribute("gridSpan", NumberParser.format(cell.gridSpan));
                    }

                    xml.attribute("vMerge", "1");
                } else {
                    if (cell.gridSpan > 1) {
                        xml.attribute("hMerge", "1");
                    }

                    xml.attribute("vMerge", "1");
                }

                return false;
            }
        }

    }

    /**
     * Writes one table cell slot. A cell with no style gets only merge attributes. A styled cell
     * gets a text body, paragraph alignment, runs, end-paragraph font and cell properties, but
     * only when writeMerge returns true; every other slot is closed empty.
     */
    private void writeCellContent(XmlWriter xml, TableRow row, TableCell cell, int index) throws Exception {
        if (cell.style == null)
        {
            xml.startElement("a:tc");
            writeMerge(xml, row, cell, index);
            xml.endElement();
            return;
        }

        xml.startElement("a:tc");
        if (!writeMerge(xml, row, cell, index)) {
            xml.endElement();
            return;
        }

        xml.startElement("a:txBody");
        xml.startElement("a:bodyPr");
        xml.endElement();
        xml.startElement("a:lstStyle");
        xml.endElement();
        xml.startElement("a:p");
        xml.startElement("a:pPr");
        String alignment = ShapeEnumMapper.alignment(cell.style.getHorizontalAlignment());
        if (cell.richText != null) {
            // Right-to-left rich text whose horizontal alignment value is 1792 is aligned right,
            // replacing the mapped value.
            if (cell.richText.isRightToLeft() && cell.style.getHorizontalAlignment() == 1792)
                alignment = "r";
        }

        xml.attribute("algn", alignment);
        xml.endElement();


        writeRun(xml, cell);

        xml.startElement("a:endParaRPr");
        xml.attribute("lang", "en-US");
        xml.attribute("dirty", "0");
        writeFontAttributes(xml, cell.style.getFont());
        writeFontColor(xml, cell.style.getFont());
        writeFontFace(xml, cell.style.getFont());
        xml.endElement();
        xml.endElement();
        xml.endElement();
        xml.startElement("a:tcPr");
        // All four cell margins are zero.
        xml.attribute("marL", "0");
        xml.attribute("marR", "0");
        xml.attribute("marT", "0");
        xml.attribute("marB", "0");
        String anchor = ShapeEnumMapper.anchor(cell.style.getVerticalAlignment());
        // The vertical anchor is written only when it maps to a non-empty value and the cell is
        // neither merged from the left nor vertically merged.
        if (!StringHelper.isNullOrEmpty(anchor) && !cell.isMergedFromLeft && !cell.isVerticalMerged) {
            xml.attribute("anchor", anchor);
        }

        // Inside a:tcPr the borders come before the fill.
        writeBorders(xml, cell);
        writeFillColor(xml, cell);
        xml.endElement();
        xml.endElement();
    }

    /**
     * Rich text with runs is written run by run, each with its own font; otherwise the whole cell
     * text uses the font of the cell style.
     */
    private void writeRun(XmlWriter xml, TableCell cell) throws Exception {
        if (cell.richText != null && cell.richText.hasRichRuns())
            writeRichRuns(xml, cell);
        else
            writePlainRun(xml, cell);

    }

    /**
     * Writes the cell text as one run with fixed language attributes and the style's font size,
     * flags, colour and typeface.
     */
    private void writePlainRun(XmlWriter xml, TableCell cell) throws Exception {
        xml.startElement("a:r");
        xml.startElement("a:rPr");
        {
            xml.attribute("lang", "en-US");
            xml.attribute("dirty", "0");
            xml.attribute("smtClean", "0");
        }

        writeFontAttributes(xml, cell.style.getFont());
        writeFontColor(xml, cell.style.getFont());
        writeFontFace(xml, cell.style.getFont());

        xml.endElement();
        xml.startElement("a:t");
        xml.writeText(cell.text);
        xml.endElement();
        xml.endElement();
    }

    /**
     * Writes one a:r per FontRun in cell.runs, each with its own size, flags, colour and typeface
     * taken from run.font.
     */
    private void writeRichRuns(XmlWriter xml, TableCell cell) throws Exception {
        for (int runIndex = 0, runsSize = cell.runs.size(); runIndex < runsSize; runIndex++) {
            FontRun run = (FontRun) cell.runs.get(runIndex);
            String text = run.text;

            xml.startElement("a:r");

            xml.startElement("a:rPr");
            xml.attribute("lang", "en-US");
            xml.attribute("dirty", "0");
            xml.attribute("smtClean", "0");
            writeFontAttributes(xml, run.font);
            writeFontColor(xml, run.font);
            writeFontFace(xml, run.font);
            xml.endElement();

            xml.startElement("a:t");
            xml.writeText(run.text);
            xml.endElement();

            xml.endElement();
        }

    }

    /**
     * Size is scaled by 100, so 10 becomes 1000. Bold and italic appear only when set. Underline
     * is written unless its type is 0 and strike unless its type is 2, each mapped through
     * ShapeEnumMapper.
     */
    private void writeFontAttributes(XmlWriter xml, Binding font) throws Exception {
        xml.attribute("sz", NumberParser.format(font.getSize() * 100));
        if (font.isBold())
            xml.attribute("b", "1");

        if (font.isItalic())
            xml.attribute("i", "1");

        if (font.getUnderlineType() != 0)
            xml.attribute("u", ShapeEnumMapper.underline(font.getUnderlineType()));

        if (font.getStrikeType() != 2)
            xml.attribute("strike", ShapeEnumMapper.strike(font.getStrikeType()));

    }

    /**
     * Colour is skipped when toArgb is 0, meaning every channel including alpha is zero.
     */
    private void writeFontColor(XmlWriter xml, Binding font) throws Exception {
        if (font.getColor().toArgb() != 0) {
            xml.startElement("a:solidFill");
            xml.startElement("a:srgbClr");
            xml.attribute("val", NumberParser.formatColorHex(font.getColor()));
            xml.endElement();
            xml.endElement();
        }
    }

    /**
     * The same typeface name is given for both Latin and East Asian text.
     */
    private void writeFontFace(XmlWriter xml, Binding font) throws Exception {
        xml.startElement("a:latin");
        xml.attribute("typeface", font.getName());
        xml.endElement();

        xml.startElement("a:ea");
        xml.attribute("typeface", font.getName());
        xml.endElement();
    }

    /**
     * A cell fill is written only when its ARGB value is non-zero.
     */
    private void writeFillColor(XmlWriter xml, TableCell cell) throws Exception {
        if (cell.fillColor.toArgb() != 0) {
            xml.startElement("a:solidFill");
            xml.startElement("a:srgbClr");
            xml.attribute("val", NumberParser.formatColorHex(cell.fillColor));
            xml.endElement();
            xml.endElement();
        }
    }

    /**
     * Border types 1, 2, 4, 8, 16 and 32 are written in this fixed order, and borderName decides
     * which of them produce an element. When the style has no borders flag, each type gets an
     * explicit no-fill line.
     */
    private void writeBorders(XmlWriter xml, TableCell cell) throws Exception {
        if (!cell.style.hasBordersFlag()) {
            writeNoBorder(xml, 1);
            writeNoBorder(xml, 2);
            writeNoBorder(xml, 4);
            writeNoBorder(xml, 8);
            writeNoBorder(xml, 16);
            writeNoBorder(xml, 32);
        } else {
            writeBorder(xml, cell, 1);
            writeBorder(xml, cell, 2);
            writeBorder(xml, cell, 4);
            writeBorder(xml, cell, 8);
            writeBorder(xml, cell, 16);
            writeBorder(xml, cell, 32);
        }
    }

    /**
     * A border whose line style maps to no dash name is written as no border. Otherwise the mapped
     * width and dash are used, and pure black, formatted as 000000, is written as scheme colour
     * tx1 instead of an RGB value.
     */
    private static void writeBorder(XmlWriter xml, TableCell cell, int borderType) throws Exception {
        ScalingAwareElement border = cell.style.getBorders().getBorder(borderType);
        if (StringHelper.isNullOrEmpty(ShapeEnumMapper.lineName(border.getLineStyle()))) {
            writeNoBorder(xml, borderType);
            return;
        }

        String name = ShapeEnumMapper.borderName(borderType);
        if (!StringHelper.isNullOrEmpty(name))
        {
            xml.startElement(name);
            xml.attribute("w", ShapeEnumMapper.width(border.getLineStyle()));
            xml.attribute("cap", "flat");
            xml.attribute("cmpd", "sng");
            xml.attribute("algn", "ctr");
            xml.startElement("a:solidFill");
            String color = NumberParser.formatColorHex(border.getColor());
            if ("000000".equals(color)) {
                xml.startElement("a:schemeClr");
                color = "tx1";
            } else {
                xml.startElement("a:srgbClr");
            }

            xml.attribute("val", color);
            xml.endElement();
            xml.endElement();
            xml.startElement("a:prstDash");
            xml.attribute("val", ShapeEnumMapper.lineName(border.getLineStyle()));
            xml.endElement();
            xml.startElement("a:round");
            xml.endElement();
            xml.startElement("a:headEnd");
            xml.attribute("type", "none");
            xml.attribute("w", "med");
            xml.attribute("len", "med");
            xml.endElement();
            xml.startElement("a:tailEnd");
            xml.attribute("type", "none");
            xml.attribute("w", "med");
            xml.attribute("len", "med");
            xml.endElement();
            xml.endElement();
        }

    }

    /**
     * Writes a 12700-wide solid line with noFill; border types with no mapped element name produce
     * nothing.
     */
    private static void writeNoBorder(XmlWriter xml, int borderType) throws Exception {
        String name = ShapeEnumMapper.borderName(borderType);
        if (!StringHelper.isNullOrEmpty(name)) {
            xml.startElement(name);
            xml.attribute("w", "12700");
            xml.attribute("cmpd", "sng");
            xml.startElement("a:noFill");
            xml.endElement();
            xml.startElement("a:prstDash");
            xml.attribute("val", "solid");
            xml.endElement();
            xml.endElement();
        }
    }

    /**
     * Tags a row with a numeric id inside an a:ext and declares the a16 namespace on the id
     * element itself.
     */
    private static void writeRowIdExtension(XmlWriter xml, int rowId) throws Exception {
        xml.startElement("a:extLst");
        xml.startElement("a:ext");
        xml.attribute("uri", "{0D108BD9-81ED-4DB2-BD59-A6C34878D82A}");
        xml.startElement("a16:rowId");
        xml.attribute("xmlns:a16", "http://schemas.microsoft.com/office/drawing/2014/main");
        xml.attribute("val", NumberParser.format(rowId));
        xml.endElement();
        xml.endElement();
        xml.endElement();
    }

    /**
     * Tags a grid column with a numeric id in the same way, declaring the a16 namespace locally.
     */
    private static void writeColumnIdExtension(XmlWriter xml, int columnId) throws Exception {
        xml.startElement("a:extLst");
        xml.startElement("a:ext");
        xml.attribute("uri", "{9D8B030D-6E8A-4147-A177-3AD203B41FA5}");
        xml.startElement("a16:colId");
        xml.attribute("xmlns:a16", "http://schemas.microsoft.com/office/drawing/2014/main");
        xml.attribute("val", NumberParser.format(columnId));
        xml.endElement();
        xml.endElement();
        xml.endElement();
    }

    /**
     * The offset comes from the table's offsets in points. The extent comes from the slide-wide
     * maxima, so every table frame matches the largest page, with fixed fallback values used when
     * nothing was measured.
     */
    private void writeFrameTransform(XmlWriter xml, SlideTable table) throws Exception {
        {
            xml.startElement("p:xfrm");
            xml.startElement("a:off");
            xml.attribute("x", NumberParser.format(UnitConverter.pointsToPixels(table.offsetX)));
            xml.attribute("y", NumberParser.format(UnitConverter.pointsToPixels(table.offsetY)));
            xml.endElement();
            xml.startElement("a:ext");
            xml.attribute("cx", NumberParser.format(UnitConverter.pointsToPixelsScaled(maxWidth == 0.0 ? 12192000.0 : maxWidth)));
            xml.attribute("cy", NumberParser.format(UnitConverter.pointsToPixelsScaled(maxHeight == 0.0 ? 6858000.0 : maxHeight)));
            xml.endElement();
            xml.endElement();
        }

    }

    /**
     * The frame's id and name use the slide number; slide 3 gets id 3 and name "Table 3".
     */
    private void writeGraphicFrameProps(XmlWriter xml, String slideNumber) throws Exception {
        {
            xml.startElement("p:nvGraphicFramePr");
            xml.startElement("p:cNvPr");
            String name = "Table " + slideNumber;
            xml.attribute("id", slideNumber);
            xml.attribute("name", name);
            xml.endElement();
            xml.startElement("p:cNvGraphicFramePr");
            xml.startElement("a:graphicFrameLocks");
            xml.attribute("noGrp", "1");
            xml.endElement();
            xml.endElement();
            xml.startElement("p:nvPr");
            xml.startElement("p:extLst");
            xml.startElement("p:ext");
            xml.attribute("uri", "{D42A27DB-BD31-4B8C-83A1-F6EECF244321}");
            xml.startElement("p14:modId");
            xml.attribute("xmlns:p14", "http://schemas.microsoft.com/office/powerpoint/2010/main");
            xml.attribute("val", "4178595136");
            xml.endElement();
            xml.endElement();
            xml.endElement();
            xml.endElement();
            xml.endElement();
        }

    }

    /**
     * The slide keeps the master's colour mapping through an empty masterClrMapping.
     */
    private static void writeColorMapping(XmlWriter xml) throws Exception {
        xml.startElement("p:clrMapOvr");
        xml.startElement("a:masterClrMapping");
        xml.endElement();
        xml.endElement();
    }

    /**
     * An empty extension list closes cSld after spTree.
     */
    private static void writeSlideExtList(XmlWriter xml) throws Exception {
        xml.startElement("p:extLst");
        xml.endElement();
    }

    /**
     * The group transform is all zeros for offset, extent and child offset and extent.
     */
    private static void writeGroupShapeProps(XmlWriter xml) throws Exception {
        xml.startElement("p:grpSpPr");
        xml.startElement("a:xfrm");
        xml.startElement("a:off");
        xml.attribute("x", "0");
        xml.attribute("y", "0");
        xml.endElement();
        xml.startElement("a:ext");
        xml.attribute("cx", "0");
        xml.attribute("cy", "0");
        xml.endElement();
        xml.startElement("a:chOff");
        xml.attribute("x", "0");
        xml.attribute("y", "0");
        xml.endElement();
        xml.startElement("a:chExt");
        xml.attribute("cx", "0");
        xml.attribute("cy", "0");
        xml.endElement();
        xml.endElement();
        xml.endElement();
    }

    /**
     * The root group shape always takes id 1 with an empty name.
     */
    private static void writeGroupShapeNvProps(XmlWriter xml) throws Exception {
        xml.startElement("p:nvGrpSpPr");
        xml.startElement("p:cNvPr");
        xml.attribute("id", "1");
        xml.attribute("name", "");
        xml.endElement();
        xml.startElement("p:cNvGrpSpPr");
        xml.endElement();
        xml.startElement("p:nvPr");
        xml.endElement();
        xml.endElement();
    }

    /**
     * Builds a picture slide from the cached template slide text by replacing PlaceHolder1 to
     * PlaceHolder4 with the slide number, the picture name, and the converted width and height. It
     * then writes the slide XML, its content type, the image as ppt/media/imageN.emf, a
     * relationship file (layout at rId1, image at rId2) and a presentation relationship. Example:
     * slide 4 yields Picture4 and image4.emf.
     */
    @Override
    void renderImageSlide(MemoryStream memory, int width, int height) throws Exception {
        {
            // fill the placeholders of the template slide
            String xml = templateSlideXml;
            String slideNumber = NumberParser.format(slideCounter++);
            xml = StringHelper.replace(xml, "PlaceHolder1", slideNumber);
            xml = StringHelper.replace(xml, "PlaceHolder2", "Picture" + slideNumber);
            xml = StringHelper.replace(xml, "PlaceHolder3", NumberParser.format(UnitConverter.pointsToPixelsScaled(width)));
            xml = StringHelper.replace(xml, "PlaceHolder4", NumberParser.format(UnitConverter.pointsToPixelsScaled(height)));

            String slideXmlPath = "ppt/slides/slide" + slideNumber + ".xml";

            ContentTypeEntry ct = new ContentTypeEntry(false, "/" + slideXmlPath, "application/vnd.openxmlformats-officedocument.presentationml.slide+xml", null);
            PackageParts.add(watch, ct);
            // The filled text is encoded as UTF-8 and stored directly as the slide entry.
            byte[] xmlBytes = Encoding.getUtf8().getBytes(xml);
            ZipEntryWriter.write(archive, slideXmlPath, xmlBytes, 0, xmlBytes.length);
            xmlBytes = null;
            String fileName = "image" + slideNumber + ".emf";
            ZipEntryWriter.write(archive, "ppt/media/" + fileName, memory.getBuffer(), 0, (int) memory.getLength());

            ArrayList slideRelations = new ArrayList();
            PackageParts.add(slideRelations, new RelationshipEntry("rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout", "../slideLayouts/slideLayout1.xml", null));
            PackageParts.add(slideRelations, new RelationshipEntry("rId2", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "../media/" + fileName, null));

            XmlWriter xmlRelWriter = EntryOpener.open("ppt/slides/_rels/slide" + slideNumber + ".xml.rels", archive, true);
            RelationshipWriter.write(xmlRelWriter, slideRelations);
            xmlRelWriter.close();

            RelationshipEntry re = new RelationshipEntry("rId" + slideRelCounter++, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", "slides/slide" + slideNumber + ".xml", null);
            PackageParts.add(omRelationships, re);
        }

    }

    /**
     * The next ImageN.png number; it is never reset, so names stay distinct across all slides.
     */
    private int imageCounter = 1;
    /**
     * The next slide number, starting at 1 and shared by writeSlide and renderImageSlide.
     */
    private int slideCounter = 1;
    /**
     * Starts above the rIds that addTemplateParts uses and also sets the lower bound of the slide
     * id list loop.
     */
    private int slideRelCounter = 7;
    /**
     * Template slide text loaded by addTemplateParts and filled by renderImageSlide.
     */
    private String templateSlideXml;
    /**
     * Holds one SlideTable per table-mode page in render order; writePresentation reads it to
     * write the slides.
     */
    private ArrayList pictures = new ArrayList();

    /**
     * May be null; every use checks for null first.
     */
    ExportSettings settings;
}
