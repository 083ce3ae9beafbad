/*
 * Holds table rows and copies table-level attributes into each row as it is added. The table is
 * reported to a visitor between beginTable and endTable, with the rows visited in order in
 * between.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.visitors.Visitor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;

import java.util.Iterator;

public class TableElement extends ContentElement
{
    @Override
    public void resolve(LinkTarget[] refLinkDefaultTarget, AttributeMap[] selectorAttributes) {
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ContentElement item = (ContentElement) iterator.next();
            item.resolve(refLinkDefaultTarget, selectorAttributes);
        }
        return;
    }

    @Override
    public void add(ContentElement item) {
        // Only TableRow instances are accepted; anything else throws before the row is modified.
        if (!(item instanceof TableRow)) {
            throw new ArgumentException2("Please report report exception. Table can only host rows.");
        }
        // Attribute 11 is copied onto the row, replacing any value the row already had under that
        // id.
        if (this.getAttributes().hasAttribute(11)) {
            item.getAttributes().addAttribute(11, this.getAttributes().getAttribute(11));
        }
        if (!this.getAttributes().hasAttribute(2)) {
            super.add(item);
            return;
        }
        // Attribute 2 must hold a Float, because the cast unboxes it. A value of 4.0 appends
        // SpacingElement(4.0, false) to the row, while 0 adds nothing.
        float spacing = (Float) this.getAttributes().getAttribute(2);
        if (spacing != (float) 0) {
            item.add(new SpacingElement(((float) (spacing)), false));
        }
        super.add(item);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.beginTable(getAttributes());

        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ContentElement item = (ContentElement) iterator.next();
            item.accept(visitor);
        }
        visitor.endTable();
        return;
    }
}
