/*
 * Lays out document elements in staged passes numbered 0 to 3. A static entry point builds an
 * engine, attaches it to the document as the layout owner, and queues root layout items through
 * tasks. layoutRange then walks the engine's items once per level. For each item, chooseAction
 * decides whether to apply it, resolve it once or defer it, and records that choice in the shared
 * LayoutState. finishLayout clears resources, flushes caches and detaches, so every attachLayout
 * is meant to be followed by finishLayout. Supplying a DataSource sets fixedWidth, which stops
 * results being stored in the document style cache and stops the document being marked dirty.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import java.util.Iterator;

final class LayoutEngine extends LayoutNode2 {
    /**
     * Holds the elements layoutSimple is currently updating. An element is removed only after its
     * source runs; finishLayout clears whatever remains.
     */
    private ResourceSet resources = new ResourceSet();
    private DocumentContext document;
    private FontMeasurer fontMeasurer;
    private LayoutCache cache;
    /**
     * True for engines built by the primary constructor. The constructor that takes an external
     * cache sets it false, so flushCache leaves that cache untouched.
     */
    private boolean cacheEnabled;

    /**
     * Set by layoutTree. It makes isPreserved force a relayout for boxes whose border is not
     * plain, and it negates the flag passed to each LayoutPass that handleResult queues.
     */
    private boolean hasSubtree;
    /**
     * True exactly when the engine was built with a non-null DataSource.
     */
    private boolean fixedWidth;
    private DataSource dataSource;
    private LayoutFactory layoutFactory;
    private LayoutContext context;

    /**
     * Set by layoutTreeAlt. chooseAction then returns 1 (resolve once) for every item whose box is
     * not in persistent state.
     */
    private boolean preserveLayout;
    /**
     * Set by markDirty only outside fixedWidth mode. flushDocumentCache flushes document styles
     * only when this is set.
     */
    private boolean dirty;

    /**
     * The level layoutRange is currently running. chooseAction defers items whose mode is above
     * it, and addTask queues at it.
     */
    private int currentLevel;
    /**
     * True only while createLayoutItem or appendChildLayout is building an item; handleResult
     * resets it.
     */
    private boolean pending;
    private LayoutState layoutState;

    /**
     * Created on the first addDeferredNode. flushDeferredNodes calls finishRemove on each entry
     * and then empties it.
     */
    private ArrayList<ElementRef> deferredNodes;

    private LayoutEngine(DocumentContext docContext) {
        this(docContext, (DataSource) null, null);
    }

    private LayoutEngine(DocumentContext docContext, boolean hasSubtree, boolean preserveLayout) {
        this(docContext);
        this.hasSubtree = hasSubtree;
        this.preserveLayout = preserveLayout;
    }

    private LayoutEngine(DocumentContext docContext, DataSource dataSource) {
        this(docContext, dataSource, null);
    }

    /**
     * The delegated constructor first builds its own LayoutCache, which is replaced here by the
     * caller's cache. cacheEnabled is set false so that finishLayout never flushes a cache this
     * engine does not own.
     */
    LayoutEngine(DocumentContext docContext, LayoutCache cache, FontMeasurer fontMeasurer) {
        this(docContext, (DataSource) null, fontMeasurer);
        this.cache = cache;
        cacheEnabled = false;
    }

    /**
     * Reuses the data source's cache as the factory when one is present, and otherwise builds a
     * fresh LayoutFactory. The context is created last because it needs the factory's layout
     * options.
     */
    private LayoutEngine(DocumentContext docContext, DataSource dataSource, FontMeasurer fontMeasurer) {
        currentLevel = 0;
        this.document = docContext;
        this.cache = new LayoutCache(document);
        this.fontMeasurer = fontMeasurer != null ? fontMeasurer : new DefaultFontMeasurer();
        cacheEnabled = true;
        this.dataSource = dataSource;
        this.fixedWidth = dataSource != null;
        layoutState = new LayoutState();
        layoutFactory = dataSource != null && dataSource.getCache() != null
                ? dataSource.getCache()
                : new LayoutFactory(docContext);
        context = new LayoutContext(this, layoutFactory.getLayoutOptions());
    }

    /**
     * Installs an attachment only when the document has none. If another engine already owns one,
     * it stays, and this engine's detachLayout later leaves it in place.
     */
    final void attachLayout() {
        if (document.getLayoutAttachment() == null) {
            document.setLayoutAttachment(new LayoutAttachment(document.getLayoutOptions().getRoot(), this));
        }
    }

    /**
     * Only the engine that owns the attachment releases and clears it, so nested engines cannot
     * remove an outer engine's attachment.
     */
    private void detachLayout() {
        if (document.getLayoutAttachment().getOwner() != this) {
            return;
        }

        document.getLayoutAttachment().release();
        document.setLayoutAttachment(null);
    }

    static void layoutSingle(ElementRef ref) throws Exception {
        layoutWithSource(ref, null, (byte) -1);
    }

    /**
     * Lays out one element with a fresh engine. If no root item is created, the engine detaches
     * and the method returns 0. Otherwise it runs all four levels, finishes, and returns the
     * item's flags. The finally block disposes the item on both the normal and the exceptional
     * path.
     */
    private static int layoutWithSource(ElementRef item, DataSource ds, byte kind) throws Exception {
        item.isLaidOut();
        LayoutEngine engine = new LayoutEngine(item.getNode().getDocument(), ds);
        engine.attachLayout();
        LayoutItem layoutItem = engine.createLayoutItem(item, kind);

        try {
            if (layoutItem == null) {
                engine.detachLayout();
                return 0;
            }

            // Runs levels 0, 1, 2 and 3 inclusive.
            engine.layoutRange(0, 3);
            engine.finishLayout();
            return layoutItem.getFlags();
        } finally {
            if (layoutItem != null) {
                layoutItem.dispose();
            }
        }
    }

    static void layoutTree(DocNode node) throws Exception {
        // hasSubtree true and preserveLayout false; layoutTreeAlt below uses the opposite pair.
        LayoutEngine engine = new LayoutEngine(node.getDocument(), true, false);
        engine.attachLayout();
        layoutNodeWith(node, engine);
    }

    static void layoutTreeAlt(DocNode node) throws Exception {
        LayoutEngine engine = new LayoutEngine(node.getDocument(), false, true);
        engine.attachLayout();
        layoutNodeWith(node, engine);
    }

    private static void layoutNodeWith(DocNode node, LayoutEngine engine) throws Exception {
        engine.layoutNode(node);
        finishTree(engine);
    }

    private static void finishTree(LayoutEngine engine) throws Exception {
        engine.layoutRange(0, 3);
        engine.finishLayout();
    }

    /**
     * Runs only levels 0 and 1 and then flushes deferred removals. Levels 2 and 3 and the final
     * cleanup are left to a later call of layoutAll.
     */
    final void layoutList(ArrayList<DocNode> nodes) throws Exception {
        collectNodes(nodes);
        layoutRange(0, 1);
        flushDeferredNodes();
    }

    final void layoutAll() throws Exception {
        layoutRange(2, 3);
        finishLayout();
    }

    /**
     * The collector first gathers the field start nodes from items. Each top-level item whose box
     * node appears in that list is detached, and its entry is removed. Once every collected node
     * has been matched, the loop stops early.
     */
    final void layoutCollected(ArrayList<DocNode> items) {
        NodeCollector collector = new NodeCollector();
        collector.addAllFrom(items);

        Iterator<LayoutItem> itemIterator = iterator();
        while (collector.getNodes().size() != 0 && itemIterator.hasNext()) {
            LayoutItem item = itemIterator.next();
            int index = collector.getNodes().indexOf(item.getBox().getNode());
            if (index != -1) {
                detachItem(item);
                collector.getNodes().remove(index);
            }
        }
    }

    private void layoutNode(DocNode node) {
        // ChartType nodes get kind 1 and all other nodes get -1. ElementLayoutTask.execute passes
        // this kind to createLayoutItem for each node it visits.
        int kind = node instanceof ChartType ? 1 : -1;
        ElementLayoutTask task = new ElementLayoutTask(this, (byte)kind);
        task.addNode(node);
    }

    private void collectNodes(ArrayList<DocNode> nodes) {
        ElementLayoutTask task = new ElementLayoutTask(this, (byte) -1);
        task.addAllFrom(nodes);
    }

    /**
     * pending is true while the root item is built; handleResult clears it and queues a pass if
     * the item needs one.
     */
    private LayoutItem createLayoutItem(ElementRef target, byte kind) throws Exception {
        pending = true;
        LayoutItem item = LayoutItem.createRoot(target, this, kind);
        handleResult(item);
        return item;
    }

    private void markPending() {
        pending = true;
    }

    /**
     * An item with a pending break queues a LayoutPass at level 3. That pass waits until
     * layoutRange reaches level 3, unless level 3 is already current.
     */
    private void handleResult(LayoutItem item) throws Exception {
        pending = false;
        if (item == null) {
            return;
        }

        if (item.isBreakPending()) {
            addTaskAtLevel(new LayoutPass(document, !hasSubtree), 3);
        }
    }

    /**
     * Sets the current level on both the state and the layout tree before walking children, so
     * that queued tasks and chooseAction see the same level. For example, layoutRange(0, 1) runs
     * levels 0 and 1, and skips level 1 when the state reports it done.
     */
    private void layoutRange(int fromLevel, int toLevel) throws Exception {
        for (int level = fromLevel; level <= toLevel; level++) {
            if (isStageDone(level)) {
                continue;
            }

            currentLevel = level;
            layoutState.enterLevel(currentLevel);
            layoutFactory.getLayoutTree().setCurrentLevel(currentLevel);
            layoutChildren(this);
        }
    }

    /**
     * Only level 1 can be skipped; every other level always runs.
     */
    private boolean isStageDone(int toLevel) {
        switch (toLevel) {
            case 1:
                return layoutState.isDone();
            default:
                return false;
        }
    }

    /**
     * Returns true when the node has no children. Skipped and flagged items are passed over, so
     * completed items are not processed again. The returned flag reflects only the final pass and
     * is false if any item was deferred (action 2) in it.
     */
    private boolean layoutChildren(LayoutNode2 node) throws Exception {
        if (!node.hasChildren()) {
            return true;
        }

        boolean allDone;
        // Repeats the pass until the node reports that no deferred work is left.
        while (true) {
            allDone = true;
            for (LayoutItem item : node) {
                if (item.isSkipped() || item.isFlagged()) {
                    continue;
                }

                resolveNode(item);
                if (!processNode(item)) {
                    allDone = false;
                }
            }

            if (isChildrenDone(node)) {
                break;
            }
        }

        return allDone;
    }

    /**
     * The engine itself always takes a single pass. An item's pass repeats, with its deferred mark
     * cleared each time, while its box reports deferred.
     */
    private boolean isChildrenDone(LayoutNode2 node) {
        if (node == this) {
            return true;
        }

        LayoutItem item = (LayoutItem) node;
        if (!item.getBox().isDeferred()) {
            return true;
        }

        item.getBox().clearDeferred();
        return false;
    }

    /**
     * Forced items return without laying out their children. A table-level item with no blocking
     * ancestor has its children laid out twice, with layout index 0 and then 1. All items are then
     * walked once more. Preparation happens only when every child finished and no ancestor blocks.
     */
    private void resolveNode(LayoutItem item) throws Exception {
        if (item.isForced()) {
            return;
        }

        boolean hasBlockingLevel = findBlockingLevel(item) != 0;
        if (!hasBlockingLevel && item.getBox().isTableLevel()) {
            item.setLayoutIndex(0);
            layoutChildren(item);
            item.setLayoutIndex(1);
        }

        if (!layoutChildren(item)) {
            return;
        }

        boolean isFlowCase = !hasBlockingLevel;
        if (isFlowCase) {
            item.prepareLayout();
        }
    }

    /**
     * Walks up the ancestors, keeping current as the child on the path. Each table-level ancestor
     * has its blocking cleared and is then asked to resolve blocking for that child's tag, and the
     * first non-zero answer wins. Example: for item, then a plain parent, then a table
     * grandparent, the grandparent resolves against the parent's tag.
     */
    private static int findBlockingLevel(LayoutItem item) throws Exception {
        LayoutItem current = item;
        for (LayoutItem parent = item.getParentItem(); parent != null; current = parent, parent = parent.getParentItem()) {
            if (parent.getBox().isTableLevel()) {
                parent.getBox().clearBlocking();
                int type = parent.getBox().resolveBlocking(current.getTag());
                if (type != 0) {
                    return type;
                }
            }
        }

        return 0;
    }

    /**
     * The action is stored on the item before it runs. The finally block records it in the item's
     * own engine state even when applying throws. Actions 1 and 3 both resolve once. Action 2
     * returns false, which callers treat as deferred. Any other value throws.
     */
    private boolean processNode(LayoutItem node) throws Exception {
        LayoutEngine engine = node.getLayoutContext();
        int action = chooseAction(node);
        node.setLayoutDepth(action);

        try {
            switch (action) {
                case 0: {
                    applyNode(node);
                    break;
                }
                case 3:
                case 1: {
                    node.resolveOnce();
                    break;
                }
                case 2: {
                    return false;
                }
                default: {
                    throw new IllegalArgumentException();
                }
            }
        } finally {
            engine.layoutState.record(node, action);
        }

        return true;
    }

    /**
     * The checks are ordered, and the first match wins. For example, a non-floating item with
     * blocking 3 returns 3 before the level test. A floating item skips that test, and at a mode
     * no higher than the current level it gets 0. A non-forced item that reaches the end gets 2.
     */
    private int chooseAction(LayoutItem node) throws Exception {
        if (FieldCodeUtil.isSpecialField(node.getBox())) {
            return 1;
        }

        if (preserveLayout && !node.getBox().isPersistentState()) {
            return 1;
        }

        int blocking = findBlockingLevel(node);
        if (!node.isFloating() && (blocking == 3 || blocking == 2)) {
            return blocking;
        }

        if (node.getMode() > currentLevel) {
            return 2;
        }

        if (node.isFloating()) {
            return 0;
        }

        if (node.isBreakPending()) {
            return 2;
        }

        if (hasPendingChild(node)) {
            return 2;
        }

        if (blocking == 1) {
            return 1;
        }

        return node.isForced() ? 0 : 2;
    }

    /**
     * Searches depth first for any descendant whose recorded depth is 2. A forced node counts as
     * having no pending children, although its own recorded depth is still checked by its parent.
     */
    private static boolean hasPendingChild(LayoutItem node) {
        if (node.isForced()) {
            return false;
        }

        Iterator<LayoutItem> it = node.iterator();
        while (it.hasNext()) {
            LayoutItem child = it.next();
            if (child.getLayoutDepth() == 2) {
                return true;
            }

            if (hasPendingChild(child)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Resolves the data source lazily from the style cache. If the data source then matches the
     * box, the engine is only marked dirty, and layout and storing are skipped.
     */
    private void applyNode(LayoutItem item) throws Exception {
        if (needsDataSource(item)) {
            dataSource = document.getStyleCache().resolve(layoutFactory);
        }

        // needsDataSourceUpdate returns false when dataSource is null, so matches is never called
        // on a null source.
        if (needsDataSourceUpdate(item) && dataSource.matches(item.getBox(), item.isFlagEnabled())) {
            markDirty();
            return;
        }

        int dataSpan = layoutNodeInternal2(item);
        storeLayoutResult(item, dataSpan);
    }

    /**
     * A result is stored only when all of the following hold: the span is non-zero, the engine is
     * not in fixedWidth mode, the document is enabled, and buildLayoutResult returns a non-null
     * result.
     */
    private void storeLayoutResult(LayoutItem item, int dataSpan) throws Exception {
        if (dataSpan == 0) {
            return;
        }

        if (fixedWidth) {
            return;
        }

        if (!document.isEnabled()) {
            return;
        }

        LayoutResult layoutResult = buildLayoutResult(item.getBox(), dataSpan);
        if (layoutResult == null) {
            return;
        }

        document.getStyleCache().store(item.getBox(), layoutResult);
    }

    /**
     * Outside fixedWidth mode and with no source yet, a visible box needs a source when the
     * document is enabled or the box is of a field type.
     */
    private boolean needsDataSource(LayoutItem item) {
        if (fixedWidth) {
            return false;
        }

        if (dataSource != null) {
            return false;
        }

        if (item.getBox().isHidden()) {
            return false;
        }

        if (document.isEnabled() || FieldCodeUtil.isFieldType(item.getBox().getType())) {
            return true;
        }

        return false;
    }

    private boolean needsDataSourceUpdate(LayoutItem item) {
        if (dataSource == null) {
            return false;
        }

        // In fixedWidth mode, a root item is checked only when it is persistent or of a drawing
        // type; every other case with a source is checked.
        if (fixedWidth && !item.hasParentItem()) {
            if (!item.isPersistent() && !FieldCodeUtil.isDrawingType(item.getBox().getType())) {
                return false;
            }
        }

        return true;
    }

    /**
     * A special-pass box is resolved once and returns 0 without flags. Otherwise the field update
     * runs only when needsRelayout is false. It runs between the listener's before and after
     * hooks, and the box is marked done before and laid out after. Every non-special item is then
     * resolved, sub-laid-out if it is a drawing type, and completed.
     */
    private static int layoutNodeInternal2(LayoutItem item) throws Exception {
        LayoutEngine engine = item.getLayoutContext();
        int result = 0;
        // Resets the document attachment when one exists, so that each item starts from a clean
        // attachment state.
        if (engine.document.getLayoutAttachment() != null) {
            item.getLayoutContext().document.getLayoutAttachment().reset();
        }

        if (item.getBox().isSpecialPass()) {
            item.resolveOnce();
            return result;
        }

        LayoutEngine engine2 = item.getLayoutContext();
        if (!engine2.needsRelayout(item)) {
            item.getBox().markDone();
            layoutWith(item.getBox(), engine2);

            if (updateField(item.getBox())) {
                engine2.finishItem(item, true);
            }

            finishItemLayout(item.getBox(), engine2);
            item.getBox().markLayouted();
        }

        item.resolveOnce();

        if (needsSubLayout(item)) {
            engine2.finishItem(item, item.getBox().isHidden());
        }

        completeItem(item, engine2);
        return item.getFlags();
    }

    /**
     * True when isFixedLayoutBreak or isPreserved holds.
     */
    private boolean needsRelayout(LayoutItem item) {
        if (isFixedLayoutBreak(item)) {
            return true;
        }

        if (isPreserved(item)) {
            return true;
        }

        return false;
    }

    /**
     * A hidden box needs relayout outside fixedWidth mode unless its type is a no-layout type. In
     * fixedWidth mode, an item needs relayout when no fixed-type box exists anywhere in its
     * subtree.
     */
    private boolean isFixedLayoutBreak(LayoutItem item) {
        if (item.getBox().isHidden() && !fixedWidth && !FieldCodeUtil.isNoLayoutType(item.getBox().getType())) {
            return true;
        }

        if (fixedWidth && !hasFixedDescendant(item)) {
            return true;
        }

        return false;
    }

    /**
     * Checks the item's own type first, then recurses through the children, stopping at the first
     * match.
     */
    private static boolean hasFixedDescendant(LayoutItem item) {
        if (FieldCodeUtil.isFixedType(item.getBox().getType())) {
            return true;
        }

        if (item.hasChildren()) {
            Iterator<LayoutItem> it = item.iterator();
            while (it.hasNext()) {
                if (hasFixedDescendant(it.next())) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isPreserved(LayoutItem item) {
        if (!hasSubtree) {
            return false;
        }

        return !BorderSprmWriter.isPlainBorder(item);
    }

    /**
     * With no culture name, the update runs under the current culture. Otherwise the locale comes
     * from the default font, falling back to a lookup by name. The previous culture is restored in
     * finally, even if the update throws.
     */
    private static boolean updateField(ElementRef node) throws Exception {
        LayoutOptions options = node.getNode().getDocument().getLayoutOptions();
        String cultureName = lookupName(options, node);
        if (cultureName == null) {
            return layoutSimple(node);
        }

        com.belvovio.metadata.internal.styles.internal.Platform locale = null;
        if (options.getDefaultFont() != null) {
            locale = com.belvovio.metadata.internal.styles.internal.Platform.wrap(options.getDefaultFont().getCulture(cultureName, node));
        }

        if (locale == null) {
            locale = com.belvovio.metadata.internal.styles.internal.CultureTags.fromName(cultureName);
        }

        // The culture is switched only for the duration of the update.
        com.belvovio.metadata.internal.styles.internal.Platform previous = com.belvovio.metadata.internal.styles.internal.CultureTags.current();
        try {
            com.belvovio.metadata.internal.styles.internal.CultureTags.setCurrent(locale);
            return layoutSimple(node);
        } finally {
            com.belvovio.metadata.internal.styles.internal.CultureTags.setCurrent(previous);
        }
    }

    /**
     * Returns null when font mode is 0, when the element is skippable, or when its character code
     * is 1024. Any other code is mapped to a culture name.
     */
    private static String lookupName(LayoutOptions options, ElementRef node) {
        if (options.getFontMode() == 0) {
            return null;
        }

        if (isSkippable(node)) {
            return null;
        }

        int code = node.getCharCode();
        if (code == 1024) {
            return null;
        }

        return com.belvovio.metadata.internal.styles.internal.CultureLcids.getCultureName(code);
    }

    /**
     * An element is not skippable when its instructions contain the \@ switch text, when it is a
     * text field, or when its format engine type id is 20, 37, 38 or 9. Every other element is
     * skippable.
     */
    private static boolean isSkippable(ElementRef item) {
        if (item.getInstructions().containsText("\\@")) {
            return false;
        }

        if (FieldCodeUtil.isTextField(item.getType())) {
            return false;
        }

        switch (item.getFormatSource().getEngineType().getId()) {
            case 20:
            case 37:
            case 38:
            case 9: {
                return false;
            }
            default: {
                return true;
            }
        }
    }

    /**
     * The pruner is created before the source runs, so it can remove tracked changes afterwards.
     * On the early returns the element stays in resources until finishLayout clears them.
     */
    private static boolean layoutSimple(ElementRef item) throws Exception {
        TrackChangesPruner pruner = new TrackChangesPruner(item);
        ResourceSet resources = item.getEngine().resources;

        resources.add(item);
        LayoutSource source = item.getInstructions().isEmpty()
                ? new TextSource(item, item.getInstructions().getText())
                : item.getSource();

        // When bit 2 of the item state is set, the source never runs. A field whose separator is
        // not directly followed by its end node has its result cleared and reports true, and any
        // other element reports false.
        if ((item.getItem().getState() & 2) != 0) {
            if (item.isField() && item.getSeparator().nextSibling() != item.getEndNode()) {
                item.clearResult();
                return true;
            }

            return false;
        }

        if (source == null) {
            return false;
        }

        source.run();
        pruner.applyRemovals();

        resources.remove(item);
        item.setDirty(false);
        return true;
    }

    private static void layoutWith(ElementRef element, LayoutEngine engine) {
        LayoutListener listener = engine.document.getLayoutOptions().getListener();
        if (listener == null) {
            return;
        }

        listener.beforeUpdate(element);
    }

    private static void finishItemLayout(ElementRef element, LayoutEngine engine) {
        LayoutListener listener = engine.document.getLayoutOptions().getListener();
        if (listener == null) {
            return;
        }

        listener.afterUpdate(element);
    }

    /**
     * Always marks the engine dirty, and adds flag 1 when skip is set. A child item invalidates
     * its tag unless it is a plain field, then hands itself to its parent's commitChild.
     */
    private void finishItem(LayoutItem item, boolean skip) throws Exception {
        markDirty();
        if (skip) {
            item.addFlags(1);
        }

        if (item.hasParentItem()) {
            if (!FieldCodeUtil.isPlainField(item.getBox())) {
                item.getTag().invalidate();
            }

            item.getParentItem().commitChild(item);
        }
    }

    private void markDirty() {
        if (!fixedWidth) {
            dirty = true;
        }
    }

    /**
     * Only drawing types get a sub-layout: a Relayout task covering the box's result range is
     * created, and the method reports true.
     */
    static boolean needsSubLayout(LayoutItem item) throws Exception {
        if (!FieldCodeUtil.isDrawingType(item.getBox().getType())) {
            return false;
        }

        Relayout relayout = new Relayout(item);
        relayout.addRange(item.getBox().getResultRange());
        return true;
    }

    /**
     * Like createLayoutItem, but it inserts the new item directly after the given one; pending
     * brackets the insertion.
     */
    private LayoutItem appendChildLayout(LayoutItem parent, ElementRef target) throws Exception {
        markPending();
        LayoutItem item = parent.insertNext(target);
        handleResult(item);
        return item;
    }

    /**
     * Marking the item flagged makes layoutChildren skip it in later passes. A root item also
     * clears styles across its subtree and is detached from the engine.
     */
    private static void completeItem(LayoutItem item, LayoutEngine engine) throws Exception {
        item.markFlagged();
        finishItemLayout2(item, engine);

        if (!item.hasParentItem()) {
            propagateFlags(item);
            detachItem(item);
        }
    }

    /**
     * Visits children before the item itself, clearing the style of every box not marked skipped.
     */
    private static void propagateFlags(LayoutItem item) throws Exception {
        if (item.hasChildren()) {
            Iterator<LayoutItem> it = item.iterator();
            while (it.hasNext()) {
                propagateFlags(it.next());
            }
        }

        if (!item.isSkipped()) {
            item.getBox().clearStyle();
        }
    }

    private static void finishItemLayout2(LayoutItem node, LayoutEngine engine) throws Exception {
        // Holds the paragraph only when the box starts and ends in the same paragraph; otherwise
        // it is null, and canDeferNode then refuses.
        Paragraph onlyLine = node.getBox().getNode().getParentParagraph() == node.getBox().getEndNode().getParentParagraph()
                ? node.getBox().getNode().getParentParagraph()
                : null;
        // The result check runs before the item can be deferred, and resetting state is applied
        // after, so both can affect the same item.
        boolean hasResult = hasMatchingResult(node, engine);

        if (canDeferNode(onlyLine, node) && engine.fontMeasurer.fitsParagraph(onlyLine)) {
            node.setDeferred();
        }

        if (hasResult) {
            node.resetState();
        }
    }

    private static boolean canDeferNode(Paragraph line, LayoutItem item) {
        if (line == null) {
            return false;
        }

        // Requires state bit 8, a paragraph whose children all qualify, and a breakable paragraph.
        if ((item.getState() & 8) != 0 && allChildrenMatch(line, item)) {
            return ParagraphUtil.isBreakable(line);
        }

        return false;
    }

    /**
     * Whitespace nodes are ignored. Without state bit 16, any other child fails. With bit 16, only
     * type-21 nodes whose text is made of whitespace, letters and digits pass. For example, "A1 b"
     * passes but "a-b" fails on '-'. A paragraph with no children passes.
     */
    private static boolean allChildrenMatch(Paragraph line, LayoutItem item) {
        boolean allowNonLettersCheck = (item.getState() & 16) != 0;
        for (DocNode child = line.firstChild(); child != null; child = child.nextSibling()) {
            if (BorderSprmWriter.isWhitespaceNode(child)) {
                continue;
            }

            if (!allowNonLettersCheck) {
                return false;
            }

            if (child.getNodeType() != 21) {
                return false;
            }

            String text = child.getText();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (!com.belvovio.metadata.internal.styles.internal.Util.isWhitespace(c) && !com.belvovio.metadata.internal.styles.internal.StringUtils.isLetterOrDigit(c)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Tail items check their descendants. For other items, font measuring is tried only when the
     * box result passes the equalsText check.
     */
    private static boolean hasMatchingResult(LayoutItem item, LayoutEngine engine) throws Exception {
        if (item.isTail()) {
            return checkDescendantResults(item, engine);
        }

        if (com.belvovio.metadata.internal.styles.internal.StringUtils2.equalsText(item.getBox().getResult(), "")) {
            if (tryFontLayout(item, engine)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only when the item itself fits. Otherwise every descendant is visited so that
     * fitsItem runs on each one with state bit 1, and the method returns false.
     */
    private static boolean checkDescendantResults(LayoutItem item, LayoutEngine engine) throws
            Exception {
        if (tryFontLayout(item, engine)) {
            return true;
        }

        if (item.hasChildren()) {
            Iterator<LayoutItem> it = item.iterator();
            while (it.hasNext()) {
                checkDescendantResults(it.next(), engine);
            }
        }

        return false;
    }

    /**
     * Items without state bit 1 are never measured and report false.
     */
    private static boolean tryFontLayout(LayoutItem item, LayoutEngine engine) throws Exception {
        if ((item.getState() & 1) != 0) {
            return engine.fontMeasurer.fitsItem(item);
        }

        return false;
    }

    /**
     * With resetSize, the item is finished as skipped. A child item without a dirty mark also
     * clears its parent box's dirty state.
     */
    final void markNodeForLayout(ElementRef element, boolean resetSize) throws Exception {
        LayoutItem item = element.getItem();
        item.addFlags(0);
        if (resetSize) {
            finishItem(item, true);
        }

        if (item.hasParentItem() && !item.isDirtyMark()) {
            item.getParentItem().getBox().clearDirty();
        }
    }

    /**
     * A laid-out element is completed after its result is resolved. The provider creates the
     * result only when buildLayoutResult returned null.
     */
    static LayoutResult layoutWithProvider(LayoutProvider provider, ElementRef node, DataSource ds, byte state) throws Exception {
        LayoutResult result = resolveLayout(node, ds, state);
        if (node.isLaidOut()) {
            completeItem(node.getItem(), node.getEngine());
        }

        if (result != null) {
            return result;
        }

        return provider.createResult(node);
    }

    private static LayoutResult resolveLayout(ElementRef element, DataSource ds, byte state) throws Exception {
        int dataState = computeLayoutState(element, ds, state);
        return buildLayoutResult(element, dataState);
    }

    /**
     * Result kinds: a field range gives kind 2. A non-special element without bit 2 in dataState
     * gives its result range as kind 0. The remaining cases give the field delimiters as kind 1.
     * For example, dataState 1 gives kind 0 and dataState 3 gives kind 1. A non-field element, a
     * zero state or a plain field gives null.
     */
    private static LayoutResult buildLayoutResult(ElementRef element, int dataState) throws Exception {
        FieldRange range = element.getFieldRange();
        if (range != null) {
            return new LayoutResult(range, 2);
        }

        if (!element.isField()) {
            return null;
        }

        if (dataState == 0) {
            return null;
        }

        if (FieldCodeUtil.isPlainField(element)) {
            return null;
        }

        if (!element.isSpecialPass() && (dataState & 2) == 0) {
            return new LayoutResult(element.getResultRange(), 0);
        }

        return new LayoutResult(element.getFieldDelims(), 1);
    }

    /**
     * An element not yet laid out gets a full standalone layout with its own engine; otherwise its
     * existing item is laid out again. Both paths return item flags.
     */
    private static int computeLayoutState(ElementRef element, DataSource ds, byte kind) throws Exception {
        if (!element.isLaidOut()) {
            element.isHidden();
        }

        if (!element.isLaidOut()) {
            return layoutWithSource(element, ds, kind);
        }

        return layoutNodeInternal2(element.getItem());
    }

    /**
     * Detaching comes last, so the attachment stays valid while deferred removals, cache flushes
     * and child release run.
     */
    private void finishLayout() throws Exception {
        resources.clear();
        fontMeasurer.flush();
        flushDeferredNodes();
        flushCache();
        flushDocumentCache();
        releaseChildren();
        detachLayout();
    }

    private void flushDeferredNodes() throws Exception {
        if (deferredNodes == null || deferredNodes.size() == 0) {
            return;
        }

        for (ElementRef node : deferredNodes) {
            node.finishRemove();
        }

        deferredNodes.clear();
    }

    private void flushCache() {
        if (!cacheEnabled) {
            return;
        }

        cache.flushAll();
    }

    private void flushDocumentCache() throws Exception {
        if (dirty && document.isEnabled()) {
            document.getStyleCache().flushStyles();
        }
    }

    final void addTask(LayoutAction action) throws Exception {
        addTaskAtLevel(action, currentLevel);
    }

    /**
     * The action runs at once only when the tree accepts it and its level is the current one;
     * otherwise it stays queued at that level.
     */
    final void addTaskAtLevel(LayoutAction action, int targetLevel) throws Exception {
        if (layoutFactory.getLayoutTree().add(targetLevel, action) && targetLevel == currentLevel) {
            action.run();
        }
    }

    final void addDeferredNode(ElementRef element) {
        FieldCodeUtil.isPlainField(element);
        if (deferredNodes == null) {
            deferredNodes = new ArrayList<ElementRef>();
        }

        com.belvovio.metadata.internal.styles.internal.Util.addAndGetIndex(deferredNodes, element);
    }

    final NamedRef getStyleByName(String styleName) throws Exception {
        return cache.lookupStyle(styleName);
    }

    final boolean isFixedWidth() {
        return fixedWidth;
    }

    final DataSource getDataSource() {
        return dataSource;
    }

    final boolean isPending() {
        return pending;
    }

    final LayoutState getLayoutState() {
        return layoutState;
    }

    final LayoutContext getContext() {
        return context;
    }

    final LayoutCache getCache() {
        return cache;
    }

    final DocumentContext getDocument() {
        return document;
    }

    final WidthMeasure getWidthMeasure() {
        return layoutFactory.getWidthMeasure();
    }

    final DataLabel getFontMetrics() {
        return layoutFactory.getFontMetrics();
    }

    final StyleLookup.StyleSearch getRenderer() {
        return layoutFactory.getRenderer();
    }

    final void setResource(String s) {
        resources.setName(s);
    }

    /**
     * Each execute inserts a layout item for the current node directly after the last one created.
     * It then moves to that new item, so successive nodes are chained in visit order.
     */
    static final class Relayout extends LayoutTask {
        private LayoutItem item;

        Relayout(LayoutItem item) {
            this.item = item;
        }

        @Override
        protected final void execute() throws Exception {
            if (isDone()) {
                return;
            }

            LayoutItem item2 = item.getLayoutContext().appendChildLayout(item, currentNode());
            if (item2 != null) {
                item = item2;
            }
        }
    }

    /**
     * Records the node of each element visited, through addAndGetIndex; layoutCollected uses the
     * result as its match list.
     */
    static final class NodeCollector extends LayoutTask {
        private ArrayList<FieldStart> nodes = new ArrayList<FieldStart>();

        @Override
        protected final void execute() {
            if (isDone()) {
                return;
            }

            com.belvovio.metadata.internal.styles.internal.Util.addAndGetIndex(nodes, currentNode().getNode());
        }

        public final ArrayList<FieldStart> getNodes() {
            return nodes;
        }
    }

    /**
     * Creates a root layout item, with the stored kind, for each node it visits.
     */
    static final class ElementLayoutTask extends LayoutTask {
        private LayoutEngine layout;
        private byte kind;

        ElementLayoutTask(LayoutEngine layout, byte kind) {
            this.layout = layout;
            this.kind = kind;
        }

        @Override
        protected final void execute() throws Exception {
            if (isDone()) {
                return;
            }

            LayoutEngine l = layout;
            l.createLayoutItem(currentNode(), kind);
        }
    }
}
