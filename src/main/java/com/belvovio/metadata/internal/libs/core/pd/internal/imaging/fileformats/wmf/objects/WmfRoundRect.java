/*
 * Extends WmfRectangle with two extra short values, height and width, each kept as given; the
 * inherited rectangle data is not touched here.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfRoundRect extends WmfRectangle {
    private short height;
    private short width;

    public short getHeight() {
        return this.height;
    }

    public void setHeight(short value) {
        this.height = value;
    }

    public short getWidth() {
        return this.width;
    }

    public void setWidth(short value) {
        this.width = value;
    }
}
