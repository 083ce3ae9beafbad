/*
 * A visible text node that holds a string, a font and a size. Its bounds are a rectangle placed at
 * the node's margin with that size. The visitor is called only while the node is visible.
 */
package com.belvovio.metadata.internal.c.a.i.internal.scene;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleD;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.SizeD;
import com.belvovio.metadata.internal.c.a.i.internal.font.FontFallbackManager;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Font;
import com.belvovio.metadata.internal.c.a.i.system.DataContract;

@DataContract
public class TextElement extends BaseNode {
    /**
     * Set by copying into this object, so callers never share it.
     */
    private SizeD size = new SizeD();
    private String text;
    private Font font = DEFAULT_FONT;
    /**
     * Static initialization completes before any instance is built, so the font field above
     * receives this default despite its textual order.
     */
    private static final Font DEFAULT_FONT = FontFallbackManager.getDefault().createFont(
            "Times New Roman", 12.0F, 0);

    public SizeD getSize() {
        return size;
    }

    public void setSize(SizeD value) {
        value.copyTo(size);
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    public Font getFont() {
        return font;
    }

    /**
     * Stores the reference as given, with no check.
     */
    public void setFont(Font value) {
        font = value;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        if (isVisible())
            visitor.visitTextElement(this);
    }

    @Override
    public RectangleD getBounds() {
        // Builds a new rectangle on each call from the margin and size.
        return new RectangleD(getMargin(), size);
    }
}
