/*
 * Breaks Block composites into smaller Blocks. expandFlagged replaces each eligible Block in a
 * CompositeTextGrouping with the parts produced by splitSimple, which reaches splitCurve. There,
 * splitRangeRecursive pairs groups around a peak value and recurses on the ranges on either side,
 * leftover cells become single-element Blocks, and simplifyList splits two-group Blocks by height
 * and font and larger ones by splitByDensity. With trim set, splitByGap also cuts parts at wide
 * horizontal gaps. All methods are static and move children out of the input Blocks through
 * PageElementMerger, so those Blocks are emptied as they are split.
 */
package com.aspose.tasks.private_.grouping;

import com.aspose.tasks.private_.layout.SortedNodeList;
import com.aspose.tasks.private_.layout.TextGroupingBase;
import com.aspose.tasks.private_.layout.CompositeTextGrouping;
import com.aspose.tasks.private_.layout.Block;
import com.aspose.tasks.private_.layout.Cell;
import com.aspose.tasks.private_.layout.EmptyNode;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.analysis.Relations;
import com.aspose.tasks.private_.analysis.PeakStatistics;
import com.aspose.tasks.private_.analysis.SpreadStatistics;
import com.aspose.tasks.exceptions.ArgumentNullException;

import java.util.LinkedList;
import java.util.List;

public class RouteSimplifier
{
    public static boolean expandFlagged(CompositeTextGrouping composites, SortedNodeList excluded)
    {
        if (composites == null)
        {
            return false;
        }

        // changed becomes true only when a Block yields more than one part; a Block that yields
        // one part is still replaced by that part.
        boolean changed = false;
        CompositeTextGrouping expanded = new CompositeTextGrouping();

        for (Cell _cell : composites)
        {
            Cell cell = _cell;

            // Non-Block cells and Blocks listed in excluded are left in place.
            if (cell.getElement() instanceof Block && !excluded.containsItem(cell))
            {
                Block composite = (Block)cell.getElement();
                composite.compact();

                List<Block> parts = splitSimple(composite);

                for (TextGroupingBase element : parts)
                {
                    expanded.addChild(element);
                }

                // New parts are collected in expanded and added after the loop, so the collection
                // is not grown while it is being enumerated. As a result, the parts end up behind
                // the cells that stayed.
                cell.remove();

                if (parts.size() > 1)
                {
                    changed = true;
                }
            }
        }

        composites.addAllChildren(expanded);

        return changed;
    }

    public static List<Block> splitSimple(Block composite)
    {
        // Same as splitCurve with trim false and correctFontSize true.
        return splitLine(composite, false);
    }

    public static List<Block> splitLine(Block composite, boolean trim)
    {
        return splitCurve(composite, trim, true);
    }

    public static List<Block> splitCurve(Block composite, boolean trim, boolean correctFontSize)
    {
        if (composite == null)
        {
            return null;
        }

        List<Block> result = new LinkedList<Block>();

        if (composite.getCount() != 0)
        {
            // The range is inclusive, from the first group to the last.
            List<Block> subResult = splitRangeRecursive(composite, 0, composite.getGroupCount() - 1,
                correctFontSize);

            composite.compact();
            // Cells not claimed by the recursive split each become a single-element Block,
            // appended after the split results.
            if (!composite.hasNoCells())
            {
                for (Cell _composite : composite)
                {
                    Cell content = _composite;
                    Block grp = new Block();
                    grp.add(content.getElement());
                    content.remove();
                    subResult.add(grp);
                }
            }

            result.addAll(subResult);
        }

        // An empty composite gives an empty list, for which simplifyList does nothing.
        simplifyList(result, correctFontSize);

        // With trim, 1.3 times each part's font size is the largest horizontal step allowed inside
        // one piece.
        return trim ? splitByGap(result, 1.3f) : result;
    }

    /**
     * Only the first child of each group is copied into the new Blocks; Blocks with one group pass
     * through unchanged. Example: with font size 10 and base 1.3 the limit is 13, and the group x
     * positions are 0, 10 and 40. Since 10 - 0 is below 13, groups 0 and 1 share a Block. The step
     * 40 - 10 = 30 ends that Block, and because group 2 is the last one it gets a Block of its
     * own.
     */
    public static List<Block> splitByGap(List<Block> composites, float baseLength)
    {
        if (composites == null)
        {
            return null;
        }

        List<Block> composites2 = new LinkedList<Block>();

        for (Block composite : composites)
        {
            if (composite.getGroupCount() > 1)
            {
                int i;
                for (i = 1; i < composite.getGroupCount(); i++)
                {
                    Block grp1 = new Block();
                    grp1.add(composite.getGroup(i - 1).getChild(0));
                    boolean samePart;
                    do
                    {
                        samePart = (
                            composite.getGroup(i).getPosition().getX() -
                            composite.getGroup(i - 1).getPosition().getX() < baseLength * composite.getFontSize());

                        if (!samePart)
                        {
                            break;
                        }

                        grp1.add(composite.getGroup(i).getChild(0));
                        i++;
                    } while (i != composite.getGroupCount() && samePart);

                    composites2.add(grp1);

                    if (!samePart && i == composite.getGroupCount() - 1)
                    {
                        Block grp2 = new Block();
                        grp2.add(composite.getGroup(i).getChild(0));
                        composites2.add(grp2);
                    }
                }
            }
            else
            {
                composites2.add(composite);
            }
        }

        return composites2;
    }

