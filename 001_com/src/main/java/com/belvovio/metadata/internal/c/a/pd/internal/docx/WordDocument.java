/*
 * Loads a Word package from a file name, from byte data or from an existing zip archive, and
 * writes its parts back out as a new DOCX zip. The init step creates empty document, font-table
 * and style parts, and then calls open if a source is given. open feeds the main document, styles
 * and numbering entries into those parts and skips every other entry. getFlowEntryList rebuilds
 * the archive from the parts, and saveToBytesAndClose zips that archive into memory. The
 * setProperty, getPropertyAccessor and invokeMethod overrides expose the same members by string
 * name to a dynamic runtime.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.docx;

import com.belvovio.metadata.internal.c.a.pd.internal.wordml.DocumentPart;
import com.belvovio.metadata.internal.c.a.pd.internal.wordml.FontTable;
import com.belvovio.metadata.internal.c.a.pd.internal.wordml.SettingsWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.wordml.StylesWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.wordml.WebSettingsWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.packaging.DocumentPackage;
import com.belvovio.metadata.internal.c.a.pd.internal.entries.ZipItem;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.BoundMethod;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectLiteral;
import com.belvovio.metadata.internal.c.a.pd.internal.zip.PackageReader;
import com.belvovio.metadata.internal.c.a.pd.internal.zip.ZipWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.packages.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.packages.DocumentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ByteData;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ByteReader;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.files.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.files.FileStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.linked.ListNode;
import com.belvovio.metadata.internal.c.a.pd.internal.formats.DocumentFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.formats.SaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.images.DocumentImage;

public class WordDocument extends DocumentPackage {
    /**
     * Public style part; open replaces its content when the package has word/styles.xml, and
     * setProperty swaps the whole object under the name "styles".
     */
    public StylesWriter styleSheet;
    /**
     * Main document part; it also owns the numbering, relationships, image list and id lists that
     * getFlowEntryList reads when saving.
     */
    DocumentPart document;
    /**
     * open never loads fontTable.xml, so a saved font table is the one init created or one set
     * through setProperty.
     */
    FontTable fontTable;

    /**
     * Unlike the other constructor, this one does not run init, so document, fontTable and
     * styleSheet stay null until setProperty assigns them.
     */
    public WordDocument(Context context)
    {
        super(Context.EMPTY);
    }

    /**
     * If all three sources are null, open is not called and the document starts empty.
     */
    public WordDocument(String inputFileName, ByteData stream, ZipArchive package2)
    {
        super(Context.EMPTY);
        WordDocument.init(this, inputFileName, stream, package2);
    }

    /**
     * The writer wraps the document part, so it must be built after that part, and open runs last
     * because its loaders write into the parts created just above.
     */
    protected static void init(WordDocument value, String inputFileName, ByteData stream, ZipArchive package2)
    {
        DocumentPackage.initialize(value);
        value.document = new DocumentPart();
        value.writer = new DocumentWriter(value.document);
        value.fontTable = new FontTable();
        value.styleSheet = new StylesWriter();

        if (inputFileName != null || stream != null || package2 != null)
        {
            value.open(inputFileName, stream, package2);
        }
    }

    public String getDocumentXML() {
        return this.document.toXml();
    }

    public String getNumberingXML() {
        return this.document.numbering.toXml();
    }

    public StylesWriter getStyles() {
        return this.styleSheet;
    }

    /**
     * Only one source is read, by priority: file name first, then byte data, then the archive; for
     * example, passing both a file name and a stream reads only the file. If the first two are
     * null, archive must be non-null, or getEntries fails on null.
     */
    public void open(String filename, ByteData inStream, ZipArchive archive) {
        ZipItem zipItem = null;
        if (filename != null) {
            FileStream stream = FileStreams.open(filename, null);
            zipItem = PackageReader.readFileEntries(stream);
            // The file is closed as soon as its entries are listed; each entry's bytes are taken
            // later through getEntryData.
            stream.close();
        } else {
            if (inStream != null) {
                zipItem = PackageReader.readStreamEntries(new ByteReader(inStream, null, null));
            } else {
                zipItem = archive.getEntries(false);
            }
        }

        // Walks the entry linked list from first until next is null.
        for (ListNode node = zipItem.first; node != null; node = node.next) {
            Object entry = node.value;

            // The name is read as the dynamic member "fileName", and the entry data is fetched
            // before the null-name check, so unnamed entries are read but skipped.
            String s = ObjectHelper.asString(ObjectHelper.getMember(entry, "fileName", true));
            ByteData stream = PackageReader.getEntryData(entry);
            if (s == null) {
                continue;
            }
            // Matching is exact and case-sensitive; only document.xml, styles.xml and
            // numbering.xml are loaded, and the other listed names, like any unlisted entry, are
            // ignored.
            switch (s) {
                case "[Content_Types].xml":
                    break;
                case "word/document.xml":
                    this.document.load(stream);
                    break;
                case "docProps/core.xml":
                    break;
                case "word/_rels/document.xml.rels":
                    break;
                case "word/styles.xml":
                    this.styleSheet.load(stream);
                    break;
                case "docProps/app.xml":
                    break;
                case "word/theme/theme1.xml":
                    break;
                case "word/fontTable.xml":
                    break;
                case "_rels/.rels":
                    break;
                case "word/numbering.xml":
                    // Numbering is loaded into the document part's own numbering object, whichever
                    // order the zip lists it in relative to document.xml.
                    this.document.numbering.load(stream);
                    break;
            }
        }
    }

    /**
     * Builds a fresh archive on every call, always in DOCX format, from the current in-memory
     * parts.
     */
    public ZipArchive getFlowEntryList(SaveOptions options) {
        DocumentFormat format = DocumentFormat.DOCX;

        // The app-level statistics are reset to zero for all six counts before any part is
        // written.
        SettingsWriter.setAppProperties(new ObjectLiteral(
                new String[]{},
                new Object[]{},
                new String[]{"characters", "charactersWithSpaces", "lines", "pages", "paragraphs", "words"},
                new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0}
        ));

        ZipArchive archive = createPackage(format);

        // main document
        archive.addEntry("word/", "document.xml", document.writeXml(), null);

        // font table
        archive.addEntry("word/", "fontTable.xml", this.fontTable.toXml(), null);

        // rels
        archive.addEntry("word/_rels/",
                "document.xml.rels",
                this.document.relationships.toXml(),
                null);

        // settings
        archive.addEntry("word/", "settings.xml", (new SettingsWriter()).toXml(options), null);

        // styles
        archive.addEntry("word/", "styles.xml", this.styleSheet.toXml(), null);

        // theme
        archive.addEntry("word/theme/", "theme1.xml", MathQuoteTrie.toXml(format), null);

        // web Settings
        archive.addEntry("word/", "webSettings.xml", (new WebSettingsWriter()).toXml(), null);

        // numbering
        archive.addEntry("word/",
                "numbering.xml",
                this.document.numbering.toXml(),
                null);

        // Linked images get no media entry. Each distinct extension is registered once; for
        // example, images with png, png and jpeg extensions add three media entries but register
        // only png and jpeg.
        ObjectList uniqueExtensions = new ObjectList<>();
        int imageIndex = 0;
        ObjectList images = this.document.images;
        while (imageIndex < images.count) {
            DocumentImage image = (DocumentImage) images.get(imageIndex);
            imageIndex++;

            if (!image.isLinked) {
                // The entry name comes from the image's own index, not from its position in the
                // list, so two images with the same index and extension map to the same name.
                archive.addEntry("word/media/",
                        "image" + image.index + "." + image.extension,
                        null,
                        image.bytes);

                if (uniqueExtensions.indexOf(image.extension, null) == -1) {
                    StylesWriter.registerExtension(image.extension);

                    // remember the extension so it is registered only once
                    uniqueExtensions.add(image.extension);
                }
            }
        }

        // each id is converted but not used
        ObjectList imageElementIds = this.document.imageElementIds;
        for (int index = 0; index < imageElementIds.count; index++) {
            ObjectHelper.toInt(imageElementIds.get(index));
        }

        // Each header/footer id is turned into an int and registered as a part; the content-types
        // entry that follows is built only after these and the extension registrations.
        int partIndex = 0;
        ObjectList headerFooterIds = this.document.headerFooterIds;
        while (partIndex < headerFooterIds.count) {
            int partId = ObjectHelper.toInt(headerFooterIds.get(partIndex));
            partIndex++;

            StylesWriter.registerPart(partId);
        }

        // content types
        archive.addEntry("", "[Content_Types].xml",
                StylesWriter.buildContentTypes(format), null);

        return archive;
    }

    /**
     * Builds the package, serializes it into an in-memory stream through the inherited zipOptions,
     * calls close, and then returns the buffered bytes.
     */
    public ByteData saveToBytesAndClose(SaveOptions options) {
        MemoryStream stream = new MemoryStream();
        ZipWriter writer = new ZipWriter(stream);
        ZipArchive package2 = this.getFlowEntryList(options);
        writer.write(package2.build(this.zipOptions));
        this.close();
        return stream.toByteData();
    }

    public void close() {
    }

    /**
     * Only "document", "fontTable" and "styles" are handled here, each with an unchecked cast, so
     * a value of the wrong type throws ClassCastException; every other name goes to the base
     * class.
     */
    @Override
    public Object setProperty(String memberName, Object value, boolean ignoreCase) {
        if (memberName != null) {
            switch (memberName) {
                case "document":
                    this.document = (DocumentPart) value;
                    return value;
                case "fontTable":
                    this.fontTable = (FontTable) value;
                    return value;
                case "styles":
                    this.styleSheet = (StylesWriter) value;
                    return value;
            }
        }

        return super.setProperty(memberName, value, ignoreCase);
    }

    /**
     * Method names return a BoundMethod bound to this object, while field names return the part
     * itself. "styles" and "Styles" yield the same object, one directly and one through getStyles.
     */
    @Override
    public Object getPropertyAccessor(String memberName, boolean searchForField, boolean searchForProperty, boolean ignoreCase) {
        if (memberName != null) {
            switch (memberName) {
                case "close":
                    return new BoundMethod(this, "close");
                case "document":
                    return this.document;
                case "fontTable":
                    return this.fontTable;
                case "get_Styles":
                    return new BoundMethod(this, "get_Styles");
                case "getDocumentXML":
                    return new BoundMethod(this, "getDocumentXML");
                case "getFlowEntryList":
                    return new BoundMethod(this, "getFlowEntryList");
                case "getNumberingXML":
                    return new BoundMethod(this, "getNumberingXML");
                case "open":
                    return new BoundMethod(this, "open");
                case "saveToBytesAndClose":
                    return new BoundMethod(this, "saveToBytesAndClose");
                case "styles":
                    return this.styleSheet;
                case "Styles":
                    return this.getStyles();
            }
        }

        return super.getPropertyAccessor(memberName, searchForField, searchForProperty, ignoreCase);
    }

    /**
     * For "open", missing arguments become null. "getFlowEntryList" and "saveToBytesAndClose" read
     * args[0] without a length check, so an empty array throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public Object invokeMethod(String memberName, Object[] args) {
        if (memberName != null) {
            switch (memberName) {
                case "close":
                    this.close();
                    return null;
                case "get_Styles":
                    return this.getStyles();
                case "getDocumentXML":
                    return this.getDocumentXML();
                case "getFlowEntryList":
                    // The argument is cast to SaveOptions; a null argument passes through and
                    // reaches SettingsWriter.toXml as null.
                    return this.getFlowEntryList((SaveOptions) args[0]);
                case "getNumberingXML":
                    return this.getNumberingXML();
                case "open":
                    this.open(ObjectHelper.asString((args.length > 0 ? args[0] : null)),
                            (ByteData) (args.length > 1 ? args[1] : null),
                            (ZipArchive) (args.length > 2 ? args[2] : null));
                    return null;
                case "saveToBytesAndClose":
                    return this.saveToBytesAndClose((SaveOptions) args[0]);
            }
        }

        return super.invokeMethod(memberName, args);
    }

    /**
     * Adds the three field names plus the "Styles" alias ahead of the base class names; the bound
     * method names are not registered here.
     */
    @Override
    public void registerMemberNames(ObjectList<String> memberNames) {
        memberNames.add("styles");
        memberNames.add("document");
        memberNames.add("fontTable");
        memberNames.add("Styles");
        super.registerMemberNames(memberNames);
    }
}
