package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;

/// <summary>
/// Specifies a string of text and an instance of the FontFamily object that defines the font of the string. The Emf+ record data also defines the position of the text string by associating the string with a rectangle or with a point.
/// </summary>
public final class EmfPlusDrawString extends EmfPlusDrawingRecordType {
    private int brushId;
    private int formatId;
    private int length;
    private RectangleF layoutRect = new RectangleF();
    /**
     * Gets the string data - The string to draw.
     */
    private String stringData;

    /**
     * Initializes a new instance of the <see cref="EmfPlusDrawString"/> class.
     * @param previousRecord The previous.
     */
    public EmfPlusDrawString(EmfPlusRecord previousRecord) {
        super(previousRecord);
    }

    /**
     * Gets The EmfPlusDrawString.isColor.
     */
    public boolean isColor() {
        // Bit 15 marks that brushId holds a color rather than an object id. This class has no
        // compressed accessor.
        return isFlagSet(15);
    }

    /**
     * Sets  The EmfPlusDrawString.isColor.
     */
    public void setColor(boolean value) {
        setFlag(15, value);
    }

    /**
     * Gets The EmfPlusDrawingRecordType.objectId.
     */
    public byte getObjectId() {
        return getObjectIdByte();
    }

    /**
     * Sets  The EmfPlusDrawingRecordType.objectId.
     */
    public void setObjectId(byte value) {
        setObjectIdByte(value);
    }

    /**
     * Gets the identifier of a brush object.The brush color is used to fill the string.
     */
    public int getBrushId() {
        return this.brushId;
    }

    /**
     * Sets the identifier of a brush object.The brush color is used to fill the string.
     */
    public void setBrushId(int brushId) {
        this.brushId = brushId;
    }

    /**
     * Gets The identifier of a format object. The format object is used to format the string and can include string-alignment and hotkey information.
     */
    public int getFormatId() {
        return this.formatId;
    }

    /**
     * Sets The identifier of a format object. The format object is used to format the string and can include string-alignment and hotkey information.
     */
    public void setFormatId(int formatId) {
        this.formatId = formatId;
    }

    /**
     * Gets the number of characters in the string.
     */
    public int getLength() {
        return this.length;
    }

    /**
     * Sets the number of characters in the string.
     */
    public void setLength(int length) {
        // This value is stored separately from stringData and is never checked against its actual
        // length.
        this.length = length;
    }

    /**
     * Gets a rectangle that specifies the layout max area that is used to position and format the string.
     */
    public RectangleF getLayoutRect() {
        return layoutRect;
    }

    /**
     * Sets a rectangle that specifies the layout max area that is used to position and format the string.
     */
    public void setLayoutRect(RectangleF layoutRect) {
        // Copies into the owned layout rectangle; a null argument throws.
        layoutRect.CloneTo(this.layoutRect);
    }

    /**
     * Gets the string data The string to draw.
     */
    public String getStringData() {
        return this.stringData;
    }

    /**
     * Sets the string data The string to draw.
     */
    public void setStringData(String stringData) {
        // Accepts null and does not update the length field.
        this.stringData = stringData;
    }
}
