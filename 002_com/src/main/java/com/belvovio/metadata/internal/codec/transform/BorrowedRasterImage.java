/*
 * Wraps an existing Bitmap as a RasterImage and saves it without assigning a new bitmap to the
 * raster field. Each save method builds a RasterSwapGuard from this.raster and getWorkingRaster,
 * which returns a 96-dpi copy when dpiFixed is set. It then writes through the inherited static
 * writers and disposes the guard, which frees the result only when it is a separate copy. release
 * is overridden with an empty body, so dispose does not reach releaseRaster.
 */
package com.belvovio.metadata.internal.codec.transform;

import com.belvovio.metadata.internal.codec.core.shared.internal.common.BitmapResolutions;
import com.belvovio.metadata.internal.codec.core.shared.internal.formats.FormatSniffer;
import com.belvovio.metadata.internal.codec.core.shared.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.codec.core.shared.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.codec.core.shared.internal.media.BitStream;

public class BorrowedRasterImage extends RasterImage {

    /**
     * rawData is read only to decide whether the source format uses default DPI; the bitmap itself
     * is taken as given.
     */
    public BorrowedRasterImage(Bitmap raster, byte[] rawData) {
        setRaster(raster);
        this.dpiFixed = FormatSniffer.detect(rawData).usesDefaultDpi();
    }

    /**
     * Goes through RasterImage's BitStream constructor, so the stream must be kind 2 and dpiFixed
     * comes from its data.
     */
    public BorrowedRasterImage(BitStream mediaData) {
        super(mediaData);
    }

    @Override
    public void saveWithQuality(SeekableStream stream, int quality) {
        RasterSwapGuard guard = new RasterSwapGuard(this.raster, getWorkingRaster());
        try {
            // Format 8207 is redrawn into a new copy by createArgbCopy; setResult disposes the
            // guard's previous result before holding the copy.
            if (this.raster.getPixelFormat() == 8207) {
                guard.setResult(createArgbCopy());
            }
            RasterImage.writeWithEncoder(guard.getResult(),
                    stream, quality);
        } finally {
            if (guard != null) {
                guard.dispose();
            }
        }
    }

    @Override
    public void saveUncompressed(SeekableStream stream) {
        RasterSwapGuard guard = new RasterSwapGuard(this.raster, getWorkingRaster());
        try {
            RasterImage.writeWithDpi(this.raster,
                    stream,
                    BitmapResolutions.getDpiX(guard.getResult()), BitmapResolutions.getDpiY(guard.getResult()));
        } finally {
            if (guard != null) {
                guard.dispose();
            }
        }
    }

    @Override
    public void saveLossless(SeekableStream stream) {
        RasterSwapGuard guard = new RasterSwapGuard(this.raster, getWorkingRaster());
        try {
            RasterImage.writeBitmap(guard.getResult(), stream);
        } finally {
            if (guard != null) {
                guard.dispose();
            }
        }
    }

    @Override
    public void saveCompressed(SeekableStream stream, int level) {
        RasterSwapGuard guard = new RasterSwapGuard(this.raster, getWorkingRaster());
        try {
            PageTransformer codec = new PageTransformer();
            try {
                codec.configure(guard.getResult(), stream, level, false);
            } finally {
                if (codec != null) {
                    codec.dispose();
                }
            }
        } finally {
            if (guard != null) {
                guard.dispose();
            }
        }
    }

    /**
     * When dpiFixed is set the result is a new bitmap owned by the caller, otherwise the shared
     * raster itself; RasterSwapGuard tells the two apart by reference.
     */
    private Bitmap getWorkingRaster() {
        if (this.dpiFixed) {
            return copyWithDefaultDpi();
        }
        return this.raster;
    }

    /**
     * Has no body, so dispose neither sets the disposed flag nor frees the raster.
     */
    @Override
    protected void release(boolean disposing) {
    }
}
