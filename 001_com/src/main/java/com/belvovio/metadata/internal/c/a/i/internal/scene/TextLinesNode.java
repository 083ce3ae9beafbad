/*
 * A text node holding a list of lines drawn in one font. Its bounds come from an explicit size
 * when one is set, and otherwise from measuring every line.
 */
package com.belvovio.metadata.internal.c.a.i.internal.scene;

import com.belvovio.metadata.internal.bundled.render.imaging.internal.drawing.DrawFont;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.geometry.FloatRect;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.geometry.FloatSize;
import com.belvovio.metadata.internal.bundled.render.imaging.system.collections.Generic.ObjectList;

@com.belvovio.metadata.internal.bundled.render.imaging.system.TypeMarker
public class TextLinesNode extends BaseNode {
    /**
     * Built once and shared by every instance until setFont replaces it on a node.
     */
    private static final DrawFont DEFAULT_FONT = FontFactory.getInstance().createFont("Times New Roman", 12f, 0);
    private DrawFont font = DEFAULT_FONT;
    private ObjectList<String> lines;
    private int lineIndex;
    private FloatSize margin2 = FloatSize.EMPTY.cloneSize();

    @Override
    public void accept(NodeVisitor visitor) {
        if (!isActive()) {
            return;
        }

        visitor.visitTextLinesNode(this);
    }

    public DrawFont getFont() {
        return font;
    }

    public void setFont(DrawFont value) {
        font = value;
    }

    public ObjectList<String> getLines() {
        return lines;
    }

    public void setLines(ObjectList<String> value) {
        lines = value;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public void setLineIndex(int value) {
        lineIndex = value;
    }

    @Override
    public FloatRect getBounds() {
        // A non-empty margin2 wins and lines is not read. Otherwise lines must have been set, or
        // the size call fails.
        if (!margin2.isEmpty()) {
            return new FloatRect(getMargin(), margin2);
        }

        // Width and height start at the font size and only grow. With size 12 and lines measuring
        // 20 by 14 and 8 by 10, they become 20 by 14, and the fixed 3.5 added to width gives 23.5
        // by 14. An empty list gives 15.5 by 12.
        float width = font.getSize(), height = font.getSize();
        final int count = lines.size();
        for (int i = 0; i < count; i++) {
            String TempStr = lines.get_Item(i);
            FloatSize size = font.measureString(TempStr);
            if (size.getWidth() > width) {
                width = size.getWidth();
            }
            if (size.getHeight() > height) {
                height = size.getHeight();
            }
        }

        return new FloatRect(getMargin(), new FloatSize((width + 3.5f), height));
    }

    public FloatSize getMargin2() {
        return margin2;
    }

    public void applyMargin2(FloatSize value) {
        value.copyTo(margin2);
    }
}
