/*
 * Reads an XML document whose root element is wordDocument into the DocumentContext passed to the
 * constructor. readDocument walks the root's children and, by each child's index in elementNames,
 * hands this instance to a matching reader or handler; unknown children are skipped. Base64
 * binData elements are decoded by finishDocument and kept by name, and readOleData and
 * readEditData then take the "oledata.mso" and "editdata.mso" payloads from that store and parse
 * them as OLE containers and tagged binary records. After the loop, a fixed series of passes
 * finishes items, bookmarks, numbering, lists and styles, while several inherited element
 * operations return fixed values or throw.
 */
package com.belvovio.metadata.internal.styles;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.belvovio.metadata.internal.styles.internal.ByteReader;
import com.belvovio.metadata.internal.styles.internal.ByteStream;
import com.belvovio.metadata.internal.styles.internal.NameNormalizer;
import com.belvovio.metadata.internal.styles.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.OleClsidData;
import com.belvovio.metadata.internal.styles.internal.OleContainer;
import com.belvovio.metadata.internal.styles.internal.OleEntry;
import com.belvovio.metadata.internal.styles.internal.ProductKind;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

/**
 * Holds the XML reader and the maps that the dispatched readers fill; callers reach them through
 * the getters and the overridden lookup methods.
 */
final class WordMlDocumentReader extends AbstractDocumentWriter implements FieldUpdater2 {
    /**
     * Every switch in this class matches on the position indexOf returns here, so inserting or
     * reordering names shifts the case numbers; for example "binData" is 16 and ".pcz" is 19.
     */
    private static final NameTable elementNames = new NameTable("SmartTagType", "DocumentProperties", "CustomDocumentProperties", "fonts", "frameset", "lists", "styles", "divs", "docOleData", "docSuppData", "shapeDefaults", "bgPict", "docPr", "body", "namespaceuri", "name", "binData", ".emz", ".wmz", ".pcz", "txbxContent");

    /**
     * Only reported back through isRootWriter.
     */
    private boolean relaxedMode;
    private XmlElementReader2 reader;
    /**
     * Decoded binData payloads keyed by the raw name attribute; a later binData with the same name
     * replaces the earlier payload.
     */
    private HashMap<String, byte[]> binaryDataByName = new HashMap<String, byte[]>();
    /**
     * Nested OLE entries parsed from oledata.mso, keyed by container entry name and looked up by
     * getOleStream.
     */
    private HashMap<String, OleClsidData> oleStreams = new HashMap<String, OleClsidData>();
    private ObjectHandler objectHandler;
    private FieldHandler fieldHandler;
    /**
     * This map and the next are returned by reference from their getters, so whatever callers add
     * is kept here.
     */
    private HashMap<LayoutNode3, String> typeAStrings = new HashMap<LayoutNode3, String>();
    private HashMap<ListItemRef, String> typeBStrings = new HashMap<ListItemRef, String>();
    /**
     * Used as a set: key and value are the same namespace-URI-plus-local-name string taken from
     * SmartTagType elements.
     */
    private HashMap<String, String> skippedElements = new HashMap<String, String>();

    WordMlDocumentReader(OleEntry stream, DocumentContext context, LoadOptions2 options, boolean relaxed, ObjectHandler objects, FieldHandler handler, RenderOptions renderOptions) throws Exception {
        super(context, options, 13, null, TextContexts.create(), renderOptions);
        relaxedMode = relaxed;
        objectHandler = objects;
        fieldHandler = handler;
        // Every element and attribute read in this class goes through this reader, built with the
        // mode from the load options.
        reader = new BulletFormat(stream, options.getMode(), 13);
    }


    @Override
    public final void readDocument() throws Exception {
        // Only the exact value "preserve" passes true; a missing attribute yields the default and
        // so false.
        setFinished(("preserve".equals(reader.getAttribute("space", ""))));
        clearDefaultStyles();

        // Each branch gives this instance to a reader that consumes the current child; names
        // outside the table are skipped whole.
        while (reader.hasElement("wordDocument")) {
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 0:
                    readSkippedElement();
                    break;
                case 1:
                    DocumentPropertiesReader.readDocumentProperties(this);
                    break;
                case 2:
                    DocumentPropertiesReader.readCustomProperties(this);
                    break;
                case 3:
                    ShapeContainer.readFonts(this);
                    break;
                case 4: {
                    // A frameset gets its own section of kind 2, registered with the context
                    // before FramesetReader fills it.
                    SectionProps section = new SectionProps();
                    section.setKind(2);
                    ((DocumentContext) getContext()).addSection(section);
                    FramesetReader.read(this, section, false);
                }
                break;
                case 5:
                    fieldHandler.readLists(this);
                    break;
                case 6:
                    // Styles are resolved through FieldHandler immediately after reading, before
                    // any later child of the root is handled.
                    objectHandler.readStyles(this);
                    FieldHandler.resolve(this);
                    break;
                case 7:
                    UrlChecks.read(this);
                    break;
                case 8:
                    // docOleData is read here; docSuppData, the next case, goes to readEditData.
                    readOleData();
                    break;
                case 9:
                    readEditData();
                    break;
                case 10:
                    CommentAuthorList.read(reader, fieldMap);
                    break;
                case 11:
                    VmlShapeReader.readBackground(this);
                    break;
                case 12:
                    DocPropsReader.read(this);
                    break;
                case 13:
                    DrawingPart.read(this);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }

        // These passes run once after the loop, so each sees everything gathered from the whole
        // document; numbering is finished before lists, and both before tracked styles.
        sortAndReindexItems();
        linkNamedItems();
        resolveBookmarkRefs();
        applyPageNumbers();
        ensureNumberingDefs();
        getContext().getNumbering().finishNumbering();
        getContext().getNumbering().finishLists();
        resolveTrackedStyles();
    }


