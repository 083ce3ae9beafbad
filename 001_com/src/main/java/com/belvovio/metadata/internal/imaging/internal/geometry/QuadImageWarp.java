/*
 * Warps a source image, held as one int per pixel, into a quadrilateral of a target buffer by
 * inverse mapping. transformPixels bounds the destination quad, clips that box to the target and
 * builds a perspective matrix between the quad and the source rectangle. For each target pixel in
 * the box it maps back to source coordinates, then either copies the nearest source pixel or
 * blends four neighbours byte by byte. Target pixels that map outside the source keep their
 * values. The private PixelCursor walks the int arrays one byte at a time through the BytePointer
 * interface, treating the lowest 8 bits of each int as byte 0.
 */
package com.belvovio.metadata.internal.imaging.internal.geometry;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.perspective.DoublePoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.perspective.PerspectiveTransforms;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.SystemArray;

public class QuadImageWarp {
    /**
     * Holds a byte address as the pair wordIndex and byteIndex. byteIndex is kept in 0..3 by
     * carrying whole groups of four into wordIndex.
     */
    private static final class PixelCursor implements BytePointer {

        private final int[] words;

        private int byteIndex = 0;

        private int wordIndex = 0;

        PixelCursor(int[] words) {
            this.words = words;
        }

        /**
         * Normalises a byte index that may exceed 3: word 2, byte 5 becomes word 3, byte 1.
         */
        PixelCursor(int[] words, int wordIndex, int byteIndex) {
            this.words = words;
            this.wordIndex = wordIndex;
            this.byteIndex = byteIndex;
            this.wordIndex += this.byteIndex / 4;
            this.byteIndex %= 4;
        }

        /**
         * Example: at word 2, byte 3, advancing 6 bytes gives byte 9, which is word 4, byte 1.
         */
        @Override
        public void advance(int byteCount) {
            this.byteIndex += byteCount;
            this.wordIndex += byteIndex / 4;
            this.byteIndex %= 4;
        }

        /**
         * Returns a new cursor index bytes ahead and leaves this one in place, so a caller can
         * walk a source pixel without moving its base cursor.
         */
        public PixelCursor derive(int index) {
            return new PixelCursor(
                    this.words, this.wordIndex, this.byteIndex + index
            );
        }

        @Override
        public byte readByte() {
            int value = this.words[this.wordIndex];
            switch (this.byteIndex) {
                case 0:
                    return (byte) value;
                case 1:
                    return (byte) (value >>> 8);
                case 2:
                    return (byte) (value >>> 16);
                default:
                    return (byte) (value >>> 24);
            }
        }

        @Override
        public void writeByte(byte B) {
            int value = words[this.wordIndex];
            switch (this.byteIndex) {
                case 0:
                    words[this.wordIndex] =
                            (value & 0xFFFFFF00) | (B & 0x000000FF);
                    break;
                case 1:
                    words[this.wordIndex] =
                            (value & 0xFFFF00FF) | ((B & 0x000000FF) << 8);
                    break;
                case 2:
                    words[this.wordIndex] =
                            (value & 0xFF00FFFF) | ((B & 0x000000FF) << 16);
                    break;
                default:
                    words[this.wordIndex] =
                            (value & 0x00FFFFFF) | ((B & 0x000000FF) << 24);
            }
        }

        @Override
        public BytePointer offset(int count) {
            return this.derive(count);
        }

    }

    /**
     * Wraps an int array, and cursor hands out a fresh cursor at word 0, byte 0.
     */
    private static final class PixelBuffer {

        private final int[] data;

        private final int start;

        private final int end;

        private final int offset;

        PixelBuffer(int[] words) {
            this.data = words;
            this.start = 0;
            this.end = this.data.length;
            this.offset = 0;
        }

        BytePointer cursor() {
            return new PixelCursor(
                this.data
            );
        }

    }

    /**
     * Byte cursor contract used by the warp loops: read or write the current byte, move forward,
     * or derive a separate cursor at a byte distance.
     */
    private interface BytePointer {
        void advance(int byteCount);
        byte readByte();
        void writeByte(byte b);
        BytePointer offset(int byteCount);
    }

    /**
     * The size.
     */
    private final Size2 size;

    /**
     * The pixels.
     */
    private final int[] pixels;

    /**
     * The destination quad.
     */
    private final Quadrilateral quad;

    /**
     * Whether bilinear interpolation is used.
     */
    private boolean bilinear;

    /**
     * Initializes a new instance of the {@link QuadImageWarp} class.
     *
     * @param pixels Pixel colors.
     * @param size   Size of the source image.
     */
    public QuadImageWarp(int[] pixels, Size2 size) {
        // The quad starts as a default Quadrilateral, and bilinear sampling is on by default. The
        // pixel count must equal width times height, so a 4 x 3 image needs 12 ints.
        this.quad = new Quadrilateral();
        this.size = new Size2();
        this.bilinear = true;
        if (pixels == null || size.getWidth() * size.getHeight() != pixels.length) {
            throw new ImagingException("Source pixels must be not null and correspond to the given size.");
        }
        this.pixels = pixels;
        size.CloneTo(this.size);
    }

