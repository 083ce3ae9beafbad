/*
 * Copies pixel data between Bitmap objects and FrameSpec frames, and redraws bitmaps at new sizes.
 * Each pixel copy locks the whole bitmap with lockBits, walks its rows by the locked stride, and
 * unlocks it before returning. createBitmapFromFrames passes the first frame, plus an optional
 * alpha-mask frame, to decodeWithAlphaMask. createBitmapFromBits maps single bits to two colors
 * through readBit.
 */
package com.belvovio.metadata.internal.imaging3;

import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.cmx.objectmodel.specs.FrameSpec;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.drawing.Bitmap2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.drawing.BitmapLayout;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.drawing.Graphics;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.imaging.metafile.BitmapData;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.drawingimaging.RenderContext2;
import com.belvovio.metadata.internal.imaging.raster2.internal.marshal.MarshalHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operators.ColorMath;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.runtime.PixelBuffer;

/**
 * Image converting helper class.
 */
public final class ImageConverter {
    // Converting from any Image to a raw image frame
    public static FrameSpec toRawImage(final Bitmap image) {
        FrameSpec result = new FrameSpec();
        result.setVersion(1L);
        // The mask stores the int sizes as unsigned 32-bit longs.
        result.setWidth(image.getWidth() & 0xFFFFFFFFL);
        result.setHeight(image.getHeight() & 0xFFFFFFFFL);

        Bitmap2 img;
        // Any bitmap that is not a Bitmap2 is first copied into one, since the locking below is
        // done on a Bitmap2.
        if (ColorMath.is(image, Bitmap2.class)) {
            img = (Bitmap2) image;
        } else {
            img = new Bitmap2(image);
        }

        BitmapData data = img.lockBits(
            new Rectangle2(0, 0, img.getWidth(), img.getHeight()),
            3,
            img.getPixelFormat()
        );

        // Only the first three bytes of each pixel are copied, so a fourth byte per pixel, if
        // present, is dropped.
        int pixelSize = (Bitmap.getBitsPerPixel(img.getPixelFormat()) / 8);
        // Despite the names, "width" counts rows and "height" is the number of source bytes in one
        // row.
        int width = data.getHeight(), height = data.getWidth() * pixelSize;
        // Each output row holds 3 bytes per pixel, padded to a multiple of 4 bytes.
        int rowBytes = (data.getWidth() * 3 + 3) / 4 * 4;

        result.setBitsPerPixel(24L);
        result.setStride(rowBytes & 0xFFFFFFFFL);
        // One block of "rowBytes" bytes for each row counted by "width".
        result.setData(new byte[width * rowBytes]);

        int i = 0;
        int spos = 0;
        byte[] dpix = result.getData();
        PixelBuffer pixels = data.getBuffer();
        // spos follows the locked stride while i moves through the packed output, so the two
        // layouts may differ in row length.
        for (int pos = 0; pos < width; pos++, spos += data.getStride()) {
            for (int step = 0; step < height; step += pixelSize) {
                dpix[(i++)] = MarshalHelper.readByte(pixels, (spos + step));
                dpix[(i++)] = MarshalHelper.readByte(pixels, (spos + step + 1));
                dpix[(i++)] = MarshalHelper.readByte(pixels, (spos + step + 2));
            }
            // pad each row to a multiple of 4 bytes
            int align = (i % 4);
            // With 5 pixels a row writes 15 bytes, so align is 3 and i moves to 16, matching
            // rowBytes (5*3+3)/4*4; each row starts on a multiple of 4, so the running i gives the
            // row's remainder.
            if (align > 0) {
                i += (4 - align);
            }
        }

        img.unlockBits(data);
        return result;
    }

    public static Bitmap renderBitmap(final Bitmap image, final BitmapLayout specs) {
        return renderBitmapScaled(image, specs, 5);
    }

    public static Bitmap renderBitmapScaled(final Bitmap image, final BitmapLayout specs, int interpolation) {
        Rectangle2 dstRect = new Rectangle2(0, 0, specs.getWidth(), specs.getHeight());
        Bitmap2 buffer = new Bitmap2(specs.getWidth(), specs.getHeight());
        // A zero source resolution becomes 300 on that axis.
        buffer.setResolution(
            image.getHorizontalResolution() != 0.0F ? image.getHorizontalResolution() : 300.0F,
            image.getVerticalResolution() != 0.0F ? image.getVerticalResolution() : 300.0F
        );

        Graphics graphics = Graphics.fromBitmap(buffer);
        try {
            graphics.setSmoothingMode(1);
            graphics.setCompositingMode(2);
            graphics.setInterpolationMode(interpolation);
            graphics.setCompositingQuality(2);
            graphics.setPixelOffsetMode(2);

            // The attributes and the Graphics are each disposed in a finally block, so both are
            // released even if drawing throws.
            RenderContext2 attributes = new RenderContext2();
            try {
                attributes.setQuality(3);
                // The whole source rectangle is drawn into the full buffer, stretching the image
                // to the layout's size.
                graphics.drawImage(
                    image,
                    dstRect.toRectangle(), 0, 0,
                    image.getWidth(),
                    image.getHeight(),
                    2,
                    attributes
                );
            } finally {
                attributes.dispose();
            }
        } finally {
            graphics.dispose();
        }

        return buffer;
    }

