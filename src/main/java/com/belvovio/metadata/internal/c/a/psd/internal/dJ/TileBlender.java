/*
 * Resamples a source image into a target image by area averaging on a grid of
 * sourceWidth*targetWidth by sourceHeight*targetHeight units. Each source column spans targetWidth
 * units and each target column spans sourceWidth units, and rows work the same way. Every overlap
 * of a source pixel with a target pixel adds its premultiplied color, weighted by the overlap's
 * area, to that target pixel. buildSourceGrid and buildTargetGrid cut the grid into vertical and
 * horizontal runs. blend walks the vertical runs top to bottom, fills one target row at a time and
 * writes it once the runs move on. The target raster must be backed by a DataBufferByte with four
 * bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.dJ;

import com.belvovio.metadata.internal.primitives.IntList;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.PixelConverter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class TileBlender {
    private final BufferedImage sourceImage;
    private final BufferedImage targetImage;
    private final int sourceWidth;
    private final int sourceHeight;
    private final int targetWidth;
    private final int targetHeight;

    /**
     * Parallel lists filled by buildSourceGrid: entry k is a vertical run of sourceLengths[k] grid
     * units that lies in source row sourceRows[k] and in target row sourceRowGroups[k].
     */
    IntList sourceLengths;
    IntList sourceRows;
    IntList sourceRowGroups;
    /**
     * Parallel lists filled by buildTargetGrid for horizontal runs: the width in grid units, the
     * source column and the target column.
     */
    IntList targetLengths;
    IntList targetColumns;
    IntList targetColumnGroups;

    /**
     * Initializes a new instance of the {@link TileBlender} class.
     *
     * @param sourceImage The source image.
     * @param targetImage The target image.
     */
    public TileBlender(BufferedImage sourceImage, BufferedImage targetImage) {
        this.sourceImage = sourceImage;
        this.targetImage = targetImage;
        this.sourceWidth = sourceImage.getWidth();
        this.sourceHeight = sourceImage.getHeight();
        this.targetWidth = targetImage.getWidth();
        this.targetHeight = targetImage.getHeight();
    }

    /**
     * Resamples the source image into the target image by averaging the covered source pixels.
     */
    public void blend() {
        buildSourceGrid();
        buildTargetGrid();

        final int sourcePixelCount = sourceWidth * sourceHeight;

        // Running sums per target column for the target row being built, weighted by area in grid
        // units.
        float[] sumAlphas = new float[targetWidth];
        float[] sumReds = new float[targetWidth];
        float[] sumGreens = new float[targetWidth];
        float[] sumBlues = new float[targetWidth];
        byte[] destArgbData = ((DataBufferByte) targetImage.getRaster().getDataBuffer()).getData();
        int[] row = null;
        int srcLineCount = sourceRows.size();
        int destLineCount = targetColumns.size();
        int srcHeight;
        int srcRowIndex;
        int linesGroupIndex;
        int runHeight2;
        int areaSum;
        int p;
        float alpha;
        float red;
        float green;
        float blue;
        int destLineLength;
        int colorValue;

        for (int sourceLineIndex = 0; sourceLineIndex < srcLineCount; sourceLineIndex++) {
            srcHeight = sourceLengths.get(sourceLineIndex);
            srcRowIndex = sourceRows.get(sourceLineIndex);
            linesGroupIndex = sourceRowGroups.get(sourceLineIndex);
            // Group of the next run, or -1 after the last run, so that the final target row is
            // always written.
            runHeight2 = sourceLineIndex < srcLineCount - 1 ? sourceRowGroups.get(sourceLineIndex + 1) : -1;

            // Consecutive runs can share a source row, as in the buildSourceGrid example, so the
            // ARGB row is fetched only when the row index changes.
            boolean isNewKeyLine = sourceLineIndex < 1 || srcRowIndex != sourceRows.get(sourceLineIndex - 1);
            if (isNewKeyLine) {
                row = PixelConverter.getArgbRow(sourceImage, srcRowIndex);
            }

            for (int destLineIndex = 0; destLineIndex < destLineCount; destLineIndex++) {
                destLineLength = targetLengths.get(destLineIndex);
                int x = targetColumns.get(destLineIndex);
                int destGroupIndex = targetColumnGroups.get(destLineIndex);

                // Area of this overlap in grid units, used as its weight.
                areaSum = destLineLength * srcHeight;

                colorValue = row[x];

                alpha = (colorValue >> 24) & 0xFF;
                red = (colorValue >> 16) & 0xFF;
                green = (colorValue >> 8) & 0xFF;
                blue = (colorValue) & 0xFF;

                // Premultiplying by alpha makes a nearly transparent pixel add little color to the
                // average.
                if (alpha != 0xFF) {
                    final float alphaCoeff = alpha / 255F;
                    red *= alphaCoeff;
                    green *= alphaCoeff;
                    blue *= alphaCoeff;
                }

                sumAlphas[destGroupIndex] += (alpha * areaSum);
                sumReds[destGroupIndex] += (red * areaSum);
                sumGreens[destGroupIndex] += (green * areaSum);
                sumBlues[destGroupIndex] += (blue * areaSum);
            }


            // The next run belongs to another target row, so this row's sums are complete; they
            // are written out and then cleared.
            if (linesGroupIndex != runHeight2) {
                p = linesGroupIndex * targetWidth * 4;
                for (int i = 0; i < targetWidth; i++) {
                    // Each target pixel covers sourceWidth*sourceHeight grid units, so dividing by
                    // that count gives the average alpha; an all-opaque area gives 255.
                    alpha = sourcePixelCount;
                    int divAlpha = Math.round(sumAlphas[i] / alpha);
                    if (divAlpha <= 0) {
                        divAlpha = 0;
                    } else if (divAlpha >= 255F) {
                        divAlpha = 0xFF;
                    } else {
                        // For partial alpha, the premultiplied color sums are divided by the
                        // summed alpha over 255. This gives an alpha-weighted average color,
                        // whereas at alpha 0 or 255 the color sums are divided by the area count.
                        alpha = sumAlphas[i] / 255F;
                    }

                    int divRed = Math.round(sumReds[i] / alpha);
                    int divGreen = Math.round(sumGreens[i] / alpha);
                    int divBlue = Math.round(sumBlues[i] / alpha);
                    if (divRed < 0) {
                        divRed = 0;
                    } else if (divRed > 0xFF) {
                        divRed = 0xFF;
                    }
                    if (divGreen < 0) {
                        divGreen = 0;
                    } else if (divGreen > 0xFF) {
                        divGreen = 0xFF;
                    }
                    if (divBlue < 0) {
                        divBlue = 0;
                    } else if (divBlue > 0xFF) {
                        divBlue = 0xFF;
                    }

                    // The four bytes of each pixel go in the order alpha, blue, green, red,
                    // starting at group * targetWidth * 4.
                    destArgbData[p++] = (byte) divAlpha;
                    destArgbData[p++] = (byte) divBlue;
                    destArgbData[p++] = (byte) divGreen;
                    destArgbData[p++] = (byte) divRed;
                }

                for (int i = 0; i < targetWidth; i++) {
                    sumAlphas[i] = sumReds[i] = sumGreens[i] = sumBlues[i] = 0.0F;
                }
            }
        }
    }

    /**
     * Example with sourceHeight 3 and targetHeight 2: source row i spans units 2i to 2i+2 and
     * target row j spans 3j to 3j+3. This gives runs (length, row, group) of (2,0,0), (1,1,0),
     * (1,1,1), (2,2,1).
     */
    private void buildSourceGrid() {
        sourceLengths = new IntList();
        sourceRows = new IntList();
        sourceRowGroups = new IntList();
        int sourceHeightRemaining = sourceHeight;
        int destHeightRemaining = targetHeight;
        int srcRowIndex = 0;
        int rowGroup = 0;

        while (srcRowIndex < sourceHeight) {
            // destHeightRemaining counts the units left in the current source row and
            // sourceHeightRemaining those left in the current target row; each run ends where the
            // first of them runs out.
            int runHeight = Math.min(destHeightRemaining, sourceHeightRemaining);

            sourceLengths.add(runHeight);
            sourceRows.add(srcRowIndex);
            sourceRowGroups.add(rowGroup);

            destHeightRemaining -= runHeight;
            sourceHeightRemaining -= runHeight;

            if (destHeightRemaining == 0) {
                destHeightRemaining = targetHeight;
                srcRowIndex++;
            }

            if (sourceHeightRemaining == 0) {
                rowGroup++;
                sourceHeightRemaining = sourceHeight;
            }
        }
    }

    /**
     * Makes the same cut along the width: the source column advances after targetWidth units, and
     * the target column group after sourceWidth units.
     */
    private void buildTargetGrid() {
        targetLengths = new IntList();
        targetColumns = new IntList();
        targetColumnGroups = new IntList();
        int sourceWidthRemaining = targetWidth;
        int destWidthRemaining = sourceWidth;
        int srcColumnIndex = 0;
        int columnGroup = 0;

        while (srcColumnIndex < sourceWidth) {
            int runWidth = Math.min(sourceWidthRemaining, destWidthRemaining);

            targetLengths.add(runWidth);
            targetColumns.add(srcColumnIndex);
            targetColumnGroups.add(columnGroup);

            sourceWidthRemaining -= runWidth;
            destWidthRemaining -= runWidth;

            if (sourceWidthRemaining == 0) {
                srcColumnIndex++;
                sourceWidthRemaining = targetWidth;
            }

            if (destWidthRemaining == 0) {
                columnGroup++;
                destWidthRemaining = sourceWidth;
            }
        }
    }
}
