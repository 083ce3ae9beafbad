/*
 * Moves content that overflows its page onto new pages. layoutColumns keeps each container whose
 * clamped bounds fit its page, stacks the others vertically into one tall shape, and then walks
 * that shape with this visitor. While the visitor runs, onBeginColumn, pushElement and popElement
 * keep a stack of group copies, and each leaf callback queues the leaf in pendingItems, wrapped in
 * fresh copies of its ancestor groups. paginate then cuts the queue into pages sized by the
 * LayoutEngine, placing, deferring or clipping each item, and re-emits composite start and end
 * markers on each page a composite spans. The generated pages replace the overflowing containers
 * in the caller's list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout13;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ButtonSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.CellAnchor;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ComboBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.CompositeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ElementContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ElementGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.FieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.LineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ListBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PageShape;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PageVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PathFigureShape;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.TextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.TextFieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutEngine;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.PageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/**
 * Reflows page elements across the pages of a layout.
 */
public class ColumnFlowLayout extends PageVisitor {
    private static final byte DEFAULT_FLOW_MODE = 5;

    /**
     * Bookkeeping for one open composite while paginate walks a page; entries are pushed at a
     * start marker and popped at the matching end marker, so nesting follows stack order.
     */
    public static class ColumnInfo {
        // Child count of the current page when the composite started.
        private int pageIndex;
        // Number of items deferred to the next page.
        private int lastIndex;
        // Pending item count when the composite started.
        private int length;
        // Number of items placed on the current page.
        private int spanCount;
        // Start marker of the composite.
        private IntegerCollection content;

        /**
         * lastIndex and spanCount start at zero and are only raised by paginate while the
         * composite is open, including counts folded in from nested composites when they close.
         */
        public ColumnInfo(int currentColumn, int currentColumnIndex, IntegerCollection content) {
            this.pageIndex = currentColumn;
            this.length = currentColumnIndex;
            this.content = content;
        }

        public int getLength() {
            return length;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getLastIndex() {
            return lastIndex;
        }

        public void setLastIndex(int value) {
            lastIndex = value;
        }

        public int getSpanCount() {
            return spanCount;
        }

        public void setSpanCount(int value) {
            spanCount = value;
        }

        public IntegerCollection getContent() {
            return content;
        }

    }

    /**
     * Shared with the caller by reference; a leaf counts as flagged when it is a key here, and a
     * non-empty map also changes how layoutColumns measures containers.
     */
    private Dictionary2<PageElement, Boolean> flaggedElements;
    /**
     * Page under construction: set by onBeginColumn during the visit, then replaced with a new
     * page shape on every paginate iteration.
     */
    private PageShape currentShape;
    /**
     * Filled in document order during the visit; paginate consumes it page by page and refills it
     * with the deferred items, looping until it is empty.
     */
    private GenericList<PendingElement> pendingItems;
    /**
     * Content rectangle of the page paginate is building (page minus margins); appendClipElement
     * reads it.
     */
    private RectangleF2 contentBounds;
    /**
     * Stack of the column shape plus the group copies for the groups currently open; pushElement
     * and popElement must arrive in matching pairs to keep it aligned.
     */
    private GenericList2<ElementContainer> containerStack;

    public ColumnFlowLayout(Dictionary2<PageElement, Boolean> flaggedElements) {
        super();
        this.pendingItems = new GenericList<PendingElement>();
        this.contentBounds = RectangleF2.EMPTY.copy();
        this.containerStack = new GenericList2<ElementContainer>();

        this.flaggedElements = flaggedElements;
    }

    /**
     * Copies the rectangle into a new anchor and picks its kind: kind 0 takes the source's default
     * kind, kind 7 takes its alternate kind, and any other kind is kept.
     */
    public static CellAnchor shiftPosition(CellAnchor source, RectangleF2 rectangle) {
        CellAnchor result;
        if (source.getKind() != 0) {
            if (source.getKind() == 7) {
                result = new CellAnchor(rectangle.copy(), source.getAlternateKind());
            } else {
                result = new CellAnchor(rectangle.copy(), source.getKind());
            }
        } else {
            result = new CellAnchor(rectangle.copy(), source.getDefaultKind());
        }
        return result;
    }

