/*
 * Pairs an encoded byte array with its decoded RenderedImage. The bytes can be copied out or
 * written to a stream, and the image can be turned into a BufferedImage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

public class ImageData {

    private byte[] data;

    private RenderedImage image;

    public ImageData(byte[] data, RenderedImage image) {
        this.data = data;
        this.image = image;
    }

    public byte[] getData() {
        // Returns a copy, so callers cannot change the stored bytes, whereas writeTo writes the
        // stored array directly.
        return data.clone();
    }


    public BufferedImage toBufferedImage() {
        // copyData(null) makes a new raster, so the result shares no pixels with image, and alpha
        // is marked not premultiplied. The BufferedImage constructor rejects rasters whose minimum
        // corner is not (0,0).
        return new BufferedImage(image.getColorModel(), image.copyData(null), false, null);
    }

    public void writeTo(OutputStream stream) throws IOException {
        stream.write(data, 0, data.length);
    }

}
