/*
 * Converts byte matrices, where any nonzero byte counts as set, into inverted or bit form, and
 * scores a candidate finder region with cheap geometric and pixel-pattern tests. Both validity
 * checks chain four tests with short-circuit &&, so the size lookup runs first and the pixel scans
 * run only for sizes that a size table accepts. The two entry points differ only in that size
 * test: one tries both orientations through SizeTable, the other tries height then width through
 * SizeTableEntry. Each ratio test uses a counting helper that returns its two tallies as an
 * EccScore pair.
 */
package com.belvovio.metadata.internal.barcode.preprocessing;

import com.belvovio.metadata.internal.c.a.b.internal.barcodefilters.BitMatrix;
import com.belvovio.metadata.internal.barcode.decode.SizeTableEntry;
import com.belvovio.metadata.internal.core.engine.barcode.internal.matrix.ByteMatrix;
import com.belvovio.metadata.internal.core.engine.barcode.internal.pairs.EccScore;
import com.belvovio.metadata.internal.core.engine.barcode.internal.symbols.SizeTable;

public class BinaryMatrixUtils {
    public static ByteMatrix invertMatrix(final ByteMatrix byteMatrix) {
        // The copy keeps the source dimensions, but its bytes are only 0 or 1: any nonzero source
        // value, such as 255 or 7, becomes 0, and only a 0 becomes 1.
        final ByteMatrix byteMatrix2 = new ByteMatrix(byteMatrix.width, byteMatrix.height);
        for (int i = 0; i < byteMatrix2.height; ++i) {
            for (int j = 0; j < byteMatrix2.width; ++j) {
                if (0 == (byteMatrix.get(j, i) & 0xFF)) {
                    byteMatrix2.set(j, i, (byte) 1);
                } else {
                    byteMatrix2.set(j, i, (byte) 0);
                }
            }
        }
        return byteMatrix2;
    }

    public static BitMatrix toBooleanMatrix(final ByteMatrix byteMatrix) {
        // The result has the same dimensions; a nonzero byte becomes a set bit and a zero byte a
        // cleared bit, and set and clear are given the row index first.
        final BitMatrix bitMatrix = new BitMatrix(byteMatrix.width, byteMatrix.height);
        for (int i = 0; i < byteMatrix.height; ++i) {
            for (int j = 0; j < byteMatrix.width; ++j) {
                if (0 != (byteMatrix.get(j, i) & 0xFF)) {
                    bitMatrix.set(i, j);
                } else {
                    bitMatrix.clear(i, j);
                }
            }
        }
        return bitMatrix;
    }

    public static boolean isFinderValid(final ByteMatrix byteMatrix) {
        return hasValidSize(byteMatrix) && hasBalancedColors(byteMatrix) && hasDominantEdge(byteMatrix) &&
                hasAlternatingEdge(byteMatrix);
    }

    public static boolean isFinderValidAlt(final ByteMatrix byteMatrix) {
        return hasSquareLayout(byteMatrix) && hasBalancedColors(byteMatrix) && hasDominantEdge(byteMatrix) &&
                hasAlternatingEdge(byteMatrix);
    }

    protected static boolean hasSquareLayout(final ByteMatrix byteMatrix) {
        // Only the height, width argument order is tried here, unlike hasValidSize, which also
        // retries with the dimensions swapped.
        return null != SizeTableEntry.forSize(byteMatrix.height, byteMatrix.width);
    }

    protected static boolean hasValidSize(final ByteMatrix byteMatrix) {
        // Tries height then width, and on a miss retries with the dimensions swapped, so a region
        // turned on its side can still match the other orientation in the table.
        SizeTable sizeTable = SizeTable.findEntry(byteMatrix.height, byteMatrix.width);
        if (sizeTable == null) {
            sizeTable = SizeTable.findEntry(byteMatrix.width, byteMatrix.height);
        }
        final boolean found = null != sizeTable;
        return found;
    }

