/*
 * Turns a tree of LayoutFrame cells into nested table, row and spacing elements on the external
 * stream, and hands anything else to the wrapped layout through the base visit. visit sends frames
 * to processNode, which recurses through processRows for split root cells and ends in processLeaf
 * for unsplit ones; frames that pass isGridAligned go through processRowsAligned or
 * processColumnsAligned instead. Each begin* method pushes the stream's current container on
 * stateStack and makes its new element current, and the matching end* pops it back. Calls must
 * therefore nest strictly as element, then offset, then margin. The state field records the last
 * level opened or closed and tells processLeaf whether to open its own containers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.cells.LayoutCell;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.LineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SpacingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TableElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.math.AngleClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.CandidateList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LayoutFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.SectionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.SegmentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.layout2.ParentLayoutFinder;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Operators;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 Implements a grid layout algorithm for page content.
 */
class GridLayoutWriter extends LayoutBase {
    /**
     * Containers that were current before each begin* call; every end* pops one, so an unbalanced
     * begin/end pair would leave the stream writing into the wrong container.
     */
    private final Stack<ContentElement> stateStack = new Stack<ContentElement>();
    /**
     * Set to 1 by beginElement and endOffset, 2 by beginOffset and endMargin, 3 by beginMargin,
     * and 0 by endElement or visit; only the value 3 is read, in processLeaf.
     */
    private int state;

    /**
     * Elements this class does not lay out are passed on through the base visit.
     */
    public GridLayoutWriter(LayoutBase wrappedWriter, LayoutState externalStream) {
        super(wrappedWriter, externalStream);
    }

    /**
     * Uses a ParagraphLayout on the same stream as the wrapped layout.
     */
    public GridLayoutWriter(LayoutState externalStream) {
        super(new ParagraphLayout(externalStream), externalStream);
    }

    @Override
    public boolean visit(LayoutElement element) {
        boolean result = false;
        LayoutFrame row = Operators.as(element, LayoutFrame.class);
        state = 0;  // clear state info

        if (row != null)
            result = processNode(row);

        // Covers both non-frame elements and frames whose layout returned false, so the base class
        // then handles the whole element.
        if (!result)
            return super.visit(element);

        // After a successful frame layout, the base layoutElement also runs, but only for elements
        // that have a parent.
        if (element.parent() != null)
            layoutElement(element, externalStream);    // invoke appropriate routine of base class

        return result;
    }

    private boolean processNode(LayoutFrame row) {
        // prepare() runs before rootCell is read, on the top frame and on every nested frame
        // reached by recursion.
        row.prepare();
        if (row.rootCell().childCount() != 0) {
            return processRows(row);
        } else {
            return processLeaf(row);
        }
    }

    private boolean processRows(LayoutFrame row) {
        boolean result = true;

        // One table element wraps the whole frame, and endElement is reached even after a failure
        // because break only leaves the loops. result starts true and is AND-ed, so the first
        // failing child fails the frame and skips the remaining children.
        beginElement(computeAlignment(row), horizontalGap(row), computeOffset(row));

        if (!isGridAligned(row))        // per cell layout
        {
            // Each child gets its own row, sized by that child's rowHeight, holding one margin.
            // Child content is cast to LayoutFrame and recursed through processNode.
            if (row.rootCell().isVertical())        // if content flows downwards
            {
                for (int i = 0; i < row.rootCell().childCount(); i++) {
                    beginOffset(row.rootCell().child(i).metrics().rowHeight());
                    beginMargin(row.rootCell().child(i).metrics().margin(),
                            row.rootCell().child(i).isRightAligned());
                    result &= processNode((LayoutFrame) row.rootCell().child(i).content());
                    endMargin();
                    endOffset();
                    if (!result)
                        break;
                }
            } else        // if content flows to the right, assume columns layout
            {
                // All children share one row whose height comes from the first child only;
                // processNode guarantees at least one child here.
                beginOffset(row.rootCell().child(0).metrics().rowHeight());
                for (int i = 0; i < row.rootCell().childCount(); i++) {
                    beginMargin(row.rootCell().child(i).metrics().margin(),
                            row.rootCell().child(i).isRightAligned());
                    result &= processNode((LayoutFrame) row.rootCell().child(i).content());
                    endMargin();
                    if (!result)
                        break;
                }
                endOffset();
            }
        } else {
            // Grid-aligned frames have no nested rows (isGridAligned checks this), so every cell
            // is laid out with processLeaf.
            result = processColumns(row);
        }
        endElement();
        return result;
    }

    private boolean processColumns(LayoutFrame row) {
        if (row.rootCell().isVertical())
            return processRowsAligned(row, true);
        else
            return processColumnsAligned(row, true);
    }

