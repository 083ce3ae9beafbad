/*
 * Splits a RowNode at a height limit: children are taken from the front of the row into a copy
 * from copyNode until the next one would bring the copy's height to spaceLeft or beyond. The
 * result is the copy then the rest of the row, or just the row when nothing fit; SplittingLastItem
 * reads a result of length one as no split.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.splitting;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout.LayoutPlacer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout.RowNode;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class SimpleItemSplitter extends ItemSplitter {
    public SimpleItemSplitter(LayoutPlacer g) {
        super(g);
    }

    @Override
    public DrawingElement[] split(float spaceLeft, DrawingElement item) {

        ObjectList<DrawingElement> list = new ObjectList<DrawingElement>();
        RowNode div = (RowNode) item;
        boolean added = false;
        RowNode part1 = (RowNode) div.copyNode();

        // Example: spaceLeft 100, with the copy at height 70 after two children and 110 after a
        // third, leaves two children in the copy and the third still first in the row.
        if (part1.getHeight() < spaceLeft) {
            while (div.getCount() > 0) {
                DrawingElement e = div.getItem(0);
                FloatPoint orig = e.getLocation();
                part1.add(e);
                if (part1.getHeight() >= spaceLeft) {
                    // the item does not fit: take it back and restore its location
                    part1.removeAt(part1.getCount() - 1);
                    e.copyLocationTo(orig);
                    break;
                }
                div.removeAt(0);
                added = true;
            }
        }


        if (added) {
            list.addItem(part1);
        }

        list.addItem(div);
        return list.toArray(new DrawingElement[0]);
    }
}