    public static void simplifyAll(List<Block> composites)
    {
        simplifyList(composites, true);
    }

    /**
     * One-group Blocks keep their place. Every other Block is removed and its parts are appended
     * at the end, so the list order changes. For a two-group Block that needs no split, the part
     * is the Block itself.
     */
    public static void simplifyList(List<Block> composites, boolean correctFontSize)
    {
        if (composites == null)
        {
            return;
        }

        List<Block> replacements = new LinkedList<Block>();
        List<Integer> removedIndices = new LinkedList<Integer>();

        for (int i = 0; i < composites.size(); i++)
        {
            Block composite = composites.get(i);
            List<Block> parts;
            if (composite.getGroupCount() == 1)
            {
                continue;
            }
            else if (composite.getGroupCount() == 2)
            {
                parts = new LinkedList<Block>();
                // A two-group Block that needs a split becomes two one-group Blocks, moved with
                // correctFontSize passed through.
                if (needsSplit(composite))
                {
                    Block grp1 = new Block();
                    PageElementMerger
                        .moveChildElement(composite, 0, grp1, correctFontSize);
                    parts.add(grp1);

                    Block grp2 = new Block();
                    PageElementMerger
                        .moveChildElement(composite, 1, grp2, correctFontSize);
                    parts.add(grp2);
                }
                else
                {
                    parts.add(composite);
                }
            }
            else
            {
                parts = splitByDensity(composite);
            }

            removedIndices.add(i);
            replacements.addAll(parts);
        }

        // Indices are removed from highest to lowest so that the earlier ones stay valid.
        // intValue() selects remove(int) rather than remove(Object), which would look for an
        // Integer element.
        for (int i = removedIndices.size() - 1; i >= 0; i--)
        {
            composites.remove(removedIndices.get(i).intValue());
        }

        composites.addAll(replacements);
    }

    /**
     * Requires at least two groups. A split is needed when the second group is more than 1.1 times
     * as tall as the first; heights 12 and 10, for example, give 1.2. Failing that, a split is
     * needed when the font sizes differ by 1.5 or more or the font names differ. Sizes 10 and 11,
     * with equal names and a height ratio of 1.1 or less, keep the Block whole.
     */
    public static boolean needsSplit(Block composite)
    {
        if (composite == null)
        {
            throw new ArgumentNullException();
        }

        boolean split = composite.getGroup(1).getBounds().getHeight() / composite.getGroup(0)
            .getBounds().getHeight() > 1.1f;
        if (!split)
        {
            split |= MathUtil.abs(composite.getGroup(0).getFontSize() -
                composite.getGroup(1).getFontSize()) >= 1.5f ||
                !StringFormatter.areEqual(composite.getGroup(0).getFontName(),
                    composite.getGroup(1).getFontName());
        }

        return split;
    }

    public static List<Block> splitByDensity(Block composite)
    {
        if (composite == null)
        {
            return null;
        }

        List<Block> composites = new LinkedList<Block>();
        List<Double> ratios = new LinkedList<Double>();

        // Each ratio is a group's height divided by the composite's height. The first ratio is
        // then raised by how far that group's top lies below the composite's top.
        for (int i = 0; i < composite.getGroupCount(); i++)
        {
            ratios.add((double) composite.getGroup(i).getBounds().getHeight() / composite.getBounds()
                .getHeight());
        }

        float deltaY = composite.getGroup(0).getBounds().getTop() - composite.getBounds().getTop();
        ratios.set(0, ratios.get(0) + deltaY / composite.getBounds().getHeight());

        double length = 0;
        double lengthOrig = 0;
        double firstDefault = 0;
        double secondDefault = 0;

        double[] refA1 = new double[] { length };
        double[] refA2 = new double[] { lengthOrig };

        // computeSpread returns the spread and writes length through refA1; length sets the
        // threshold below.
        double variance = SpreadStatistics.computeSpread(ratios, refA1, refA2);

        length = refA1[0];
        lengthOrig = refA2[0];

        // Above a spread of 0.65, the first group is split off on its own and the rest is
        // simplified again through simplifyAll, which may lead back into this method.
        if (variance > 0.65)
        {
            Block grp1 = new Block();
            PageElementMerger.moveChildElementAndRemove(composite, 0, grp1);

            composites.add(grp1);
            composite.compact();

            List<Block> remaining = new LinkedList<Block>();
            remaining.add(composite);

            simplifyAll(remaining);
            composites.addAll(remaining);
        }
        else
        {
            // Each group whose ratio falls below length / 1.1 closes a Block made of the groups
            // from groupStart up to it. For example, length 0.55 gives about 0.5, and ratios 0.6,
            // 0.3, 0.6, 0.6 close a Block at group 1. Any groups left in the composite are
            // returned as one final Block.
            double taper1 = length / 1.1f;

            for (int groupStart = 0, index = 0; index < composite.getGroupCount(); index++)
            {
                if (ratios.get(index) < taper1)
                {
                    Block grp1 = new Block();

                    for (int i = groupStart; i < index + 1; i++)
                    {
                        PageElementMerger
                            .moveChildElementAndRemove(composite, i,
                                grp1);
                    }

                    groupStart = index + 1;
                    composites.add(grp1);
                }
            }

            composite.compact();

            if (composite.getCount() != 0)
            {
                composites.add(composite);
            }
        }

        return composites;
    }

