/*
 * Builds an XPS package inside a PackageContainer. Construction creates the FixedDocument part and
 * opens its root element. Each page is then bracketed by beginPage and endPage, which write a
 * PageContent entry and drive a fresh PageWriter for the page body. Hyperlinks and bookmarks
 * recorded while a page is open become LinkTarget names for that page and, optionally, outline
 * entries kept until the end. writePageTicket links a print ticket from the current page part, and
 * pages of equal size share one ticket part. finishDocument must run last: it closes the
 * FixedDocument, then adds the sequence, job ticket, core properties, document structure, content
 * types and relationships parts.
 */
package com.belvovio.metadata.internal.papersize;

import com.belvovio.metadata.internal.core.engine.shared.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.core.engine.shared.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.engine.shared.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.core.engine.shared.internal.output.ResourceContext;
import com.belvovio.metadata.internal.core.engine.shared.internal.output.XmlWriter;
import com.belvovio.metadata.internal.core.engine.shared.internal.packaging.ContentTypesWriter;
import com.belvovio.metadata.internal.core.engine.shared.internal.packaging.CorePropertiesWriter;
import com.belvovio.metadata.internal.core.engine.shared.internal.packaging.PackageContainer;
import com.belvovio.metadata.internal.core.engine.shared.internal.packaging.RelationshipsWriter;
import com.belvovio.metadata.internal.core.engine.shared.internal.packaging.XpsPackagePart;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.Bookmark;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.Hyperlink;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.engine.shared.internal.truetype.Os2Table;
import com.belvovio.metadata.internal.core.engine.shared.internal.truetype.TableRecord;
import com.belvovio.metadata.internal.core.engine.shared.internal.truetype.TrueTypeFont;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.Xml.XmlBooleanParser;

import java.util.Iterator;

public class XpsDocumentWriter {
    /**
     * Package that receives every part written here; it is handed to ContentTypesWriter and
     * RelationshipsWriter at the end of finishDocument.
     */
    private final PackageContainer container;
    /**
     * Writer for the FixedDocument part; its root element stays open across all pages and is
     * closed only in finishDocument.
     */
    private XmlWriter xmlWriter;
    /**
     * Link target names registered on the current page; they are written as
     * PageContent.LinkTargets and emptied by endPage.
     */
    private final GenericList<String> linkTargets = new GenericList<>();
    /**
     * Raw names registered anywhere in the document; never cleared, so a repeated name never
     * registers a second target.
     */
    private final GenericList<String> registeredNames = new GenericList<>();
    /**
     * Writer for the page currently open; replaced by each beginPage and null until the first one.
     */
    private PageWriter pageWriter;
    private XpsDocument document;
    /**
     * 1-based number of the page being written; used in the Pages/N.fpage source and in ticket
     * part names, and advanced by endPage.
     */
    private int pageNumber = 1;
    /**
     * Maps a page-size key to the URI of the print ticket part written for that size.
     */
    private final GenericDictionary<String, String> printTicketIds = new GenericDictionary<>();
    /**
     * Page size for the job print ticket; replaced by the first page's size in writePageTicket,
     * otherwise left at the default.
     */
    private SizeF jobTicketSettings = SizeF.DEFAULT.deepCopy();
    /**
     * Suffix for generated outline_N target names; advances only when a bookmark is accepted.
     */
    private int outlineCounter = 0;
    private GenericList<OutlineEntry> outlineEntries = new GenericList<>();
    /**
     * Level of the last outline entry added; it starts at 0, so the first entry is clamped to
     * level 1.
     */
    private int outlineLevel;

    /**
     * initialize must run here, before any page, because beginPage writes into the FixedDocument
     * root that it opens.
     */
    public XpsDocumentWriter(PackageContainer container) {
        this.container = container;
        initialize();
    }

    /**
     * Call once, after the last endPage. The order matters: the FixedDocument root is closed
     * before the other parts are added, and ContentTypesWriter and RelationshipsWriter run only
     * after every part and relationship above has been added and the document closed.
     */
    public final void finishDocument() {
        final XpsPackagePart part = this.container.getParts().getPart("/Documents/1/FixedDocument.fdoc");

        for (final KeyValuePair<String, ?> entry : this.document.getFonts()) {
            // Every font is restricted, except a TrueType font whose fsType lacks bit 4 or has bit 8
            boolean restricted = true;
             if (TypeConverter.isInstanceOf(entry.getValue(), TrueTypeFont.class)) {
                final Os2Table os2 = ((TrueTypeFont) entry.getValue()).getTables().getOs2();
                // fsType is masked to its low 16 bits before the tests. For example, fsType 4
                // gives restricted, while 12 (4 and 8) and 0 give not restricted.
                final boolean embedEnabled = (os2.getFsType() & 65535 & 4) != 0;
                final boolean subsetEnabled = (os2.getFsType() & 65535 & 8) != 0;
                restricted = (embedEnabled && !subsetEnabled);
             }
            if (restricted)
                part.getRelationships().addRelationship("http://schemas.microsoft.com/xps/2005/06/restricted-font", entry.getKey(), false);
        }

        // Closes the FixedDocument root opened in initialize, so no page may be begun after this
        // point.
        this.xmlWriter.writeEndDocument();
        this.writeDocumentSequence();
        this.writeCoreProperties();
        this.writeDocumentStructure();

        this.document.close();
        ContentTypesWriter.write(this.container, false);
        RelationshipsWriter.write(this.container, false);
    }

