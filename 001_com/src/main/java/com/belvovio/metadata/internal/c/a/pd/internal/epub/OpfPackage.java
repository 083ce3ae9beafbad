/*
 * Reads and writes an EPUB OPF package document held in a FileEntry stream. The constructor walks
 * the package element and hands each known section to readMetadata, readManifest, readSpine or
 * readGuide. These fill a DublinCoreMetadata object and the manifest, spine-id and guide lists,
 * and every switch resolves names by their position in elementNames. getSpineItems joins spine ids
 * to manifest items, and writeOpf writes the current state into a fresh stream on the same entry,
 * from which EpubBook.writeTo can copy it into the archive.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.epub;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.MarkupWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlReaderAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;

public class OpfPackage {

    private final List<ManifestItem> manifestItems = new LinkedList<ManifestItem>();
    private final List<String> spineIds = new LinkedList<String>();
    private final List<GuideReference> guideReferences = new LinkedList<GuideReference>();
    /**
     * The OPF entry this package reads from and writeOpf writes to; writeOpf calls through it, so
     * it must be non-null by then.
     */
    private FileEntry file;
    /**
     * Replaced by a fresh instance each time a metadata section is read, so only the last
     * section's values survive.
     */
    private DublinCoreMetadata metadata = new DublinCoreMetadata();


    public List<ManifestItem> getManifestItems() {
        return manifestItems;
    }

    public List<String> getSpineIds() {
        return spineIds;
    }

    public List<GuideReference> getGuideReferences() {
        return guideReferences;
    }

    public DublinCoreMetadata getMetadata() {
        return metadata;
    }


    public FileEntry getFile() {
        return file;
    }


    public void setFile(FileEntry file) {
        this.file = file;
    }

    /**
     * Builds one ManifestItem per item element, copying only the id, href, media-type and
     * properties attributes and ignoring any others. Items keep document order, and an item is
     * added even when it lacks an id.
     */
    private void readManifest(XmlReaderAdapter xmlReader) {

        // The loop continues while moveToElement("manifest") reports another element; any element
        // not named item is passed to skipElement.
        while (xmlReader.moveToElement("manifest")) {
            switch (elementNames.indexOf(xmlReader.getName())) {
                case 0: {
                    ManifestItem item = new ManifestItem();
                    while (xmlReader.hasNextAttribute()) {
                        switch (elementNames.indexOf(xmlReader.getName())) {
                            case 1:
                                item.setId(xmlReader.getValue());
                                break;
                            case 2:
                                item.setHref(xmlReader.getValue());
                                break;

                            case 3:
                                item.setMediaType(xmlReader.getValue());

                                break;
                            // Position 27 is properties, the last name in elementNames, so new
                            // names must be appended at the end to keep every case number valid.
                            case 27:
                                item.setProperties(xmlReader.getValue());
                                break;
                        }

                    }

                    manifestItems.add(item);
                    break;
                }
                default:
                    xmlReader.skipElement();
                    break;
            }

        }
    }

    /**
     * Maps each Dublin Core element, by its position in elementNames, to a setter. Single-valued
     * fields keep their last occurrence because each setter overwrites, while contributor elements
     * are appended to the list.
     */
    private void readMetadata(XmlReaderAdapter xmlReader) {
        // Starting from a new instance drops any values from an earlier metadata section and from
        // the initial field value.
        metadata = new DublinCoreMetadata();
        while (xmlReader.moveToElement("metadata")) {

            switch (elementNames.indexOf(xmlReader.getName())) {
                case 4: //"title"
                    metadata.setTitle(xmlReader.readValue());
                    break;
                case 5: //"creator"
                    Contributor creator = new Contributor();

                    // The creator's attributes are read before readValue takes its text; only role
                    // and file-as are kept, matched by their bare names at positions 18 and 19.
                    while (xmlReader.hasNextAttribute()) {
                        switch (elementNames.indexOf(xmlReader.getName())) {
                            case 18: //"role"
                                creator.setRole(xmlReader.getValue());
                                break;
                            case 19: //"file-as"
                                creator.setFileAs(xmlReader.getValue());
                                break;

                        }
                    }

                    creator.setName(xmlReader.readValue());
                    metadata.setCreator(creator);
                    break;
                case 6://"subject"

                    metadata.setSubject(xmlReader.readValue());
                    break;

                case 7://"description":
                    metadata.setDescription(xmlReader.readValue());
                    break;
                case 8://"publisher"
                    metadata.setPublisher(xmlReader.readValue());
                    break;
                // Unlike creator, every contributor element is kept, in document order, with the
                // same role and file-as handling.
                case 9://"contributor"

                    Contributor contributor = new Contributor();
                    while (xmlReader.hasNextAttribute()) {
                        switch (elementNames.indexOf(xmlReader.getName())) {
                            case 18: //"role"
                                contributor.setRole(xmlReader.getValue());
                                break;
                            case 19: //"file-as"
                                contributor.setFileAs(xmlReader.getValue());
                                break;

                        }

                    }

                    contributor.setName(xmlReader.readValue());
                    metadata.getContributors().add(contributor);
                    break;
                case 10://"date"
                    metadata.setDate(xmlReader.readValue());
                    break;
                case 11://"type"
                    metadata.setType(xmlReader.readValue());
                    break;
                case 12://"format"
                    metadata.setFormat(xmlReader.readValue());
                    break;
                case 13://"identifier"
                    metadata.setIdentifier(xmlReader.readValue());
                    break;
                case 14://"language"
                    metadata.setLanguage(xmlReader.readValue());
                    break;
                case 15://"relation"
                    metadata.setRelation(xmlReader.readValue());
                    break;
                case 16://"coverage"
                    metadata.setCoverage(xmlReader.readValue());
                    break;
                case 17://"rights"
                    metadata.setRights(xmlReader.readValue());
                    break;

                // Names absent from elementNames, such as source or meta, land here and are
                // skipped, so those elements never reach the metadata object.
                default:
                    xmlReader.skipElement();
                    break;
            }

        }
    }

    /**
     * Records the idref of each itemref in reading order. An itemref without an idref contributes
     * nothing, and other attributes are ignored.
     */
    private void readSpine(XmlReaderAdapter xmlReader) {
        while (xmlReader.moveToElement("spine")) {
            switch (elementNames.indexOf(xmlReader.getName())) {
                case 20: {
                    String idRef = null;
                    while (xmlReader.hasNextAttribute()) {
                        switch (elementNames.indexOf(xmlReader.getName())) {
                            case 21:
                                idRef = xmlReader.getValue();
                                break;
                        }
                    }

                    if (idRef != null) {
                        spineIds.add(idRef);
                    }
                    break;
                }
                default:
                    xmlReader.skipElement();
                    break;
            }
        }
    }

    /**
     * Builds one GuideReference per reference element from its title, type and href attributes. It
     * reuses the element-name positions 4, 11 and 2 because those attribute names equal those
     * entries.
     */
    private void readGuide(XmlReaderAdapter xmlReader) {
        while (xmlReader.moveToElement("guide")) {
            switch (elementNames.indexOf(xmlReader.getName())) {
                case 22: {
                    GuideReference reference = new GuideReference();
                    while (xmlReader.hasNextAttribute()) {
                        switch (elementNames.indexOf(xmlReader.getName())) {
                            case 4:
                                reference.setTitle(xmlReader.getValue());
                                break;
                            case 11:
                                reference.setType(xmlReader.getValue());
                                break;
                            case 2:
                                reference.setHref(xmlReader.getValue());
                                break;
                        }
                    }

                    guideReferences.add(reference);
                    break;
                }
                default:
                    xmlReader.skipElement();
                    break;
            }
        }
    }

    /**
     * Parses the OPF stream right away. With a null entry, or an entry without a stream, the
     * package starts empty but still remembers the entry, so writeOpf can fill it later. Sections
     * are handled in the order they appear, and a repeated manifest, spine or guide section
     * appends to the same final lists.
     */
    public OpfPackage(FileEntry opfFile) {
        this.file = opfFile;
        if (opfFile == null || opfFile.getStream() == null) {
            return;
        }

        XmlReaderAdapter xmlReader = new XmlReaderAdapter(opfFile.getStream());
        while (xmlReader.moveToElement("package")) {
            switch (elementNames.indexOf(xmlReader.getName())) {
                case 23: // "metadata":
                    readMetadata(xmlReader);
                    break;
                case 24: //"manifest":
                    readManifest(xmlReader);
                    break;
                case 25: //"spine":
                    readSpine(xmlReader);
                    break;
                case 26: //"guide":
                    readGuide(xmlReader);
                    break;
                default:
                    xmlReader.skipElement();
                    break;
            }
        }
    }

    /**
     * Resolves spine ids to manifest items in spine order, taking the first item whose id is
     * ordinally equal. For example, spine [c1, c9, c2] over a manifest holding c2 and c1 yields
     * [c1, c2], dropping c9 because nothing matches. A repeated spine id yields the same item
     * twice, and the cost grows with spine length times manifest size.
     */
    public ManifestItem[] getSpineItems() {
        List<ManifestItem> spineItems = new LinkedList<ManifestItem>();
        for (String id : spineIds) {
            MainLoop:
            for (ManifestItem item : manifestItems) {
                if (StringHelper.isEqualOrdinal(item.getId(), id)) {
                    spineItems.add(item);
                    // The labelled break leaves only the inner scan, so the next spine id is still
                    // processed.
                    break MainLoop;
                }
            }
        }

        return spineItems.toArray(new ManifestItem[0]);
    }

    /**
     * Rewrites the package file from the in-memory model, replacing its stream with a new
     * MemoryStream, so any previous content is dropped. Sections are emitted in the fixed order
     * metadata, manifest, spine, guide, each taken from the current lists.
     */
    public void writeOpf() {

        getFile().setStream(new MemoryStream());
        MarkupWriter writer = new MarkupWriter(getFile().getStream(), CodePageEncoding.getUtf8());
        writer.setIndentation(1);
        writer.writeStartDocument();

        writer.writeStartElement("package", "http://www.idpf.org/2007/opf");
        // Declares the dc and dcterms prefixes on the root so that the dc elements and the
        // dcterms:modified property below resolve.
        writer.writeAttribute("xmlns", "dc", null, "http://purl.org/dc/elements/1.1/");
        writer.writeAttribute("xmlns", "dcterms", null, "http://purl.org/dc/terms/");
        writer.writeAttributeString("version", "3.0");
        writer.writeAttributeString("xml:lang", "en");
        // "uid" matches the id attribute given to dc:identifier below, which is written only when
        // an identifier is set.
        writer.writeAttributeString("unique-identifier", "uid");


        writer.writeStartElement("metadata");

        // Metadata output covers title, language, identifier, subject, description, date,
        // modified, the creator and the contributors, each single field written only when it is
        // non-null.
        if (metadata.getTitle() != null) {
            writer.writeElement("dc", "title", "http://purl.org/dc/elements/1.1/", metadata.getTitle());

        }

        if (metadata.getLanguage() != null) {
            writer.writeStartElement("dc", "language", "http://purl.org/dc/elements/1.1/");
            writer.writeString(metadata.getLanguage());
            writer.writeEndElement();
        }

        if (metadata.getIdentifier() != null) {
            writer.writeStartElement("dc", "identifier", "http://purl.org/dc/elements/1.1/");
            writer.writeAttributeString("id", "uid");
            writer.writeString(metadata.getIdentifier());
            writer.writeEndElement();
        }

        if (metadata.getSubject() != null) {
            writer.writeStartElement("dc", "subject", "http://purl.org/dc/elements/1.1/");
            writer.writeString(metadata.getSubject());
            writer.writeEndElement();
        }

        if (metadata.getDescription() != null) {
            writer.writeStartElement("dc", "description", "http://purl.org/dc/elements/1.1/");
            writer.writeString(metadata.getDescription());
            writer.writeEndElement();
        }

        if (metadata.getDate() != null) {
            writer.writeStartElement("dc", "date", "http://purl.org/dc/elements/1.1/");
            writer.writeString(metadata.getDate());
            writer.writeEndElement();
        }

        if (metadata.getModified() != null) {
            writer.writeStartElement("meta");
            writer.writeAttributeString("property", "dcterms:modified");
            writer.writeString(metadata.getModified());
            writer.writeEndElement();
        }


        // Role and file-as are written as attributes in the OPF namespace under the p6 prefix, the
        // same bare names that readMetadata matches when reading.
        if (metadata.getCreator() != null) {
            writer.writeStartElement("dc", "creator", "http://purl.org/dc/elements/1.1/");
            writer.writeAttribute("p6", "role", "http://www.idpf.org/2007/opf", metadata.getCreator().getRole());
            writer.writeAttribute("p6", "file-as", "http://www.idpf.org/2007/opf", metadata.getCreator().getFileAs());
            writer.writeString(metadata.getCreator().getName());
            writer.writeEndElement();
        }

        for (Contributor contributor : metadata.getContributors()) {
            writer.writeStartElement("dc", "contributor", "http://purl.org/dc/elements/1.1/");
            writer.writeAttribute("p6", "role", "http://www.idpf.org/2007/opf", contributor.getRole());
            writer.writeAttribute("p6", "file-as", "http://www.idpf.org/2007/opf", contributor.getFileAs());
            writer.writeString(contributor.getName());
            writer.writeEndElement();
        }
        writer.writeEndElement(); //metadata


        writer.writeStartElement("manifest");

        // id, href and media-type are written for every item whatever their value; properties is
        // written only when set.
        for (ManifestItem item : getManifestItems()) {
            writer.writeStartElement("item");
            writer.writeAttributeString("id", item.getId());
            writer.writeAttributeString("href", item.getHref());
            writer.writeAttributeString("media-type", item.getMediaType());
            if (item.getProperties() != null) {
                writer.writeAttributeString("properties", item.getProperties());
            }
            writer.writeEndElement();
        }
        writer.writeEndElement();

        writer.writeStartElement("spine");
        // The toc attribute refers by id to a manifest item named ncx; the value is fixed here
        // rather than taken from the model.
        writer.writeAttributeString("toc", "ncx");
        for (String itemId : getSpineIds()) {
            writer.writeStartElement("itemref");
            writer.writeAttributeString("idref", itemId);
            writer.writeEndElement();
        }
        writer.writeEndElement();

        // The guide element is written even when there are no references, leaving it empty.
        writer.writeStartElement("guide");
        for (GuideReference reference : getGuideReferences()) {
            writer.writeStartElement("reference");
            writer.writeAttributeString("type", reference.getType());
            writer.writeAttributeString("title", reference.getTitle());
            writer.writeAttributeString("href", reference.getHref());
            writer.writeEndElement();
        }
        writer.writeEndElement();

        writer.writeEndElement();

        writer.writeEndDocument();
        writer.close();

    }

    /**
     * One manifest entry as read from or written to the OPF; all four values are raw attribute
     * strings and may be null.
     */
    public static class ManifestItem {

        private String id;
        private String href;
        private String mediaType;
        private String properties;

        public String getId() {
            return id;
        }


        public void setId(String id) {
            this.id = id;
        }


        public String getHref() {
            return href;
        }


        public void setHref(String href) {
            this.href = href;
        }


        public String getMediaType() {
            return mediaType;
        }


        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }


        public String getProperties() {
            return properties;
        }


        public void setProperties(String properties) {
            this.properties = properties;
        }
    }

    /**
     * One guide entry with its type, title and href as raw attribute strings, filled by readGuide
     * and written back by writeOpf in type, title, href order.
     */
    public static class GuideReference {

        private String type;
        private String title;
        private String href;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }


        public void setTitle(String title) {
            this.title = title;
        }


        public String getHref() {
            return href;
        }


        public void setHref(String href) {
            this.href = href;
        }
    }

    // element and attribute names; the switch cases above use their positions
    private static final AttributeNameSet elementNames = new AttributeNameSet(
            "item", "id", "href", "media-type", "title", "creator", "subject", "description", "publisher", "contributor",
            "date", "type", "format", "identifier", "language", "relation", "coverage", "rights", "role", "file-as",
            "itemref", "idref", "reference", "metadata", "manifest", "spine", "guide", "properties");
}
