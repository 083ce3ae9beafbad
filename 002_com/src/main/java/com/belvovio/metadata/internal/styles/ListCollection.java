package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.core.document.styles.internal.IntAliasMap;
import com.belvovio.metadata.internal.core.document.styles.internal.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;

/// <summary>
/// Provides access to the list collection in a document.
/// </summary>
public class ListCollection implements Cloneable, Iterable<ResourceTable> {
    private chartSettings document;
    private ArrayList<ResourceTable> lists = new ArrayList<ResourceTable>();
    private ArrayList<ListNode> nodes = new ArrayList<ListNode>();
    private ArrayList<ClippableShape> pictureBullets = new ArrayList<ClippableShape>();
    /**
     * Maps a list index to the list's 1-based position in lists. Readers subtract one before
     * indexing, so a stored 3 means element 2.
     */
    private IntAliasMap idMap = new IntAliasMap();
    private int nodeIdCounter;
    private int listIndexCounter;
    private Object tag;

    ListCollection(chartSettings document) {
        this.document = document;
    }

    /// <summary>
    /// Returns an enumerator that iterates through the collection.
    /// </summary>
    @Override
    public Iterator<ResourceTable> iterator() {
        return lists.iterator();
    }

    /// <summary>
    /// Returns a list at the specified index.
    /// </summary>
    /// <param name="index">A zero-based index of a list.</param>
    /// <returns>The specified list.</returns>
    public ResourceTable getListByIndex(int index) {
        return PropertyHelper.getResourceAt(this, index);
    }

    /// <summary>
    /// Adds a new list to the collection or reuses existing one.
    /// </summary>
    /// <param name="list">The list to add.</param>
    /// <returns>If <paramref name="list"/> is already belongs to the target document then the same list is returned.
    /// If there is a list in the target document with similar properties, the list is returned.
    /// Otherwise a list of the target document with equivalent properties is created and returned.</returns>
    public ResourceTable add(ResourceTable list) {
        if (list != null && list.getDocument() == this.getDocument()) {
            return list;
        }
        return addInternal(list, true);
    }

    /**
     * The import path is taken only for a list from another document with acceptBuiltIn true.
     * Otherwise the list is copied directly, even across documents.
     */
    final ResourceTable addInternal(ResourceTable srcList, boolean acceptBuiltIn) {
        if (srcList == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: srcList");
        }

        ResourceTable dstList;
        boolean sameDocument = (this.getDocument() == srcList.getDocument());

        if (!sameDocument && acceptBuiltIn) {
            // Import the list from another document.
            ImportOptions options = new ImportOptions(
                    srcList.getDocument(), this.getDocument(), 0);
            options.setSourceNodeId(srcList.getNodeId());
            int listId = remapInternal(options, srcList.getIndex(), false);
            dstList = this.getClosest(listId);
        } else {
            // Try to find list with the same properties in the collection
            if (!sameDocument) {
                // A foreign list with the same node id and signature is reused instead of copied.
                // Equal flags are preferred.
                dstList = findEquivalent(srcList);
                if (dstList != null) {
                    return dstList;
                }
            }

            // The copy gets a fresh list index and node id, taken from the counters.
            dstList = srcList.copy(document, nextListIndex());
            registerList(dstList);

            ListNode node = srcList.getNode().copy(this.getDocument(), nextNodeId());
            addNode(node);
            dstList.setNodeId(node.getId());
        }

        // Every returned list gets these node flags, except an equivalent found above, which
        // returns unchanged.
        dstList.getNode().setFlags(12287);
        return dstList;
    }

    /// <summary>
    /// Returns the list by list id; returns null if the specified list id does not exist.
    /// </summary>
    public ResourceTable getByListId(int listId) {
        // Stored positions are 1-based, and a position out of range also yields null.
        int index = idMap.get(listId);
        if (IntAliasMap.isUnmapped(index))
            return null;

        index--;
        if (index >= 0 && index < getCount())
            return getAt(index);
        else
            return null;
    }

    /// <summary>
    /// Finds the list by list id; if the specified list id doesn't exist the list at index listId - 1 is used.
    /// The resulting index is never out of range.
    /// </summary>
    final ResourceTable getClosest(int listId) {
        // An empty collection gets a default list, so the result is never null.
        if (getCount() == 0)
            createList(2);

        int index = idMap.get(listId);
        // A known id gives its stored position. An unknown id is itself taken as a 1-based
        // position. With 3 lists, unmapped id 7 gives 6 and is clamped to 2 below. Id 0 or a
        // negative id clamps to 0.
        index = IntAliasMap.isUnmapped(index) ? listId - 1 : index - 1;

        if (index < 0)
            index = 0;
        else if (index >= getCount())
            index = getCount() - 1;

        return getAt(index);
    }

