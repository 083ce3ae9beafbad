/*
 * Static predicates that decide whether two layout elements belong together, built on ratio
 * measurements from TextLayoutMetrics and on font metrics. isOverlapping simply delegates to
 * isAdjacent, which requires haveSameStyle, non-degenerate areas and a corner-distance ratio under
 * a font-derived or configured limit. shouldMerge is the strictest test: it filters by level, an
 * optional height ratio, nesting and edge distances, then weighs gap ratios, word-sized spaces and
 * line containment. No state is held, so results depend only on the arguments and global
 * EnvironmentConfig settings.
 */
package com.belvovio.metadata.internal.c.a.n.internal.grouping;

import com.belvovio.metadata.internal.c.a.n.internal.fonts.Font;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SegmentList;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextLine;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextPiece;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;

/**
 * Pair-level predicates that decide whether two text elements belong to the
 * same block.
 */
public class ElementPairRules {

    // Gap-ratio thresholds used when comparing two elements.
    private static final float LOW_OVERLAP = 0.3f;
    /**
     * Upper bound for the vertical gap ratio when shouldMerge accepts a pair as tightly coupled.
     */
    private static final float MEDIUM_OVERLAP = 0.25f;
    /**
     * In shouldMerge, when both the horizontal and vertical gap ratios reach this value, the pair
     * is rejected.
     */
    private static final float HIGH_OVERLAP = 0.5f;

    /**
     * Both the corner-distance and bottom-edge-distance ratios must fall below this for
     * shouldMerge to look further.
     */
    public static final float MAX_RATIO = 0.75f;
    public static final float MIN_SIZE_DELTA = 0.1f;
    public static final boolean ALLOW_NESTING = false;

    public static boolean isOverlapping(LayoutElement elem1, LayoutElement elem2) {
        return isAdjacent(elem1, elem2);
    }

    public static boolean hasStrongOverlap(LayoutElement elem1, TextLine textLine2) {
        // The comparison is strict, so a ratio of exactly 0.3 gives false.
        return TextLayoutMetrics.horizontalGapRatio(elem1, textLine2) > LOW_OVERLAP;
    }

    public static boolean isSameRow(LayoutElement elem1, LayoutElement elem2, SegmentList segmentList)
    {
        if ((elem1 == null) || (elem2 == null) || (segmentList == null))
        {
            return false;
        }
        boolean result = true;
        FloatRectangle rectangleF = FloatRectangle.union(elem1.getBounds().toFloatRectangle(), elem2.getBounds().toFloatRectangle());
        // Segments near the vertical center of the two elements' union bounds are counted within a
        // 0.1 tolerance; three or more nearby segments mean the pair is not treated as one row,
        // while two or fewer give true.
        if (segmentList.selectNear(rectangleF.getCenter().getY(), 0.1f).getCount() > 2)
        {
            result = false;
        }
        return result;
    }

    public static boolean isWordContinuation(TextPiece tp1, TextPiece tp2, int gap) {
        // Both texts must be non-empty, because their first and last characters are read with
        // charAt.
        return ElementGrouper.isLeadingChar(tp2.getText().charAt(0)) || ElementGrouper.isLeadingChar(tp1.getText().charAt(tp1.getText().length() - 1));
    }

    private static boolean isVerticallyNested(LayoutElement elem1, LayoutElement elem2) {
        // Nesting is strict: elem2's start-to-end span must lie wholly inside elem1's, so a shared
        // edge does not count.
        return (elem1.getBounds().getStart() < elem2.getBounds().getStart()) && (elem2.getBounds().getEnd() < elem1.getBounds().getEnd());
    }

