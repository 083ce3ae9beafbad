/*
 * Kernel-based resampling stage. The source rectangle is split into four planes of blue, green,
 * red and alpha values and resampled separably with weights from a CubicFilter chosen by
 * filterType. The planes are then packed back into ARGB ints and sent to the next PixelProcessor
 * for the aligned destination region. When the destination is larger than the source in either
 * dimension, the planes are padded by repeating edge pixels and alpha is inverted before
 * resampling and inverted back afterwards. The enlarged result is then cropped around its centre.
 * The two nested types hold per-output tap lists, built once per axis and reused for every channel
 * and line.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cubicfilter.CubicFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class KernelResampler extends ResizeProcessor {
    /**
     * Filter selector passed to CubicFilter.create on each process call.
     */
    private final int filterType;

    static {
        // Factories for WeightRow and WeightEntry are registered with TypeCast. The weight arrays
        // below are created from these types' descriptors through SystemArray, and their elements
        // are then used directly.
        TypeCast.registerFactory(WeightRow.class, new Factory() {
            public WeightRow newInstance() {
                return new WeightRow();
            }

            @Override
            public Object create() {
                return newInstance();
            }
        });
        TypeCast.registerFactory(WeightEntry.class, new Factory() {
            public WeightEntry newInstance() {
                return new WeightEntry();
            }

            @Override
            public Object create() {
                return newInstance();
            }
        });
    }

    public KernelResampler(int destWidth, int destHeight, int sourceWidth, int sourceHeight, PixelProcessor next, int filterType, MemoryScope context) {
        super(destWidth, destHeight, sourceWidth, sourceHeight, next, context);
        this.filterType = filterType;
    }

    @Override
    public void process(Rectangle2 sourceRect, int[] pixels, Point2 srcPos, Point2 destPos) {
        Rectangle2 rect = alignRegion(sourceRect);
        // An empty aligned region produces no output, and the next processor is not called.
        if (rect.getWidth() > 0 && rect.getHeight() > 0) {
            int startX = rect.getLeft();
            int startY = rect.getTop();
            PixelProcessor next = getNextProcessor();
            CubicFilter filter = CubicFilter.create(this.filterType);
            int srcWidth = sourceRect.getWidth();
            int srcHeight = sourceRect.getHeight();
            int destWidth = rect.getWidth();
            int destHeight = rect.getHeight();
            // Enlargement is judged against the aligned destination size, so growth along either
            // axis alone turns on padding and alpha inversion.
            boolean isEnlarge = destWidth > srcWidth || destHeight > srcHeight;
            // When enlarging, the source is padded on every side by the filter support
            int padding = isEnlarge ? TypeCast.doubleToInt(MathUtils.floor(filter.getSupport())) : 0;
            int[][][] channels = splitArgbChannels(pixels, srcWidth, srcHeight, padding, isEnlarge);
            // The padded planes are resampled to their own size times the scale, so the margin
            // grows with the image. Example: a 10x10 source going to 20x20 with support 2 gives
            // padding 2 and 14x14 planes. The target is then round(14 * 2) = 28, from which
            // mergeArgbChannels takes the centred 20x20.
            int[][][] extendedResult = resampleChannels(channels, TypeCast.doubleToInt(MathUtils.round((double) (srcWidth + padding * 2) * ((double) destWidth / srcWidth))), TypeCast.doubleToInt(MathUtils.round((double) (srcHeight + padding * 2) * ((double) destHeight / srcHeight))), filter);
            int[] resultPixels = mergeArgbChannels(extendedResult, destWidth, destHeight, isEnlarge);
            Rectangle2 destRegion = new Rectangle2(startX, startY, destWidth, destHeight);
            next.process(destRegion, resultPixels, destRegion.getLocation(), new Point2(destRegion.getRight(), destRegion.getBottom()));
        }
    }

    // Separable resampling: a horizontal pass into a temporary buffer, then a vertical pass into the result.
    private static int[][][] resampleChannels(int[][][] sourceChannels, int newWidth, int newHeight, CubicFilter filter) {
        // Returns null when there are no planes or a target size is below 1. Planes are indexed
        // [channel][x][y], so the source width is the length of the first dimension and the height
        // the length of the second.
        if (sourceChannels != null && sourceChannels.length != 0 && newWidth >= 1 && newHeight >= 1) {
            int sourceWidth = sourceChannels[0].length;
            int sourceHeight = sourceChannels[0][0].length;
            int channelCount = sourceChannels.length;
            // temporary holds the horizontal pass at the new width but the original height; result
            // has the full new size.
            int[][][] temporary = new int[channelCount][][];
            int[][][] result = new int[channelCount][][];

            for (int i = 0; i < channelCount; ++i) {
                temporary[i] = new int[newWidth][sourceHeight];
                result[i] = new int[newWidth][newHeight];
            }

            double xFactor = (double) newWidth / (double) sourceWidth;
            double yFactor = (double) newHeight / (double) sourceHeight;
            WeightRow[] xContributions = (WeightRow[]) SystemArray.initialize(SystemArray.newArray(TypeCast.getTypeDescriptor(WeightRow.class), newWidth));
            // When shrinking, the kernel is stretched by 1/xFactor so each output column covers a
            // wider source span, and each tap distance is scaled back by xFactor before weighting.
            // Example: support 2 and xFactor 0.5 give width 4 and room for ceil(9) = 9 taps.
            // Column 0 has centre 1 and scans indices -3 to 5, skipping the negative ones.
            if (xFactor < 1.0D) {
                double width = filter.getSupport() / xFactor;

                for (int left = 0; left < newWidth; ++left) {
                    // The count, the entry array and the sum are set fresh for each output column;
                    // count also marks the next free entry.
                    xContributions[left].count = 0;
                    xContributions[left].contributions = (WeightEntry[]) SystemArray.initialize(SystemArray.newArray(TypeCast.getTypeDescriptor(WeightEntry.class), TypeCast.doubleToInt(MathUtils.ceil(2.0D * width + 1.0D))));
                    xContributions[left].totalWeight = 0.0D;
                    double center = ((double) left + 0.5D) / xFactor;

                    int start = TypeCast.doubleToInt(center - width);
                    int end = TypeCast.doubleToInt(center + width);

                    for (int i = start; i <= end; ++i) {
                        double weight = filter.weight((center - (double) i - 0.5D) * xFactor);
                        // Taps with a negligible weight, or outside the source, are skipped and
                        // left out of totalWeight, so the later division renormalises the columns
                        // at the edges.
                        if (!(MathUtils.abs(weight) < 1.0E-8D) && i >= 0 && i < sourceWidth) {
                            xContributions[left].contributions[xContributions[left].count].index = i;
                            xContributions[left].contributions[xContributions[left].count].weight = weight;
                            xContributions[left].totalWeight += weight;
                            ++xContributions[left].count;
                        }
                    }
                }
            } else {
                // When enlarging, the kernel keeps its own support, and taps run from the ceiling
                // to the floor of centre ± support. Example: xFactor 2, support 2 and column 3
                // give centre 1.75 and taps 0 to 3, weighted at distances 1.25, 0.25, -0.75 and
                // -1.75.
                for (int left = 0; left < newWidth; ++left) {
                    xContributions[left].count = 0;
                    xContributions[left].contributions = (WeightEntry[]) SystemArray.initialize(SystemArray.newArray(TypeCast.getTypeDescriptor(WeightEntry.class), TypeCast.doubleToInt(MathUtils.ceil(2.0D * filter.getSupport() + 1.0D))));
                    xContributions[left].totalWeight = 0.0D;
                    double center = ((double) left + 0.5D) / xFactor;
                    int iLeft = TypeCast.doubleToInt(MathUtils.ceil(center - filter.getSupport()));
                    int iRight = TypeCast.doubleToInt(MathUtils.floor(center + filter.getSupport()));

                    for (int i = iLeft; i <= iRight; ++i) {
                        double weight = filter.weight(center - (double) i - 0.5D);
                        if (!(MathUtils.abs(weight) < 1.0E-8D) && i >= 0 && i < sourceWidth) {
                            xContributions[left].contributions[xContributions[left].count].index = i;
                            xContributions[left].contributions[xContributions[left].count].weight = weight;
                            xContributions[left].totalWeight += weight;
                            ++xContributions[left].count;
                        }
                    }
                }
            }

            // Horizontal pass: each output column of every source row is the weighted sum over its
            // taps, divided by totalWeight and clamped to 0..65535. The result is stored through
            // doubleToUInt16, and inputs are read through a 0xffff mask.
            for (int channel = 0; channel < channelCount; ++channel) {
                for (int row = 0; row < sourceHeight; ++row) {
                    for (int destCol = 0; destCol < newWidth; ++destCol) {
                        double sum = 0.0D;

                        for (int j = 0; j < xContributions[destCol].count; ++j) {
                            double weight = xContributions[destCol].contributions[j].weight;
                            if (!(MathUtils.abs(weight) < 1.0E-8D)) {
                                sum += (double) (sourceChannels[channel][xContributions[destCol].contributions[j].index][row] & 0xffff) * weight;
                            }
                        }

                        temporary[channel][destCol][row] = TypeCast.doubleToUInt16(MathUtils.min(MathUtils.max(sum / xContributions[destCol].totalWeight, 0.0D), 65535.0D));
                    }
                }
            }

            // Vertical taps are built the same way as the horizontal ones, using yFactor and the
            // source height, and shrink or enlarge independently of the horizontal axis.
            WeightRow[] yContributions = (WeightRow[]) SystemArray.initialize(SystemArray.newArray(TypeCast.getTypeDescriptor(WeightRow.class), newHeight));
            if (yFactor < 1.0D) {
                double width = filter.getSupport() / yFactor;

                for (int top = 0; top < newHeight; ++top) {
                    yContributions[top].count = 0;
                    yContributions[top].contributions = (WeightEntry[]) SystemArray.initialize(SystemArray.newArray(TypeCast.getTypeDescriptor(WeightEntry.class), TypeCast.doubleToInt(MathUtils.ceil(2.0D * width + 1.0D))));
                    yContributions[top].totalWeight = 0.0D;
                    double center = ((double) top + 0.5D) / yFactor;
                    int iLeft = TypeCast.doubleToInt(center - width);
                    int iRight = TypeCast.doubleToInt(center + width);

                    for (int i = iLeft; i <= iRight; ++i) {
                        double weight = filter.weight((center - (double) i - 0.5D) * yFactor);
                        if (!(MathUtils.abs(weight) < 1.0E-8D) && i >= 0 && i < sourceHeight) {
                            yContributions[top].contributions[yContributions[top].count].index = i;
                            yContributions[top].contributions[yContributions[top].count].weight = weight;
                            yContributions[top].totalWeight += weight;
                            ++yContributions[top].count;
                        }
                    }
                }
            } else {
                for (int top = 0; top < newHeight; ++top) {
                    yContributions[top].count = 0;
                    yContributions[top].contributions = (WeightEntry[]) SystemArray.initialize(SystemArray.newArray(TypeCast.getTypeDescriptor(WeightEntry.class), TypeCast.doubleToInt(MathUtils.ceil(2.0D * filter.getSupport() + 1.0D))));
                    yContributions[top].totalWeight = 0.0D;
                    double center = ((double) top + 0.5D) / yFactor;
                    int iLeft = TypeCast.doubleToInt(center - filter.getSupport());
                    int iRight = TypeCast.doubleToInt(center + filter.getSupport());

                    for (int i = iLeft; i <= iRight; ++i) {
                        double weight = filter.weight(center - (double) i - 0.5D);
                        if (!(MathUtils.abs(weight) < 1.0E-8D) && i >= 0 && i < sourceHeight) {
                            yContributions[top].contributions[yContributions[top].count].index = i;
                            yContributions[top].contributions[yContributions[top].count].weight = weight;
                            yContributions[top].totalWeight += weight;
                            ++yContributions[top].count;
                        }
                    }
                }
            }

            // The vertical sum is divided by totalWeight, as in the horizontal pass, so edge rows
            // that lost their out-of-range taps are renormalised.
            for (int channel = 0; channel < channelCount; ++channel) {
                for (int x = 0; x < newWidth; ++x) {
                    for (int y = 0; y < newHeight; ++y) {
                        double sum = 0.0D;

                        for (int i = 0; i < yContributions[y].count; ++i) {
                            double weight = yContributions[y].contributions[i].weight;
                            if (!(MathUtils.abs(weight) < 1.0E-8D)) {
                                sum += (double) (temporary[channel][x][yContributions[y].contributions[i].index] & 0xffff) * weight;
                            }
                        }

                        result[channel][x][y] = TypeCast.doubleToUInt16(MathUtils.min(MathUtils.max(sum / yContributions[y].totalWeight, 0.0D), 65535.0D));
                    }
                }
            }

            return result;
        } else {
            return (int[][][]) null;
        }
    }

    /**
     * Copies a width x height row-major ARGB array into four [channel][x][y] planes, widened by
     * margin on every side. Padded cells repeat the nearest edge pixel because both offsets are
     * clamped into the source; with margin 2, columns 0 to 2 all copy source column 0. Plane 0 is
     * blue, 1 green, 2 red and 3 alpha, each holding 0..255. With invertAlpha, the stored alpha is
     * 255 minus the original.
     */
    private static int[][][] splitArgbChannels(int[] source, int width, int height, int margin, boolean invertAlpha) {
        int newWidth = width + margin + margin;
        int newHeight = height + margin + margin;
        int[][][] result = new int[4][][];

        for (int channel = 0; channel < 4; ++channel) {
            result[channel] = new int[newWidth][newHeight];
        }

        for (int line = 0; line < newHeight; ++line) {
            int yOffset = line - margin;
            if (yOffset < 0) {
                yOffset = 0;
            }

            if (yOffset >= height) {
                yOffset = height - 1;
            }

            for (int column = 0; column < newWidth; ++column) {
                int xOffset = column - margin;
                if (xOffset < 0) {
                    xOffset = 0;
                }

                if (xOffset >= width) {
                    xOffset = width - 1;
                }

                int pix = source[yOffset * width + xOffset];
                byte red = (byte) (pix >> 16 & 255);
                byte green = (byte) (pix >> 8 & 255);
                byte blue = (byte) (pix & 255);
                byte alpha = (byte) (pix >> 24 & 255);
                if (invertAlpha) {
                    alpha = (byte) ~(alpha & 255);
                }

                result[3][column][line] = alpha & 255;
                result[2][column][line] = red & 255;
                result[1][column][line] = green & 255;
                result[0][column][line] = blue & 255;
            }
        }

        return result;
    }

    /**
     * Packs the planes back into a width x height row-major ARGB array, reading the centred window
     * whose offsets are half the size difference, rounded. Each channel is clamped to 0..255
     * before packing. With invertAlpha, the alpha is flipped again to 255 minus the plane value,
     * undoing the inversion made on the way in.
     */
    private static int[] mergeArgbChannels(int[][][] source, int width, int height, boolean invertAlpha) {
        int srcWidth = source[0].length;
        int srcHeight = source[0][0].length;
        int offsetX = TypeCast.doubleToInt(MathUtils.round(((double) srcWidth - (double) width) / 2.0D));
        int offsetY = TypeCast.doubleToInt(MathUtils.round(((double) srcHeight - (double) height) / 2.0D));
        int[] result = new int[width * height];
        int resultIdx = 0;

        for (int line = 0; line < height; ++line) {
            for (int col = 0; col < width; ++col) {
                int xPos = col + offsetX;
                int yPos = line + offsetY;
                byte alpha = (byte) MathUtils.min(MathUtils.max(source[3][xPos][yPos], 0), 255);
                byte red = (byte) MathUtils.min(MathUtils.max(source[2][xPos][yPos], 0), 255);
                byte green = (byte) MathUtils.min(MathUtils.max(source[1][xPos][yPos], 0), 255);
                byte blue = (byte) MathUtils.min(MathUtils.max(source[0][xPos][yPos], 0), 255);
                if (invertAlpha) {
                    alpha = (byte) ~(alpha & 255);
                }

                result[resultIdx++] = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
            }
        }

        return result;
    }

    /**
     * Taps for one output column or row. The first count entries of contributions are in use, and
     * totalWeight is their weight sum, the divisor applied in both passes.
     */
    private static class WeightRow extends CloneableBase {
        int count;
        private WeightEntry[] contributions;
        private double totalWeight;

        public WeightRow() {
        }

        /**
         * Copies the fields; the contributions array reference is shared with the destination
         * rather than duplicated.
         */
        public void copyTo(WeightRow dst) {
            dst.count = this.count;
            dst.contributions = this.contributions;
            dst.totalWeight = this.totalWeight;
        }

        public WeightRow copy() {
            WeightRow dest = new WeightRow();
            this.copyTo(dest);
            return dest;
        }

        private boolean isEqualTo(WeightRow obj) {
            return obj.count == this.count && ObjectUtils.equals(obj.contributions, this.contributions) && obj.totalWeight == this.totalWeight;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else {
                return !(obj instanceof WeightRow) ? false : this.isEqualTo((WeightRow) obj);
            }
        }

        @Override
        public int hashCode() {
            // Mixes count with the high bits of totalWeight; contributions does not take part in
            // the hash.
            return this.count ^ (int) (Double.doubleToLongBits(this.totalWeight) >> 24);
        }

        public static boolean areEqual(WeightRow first, WeightRow second) {
            return first.equals(second);
        }

        /**
         * Clone and CloneTo delegate to copy and copyTo.
         */
        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((WeightRow) target);
        }
    }

    /**
     * One tap: a source index along the axis being resampled and its filter weight.
     */
    private static class WeightEntry extends CloneableBase {
        private int index;
        private double weight;

        public WeightEntry() {
        }

        public void copyTo(WeightEntry dst) {
            dst.index = this.index;
            dst.weight = this.weight;
        }

        public WeightEntry copy() {
            WeightEntry dest = new WeightEntry();
            this.copyTo(dest);
            return dest;
        }

        private boolean isEqualTo(WeightEntry obj) {
            return obj.index == this.index && obj.weight == this.weight;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else {
                return !(obj instanceof WeightEntry) ? false : this.isEqualTo((WeightEntry) obj);
            }
        }

        @Override
        public int hashCode() {
            // Mixes index with the high bits of weight.
            return this.index ^ (int) (Double.doubleToLongBits(this.weight) >> 24);
        }

        public static boolean areEqual(WeightEntry first, WeightEntry second) {
            return first.equals(second);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((WeightEntry) target);
        }
    }
}
