/*
 * Pulls children off the front of a box into the box's parent for as long as the parent stays
 * narrower than the given width, returning the parent then the box, or just the box when nothing
 * moved. For instance, with width 100 and a parent measuring 60, a child that brings it to 90
 * moves, and one that brings it to 110 is taken back and stays first in the box.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linebreak2;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class FitLineBreaker extends ItemDictionary {
    public FitLineBreaker(LayoutContext context) {
        super(context);
    }


    @Override
    public LayoutItem[] split(float width, LayoutItem item) {
        GenericList<LayoutItem> genericList = new GenericList<LayoutItem>();
        Box box = (Box) item;
        boolean changed = false;
        Box nline = (Box) box.getParent();

        if (nline.getWidth() < width) {
            while (box.getCount() > 0) {
                LayoutItem litem = box.getItem(0);
                PointF2 size = litem.getMetrics().getSize();
                nline.add(litem);
                if (nline.getWidth() >= width) {
                    nline.removeAt(nline.getCount() - 1);
                    // Reapplies the size read before the trial add to the rejected child.
                    litem.setSize(size.getValue());
                    break;
                } else {
                    box.removeAt(0);
                    changed = true;
                }
            }
        }

        if (changed) {
            genericList.addItem(nline);
        }
        genericList.addItem(box);
        LayoutItem[] result = new LayoutItem[genericList.size()];
        genericList.toArray(result);
        return result;
    }
}
