/*
 * Models one laid-out line of a paragraph box, whose children are character runs, and answers
 * layout questions about it by scanning those runs. Lines that share a container and a top edge
 * (plus leading space) and do not overlap horizontally form a group. The group helpers walk that
 * group through _isContiguousWithPrev, and invalidate and resetGroup clear measurement across it.
 * The cursor, metrics state, margin calculator and shape item are created on first access. Static
 * helpers map a line inside a note container, or a float marker, to a line in the surrounding
 * flow.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.ShapeItem;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;
import java.util.ArrayList;
import java.util.Collections;

class TextLine extends ConnectedShape {
    /**
     * Starts at Integer.MIN_VALUE and changes only through setBaseLevel.
     */
    private int baseLevel = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE means no width has been stored through setMeasuredWidth; getMeasuredWidth
     * returns the field as it stands in either case.
     */
    private int measuredWidth = Integer.MIN_VALUE;
    private MarginCalculator marginCalculator;
    private LayoutState layoutState;
    /**
     * Explicit run bounds for this line; while null, getFirstRun and getLastRun fall back to the
     * first and last child, and removeChild moves them when a bounding run is removed.
     */
    private CharRun firstRun;
    private CharRun lastRun;
    /**
     * Integer.MIN_VALUE marks "no cached end"; _hasCachedEnd tests this sentinel, and computeEnd
     * then falls back to the group's minimum top.
     */
    private int cachedEnd = Integer.MIN_VALUE;
    /**
     * Added to getTop on both sides when _isContiguousWithPrev compares two lines, so lines with
     * different tops but matching top-plus-leading still group.
     */
    private int leadingSpace;
    private boolean wrapped;
    private boolean hyphenated;
    private boolean justified;
    /**
     * Cleared back to 0 whenever setMeasured(false) is called, so an adjustment never survives a
     * re-measure.
     */
    private int offsetAdjust = 0;
    private boolean breaksLine;
    private boolean isOverflowing;
    /**
     * Kept non-negative by setIndent; invalidate with flag bit 1 resets it to 0 across the group.
     */
    private int indent;
    private boolean pinned;

    @Override
    final int getKind() {
        // Kind code 32 identifies this class to other code: _findOuterLine and fitsInLine compare
        // getKind() with 32 before casting a node to TextLine.
        return 32;
    }

    private LayoutCursor cursor;

    @Override
    final LayoutCursor getCursor() {
        // Built lazily and bound to this line; setCursor may replace it or set it to null, and the
        // next call then builds a fresh one.
        if (this.cursor == null) {
            this.cursor = new LayoutCursor(this);
        }
        return this.cursor;
    }

    @Override
    final void setCursor(LayoutCursor layoutCursor) {
        this.cursor = layoutCursor;
    }

    @Override
    final int getLineHeight() {
        // getMetrics creates the layout state when missing, so this sum never reads a null state.
        return getMetrics().ascent + getMetrics().descent;
    }

    // End of the outermost chained line, shifted by this group's offset from it.
    final int computeExtent() throws Exception {
        TextLine outerLine = _findOuterLine();
        // Offset of this group's top from the outer line's group top; e.g. outer group min top 100
        // and this group's 130 gives 30, so the result is the outer end plus 30.
        int i = computeGroupMinStart() - outerLine.computeGroupMinStart();
        return outerLine.computeEnd() + i;
    }

    /**
     * Uses the value stored by setCachedEnd when one is set; otherwise the group's minimum top
     * stands in as the end.
     */
    private int computeEnd() throws Exception {
        if (_hasCachedEnd()) {
            return this.cachedEnd;
        }
        return computeGroupMinStart();
    }

    final void setCachedEnd(int cachedEnd) {
        this.cachedEnd = cachedEnd;
    }

    private boolean _hasCachedEnd() {
        return this.cachedEnd != Integer.MIN_VALUE;
    }

    /**
     * Steps backward through the prev-in-chain links while the predecessor has kind 32 and is
     * owned by the same BoxNode as this line (always compared with this line's owner, not the
     * current step's). Returns the last line reached before either test fails, so with no
     * qualifying predecessor it returns this.
     */
    private TextLine _findOuterLine() {
        TextLine textLine = this;
        while (true) {
            LayoutNode prevChain;
            TextLine textLine2 = textLine;
            boolean z = (prevChain = textLine.getPrevInChain()) != null && prevChain.getKind() == 32;
            if (!z) {
                return textLine2;
            }
            textLine = (TextLine) prevChain;
            if (((BoxNode) textLine.getOwner()) != ((BoxNode) getOwner())) {
                return textLine2;
            }
        }
    }

    @Override
    final int getBaseLevel() {
        return this.baseLevel;
    }

    @Override
    final void setBaseLevel(int baseLevel) {
        this.baseLevel = baseLevel;
    }

    @Override
    final boolean invalidate(int flags) throws Exception {
        // A locked line reports true without clearing anything or calling the superclass.
        if (isLocked()) {
            return true;
        }
        // Flag bit 1 resets the indent. For an in-flow line it also clears indent, measured state
        // (which zeroes offsetAdjust) and the cached shape item on each line from the group start
        // up to, but not including, the group end.
        if ((flags & 1) != 0) {
            setIndent(0);
            if (super.isInFlow()) {
                TextLine findGroupStart = findGroupStart();
                TextLine findGroupEnd = findGroupEnd();
                for (TextLine textLine = findGroupStart; textLine != findGroupEnd; textLine = (TextLine) textLine.getNext()) {
                    textLine.setIndent(0);
                    textLine.setMeasured(false);
                    textLine.setShapeItem(null);
                }
            }
        }
        return super.invalidate(flags);
    }

    @Override
    final boolean isFirstLine() {
        // Runs are linked across lines, so a first run with no previous run means no earlier line
        // holds runs of this chain; the first child must be a non-null CharRun.
        return null == ((CharRun) getFirstChild()).getPrevious();
    }

    @Override
    final boolean isLastLine() {
        return null == ((CharRun) getLastChild()).getNext();
    }

    @Override
    final LayoutNode duplicate() {
        // The copy drops its margin calculator, metrics state, leading space, flags and run
        // bounds. getCache and getMetrics then build new ones on first access, and its run bounds
        // fall back to its own children.
        TextLine textLine = (TextLine) super.duplicate();
        textLine.marginCalculator = null;
        textLine.layoutState = null;
        textLine.leadingSpace = 0;
        textLine.wrapped = false;
        textLine.breaksLine = false;
        textLine.firstRun = null;
        textLine.lastRun = null;
        return textLine;
    }

    @Override
    final void removeChild(LayoutNode layoutNode, boolean z) throws Exception {
        // Bounds are adjusted only when they are in use: a removed first bound advances to its
        // following run and a removed last bound retreats to its preceding run. The run then
        // leaves the owner's run index before the superclass detaches it.
        CharRun charRun = TypeCaster.castOrNull(layoutNode, CharRun.class);
        if (hasFirstRun()) {
            if (getFirstRun() == charRun) {
                this.firstRun = charRun.getFollowing();
            }
            if (getLastRun() == charRun) {
                this.lastRun = charRun.getPreceding();
            }
        }
        ((BoxNode) getOwner()).getRunIndex().remove(charRun);
        super.removeChild(layoutNode, z);
    }

    @Override
    final ShapeItem getShapeItem() throws Exception {
        // Built once and cached in the superclass; later calls return the stored item until
        // invalidate clears it.
        if (null == super.getShapeItem()) {
            // When the leading run has code 21577 and the previous line's trailing run has code
            // 21595, this returns the superclass value unchanged, which is still null here, and
            // builds nothing.
            if (null != findLeadingRun(true, true) && 21577 == findLeadingRun(true, true).getCharCode() && null != ((CharRun) getFirstChild()).getPrevious() && null != ((TextLine) ((CharRun) ((CharRun) getFirstChild()).getPrevious()).getContainer()).findTrailingRun(true, true) && 21595 == ((TextLine) ((CharRun) ((CharRun) getFirstChild()).getPrevious()).getContainer()).findTrailingRun(true, true).getCharCode()) {
                return super.getShapeItem();
            }
            // The collector is told whether the owner's save format equals 45, and that flag is
            // passed on unchanged.
            boolean z = ((BoxNode) getOwner()).getSettings().getSaveOptions().getSaveFormat() == 45;
            RunCollector runCollector = new RunCollector(this, z);
            // Walks this line's subtree with the collector, then stores its result so the walk is
            // not repeated.
            new TreeWalker(this, 0L).walk(runCollector);
            super.setShapeItem(runCollector.getResult());
        }
        return super.getShapeItem();
    }

    @Override
    final boolean fitsIn(BoundsBox boundsBox) throws Exception {
        // Merging needs all four tests: the superclass fit, an owner line that is not the
        // paragraph's first, no break found by endsWithBreak, and a paragraph format that allows
        // merging.
        if (!super.fitsIn(boundsBox)) {
            return false;
        }
        if (((BoxNode) getOwner()).getOwnerLine().isFirstLine()) {
            return false;
        }
        if (endsWithBreak()) {
            return false;
        }
        return ((ParagraphFormat) ((BoxNode) getOwner()).getFormat()).allowsMerge();
    }

    // Same container and top, and no horizontal overlap with the previous line.
    private boolean _isContiguousWithPrev() throws Exception {
        if (!super.isInFlow() || ((TextLine) getPrevious()) == null || !getPrevious().isInFlow()) {
            return false;
        }
        // Tops include leading space on both lines; e.g. top 90 with leading 10 matches a previous
        // top of 100 with leading 0.
        int top = getTop() + this.leadingSpace;
        int previousTop = ((TextLine) getPrevious()).getTop() + ((TextLine) getPrevious()).leadingSpace;
        if (getContainer() != getPrevious().getContainer() || top != previousTop) {
            return false;
        }
        // In right-to-left lines the previous line sits to the right, so overlap means its left
        // edge is before this right edge. In left-to-right lines, a previous right of 50 and a
        // left of 50 do not overlap, so the lines stay contiguous.
        boolean overlaps = isRightToLeft() ? getPrevious().getLeft() < getRight() : getPrevious().getRight() > getLeft();
        return !overlaps;
    }

    final TextLine findGroupStart() throws Exception {
        TextLine textLine = this;
        // Steps back while each line is contiguous with its predecessor; a line with no such
        // predecessor is its own group start.
        while (textLine._isContiguousWithPrev()) {
            textLine = (TextLine) textLine.getPrevious();
        }
        return textLine;
    }

    final TextLine findGroupEnd() throws Exception {
        TextLine textLine = this;
        // Steps forward while the next line is contiguous with the current one.
        while (textLine.getNext() != null && ((TextLine) textLine.getNext())._isContiguousWithPrev()) {
            textLine = (TextLine) textLine.getNext();
        }
        return textLine;
    }

    final void resetGroup() throws Exception {
        TextLine findGroupEnd = findGroupEnd();
        // Starts at this line rather than the group start, so earlier lines of the group keep
        // their measured state.
        for (TextLine textLine = this; textLine != findGroupEnd; textLine = (TextLine) textLine.getNext()) {
            textLine.setMeasured(false);
        }
        // The loop stops before the group end, so the end is cleared here; when this line is
        // itself the end, only this call runs.
        findGroupEnd.setMeasured(false);
    }

    @Override
    protected final LayoutItem getBinding() {
        TextLine textLine = this;
        // Climbs through owner lines of the owning boxes until it reaches a top-level line, whose
        // binding is then used.
        while (!textLine.isTopLevel()) {
            textLine = ((BoxNode) textLine.getOwner()).getOwnerLine();
        }
        // Java cannot call super on another instance, and calling getBinding would re-enter this
        // override, so the helper exposes the superclass method.
        return textLine.superGetBinding();
    }

    final CharRun getFirstRun() {
        if (this.firstRun == null) {
            return (CharRun) getFirstChild();
        }
        return this.firstRun;
    }

    final void setFirstRun(CharRun charRun) {
        this.firstRun = charRun;
    }

    final CharRun getLastRun() {
        if (this.lastRun == null) {
            return (CharRun) getLastChild();
        }
        return this.lastRun;
    }

    final void setLastRun(CharRun charRun) {
        this.lastRun = charRun;
    }

    final ArrayList<CharRun> collectRuns(boolean z) {
        // With z set, runs are taken in child order and the walk stops at the first run belonging
        // to another container. Otherwise the walk starts at getFirstRun, follows getNextOrdered,
        // and reverses the list for right-to-left lines.
        ArrayList arrayList = new ArrayList<>();
        if (z) {
            CharRun charRun = (CharRun) getFirstChild();
            while (charRun != null && this == charRun.getContainer()) {
                CollectionUtil.add(arrayList, charRun);
                charRun = (CharRun) charRun.getNext();
            }
        } else {
            CharRun firstRun = getFirstRun();
            while (firstRun != null && this == firstRun.getContainer()) {
                CollectionUtil.add(arrayList, firstRun);
                firstRun = firstRun.getNextOrdered();
            }
            if (isRightToLeft()) {
                Collections.reverse(arrayList);
            }
        }
        return arrayList;
    }

    final LayoutState getMetrics() {
        if (this.layoutState == null) {
            this.layoutState = new LayoutState();
        }
        return this.layoutState;
    }

    final void setMetrics(LayoutState layoutState) {
        this.layoutState = layoutState;
    }

    final MarginCalculator getCache() {
        // Created lazily for this line and dropped by duplicate.
        if (this.marginCalculator == null) {
            this.marginCalculator = new MarginCalculator(this);
        }
        return this.marginCalculator;
    }

    final int getLeadingSpace() {
        return this.leadingSpace;
    }

    final void setLeadingSpace(int leadingSpace) {
        this.leadingSpace = leadingSpace;
    }

    final boolean getWrapped() {
        return this.wrapped;
    }

    final void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    final boolean getHyphenated() {
        return this.hyphenated;
    }

    final void setHyphenated(boolean hyphenated) {
        this.hyphenated = hyphenated;
    }

    final boolean isInContainer() {
        getContainer();
        // True when the container has kind 16; startsNewPage relies on this before casting the
        // container to FloaterShape.
        return getContainer().getKind() == 16;
    }

    final TextLine findNextLine() {
        BoxNode boxNode = (BoxNode) getOwner();
        CharRun charRun = (CharRun) getLastChild();
        // Returns the container of the run after this line's last run, or null when the last run
        // ends the chain.
        return null != ((CharRun) getLastChild()).getNext() ? (TextLine) ((CharRun) ((CharRun) getLastChild()).getNext()).getContainer() : null;
    }

    final TextLine findPrevLine() {
        BoxNode boxNode = (BoxNode) getOwner();
        CharRun charRun = (CharRun) getFirstChild();
        // Returns the container of the run before this line's first run, or null when this line
        // holds the chain's first run.
        return null != ((CharRun) getFirstChild()).getPrevious() ? (TextLine) ((CharRun) ((CharRun) getFirstChild()).getPrevious()).getContainer() : null;
    }

    final CharRun findTrailingRun(boolean z, boolean z2) throws Exception {
        // Scans backward from the last child, skipping runs with char code 0 and markers, while
        // the run keeps this line's owner and container. Returns null when nothing else remains.
        CharRun charRun = (CharRun) getLastChild();
        while (charRun != null && charRun.getOwner() == getOwner() && charRun.getContainer() == this) {
            if (charRun.getCharCode() == 0 || charRun.isMarker()) {
                charRun = (CharRun) charRun.getPrevious();
            } else {
                return charRun;
            }
        }
        return null;
    }

    final CharRun findLeadingRun(boolean z, boolean z2) throws Exception {
        CharRun charRun = (CharRun) getFirstChild();
        // z decides whether markers are skipped; without z2 the scan may continue into later lines
        // of the same owner.
        while (charRun != null && charRun.getOwner() == getOwner() && (!z2 || charRun.getContainer() == this)) {
            if (charRun.getCharCode() == 0 || (z && charRun.isMarker())) {
                charRun = (CharRun) charRun.getNext();
            } else {
                return charRun;
            }
        }
        return null;
    }

    final boolean startsWithBreak() throws Exception {
        CharRun charRun = (CharRun) getFirstChild();
        // Runs with code 0 are skipped. 21779 or 21788 answers true, and 10528 answers true only
        // under compact options; any other first real run answers false. An empty line, or one
        // holding only code 0 runs, also answers true.
        while (charRun != null) {
            switch (charRun.getCharCode()) {
                case 0:
                    charRun = (CharRun) charRun.getNext();
                    break;
                case 21779:
                case 21788:
                    return true;
                default:
                    return charRun.getCharCode() == 10528 && charRun.getOptions().isCompact();
            }
        }
        return true;
    }

    final boolean endsWithBreak() throws Exception {
        isEmpty();
        // Scans forward from the first child along the chain, skipping code 0 runs, and stops at
        // the first non-zero run or at an ElementMatcher, FieldRun or BookmarkRun. The result is
        // whether the run it stopped on is a break by CharClass.isBreak.
        CharRun charRun = (CharRun) getFirstChild();
        while (charRun != null && !(charRun instanceof ElementMatcher) && !(charRun instanceof FieldRun) && !(charRun instanceof BookmarkRun)) {
            if (charRun.getCharCode() != 0) {
                break;
            }
            charRun = (CharRun) charRun.getNextInChain();
        }
        return charRun != null && CharClass.isBreak(charRun.getCharCode());
    }

    final boolean isTrailingField() throws Exception {
        // The line needs an owner, a container and children, must pass endsWithBreak, must follow
        // a run with code 21537, and its owner must have a next sibling. Field, image and shape
        // portions are excluded, and the line must not be recorded elsewhere by its container.
        if (getOwner() == null || getContainer() == null || getFirstChild() == null) {
            return false;
        }
        if (!endsWithBreak()) {
            return false;
        }
        if (((CharRun) (((CharRun) getFirstChild()).getPrevious())) == null) {
            return false;
        }
        if (getOwner().getNextSibling() == null) {
            return false;
        }
        if (((CharRun) (((CharRun) getFirstChild()).getPrevious())).getCharCode() != 21537) {
            return false;
        }
        Portion portion = getOwner().getPortion();
        if ((portion instanceof FieldPortion) || (portion instanceof ImageRun) || (portion instanceof ShapePortion)) {
            return false;
        }
        getOwner().getNextSibling();
        return !_isOwnedElsewhere();
    }

    private boolean _isOwnedElsewhere() {
        // True when the container records a different predecessor for this line than its
        // prev-in-chain link.
        return ((NodeWalker2) getContainer()) != null && ((NodeWalker2) getContainer()).getPreviousOf(this) != getPrevInChain();
    }

    final boolean endsWithSeparator() throws Exception {
        // Layout is ensured first so the trailing run reflects the current content.
        ensureLayout();
        CharRun findTrailingRun = findTrailingRun(true, true);
        if (findTrailingRun == null) {
            return false;
        }
        switch (findTrailingRun.getCharCode()) {
            case 21586:
            case 21595:
                return true;
            default:
                return false;
        }
    }

    final boolean fitsInLine() throws Exception {
        // The leading run must be an object char inside a kind 2 container. With no anchor the
        // line fits; with an incompatible anchor container it does not.
        if (!CharClass.isObjectChar(findLeadingRun(true, true).getCharCode())) {
            return false;
        }
        if (getContainer().getKind() != 2) {
            return false;
        }
        LayoutNode anchorNode = getAnchorNode();
        if (anchorNode == null) {
            return true;
        }
        if (!CachedBounds.isCompatible(anchorNode.getContainer(), this)) {
            return false;
        }
        if (anchorNode.getKind() != 32) {
            return true;
        }
        if (getOptions().isCompact()) {
            return true;
        }
        Registry registry = anchorNode.getModel().findRegistry(false);
        // spacingAfter is subtracted only when the anchor model has no registry or an empty one;
        // e.g. anchor top 100, height 40 and spacingAfter 10 give 130, which must not exceed the
        // container height.
        int i = (registry == null || registry.getCount() == 0) ? ((TextLine) anchorNode).getMetrics().spacingAfter : 0;
        int bottom = (anchorNode.getTop() + anchorNode.getHeight()) - i;
        return bottom <= getContainer().getHeight();
    }

    final boolean endsParagraph() throws Exception {
        if (isTrailingField()) {
            return true;
        }
        // Under compact options, a leading run of code 25604 (markers not skipped) means the
        // paragraph does not end here.
        if (getOptions().isCompact() && findLeadingRun(false, true).getCharCode() == 25604) {
            return false;
        }
        CharRun leadingRun = findLeadingRun(true, true);
        boolean z;
        switch (leadingRun.getCharCode()) {
            case 10528:
            case 21788:
                if (getOptions().isStrict()) {
                    z = true;
                } else {
                    // Outside strict mode these codes end the paragraph only if a visible run
                    // follows the leading run before the owner box's end run.
                    CharRun visibleRun = LineCursor.nextVisible((CharRun) leadingRun.getNext(), leadingRun.getOwnerBox().getEndRun());
                    z = visibleRun != null && visibleRun != leadingRun.getOwnerBox().getEndRun();
                }
                break;
            case 21779:
            case 21857:
            case 21858:
            case 21859:
            case 21860:
            case 21861:
                z = true;
                break;
            default:
                z = false;
                break;
        }
        return z;
    }

    final boolean hasMarkerBefore() throws Exception {
        // Looks for the visible run just before the trailing run, searching no further back than
        // the first child, and checks it for code 10528.
        CharRun findTrailingRun = findTrailingRun(true, true);
        if (findTrailingRun == null) {
            return false;
        }
        CharRun visibleRun = LineCursor.prevVisible((CharRun) findTrailingRun.getPrevInChain(), (CharRun) getFirstChild());
        return visibleRun != null && visibleRun.getCharCode() == 10528;
    }

    final boolean isLastInBlock() throws Exception {
        // True only when this line does not start with a break and every earlier line does, or
        // there are none.
        if (startsWithBreak()) {
            return false;
        }
        TextLine previous = (TextLine) getPrevious();
        while (previous != null && previous.startsWithBreak()) {
            previous = (TextLine) previous.getPrevious();
        }
        return previous == null;
    }

    final int getVerticalGap() throws Exception {
        // Padding on the line's starting side: right padding for right-to-left lines, left padding
        // otherwise.
        return isRightToLeft() ? getContainer().getRightPadding() : getContainer().getLeftPadding();
    }

    final int getMeasuredWidth() throws Exception {
        // A stored width is not required; the unset sentinel is returned as is.
        if (this.measuredWidth == Integer.MIN_VALUE) {
            ((BoxNode) getOwner()).getLayoutContext();
            ((BoxNode) getOwner()).getLayoutContext().getFontCache();
        }
        return this.measuredWidth;
    }

    final void setMeasuredWidth(int i) {
        this.measuredWidth = i;
    }

    @Override
    final boolean isRightToLeft() {
        return ((ParagraphFormat) ((BoxNode) getOwner()).getFormat()).isRightToLeft();
    }

    final boolean startsNewPage() {
        // Only kind 16 containers qualify. Their column info comes from the note node that owns
        // the floater, and it must be enabled with start index 0.
        if (!isInContainer()) {
            return false;
        }
        ColumnInfo columnInfo = (ColumnInfo) ((NoteNode) ((FloaterShape) getContainer()).getOwner()).getFormat();
        return columnInfo != null && columnInfo.isEnabled() && columnInfo.getStartIndex() == 0;
    }

    final boolean isClearTo(CharRun charRun) throws Exception {
        // Right-to-left lines always pass; others need visible content between the first child and
        // the given run, which is excluded.
        return isRightToLeft() || hasVisibleContent((CharRun) getFirstChild(), charRun);
    }

    private static boolean hasVisibleContent(CharRun charRun, CharRun charRun2) throws Exception {
        CharRun charRun3 = charRun;
        // The walk stops at the end run or a null link. A run counts when it is visible or has
        // content and CharClass does not call its code ignorable.
        while (charRun3 != charRun2 && charRun3 != null) {
            if ((charRun3.isVisible() || charRun3.hasContent()) && !CharClass.isIgnorable(charRun3.getCharCode())) {
                return true;
            }
            charRun3 = (CharRun) charRun3.getNextInChain();
        }
        return false;
    }

    final boolean hasFirstRun() {
        // Bounds count as set when firstRun is stored or the first child continues a run from an
        // earlier line.
        return this.firstRun != null || ((CharRun) getFirstChild()).isContinuation();
    }

    final void unlinkNext(LayoutNode item) throws Exception {
        item.getContainer();
        item.isBroken();
        // Clears only the back link of the item's chain successor.
        item.getNextInChain().setPrevInChain(null);
    }

    final TextLine findUnbrokenEnd() {
        TextLine textLine = this;
        // Returns the first line from this one onward that is broken or final, or null when the
        // chain ends first.
        while (textLine != null && !textLine.isBroken() && !textLine.isFinal()) {
            textLine = (TextLine) textLine.getNext();
        }
        return textLine;
    }

    static int computeIntrinsicWidth(TextLine textLine) throws Exception {
        int i = Integer.MAX_VALUE;
        int i2 = Integer.MIN_VALUE;
        int i3 = 0;
        CharRun charRun = (CharRun) textLine.getFirstChild();
        while (charRun != null) {
            // Ignorable runs and markers take no part in the span.
            if (!CharClass.isIgnorable(charRun.getCharCode()) && !charRun.isMarker()) {
                // Width of the trailing spaces seen so far.
                if (charRun.isTrailingSpace()) {
                    i3 += charRun.getWidth();
                } else {
                    // A non-space run resets the count, so only spaces after the last visible run
                    // are subtracted.
                    i3 = 0;
                }
                i = Math.min(i, charRun.getLeft());
                i2 = Math.max(i2, charRun.getRight());
            }
            charRun = (CharRun) charRun.getNextInChain();
        }
        // No counted run was seen, so the last child's width is used instead.
        if (i == Integer.MAX_VALUE) {
            return ((CharRun) textLine.getLastChild()).getWidth();
        }
        // Span minus trailing spaces; e.g. runs at 0-40 text, 40-50 space, 50-90 text and 90-100
        // space give 100 - 10 - 0 = 90.
        int i5 = (i2 - i3) - i;
        return i5;
    }

    final int getDropCapHeight() {
        if (getContainer() == null) {
            return 0;
        }
        // Kind 16 containers count only when the owner's options allow it; the paragraph must also
        // have a drop cap and a kind 2 ancestor frame.
        if (getContainer().getKind() == 16 && !((BoxNode) getOwner()).getOptions().allowsContainerDropCap()) {
            return 0;
        }
        if (!((ParagraphFormat) ((BoxNode) getOwner()).getFormat()).hasDropCap()) {
            return 0;
        }
        FrameItem frameItem = (FrameItem) findAncestor(2);
        if (frameItem == null) {
            return 0;
        }
        Metrics metrics = (Metrics) ((TextPortion) frameItem.getOwner()).getFormat();
        // Modes 1 and 2 return the positive line count from the frame's format; a count of 0 or
        // less, or any other mode, gives 0.
        switch (metrics.getMode()) {
            case 1:
            case 2:
                if (metrics.getLines() > 0) {
                    return metrics.getLines();
                }
                return 0;
            default:
                return 0;
        }
    }

    final int getOffsetAdjust() {
        return this.offsetAdjust;
    }

    final void setOffsetAdjust(int offsetAdjust) {
        if (offsetAdjust != 0) {
            getSectionOffset();
        }
        this.offsetAdjust = offsetAdjust;
    }

    final boolean getBreaksLine() {
        return this.breaksLine;
    }

    final void setBreaksLine(boolean breaksLine) {
        this.breaksLine = breaksLine;
    }

    final boolean getOverflowing() {
        return this.isOverflowing;
    }

    final void setOverflowing(boolean isOverflowing) {
        this.isOverflowing = isOverflowing;
    }

    final int getSectionOffset() {
        // Lines without an owner report offset 0.
        return getOwner() != null ? ((BoxNode) getOwner()).getSectionOffset() : 0;
    }

    final boolean getJustified() {
        return this.justified;
    }

    final void setJustified(boolean justified) {
        this.justified = justified;
    }

    @Override
    final boolean isInFlow() {
        return super.isInFlow();
    }

    @Override
    final void setMeasured(boolean measured) {
        super.setMeasured(measured);
        // Marking the line unmeasured also drops any offset adjustment, so the next measure starts
        // from 0.
        if (!measured) {
            this.offsetAdjust = 0;
        }
    }

    public final int getIndent() {
        return this.indent;
    }

    public final void setIndent(int indent) {
        // Negative values clamp to 0; setIndent(-5) stores 0.
        this.indent = Math.max(0, indent);
    }

    final boolean getPinned() {
        return this.pinned;
    }

    final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    final boolean isEmptyLine() throws Exception {
        // A zero-height line with children counts as empty. Outside legacy layout, a line whose
        // only child is a BorderHolder does not.
        return getHeight() == 0 && !isEmpty() && (getSettings().isLegacyLayout() || !isSingleTextBox());
    }

    private boolean isSingleTextBox() {
        return !isEmpty() && getFirstChild() == getLastChild() && (getFirstChild() instanceof BorderHolder);
    }

    final int getFirstLineIndent() {
        Metrics _findDropCapInfo = _findDropCapInfo();
        if (_findDropCapInfo != null && _findDropCapInfo.getMode() == 1) {
            // Only mode 1 indents; the distance is divided by 4096.0 and converted, e.g. 8192
            // gives 2.
            return TypeCaster.toInt(_findDropCapInfo.getDistance() / 4096.0d);
        }
        return 0;
    }

    private Metrics _findDropCapInfo() {
        FrameItem frameItem = (FrameItem) findAncestor(2);
        if (frameItem == null) {
            return null;
        }
        return (Metrics) ((TextPortion) frameItem.getOwner()).getFormat();
    }

    private Box _findNextMarker(ObjectRef<CharRun> objectRef) throws Exception {
        Box box = null;
        // Each call advances the reference past the marker it returns, so the next call resumes
        // after it. With no marker left, the reference ends on the first run outside this line, or
        // null.
        while (objectRef.get() != null && objectRef.get().getContainer() == this && box == null) {
            if (objectRef.get().isMarker()) {
                box = (Box) objectRef.get();
            }
            objectRef.set((CharRun) objectRef.get().getNextInChain());
        }
        return box;
    }

    final int computeMaxHeight() throws Exception {
        getContainer();
        int bottom = getBottom();
        CharRun charRun = (CharRun) getFirstChild();
        // Markers are looked at only when ValueHolder.find returns a holder; otherwise the line's
        // own bottom is returned.
        ValueHolder valueHolder = ValueHolder.find(this);
        if (valueHolder != null) {
            Registry registry = getLayoutModel().getRegistry(false);
            ObjectRef<CharRun> objectRef = new ObjectRef<>(charRun);
            Box _findNextMarker = _findNextMarker(objectRef);
            charRun = objectRef.get();
            while (_findNextMarker != null) {
                LayoutItem item;
                ElementFormat elementFormat = _findNextMarker.getRunProperties().getElementFormat();
                // Inline markers are looked up in the layout model's registry, which may be
                // absent; other markers come from TextBoxShape.
                if (ElementFormat.isInline(elementFormat.getKind())) {
                    item = registry != null ? registry.get(_findNextMarker) : null;
                } else {
                    item = TextBoxShape.getLayoutItem(_findNextMarker);
                }
                if (item != null) {
                    item.hasContent();
                    // An item without content is measured by its placeholder, and the bottom grows
                    // to the lowest one found.
                    Content content = item.hasContent() ? item.getContent() : item.getPlaceholder();
                    if (content.getBottom() > bottom) {
                        bottom = content.getBottom();
                    }
                }
                objectRef.set(charRun);
                _findNextMarker = _findNextMarker(objectRef);
                charRun = objectRef.get();
            }
        }
        return bottom;
    }

    final int computeGroupMaxExtent() throws Exception {
        // Walks the group from its end back to its start, keeping the largest bottom.
        TextLine findGroupEnd = findGroupEnd();
        int bottom = findGroupEnd.getBottom();
        while (findGroupEnd._isContiguousWithPrev()) {
            findGroupEnd = (TextLine) findGroupEnd.getPrevious();
            bottom = Math.max(bottom, findGroupEnd.getBottom());
        }
        return bottom;
    }

    final int computeGroupMinStart() throws Exception {
        // Walks the group from its end back to its start, keeping the smallest top.
        TextLine findGroupEnd = findGroupEnd();
        int top = findGroupEnd.getTop();
        while (findGroupEnd._isContiguousWithPrev()) {
            findGroupEnd = (TextLine) findGroupEnd.getPrevious();
            top = Math.min(top, findGroupEnd.getTop());
        }
        return top;
    }

    final boolean isPartOfGroup() throws Exception {
        super.isInFlow();
        // A line is grouped when it joins its predecessor or its successor joins it.
        if (!_isContiguousWithPrev()) {
            return ((TextLine) getNext()) != null && ((TextLine) getNext())._isContiguousWithPrev();
        }
        return true;
    }

    static TextLine resolveLineOwner(TextLine textLine) throws Exception {
        if (textLine == null) {
            return null;
        }
        // A line outside a note node resolves to itself; for a note node the controller is
        // refreshed on each remaining path.
        NoteNode noteNode = TypeCaster.castOrNull(textLine.getContainer().getOwner(), NoteNode.class);
        if (noteNode == null) {
            return textLine;
        }
        ContainerNode containerNode = (ContainerNode) noteNode.getOwner();
        if (ContainerCheck.isLinked(containerNode)) {
            noteNode.getController().refresh();
            return textLine;
        }
        noteNode.getController().refresh();
        // An unlinked container passes the search to its next sibling. Without one, the line is
        // found from the float marker that owns the container; a linked sibling yields its
        // floater's last line, and an unlinked one yields null.
        ContainerNode nextContainer = (ContainerNode) containerNode.getNextSibling();
        if (nextContainer == null) {
            return findLineForNode((FloatMarker) containerNode.getOwner());
        }
        return ContainerCheck.isLinked(nextContainer) ? (TextLine) ((NoteNode) nextContainer.getHeadItem()).getFloater().getLastChild() : null;
    }

    static TextLine findLineForNode(FloatMarker floatMarker) throws Exception {
        // The next non-skipped sibling is preferred, with the previous one as fallback; null when
        // neither exists.
        Element2 findSiblingSection = findSiblingSection(floatMarker, true);
        boolean z = findSiblingSection != null;
        if (!z && (findSiblingSection = findSiblingSection(floatMarker, false)) == null) {
            return null;
        }
        TextLine textLine;
        // An ordinary sibling gives its tail line when found forward and its head line otherwise.
        // A node type 4 sibling is treated as a float marker and resolved through its tail or head
        // container's floater.
        if (findSiblingSection.getNodeType() != 4) {
            if (z) {
                textLine = (TextLine) findSiblingSection.getTailLine();
            } else {
                textLine = (TextLine) findSiblingSection.getHeadLine();
            }
        } else {
            FloatMarker floatMarker2 = (FloatMarker) findSiblingSection;
            ContainerNode containerNode = z ? (ContainerNode) floatMarker2.getTailItem() : (ContainerNode) floatMarker2.getHeadItem();
            FloaterShape floater = ((NoteNode) containerNode.getHeadItem()).getFloater();
            textLine = resolveLineOwner(floater.findLine(false, true));
        }
        return textLine;
    }

    private static Element2 findSiblingSection(Element2 element2, boolean z) throws Exception {
        while (true) {
            // BoxNode siblings marked skipped are passed over; the first other sibling, or null,
            // is returned.
            Element2 sibling = z ? element2.getNextSibling() : element2.getPreviousSibling();
            BoxNode boxNode = TypeCaster.castOrNull(sibling, BoxNode.class);
            if (boxNode == null || !boxNode.isSkipped()) {
                return sibling;
            }
            element2 = sibling;
        }
    }

    static boolean containsRunOfType(TextLine textLine, Class type) {
        CharRun charRun = (CharRun) textLine.getFirstChild();
        while (charRun != null) {
            // Matching needs the exact class, so subclasses do not count. The walk stops only at a
            // null link, with no container check.
            if (type == charRun.getClass()) {
                return true;
            }
            charRun = (CharRun) charRun.getNextInChain();
        }
        return false;
    }

    static boolean isTrailingBreak(TextLine textLine) throws Exception {
        // The leading run must be an anchored Box; the line then ends with it only if no
        // non-ignorable visible run follows within the line and the chain holds no FieldRun.
        Box box = TypeCaster.castOrNull(textLine.findLeadingRun(true, true), Box.class);
        if (box == null || !box.isAnchored()) {
            return false;
        }
        CharRun charRun = (CharRun) box.getNext();
        if (charRun != null) {
            charRun = LineCursor.nextVisible(charRun, (CharRun) textLine.getLastChild());
        }
        boolean z = charRun != null && !CharClass.isIgnorable(charRun.getCharCode());
        if (z || containsRunOfType(textLine, FieldRun.class)) {
            return false;
        }
        return true;
    }

    private LayoutItem superGetBinding() {
        return super.getBinding();
    }
}
