/*
 * Resamples into a clipped destination area: every output pixel copies the source pixel under its
 * scaled center, and the area is sent to the writer block by block. The clipped area, the scales
 * and the writer come from the Resampler base. The block size comes from the bounds of the buffer
 * that ColorUtils.createBuffer makes for the area.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.core.shared.runtime.internal.color.PixelWriter;

class ResampleFilter extends Resampler {
    public ResampleFilter(int width, int height, int scaleX, int scaleY, PixelWriter writer) {
        super(width, height, scaleX, scaleY, writer);
    }

    @Override
    public void resample(ByteSink destRect, int[] srcPixels, PixelBuffer fullSrcSize, PixelBuffer originalSrcSize) {
        ByteSink resampleArea = getClippedArea(destRect.copy()).copy();

        // An area with zero width or height has nothing to draw, so nothing reaches the writer.
        if (!(resampleArea.getWidth() > 0 && resampleArea.getHeight() > 0)) {
            return;
        }

        double scaleX = getScaleX();
        double scaleY = getScaleY();

        // bounds
        int progressX = resampleArea.getLeft();
        int progressY = resampleArea.getTop();
        PixelBuffer2 destPixels = ColorUtils.createBuffer(resampleArea.copy());

        // Processing each pixel
        int tot = 0;
        int totCount = resampleArea.getWidth() * resampleArea.getHeight();

        int destStride = destRect.getWidth();
        // block size; kept between blocks, the width is reset only when a new row starts
        int curWidth = destPixels.getBounds().getWidth();
        int curHeight = destPixels.getBounds().getHeight();

        // Finding pixel offset based on rectangle
        int ii = 0, jj = 0;
        PixelWriter writer = getWriter();
        int width = getBufferWidth();
        // tot counts the pixels already written, so the loop ends once the clipped block sizes add
        // up to the whole area.
        while (tot < totCount) {
            double x, y;

            // clipping synthetic pixel data to destination boundaries
            if ((progressX + ii + curWidth) > resampleArea.getRight()) {
                curWidth -= (progressX + ii + curWidth) - resampleArea.getRight();
            }

            if ((progressY + jj + curHeight) > resampleArea.getBottom()) {
                curHeight -= (progressY + jj + curHeight) - resampleArea.getBottom();
            }

            // setting synthetic pixel data
            for (int j = 0; j < curHeight; j++) {
                for (int i = 0; i < curWidth; i++) {
                    // Adding 0.5 samples the pixel center, and the int cast truncates: scaleX 2
                    // and column 3 give x 7.
                    x = scaleX * (i + progressX + ii + 0.5);
                    y = scaleY * (j + progressY + jj + 0.5);

                    int sX = (int) x - destRect.getLeft();
                    int sY = (int) y - destRect.getTop();

                    // Source rows are destStride wide, the full destRect width, so sX and sY index
                    // srcPixels relative to the destRect corner.
                    int pixel = srcPixels[sX + sY * destStride];
                    // Rows are packed at the block width, matching the area handed to the writer.
                    destPixels.getPixels()[i + j * curWidth] = pixel;
                }
            }

            ByteSink destinationArea = new ByteSink(progressX + ii, progressY + jj, curWidth, curHeight);

            writer.write(destinationArea.copy(), destPixels.getPixels(), destinationArea.getLocation().copy(), new PixelBuffer(destinationArea.getRight(), destinationArea.getBottom()));
            tot += (curWidth * curHeight);
            // Blocks taller than one row step straight down. One-row blocks step across and wrap
            // to the next row once they pass the area width, which also restores the full block
            // width.
            if (curHeight > 1) {
                jj += curHeight;
            } else {
                ii += curWidth;
                if (ii >= resampleArea.getWidth()) {
                    ii = 0;
                    jj++;
                    curWidth = destPixels.getBounds().getWidth();
                }
            }
        }
    }
}
