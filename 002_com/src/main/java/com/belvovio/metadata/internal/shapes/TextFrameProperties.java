/*
 * Connects a shape's property table to its text body's LineFormat. Flags live in bits of property
 * 191 (1 auto size, 2 lock, 3 wrap), and insets in properties 129 to 132, with defaults of 7.2 and
 * 3.6 points. applyTo pushes these into the text body, and readFrom pulls the wrap flag and insets
 * back.
 */
package com.belvovio.metadata.internal.shapes;

class TextFrameProperties
{
    private BaseRecord shape;

    TextFrameProperties(BaseRecord shapeBase) {
        this.shape = shapeBase;
    }

    PropertyTable getProperties() {
        return shape.getShapeInfo().getProperties();
    }

    public boolean isAutoSize() {
        return getProperties().getFlag(191, 1, false);
    }

    public void setAutoSize(boolean b) {
        getProperties().setFlag(191, 1, b);
    }

    public boolean isWrapText() {
        return getProperties().getFlag(191, 3, false);
    }

    public void setWrapText(boolean b) {
        getProperties().setFlag(191, 3, b);
    }

    public boolean isLockText() {
        return getProperties().getFlag(191, 2, false);
    }

    public void setLockText(boolean b) {
        getProperties().setFlag(191, 2, b);
    }

    int getInsetLeft() {
        // The default converts points to the int unit by rounding to the nearest whole value.
        return getProperties().getInt(129, (int)(7.2*UnitConverter.emuPerPoint + 0.5));
    }

    void setInsetLeft(int value) {
        getProperties().setValue(129, 0, Integer.valueOf(value));
    }

    int getInsetRight() {
        return getProperties().getInt(131, (int)(7.2*UnitConverter.emuPerPoint + 0.5));
    }

    void setInsetRight(int value) {
        getProperties().setValue(131, 0, Integer.valueOf(value));
    }

    int getInsetTop() {
        return getProperties().getInt(130, (int)(3.6*UnitConverter.emuPerPoint + 0.5));
    }

    void setInsetTop(int value) {
        getProperties().setValue(130, 0, Integer.valueOf(value));
    }

    int getInsetBottom() {
        return getProperties().getInt(132, (int)(3.6*UnitConverter.emuPerPoint + 0.5));
    }

    void setInsetBottom(int value) {
        getProperties().setValue(132, 0, Integer.valueOf(value));
    }

    void applyTo()
    {
        // Skips only when auto size is off, wrapping is on and there is no text frame; every other
        // case needs getTextBody to return a body.
        if (!this.isAutoSize() && this.isWrapText() && shape.textFrame == null)
            return;

        LineFormat textBodyFormat = shape.getTextBody().getFormat();

        // Auto size is only ever switched on here, never cleared.
        if (isAutoSize()) {
            textBodyFormat.setAutoSize(true);
        }

        textBodyFormat.setTextWrapped(isWrapText());

        // Insets are copied only for unwrapped text.
        if (!textBodyFormat.isTextWrapped())
        {
            textBodyFormat.setInsetLeft(this.getInsetLeft());
            textBodyFormat.setInsetRight(this.getInsetRight());
            textBodyFormat.setInsetTop(this.getInsetTop());
            textBodyFormat.setInsetBottom(this.getInsetBottom());
        }

        textBodyFormat.setTextLocked(this.isLockText());
    }

    void readFrom(CellCollection textBody)
    {
        if (textBody == null)
            return;

        LineFormat textBodyFormat = textBody.getFormat();
        // The auto size and lock flags are not read back.
        setWrapText(textBodyFormat.isTextWrapped());

        if (!textBodyFormat.isTextWrapped())
        {
            setInsetLeft(textBodyFormat.getInsetLeft());
            setInsetRight(textBodyFormat.getInsetRight());
            setInsetTop(textBodyFormat.getInsetTop());
            setInsetBottom(textBodyFormat.getInsetBottom());
        }
    }
}
