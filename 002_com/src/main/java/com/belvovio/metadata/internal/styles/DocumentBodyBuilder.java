/*
 * Builds a document tree from a package's main XML part and the parts it references. The
 * constructor opens a reader on the root part, and buildDocument runs the part readers, the
 * subclass's initialize, and then a fixed series of passes over marks, alt chunks, style numbering
 * and bookmarks. XML readers for nested parts are saved on a stack so that the suspended reader
 * comes back when a nested read ends. Binary parts are found by resolved name and returned as
 * bytes that are cached by part name, with images converted or normalized when needed. Alt chunks
 * are collected while reading and spliced into the tree afterwards.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BidiChar;
import com.belvovio.metadata.internal.styles.internal.ByteStream;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.ConnectorMap;
import com.belvovio.metadata.internal.styles.internal.DocumentPart;
import com.belvovio.metadata.internal.styles.internal.ImageEncoder;
import com.belvovio.metadata.internal.styles.internal.ImageFormat;
import com.belvovio.metadata.internal.arabic.internal.ImageInfo;
import com.belvovio.metadata.internal.arabic.internal.ImageUtils;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.PackageReader;
import com.belvovio.metadata.internal.styles.internal.PartEntry;
import com.belvovio.metadata.internal.styles.internal.PartRepository;
import com.belvovio.metadata.internal.arabic.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

abstract class DocumentBodyBuilder extends AbstractDocumentWriter implements PartSource {
    /**
     * Maps ids and holds per-id marks and flags; appendNode sends ids through it only for nodes
     * that carry property 19.
     */
    private MarkupTable markupTable;
    private DocumentSettings documentSettings;
    private PartRepository partRepository;
    private DocumentPart mainPart;
    private LinkResolver linkResolver;
    private PartsProcessor partsProcessor;
    /**
     * Reader in use; readerStack holds suspended readers, and each push must be matched by
     * popReader to restore the caller's reader.
     */
    private XmlStreamReader currentReader;
    private Stack2<XmlStreamReader> readerStack = new Stack2<XmlStreamReader>();
    /**
     * Holds the first element registered for each id; appendElement ignores later elements with
     * the same id.
     */
    private ConnectorMap<DocElement> elementsById = new ConnectorMap<DocElement>();
    private LengthUnit pageLayout;
    /**
     * Filled by addAltChunk while reading and emptied by replaceAltChunks after every entry has
     * been spliced in.
     */
    private ArrayList<AltChunk> pendingAltChunks = new ArrayList<AltChunk>();
    private ArrayList<Integer> pendingIndexes = new ArrayList<Integer>();
    /**
     * Keyed by resolved part name. Names that resolve to no part all share one fallback key, so
     * they reuse the first cached result.
     */
    private HashMap<String, byte[]> byteCache2 = new HashMap<String, byte[]>();
    /**
     * processTextboxes uses this table to decide which child elements of a textbox are read and
     * which are skipped.
     */
    private static final NameTable textboxElements = new NameTable("txbxContent");

    /**
     * Passes 9 to the base writer and to the root reader. The root reader takes its document base
     * from the load options.
     */
    protected DocumentBodyBuilder(PartRepository repository, DocumentPart root, ChartType destination,
                                  LoadOptions2 options, ParseOptions parseOptions, LinkResolver resolver, WriterOptions writerOptions, PartsProcessor processor, RenderContext2 renderContext) throws Exception {
        super(destination, options, 9, parseOptions, writerOptions, renderContext);
        partRepository = repository;
        mainPart = root;
        linkResolver = resolver;
        partsProcessor = processor;
        currentReader = new XmlStreamReader(mainPart, options.getDocumentBase(), 9, parseOptions);
        markupTable = new MarkupTable();
    }

    /**
     * Part readers run first and fill the shared context. pageLayout is created before initialize
     * because createSpan dereferences it, so a call before this point would fail. The subclass
     * then builds the body, and the post passes run in this fixed order.
     */
    final void buildDocument() throws Exception {
        NumberingReader.process(this);
        SettingsReader.process(this);
        FontTableReader.process(this);
        linkResolver.resolveLinks(this);
        partsProcessor.process(this);
        StyleRegistry.process(this);
        NotesReader.process(this);
        CustomXmlReader.process(this);
        StyleReader.process(this);
        ListReader.process(this);
        pageLayout = new LengthUnit(this);
        initialize();
        for (final ParagraphProps pp : getContext().getParagraphProps()) {
            StyleLinker.register(pp);
        }
        resetMarks();
        sortAndReindexItems();
        linkNamedItems();
        attachGroupedItems();
        applyPageNumbers();
        replaceAltChunks();
        getContext().getStyleTable().prepareStyles();
        resolveStyles();
        ensureNumberingDefs();
        finishStyles();
        resolveBookmarkRefs();
        getContext().getStyleTable().finishStyleTable();
        resolveTrackedStyles();
    }

    final void recordMark(int id, int locating) {
        markupTable.setMark(id, locating);
    }

    /**
     * Nodes with property 19 get an id translated by the markup table and are registered under
     * that new id. Other nodes keep the given id and are not registered.
     */
    final void appendNode(int id, Paragraph node) {
        boolean registered;
        if ((registered = node.getProperty(19) != null)) {
            id = markupTable.mapId(id);
        }
        node.setId(id);
        if (registered) {
            markupTable.add(id, node);
        }
    }

    final void setMarkFlag(int id, int flag, boolean value) {
        markupTable.setFlag(id, flag, value);
    }

    final MarkInfo getMarkAt(int id) {
        return markupTable.getMark(id);
    }

    /**
     * Created lazily on first call from the options' settings source, and reused after that.
     */
    final DocumentSettings getSettings2() {
        if (documentSettings == null) {
            documentSettings = new DocumentSettings(getOptions().getSettingsSource());
        }
        return documentSettings;
    }

    private void resolveStyles() {
        for (ListDefinition list : getContext().getStyleTable()) {
            resolveStyleNumbering(list);
        }
    }

    // Follows the chain of linked styles until one without a link or with the same numbering id.
    private ListDefinition resolveStyleLink(ListDefinition nd) {
        ListDefinition next;
        // The visited set stops cycles. For a link chain A to B to A with differing numIds, the
        // loop visits A, then B, then fails to re-add A and returns null.
        final HashSet<ListDefinition> visited = new HashSet<ListDefinition>();
        while (nd != null && visited.add(nd)) {
            if (nd.getLink() == null) {
                return nd;
            }
            // A link to a style that cannot be found ends the search with null.
            if ((next = getContext().getStyleTable().findStyle(nd.getLink().getRef().getId())) == null) {
                return null;
            }
            // If the linked style shares this style's numId, the chain stops at the current style
            // rather than the linked one.
            if (next.getNumId() == nd.getNumId()) {
                return nd;
            }
            nd = next;
        }
        return null;
    }

    /**
     * Looks only at paragraph props at the list's numbering level that have type 4 and a style
     * kind other than 12. When the referenced style is missing, broken or cyclic, resolveStyleLink
     * returns null, and the props then take this list's numId. A level of 12 on the referenced
     * style is copied onto the list.
     */
    private void resolveStyleNumbering(ListDefinition list) {
        ParagraphProps items;
        if ((items = getContext().getParagraphProps().findAt(list.getNumbering().getLevel(), false)) != null && items.getType() == 4 && items.getStyleKind() != 12) {
            final ListDefinition value = getContext().getStyleTable().findStyle(items.getRef().getId());
            final ListDefinition link = resolveStyleLink(value);
            if (link == null) {
                items.getRef().setNumId(list.getNumId());
            }
            if (value != null && value.getNumbering().getLevel() == 12) {
                list.getNumbering().setLevel(12);
            }
        }
    }

    /**
     * Handles chunks in insertion order and re-reads the list size on each pass. Paragraph props
     * are reset once before any chunk is handled.
     */
    private void replaceAltChunks() throws Exception {
        if (pendingAltChunks.size() > 0) {
            getContext().getParagraphProps().reset();
            int index = 0;
            while (index < pendingAltChunks.size()) {
                final AltChunk settings;
                final DocumentContext ctx = (settings = pendingAltChunks.get(index)).getContext();
                final CompositeNode para = settings.getTarget();
                final DocNode beyond = settings.getAnchor();
                final int ruleIndex = settings.getMarkIndex();
                final boolean spliced = settings.isMerge();
                boolean flag = false;
                DocNode range;
                // flag is set only when the chunk's target is a row node (type 3) whose text
                // matches the chunk node.
                if ((range = para.getTarget()) != null && range.getNodeType() == 3) {
                    flag = TypeCaster.matches(((RowNode) range).getText(), para);
                }
                // Leading paragraph properties are merged when the target text matches or when the
                // chunk has more than one cell.
                if (flag || ctx.getCellSet().getCount() > 1) {
                    insertAltChunkParagraphs(ctx, para, ruleIndex);
                }
                if (spliced) {
                    mergeAltChunkStructure(ctx, para, beyond);
                } else {
                    insertAltChunk(ctx, para, ruleIndex);
                }
                // The trailing body properties are appended only when both conditions hold: a
                // matching row target and more than one cell.
                if (flag && ctx.getCellSet().getCount() > 1) {
                    appendAltChunkTail(ctx, para, ruleIndex);
                }
                getContext().getRefTable().add(ctx.getRefTable());
                // The altChunk placeholder is removed only after its content and reference table
                // have been moved into the main document.
                para.remove();
                logEvent(1, 9, "The altChunk is replaced with its content.");
                ++index;
            }
            pendingAltChunks.clear();
        }
    }

    /**
     * Inserts the chunk content at rule index 0. If the owner is a paragraph with a source
     * paragraph, that source's properties and attributes are cloned onto it, its children and
     * following siblings are moved before owner, and the source is removed. A structured tag owner
     * is handled the same way through its target's source paragraph.
     */
    private static void mergeAltChunkStructure(DocumentContext ctx, CompositeNode para, DocNode owner) throws Exception {
        final Paragraph section = TypeCaster.cast(para.getOwner(), Paragraph.class);
        final StructuredTag root = TypeCaster.cast(para.getOwner(), StructuredTag.class);
        insertAltChunk(ctx, para, 0);
        if (section != null) {
            Paragraph orgPara;
            if ((orgPara = TypeCaster.cast(section.getSourceNode(), Paragraph.class)) != null) {
                mergeRunProperties(section, orgPara);
            }
            // The field index is cleared before the source paragraph's children are moved in.
            section.getFieldIndex().reset();
            if (orgPara != null) {
                section.setProperties((PropertySet) orgPara.getProps().clone());
                section.setAttributes((AttributeSink) orgPara.getAttributes().clone());
                while (orgPara.hasChildNodes()) {
                    section.insertBefore(orgPara.getFirstChild(), owner);
                }
                section.moveChildren(section.getNext(), orgPara, owner);
                orgPara.remove();
            }
        }
        Paragraph orgPara2;
        if (root != null && (orgPara2 = TypeCaster.cast(root.getTarget().getSourceNode(), Paragraph.class)) != null) {
            Paragraph orgPara3;
            if ((orgPara3 = TypeCaster.cast(root.getTarget(), Paragraph.class)) != null) {
                // A leading child of type 1 is recorded in the target paragraph's field index
                // before the children are moved.
                if (orgPara2.hasChildNodes() && orgPara2.getChild(0).getType() == 1) {
                    orgPara3.getFieldIndex().add(orgPara2.getChild(0));
                }
            }
            while (orgPara2.hasChildNodes()) {
                root.insertBefore(orgPara2.getFirstChild(), owner);
            }
            root.moveChildren(root.getTarget().getNext(), orgPara2, owner);
            orgPara2.remove();
        }
    }

    /**
     * Merges the source's properties into pgdata in primary mode. A secondary merge follows only
     * if pgdata carries the primary flag after that first merge.
     */
    private static void mergeRunProperties(Paragraph pgdata, Paragraph section) {
        pgdata.getProps().merge(section.getProps(), PropertySet.MODE_PRIMARY);
        if (pgdata.getProps().hasFlag(PropertySet.MODE_PRIMARY)) {
            pgdata.getProps().merge(section.getProps(), PropertySet.MODE_SECONDARY);
        }
    }

    /**
     * Resets the chunk's body row, then rewrites the alt source text, starting from the row's
     * first child, into para. A cursor bound to ruleIndex maps between the two contexts.
     */
    private static void insertAltChunk(DocumentContext ctx, CompositeNode para, int ruleIndex) throws Exception {
        final RowNode table;
        table = ctx.getBody().getNode();
        table.reset();
        ComposeRewriter.apply(new FieldRange(ctx.getAltSource().getNode().getText(), table.getFirstChild()), para, new ChunkCursor(ctx, para.getContext(), ruleIndex), null, 0);
    }

    /**
     * Merges the alt source properties into the target's cell (property 2), overwriting properties
     * that already exist. With several chunk cells and a following target cell, the mapping is
     * reversed and that next cell's properties are appended into each chunk cell that is neither
     * skipped nor hidden.
     */
    private static void insertAltChunkParagraphs(DocumentContext ctx, CompositeNode para, int ruleIndex) throws Exception {
        final MergeContext newMapping = new MergeContext(ctx, para.getContext(), ruleIndex);
        final CellNode cell = (CellNode) para.getProperty(2);
        if (ctx.getAltSource().getProps().getCount() > 0) {
            mergeChildren(ctx.getAltSource().getProps(), cell, newMapping, true);
        }
        if (ctx.getCellSet().getCount() > 1 && cell.getNext() != null) {
            final MergeContext newMapping2 = new MergeContext(para.getContext(), ctx, ruleIndex);
            final CellNode nd = (CellNode) cell.getNext();
            final Iterator iterator = ctx.getCellSet().iterator();
            while (iterator.hasNext()) {
                final CellNode section;
                if (!(section = (CellNode) iterator.next()).isSkipped() && !section.isHidden()) {
                    mergeChildren(nd.getProps(), section, newMapping2, false);
                }
            }
        }
    }

    /**
     * Overwrites same-named properties in the target's cell with the chunk body's properties,
     * mapped from the chunk context into the target context.
     */
    private static void appendAltChunkTail(DocumentContext ctx, CompositeNode para, int ruleIndex) throws Exception {
        final CellNode cell = (CellNode) para.getProperty(2);
        final MergeContext newMapping = new MergeContext(ctx, para.getContext(), ruleIndex);
        mergeChildren(ctx.getBody().getProps(), cell, newMapping, true);
    }

    /**
     * Each property is copied through the mapping. If the owner already has one with the same
     * name, flag true clears its text and merges the source in. flag false appends an empty
     * paragraph and then moves the copy's children after it. Otherwise the copy is added as a new
     * property.
     */
    private static void mergeChildren(PropertyList prop, CellNode owner, MergeContext mapping, boolean flag) throws Exception {
        for (Property property : prop) {
            final Property n = (Property) mapping.copyOf(property, true);
            final Property property2;
            if ((property2 = owner.getProps().findByName(property.getName())) != null) {
                if (flag) {
                    property2.setText("");
                    mapping.merge(property, property2);
                } else {
                    final Paragraph node = new Paragraph(property2.getContext());
                    property2.appendChild(node);
                    while (n.hasChildNodes()) {
                        property2.appendChild(n.getFirstChild());
                    }
                }
            } else {
                owner.getProps().add(n);
            }
        }
    }

    private void resetMarks() {
        // Clears the start and end marks collected while reading, before the sorting and linking
        // passes run.
        markupTable.clearStart();
        markupTable.clearEnd();
    }

    protected abstract void initialize() throws Exception;

    /**
     * Loops while the element that was current at entry stays open, and writes each child's stream
     * to the body writer. A sectPr child ends the stream and any other child goes to the current
     * reader handler. Pending text left on the reader after the loop adds a section properties
     * paragraph.
     */
    protected final void readBody(ChartType dest) throws Exception {
        final BodyWriter stream = new BodyWriter(dest, getSource());
        addBodyNodes(dest);
        String name = currentReader.getLocalName();
        while (currentReader.isOpen(name)) {
            final ByteStream sourcePath = currentReader.openChildStream();
            stream.write(sourcePath, false);
            if ("sectPr".equals(currentReader.getLocalName())) {
                endStream(true);
            } else {
                ReaderRegistry.current().process(this);
            }
        }
        if (currentReader.getPendingText().length() > 0) {
            addSectionProperties(getContext());
        }
    }

    /**
     * Opens a cell and then a row unless the current node is already a row (type 3), so body
     * content always lands in a row.
     */
    protected final void addBodyNodes(ChartType context) {
        if (getCurrentNode().getNodeType() != 3) {
            pushNode(new CellNode(context));
            pushNode(new RowNode(context));
        }
    }

    /**
     * Reverses addBodyNodes. It closes the row, gives the cell the field state if that is
     * non-empty or the pending fields otherwise, and then closes the cell.
     */
    protected final void flushTextRun() {
        if (getCurrentNode().getNodeType() == 3) {
            closeNode(3);
            ((CellNode) getCurrentNode()).add((fieldState.getCount() > 0) ? fieldState : getPendingFields());
            closeNode(2);
        }
    }

    @Override
    public final XmlElementReader2 getCurrentRoot() {
        return currentReader;
    }

    /**
     * The name is resolved through the current reader's context. A resolved name without text
     * yields null without querying the repository.
     */
    private DocumentPart findPartByName(String name) {
        String normalized;
        if (StringUtils.hasText(normalized = resolveName(name))) {
            return partRepository.getByName(normalized);
        }
        return null;
    }

    /**
     * Rewinds the stream so the package check and the returned reader both start at byte 0.
     * Package streams are opened as a package rooted at their root part, and other streams are
     * wrapped with their mime type and name.
     */
    @Override
    public final PartHandle openPart(String resourcePath) throws Exception {
        DocumentPart sourcePart;
        if ((sourcePart = findPartByName(resourcePath)) == null) {
            return null;
        }
        sourcePart.getStream().seek(0L);
        if (PackageReader.isPackage(sourcePart.getStream())) {
            return new PackagePart(new PackageReader(sourcePart.getStream()).getRoot());
        }
        return new StreamPart(sourcePart.getStream(), sourcePart.getMimeType(), sourcePart.getName());
    }

    @Override
    public byte[] getPartBytes(String resourcePath) throws Exception {
        DocumentPart part;
        final String key = ((part = findPartByName(resourcePath)) == null) ? "" : part.getName();
        byte[] mode;
        if ((mode = TypeCaster.getCached(byteCache2, key)) == null) {
            final ObjectRef<String> mimeType = new ObjectRef<String>(null);
            mode = readPartContent(part, mimeType);
            mimeType.get();
            TypeCaster.putCached(byteCache2, key, mode);
        }
        return mode;
    }

    /**
     * Pushes a paragraph, applies section attributes from a fresh sink, and closes node 8.
     */
    final void addSectionProperties(ChartType context) {
        pushNode(new Paragraph(context));
        SectionAttributes.apply(this, new AttributeSink());
        closeNode(8);
    }

    private byte[] readPartContent(DocumentPart part, ObjectRef<String> str) throws Exception {
        str.set("");
        byte[] logo;
        // Parts that are missing, XML or empty are replaced by the placeholder image.
        if (isProcessablePart(part)) {
            // Images of a convertible format are re-encoded as PNG when the options ask for it
            if (getSource().isConvertToPng() && ImageUtils.isConvertibleFormat(ImageFormat.fromExtension(part.getExtension()))) {
                // The image's width and height give the target size for the PNG encoder. The
                // stream is rewound afterwards because reading the info consumed it.
                final ImageInfo codeSize = ImageUtils.readInfo(TypeCaster.asStream(part.getStream()));
                final long position = BidiChar.toSize((float) codeSize.getWidth(), (float) codeSize.getHeight());
                str.set("image/png");
                part.getStream().seek(0L);
                final ByteStream size = TypeCaster.asStream(part.getStream());
                try {
                    logo = ImageEncoder.encodePng(size, position, null);
                } finally {
                    if (size != null) {
                        size.close();
                    }
                }
            } else {
                str.set(part.getMimeType());
                part.getStream().seek(0L);
                // Streams of this mime type are decoded. Streams that need normalization are read
                // twice, once for image info and once for the data, with a rewind before each
                // read. All other parts are returned byte for byte.
                if ("image/x-pcz".equals(str.get())) {
                    logo = PczDecoder.decode(TypeCaster.readBytes(part.getStream()));
                } else if (ImageUtils.needsNormalization(part.getStream())) {
                    part.getStream().seek(0L);
                    final ImageInfo type = ImageUtils.readInfo(part.getStream());
                    part.getStream().seek(0L);
                    logo = ImageUtils.normalize(part.getStream(), type);
                } else {
                    logo = TypeCaster.readBytes(part.getStream());
                }
            }
        } else {
            logo = ImageUtils.getPlaceholder();
        }
        // Every result, including the placeholder, goes through internBytes before it is returned.
        return internBytes(logo);
    }

    /**
     * Unlike getPartBytes, returns raw bytes with no conversion and no caching, and returns null
     * for an unknown name.
     */
    final byte[] readPartStream(String pathAlias) {
        DocumentPart byName;
        if ((byName = findPartByName(pathAlias)) == null) {
            return null;
        }
        return TypeCaster.readBytes(byName.getStream());
    }

    @Override
    public String resolveName(String name) {
        return currentReader.getReaderContext().resolveName(name);
    }

    /**
     * Returns true both when the path has no entry and when its entry is hidden.
     */
    @Override
    public final boolean isAvailable(String path) {
        PartEntry info;
        return (info = currentReader.getReaderContext().getEntries().lookup(path)) == null || info.isHidden();
    }

    /**
     * Dereferences the lookup result directly, so callers must pass a path that has an entry.
     */
    final boolean isHidden(String path) {
        final PartEntry lookup = currentReader.getReaderContext().getEntries().lookup(path);
        return lookup.isHidden();
    }

    @Override
    public final void finishDocument() {
    }

    /**
     * Reads children while the textbox element stays open. Elements for which the table lookup
     * gives 0 are read nested inside tracker enter and exit calls, and all other elements are
     * skipped. The method returns false in every case.
     */
    @Override
    public final boolean processTextboxes(ShapeNode dispatcher) throws Exception {
        String symbol;
        while (currentReader.isOpen(symbol = "textbox")) {
            switch (textboxElements.lookup(currentReader.getLocalName())) {
                case 0: {
                    tracker.enter();
                    ReaderRegistry.current();
                    runNested(dispatcher);
                    tracker.exit();
                    continue;
                }
                default: {
                    currentReader.skip();
                    continue;
                }
            }
        }
        return false;
    }

    @Override
    final FormField createSpan(int id, int measure) {
        return pageLayout.resolve(id, measure);
    }

    @Override
    final void appendElement(DocElement f) {
        if (!elementsById.containsKey(f.getId())) {
            elementsById.put(f.getId(), f);
        }
    }

    @Override
    final DocElement getElementAt(int vvid) {
        return elementsById.getAt(vvid);
    }

    /**
     * Any call throws; this builder does not answer this query.
     */
    @Override
    final boolean isWriterFlagSet() {
        throw new IllegalStateException("Not expected to call this.");
    }

    @Override
    final boolean hasOpenContainer() {
        throw new IllegalStateException("Not expected to call this.");
    }

    /**
     * Resolves the name, finds the part by path and saves the current reader on the stack. The new
     * reader inherits the current reader's document base and is paired with popReader.
     */
    final XmlStreamReader pushSubReader(String loc) throws Exception {
        final DocumentPart entry = findPartByPath(resolveName(loc));
        readerStack.push(currentReader);
        currentReader = new XmlStreamReader(entry, currentReader.getDocumentBase(), 9, getOptions());
        return currentReader;
    }

    /**
     * Looks up the location relative to the main part. On a miss it returns null without pushing,
     * so callers should pop only after a non-null result.
     */
    XmlStreamReader findSubReader(final String loc) throws Exception {
        return openReader(mainPart, loc);
    }

    final XmlStreamReader openReader(DocumentPart origin, String amount) throws Exception {
        DocumentPart node;
        if ((node = findPartRelative(origin, amount)) == null) {
            return null;
        }
        return pushReader(new XmlStreamReader(node, getSource().getDocumentBase(), 9, getOptions()));
    }

    /**
     * When the stack is empty, the current reader becomes null.
     */
    final XmlStreamReader popReader() {
        currentReader = ((readerStack.size() > 0) ? readerStack.pop() : null);
        return currentReader;
    }

    final XmlStreamReader pushReader(XmlStreamReader sourc2) {
        readerStack.push(currentReader);
        currentReader = sourc2;
        return currentReader;
    }

    /**
     * The new reader shares the current reader's context, so name resolution stays the same while
     * it is active.
     */
    final XmlStreamReader pushNewReader(String resourcePath, Map<String, String> range) {
        return pushReader(new XmlStreamReader(currentReader.getReaderContext(), getOptions(), resourcePath, range));
    }

    @Override
    final boolean hasDeferredNodes() {
        return true;
    }

    final DocumentPart findPartRelative(DocumentPart part, String loc) {
        return partRepository.getRelative(part, loc);
    }

    final DocumentPart findPartByPath(String path) {
        return partRepository.getByPath(path);
    }

    final DocumentPart getPartByName(String partName) {
        return partRepository.getByName(partName);
    }

    @Override
    public final ShapeNode createContentReader() throws Exception {
        final ShapeFactory resolver;
        return (resolver = new ShapeFactory()).create(this);
    }

    final void addAltChunk(AltChunk chunk) {
        CollectionUtil.add(pendingAltChunks, chunk);
    }

    protected final PartRepository getPartRepository() {
        return partRepository;
    }

    final DocumentPart getMainPart() {
        return mainPart;
    }

    final ArrayList<Integer> getPendingIndexes() {
        return pendingIndexes;
    }

    final ArrayList<AltChunk> getPendingAltChunks() {
        return pendingAltChunks;
    }

    /**
     * Returns whether the name resolves to a part that readPartContent would read as content.
     */
    final boolean pushPartByName(String name) throws Exception {
        return isProcessablePart(findPartByName(name));
    }

    /**
     * The XML checks come first, so an XML part is rejected even if its mime type is octet-stream.
     * Octet-stream parts are accepted without a length check, and any other part is accepted only
     * if its stream is non-empty.
     */
    private static boolean isProcessablePart(DocumentPart part) throws Exception {
        if (part == null) {
            return false;
        }
        if ("application/xml".equals(part.getMimeType()) || "xml".equals(part.getExtension())) {
            return false;
        }
        if ("application/octet-stream".equals(part.getMimeType())) {
            return true;
        }
        if (part.getStream().length() == 0L) {
            return false;
        }
        return true;
    }

    private void finishStyles() {
        // Calls finish on every section the base writer gathered during reading.
        for (final ElementNode3 section : sections) {
            section.finish();
        }
    }
}
