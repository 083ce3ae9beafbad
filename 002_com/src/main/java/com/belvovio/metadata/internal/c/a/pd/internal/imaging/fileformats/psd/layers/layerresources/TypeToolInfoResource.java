package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;

/**
 * Type tool layer resource with a fixed binary layout; getPsdVersion reports 5. The colour
 * components are not written as separate fields but copied into extraData during save.
 */
public class TypeToolInfoResource extends LayerResource {
    public final static int TYPE_TOOL_KEY = 1954108264;


    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    @Override
    public int getLength() {
        // 2 version + 48 matrix (six 8-byte doubles) + 2 font version + 2 font count.
        int length = 2 + 48 + 2 + 2;

        // A null font array counts as no fonts; each font adds its own variable length.
        for (int i = 0; i < getFontsCount(); i++) {
            length += fonts[i].getLength();
        }

        //StyleRunDataCount
        length += 2 + getStylesCount() * 26;

        //Rest of data
        length += 2 + 6 * 4 + 2;

        // Above, each style run is 26 bytes as written by TypeToolStyleInfo.save, and 2 + 6 * 4 +
        // 2 is the type value, six int fields and the line count. Here 4 covers the zero bytes
        // after the line count, and each line adds 4 bytes; null lines count as none.
        length += 4 + 4 * getLineCount();

        // extraData is counted as it is and must be non-null; no padding is added, unlike
        // TypeToolInfo6Resource.
        length += getExtraData().length;

        return length;
    }

    @Override
    public int getPsdVersion() {
        return 5;
    }

    private short version;
    private double[] transformMatrix;
    private short fontVersion;
    private TypeToolFontInfo[] fonts;
    private TypeToolStyleInfo[] styles;
    private short typeValue;
    private int scaleFactor;
    private int characterCount;
    private int horizontalPlacement;
    private int verticalPlacement;
    private int selectionStart;
    private int selectionEnd;
    private TypeToolLineInfo[] lines;
    private short colorSpaceValue;
    private short rComponent;
    private short gComponent;
    private short bComponent;
    private short aComponent;
    private byte[] extraData;

    /**
     * Gets version of type tool information.
     */
    public short getVersion() {
        return this.version;
    }

    /**
     * Sets version of type tool information.
     */
    public void setVersion(short value) {
        this.version = value;
    }

    /**
     * Gets transform matrix.
     */
    public double[] getTransformMatrix() {
        return this.transformMatrix;
    }

    /**
     * Sets transform matrix.
     */
    public void setTransformMatrix(double[] value) {
        this.transformMatrix = value;
    }

    /**
     * Gets version of font information.
     */
    public short getFontVersion() {
        return this.fontVersion;
    }

    /**
     * Sets version of font information.
     */
    public void setFontVersion(short value) {
        this.fontVersion = value;
    }

    /**
     * Gets count of fonts.
     */
    public short getFontsCount() {
        // Cast to short to match the 2-byte count field; 0 when fonts is null.
        return (short) (getFonts() == null ? 0 : getFonts().length);
    }

    /**
     * Gets font information. List of Special fonts.
     */
    public TypeToolFontInfo[] getFonts() {
        return this.fonts;
    }

    /**
     * Sets font information. List of Special fonts.
     */
    public void setFonts(TypeToolFontInfo[] value) {
        this.fonts = value;
    }

    /**
     * Gets count of font style runs.
     */
    public short getStylesCount() {
        return (short) (getStyles() == null ? 0 : getStyles().length);
    }

    /**
     * Gets styles (included in float).
     */
    public TypeToolStyleInfo[] getStyles() {
        return this.styles;
    }

    /**
     * Sets styles (included in float).
     */
    public void setStyles(TypeToolStyleInfo[] value) {
        this.styles = value;
    }

    /**
     * Gets a value of type.
     */
    public short getTypeValue() {
        return this.typeValue;
    }

    /**
     * Sets a value of type.
     */
    public void setTypeValue(short value) {
        this.typeValue = value;
    }

    /**
     * Gets Scale factor.
     */
    public int getScaleFactor() {
        return this.scaleFactor;
    }

    /**
     * Sets Scale factor.
     */
    public void setScaleFactor(int value) {
        this.scaleFactor = value;
    }

    /**
     * Gets character count.
     */
    public int getCharacterCount() {
        return this.characterCount;
    }

    /**
     * Sets character count.
     */
    public void setCharacterCount(int value) {
        this.characterCount = value;
    }

    /**
     * Gets horizontal placement.
     */
    public int getHorizontalPlacement() {
        return this.horizontalPlacement;
    }

    /**
     * Sets horizontal placement.
     */
    public void setHorizontalPlacement(int value) {
        this.horizontalPlacement = value;
    }

    /**
     * Gets vertical placement.
     */
    public int getVerticalPlacement() {
        return this.verticalPlacement;
    }

    /**
     * Sets vertical placement.
     */
    public void setVerticalPlacement(int value) {
        this.verticalPlacement = value;
    }

    /**
     * Gets selection start.
     */
    public int getSelectionStart() {
        return this.selectionStart;
    }

    /**
     * Sets selection start.
     */
    public void setSelectionStart(int value) {
        this.selectionStart = value;
    }

    /**
     * Gets selection end.
     */
    public int getSelectionEnd() {
        return this.selectionEnd;
    }

    /**
     * Sets selection end.
     */
    public void setSelectionEnd(int value) {
        this.selectionEnd = value;
    }

