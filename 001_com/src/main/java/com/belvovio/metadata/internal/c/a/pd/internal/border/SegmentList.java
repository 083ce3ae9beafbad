/*
 * Holds a leaf run of line elements that accepts further leaf runs until it is finished.
 * finishSegments appends one forced-break penalty and from then on refuses appends. When an
 * appended run starts with an unattached box and the current last box has non-zero width,
 * mergeTrailingBreak first rebuilds the trailing content through its owning text fragment.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.items.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class SegmentList extends ElementList {
    private boolean trailingBreakAdded = false;

    public SegmentList() {
    }

    public SegmentList(GenericList<LayoutItem> segments) {
        super(segments);
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public boolean canAppend(ElementList nodes) {
        return nodes.isLeaf() && !trailingBreakAdded;
    }

    @Override
    public boolean appendSegments(ElementList nodes) {
        if (!canAppend(nodes)) {
            return false;
        } else {
            LineElement lastSegment = getLast();
            LineElement firstSegment = nodes.getElement(0);
            if (firstSegment.isBox() && !((BoxElement) firstSegment).isAttached() && lastSegment.isBox() &&
                    ((BoxElement) lastSegment).getWidth() != 0) {
                mergeTrailingBreak();
            }

            addRange(nodes);
            return true;
        }
    }

    @Override
    public boolean tryAppend(ElementList nodes, boolean dummy, BreakContext marker) {
        return appendSegments(nodes);
    }

    @Override
    public ElementList finishSegments() {
        if (!trailingBreakAdded) {
            // A negatively infinite penalty forces a break at the end; the flag keeps repeated
            // calls from adding it twice.
            addItem(new PenaltyElement(0, -BoxElement.INFINITY, false, null, false));
            trailingBreakAdded = true;
        }

        return this;
    }

    /**
     * Assumes the last element is a ContentBox owned by a TextFragment. A joined last box is
     * rebuilt with the preceding box, penalty and glue only when the list ends box, penalty, glue,
     * box, and is otherwise left untouched; an unjoined last box is rebuilt alone.
     */
    public void mergeTrailingBreak() {
        ContentBox lastLine = (ContentBox) getLast();
        if (lastLine.isJoined() && (this.size() < 4 || !this.getElement(this.size() - 2).isGlue() ||
                !this.getElement(this.size() - 3).isPenalty() ||
                !this.getElement(this.size() - 4).isBox())) {
            return;
        }

        this.removeLast();
        GenericList<LayoutItem> fixedSegments = new GenericList<>();
        if (!lastLine.isJoined()) {
            fixedSegments.addItem(lastLine);
        } else {
            fixedSegments.addItem(lastLine);
            // Inserting each removed element at index 0 restores the original order: box, penalty,
            // glue, last box.
            fixedSegments.insertItem(0, (GlueElement) this.removeLast());
            fixedSegments.insertItem(0, (PenaltyElement) this.removeLast());
            fixedSegments.insertItem(0, (ContentBox) this.removeLast());
        }

        this.addRange(((com.belvovio.metadata.internal.c.a.pd.internal.text.TextFragment) lastLine.getOwner()).rebuild(fixedSegments));
        com.belvovio.metadata.internal.c.a.pd.internal.text.LinkedFragment box = Operators.as(lastLine, com.belvovio.metadata.internal.c.a.pd.internal.text.LinkedFragment.class);
        // Link and target are copied onto the new last element, which must then be a
        // LinkedFragment.
        if (box != null && box.hasLink()) {
            com.belvovio.metadata.internal.c.a.pd.internal.text.LinkedFragment lastBox = (com.belvovio.metadata.internal.c.a.pd.internal.text.LinkedFragment) this.getLast();
            lastBox.setLink(box.getLink());
            lastBox.setLinkTarget(box.getLinkTarget());
        }
    }
}