    /**
     * One row per root child, holding one margin per sub-cell, or a single margin for an unsplit
     * child. A failure breaks the inner loop, but the row is still closed by endOffset before the
     * outer break.
     */
    private boolean processRowsAligned(LayoutFrame row, boolean result) {
        for (int i = 0; i < row.rootCell().childCount(); i++) {
            beginOffset(row.rootCell().child(i).metrics().rowHeight());
            if (row.rootCell().child(i).childCount() != 0) {
                for (int j = 0; j < row.rootCell().child(i).childCount(); j++) {
                    beginMargin(row.rootCell().child(i).child(j).metrics().margin(),
                            row.rootCell().child(i).child(j).isRightAligned());
                    result &= processLeaf((LayoutFrame) row.rootCell().child(i).child(j).content());
                    endMargin();
                    if (!result)
                        break;
                }
            } else {
                beginMargin(row.rootCell().child(i).metrics().margin(),
                        row.rootCell().child(i).isRightAligned());
                result &= processLeaf((LayoutFrame) row.rootCell().child(i).content());
                endMargin();
            }
            endOffset();

            if (!result)
                break;
        }
        return result;
    }

    private boolean processColumnsAligned(LayoutFrame row, boolean result) {
        // Transposes the columns: row i holds the i-th sub-cell of every column and takes its
        // height from column 0's i-th sub-cell. A column with no sub-cell at index i contributes
        // its whole cell to that row instead.
        if (row.rootCell().child(0).childCount() != 0) {
            for (int i = 0; i < row.rootCell().child(0).childCount(); i++) {
                beginOffset(row.rootCell().child(0).child(i).metrics().rowHeight());
                for (int j = 0; j < row.rootCell().childCount(); j++) {
                    if (i < row.rootCell().child(j).childCount()) {
                        beginMargin(row.rootCell().child(j).child(i).metrics().margin(),
                                row.rootCell().child(j).child(i).isRightAligned());
                        result &= processLeaf((LayoutFrame) row.rootCell().child(j).child(i).content());
                    } else {
                        beginMargin(row.rootCell().child(j).metrics().margin(),
                                row.rootCell().child(j).isRightAligned());
                        result &= processLeaf((LayoutFrame) row.rootCell().child(j).content());
                    }
                    endMargin();
                    if (!result)
                        break;
                }
                endOffset();
                if (!result)
                    break;
            }
        } else {

            beginOffset(row.rootCell().metrics().rowHeight());
            float leftMargin = 0;
            for (int i = 0; i < row.rootCell().childCount(); i++) {
                // Only before the first cell: the nearest LayoutFrame ancestor's left edge (or
                // page property 2 when there is none) is measured against this frame's left.
                // Example: ancestor left 50 and frame left 72 give space 22, so a right-aligned
                // margin of 22 holding the base class's currentElement() is added. A gap of 1 or
                // less adds nothing.
                if (i == 0)        // if the first cell, see if we should offset
                {
                    // from the parent frame (if any)
                    LayoutElement parent = row.parent();
                    while (parent != null && !(parent instanceof LayoutFrame))
                        parent = parent.parent();
                    float leftFrameMargin = parent != null ? parent.bounds().left() :
                            (Float) (externalStream.page().properties().get(2));
                    float space = row.bounds().left() - leftFrameMargin;
                    if (space > 1) {
                        beginMargin(space, true);
                        externalStream.current().add(currentElement());
                        endMargin();
                    }
                }

                // estimate the margin from left
                LayoutCell cell = row.rootCell().child(i);
                // leftMargin carries over from the previous cell and starts at 0. A fixed margin
                // gets margin minus that carry, or 1 when the carry is larger.
                float margin = cell.metrics().margin();
                float margedRight = 0;
                if (cell.hasFixedMargin()) {
                    if (leftMargin > margin)        // check if cells overlapping
                        margedRight = 1;
                    else margedRight = margin - leftMargin;
                } else {
                    // set some default spacing
                    leftMargin = 4;
                    if ((i + 1) != row.rootCell().childCount()) {
                        LayoutCell rightNear = row.rootCell().child(i + 1);
                        if (rightNear.hasFixedMargin() &&
                                ((rightNear.metrics().margin()) > leftMargin))
                            leftMargin = rightNear.metrics().margin() - 1;
                    }
                    margedRight = margin + leftMargin;
                }

                beginMargin(margedRight, cell.isRightAligned());
                result &= processLeaf((LayoutFrame) cell.content());
                endMargin();

                if (!result)
                    break;
            }
            endOffset();
        }
        return result;
    }

