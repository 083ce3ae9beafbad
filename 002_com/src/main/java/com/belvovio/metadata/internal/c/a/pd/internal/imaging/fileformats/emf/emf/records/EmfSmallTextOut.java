/*
 * Drawing record for a short text run. It holds a position, a character count, option and mode
 * integers, two float scales, a bounding rectangle and the text. It can only be built from a
 * parent record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

public final class EmfSmallTextOut extends EmfDrawingRecordType {
    private int x;
    private int y;
    private int cChars;
    private int fuOptions;
    private int iGraphicsMode;
    private float exScale;
    private float eyScale;
    /**
     * Created when the record is built, because setBounds writes into this instance instead of
     * replacing it; a null argument there throws NullPointerException.
     */
    private Rectangle bounds = new Rectangle();
    private String textString;

    public EmfSmallTextOut(EmfRecord parent) {
        super(parent);
    }

    public int getX() {
        return this.x;
    }

    public void setX(int value) {
        this.x = value;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int value) {
        this.y = value;
    }

    public int getCChars() {
        return this.cChars;
    }

    public void setCChars(int value) {
        // cChars is stored apart from textString, and nothing keeps it equal to the string's
        // length.
        this.cChars = value;
    }

    public int getFuOptions() {
        return this.fuOptions;
    }

    public void setFuOptions(int value) {
        this.fuOptions = value;
    }

    public int getIGraphicsMode() {
        return this.iGraphicsMode;
    }

    public void setIGraphicsMode(int value) {
        this.iGraphicsMode = value;
    }

    public float getExScale() {
        return this.exScale;
    }

    public void setExScale(float value) {
        this.exScale = value;
    }

    public float getEyScale() {
        return this.eyScale;
    }

    public void setEyScale(float value) {
        this.eyScale = value;
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    public void setBounds(Rectangle value) {
        value.CloneTo(this.bounds);
    }

    public String getTextString() {
        return this.textString;
    }

    public void setTextString(String value) {
        // The string is stored as given; null is accepted, and the field stays null until this is
        // called.
        this.textString = value;
    }
}
