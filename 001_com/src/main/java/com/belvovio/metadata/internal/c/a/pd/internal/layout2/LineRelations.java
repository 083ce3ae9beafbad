/*
 * Decides how layout elements relate along a page line. It answers three questions: whether two
 * elements continue the same text run, whether a smaller element next to a larger one should be
 * split off as its own line, and whether two text lines join as one word. Most tests combine
 * font-size ratios with overlap and gap measures from GeometryUtil, and some read settings and
 * fonts from the current RenderContext2. isSameTextBlock and isCloseOnLine build on
 * isSameStyleRun, which falls back to shouldSplitLine in both directions when its arguments are
 * not both text lines.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ContentMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.analysis.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;

/**
 * Predicate family over {@link LayoutElement} pairs that defines when two
 * elements belong to the same visual line, when a row of elements should
 * be split into multiple runs, and when two adjacent text runs join as a word.
 */
public class LineRelations {
    /**
     * Horizontal overlap must exceed this for overlapsLine, and for the split case in
     * shouldSplitLine.
     */
    private static final float overlapThreshold = 0.30f;
    /**
     * Vertical overlap must stay below this for shouldSplitLine to split.
     */
    private static final float minOverlapThreshold = 0.25f;
    /**
     * Overlap at or above this on both axes means the two elements share the line, so they are
     * never split.
     */
    private static final float halfOverlap = 0.50f;
    /**
     * Upper bound on both the horizontal and the vertical gap in the shouldSplitLine precondition.
     */
    public static final float maxGapRatio = 0.75f;
    /**
     * Tolerance used when matching lines against the vertical distance in isNearWithSpacing.
     */
    public static final float tinyGapRatio = 0.10f;
    public static final boolean ALLOW_CROSS_FONT = false;

    public static boolean isSameTextBlock(LayoutElement prevEl, LayoutElement nextEl) {
        return isCloseOnLine(prevEl, nextEl);
    }

    public static boolean overlapsLine(LayoutElement line, ContentMarker marker) {
        return GeometryUtil.markerOverlap(line, marker) > overlapThreshold;
    }

    public static boolean isNearWithSpacing(LayoutElement prevEl, LayoutElement nextEl, ItemList lines) {
        if (prevEl == null || nextEl == null || lines == null)
            return false;
        // Height of the rectangle spanned between the two element positions, used as their
        // vertical distance.
        float heightGap = RectangleF2.between(prevEl.getBounds().getPosition(), nextEl.getBounds().getPosition()).getSize().getHeight();
        boolean ok = true;
        // More than two lines matching that distance within tinyGapRatio makes the pair not near;
        // any null argument also gives false.
        if (lines.findWithin(heightGap, tinyGapRatio).getCount() > 2)
            ok = false;
        return ok;
    }

    /**
     * Either the later run starts, or the earlier run ends, with a letter-like character; both
     * texts need at least one character because charAt is called on them.
     */
    public static boolean joinsAsWord(TextLine first, TextLine last, int idx) {
        return TextGrouper.isLetterLike(last.getText().charAt(0)) ||
               TextGrouper.isLetterLike(first.getText().charAt(first.getText().length() - 1));
    }

    /**
     * Strict containment on the horizontal axis only, so shared edges count as not nested.
     */
    private static boolean isNestedInside(LayoutElement split, LayoutElement candidate) {
        return split.getBounds().getLeft() < candidate.getBounds().getLeft() &&
               candidate.getBounds().getRight() < split.getBounds().getRight();
    }

