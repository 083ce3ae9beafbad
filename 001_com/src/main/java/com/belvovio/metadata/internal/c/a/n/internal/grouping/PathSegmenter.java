package com.belvovio.metadata.internal.c.a.n.internal.grouping;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.CompositeElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutCursor;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LineSequence;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.PictureElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SortedItemList;
import com.belvovio.metadata.internal.text.geometry.ExtremaFinder;
import com.belvovio.metadata.internal.text.geometry.SampleStatistics;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;
import com.belvovio.metadata.internal.vendor.core.dotnet.system.exceptions.ArgumentException;

import java.util.LinkedList;
import java.util.List;

/// Functions for splitting line sequences into smaller segments
/// based on the bounds of their lines.
public class PathSegmenter {
    private static final float sizeRatioLimit = 1.1f;
    private static final float similarityTolerance = 0.15f;
    private static final float offsetLimit = 1.5f;
    private static final double clusterThreshold = 0.65;
    private static final float lengthFactor = 1.3f;

    //:  Splits every line sequence of the group that is not excluded
    //:  and adds the pieces back; returns whether any sequence was split.
    public static boolean regroupPaths(CompositeElement group, SortedItemList exclude) {
        if (group == null) {
            return false;
        }
        boolean split = false;
        CompositeElement fresh = new CompositeElement();
        for (LayoutCursor position : group) {
            // Sequences listed in exclude are left in place; all others are replaced by their
            // pieces.
            if (position.getItem() instanceof LineSequence && !exclude.contains(position)) {
                LineSequence candidate = (LineSequence) position.getItem();
                candidate.trim();
                List<LineSequence> division = splitPath(candidate);
                for (LayoutElement piece : division) {
                    fresh.addChild(piece);
                }
                // The original slot is emptied and the pieces are added at the end, so the group
                // is never changed while it is iterated.
                position.replaceWithEmpty();
                if (division.size() > 1) {
                    split = true;
                }
            }
        }
        group.addAll(fresh);
        return split;
    }

    //:  The segments of the given sequence.
    public static List<LineSequence> splitPath(LineSequence sequence) {
        return splitPath(sequence, false);
    }

    //:  The segments of the given sequence, optionally merging close ones.
    public static List<LineSequence> splitPath(LineSequence sequence, boolean merge) {
        return splitPath(sequence, merge, true);
    }

    //:  The segments of the given sequence, optionally merging close ones;
    //:  the last flag is passed on to the range split and the refinement.
    public static List<LineSequence> splitPath(LineSequence sequence, boolean merge, boolean apply) {
        if (sequence == null) {
            return null;
        }
        List<LineSequence> building = new LinkedList<>();
        // A sequence with no items gives an empty list, still passed through refinement and
        // optional merging.
        if (sequence.itemCount() != 0) {
            List<LineSequence> scanned = splitRange(sequence, 0, sequence.size() - 1, apply);
            sequence.trim();
            // Lines the range split left behind each become a one-line segment of their own.
            if (!sequence.isEmptyLine()) {
                for (LayoutCursor cursor : sequence) {
                    LineSequence owned = new LineSequence();
                    owned.addChild(cursor.getItem());
                    cursor.replaceWithEmpty();
                    scanned.add(owned);
                }
            }
            building.addAll(scanned);
        }
        refineSegments(building, apply);
        return merge ? mergeCloseSegments(building, lengthFactor) : building;
    }

    //:  Splits each multi-line segment into runs of consecutive lines whose
    //:  positions differ by less than the given factor times the segment's spacing.
    public static List<LineSequence> mergeCloseSegments(List<LineSequence> list, float factor) {
        if (list == null) {
            return null;
        }
        List<LineSequence> assembled = new LinkedList<>();
        for (LineSequence segment : list) {
            // Single-line segments are kept as they are.
            if (segment.size() > 1) {
                for (int i = 1; i < segment.size(); i++) {
                    LineSequence bucket = new LineSequence();
                    bucket.addChild(segment.lineAt(i - 1).getItem(0));
                    boolean extended;
                    do {
                        double difference = segment.lineAt(i).getAnchor().getMargin() - segment.lineAt(i - 1).getAnchor().getMargin();
                        // A line joins the current bucket while its margin step from the previous
                        // line is under factor times the segment spacing; with spacing 10 and
                        // factor 1.3 a step below 13 joins.
                        extended = difference < factor * segment.getSpacing();
                        if (!extended) {
                            break;
                        }
                        bucket.addChild(segment.lineAt(i).getItem(0));
                    } while (++i != segment.size() && extended);

                    assembled.add(bucket);
                    // When the break happens at the last line, that line would otherwise be
                    // skipped by the loop, so it gets its own segment.
                    if (!extended && i == segment.size() - 1) {
                        LineSequence trailing = new LineSequence();
                        trailing.addChild(segment.lineAt(i).getItem(0));
                        assembled.add(trailing);
                    }
                }
            } else {
                assembled.add(segment);
            }
        }
        return assembled;
    }

