/*
 * Breaks segment groups into smaller groups that stand for lines, word clusters and, when
 * requested, columns. In splitIntoLinesFull, splitRangeRecursive seeds a group at the dominant
 * spacing of a range, grows it outward and recurses on what is left, and leftover elements become
 * single-element groups. splitRowsInPlace then splits two-segment rows by width, font size and
 * style, and longer rows by clustering segment widths, which can recurse through splitRowsInList.
 * splitColumnsByGap optionally separates segments whose start points lie far apart. By the end of
 * splitIntoLinesFull the source group holds no elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout2;

import com.belvovio.metadata.internal.c.a.pd.internal.l17j.CandidateList;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.SegmentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextBlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.analysis.AngleClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.analysis.DistributionUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.analysis.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Splits segment groups into lines, word clusters and columns.
 */
public class LineSplitter {

    /**
     * Width-ratio limit for two-segment rows, and also the divisor that turns the mean width
     * fraction into the cluster-closing threshold.
     */
    private static final float widthRatioLimit = 1.1f;
    /**
     * Spacing tolerance, as a fraction of the seed group's font size, used when growing a group in
     * splitRangeRecursive.
     */
    private static final float gapFactor = 0.15f;
    /**
     * Absolute font-size difference at or above which a two-segment row splits.
     */
    private static final float heightRatioLimit = 1.5f;
    /**
     * Width dispersion above which the first segment is split off on its own.
     */
    private static final double clusterThreshold = 0.65;
    /**
     * Start-point distance, in units of font size, that separates columns when column splitting is
     * requested.
     */
    private static final float spacingFactor = 1.3f;

    /**
     * Skips rows already in the pipeline and replaces each other segment group with the lines it
     * splits into. Returns true when any group yielded more than one line.
     */
    public static boolean splitMultiLineRuns(ElementList rows, CandidateList pipeline) {
        if (rows == null) return false;
        boolean changed = false;
        // New groups are gathered here and appended after the loop, so the same pass does not
        // visit them.
        ElementList tmp = new ElementList();
        for (ElementNode item : rows) {
            if (item.getValue() instanceof SegmentGroup && !pipeline.contains(item)) {
                SegmentGroup se = (SegmentGroup) item.getValue();
                // Bounds are refreshed first because the later row split reads group and segment
                // bounds.
                se.updateBounds();
                List<SegmentGroup> lst = LineSplitter.splitIntoLines(se);
                for (LayoutElement elem : lst) {
                    tmp.add(elem);
                }
                item.remove();
                if (lst.size() > 1) changed = true;
            }
        }
        rows.addAll(tmp);
        return changed;
    }

    public static List<SegmentGroup> splitIntoLines(SegmentGroup s) {
        return splitIntoLinesByFlag(s, false);
    }

    public static List<SegmentGroup> splitIntoLinesByFlag(SegmentGroup s, boolean f) {
        return splitIntoLinesFull(s, f, true);
    }

    public static List<SegmentGroup> splitIntoLinesFull(SegmentGroup s, boolean f, boolean hasCluters) {
        // Null input gives null; an empty group gives an empty list, which still goes through row
        // splitting.
        if (s == null) return null;
        List<SegmentGroup> retList = new LinkedList<SegmentGroup>();
        if (s.getElementCount() != 0) {
            List<SegmentGroup> list = splitRangeRecursive(s, 0, s.getSegmentCount() - 1, hasCluters);
            s.updateBounds();
            // elements left over after the split each become a group of their own
            if (!s.isEmpty()) {
                for (ElementNode item : s) {
                    SegmentGroup seg = new SegmentGroup();
                    seg.addElement(item.getValue());
                    item.remove();
                    list.add(seg);
                }
            }
            retList.addAll(list);
        }
        // Rows are refined after the range split, and hasCluters is passed on to the segment
        // moves.
        splitRowsInPlace(retList, hasCluters);
        if (f) {
            retList = splitColumnsByGap(retList, spacingFactor);
        }
        return retList;
    }

    /**
     * Within each multi-segment group, consecutive segments join while each start x lies less than
     * spacingFactor times the group's font size past the previous one. For example, font 10 gives
     * a limit of 13, so starts 0, 10 and 30 give groups [0,10] and [30]. Only each segment's first
     * element goes into the new groups, and single-segment groups pass through unchanged.
     */
    public static List<SegmentGroup> splitColumnsByGap(List<SegmentGroup> segments, float spacingFactor) {
        if (segments == null) return null;
        List<SegmentGroup> retList = new LinkedList<SegmentGroup>();
        for (SegmentGroup item : segments) {
            if (item.getSegmentCount() > 1) {
                for (int j = 1; j < item.getSegmentCount(); j++) {
                    SegmentGroup seg = new SegmentGroup();
                    seg.addElement(item.getSegment(j - 1).getElement(0));
                    boolean isMore = true;
                    do {
                        isMore = item.getSegment(j).getStartPoint().getX() - item.getSegment(j - 1).getStartPoint().getX() < (spacingFactor * item.getFontSize());
                        if (!isMore) break;
                        seg.addElement(item.getSegment(j++).getElement(0));
                    } while (j != item.getSegmentCount() && isMore);

                    retList.add(seg);

                    // When the run stopped just before the last segment, the outer loop would end
                    // without visiting that segment, so it gets a group of its own here.
                    if (!isMore && j == item.getSegmentCount() - 1) {
                        seg = new SegmentGroup();
                        seg.addElement(item.getSegment(j).getElement(0));
                        retList.add(seg);
                    }
                }
            } else {
                retList.add(item);
            }
        }
        return retList;
    }

