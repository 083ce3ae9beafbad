package com.belvovio.metadata.internal.c.a.pd.internal.render2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.textrender.TextNodeRenderer;

/**
 * Represents actual character info needed for rendering.<br/>
 * This is an internal object for TextLayout2.
 */
public class CharInfo {
    /**
     * False for whitespace removed by collapsing; hidden characters get no position and add no
     * advance.
     */
    public boolean visible;
    /**
     * Text node the character belongs to.
     */
    public TextNodeRenderer textNode;
    public char character;
    /**
     * Position within the owning TextLayout2 char array; layoutChars sets it.
     */
    public int index;
    /**
     * Horizontal position of the glyph.
     */
    public float xPos;
    public float yPos;
    public float rotation;

    public CharInfo(TextNodeRenderer textNode, char character) {
        this.textNode = textNode;
        this.visible = true;
        this.character = character;
    }

    /**
     * Gets advance of the glyph.
     * 
     * @return
     */
    public float getAdvance() {
        // The advance depends only on the font metrics of the owning text node and this character.
        return this.textNode.getStyleContext().getFontMetrics().getCharWidth(this.character);
    }

    @Override
    public String toString() {
        return StringHelper.format("{0} x:{1} y:{2} index:{3}",
                new Object[]{this.character, this.xPos, this.yPos, this.index});
    }
}
