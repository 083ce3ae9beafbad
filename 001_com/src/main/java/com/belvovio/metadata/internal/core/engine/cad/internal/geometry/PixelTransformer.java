/*
 * Warps a held source pixel buffer onto a quadrilateral inside a destination buffer using an
 * inverse projective mapping. For each destination pixel in the quadrilateral's clipped bounding
 * box, the inverse matrix gives a source position, which is sampled by nearest neighbour or by
 * bilinear blending. Pixels are ints treated as four bytes, walked by a byte cursor that unpacks
 * and repacks the bytes of each int. Corners and the bilinear flag are set before transform, which
 * writes only destination pixels whose source position falls inside the source image.
 */
package com.belvovio.metadata.internal.core.engine.cad.internal.geometry;

import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.core.engine.cad.internal.conversion.Convert;
import com.belvovio.metadata.internal.core.engine.cad.internal.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.engine.cad.internal.planar.DoublePoint;
import com.belvovio.metadata.internal.core.engine.cad.internal.planar.QuadTransform;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.core.engine.cad.internal.system.SystemArray;

public class PixelTransformer {
    /**
     * Source buffer in row-major order, one int per pixel, with width times height entries.
     */
    private final int[] pixels;
    private final Size imageSize = new Size();
    private final Quadrilateral corners = new Quadrilateral();
    /**
     * Bilinear sampling is the default; false switches to nearest neighbour.
     */
    private boolean bilinear = true;

    public PixelTransformer(int[] _pixels, Size _imageSize) {
        // Each pixel is one int, so the array length must equal width times height.
        if (_pixels == null || _imageSize.getWidth() * _imageSize.getHeight() != _pixels.length)
            throw new ArgumentException2("Source pixels must be not null and correspond to the given size.");
        this.pixels = _pixels;
        _imageSize.CloneTo(imageSize);
    }

    public PixelTransformer(int[] _pixels, Size _imageSize, Quadrilateral _corners) {
        this(_pixels, _imageSize.Clone());
        _corners.copyFrom(corners);
    }

    public final Quadrilateral getCorners() {
        return corners;
    }

    public final void setCorners(Quadrilateral value) {
        // Rejects a null or empty quadrilateral with ArgumentException2.
        if (value == null || value.isEmpty())
            throw new ArgumentException2("Destination quadrilateral must be not null or empty.");
        value.copyFrom(corners);
    }

    public final boolean isBilinear() {
        return bilinear;
    }

    public final void setBilinear(boolean value) {
        bilinear = value;
    }

    /**
     * Checks the destination against its size the same way the constructor checks the source.
     * Destination pixels outside the mapped area keep their values.
     */
    public final void transform(int[] _pixels, Size _imageSize) {
        if (_pixels == null || _imageSize.getWidth() * _imageSize.getHeight() != _pixels.length)
            throw new ArgumentException2("Destination pixels must be not null and correspond to the given size.");
        transform(_pixels, _imageSize.Clone(), pixels, imageSize);
    }