    /**
     * Shallow copy: the transform is copied, but the clip reference and the children are the same
     * objects as in the source.
     */
    private static ElementGroup cloneElement(ElementGroup container) {
        ElementGroup result = new ElementGroup();
        if (container.getTransform() != null) {
            result.setTransform(container.getTransform().copy());
        }

        result.setClip(container.getClip());
        for (int i = 0; i < container.getChildCount(); i++) {
            result.addChild(container.getChild(i));
        }

        return result;
    }

    /**
     * Modifies containers in place: on return it holds the containers that fit, in their original
     * order, followed by any pages paginate generated. An empty list returns at once.
     */
    public void layoutColumns(GenericList<PageShape> containers, LayoutEngine layoutEngine) {
        if (containers.size() == 0) {
            return;
        }

        // Sized like the first container; it collects every container that must be reflowed.
        PageShape tmpShape =
                new PageShape(containers.get_Item(0).getWidth(), containers.get_Item(0).getHeight());

        GenericList<PageShape> parsedContainers = new GenericList<PageShape>();

        float totalHeight = 0;
        for (int wrapIndex = 0; wrapIndex < containers.size(); wrapIndex++) {
            PageShape sourceContainer = containers.get_Item(wrapIndex);
            RectangleF2 containerBounds = new RectangleF2();

            if (flaggedElements.size() > 0) {
                // The bounds are measured on the element produced by the sourcePath visitor run
                // over the container, rather than on the whole container.
                sourcePath buffer = new sourcePath(flaggedElements);
                sourceContainer.accept(buffer);

                getClampedBounds(buffer.getElement(), true).copyTo(containerBounds);
            } else {
                getClampedBounds(sourceContainer, true).copyTo(containerBounds);
            }

            // Containers that do not fit the page, and all that follow the first one, are stacked into one shape.
            if (!(containerBounds.getBottom() <= sourceContainer.getHeight())
                    && (!(containerBounds.getBottom() < containerBounds.getHeight())
                    || !(containerBounds.getHeight() <= sourceContainer.getHeight()))
                    || tmpShape.getChildCount() != 0) {
                // Because clamped bounds have Y of at least zero, the test above is met whenever
                // the bounds' bottom exceeds the page height, or whenever an earlier container was
                // already stacked. Each child is wrapped in its own group that is offset down by
                // the heights stacked so far. For example, heights 900 then 500 give offsets 0 and
                // 900.
                for (int j = 0; j < sourceContainer.getChildCount(); j++) {
                    ElementGroup newLayoutGroup = new ElementGroup();
                    newLayoutGroup.addChild(sourceContainer.getChild(j));
                    tmpShape.addChild(newLayoutGroup);

                    newLayoutGroup.setTransform(new Matrix2(1, 0, 0, 1, 0, totalHeight));
                }

                totalHeight = totalHeight + containerBounds.getHeight();
            } else {
                // Only containers met before the first overflowing one can land here, since
                // afterwards tmpShape is never empty.
                parsedContainers.addItem(sourceContainer);
            }
        }

        if (tmpShape.getChildCount() > 0) {
            // The visit fills pendingItems through the callbacks below; paginate then appends the
            // new pages after the fitting containers.
            tmpShape.accept(this);

            paginate(parsedContainers, layoutEngine);
        }

        containers.clear();
        containers.addRange(parsedContainers);
    }

    /**
     * Rebuilds the nested group structure with copied transforms and paths, while leaf elements
     * stay shared with the source.
     */
    private ElementGroup cloneTransformed(ElementGroup sourceElement) {
        ElementGroup newContainer = cloneWithParent(sourceElement);
        ElementGroup newLayoutGroup = newContainer;
        for (int j = 0; j < sourceElement.getChildCount(); j++) {
            if (ValueConverter.isInstanceOf(sourceElement.getChild(j), ElementGroup.class)) {
                ElementGroup nestedGroup = cloneTransformed(ValueConverter.castTo(sourceElement.getChild(j), ElementGroup.class));
                newLayoutGroup.addChild(nestedGroup);
            } else {
                newLayoutGroup.addChild(sourceElement.getChild(j));
            }
        }

        return newContainer;
    }