    public QuadImageWarp(int[] colorArray, Size2 sourceSize, Quadrilateral destQuad) {
        this(colorArray, sourceSize.Clone());
        destQuad.assign(this.quad);
    }

    /**
     * Gets the destination quadrilateral.
     *
     * @return The quadrilateral.
     */
    public final Quadrilateral getQuad() {
        return this.quad;
    }

    public final void setQuad(Quadrilateral value) {
        if (value == null || value.isFinite()) {
            throw new ImagingException("Destination quadrilateral must be not null or empty.");
        }
        value.assign(this.quad);
    }

    /**
     * Gets a value indicating whether using a bilinear or nearest neighbor transform.
     *
     * @return Whether using a bilinear transform.
     */
    public final boolean isBilinear() {
        return this.bilinear;
    }

    public final void setBilinear(boolean value) {
        this.bilinear = value;
    }

    /**
     * Transforms the source pixels into the destination pixels.
     *
     * @param targetPixels Color buffer to store the result.
     * @param targetSize   Target image size.
     */
    public final void transform(int[] targetPixels, Size2 targetSize) {
        // The target array must match targetSize exactly. The source pixels and size captured at
        // construction serve as input.
        if (targetPixels == null || targetSize.getWidth() * targetSize.getHeight() != targetPixels.length) {
            throw new ImagingException("Destination pixels must be not null and correspond to the given size.");
        }
        this.transformPixels(targetPixels, targetSize.Clone(), this.pixels, this.size);
    }