    public static Bitmap createBitmapFromFrames(final FrameSpec[] frames) {
        // Null or empty input gives null.
        if (frames == null || frames.length == 0) {
            return null;
        }

        // The second frame serves as alpha mask only when flagged as one; later frames are
        // ignored.
        FrameSpec mask = frames.length > 1 && frames[1].isAlphaMask() ? frames[1] : null;
        return decodeWithAlphaMask(frames[0], mask);
    }

    public static Bitmap createBitmapFromBits(final FrameSpec frame, final Color2 zero, final Color2 one) {
        if (frame == null || frame.getData() == null)
            return null;

        Bitmap2 img = new Bitmap2((int) frame.getWidth(), (int) frame.getHeight());
        // One bit counter runs across the whole image, so source rows are not padded to byte
        // boundaries.
        int bitIndex = 0;
        BitmapData locked = img.lockBits(
            new Rectangle2(0, 0, img.getWidth(), img.getHeight()),
            3,
            img.getPixelFormat()
        );

        int pixelSize = (Bitmap.getBitsPerPixel(img.getPixelFormat()) / 8);
        int width = locked.getHeight(), height = locked.getWidth() * pixelSize;
        int spos = 0;

        PixelBuffer pixels = locked.getBuffer();
        for (int pos = 0; pos < width; pos++, spos += locked.getStride()) {
            for (int step = 0; step < height; step += pixelSize) {
                // The one-element array carries the advanced counter back from readBit.
                int[] state = new int[] { bitIndex };
                Color2 color = readBit(frame, zero, one, state);
                bitIndex = state[0];

                MarshalHelper.writeByte(pixels, (spos + step), color.getRed()); // red
                MarshalHelper.writeByte(pixels, (spos + step + 1), color.getGreen()); // green
                MarshalHelper.writeByte(pixels, (spos + step + 2), color.getBlue()); // blue
                // The write at offset 3 relies on the locked format having at least four bytes per
                // pixel.
                MarshalHelper.writeByte(pixels, (spos + step + 3), (byte) 0xFF); // alpha
            }
        }

        img.unlockBits(locked);
        return img;
    }

    private static Bitmap decodeWithAlphaMask(final FrameSpec spec, final FrameSpec mask) {
        // Null spec or data returns null, while a frame with a palette throws
        // NotSupportedException.
        if (spec != null && spec.getData() != null) {
            Bitmap2 img = new Bitmap2((int) spec.getWidth(), (int) spec.getHeight());
            if (spec.getPalette() == null) {
                BitmapData img_bmp = img.lockBits(
                    new Rectangle2(0, 0, img.getWidth(), img.getHeight()),
                    3,
                    img.getPixelFormat()
                );
                int width = img_bmp.getHeight();
                int pixelSize = (Bitmap.getBitsPerPixel(img.getPixelFormat()) / 8);
                int height = img_bmp.getWidth() * pixelSize;
                int position = 0, spos = 0;

                PixelBuffer pixels = img_bmp.getBuffer();
                for (int pos = 0; pos < width; pos++, spos += img_bmp.getStride()) {
                    // Decodes one row from source offset position into the locked row at spos; the
                    // source then advances by the frame's row stride, not the destination stride.
                    LayoutOptions.decodeRow(spec.getData(), position, (int) spec.getWidth(), (int) spec.getBitsPerComponent(), (int) spec.getCompression(), pixels, spos);
                    position += ((int) spec.getRowStride());
                }

                // The mask applies only with compression 5 or 99 and 8 bits per component,
                // compared as unsigned values; otherwise byte 3 of each pixel keeps what decodeRow
                // wrote.
                if (mask != null && ((mask.getCompression() & 0xFFFFFFFFL) == 5L || (mask.getCompression() & 0xFFFFFFFFL) == 99L)
                        && (mask.getBitsPerComponent() & 0xFFFFFFFFL) == 8L) {
                    byte[] maskData = mask.getData();
                    spos = position = 0;
                    for (int pos = 0; pos < width && maskData != null; pos++, spos += img_bmp.getStride()) {
                        int tmp = position;
                        // Mask bytes go to byte 3 of each pixel, one per pixel from offset
                        // position, which steps by the mask's row stride; a row stops early once
                        // tmp leaves the mask array.
                        for (int step = 0; step < height && tmp >= 0 && tmp < maskData.length; step += pixelSize) {
                            MarshalHelper.writeByte(pixels, (spos + step + 3), maskData[(tmp++)]);
                        }

                        position += ((int) mask.getRowStride());
                    }
                }

                img.unlockBits(img_bmp);
            } else
                throw new NotSupportedException("Image with color palette is not supported.");

            return img;
        } else
            return null;
    }

    /**
     * Reads the next bit of the frame data and returns the matching color.
     */
    private static Color2 readBit(FrameSpec spec, final Color2 zero, final Color2 one, int[] pointer) {
        int pos = pointer[0];
        byte[] data = spec.getData();
        // Out-of-range or negative positions give the zero color, but the counter still advances
        // so later pixels stay in step.
        if (pos < 0 || pos / 8 >= data.length) {
            pointer[0] = (pos + 1);
            return zero;
        }

        // Bits are read least significant first: position 11 tests data[1] & (1 << 3).
        boolean setBit = ((data[pos / 8] & 0xFF & 1 << pos % 8) > 0);
        pointer[0] = (pos + 1);
        return setBit ? one : zero;
    }
}
