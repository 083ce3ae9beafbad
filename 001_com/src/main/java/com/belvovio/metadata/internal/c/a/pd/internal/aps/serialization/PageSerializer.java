/*
 * Maps Page2 nodes to a Page element with Width, Height and PaperTray attributes, and maps them
 * back. On reading, width and height are required while the paper tray is optional.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;

public class PageSerializer extends ApsElementSerializer {
    @Override
    protected String getElementName() {
        return "Page";
    }

    @Override
    public boolean isMatch(ApsNode node) {
        return node instanceof Page2;
    }

    @Override
    protected void writeElement(ApsNode obj, SerializationContext context) {
        Page2 page = ValueConverter.castTo(obj, Page2.class);
        // The page size is split into separate Width and Height attributes rather than written as
        // a size element.
        context.getWriter().writeFloatElement("Width", page.getSize().getWidth());
        context.getWriter().writeFloatElement("Height", page.getSize().getHeight());
        context.getWriter().putIntValue("PaperTray", page.getPaperTray());
    }

    @Override
    protected ApsNode readElement(ApsReader node) {
        float width = 0.0F;
        float height = 0.0F;
        float[] w = {width};
        float[] h = {height};
        // Both dimensions must be read. If Width fails, Height is not attempted and the method
        // returns null.
        boolean tmp = node.tryRead("Width", w) && node.tryRead("Height", h);

        float width_out = w[0];
        float height_out = h[0];
        if (tmp) {
            int[] paperTray_out = {0};
            boolean hasPaperTray = node.tryRead("PaperTray", paperTray_out);
            int paperTray = paperTray_out[0];
            // With a tray, the SizeF2 constructor keeps it. Without one, the two-float constructor
            // is used; for example, Width 595 and Height 842 alone give new Page2(595, 842).
            return hasPaperTray ? new Page2(new SizeF2(width_out, height_out), paperTray) : new Page2(width_out, height_out);
        } else {
            return null;
        }
    }
}
