/*
 * Warps a source image, held as an int array of packed pixels, into a destination int array
 * through a projective mapping built from the points in transform. Public transform checks the
 * destination size and calls warpPixels, which takes the bounding box of the transform points and
 * clips it to the destination. For each destination pixel in that box, warpPixels maps back into
 * the source and either copies the nearest pixel or blends four neighbours bilinearly. All reads
 * and writes go byte by byte through PixelCursor objects, four bytes per int. Destination pixels
 * that map outside the source keep their previous values.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry3;

import com.belvovio.metadata.internal.vendor.imaging.drawing.Size;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.paths.PathGeometry;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.paths.PointD;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.conversion.ObjectConverter;

public class PixelTransformer {

    /**
     * Stored as given rather than copied, so later changes to the caller's array show up in the
     * next transform call.
     */
    private final int[] sourcePixels;
    private final Size sourceRegion = new Size();
    /**
     * Its points drive both the bounding box from computeTransform and, paired with the source
     * rectangle's corners, the mapping matrix.
     */
    private final TransformBuilder transform = new TransformBuilder();

    // when false, nearest-neighbour sampling is used instead of bilinear interpolation
    private boolean bilinear = true;

    public PixelTransformer(int[] pixels, Size pixelSize) {
        // The length must equal width times height, so a 4 x 3 size needs exactly 12 ints; a null
        // size fails on getWidth before this exception can be built.
        if (pixels == null || pixelSize.getWidth() * pixelSize.getHeight() != pixels.length) {
            throw new InvalidArgumentException("Source pixels must be not null and correspond to the given size.");
        }
        sourcePixels = pixels;
        pixelSize.copyTo(sourceRegion);
    }

    public PixelTransformer(int[] sourcePixels, Size sourceSize, TransformBuilder transformBuilder) {
        this(sourcePixels, sourceSize.copy());
        // The field is final, so the builder's data is written into the existing object through
        // copyTo rather than assigned.
        transformBuilder.copyTo(transform);
    }

    /**
     * Uses the same length rule as the constructor; destination pixels the mapping does not reach
     * keep their current values.
     */
    public final void transform(int[] destPixels, Size destSize) {
        if (destPixels == null || destSize.getWidth() * destSize.getHeight() != destPixels.length) {
            throw new InvalidArgumentException("Destination pixels must be not null and correspond to the given size.");
        }
        warpPixels(destPixels, destSize.copy(), sourcePixels, sourceRegion);
    }

    /**
     * Works in bytes, with bpp 4 bytes per int pixel, so each stride is a width times 4.
     */
    private void warpPixels(int[] destData, Size destSize, int[] sourceData, Size sourceSize) {
        final int bpp = 4;
        int stride = sourceSize.getWidth() * bpp;
        int destStride = destSize.getWidth() * bpp;

        int srcWidth = sourceSize.getWidth();
        int srcHeight = sourceSize.getHeight();
        int destWidth = destSize.getWidth();
        int destHeight = destSize.getHeight();

        PointD lt = new PointD();
        PointD rb = new PointD();
        PointD[] ltReference = {lt};
        PointD[] rbReference = {rb};
        // The one-element arrays act as out parameters for the box corners; copying back from slot
        // 0 picks up the result whether the callee filled the given objects or replaced them.
        PathGeometry.computeTransform(SystemArray.asList(transform.getPoints()), ltReference, rbReference);

        ltReference[0].copyTo(lt);
        rbReference[0].copyTo(rb);

        // nothing to draw when the transformed bounds lie outside the destination
        if (rb.getX() < 0 || rb.getY() < 0 || lt.getX() >= destWidth || lt.getY() >= destHeight) {
            return;
        }

        // Clipping keeps every write below inside destPixels.
        if (lt.getX() < 0) {
            lt.setX(0);
        }
        if (lt.getY() < 0) {
            lt.setY(0);
        }

        if (rb.getX() >= destWidth) {
            rb.setX(destWidth - 1);
        }
        if (rb.getY() >= destHeight) {
            rb.setY(destHeight - 1);
        }

        int left = ObjectConverter.doubleToInt(MathHelper.floor(lt.getX()));
        int top = ObjectConverter.doubleToInt(MathHelper.floor(lt.getY()));
        // Right and bottom are exclusive: rb.x 7.4 gives right 8, so column 7 is drawn, while lt.x
        // 2.6 floors to left 2.
        int right = ObjectConverter.doubleToInt(MathHelper.floor(rb.getX() + 1));
        int bottom = ObjectConverter.doubleToInt(MathHelper.floor(rb.getY() + 1));

        // Bytes to skip after a row's span to reach the span's start on the next row: width 10,
        // left 2 and right 8 give 40 - 24 = 16 bytes, four pixels.
        int rowPadding = (destStride - (right - left) * bpp);

        PointD normPointA = new PointD(0, 0);
        PointD normPointB = new PointD(srcWidth, 0);
        PointD normPointC = new PointD(srcWidth, srcHeight);
        PointD normPointD = new PointD(0, srcHeight);
        TransformBuilder rect = new TransformBuilder(normPointA, normPointB, normPointC, normPointD);

        // Used below as a 3x3 projective map from destination pixel (x, y) to source point (px,
        // py), dividing by the third-row value w.
        final double[][] matrix = PathGeometry.multiplyMatrices(transform.getPoints(), rect.getPoints());
        if (matrix == null) {
            throw new AssertionError("matrix must not be null!");
        }

        PixelCursor source;
        PixelCursor dest;
        {
            PixelBuffer bufSource = new PixelBuffer(sourceData);
            PixelBuffer bufDest = new PixelBuffer(destData);

            source = bufSource.newCursor();
            dest = bufDest.newCursor();
        }
        // Moves the write cursor to pixel (left, top); from there it only moves forward, one pixel
        // per x and rowPadding per row.
        dest.advance(top * destStride + left * bpp);
        {
            if (!bilinear) {
                for (int y = top; y < bottom; ++y) {
                    for (int x = left; x < right; ++x) {
                        // A zero w makes px and py infinite or NaN, which fail the range test, so
                        // that pixel is skipped.
                        double w = (matrix[2][0] * x + matrix[2][1] * y + matrix[2][2]);
                        double px = (matrix[0][0] * x + matrix[0][1] * y + matrix[0][2]) / w;
                        double py = (matrix[1][0] * x + matrix[1][1] * y + matrix[1][2]) / w;

                        if (px >= 0 && py >= 0 && px < srcWidth && py < srcHeight) {
                            // Byte offset from the source origin, row times stride plus column
                            // times 4; offset returns a new cursor, so source stays at the origin.
                            PixelCursor sp = source.offset(ObjectConverter.doubleToInt(py) * stride + ObjectConverter.doubleToInt(px) * bpp);
                            // copy pixel from original picture to scaled
                            for (int by = 0; by < bpp; ++by) {
                                dest.writeByte(sp.readByte());
                                dest.advance(1);
                                sp.advance(1);
                            }
                        } else {
                            // Skipping without writing keeps the destination pixel's existing
                            // value.
                            dest.advance(bpp);
                        }
                    }
                    dest.advance(rowPadding);
                }
            } else {
                // Last valid column and row; the right and bottom neighbours are clamped to them.
                int boundX = srcWidth - 1;
                int boundY = srcHeight - 1;

                for (int y = top; y < bottom; ++y) {
                    for (int x = left; x < right; ++x) {
                        double w = matrix[2][0] * x + matrix[2][1] * y + matrix[2][2];
                        double px = (matrix[0][0] * x + matrix[0][1] * y + matrix[0][2]) / w;
                        double py = (matrix[1][0] * x + matrix[1][1] * y + matrix[1][2]) / w;

                        if (px >= 0 && py >= 0 && px < srcWidth && py < srcHeight) {
                            int left2 = ObjectConverter.doubleToInt(px);
                            // At the last column the right neighbour is the same column, so no
                            // read runs past the row; with srcWidth 10 and left2 9 both samples
                            // come from column 9 and dx no longer changes the result.
                            int right2 = left2 == boundX ? left2 : left2 + 1;
                            // dx weights the right sample and dx2 the left one: px 2.25 with left2
                            // 2 gives dx 0.25 and dx2 0.75.
                            double dx = px - left2;
                            double dx2 = 1 - dx;
                            int top2 = ObjectConverter.doubleToInt(py);
                            int bottom2 = top2 == boundY ? top2 : top2 + 1;
                            double dy = py - top2;
                            double dy2 = 1 - dy;

                            // offset(0) makes an independent copy; source2 is the same object as
                            // source1 and is advanced in place, which does no harm because source1
                            // is not read again; source4 and source5 work the same way.
                            PixelCursor source1 = source.offset(top2 * stride);
                            PixelCursor source2 = source1;
                            PixelCursor source3 = source1.offset(0);

                            source3.advance(left2 * bpp);
                            source2.advance(right2 * bpp);

                            PixelCursor source4 = source.offset(bottom2 * stride);
                            PixelCursor source5 = source4;
                            PixelCursor source6 = source4.offset(0);
                            source6.advance(left2 * bpp);
                            source5.advance(right2 * bpp);

                            // Y = A(1-h) + Bh
                            // where:
                            //  A = a(1-w) + bw
                            //  B = c(1-w) + dw
                        /*
                            a____b
                            |    |
                            |    |
                            c____d
                        */
                            for (int by = 0; by < bpp; ++by) {
                                // Each of the four bytes is blended as its own channel, and & 255
                                // reads it as 0..255 rather than as a signed byte.
                                double a = source3.readByte() & 255;
                                double b = source2.readByte() & 255;
                                double c = source6.readByte() & 255;
                                double d = source5.readByte() & 255;

                                // Example: a 100, b 200, c and d 0, dx 0.25, dy 0.5 give 0.5 * (75
                                // + 50) + 0.5 * 0 = 62.5 before doubleToUnsignedByte converts it.
                                dest.writeByte(ObjectConverter.doubleToUnsignedByte(dy2 * (dx2 * a + dx * b) + dy * (dx2 * c + dx * d)));

                                dest.advance(1);
                                source3.advance(1);
                                source2.advance(1);
                                source6.advance(1);
                                source5.advance(1);
                            }
                        } else {
                            dest.advance(bpp);
                        }
                    }
                    dest.advance(rowPadding);
                }
            }
        }
    }

    /**
     * advance moves this cursor, while offset returns a new cursor at a relative byte position and
     * leaves this one where it is.
     */
    private interface PixelCursor {
        void advance(int numBytes);

        byte readByte();

        void writeByte(byte b);

        PixelCursor offset(int byteOffset);
    }

    /**
     * The byte position is pixelIndex times 4 plus byteOffset; each advance carries whole pixels
     * into pixelIndex.
     */
    private static final class ArrayPixelCursor implements PixelCursor {

        private final int[] pixels;

        private int byteOffset; // from 0 to 3
        private int pixelIndex;

        ArrayPixelCursor(int[] pixels) {
            byteOffset = 0;
            pixelIndex = 0;
            this.pixels = pixels;
        }

        /**
         * Normalizes an offset that may span pixels: pixelIndex 5 with offset 9 becomes pixelIndex
         * 7, byteOffset 1.
         */
        ArrayPixelCursor(int[] pixels, int pixelIndex, int offset) {
            byteOffset = 0;
            this.pixelIndex = 0;
            this.pixels = pixels;
            this.pixelIndex = pixelIndex;
            byteOffset = offset;

            this.pixelIndex += byteOffset / 4;
            byteOffset %= 4;
        }

        @Override
        public void advance(int numBytes) {
            // byteOffset 3 advanced by 6 gives 9, so pixelIndex gains 2 and byteOffset becomes 1.
            byteOffset += numBytes;
            pixelIndex += byteOffset / 4;
            byteOffset %= 4;
        }

        /**
         * Starts from this cursor's full byte position, so the new cursor sits byteOffset bytes
         * further on.
         */
        public ArrayPixelCursor shifted(int byteOffset) {
            return new ArrayPixelCursor(pixels, pixelIndex, this.byteOffset + byteOffset);
        }

        @Override
        public PixelCursor offset(int byteOffset) {
            return shifted(byteOffset);
        }

        @Override
        public byte readByte() {
            // Byte 0 is the least significant eight bits and byte 3 the most significant; any
            // byteOffset other than 0, 1 or 2 reads the top byte.
            final int pixel = pixels[pixelIndex];
            switch (byteOffset) {
                case 0:
                    return (byte) pixel;
                case 1:
                    return (byte) (pixel >>> 8);
                case 2:
                    return (byte) (pixel >>> 16);
                default:
                    return (byte) (pixel >>> 24);
            }
        }

        @Override
        public void writeByte(byte b) {
            final int pixel = pixels[pixelIndex];
            switch (byteOffset) {
                case 0:
                    // Masking b with 0xFF stops a negative byte's sign extension from overwriting
                    // the other three bytes, and the mask on pixel clears only the target byte.
                    pixels[pixelIndex] = (pixel & 0xFFFFFF00) | (b & 0xFF);
                    break;
                case 1:
                    pixels[pixelIndex] = (pixel & 0xFFFF00FF) | ((b & 0xFF) << 8);
                    break;
                case 2:
                    pixels[pixelIndex] = (pixel & 0xFF00FFFF) | ((b & 0xFF) << 16);
                    break;
                default:
                    pixels[pixelIndex] = (pixel & 0x00FFFFFF) | ((b & 0xFF) << 24);
                    break;
            }
        }
    }

    /**
     * Every cursor it creates starts at pixel 0, byte 0.
     */
    private static final class PixelBuffer {

        private final int[] pixels;
        private final int startIndex;
        private final int endIndex;
        private final int initialOffset;

        PixelBuffer(int[] pixels) {
            this.pixels = pixels;
            startIndex = 0;
            endIndex = pixels.length;
            initialOffset = 0;
        }

        PixelCursor newCursor() {
            return new ArrayPixelCursor(pixels);
        }
    }
}
