/*
 * Splits a SpacerNode at a height limit by moving its children, front first, into a copy made by
 * copyNode while the copy stays below spaceLeft. It returns the filled copy followed by the
 * remaining node, or the remaining node alone when no child was moved.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.splitting;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout.LayoutPlacer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout.SpacerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class LeadingItemSplitter extends ItemSplitter {
    public LeadingItemSplitter(LayoutPlacer g) {
        super(g);
    }

    @Override
    public DrawingElement[] split(float spaceLeft, DrawingElement item) {

        ObjectList<DrawingElement> list = new ObjectList<DrawingElement>();
        SpacerNode div = (SpacerNode) item;
        boolean added = false;
        SpacerNode part1 = (SpacerNode) div.copyNode();


        // If the copy already reaches spaceLeft nothing is moved; if every child fits, the
        // original is returned empty as the second element.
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
                // A child leaves the original only after the height check, so the child that does
                // not fit stays at its front.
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
