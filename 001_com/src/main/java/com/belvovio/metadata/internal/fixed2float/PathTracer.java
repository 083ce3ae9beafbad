/*
 * Builds a binary tree of rectangles over a byte grid by repeatedly cutting regions through their
 * widest empty band. trace first turns the grid into running counts of cells equal to 1 along each
 * axis. traceRegions then walks a list laid out like an array heap, where the children of slot i
 * sit at 2i+1 and 2i+2, in index order. For each region, computeSegmentSums turns the counts into
 * two occupancy profiles, and findLongestGaps finds the widest interior empty stretch in each.
 * Comparing those gap sizes with limitA and limitB decides between a horizontal cut, a vertical
 * cut and a leaf. The resulting tree is kept in root, and nodesByIndex links list slots to nodes
 * during a run.
 */
package com.belvovio.metadata.internal.fixed2float;

import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.core.platform.net.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.core.platform.net.system.collections.Generic.List;

import java.util.HashMap;
import java.util.Map;

public class PathTracer {
    /**
     * startX and startY reach traceRegions as minSpanA and minSpanB, while limitA and limitB
     * become limitLow and limitHigh, the thresholds a gap must exceed before a cut is made; with
     * both limits at 1 a gap must be at least 2 wide to cause a split.
     */
    private int startX = 1;
    private int startY = 1;
    private int limitA = 1;
    private int limitB = 1;
    private static final int MODE_HORIZONTAL = 0;
    private static final int MODE_VERTICAL = 1;
    /**
     * Replaced on every trace call, so it holds the tree of the most recent grid only.
     */
    public TreeNode root;
    /**
     * Maps a heap slot index to the tree node for that slot, so addChildNodes can find a region's
     * parent from its list position; cleared at the start of each traceRegions run.
     */
    private final Map<Integer, TreeNode> nodesByIndex = new HashMap<>();

    // Cumulative counts of marked cells along each row and along each column.
    private static void computeRunPrefixSums(byte[][] grid, int[][][] vertical, int[][][] horizontal) {
        // Row-wise counts: horizontal[r][c] is the number of cells equal to 1 in grid[r][0..c],
        // and any other byte value counts as empty; for example a row 1,0,1 gives 1,1,2.
        horizontal[0] = new int[SystemArray.wrapWithRank(grid, 2).getDimensionLength(0)][SystemArray.wrapWithRank(grid, 2).getDimensionLength(1)];
        for (int row = 0; row < SystemArray.wrapWithRank(horizontal[0], 2).getDimensionLength(0); row++) {
            int runCount = 0;
            for (int col = 0; col < SystemArray.wrapWithRank(horizontal[0], 2).getDimensionLength(1); col++) {
                if (Arithmetic.toInt32(grid[row][col], 6) == 1) {
                    runCount++;
                }
                horizontal[0][row][col] = runCount;
            }
        }

        // Column-wise counts: vertical[r][c] is the number of cells equal to 1 in grid[0..r][c],
        // and both arrays take the grid's shape.
        vertical[0] = new int[SystemArray.wrapWithRank(grid, 2).getDimensionLength(0)][SystemArray.wrapWithRank(grid, 2).getDimensionLength(1)];
        for (int column = 0; column < SystemArray.wrapWithRank(vertical[0], 2).getDimensionLength(1); column++) {
            int runCount = 0;
            for (int row = 0; row < SystemArray.wrapWithRank(vertical[0], 2).getDimensionLength(0); row++) {
                if (Arithmetic.toInt32(grid[row][column], 6) == 1) {
                    runCount++;
                }
                vertical[0][row][column] = runCount;
            }
        }
    }

