/*
 * Wraps a StructureTag. Visiting reports only the tag's name and text, while link resolution still
 * reaches any child elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.visitors.Visitor;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.StructureTag;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;

import java.util.Iterator;

public class ContentWrapperElement extends ContentElement {

    private final StructureTag tag;

    public ContentWrapperElement(StructureTag tag) {
        this.tag = tag;
    }

    @Override
    public void accept(Visitor visitor) {
        // Children are not visited here; only resolve walks them.
        visitor.visitContent(this.tag.getTag(), this.tag.getText());
    }

    @Override
    public void resolve(LinkTarget[] refLinkDefaultTarget, AttributeMap[] selectorAttributes) {
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ContentElement child = (ContentElement) iterator.next();
            child.resolve(refLinkDefaultTarget, selectorAttributes);
        }
    }

    @Override
    void release() {
        // The tag is disposed before the base release runs; a null tag is skipped.
        if (tag != null) {
            tag.dispose();
        }
        super.release();
    }

}