    /**
     * Gets count of line information.
     */
    public short getLineCount() {
        return (short) (getLines() == null ? 0 : getLines().length);
    }

    /**
     * Gets line information.
     */
    public TypeToolLineInfo[] getLines() {
        return this.lines;
    }

    /**
     * Sets line information.
     */
    public void setLines(TypeToolLineInfo[] value) {
        this.lines = value;
    }

    /**
     * Gets a value of color space.
     */
    public short getColorSpaceValue() {
        return this.colorSpaceValue;
    }

    /**
     * Sets a value of color space.
     */
    public void setColorSpaceValue(short value) {
        this.colorSpaceValue = value;
    }

    /**
     * Gets red component.
     */
    public short getRComponent() {
        return this.rComponent;
    }

    /**
     * Sets red component.
     */
    public void setRComponent(short value) {
        this.rComponent = value;
    }

    /**
     * Gets green component.
     */
    public short getGComponent() {
        return this.gComponent;
    }

    /**
     * Sets green component.
     */
    public void setGComponent(short value) {
        this.gComponent = value;
    }

    /**
     * Gets blue(/B) or black(/K) component.
     */
    public short getBComponent() {
        return this.bComponent;
    }

    /**
     * Sets blue(/B) or black(/K) component.
     */
    public void setBComponent(short value) {
        this.bComponent = value;
    }

    /**
     * Gets unused component.
     */
    public short getAComponent() {
        return this.aComponent;
    }

    /**
     * Sets unused component.
     */
    public void setAComponent(short value) {
        this.aComponent = value;
    }

    public byte[] getExtraData() {
        return this.extraData;
    }

    public void setExtraData(byte[] value) {
        this.extraData = value;
    }

    @Override
    public void save(StreamContainer streamContainer, int psdVersion) {
        writeHeader(streamContainer);

        streamContainer.write(BitConverter.getBytes(this.version));

        //Matrix information
        if (getTransformMatrix() != null && getTransformMatrix().length == 6)
            for (double m : getTransformMatrix())
                streamContainer.write(BitConverter.getBytes(m));
        else
            streamContainer.write(new byte[6 * 8]);

        //Face information
        streamContainer.write(BitConverter.getBytes(this.fontVersion));

        //Special fonts count
        short fontsCount = getFontsCount();
        // A null font array yields count 0 and no fonts. The loop is bounded by the count actually
        // written, not by the array length.
        streamContainer.write(BitConverter.getBytes(fontsCount));
        TypeToolFontInfo[] fonts = getFonts();

        //Special fonts
        for (int i = 0; i < fontsCount; i++)
            fonts[i].save(streamContainer);

        //Font style runs
        short stylesCount = getStylesCount();
        streamContainer.write(BitConverter.getBytes(stylesCount));

        TypeToolStyleInfo[] styles = getStyles();

        //Styles (included in float)
        for (int i = 0; i < stylesCount; i++)
            styles[i].save(streamContainer, psdVersion);

        //Rest of values
        streamContainer.write(BitConverter.getBytes(this.typeValue));
        streamContainer.write(BitConverter.getBytes(this.scaleFactor));
        streamContainer.write(BitConverter.getBytes(this.characterCount));
        streamContainer.write(BitConverter.getBytes(this.horizontalPlacement));
        streamContainer.write(BitConverter.getBytes(this.verticalPlacement));
        streamContainer.write(BitConverter.getBytes(this.selectionStart));
        streamContainer.write(BitConverter.getBytes(this.selectionEnd));

        short lineCount = getLineCount();
        streamContainer.write(BitConverter.getBytes(lineCount));
        // Four zero bytes follow the line count; getLength counts them.
        streamContainer.write(new byte[4]);

        TypeToolLineInfo[] lines = getLines();

        for (int i = 0; i < lineCount; i++) {
            lines[i].save(streamContainer, psdVersion);
        }

        //Rest of structure
        byte[] extra = getExtraData();

        //apply extra data
        extra[25] = (byte) this.rComponent;
        // This and the line above store the low byte of a component twice: rComponent 0x1234 gives
        // 0x34 at both index 25 and 26. G, B and A follow the same pattern up to index 32.
        extra[26] = (byte) this.rComponent;
        extra[27] = (byte) this.gComponent;
        extra[28] = (byte) this.gComponent;
        extra[29] = (byte) this.bComponent;
        extra[30] = (byte) this.bComponent;
        extra[31] = (byte) this.aComponent;
        extra[32] = (byte) this.aComponent;
        int rr = this.rComponent / 65535 * 255;
        int rg = this.gComponent / 65535 * 255;
        int rb = this.bComponent / 65535 * 255;
        // extraData is the caller's own array, changed in place, and needs at least 33 bytes since
        // indexes 0 to 9 and 25 to 32 are overwritten. Bytes 0 and 1 become zero and bytes 2 to 9
        // repeat the doubled component bytes.
        extra[0] = 0x00;
        extra[1] = 0x00;
        extra[2] = (byte) this.rComponent;
        extra[3] = (byte) this.rComponent;
        extra[4] = (byte) this.gComponent;
        extra[5] = (byte) this.gComponent;
        extra[6] = (byte) this.bComponent;
        extra[7] = (byte) this.bComponent;
        extra[8] = (byte) this.aComponent;
        extra[9] = (byte) this.aComponent;


        // extraData is written in full after the overrides, so its length is exactly what
        // getLength adds.
        streamContainer.write(extra);
    }

}