    final ResourceTable resolveById(int listId) {
        ResourceTable list = getClosest(listId);
        // A linked-style list is replaced by its style's list template.
        if (list.isLinkedStyle())
            return list.getStyle().getListTemplate();
        else
            return list;
    }

    final ResourceTable createList(int listTemplate) {
        ListNode newNode = createNode(listTemplate, nextNodeId());
        ResourceTable newList = new ResourceTable(document, nextListIndex());
        newList.setNodeId(newNode.getId());
        registerList(newList);
        return newList;
    }

    private ListNode createNode(int template, int nodeId) {
        ListNode newNode = new ListNode(document, nodeId, template, nodeId);
        addNode(newNode);
        return newNode;
    }

    final void registerList(ResourceTable list) {
        if (list != null) {
            list.getDocument();
            getDocument();
        }
        if (!idMap.containsKey(list.getIndex())) {
            CollectionUtil.addAndGetIndex(lists, list);
            // The position is read right after the add, so it is 1-based. A list whose index is
            // already mapped is not added at all.
            idMap.put(list.getIndex(), lists.size());
        }
    }

    final void addNode(ListNode node) {
        if (node != null) {
            node.invalidate();
            getDocument();
        }
        CollectionUtil.addAndGetIndex(nodes, node);
    }

    final ListNode getNodeAt(int index) {
        return nodes.get(index);
    }

    final ListNode findNode(int nodeId) {
        int index = indexOfNode(nodeId);
        if (index != -1) {
            return nodes.get(index);
        } else {
            return null;
        }
    }

    /**
     * An unknown id falls back to the first node. A node with the requested id is created only
     * when there are none.
     */
    final ListNode getOrCreateNode(int nodeId) {
        int index = indexOfNode(nodeId);
        if (index >= 0)
            return getNodeAt(index);

        // Fall back to the first node.
        if (nodes.size() > 0)
            return getNodeAt(0);

        return createNode(2, nodeId);
    }

    /// <summary>
    /// Returns index of the node with the specified id; -1 if the node is not found.
    /// </summary>
    final int indexOfNode(int nodeId) {
        for (int i = 0; i < nodes.size(); i++)
            if (getNodeAt(i).getId() == nodeId)
                return i;

        return -1;
    }

    /**
     * The shallow clone shares every container, so each one is replaced before filling. List
     * indices and node ids are kept, so lists still resolve to the copied nodes. The counters and
     * tag carry over as they are.
     */
    final ListCollection copyFor(chartSettings newDoc, CloneContext transform) {
        ListCollection clone = (ListCollection) memberwiseClone();
        clone.document = newDoc;
        clone.idMap = new IntAliasMap();
        clone.lists = new ArrayList<ResourceTable>();

        // Clone the resource tables.
        for (ResourceTable list : lists) {
            clone.registerList(list.copy(newDoc, list.getIndex()));
        }

        // Clone the nodes.
        clone.nodes = new ArrayList<ListNode>();
        for (ListNode node : nodes) {
            clone.addNode(node.copy(newDoc, node.getId()));
        }

        // Clone images of picture bullets.
        clone.pictureBullets = new ArrayList<ClippableShape>();
        for (ClippableShape shape : pictureBullets) {
            // Shapes are deep-copied and moved to newDoc before addPictureBullet, which rejects
            // shapes from another document.
            ClippableShape shapeCopy = (ClippableShape) shape.copy(true, transform);
            shapeCopy.setDocument(newDoc);
            clone.addPictureBullet(shapeCopy);
        }

        return clone;
    }

    final int remap(ImportOptions importData, int listId) {
        return remapInternal(importData, listId, true);
    }

    // Returns a random nonzero id that is not used by any node.
    final int nextFreeId() {
        // Zero is never returned, and each candidate is checked against the node list. The loop
        // runs until an unused id is drawn.
        int id;
        do {
            id = RandomSource.nextInt();

            if (id == 0)
                continue;

            ListNode node = findNode(id);
            if (node == null) {
                return id;
            }
        } while (true);
    }

