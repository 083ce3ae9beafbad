/*
 * Mutable int width and height pair, both zero until set; Precinct keeps an array of these.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

public class Dimensions {
    private int width;

    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