    public static boolean shouldSplitLine(LayoutElement anchor, LayoutElement candidate) {
        if (anchor == null || candidate == null) return false;
        // An element of near-zero area is never split off.
        if (candidate.getArea() <= 0.0001) return false;

        boolean shouldSplit = false;
        boolean wideEnough = true;
        // With the setting on, the anchor must be more than 1.2 times as tall as the candidate;
        // for example 14 against 10 gives 1.4 and passes.
        if (RenderContext2.getCurrent().getSettings().isHeightRatioCheckEnabled())
            wideEnough = anchor.getBounds().getHeight() / candidate.getBounds().getHeight() > 1.2f;

        // Only a candidate whose font is no larger than the anchor's can be split off. It must
        // also lie inside the anchor horizontally or within maxGapRatio of it, and within
        // maxGapRatio vertically; anything else returns false.
        if (!(anchor.getFontSize() >= candidate.getFontSize() && wideEnough &&
              (isNestedInside(anchor, candidate) || GeometryUtil.horizontalGap(anchor, candidate) < maxGapRatio) &&
              GeometryUtil.verticalGap(anchor, candidate) < maxGapRatio))
            return shouldSplit;

        double horizOverlap = GeometryUtil.horizontalOverlap(anchor, candidate);
        double vertOverlap = GeometryUtil.verticalOverlap(anchor, candidate);
        ContentMarker candidateMarker = ValueConverter.tryCast(candidate, ContentMarker.class);
        boolean nearText = false;
        if (!isNestedInside(anchor, candidate)) {
            // The font comes from a marker candidate, otherwise from a text-line candidate;
            // without either, nearText stays false.
            ApsFont candFont = candidateMarker != null
                                   ? candidateMarker.getFont()
                                   : null;
            if (candidateMarker == null) {
                TextLine candText = ValueConverter.tryCast(candidate, TextLine.class);
                if (candText != null)
                    candFont = candText.getFont();
            }
            if (candFont != null) {
                float delta = Math.min(Math.abs(anchor.getBounds().getLeft() - candidate.getBounds().getRight()),
                                       Math.abs(anchor.getBounds().getRight() - candidate.getBounds().getLeft()));
                float gap;
                // fall back to the default font when the candidate's font has no space glyph
                if (candFont.getFontSource().getGlyphs().getGlyph(' ') == null)
                    gap = RenderContext2.getDefaultFont().getFontSource().getCharWidth(' ', candFont.getSize());
                else
                    gap = candFont.getCharWidth(' ');
                // nearText becomes true when the smaller edge distance is at least 0.6 space
                // widths; for example, a space 5 wide sets the limit at 3.
                if (delta >= gap * 0.6f)
                    nearText = true;
            }
        }
        ContentMarker anchorMarker = ValueConverter.tryCast(anchor, ContentMarker.class);
        boolean nestedMarker = false;
        // nestedMarker holds when the anchor is a marker whose area contains the candidate's
        // centre.
        if (anchorMarker != null)
            nestedMarker = anchorMarker.contains(candidate.getBounds().getCenter());

        // Strong overlap on both axes keeps the pair together. A split needs horizontal overlap
        // over 0.30, vertical overlap under 0.25, and neither nearText nor nestedMarker.
        if (horizOverlap >= halfOverlap && vertOverlap >= halfOverlap)
            shouldSplit = false;
        else if (horizOverlap > overlapThreshold &&
                 vertOverlap < minOverlapThreshold &&
                 !nearText && !nestedMarker)
            shouldSplit = true;
        return shouldSplit;
    }

    /**
     * Two text lines match when both base fonts are missing, or when their sizes differ by a
     * factor under 1.7 and their style values are equal; for example 12 and 18 give 1.5 and match,
     * while 10 and 18 give 1.8 and do not.
     */
    public static boolean isSameStyleRun(LayoutElement anchor, LayoutElement probe) {
        TextLine lineA = ValueConverter.tryCast(anchor, TextLine.class);
        TextLine lineB = ValueConverter.tryCast(probe, TextLine.class);
        if (lineA != null && lineB != null) {
            ApsFont fa = lineA.getBaseFont();
            ApsFont fb = lineB.getBaseFont();
            // A font missing on one side only means no match.
            if (fa == null || fb == null)
                return fa == fb;

            boolean sameSize = MathHelper.max(fa.getSize(), fb.getSize()) /
                               MathHelper.min(fa.getSize(), fb.getSize()) < 1.7f;
            boolean sameFont = FloatHelper.areEqual(lineA.getStyleValue(), lineB.getStyleValue());
            return sameSize && sameFont;
        } 
        
        // At most one argument is a text line here, so sameObj is true only when neither is.
        boolean sameObj = lineA == lineB;
        if (anchor != null && probe != null) {
            boolean loose = MathHelper.max(anchor.getFontSize(), probe.getFontSize()) /
                            MathHelper.min(anchor.getFontSize(), probe.getFontSize()) < 1.7f;
            // Non-text pairs whose font sizes are within a factor of 1.7 match, and any pair
            // matches when shouldSplitLine holds in either direction.
            return loose && sameObj || shouldSplitLine(anchor, probe) ||
                   shouldSplitLine(probe, anchor);
        }
        return sameObj;
    }

    /**
     * Requires the same style run, areas above the tiny limit, and a horizontal gap below a
     * threshold. The threshold comes from the probe's text-line font, or from the context default
     * when there is none.
     */
    public static boolean isCloseOnLine(LayoutElement anchor, LayoutElement probe) {
        TextLine probeLine = ValueConverter.tryCast(probe, TextLine.class);
        ApsFont font = probeLine != null ? probeLine.getFont() : null;
        return isSameStyleRun(anchor, probe) &&
               anchor.getArea() > 0.0001f && probe.getArea() > 0.0001f &&
               GeometryUtil.horizontalGap(anchor, probe) <
                   (font == null
                        ? RenderContext2.getCurrent().getDefaultGapThreshold()
                        : GeometryUtil.gapThreshold(font));
    }
}