    /**
     * Returns 0 for an unknown source id, otherwise the target list index. addInternal passes
     * requiresJoin false, so the style join below runs only through remap.
     */
    private int remapInternal(ImportOptions importData, int listId, boolean requiresJoin) {
        ResourceTable srcList = importData.getSourceLists().getByListId(listId);
        if (srcList == null)
            return 0;

        boolean isNewList = remapList(importData, srcList);
        ResourceTable dstList = importData.getTargetLists().getByListId(importData.getListIdMap().get(listId));

        if (!isNewList) {
            return dstList.getIndex();
        }

        if (requiresJoin && srcList.getStyle() != null) {
            ParagraphProps newStyle = importData.getStyles().remap(importData, srcList.getStyle());

            // A last source node with a style that is not skipped shares the node of the remapped
            // style's list template. Its levels are then left alone.
            if (srcList.getNode().isLast() && !importData.shouldSkip(srcList.getStyle())) {
                dstList.setNodeId(newStyle.getListTemplate().getNodeId());
                importData.getNodeIdMap().store(srcList.getNodeId(), dstList.getNodeId());
                return dstList.getIndex();
            } else {
                dstList.getNode().setFlags(newStyle.getStyleIndex());
            }
        }

        // Remap list levels (paragraph styles and images of picture bullets).
        LevelCollection srcLevels = srcList.getNode().getLevels();
        LevelCollection dstLevels = dstList.getNode().getLevels();

        for (int l = 0; l < srcLevels.getCount(); l++) {
            ColumnSet srcColumn = srcLevels.getLevel(l);
            ColumnSet dstColumn = dstLevels.getLevel(l);

            remapColumnSet(importData, srcColumn, dstColumn);

            remapShape(importData, srcColumn, dstColumn);
        }

        return dstList.getIndex();
    }

    /**
     * Returns true only when a new node was added. Every path that reuses a list or node returns
     * false, which makes remapInternal skip level remapping. Every path that reaches a target list
     * records it in the list id map.
     */
    private boolean remapList(ImportOptions importData, ResourceTable srcList) {
        if (importData.getListIdMap().containsKey(srcList.getIndex())) {
            // The list has already been imported.
            return false;
        }

        // Try to find equivalent lists among the existing ones:
        if (importData.isRemapped(srcList.getNodeId())) {
            ResourceTable dstList = findEquivalent(srcList);
            // An equivalent list is reused only if its node is not already a target in the node id
            // map. Otherwise a fresh copy is made below.
            if (dstList != null && !importData.getNodeIdMap().containsValue(dstList.getNodeId())) {
                importData.getListIdMap().put(srcList.getIndex(), dstList.getIndex());
                return false;
            }
        }

        // No similar list is found, import the current list.
        ResourceTable dstList = srcList.copy(document, nextListIndex());
        registerList(dstList);
        importData.getListIdMap().put(srcList.getIndex(), dstList.getIndex());

        ListNode srcNode = srcList.getNode();
        // The list is new, but its node was imported earlier. The list is pointed at that node
        // instead of a second copy.
        if (importData.getNodeIdMap().containsKey(srcNode.getId())) {
            // The node has already been imported.
            dstList.setNodeId(importData.getNodeIdMap().get(srcNode.getId()));
            dstList.markChanged();
            return false;
        }

        ListNode dstNode = findNode(srcNode.getId());
        if (dstNode != null && importData.isRemapped(srcNode.getId())) {
            importData.getNodeIdMap().store(srcNode.getId(), dstNode.getId());
            return false;
        }

        // Import the node, with a new id if its id is already taken.
        int newNodeId = (dstNode == null ? srcNode.getId() : nextFreeId());
        addNode(srcNode.copy(document, newNodeId));
        importData.getNodeIdMap().store(srcNode.getId(), newNodeId);
        dstList.setNodeId(newNodeId);
        return true;
    }

    private static void remapColumnSet(ImportOptions importData, ColumnSet srcColumn, ColumnSet dstColumn) {
        ParagraphProps dstStyle;
        ParagraphProps srcStyle = srcColumn.getStyle();

        // Only paragraph styles are remapped; other styles are cleared.
        if (srcStyle != null) {
            // Only type 1 styles are remapped; any other type leaves the target level without a
            // style. A null source style leaves the target untouched.
            dstStyle = (srcStyle.getType() == 1) ? importData.getStyles().remap(importData, srcStyle) : null;
            dstColumn.setStyle(dstStyle);
        }
    }

