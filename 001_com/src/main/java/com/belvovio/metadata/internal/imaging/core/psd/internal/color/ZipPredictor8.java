/*
 * Wraps a Canvas2 codec for 8-bit samples inside an EndianReverser, and when the predictor is
 * enabled adds horizontal delta coding per row. decode lets the codec fill target, then rebuilds
 * sample values from the deltas in place. encode turns the caller's samples into deltas in place,
 * then passes that same array to the codec. Rows are getSize().getWidth() bytes long and are
 * handled one after another.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.ImageHeader;

/**
 * Represents a zip predictor8.
 */
public class ZipPredictor8 extends Angle360Function {
    private final Angle360Function codec;
    private boolean predictorEnabled;

    /**
     * Initializes a new instance of the {@link ZipPredictor8} class.
     *
     * @param data             The data to predict.
     * @param resourceInfo     The resourceInfo.
     * @param predictorEnabled If set to {@code true}, use predictor.
     */
    public ZipPredictor8(byte[] data, ImageHeader resourceInfo, boolean predictorEnabled) {
        super(resourceInfo, 8);
        Canvas2 deflate = new Canvas2(data, resourceInfo, 8);
        this.codec = new EndianReverser(deflate);
        this.setPredictorEnabled(predictorEnabled);
    }

    /**
     * Initializes a new instance of the {@link ZipPredictor8} class.
     *
     * @param data         The data to predict.
     * @param resourceInfo The resourceInfo.
     */
    public ZipPredictor8(byte[] data, ImageHeader resourceInfo) {
        this(data, resourceInfo, true);
    }

    @Override
    protected boolean usesDelta() {
        return true;
    }

    /**
     * Gets a value indicating whether predictor is enabled.
     */

    public final boolean getPredictorEnabled() {
        return this.predictorEnabled;
    }

    private void setPredictorEnabled(boolean value) {
        this.predictorEnabled = value;
    }

    @Override
    public byte[] getData() {
        return this.codec.getData();
    }

    @Override
    public void decode(byte[] target) {
        if (target.length == 0) {
            return;
        }
        this.codec.decode(target);
        if (getPredictorEnabled()) {
            decodeDelta(target);
        }
    }

    @Override
    void encode(byte[] source) {
        if (source.length == 0) {
            return;
        }
        if (getPredictorEnabled()) {
            this.encodeDelta(source);
        }
        this.codec.encode(source);
    }

    /**
     * The row is copied first so every difference can read its left neighbour from rowBuffer.
     * Running right to left, x 0 is never written. A row 10, 12, 15 becomes 10, 2, 3. Differences
     * wrap modulo 256, so 5 after 250 gives 11.
     */
    private void encodeDelta(byte[] source) {
        for (int y = 0, currentRow = 0; y < getSize().getHeight(); y++) {
            int nextRow = currentRow + getSize().getWidth();
            byte[] rowBuffer = new byte[getSize().getWidth()];

            for (int x = 0, offset = currentRow; x < getSize().getWidth(); x++) {
                rowBuffer[x] = source[offset + x];
            }

            for (int x = getSize().getWidth() - 1, offset = currentRow; x > 0; x--) {
                rowBuffer[x] = (byte) ((rowBuffer[x] & 0xFF) - (rowBuffer[x - 1] & 0xFF));
                source[offset + x] = rowBuffer[x];
            }
            currentRow = nextRow;
        }
    }

    /**
     * A running sum, left to right and modulo 256, that inverts encodeDelta: 10, 2, 3 becomes 10,
     * 12, 15. rowBuffer[x - 1] already holds the rebuilt value, so each sum builds on the previous
     * one.
     */
    private void decodeDelta(byte[] target) {
        for (int y = 0, currentRow = 0; y < getSize().getHeight(); y++) {
            int nextRow = currentRow + getSize().getWidth();
            byte[] rowBuffer = new byte[getSize().getWidth()];
            rowBuffer[0] = target[currentRow];

            for (int x = 1, offset = currentRow; x < getSize().getWidth(); x++) {
                rowBuffer[x] = target[offset + x];
                rowBuffer[x] = (byte) ((rowBuffer[x] & 0xFF) + (rowBuffer[x - 1] & 0xFF));
                target[offset + x] = rowBuffer[x];
            }
            currentRow = nextRow;
        }
    }
}
