/*
 * Breaks a line by moving whole items from its front into its parent line until the next item
 * would make the parent reach the given width; items are never split here. The result holds the
 * parent then the line when at least one item moved, otherwise only the line, which keeps all its
 * items when the parent already meets the width.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linebreak2;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.Line;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WholeItemLineBreaker extends ItemDictionary {
    public WholeItemLineBreaker(LayoutContext context) {
        super(context);
    }


    @Override
    public LayoutItem[] split(float width, LayoutItem item) {
        GenericList<LayoutItem> genericList = new GenericList<LayoutItem>();
        Line line = (Line) item;
        boolean changed = false;
        Line nline = (Line) line.getParent();

        if (nline.getWidth() < width) {
            while (line.getCount() > 0) {
                LayoutItem litem = line.getItem(0);
                PointF2 size = litem.getMetrics().getSize();
                nline.add(litem);
                if (nline.getWidth() >= width) {
                    // The item that tipped the parent over is removed again and its size read
                    // before the add is put back, so it leads the remaining line.
                    nline.removeAt(nline.getCount() - 1);
                    litem.setSize(size.getValue());
                    break;
                } else {
                    line.removeAt(0);
                    changed = true;
                }
            }
        }

        if (changed) {
            genericList.addItem(nline);
        }
        genericList.addItem(line);
        LayoutItem[] result = new LayoutItem[genericList.size()];
        genericList.toArray(result);
        return result;
    }
}
