/*
 * Writes an XPS package into an OPC package: the constructor opens the fixed document part and its
 * root element, and each beginPage/endPage pair adds one PageContent entry while an XpsPageWriter
 * writes that page's content. Bookmarks and headings register named link targets on the current
 * page and collect outline entries. These are written as the document structure part when finish
 * runs. finish also closes the fixed document, adds the sequence, core properties and print-ticket
 * parts, then writes content types and relationships. DocumentBuilder2 is shared by all steps and
 * holds fonts, properties, settings and the page list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.foundation.rendering.BookmarkNode;
import com.belvovio.metadata.internal.foundation.rendering.OutlineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.PageEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.ContentTypesWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.CorePropertiesWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.OpcPackage;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.RelationshipsWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * XPS document writer.
 */
public class XpsDocumentWriter {
    /**
     * One-based number of the page being written; starts at 1 and is incremented by endPage, and
     * it names both the page part and any print ticket created for that page.
     */
    private int pageNumber;
    private final OpcPackage documentPackage;
    /**
     * Created in initialize and shared with every page writer; fonts, document properties,
     * settings and unique link names all come from it.
     */
    private DocumentBuilder2 contentBuilder;
    /**
     * Null until the first beginPage; replaced by a new writer on each beginPage.
     */
    private XpsPageWriter pageWriter;
    /**
     * Writes the FixedDocument part; its root element stays open from initialize until finish
     * calls endDocument.
     */
    private XmlWriter documentWriter;
    private final List<String> linkTargets = new LinkedList<String>(); //link targets of the current page
    private final List<String> usedNames = new LinkedList<String>();   //link target names (all pages)
    /**
     * Maps a page-size key (width followed by height) to the print ticket part already written for
     * that size, so pages of equal size share one part.
     */
    private final Map<String, String> printTicketPaths = new HashMap<String, String>();
    private SizeF2 printSettings = SizeF2.Factory.create();
    /**
     * Feeds generated heading link names, so the first heading gets "outline_0", the next
     * "outline_1" and so on.
     */
    private int outlineCounter;
    private List<OutlineEntry> outlineEntries = new LinkedList<OutlineEntry>();
    /**
     * Level of the last added outline entry; starts at 0, so the first entry can be at most level
     * 1.
     */
    private int lastOutlineLevel;
    private final boolean fontSubsetting;

    /**
     * Initializes a new instance of the {@see XpsDocumentWriter} class.
     *
     * @param opcPackage The OPC package.
     */
    public XpsDocumentWriter(OpcPackage opcPackage) {
        this(opcPackage, false);
    }

    /**
     * Initializes a new instance of the {@see XpsDocumentWriter} class.
     *
     * @param opcPackage     The OPC package.
     * @param fontSubsetting Whether the fonts are subsetted or not.
     */
    public XpsDocumentWriter(OpcPackage opcPackage, boolean fontSubsetting) {
        this.pageNumber = 1;
        this.outlineCounter = 0;
        this.documentPackage = opcPackage;
        this.fontSubsetting = fontSubsetting;
        // Must run after documentPackage is set, since initialize adds parts to that package.
        this.initialize();
    }

    /**
     * Finishes the document.
     */
    public void finish() {
        // Fetched by name because initialize added this part without keeping a reference to it.
        PackagePart documentPart = documentPackage.getParts().getPart("/Documents/1/FixedDocument.fdoc");

        // Font entries
        for (KeyValuePair2<String, FontEntry> entry : contentBuilder.getFontEntries()) {
            // Only fonts whose isRestricted() is true get a restricted-font relationship from the
            // fixed document part, keyed by the font entry's key.
            if (entry.getValue().getFont().isRestricted()) {
                documentPart.getRelationships().add("http://schemas.microsoft.com/xps/2005/06/restricted-font",
                        entry.getKey(),
                        false);
            }
        }

        // Closes the FixedDocument root opened in initialize; pages must already be ended so every
        // PageContent element is closed first.
        this.documentWriter.endDocument();
        this.writeFixedDocumentSequence();
        this.writeCoreProperties();
        this.writeDocumentStructure();

        this.contentBuilder.finish();

        //writes the parts of OPC package
        ContentTypesWriter.write(this.documentPackage, false);
        RelationshipsWriter.write(this.documentPackage, false);
    }

