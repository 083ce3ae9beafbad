/*
 * Groups child content elements and walks a visitor through them in order. The visitor first gets
 * this element's index and any non-empty range maps, then each child, and finally endComposite.
 * resolve passes the shared link-target and attribute slots to each child in turn, so a value one
 * child writes is read by the next.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.visitors.Visitor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderContext2;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class CompositeElement extends ContentElement
{
    private Map<Integer, LinkedList<RectangleF2>> rangesByKey = null;
    private Map<Integer, Map<LinkTarget, RectangleF2>> linkRangesByKey = null;
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    @Override
    public void accept(Visitor visitor) {
        // When the current render settings' align value is 1, link resolution runs over all
        // children before anything is visited. The slots start empty, so hyperlink children
        // already hold their targets when accept reaches them.
        if (RenderContext2.getCurrent().getSettings().getAlign() == 1) {
            LinkTarget defaultTarget = null;
            AttributeMap selectorAttributes = null;
            // One-element arrays act as in-out references, which lets each resolve call replace
            // the slot values seen by later siblings.
            LinkTarget[] tempRef_defaultTarget = new LinkTarget[]{defaultTarget};
            AttributeMap[] tempRef_selectorAttributes = new AttributeMap[]{selectorAttributes};
            resolve(tempRef_defaultTarget, tempRef_selectorAttributes);
            defaultTarget = tempRef_defaultTarget[0];
            selectorAttributes = tempRef_selectorAttributes[0];
        }
        visitor.visitIndex(index);
        // Null or empty range maps are skipped, so the visitor only receives maps that have
        // entries.
        if (rangesByKey != null && rangesByKey.size() > 0) {
            visitor.visitRanges(rangesByKey);
        }
        if (linkRangesByKey != null && linkRangesByKey.size() > 0) {
            visitor.visitLinkRanges(linkRangesByKey);
        }
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ContentElement child = (ContentElement) iterator.next();
            child.accept(visitor);
        }
        visitor.endComposite();
        return;
    }

    public void acceptLastChild(Visitor visitor) {
        // Requires at least one child, since the last index is size() - 1.
        ContentElement contentElement = get(size() - 1);
        contentElement.accept(visitor);
        return;
    }

    @Override
    public void resolve(LinkTarget[] refLinkDefaultTarget, AttributeMap[] refAttributes) {
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ContentElement child = (ContentElement) iterator.next();
            child.resolve(refLinkDefaultTarget, refAttributes);
        }
        return;
    }

    /**
     * Delegates to release, which subclasses such as HyperlinkElement override to drop their own
     * state before the base teardown.
     */
    public void reset() {
        release();
    }
}
