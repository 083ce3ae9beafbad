/*
 * A pattern entry kept by id in the document's pattern table, holding an integer width and height
 * and a raw byte array. The array is stored by reference, and its length is not checked against
 * the dimensions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrPattern extends CdrDictionaryItem {
    private int width;
    private int height;
    private byte[] data;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }
}
