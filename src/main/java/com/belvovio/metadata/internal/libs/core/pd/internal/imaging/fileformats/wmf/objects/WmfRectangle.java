/*
 * Base class holding one rectangle, extended by WmfEllipse and WmfExcludeClipRect. The field
 * starts as a new Rectangle and passes through Clone() on each get and set.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.legacy.Rectangle;

/**
 * Represents a rectangle WMF record.
 */
public class WmfRectangle extends WmfObject {
    private Rectangle rectangle = new Rectangle();

    /**
     * Gets the rectangle.
     */
    public Rectangle getRectangle() {
        return this.rectangle.Clone();
    }

    public void setRectangle(Rectangle value) {
        this.rectangle = value.Clone();
    }
}