    //:  Refines a segmentation: two-line segments are split when their lines
    //:  differ (see needsSplit), longer segments are split by line width.
    public static void refineSegments(List<LineSequence> list) {
        refineSegments(list, true);
    }

    //:  Refines a segmentation: two-line segments are split when their lines
    //:  differ (see needsSplit), longer segments are split by line width;
    //:  the flag is passed on when lines are moved.
    public static void refineSegments(List<LineSequence> list, boolean conservative) {
        if (list == null) {
            return;
        }
        List<LineSequence> pending = new LinkedList<>();
        List<Integer> targets = new LinkedList<>();
        for (int i = 0; i < list.size(); i++) {
            LineSequence segment = list.get(i);
            // One-line segments are kept in place; every other one is removed and its replacements
            // appended at the end.
            if (segment.size() != 1) {
                if (segment.size() == 2) {
                    LinkedList<LineSequence> pair = new LinkedList<>();
                    if (needsSplit(segment)) {
                        LineSequence first = new LineSequence();
                        PathSimplifier.transferFirst(segment, 0, first, conservative);
                        pair.add(first);
                        LineSequence second = new LineSequence();
                        PathSimplifier.transferFirst(segment, 1, second, conservative);
                        pair.add(second);
                    } else {
                        pair.add(segment);
                    }
                    targets.add(i);
                    pending.addAll(pair);
                    continue;
                }
                List<LineSequence> replacements = splitByDensity(segment);
                targets.add(i);
                pending.addAll(replacements);
            }
        }
        // Indices are removed from the highest down so earlier removals do not shift the later
        // targets.
        for (int i = targets.size() - 1; i >= 0; i--) {
            list.remove(targets.get(i).intValue());
        }
        list.addAll(pending);
    }

    //:  Whether the two lines of the given segment belong apart: the second line
    //:  is notably wider, their baselines are far apart, or their labels differ.
    public static boolean needsSplit(LineSequence sequence) {
        if (sequence == null) {
            throw new ArgumentException();
        }
        boolean flag = false;
        // Width ratio over 1.1 alone decides; e.g. widths 100 and 111 give 1.11 and split.
        flag |= sequence.lineAt(1).getBounds().getWidth() / sequence.lineAt(0).getBounds().getWidth() > sizeRatioLimit;
        if (!flag) {
            // Otherwise a baseline difference of 1.5 or more, or unequal labels, splits the pair.
            flag |= MathUtils.abs(sequence.lineAt(0).getBaseline() - sequence.lineAt(1).getBaseline()) >= offsetLimit
                    || !StringUtils.equal(sequence.lineAt(0).getLabel(), sequence.lineAt(1).getLabel());
        }
        return flag;
    }

    //:  The segments of the given line sequence, split by the width
    //:  of each line relative to the width of the whole sequence.
    public static List<LineSequence> splitByDensity(LineSequence sequence) {
        if (sequence == null) {
            return null;
        }
        List<LineSequence> result = new LinkedList<>();
        List<Double> density = new LinkedList<>();
        for (int i = 0; i < sequence.size(); i++) {
            density.add((double) sequence.lineAt(i).getBounds().getWidth() / (double) sequence.getBounds().getWidth());
        }
        // The first line's density is raised by its top offset from the sequence top divided by
        // the sequence width; e.g. offset 2 over width 100 adds 0.02.
        float indentShift = sequence.lineAt(0).getBounds().getTop() - sequence.getBounds().getTop();
        density.set(0, density.get(0) + (double) (indentShift / sequence.getBounds().getWidth()));
        double[] avg = new double[]{0.0};
        double[] sigma = new double[]{0.0};
        double cv = SampleStatistics.coefficientOfVariation(density, avg, sigma);
        double mean = avg[0];
        double deviation = sigma[0];
        // A coefficient of variation above 0.65 means widths scatter too much to cut by a limit,
        // so the first line is split off alone and the rest is refined again recursively.
        if (cv > clusterThreshold) {
            LineSequence whole = new LineSequence();
            PathSimplifier.transferFirst(sequence, 0, whole);
            result.add(whole);
            sequence.trim();
            List<LineSequence> rest = new LinkedList<>();
            rest.add(sequence);
            refineSegments(rest);
            result.addAll(rest);
        } else {
            // a line noticeably narrower than the mean closes the current chunk
            double limit = mean / sizeRatioLimit;
            int cursor = 0;
            for (int i = 0; i < sequence.size(); i++) {
                if (density.get(i) < limit) {
                    LineSequence chunk = new LineSequence();
                    for (int j = cursor; j < i + 1; j++) {
                        PathSimplifier.transferFirst(sequence, j, chunk);
                    }
                    cursor = i + 1;
                    result.add(chunk);
                }
            }
            // Lines after the last narrow line stay in the sequence and are returned as its own
            // final segment, once the emptied slots are trimmed.
            sequence.trim();
            if (sequence.itemCount() != 0) {
                result.add(sequence);
            }
        }
        return result;
    }

