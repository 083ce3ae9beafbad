package com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.apng;

import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.png.PngChunk;
import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.converters.BigEndianConverter;

public class FrameHeader extends PngChunk {
    private static final int DEFAULT_DELAY_DENOMINATOR = 100;

    private int sequenceNumber;
    private int width;
    private int height;
    private int xOffset;
    private int yOffset;
    private int delayNumerator;
    private int delayDenominator;
    /**
     * Dispose and blend operations are kept as raw bytes and copied unchanged into the last two
     * bytes of the body.
     */
    private byte disposeOp;
    private byte blendOp;

    public final int getSequenceNumber() {
        return sequenceNumber;
    }

    public final void setSequenceNumber(int value) {
        sequenceNumber = value;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int getXOffset() {
        return xOffset;
    }

    public final void setXOffset(int value) {
        xOffset = value;
    }

    public final int getYOffset() {
        return yOffset;
    }

    public final void setYOffset(int value) {
        yOffset = value;
    }

    public final int getDelayNumerator() {
        return delayNumerator;
    }

    public final void setDelayNumerator(int value) {
        delayNumerator = value;
    }

    /**
     * Only the low 16 bits decide: 0 and 65536 both give 100, while 25 is returned unchanged. The
     * stored field keeps whatever was set.
     */
    public final int getDelayDenominator() {
        return (delayDenominator & 0xffff) > 0 ? delayDenominator : DEFAULT_DELAY_DENOMINATOR;
    }

    public final void setDelayDenominator(int value) {
        delayDenominator = value;
    }

    public final byte getDisposeOp() {
        return disposeOp;
    }

    public final void setDisposeOp(byte value) {
        disposeOp = value;
    }

    public final byte getBlendOp() {
        return blendOp;
    }

    public final void setBlendOp(byte value) {
        blendOp = value;
    }

    @Override
    protected byte[] encodeData() {
        // Offsets: type 0, sequence number 4, width 8, height 12, x offset 16, y offset 20, delay
        // numerator 24, denominator 26, dispose op 28, blend op 29, ending at 30 bytes.
        byte[] result = new byte[30];

        int offset = 0;
        BigEndianConverter.writeInt32(ApngChunkTypes.fcTL, result, offset);
        offset += 4;
        // Masking passes each int as its unsigned value in a long; for example, -1 becomes
        // 4294967295.
        BigEndianConverter.writeInt32(sequenceNumber & 0xffffffffL, result, offset);
        offset += 4;
        BigEndianConverter.writeInt32(width & 0xffffffffL, result, offset);
        offset += 4;
        BigEndianConverter.writeInt32(height & 0xffffffffL, result, offset);
        offset += 4;
        BigEndianConverter.writeInt32(xOffset & 0xffffffffL, result, offset);
        offset += 4;
        BigEndianConverter.writeInt32(yOffset & 0xffffffffL, result, offset);
        offset += 4;
        BigEndianConverter.writeInt16(delayNumerator, result, offset);
        offset += 2;
        // Goes through the getter, so a zero denominator is encoded as 100.
        BigEndianConverter.writeInt16(getDelayDenominator(), result, offset);
        offset += 2;
        result[offset] = (byte) disposeOp;
        offset++;
        result[offset] = (byte) blendOp;

        return result;
    }
}
