/*
 * Picks a row writer for a bitmap region from the region's source format code, building a new
 * writer from the same bitmap, region and descriptor on each call. Most codes map straight to one
 * loader class. The three codes that share the Argb32 branch, and code 8207, look at the bitmap's
 * frame to choose between two classes. The factory holds no state, so calls do not affect one
 * another.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.CmykTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Argb32Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Argb32SwapLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.CmykPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Indexed4Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.IndexedCopyLocker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Rgb48Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Rgb24Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Rgba64Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Rgba64Locker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.RgbPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.RowWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.YcckPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Gray8Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Gray16Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Indexed8Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.Indexed16Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

public class DecoderFactory {

    /**
     * Returns a new RowWriter on every call and never null: each case either constructs one or
     * throws.
     */
    public RowWriter createDecoder(Bitmap bitmap, ImageRegion region, Descriptor descriptor) {
        // The format code is read once, and the descriptor is never inspected here, only passed
        // on.
        switch (region.getSourceFormat()) {
            case 135174:
                return new Indexed16Loader(bitmap, region, descriptor);

            case 135173:
                return new Indexed8Loader(bitmap, region, descriptor);

            case 137224:
                return new RgbPixelLoader(bitmap, region, descriptor);

            // Three codes share one path, and the loader chosen depends only on the frame's
            // raster, not on which of the three codes matched.
            case 139273:
            case 925707:
            case 2498570:
                // A raster whose data buffer reports type 0 gets Argb32SwapLoader; any other data
                // type falls through to Argb32Loader.
                if (bitmap.getFrameDimensions().getRaster().getDataBuffer().getDataType() == 0) {
                    return new Argb32SwapLoader(bitmap, region, descriptor);
                }
                return new Argb32Loader(bitmap, region, descriptor);

            case 196865:
                return new Rgb24Loader(bitmap, region, descriptor);

            case 197634:
                return new Indexed4Loader(bitmap, region, descriptor);

            case 198659:
                return new IndexedCopyLocker(bitmap, region, descriptor);

            case 397319:
                return new Gray16Loader(bitmap, region, descriptor);

            case 1052676:
                return new Gray8Loader(bitmap, region, descriptor);

            case 1060876:
                return new Rgb48Loader(bitmap, region, descriptor);

            case 1851406:
                return new Rgba64Locker(bitmap, region, descriptor);

            case 3424269:
                return new Rgba64Loader(bitmap, region, descriptor);

            // Here the choice rests on the frame's color model: a color space that is a
            // CmykTransform yields YcckPixelLoader, and any other color space yields
            // CmykPixelLoader.
            case 8207:
                if (bitmap.getFrameDimensions().getColorModel().getColorSpace() instanceof CmykTransform) {
                    return new YcckPixelLoader(bitmap, region, descriptor);
                }
                return new CmykPixelLoader(bitmap, region, descriptor);

            default:
                // Any format code not matched above, for example 0, fails here instead of
                // producing a writer.
                throw new ArgumentException("Parameter is not valid");
        }
    }
}
