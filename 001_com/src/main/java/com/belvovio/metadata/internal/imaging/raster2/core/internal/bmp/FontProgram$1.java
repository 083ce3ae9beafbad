/*
 * Forwards each image-writer progress callback to the owning FontProgram's processImageProgress
 * with the same value.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.bmp;

import javax.imageio.ImageWriter;

class FontProgram$1 extends FontProgram.WriteProgressAdapter {
    final FontProgram owner;

    FontProgram$1(FontProgram outer) {
        owner = outer;
        outer.super();
    }

    @Override
    public void imageProgress(ImageWriter source, float percentageDone) {
        owner.processImageProgress(percentageDone);
    }
}
