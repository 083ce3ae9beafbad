/*
 * Estimates the skew angle of an image area with Hough-style voting. Tiles are scanned for dark
 * pixels that sit directly above light ones, and each such edge point casts one vote per angle
 * from -45 to 45 degrees in 0.2-degree steps into a buffer indexed by line distance times the
 * angle count plus the angle index. The twenty strongest cells are then picked, and a
 * median-filtered mean of their angles is stored and returned by getTiles. Edges that cross a tile
 * boundary are found through PixelRows, so a tile must be enumerated after the tile above it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.skew;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.filters.ImageFilterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lists.DoubleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles.FrameItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class SkewDetector extends ImageFilterBase {
    private static final double MIN_ANGLE = -45;
    private static final double MAX_ANGLE = 45;
    private static final double ANGLE_STEP = 0.2;
    private static final int PEAK_COUNT = 20;
    /**
     * Entry i holds the value for MIN_ANGLE + i*ANGLE_STEP, and castVotes steps through the angles
     * with the same floating-point loop so its indices match.
     */
    private static final double[] SIN_TABLE;
    private static final double[] COS_TABLE;
    private static final int ANGLE_COUNT;
    /**
     * Adding the area width shifts line distances into a non-negative range, since castVotes
     * subtracts this negative value.
     */
    private final double offset = -getBounds().getWidth();
    private double skewAngle;

    static {
        final DoubleList sinTable = new DoubleList();
        final DoubleList cosTable = new DoubleList();
        int angleCount = 0;
        for (double angle = MIN_ANGLE; angle <= MAX_ANGLE; angle += ANGLE_STEP) {
            angleCount++;
            final double angleInRadians = angle * Math.PI / 180;
            sinTable.add(MathUtils.sin(angleInRadians));
            cosTable.add(MathUtils.cos(angleInRadians));
        }

        SIN_TABLE = sinTable.toArray();
        COS_TABLE = cosTable.toArray();
        ANGLE_COUNT = angleCount;
    }

    public SkewDetector(ImageSource image) {
        this(image, image.getBounds());
    }

    public SkewDetector(ImageSource image, Rectangle2 area) {
        super(image, area);
    }

    public final double getTiles() {
        return this.skewAngle;
    }

    @Override
    protected boolean supportsTiling() {
        return true;
    }

    @Override
    protected boolean isTileOutputSkipped() {
        return true;
    }

    @Override
    protected void processTiles(Functions.Func0Result<Enumerable<FrameItem>> tiles) {
        final Size2 size = this.getBounds().getSize();
        // Distances run over about twice the width plus height, and each distance has one cell per
        // angle; the long cast keeps the product from overflowing int.
        final int buffLength = 2 * (size.getWidth() + size.getHeight());

        final IntBuffer2 votes = this.getTarget().getBufferSettings().allocateBuffer(buffLength * (long) ANGLE_COUNT);
        try {
            this.voteEdges(tiles.get(), votes);
            final Peak[] peaks = this.findPeaks(PEAK_COUNT, votes);
            this.skewAngle = estimateSkew(peaks);
        } finally {
            votes.close();
        }
    }

    private static boolean isDark(int clr) {
        // Luma with weights 0.299, 0.587 and 0.114 on the RGB bytes, ignoring alpha: mid-grey 128
        // is dark, white 255 is not.
        return (((clr >> 16) & 0xFF) * 0.299 + ((clr >> 8) & 0xFF) * 0.587 + (clr & 0xFF) * 0.114) < 140;
    }

    // Averages the peak angles, ignoring those more than three deviations from the median.
    private static double estimateSkew(Peak[] peaks) {
        final DoubleList angles = new DoubleList(peaks.length);
        for (final Peak peak : peaks) {
            angles.add(peak.angle);
        }

        angles.sort();

        double median;
        if ((peaks.length % 2) != 0) {
            median = angles.elementAt(peaks.length / 2);
        } else {
            median = (angles.elementAt(peaks.length / 2) + angles.elementAt(peaks.length / 2 - 1)) / 2;
        }

        double sumSquare = 0;
        for (Peak peak : peaks) {
            sumSquare += (peak.angle - median) * (peak.angle - median);
        }

        // The divisor is PEAK_COUNT, not the array length; if every angle equals the median,
        // stdDev is 0 and all peaks still pass.
        final double stdDev = MathUtils.sqrt(sumSquare / PEAK_COUNT);
        int count = 0;
        double sum = 0;
        for (final Peak peak : peaks) {
            if (MathUtils.abs(peak.angle - median) <= 3 * stdDev) {
                sum += peak.angle;
                count++;
            }
        }

        // With no accepted peak, sum is 0, so 0 is returned.
        return count != 0 ? sum / count : sum;
    }

    private Peak[] findPeaks(int peaksCount, PixelBuffer votes) {
        final Peak[] peaks = new Peak[peaksCount];
        for (int i = 0; i < peaksCount; i++) {
            peaks[i] = new Peak();
        }

        final int length = votes.length();
        for (int i = 0; i < length; i++) {
            // The peaks stay sorted by votes from most to fewest, so the last slot holds the
            // weakest. A larger count replaces it and is swapped upward. The strict comparison
            // keeps the earlier cell on ties and never admits zero-vote cells, so unfilled peaks
            // keep index 0.
            final Peak smallPeak = peaks[peaksCount - 1];
            if (votes.get(i) > smallPeak.votes) {
                smallPeak.votes = votes.get(i);
                smallPeak.index = i;
                for (int j = (peaksCount - 1); j > 0 && (peaks[j].votes > peaks[j - 1].votes); j--) {
                    final Peak tempPeak = peaks[j];
                    peaks[j] = peaks[j - 1];
                    peaks[j - 1] = tempPeak;
                }
            }
        }

        for (int i = 0; i < peaksCount; i++) {
            final Peak peak = peaks[i];
            final int peakLength = peak.index / ANGLE_COUNT;
            // Taking the index modulo ANGLE_COUNT recovers the angle index: index 5*ANGLE_COUNT +
            // 225 gives -45 + 225*0.2 = 0 degrees.
            peak.angle = MIN_ANGLE + (peak.index - peakLength * ANGLE_COUNT) * ANGLE_STEP;
        }

        return peaks;
    }

    private void voteEdges(Enumerable<FrameItem> tiles, PixelBuffer votes) {
        final PixelRows rows = new PixelRows();
        final Point2 loc = this.getBounds().getLocation();

        final Point2 tileLocation = new Point2();
        final Iterator<FrameItem> tilesEnumerator = tiles.iterator();
        try {
            while (tilesEnumerator.hasNext()) {
                final FrameItem tile = tilesEnumerator.next();
                tile.getBounds().getLocation().CloneTo(tileLocation);
                final int width = tile.getBounds().getWidth();
                int height = tile.getBounds().getHeight();
                final boolean topOfBox = tile.getBounds().getTop() == loc.getY();
                final boolean bottomOfBox = tile.getBounds().getBottom() == this.getBounds().getBottom();
                if (bottomOfBox) {
                    // On the bottom tile the last row is left out, so pixels[(y+1)*width + x]
                    // stays inside the tile.
                    height--;
                }

                final int[] pixels = tile.getPixels();
                for (int y = 0; y < height; y++) {
                    // Dark pixels remembered from the last row of the tile above.
                    if (!topOfBox && y == 0) {
                        rows.selectRow(tileLocation.getY() - 1);
                        for (int x = 0; x < width; x++) {
                            if (rows.hasIndex(x + tileLocation.getX())
                                    && !isDark(pixels[y * width + x])) {
                                this.castVotes(x + tileLocation.getX() - loc.getX(),
                                        y + tileLocation.getY() - loc.getY(), votes);
                            }
                        }
                    }

                    if (!bottomOfBox && y == height - 1) {
                        // The last row of an upper tile has no next row here, so its dark columns
                        // are recorded for the tile below instead of being compared.
                        rows.selectRow(tileLocation.getY() + y);
                        for (int x = 0; x < width; x++) {
                            if (isDark(pixels[y * width + x])) {
                                rows.markIndex(x + tileLocation.getX());
                            }
                        }
                    } else {
                        for (int x = 0; x < width; x++) {
                            if (isDark(pixels[y * width + x])
                                    && !isDark(pixels[(y + 1) * width + x])) {
                                this.castVotes(x + tileLocation.getX() - loc.getX(),
                                        y + tileLocation.getY() - loc.getY(), votes);
                            }
                        }
                    }
                }
            }
        } finally {
            // The enumerator is disposed even when scanning throws.
            if (ValueConverter.isEnumeratorOf(tilesEnumerator, Disposable.class)) {
                ((Disposable) tilesEnumerator).dispose();
            }
        }
    }

    // Adds one vote per angle for the line through the given edge point.
    private void castVotes(int x, int y, PixelBuffer votes) {
        int i = 0;
        for (double angle = MIN_ANGLE; angle <= MAX_ANGLE; angle += ANGLE_STEP, i++) {
            // Coordinates are relative to the area origin. Example: at angle index 225 (0
            // degrees), point (0, 10) lands at distance 10 plus the area width.
            final int distance = TypeConverter.toInt32(y * COS_TABLE[i] - x * SIN_TABLE[i] - this.offset);
            votes.set(distance * ANGLE_COUNT + i, votes.get(distance * ANGLE_COUNT + i) + 1);
        }
    }

    private static class PixelRows {
        /**
         * Maps a row y to a set of marked columns x, using dictionary keys with null values.
         */
        private final Dictionary2<Dictionary2<Object>> rows = new Dictionary2<Dictionary2<Object>>();
        private Dictionary2<Object> currentRow;

        final void selectRow(int y) {
            if (this.rows.containsKey(y)) {
                this.currentRow = this.rows.getValue(y);
            } else {
                // Selecting an unseen row creates an empty one, so hasIndex then reports false for
                // every column.
                this.currentRow = new Dictionary2<Object>();
                this.rows.add(y, this.currentRow);
            }
        }

        final void markIndex(int x) {
            this.currentRow.add(x, null);
        }

        final boolean hasIndex(int x) {
            // Before any row has been selected, nothing counts as marked.
            if (this.currentRow == null) {
                return false;
            }

            return this.currentRow.containsKey(x);
        }

        public PixelRows() {
        }
    }

    private static class Peak {
        /**
         * votes is the cell's count, index is its position in the vote buffer, and angle is filled
         * in from index after the search.
         */
        private int votes;
        private int index;
        private double angle;

        public Peak() {
        }
    }
}
