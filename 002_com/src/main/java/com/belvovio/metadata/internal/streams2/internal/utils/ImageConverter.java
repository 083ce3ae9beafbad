/*
 * Converts between raster images and ImageSpec pixel buffers, and scales images onto new surfaces.
 * toRawImage packs any image into 24-bit rows padded to 4 bytes. decodeFrames turns a first frame,
 * plus an optional 8-bit alpha mask frame, into a bitmap through buildPaletteBitmap.
 * rasterizeBilevel expands 1-bit data into two colors, and renderToSurface draws a source into a
 * new target of a given size. Each method that copies pixels locks the whole image, works through
 * the returned stride and pixel pointer, and unlocks the image before returning.
 */
package com.belvovio.metadata.internal.streams2.internal.utils;

import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ImageSpec;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MemoryPointer;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Point2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.streams2.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.streams2.internal.imaging.ImageData;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.memory.MemoryUtil;

public final class ImageConverter {
    public static ImageSpec toRawImage(BaseImage image) {
        ImageSpec specData = new ImageSpec();
        specData.setComponents(1);
        // Masking with 0xFFFFFFFFL widens the int size to a long as an unsigned value.
        specData.setWidth(image.getWidth() & 0xFFFFFFFFL);
        specData.setHeight(image.getHeight() & 0xFFFFFFFFL);

        RasterImage rasterImage;
        // An image that is not already a RasterImage is copied into a new one so that its pixels
        // can be locked.
        if (ObjectConverter.isInstanceOf(image, RasterImage.class)) {
            rasterImage = (RasterImage)image;
        } else {
            rasterImage = new RasterImage(image);
        }

        ImageData bitmapData = rasterImage.lockPixels(new Rectangle2(0, 0, rasterImage.getWidth(), rasterImage.getHeight()), 3, rasterImage.getPixelFormat());
        // Bytes per pixel come from the bit count of the pixel format; for example, 32 bits gives
        // 4, so x below steps from one pixel to the next.
        int bytesPerPixel = BaseImage.getChannelBits(rasterImage.getPixelFormat()) / 8;
        // Number of pixel bytes per source row. The locked buffer's stride may be larger, so rows
        // are addressed by stride and only this many bytes are read from each.
        int usefulPixelDataStride = bitmapData.getWidth() * bytesPerPixel;
        int rows = bitmapData.getHeight();
        // Each output row holds 3 bytes per pixel, padded to a multiple of 4 bytes.
        int rowBytes = (bitmapData.getWidth() * 3 + 3) / 4 * 4;
        specData.setBitsPerPixel(24L);
        specData.setRowStride(rowBytes & 0xFFFFFFFFL);
        // For a width of 5, rowBytes is (15 + 3) / 4 * 4 = 16, so the buffer holds 16 bytes for
        // each row.
        specData.setData(new byte[rows * rowBytes]);

        // specIndex runs across the whole output buffer and is never reset between rows; the
        // padding step below keeps each row starting on a rowBytes boundary.
        int specIndex = 0;
        int imageDataStride = bitmapData.getStride();
        byte[] imageData = specData.getData();
        MemoryPointer scan0 = bitmapData.getPixels();

        for (int y = 0; y < rows; y++) {
            int rowPixelOffset = y * imageDataStride;
            // Only the first three bytes of each pixel are copied, so any fourth channel is
            // dropped.
            for (int x = 0; x < usefulPixelDataStride; x += bytesPerPixel) {
                imageData[specIndex++] = MemoryUtil.getByte(scan0, rowPixelOffset + x);
                imageData[specIndex++] = MemoryUtil.getByte(scan0, rowPixelOffset + x + 1);
                imageData[specIndex++] = MemoryUtil.getByte(scan0, rowPixelOffset + x + 2);
            }

            // Pad each row to a 4-byte boundary
            int alignmentOffset = specIndex % 4;
            // Continuing the width-5 example: after the first row specIndex is 15, and 15 % 4 is
            // 3, so it skips 1 byte to 16. The skipped bytes stay zero from the array allocation.
            if (alignmentOffset > 0) {
                specIndex += 4 - alignmentOffset;
            }
        }

        // Releases the lock taken above; the returned spec holds the bytes copied into its own
        // array.
        rasterImage.unlockPixels(bitmapData);
        return specData;
    }

