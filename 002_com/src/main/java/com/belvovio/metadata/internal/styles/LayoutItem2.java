package com.belvovio.metadata.internal.styles;

/**
 * Size and placement of one chart element. The size is packed as two floats in a long. Negative
 * width or height is clamped to 0 and recorded in flipped.
 */
final class LayoutItem2
{
    /**
     * Chart layout.
    */
    private ChartLayout owner;
    
    /**
     * Position of element.
    */
    private long position;
    
    /**
     * Width of element.
    */
    private float width;
    
    /**
     * Height of element.
    */
    private float height;
    
    /**
     * Left angle position of element.
    */
    private float left;
    
    /**
     * Bit is set if width or height is negative.
    */
    private boolean flipped;

    /**
     * Bit is set if item is hidden.
     */
    private boolean hidden;

    /**
     * Scale.
    */
    private float scale;
    
    /**
     * Initializes a new instance of the 'LayoutItem2' class.
    */
    public LayoutItem2(ChartLayout owner, long size)
    {
        this.owner = owner;
        position = 0;
        // left keeps the raw first float, negatives included, so isVisible can test its sign. For
        // example, a size of (-5, 10) gives left -5, width 0, height 10, flipped true and not
        // visible.
        left = Float.intBitsToFloat((int) size);
        height = com.belvovio.metadata.internal.core.document.styles.internal.BidiChar.getHighFloat(size) >= 0.0f ? com.belvovio.metadata.internal.core.document.styles.internal.BidiChar.getHighFloat(size) : 0.0f;
        width = Float.intBitsToFloat((int) size) >= 0.0f ? Float.intBitsToFloat((int) size) : 0.0f;
        flipped = Float.intBitsToFloat((int) size) < 0 || com.belvovio.metadata.internal.core.document.styles.internal.BidiChar.getHighFloat(size) < 0;
        // hidden is fixed when the item is built, from settings type 5, and never changes
        // afterwards.
        hidden = owner.getSettings().getType() == 5;
    }

    /**
     * Sets scale.
    */
    public final void setScale(float value)
    {
        scale = value;
    }
    
    /**
     * Gets the owner.
    */
    public final ChartLayout getOwner()
    {
        return owner;
    }
    
    /**
     * Gets the position.
    */
    public final long getPosition()
    {
        return position;
    }
    
    /**
     * Sets the position.
    */
    public final void setPosition(long value)
    {
        position = value;
    }
    
    /**
     * Gets the scaled width of element.
    */
    public final float getScaledWidth()
    {
        // scale stays 0 until setScale is called, so every scaled value is 0 before then.
        return width * scale;
    }
    
    /**
     * Gets the scaled height of element.
    */
    public final float getScaledHeight()
    {
        return height * scale;
    }
    
    /**
     * Gets the scaled size of element.
    */
    public final long getScaledSize()
    {
        return com.belvovio.metadata.internal.core.document.styles.internal.BidiChar.pack(getScaledWidth(), getScaledHeight());
    }
    
    /**
     * Gets the scaled left angle position of element.
    */
    public final float getScaledLeft()
    {
        return left * scale;
    }
    
    /**
     * Gets the flipped.
    */
    public final boolean isFlipped()
    {
        return flipped;
    }

    /**
     * Gets the hidden.
     */
    public final boolean isHidden()
    {
        return hidden;
    }

    /**
     * Gets the visibility.
    */
    public final boolean isVisible()
    {
        // Only the sign of left matters here. An item flipped by a negative height alone stays
        // visible.
        return !hidden && left >= 0.0f;
    }
}
