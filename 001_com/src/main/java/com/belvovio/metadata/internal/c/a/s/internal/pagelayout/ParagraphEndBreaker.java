/*
 * Collects the items at the end of a paragraph and closes them with a single trailing penalty.
 * Another paragraph-end segment can be appended only until finish runs. When the incoming segment
 * opens with a non-continuation box and the current last item is a box of nonzero width,
 * breakAtParagraphEnd first rebuilds that last box. finish adds a zero-width -1000 penalty once
 * and then blocks any further appends.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

import com.belvovio.metadata.internal.core.Collections.Generic.ItemCollection;
import com.belvovio.metadata.internal.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.casting.Operators;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.FormattedShape;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.ShapeBuilder;

public class ParagraphEndBreaker extends RectangleF2 {
    @Override
    public boolean isParagraphEnd() {
        return true;
    }

    /**
     * Set only by finish; once it is true, canAppend refuses every segment and finish adds nothing
     * more.
     */
    private boolean appended = false;

    @Override
    public boolean canAppend(RectangleF2 pending) {
        return (pending.isParagraphEnd()) && (!this.appended);
    }

    @Override
    public boolean append(RectangleF2 pending) {
        if (!canAppend(pending)) {
            return false;
        }

        Element oldLast = getLast();
        Element newFirst = pending.getElement(0);
        if ((newFirst.isBox()) && (!(((LayoutItem) newFirst).isContinuation()))) {
            if ((oldLast.isBox()) && (((LayoutItem) oldLast).getWidth() != 0)) {
                breakAtParagraphEnd();
            }
        }

        append((ItemCollection) pending);

        return true;
    }

    @Override
    public boolean merge(RectangleF2 segment, boolean committed, FilterStream output) {
        return append(segment);
    }

    @Override
    public RectangleF2 finish() {
        if (!this.appended) {
            addItem(new Dimensions(0, -1000, false, null, false));
            this.appended = true;
        }
        return this;
    }

    /**
     * Rebuilds the last box through its builder; for a continuation box the preceding
     * box, penalty and glue are rebuilt with it.
     */
    public final void breakAtParagraphEnd() {
        AbsFunction last = (AbsFunction) getLast();
        // A continuation box is rebuilt only together with its preceding box, penalty and glue; if
        // the four tail items do not have that shape, nothing changes.
        if ((last.isContinuation()) && ((size() < 4) || (!getElement(size() - 2).isGlue())
                || (!getElement(size() - 3).isDimension()) || (!getElement(size() - 4).isBox()))) {
            return;
        }

        removeLast();

        ItemList<Element> element = new ItemList<Element>();
        if (!last.isContinuation()) {
            element.addItem(last);
        } else {
            element.addItem(last);
            // Removed items are inserted at the front, so the list keeps box, penalty, glue and
            // continuation in their original order.
            element.insertItem(0, ((Glue) removeLast()));
            element.insertItem(0, ((Dimensions) removeLast()));
            element.insertItem(0, ((AbsFunction) removeLast()));
        }

        // The old last item's builder produces the replacement items, which are appended in place
        // of the removed ones.
        append(((ShapeBuilder) last.getBuilder()).build(element));

        FormattedShape from = Operators.as(last, FormattedShape.class);
        // The fill and line formats of the old last item are copied onto the new last item, which
        // is then cast to FormattedShape.
        if ((from != null) && (from.hasFormat())) {
            FormattedShape to = (FormattedShape) getLast();
            to.applyFormat(from.getFillFormat());
            to.applyFormat(from.getLineFormat());
        }
    }
}
