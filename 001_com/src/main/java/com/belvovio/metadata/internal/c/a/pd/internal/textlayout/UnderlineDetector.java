/*
 * Marks text fragments of a table cell as underlined when a horizontal line from the line set runs
 * along them within a band derived from the fragment's symbol size. Each text line of the cell is
 * scanned left to right. A candidate line whose left end matches the fragment's left edge (or the
 * right edge of the fragment on its left) and whose right end matches the fragment's right edge
 * underlines that one fragment. If only the left end matches, a run is opened at that fragment.
 * Later fragments on the same text line are then searched for a line ending at their right edge,
 * and a match underlines the whole run. The three static values set the band and the horizontal
 * inset used in these searches.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.TableLineSet;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.util.DoubleComparer;

    public class UnderlineDetector extends LayoutBase
    {
        /**
         *  Accept lines in y-range +- topPadding or bottomPadding
         */
        public static double topPaddingRatio = 0.2;
        /**
         * Both ratios scale the fragment's symbol size. With symbol size 10, top 100 and bottom
         * 112, the vertical bounds passed to the search are 100 - 10*0.3 = 97 and 112 - 0.2*10 =
         * 110.
         */
        public static double bottomPaddingRatio = 0.3;
        /**
         * Added to the left edge and subtracted from the right edge in the search that continues a
         * run, narrowing that x-range by 1 at each end.
         */
        public static int minGap = 1;

        public UnderlineDetector(Context context)
        {
        }

        public UnderlineDetector()
        {
            initialize(this);
        }

        protected static void initialize(UnderlineDetector instance)
        {
        }

        /**
         * startIndex holds the fragment index where an open run began, or -1 when no run is open.
         * fragIndex counts fragments within the current text line, so it lines up with the indices
         * used in fragments.get.
         */
        public static void markUnderlines(TableCell cell, TableLineSet lines)
        {
            boolean previousHasLine = false;
            TextFragment previousFragment = null;
            int startIndex = 0;
            double lastFragEnd = 0.0;
            int lineIndex = 0;
            ObjectList textLines = cell.textLines;
            while (lineIndex < textLines.size)
            {
                CellContent line = (CellContent)textLines.get(lineIndex);
                ++lineIndex;
                int fragIndex = 0;
                // Runs are reset at every text line, so an underline run never continues from one
                // line into the next.
                startIndex = -1;
                previousHasLine = false;
                int fragmentIndex = 0;
                ObjectList fragments = line.fragments;
                while (fragmentIndex < fragments.size)
                {
                    TextFragment fragment = (TextFragment)fragments.get(fragmentIndex);
                    ++fragmentIndex;
                    boolean noStart = startIndex == -1;
                    if (noStart)
                    {
                        // With no run open, the search spans the fragment's full width, left to
                        // right.
                        ObjectList possibleLines = lines.getHorizontalLinesInsideArea(fragment.left, fragment.right, fragment.top - fragment.getSymbolSize() * UnderlineDetector.bottomPaddingRatio, fragment.bottom - UnderlineDetector.topPaddingRatio * fragment.getSymbolSize(), false);
                        int candidateIndex = 0;
                        while (candidateIndex < possibleLines.size)
                        {
                            Object line1 = possibleLines.get(candidateIndex);
                            ++candidateIndex;
                            {
                                // The comparisons use a tolerance argument of 1. A candidate whose
                                // left end matches neither the fragment's left nor its left
                                // neighbour's right is skipped, as is one with no left neighbour
                                // to fall back on.
                                boolean leftMatches = DoubleComparer.isEqual(ObjectHelper.getProperty(line1, "Left", true), fragment.left, Integer.valueOf(1));
                                if (leftMatches)
                                {
                                }
                                else
                                {
                                    boolean noLeftFragment = fragment.fragmentOnLeft == null;
                                    if (noLeftFragment)
                                    {
                                        continue;
                                    }

                                    boolean leftMatchesPrevious = DoubleComparer.isEqual(ObjectHelper.getProperty(line1, "Left", true), fragment.fragmentOnLeft.right, Integer.valueOf(1));
                                    if (leftMatchesPrevious)
                                    {
                                    }
                                    else
                                    {
                                        continue;
                                    }

                                }

                                boolean rightMatches = DoubleComparer.isEqual(ObjectHelper.getProperty(line1, "Right", true), fragment.right, Integer.valueOf(1));
                                // Only the first candidate that passes the left test is used,
                                // because both branches break. A right-end match underlines this
                                // fragment alone and keeps the run closed; otherwise a run is
                                // opened at this fragment.
                                if (rightMatches)
                                {
                                    fragment.isUnderline = true;
                                    ObjectHelper.apply((Boolean)ObjectHelper.getObjectProperty(line1, "isUnderline", true));
                                    startIndex = -1;
                                    break;
                                }
                                else
                                {
                                    startIndex = fragIndex;
                                    break;
                                }

                            }

                        }

                    }
                    else
                    {
                        // A trailing space is excluded from the right edge, and the tolerance is
                        // widened to 2. For example, with right 150 and symbol width 4 the target
                        // becomes 146 and the search spans left + 1 to 145.
                        double right = fragment.right;
                        int precision = 1;
                        if (fragment.getEndsWithSpace())
                        {
                            right = right - fragment.getSymbolWidth();
                            precision = 2;
                        }

                        ObjectList possibleLines1 = lines.getHorizontalLinesInsideArea(fragment.left + UnderlineDetector.minGap, right - UnderlineDetector.minGap, fragment.top - fragment.getSymbolSize() * UnderlineDetector.bottomPaddingRatio, fragment.bottom - UnderlineDetector.topPaddingRatio * fragment.getSymbolSize(), false);
                        // No line under this fragment closes the open run. The candidate loop
                        // below then has nothing to check, so no fragment of that run is marked.
                        boolean noLines = possibleLines1.size == 0;
                        if (noLines)
                        {
                            startIndex = -1;
                        }

                        int candidateIndex1 = 0;
                        while (candidateIndex1 < possibleLines1.size)
                        {
                            Object line2 = possibleLines1.get(candidateIndex1);
                            ++candidateIndex1;
                            boolean rightEndMatches = DoubleComparer.isEqual(ObjectHelper.getProperty(line2, "Right", true), right, Integer.valueOf(precision));
                            // A line ending at the (possibly trimmed) right edge underlines every
                            // fragment from the run start through the current one: with startIndex
                            // 2 and fragIndex 4, fragments 2, 3 and 4 are marked. If lines are
                            // found but none ends here, the run stays open for the next fragment.
                            if (rightEndMatches)
                            {
                                int from = startIndex;
                                int to = fragIndex + 1;
                                while (from < to)
                                {
                                    int i = from++;
                                    ((TextFragment)fragments.get(i)).isUnderline = true;
                                }

                                ObjectHelper.apply((Boolean)ObjectHelper.getObjectProperty(line2, "isUnderline", true));
                                break;
                            }

                        }

                    }

                    ++fragIndex;
                }

            }

        }

    }