    /**
     * Starts a page.
     *
     * @param width  The width of the page.
     * @param height The height of the page.
     */
    public void beginPage(float width, float height) {
        // Opens a PageContent element that stays open until endPage, so link targets registered on
        // this page can be written inside it; page 3, for example, gets Source "Pages/3.fpage".
        this.documentWriter.writeStartElement("PageContent");
        this.documentWriter.writeAttribute("Source", StringHelper.format("Pages/{0}.fpage", pageNumber));

        this.contentBuilder.startPage(pageNumber);

        // A new page writer per page, built from the builder's current text format, so later link
        // registration writes to this page.
        this.pageWriter = new XpsPageWriter(this.contentBuilder,
                new FormattedAttributes(this.contentBuilder.getContext().getTextFormat(), true),
                true,
                fontSubsetting);
        this.pageWriter.beginPage(pageNumber, width, height);
    }

    /**
     * Ends a page.
     */
    public void endPage() {
        // Targets are emitted only when the page registered at least one, giving a
        // PageContent.LinkTargets child with one LinkTarget per unique name.
        if (this.linkTargets != null && this.linkTargets.size() > 0) {
            this.documentWriter.writeStartElement("PageContent.LinkTargets");
            for (String linkTarget : this.linkTargets) {
                this.documentWriter.writeStartElement("LinkTarget");
                this.documentWriter.writeAttribute("Name", linkTarget);
                this.documentWriter.endElement();
            }
            // Clearing keeps the list per page, while usedNames still remembers names across
            // pages.
            this.linkTargets.clear();
            this.documentWriter.endElement();
        }

        // Closes the PageContent element opened in beginPage; the link targets must be written
        // before this so they nest inside it.
        this.documentWriter.endElement();
        this.pageWriter.endPage();

        // Incremented only here, so calling beginPage twice without endPage would reuse the same
        // page number.
        ++this.pageNumber;
    }

    /**
     * Adds a bookmark to the document.
     *
     * @param bookmark Bookmark.
     */
    public void addBookmark(BookmarkNode bookmark) {
        // Registers the target even when no outline entry follows; a name already used returns "",
        // which is then passed on as the outline target.
        String linkName = this.registerLinkTarget(bookmark.getName(), bookmark.getDestination().getPosition());
        // An outline entry is added only when the settings' getOrientation() value is positive and
        // the bookmark is not hidden; that value is also used as the entry level.
        if (this.getDocumentSettings().getOrientation() > 0 && !bookmark.isHidden()) {
            this.addOutlineEntry(this.getDocumentSettings().getOrientation(), bookmark.getName(), linkName);
        }
    }

    /**
     * Adds a heading to the document outline entries and creates a corresponding link.
     *
     * @param heading The heading.
     */
    public void addHeading(final OutlineItem heading) {
        // Headings at or beyond the limit from getCopies() get neither a link target nor an
        // outline entry; heading levels are shifted by one, so level 0 becomes outline level 1.
        if (heading.getLevel() < this.getDocumentSettings().getCopies()) {
            String linkName = this.registerLinkTarget(StringHelper.format("outline_{0}", this.outlineCounter++),
                    heading.getDestination().getPosition());
            this.addOutlineEntry(heading.getLevel() + 1, heading.getTitle(), linkName);
        }
    }

    /**
     * Adds an outline entry.
     *
     * @param level       Level (1, 2, etc.).
     * @param description The description.
     * @param target      The link target name.
     */
    public void addOutlineEntry(int level, String description, String target) {
        // Levels may not jump more than one step deeper than the previous entry: after a level 1
        // entry, a request for level 3 is stored as level 2. Shallower or equal levels are kept
        // unchanged.
        if (level > this.lastOutlineLevel) {
            level = this.lastOutlineLevel + 1;
        }

        OutlineEntry entry = new OutlineEntry(level, description, target);
        this.outlineEntries.add(entry);

        this.lastOutlineLevel = level;
    }

    /**
     * Needs a page in progress, since it writes a move-to marker through pageWriter at the target
     * point. Duplicates are checked on the original name, but the name stored on the page is the
     * builder's unique form, which is also returned.
     */
    private String registerLinkTarget(String name, PointF2 target) {
        if (!this.usedNames.contains(name)) {
            String uniqueName = this.contentBuilder.getUniqueName(name);

            this.pageWriter.writeMoveTo(uniqueName, target.getPoint());
            this.linkTargets.add(uniqueName);
            this.usedNames.add(name);

            return uniqueName;
        } else {
            // A repeated name writes nothing and yields an empty target name.
            return "";
        }
    }