    public static List<Block> splitRange(Block composite, int start, int end)
    {
        return splitRangeRecursive(composite, start, end, true);
    }

    public static List<Block> splitRangeRecursive(Block composite, int start, int end,
        boolean correctFontSize)
    {
        if (composite == null)
        {
            return null;
        }

        // The composite is sorted first; end is inclusive.
        composite.sort();

        List<Block> result = new LinkedList<Block>();
        // A range of one or two groups becomes a single Block; for example, start 3 and end 4
        // moves groups 3 and 4.
        if (end - start <= 1)
        {
            Block grp1 = new Block(composite);
            PageElementMerger.moveChildElement(composite, start, grp1, correctFontSize);

            if (end - start == 1)
            {
                PageElementMerger
                    .moveChildElement(composite, end, grp1, correctFontSize);
            }

            result.add(grp1);
        }
        else
        {
            // values covers start through end. findPeak returns the peak value and writes its
            // offset into indexRef, and the group at that offset and the next one seed a new
            // Block.
            List<Double> values = composite.getValues(start, end + 1);
            int[] indexRef = new int[] { 0 };
            double length = PeakStatistics.findPeak(values, indexRef);
            int index = indexRef[0];

            Block grp1 = new Block(composite);

            PageElementMerger
                .moveChildElement(composite, start + index, grp1, correctFontSize);
            PageElementMerger
                .moveChildElement(composite, start + index + 1, grp1, correctFontSize);

            result.add(grp1);

            // Example: a font size of 10 gives a tolerance of 1.5 around the peak value.
            double tolerance = 0.15f * (double) grp1.getFontSize();

            int backwardGap = 0, forwardGap = 0;
            // grow the seed pair to both sides while the neighbouring values stay close to the peak
            for (int side = 0; side < 2; side++)
            {
                // Side 0 walks backward and moves the group at tmpIndex. Side 1 walks forward and
                // moves the group after tmpIndex. Both stay within start to end - 1.
                int gap2 = 0;
                boolean notOverflow;

                do
                {
                    gap2++;
                    int tmpIndex = side == 0 ? start + index - gap2 : start + index + gap2;

                    notOverflow = (tmpIndex >= start) & (tmpIndex < end);
                    if (!notOverflow)
                    {
                        break;
                    }

                    if (side == 0)
                    {
                        backwardGap = gap2;
                    }
                    else
                    {
                        forwardGap = gap2;
                    }

                    // Growth stops at the first value that differs from the peak by more than the
                    // tolerance, unless that group or the group at start begins with an EmptyNode.
                    // The gap is recorded before this test, so the unmoved group at the stopping
                    // point becomes the boundary of the remaining range.
                    if (!Relations.nearlyEquals(values.get(tmpIndex - start), length, tolerance) &&
                        !(composite.getGroup(tmpIndex + side).getChild(0) instanceof EmptyNode) &&
                        !(composite.getGroup(start).getChild(0) instanceof EmptyNode))
                    {
                        break;
                    }

                    PageElementMerger
                        .moveChildElement(composite, tmpIndex + side, grp1, correctFontSize);
                } while (notOverflow);
            }

            // Example: start 0, end 9 and peak offset 4 seed groups 4 and 5. If growth stops at
            // once on both sides, both gaps are 1, so groups 0 to 3 and 6 to 9 are split next.
            // Nested ranges go through splitRange, which always passes true for correctFontSize.
            int endIndex = start + index - backwardGap;

            if (endIndex > start)
            {
                result.addAll(splitRange(composite, start, endIndex));
            }

            int startIndex = start + index + forwardGap + 1;

            if (startIndex < end)
            {
                result.addAll(splitRange(composite, startIndex, end));
            }
        }

        return result;
    }
}