    @Override
    public final boolean isEncrypted() {
        return false;
    }


    @Override
    public final OleEntry getInputStream() {
        return null;
    }

    @Override
    final boolean hasOpenContainer() {
        // True only when the current element is not a recorded SmartTagType key and the reader
        // reports no content.
        return (!isWriterFlagSet() && !reader.hasContent());
    }


    /**
     * Runs only when style 0 does not exist: it creates it and removes character properties 190
     * and 350; an existing style 0 is left untouched.
     */
    private void clearDefaultStyles() {
        if (getContext().getStyles().hasStyle(0)) {
            return;
        }
        ParagraphProps paragraphProps = getContext().getStyles().getOrCreateStyle(0, true);
        paragraphProps.getCharacterProperties().remove(190);
        paragraphProps.getCharacterProperties().remove(350);
    }


    private void readSkippedElement() {
        String nsUri = "";
        String localName = "";

        // Children named namespaceuri and name set the two parts of the key and others are
        // ignored; a missing child leaves its part empty, so the key is just the other value.
        while (this.reader.hasNextChild()) {
            switch (elementNames.indexOf(this.reader.getLocalName())) {
                case 14:
                    nsUri = this.reader.getValue();
                    break;
                case 15:
                    localName = this.reader.getValue();
                    break;
            }
        }

        String key = nsUri + localName;
        this.skippedElements.put(key, key);
    }


