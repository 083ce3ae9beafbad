/*
 * Wraps either one TIFF frame or an array of frames as an image, handing them straight to the
 * TiffImage constructors and adding no state or behavior of its own.
 */
package com.belvovio.metadata.internal.imaging.raster.core.fileformats.bigtiff;

import com.belvovio.metadata.internal.imaging.raster.core.fileformats.tiff.TiffFrame;
import com.belvovio.metadata.internal.imaging.raster.core.fileformats.tiff.TiffImage;

public final class BigTiffImage extends TiffImage {
    public BigTiffImage(TiffFrame page) {
        super(page);
    }

    public BigTiffImage(TiffFrame[] pages) {
        super(pages);
    }
}