    private static void remapShape(ImportOptions importData, ColumnSet srcColumn, ColumnSet dstColumn) {
        if (!srcColumn.hasShapeIndex())
            return;

        // levelMap maps source picture bullet indices to target ones. A bullet used by several
        // levels is copied into the target only once.
        int dstLevelIndex = importData.getLevelMap().get(srcColumn.getShapeIndex());
        if (!IntAliasMap.isUnmapped(dstLevelIndex)) {
            // The source shape was already imported to the target document.
            dstColumn.setShapeIndex(dstLevelIndex);
        } else {
            ClippableShape srcShape = srcColumn.getPictureBullet();
            ClippableShape dstShape = (ClippableShape) importData.getShapes().copy(srcShape, true);
            dstColumn.setShapeIndex(importData.getTargetLists().addPictureBullet(dstShape));
            importData.getLevelMap().put(srcColumn.getShapeIndex(), dstColumn.getShapeIndex());
        }
    }

    /**
     * A zero counter is seeded from the largest existing node id. Zero is the start value and is
     * also what setNodeIdCounter(0) leaves. With ids 3 and 9, this returns 10, then 11.
     */
    final int nextNodeId() {
        if (nodeIdCounter == 0) {
            // Ensure the counter is correctly initialized.
            for (ListNode node : nodes) {
                nodeIdCounter = Math.max(nodeIdCounter, node.getId());
            }
        }

        return ++nodeIdCounter;
    }

    final int nextListIndex() {
        // Same lazy seeding as nextNodeId, using the largest list index.
        if (listIndexCounter == 0) {
            // Ensure the counter is correctly initialized.
            for (ResourceTable list : lists) {
                listIndexCounter = Math.max(listIndexCounter, list.getIndex());
            }
        }

        return ++listIndexCounter;
    }

    /// <summary>
    /// Finds a list with similar properties and returns it; returns null if such list does not exist.
    /// </summary>
    private ResourceTable findEquivalent(ResourceTable sample) {
        ResourceTable equivalent = null;
        for (ResourceTable target : lists) {
            if (target.getNodeId() == sample.getNodeId() && target.getSignature().equalsTo(sample.getSignature())) {
                if (target.getFlags() == sample.getFlags()) {
                    return target;
                }

                // The flags associated with the list are different.
                equivalent = target;
            }
        }

        // Return the list with similar level properties or null.
        return equivalent;
    }

    /// <summary>
    /// Gets the number of lists in the collection.
    /// </summary>
    public int getCount() {
        return lists.size();
    }

    /// <summary>
    /// Gets a list by index.
    /// </summary>
    /// <param name="index">A zero-based index of a list.</param>
    public ResourceTable getAt(int index) {
        return lists.get(index);
    }

    final ResourceTable findByName(String name) {
        if (!StringUtils.hasText(name)) {
            return null;
        }

        // Search the node by name, then return the first list that references it.
        for (ListNode node : nodes) {
            if (StringUtils.equals(node.getName(), name)) {
                for (ResourceTable list : lists) {
                    if (list.getNodeId() == node.getId()) {
                        return list;
                    }
                }
                // A named node that no list references is treated as a broken collection rather
                // than a miss.
                throw new IllegalStateException("ListCollection has invalid state.");
            }
        }

        return null;
    }

    /// <summary>
    /// Gets a document that owns the collection.
    /// </summary>
    public chartSettings getDocument() {
        return document;
    }

    final int getNodeCount() {
        return nodes.size();
    }

    final int getPictureBulletCount() {
        return pictureBullets.size();
    }

    final Object getTag() {
        return tag;
    }

    final void setTag(Object value) {
        tag = value;
    }

    final IntAliasMap getIdMap() {
        return idMap;
    }

    final ArrayList<ListNode> getNodes() {
        return nodes;
    }

    /// <summary>
    /// Adds a new picture bullet.
    /// </summary>
    /// <param name="shape">The shape which should be used as a picture bullet.</param>
    /// <returns>A zero-based index of an added picture bullet.</returns>
    /// <remarks>The shape must have no parent node and must belong to this document.</remarks>
    final int addPictureBullet(ClippableShape shape) {
        if (shape == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: shape");
        }
        if (shape.getParent() != null) {
            throw new IllegalArgumentException("The picture bullet shape must have no parent node.");
        }
        if (shape.getDocument() != document) {
            throw new IllegalArgumentException("The picture bullet shape must belong to this document.");
        }

        shape.setFlagSet(true);
        CollectionUtil.addAndGetIndex(pictureBullets, shape);

        // The zero-based position of the shape just appended.
        return pictureBullets.size() - 1;
    }

