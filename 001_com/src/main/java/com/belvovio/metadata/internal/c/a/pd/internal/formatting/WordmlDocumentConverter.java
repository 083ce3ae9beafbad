/*
 * Builds a WordprocessingML package from a stream of page elements. beginPage must run first: it
 * creates the load context, document model, renderer and writer, and opens the document and body
 * elements. Each element passed to visit is rendered into the document model, and the next visit
 * (or buildModel for the last one) converts the text loaded so far into paragraphs, tables and
 * section breaks. buildModel then closes body and document, writes numbering, styles, fonts,
 * settings, core, app and content-type parts, and saves the package. The text position, section
 * index and last paragraph entry carry over between writeBody calls, so each call resumes where
 * the previous one stopped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.TimingLog;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.MlParagraphConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.MlTableConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.NamespacesManager;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.OpenXmlDocumentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.Wbody;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.Wdocument;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.Wfonts;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.Wnumbering;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.Wp;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.WpPr;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.WrPr;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.WsectPr;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.Wstyles;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.Wtbl;
import com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.XmlWordElement;
import com.belvovio.metadata.internal.c.a.pd.internal.docbinary.ChunkEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.docbinary.SprmList;
import com.belvovio.metadata.internal.c.a.pd.internal.docmodel.DocumentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.docmodel.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.docmodel.ElementData;
import com.belvovio.metadata.internal.c.a.pd.internal.docmodel.ElementVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.docmodel.Paragraph;
import com.belvovio.metadata.internal.c.a.pd.internal.docmodel.ResourceSet;
import com.belvovio.metadata.internal.c.a.pd.internal.docmodel.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.docmodel.Textbox;
import com.belvovio.metadata.internal.c.a.pd.internal.docmodel.VersionInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.docmodel.WordDocument;
import com.belvovio.metadata.internal.foundation.rendering.RenderingProgress;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.ElementRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LineLinker;
import com.belvovio.metadata.internal.pdf.action2.internal.docwriter.TextLayoutWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.OpcPackage;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.PackageHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.visitors.DocModelVisitor;

public class WordmlDocumentConverter extends DocModelBuilder implements DocModelVisitor {

    private final OpcPackage opcPackage;
    private OpenXmlDocumentWriter writer;
    private TextBuilder textBuilder = new TextBuilder();
    private TextStatsVisitor statsVisitor = new TextStatsVisitor();
    private WordDocument document;
    private ElementRenderer renderer;
    /**
     * Holds the element rendered most recently; writeBody compares page setup against it, writes
     * its section properties, and disposes it at the end.
     */
    private Element2 previousElement;
    private LoadContext loadContext;
    private int elementCount = 0;
    /**
     * Index into the section table's positions that gives the next section boundary; it starts at
     * 1 and grows by one for each section break written.
     */
    private int sectionIndex = 1;
    private int textEnd;
    /**
     * Offset in the document text reached so far; it is never reset, so each writeBody call
     * converts only text added since the last call.
     */
    private int position = 0;
    /**
     * Paragraph entry of the last plain paragraph written, used when the paragraph index is empty
     * and handed to each new paragraph converter.
     */
    private ChunkEntry lastPapx;

    public WordmlDocumentConverter(LineLinker lineLinker, Stream stream) {
        super(lineLinker, stream);
        this.opcPackage = new OpcPackage();
    }

    @Override
    public void beginPage() {
        this.loadContext = new LoadContext();
        this.document = createDocument(this.loadContext);
        this.renderer = new ElementRenderer(this.document, this.loadContext);
        this.writer = new OpenXmlDocumentWriter(this.opcPackage);
        this.writer.initDocumentWriter(getPageInfo().getOutputStream());
        NamespacesManager.getInstance().setType(1);
        // Document is opened before body, so the two endElement calls in buildModel close them in
        // the reverse order.
        this.writer.startDocument();
        this.writer.startElement(new XmlWordElement("document", new Wdocument()));
        this.writer.startElement(new XmlWordElement("body", new Wbody()));
    }

    @Override
    public TextStatsVisitor buildModel() {
        // Flushes the final element's content and the closing section properties before body and
        // document are closed.
        writeBody(null, true);
        this.writer.endElement();
        this.writer.endElement();
        PackagePart endDocument = this.writer.endDocument();
        // Statistics must be gathered before writeApp, which reads them from the document.
        this.document.collectStatistics(this.statsVisitor);
        Wnumbering wnumbering = new Wnumbering();
        wnumbering.accept(this.document);
        this.writer.writeNumbering(wnumbering);
        Wstyles wstyles = new Wstyles();
        wstyles.accept(this.document);
        this.writer.writeStyles(wstyles);
        Wfonts wfonts = new Wfonts();
        wfonts.accept(this.document, this.writer);
        this.writer.writeFontTable(wfonts);
        this.writer.writeSettings();
        this.writer.writeWebSettings();
        this.writer.writeCore();
        this.writer.writeApp(this.document.getStatistics());
        this.writer.writeContentTypes();
        this.document.release();
        // Rewinds the output stream and writes the main document part's data into it, but only
        // when an output stream is present.
        if (getPageInfo().getOutputStream() != null) {
            getPageInfo().getOutputStream().setPosition(0L);
            AlignmentHelper.write(getPageInfo().getOutputStream(), endDocument.getData());
        }
        PackageHelper.complete(this.opcPackage, false);
        this.opcPackage.save(getOutput());
        return this.statsVisitor;
    }

    @Override
    public void addPage(Element2 page) {
        page.accept(this);
    }

    public void accept(ElementVisitor visitor) {
    }

    /**
     * The first element is only rendered; each later one first has writeBody convert the content
     * of the previous element. With three pages: page 1 is rendered, page 2 writes page 1 then is
     * rendered, page 3 writes page 2, and buildModel writes page 3 with the final section.
     */
    public void visit(Element2 element) {
        if (this.elementCount != 0) {
            writeBody(element, false);
        } else {
            element.accept(this.statsVisitor);
            element.accept(this.renderer);
        }
        this.previousElement = element;
        this.elementCount++;
    }

    /**
     * Other node kinds are accepted and ignored.
     */
    public void visit(ResourceSet resourceSet) {
    }

    public void visit(Paragraph paragraph) {
    }

    public void visit(Textbox textbox) {
    }

    public void visit(ElementData element) {
    }

    public void visit(TextFormat format) {
    }

    public void visit(VersionInfo version) {
    }

    public void visit(DocumentInfo info) {
    }

    // Writes the content collected for the previous element; on the last call also writes the closing section properties.
    private void writeBody(Element2 element2, boolean isLast) {
        boolean writeBreak;
        Element2 currentElement = isLast ? null : element2;
        this.textBuilder.reset();
        this.textBuilder.start();
        // Setup counts as changed only when there is a current element whose page width, height or
        // any of the four margins differs from the previous element; on the last call it is always
        // false.
        boolean setupChanged = currentElement != null && (currentElement.getPageWidth() != this.previousElement.getPageWidth() || currentElement.getPageHeight() != this.previousElement.getPageHeight() || currentElement.getMarginLeft() != this.previousElement.getMarginLeft() || currentElement.getMarginRight() != this.previousElement.getMarginRight() || currentElement.getMarginTop() != this.previousElement.getMarginTop() || currentElement.getMarginBottom() != this.previousElement.getMarginBottom());
        boolean sameSetup = !setupChanged;
        // In mode 1 the trailing carriage return is left off the final call; every other call
        // writes it.
        if (isLast && getPageInfo().getOptions().getMode() == 1) {
            writeBreak = false;
        } else {
            writeBreak = true;
        }
        if (writeBreak) {
            TextLayoutWriter.writeCarriageReturn(this.renderer);
        }
        // Same setup gives a plain form feed; changed setup writes the previous element's section
        // properties and then the form feed; the last call writes section properties without a
        // form feed.
        if (sameSetup && !isLast) {
            TextLayoutWriter.writeFormFeed(this.renderer);
        }
        if (setupChanged || isLast) {
            TextLayoutWriter.writeSectionProperties(this.previousElement, this.renderer);
        }
        if (!isLast && !sameSetup) {
            TextLayoutWriter.writeFormFeed(this.renderer);
        }
        // The load context is set up only on the first writeBody call, which comes from the second
        // element or from buildModel when only one element was added.
        if (this.elementCount == 1) {
            this.loadContext.initialize();
        }
        this.document.load(this.loadContext, false);
        this.document.reset();
        this.loadContext.rewind();
        this.textEnd = this.document.getFileInfo().getCounts().textLength;
        // Fresh readers are made over the rewound word, table and data streams so conversion reads
        // from their start.
        this.loadContext.setWordReader(new BinaryReader(this.loadContext.getWordStream().getStream()));
        this.loadContext.setTableReader(new BinaryReader(this.loadContext.getTableStream().getStream()));
        this.loadContext.setDataReader(new BinaryReader(this.loadContext.getDataStream().getStream()));
        if (!isLast) {
            element2.accept(this.statsVisitor);
            element2.accept(this.renderer);
        }
        MlParagraphConverter mlParagraphConverter = new MlParagraphConverter();
        mlParagraphConverter.setXmlDocumentWriter(this.writer);
        mlParagraphConverter.setDocument(this.document);
        mlParagraphConverter.setLastPapx(this.lastPapx);
        MlTableConverter mlTableConverter = new MlTableConverter();
        mlTableConverter.setDocument(this.document);
        mlTableConverter.setParagraphConverter(mlParagraphConverter);
        long sectionEnd;
        // The next boundary is the section position at sectionIndex, or the end of the text range
        // when the table has no such entry; a position of 1 is also replaced by the text end.
        if (this.sectionIndex < this.document.getSectionTable().getPositions().size()) {
            sectionEnd = ((Long) this.document.getSectionTable().getPositions().get(this.sectionIndex)).longValue();
        } else {
            sectionEnd = this.document.getTextRange().getEnd();
        }
        if (sectionEnd == 1) {
            sectionEnd = this.document.getTextRange().getEnd();
        }
        // Each converter returns the position after what it consumed, which drives the loop until
        // textEnd.
        while (this.position < this.textEnd) {
            // On reaching the boundary an empty paragraph carrying the section properties is
            // written, taking sprms at sectionEnd - 1 (or 0). Sections at positions 0, 120, 300
            // with sectionIndex 1 break at 120; sectionEnd then becomes the text end, so one call
            // writes at most one such break.
            if (((long) this.position) >= sectionEnd) {
                WsectPr wsectPr = new WsectPr();
                SprmList sprms = this.document.getSectionTable().getSprms(sectionEnd == 0 ? 0 : sectionEnd - 1);
                wsectPr.accept(this.document, sprms);
                Wp wp = new Wp();
                wp.setPPr(new WpPr());
                wp.getPPr().setRPr(new WrPr());
                wp.getPPr().setSectPr(wsectPr);
                this.writer.serializeElement(new XmlWordElement("p", wp));
                this.sectionIndex++;
                sectionEnd = this.document.getTextRange().getEnd();
            }
            ChunkEntry chunkEntry;
            // Paragraph properties come from the paragraph index at the current position, falling
            // back to the last plain paragraph's entry when the index is empty.
            if (this.document.getParagraphIndex().getEntries().size() > 0) {
                chunkEntry = this.document.getParagraphIndex().getEntry(this.position);
            } else {
                chunkEntry = this.lastPapx;
            }
            MlTableConverter.TableInfo tableInfo = new MlTableConverter.TableInfo(chunkEntry);
            // Table rows are consumed as a whole table; otherwise one paragraph is converted, and
            // only then is lastPapx updated.
            if (tableInfo.InTable) {
                Wtbl wtbl = new Wtbl();
                this.position = mlTableConverter.addTable(wtbl, this.position, 1);
                this.writer.serializeElement(new XmlWordElement("tbl", wtbl));
            } else {
                Wp wp2 = new Wp();
                this.position = mlParagraphConverter.addParagraph(wp2, this.position, false, this.textEnd);
                this.writer.serializeElement(new XmlWordElement("p", wp2));
                this.lastPapx = chunkEntry;
            }
        }
        if (isLast) {
            WsectPr wsectPr2 = new WsectPr();
            // The final section properties come from the second-to-last section position, so the
            // table is expected to hold at least two positions.
            SprmList sprms2 = this.document.getSectionTable().getSprms(((Long) this.document.getSectionTable().getPositions().get(this.document.getSectionTable().getPositions().size() - 2)).longValue());
            wsectPr2.accept(this.document, sprms2);
            this.writer.serializeElement(new XmlWordElement("sectPr", wsectPr2));
        }
        // Everything loaded for this call is released and rewound so the next call can load the
        // document again from the start.
        this.previousElement.dispose();
        this.document.unload();
        this.loadContext.clear();
        this.document.reset();
        this.loadContext.rewind();
        this.textBuilder.stop();
        TimingLog.record(DoubleUtils.convert(this.textBuilder.getElapsed().getTotalMilliseconds()), this);
        // Progress is reported once, as complete, and only on the last call when a progress
        // handler exists.
        if (getPageInfo() != null && getPageInfo().getProgressHandler() != null && isLast) {
            getPageInfo().getProgressHandler().report(new RenderingProgress(1, 0, 1));
        }
    }
}