    //:  The segments of a range of the given line sequence.
    public static List<LineSequence> splitRange(LineSequence sequence, int start, int end) {
        return splitRange(sequence, start, end, true);
    }

    //:  The segments of a range of the given line sequence; the flag is
    //:  passed on when lines are moved.
    public static List<LineSequence> splitRange(LineSequence sequence, int start, int end, boolean apply) {
        if (sequence == null) {
            return null;
        }
        sequence.computeOffset();
        List<LineSequence> portion = new LinkedList<>();
        // A range of one or two lines cannot be split further and becomes a single segment; this
        // is also where the recursion stops.
        if (end - start <= 1) {
            LineSequence capsule = new LineSequence(sequence);
            PathSimplifier.transferFirst(sequence, start, capsule, apply);
            if (end - start == 1) {
                PathSimplifier.transferFirst(sequence, end, capsule, apply);
            }
            portion.add(capsule);
        } else {
            // Gaps cover the range from start to end inclusive, so gap k lies between lines
            // start+k and start+k+1; the smallest gap picks the pair that seeds the segment.
            List<Double> gaps = sequence.getGapsInRange(start, end + 1);
            int offset = 0;
            int[] minIndex = new int[]{0};
            double gap = ExtremaFinder.minWithIndex(gaps, minIndex);
            offset = minIndex[0];
            LineSequence seed = new LineSequence(sequence);
            PathSimplifier.transferFirst(sequence, start + offset, seed, apply);
            PathSimplifier.transferFirst(sequence, start + offset + 1, seed, apply);
            portion.add(seed);
            // The seed's spacing scales the tolerance: a neighbouring gap joins when it is within
            // 0.15 times this spacing of the smallest gap.
            double unit = seed.getSpacing();
            int leftSpan = 0;
            int rightSpan = 0;
            // grow the seed to the left (direction 0) and to the right (direction 1) while the gaps stay alike
            for (int direction = 0; direction < 2; direction++) {
                int distance = 0;
                boolean admitted = false;
                do {
                    distance++;
                    int target = direction == 0 ? start + offset - distance : start + offset + distance;
                    // Only targets inside start..end-1 are considered, so each direction stops at
                    // the range edge; the span records how far growth was attempted even if the
                    // last step failed.
                    admitted = (target >= start) & (target < end);
                    if (admitted) {
                        if (direction == 0) {
                            leftSpan = distance;
                        } else {
                            rightSpan = distance;
                        }
                        // A picture at the line to be moved or at the range start joins the seed
                        // whatever its gap.
                        if (TextLayoutMetrics.withinTolerance(gaps.get(target - start), gap, similarityTolerance * unit)
                                || (sequence.lineAt(target + direction).getItem(0) instanceof PictureElement)
                                || (sequence.lineAt(start).getItem(0) instanceof PictureElement)) {
                            // On the left (direction 0) the target line itself is moved; on the
                            // right (direction 1) the line after the gap, which is target + 1.
                            PathSimplifier.transferFirst(sequence, target + direction, seed, apply);
                        } else {
                            break;
                        }
                    }
                } while (admitted);
            }
            // Lines left of the grown seed, start up to cutLeft, are split recursively as their
            // own range.
            int cutLeft = start + offset - leftSpan;
            if (cutLeft > start) {
                portion.addAll(splitRange(sequence, start, cutLeft));
            }
            // The seed ends at the line after start + offset + rightSpan, so the right remainder
            // begins after it.
            int cutRight = start + offset + rightSpan + 1;
            if (cutRight < end) {
                portion.addAll(splitRange(sequence, cutRight, end));
            }
        }
        return portion;
    }
}