    /**
     * The new shape becomes the bottom of containerStack, so group copies pushed during the visit
     * nest under it.
     */
    @Override
    public void onBeginColumn(PageShape containerShape) {
        currentShape = new PageShape(containerShape.getWidth(), containerShape.getHeight());
        containerStack.push(currentShape);
    }

    /**
     * The flag only controls clamping: a negative X or Y is moved to zero and the width or height
     * shrinks by the same amount. For example, X -10 and width 50 become X 0 and width 40.
     */
    public static RectangleF2 getClampedBounds(PageElement element, boolean applyTransforms) {
        RectangleF2 box = new BoundsCalculator().measure(element).copy();
        if (applyTransforms) {
            if (box.getX() < 0) {
                box.setWidth(box.getWidth() + box.getX());
                box.setX(0);
            }

            if (box.getY() < 0) {
                box.setHeight(box.getHeight() + box.getY());
                box.setY(0);
            }
        }
        return box;
    }

    /**
     * Each iteration builds one page in three passes over the queue: measure and find how far to
     * raise the cut line, widen that for small overruns, then place, defer or clip each item.
     */
    private void paginate(GenericList<PageShape> parsedContainers, LayoutEngine layoutEngine) {
        boolean isFirstPage = true;
        float totalHeight = 0;
        int pageIndex = 0;

        // Paginate unprocessed container elements.
        while (pendingItems.size() > 0) {
            pageIndex++;
            // The second argument is true only for the first generated page.
            PageRegion region = layoutEngine.getPageRegion(pageIndex, pageIndex == 1, false, false);

            // Get the current page layout information.
            float contentPadding = region.getMargins().left.getValue() / 1000f;
            float pageRightBorder = region.getMargins().right.getValue() / 1000f;
            float pageTopBorder = region.getMargins().top.getValue() / 1000f;
            float pageBottomBorder = region.getMargins().bottom.getValue() / 1000f;

            // Region sizes and margins are divided by 1000. For example, a height of 842000 gives
            // a page height of 842.
            currentShape = new PageShape(
                    region.getWidth().getValue() / 1000f,
                    region.getHeight().getValue() / 1000f);
            // With a 595 by 842 page and margins of 36, the content is (36, 36, 523, 770), with
            // its bottom at 806.
            contentBounds = new RectangleF2(
                    contentPadding,
                    pageTopBorder,
                    currentShape.getWidth() - contentPadding - pageRightBorder,
                    currentShape.getHeight() - pageTopBorder - pageBottomBorder);

            // Amount by which the cut line is raised above the content bottom, so that straddling
            // items move whole to the next page.
            float topSpacing = 0;
            GenericList<RectangleF2> itemsBounds = new GenericList<RectangleF2>();

            // Per-page copies, kept in the same order as pendingItems and itemsBounds; the third
            // pass walks these.
            GenericList<PendingElement> tmpArraySpline = new GenericList<PendingElement>();

            Iterator<PendingElement> pendingIter = pendingItems.iterator();
            try {
                while (pendingIter.hasNext()) {
                    PendingElement item = pendingIter.next();
                    // A fresh structural copy is made on each page, so shifting it here leaves the
                    // groups already placed on earlier pages unchanged.
                    ElementGroup newLayoutGroup = cloneTransformed(item.getGroup());
                    tmpArraySpline.addItem(new PendingElement(newLayoutGroup, item.isFlagged(), item.getSource()));

                    if (newLayoutGroup.getTransform() == null) {
                        newLayoutGroup.setTransform(new Matrix2());
                    }

                    // Deferred items still carry the previous page's position, so they are lifted
                    // by that page's content height; an item whose top was at 806 moves to 36 when
                    // the height is 770.
                    if (!isFirstPage) {
                        newLayoutGroup.getTransform().translate(0,
                                -totalHeight);
                    }

                    // Left unclamped so that the straddle tests see the real top edge.
                    RectangleF2 rectBounds = getClampedBounds(newLayoutGroup, false).copy();
                    itemsBounds.addItem(rectBounds.copy());

                    // Only plain items that cross the content bottom, and could fit whole on a
                    // page, are considered for pushing down.
                    if (item.isFlagged() == false && item.isPartialClip() == false && item.isAlwaysClipped() == false
                            && rectBounds.getTop() <= contentBounds.getBottom()
                            && rectBounds.getBottom() > contentBounds.getBottom()
                            && rectBounds.getHeight() <= contentBounds.getHeight()) {
                        // Current element crosses the bottom border of the page content.
                        float currentRightEdge = contentBounds.getBottom() - rectBounds.getTop();
                        // A movable item stays on the page when it overruns by 2 or less, or when
                        // at least 30% of the content height lies above the bottom. With a top of
                        // 790, a bottom of 830 and a content bottom of 806, the overrun is 24 and
                        // 16/770 is about 0.02, so it is pushed.
                        if (item.isMovable()
                                && (!(rectBounds.getBottom() - contentBounds.getBottom() > 2)
                                || !(currentRightEdge / contentBounds.getHeight() < 0.3))) {
                            continue;
                        }

                        // Counts the measured items so far, this one included, with any positive
                        // coordinate or size; a lone item does not raise the cut line.
                        int topItemsCount = 0;

                        Iterator<RectangleF2> itemsBoundsIter = itemsBounds.iterator();
                        try {
                            while (itemsBoundsIter.hasNext()) {
                                RectangleF2 info = itemsBoundsIter.next();
                                if (info.getX() > 0 || info.getY() > 0 || info.getWidth() > 0
                                        || info.getHeight() > 0) {
                                    topItemsCount++;
                                }
                            }
                        } finally {
                            if (ValueConverter.isInstanceOf(itemsBoundsIter, Disposable.class)) {
                                ((Disposable) itemsBoundsIter).dispose();
                            }
                        }

                        if (topItemsCount > 1) {
                            // The cut line rises to the top of the highest straddling item, for
                            // example by 16 for a top of 790.
                            topSpacing = MathHelper.max(topSpacing, currentRightEdge);
                        }
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(pendingIter, Disposable.class)) {
                    ((Disposable) pendingIter).dispose();
                }
            }

            // Compensate for elements that cross the reduced border by only a few units.
            float newRightBorder = contentBounds.getBottom() - topSpacing - 1.0f;
            // Items that cross the raised line, one unit higher, by less than 5 units raise
            // topSpacing to that amount. For example, with topSpacing 0 the line is 805, so an
            // item from 802 to 812 gives 3.
            for (int i = 0; i < itemsBounds.size(); i++) {
                RectangleF2 rectBounds = itemsBounds.get_Item(i).copy();
                // pendingItems still holds this page's input here, index-aligned with itemsBounds.
                PendingElement pendingItem = pendingItems.get_Item(i);

                // if element does not fit the border by only few units, compensate it (may overlap, but visually ok for a few units).
                if (pendingItem.isFlagged() == false && pendingItem.isPartialClip() == false
                        && pendingItem.isAlwaysClipped() == false
                        && rectBounds.getTop() <= newRightBorder
                        && rectBounds.getBottom() > newRightBorder
                        && rectBounds.getHeight() <= contentBounds.getHeight()
                        && newRightBorder - rectBounds.getTop() < 5) {
                    topSpacing = MathHelper.max(topSpacing, newRightBorder - rectBounds.getTop());
                }
            }

            int counter = 0;
            // From here on, pendingItems collects only the items deferred to the next page.
            pendingItems.clear();
            // Final cut line: items starting at or below it go to the next page.
            float currentXLocation = contentBounds.getBottom() - topSpacing;

            // Tracks the composites opened on this page, so that their markers can be restored
            // around the items placed and deferred.
            GenericList2<ColumnInfo> lastCompositesStack = new GenericList2<ColumnInfo>();

            Iterator<PendingElement> tmpArraySplineIter = tmpArraySpline.iterator();
            try {
                while (tmpArraySplineIter.hasNext()) {
                    PendingElement item = tmpArraySplineIter.next();
                    RectangleF2 rectBounds = itemsBounds.get_Item(counter++).copy();

                    if (item.isComposite()) {
                        // A composite's source is its marker; a start marker saves where the
                        // composite began on this page and in the next-page queue.
                        IntegerCollection thisInfo = (IntegerCollection) item.getSource();

                        if (thisInfo.isStart()) {
                            // Store the start state to be restored when the composite ends.
                            ColumnInfo compositeInfo = new ColumnInfo(
                                    currentShape.getChildCount(),
                                    pendingItems.size(),
                                    thisInfo
                            );
                            lastCompositesStack.push(compositeInfo);
                        } else {
                            ColumnInfo compositeInfo = lastCompositesStack.pop();
                            // The markers are re-emitted on this page when some of the composite's
                            // items were placed here, or when none were placed or deferred. The
                            // start marker goes back at the saved child position, and the end
                            // marker follows the items.
                            if (compositeInfo.getSpanCount() > 0 || compositeInfo.getSpanCount() == 0
                                    && compositeInfo.getLastIndex() == 0) {
                                // Restore the start marker on the current page.
                                currentShape.insertChild(compositeInfo.getPageIndex(),
                                        (IntegerCollection) compositeInfo.getContent()
                                                .deepClone());

                                // And append the last item.
                                currentShape.addChild(
                                        (IntegerCollection) thisInfo.deepClone());
                            }

                            // When items were deferred, the next page also gets a start marker at
                            // the saved queue position and an end marker after the deferred items.
                            if (compositeInfo.getLastIndex() > 0) {
                                // Move element to the saved next page position.
                                pendingItems.insertItem(compositeInfo.getLength(),
                                        new PendingElement(item.getGroup(), item.isFlagged(),
                                                (IntegerCollection) compositeInfo
                                                        .getContent()
                                                        .deepClone()));
                                pendingItems.addItem(
                                        new PendingElement(item.getGroup(), item.isFlagged(),
                                                (IntegerCollection) thisInfo
                                                        .deepClone()));
                            }

                            // Counts are folded into the enclosing composite so that its own
                            // decision covers nested content.
                            if (lastCompositesStack.size() > 0) {
                                ColumnInfo tmp = lastCompositesStack.peek();
                                tmp.setSpanCount(tmp.getSpanCount() + compositeInfo.getSpanCount());
                                tmp.setLastIndex(tmp.getLastIndex() + compositeInfo.getLastIndex());
                            }
                        }
                    } else {
                        // Items that start below the cut line and fit on a page are deferred
                        // whole.
                        if (rectBounds.getTop() >= currentXLocation
                                && rectBounds.getHeight() <= contentBounds.getHeight()) {
                            pendingItems.addItem(new PendingElement(item.getGroup(), item.isFlagged(), item.getSource()));

                            if (lastCompositesStack.size() > 0) {
                                lastCompositesStack.peek().setLastIndex(
                                        lastCompositesStack.peek().getLastIndex() + 1);
                            }

                            // Moves the item down by topSpacing, so that on the next page, after
                            // the lift by the content height, it starts at the top margin. For
                            // example, 790 + 16 − 770 gives 36 for a pure translation.
                            item.getGroup().getTransform().translate(0, topSpacing);
                        } else {
                            // Flagged items and items that fit the page height are placed whole,
                            // unless they carry a clip flag; an item tolerated across the cut may
                            // therefore extend past the content bottom.
                            if ((item.isFlagged() || !(rectBounds.getHeight() > contentBounds.getHeight()))
                                    && !item.isAlwaysClipped() && !item.isPartialClip()) {
                                // Copy current element to new container.
                                currentShape.addChild(item.getGroup());

                                if (lastCompositesStack.size() > 0) {
                                    lastCompositesStack.peek()
                                            .setSpanCount(lastCompositesStack.peek().getSpanCount() + 1);
                                }
                            } else {
                                // The shallow copy is taken before any translate below, so the
                                // copy placed on this page keeps this page's position.
                                ElementGroup newContainer = cloneElement(item.getGroup());

                                // The same group continues on the next page, unflagged, so that
                                // there it is again placed whole or clipped by size.
                                if (rectBounds.getBottom() > currentXLocation) {
                                    // This is exactly the same object, but now it is for the next page
                                    // and thus should not be flagged.
                                    pendingItems.addItem(new PendingElement(item.getGroup(), false, item.getSource()));

                                    item.getGroup().getTransform().translate(0, topSpacing);

                                    if (lastCompositesStack.size() > 0) {
                                        lastCompositesStack.peek().setLastIndex(
                                                lastCompositesStack.peek().getLastIndex() + 1);
                                    }
                                }

                                // Partial-clip items are cut at the raised line; all others are
                                // clipped to the full content height.
                                if (item.isPartialClip()) {
                                    appendClipElement(newContainer,
                                            currentXLocation - contentBounds.getY());
                                } else {
                                    appendClipElement(newContainer, contentBounds.getHeight());
                                }

                                if (lastCompositesStack.size() > 0) {
                                    lastCompositesStack.peek().setSpanCount(
                                            lastCompositesStack.peek().getSpanCount() + 1);
                                }
                            }
                        }
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(tmpArraySplineIter, Disposable.class)) {
                    ((Disposable) tmpArraySplineIter).dispose();
                }
            }

            // The finished page is appended after the pages made before it.
            parsedContainers.addItem(currentShape);

            isFirstPage = false;
            // The lift for the next page is one content height, not a running total, because each
            // deferred group already carries the earlier lifts.
            totalHeight = contentBounds.getHeight();
        }
    }

    /**
     * Wraps the container in a new group clipped to a page-wide band that starts at the content
     * top and is skipHeight tall, and adds it to the current page.
     */
    private void appendClipElement(ElementGroup newContainer, float skipHeight) {
        // Use clipping to ignore elements out of bounding region.
        PathFigureShape path = new PathFigureShape();
        path.addRectangle(new RectangleF2(
                0,
                contentBounds.getY(),
                currentShape.getWidth(),
                skipHeight));

        ElementGroup newLayoutGroup = new ElementGroup();
        GlyphPath clip = new GlyphPath();
        clip.setPath(path);

        newLayoutGroup.setClip(clip);
        newLayoutGroup.addChild(newContainer);
        currentShape.addChild(newLayoutGroup);
    }

    /**
     * Removes the column shape pushed by onBeginColumn.
     */
    @Override
    public void onEndColumn(PageShape containerShape) {
        containerStack.pop();
    }

    // Copies the transform and clip of a group, without its children.
    private ElementGroup cloneWithParent(ElementGroup sourceElement) {
        ElementGroup newContainer = new ElementGroup();
        if (sourceElement.getTransform() != null) {
            newContainer.setTransform(sourceElement.getTransform().copy());
        }

        if (sourceElement.getClip() != null) {
            newContainer.setClip(sourceElement.getClip());
            // The clip's path is replaced with a copy of the source path, so the copy's path
            // object is not the source's.
            if (sourceElement.getClip().getPath() != null) {
                newContainer.getClip().setPath(sourceElement.getClip().getPath().copy());
            }
        }

        return newContainer;
    }

    /**
     * A copy without children is added under the current top of the stack and becomes the new top,
     * so that later copies nest inside it.
     */
    @Override
    public void pushElement(ElementGroup containerElement) {
        ElementGroup newContainer = cloneWithParent(containerElement);

        ElementContainer tmp = containerStack.peek();
        tmp.addChild(newContainer);

        containerStack.push(newContainer);
    }

    /**
     * Closes the group opened by the matching pushElement.
     */
    @Override
    public void popElement(ElementGroup containerElement) {
        containerStack.pop();
    }

    /**
     * Builds a fresh chain of group copies for the open groups, leaving out the last array entry,
     * and returns the deepest copy; the chain's root is a new empty group. With only the column
     * shape on the stack, it returns just the empty group.
     */
    private ElementGroup buildContainerChain() {
        ElementGroup result = new ElementGroup();
        if (containerStack.size() > 1) {
            Object[] containerArray = containerStack.toArray(new ElementContainer[0]);

            for (int i = containerArray.length - 2; i >= 0; i--) {
                ElementGroup origContainer = (ElementGroup) containerArray[i];
                origContainer = cloneWithParent(origContainer);

                result.addChild(origContainer);
                result = origContainer;
            }
        }

        return result;
    }

    /**
     * Follows parent links up to the element without a parent and returns it as a group.
     */
    private ElementGroup findRootContainer(PageElement element) {
        if (element.getParent() == null) {
            return (ElementGroup) element;
        }

        return findRootContainer(element.getParent());
    }

    /**
     * Recurses down through first children that are groups. It returns null for a group without
     * children, returns the group itself when its first child is not a group, and otherwise merges
     * the result into this group: the result is added as a child when it has a clip, or its
     * transform is multiplied in and its children added.
     */
    private ElementGroup flattenSingleChild(ElementGroup layoutGroup) {
        if (layoutGroup.getChildCount() == 0) {
            return null;
        }

        ElementGroup child = ValueConverter.castTo(layoutGroup.getChild(0), ElementGroup.class);
        if (child == null) {
            return layoutGroup;
        }

        // Flatten or process immediate child
        ElementGroup flattened = flattenSingleChild(child);
        if (flattened == null) {

            return null;
        }

        layoutGroup.setChild(0, child);

        if (flattened.getClip() != null) {

            layoutGroup.addChild(flattened);
        } else if (flattened.getTransform() != null) {
            // Flatten current container, keeping child elements in place.
            if (layoutGroup.getTransform() == null) {
                layoutGroup.setTransform(new Matrix2());
            }

            layoutGroup.getTransform().multiply(flattened.getTransform(), 0);

            for (int i = 0; i < flattened.getChildCount(); i++) {
                layoutGroup.addChild(flattened.getChild(i));
            }
        }

        return layoutGroup;
    }

    /**
     * Each queued item is a separate tree: the new root, then copies of the open groups, then the
     * element. The flagged flag and the source element are recorded with it.
     */
    private void addPendingElement(PageElement element) {
        ElementGroup elementContainers = buildContainerChain();
        elementContainers.addChild(element);

        ElementGroup rootContainer = findRootContainer((PageElement) elementContainers);

        pendingItems.addItem(
                new PendingElement(rootContainer, flaggedElements.containsKey(element), element));
    }

    /**
     * Each leaf callback queues the visited element as its own pending item.
     */
    @Override
    public void visitGraphicsState(TextFragment graphicsState) {
        addPendingElement(graphicsState);
    }

    @Override
    public void visitXObject(GlyphPath xObject) {
        addPendingElement((PageElement) xObject);
    }

    @Override
    public void visitPath(PathElement path) {
        addPendingElement(path);
    }

    @Override
    public void visitText(TextElement text) {
        addPendingElement(text);
    }

    @Override
    public void visitLine(LineElement line) {
        addPendingElement(line);
    }

    @Override
    public void visitClip(TextFieldSpec clip) {
        addPendingElement(clip);
    }

    @Override
    public void visitColor(ListBoxSpec color) {
        addPendingElement(color);
    }

    @Override
    public void visitShape(ComboBoxSpec shape) {
        addPendingElement(shape);
    }

    @Override
    public void visitLink(FieldSpec link) {
        addPendingElement(link);
    }

    @Override
    public void visitPainting(ButtonSpec painting) {
        addPendingElement(painting);
    }

    /**
     * A composite is queued like a leaf, and the method then returns true.
     */
    @Override
    public boolean visitCompositeElement(CompositeElement compositeElement) {
        addPendingElement((PageElement) compositeElement);
        return true;
    }
}
