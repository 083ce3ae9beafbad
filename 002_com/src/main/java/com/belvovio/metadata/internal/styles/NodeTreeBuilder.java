/*
 * Builds block and run nodes into a sink, reusing the open block or run when consecutive begin
 * calls carry the same key. depth counts nested beginBlock calls, and once it exceeds one every
 * call is forwarded to the current state's render target. At top level, addNode either reuses a
 * CachedState keyed by the hash of the source's root node or creates a StyleFrame with a
 * LayoutTarget and attaches it to the current run. Hidden sources outside a new block get an
 * uncached PageTarget leaf instead. finishNode ends leaf targets and clears the current state.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.common.documents.words.internal.BlockNode;
import com.belvovio.metadata.internal.common.documents.words.internal.ConnectorMap;
import com.belvovio.metadata.internal.common.documents.words.internal.RunNode;
import com.belvovio.metadata.internal.common.documents.words.internal.StyleFrame;
import com.belvovio.metadata.internal.common.documents.words.internal.TreeSink;

final class NodeTreeBuilder {
    private TreeOwner owner;
    private TreeSink sink;

    private BlockNode currentBlock;
    private int lastBlockKey;
    /**
     * Read by shouldSkip: hidden content is skipped only inside a block that was reused rather
     * than newly created.
     */
    private boolean isNewBlock;

    private RunNode currentRun;
    private int lastRunKey;
    private boolean isNewRun;

    /**
     * Cached states for the open run and for the run before it. They rotate on each new run and
     * are cleared on each new block.
     */
    private ConnectorMap<CachedState> cacheCurrent;
    private ConnectorMap<CachedState> cachePrevious;
    private CachedState current;

    private int depth;

    public NodeTreeBuilder(TreeOwner owner, TreeSink builder) {
        this.owner = owner;
        this.sink = builder;
    }

    public final void beginBlock(BlockRef block) {
        // The test uses the value before the increment, so only the outermost begin is handled
        // here. Nested begins require current to have been set by an earlier addNode.
        if (depth++ > 0) {
            current.target.beginBlock(block);
            return;
        }

        if (currentBlock != null && lastBlockKey == block.getKey()) {
            isNewBlock = false;
            return;
        }

        resetBlock();
        currentBlock = new BlockNode(block.getFormat());
        sink.add(currentBlock);

        lastBlockKey = block.getKey();
        isNewBlock = true;
    }

    public final void endBlock(BlockRef block) {
        // Uses the value before the decrement, so closing the outermost block only lowers depth
        // and forwards nothing.
        if (depth-- > 1) current.target.endBlock(block);
    }

    private void resetBlock() {
        currentRun = null;
        lastRunKey = 0;

        cachePrevious = null;
        cacheCurrent = null;
    }


    private void pushRun() {
        currentRun = null;
        lastRunKey = 0;

        // The map of the run just closed becomes cachePrevious, so a new run can reuse state from
        // exactly one run back.
        cachePrevious = cacheCurrent;
        cacheCurrent = new ConnectorMap<>();
    }

    public final void beginRun(ElapsedTimeNode run) {
        if (depth > 1) {
            current.target.beginRun(run);
            return;
        }

        if (shouldSkip(((Node4) run.source).getSource()))
            return;

        // Run identity is compared by identity hash, so a repeated beginRun for the same run keeps
        // the open RunNode.
        if (currentRun != null && lastRunKey == run.getIdentityHash()) {
            isNewRun = false;
            return;
        }

        pushRun();
        currentRun = new RunNode();
        currentBlock.add(currentRun);

        lastRunKey = run.getIdentityHash();
        isNewRun = true;
    }

    private boolean shouldSkip(TableRow2 node) {
        return node.isHidden() && !isNewBlock;
    }

    public final void endRun(ElapsedTimeNode run) {
        if (depth > 1) current.target.endRun(run);
    }

    public final void addNode(TreeNode node) throws Exception {
        if (depth > 1) {
            current.target.addNode(node);
            return;
        }

        buildNode(node);
    }

    private void buildNode(TreeNode node) throws Exception {
        NoteNode noteNode = ((FloaterShape) node.source).getSource();
        // Hidden sources in a reused block are routed to a standalone leaf target and never enter
        // the cache.
        if (shouldSkip(noteNode.getSource())) {
            addLeafNode(node);
            return;
        }

        // Find tree root
        NoteNode root = findRoot(node);

        // Reuse cached state for this root
        int cacheKey = root.hashCode();
        // A new run may take state only from the previous run's map, and copies it forward so it
        // stays reachable. Otherwise only the current run's map is consulted.
        if (isNewRun) {
            current = cachePrevious != null ? cachePrevious.get(cacheKey) : null;
            if (current != null) cacheCurrent.put(cacheKey, current);
        } else
            current = cacheCurrent.get(cacheKey);
        if (current != null) return;

        // Create cached state
        boolean usePrev = false;
        boolean useNext = false;
        AxisElement style = noteNode.getOwner().getDocument().getRoot();
        if (((ListStyle) style.getContext().getSettings().getResolver()).hasProperty(style, new PropertyEntry(1))) usePrev = true;
        if (((ListStyle) style.getContext().getSettings().getResolver()).hasProperty(style, new PropertyEntry(2))) useNext = true;

        current = new CachedState();
        // countSiblings counts the root plus its following siblings; a root with two next siblings
        // yields 3.
        current.frame = new StyleFrame(usePrev, useNext, noteNode.getFormat(), countSiblings(root));
        current.key = cacheKey;

        // Create render target
        current.target = new LayoutTarget(owner, current.frame);

        // Requires beginRun to have opened a run in this block; otherwise currentRun is null here.
        currentRun.add(current.frame);
        cacheCurrent.put(current.key, current);
    }

    private void addLeafNode(TreeNode node) throws Exception {
        current = new CachedState();
        current.target = new PageTarget(owner, 0, 0, NodeLayouts.create(node, owner));
        current.isLeaf = true;

        current.target.begin();
    }

    private static NoteNode findRoot(TreeNode node) {
        NoteNode root = ((FloaterShape) node.source).getSource();
        while (root.getParent() != null) root = root.getParent();
        return root;
    }

    private static int countSiblings(NoteNode root) {
        root.getParent();
        int count = 1;
        for (NoteNode sibling = root.getNextSibling(); sibling != null; sibling = sibling.getNextSibling()) ++count;
        return count;
    }

    public final void finishNode(TreeNode node) {
        if (depth > 1) {
            current.target.finishNode(node);
            return;
        }

        // Only leaf targets are ended. Cached layout targets stay in the map for reuse by later
        // nodes with the same root.
        if (current.isLeaf) current.target.end();
        current = null;
    }

    public final boolean isNested() {
        return depth > 0;
    }

    /**
     * Throws if called after finishNode and before the next addNode; hasTarget checks this first.
     */
    public final RenderTarget getCurrentTarget() {
        return current.target;
    }

    final boolean hasTarget() {
        return current != null && current.target != null;
    }

    static final class CachedState {
        public RenderTarget target;
        public int key;

        public boolean isLeaf;

        public StyleFrame frame;
    }
}
