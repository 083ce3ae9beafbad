/*
 * Fills a container's parent line with whole children from the front of the container while the
 * parent stays under the width, but when the next child overflows it asks that child's own breaker
 * to split it into the room left. The first part returned joins the parent and the second replaces
 * the child at the head of the container; the result is the parent then the container, or only the
 * container when nothing changed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linebreak2;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class SplittingLineBreaker extends ItemDictionary {
    public SplittingLineBreaker(LayoutContext context) {
        super(context);
    }


    @Override
    public LayoutItem[] split(float width, LayoutItem item) {
        GenericList<LayoutItem> genericList = new GenericList<LayoutItem>();
        LayoutContainer container = (LayoutContainer) item;
        boolean changed = false;
        LayoutContainer nline = (LayoutContainer) container.getParent();

        if (nline.getWidth() < width) {
            while (container.getCount() > 0) {
                LayoutItem litem = container.getItem(0);
                PointF2 size = litem.getMetrics().getSize();
                nline.add(litem);
                if (nline.getWidth() >= width) {
                    nline.removeAt(nline.getCount() - 1);
                    litem.setSize(size.getValue());
                    // Room left once the overflowing child is taken back; e.g. width 100 and a
                    // parent back at 70 gives 30 for the child's breaker.
                    float delta = width - nline.getWidth();
                    if (delta <= 0) {
                        break;
                    }

                    // Let the item's own breaker split it into the remaining width
                    LayoutItem[] parts = context.breakerFor(litem).split(delta, litem);
                    // A single part means the child's breaker produced no split within that room,
                    // so the child stays whole at the head of the container.
                    if (parts.length == 1) {
                        break;
                    }
                    nline.add(parts[0]);
                    container.removeAt(0);
                    container.insert(0, parts[1]);
                    changed = true;
                    break;
                } else {
                    container.removeAt(0);
                    changed = true;
                }
            }
        }

        if (changed) {
            genericList.addItem(nline);
        }
        genericList.addItem(container);
        LayoutItem[] result = new LayoutItem[genericList.size()];
        genericList.toArray(result);
        return result;
    }
}
