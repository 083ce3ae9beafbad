/*
 * Holds the per-component settings of a JPEG frame and packs two pairs of four-bit values into
 * single fields. The sampling byte keeps vertical sampling in the high nibble and horizontal
 * sampling in the low nibble. The Huffman field keeps the AC id in bits 4–7 and the DC id in bits
 * 0–3. JpegFrameHeader copies the sampling byte in and out directly, so the packed form is what a
 * frame header carries. The static factory builds the three components of a YCbCr image from a
 * TIFF subsampling pair.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster.core.internal.samples.SampleBuffer;

public class JpegComponent {
    public int componentIndex;
    /**
     * Package-private so the frame header code can read and write the raw byte unchanged; for
     * example, 0x21 reads back as vertical 2 and horizontal 1.
     */
    byte samplingFactors;
    private int dataUnitY;

    private int dataUnitX;
    private int dataOffset;
    private int minX;
    private int dataLength;

    private byte componentId;
    private byte quantTableId;
    /**
     * Packed AC/DC Huffman table ids; setHuffmanTableIds replaces both at once.
     */
    private int huffmanTableIds;
    private SampleBuffer sampleBuffer;
    private int width;
    private int height;
    private int scaleX;
    private int scaleY;

    public JpegComponent() {
    }

    /**
     * Order matters: both packed fields start at zero, and the vertical and AC setters only OR in
     * their high nibble. The horizontal and DC setters then keep the high nibble and replace the
     * low one. Example: vertical 2, horizontal 1, AC 1 and DC 0 give samplingFactors 0x21 and
     * huffmanTableIds 0x10.
     */
    public JpegComponent(byte componentId, byte verticalSampling, byte horizontalSampling, byte quantTableId,
                         byte acTableId, byte dcTableId) {
        this.componentId = componentId;
        setVerticalSampling(verticalSampling);
        setHorizontalSampling(horizontalSampling);
        this.quantTableId = quantTableId;
        setAcTableId(acTableId);
        setDcTableId(dcTableId);
    }

    public byte getDcTableId() {
        return (byte) (this.huffmanTableIds & 0x0F);
    }

    public void setDcTableId(byte value) {
        // Keeps bits 4–7 and puts the id in the low bits, so the id is expected in the range 0–15;
        // larger values reach the AC bits.
        this.huffmanTableIds = this.huffmanTableIds & 0xF0 | value & 0xFF;
    }

    public byte getAcTableId() {
        // Returns everything above the DC nibble; with 0x10 stored this gives 1.
        return (byte) (this.huffmanTableIds >> 4);
    }

    public void setAcTableId(byte value) {
        // ORs into bits 4 and up without clearing them first, so the stored id is the one passed
        // only while those bits are still zero, as in a freshly built object.
        this.huffmanTableIds = this.huffmanTableIds | ((value & 0xFF) << 4);
    }

    public void setHuffmanTableIds(int value) {
        this.huffmanTableIds = value;
    }

    public byte getVerticalSampling() {
        // Masks to unsigned before shifting so a high nibble of 8 or more is not sign-extended:
        // 0xF1 yields 15.
        return (byte) ((this.samplingFactors & 0xFF) >> 4);
    }

    public void setVerticalSampling(byte value) {
        // Like setAcTableId, this only ORs into the high nibble, so it relies on that nibble still
        // being zero.
        this.samplingFactors = (byte) (this.samplingFactors & 0xFF | ((value & 0xFF) << 4));
    }

    public void setDataOffset(int value) {
        this.dataOffset = value;
    }

    public int getMinX() {
        return minX;
    }

    public void setMinX(int minX) {
        this.minX = minX;
    }

    public byte getComponentId() {
        return componentId;
    }

    public void setComponentId(byte componentId) {
        this.componentId = componentId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setScaleX(int scaleX) {
        this.scaleX = scaleX;
    }

    public int getScaleX() {
        return scaleX;
    }

    public void setScaleY(int scaleY) {
        this.scaleY = scaleY;
    }

    public int getScaleY() {
        return scaleY;
    }

    public void setDataUnitX(int dataUnitX) {
        this.dataUnitX = dataUnitX;
    }

    public void setDataUnitY(int dataUnitY) {
        this.dataUnitY = dataUnitY;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public byte getQuantTableId() {
        return quantTableId;
    }

    public void setQuantTableId(byte quantTableId) {
        this.quantTableId = quantTableId;
    }

    public byte getHorizontalSampling() {
        return (byte) (this.samplingFactors & 0x0F);
    }

    public void setHorizontalSampling(byte value) {
        // Keeps the high nibble and replaces the low one; values above 15 would also change the
        // vertical bits.
        this.samplingFactors = (byte) ((this.samplingFactors & 0xFF & 0xF0) | (value & 0xFF));
    }

    public int getDataUnitX() {
        return this.dataUnitX;
    }

    public int getDataLength() {
        return this.dataLength;
    }

    public SampleBuffer getSampleBuffer() {
        return sampleBuffer;
    }

    public void setSampleBuffer(SampleBuffer sampleBuffer) {
        this.sampleBuffer = sampleBuffer;
    }

    /**
     * Expects exactly two entries, else throws RecordException. The first entry becomes the
     * vertical factor and the second the horizontal factor of component 1. Components 2 and 3 get
     * 1 by 1 and pass 1 and 2 in the AC table slot, and all three use quantization table 0 and DC
     * 0. Example: {2, 2} gives component 1 the sampling byte 0x22.
     */
    public static JpegComponent[] fromYCbCrSubsampling(int[] buffer) {
        if (buffer.length != 2) {
            throw new RecordException("Length of TIFF Tag YCbCrSubsampling is not equal to 2.");
        }

        byte horizontalSub;
        byte verticalSub;
        verticalSub = (byte) buffer[0];
        horizontalSub = (byte) buffer[1];

        byte defaultVerticalSub = 1;
        byte defaultHorizontalSub = 1;

        JpegComponent[] components = new JpegComponent[3];
        components[0] = new JpegComponent((byte) 1, verticalSub, horizontalSub, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new JpegComponent((byte) 2, defaultVerticalSub, defaultHorizontalSub, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new JpegComponent((byte) 3, defaultVerticalSub, defaultHorizontalSub, (byte) 0, (byte) 2, (byte) 0);

        return components;
    }
}
