/*
 * Walks a document tree node by node and turns it into a queue of layout entries. Each entry pairs
 * a laid-out run with the run before it, the node of the enclosing context and that context's
 * story type. hasNext drives the walk: fillPending moves a forked TreeWalker one step, runs entry
 * handling (enterNode) and a per-type dispatch that builds runs through LayoutState and queues
 * them, and on the next round runs exit handling (exitNode), which opens or closes nested story
 * contexts. All handlers share the walker, the ContextFrame chain, the style, palette and state
 * stacks and the deferred list, so every push and pop must stay paired with the cursor's start and
 * end positions. When revision tracking is active, RevisionTracker splices synthetic section nodes
 * into the tree and may replay the last step from the saved fork so that those nodes are visited.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AnnotationSet;
import com.belvovio.metadata.internal.styles.internal.BoolHashUtil;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.Stack2;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.internal.UniqueStrings;
import com.belvovio.metadata.internal.styles.ref.BooleanRef;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The enumerator is its own iterator, so it supports a single pass; next returns the head entry
 * without removing it, and the following hasNext discards or advances that entry.
 */
final class NodeLayoutEnumerator implements Iterable<NodeLayoutEnumerator.EntryBase>, Iterator {
    /**
     * Keys already reported by addWarning; each pair of message and context text reaches the
     * document issues at most once per enumerator.
     */
    private UniqueStrings<String> reportedKeys = new UniqueStrings<>();
    /**
     * Queue of entries; pushNode and pushList only ever append ListEntry instances, which
     * drainFirst relies on when it casts the head.
     */
    private ArrayList<EntryBase> pending = new ArrayList<>();
    private DocumentModel document;
    private RenderOptions2 options;
    private LayoutState layout;
    private NodeResolver resolver = new NodeResolver();
    private TreeWalker walker;
    /**
     * Copy of the walker taken just before each moveNext in fillPending;
     * RevisionTracker.handleNode forks it to replay that step after splicing nodes in.
     */
    private TreeWalker savedWalker;
    /**
     * Per-story cache of border holders; with no origin run all slots are null, so every lookup
     * returns null.
     */
    private StoryCache storyCache;
    /**
     * Innermost frame of the chain of nested story contexts; enterContext pushes a frame and
     * leaveContext returns to its parent.
     */
    private ContextFrame context;
    /**
     * Paragraphs built by handleMark, keyed by their key; handleNamedBlock looks them up by name
     * to pair a named block with its mark.
     */
    private AnnotationSet<CharRun> annotations;
    private LabelBuilder labels;
    /**
     * Null unless the document is tracked and the wrap mode setting is non-zero, so every use
     * checks for null first.
     */
    private RevisionTracker revisions;
    /**
     * Open section writers; each section start pushes one, and the matching end pops it to pair
     * the two.
     */
    private Stack2<PaletteEntryWriter> pendingPalettes = new Stack2<>();
    /**
     * Open style entries from node types 22 and 23, popped by a type 24 node to find its start.
     */
    private Stack2<StyleEntry> styleStack = new Stack2<>();
    /**
     * Last run pushed as a container entry; it becomes the previous run of the next container push
     * and is reset at each paragraph start.
     */
    private CharRun lastNode;
    /**
     * Runs held back because their node's parent was not a paragraph; the next paragraph start
     * pushes them in order and clears the list.
     */
    private ArrayList<CharRun> deferredNodes = new ArrayList<>();
    /**
     * Supplies the text for type 21 nodes when options are not headless; stays null in headless
     * mode.
     */
    private StyleSource styleSource;
    /**
     * One PendingState per open paragraph, pushed at the paragraph's start and popped at its end.
     */
    private Stack2<PendingState> stateStack = new Stack2<>();

    /**
     * Delegates with story type 1, then resets the shared annotation set once that setup is done.
     */
    NodeLayoutEnumerator(DocumentModel document, RenderOptions2 options, ElementContext elementContext, AnnotationSet<CharRun> annotations) {
        this(document, options, elementContext, annotations, 1);
        annotations.reset();
    }

    /**
     * Walks the whole segment from its start. The story cache gets no origin run, so it never
     * searches for borders, and a revision tracker exists only when the document qualifies.
     */
    NodeLayoutEnumerator(Segment doc, RenderOptions2 options, ElementContext elementContext, AnnotationSet<CharRun> annotations, int storyType) {
        doc.getDocument();
        this.document = doc.getDocument();
        this.options = options;
        this.layout = new LayoutState(this.document, options, elementContext);
        this.walker = new TreeWalker(new SegmentCursor(doc, doc), resolver);
        this.storyCache = new StoryCache(null);
        this.context = ContextFrame.root(storyType);
        this.annotations = annotations;
        this.labels = new LabelBuilder(this);
        this.revisions = RevisionTracker.create(this);
    }

    /**
     * Starts mid-document from an origin run. Options, element context and annotations come from
     * the origin, ContextFrame.forNode rebuilds the context chain from it, and revisions are never
     * tracked. cursor must be non-null, because its start cursor is dereferenced below.
     */
    NodeLayoutEnumerator(SegmentCursor cursor, CharRun origin) throws Exception {
        if (cursor != null) {
            cursor.getStartCursor();
        }
        this.document = cursor.getStartCursor().getNode().getDocument();
        this.options = origin.getOptions();
        this.layout = new LayoutState(this.document, options, origin.getContext().getElementContext());
        this.walker = new TreeWalker(cursor, resolver);
        this.storyCache = new StoryCache(origin);
        this.context = ContextFrame.forNode(origin);
        this.annotations = origin.getContext().getAnnotations();
        this.labels = new LabelBuilder(this);
        this.revisions = null;
        this.setStyleSource(cursor);
        this.lastNode = null;
        // Seeds the flag state from whether the origin run has a value for property 13;
        // handleStyleStart sets this same flag and handleStyleRef clears it.
        this.layout.getFlagState().setFlag(origin.getProperty(false, 13) != null);
    }

    /**
     * Returns the range of the run's own portion; failing that, scans the owner's cache forward
     * from the run for the first node marked as a portion, and returns null when none is found.
     */
    private static Portion findPortion(CharRun run) {
        if (run.getPortion() != null) {
            return run.getPortion().getRange();
        }
        NodeIterator iter = run.getOwner().getCache().iterator();
        iter.startAt(run);
        while (iter.hasMore()) {
            CharRun node = (CharRun) iter.nextNode();
            if (node.isMarkedPortion()) {
                return node.getPortion().getRange();
            }
        }
        return null;
    }

    @Override
    public final Iterator<EntryBase> iterator() {
        return this;
    }

    /**
     * Head of the queue, or null when the queue is empty; fillPending keeps walking while this is
     * null.
     */
    public final EntryBase peek() {
        if (pending.size() > 0) {
            return pending.get(0);
        }
        return null;
    }

