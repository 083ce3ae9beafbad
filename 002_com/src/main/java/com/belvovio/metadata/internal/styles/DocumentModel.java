package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ByteKey;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.ConnectorMap;
import com.belvovio.metadata.internal.styles.internal.ItemList;
import com.belvovio.metadata.internal.arabic.internal.KeyedList;
import com.belvovio.metadata.internal.styles.internal.StringComparison;
import com.belvovio.metadata.internal.arabic.internal.StringSource;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shared state and node-building helpers for document readers.
 */
abstract class DocumentModel implements ImportContext, ImportHandler {
    private int flags;
    NodeTracker tracker;
    ArrayList<Integer> numIds = new ArrayList<>();
    ArrayList<ElementNode3> sections = new ArrayList<>();

    // ── Field / bookmark tracking ─────────────────────────────────────────

    /** Field links keyed by the name of the item they belong to. */
    HashMap<String, FieldLink> fieldMap = new HashMap<>();
    ParaProps fieldState = new ParaProps();
    PropertySet paraProps = new PropertySet();
    NumberingProps propertySet = new NumberingProps();
    AttributeSink relations = new AttributeSink();
    String firstNumberingName;
    String secondNumberingName;
    /** Ids of styles whose tracked states are reset in {@link #resolveTrackedStyles()}. */
    private ItemList<Integer> pendingIds = new ItemList<>();

    // ── Document context / state ──────────────────────────────────────────

    private LoadOptions2 source;
    private DocumentContext context;
    /** The currently open container. */
    private CompositeNode currentNode;
    /** Selects the list that {@link #addItem(ShapeNode)} appends to. */
    private boolean primaryMode;
    private ArrayList<DocNode> pendingNodes = new ArrayList<>();
    private ArrayList<PendingMove> pendingMoves = new ArrayList<>();
    private ArrayList<DocNode> pendingInserts = new ArrayList<>();
    private ArrayList<Paragraph> pendingGroups = new ArrayList<>();
    private ArrayList<ShapeNode> primaryItems = new ArrayList<>();
    private ArrayList<ShapeNode> secondaryItems = new ArrayList<>();
    private HashMap<String, ShapeNode> itemsByName = new HashMap<>();
    private ArrayList<ShapeNode> namedItems = new ArrayList<>();
    private ConnectorMap<ShapeNode> indexedItems = new ConnectorMap<>();
    private HashMap<Integer, KeyedList<ShapeNode>> groupedItems = new HashMap<>();
    private HashMap<Integer, ClippableShape> indexedRoots = new HashMap<>();
    private HashMap<Object, Integer> intCache = new HashMap<>();
    private HashMap<Integer, String> idNames = new HashMap<>();
    private HashMap<Integer, ListTemplate> listTemplates = new HashMap<>();
    private HashMap<ByteKey, byte[]> byteCache = new HashMap<>();
    private NodeStack nodeStack;
    private boolean finished;
    private HashMap<String, AnchorTarget> anchors = new HashMap<>();
    private ReaderOptions options;
    private StructureWriter emitter;
    private DocumentFinisher finisher;
    private StringSource settings;
    private ListTemplate defaultList;
    private ListContext listContext;
    private ParaProps pendingFields = new ParaProps();
    private boolean sectionClosed;
    /** Property ids whose style-level values are tracked. */
    private static int[] trackedPropIds = {60, 120, 80, 130, 70, 260, 110};
    private ConnectorMap<ParagraphProps> styleSlots = new ConnectorMap<>(4);

    protected DocumentModel(DocumentContext context, LoadOptions2 source, int mode, ReaderOptions options,
                            StructureWriter emitter, DocumentFinisher finisher) throws Exception {
        this.context = context;
        this.currentNode = context;
        this.nodeStack = new NodeStack(source, mode);
        this.source = source;
        this.options = options;
        this.emitter = emitter;
        this.finisher = finisher;
        this.tracker = new NodeTracker(source.getWarningCallback(), mode);
        if (source.isStateEnabled()) {
            this.fieldState.enable();
        }
    }

    protected final void sortAndReindexItems() {
        reindexItems(primaryItems);
        reindexItems(secondaryItems);
    }

