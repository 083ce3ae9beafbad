/*
 * Holds one display-list placement: an id number, an optional Matrix2, a size, a text and a
 * visible flag. Nothing changes them after construction, and DisplayListWriter reads them when it
 * encodes a placement tag.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.foundation.drawing.Matrix2;

public class DisplayEntry {
    private short number;
    private Matrix2 color;
    private String text;
    private short size;
    private boolean visible;
    
    /**
     * Sets visible to false, so writeAnnotation writes no trailing size value for entries built
     * this way.
     */
    public DisplayEntry(final short number, final Matrix2 color, final short size, final String text) {
        this(number, color, size, text, false);
    }
    
    public DisplayEntry(final short number, final Matrix2 color, final short size, final String text, final boolean visible) {
        this.number = number;
        this.color = color;
        this.size = size;
        this.text = text;
        this.visible = visible;
    }
    
    public short getNumber() {
        return this.number;
    }
    
    public Matrix2 getColor() {
        return this.color;
    }
    
    public short getSize() {
        return this.size;
    }
    
    public String getText() {
        return this.text;
    }
    
    public boolean isVisible() {
        return this.visible;
    }
}