    private void transform(int[] destPixels, Size destSize, int[] sourcePixels, Size sourceSize) {
        int srcW = sourceSize.getWidth();
        int srcH = sourceSize.getHeight();
        int dstW = destSize.getWidth();
        int dstH = destSize.getHeight();
        // Strides count bytes, four per pixel, not ints.
        int bpp = 4;
        int srcStride = sourceSize.getWidth() * bpp;
        int dstStride = destSize.getWidth() * bpp;

        final DoublePoint bbMin = new DoublePoint();
        final DoublePoint bbMax = new DoublePoint();
        DoublePoint[] bbMin1 = new DoublePoint[]{bbMin};
        DoublePoint[] bbMax1 = new DoublePoint[]{bbMax};
        QuadTransform.getBoundingBox(SystemArray.wrap(corners.getCorners()), bbMin1, bbMax1);
        bbMin1[0].cloneTo(bbMin);
        bbMax1[0].cloneTo(bbMax);
        // Returns without writing when the box lies wholly outside the destination; otherwise the
        // box is clamped to the last valid column and row.
        if (bbMax.getX() < 0 || bbMax.getY() < 0 || bbMin.getX() >= dstW || bbMin.getY() >= dstH)
            return;
        if (bbMin.getX() < 0)
            bbMin.setX(0);
        if (bbMin.getY() < 0)
            bbMin.setY(0);
        if (bbMax.getX() >= dstW)
            bbMax.setX(dstW - 1);
        if (bbMax.getY() >= dstH)
            bbMax.setY(dstH - 1);
        // The maxima get +1 so the exclusive loop bounds below still reach the clamped last pixel.
        int minX = Convert.toInt32(MathUtils.roundToEven(bbMin.getX()));
        int minY = Convert.toInt32(MathUtils.roundToEven(bbMin.getY()));
        int maxX = Convert.toInt32(MathUtils.roundToEven(bbMax.getX() + 1));
        int maxY = Convert.toInt32(MathUtils.roundToEven(bbMax.getY() + 1));
        // dstSkip moves the cursor from the end of one row's span to the start of the next. For
        // example, dstW 100, minX 10 and maxX 30 give stride 400, span 80 and skip 320 bytes.
        int dstSkip = dstStride - ((maxX - minX) * bpp);
        // inverse
        final Quadrilateral sourceQuad = new Quadrilateral(new DoublePoint(0, 0), new DoublePoint(srcW, 0), new DoublePoint(srcW, srcH), new DoublePoint(0, srcH));
        // Maps the corners to the full source rectangle, so each destination pixel looks up one
        // source position and the output gets no holes.
        double[][] inverse = QuadTransform.getTransformMatrix(corners.getCorners(), sourceQuad.getCorners());
        if (inverse == null)
            throw new AssertionError("matrix must not be null!");
        PixelSource source = new PixelSource(sourcePixels);
        PixelSource destination = new PixelSource(destPixels);
        PixelCursor target = destination.cursor();
        final PixelCursor origin = source.cursor();
        PixelCursor pos, tl, tr, bl, br;
        // Places the write cursor at the first byte of pixel (minX, minY).
        target.advance(minY * dstStride + minX * bpp);
        double w, x, y, s, t, xmt, ymt;
        int top, left, right, bottom;
        if (!bilinear) {
            // nearest neighbor
            for (int dy = minY; dy < maxY; dy++) {
                for (int dx = minX; dx < maxX; dx++) {
                    // Homogeneous mapping: w is computed first, and x and y are divided by it.
                    w = inverse[2][0] * dx + inverse[2][1] * dy + inverse[2][2];
                    x = (inverse[0][0] * dx + inverse[0][1] * dy + inverse[0][2]) / w;
                    y = (inverse[1][0] * dx + inverse[1][1] * dy + inverse[1][2]) / w;
                    // A source position outside the image leaves the destination pixel unchanged,
                    // but the cursor still moves four bytes to stay aligned.
                    if (!(x >= 0 && y >= 0 && x < srcW && y < srcH)) {
                        target.advance(bpp);
                        continue;
                    }
                    // pos is a separate cursor, so origin stays at byte 0 for the next lookup.
                    pos = origin.offsetBy(Convert.toInt32(y) * srcStride + Convert.toInt32(x) * bpp);
                    for (int bypp = 0; bypp < bpp; bypp++, pos.advance(1), target.advance(1))
                        target.writeByte(pos.readByte());
                }
                target.advance(dstSkip);
            }
        } else {
            // bilinear
            int rightx = srcW - 1;
            int topy = srcH - 1;
            for (int dy = minY; dy < maxY; dy++) {
                for (int dx = minX; dx < maxX; dx++) {
                    w = inverse[2][0] * dx + inverse[2][1] * dy + inverse[2][2];
                    x = (inverse[0][0] * dx + inverse[0][1] * dy + inverse[0][2]) / w;
                    y = (inverse[1][0] * dx + inverse[1][1] * dy + inverse[1][2]) / w;
                    // check bounds
                    if (!(x >= 0 && y >= 0 && x < srcW && y < srcH)) {
                        target.advance(bpp);
                        continue;
                    }
                    left = Convert.toInt32(x);
                    right = left == rightx ? left : left + 1;
                    // s and t weight the right and lower neighbours; xmt and ymt weight the left
                    // and upper ones.
                    s = x - left;
                    xmt = 1.0 - s;
                    top = Convert.toInt32(y);
                    bottom = top == topy ? top : top + 1;
                    t = y - top;
                    ymt = 1.0 - t;
                    tr = origin.offsetBy(top * srcStride);
                    // offsetBy(0) makes an independent copy, so tl and tr advance separately from
                    // the same row start; bl and br work the same way.
                    tl = tr.offsetBy(0);
                    tl.advance(left * bpp);
                    tr.advance(right * bpp);
                    br = origin.offsetBy(bottom * srcStride);
                    bl = br.offsetBy(0);
                    bl.advance(left * bpp);
                    br.advance(right * bpp);
                    // Masks each byte with 0xFF so it blends as an unsigned value. For example, s
                    // 0.25, t 0, tl 100 and tr 200 give 0.75*100 + 0.25*200 = 125.
                    for (int bypp = 0; bypp < bpp; bypp++, target.advance(1), tl.advance(1), tr.advance(1), bl.advance(1), br.advance(1))
                        target.writeByte(Convert.toByteWrapped(ymt * ((xmt * (tl.readByte() & 0xFF)) + (s * (tr.readByte() & 0xFF))) + t * ((xmt * (bl.readByte() & 0xFF)) + (s * (br.readByte() & 0xFF)))));
                }
                target.advance(dstSkip);
            }
        }
    }