    /**
     * Consumes the entry returned by the last next: drainFirst moves a list entry on to its
     * following run or drops a finished entry, and only an empty queue triggers more walking.
     * Checked exceptions from handlers are rethrown wrapped in RuntimeException. Example: a list
     * entry with two runs is reported twice, once per hasNext, and is removed on the third call.
     */
    @Override
    public final boolean hasNext() {
        try {
            if (pending.size() > 0) {
                drainFirst();
            }

            if (pending.size() > 0) {
                return true;
            }

            fillPending();
            return pending.size() > 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The outer loop runs until an entry is queued: it first applies exit handling to the node the
     * cursor stands on, then steps forward. It returns with the queue still empty only when the
     * walker has no further position.
     */
    private void fillPending() throws Exception {
        this.peek();

        while (this.peek() == null) {
            this.exitNode();

            while (true) {
                // The fork is taken before each step so that RevisionTracker can replay exactly
                // this move.
                savedWalker = walker.fork();
                boolean advanced = walker.moveNext(true);

                if (!advanced) {
                    return;
                }

                this.enterNode();
                this.walker.getCursor().getNode();
                // Sampled after enterNode, so a replay started there by RevisionTracker is not
                // taken for a move made by the dispatch handler.
                int positionBefore = this.walker.getCursor().getPosition();
                this.dispatchNode();
                this.walker.getCursor().getNode();

                // The handler did not move the cursor, so the next node can be taken.
                if (positionBefore == this.walker.getCursor().getPosition()) {
                    break;
                }

                // Reached only when the handler moved the cursor, as moveToEnd does for a hidden
                // comment or a skipped shape; the inner loop then steps again, so exitNode never
                // sees that position and no context is entered for it.
                this.walker.getCursor().isAtEnd();
            }
        }
    }

    /**
     * Entry handling for each new position: types 2 to 4 bind table structure before dispatch, and
     * the revision tracker gets its entering call.
     */
    private void enterNode() {
        this.walker.getCursor();
        switch (this.walker.getCursor().getNode().getNodeType()) {
            case 2:
            case 3:
            case 4:
                this.handleRowCell();
                break;

            default:
                break;
        }

        if (this.revisions != null) {
            this.revisions.handleNode(false);
        }
    }

    /**
     * Takes the current node as a cell, or else its nearest type 2 ancestor. It stops when the
     * resolver's start for that cell is an Arrays2; otherwise it attaches the cell's array to its
     * parent and binds the array to the cell.
     */
    private void handleRowCell() {
        CellNode cell = TypeCaster.as(this.walker.getCursor().getNode(), CellNode.class);
        if (cell == null) {
            cell = (CellNode) this.resolver.findAncestor(this.walker.getCursor().getNode(), 2);
        }

        if (this.resolver.resolveStart(cell) instanceof Arrays2) {
            return;
        }

        this.resolver.resolveStart(cell);

        Arrays2 arr = cell.getCells();
        this.resolver.attachToParent(arr);
        this.resolver.bindNode(arr, cell, true, true);
    }

    /**
     * Exit handling for the position the cursor stood on after the last dispatch. It runs for both
     * start and end positions, and each handler checks isAtStart to decide whether to open or
     * close a context. It does nothing before the walker has a cursor.
     */
    private void exitNode() throws Exception {
        if (this.walker.getCursor() == null) {
            return;
        }

        switch (this.walker.getCursor().getNode().getNodeType()) {
            case 4:
                this.handleProperty();
                break;

            case 17:
            case 18:
                this.handleFrame();
                break;

            case 19:
                this.handleSpan();
                break;

            case 20:
                this.handleStoryNode();
                break;

            case 37:
                this.handleRef();
                break;

            default:
                break;
        }

        if (this.revisions != null) {
            this.revisions.handleNode(true);
        }
    }

    /**
     * At a type 19 start the context is entered first, so context.node is the run that was current
     * before, which handleComment set to the SpanComment. The comment's label runs are then queued
     * one by one inside the new context.
     */
    private void handleSpan() throws Exception {
        this.handleStoryNode();
        if (this.walker.getCursor().isAtStart()) {
            SpanComment comment = (SpanComment) this.context.node;
            ArrayList<CharRun> items = this.labels.buildLabels(comment);
            for (CharRun item : items) {
                this.pushNode(item, false);
            }
        }
    }

    /**
     * At a story node's start, the current run becomes the node of a new context, whose first
     * current run is the cached border for that story type. At the end, the current run is stored
     * back as that story's border before the context is left, so the next story of the same type
     * starts from it.
     */
    private void handleStoryNode() throws Exception {
        this.walker.getCursor().getNode();
        StoryNode story = (StoryNode) this.walker.getCursor().getNode();
        CharRun entered = this.context.getCurrentNode();

        if (this.walker.getCursor().isAtStart()) {
            ContentNode content = (ContentNode) entered;
            BorderHolder cached = this.storyCache.get(story.getStoryType(), content);
            this.enterContext(story.getStoryType(), content, cached);
            return;
        }

        BorderHolder border = (BorderHolder) entered;
        this.storyCache.put(story.getStoryType(), border);
        this.leaveContext();
    }

    /**
     * Frames without content open no context; otherwise the start enters story type 5 with the
     * current run cast to Box, and the end leaves it.
     */
    private void handleFrame() throws Exception {
        this.walker.getCursor().getNode();
        ShapeNode frameNode = (ShapeNode) this.walker.getCursor().getNode();
        if (!frameNode.hasContent()) {
            return;
        }

        if (this.walker.getCursor().isAtStart()) {
            this.enterContext(5, (Box) this.context.getCurrentNode(), null);
            return;
        }

        this.leaveContext();
    }

    /**
     * Handlers queue entries for the current position; the types that only return produce no
     * entry, and any type outside the listed set throws IllegalStateException. Types 4, 17 to 20
     * and 37 also get exit handling in exitNode.
     */
    private void dispatchNode() throws Exception {
        if (this.walker.getCursor() != null) {
            this.walker.getCursor().getNode();
        }

        switch (this.walker.getCursor().getNode().getNodeType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return;

            case 6:
                this.handleBreak();
                return;

            case 7:
                return;

            case 8:
                this.handleParagraph();
                return;

            case 9:
                this.handleMark();
                return;

            case 10:
                this.handleNamedBlock();
                return;

            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 29:
            case 30:
                return;

            case 17:
            case 18:
                this.handleShape();
                return;

            case 19:
                this.handleComment();
                return;

            case 20:
                this.handleSpanEnd();
                return;

            case 21:
            case 26:
                this.handleText();
                return;

            case 22:
            case 23:
                this.handleStyleStart();
                return;

            case 24:
                this.handleStyleRef();
                return;

            case 25:
                this.handleLinkItem();
                return;

            case 27:
                return;

            case 28:
                this.handleSection();
                return;

            case 33:
            case 34:
                this.handleInline();
                return;

            case 35:
                this.handleMarker();
                return;

            case 36:
                this.handleEmpty();
                return;

            case 37:
                return;

            default:
                throw new IllegalStateException("Unrecognized node type.");
        }
    }

    /**
     * At its start a paragraph snapshots style state, warns about alignment 4, switches the style
     * source to its frame when it has a drop cap, may queue an element matcher and releases
     * deferred runs. At its end it restores the snapshot and queues its border.
     */
    private void handleParagraph() throws Exception {
        this.walker.getCursor().getNode();
        ParagraphNode paragraph = (ParagraphNode) this.walker.getCursor().getNode();

        if (this.walker.getCursor().isAtStart()) {
            // Container pushes inside this paragraph chain from null, not from the previous
            // paragraph's last container.
            this.lastNode = null;
            this.enterParagraph(paragraph);

            if (paragraph.getTabProperties().getAlignment() == 4) {
                this.addWarning("Distributed paragraph alignment is not supported. Justified will be used instead. The paragraph text could be aligned differently.", paragraph);
            }

            if (paragraph.getDropCap() != null) {
                this.setStyleSource(paragraph.getFrame());
            }

            this.handleParagraphFrame();
            // Deferred runs are pushed after any matcher, so they follow it in the queue.
            this.flushDeferred();
            return;
        }

        this.walker.getCursor().isAtEnd();
        // Restores the style source and flags saved by enterParagraph; an empty state stack is
        // ignored, leaving them unchanged.
        this.popStyleState();
        BorderHolder styledLayout = this.layout.createBorder(paragraph);

        if (this.revisions != null) {
            this.revisions.applyBorder(styledLayout);
        }

        // For a linked paragraph, the border and the current context node are each set as the
        // other's owner.
        if (paragraph.isLinkedLeft() || paragraph.isLinkedRight()) {
            styledLayout.setOwner(this.context.node);
            this.context.node.setOwner(styledLayout);
        }

        // Recorded before the push, so lastNode holds the run that preceded the border.
        this.lastNode = this.context.getCurrentNode();
        this.pushNode(styledLayout, false);
        this.context.getCurrentNode();
    }

    /**
     * Queues no matcher in two cases. The first is outside legacy mode, when the paragraph is
     * either visible and not spacing-free or frame-like and not a frame end, and its layout mode
     * is non-zero. The second is a blank paragraph. Otherwise a matcher is queued if this
     * paragraph, or the first significant paragraph found by findFirstSignificant, has frame or
     * pending marks.
     */
    private void handleParagraphFrame() throws Exception {
        this.walker.getCursor().getNode();
        ParagraphNode para = (ParagraphNode) this.walker.getCursor().getNode();

        if (!this.options.isLegacy()
                && (!para.isSpacingFree() && para.getStyleSource().isVisible() || para.isFrameLike() && !para.isFrameEnd())
                && ShapeStyleBuilder.getLayoutMode(para) != 0) {
            return;
        }

        if (isBlankParagraph(para)) {
            return;
        }

        ParagraphNode firstPara = findFirstSignificant(para);
        boolean hasMarks = para.hasFrameMarks() || para.hasPendingMarks() ||
                para != firstPara && (firstPara.hasFrameMarks() || firstPara.hasPendingMarks());

        if (hasMarks) {
            ElementMatcher marker = this.layout.createElementMatcher(para);
            this.pushNode(marker, false);
        }
    }

    /**
     * A trivial paragraph is its own answer. Otherwise the cursor walks forward, skipping whole
     * containers of the listed types, type 6 nodes that pass isWrappingBinary and non-trivial
     * paragraphs, and returns the first trivial paragraph. Reaching the end of a listed container,
     * meeting a type 6 node that fails the test, or running out of nodes returns the given
     * paragraph.
     */
    private ParagraphNode findFirstSignificant(ParagraphNode paragraph) {
        if (!this.isNonTrivial(paragraph)) {
            return paragraph;
        }

        DocumentModel doc = paragraph.getDocument();
        NodeCursor iter = new NodeCursor(paragraph);

        while (iter.advance(doc, true, true, false, false, false)) {
            switch (iter.getNode().getNodeType()) {
                case 4:
                case 7:
                case 17:
                case 18:
                case 19:
                case 20:
                case 31:
                case 35:
                case 36:
                    if (iter.isAtEnd()) {
                        return paragraph;
                    }
                    iter.moveToEnd();
                    continue;

                case 6:
                    if (!this.isWrappingBinary((BinaryWriter) iter.getNode())) {
                        return paragraph;
                    }
                    iter.moveToEnd();
                    continue;

                case 8:
                    if (!this.isNonTrivial((ParagraphNode) iter.getNode())) {
                        return (ParagraphNode) iter.getNode();
                    }
                    iter.moveToEnd();
                    continue;

                default:
                    continue;
            }
        }

        return paragraph;
    }

    /**
     * In non-legacy mode a primary paragraph counts; in legacy mode only a paragraph that is
     * secondary and not primary counts.
     */
    private boolean isNonTrivial(ParagraphNode paragraph) {
        boolean notLegacy = !this.options.getSettings().isLegacy();
        return notLegacy && paragraph.isPrimary() || !notLegacy && !paragraph.isPrimary() && paragraph.isSecondary();
    }

    /**
     * Applies the same rule as isNonTrivial to the run's properties.
     */
    private boolean isWrappingBinary(BinaryWriter run) {
        boolean notLegacy = !this.options.getSettings().isLegacy();
        return notLegacy && run.getProps().isPrimary()
                || !notLegacy && !run.getProps().isPrimary() && run.getProps().isSecondary();
    }

    /**
     * True only when every child is blank and the paragraph is frame-like but not a frame end; a
     * paragraph with no children needs only the frame condition.
     */
    private static boolean isBlankParagraph(ParagraphNode paragraph) {
        for (Node2 child = paragraph.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!PropertyHelper.isBlank(child)) {
                return false;
            }
        }

        return paragraph.isFrameLike() && !paragraph.isFrameEnd();
    }

    /**
     * Saves the style source and both layout flags, then sets the current style and flags for this
     * paragraph; popStyleState restores the saved values.
     */
    private void enterParagraph(ParagraphNode paragraph) {
        this.stateStack.push(new PendingState(this.styleSource, this.layout.getSavedFlagA(), this.layout.getSavedFlagB()));
        this.layout.setCurrentStyle(ShapeStyleBuilder.resolveProperties(paragraph, this.options).getResolved());
        this.layout.setCurrentFlags(this.layout.getFlagState().evaluate(paragraph));
    }

    private void popStyleState() {
        if (this.stateStack.size() <= 0) {
            return;
        }

        PendingState s = this.stateStack.pop();
        this.styleSource = s.getStyleSource();
        this.layout.setCurrentStyle(s.isFlagA());
        this.layout.setCurrentFlags(s.isFlagB());
    }

    /**
     * Exit handling for type 4. The start opens a context of the property's story type around the
     * current run, and the end closes it; a current run that is a border holder is validated on
     * both sides.
     */
    private void handleProperty() throws Exception {
        this.walker.getCursor().getNode();
        Property property = (Property) this.walker.getCursor().getNode();

        if (this.walker.getCursor().isAtStart()) {
            this.context.isBody();
            if (this.context.getCurrentNode() instanceof BorderHolder) {
                CharClass.validateNode(this.context.getCurrentNode().getStoryNode());
            }
            this.enterContext(property.getStoryType(), this.context.getCurrentNode(), null);
            property.getStoryType();
            return;
        }

        property.getStoryType();
        this.leaveContext();
        this.context.isBody();
        if (this.context.getCurrentNode() instanceof BorderHolder) {
            CharClass.validateNode(this.context.getCurrentNode().getStoryNode());
        }
    }

    /**
     * Only the end position of a type 6 node queues a border, and lastNode takes the run that was
     * current just before it.
     */
    private void handleBreak() throws Exception {
        this.walker.getCursor().getNode();
        if (this.walker.getCursor().isAtStart()) {
            return;
        }

        BorderHolder border = this.layout.createBorder(this.walker.getCursor().getNode());
        this.lastNode = this.context.getCurrentNode();
        this.pushNode(border, false);
    }

    /**
     * The first paragraph with a given key is kept for name lookup; later ones with the same key
     * are laid out but not registered. The run is then queued as a container entry, queued
     * normally, or held for the next paragraph, as isContainerTarget and deferNode decide.
     */
    private void handleMark() throws Exception {
        this.walker.getCursor().getNode().getNodeType();
        Paragraph paragraph = (Paragraph) this.layout.createFor(this.walker.getCursor().getNode(), true);

        if (!this.annotations.containsKey(paragraph.getKey())) {
            this.annotations.put(paragraph.getKey(), paragraph);
        }

        boolean contained = this.isContainerTarget();
        if (contained || !this.deferNode(paragraph)) {
            this.pushNode(paragraph, contained);
        }
    }

    /**
     * A named block whose name matches no registered mark produces nothing, so only marks
     * registered before this point can be paired. Otherwise a stub paragraph and the mark become
     * each other's peers, and the stub is queued the same way as a mark.
     */
    private void handleNamedBlock() throws Exception {
        this.walker.getCursor().getNode().getNodeType();
        BitStream section = (BitStream) this.walker.getCursor().getNode();
        Paragraph target = (Paragraph) this.annotations.get(section.getName());

        if (target == null) {
            return;
        }

        Paragraph stub = (Paragraph) this.layout.createFor(section, true);
        stub.setPeer(target);
        target.setPeer(stub);

        boolean contained = this.isContainerTarget();
        if (contained || !this.deferNode(stub)) {
            this.pushNode(stub, contained);
        }
    }

    /**
     * Returns false when the current node's parent is a paragraph, so the caller queues the run at
     * once; otherwise adds the run to deferredNodes and returns true. A SpanComment stub gets its
     * index computed first.
     */
    private boolean deferNode(CharRun stub) {
        if (!(this.walker.getCursor().getNode() instanceof IntBoundValue) &&
                !(this.walker.getCursor().getNode() instanceof TextBox) &&
                !(this.walker.getCursor().getNode() instanceof RowGrid)) {
            this.walker.getCursor().getNode();
        }

        if (!(stub instanceof Paragraph)) {
            if (stub instanceof SpanComment) {
                ((SpanComment) stub).computeIndex();
            }
        }

        Node2 parent = this.resolver.getParentOf(this.walker.getCursor().getNode());

        if (parent instanceof ParagraphNode) {
            return false;
        } else {
            CollectionUtil.addAndGetIndex(this.deferredNodes, stub);
            return true;
        }
    }

    /**
     * Pushes every deferred run in order as a normal entry and empties the list; does nothing when
     * no runs are held.
     */
    private void flushDeferred() {
        if (this.deferredNodes.size() <= 0) {
            return;
        }

        if (this.walker.getCursor().getNode() instanceof ParagraphNode) {
            this.walker.getCursor().isAtStart();
        }

        this.walker.getCursor().getNode();

        for (CharRun node : this.deferredNodes) {
            this.pushNode(node, false);
        }

        this.deferredNodes.clear();
    }

    /**
     * Both the start and end positions reach this warning; addWarning drops any repeat with the
     * same message and context text. A hidden comment skips its content with moveToEnd and queues
     * nothing.
     */
    private void handleComment() throws Exception {
        this.walker.getCursor().getNode();
        this.addWarning("Comments are partially supported. Appearance and position could be different.", this.walker.getCursor().getNode());

        if (!this.walker.getCursor().isAtStart()) {
            return;
        }

        this.walker.getCursor().getNode();
        SpanComment comment = (SpanComment) this.layout.createFor(this.walker.getCursor().getNode(), true);

        if (this.revisions != null) {
            this.revisions.applyCommentState(comment);
        }

        if (comment.getInfo().isHidden()) {
            this.walker.getCursor().moveToEnd();
        } else {
            this.pushNode(comment, false);
        }
    }

    /**
     * Inline nodes of types 33 and 34 make the same choice as marks between a container entry, an
     * immediate entry and deferral.
     */
    private void handleInline() throws Exception {
        if (!(this.walker.getCursor().getNode() instanceof IntBoundValue)) {
            this.walker.getCursor().getNode();
        }

        this.walker.getCursor().isAtStart();
        CharRun inline = this.layout.createFor(this.walker.getCursor().getNode(), true);
        boolean contained = this.isContainerTarget();

        if (contained || !this.deferNode(inline)) {
            this.pushNode(inline, contained);
        }
    }

    /**
     * Queues a run only at the start of a type 20 node.
     */
    private void handleSpanEnd() throws Exception {
        this.walker.getCursor().getNode();
        if (!this.walker.getCursor().isAtStart()) {
            return;
        }

        CharRun end = this.layout.createFor(this.walker.getCursor().getNode(), true);
        this.pushNode(end, false);
    }

    /**
     * Pops the open entry; when that entry is a type 23 delimiter, it is attached to this one and
     * the next pop yields the start. A start of kind 13 clears the flag that handleStyleStart set.
     * Example: after pushes of start22 and then delim23, delim23 becomes the delimiter and start22
     * the start.
     */
    private void handleStyleRef() throws Exception {
        this.walker.getCursor().getNode().getNodeType();
        StyleEntry style = (StyleEntry) this.layout.createFor(this.walker.getCursor().getNode(), true);
        StyleEntry boundary = this.styleStack.pop();

        if (boundary.getNode().getNodeType() == 23) {
            style.addDelimiter(boundary);
            boundary = this.styleStack.pop();
        }

        style.setStart(boundary);
        if (boundary.getKind() == 13) {
            this.layout.getFlagState().setFlag(false);
        }

        this.pushNode(style, false);
    }

    /**
     * Types 22 and 23 both go on the style stack and are queued; a type 22 node of kind 13 also
     * sets the flag state.
     */
    private void handleStyleStart() throws Exception {
        if (22 != this.walker.getCursor().getNode().getNodeType()) {
            this.walker.getCursor().getNode().getNodeType();
        }

        StyleEntry style = (StyleEntry) this.layout.createFor(this.walker.getCursor().getNode(), true);

        if (style.getNode().getNodeType() == 22) {
            switch (style.getNode().getKindValue()) {
                case 13:
                    this.layout.getFlagState().setFlag(true);
                    break;

                default:
                    break;
            }
        } else if (style.getNode().getNodeType() == 23) {
            style.getNode().getKindValue();
        }

        this.styleStack.push(style);
        this.pushNode(style, false);
    }

    /**
     * Queues the run built for a type 25 node without touching any stack or context.
     */
    private void handleLinkItem() throws Exception {
        this.walker.getCursor().getNode().getNodeType();
        LineStyle item = (LineStyle) this.layout.createFor(this.walker.getCursor().getNode(), true);
        this.pushNode(item, false);
    }

    /**
     * Acts only at the start. A visible type 18 shape in node mode 0 is skipped entirely with
     * moveToEnd; any other shape gets a Box that is checked for wrap warnings and queued.
     */
    private void handleShape() throws Exception {
        if (18 != this.walker.getCursor().getNode().getNodeType()) {
            this.walker.getCursor().getNode().getNodeType();
        }

        ShapeNode shape = (ShapeNode) this.walker.getCursor().getNode();
        if (!this.walker.getCursor().isAtStart()) {
            return;
        }

        if (shape.getNodeType() == 18) {
            if (shape.getRenderingState().isVisible() && shape.getNodeMode() == 0) {
                this.walker.getCursor().moveToEnd();
                return;
            }
        }

        Box box = (Box) this.layout.createFor(this.walker.getCursor().getNode(), true);
        this.checkWrapping(box.getShape().getLayout());
        this.pushNode(box, false);
    }

    /**
     * Text directly under a type 35 node is drawn as a box. Other text has its runs queued as one
     * list entry, advanced once here so that its first run is current and the context's current
     * run follows it.
     */
    private void handleText() throws Exception {
        if (!(this.walker.getCursor().getNode() instanceof TextRun)) {
            this.walker.getCursor().getNode();
        }

        if (isParentMarked(this.walker.getCursor().getNode())) {
            this.handleDrawn();
            return;
        }

        String text = this.readText();
        // True while a section started by handleSection has not yet reached its end.
        boolean hasPalettes = this.pendingPalettes.size() > 0;
        ArrayList<CharRun> matches = this.layout.buildRuns(
                (InlineText) this.walker.getCursor().getNode(), text, hasPalettes);

        if (matches != null && matches.size() > 0) {
            ListEntry entry = this.pushList(matches);
            int size = this.pending.size();
            this.pending.get(size - 1);
            entry.getCurrentNode();
            entry.advance(this);
            this.pending.size();
            entry.getCurrentNode();
        }
    }

    /**
     * The head is always a ListEntry; a single-run entry, or a list whose items are used up,
     * returns false from advance and is removed.
     */
    private void drainFirst() {
        this.pending.size();
        if (!((ListEntry) this.pending.get(0)).advance(this)) {
            this.pending.remove(0);
        }
    }

    /**
     * In headless mode the node's own text is used; otherwise a type 21 node takes the next name
     * from the style source, which is then advanced. Every other case yields null.
     */
    private String readText() {
        if (this.options.isHeadless()) {
            return this.walker.getCursor().getNode().getText();
        } else if (this.styleSource != null &&
                this.walker.getCursor().getNode().getNodeType() == 21) {
            String name = this.styleSource.nextName();
            this.styleSource.advance();
            return name;
        } else {
            return null;
        }
    }

    /**
     * Type 36 nodes produce no entry.
     */
    private void handleEmpty() {
        this.walker.getCursor().getNode();
    }

    /**
     * Kind 1 is the non-list case. At the start a writer in phase 2 is queued and pushed on the
     * palette stack; at the end the matching writer is popped, a closer in phase 3 is built, and
     * the two are linked as a pair. A list closer becomes a container entry when needsFlush says
     * so.
     */
    private void handleSection() throws Exception {
        this.walker.getCursor().getNode().getNodeType();
        SectionList section = (SectionList) this.walker.getCursor().getNode();
        boolean isListType = section.getKind() != 1;

        if (isListType) {
            if (section.getKind() == 2 &&
                    this.resolver.getParentOf(section).getNodeType() != 3 &&
                    this.resolver.getParentOf(section).getNodeType() != 4 &&
                    this.resolver.getParentOf(section).getNodeType() != 18) {
                this.resolver.getParentOf(section).getNodeType();
            }

            if (section.getKind() == 4) {
                this.resolver.getParentOf(section).getNodeType();
            }
        } else {
            this.resolver.getParentOf(section).getNodeType();
        }

        if (this.walker.getCursor().isAtStart()) {
            PaletteEntryWriter writer = (PaletteEntryWriter) this.layout.createFor(section, true);
            writer.setPhase(2);
            this.pendingPalettes.push(writer);
            this.pushNode(writer, false);
            return;
        }

        this.walker.getCursor().isAtEnd();
        this.pendingPalettes.size();
        PaletteEntryWriter paired = this.pendingPalettes.pop();

        // When the pop yields no writer, no closer is built or queued.
        if (paired == null) {
            return;
        }

        PaletteEntryWriter closer = (PaletteEntryWriter) this.layout.createFor(section, false);
        closer.setPhase(3);
        closer.setPair(paired);
        paired.setPair(closer);

        if (isListType) {
            this.pushNode(closer, this.needsFlush(closer));
            return;
        }

        this.pushNode(closer, false);
    }

    /**
     * A type 37 node that is not a NoteReference does nothing. Otherwise its story type is its
     * index plus 12, so index 0 enters story type 12, and the context opened here starts with no
     * node and no current run.
     */
    private void handleRef() throws Exception {
        this.walker.getCursor().getNode().getNodeType();
        NoteReference ref = TypeCaster.as(this.walker.getCursor().getNode(), NoteReference.class);
        if (ref == null) {
            return;
        }

        int storyType = ref.getIndex() + 12;
        if (this.walker.getCursor().isAtStart()) {
            this.enterContext(storyType, null, null);
            return;
        }

        this.leaveContext();
    }

    private void handleMarker() throws Exception {
        this.walker.getCursor().getNode().getNodeType();
        this.handleDrawn();
    }

    /**
     * Does nothing at an end position. When the node's type 35 parent has effects, only a node
     * directly under the outermost such parent is drawn, and a deeper one is skipped. A type 21
     * node, or a node under an outermost effect parent that is not itself a kind-1 type 35 node,
     * is first wrapped in a shallow copy of its parent. moveToEnd before queuing keeps the walk
     * from entering the node's children.
     */
    private void handleDrawn() throws Exception {
        Node2 node = this.walker.getCursor().getNode();
        boolean isText = node.getNodeType() == 21;
        node.getNodeType();

        if (this.walker.getCursor().isAtEnd()) {
            return;
        }

        boolean inMarker = isWrapped(node);
        if (inMarker && !isOutermostMarker(node)) {
            return;
        }

        // Wrap the node in a shallow copy of its group so it can be laid out on its own.
        if (inMarker && isOutermostMarker(node) && !isMarkerAtStart(node) || isText) {
            EffectProvider clone = (EffectProvider) node.getParentNode().cloneNode(false);
            clone.appendChild(node.cloneNode(true));
            clone.setChildOf(node.getParentNode().getParentNode());
            node = clone;
        }

        Box box = (Box) this.layout.createFor(node, true);
        this.checkWrapping(box.getShape().getLayout());
        this.walker.getCursor().moveToEnd();
        this.pushNode(box, false);
    }

    /**
     * Acts only at a start position, not directly under a type 17 node, and only for wrapping
     * settings. Wrap types 4 and 5 add a warning, and position mode 2 inside a type 7 ancestor
     * also warns when the nearest type 8 ancestor has a negative relative indent.
     */
    private void checkWrapping(TextSettings settings) {
        if (!this.walker.getCursor().isAtStart()) {
            return;
        }

        Node2 parent = this.resolver.getParentOf(this.walker.getCursor().getNode());
        if (parent != null && parent.getNodeType() == 17) {
            return;
        }

        if (!settings.isWrapping()) {
            return;
        }

        switch (settings.getWrapType()) {
            case 4:
                this.addWarning("There are known issues with \"Tight\" text wrapping type. Wrapped content could be rendered differently.", this.walker.getCursor().getNode());
                break;

            case 5:
                this.addWarning("There are known issues with \"Through\" text wrapping type. Wrapped content could be rendered differently.", this.walker.getCursor().getNode());
                break;

            default:
                break;
        }

        if (settings.getPositionMode() == 2) {
            if (this.resolver.findAncestor(this.walker.getCursor().getNode(), 7) != null) {
                ParagraphNode paragraph = (ParagraphNode) this.resolver.findAncestor(
                        this.walker.getCursor().getNode(), 8);
                if (paragraph.getTabProperties().getRelativeIndent() < 0.0) {
                    this.addWarning("Combination of paragraph indents and relative position of the nested floating object could result in unexpected rendered position.", this.walker.getCursor().getNode());
                }
            }
        }
    }

    /**
     * The key joins the message with the context's string form, or is the bare message when the
     * context is null; the method returns true only the first time a key is seen.
     */
    private boolean addWarning(String message, Object context) {
        String key = message + (context != null ? context : "").toString();
        if (this.reportedKeys.contains(key)) {
            return false;
        } else {
            this.reportedKeys.add(key);
            PropertyHelper.addIssue(this.document.getIssues(), message, context);
            return true;
        }
    }

    /**
     * A container push chains from lastNode and leaves the context's current run alone; a normal
     * push chains from the context's current run and makes the new run current. Either way the
     * entry records the context node and story type as they are at push time.
     */
    private void pushNode(CharRun node, boolean isContainer) {
        CharRun previous;
        if (isContainer) {
            previous = this.lastNode;
            this.lastNode = node;
        } else {
            previous = this.context.getCurrentNode();
            this.context.setCurrentNode(node);
        }

        EntryBase entry = new ListEntry(node, previous,
                this.context.node, this.context.storyType);
        CollectionUtil.addAndGetIndex(this.pending, entry);
    }

    /**
     * The list's previous run is the context's current run at push time; the context itself
     * changes only when ListEntry.advance runs.
     */
    private ListEntry pushList(ArrayList<CharRun> nodes) {
        ListEntry entry = new ListEntry(nodes, this.context.getCurrentNode(),
                this.context.node, this.context.storyType);
        CollectionUtil.addAndGetIndex(this.pending, entry);
        return entry;
    }

    /**
     * Only a kind-3 writer whose section's parent is not a paragraph returns true; every other
     * writer returns false.
     */
    private boolean needsFlush(PaletteEntryWriter writer) {
        if (writer.getKind() == 3) {
            SectionList source = writer.getSource();
            if (source == this.walker.getCursor().getNode()) {
                this.walker.getCursor().isAtEnd();
            }

            SectionList section = (SectionList) this.walker.getCursor().getNode();
            if (!(this.resolver.getParentOf(section) instanceof ParagraphNode)) {
                section.getKind();
                return true;
            }
        }

        return false;
    }

    /**
     * True only when the current node's parent is of type 3, 4, 18, 19 or 20, or is a
     * NoteReference, and no type 8 node follows the node within that parent.
     */
    private boolean isContainerTarget() {
        Node2 current = this.walker.getCursor().getNode();
        if (current instanceof RowGrid || current instanceof BitStream
                || current instanceof IntBoundValue || current instanceof TextBox) {
            this.walker.getCursor().isAtStart();
        }

        Node2 parent = this.resolver.getParentOf(this.walker.getCursor().getNode());
        switch (parent.getNodeType()) {
            case 3:
            case 4:
            case 18:
            case 19:
            case 20:
                return this.hasNoBreak(this.walker.getCursor().getNode());

            case 37:
                if (parent instanceof NoteReference) {
                    return this.hasNoBreak(this.walker.getCursor().getNode());
                }
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Walks forward from the node inside its parent and fails at the first type 8 node; a node
     * with nothing after it passes.
     */
    private boolean hasNoBreak(Node2 node) {
        Node2 parent = this.resolver.getParentOf(node);
        NodeCursor iter = new NodeCursor(node, 1, this.resolver);

        while (iter.advance(parent, true, true, false, false, false)) {
            if (iter.getNode().getNodeType() == 8) {
                return false;
            }
        }

        return true;
    }

    /**
     * Both overloads leave the style source unchanged in headless mode, where readText uses node
     * text instead.
     */
    private void setStyleSource(StreamSource source) {
        if (!this.options.isHeadless()) {
            this.styleSource = new StyleSource(source, this.options);
        }
    }

    private void setStyleSource(SegmentCursor cursor) {
        if (!this.options.isHeadless()) {
            this.styleSource = new StyleSource(cursor, this.options);
        }
    }

    /**
     * Pushes a frame whose node is original and whose current run starts as pending, which may be
     * null; for body-start story types, an original that is a border holder is validated first.
     */
    private void enterContext(int storyType, CharRun original, CharRun pending) throws Exception {
        if (ElementType.isBodyStart(storyType) && original instanceof BorderHolder) {
            CharClass.validateNode(original.getStoryNode());
        }

        this.context = this.context.push(storyType, original);
        this.context.setCurrentNode(pending);
    }

    /**
     * Returns to the enclosing frame; calls must pair with enterContext, because the root frame's
     * parent is null.
     */
    private void leaveContext() {
        this.context.isRoot();
        this.context = this.context.parent;
    }

    /**
     * For a node that is not type 35 this is true only when its parent is type 35 and that parent
     * has effects; for a type 35 node it reports whether the node itself has effects.
     */
    private static boolean isWrapped(Node2 node) {
        while (node.getNodeType() != 35) {
            if (!isParentMarked(node)) {
                return false;
            }
            node = node.getParentNode();
        }

        return Adjustments.hasEffects((EffectProvider) node);
    }

    /**
     * False for a null node or for a node without a parent.
     */
    private static boolean isParentMarked(Node2 node) {
        return node != null && node.getParentNode() != null &&
                node.getParentNode().getNodeType() == 35;
    }

    /**
     * True when the parent is type 35 and the grandparent is not.
     */
    private static boolean isOutermostMarker(Node2 node) {
        return isParentMarked(node) && !isParentMarked(node.getParentNode());
    }

    /**
     * Only a type 35 node whose properties carry kind code 1 qualifies.
     */
    private static boolean isMarkerAtStart(Node2 node) {
        return 35 == node.getNodeType() &&
                ((EffectProvider) node).getProps().getKindCode() == 1;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the head without removing it, so two calls with no hasNext between them return the
     * same entry, and a call on an empty queue returns null.
     */
    @Override
    public final Object next() {
        return this.peek();
    }

    /**
     * A single-run entry holds its run from construction and never advances; a list entry starts
     * with no current run and moves through its items one per advance call.
     */
    static final class ListEntry extends EntryBase {
        private ArrayList<CharRun> items;
        private int index;

        public ListEntry(CharRun pending, CharRun lastItem, CharRun node, int storyType) {
            super(pending, lastItem, node, storyType);
        }

        public ListEntry(ArrayList<CharRun> items, CharRun last, CharRun node, int storyType) {
            super(null, last, node, storyType);
            this.items = items;
            this.index = 0;
        }

        /**
         * Each step makes the entry's current run its previous run, or the context's current run
         * on the first step, then takes the next item and makes it the context's current run as
         * well. A run in the font named below adds a warning with a null context, so it is
         * reported once per enumerator. Returns false once all items are used, and always for a
         * single-run entry.
         */
        public final boolean advance(NodeLayoutEnumerator scan) {
            if (this.items != null && this.index < this.items.size()) {
                this.setPreviousNode(this.getCurrentNode() == null ? scan.context.getCurrentNode() : this.getCurrentNode());
                this.setCurrentNode(this.items.get(this.index++));
                scan.context.setCurrentNode(this.getCurrentNode());
                if (StringUtils.equalsIgnoreCase("Arial Unicode MS", this.getCurrentNode().getInfo().getFontName())) {
                    scan.addWarning("Arial Unicode MS font is used in the document. Line spacing could be rendered differently.", null);
                }

                return true;
            }

            return false;
        }
    }

    /**
     * Story type and context node are fixed at construction; within this code, only
     * ListEntry.advance changes the current and previous runs afterwards.
     */
    public abstract static class EntryBase {
        private CharRun currentNode;
        private CharRun previousNode;
        private int storyType;
        private CharRun contextNode;

        public CharRun getCurrentNode() {
            return this.currentNode;
        }

        protected void setCurrentNode(CharRun value) {
            this.currentNode = value;
        }

        public CharRun getPreviousNode() {
            return this.previousNode;
        }

        protected void setPreviousNode(CharRun value) {
            this.previousNode = value;
        }

        public int getStoryType() {
            return this.storyType;
        }

        public CharRun getContextNode() {
            return this.contextNode;
        }

        protected EntryBase(CharRun current, CharRun previous, CharRun contextNode, int storyType) {
            this.setCurrentNode(current);
            this.setPreviousNode(previous);
            this.contextNode = contextNode;
            this.storyType = storyType;
        }
    }

    /**
     * Three slots, indexed by story type minus 2, hold the border holder most recently stored or
     * found for each story type.
     */
    static final class StoryCache {
        private BorderHolder[] slots = new BorderHolder[]{defaultSlot, defaultSlot, defaultSlot};
        private CharRun source;
        // Marks a slot that has not been looked up yet.
        private static BorderHolder defaultSlot = new BorderHolder(21514, null);

        /**
         * With an origin run the sentinel slots stay, so get searches lazily; without one every
         * slot is null and every get returns null.
         */
        StoryCache(CharRun node) {
            if (node != null) {
                node.getOwner();
            }

            this.source = node;
            if (this.source != null) {
                return;
            }

            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i] = null;
            }
        }

        /**
         * A sentinel slot is replaced by the result of create, even when that result is null, so
         * each story type is searched at most once; put overwrites the slot.
         */
        final BorderHolder get(int storyType, ContentNode requester) throws Exception {
            if (this.source != null && this.source.getOwner() != null) {
                this.source.getOwner();
            }

            int idx = indexOf(storyType);
            BorderHolder slot = this.slots[idx];

            if (slot == defaultSlot) {
                slot = this.create(storyType, requester);
                this.slots[idx] = slot;
            }

            return slot;
        }

        final void put(int storyType, BorderHolder value) {
            int idx = indexOf(storyType);
            this.slots[idx] = value;
        }

        /**
         * Needs an origin run. When the requester has no owner, an absent or empty story gives
         * null, an origin of the wanted type yields its own owner node, and otherwise the search
         * starts at the origin. The main story is scanned from the start point for the first node
         * of the story type, skipping comments rooted at the requester, and that node's owner, or
         * its comment root's owner, is returned.
         */
        private BorderHolder create(int storyType, ContentNode requester) throws Exception {
            requester.getNodeType();
            CharRun start = requester;

            if (requester.getOwner() == null) {
                Section section = this.source.getContext().findStory(storyType, false);
                if (section == null || section.getCache().isEmpty()) {
                    return null;
                }

                if (this.source.getNodeType() == storyType) {
                    return (BorderHolder) this.source.getOwnerNode();
                }

                start = this.source;
            }

            NodeIterator iter = this.source.getContext().getMainStory().getCache().iterator();
            iter.startAt(start);

            while (iter.hasNextNode()) {
                CharRun node = (CharRun) iter.nextNode();
                if (node.getNodeType() == storyType) {
                    SpanComment comment = TypeCaster.as(node, SpanComment.class);
                    if (comment == null) {
                        node.getOwnerNode();
                    }

                    CharRun owner;
                    if (comment == null) {
                        owner = node.getOwnerNode();
                    } else {
                        if (comment.getRoot() == requester) {
                            continue;
                        }
                        owner = comment.getRoot().getOwnerNode();
                    }

                    CharClass.validateNodeLink(owner.getStoryNode());
                    return (BorderHolder) owner;
                }
            }

            return null;
        }

        /**
         * Rejects non-story types with IllegalArgumentException; for example, story type 3 maps to
         * slot 1.
         */
        private static int indexOf(int storyType) {
            if (!ElementType.isStory(storyType)) {
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: storyType");
            }
            return storyType - 2;
        }
    }

    /**
     * Splices synthetic section nodes into the walk for tracked revisions: each qualifying
     * fragment becomes a SectionNode filed under the tree node it belongs to, and is bound next to
     * that node when the walk reaches it.
     */
    static final class RevisionTracker {
        private HashMap<SectionNode, TextFragment> fragments = new HashMap<>();
        private HashMap<Node2, ArrayList<Node2>> plainSources = new HashMap<>();
        private HashMap<Node2, ArrayList<Node2>> revisedSources = new HashMap<>();
        private NodeLayoutEnumerator owner;

        /**
         * Returns null unless the document is tracked and the wrap mode setting is non-zero.
         */
        public static RevisionTracker create(NodeLayoutEnumerator owner) {
            if (owner.document.isTracked() && owner.options.getSettings().getWrapMode() != 0) {
                return new RevisionTracker(owner);
            }
            return null;
        }

        /**
         * Fragments are processed in source order, so sections that share a key keep that order in
         * their list. A fragment whose font-only section marks its text as added goes to
         * revisedSources; all others go to plainSources.
         */
        private RevisionTracker(NodeLayoutEnumerator owner) {
            this.owner = owner;

            for (int i = 0; i < this.owner.document.getRoot().getSource().getCount(); i++) {
                TextFragment frag = this.owner.document.getRoot().getSource().getAt(i);
                BooleanRef textAdded = new BooleanRef(false);
                SectionNode sxn = buildSection(frag, textAdded);
                boolean added = textAdded.getValue();

                if (sxn != null) {
                    fragments.put(sxn, frag);
                    Node2 key = buildRoot(frag);
                    HashMap sources = added ? revisedSources : plainSources;
                    ObjectRef value = new ObjectRef<>(null);
                    boolean create = !TypeCaster.tryGet(sources, key, value);
                    ArrayList items = (ArrayList) value.get();

                    if (create) {
                        sources.put(key, items = new ArrayList<>());
                    }

                    CollectionUtil.addAndGetIndex(items, sxn);
                }
            }
        }

        /**
         * Non-shape nodes are handled only on entry, shape nodes only while not at their end.
         * Entering a non-end position uses plainSources, while an end position or a shape being
         * exited uses revisedSources. Each key is removed when used, so its sections are spliced
         * only once.
         */
        public final void handleNode(boolean exiting) {
            owner.walker.getCursor();
            NodeCursor cursor = owner.walker.getCursor();
            boolean notShape = !(cursor.getNode() instanceof ShapeNode2);

            if (notShape && exiting) {
                return;
            }

            if (!notShape && cursor.isAtEnd()) {
                return;
            }

            boolean forward = !cursor.isAtEnd() && (!exiting || notShape);
            HashMap sources = forward ? plainSources : revisedSources;

            if (!sources.containsKey(cursor.getNode())) {
                return;
            }

            ArrayList removed = (ArrayList) sources.get(cursor.getNode());
            TypeCaster.remove(sources, cursor.getNode());
            if (removed != null) {
                removed.size();
            }

            // The first section is bound to the reached node with the forward and non-shape flags;
            // each later section is bound after the one before it with both flags false, which
            // keeps the list order.
            Node2 previous = cursor.getNode();
            boolean first = forward;
            boolean firstNotShape = notShape;

            for (Node2 item : (ArrayList<Node2>) removed) {
                SectionNode section = (SectionNode) item;
                owner.resolver.bindNode(section, previous, first, firstNotShape);
                previous = section;
                first = false;
                firstNotShape = false;
            }

            owner.peek();

            // Non-shape nodes entered before their end, and shapes being exited, need no replay;
            // in the other cases the last step is replayed from savedWalker so that the walk
            // visits the spliced sections.
            if (forward && notShape) {
                return;
            }

            if (exiting) {
                return;
            }

            // Restart the walk from the saved position so the inserted nodes are visited.
            owner.walker = owner.savedWalker.fork();
            owner.walker.moveNext(true);
            if (owner.walker.getCursor().getNode() == removed.get(0)) {
                owner.walker.getCursor().isAtStart();
            }
        }

        /**
         * Returns null for a section that this tracker did not build.
         */
        final TextFragment findFragment(SectionNode section) {
            section.getNodeType();
            return TypeCaster.getOrNull(this.fragments, section);
        }

        /**
         * Only story type 4 is handled. A paragraph with a section break keeps its border
         * retained. Otherwise property 19 selects a section and thus a fragment, and a fragment
         * without a font format retains the border only when its last collected node is type 8.
         * Every other case resets the border and clears retention.
         */
        final void applyBorder(BorderHolder border) {
            int storyType = owner.context.storyType;
            if (storyType != 4) {
                return;
            }

            ParagraphNode paragraph = (ParagraphNode) owner.walker.getCursor().getNode();
            if (paragraph.getSectionBreak() != null) {
                border.setRetained(true);
                return;
            }

            SectionNode section = (SectionNode) paragraph.getPropertyValue(19);
            TextFragment frag = TypeCaster.getOrNull(this.fragments, section);

            if (frag != null && frag.getFontFormat() == null) {
                ArrayList items = frag.collectNodes();
                border.setRetained(items.size() > 0 &&
                        ((Node2) items.get(items.size() - 1)).getNodeType() == 8);
                return;
            }

            border.reset();
            border.setRetained(false);
        }

        /**
         * Does nothing when the current node maps to no fragment. Otherwise the span may be
         * deep-cloned, which makes LabelBuilder use revision labels. For font-format fragments the
         * flag becomes true when the fragment starts at a type 1 or 2 node; for type 8 it is true
         * only without a size code and with bit 0 of computeFlags clear; any other start type
         * leaves it unchanged.
         */
        final void applyCommentState(SpanComment span) {
            TextFragment frag = this.findFragment((SectionNode) owner.walker.getCursor().getNode());
            if (frag == null) {
                return;
            }

            span.setDeepCloneAllowed(true);
            if (frag.getFontFormat() == null) {
                return;
            }

            boolean state;
            switch (frag.getFirstNode().getNodeType()) {
                case 1:
                case 2:
                    state = true;
                    break;

                case 8: {
                    int flags = frag.computeFlags();
                    state = !frag.hasSizeCode() && (flags & 1) == 0;
                    break;
                }

                default:
                    return;
            }

            span.setFlagged(state);
        }

        /**
         * Mode 1 tracks only fragments with a font format; mode 2 tracks fragments with a font or
         * border format, or with a span format of revision kind 1; mode 0 and any other mode track
         * none.
         */
        private boolean shouldTrack(TextFragment frag) {
            switch (this.owner.options.getSettings().getWrapMode()) {
                case 0:
                    return false;
                case 1:
                    return frag.getFontFormat() != null;
                case 2:
                    if (frag.getFontFormat() == null && frag.getBorderFormat() == null
                            && (frag.getSpanFormat() == null || frag.getSpanFormat().getRevisionKind() != 1)) {
                        return false;
                    }
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Span formats, and border formats not of kind 1, copy the fragment's nodes through
         * fillSection; a kind-1 border gives one empty paragraph. A font-only fragment gives a
         * paragraph holding its text and sets added when bit 0 of computeFlags is set. Untracked
         * fragments give null, with added false.
         */
        private SectionNode buildSection(TextFragment frag, BooleanRef added) {
            added.setValue(false);
            if (!this.shouldTrack(frag)) {
                return null;
            }

            SectionNode sxn = new SectionNode(this.owner.document);
            if (frag.getSpanFormat() != null) {
                this.fillSection(frag, sxn);
            } else if (frag.getBorderFormat() != null) {
                if (frag.getBorderFormat().getKind() != 1) {
                    this.fillSection(frag, sxn);
                } else {
                    sxn.appendChild(new ParagraphNode(this.owner.document));
                }
            } else {
                frag.getFontFormat();
                sxn.appendChild(new ParagraphNode(this.owner.document));
                sxn.getNode().appendChild(new TextRun(this.owner.document, frag.getText()));
                added.setValue((frag.computeFlags() & 1) != 0);
            }

            return sxn;
        }

        /**
         * Inline items of kind 6 go into the open paragraph, or into a holding paragraph when none
         * is open; each type 8 item adds a shallow paragraph copy that takes over the held nodes.
         * Example: for items A, P, B with no open paragraph, A is held and moves into P's copy; B
         * is still held at the end, so a new paragraph is appended and the held nodes move into
         * the section paragraph.
         */
        private void fillSection(TextFragment frag, SectionNode sxn) {
            ParagraphNode paragraph = sxn.getSectionParagraph();
            ParagraphNode target = new ParagraphNode(this.owner.document);

            for (Node2 item : frag.collectNodes()) {
                if (item.getKind() == 6) {
                    if (paragraph == null) {
                        paragraph = target;
                    }

                    Node2 source = item;
                    // A type 18 item that is not drawable is replaced by a text run holding the
                    // object label before it is copied.
                    if (item.getNodeType() == 18 && !((ParagraphMark) item).isDrawable()) {
                        source = new TextRun(item.getOwnerDocument(), RevisionLabels.getObject());
                    }

                    Node2 copy = source.cloneNode(true);
                    clearStyleKeys(((ShapeNode2) copy).getStyleProperties());
                    paragraph.appendChild(copy);
                    continue;
                }

                if (item.getNodeType() == 8) {
                    ParagraphNode copy = (ParagraphNode) ((ParagraphNode) item).cloneNode(false);
                    clearStyleKeys(copy.getSectionProps());
                    sxn.appendChild(copy);

                    while (target.hasChildNodes()) {
                        copy.appendChild(target.takeFirstChild());
                    }

                    paragraph = null;
                    continue;
                }

                if (item.getNodeType() != 28) {
                }
            }

            if (target.hasChildNodes()) {
                sxn.appendChild(new ParagraphNode(this.owner.document));

                while (target.hasChildNodes()) {
                    sxn.getSectionParagraph().appendChild(target.takeFirstChild());
                }
            }
        }

        /**
         * Removes the same five property keys from every copied node before it enters the
         * synthetic section.
         */
        private static void clearStyleKeys(ErrorInfo properties) {
            properties.remove(12);
            properties.remove(10010);
            properties.remove(14);
            properties.remove(15);
            properties.remove(13);
        }

        /**
         * Gives the node the walk must reach for this fragment's sections to be spliced. That is
         * the first child of the root cell's cells for a document, the first child of the cell's
         * cells for a cell, and the paragraph's first field run when the fragment has a size code
         * and such a run exists; in every other case it is the fragment's first node.
         */
        private static Node2 buildRoot(TextFragment frag) {
            Node2 root = frag.getFirstNode();
            switch (root.getNodeType()) {
                case 1: {
                    DocumentModel doc = (DocumentModel) root;
                    root = doc.getRootCell().getCells().getFirstChild();
                    break;
                }

                case 2: {
                    CellNode cell = (CellNode) root;
                    root = cell.getCells().getFirstChild();
                    break;
                }

                case 8:
                    if (frag.hasSizeCode()) {
                        ParagraphNode paragraph = (ParagraphNode) root;
                        TextRun run = paragraph.findChildField(false);
                        if (run != null) {
                            root = run;
                        }
                    }
                    break;

                default:
                    break;
            }

            return root;
        }
    }

    /**
     * Builds the bold heading runs queued at the start of a comment and keeps the counters used to
     * number comments.
     */
    static final class LabelBuilder {
        /**
         * counter numbers every span, sequence numbers default labels, and cachedSequence with
         * lastId hold the number shown for the current revision id.
         */
        private int counter;
        private int sequence;
        private int cachedSequence;
        private int lastId = -1;
        private NodeLayoutEnumerator owner;

        public LabelBuilder(NodeLayoutEnumerator owner) {
            this.owner = owner;
        }

        /**
         * For each label, a bold text run is added to a fresh paragraph, sized and coloured from
         * style 153 when the document defines that style, and laid out. All resulting runs are
         * marked inline and returned in label order.
         */
        final ArrayList<CharRun> buildLabels(SpanComment span) throws Exception {
            SectionNode sxn = (SectionNode) this.owner.walker.getCursor().getNode();
            String[] labels = this.computeLabels(span, sxn);
            DocumentBase document = sxn.getOwnerDocument();
            ParagraphNode paragraph = new ParagraphNode(document);
            ParagraphProps props;

            if ((props = document.getStyles().findStyle(153, false)) != null) {
                paragraph.getTabProperties().applyStyle(props);
            }

            ArrayList<CharRun> nodes = new ArrayList<>();

            for (String label : labels) {
                TextRun run = new TextRun(document, label);
                run.getFontFormat().setBold(true);
                if (props != null) {
                    run.getFontFormat().setSize(props.getFontFormat().getSize());
                    run.getFontFormat().setColor(props.getFontFormat().getColor());
                }

                paragraph.appendChild(run);
                CollectionUtil.addItem(nodes, this.owner.layout.buildRuns(run, label, false));
            }

            for (CharRun node : nodes) {
                node.setInline(true);
            }

            return nodes;
        }

        /**
         * Every span gets the next index, starting at 1; spans that RevisionTracker allowed to be
         * deep-cloned get a revision label, and all others get the default author label.
         */
        private String[] computeLabels(SpanComment span, SectionNode sxn) {
            span.setIndex(++this.counter);
            if (span.isDeepCloneAllowed()) {
                return this.buildRevisionLabel(sxn);
            }
            return this.buildDefaultLabel(span, sxn);
        }

        /**
         * formatRevisionNumber runs before sequence is incremented. Example: author "AB", sequence
         * 2 and no revision id give sequence 3 and a heading ending in "[AB3]", followed by the
         * ":" and " " labels.
         */
        private String[] buildDefaultLabel(SpanComment span, SectionNode sxn) {
            String label = this.formatRevisionNumber(sxn);
            this.sequence++;
            return new String[]{StringUtils2.format("{0} [{1}{2}{3}]", RevisionLabels.getCommented(),
                    span.getAuthor(), this.sequence, label), ":", " "};
        }

        /**
         * A span format must have revision kind 1, or UnsupportedOperationException is thrown. A
         * kind-1 border format yields its label alone; every other case adds the ":" and " "
         * labels.
         */
        private String[] buildRevisionLabel(SectionNode sxn) {
            TextFragment frag = this.owner.revisions.findFragment(sxn);
            boolean withSeparator = true;
            String label;
            if (frag.getSpanFormat() != null) {
                if (frag.getSpanFormat().getRevisionKind() != 1) {
                    throw new UnsupportedOperationException("Insertion revision is not supported.");
                }

                label = RevisionLabels.getDeleted();
            } else if (frag.getBorderFormat() != null) {
                label = describeRevision(frag, sxn.getDocument());
                withSeparator = frag.getBorderFormat().getKind() != 1;
            } else {
                frag.getFontFormat();
                label = RevisionLabels.getFormatted();
            }

            if (withSeparator) {
                return new String[]{label, ":", " "};
            }
            return new String[]{label};
        }

        /**
         * Scans all fragments in order, counting those inserted by a kind-1 border, and stops at
         * the first inserted fragment that shares frag's label. The pattern is moved-insertion
         * when frag itself is inserted, moved-down if a non-inserted fragment with that label came
         * first, and moved-up otherwise; it is formatted with the count. Example: inserted X, then
         * frag F with label L, then inserted G with label L give count 2 and moved-down.
         */
        private static String describeRevision(TextFragment frag, DocumentModel document) {
            StringUtils.requireNonEmpty(frag.getLabel());
            String label = "";
            boolean valueExists = false;
            int added = 0;

            for (TextFragment val : document.getRoot().getSource()) {
                if (isInserted(val)) {
                    added++;
                }

                if (!StringUtils2.sameLabel(val.getLabel(), frag.getLabel())) {
                    continue;
                }

                if (isInserted(val)) {
                    label = isInserted(frag) ? RevisionLabels.getMovedInsertion() : (valueExists ? RevisionLabels.getMovedDown() : RevisionLabels.getMovedUp());
                    break;
                }

                valueExists = true;
            }

            StringUtils.requireNonEmpty(label);
            return StringUtils2.format(label, added);
        }

        private static boolean isInserted(TextFragment fragment) {
            return fragment.getBorderFormat() != null &&
                    fragment.getBorderFormat().getKind() == 1;
        }

        /**
         * Returns an empty string for id -1. A new id captures the current sequence, and later
         * spans with that id reuse it. Example: sequence 2 and a new id give "R2", and the next
         * span with the same id still gives "R2", although sequence is 3 by then.
         */
        private String formatRevisionNumber(SectionNode sxn) {
            if (sxn.getRevisionId() == -1) {
                return "";
            }

            if (this.lastId != sxn.getRevisionId()) {
                this.lastId = sxn.getRevisionId();
                this.cachedSequence = this.sequence;
            }

            return StringUtils2.format("R{0}", this.cachedSequence);
        }
    }

    /**
     * One level of nested story context: node is the run that anchors the nested story,
     * currentNode is the run most recently made current in it, and parent is the enclosing level.
     */
    static final class ContextFrame {
        private CharRun currentNode;
        public int storyType;
        public CharRun node;
        public ContextFrame parent;

        public static ContextFrame root(int storyType) {
            return new ContextFrame(storyType, null, null);
        }

        /**
         * Rebuilds the chain for a run in any story. Story type 1 has no anchor and ends the
         * recursion; the other types find their anchor run according to the story kind, and the
         * frame's parent is built recursively from that anchor. The current run starts as the
         * first node the owner's cache iterator yields after startAt(node).
         */
        public static ContextFrame forNode(CharRun node) throws Exception {
            int storyType = node.getOwner().getStoryType();
            CharRun current;
            switch (storyType) {
                case 1:
                    current = null;
                    break;

                case 2:
                case 3:
                    current = ((ImageRun) findPortion(node)).getValue();
                    break;

                case 4:
                    current = ((HeaderRange) findPortion(node)).getAnchorRun();
                    break;

                case 5:
                    current = ((FrameStory) node.getOwner()).getFrameRun();
                    break;

                default: {
                    RunHolder holder = (RunHolder) ((CustomStory) node.getOwner()).getShapeOwner().getLayoutNode().getHolder();
                    current = holder.setLastRunOrNull(true, true);
                    if (current instanceof BorderHolder) {
                        CharClass.validateNode(current.getStoryNode());
                    }
                    break;
                }
            }

            NodeIterator iter = node.getOwner().getCache().iterator();
            iter.startAt(node);
            ContextFrame frame = new ContextFrame(storyType, current, storyType != 1 ?
                    forNode(current) : null);
            CharRun next = iter.hasNextNode() ? (CharRun) iter.nextNode() : null;
            frame.currentNode = next;
            return frame;
        }

        public final ContextFrame push(int storyType, CharRun node) {
            return new ContextFrame(storyType, node, this);
        }

        public final CharRun getCurrentNode() {
            return this.currentNode;
        }

        public final void setCurrentNode(CharRun value) {
            this.currentNode = value;
        }

        public final boolean isRoot() {
            return this.parent == null;
        }

        /**
         * Only the root frame of story type 1 counts as body.
         */
        public final boolean isBody() {
            return this.storyType == 1 && this.parent == null;
        }

        private ContextFrame(int storyType, CharRun node, ContextFrame parent) {
            this.storyType = storyType;
            this.node = node;
            this.parent = parent;
        }
    }

    /**
     * Snapshot taken at each paragraph's start and restored at its end; equals and hashCode
     * compare the style source and both flags.
     */
    final class PendingState {
        private StyleSource styleSource;
        private boolean flagA;
        private boolean flagB;

        PendingState(StyleSource styleSource, boolean flagA, boolean flagB) {
            this.styleSource = styleSource;
            this.flagA = flagA;
            this.flagB = flagB;
        }

        final StyleSource getStyleSource() {
            return this.styleSource;
        }

        final boolean isFlagA() {
            return this.flagA;
        }

        final boolean isFlagB() {
            return this.flagB;
        }

        private boolean matches(PendingState other) {
            return TypeCaster.areEqual(this.styleSource, other.styleSource) &&
                    this.flagA == other.flagA &&
                    this.flagB == other.flagB;
        }

        @Override
        public final boolean equals(Object other) {
            if (TypeCaster.isNullOrSame(null, other)) {
                return false;
            }
            return other instanceof PendingState && this.matches((PendingState) other);
        }

        /**
         * Combines the style source's hash, or 0 when it is null, with both flag hashes, using the
         * multiplier 397 between steps.
         */
        @Override
        public final int hashCode() {
            int hash = this.styleSource != null ? this.styleSource.hashCode() : 0;
            hash = hash * 397 ^ BoolHashUtil.hashOf(this.flagA);
            hash *= 397;
            hash ^= BoolHashUtil.hashOf(this.flagB);
            return hash;
        }
    }
}