    public static BaseImage decodeFrames(ImageSpec[] frames) {
        // Passing no frames gives no image rather than an error.
        if (frames == null || frames.length == 0) {
            return null;
        }

        // Only the second frame can serve as a mask, and only when it reports an alpha mask; any
        // further frames are ignored.
        ImageSpec maskFrame = frames.length > 1 && frames[1].hasAlphaMask() ? frames[1] : null;
        return buildPaletteBitmap(frames[0], maskFrame);
    }

    public static BaseImage renderToSurface(BaseImage source, Point2 targetSize) {
        return renderToSurfaceWithDepth(source, targetSize, 5);
    }

    public static BaseImage renderToSurfaceWithDepth(BaseImage source, Point2 targetSize, int compositingDepth) {
        Rectangle2 targetRect = new Rectangle2(0, 0, targetSize.getWidth(), targetSize.getHeight());
        RasterImage target = new RasterImage(targetSize.getWidth(), targetSize.getHeight());
        // A zero source resolution falls back to 300 on that axis, so the target never gets a zero
        // DPI from this line.
        target.setResolution(source.getDpiX() != 0.0f ? source.getDpiX() : 300.0f,
                source.getDpiY() != 0.0f ? source.getDpiY() : 300.0f);
        Canvas canvas = Canvas.create(target);
        try {
            canvas.setSmoothingMode(1);
            canvas.setInterpolationMode(2);
            canvas.setCompositingQuality(compositingDepth);
            canvas.setPixelOffsetMode(2);
            canvas.setTextRenderingMode(2);

            ImageAttributes ia = new ImageAttributes();
            try {
                ia.setWrapMode(3);
                // The whole source rectangle is scaled into the whole target rectangle, so the
                // source is stretched to targetSize without keeping its aspect ratio.
                canvas.drawImage(source, targetRect.toRectangle(), 0, 0,
                        source.getWidth(), source.getHeight(), 2, ia);
            } finally {
                // The attributes and then the canvas are disposed in finally blocks, so both are
                // released even if drawing throws.
                ia.dispose();
            }
        } finally {
            canvas.dispose();
        }
        return target;
    }

    public static BaseImage rasterizeBilevel(ImageSpec bilevelFrame, ArgbColor falseColor, ArgbColor trueColor) {
        // A missing frame or missing data yields null.
        if (bilevelFrame == null || bilevelFrame.getData() == null) {
            return null;
        }

        RasterImage image = new RasterImage((int)bilevelFrame.getWidth(), (int)bilevelFrame.getHeight());

        // specBitIndex counts pixels over the whole image and is not realigned at each row, so
        // source rows follow one another bit after bit with no byte padding.
        int specBitIndex = 0;
        ImageData bmpData = image.lockPixels(new Rectangle2(0, 0, image.getWidth(), image.getHeight()), 3, image.getPixelFormat());
        int bytesPerPixel = BaseImage.getChannelBits(image.getPixelFormat()) / 8;
        int rows = bmpData.getHeight();
        int usefulPixelDataStride = bmpData.getWidth() * bytesPerPixel;
        int imageDataStride = bmpData.getStride();
        MemoryPointer scan0 = bmpData.getPixels();

        for (int y = 0; y < rows; y++) {
            int rowPixelOffset = y * imageDataStride;
            for (int x = 0; x < usefulPixelDataStride; x += bytesPerPixel) {
                // selectColorByBit advances the index through this one-element array; the value is
                // copied back so the next pixel reads the next bit.
                int[] bitIndex = {specBitIndex};
                ArgbColor color = selectColorByBit(bilevelFrame, falseColor, trueColor, bitIndex);
                specBitIndex = bitIndex[0];

                // Each pixel is written as blue, green and red, followed by a fully opaque alpha
                // of 255 in the fourth byte.
                MemoryUtil.setByte(scan0, rowPixelOffset + x, color.getBlue());
                MemoryUtil.setByte(scan0, rowPixelOffset + x + 1, color.getGreen());
                MemoryUtil.setByte(scan0, rowPixelOffset + x + 2, color.getRed());
                MemoryUtil.setByte(scan0, rowPixelOffset + x + 3, (byte) 255);
            }
        }

        image.unlockPixels(bmpData);
        return image;
    }