    public static boolean shouldMerge(LayoutElement elem1, LayoutElement elem2) {
        if((elem1) != null && (elem2) != null)
        {
            // A near-zero-area elem2 is rejected before any ratio is computed.
            if ((elem2).getArea() <= 0.0001) {
                return false;
            }
            else {
                boolean heightRatioAllowed = true;
                // When the option is on, elem1 must be more than 1.2 times as tall as elem2:
                // heights 14 and 10 give 1.4 and pass, 12 and 10 give exactly 1.2 and fail.
                if (EnvironmentConfig.getSettings().getOptions().isHeightRatioCheckEnabled()) {
                    heightRatioAllowed = false;
                    if ((elem1).getBounds().getHeight() / (elem2).getBounds().getHeight() > 1.2f) {
                        heightRatioAllowed = true;
                    }
                }
                if (((elem1).getLevel() >= (elem2).getLevel()) && (heightRatioAllowed && (isVerticallyNested(elem1, elem2) || TextLayoutMetrics.cornerDistanceRatio(elem1, elem2) < MAX_RATIO)) && TextLayoutMetrics.bottomEdgeDistanceRatio(elem1, elem2) < MAX_RATIO) {
                    boolean isTightlyCoupled;
                    isTightlyCoupled = false;
                    double horizontalGapRatio = TextLayoutMetrics.horizontalGapRatio(elem1, elem2);
                    double verticalGapRatio = TextLayoutMetrics.verticalGapRatio(elem1, elem2);
                    TextLine textLine = Arithmetic.tryCast(elem2, TextLine.class);
                    boolean hasWordGap = false;
                    if (!isVerticallyNested(elem1, elem2)) {
                        Font font = null;
                        if (textLine != null) {
                            font = textLine.getFont();
                        }
                        else {
                            TextPiece piece = Arithmetic.tryCast((elem2), TextPiece.class);
                            if (piece != null) {
                                font = piece.getFont();
                            }
                        }
                        if (font != null) {
                            // lineGap is the smaller of the two cross distances (elem1 start to
                            // elem2 end, elem1 end to elem2 start), so it works whichever element
                            // comes first.
                            float lineGap = Math.min(Math.abs(elem1.getBounds().getStart() - elem2.getBounds().getEnd()), Math.abs(elem1.getBounds().getEnd() - elem2.getBounds().getStart()));
                            // Without a space width in the font, use the default metrics for the font size.
                            if (font.getFontData().getWidthTable().getWidth(' ') == null) {
                                float spaceCode = EnvironmentConfig.getFontServices().getMetrics().getCharWidth(' ', font.getSize());
                                if (lineGap >= 0.6f * spaceCode) {
                                    hasWordGap = true;
                                }
                            }
                            else {
                                // A width-table entry for space exists, so the font's own space
                                // width is used; with a width of 5, a gap of 3 or more counts as a
                                // word gap.
                                float spaceLengthFallback = font.getCharWidth(' ');
                                if (lineGap >= 0.6f * spaceLengthFallback) {
                                    hasWordGap = true;
                                }
                            }
                        }
                    }
                    TextLine tl1 = Arithmetic.tryCast(elem1, TextLine.class);
                    boolean isInsideLine = false;
                    // When elem1 is a TextLine that contains elem2's location, elem2 is treated as
                    // already inside that line and is not coupled.
                    if (tl1 != null) {
                        isInsideLine = tl1.contains((elem2).getBounds().getLocation());
                    }
                    // Example: a horizontal ratio of 0.4 and a vertical ratio of 0.1 couple the
                    // pair only if there is no word gap and no containment; ratios of 0.6 and 0.6
                    // never couple; any case not caught by either branch keeps false.
                    if (horizontalGapRatio >= HIGH_OVERLAP && verticalGapRatio >= HIGH_OVERLAP) {
                        isTightlyCoupled = false;
                    }
                    else if (horizontalGapRatio > LOW_OVERLAP && verticalGapRatio < MEDIUM_OVERLAP && !hasWordGap && !isInsideLine) {
                        isTightlyCoupled = true;
                    }
                    return isTightlyCoupled;
                }
                else {
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean haveSameStyle(LayoutElement elem1, LayoutElement elem2) {
        boolean areCompatible = false;
        {
            TextPiece asPiece1 = Arithmetic.tryCast(elem1, TextPiece.class);
            TextPiece asPiece2 = Arithmetic.tryCast(elem2, TextPiece.class);
            if((asPiece1) != null && asPiece2 != null) {
                Font font1 = asPiece1.getOriginalFont();
                Font font2 = asPiece2.getOriginalFont();
                // If either original font is null, the pieces match only when both fonts are null.
                if((font1) == null || (font2) == null) {
                    areCompatible = font1 == font2;
                }
                else {
                    // Sizes 10 and 16 give a ratio of 1.6 and pass; 10 and 18 give 1.8 and fail,
                    // and the angles are never compared.
                    if ((MathUtils.max(font1.getSize(), font2.getSize()) / MathUtils.min(font1.getSize(), font2.getSize())) < 1.7f) {
                        float angle1 = asPiece1.getAngle();
                        float angle2 = asPiece2.getAngle();
                        if (FloatCompare.nearlyEqual(angle1, angle2)) {
                            areCompatible = true;
                        }
                    }
                }
                return areCompatible;
            }
            // Reached only when at least one element is not a TextPiece; this is true only when
            // neither is.
            return asPiece1 == asPiece2;
        }
    }

    public static boolean isAdjacent(LayoutElement elem1, LayoutElement elem2) {
        Font font = null;
        TextPiece piece = Arithmetic.tryCast((elem2), TextPiece.class);
        if (piece != null) {
            font = piece.getFont();
        }
        // If elem2 is a TextPiece, the corner-distance limit comes from its font through
        // getFontKey; otherwise the configured maximum distance ratio is used. Both areas must
        // exceed 0.0001.
        return (haveSameStyle(elem1, elem2) && elem1.getArea() > 0.0001f) && (elem2.getArea() > 0.0001f) && TextLayoutMetrics.cornerDistanceRatio(elem1, elem2) < (font == null ?
                EnvironmentConfig.getSettings().getMaxDistanceRatio() : TextLayoutMetrics.getFontKey(font));
    }
}
