package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterdata.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.RegionTransfer;

/**
 * Represents an abstract (base) converter pixel format.
 */
public abstract class RasterConverter extends RegionTransfer implements PixelWriter {

    /**
     * Initializes a new instance of the {@link RasterConverter} class.
     *
     * @param image  The image.
     * @param region The region.
     */
    protected RasterConverter(Bitmap image, ImageRegion region) {
        super(image, region);
    }

    /**
     * To the bitmap data.
     *
     * @param disposeSource If <c>true</c>, the pixel buffer is left unfilled.
     * @return The palletized raster data.
     */
    @Override
    public ColorPalette2 toRasterData(boolean disposeSource) {
        validateFormat();

        byte[] pixbuff = new byte[rowStride * height];

        if (!disposeSource) {
            // When getSourceFormat() equals the format from getRegionHeight(), the raster samples
            // are packed through packDirect. Otherwise the pixels are read as width * height ARGB
            // ints with a scan size of width, and then packed row by row.
            if (getSourceFormat() == getRegionHeight()) {
                packDirect(pixbuff);
            } else {
                int[] source = getBitmap().getRGB(xOffset, yOffset, width, height, null, 0, width);
                packRow(source, pixbuff);
            }
        }

        // The buffer is handed over as is; its length of rowStride * height is what the packers
        // index into.
        return new ColorPalette2(width, height, getRegionHeight(), rowStride, 0, pixbuff);
    }

    /**
     * Packs the row.
     *
     * @param source The source.
     * @param dest   The destination.
     */
    protected abstract void packRow(int[] source, byte[] dest);

    protected abstract void packDirect(byte[] dest);

    /**
     * Validates the format.
     *
     * @throws ArgumentException Format is not valid.
     */
    protected void validateFormat() {
        int nFormat = getRegionHeight();

        // Format 1052676 is rejected only when the source format differs from it and
        // getRegionWidth() has bit 0 set.
        if (nFormat == 1052676 && getSourceFormat() != 1052676 && this.hasBit0(getRegionWidth())) {
            throw new ArgumentException("Parameter 'format' is not valid");
        }
        // A getRegionWidth() of 4 is rejected for every format.
        if (getRegionWidth() == 4) {
            throw new ArgumentException("Parameter 'format' is not valid");
        }

        // These format codes are always rejected. Codes not listed pass this check.
        switch (nFormat) {
            case 131072:
            case 2097152:
            case 262144:
            case 0:
            case 1048576:
            case 65536:
            case 15:
            case 524288:
                throw new ArgumentException("Parameter 'format' is not valid");
        }
    }
}
