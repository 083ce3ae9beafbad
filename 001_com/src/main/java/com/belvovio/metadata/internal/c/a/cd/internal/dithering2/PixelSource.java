/*
 * Abstract description of a raster buffer (size, bit depth, raw bytes and a stored line size),
 * whose storage subclasses provide.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dithering2;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;

public abstract class PixelSource {
    private int lineSize;

    public int getLineSize() {
        return this.lineSize;
    }

    public void setLineSize(int value) {
        this.lineSize = value;
    }

    public abstract int getWidth();

    public abstract void setWidth(int value);

    public abstract int getHeight();

    public abstract void setHeight(int value);

    /**
     * Bounds always start at the origin and are rebuilt from the current width and height on each
     * call.
     */
    public Rectangle getBounds() {
        return new Rectangle(0, 0, getWidth(), getHeight());
    }

    public abstract byte getBitDepth();

    public abstract byte[] getData();

    public abstract void setData(byte[] value);

    public abstract boolean hasData();
}