    /**
     * A byte position in a pixel buffer that can read, write, move forward, and copy itself at an
     * offset.
     */
    private interface PixelCursor {

        void advance(int count);

        byte readByte();

        void writeByte(byte byteVal);

        PixelCursor offsetBy(int count);

    }

    private static final class PixelSource {
        private final int[] pixels;
        private final int start;
        private final int end;
        private final int offset;

        PixelSource(int[] pix) {
            pixels = pix;
            start = 0;
            end = pixels.length;
            offset = 0;
        }

        /**
         * Each call returns a new cursor at byte 0, independent of the others.
         */
        PixelCursor cursor() {
            return new ArrayPixelCursor(pixels);
        }

    }

    // Walks an int[] pixel buffer byte by byte, four bytes per pixel
    private static final class ArrayPixelCursor implements PixelCursor {
        /**
         * The byte position is index*4 + lane, and lane 0 is the lowest byte of the int.
         */
        private final int[] pixels;
        private int index = 0;
        private int lane = 0;

        ArrayPixelCursor(int[] pix) {
            pixels = pix;
        }

        ArrayPixelCursor(int[] pix, int i, int l) {
            pixels = pix;
            index = i;
            lane = l;
            // adjust value if it goes over
            index += lane / 4;
            lane %= 4;
        }

        @Override
        public void advance(int count) {
            lane += count;
            index += lane / 4;
            lane %= 4;
        }

        /**
         * The copy sits count bytes past this cursor, which does not move.
         */
        public ArrayPixelCursor copyAt(int count) {
            return new ArrayPixelCursor(pixels, index, lane + count);
        }

        @Override
        public byte readByte() {
            // lane picks the byte by shifting it down; lane 1 returns bits 8 to 15.
            int p = pixels[index];
            switch (lane) {
                case 0:
                    return (byte) p;
                case 1:
                    return (byte) (p >>> 8);
                case 2:
                    return (byte) (p >>> 16);
                default:
                    return (byte) (p >>> 24);
            }
        }

        @Override
        public void writeByte(byte value) {
            int p = pixels[index];
            switch (lane) {
                case 0:
                    // The mask clears only this lane's byte, and the value is masked to 0xFF so
                    // sign extension of a negative byte cannot touch the other bytes.
                    pixels[index] = p & 0xFFFFFF00 | ((int) value) & 0xFF;
                    break;
                case 1:
                    pixels[index] = p & 0xFFFF00FF | (((int) value) & 0xFF) << 8;
                    break;
                case 2:
                    pixels[index] = p & 0xFF00FFFF | (((int) value) & 0xFF) << 16;
                    break;
                default:
                    pixels[index] = p & 0x00FFFFFF | (((int) value) & 0xFF) << 24;
                    break;
            }
        }

        @Override
        public PixelCursor offsetBy(int count) {
            return copyAt(count);
        }
    }
}