    /**
     * Writes a print ticket override for the current page.
     *
     * @param settings The page settings.
     */
    public void writePrintTicket(SizeF2 settings) {
        //The first page overrides the default page settings
        if (this.pageNumber == 1) {
            // Only while the first page is current do the incoming settings inherit from the
            // document-wide printSettings; later pages use their settings as given.
            settings.inheritFrom(this.printSettings);
        }

        // The key joins width and height with no separator; a new ticket part is written only for
        // a key not seen before.
        String key = StringHelper.format("{0}{1}", settings.getWidth(), settings.getHeight());
        String path = this.printTicketPaths.get(key);
        if (path == null) {
            // The path carries the number of the first page with this size, so if pages 1 and 4
            // share a size, both refer to Page1_PT.xml.
            path = StringHelper.format("/Documents/1/Metadata/Page{0}_PT.xml", this.pageNumber);
            this.printTicketPaths.put(key, path);

            PackagePart ticketPart = new PackagePart(path, "application/vnd.ms-printing.printticket+xml");
            this.documentPackage.getParts().addPart(ticketPart);

            XmlWriter writer = new XmlWriter(ticketPart.getStream(), true);
            PrintTicketWriter.write(writer, settings.getXml(), true);
        }

        // The relationship is added on every call, including reuse of an existing ticket, and goes
        // to the builder context's relationship list.
        this.contentBuilder.getContext().getRelationships().add("http://schemas.microsoft.com/xps/2005/06/printticket",
                path,
                false);
    }

    /**
     * Writes an empty print ticket and references it from the given part.
     */
    private void writeDefaultPrintTicket(PackagePart parent) {
        // The empty ticket gets a fixed part name, so it is added once, from initialize, and
        // linked from the fixed document part.
        PackagePart ticketPart = new PackagePart("/Metadata/MXDC_Empty_PT.xml",
                "application/vnd.ms-printing.printticket+xml");
        this.documentPackage.getParts().addPart(ticketPart);

        XmlWriter writer = new XmlWriter(ticketPart.getStream(), true);
        PrintTicketWriter.write(writer);

        parent.getRelationships().add("http://schemas.microsoft.com/xps/2005/06/printticket",
                ticketPart.getPartName(),
                false);
    }

    /**
     * Writes the job print ticket and references it from the given part.
     */
    private void writeJobPrintTicket(PackagePart parent) {
        PackagePart ticketPart = new PackagePart("/Metadata/Job_PT.xml",
                "application/vnd.ms-printing.printticket+xml");
        this.documentPackage.getParts().addPart(ticketPart);

        XmlWriter writer = new XmlWriter(ticketPart.getStream(), true);
        // The job ticket is written from printSettings with the last argument false, whereas
        // per-page tickets in writePrintTicket pass true.
        PrintTicketWriter.write(writer, this.printSettings.getXml(), false);

        parent.getRelationships().add("http://schemas.microsoft.com/xps/2005/06/printticket",
                ticketPart.getPartName(),
                false);
    }

    /**
     * Initializes the object.
     */
    private void initialize() {
        // The builder is created before the fixed document part so both write into the same
        // package.
        this.contentBuilder = new DocumentBuilder2(this.documentPackage);

        PackagePart fixedDocumentPart = new PackagePart("/Documents/1/FixedDocument.fdoc",
                "application/vnd.ms-package.xps-fixeddocument+xml");
        this.documentPackage.getParts().addPart(fixedDocumentPart);

        this.documentWriter = new XmlWriter(fixedDocumentPart.getStream(), false);
        this.documentWriter.beginElement("FixedDocument");
        this.documentWriter.writeAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");

        // Every document links the empty print ticket from the fixed document part, whether or not
        // pages add their own tickets.
        this.writeDefaultPrintTicket(fixedDocumentPart);
    }

    /**
     * Writes the fixed document sequence.
     */
    private void writeFixedDocumentSequence() {
        //creates the fixed document sequence part of XPS package
        PackagePart sequencePart = new PackagePart("/FixedDocumentSequence.fdseq",
                "application/vnd.ms-package.xps-fixeddocumentsequence+xml");
        this.documentPackage.getParts().addPart(sequencePart);

        XmlWriter writer = new XmlWriter(sequencePart.getStream(), false);
        writer.beginElement("FixedDocumentSequence");
        writer.writeAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");

        // The sequence always references exactly one fixed document, the one created in
        // initialize.
        writer.writeStartElement("DocumentReference");
        writer.writeAttribute("Source", "Documents/1/FixedDocument.fdoc");
        writer.endElement();

        writer.endDocument();

        // This package-level relationship marks the sequence part as the entry point of the XPS
        // package.
        this.documentPackage.getRelationships().add("http://schemas.microsoft.com/xps/2005/06/fixedrepresentation",
                "/FixedDocumentSequence.fdseq",
                false);

        this.writeJobPrintTicket(sequencePart);
    }