    /**
     * Opens a PageContent element inside the FixedDocument and registers the page with the
     * document. It then starts a new PageWriter on the stream of the document's current page part,
     * using the given size in points. PageContent stays open until endPage so that the page's link
     * targets land inside it.
     */
    public final void beginPage(final float widthPt, final float heightPt) {
        this.xmlWriter.writeStartElement("PageContent");
        this.xmlWriter.writeAttribute("Source", StringHelper.format("Pages/{0}.fpage", (Object) this.pageNumber));
        this.document.addPage(this.pageNumber);

        this.pageWriter = new PageWriter(this.document, new WatermarkProperties(this.document.getCurrentPagePart().getStream(), true), true);
        this.pageWriter.startPage(this.pageNumber, widthPt, heightPt);
    }

    /**
     * The collected LinkTarget elements must be written before PageContent is closed so that they
     * sit inside it. After that the PageWriter finishes the page and the page number advances.
     * When no targets were collected, no LinkTargets element is written.
     */
    public final void endPage() {
        if (this.linkTargets != null && this.linkTargets.size() > 0) {
            this.xmlWriter.writeStartElement("PageContent.LinkTargets");
            Iterator<String> linkTarget = this.linkTargets.getEnumerator();
            try {
                while (linkTarget.hasNext()) {
                    final String target = linkTarget.next();
                    this.xmlWriter.writeStartElement("LinkTarget");
                    this.xmlWriter.writeAttribute("Name", target);
                    this.xmlWriter.writeEndElement();
                }
            } finally {
                if (TypeConverter.isIterator(linkTarget, Disposable.class)) {
                    ((Disposable) linkTarget).dispose();
                }
            }
            // Clearing here keeps one page's targets out of the next page's list.
            this.linkTargets.clear();
            this.xmlWriter.writeEndElement();
        }

        this.xmlWriter.writeEndElement();

        this.pageWriter.endPage();

        this.pageNumber++;
    }

    /**
     * Registers the link's name as a target on the current page. When the hyperlink outline level
     * option is above 0 and the link is internal, it also adds an outline entry at that level. For
     * a name already registered, registerLinkTarget returns StringHelper.EMPTY, and that value
     * becomes the entry's target.
     */
    public final void addHyperlink(final Hyperlink link) {
        String linkTargetName = this.registerLinkTarget(link.getName(), link.getLocation().copy());
        if (this.getConversionOptions().getHyperlinkOutlineLevel() > 0 && !link.isExternal())
            this.addOutlineEntry(this.getConversionOptions().getHyperlinkOutlineLevel(), link.getName(), linkTargetName);
    }

    /**
     * Only sections whose level is below the maximum outline level are kept, each under a
     * generated name. For example, the first accepted section of level 0 becomes target outline_0
     * with outline level 1.
     */
    public final void addOutlineFromSection(final Bookmark section) {
        if (section.getLevel() < this.getConversionOptions().getMaxOutlineLevel()) {
            final String linkTargetName = this.registerLinkTarget(StringHelper.format("outline_{0}", this.outlineCounter++), section.getLocation().copy());
            this.addOutlineEntry(section.getLevel() + 1, section.getTitle(), linkTargetName);
        }
    }

    /**
     * Example of the clamp: after an entry at level 1, a request for level 3 is stored as 2, while
     * a request for level 1 or lower is kept as given. The stored level then becomes the reference
     * for the next entry.
     */
    public final void addOutlineEntry(int outlineLevel, final String description, final String targetName) {
        // An entry can go at most one level deeper than the previous one
        if (outlineLevel > this.outlineLevel)
            outlineLevel = this.outlineLevel + 1;
        final OutlineEntry entry = new OutlineEntry(outlineLevel, description, targetName);
        this.outlineEntries.addItem(entry);
        this.outlineLevel = outlineLevel;
    }