    public static void splitRowsInList(List<SegmentGroup> scanLine) {
        splitRowsInPlace(scanLine, true);
    }

    /**
     * Single-segment rows stay. Two-segment rows become two groups when needsSplit holds and
     * otherwise stay as they are, and longer rows go to splitByWordClusters.
     */
    public static void splitRowsInPlace(List<SegmentGroup> scanLine, boolean hasClusters) {
        if (scanLine == null) return;
        List<SegmentGroup> addingList = new LinkedList<SegmentGroup>();
        List<Integer> delList = new LinkedList<Integer>();
        for (int j = 0; j < scanLine.size(); j++) {
            SegmentGroup currLine = scanLine.get(j);
            if (currLine.getSegmentCount() == 1) continue;

            List<SegmentGroup> newLines = null;
            if (currLine.getSegmentCount() == 2) {
                newLines = new LinkedList<SegmentGroup>();
                if (needsSplit(currLine)) {
                    SegmentGroup first = new SegmentGroup();
                    SegmentMover.moveSegment(currLine, 0, first, hasClusters);
                    newLines.add(first);
                    first = new SegmentGroup();
                    SegmentMover.moveSegment(currLine, 1, first, hasClusters);
                    newLines.add(first);
                } else {
                    newLines.add(currLine);
                }
            } else {
                newLines = splitByWordClusters(currLine);
            }
            // Every processed row, even an unsplit two-segment one, is removed and its result
            // appended at the end, so row order changes.
            delList.add(j);
            addingList.addAll(newLines);
        }
        // Removal runs from the highest recorded index down, so earlier removals do not shift
        // indices still pending.
        for (int j = delList.size() - 1; j >= 0; j--) {
            scanLine.remove(delList.get(j).intValue());
        }
        scanLine.addAll(addingList);
    }

    /**
     * Throws for null and expects at least two segments.
     */
    public static boolean needsSplit(SegmentGroup currLine) {
        if (currLine == null) {
            throw new ArgumentException2();
        }

        // The row splits when the second segment is over 1.1 times as wide as the first (for
        // example 50 against 40 gives 1.25), or when either segment is styled "Mixed".
        boolean needsSplit = currLine.getSegment(1).getBounds().getWidth() / currLine.getSegment(0).getBounds().getWidth() > widthRatioLimit |

                ("Mixed".equals(currLine.getSegment(0).getStyleName()) || "Mixed".equals(currLine.getSegment(1).getStyleName()));
        if (!needsSplit) {
            // Otherwise, a font-size difference of 1.5 or more, or any difference in style name,
            // still splits the row.
            needsSplit |= MathHelper.abs(currLine.getSegment(0).getFontSize() - currLine.getSegment(1).getFontSize()) >= heightRatioLimit
                    || (!StringHelper.areEqual(currLine.getSegment(0).getStyleName(), currLine.getSegment(1).getStyleName()));
        }
        return needsSplit;
    }