    /**
     * binData children are gathered first so "oledata.mso" is stored before the lookup; a missing
     * or empty payload leaves oleStreams unchanged, otherwise each top-level entry is parsed again
     * and stored under its key.
     */
    private void readOleData() throws Exception {
        readTagContents();

        byte[] oleData = getBinaryData("oledata.mso");
        if (oleData != null && oleData.length > 0) {
            ByteStream stream = new ByteStream(oleData);
            Iterator iterator = (new OleContainer(stream)).getEntries().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                OleClsidData data = readNestedEntries((ByteStream) entry.getValue());
                ((HashMap) oleStreams).put(entry.getKey(), data);
            }
        }
    }


    /**
     * Skips a 4-byte prefix, reads a block with TypeCaster.readBlock and parses that block as an
     * OLE container, returning its entries.
     */
    private static OleClsidData readNestedEntries(OleEntry stream) throws Exception {
        stream.skip(4L);
        byte[] header = TypeCaster.readBlock(stream, 0, 1);
        return new OleContainer(new ByteStream(header)).getEntries();
    }

    /**
     * After gathering binData, parses "editdata.mso" as 4-byte-tagged records following a 10-byte
     * header, so 10 bytes or fewer give nothing; a record whose length runs past the data ends the
     * whole parse silently.
     */
    private void readEditData() throws Exception {
        DocumentContext context = (DocumentContext) getContext();
        readTagContents();

        byte[] editData = getBinaryData("editdata.mso");
        if (editData == null || editData.length <= 10) {
            return;
        }

        ByteStream stream = new ByteStream(editData);
        ByteReader byteReader = new ByteReader(stream);
        byteReader.readBytes(10);

        int size;
        int extra;
        // each record starts with a 4-byte type tag
        while (TypeCaster.hasMore(byteReader, 4)) {
            // Unlisted tags consume only the 4-byte tag, so reading resumes at the next 4 bytes.
            int type = byteReader.readInt();
            switch (type) {
                case -268369920:
                    byteReader.readInt();
                    byteReader.readInt();
                    break;
                case -267976704:
                    // Layout read in order: size, 8 skipped bytes, extra length, file version,
                    // optional extra bytes, then a key used with the payload.
                    size = byteReader.readInt();
                    byteReader.readBytes(8);
                    extra = byteReader.readInt();
                    context.setFileVersion(byteReader.readInt());
                    byte[] extraBytes = null;
                    if (extra > 0) {
                        if (!hasRemaining(stream, extra)) {
                            return;
                        }
                        extraBytes = byteReader.readBytes(extra);
                    }

                    int key = byteReader.readInt();
                    // payload is what remains after the extra bytes and the 20-byte header
                    int bytes = size - extra - 20;
                    // Example: size 120 with extra 16 gives 84 payload bytes; size 36 with extra
                    // 16 gives 0, so no OLE data is attached though the header fields are still
                    // consumed.
                    if (bytes > 0) {
                        if (!hasRemaining(stream, bytes)) {
                            return;
                        }
                        byte[] blob = byteReader.readBytes(bytes);
                        // The payload and key go through TypeCaster.decryptBlock, and the result
                        // is parsed as an OLE container whose entries are attached to the context
                        // along with the extra bytes.
                        byte[] decrypted = TypeCaster.decryptBlock(blob, key, 1);
                        ByteStream entryStream = new ByteStream(decrypted);
                        context.attachOleData((new OleContainer(entryStream)).getEntries(), extraBytes);
                    }
                    break;
                case -267714560:
                    byteReader.readInt();
                    byteReader.readInt();
                    break;
                case -267583488:
                    // Length-prefixed block, read whole and passed to readPropertyBlock.
                    size = byteReader.readInt();
                    if (!hasRemaining(stream, size)) {
                        return;
                    }
                    byte[] block = byteReader.readBytes(size);
                    readPropertyBlock(block);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Guards each length read from the data: true only for a non-negative count that fits in the
     * unread part; with length 100 and position 40 it accepts 60 and rejects 61 or -1.
     */
    private static boolean hasRemaining(ByteStream stream, int count) throws Exception {
        return count >= 0 && count <= stream.getLength() - stream.getPosition();
    }


    /**
     * Skips a 16-byte prefix and loads the rest as a SlideRecord; only its shapes are kept, added
     * to the context's shape registry when there is at least one.
     */
    private void readPropertyBlock(byte[] bytes) throws Exception {
        ByteStream stream = new ByteStream(bytes);
        stream.skip(16L);
        SlideRecord slide = new SlideRecord();
        int remaining = (int) (stream.getLength() - stream.getPosition());
        slide.load(new ByteReader(stream), remaining, (DocumentContext) getContext());
        if (slide.getShapes().size() > 0) {
            ((DocumentContext) getContext()).getShapeRegistry().addAll(slide.getShapes());
        }
    }


    /**
     * Enters the current element and walks its children to its end; binData children go to
     * finishDocument, all others are skipped.
     */
    private void readTagContents() throws Exception {
        reader.readStartElement();
        String localName = reader.getLocalName();

        while (reader.hasElement(localName)) {
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 16:
                    finishDocument();
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }


    @Override
    public final XmlElementReader2 getCurrentRoot() {
        return reader;
    }


    @Override
    public final OleImageRef getOleStream(String name) {
        // Null for unknown names; a found entry is wrapped in a new ShapeBinding on every call.
        OleClsidData di = TypeCaster.getValueOrNull(oleStreams, name);
        if (di != null) {
            return new ShapeBinding(di);
        }
        return null;
    }


    @Override
    public final byte[] getBinaryData(String name) {
        // Null when no binData with exactly this name has been stored.
        return TypeCaster.getValueOrNull(binaryDataByName, name);
    }


    @Override
    public final String resolveName(String name) {
        return name;
    }


    @Override
    public final boolean isExternalReference(String url) {
        return (!StringUtils2.startsWith(url, "wordml://", ProductKind.ORDINAL) && !StringUtils2.startsWith(url, "cms://", ProductKind.ORDINAL));
    }


    @Override
    public final void finishDocument() throws Exception {
        String name;
        // Names rejected by StringUtils.isSupported return before the base64 text is read, so
        // nothing is stored for them.
        if (!StringUtils.isSupported(name = reader.getAttribute("name", ""))) {
            return;
        }

        byte[] bytes = StringUtils.decodeBase64(reader.readBase64Text());
        // .emz and .wmz payloads go through unwrapMetafile and .pcz through unwrapPcz, others are
        // kept as decoded; matching uses the normalized lower-cased name while the map key stays
        // the raw name.
        switch (elementNames.indexOf(NameNormalizer.normalize(name).toLowerCase())) {
            case 17:
            case 18:
                bytes = ContentParser.unwrapMetafile(bytes);
                break;
            case 19:
                bytes = ContentParser.unwrapPcz(bytes);
                break;
        }

        binaryDataByName.put(name, internBytes(bytes));
    }


    @Override
    public final boolean readTextBox(ShapeNode shape) throws Exception {
        // Each txbxContent child of textbox is read into the shape through runNested; the method
        // returns false whatever it reads.
        while (reader.hasElement("textbox")) {
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 20:
                    TextContexts.create();
                    runNested(shape);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
        return false;
    }


    @Override
    final boolean isWriterFlagSet() {
        // Builds its key in the same namespace-URI-plus-local-name form readSkippedElement stores.
        return this.skippedElements.containsKey(this.reader.getNamespaceURI() + this.reader.getLocalName());
    }


    /**
     * This and the next two element operations are unsupported here; any call fails with
     * IllegalStateException.
     */
    @Override
    final FormField createSpan(int start, int end) {
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    final void appendElement(ElementNode element) {
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    final ElementNode getElementAt(int i) {
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    final boolean hasDeferredNodes() {
        return false;
    }

    @Override
    final boolean isRootWriter() {
        // Reports the relaxed flag given to the constructor.
        return relaxedMode;
    }


    final Map<LayoutNode3, String> getTypeAStrings() {
        return typeAStrings;
    }


    final Map<ListItemRef, String> getTypeBStrings() {
        return typeBStrings;
    }
}