    /// <summary>
    /// Gets a picture bullet at the specified index.
    /// </summary>
    /// <param name="index">A zero-based index of a picture bullet.</param>
    final ClippableShape getPictureBullet(int index) {
        return pictureBullets.get(index);
    }

    /// <summary>
    /// Sets a picture bullet at the specified index.
    /// </summary>
    /// <param name="index">A zero-based index of an existing picture bullet or the index, which is equal to 
    /// picture bullet count, for the purpose of adding picture bullets.</param>
    /// <param name="shape">The shape which should be used as a picture bullet.</param>
    final void setPictureBullet(int index, ClippableShape shape) {
        // An index equal to the count appends. A larger index fails in ArrayList.set.
        if (pictureBullets.size() == index)
            CollectionUtil.addAndGetIndex(pictureBullets, shape);
        else
            pictureBullets.set(index, shape);
    }

    /**
     * Deleted-list runs are completed before the level's properties are copied. The shape
     * factory's properties are copied last, so they override the level's.
     */
    final void applyListProperties(PropertySet srcProps, PropertySet dstProps) {
        // Try to find a column set by explicitly set list properties.
        ColumnSet columnSet = findColumnSet(srcProps, 0);
        if (columnSet != null) {
            ensureLevelRuns(dstProps);

            // Copy properties of the column set.
            columnSet.getProperties().copyProperties(dstProps);

            // getIndentRight is used as a list id here and getIndentLeft as the level for
            // getShapeFactory.
            ResourceTable list = getClosest(srcProps.getIndentRight());
            ShapeFactory factory = list.getShapeFactory(srcProps.getIndentLeft());
            if (factory != null) {
                factory.getColumnSet().getProperties().copyProperties(dstProps);
            }
        } else if (srcProps.isIndentRightZero()) {
            dstProps.setSpacingAfter(0);
            dstProps.setSpacingBefore(0);

            // Turn deleted-list runs into deleted-list-level runs.
            if (dstProps.hasProperty(1140)) {
                for (int r = 0; r < dstProps.getRevisionInfo().getCount(); r++) {
                    RunItem run = dstProps.getRevisionInfo().getRun(r);
                    if (run.getKind() == 6)
                        run.setKind(7);
                }
                dstProps.getRevisionInfo().compact();
            }
        }
    }

    /// <summary>
    /// Finds a column set by explicitly set list properties.
    /// </summary>
    final ColumnSet findColumnSet(PropertySet srcProps, int mark) {
        // A missing or zero list id means no list. A missing level defaults to 0. A linked-style
        // list resolves to its style's template.
        Object listIdValue = srcProps.getOrDefault(1120, mark);
        if (listIdValue == null)
            return null;

        int srcListId = (Integer) listIdValue;
        if (srcListId == 0)
            return null;

        ResourceTable srcList = resolveById(srcListId);

        Object levelIndexValue = srcProps.getOrDefault(1110, mark);
        int levelIndex = 0;

        return srcList.getColumn((levelIndexValue != null) ? (Integer) levelIndexValue : levelIndex);
    }

    /**
     * idMap values are 1-based positions, so every entry above the removed position moves down by
     * one. With 5→1, 8→2, 9→3, removing id 8 leaves 5→1, 9→2 and deletes lists element 1. An
     * unknown id throws before anything changes.
     */
    final void removeList(int deletedListId) {
        IntAliasMap newIdMap = new IntAliasMap(idMap.getCapacity() - 1);
        int removedIndex = idMap.get(deletedListId);
        if (IntAliasMap.isUnmapped(removedIndex)) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: listId");
        }
        idMap.remove(deletedListId);

        IntAliasMap.Cursor cursor = idMap.getCursor();
        while (cursor.hasNext()) {
            int currentListId = cursor.getKey();
            int index = cursor.getValue();
            if (index < removedIndex)
                newIdMap.store(currentListId, index);
            else if (index > removedIndex)
                newIdMap.store(currentListId, index - 1);
        }