    /**
     * Needs an open page, because the target is placed through the current PageWriter at a copy of
     * the location. On the first call for a raw name, the document creates the target name and it
     * is added to the page and to both lists. Any later call with the same raw name adds nothing
     * and returns StringHelper.EMPTY.
     */
    private String registerLinkTarget(final String rawName, final PointF location) {
        if (!this.registeredNames.containsItem(rawName)) {
            final String targetName = this.document.createLinkTargetName(rawName);
            this.pageWriter.addLinkTarget(targetName, location.copy());
            this.linkTargets.addItem(targetName);
            this.registeredNames.addItem(rawName);
            return targetName;
        }
        return StringHelper.EMPTY;
    }

    /**
     * Call after beginPage, because the printticket relationship goes on the document's current
     * page part. Pages share a ticket part when their key matches; the key is the width and height
     * formatted back to back with no separator. For example, if pages 1 and 3 have the same size,
     * page 3 links to Page1_PT.xml and no new part is written.
     */
    public final void writePageTicket(final SizeF pageSizeIn) {
        // Only the first page's size feeds the job ticket written in finishDocument.
        if (this.pageNumber == 1)
            pageSizeIn.copyTo(this.jobTicketSettings);
        final String pageSizeKey = StringHelper.format("{0}{1}", pageSizeIn.getWidth(), pageSizeIn.getHeight());
        String ticketId;

        // The one-element array receives the value found by tryGetValue; flag is true when the key
        // is new.
        String[] ticketIdHandler = {null};
        final boolean flag = !this.printTicketIds.tryGetValue(pageSizeKey, ticketIdHandler);
        ticketId = ticketIdHandler[0];

        if (flag) {
            ticketId = StringHelper.format("/Documents/1/Metadata/Page{0}_PT.xml", this.pageNumber);
            this.printTicketIds.set_Item(pageSizeKey, ticketId);
            final XpsPackagePart part = new XpsPackagePart(ticketId, "application/vnd.ms-printing.printticket+xml");
            this.container.getParts().addPart(part);

            final XmlWriter xmlWriter = new XmlWriter(part.getStream(), true);
            PrintTicketWriter.write(xmlWriter, pageSizeIn.deepCopy(), true);
        }
        this.document.getCurrentPagePart().getRelationships().addRelationship("http://schemas.microsoft.com/xps/2005/06/printticket", ticketId, false);
    }

    /**
     * Adds the empty print ticket part and links it from the given part; initialize passes the
     * FixedDocument part.
     */
    private void writeEmptyPrintTicket(final XpsPackagePart parentPart) {
        final XpsPackagePart pt = new XpsPackagePart("/Metadata/MXDC_Empty_PT.xml", "application/vnd.ms-printing.printticket+xml");
        this.container.getParts().addPart(pt);
        final XmlWriter xmlWriter = new XmlWriter(pt.getStream(), true);
        PrintTicketWriter.write(xmlWriter);
        parentPart.getRelationships().addRelationship("http://schemas.microsoft.com/xps/2005/06/printticket", pt.getUri(), false);
    }

    /**
     * Writes the job-level ticket from jobTicketSettings and links it from the given part, which
     * writeDocumentSequence passes as the FixedDocumentSequence part.
     */
    private void writeJobPrintTicket(final XpsPackagePart docSeq) {
        final XpsPackagePart pt = new XpsPackagePart("/Metadata/Job_PT.xml", "application/vnd.ms-printing.printticket+xml");
        this.container.getParts().addPart(pt);
        final XmlWriter xmlWriter = new XmlWriter(pt.getStream(), true);
        PrintTicketWriter.write(xmlWriter, this.jobTicketSettings.deepCopy(), false);
        docSeq.getRelationships().addRelationship("http://schemas.microsoft.com/xps/2005/06/printticket", pt.getUri(), false);
    }


    /**
     * Creates the XpsDocument and the FixedDocument part, and leaves the FixedDocument root open
     * for the PageContent elements that beginPage adds.
     */
    private void initialize() {
        this.document = new XpsDocument(this.container);
        final XpsPackagePart part = new XpsPackagePart("/Documents/1/FixedDocument.fdoc", "application/vnd.ms-package.xps-fixeddocument+xml");
        this.container.getParts().addPart(part);
        this.xmlWriter = new XmlWriter(part.getStream(), false);
        this.xmlWriter.writeRootElement("FixedDocument");
        this.xmlWriter.writeAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");
        this.writeEmptyPrintTicket(part);
    }