    private boolean processLeaf(LayoutFrame row)
    {
        boolean result = false;

        // Callers inside this class open a margin just before calling, leaving state at 3, so the
        // leaf writes straight into it. When it is reached from visit, state is 0, so it opens its
        // own element, row and margin and closes them at the end.
        final boolean addedContainers = (state != 3);

        // Non-leaf frames must be handled by processRows; this guards that precondition.
        if (row.rootCell().childCount() != 0)     // this method should not be ever invoked for non-leaf type
            throw new ArgumentException("Please report exception.");

        if (addedContainers) {
            beginElement(computeAlignment(row), horizontalGap(row), computeOffset(row));
            beginOffset(row.rootCell().metrics().rowHeight());
            beginMargin(row.rootCell().metrics().margin(),
                    row.rootCell().isRightAligned());
        }

        // A frame with no lines counts as success and adds nothing beyond any containers opened
        // above.
        if (row.lineCount() != 0)
        {
            // Only the first item of the first line picks the mode; a non-section item means every
            // node of the frame is visited as-is, and result keeps only the last node's outcome.
            SectionElement firstSection = Operators.as(row.line(0).item(0), SectionElement.class);
            if (firstSection != null)
            {
                if (!firstSection.isFixed())     // process sections and content.
                {
                    CandidateList foundContent = new CandidateList();
                    // Each node not yet in foundContent is visited by the base class. On failure,
                    // a segment group built from the whole section is laid out against this frame,
                    // and foundContent is passed to collectCandidates so that nodes recorded there
                    // are skipped later. result keeps the outcome of the last node handled.
                    for (ElementNode frameContentSection : firstSection)
                    {
                        // section already processed?
                        if (!foundContent.contains(frameContentSection))
                        {
                            result = super.visit(frameContentSection.element());        // process current section
                            if (!result)
                                // fall back to segment group layout
                            {
                                SegmentGroup segment = ParentLayoutFinder.createSegmentGroup(firstSection);
                                ParentLayoutFinder.collectCandidates(firstSection, foundContent);

                                segment.setFrame(row);

                                result = super.visit(segment);            // process
                            }
                            // mark section
                            foundContent.add(frameContentSection);
                        }

                    }
                }
                else
                {
                    // A fixed section is not split up: the base class's currentElement() is added
                    // to the current container and counted as success.
                    externalStream.current().add(currentElement());    // draw current content as-is
                    result = true;
                }
            }
            else     // process content as-is
            {
                for (ElementNode top : row) {
                    result = super.visit(top.element());
                }
            }
        }
        else
            result = true;

        // Closes in reverse order of opening, restoring the container that was current on entry.
        if (addedContainers) {
            endMargin();
            endOffset();
            endElement();
        }

        return result;
    }

    private float computeOffset(LayoutFrame row)
    {
        // Non-zero only when the parent exists and is not a LayoutFrame and the content top equals
        // the frame top exactly. In that case the frame's top-left corner is transformed through
        // the parent with the stream's transformation, and the stream's offsetY is subtracted from
        // the resulting y.
        if ((!(row.parent() instanceof LayoutFrame)) &&
                row.contentBounds().top() - row.bounds().top() == 0)
            return (row.parent() != null) ?
                    row.parent().transform(new PointF(row.bounds().left(), row.bounds().top()), externalStream.transformation()).start().y() -
                            externalStream.offsetY() : 0;
        return 0;
    }

    private void beginElement(int alignment, float horizontalGap, float verticalGap) {
        TableElement element = new TableElement();
        // Property 11 takes computeAlignment's code. The gaps are stored only when horizontal > 0
        // and vertical > 1, otherwise they stay unset.
        element.properties().set(11, alignment);
        if (horizontalGap > 0)
            element.properties().set(2, horizontalGap);
        if (verticalGap > 1)
            element.properties().set(4, verticalGap);
        // Added to the old container before it becomes current, so it nests inside whatever is
        // open.
        externalStream.current().add(element);

        // expand content
        stateStack.push(externalStream.current());
        externalStream.setCurrent(element);
        state = 1;
    }

    private void endElement() {
        externalStream.setCurrent(stateStack.pop());
        state = 0;
    }

    private void beginOffset(float y) {
        // Height is clamped to the page's maximum; e.g. 900 against a limit of 800 gives 800.
        TableRow row = new TableRow(RenderUtils.min(y, externalStream.page().limits().maxHeight()));
        externalStream.current().add(row);

        // expand content
        stateStack.push(externalStream.current());
        externalStream.setCurrent(row);
        state = 2;
    }

    private void endOffset() {
        externalStream.setCurrent(stateStack.pop());
        state = 1;
    }