    protected static boolean hasBalancedColors(final ByteMatrix byteMatrix) {
        final EccScore<Integer, Integer> blackWhite = countBlackWhite(byteMatrix);
        final int total = blackWhite.first + blackWhite.second;
        // Share of set bytes: a 10x10 region with 45 set bytes gives 0.45 and passes, while 85 set
        // bytes gives 0.85 and fails. A region with no pixels gives 0/0, which is NaN, and then
        // both comparisons fail.
        final double ratio = (double) blackWhite.first / total;
        final boolean balanced = 0.3 <= ratio && ratio <= 0.8;
        return balanced;
    }

    protected static EccScore<Integer, Integer> countBlackWhite(final ByteMatrix byteMatrix) {
        int setCount = 0;
        int unsetCount = 0;
        for (int i = 0; i < byteMatrix.height; ++i) {
            for (int j = 0; j < byteMatrix.width; ++j) {
                if (0 != (byteMatrix.get(j, i) & 0xFF)) {
                    ++setCount;
                } else {
                    ++unsetCount;
                }
            }
        }
        return new EccScore<Integer, Integer>(setCount, unsetCount);
    }

    protected static boolean hasDominantEdge(final ByteMatrix byteMatrix) {
        final EccScore<Integer, Integer> countEdgePixels = countEdgePixels(byteMatrix);
        final int total = countEdgePixels.first + countEdgePixels.second;
        // At least 70 percent of the L-shaped border must be set; a 3x3 region has 5 such pixels,
        // so 4 must be set, since 3/5 is only 0.6.
        final boolean dominant = 0.7 <= countEdgePixels.first / (double) total;
        return dominant;
    }

    // counts set and unset pixels in column 0 and in the last row
    protected static EccScore<Integer, Integer> countEdgePixels(final ByteMatrix byteMatrix) {
        // The first loop covers all of column 0, including the bottom-left corner, and the second
        // starts at column 1, so that corner is counted once.
        int setCount = 0;
        int unsetCount = 0;
        for (int i = 0; i < byteMatrix.height; ++i) {
            if (0 != (byteMatrix.get(0, i) & 0xFF)) {
                ++setCount;
            } else {
                ++unsetCount;
            }
        }
        for (int j = 1; j < byteMatrix.width; ++j) {
            if (0 != (byteMatrix.get(j, byteMatrix.height - 1) & 0xFF)) {
                ++setCount;
            } else {
                ++unsetCount;
            }
        }
        return new EccScore<Integer, Integer>(setCount, unsetCount);
    }

    protected static boolean hasAlternatingEdge(final ByteMatrix byteMatrix) {
        final EccScore<Integer, Integer> countAlternating = countAlternating(byteMatrix);
        // The nonzero total check keeps the division defined. A region 4 wide and 3 high checks 4
        // + 2 = 6 pixels, so at least 5 must match, since 4/6 is below 0.7.
        return 0 != countAlternating.second &&
                0.7 <= countAlternating.first / (double) (int) countAlternating.second;
    }

    // counts pixels in row 0 and in the last column that follow an alternating pattern
    protected static EccScore<Integer, Integer> countAlternating(final ByteMatrix byteMatrix) {
        int matches = 0;
        int total = 0;
        for (int i = 0; i < byteMatrix.width; ++i) {
            ++total;
            final byte value = byteMatrix.get(i, 0);
            // Along row 0 the expected pattern starts set at x = 0 and alternates, so even x
            // should be set and odd x unset.
            if (0 == i % 2 && 0 != (value & 0xFF)) {
                ++matches;
            }
            if (0 != i % 2 && 0 == (value & 0xFF)) {
                ++matches;
            }
        }
        // Walks the last column from the bottom row upward and stops before row 0, whose corner
        // pixel the row pass already counted; the bottom pixel is expected set and parity then
        // alternates.
        for (int j = 0; j < byteMatrix.height - 1; ++j) {
            ++total;
            final byte value2 = byteMatrix.get(byteMatrix.width - 1, byteMatrix.height - 1 - j);
            if (0 == j % 2 && 0 != (value2 & 0xFF)) {
                ++matches;
            }
            if (0 != j % 2 && 0 == (value2 & 0xFF)) {
                ++matches;
            }
        }
        return new EccScore<Integer, Integer>(matches, total);
    }
}
