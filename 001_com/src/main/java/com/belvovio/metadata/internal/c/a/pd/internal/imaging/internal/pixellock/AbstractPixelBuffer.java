/*
 * Copies a rectangular region of a Bitmap into a newly allocated byte buffer and returns that
 * buffer wrapped in a ColorPalette2. duplicate runs validateFormat first. It then either gives the
 * buffer to the subclass's fillPacked bulk copy, or to writeRasterBytes, which visits every pixel
 * and relies on the subclass hooks mapColor and writePixel to encode it. The region geometry
 * (xOffset, yOffset, width, height, rowStride) is inherited RegionTransfer state that all these
 * methods share.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.BlockWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.RegionTransfer;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractPixelBuffer extends RegionTransfer implements PixelWriter {
   
    protected AbstractPixelBuffer(Bitmap source, ImageRegion region) {
        super(source, region);
    }

    @Override
    public ColorPalette2 duplicate(boolean createOnly) {
        validateFormat();
        // The buffer holds rowStride bytes for each of height rows. When createOnly is true it is
        // returned still zero-filled, but validation has already run, so an invalid region throws
        // even then.
        byte[] data = new byte[(this.rowStride * this.height)];
        if (!createOnly) {
            // When getSourceFormat() equals getRegionHeight(), the subclass copies bytes directly.
            // Any other pairing goes pixel by pixel through the image's colour model.
            if (this.getSourceFormat() == this.getRegionHeight()) {
                fillPacked(data);

            } else {
                writeRasterBytes(data);
            }
        }
        return new ColorPalette2(this.width, this.height, this.getRegionHeight(), this.rowStride, 0, data);
    }
    
    /**
     * Bulk-copy hook, called only when getSourceFormat() equals getRegionHeight(). It receives the
     * rowStride × height buffer allocated by duplicate.
     */
    protected abstract void fillPacked(byte[] destinationBuffer);
    
    /**
     * Per-pixel path: the image's ColorModel turns each raster sample into a packed ARGB int,
     * mapColor adjusts it, and writePixel encodes it into the destination row.
     */
    protected void writeRasterBytes(byte[] destinationBuffer) {
        final BufferedImage image = getBitmap();
        final ColorModel colorModel = image.getColorModel();
        final WritableRaster raster = image.getRaster();
        // One scratch array is created up front, and getDataElements fills it for every pixel, so
        // no array is allocated per call.
        final Object rowArray = createRowArray(raster);
        final BlockWalker rowWalker = createRegion(destinationBuffer);

        rowWalker.forEachBlock(new BlockWalker.BlockAction() {
            @Override
            public void visit(int blockX, int blockY, int x, int y, PixelReader row) {
                Object rasterData = raster.getDataElements(x, y, rowArray);
                int color = colorModel.getRGB(rasterData);
                color = mapColor(color);
                writePixel(color, row);
            }
        });
    }   
    
    /**
     * Receives the mapped ARGB value and the row reader positioned for that pixel in the
     * destination buffer.
     */
    protected abstract void writePixel(int color, PixelReader reader);

    /**
     * Applied to every ARGB value before writePixel.
     */
    protected abstract int mapColor(int color);
 
    /**
     * Throws ArgumentException when the region is empty, starts at a negative offset or runs past
     * the source. For example, xOffset 90 with width 20 on a 100-wide source gives 110 > 100.
     */
    protected void validateFormat(){
        if (this.xOffset < 0 || this.yOffset < 0 || this.width < 1 || this.height < 1
                || this.xOffset + this.width > this.source.getWidth10() || this.yOffset + this.height > this.source.getHeight11()) {
            throwInvalidFormat();
        }
        // After the bounds check, three cases are rejected: a getRegionWidth() of 4, a fixed set
        // of getRegionHeight() values, and 1052676 when the source value differs and
        // hasBit0(getRegionWidth()) holds.
        int format = getRegionHeight();
        if (getSourceFormat() != 1052676 && format == 1052676 && hasBit0(getRegionWidth())) {
            throwInvalidFormat();
        } else if (getRegionWidth() == 4) {
            throwInvalidFormat();
        } else if (format == 131072
                || format == 2097152 || format == 262144
                || format == 0 || format == 0x100000
                || format == 65536 || format == 15 || format == 0x80000) {
            throwInvalidFormat();
        }
    }
    
    private void throwInvalidFormat(){
        throw new ArgumentException("Parameter 'format' is not valid");
    }
}