    /**
     * Writes a sequence with a single DocumentReference to the fixed document and links it from
     * the package with the fixedrepresentation relationship. It then attaches the job ticket to
     * the sequence part.
     */
    private void writeDocumentSequence() {
        final XpsPackagePart part = new XpsPackagePart("/FixedDocumentSequence.fdseq", "application/vnd.ms-package.xps-fixeddocumentsequence+xml");
        this.container.getParts().addPart(part);

        final XmlWriter xmlWriter = new XmlWriter(part.getStream(), false);
        xmlWriter.writeRootElement("FixedDocumentSequence");
        xmlWriter.writeAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");

        xmlWriter.writeStartElement("DocumentReference");
        xmlWriter.writeAttribute("Source", "Documents/1/FixedDocument.fdoc");
        xmlWriter.writeEndElement();
        xmlWriter.writeEndDocument();

        this.container.getRelationships().addRelationship("http://schemas.microsoft.com/xps/2005/06/fixedrepresentation", "/FixedDocumentSequence.fdseq", false);
        this.writeJobPrintTicket(part);
    }

    private void writeCoreProperties() {
        // The warning with code 1 is added on every call, before the built-in properties from the
        // document's core properties are written.
        this.document.addWarning(1, "Only built-in document properties will be output to XPS. All custom document properties will be lost");

        final XpsPackagePart part = new XpsPackagePart("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml");
        this.container.getParts().addPart(part);
        CorePropertiesWriter.write(new XmlWriter(part.getStream(), false), this.document.getCoreProperties().getTitle(), this.document.getCoreProperties().getSubject(), this.document.getCoreProperties().getCreator(), this.document.getCoreProperties().getKeywords(), this.document.getCoreProperties().getDescription(), this.document.getCoreProperties().getLastModifiedBy(), this.document.getCoreProperties().getRevision(), this.document.getCoreProperties().getCreated().toDate(), this.document.getCoreProperties().getModified().toDate(), this.document.getCoreProperties().getLastPrinted().toDate(), this.document.getCoreProperties().getCategory());
        this.container.getRelationships().addRelationship("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", "/docProps/core.xml", false);
    }

    /**
     * No structure part is written when no outline entries were collected. Each entry targets a
     * fragment of the sequence part, reached by climbing three folders from Documents/1/Structure
     * to the package root, e.g. ../../../FixedDocumentSequence.fdseq#outline_0.
     */
    private void writeDocumentStructure() {
        if (this.outlineEntries.size() <= 0) {
            return;
        }
        final XpsPackagePart docStructPart = new XpsPackagePart("/Documents/1/Structure/DocStructure.struct", "application/vnd.ms-package.xps-documentstructure+xml");
        this.container.getParts().addPart(docStructPart);
        final XmlWriter xmlWriter = new XmlWriter(docStructPart.getStream(), false);
        xmlWriter.writeRootElement("DocumentStructure");
        xmlWriter.writeAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06/documentstructure");
        xmlWriter.writeStartElement("DocumentStructure.Outline");
        xmlWriter.writeStartElement("DocumentOutline");
        xmlWriter.writeAttribute("xml:lang", "en-US");
        Iterator<OutlineEntry> entry = this.outlineEntries.getEnumerator();
        try {
            while (entry.hasNext()) {
                final OutlineEntry outlineEntry = entry.next();
                xmlWriter.writeStartElement("OutlineEntry");
                xmlWriter.writeAttribute("OutlineLevel", XmlBooleanParser.format(outlineEntry.getLevel()));
                xmlWriter.writeAttribute("Description", outlineEntry.getDescription());
                xmlWriter.writeAttribute("OutlineTarget", StringHelper.format("../../../FixedDocumentSequence.fdseq#{0}", outlineEntry.getTarget()));
                xmlWriter.writeEndElement();
            }
        } finally {
            if (TypeConverter.isIterator(entry, Disposable.class)) {
                ((Disposable) entry).dispose();
            }
        }
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement();
        xmlWriter.writeEndDocument();
        // The structure part is linked from the FixedDocument part, not from the package.
        this.container.getParts().getPart("/Documents/1/FixedDocument.fdoc").getRelationships().addRelationship("http://schemas.microsoft.com/xps/2005/06/documentstructure", "/Documents/1/Structure/DocStructure.struct", false);
    }

    /**
     * Returns the writer of the page last begun; it is null before the first beginPage and still
     * the previous page's writer after endPage.
     */
    public final PageWriter getPageWriter() {
        return this.pageWriter;
    }

    public final void addResource(final ResourceContext resource) {
        this.document.addResource(resource);
    }

    /**
     * The options are stored on the XpsDocument; this writer keeps no copy of its own.
     */
    public final ConversionOptions getConversionOptions() {
        return this.document.getConversionOptions();
    }

    public final void setConversionOptions(final ConversionOptions value) {
         this.document.setConversionOptions(value);
    }

}