    private static void reindexItems(ArrayList<ShapeNode> items) {
        if (items.size() == 0) {
            return;
        }
        ListSorter.sort(items);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setIndex(i);
        }
    }

    // ── Named items / grouped shapes ─────────────────────────────────────

    /**
     * Links named items to the item named by their attribute 142, each target at most once.
     */
    protected final void linkNamedItems() {
        ItemList<Integer> linked = new ItemList<>();
        for (ShapeNode item : this.namedItems) {
            String refName = (String) item.getShapeAttrs().get(142);
            if (!StringUtils.hasText(refName)) {
                continue;
            }
            if (StringUtils2.areEqual(item.getName(), refName)) {
                continue;
            }
            ShapeNode target = TypeCaster.getValue(this.itemsByName, refName);
            if (target == null) {
                continue;
            }
            if (linked.contains(target.getShapeId())) {
                continue;
            }
            item.setAttr(138, target.getShapeId());
            if (item.getShapeId() != target.getShapeId()) {
                linked.add(target.getShapeId());
            }
        }
    }

    protected final void attachGroupedItems() {
        ShapeGrouper.linkGroups(this.indexedItems, this.groupedItems);
        for (KeyedList<ShapeNode> group : this.groupedItems.values()) {
            ClippableShape firstShape = (ClippableShape) group.getAt(0);
            int groupId = firstShape.getGroupId();
            ShapeNode existing = this.indexedItems.get(groupId);
            if (existing == null) {
                this.attachIndexedItem(group, groupId);
            }
        }
    }

    // ── Bookmark references ───────────────────────────────────────────────

    /**
     * Resolves the start/end ids of each field link and stores the link on its item.
     */
    protected final void resolveBookmarkRefs() {
        for (Map.Entry<String, FieldLink> entry : this.fieldMap.entrySet()) {
            String linkedName = entry.getKey();
            ShapeNode linkedItem = TypeCaster.getValue(this.itemsByName, linkedName.substring(1));
            if (linkedItem == null) {
                continue;
            }
            FieldLink fldInfo = entry.getValue();
            ShapeNode startItem = TypeCaster.getValue(this.itemsByName, fldInfo.startName.substring(1));
            if (startItem != null) {
                fldInfo.startId = startItem.getShapeId();
            }
            ShapeNode endItem = TypeCaster.getValue(this.itemsByName, fldInfo.endName.substring(1));
            if (endItem != null) {
                fldInfo.endId = endItem.getShapeId();
            }
            linkedItem.getShapeAttrs().set(4156, entry.getValue());
        }
    }

    /**
     * Stores the cached ids of the first and second numbering names in the document settings.
     */
    protected final void applyPageNumbers() {
        if (StringUtils.hasText(this.firstNumberingName)) {
            int val = this.getCachedInt(this.firstNumberingName, -1);
            if (val >= 0) {
                this.getContext().getDocumentSettings().primaryNumberingId = val;
            }
        }
        if (StringUtils.hasText(this.secondNumberingName)) {
            int val = this.getCachedInt(this.secondNumberingName, -1);
            if (val >= 0) {
                this.getContext().getDocumentSettings().secondaryNumberingId = val;
            }
        }
    }

    /**
     * Attaches a group of shapes to the root shape registered at {@code gridIndex}.
     *
     * @param group     the group of shapes sharing the same group id
     * @param gridIndex the group id, used as the root's index
     */
    private void attachIndexedItem(KeyedList<ShapeNode> group, int gridIndex) {
        if (this.indexedRoots.size() <= gridIndex) {
            return;
        }
        ClippableShape root = this.indexedRoots.get(gridIndex);
        ShapeGrouper.attachGroup(root, group, this.getContext());
    }

    // ── Byte interning ────────────────────────────────────────────────────

    /**
     * Returns a previously seen array with the same content, or registers {@code data}.
     */
    final byte[] internBytes(byte[] data) {
        ByteKey buffer = TypeCaster.toByteKey(data);
        byte[] interned = TypeCaster.getValue(this.byteCache, buffer);
        if (interned == null) {
            interned = data;
            TypeCaster.putValue(this.byteCache, buffer, interned);
        }
        return interned;
    }

    // ── Node stack helpers ────────────────────────────────────────────────

    final void pushNode(CompositeNode child) {
        this.currentNode.appendChild(child);
        this.currentNode = child;
    }

    final void closeNode(int type) {
        if (this.currentNode.getNodeType() != type) {
            throw new IllegalStateException(
                    StringUtils2.format(
                            "End of node is out of sync. Expected {0} but got {1}.",
                            type, this.currentNode.getNodeType()));
        }
        // Pending nodes need a paragraph at the end of a row
        if (this.currentNode.getNodeType() == 3
                && (this.pendingMoves.size() > 0 || this.pendingNodes.size() > 0)) {
            this.ensureGroupClosed((RowNode) this.currentNode);
        }
        this.currentNode = this.currentNode.getParentNode();
    }

    /** Ensures the row ends with a paragraph that takes the pending nodes. */
    final void ensureGroupClosed(RowNode ro) {
        DocNode last = ro.getTrailingNode();
        if (last instanceof Paragraph) {
            return;
        }
        this.pushNode(new Paragraph(ro.getContext()));
        this.removeMovedPending();
        this.flushPendingGroups();
        this.closeNode(8);
    }

    final void addNode(DocNode node) {
        if (this.currentNode.canInsert(node)) {
            this.insertAtCurrent(node);
            if (node.getStructureKind() != 6) {
                this.endElement(node);
                this.getCurrentRoot().register(node);
            }
        } else if (this.tryPlaceField(node)) {
            // placed into an enclosing paragraph
        } else {
            CollectionUtil.add(this.pendingNodes, node);
        }
    }

    /** Flushes the pending nodes into the current or enclosing paragraph. */
    final void flushPendingGroups() {
        if (this.pendingNodes.size() == 0) {
            return;
        }
        Paragraph target = this.currentNode.getNodeType() == 8
                ? (Paragraph) this.currentNode
                : (Paragraph) this.currentNode.findAncestor(8, -1, false);
        this.appendPendingNodes(target);
    }

    /** Adds the item to the primary or secondary list, depending on the current mode. */
    @Override
    @Deprecated
    public final void addItem(ShapeNode shape) {
        if (this.primaryMode) {
            CollectionUtil.add(this.primaryItems, shape);
            return;
        }
        CollectionUtil.add(this.secondaryItems, shape);
    }

    /**
     * Appends the pending nodes to {@code paragraph}, creating and adding a new
     * paragraph to the current node when it is {@code null}.
     */
    private void appendPendingNodes(Paragraph paragraph) {
        if (paragraph == null) {
            paragraph = new Paragraph(this.getContext());
            this.currentNode.addChild(paragraph);
        }

        for (DocNode node : this.pendingNodes) {
            tagPendingNode(node);
            paragraph.appendChild(node);
        }
        this.pendingNodes.clear();
    }

    /** Marks a placeable node as placed while the node stack is nested. */
    private void tagPendingNode(DocNode node) {
        Indexable shape = TypeCaster.as(node, Indexable.class);
        if (shape != null && nodeStack.isNested()) {
            shape.setPlacement(2);
            return;
        }
    }

    // ── Pending-move queue ────────────────────────────────────────────────

    /**
     * Schedules {@code node} to be moved into the paragraph that starts with the anchor.
     *
     * @param node   the node to move
     * @param anchor the anchor node; pass {@code null} to use {@link #currentNode}
     */
    final void recordMove(DocNode node, DocNode anchor) {
        if (anchor == null) {
            anchor = this.currentNode;
        }
        DocNode target = NodeHelper.isAnchor(anchor) ? anchor : anchor.getChildAt(0);
        PendingMove move = new PendingMove(node, target);
        CollectionUtil.add(this.pendingMoves, move);
    }

    // ── Pending-insert queue ──────────────────────────────────────────────

    /** Enqueues {@code node} to be inserted by {@link #mergeInserts()}. */
    final void queueInsert(DocNode node) {
        CollectionUtil.add(this.pendingInserts, node);
    }

    // ── Paragraph nesting queue ───────────────────────────────────────────

    /** Queues {@code para} to be wrapped by {@link #wrapInGroups(CompositeNode)}. */
    final void queueGroup(Paragraph para) {
        CollectionUtil.add(this.pendingGroups, para);
    }

    /**
     * Wraps all queued paragraphs into a container of type 7 and clears the queue.
     *
     * @param insertBefore a node of type 6 or 7 that receives the paragraphs
     */
    final void wrapInGroups(CompositeNode insertBefore) {
        if (insertBefore == null || this.pendingGroups.size() == 0) {
            return;
        }
        if (!(insertBefore.getNodeType() == 6
                || insertBefore.getNodeType() == 7)) {
            return;
        }
        Cell2 cell = insertBefore.getNodeType() == 7
                ? (Cell2) insertBefore
                : new Cell2(insertBefore.getContext());
        for (Paragraph p : this.pendingGroups) {
            cell.addParagraph(p);
        }
        if (cell.getParentNode() == null) {
            insertBefore.addChild(cell);
        }
        this.pendingGroups.clear();
    }

    /** Moves pending nodes anchored at the current paragraph's first child into it. */
    final void removeMovedPending() {
        Paragraph lastParagraph = TypeCaster.as(this.currentNode, Paragraph.class);
        if (lastParagraph == null) {
            return;
        }

        DocNode body = lastParagraph.getChildAt(0);
        if (body == null) {
            return;
        }

        int i = 0;
        while (i < this.pendingMoves.size()) {
            DocNode node = this.pendingMoves.get(i).getNode();
            if (this.pendingMoves.get(i).getAnchor() == body && lastParagraph.canInsert(node)) {
                lastParagraph.addChild(node);
                this.pendingMoves.remove(i);
            } else {
                ++i;
            }
        }
    }

    /** Merges all pending inserts into the current story. */
    final void mergeInserts() {
        if (this.pendingInserts.size() == 0) {
            return;
        }
        Story story = TypeCaster.as(this.currentNode, Story.class);
        if (story == null) {
            return;
        }
        // Merge a leading paragraph into the story's paragraph
        Paragraph currentParagraph = story.getFirstParagraph();
        if (currentParagraph != null && this.pendingInserts.get(0).getNodeType() == 8) {
            Paragraph leading = (Paragraph) this.pendingInserts.get(0);
            while (leading.hasChildNodes()) {
                currentParagraph.addChild(leading.getFirstChild());
            }
            leading.getParagraphFormat().copyTo(currentParagraph.getParagraphFormat());
            leading.getRunFormat().copyTo(currentParagraph.getRunFormat());
            this.pendingInserts.remove(0);
        }
        for (DocNode node : this.pendingInserts) {
            story.addChild(node);
        }
        this.pendingInserts.clear();
    }

    // ── Section body merging ──────────────────────────────────────────────

    /**
     * Moves the children of {@code body} to the front of the cell's story of the same type,
     * separated by a delimiter paragraph; inserts {@code body} itself when there is none.
     *
     * @param cell the destination cell
     * @param body the source body
     */
    final void mergeSections(CellNode cell, Property body) {
        if (cell.getStories().getByType(body.getStoryType()) == null) {
            this.insertBefore(cell, body, cell.getReferenceNode());
            return;
        }
        Property first = cell.getStories().getByType(body.getStoryType());

        // Insert a delimiter paragraph at the start
        Paragraph centre = new Paragraph(first.getContext());
        centre.getParagraphFormat().setInt(1000,
                cell.getContext().getStyles().getByIdentifier(0, true).getId());
        first.insertBefore(centre, first.getFirstChild());

        while (body.hasChildNodes()) {
            first.insertBefore(body.getLastChild(), first.getFirstChild());
        }
    }

    // ── Insert helpers ────────────────────────────────────────────────────

    final void insertAtCurrent(DocNode node) {
        insertAfter(this.currentNode, node, this.currentNode.getLastChild());
    }

    /**
     * Inserts {@code node} immediately before {@code reference} inside {@code parent}.
     */
    final void insertBefore(CompositeNode parent, DocNode node, DocNode reference) {
        placeNode(parent, node, reference, false);
    }

    /**
     * Inserts {@code node} immediately after {@code reference} inside {@code parent}.
     */
    final void insertAfter(CompositeNode parent, DocNode node, DocNode reference) {
        placeNode(parent, node, reference, true);
    }

    /**
     * Inserts {@code node} after or before {@code reference} depending on
     * {@code appendMode}, then tracks its attributes.
     *
     * @param root       the root to modify
     * @param node       the node to insert
     * @param reference  the sibling to anchor against
     * @param appendMode {@code true} = insert after, {@code false} = insert before
     */
    private void placeNode(CompositeNode root, DocNode node, DocNode reference, boolean appendMode) {
        if (appendMode) {
            if (reference == root.getLastChild()) {
                root.appendChild(node);
            } else {
                root.insertAfter(node, reference);
            }
        } else {
            root.insertBefore(node, reference);
        }
        AttributedNode zs = TypeCaster.as(node, AttributedNode.class);
        if (zs != null) {
            AttributeSink array = zs.getAttributes();
            this.tracker.track(array, node);
        }
    }

    // ── Context API ───────────────────────────────────────────────────────

    @Override
    @Deprecated
    public final int getCachedInt(Object key, int defaultValue) {
        return TypeCaster.getValueOrDefault(this.intCache, key, Integer.valueOf(defaultValue)).intValue();
    }

    @Deprecated
    public final void setCachedInt(Object key, int value) {
        this.intCache.put(key, value);
    }

    @Override
    @Deprecated
    public DocumentContext getContext() {
        return this.context;
    }

    @Override
    @Deprecated
    public abstract NodeSink getCurrentRoot();

    @Override
    public final int getFlags() {
        return this.flags;
    }

    @Override
    public final void setFlags(int value) {
        this.flags = value;
    }

    @Override
    @Deprecated
    public abstract String resolveName(String targetName);

    @Override
    public final void registerNamedItem(String name, ShapeNode item) {
        this.itemsByName.put(name, item);
        CollectionUtil.add(this.namedItems, item);
    }

    /** Indexes a shape of kind 8 by its index id and its group id. */
    final void indexItem(ShapeNode item) {
        if (item == null) {
            return;
        }
        if (item.getShapeInfo().getKind() != 8) {
            return;
        }
        ClippableShape clippable = (ClippableShape) item;
        if (clippable.getClip() != null && item.getGroupId() == 0) {
            this.indexedRoots.put(this.indexedRoots.size(), clippable);
        }
        if (item.getIndexId() > 0) {
            this.indexedItems.put(item.getIndexId(), item);
        }
        if (item.getGroupId() > 0) {
            if (!this.groupedItems.containsKey(item.getGroupId())) {
                this.groupedItems.put(item.getGroupId(), new KeyedList<>());
            }
            KeyedList<ShapeNode> group = TypeCaster.getValue(this.groupedItems, Integer.valueOf(item.getGroupId()));
            group.put(item.getGroupOrder(), item);
        }
    }

    @Override
    public final ShapeNode findItemByName(String name) {
        return TypeCaster.getValue(this.itemsByName, name);
    }

    @Override
    public final void registerAnchor(String name, AnchorTarget target) {
        if (StringUtils.hasText(name)) {
            this.anchors.put(name, target);
        }
    }

    /** Looks up an anchor by name, ignoring a leading '#'. */
    @Override
    public final AnchorTarget findAnchor(String name) {
        if (StringUtils2.startsWith(name, "#", StringComparison.ORDINAL)) {
            name = name.substring(1);
        }
        if (StringUtils.hasText(name) && this.anchors.containsKey(name)) {
            return this.anchors.get(name);
        }
        return null;
    }

    @Override
    @Deprecated
    public abstract void finishDocument() throws Exception;

    abstract boolean isWriterFlagSet();

    abstract boolean hasOpenContainer();

    abstract SpanNode createSpan(int length, int tag);

    abstract void appendElement(ElementItem element);

    abstract ElementItem getElementAt(int index);

    abstract boolean hasDeferredNodes();

    // ── Accessors ─────────────────────────────────────────────────────────

    final CompositeNode getCurrentNode() {
        return this.currentNode;
    }

    final void setCurrentNode(CompositeNode aw) {
        this.currentNode = aw;
    }

    final void setPrimaryMode(boolean isDocumentMode) {
        this.primaryMode = isDocumentMode;
    }

    final Map<Integer, String> getIdNames() {
        return this.idNames;
    }

    final Map<Integer, ListTemplate> getListTemplates() {
        return this.listTemplates;
    }

    final void logEvent(int level, int category, String message) {
        if (this.source.getWarningCallback() != null) {
            this.source.getWarningCallback().warning(new WarningInfo(level, category, message));
        }
    }

    final void logMessage(String message) {
        logEvent(16777216, 14, message);
    }

    final void emitElement(StructuredTag el) {
        if (el.getMarkupLevel() == 1) {
            this.pushNode(el);
        }
        this.nodeStack.push(el);
    }

    final void endElement(DocNode node) {
        this.nodeStack.record(node);
    }

    /** Closes {@code root} on the node stack; block-level tags also close the current node. */
    final void appendChild(StructuredTag root, DocNode child) {
        if (root.getMarkupLevel() == 1) {
            this.closeNode(root.getNodeType());
        }
        this.nodeStack.close(root, child);
        // Place pending nodes of placement 0 into the tag's paragraph
        if (root.getMarkupLevel() != 1) {
            this.attachLastComposites(root);
        }
    }

    private void attachLastComposites(StructuredTag oh) {
        ArrayList<DocNode> preserve = new ArrayList<DocNode>();
        for (int i = 0; i < this.pendingNodes.size(); ++i) {
            DocNode pending = this.pendingNodes.get(i);
            Indexable zs = TypeCaster.as(pending, Indexable.class);
            if (zs != null && zs.getPlacement() == 0) {
                CollectionUtil.add(preserve, pending);
            }
        }
        if (preserve.size() == 0) {
            return;
        }
        CompositeNode insertBefore = this.findComposite(oh);
        if (insertBefore != null) {
            for (DocNode p : preserve) {
                insertBefore.addChild(p);
                this.pendingNodes.remove(p);
            }
        }
    }

    /** Finds the paragraph at or above the innermost composite on the tag's path. */
    private CompositeNode findComposite(TagNode tagStack) {
        ArrayList<DocNode> path = this.nodeStack.getPath(tagStack);
        CompositeNode rn = null;
        for (int i = path.size() - 1; i >= 0; --i) {
            if (!path.get(i).isComposite()) continue;
            for (rn = (CompositeNode) path.get(i); rn != null; rn = rn.getParentComposite()) {
                if (rn.getNodeType() != 8) continue;
                break;
            }
            break;
        }
        return rn;
    }

    /** Places a node of placement 1 into the paragraph of the top tag, if the tag's node is last. */
    private boolean tryPlaceField(DocNode node) {
        Indexable zs = TypeCaster.as(node, Indexable.class);
        if (zs != null && zs.getPlacement() == 1 && !this.nodeStack.isNested()) {
            if (this.currentNode.getLastChild() != null
                    && this.currentNode.getLastChild() == this.nodeStack.getLastRecordedNode()) {
                CompositeNode target = this.findComposite(this.nodeStack.getTopTag());
                if (target != null) {
                    target.addChild(node);
                    zs.setPlacement(2);
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    // ── Finalise ─────────────────────────────────────────────────────────

    final void finishNodeStack() throws Exception {
        this.nodeStack.finish();
    }

    final void endStream(boolean atSection) throws Exception {
        this.finisher.finish(this, this.fieldState);
        if (atSection) {
            this.sectionClosed = true;
        }
    }

    // ── Nested writer ────────────────────────────────────────────────────

    /** Runs the writer into {@code nested}, then restores the current node. */
    final void runNested(CompositeNode nested) throws Exception {
        this.flushPendingGroups();
        CompositeNode previous = this.currentNode;
        this.currentNode = nested;
        this.emitter.write(this);
        this.flushPendingGroups();
        this.currentNode = previous;
    }

    /**
     * Closes the current row and cell containers and opens new ones.
     */
    final void closeAllContainers() {
        this.closeNode(3);
        this.closeNode(2);
        this.pushNode(new CellNode(this.getContext()));
        this.pushNode(new RowNode(this.getContext()));
    }

    final void applySectionProps(ElementNode3 section) throws Exception {
        if (this.getContext().getStyles().hasAttr(105)) {
            return;
        }

        if (section.getKind() == 11) {
            Iterator iterator = section.getEntries().iterator();
            while (iterator.hasNext()) {
                SectionEntry s = (SectionEntry) iterator.next();
                NumberingProps pp = s.getProps();
                pp.setInt(4020, 10);
                pp.setInt(4320, 10);
                pp.setInt(4300, 0);
                pp.setInt(4310, 0);
            }
        }
        // Documents with a compatibility version below 15 get the section defaults
        WordDocument wxd = TypeCaster.as(this.getContext(), WordDocument.class);
        if (wxd != null && wxd.getCompatibility().getVersion() < 15 && section.requiresDefaults()) {
            applyLegacyProps(section);
        }
    }

    private static void applyLegacyProps(ElementNode3 section) throws Exception {
        Cell2 bodyCell = section.getFirstEntry().getContainer();
        if (bodyCell == null) {
            return;
        }
        NumberingProps props = section.getFirstEntry().getProps();
        StyleCollection styles = section.getContext().getStyles();
        ListStyle resolved = TypeCaster.as(styles.getById(props.getStyleId(), false), ListStyle.class);
        // Attribute 4340 set directly or through the list style
        boolean isA4 = props.get(4340) != null
                || (resolved != null && NodeHelper.hasInheritedAttr(bodyCell.getContext(), props, 4340));
        if (isA4 || styles.hasAttr(105)) {
            return;
        }
        int paperSize = (Integer) bodyCell.getAttr(3090);
        if (paperSize > 0) {
            int base = paperSize;
            section.applyDefaultSize(paperSize / 20.0);
        }

        if (resolved == null && props.getStyleId() <= 14
                && styles.getById(props.getStyleId(), false) != null) {
            styles.addStyle(section.getDefaultStyle());
        }

        styles.hasAttr(105);
    }

    // ── Placeholder list definitions ──────────────────────────────────────

    /**
     * Creates placeholder list definitions for every referenced list id that
     * the document does not define.
     */
    protected final void ensureNumberingDefs() {
        for (int i = 0; i < this.numIds.size(); ++i) {
            int pn = this.numIds.get(i);
            if (this.getContext().getLists().getListById(pn) != null) {
                continue;
            }
            createNumberingDef(pn);
        }
    }

    /** Adds one placeholder list, creating the shared template on first use. */
    private void createNumberingDef(int pNum) {
        ListDefinition num = new ListDefinition(this.getContext(), pNum);
        if (defaultList == null) {
            int abstractId = this.getContext().getLists().nextTemplateId();
            defaultList = new ListTemplate(this.getContext(), abstractId, 2, abstractId);
            this.getContext().getLists().addTemplate(defaultList);
            configureLevel(defaultList.getLevels().getLevel(0), "\0.", 36, 720, -720);
            configureLevel(defaultList.getLevels().getLevel(1), "\u0001.", 72, 1440, -720);
            configureLevel(defaultList.getLevels().getLevel(2), "\u0002.", 108, 2160, -720);
            configureLevel(defaultList.getLevels().getLevel(3), "\u0003.", 144, 2880, -720);
            configureLevel(defaultList.getLevels().getLevel(4), "\u0004.", 180, 3600, -720);
            configureLevel(defaultList.getLevels().getLevel(5), "\u0005.", 216, 4320, -720);
            configureLevel(defaultList.getLevels().getLevel(6), "\u0006.", 252, 5040, -720);
            configureLevel(defaultList.getLevels().getLevel(7), "\u0007.", 288, 5760, -720);
            configureLevel(defaultList.getLevels().getLevel(8), "\b.", 324, 6480, -720);
        } else {
            addLevelDefs(num);
        }
        num.setTemplateId(defaultList.getTemplateId());
        this.getContext().getLists().addList(num);
    }

    /** Configures a single list level with its text, tab stop and indents. */
    private static void configureLevel(ListLevel lvl, String text,
                                       int tabPosition, int indent, int hanging) {
        lvl.setNumberStyle(0);
        lvl.setNumberFormat(text);
        TabStopList tabs = new TabStopList();
        tabs.add(new TabStop(tabPosition * 20, 6, 0));
        lvl.getLevelFormat().addTabStops(tabs);
        lvl.getLevelFormat().setLeftIndent(indent);
        lvl.getLevelFormat().setFirstLineIndent(-720);
    }

    /** Adds nine level overrides to the list. */
    private static void addLevelDefs(ListDefinition n) {
        for (int level = 0; level < 9; ++level) {
            LevelOverride ovo = new LevelOverride(n.getContext(), level);
            ovo.overridden = true;
            n.getOverrides().add(ovo);
        }
    }

    // ── Tracked style properties ──────────────────────────────────────────

    /**
     * Records the ids of the paragraph and run styles that define a tracked
     * property which the run does not set directly.
     *
     * @param node the run whose styles are queried
     */
    final void collectStyleIds(TextRun node) {
        for (int token : trackedPropIds) {
            StyleCollection styleCollection = node.getContext().getStyles();
            Paragraph paragraph;
            ParagraphProps props;
            if (node.getRunFormat().hasAttr(token)
                    || (paragraph = node.getParagraph()) == null
                    || (props = styleCollection.getById(paragraph.getParagraphFormat().getStyleId(), false)) == null
                    || props.getAttr(token, false) == null) {
                continue;
            }
            ElementNode3 section = paragraph.getSection();
            boolean withAncestry = section != null && section.getKind() != 11;
            ParagraphProps runStyle;
            if (withAncestry) {
                pendingIds.add(props.getId());
                if ((runStyle = styleCollection.getById(node.getRunFormat().getStyleId(), false)) != null
                        && runStyle.getAttr(token, false) != null) {
                    pendingIds.add(runStyle.getId());
                }
            } else if ((runStyle = styleCollection.getById(node.getRunFormat().getStyleId(), false)) != null
                    && runStyle.getAttr(token, false) != null) {
                // Both styles are recorded only when both define the property
                pendingIds.add(props.getId());
                pendingIds.add(runStyle.getId());
            }
        }
    }

    /**
     * Sets the style attribute for the part type from the style slot, unless it is set already.
     *
     * @param target   the properties to update
     * @param partKind the part type: 1 or 3
     */
    final void applyTypeFlags(PropertyBag2 target, int partKind) {
        int styleAttrId;
        int defaultIdentifier;

        switch (partKind) {
            case 1:
                styleAttrId = 1000;
                defaultIdentifier = 0;
                break;
            case 3:
                styleAttrId = 4005;
                defaultIdentifier = 105;
                break;
            default:
                throw new IllegalArgumentException(
                        new StringBuilder()
                                .append((Object) null)
                                .append("\r\nParameter name: type")
                                .append("\r\nParameter value: ")
                                .append(partKind)
                                .toString());
        }

        if (!target.hasAttr(styleAttrId)) {
            ParagraphProps style = this.styleSlots.get(partKind);
            if (style != null && style.getIdentifier() != defaultIdentifier) {
                target.set(styleAttrId, style.getId());
            }
        }
    }

    /** Resolves the tracked states of the recorded styles and their base styles. */
    protected final void resolveTrackedStyles() {
        for (int propId : trackedPropIds) {
            for (Integer styleId : pendingIds) {
                ParagraphProps ps = getContext().getStyles().getById(styleId, false);
                resetStyleState(ps, propId);
                ParagraphProps ps2 = ps.getBaseStyle();
                if (ps2 != null) {
                    resetStyleState(ps2, propId);
                }
            }
        }
    }

    /** Replaces an open tracked state by one telling whether the value is unchanged. */
    private static void resetStyleState(ParagraphProps stylePrs, int propId) {
        RevisionState trackingState = (RevisionState) stylePrs.getRevisionStates().get(propId);
        if (trackingState == RevisionState.CHANGED || trackingState == RevisionState.ADDED) {
            RevisionState current = (RevisionState) stylePrs.getOriginalValue(propId);
            stylePrs.getRevisionStates().set(propId, trackingState == current
                    ? RevisionState.SAME
                    : RevisionState.DIFFERENT);
        }
    }

    // ── State accessors ───────────────────────────────────────────────────

    final boolean isFinished() {
        return this.finished;
    }

    final void setFinished(boolean v) {
        this.finished = v;
    }

    final LoadOptions2 getSource() {
        return this.source;
    }

    final ReaderOptions getOptions() {
        return this.options;
    }

    final NodeStackState getNodeStack() {
        return this.nodeStack.getState();
    }

    public final StringSource getSettings() {
        return this.settings;
    }

    public final void setSettings(StringSource value) {
        this.settings = value;
    }

    final ListContext getListContext() {
        return this.listContext;
    }

    final void setListContext(ListContext value) {
        this.listContext = value;
    }

    abstract boolean isRootWriter();

    final boolean isSectionClosed() {
        return this.sectionClosed;
    }

    final ParaProps getPendingFields() {
        return this.pendingFields;
    }

    final ConnectorMap<ParagraphProps> getStyleSlots() {
        return this.styleSlots;
    }

    /** A queued node relocation: the node is moved into the paragraph starting with the anchor. */
    static final class PendingMove {
        private DocNode node;
        private DocNode anchor;

        PendingMove(DocNode node, DocNode anchor) {
            this.node = node;
            this.anchor = anchor;
        }

        final DocNode getNode() {
            return this.node;
        }

        final DocNode getAnchor() {
            return this.anchor;
        }
    }
}