    /**
     * Transforms the source pixels into the destination pixels.
     *
     * @param targetPixels Color buffer to store the result.
     * @param targetSize   Target image size.
     * @param inputPixels  Source pixels.
     * @param inputSize    Input image size.
     */
    private void transformPixels(int[] targetPixels, Size2 targetSize, int[] inputPixels, Size2 inputSize) {
        int srcWidth = inputSize.getWidth();
        int srcHeight = inputSize.getHeight();

        int dstWidth = targetSize.getWidth();
        int dstHeight = targetSize.getHeight();

        // Each int pixel is handled as 4 bytes, so strides are in bytes: a 100-pixel row is 400
        // bytes.
        int pixelSize = 4;

        int srcStride = inputSize.getWidth() * pixelSize;
        int destStride = (targetSize.getWidth() * pixelSize);
        DoublePoint upper = new DoublePoint();
        DoublePoint lower = new DoublePoint();
        DoublePoint[] tempLower = new DoublePoint[]{lower};
        DoublePoint[] tempUpper = new DoublePoint[]{upper};
        // getBounds fills the one-element arrays with the quad's bounding corners, which are then
        // copied into lower and upper.
        PerspectiveTransforms.getBounds(SystemArray.wrap(this.quad.toPoints()), tempLower, tempUpper);
        tempLower[0].cloneTo(lower);
        tempUpper[0].cloneTo(upper);
        // A box lying entirely left of, above, right of or below the target leaves targetPixels
        // untouched.
        if (upper.getX() < 0 || upper.getY() < 0 || lower.getX() >= dstWidth || lower.getY() >= dstHeight) {
            return;
        }

        // Clamping keeps the box within 0..dstWidth-1 and 0..dstHeight-1, so the target cursor
        // stays inside the buffer.
        if (lower.getX() < 0) {
            lower.setX(0);
        }

        if (lower.getY() < 0) {
            lower.setY(0);
        }

        if (upper.getX() >= dstWidth) {
            upper.setX(dstWidth - 1);
        }

        if (upper.getY() >= dstHeight) {
            upper.setY(dstHeight - 1);
        }

        // left and top are inclusive, while right and bottom are exclusive. An upper x of 9.3
        // gives right = 10, so column 9 is drawn.
        int left = TypeCast.doubleToInt(MathUtils.floor(lower.getX()));
        int top = TypeCast.doubleToInt(MathUtils.floor(lower.getY()));
        int right = TypeCast.doubleToInt(MathUtils.floor(upper.getX() + 1));
        int bottom = TypeCast.doubleToInt(MathUtils.floor(upper.getY() + 1));

        // Bytes skipped from the end of one box row to the start of the next. For width 100, left
        // 10 and right 30: 400 - 80 = 320.
        int destOffset = destStride - ((right - left) * pixelSize);
        Quadrilateral sourceQuad = new Quadrilateral(
                new DoublePoint(0, 0),
                new DoublePoint(srcWidth, 0),
                new DoublePoint(srcWidth, srcHeight),
                new DoublePoint(0, srcHeight));

        // The matrix is applied below to target coordinates to give source coordinates, so each
        // target pixel pulls its colour from the source.
        double[][] matrix = PerspectiveTransforms.mapQuadToQuad(this.quad.toPoints(), sourceQuad.toPoints());
        if (matrix == null) {
            throw new AssertionError("matrix must not be null!");
        }

        QuadImageWarp.PixelBuffer destPixels = new QuadImageWarp.PixelBuffer(targetPixels);
        QuadImageWarp.PixelBuffer srcPixels = new QuadImageWarp.PixelBuffer(inputPixels);

        QuadImageWarp.BytePointer destP = destPixels.cursor();
        QuadImageWarp.BytePointer srcP = srcPixels.cursor();

        // Moves the target cursor to the box's top-left pixel. From there every pixel in the box,
        // drawn or skipped, advances it by exactly 4 bytes, which keeps destOffset correct at row
        // ends.
        destP.advance(top * destStride + left * pixelSize);

        // do the warping
        if (!this.bilinear) {
            for (int y = top; y < bottom; y++) {
                for (int x = left; x < right; x++) {
                    // Homogeneous projection: the third matrix row gives the divisor for the
                    // mapped x and y.
                    double d = (matrix[2][0] * x) + (matrix[2][1] * y) + matrix[2][2];
                    double gx = ((((matrix[0][0] * x) + (matrix[0][1] * y)) + matrix[0][2]) / d);
                    double mappedY = ((((matrix[1][0] * x) + (matrix[1][1] * y)) + matrix[1][2]) / d);
                    // A target pixel mapping outside the source keeps its value, but the cursor
                    // still moves one pixel.
                    if (!(gx >= 0 && mappedY >= 0 && gx < srcWidth && mappedY < srcHeight)) {
                        destP.advance(pixelSize);
                        continue;
                    }

                    // Truncation acts as floor here because both coordinates were checked to be
                    // non-negative, so it picks the source pixel containing the mapped point.
                    QuadImageWarp.BytePointer temp = srcP.offset(
                        (TypeCast.doubleToInt(mappedY) * srcStride) + (TypeCast.doubleToInt(gx) * pixelSize));

                    // Copies all 4 bytes of the pixel, advancing the target cursor and the
                    // temporary source cursor together.
                    for (int j = 0; j < pixelSize; j++) {
                        destP.writeByte(temp.readByte());
                        destP.advance(1);
                        temp.advance(1);
                    }
                }

                destP.advance(destOffset);
            }
        } else {
            // Neighbours clamp at the last row and column, so the second sample never reads past
            // the source.
            int xLimit = srcWidth - 1;
            int yLimit = srcHeight - 1;
            for (int y = top; y < bottom; y++) {
                for (int x = left; x < right; x++) {
                    double denominator = (matrix[2][0] * x) + (matrix[2][1] * y) + matrix[2][2];
                    double gx = ((((matrix[0][0] * x) + (matrix[0][1] * y)) + matrix[0][2]) / denominator);
                    double mappedY = ((((matrix[1][0] * x) + (matrix[1][1] * y)) + matrix[1][2]) / denominator);

                    if (!(gx >= 0 && mappedY >= 0 && gx < srcWidth && mappedY < srcHeight)) {
                        destP.advance(pixelSize);
                        continue;
                    }

                    // Example: gx = 2.25 gives startX 2, nextX 3 and dx 0.25, so the left sample
                    // weighs 0.75 and the right 0.25. On the last column both samples are the same
                    // pixel.
                    int startX = TypeCast.doubleToInt(gx);
                    int nextX = startX == xLimit ? startX : startX + 1;
                    double dx = gx - startX;
                    double dxR = 1.0 - dx;
                    int startY = TypeCast.doubleToInt(mappedY);
                    int nextY = startY == yLimit ? startY : startY + 1;
                    double dy = mappedY - startY;
                    double dyR = 1.0 - dy;
                    // offset(0) copies the row cursor, so the two cursors move independently.
                    // topLeft ends at (startX, startY) and startOffset at (nextX, startY);
                    // bottomLeft and nextOffset are placed the same way on row nextY.
                    QuadImageWarp.BytePointer startOffset = srcP.offset(startY * srcStride);
                    QuadImageWarp.BytePointer topLeft = startOffset.offset(0);
                    topLeft.advance(startX * pixelSize);
                    startOffset.advance(nextX * pixelSize);
                    QuadImageWarp.BytePointer nextOffset = srcP.offset(nextY * srcStride);
                    QuadImageWarp.BytePointer bottomLeft = nextOffset.offset(0);
                    bottomLeft.advance(startX * pixelSize);
                    nextOffset.advance(nextX * pixelSize);
                    for (int j = 0; j < pixelSize; j++) {
                        // Each byte is blended separately as an unsigned value, first across x
                        // within each row and then across y between the two rows. Afterwards all
                        // four source cursors step to the next byte.
                        destP.writeByte(TypeCast.doubleToByteMasked(dyR
                                * ((dxR * (topLeft.readByte() & 0xFF)) + (dx * (startOffset.readByte() & 0xFF)))
                                + dy * ((dxR * (bottomLeft.readByte() & 0xFF)) + (dx * (nextOffset.readByte() & 0xFF)))));
                        destP.advance(1);
                        topLeft.advance(1);
                        startOffset.advance(1);
                        bottomLeft.advance(1);
                        nextOffset.advance(1);
                    }
                }

                destP.advance(destOffset);
            }
        }
    }
}
