/*
 * Pairs a byte array with a length stored on its own; nothing here keeps the length equal to the
 * array's size.
 */
package com.belvovio.metadata.internal.elements.internal.jpeg;

public class TextOptions {
    private int length; //4
    private byte[] data;

    public int getLength() {
        return this.length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }
}