    /**
     * Writes the core properties of the XPS package.
     */
    private void writeCoreProperties() {
        // The warning is added each time core properties are written, which happens once per
        // finish.
        this.contentBuilder.addWarning(1, "Only built-in document properties will be output to XPS. All custom document properties will be lost");

        PackagePart corePart = new PackagePart("/docProps/core.xml",
                "application/vnd.openxmlformats-package.core-properties+xml");
        this.documentPackage.getParts().addPart(corePart);

        //create the writer that writes core properties to the stream
        XmlWriter propertiesWriter = new XmlWriter(corePart.getStream(), false);
        // Every value comes from the builder's current document properties; brush, pen and stroke
        // pass their unwrapped getValue() results.
        CorePropertiesWriter.write(propertiesWriter,
                this.contentBuilder.getDocumentProperties().getFamily(),
                this.contentBuilder.getDocumentProperties().getStyle(),
                this.contentBuilder.getDocumentProperties().getAlignment(),
                this.contentBuilder.getDocumentProperties().getLanguage(),
                this.contentBuilder.getDocumentProperties().getColor(),
                this.contentBuilder.getDocumentProperties().getBackground(),
                this.contentBuilder.getDocumentProperties().getUnderline(),
                this.contentBuilder.getDocumentProperties().getBrush().getValue(),
                this.contentBuilder.getDocumentProperties().getPen().getValue(),
                this.contentBuilder.getDocumentProperties().getStroke().getValue(),
                this.contentBuilder.getDocumentProperties().getShadow());

        this.documentPackage.getRelationships().add("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties",
                "/docProps/core.xml",
                false);
    }

    /**
     * Writes the structure of the document to the XPS package.
     */
    private void writeDocumentStructure() {
        // With no outline entries, neither the structure part nor its relationship is created.
        if (this.outlineEntries.size() <= 0) {
            return;
        }

        PackagePart structurePart = new PackagePart("/Documents/1/Structure/DocStructure.struct",
                "application/vnd.ms-package.xps-documentstructure+xml");
        this.documentPackage.getParts().addPart(structurePart);

        XmlWriter writer = new XmlWriter(structurePart.getStream(), false);
        writer.beginElement("DocumentStructure");
        writer.writeAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06/documentstructure");

        writer.writeStartElement("DocumentStructure.Outline");
        writer.writeStartElement("DocumentOutline");
        // The outline language is always written as en-US, whatever the document content.
        writer.writeAttribute("xml:lang", "en-US");
        for (OutlineEntry entry : this.outlineEntries) {
            writer.writeStartElement("OutlineEntry");
            writer.writeAttribute("OutlineLevel", IntFormatter.format(entry.getLevel()));
            writer.writeAttribute("Description", entry.getDescription());
            // The target is relative to the structure part's folder, three levels below the
            // package root, so a target "outline_0" becomes
            // "../../../FixedDocumentSequence.fdseq#outline_0".
            writer.writeAttribute("OutlineTarget",
                    StringHelper.format("../../../FixedDocumentSequence.fdseq#{0}", entry.getTarget()));
            writer.endElement();
        }
        writer.endElement();
        writer.endElement();

        writer.endDocument();

        // The structure part is linked from the fixed document part, not from the package root.
        this.documentPackage.getParts().getPart("/Documents/1/FixedDocument.fdoc")
                .getRelationships()
                .add("http://schemas.microsoft.com/xps/2005/06/documentstructure",
                        "/Documents/1/Structure/DocStructure.struct",
                        false);
    }

    /**
     * Returns null before the first beginPage; afterwards it returns the writer of the latest
     * page.
     */
    public XpsPageWriter getPageWriter() {
        return pageWriter;
    }

    public TextFormat getDocumentProperties() {
        return this.contentBuilder.getDocumentProperties();
    }

    public void setDocumentProperties(TextFormat value) {
        this.contentBuilder.setDocumentProperties(value);
    }

    /**
     * Delegates to the builder; addBookmark and addHeading read these settings each time they are
     * called.
     */
    public PrintSettings getDocumentSettings() {
        return this.contentBuilder.getDocumentSettings();
    }

    public void setDocumentSettings(PrintSettings value) {
        this.contentBuilder.setDocumentSettings(value);
    }

    public List<PageEntry> getPages() {
        return this.contentBuilder.getPages();
    }
}