    private static BaseImage buildPaletteBitmap(ImageSpec image, ImageSpec alphaFrame) {
        if (image == null || image.getData() == null) {
            return null;
        }

        RasterImage bitmap = new RasterImage((int)image.getWidth(), (int)image.getHeight());
        // Only images without a palette are decoded; a palette leads to the exception at the end
        // of the method.
        if (image.getPalette() == null) {
            ImageData bmpData = bitmap.lockPixels(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, bitmap.getPixelFormat());
            int rows = bmpData.getHeight();
            int bytesPerPixel = BaseImage.getChannelBits(bitmap.getPixelFormat()) / 8;
            int usefulPixelDataStride = bmpData.getWidth() * bytesPerPixel;
            int specIndex = 0;
            int imageDataStride = bmpData.getStride();
            MemoryPointer scan0 = bmpData.getPixels();

            for (int y = 0; y < rows; y++) {
                // Stops once the next row would start outside the data, leaving the remaining rows
                // unconverted.
                if (specIndex < 0 || specIndex >= image.getData().length) {
                    break;
                }
                // Each source row starts at specIndex and is passed, with the image's width, bit
                // depth and color type, to convertRow, which writes at this row's offset in the
                // locked buffer.
                NumericConverter.convertRow(image.getData(), specIndex, (int)image.getWidth(), (int)image.getBitDepth(),
                        (int)image.getColorType(), scan0, y * imageDataStride);
                // Source rows advance by the spec's own row stride, not by width times bytes per
                // pixel.
                specIndex += (int)image.getRowStride();
            }

            // Copy the alpha channel from an 8-bit mask frame
            if (alphaFrame != null && alphaFrame.getData() != null
                    && ((alphaFrame.getColorType() & 0xFFFFFFFFL) == 5 || (alphaFrame.getColorType() & 0xFFFFFFFFL) == 0x63)
                    && (alphaFrame.getBitDepth() & 0xFFFFFFFFL) == 8) {
                // The mask supplies one byte per pixel, written into the fourth byte of each
                // pixel; its row starts advance by the mask's own row stride.
                byte[] alphaData = alphaFrame.getData();
                specIndex = 0;
                for (int y = 0; y < rows; y++) {
                    int rowSpecIndex = specIndex;
                    int rowPixelOffset = y * imageDataStride;
                    for (int x = 0; x < usefulPixelDataStride; x += bytesPerPixel) {
                        // A short mask ends the current row early, and later rows still check
                        // their own start offsets before writing.
                        if (rowSpecIndex < 0 || rowSpecIndex >= alphaData.length) {
                            break;
                        }
                        MemoryUtil.setByte(scan0, rowPixelOffset + x + 3, alphaData[rowSpecIndex++]);
                    }
                    specIndex += (int)alphaFrame.getRowStride();
                }
            }

            bitmap.unlockPixels(bmpData);
            return bitmap;
        }

        throw new NotSupportedException2("Image with color palette is not supported.");
    }

    private static ArgbColor selectColorByBit(ImageSpec image, ArgbColor falseColor, ArgbColor trueColor, int[] bitIndex) {
        byte[] data = image.getData();
        // Bits are read least significant first within each byte: bit index 11 falls in byte 1
        // with mask 1 << 3 = 8.
        int byteIndex = bitIndex[0] / 8;
        // Past the end of the data every pixel gets falseColor, but the index still advances so
        // that it keeps counting one bit per pixel.
        if (byteIndex < 0 || byteIndex >= data.length) {
            bitIndex[0]++;
            return falseColor;
        }
        int v = (int)data[byteIndex] & 0xFF;
        // % binds tighter than << and << binds tighter than &, so this computes v & (1 << (index %
        // 8)).
        int bitValue = v & 1 << bitIndex[0] % 8;
        boolean isSetBit = bitValue > 0;
        bitIndex[0]++;
        return isSetBit ? trueColor : falseColor;
    }
}