    /**
     * Here left/right index the arrays' first dimension and top/bottom the second. sumsA[k] counts
     * marked cells at second index top+k across first indices left..right-1, and sumsB[k] counts
     * marked cells at first index left+k across top..bottom-1. rect must lie inside the arrays and
     * be non-empty on both axes, since right-1 and bottom-1 are read directly.
     */
    private static void computeSegmentSums(int[][] sumsA, int[][] sumsB, IntRectangle rect, int[][] prefixA, int[][] prefixB) {
        sumsA[0] = new int[rect.getBottom() - rect.getTop()];
        for (int row = rect.getTop(); row < rect.getBottom(); row++) {
            int before = 0;
            // At the array edge there is no earlier entry to subtract, so the full running count
            // is used; for example column counts 1,1,2 with left=1 and right=3 give 2-1=1 marked
            // cell in the span.
            if (rect.getLeft() - 1 >= 0) {
                before = prefixA[rect.getLeft() - 1][row];
            }
            sumsA[0][row - rect.getTop()] = prefixA[rect.getRight() - 1][row] - before;
        }

        sumsB[0] = new int[rect.getRight() - rect.getLeft()];
        for (int col = rect.getLeft(); col < rect.getRight(); col++) {
            int before = 0;
            if (rect.getTop() - 1 >= 0) {
                before = prefixB[col][rect.getTop() - 1];
            }
            sumsB[0][col - rect.getLeft()] = prefixB[col][rect.getBottom() - 1] - before;
        }
    }

    // Finds the widest empty stretch in each profile and the midpoint of that stretch.
    private static void findLongestGaps(int[] splitA, int[] gapA, int[] splitB, int[] gapB, int[] sumsA, int[] sumsB) {
        // All four results stay -1 when no qualifying stretch exists, which fails every threshold
        // in traceRegions and makes the region a leaf.
        int bestGapA = -1;
        int bestGapB = -1;
        int splitPosA = -1;
        int splitPosB = -1;

        int startA = -1;
        int endA = -1;
        // A stretch opens where the profile drops from positive to zero and closes where it rises
        // again, so only stretches with marked cells on both sides count. Leading or trailing
        // empty runs never qualify, and profiles shorter than two entries give no gap. Example:
        // 3,0,0,0,2 opens at k=1 and closes at k=4, giving gap 3 and split (4+1)/2=2.
        for (int k = 1; k < SystemArray.wrap(sumsA).getDimensionLength(0); k++) {
            if (startA >= 0 && sumsA[k - 1] <= 0 && sumsA[k] > 0) {
                endA = k;
            }
            if (sumsA[k - 1] > 0 && sumsA[k] <= 0) {
                startA = k;
            }
            // Start and end are cleared only when this stretch beats the best so far.
            if (startA > 0 && endA > 0) {
                if (endA - startA > bestGapA) {
                    bestGapA = endA - startA;
                    splitPosA = (endA + startA) / 2;
                    startA = -1;
                    endA = -1;
                }
            }
        }

        int startB = -1;
        int endB = -1;
        for (int k = 1; k < SystemArray.wrap(sumsB).getDimensionLength(0); k++) {
            if (startB >= 0 && sumsB[k - 1] <= 0 && sumsB[k] > 0) {
                endB = k;
            }
            if (sumsB[k - 1] > 0 && sumsB[k] <= 0) {
                startB = k;
            }
            if (startB > 0 && endB > 0) {
                if (endB - startB > bestGapB) {
                    bestGapB = endB - startB;
                    splitPosB = (endB + startB) / 2;
                    startB = -1;
                    endB = -1;
                }
            }
        }

        // Split positions are offsets into the profile; traceRegions adds top or left to turn them
        // into grid coordinates.
        splitA[0] = splitPosA;
        gapA[0] = bestGapA;
        splitB[0] = splitPosB;
        gapB[0] = bestGapB;
    }

    /**
     * MODE_VERTICAL cuts along left/right and MODE_HORIZONTAL along top/bottom. The first output
     * holds the lower-coordinate side, and both halves share the cut line as an edge. Results are
     * written into the rectangles already in the arrays via copyTo, and any other mode leaves them
     * as they were.
     */
    private static void splitRegion(IntRectangle[] firstOut, IntRectangle[] secondOut, IntRectangle rect, int mode, int splitPos) {
        if (mode == MODE_VERTICAL) {
            IntRectangle.fromLTRB(rect.getLeft(), rect.getTop(), splitPos, rect.getBottom()).copyTo(firstOut[0]);
            IntRectangle.fromLTRB(splitPos, rect.getTop(), rect.getRight(), rect.getBottom()).copyTo(secondOut[0]);
        }
        if (mode == MODE_HORIZONTAL) {
            IntRectangle.fromLTRB(rect.getLeft(), rect.getTop(), rect.getRight(), splitPos).copyTo(firstOut[0]);
            IntRectangle.fromLTRB(rect.getLeft(), splitPos, rect.getRight(), rect.getBottom()).copyTo(secondOut[0]);
        }
    }

