/*
 * Splits an ElementContainer at a height limit like the other splitters, moving children from its
 * front into a copy, but a child that overflows is itself split by the handler that context
 * creates for it. The fitting piece joins the copy and the remainder replaces that child at the
 * front of the original. The result is the copy and the remaining container, or the container
 * alone when nothing moved.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.splitting;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ElementContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout.LayoutPlacer;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class SplittingLastItem extends ItemSplitter {
    public SplittingLastItem(LayoutPlacer g) {
        super(g);
    }

    @Override
    public DrawingElement[] split(float spaceLeft, DrawingElement item) {
        ObjectList<DrawingElement> list = new ObjectList<DrawingElement>();
        ElementContainer div = (ElementContainer) item;
        boolean added = false;
        ElementContainer part1 = (ElementContainer) div.copyNode();
        if (part1.getHeight() < spaceLeft) {
            while (div.getCount() > 0) {
                DrawingElement e = div.getItem(0);
                FloatPoint orig = e.getLocation();
                part1.add(e);
                if (part1.getHeight() >= spaceLeft) {
                    part1.removeAt(part1.getCount() - 1);
                    e.copyLocationTo(orig);
                    // Height still free once the overflowing child is taken back; for example
                    // spaceLeft 100 and a copy of height 70 leave 30 for the nested split.
                    float heightLeft2 = spaceLeft - part1.getHeight();
                    if (heightLeft2 <= 0) {
                        break;
                    }
                    // the item that does not fit is split itself: its first part stays here, the rest moves on
                    DrawingElement[] elems = context.createHandler(e).split(heightLeft2, e);
                    // A result of one element, as the splitters here give when nothing fits,
                    // leaves the child whole in the original.
                    if (elems.length == 1) {
                        break;
                    }
                    part1.add(elems[0]);
                    // The original child at index 0 is replaced by the remainder, keeping the
                    // order of the children after it.
                    div.removeAt(0);
                    div.insert(0, elems[1]);
                    added = true;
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
