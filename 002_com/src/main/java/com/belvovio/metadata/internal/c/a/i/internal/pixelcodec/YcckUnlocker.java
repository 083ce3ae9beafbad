/*
 * Copies 4-byte pixels from the source ImageData into the byte buffer of a YCCK image, passing
 * each run through the image's YcckColorSpace.cmykToYcckBuffer. The whole image is converted in
 * one call when the region covers it and source rows are unpadded; otherwise one call is made per
 * row. The per-pixel hooks inherited from BaseDecoder all throw, so this class works only through
 * copyToRaster.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.imaging.raster.engine.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.streams2.internal.colorspaces.YcckColorSpace;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.exporting.ExportParams;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.imagedata.ImageData;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.PixelWalker;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckUnlocker extends BaseDecoder {

    private YcckColorSpace colorSpace;

    public YcckUnlocker(RasterImage raster, ExportParams exportParams, ImageData dataSource) {
        super(raster, exportParams, dataSource);

        // extracting YcckColorSpace from the image.
        colorSpace = (YcckColorSpace) raster.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void copyToRaster() {
        byte[] src = getSourceBytes();
        byte[] dst = ((DataBufferByte) getDataBuffer()).getData();

        BufferedImage bufferedImage = getImage();
        if (left == 0 && top == 0 &&
                width == bufferedImage.getWidth() &&
                height == bufferedImage.getHeight() &&
                rowPadding == 0) {
            // The last argument is a pixel count: dst.length / 4 for the whole buffer here, and
            // width for each row below.
            colorSpace.cmykToYcckBuffer(src, 0, dst, 0, dst.length / 4);
        } else {
            // Source rows are packed with rowPadding extra bytes after each, while destination
            // rows advance by the full image stride; with width 5 and rowPadding 2 each source row
            // starts 22 bytes after the previous.
            int stride = bufferedImage.getWidth() * 4;
            int bytesToRead = width * 4;
            int myStartIndex = left * 4 + top * stride;
            int rasterStartIndex = 0;
            for (int y = 0; y < height; y++) {
                colorSpace.cmykToYcckBuffer(src, rasterStartIndex, dst, myStartIndex, bytesToRead / 4);

                myStartIndex += stride;
                rasterStartIndex += rowPadding + bytesToRead;
            }
        }
    }

    @Override
    protected PixelWalker.PixelVisitor createWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }

    /**
     * rejectNonYcck and readPixel both refuse the request, since this class handles only the
     * buffer-level YCCK copy.
     */
    @Override
    protected void rejectNonYcck() {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readPixel(ByteReader reader) {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }
}
