/*
 * Replaces pixels of a selection that exactly match a fill color with averages of their
 * surroundings. A matching pixel is processed only if its up, left, right or down neighbour (tried
 * in that order, clamped at the edges) is unfilled. Every pixel in a square window around it then
 * gets the mean of its own equally sized neighbourhood. All reads come from an untouched copy
 * loaded from cleanImage, and results go into a second copy written to noisyImage. Because of
 * this, overlapping windows produce the same value whatever the order.
 */
package com.belvovio.metadata.internal.imaging.internal.contour;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.MathUtils;

public final class PixelInpainter {
    /**
     * size sets the reach: neighborAmount is twice size, so size 1 gives a 5 by 5 square of 25
     * pixels. This square is used both for the pixels rewritten and for each average.
     */
    public static void inpaintRegion(ImageSource cleanImage, ImageSource noisyImage, int size, Rectangle2 guideSelectionBounds, Color2 fillColor) {
        int fillColorInt = fillColor.toArgb();
        int fillAlpha = fillColor.getA() & 0xFF;
        int fillRed = fillColor.getR() & 0xFF;
        int fillGreen = fillColor.getG() & 0xFF;
        int fillBlue = fillColor.getB() & 0xFF;

        // With a fully transparent fill, a neighbour counts as unfilled when its alpha is nonzero.
        // With any other fill, it counts as unfilled when it differs from the fill color.
        boolean fillIsTransparency = fillAlpha == 0;

        // The two loads are kept separate: dirtyPixels is only read, while newPixels starts equal
        // to it and receives the estimates. Pixels outside every window therefore keep their
        // value.
        int[] dirtyPixels = cleanImage.loadArgb32Pixels(guideSelectionBounds);
        int[] newPixels = cleanImage.loadArgb32Pixels(guideSelectionBounds);

        int height = guideSelectionBounds.getHeight();
        int width = guideSelectionBounds.getWidth();

        int maxX = width - 1;
        int maxY = height - 1;

        int neighRed;
        int neighGreen;
        int neighBlue;
        int neighAlpha;

        int neighborAmount = size * 2;
        int neighborCount = (neighborAmount * 2 + 1) * (neighborAmount * 2 + 1);

        for (int rowNo = 0; rowNo < height; rowNo++) {
            for (int colNo = 0; colNo < width; colNo++) {
                int sourcePos = rowNo * width + colNo;
                // Row offsets are clamped, so on the first or last row the up or down probe lands
                // on the pixel itself. That pixel is filled, so the probe fails.
                int rowUp = MathUtils.max(rowNo - 1, 0) * width;
                int rowDown = MathUtils.min(rowNo + 1, maxY) * width;
                // Only exact matches of the packed ARGB value count as filled. A transparent pixel
                // with different color bits is left alone.
                if (dirtyPixels[sourcePos] == fillColorInt) {
                    // Find a neighbor pixel that is not filled
                    int neighbor = fillColorInt;
                    int oldColorIndex = rowUp + colNo;
                    int oldColor = dirtyPixels[oldColorIndex];
                    if (fillIsTransparency ? ((oldColor >> 24) & 0xFF) != 0 : oldColor != fillColorInt) {
                        neighbor = oldColor;
                    }
                    else {
                        oldColorIndex = rowNo * width + MathUtils.max(colNo - 1, 0);
                        oldColor = dirtyPixels[oldColorIndex];
                        if (fillIsTransparency ? ((oldColor >> 24) & 0xFF) != 0 : oldColor != fillColorInt) {
                            neighbor = oldColor;
                        }
                        else {
                            oldColorIndex = rowNo * width + MathUtils.min(colNo + 1, maxX);
                            oldColor = dirtyPixels[oldColorIndex];
                            if (fillIsTransparency ? ((oldColor >> 24) & 0xFF) != 0 : oldColor != fillColorInt) {
                                neighbor = oldColor;
                            }
                            else {
                                oldColorIndex = rowDown + colNo;
                                oldColor = dirtyPixels[oldColorIndex];
                                if (fillIsTransparency ? ((oldColor >> 24) & 0xFF) != 0 : oldColor != fillColorInt) {
                                    neighbor = oldColor;
                                }
                            }
                        }
                    }

                    // If all four probes hit filled pixels, nothing is written for this pixel. It
                    // can still be rewritten as part of another pixel's window.
                    if (neighbor != fillColorInt) {
                        // Fill dirty pixel and its neighbors
                        int verticalOffsetForReadBegin = MathUtils.max(0, rowNo - neighborAmount);
                        int verticalOffsetForReadEnd = MathUtils.min(maxY, rowNo + neighborAmount);
                        int horizontalOffsetForReadBegin = MathUtils.max(0, colNo - neighborAmount);
                        int horizontalOffsetForReadEnd = MathUtils.min(maxX, colNo + neighborAmount);

                        // The window is clamped to the selection, but each window pixel's
                        // neighbourhood below is not. Its positions outside the selection go to
                        // the out-of-area branch.
                        for (int i = verticalOffsetForReadBegin; i <= verticalOffsetForReadEnd; i++) {
                            int sampleRow = i * width;
                            for (int j = horizontalOffsetForReadBegin; j <= horizontalOffsetForReadEnd; j++) {
                                int pos = sampleRow + j;
                                /*Sum the channels of the pixels around the current one and
                                * count the empty (transparent fill) pixels among them.
                                */
                                neighRed = 0;
                                neighGreen = 0;
                                neighBlue = 0;
                                neighAlpha = 0;
                                int neighborIndex;
                                int neighborValue;
                                int emptyPixels = 0;
                                int offset1 = i - neighborAmount;
                                int offset2 = i + neighborAmount;
                                int offset3 = j - neighborAmount;
                                int offset4 = j + neighborAmount;
                                for (int k = offset1; k <= offset2; k++) {
                                    int neighborRow = k * width;
                                    for (int l = offset3; l <= offset4; l++) {
                                        if (l >= 0 && l <= maxX && k >= 0 && k <= maxY) {
                                            neighborIndex = neighborRow + l;
                                            neighborValue = dirtyPixels[neighborIndex];
                                            // Filled pixels count as empty only for a transparent
                                            // fill. With any other fill, they are summed like
                                            // ordinary pixels.
                                            if (neighborValue == fillColorInt && fillAlpha == 0) {
                                                emptyPixels++;
                                            }
                                            else{
                                                neighRed += (neighborValue >> 16) & 0xFF;
                                                neighGreen += (neighborValue >> 8) & 0xFF;
                                                neighBlue += neighborValue & 0xFF;
                                                neighAlpha += (neighborValue >> 24) & 0xFF;
                                            }
                                        }
                                        else {
                                            /*A pixel outside the area takes the filling color,
                                            * or counts as empty when the fill is transparent.
                                            */
                                            if (fillAlpha > 0) {
                                                neighRed += fillRed;
                                                neighGreen += fillGreen;
                                                neighBlue += fillBlue;
                                                neighAlpha += fillAlpha;
                                            }
                                            else {
                                                emptyPixels++;
                                            }
                                        }
                                    }
                                }

                                /*Extrapolate the color sums over the empty pixels
                                * from the pixels that have a value.
                                */
                                if (emptyPixels > 0 && emptyPixels != neighborCount) {
                                    // Scaling by the average of the valued pixels makes the result
                                    // equal to their mean. Example: with 25 pixels, 5 empty and a
                                    // red sum of 2000 over 20 pixels, the sum becomes 2000 + 100*5
                                    // = 2500, and 2500/25 = 100. Alpha is not scaled, so empty
                                    // pixels pull the averaged alpha down, and integer division
                                    // truncates. When every pixel is empty, all sums stay 0 and
                                    // the result is 0.
                                    int pixelWithValue = neighborCount - emptyPixels;
                                    neighRed += (neighRed / pixelWithValue) * emptyPixels;
                                    neighGreen += (neighGreen / pixelWithValue) * emptyPixels;
                                    neighBlue += (neighBlue / pixelWithValue) * emptyPixels;
                                }

                                // Set calculated estimation for the pixel of the filled mask area.
                                newPixels[pos] = ((neighRed / neighborCount) << 16) | ((neighGreen / neighborCount) << 8) | (neighBlue / neighborCount) | ((neighAlpha / neighborCount) << 24);
                            }
                        }
                    }
                }
            }
        }

        // The estimates are saved to noisyImage over the same bounds, not to the image the pixels
        // were read from.
        noisyImage.saveArgb32Pixels(guideSelectionBounds, newPixels);
    }

    private PixelInpainter() {
    }
}