    private void beginMargin(float margin, boolean isRight) {
        // Width is clamped to the page's maximum width, and isRight sets the spacing element's
        // alignment flag.
        float oneSpace = RenderUtils.min(margin, externalStream.page().limits().maxWidth());
        SpacingElement spacing = isRight ?
                new SpacingElement(oneSpace, true) :
                new SpacingElement(oneSpace, false);

        externalStream.current().add(spacing);

        // expand content
        stateStack.push(externalStream.current());
        externalStream.setCurrent(spacing);
        state = 3;
    }

    private void endMargin() {
        externalStream.setCurrent(stateStack.pop());
        state = 2;
    }

    private static boolean isGridAligned(LayoutFrame grid) {
        boolean isAligned = true;
        int firstRowSplits = -1;
        // Template taken from the first child: its split count, and each sub-cell's border start
        // except the last one's. That border is the bottom border's x for vertical roots and the
        // right border's y otherwise.
        List<Float> start_x_positions = new LinkedList<Float>();

        for (int i = 0; i < grid.rootCell().childCount(); i++) {
            // Later children must be unsplit or match the template's count, and their split
            // positions must match per LineSegment.areEqual. Example: a first child split at 100
            // and 200 accepts a later three-cell child split at 100 and 200, but rejects a
            // two-cell child. An unsplit child compares nothing because its loop bound is -1.
            if (firstRowSplits != -1) {
                if ((grid.rootCell().child(i).childCount() != 0) &&
                        (firstRowSplits != grid.rootCell().child(i).childCount())) {
                    isAligned = false;
                    break;
                }
                for (int j = 0; j < grid.rootCell().child(i).childCount() - 1; j++) {
                    if (!LineSegment.areEqual(grid.rootCell().isVertical() ?
                            grid.rootCell().child(i).child(j).bottomBorder().start().x() :
                            grid.rootCell().child(i).child(j).rightBorder().start().y(),
                            start_x_positions.get(j))) {
                        isAligned = false;
                        break;
                    }
                }
            } else {
                firstRowSplits = grid.rootCell().child(i).childCount();
                for (int j = 0; j < grid.rootCell().child(i).childCount() - 1; j++)
                    start_x_positions.add(grid.rootCell().isVertical() ?
                            grid.rootCell().child(i).child(j).bottomBorder().start().x() :
                            grid.rootCell().child(i).child(j).rightBorder().start().y());
            }
        }
        // A break only leaves the inner loop, but isAligned stays false, so the result is still
        // false.
        if (!isAligned)
            return false;

        // check now if there are no nested rows
        for (int i = 0; i < grid.rootCell().childCount(); i++)
            for (int j = 0; j < grid.rootCell().child(i).childCount(); j++)
                if ((grid.rootCell().child(i).child(j).childCount() != 0)) {
                    isAligned = false;
                    break;
                }
        return isAligned;
    }

    private static int computeAlignment(LayoutFrame row)
    {
        // 1 is kept when there is no parent or the parent's bounds are empty.
        int alignmentType = 1;
        if ((row.parent() != null) &&
                !row.parent().bounds().isEmpty()) {
            // compare internal and external frames to understand how to
            // align them
            List<Double> deltas = new LinkedList<Double>();
            // Distances between the content's left, right and centre x and the parent's. The
            // smallest maps left to 0, right to 2 and centre to 1. Example: content left 10
            // against parent left 10 gives a delta of 0 and alignment 0.
            deltas.add((double) MathHelper.abs(row.contentBounds().left() -
                    row.parent().bounds().left()));
            deltas.add((double) MathHelper.abs(row.contentBounds().right() -
                    row.parent().bounds().right()));
            deltas.add((double) MathHelper.abs(
                    RenderUtils.toPoint(row.contentBounds().center()).x()
                            - RenderUtils.toPoint(row.parent().bounds().center()).x()));

            int[] index = {0};      // index of the min value
            AngleClassifier.findMinIndex(deltas, index);
            switch (index[0]) {
                case 0: {
                    alignmentType = 0;
                    break;
                }
                case 1: {
                    alignmentType = 2;
                    break;
                }
                case 2: {
                    alignmentType = 1;
                    break;
                }
                default:
                    throw new ArgumentOutOfRangeException("index", "Please report exception");
            }
        }
        return alignmentType;
    }

    /**
     * Positive only when the frame's left lies right of its content's left; e.g. 30 against 20
     * gives 10. beginElement ignores values of 0 or less.
     */
    private static float horizontalGap(LayoutFrame row) {
        return row.bounds().left() - row.contentBounds().left();
    }
}
