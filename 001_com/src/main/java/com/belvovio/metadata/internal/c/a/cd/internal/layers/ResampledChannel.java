/*
 * Holds one byte-per-pixel channel sized by its bounds, whose contents can be replaced by a
 * bilinear resample of a source region. The constructors allocate width times height zero bytes.
 * resampleFrom then computes a new array of the same target size from the source data and stores
 * it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;

public final class ResampledChannel {
    private int offsetX;
    private int offsetY;
    private byte[] data;
    /**
     * Always starts at the origin; both accessors go through Clone.
     */
    private Rectangle bounds = new Rectangle();

    public ResampledChannel(int width, int height) {
        this.setBounds(new Rectangle(0, 0, width, height));
        // Width times height bytes, all zero; for example, 4 by 3 gives 12.
        this.setData(new byte[getBounds().getWidth() * getBounds().getHeight()]);
    }

    public ResampledChannel(int offsetX, int offsetY, int width, int height) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.setBounds(new Rectangle(0, 0, width, height));
        this.setData(new byte[getBounds().getWidth() * getBounds().getHeight()]);
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    public final Rectangle getBounds() {
        return bounds.Clone();
    }

    private void setBounds(Rectangle value) {
        this.bounds = value.Clone();
    }

    // Bilinear resampling of the original channel to the target size.
    private byte[] resample(byte[] originalVector, int originalWidth, int originalHeight, int targetWidth, int targetHeight) {
        byte[] result = new byte[targetWidth * targetHeight];

        // Source pixels per target pixel, using width minus 1 so that the right and lower
        // neighbours stay in range. A source width of 11 resampled to 5 gives 2.0, mapping target
        // columns 0 to 4 onto source columns 0, 2, 4, 6 and 8.
        float tp = (float) (originalWidth - 1) / targetWidth;
        float tq = (float) (originalHeight - 1) / targetHeight;
        int k = 0;

        for (int q = 0; q < targetHeight; q++) {
            for (int p = 0; p < targetWidth; p++) {
                int px = TypeConverter.toInt32(tp * p);
                int qx = TypeConverter.toInt32(tq * q);
                // How far the exact source position lies past the whole position px; this is the
                // weight given to the right neighbour.
                float pFraction = tp * p - px;
                float qFraction = tq * q - qx;
                int loc = px + (qx * originalWidth);

                // Each sample is shifted into -0.5 to 0.5 before weighting and shifted back by
                // adding 0.5 afterwards. The four weights add up to 1.
                double a = (((originalVector[loc] & 0xFF) / 255d) - 0.5) * (1 - pFraction) * (1 - qFraction);
                double b = (((originalVector[loc + 1] & 0xFF) / 255d) - 0.5) * (pFraction) * (1 - qFraction);
                double c = (((originalVector[loc + originalWidth] & 0xFF) / 255d) - 0.5) * (qFraction) * (1 - pFraction);
                double d = (((originalVector[loc + originalWidth + 1] & 0xFF) / 255d) - 0.5) * (pFraction * qFraction);

                // The result is clamped to 0 to 255 before narrowing: four samples of 200 give
                // 200.
                result[k] = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (a + b + c + d + 0.5) * 255)));
                k++;
            }
        }

        return result;
    }

    /**
     * The source size comes from region and the target size from this channel's bounds;
     * originalData must hold region width times height bytes.
     */
    public final void resampleFrom(Rectangle region, byte[] originalData) {
        setData(resample(originalData, region.getWidth(), region.getHeight(), getBounds().getWidth(), getBounds().getHeight()));
    }
}
