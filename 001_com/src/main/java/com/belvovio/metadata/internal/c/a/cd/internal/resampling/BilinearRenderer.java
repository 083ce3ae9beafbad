/*
 * Resizes ARGB tiles by bilinear interpolation after the inherited optional filter step. draw
 * fills a rented block buffer piece by piece over the scaled target rectangle. For each target
 * pixel it maps the pixel centre back into the tile and blends the four neighbouring source pixels
 * per channel. Each finished piece is handed to the sink.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.RasterBlock;

public class BilinearRenderer extends AbstractFilteredRenderer {
    public BilinearRenderer(int sourceWidth, int sourceHeight,
                            int targetWidth, int targetHeight, ImageDataSink sink, ArrayPool sampler) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, sink, sampler);
    }

    @Override
    public void draw(Rectangle sourceBounds, int[] source, Point topLeft, Point bottomRight) {
        int[] input = applyFilter(sourceBounds, source, topLeft, bottomRight);
        Rectangle targetRect = scaleRectangle(sourceBounds);

        // The rented block fixes the largest piece written per sink call; pieces are trimmed to
        // the target edges below.
        RasterBlock block = ArrayFactory.pool(0).rent(Integer.TYPE, targetRect.getWidth(), targetRect.getHeight());

        // The ratios map target coordinates back to source coordinates. Example: source 100 wide,
        // target 50 wide, gives scaleX 2.0.
        double scaleX = (double) getSourceWidth() / getTargetWidth();
        double scaleY = (double) getSourceHeight() / getTargetHeight();

        ImageDataSink sink = getSink();
        int i = 0, j = 0, dataOffset = 0, max = targetRect.getWidth() * targetRect.getHeight();
        int currentBlockWidth = block.getBlockWidth(), currentBlockHeight = block.getBlockHeight();
        int offX = targetRect.getLeft(), offY = targetRect.getTop();
        int arrayWidth = block.getBlockWidth(), offsetY = 0, offsetX = 0;
        int width = sourceBounds.getWidth(), srcOffX = sourceBounds.getLeft(), srcOffY = sourceBounds.getTop();

        while (dataOffset < max) {

            // Shrinks the piece so it never crosses the target rectangle's right or bottom edge;
            // the shrunk width is kept for later pieces until a row wrap resets it.
            int right = offX + offsetX + currentBlockWidth;
            if (right > targetRect.getRight()) {
                currentBlockWidth -= right - targetRect.getRight();
            }

            int bottom = offY + offsetY + currentBlockHeight;
            if (bottom > targetRect.getBottom()) {
                currentBlockHeight -= bottom - targetRect.getBottom();
            }

            int[] scaledData = (int[]) block.getData();

            for (i = 0; i < currentBlockHeight; ++i) {
                for (j = 0; j < currentBlockWidth; ++j) {
                    // Takes the target pixel centre (+0.5), scales it into source space and makes
                    // it tile-relative. Example: scaleX 2, target column 3, srcOffX 0 gives x =
                    // 7.0, so left = 7 and dx = 0.
                    double x = scaleX * (j + offX + offsetX + 0.5d) - srcOffX;
                    double y = scaleY * (i + offY + offsetY + 0.5d) - srcOffY;
                    int left = TypeConverter.toInt32(x);
                    int top = TypeConverter.toInt32(y);
                    double dx = x - left;
                    double dy = y - top;

                    int topLeftIdx = top * width + left;
                    // Where the 2x2 neighbourhood would run past the end of the input, the nearest
                    // single pixel is copied instead, clamped to the last element.
                    if (topLeftIdx + width + 1 >= input.length) {
                        if (topLeftIdx >= input.length) topLeftIdx = input.length - 1;
                        scaledData[j + i * arrayWidth] = input[topLeftIdx];
                    } else {
                        int topLeftPixel = input[topLeftIdx];
                        int topRightPixel = input[topLeftIdx + 1];
                        int bottomLeftPixel = input[topLeftIdx + width];
                        int bottomRightPixel = input[topLeftIdx + width + 1];

                        double resAlpha = interpolate(topLeftPixel, topRightPixel, bottomLeftPixel, bottomRightPixel, dx, dy, 24);
                        double resRed = interpolate(topLeftPixel, topRightPixel, bottomLeftPixel, bottomRightPixel, dx, dy, 16);
                        double resGreen = interpolate(topLeftPixel, topRightPixel, bottomLeftPixel, bottomRightPixel, dx, dy, 8);
                        double resBlue = interpolate(topLeftPixel, topRightPixel, bottomLeftPixel, bottomRightPixel, dx, dy, 0);

                        scaledData[j + i * arrayWidth] = TypeConverter.toInt32(resAlpha) << 24
                                | TypeConverter.toInt32(resRed) << 16
                                | TypeConverter.toInt32(resGreen) << 8
                                | TypeConverter.toInt32(resBlue);
                    }
                }
            }

            Rectangle draw = new Rectangle(offX + offsetX, offY + offsetY, currentBlockWidth, currentBlockHeight);
            // Each piece is sent with its own target rectangle and its top-left and bottom-right
            // corners.
            sink.draw(draw, scaledData, draw.getLocation(), new Point(draw.getRight(), draw.getBottom()));

            dataOffset += currentBlockWidth * currentBlockHeight;

            // Pieces taller than one row advance downward. Single-row pieces advance across and
            // wrap to the next row at the target width. The loop stops once the summed piece areas
            // reach width * height.
            if (currentBlockHeight > 1) {
                offsetY += currentBlockHeight;
            } else {
                offsetX += currentBlockWidth;
                if (offsetX >= targetRect.getWidth()) {
                    offsetX = 0;
                    offsetY += 1;
                    currentBlockWidth = block.getBlockWidth();
                }
            }
        }

        getSampler().release();
    }

    /**
     * Extracts the 8-bit channel at the given bit offset from each corner and blends bilinearly.
     * Example: corners 0, 255, 0, 255 with dx 0.5 give 127.5.
     */
    private static double interpolate(int topLeft, int topRight, int bottomLeft, int bottomRight, double dx, double dy, int offset) {
        byte resTopLeft = (byte)((topLeft >> offset)& 0xFF);
        byte resTopRight = (byte)((topRight >> offset)& 0xFF);
        byte resBottomLeft = (byte)((bottomLeft >> offset)& 0xFF);
        byte resBottomRight = (byte)((bottomRight >> offset)& 0xFF);
        double res = (1 - dx) * ((resTopLeft & 0xFF) * (1 - dy) + (resBottomLeft & 0xFF) * dy)
                + dx * ((resTopRight & 0xFF) * (1 - dy) + (resBottomRight & 0xFF) * dy);
        return res;
    }
}
