/*
 * Resamples a whole source block to the target size with a separable filter kernel chosen by
 * kernel size. The packed ARGB pixels are split into four per-channel planes indexed [x][y]. When
 * either dimension grows, the planes are padded with replicated edge pixels and alpha is inverted.
 * The planes are filtered along rows into a temporary set and then along columns into the final
 * set, and each output value is normalised by the sum of the weights it used. The merge step crops
 * the centre back to the target size, restores alpha and packs ARGB, and the result goes to the
 * sink in a single write.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.resampling;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.Layout;
import com.belvovio.metadata.internal.imaging.core.psd.internal.filters.ResampleFilter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.DefaultInstance;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.InstanceCreator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ArrayBuffer;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ObjectComparer;

public class KernelResampler extends TileProcessor {
    private final int kernelSize;

    public KernelResampler(int x, int y, int width, int height, IntImageSink sink, int kernelSize, Layout layout) {
        super(x, y, width, height, sink, layout);
        this.kernelSize = kernelSize;
    }

    @Override
    public void resample(ImageCanvas source, int[] pixels, ImageRegion srcRegion, ImageRegion dstRegion) {
        ImageCanvas targetCanvas = toTargetBounds(source);
        // An empty target area writes nothing to the sink.
        if (targetCanvas.getWidth() <= 0 || targetCanvas.getHeight() <= 0) {
            return;
        }

        int targetOffsetX = targetCanvas.getLeft();
        int targetOffsetY = targetCanvas.getTop();
        IntImageSink targetSink = getSink();
        ResampleFilter filter = ResampleFilter.create(this.kernelSize);

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int targetWidth = targetCanvas.getWidth();
        int targetHeight = targetCanvas.getHeight();

        int channelOffset = 0;
        // The same flag drives both the padding and the alpha inversion, so splitChannels and
        // mergeChannels must receive the same value or alpha comes back flipped.
        boolean invertAlpha = targetWidth > sourceWidth || targetHeight > sourceHeight;
        if (invertAlpha) {
            // The padding width is the filter support rounded up, so kernels centred on border
            // pixels find replicated samples instead of running off the plane.
            channelOffset = ByteRounder.toInt32(MathHelper.ceiling(filter.getSupport()));
        }

        // Scales the padded size by the real ratio so the padding is resampled too. Example:
        // source 10, target 20, padding 2: (10 + 4) * 2 = 28, and mergeChannels later trims 4 from
        // each side to return to 20.
        int resampledWidth = ByteRounder.toInt32(MathHelper.round((sourceWidth + channelOffset * 2) * ((double) targetWidth / sourceWidth)));
        int resampledHeight = ByteRounder.toInt32(MathHelper.round((sourceHeight + channelOffset * 2) * ((double) targetHeight / sourceHeight)));

        int[][][] channels = splitChannels(pixels, sourceWidth, sourceHeight, channelOffset, invertAlpha);
        channels = resampleChannels(channels, resampledWidth, resampledHeight, filter);

        int[] resampledPixels = mergeChannels(channels, targetWidth, targetHeight, invertAlpha);
        ImageCanvas targetCanvasActual = new ImageCanvas(targetOffsetX, targetOffsetY, targetWidth, targetHeight);
        ImageRegion clipRegion = new ImageRegion(targetCanvasActual.getRight(), targetCanvasActual.getBottom());
        targetSink.writePixels(targetCanvasActual, resampledPixels, targetCanvasActual.getLocation(), clipRegion);
    }

    /**
     * Returns null for missing planes or a destination smaller than 1 by 1. Otherwise it returns
     * new planes of dstWidth by dstHeight per channel, with values clamped to 0..65535. Input
     * planes are read through channels[c][x][y].
     */
    private static int[][][] resampleChannels(int[][][] channels, int dstWidth, int dstHeight, ResampleFilter filter) {
        if (channels == null || channels.length == 0 || dstWidth < 1 || dstHeight < 1)
            return null;

        // resample row wise
        int srcWidth = channels[0].length;
        int srcHeight = channels[0][0].length;
        int channelCount = channels.length;
        int[][][] tmpData = new int[channelCount][][];
        int[][][] dstData = new int[channelCount][][];
        for (int channel = 0; channel < channelCount; channel++) {
            tmpData[channel] = new int[dstWidth][srcHeight];
            dstData[channel] = new int[dstWidth][dstHeight];
        }

        // A ratio below 1 means shrinking along that axis, and the weight calculation branches on
        // it.
        double xRatio = (double) dstWidth / srcWidth;
        double yRatio = (double) dstHeight / srcHeight;

        // find contributions weights
        WeightRow[] xWeights = (WeightRow[]) ArrayBuffer.toJavaArray(ArrayBuffer.createArray(ByteRounder.typeOf(WeightRow.class), dstWidth));
        // When shrinking, the support is widened by 1 / ratio so each output pixel averages its
        // whole source footprint. The filter argument is scaled back by the ratio. Example:
        // support 1 and ratio 0.5 give a normalSupport of 2 and room for floor(5) = 5
        // contributions.
        if (xRatio < 1.0d) {
            double normalSupport = filter.getSupport() / xRatio;
            for (int x = 0; x < dstWidth; x++) {
                xWeights[x].count = 0;
                // Capacity is floor(2 * support + 1), the number of integer source positions a
                // window of that half-width can hold; count tracks how many slots are filled.
                xWeights[x].contributions = (Contribution[]) ArrayBuffer.toJavaArray(ArrayBuffer.createArray(ByteRounder.typeOf(Contribution.class), ByteRounder.toInt32(MathHelper.floor(2.0 * normalSupport + 1.0))));
                xWeights[x].weightSum = 0.0;
                double centre = (x + 0.5) / xRatio;
                int start = ByteRounder.toInt32(centre - normalSupport);
                int end = ByteRounder.toInt32(centre + normalSupport);
                for (int i = start; i <= end; i++) {
                    double weight = filter.evaluate((centre - i - 0.5) * xRatio);
                    if (MathHelper.abs(weight) < 1e-8)
                        continue;
                    // Samples outside the plane are dropped rather than clamped. weightSum
                    // therefore covers only the kept weights, and dividing by it later
                    // renormalises the output near the edges.
                    if (i < 0 || i >= srcWidth)
                        continue;
                    xWeights[x].contributions[xWeights[x].count].index = i;
                    xWeights[x].contributions[xWeights[x].count].weight = weight;
                    xWeights[x].weightSum += weight;
                    xWeights[x].count++;
                }
            }
        } else {
            // When enlarging, the filter works directly in source pixel units, and the window is
            // widened to whole pixels with floor and ceiling.
            for (int x = 0; x < dstWidth; x++) {
                xWeights[x].count = 0;
                xWeights[x].contributions = (Contribution[]) ArrayBuffer.toJavaArray(ArrayBuffer.createArray(ByteRounder.typeOf(Contribution.class), ByteRounder.toInt32(MathHelper.floor(2.0 * filter.getSupport() + 1.0))));
                xWeights[x].weightSum = 0;
                double centre = (x + 0.5) / xRatio;
                int start = ByteRounder.toInt32(MathHelper.floor(centre - filter.getSupport()));
                int end = ByteRounder.toInt32(MathHelper.ceiling(centre + filter.getSupport()));
                for (int i = start; i <= end; i++) {
                    double weight = filter.evaluate(centre - i - 0.5);
                    if (MathHelper.abs(weight) < 1e-8)
                        continue;
                    if (i < 0 || i >= srcWidth)
                        continue;
                    xWeights[x].contributions[xWeights[x].count].index = i;
                    xWeights[x].contributions[xWeights[x].count].weight = weight;
                    xWeights[x].weightSum += weight;
                    xWeights[x].count++;
                }
            }
        }

        // apply filter to pixels
        for (int channel = 0; channel < channelCount; channel++) {
            // Row pass: x runs over the source rows, which keep their count, and each destination
            // column xx takes the weighted sum of its listed source columns.
            for (int x = 0; x < srcHeight; x++) {
                for (int xx = 0; xx < dstWidth; xx++) {
                    double sum = 0.0;
                    for (int i = 0; i < xWeights[xx].count; i++) {
                        double weight = xWeights[xx].contributions[i].weight;
                        if (MathHelper.abs(weight) < 1e-8)
                            continue;
                        sum += (channels[channel][xWeights[xx].contributions[i].index][x] & 0xFFFF) * weight;
                    }

                    // Values are divided by the weight sum, then clamped to 0..65535 before
                    // narrowing, so negative lobes of a kernel cannot wrap around.
                    tmpData[channel][xx][x] = ByteRounder.toUInt16(MathHelper.min(MathHelper.max(sum / xWeights[xx].weightSum, 0.0), 65535.0));
                }
            }
        }

        // find weights for the columns
        WeightRow[] yWeights = (WeightRow[]) ArrayBuffer.toJavaArray(ArrayBuffer.createArray(ByteRounder.typeOf(WeightRow.class), dstHeight));
        if (yRatio < 1.0) {
            double normalSupport = filter.getSupport() / yRatio;
            for (int x = 0; x < dstHeight; x++) {
                yWeights[x].count = 0;
                yWeights[x].contributions = (Contribution[]) ArrayBuffer.toJavaArray(ArrayBuffer.createArray(ByteRounder.typeOf(Contribution.class), ByteRounder.toInt32(MathHelper.floor(2.0 * normalSupport + 1.0))));
                yWeights[x].weightSum = 0.0;
                double center = (x + 0.5) / yRatio;
                int start = ByteRounder.toInt32(center - normalSupport);
                int end = ByteRounder.toInt32(center + normalSupport);
                for (int i = start; i <= end; i++) {
                    double weight = filter.evaluate((center - i - 0.5) * yRatio);
                    if (MathHelper.abs(weight) < 1e-8)
                        continue;
                    if (i < 0 || i >= srcHeight)
                        continue;
                    yWeights[x].contributions[yWeights[x].count].index = i;
                    yWeights[x].contributions[yWeights[x].count].weight = weight;
                    yWeights[x].weightSum += weight;
                    yWeights[x].count++;
                }
            }
        } else {
            for (int x = 0; x < dstHeight; x++) {
                yWeights[x].count = 0;
                yWeights[x].contributions = (Contribution[]) ArrayBuffer.toJavaArray(ArrayBuffer.createArray(ByteRounder.typeOf(Contribution.class), ByteRounder.toInt32(MathHelper.floor(2.0 * filter.getSupport() + 1.0))));
                yWeights[x].weightSum = 0;
                double center = (x + 0.5) / yRatio;
                int start = ByteRounder.toInt32(center - filter.getSupport());
                int end = ByteRounder.toInt32(center + filter.getSupport());
                for (int i = start; i <= end; i++) {
                    double weight = filter.evaluate(center - i - 0.5);
                    if (MathHelper.abs(weight) < 1e-8)
                        continue;
                    if (i < 0 || i >= srcHeight)
                        continue;
                    yWeights[x].contributions[yWeights[x].count].index = i;
                    yWeights[x].contributions[yWeights[x].count].weight = weight;
                    yWeights[x].weightSum += weight;
                    yWeights[x].count++;
                }
            }
        }

        // apply filter to those columns, dividing by weightSum as the row pass does
        for (int channel = 0; channel < channelCount; channel++) {
            // Column pass over the row-pass output: y runs over destination columns and x over
            // destination rows, and each output reads its listed source rows from tmpData.
            for (int y = 0; y < dstWidth; y++) {
                for (int x = 0; x < dstHeight; x++) {
                    double sum = 0.0;
                    for (int i = 0; i < yWeights[x].count; i++) {
                        double weight = yWeights[x].contributions[i].weight;
                        if (MathHelper.abs(weight) < 1e-8)
                            continue;
                        sum += (tmpData[channel][y][yWeights[x].contributions[i].index] & 0xffff) * weight;
                    }
                    dstData[channel][y][x] = ByteRounder.toUInt16(MathHelper.min(MathHelper.max(sum / yWeights[x].weightSum, 0.0), 65535.0));
                }
            }
        }

        return dstData;
    }

    /**
     * Builds four planes of (width + 2*offset) by (height + 2*offset) in B, G, R, A order at
     * indices 0 to 3. Each value is an 8-bit channel stored as 0..255.
     */
    private static int[][][] splitChannels(int[] pixels, int sourceWidth, int sourceHeight, int offset, boolean invertAlpha) {
        int targetWidth = sourceWidth + offset * 2;
        int targetHeight = sourceHeight + offset * 2;

        int[][][] channels = new int[4][][];
        for (int i = 0; i < 4; i++) {
            channels[i] = new int[targetWidth][targetHeight];
        }

        // split pixels into channels, repeating the edge pixels into the border
        for (int y = 0; y < targetHeight; y++) {
            // Clamping the source coordinate repeats the nearest edge pixel across the border;
            // with offset 2, padded row 0 reads source row 0 and padded row 1 does too.
            int srcY = y - offset;
            if (srcY < 0)
                srcY = 0;

            if (srcY >= sourceHeight)
                srcY = sourceHeight - 1;

            for (int x = 0; x < targetWidth; x++) {
                int srcX = x - offset;
                if (srcX < 0)
                    srcX = 0;

                if (srcX >= sourceWidth)
                    srcX = sourceWidth - 1;

                int pixel = pixels[srcY * sourceWidth + srcX];
                byte color0 = (byte) (pixel >> 16 & 0xFF);  // R
                byte color1 = (byte) (pixel >> 8 & 0xFF);   // G
                byte color2 = (byte) (pixel & 0xFF);        // B
                byte color3 = (byte) (pixel >> 24 & 0xFF);  // A

                // Bitwise NOT of the alpha byte stores 255 - alpha, so fully opaque 255 becomes 0.
                if (invertAlpha)
                    color3 = (byte) ~color3;

                channels[3][x][y] = color3 & 0xFF;
                channels[2][x][y] = color0 & 0xFF;
                channels[1][x][y] = color1 & 0xFF;
                channels[0][x][y] = color2 & 0xFF;
            }
        }

        return channels;
    }

    /**
     * The width and height parameters are the wanted output size. The planes may be larger because
     * of padding, and only their centred window is read. The result is a new row-major ARGB array.
     */
    private static int[] mergeChannels(int[][][] channels, int sourceWidth, int sourceHeight, boolean invertAlpha) {
        int layerWidth = channels[0].length;
        int layerHeight = channels[0][0].length;
        // Half the size difference, rounded, is the crop origin: 28 plane columns for a 20-wide
        // output gives a start of 4.
        int halfDiffWidth = ByteRounder.toInt32(MathHelper.round(((double) layerWidth - sourceWidth) / 2.0));
        int halfDiffHeight = ByteRounder.toInt32(MathHelper.round(((double) layerHeight - sourceHeight) / 2.0));
        int[] pixels = new int[sourceWidth * sourceHeight];
        int xStart = halfDiffWidth;
        int yStart = halfDiffHeight;
        int xEnd = xStart + sourceWidth;
        int yEnd = yStart + sourceHeight;

        int index = 0;
        for (int y = yStart; y < yEnd; y++) {
            for (int x = xStart; x < xEnd; x++) {
                // Filtered values can reach 65535, so each is clamped to a byte's range before the
                // cast.
                byte color3 = (byte) MathHelper.min(MathHelper.max(channels[3][x][y], 0), 255);
                byte color0 = (byte) MathHelper.min(MathHelper.max(channels[2][x][y], 0), 255);
                byte color1 = (byte) MathHelper.min(MathHelper.max(channels[1][x][y], 0), 255);
                byte color2 = (byte) MathHelper.min(MathHelper.max(channels[0][x][y], 0), 255);

                // Undoes the inversion applied in splitChannels with the same flag.
                if (invertAlpha)
                    color3 = (byte) ~color3;

                pixels[index++] = (color3 & 0xFF) << 24 | (color0 & 0xFF) << 16 | (color1 & 0xFF) << 8 | color2 & 0xFF;
            }
        }

        return pixels;
    }

    static {
        // Registers a creator for WeightRow and one for Contribution with ByteRounder, keyed by
        // class. ArrayBuffer.createArray receives these same classes through ByteRounder.typeOf,
        // and the weight loops read fields of each element straight after creating the arrays.
        ByteRounder.registerInstanceCreator(WeightRow.class, new InstanceCreator() {
            public WeightRow createWeightRow() {
                return new WeightRow();
            }

            @Override
            public Object create() {
                return createWeightRow();
            }
        });
        ByteRounder.registerInstanceCreator(Contribution.class, new InstanceCreator() {
            public Contribution createContribution() {
                return new Contribution();
            }

            @Override
            public Object create() {
                return createContribution();
            }
        });
    }

    /**
     * One source sample feeding an output pixel: its source index on the axis being filtered and
     * the filter weight applied to it.
     */
    private static class Contribution extends DefaultInstance {
        private int index;
        private double weight;

        public Contribution() {}

        public void copyTo(Contribution other) {
            other.index = index;
            other.weight = weight;
        }

        public Contribution copy() {
            Contribution result = new Contribution();
            copyTo(result);
            return result;
        }

        private boolean isEqual(Contribution other) {
            return other.index == index && other.weight == weight;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Contribution)) {
                return false;
            }
            return isEqual((Contribution) obj);
        }

        @Override
        public int hashCode() {
            // Mixes the index with the weight's bit pattern shifted right 24, consistent with
            // equals, which compares both fields exactly.
            return index ^ (int) (Double.doubleToLongBits(weight) >> 24);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * The weight list for one output position. contributions may hold more slots than count; only
     * the first count entries are filled, and weightSum is their total.
     */
    private static class WeightRow extends DefaultInstance {
        private Contribution[] contributions;
        private double weightSum;
        int count;

        public WeightRow() {}

        public void copyTo(WeightRow other) {
            other.count = count;
            // Shares the same contributions array rather than copying it, so a copy and its
            // original see each other's contribution changes.
            other.contributions = contributions;
            other.weightSum = weightSum;
        }

        public WeightRow copy() {
            WeightRow result = new WeightRow();
            copyTo(result);
            return result;
        }

        private boolean isEqual(WeightRow other) {
            return other.count == count && ObjectComparer.areEqual(other.contributions, contributions) && other.weightSum == weightSum;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof WeightRow)) {
                return false;
            }
            return isEqual((WeightRow) obj);
        }

        @Override
        public int hashCode() {
            return count ^ (int) (Double.doubleToLongBits(weightSum) >> 24);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
