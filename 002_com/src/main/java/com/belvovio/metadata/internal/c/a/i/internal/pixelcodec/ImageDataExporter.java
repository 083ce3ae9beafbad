/*
 * Exports a rectangular region of a raster image as an ImageData byte buffer in the target pixel
 * format. toImageData validates the region and format, allocates bytesPerRow times height bytes,
 * and then fills them in one of two ways. When the raster's format already matches the target, the
 * subclass copies bytes straight across through fillBytes. Otherwise renderTo walks the region
 * pixel by pixel: each source pixel is read as ARGB through the image's color model, turned into a
 * target value by the subclass's mapColor and stored by its writePixel.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.imaging.raster.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.exporting.BaseExporter;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.exporting.ExportParams;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.imagedata.ImageData;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.RegionWalker;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class ImageDataExporter extends BaseExporter implements ImageDataSource {

    protected ImageDataExporter(RasterImage raster, ExportParams exportParams) {
        super(raster, exportParams);
    }

    @Override
    public ImageData toImageData(boolean thumbnail) {
        // checking parameters
        checkParameters();

        // Validation runs before allocation, so a bad region or format throws ArgumentException
        // before any buffer exists. When thumbnail is true the buffer is returned still
        // zero-filled, carrying only the size, format and row length.
        byte[] pixels = new byte[bytesPerRow * height];
        if (!thumbnail) {
            if (getRasterFormat() != getPixelFormat()) {
                renderTo(pixels);
            } else {
                fillBytes(pixels);
            }
        }
        return new ImageData(width, height, getPixelFormat(), bytesPerRow, 0, pixels);
    }

    protected abstract void fillBytes(byte[] pixels);

    /**
     * One pixel buffer from createPixelBuffer is made before the walk and reused for every visit,
     * since getDataElements fills the object it is given rather than allocating a new one per
     * pixel.
     */
    protected void renderTo(byte[] pixels) {
        BufferedImage bufferedImage = getImage();
        final ColorModel colorModel = bufferedImage.getColorModel();
        final WritableRaster raster = bufferedImage.getRaster();
        final Object pixel = createPixelBuffer(raster);

        RegionWalker regionWalker = createRegionWalker(pixels);

        regionWalker.walk(new RegionWalker.RegionVisitor() {
            @Override
            public void visit(int regionX, int regionY, int x, int y, ByteReader reader) {
                // getRGB turns the raw data elements into a default-sRGB ARGB int, so mapColor
                // receives the same layout whatever the source color model is.
                int argb = colorModel.getRGB(((Raster) raster).getDataElements(x, y, pixel));

                int dst = mapColor(argb);

                writePixel(dst, reader);
            }
        });
    }

    protected abstract void writePixel(int dst, ByteReader writer);

    protected abstract int mapColor(int argb);

    /**
     * The region must start at a nonnegative corner, be at least one pixel each way and fit inside
     * the source; for example a 100-pixel-wide source with left 90 and width 20 reaches 110 and is
     * rejected.
     */
    protected void checkParameters() {
        if (left < 0 || top < 0 || width < 1 || height < 1
                || left + width > sourceImage.getWidth() || top + height > sourceImage.getHeight()) {
            throwInvalidFormat();
        }

        int imageFormat = getPixelFormat();
        int rasterFormat = getRasterFormat();

        // Certain pairings of target and raster format, a color depth of 4 and a fixed set of
        // target formats are all refused with the same ArgumentException.
        if (rasterFormat != 1052676 && imageFormat == 1052676 && isLimitedDepth(getColorDepth())) {
            throwInvalidFormat();
        }

        if (getColorDepth() == 4) {
            throwInvalidFormat();
        }

        if (imageFormat == 131072 ||
                imageFormat == 2097152 ||
                imageFormat == 262144 ||
                imageFormat == 0 ||
                imageFormat == 1048576 ||
                imageFormat == 65536 ||
                imageFormat == 15 ||
                imageFormat == 524288) {
            throwInvalidFormat();
        }
    }

    private void throwInvalidFormat() {
        throw new ArgumentException("Parameter 'format' is not valid");
    }
}