    private void addChildNodes(int index, List<IntRectangle> list, IntRectangle rect1, IntRectangle rect2) {
        // Child slots follow array-heap layout; for example index 2 puts its children in slots 5
        // and 6.
        int leftIndex = index * 2 + 1;
        int rightIndex = index * 2 + 2;
        // Pads the list with -1 placeholders so both child slots exist, which traceRegions later
        // skips by their negative edges; index 2 pads the list to at least 7 entries.
        while (rightIndex + 1 > list.size()) {
            list.add(IntRectangle.fromLTRB(-1, -1, -1, -1).copy());
        }
        list.set(leftIndex, rect1.copy());
        list.set(rightIndex, rect2.copy());

        // The parent must already be mapped: the root is mapped at slot 0, and every other slot is
        // mapped here before traceRegions reaches it.
        TreeNode parent = nodesByIndex.get(index);
        parent.firstChild = new TreeNode(parent, rect1.copy());
        nodesByIndex.put(leftIndex, parent.firstChild);
        parent.secondChild = new TreeNode(parent, rect2.copy());
        nodesByIndex.put(rightIndex, parent.secondChild);
    }

    private static int lengthOf(int[][] arr, int index) {
        // Returns 0 for arrays with fewer rows than index instead of failing on the lookup.
        if (index >= arr.length) {
            return 0;
        }
        return arr[index].length;
    }

