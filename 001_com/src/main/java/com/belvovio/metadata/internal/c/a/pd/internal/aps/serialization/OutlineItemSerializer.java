/*
 * Converts OutlineItem nodes to and from an OutlineItem element that carries Title, Level and
 * Origin. An item is rebuilt only when all three values can be read back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.OutlineItem;

public class OutlineItemSerializer extends ApsElementSerializer {
    @Override
    protected String getElementName() {
        return "OutlineItem";
    }

    @Override
    public boolean isMatch(ApsNode node) {
        return node instanceof OutlineItem;
    }

    @Override
    protected void writeElement(ApsNode obj, SerializationContext context) {
        OutlineItem item = ValueConverter.castTo(obj, OutlineItem.class);
        // Title and Level are attributes of the element. Origin is a child element with X and Y
        // attributes.
        context.getWriter().putStringValue("Title", item.getTitle());
        context.getWriter().putIntValue("Level", item.getLevel());
        context.getWriter().writePointElement("Origin", item.getOrigin().toPoint());
    }

    @Override
    protected ApsNode readElement(ApsReader node) {
        String title = null;
        PointF2 pt = new PointF2();

        // single-element arrays serve as out parameters of tryRead
        String[] title_out = {title};
        PointF2[] pt_out = {pt};
        int[] level_out = {0};
        // The && chain stops at the first value that cannot be read, so the names after it are not
        // attempted. Level stays 0 if it is never read.
        boolean found = node.tryRead("Title", title_out) && node.tryRead("Origin", pt_out) && node.tryRead("Level", level_out);

        String titleValue = title_out[0];
        pt_out[0].assign(pt);
        int level = level_out[0];

        if (found) {
            return new OutlineItem(pt.toPoint(), level, titleValue);
        }
        // If Title, Origin or Level is missing, the method returns null instead of a partial item.
        return null;
    }
}
