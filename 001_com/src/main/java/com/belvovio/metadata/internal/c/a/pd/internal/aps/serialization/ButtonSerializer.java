/*
 * Handles push buttons on top of the shared form-field serializer. Caption is written among the
 * common attributes. Size and DefaultFont are written after the common Origin value. Reading fills
 * a fresh ButtonNode field by field, and each value is optional.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.ButtonNode;
import com.belvovio.metadata.internal.foundation.rendering.RenderNode;

public class ButtonSerializer extends FormFieldSerializer {
    @Override
    protected String getTypeName() {
        return "Button";
    }

    @Override
    public boolean matches(ApsNode node) {
        return node instanceof ButtonNode;
    }

    /**
     * Called by the base writer after the common fields and before any CustomDraw child, so
     * Caption goes out with the early attributes.
     */
    @Override
    protected void writeSpecific(RenderNode node, SerializationContext writer) {
        writer.getWriter().writeAttribute("Caption", ((ButtonNode) node).getCaption());
    }

    /**
     * Called after Origin has been written. The size is copied before it is output.
     */
    @Override
    protected void writeExtra(RenderNode node, SerializationContext writer) {
        ButtonNode button = (ButtonNode) node;
        writer.getWriter().writeValue("Size", button.getSize().copy());
        writer.getWriter().writeValue("DefaultFont", button.getDefaultFont());
    }

    @Override
    protected void readSpecific(RenderNode node, ApsReader reader) {
        ButtonNode button = ValueConverter.castTo(node, ButtonNode.class);

        String caption = null;
        String[] captionArr = new String[]{caption};
        boolean hasCaption = reader.tryRead("Caption", captionArr);
        caption = captionArr[0];
        // Each value is applied only when found. An absent Caption, Size or DefaultFont leaves
        // whatever the new ButtonNode holds by default.
        if (hasCaption) {
            button.setCaption(caption);
        }
        SizeF2 size = new SizeF2();
        SizeF2[] sizeArr = new SizeF2[]{size};
        boolean hasSize = reader.tryRead("Size", sizeArr);
        size = sizeArr[0];
        if (hasSize) button.setSize(size.copy());

        ApsFont font = null;
        ApsFont[] fontArr = new ApsFont[]{font};
        boolean hasDefalutFont = reader.tryRead("DefaultFont", fontArr);
        font = fontArr[0];
        if (hasDefalutFont) {
            button.setDefaultFont(font);
        }
    }

    @Override
    protected RenderNode createNode() {
        return new ButtonNode();
    }
}
