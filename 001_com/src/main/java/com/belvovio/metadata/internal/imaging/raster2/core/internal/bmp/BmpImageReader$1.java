/*
 * Forwards each image-progress callback to the owning BmpImageReader's processImageProgress,
 * passing the completion value through unchanged.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.bmp;

import javax.imageio.ImageReader;

class BmpImageReader$1 extends BmpImageReader.ReadProgressAdapter {
    final BmpImageReader owner;

    BmpImageReader$1(BmpImageReader outer) {
        owner = outer;
        outer.super();
    }

    @Override
    public void imageProgress(ImageReader source, float percentageDone) {
        owner.processImageProgress(percentageDone);
    }
}