    private void traceRegions(List<IntRectangle> leaves, List<IntRectangle> regions, int[][] prefixA, int[][] prefixB, int minSpanA, int minSpanB, int limitLow, int limitHigh) {
        // Clearing first keeps nodes from an earlier run from being found by slot index.
        nodesByIndex.clear();

        // The whole grid is sized from prefixB's two dimensions, so left/right run over the first
        // index and top/bottom over the second, matching computeSegmentSums.
        IntRectangle fullRect = new IntRectangle(0, 0, SystemArray.wrapWithRank(prefixB, 2).getDimensionLength(0), SystemArray.wrapWithRank(prefixB, 2).getDimensionLength(1));
        regions.add(fullRect.copy());
        root = new TreeNode(null, fullRect.copy());
        nodesByIndex.put(0, root);

        int index = 0;
        IntRectangle current = regions.get(0).copy();
        int scale = 10000;
        // Caps the list size at 10000 times the longest of the first two rows of each prefix
        // array; with equal-length rows this is 10000 times the column count, e.g. 500000 for 50
        // columns, and an empty grid gives 0 so the loop never runs.
        int maxRegions = Math.max(Math.max(lengthOf(prefixA, 0) * scale, lengthOf(prefixA, 1) * scale), Math.max(lengthOf(prefixB, 0) * scale, lengthOf(prefixB, 1) * scale));

        // Slots are visited in index order and children land at 2i+1 and 2i+2, beyond the current
        // index, so the tree grows level by level.
        while (index < regions.size() && regions.size() < maxRegions) {
            // Placeholder slots carry -1 edges and are skipped.
            if (regions.get(index).getLeft() >= 0 && regions.get(index).getTop() >= 0 && regions.get(index).getRight() >= 0 && regions.get(index).getBottom() >= 0) {
                int[] sumsAOut = null;
                int[] sumsBOut = null;
                int[][] sumsAWrap = {sumsAOut};
                int[][] sumsBWrap = {sumsBOut};
                computeSegmentSums(sumsAWrap, sumsBWrap, current.copy(), prefixA, prefixB);
                sumsAOut = sumsAWrap[0];
                sumsBOut = sumsBWrap[0];

                int left = current.getLeft();
                int top = current.getTop();
                int spare1 = 0;
                int spare2 = 0;
                int spare3 = 0;
                int spare4 = 0;
                int[] splitASlot = {0};
                int[] gapASlot = {0};
                int[] splitBSlot = {0};
                int[] gapBSlot = {0};
                // sumsA runs along top/bottom, so gapA drives a horizontal cut at top+splitA;
                // sumsB runs along left/right, so gapB drives a vertical cut at left+splitB.
                findLongestGaps(splitASlot, gapASlot, splitBSlot, gapBSlot, sumsAOut, sumsBOut);
                int splitA = splitASlot[0];
                int gapA = gapASlot[0];
                int splitB = splitBSlot[0];
                int gapB = gapBSlot[0];

                // The larger gap is tried first. Example with both limits at 1: gapA=3 and gapB=2
                // cut horizontally here, while gapA=1 and gapB=1 match no branch and the region
                // becomes a leaf.
                if (gapA >= gapB && gapA > limitHigh) {
                    IntRectangle first = IntRectangle.EMPTY.copy();
                    IntRectangle second = IntRectangle.EMPTY.copy();
                    IntRectangle[] firstOut = {first};
                    IntRectangle[] secondOut = {second};
                    splitRegion(firstOut, secondOut, current.copy(), MODE_HORIZONTAL, top + splitA);
                    firstOut[0].copyTo(first);
                    secondOut[0].copyTo(second);

                    addChildNodes(index, regions, first.copy(), second.copy());
                } else if (gapA >= gapB && gapA <= limitHigh && gapB > limitLow) {
                    IntRectangle first = IntRectangle.EMPTY.copy();
                    IntRectangle second = IntRectangle.EMPTY.copy();
                    IntRectangle[] firstOut = {first};
                    IntRectangle[] secondOut = {second};
                    splitRegion(firstOut, secondOut, current.copy(), MODE_VERTICAL, left + splitB);
                    firstOut[0].copyTo(first);
                    secondOut[0].copyTo(second);

                    addChildNodes(index, regions, first.copy(), second.copy());
                } else if (gapB > gapA && gapB > limitLow) {
                    IntRectangle first = IntRectangle.EMPTY.copy();
                    IntRectangle second = IntRectangle.EMPTY.copy();
                    IntRectangle[] firstOut = {first};
                    IntRectangle[] secondOut = {second};
                    splitRegion(firstOut, secondOut, current.copy(), MODE_VERTICAL, left + splitB);
                    firstOut[0].copyTo(first);
                    secondOut[0].copyTo(second);

                    addChildNodes(index, regions, first.copy(), second.copy());
                } else if (gapB > gapA && gapB <= limitLow && gapA > limitHigh) {
                    IntRectangle first = IntRectangle.EMPTY.copy();
                    IntRectangle second = IntRectangle.EMPTY.copy();
                    IntRectangle[] firstOut = {first};
                    IntRectangle[] secondOut = {second};
                    splitRegion(firstOut, secondOut, current.copy(), MODE_HORIZONTAL, top + splitA);
                    firstOut[0].copyTo(first);
                    secondOut[0].copyTo(second);

                    addChildNodes(index, regions, first.copy(), second.copy());
                } else {
                    leaves.add(IntRectangle.fromLTRB(current.getLeft(), current.getTop(), current.getRight(), current.getBottom()).copy());
                }
            }

            index++;
            // The loop body reads current rather than the list, so the next slot is loaded into it
            // here; the index check keeps the final increment from reading past the list.
            if (index < regions.size()) {
                regions.get(index).copyTo(current);
            }
        }
    }

    public void trace(byte[][] grid) {
        int[][] vertical = (int[][]) null;
        int[][] horizontal = (int[][]) null;
        int[][][] verticalWrap = {vertical};
        int[][][] horizontalWrap = {horizontal};
        // The vertical counts become prefixA and the horizontal counts prefixB in traceRegions.
        computeRunPrefixSums(grid, verticalWrap, horizontalWrap);
        int[][] verticalPrefix = verticalWrap[0];
        int[][] horizontalPrefix = horizontalWrap[0];

        // Both lists are local to this call, so after it returns the tree under root is the only
        // result kept.
        traceRegions(new List<>(), new List<>(), verticalPrefix, horizontalPrefix, startX, startY, limitA, limitB);
    }

}
