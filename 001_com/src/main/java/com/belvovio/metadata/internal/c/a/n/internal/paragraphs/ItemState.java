package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.common.Matrix;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;

/**
 * Holds the properties of an item.
 */
public class ItemState extends StateHolder<Guid> {
    /**
     * Backing field for Brush property.
     */
    private final BrushValue brush = new BrushValue();
    /**
     * Backing field for Transform property.
     */
    private Matrix transform = new Matrix();
    /**
     * Backing field for Flags property.
     */
    private byte flags;
    /**
     * Backing field for Visible property.
     */
    private boolean visible;
    /**
     * Backing field for Enabled property.
     */
    private boolean enabled;

    /**
     * Initializes new instance of the ItemState class.
     *
     * @param id Item Id.
     */
    public ItemState(Guid id) {
        // Every ItemState is created with kind 1.
        super(1, id);
    }

    /**
     * Gets or sets transform properties for an item.
     */
    public Matrix getTransform() {
        return transform.copy();
    }

    /**
     * Stores a copy of the value; a null value throws.
     */
    public void setTransform(Matrix value) {
        transform = value.copy();
    }

    /**
     * Gets the brush.
     */
    public BrushValue getBrush() {
        return brush;
    }

    /**
     * Gets or sets item flags.
     */
    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte value) {
        flags = value;
    }

    /**
     * Gets or sets a value indicating whether the item should be visible.
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Gets or sets a value indicating whether the item should be enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