        // Turns the 1-based position into the ArrayList index. The map was rebuilt from the old
        // positions first.
        lists.remove(removedIndex - 1);
        idMap = newIdMap;
    }

    final int resolveListIndex(int listId) {
        int index = idMap.get(listId);

        // Returns the 1-based position for a known id and the id itself otherwise.
        return IntAliasMap.isUnmapped(index) ? listId : index;
    }

    /// <summary>
    /// Reindexes lists: 1, 2, 3, ...; only list id is changed with the index, other values are kept unchanged.
    /// </summary>
    final void reindexLists() {
        // Reindex lists.
        for (int i = 0; i < lists.size(); i++)
            getAt(i).setIndex(i + 1);

        // Rebuild the id map.
        idMap.clear();
        // After reindexing, each index equals its 1-based position, so the map is the identity.
        for (int i = 0; i < lists.size(); i++)
            idMap.put(i + 1, i + 1);
    }

    /// <summary>
    /// Clears levels of list nodes.
    /// </summary>
    final void resetLevels() {
        for (ListNode node : nodes) {
            if (node.hasLevels())
                node.getLevels().clear();
        }
    }

    final void normalizeNodes() {
        // Paragraph styles already unlinked from their nodes.
        final ArrayList<ParagraphProps> linkedStyles = new ArrayList<ParagraphProps>();

        // The processed nodes.
        final ArrayList<ListNode> processedNodes = new ArrayList<ListNode>();
        for (ListNode node : nodes) {
            // A node whose style was unlinked by an earlier loop is unlinked too, without walking
            // its chain again.
            if (linkedStyles.contains(node.getParagraphStyle())) {
                unlinkNode(node, linkedStyles);
            } else {
                // Collect the nodes that form a reference loop through paragraph styles.
                processedNodes.clear();
                collectChain(processedNodes, node);

                for (ListNode processedNode : processedNodes) {
                    unlinkNode(processedNode, linkedStyles);
                }
            }
        }
    }

    final void setNodeIdCounter(int value) {
        nodeIdCounter = value;
    }

    private static void unlinkNode(ListNode node, ArrayList<ParagraphProps> linkedStyles) {
        ParagraphProps style = node.getParagraphStyle();
        // Each style is recorded once so normalizeNodes can recognise later nodes that point at
        // it.
        if (!linkedStyles.contains(style)) {
            CollectionUtil.addAndGetIndex(linkedStyles, style);
        }

        // Remove the list id from the style's paragraph properties.
        style.getParagraphProperties().remove(1120);

        // The style has lost its list id property 1120 above. The node now drops its style link as
        // well.
        node.setFlags(12);
        node.clearStyle();
    }

    /// <summary>
    /// Collects reachable nodes in a list.
    /// </summary>
    /// <param name="chain">The list that can be cleared before passing to this function.</param>
    /// <returns>The nodes that form a loop; otherwise an empty list.</returns>
    private static ArrayList<ListNode> collectChain(ArrayList<ListNode> chain, ListNode node) {
        // Follows paragraph style to list template to node until the style is null, the node is
        // null or the node is marked last. Only a revisited node forms a loop.
        while (node != null && node.getParagraphStyle() != null && !node.isLast()) {
            if (chain.contains(node)) {
                // Drop the nodes in front of the loop.
                Iterator<ListNode> iterator = chain.iterator();
                // Drops entries until the revisited node is reached, so the chain keeps that node
                // and everything after it. For A→B→C→B the result is B, C.
                while (iterator.hasNext() && iterator.next() != node) {
                    iterator.remove();
                }

                return chain;
            } else
                CollectionUtil.addAndGetIndex(chain, node);

            node = node.getParagraphStyle().getListTemplate().getNode();
        }

        // A chain that ends without revisiting a node is not a loop, so nothing is unlinked for
        // it.
        chain.clear();
        return chain;
    }

    /// <summary>
    /// Adds a deleted-list-level run for a deleted-list run that has no matching one.
    /// </summary>
    private static void ensureLevelRuns(PropertySet dstProps) {
        if (!dstProps.hasProperty(1140))
            return;

        ParagraphRuns levelRuns = new ParagraphRuns();

        // Cache existing level runs.
        for (int r = 0; r < dstProps.getRevisionInfo().getCount(); r++) {
            if (dstProps.getRevisionInfo().getRun(r).getKind() == 7)
                levelRuns.add(dstProps.getRevisionInfo().getRun(r).getPayload());
        }

        for (int r = 0; r < dstProps.getRevisionInfo().getCount(); r++) {
            if (dstProps.getRevisionInfo().getRun(r).getKind() != 6)
                continue;

            if (levelRuns.findByKey(dstProps.getRevisionInfo().getRun(r).getKey()) == null) {
                // Only the first kind 6 run with no kind 7 run of the same key gets one. The
                // method returns right after adding, so the loop never meets the new run.
                dstProps.getRevisionInfo().add(new RunItem(dstProps.getRevisionInfo().getRun(r).getId(), 7, 0));
                return;
            }
        }
    }

    protected Object memberwiseClone() {
        try {
            // The class implements Cloneable, so this only converts the checked exception.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }


}
