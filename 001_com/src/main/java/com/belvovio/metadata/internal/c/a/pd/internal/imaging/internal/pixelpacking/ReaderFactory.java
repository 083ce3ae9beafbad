/*
 * Maps a region's pixel format code to a new PixelWriter that can read that format from the
 * bitmap. Most codes map straight to one handler class. Two branches also inspect the image: one
 * looks at the frame's color space, the other at the storage type of the raster's data buffer. The
 * factory keeps no state and builds a fresh handler on each call. Any code without a case is
 * rejected with ArgumentException, so supporting a new format means adding a case here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import java.awt.image.DataBuffer;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.colorspace2.CmykTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Argb1555Locker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Argb32Saver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Argb64Locker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.CmykPixelPacker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Gray16Locker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Indexed1Locker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Indexed4Locker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Indexed8Locker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Pargb64Locker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.PixelBufferBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Rgb24PixelPacker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Rgb48Locker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Rgb555Locker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Rgb565Locker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.YcckLocker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ImageRegion;

/**
 * Factory to create {@link PixelWriter} instance depending on requested pixel format.
 */
public class ReaderFactory {

    /**
     * Creates the handler.
     *
     * @param image  The image.
     * @param region Source area.
     * @return A reference to newly created {@link PixelWriter} instance.
     * @throws ArgumentException The pixel format of the region is not supported.
     */
    public PixelWriter createHandler(Bitmap image, ImageRegion region) {
        // The switch reads the format from the region, not from the image, so one image can be
        // read through different handlers by passing regions with different format codes.
        switch (region.getPixelFormat()) {
            case 8207:
                // The code is the same either way; a CmykTransform color space on the frame
                // selects YcckLocker, and any other color space falls back to CmykPixelPacker.
                if (image.getFrameDimensions().getColorModel().getColorSpace() instanceof CmykTransform) {
                    return new YcckLocker(image, region);
                }
                return new CmykPixelPacker(image, region);
            case 135173:
                return new Rgb555Locker(image, region);
            case 135174:
                return new Rgb565Locker(image, region);
            case 137224:
                return new Rgb24PixelPacker(image, region);
            // These three codes share one branch, so the handler chosen depends on how the raster
            // stores its samples rather than on which of the three codes was requested.
            case 139273:
            case 925707:
            case 2498570:
                // Byte-backed rasters get their own handler
                if (image.getFrameDimensions().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
                    return new Argb32Saver(image, region);
                }
                // Any other buffer type, such as DataBuffer.TYPE_INT, goes to PixelBufferBase.
                return new PixelBufferBase(image, region);
            case 196865:
                return new Indexed1Locker(image, region);
            case 197634:
                return new Indexed4Locker(image, region);
            case 198659:
                return new Indexed8Locker(image, region);
            case 397319:
                return new Argb1555Locker(image, region);
            case 1052676:
                return new Gray16Locker(image, region);
            case 1060876:
                return new Rgb48Locker(image, region);
            case 1851406:
                return new Pargb64Locker(image, region);
            case 3424269:
                return new Argb64Locker(image, region);
            // Any code not listed above ends here, including codes that other handlers in the
            // package might support.
            default:
                throw new ArgumentException("Parameter is not valid");
        }
    }
}
