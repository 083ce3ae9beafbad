package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Holds a text output record: the start point inherited from WmfPointObject, plus the string, its
 * declared length, an options value, a rectangle, a short array and an extra byte. Nothing ties
 * stringLength to the text's real length or to the size of dx, and each field is stored as given.
 */
public class WmfExtTextOut extends WmfPointObject {
    private int stringLength;
    private int fwOpts;
    /**
     * Passed through Clone() in both getRectangle and setRectangle, so setRectangle(null) throws
     * NullPointerException.
     */
    private Rectangle rectangle = new Rectangle();
    private String text;
    private short[] dx;
    private byte extendedByte;

    public int getStringLength() {
        return this.stringLength;
    }

    public void setStringLength(int value) {
        this.stringLength = value;
    }

    public int getFwOpts() {
        return this.fwOpts;
    }

    public void setFwOpts(int value) {
        this.fwOpts = value;
    }

    public Rectangle getRectangle() {
        return this.rectangle.Clone();
    }

    public void setRectangle(Rectangle value) {
        this.rectangle = value.Clone();
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public short[] getDx() {
        return this.dx;
    }

    public void setDx(short[] value) {
        this.dx = value;
    }

    public byte getExtendedByte() {
        return this.extendedByte;
    }

    public void setExtendedByte(byte value) {
        this.extendedByte = value;
    }
}
