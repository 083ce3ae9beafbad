package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.ImageHeader;

/**
 * Represents a zip predictor32.
 */
public class ZipPredictor32 extends Angle360Function {
    private Canvas2 codec;
    private boolean predictorEnabled;

    /**
     * Initializes a new instance of the {@link ZipPredictor32} class.
     *
     * @param data             The data to predict.
     * @param resourceInfo     The resourceInfo.
     * @param predictorEnabled if set to {@code true}, use predictor.
     */
    public ZipPredictor32(byte[] data, ImageHeader resourceInfo, boolean predictorEnabled) {
        // This instance and its Canvas2 codec are both built for 32 bits. getData returns the
        // codec's data.
        super(resourceInfo, 32);
        this.codec = new Canvas2(data, resourceInfo, 32);
        this.setPredictorEnabled(predictorEnabled);
    }

    /**
     * Initializes a new instance of the {@link ZipPredictor32} class.
     *
     * @param data         The data to predict.
     * @param resourceInfo The resourceInfo.
     */
    public ZipPredictor32(byte[] data, ImageHeader resourceInfo) {
        this(data, resourceInfo, true);
    }

    @Override
    protected boolean usesDelta() {
        return false;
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
        // Decompression goes into a separate buffer. target is written by decodePlanes, which
        // regroups the planes into pixels, or by a plain copy when the predictor is disabled.
        byte[] predictor = new byte[target.length];
        codec.decompress(predictor);

        if (getPredictorEnabled()) {
            decodePlanes(predictor, target);
        } else {
            System.arraycopy(predictor, 0, target, 0, target.length);
        }
    }

    @Override
    void encode(byte[] source) {
        if (source.length == 0) {
            return;
        }
        byte[] predictor = new byte[source.length];

        if (getPredictorEnabled()) {
            encodePlanes(source, predictor);
        } else {
            System.arraycopy(source, 0, predictor, 0, source.length);
        }
        this.codec.compress(predictor);
    }

    private void encodePlanes(byte[] source, byte[] target) {
        int rowOffset = 0;
        int pel;
        int x;
        int w;
        for (int y = 0; y < getSize().getHeight(); y++) {
            w = getSize().getWidth();
            int w2 = 2 * w;
            int w3 = 3 * w;
            int stride = getStride();
            x = 4 * w * y;
            pel = 0;
            // x advances 4 per pixel (++x plus x += 3) while pel advances 1, so each 4-byte pixel
            // is split into four planes that lie width bytes apart.
            for (w = getSize().getWidth(); pel < w; ++x, ++pel) {
                target[pel + rowOffset] = source[x + 3];
                target[pel + w + rowOffset] = source[x + 2];
                target[pel + w2 + rowOffset] = source[x + 1];
                target[pel + w3 + rowOffset] = source[x];
                x += 3;
            }

            // Runs right to left so each byte subtracts its left neighbour before that neighbour
            // is itself replaced. The row's first byte is kept, and byte arithmetic wraps modulo
            // 256.
            for (x = stride - 1; x > 0; --x) {
                target[x + rowOffset] = (byte) ((target[x + rowOffset] & 0xFF) -
                        (target[x - 1 + rowOffset] & 0xFF));
            }
            rowOffset += stride;
        }
    }

    private void decodePlanes(byte[] source, byte[] target) {
        int x;
        int w;
        int pel = 0;
        for (int y = 0; y < getSize().getHeight(); ++y) {
            // Undoes the horizontal delta over one stride with a running sum from left to right,
            // modulo 256. Example: 10, 5, 250 becomes 10, 15, 9.
            for (x = y * getStride(), w = x + getStride(), ++x; x < w; ++x) {
                source[x] = (byte) ((source[x] & 0xFF) + (source[x - 1] & 0xFF));
            }

            // The row holds four planes of width bytes each. Each output pixel takes one byte per
            // plane in reverse order: plane 0 goes to byte 3 and plane 3 goes to byte 0.
            w = getSize().getWidth();
            int w2 = 2 * w;
            int w3 = 3 * w;
            x = y * getStride();
            // Output rows are packed at 4 * width bytes with no padding, while input rows start
            // every stride bytes.
            int end = pel + 4 * getSize().getWidth();
            for (int s = x, o = 0; pel < end; ++o) {
                target[pel + 3] = source[s + o];
                target[pel + 2] = source[s + o + w];
                target[pel + 1] = source[s + o + w2];
                target[pel] = source[s + o + w3];
                pel += 4;
            }
        }
    }
}
