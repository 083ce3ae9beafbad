package com.belvovio.metadata.internal.layout;

import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.FillFormat;
import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.LineFormat;
import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.LayoutEntry;
import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.LayoutItemBase;

/**
 * A layout item that carries the style and the optional fill and line formats
 */
public class LayoutItem extends LayoutItemBase
{
    /**
     * The fill format information
     */
    private FillFormat fillFormat = null;
    
    /**
     * The line format information
     */
    private LineFormat lineFormat = null;
    
    /**
     * The style information
     */
    private StyleInfo style = null;

    /**
     * Sets the layout line format information
     * @param value The new line format information
     */
    public final void setLineFormat(LineFormat value){
        lineFormat = value;
    }

    /**
     * Gets the layout line format information
     * @return The line format information
     */
    public final LineFormat getLineFormat(){
        return lineFormat;
    }

    /**
     * Initializes a new instance of the class LayoutItem
     * @param offset The entry offset position
     * @param styleInfo The style descriptor
     * @param entry The source layout entry
     * @param cancelDrawing The flag passed to the base item
     */
    public LayoutItem(int offset, StyleInfo styleInfo, LayoutEntry entry, boolean cancelDrawing) {
        // The base receives the offset, entry and flag, and only the style is kept here. Both
        // callers in ShapeLayoutBase pass the line height as the offset.
        super(offset, entry, cancelDrawing);
        this.style = styleInfo;
    }

    /**
     * Gets the associated style descriptor object
     * @return The style descriptor
     */
    public final StyleInfo getStyle(){
        return style;
    }

    /**
     * Sets the fill format information
     * @param value The new fill format information
     */
    public final void setFillFormat(FillFormat value){
        fillFormat = value;
    }

    /**
     * Gets the fill format information
     * @return The fill format information
     */
    public final FillFormat getFillFormat(){
        return fillFormat;
    }

    /**
     * Gets a value indicating that this item has a fill or a line format
     * @return true if any format is set
     */
    public final boolean hasFormat() {
        // True when either format is set, so a line format alone is enough here but not for
        // hasFillFormat.
        return (fillFormat != null) || (lineFormat != null);
    }

    /**
     * Gets a value indicating that this item has a fill format
     * @return true if the fill format is set
     */
    public final boolean hasFillFormat() {
        return fillFormat != null;
    }
    
}