    public static List<SegmentGroup> splitByWordClusters(SegmentGroup scanLine) {
        if (scanLine == null) return null;

        List<SegmentGroup> retList = new LinkedList<SegmentGroup>();
        List<Double> widthFractions = new LinkedList<Double>();
        for (int j = 0; j < scanLine.getSegmentCount(); j++) {
            // Each segment's width as a fraction of the row width.
            widthFractions.add((double) scanLine.getSegment(j).getBounds().getWidth() / scanLine.getBounds().getWidth());
        }

        // The first fraction also absorbs any offset of the first segment from the row's left
        // edge.
        float shiftVal = scanLine.getSegment(0).getBounds().getLeft() - scanLine.getBounds().getLeft();
        widthFractions.set(0, widthFractions.get(0) +
                        shiftVal / scanLine.getBounds().getWidth());

        double f1 = 0, f2 = 0;
        double[] goodMean = new double[]{0};
        double[] goodStddev = new double[]{0};

        double dispersion = DistributionUtil.computeDispersion(widthFractions, goodMean, goodStddev);

        f1 = goodMean[0];
        f2 = goodStddev[0];

        // With high dispersion, the first segment becomes its own group and the rest is row-split
        // again through splitRowsInList, which can lead back here.
        if (dispersion > clusterThreshold) {
            SegmentGroup sgToAdd = new SegmentGroup();
            SegmentMover.transferSegment(scanLine, 0, sgToAdd);
            retList.add(sgToAdd);
            scanLine.updateBounds();

            List<SegmentGroup> list = new LinkedList<SegmentGroup>();
            list.add(scanLine);
            splitRowsInList(list);
            retList.addAll(list);
        } else {
            // segments clearly narrower than the mean close a cluster
            double threshold = f1 / widthRatioLimit;
            // For example, a mean fraction of 0.33 gives a threshold of 0.30, and each segment
            // under it closes a cluster holding every segment since the previous close.
            int lastSplitIndex = 0;
            for (int j = 0; j < scanLine.getSegmentCount(); j++) {
                if (widthFractions.get(j) < threshold) {
                    SegmentGroup sgToAdd = new SegmentGroup();
                    for (int k = lastSplitIndex; k < j + 1; k++) {
                        SegmentMover.transferSegment(scanLine, k, sgToAdd);
                    }
                    lastSplitIndex = j + 1;
                    retList.add(sgToAdd);
                }
            }
            scanLine.updateBounds();
            // Segments after the last close stay in scanLine and form the final group when any
            // elements remain.
            if (scanLine.getElementCount() != 0) {
                retList.add(scanLine);
            }
        }
        return retList;
    }

    public static List<SegmentGroup> splitRange(SegmentGroup srcGroup, int i, int j) {
        return splitRangeRecursive(srcGroup, i, j, true);
    }

    /**
     * Sorts the segments, then puts a range of one or two segments into a single group; larger
     * ranges are seeded with the pair at the dominant spacing.
     */
    public static List<SegmentGroup> splitRangeRecursive(SegmentGroup srcGroup, int i, int j, boolean hasClusters) {
        if (srcGroup == null) return null;
        srcGroup.sortSegments();
        List<SegmentGroup> retList = new LinkedList<SegmentGroup>();

        if (j - i <= 1) {
            SegmentGroup curGroup = new SegmentGroup(srcGroup);
            SegmentMover.moveSegment(srcGroup, i, curGroup, hasClusters);

            if (j - i == 1) {
                SegmentMover.moveSegment(srcGroup, j, curGroup, hasClusters);
            }
            retList.add(curGroup);
        } else {
            // Spacings for the range, indexed from i; dominantSpacing returns their dominant value
            // and, through mValRef, its offset kMax.
            List<Double> spacingHistogram = srcGroup.getSpacings(i, j + 1);
            int kMax = 0;
            int[] mValRef = new int[]{0};
            double mAvg = AngleClassifier.dominantSpacing(spacingHistogram, mValRef);

            kMax = mValRef[0];

            SegmentGroup curGroup = new SegmentGroup(srcGroup);
            SegmentMover.moveSegment(srcGroup, i + kMax, curGroup, hasClusters);
            SegmentMover.moveSegment(srcGroup, i + kMax + 1, curGroup, hasClusters);
            retList.add(curGroup);

            // The seed group's font size scales the tolerance; for example, font 10 gives 1.5, so
            // a spacing of 12 against an average of 11 still joins.
            double totalWidth = curGroup.getFontSize();
            int kLeft = 0;
            int kRight = 0;

            // grow the group to the left (side 0) and to the right (side 1) while the spacing stays close
            for (int side = 0; side < 2; side++) {
                boolean isContinue = false;
                int k = 0;
                do {
                    k++;
                    int kCurr = (side == 0)
                            ? i + kMax - k
                            : i + kMax + k;

                    // Growth stops at the range ends i and j.
                    isContinue = (kCurr >= i) & (kCurr < j);

                    if (isContinue) {
                        if (side == 0)
                            kLeft = k;
                        else
                            kRight = k;

                        boolean closeToAverage = GeometryUtil.isClose(spacingHistogram.get(kCurr - i), mAvg, totalWidth * gapFactor);

                        // A text-block element at kCurr or at i joins regardless of spacing. On
                        // the left the segment at kCurr is moved, on the right the one after it.
                        if ((closeToAverage) || (srcGroup.getSegment(kCurr).getElement(0) instanceof TextBlockElement) || (srcGroup.getSegment(i).getElement(0) instanceof TextBlockElement)) {
                            SegmentMover.moveSegment(srcGroup, kCurr + side, curGroup, hasClusters);
                        } else
                            isContinue = false;
                    }
                } while (isContinue);
            }

            // Segments left and right of the grown group are split recursively through splitRange,
            // which passes hasClusters as true.
            int new_i = i + kMax - kLeft;
            if (new_i > i)
                retList.addAll(splitRange(srcGroup, i, new_i));

            int new_j = i + kMax + kRight + 1;
            if (new_j < j)
                retList.addAll(splitRange(srcGroup, new_j, j));
        }
        return retList;
    }
}
