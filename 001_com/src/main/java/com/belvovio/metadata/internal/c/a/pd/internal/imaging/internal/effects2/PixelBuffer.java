package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;

/// <summary>
/// Buffer for pixels data.
/// </summary>
public class PixelBuffer implements DeepCloneable {
    /**
     * Row-major pixel data; deepClone copies the array without checking its length against width
     * and height.
     */
    private int[] pixels;
    private int width;
    private int height;

    /// <summary>
    /// Gets or sets array of pixels.
    /// </summary>
    /// <value>An array of pixels.</value>
    public int[] getPixels() {
        return this.pixels;
    }

    public void setPixels(int[] value) {
        this.pixels = value;
    }

    /// <summary>
    /// Gets or sets width of image.
    /// </summary>
    /// <value>A width of image.</value>
    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    /// <summary>
    /// Gets or sets height of image.
    /// </summary>
    /// <value>A height of image.</value>
    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    /// <summary>
    /// Creates a deep copy of this instance.
    /// </summary>
    /// <returns>A deep clone of this instance.</returns>
    @Override
    public Object deepClone() {
        // Width and height are copied as values, and the pixel array is cloned so edits to the
        // copy do not reach this buffer. A null pixel array makes this throw.
        PixelBuffer cloneObj = new PixelBuffer();
        cloneObj.width = this.width;
        cloneObj.height = this.height;
        cloneObj.pixels = this.pixels.clone();
        return cloneObj;

    }
}
