/*
 * Measures how boxes and layout elements relate in space, mostly as overlap ratios and edge gaps
 * scaled by character height, and turns those numbers into yes/no tests against fixed thresholds.
 * The ratio methods horizontalOverlapRatio (along Y) and verticalOverlapOfBoxes (along X) feed
 * most of the predicates, and the element overloads pass copies of element bounds into them.
 * verticalGap and the font helpers read the current RenderContext2, so results depend on the
 * context active at call time. Font helpers pick a usable font and a scaled space width, and cache
 * the pair per font in that context's primary cache.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layoututils;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.measurement.TextMeasurer;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.SystemFontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.AbstractMap;
import java.util.Map;

/**
 * Utility methods for geometric calculations, font metrics, and spatial relationship checking.
 */
public class GeometryUtil
{
    private static final char spaceChar = ' ';

    public static final float sizeRatioLimit = 2.0F;
    public static final float nearTolerance = 0.3F;
    public static final float epsilon = 0.01F;
    public static final float overlapThreshold = 0.75F;
    public static final float minOverlap = 0.05F;
    public static final float mergeThreshold = 0.15F;
    public static final float containmentThreshold = 0.95F;
    public static final float alignmentThreshold = 0.75F;
    public static final float separationThreshold = 0.3F;
    public static final float separationLimit = 0.3F;
    public static final float aspectLimit = 1.05F;
    public static final float fontScale = 0.35F;

    /**
     * Shared measurer, used only by fontMetrics to measure a single space in the resolved font.
     */
    private static final TextMeasurer textMeasurer = new TextMeasurer();

    public static boolean isNearlyEqual(float value1, float value2)
    {
        // Both values are widened to double and compared with an inclusive bound, so 10.004 and
        // 10.0 count as equal.
        return isWithinTolerance((double)value1, (double)value2, (double)0.01F);
    }

    public static boolean isWithinTolerance(double value1, double value2, double maxDifference)
    {
        return MathHelper.abs(value1 - value2) <= maxDifference;
    }

    public static double pointDistance(PointF2 point1, PointF2 point2)
    {
        // Euclidean distance, e.g. (0,0) to (3,4) gives 5.
        return MathHelper.sqrt(0.0 + MathHelper.pow(point1.getX() - point2.getX(), 2.0) + MathHelper.pow(point1.getY() - point2.getY(), 2.0));
    }

    public static double pointAngle(PointF2 point1, PointF2 point2)
    {
        // Angle in radians, in the range -π to π, of the vector from point1 to point2, e.g. (0,0)
        // to (1,1) gives π/4.
        return MathHelper.atan2((double)(point2.getY() - point1.getY()), (double)(point2.getX() - point1.getX()));
    }

    public static float boxArea(RectangleF2 rectangle)
    {
        return rectangle.getWidth() * rectangle.getHeight();
    }

    public static boolean isSameRow(RectangleF2 rectangle1, RectangleF2 rectangle2, float charRefHeight)
    {
        // Uses the height of the intersection of copies of both rectangles; with charRefHeight 10
        // an overlap of 8 passes, and 7.5 fails because the test is strict.
        float overlapHeight = RectangleF2.intersect(rectangle1.copy(), rectangle2.copy()).copy().getHeight();
        return overlapHeight > charRefHeight * 0.75F;
    }

    /**
     * Computes the horizontal gap between two rectangles by finding the minimum distance
     * between any pair of edges (left-left, left-right, right-left, right-right) and
     * normalizing by the provided average character height.
     */
    public static double horizontalGap(RectangleF2 rect1, RectangleF2 rect2, double avgCharHeight)
    {
        // Same-side pairs count too, so two boxes stacked with the same left edge get a gap of 0
        // however far apart they are vertically. Example: rect1 spans 0..10 and rect2 spans
        // 14..30, giving distances 14, 30, 4 and 20, so the minimum is 4, and with avgCharHeight 8
        // the result is 0.5.
        double minDiff = MathHelper.min(MathHelper.abs(rect1.getLeft() - rect2.getLeft()), MathHelper.abs(rect1.getLeft() - rect2.getRight()));
        minDiff = MathHelper.min(minDiff, MathHelper.abs(rect1.getRight() - rect2.getLeft()));
        minDiff = MathHelper.min(minDiff, MathHelper.abs(rect1.getRight() - rect2.getRight()));
        // Plain double division; a zero avgCharHeight yields infinity or NaN, but averageSize
        // never supplies 0 for non-null elements.
        return minDiff / avgCharHeight;
    }

    /**
     * Computes the horizontal gap between the bounds of two layout elements,
     * normalized by the average size of the two elements.
     *
     * @param element1 the first layout element; may be null
     * @param element2 the second layout element; may be null
     * @return normalized horizontal gap value, or 0.0 if either element is null
     */
    public static double overlapScore(LayoutElement element1, LayoutElement element2)
    {
        // A null returns 0, the smallest possible gap, so a caller testing for a small gap treats
        // it as near.
        if (element1 == null || element2 == null)
        {
            return (double)0.0F;
        }
        else
        {
            return horizontalGap(element1.getBounds().copy(), element2.getBounds().copy(), averageSize(element1, element2));
        }
    }

    /**
     * Computes the vertical gap between two rectangles by finding the minimum distance
     * between relevant pairs of edges and normalizing by the provided average character height.
     * Depending on the current rendering settings, the bottom-to-bottom distance is also considered.
     */
    public static double verticalGap(RectangleF2 rect1, RectangleF2 rect2, double avgCharHeight)
    {
        double minGap = MathHelper.min(MathHelper.abs(rect1.getTop() - rect2.getTop()), MathHelper.abs(rect1.getTop() - rect2.getBottom()));
        minGap = MathHelper.min(minGap, MathHelper.abs(rect1.getBottom() - rect2.getTop()));
        // Settings are fetched on every call, so the same rectangles can give different gaps under
        // different render contexts.
        RenderSettings settings = RenderContext2.getCurrent().getSettings();
        // The bottom-to-bottom distance is skipped only when getAlign() is 1 and getOrder() is 0
        // together. Example: tops 0 and 2 with both bottoms 10 give 2 without it, or 0 with it;
        // divided by 10 that is 0.2 or 0.0.
        if (settings.getAlign() != 1 || settings.getOrder() != 0)
        {
            minGap = MathHelper.min(minGap, MathHelper.abs(rect1.getBottom() - rect2.getBottom()));
        }

        return minGap / avgCharHeight;
    }

    /**
     * Computes the vertical gap between the bounds of two layout elements,
     * normalized by the average element size.
     *
     * @param element1 the first layout element; may be null
     * @param element2 the second layout element; may be null
     * @return normalized vertical gap, or 0.0 if either element is null
     */
    public static double verticalOverlapScore(LayoutElement element1, LayoutElement element2)
    {
        // As with the horizontal version, null gives 0, and isNearOrOverlapping therefore returns
        // true for a null element.
        if (element1 == null || element2 == null)
        {
            return (double)0.0F;
        }
        else
        {
            return verticalGap(element1.getBounds().copy(), element2.getBounds().copy(), averageSize(element1, element2));
        }
    }

    /**
     * Determines whether the vertical overlap ratio of two layout elements is exactly 1.
     */
    public static boolean isFullyOverlapping(LayoutElement element1, LayoutElement element2)
    {
        // Exact float equality, so this holds when the X-ratio reaches exactly 1: equal left edges
        // with element1 no wider than element2, or element1 starting to the right and lying fully
        // inside element2's horizontal span.
        return verticalOverlapRatio(element1, element2) == 1.0F;
    }

    /**
     * Computes the horizontal overlap ratio between two layout elements.
     */
    public static float horizontalOverlapScore(LayoutElement element1, LayoutElement element2)
    {
        if (element1 == null || element2 == null)
        {
            return 0.0F;
        }
        else
        {
            // The ratio compares the Y extents of the two bounds and is expressed against
            // element1's height.
            return horizontalOverlapRatio(element1.getBounds().copy(), element2.getBounds().copy());
        }
    }

    /**
     * Calculates the horizontal overlap ratio between two layout elements,
     * using the content box for text lines.
     */
    public static float horizontalOverlapOfLines(LayoutElement line1, LayoutElement line2)
    {
        if (line1 == null || line2 == null)
        {
            return 0.0F;
        }
        else
        {
            // Text lines are measured by their content box, and other elements by their bounds.
            RectangleF2 box1 = line1 instanceof TextLine ? ((TextLine)line1).getContentBox() : line1.getBounds();
            RectangleF2 box2 = line2 instanceof TextLine ? ((TextLine)line2).getContentBox() : line2.getBounds();
            return horizontalOverlapRatio(box1, box2);
        }
    }

    /**
     * Calculates how much the vertical extents of two rectangles overlap,
     * as a fraction of the first rectangle's height.
     */
    public static float horizontalOverlapRatio(RectangleF2 rect1, RectangleF2 rect2)
    {
        float overlapRatio = 0.0F;
        // An empty rectangle on either side gives 0 before any division by its height.
        if (rect1.isEmpty() || rect2.isEmpty())
        {
            return overlapRatio;
        }
        else
        {
            RectangleF2 upper = new RectangleF2();
            RectangleF2 lower = new RectangleF2();
            boolean firstAboveSecond;

            // When the tops lie within 0.01 of each other, the overlap is taken as the smaller
            // height, so the ratio is min(h1, h2) / h1.
            if (isNearlyEqual(rect1.getY(), rect2.getY()))
            {
                overlapRatio = rect1.getHeight() <= rect2.getHeight() ? 1.0F : rect2.getHeight() / rect1.getHeight();
            }
            else
            {
                // Otherwise the rectangle with the smaller Y becomes upper, and the flag records
                // whether that is rect1, because the containment case below depends on which
                // argument sits inside the other.
                if (rect1.getY() < rect2.getY())
                {
                    rect1.copyTo(upper);
                    rect2.copyTo(lower);
                    firstAboveSecond = true;
                }
                else
                {
                    rect2.copyTo(upper);
                    rect1.copyTo(lower);
                    firstAboveSecond = false;
                }

                // A zero or negative value means the spans touch or are apart, and the ratio stays
                // 0.
                float verticalOverlap = upper.getBottom() - lower.getTop();
                if (verticalOverlap > 0.0F)
                {
                    // The lower box lies entirely within the upper one's span. If rect1 is the
                    // upper box, the result is h2 / h1, e.g. 20 high at y 0 against 5 high at y 5
                    // gives 0.25; with the arguments swapped the result is 1.0, so the method is
                    // not symmetric.
                    if (verticalOverlap > lower.getHeight())
                    {
                        overlapRatio = firstAboveSecond ? rect2.getHeight() / rect1.getHeight() : 1.0F;
                    }
                    else
                    {
                        // Partial overlap over rect1's height, e.g. y 0 h 10 against y 6 h 10
                        // gives 4 / 10 = 0.4 in either argument order.
                        overlapRatio = verticalOverlap / rect1.getHeight();
                    }
                }
            }

            return overlapRatio;
        }
    }

    /**
     * Calculates the vertical overlap ratio between two layout elements.
     */
    public static float verticalOverlapRatio(LayoutElement element1, LayoutElement element2)
    {
        if (element1 == null || element2 == null)
        {
            return 0.0F;
        }
        else
        {
            // The result is measured along X, relative to element1's width.
            return verticalOverlapOfBoxes(element1.getBounds().copy(), element2.getBounds().copy());
        }
    }

    /**
     * Calculates how much the horizontal extents of two rectangles overlap,
     * as a fraction of the first rectangle's width.
     */
    public static float verticalOverlapOfBoxes(RectangleF2 rect1, RectangleF2 rect2)
    {
        float overlapRatio = 0.0F;
        if (rect1.isEmpty() || rect2.isEmpty())
        {
            return overlapRatio;
        }
        else
        {
            RectangleF2 left = new RectangleF2();
            RectangleF2 right = new RectangleF2();

            boolean firstLeftOfSecond;
            // Mirrors horizontalOverlapRatio along X: when the left edges lie within 0.01, the
            // result is min(w1, w2) / w1.
            if (isNearlyEqual(rect1.getX(), rect2.getX()))
            {
                overlapRatio = rect1.getWidth() <= rect2.getWidth() ? 1.0F : rect2.getWidth() / rect1.getWidth();
            }
            else
            {
                if (rect1.getX() < rect2.getX())
                {
                    rect1.copyTo(left);
                    rect2.copyTo(right);
                    firstLeftOfSecond = true;
                }
                else
                {
                    rect2.copyTo(left);
                    rect1.copyTo(right);
                    firstLeftOfSecond = false;
                }

                // A positive value is the overlap of the left box's right edge past the right
                // box's left edge; the right box lying fully inside gives w2 / w1 when rect1 is on
                // the left, and 1.0 otherwise.
                float horizontalOverlap = left.getRight() - right.getLeft();
                if (horizontalOverlap > 0.0F)
                {
                    if (horizontalOverlap > right.getWidth())
                    {
                        overlapRatio = firstLeftOfSecond ? rect2.getWidth() / rect1.getWidth() : 1.0F;
                    }
                    else
                    {
                        overlapRatio = horizontalOverlap / rect1.getWidth();
                    }
                }
            }

            return overlapRatio;
        }
    }

    /**
     * Checks whether the horizontal overlap ratio of the second element against the first exceeds 0.75.
     */
    public static boolean isAlignedLeft(LayoutElement element1, LayoutElement element2)
    {
        // Arguments are swapped, so the Y-overlap is measured against element2's height and must
        // exceed 75%.
        return horizontalOverlapScore(element2, element1) > 0.75F;
    }

    public static boolean isAlignedRight(RectangleF2 rect1, RectangleF2 rect2)
    {
        // Also swapped, and works on copies; the Y-overlap is relative to rect2's height.
        return horizontalOverlapRatio(rect2.copy(), rect1.copy()) > 0.75F;
    }

    public static boolean isAlignedBelow(RectangleF2 rect1, RectangleF2 rect2)
    {
        // X-overlap relative to rect2's width must exceed 75%.
        return verticalOverlapOfBoxes(rect2.copy(), rect1.copy()) > 0.75F;
    }

    public static boolean isAlignedAbove(LayoutElement element1, LayoutElement element2)
    {
        // X-overlap relative to element2's width must exceed 75%.
        return verticalOverlapRatio(element2, element1) > 0.75F;
    }

    /**
     * Checks if an element is vertical. Use very basic logic (height vs average character height).
     */
    public static boolean isVerticalText(LayoutElement element)
    {
        // Example: with a character height of 10, a height of 25 passes and 20 does not.
        return element == null ? false : element.getBounds().getHeight() > 2.0F * element.getCharHeight();
    }

    public static boolean isStretched(LayoutElement element)
    {
        // A zero or negative width returns false instead of dividing.
        return element == null ? false : (element.getBounds().getWidth() > 0.0F ? element.getBounds().getHeight() / element.getBounds().getWidth() > 1.05F : false);
    }

    public static float lineSpacingRatio(LayoutElement element)
    {
        if (element == null)
        {
            return 0.0F;
        }
        else
        {
            // A zero character height returns 0 rather than dividing by it.
            return element.getCharHeight() != 0.0F ? element.getBounds().getHeight() / element.getCharHeight() : 0.0F;
        }
    }

    public static boolean isNearOrOverlapping(LayoutElement element1, LayoutElement element2)
    {
        // The literal is 0.3F widened to double, so a vertical gap up to 0.3 character heights
        // counts as near, as does any positive Y-overlap.
        return verticalOverlapScore(element1, element2) <= 0.30000001192092896 || hasHorizontalOverlap(element1, element2);
    }

    public static boolean hasVerticalOverlap(LayoutElement element1, LayoutElement element2)
    {
        // Any positive X-overlap.
        return verticalOverlapRatio(element1, element2) > 0.0F;
    }

    public static boolean hasHorizontalOverlap(LayoutElement element1, LayoutElement element2)
    {
        // Any positive Y-overlap.
        return horizontalOverlapScore(element1, element2) > 0.0F;
    }

    /**
     * Checks whether two values differ by less than 1.
     */
    public static boolean isCloseWithinOne(float firstValue, float secondValue)
    {
        // Strict bound: values exactly 1 apart fail.
        return MathHelper.abs(firstValue - secondValue) < 1.0F;
    }

    /**
     * Checks whether the character heights of two elements differ by less than 1.
     */
    public static boolean haveSameVerticalExtent(LayoutElement element1, LayoutElement element2)
    {
        // Compares character heights, not bounds; null gives false.
        return element1 == null || element2 == null ? false : isCloseWithinOne(element1.getCharHeight(), element2.getCharHeight());
    }

    public static boolean isAligned(LayoutElement element1, LayoutElement element2)
    {
        // Both ratios use element1 as the reference and must each exceed 0.75.
        return hasVerticalOverlapAbove(element1, element2) && hasHorizontalOverlapAbove(element1, element2);
    }

    public static boolean hasVerticalOverlapAbove(LayoutElement element1, LayoutElement element2)
    {
        return verticalOverlapRatio(element1, element2) > 0.75F;
    }

    public static boolean hasHorizontalOverlapAbove(LayoutElement element1, LayoutElement element2)
    {
        return horizontalOverlapScore(element1, element2) > 0.75F;
    }

    public static boolean isOverlappingBoxes(RectangleF2 rect1, RectangleF2 rect2)
    {
        // The product of the X-ratio and the Y-ratio must reach 0.05, e.g. 0.2 × 0.3 = 0.06 passes
        // and 0.2 × 0.2 = 0.04 fails.
        return verticalOverlapOfBoxes(rect1.copy(), rect2.copy()) * horizontalOverlapRatio(rect1.copy(), rect2.copy()) >= 0.05F;
    }

    public static boolean isVerticallyDisjoint(RectangleF2 rect1, RectangleF2 rect2)
    {
        // A Y-overlap below 5% of rect1's height.
        return horizontalOverlapRatio(rect1.copy(), rect2.copy()) < 0.05F;
    }

    public static boolean isContainedVertically(LayoutElement element1, LayoutElement element2)
    {
        // X-overlap relative to element2's width must exceed 95%.
        return verticalOverlapRatio(element2, element1) > 0.95F;
    }

    public static boolean isContainedHorizontally(RectangleF2 rect1, RectangleF2 rect2)
    {
        // X-overlap relative to rect2's width must exceed 95%.
        return verticalOverlapOfBoxes(rect2.copy(), rect1.copy()) > 0.95F;
    }

    public static boolean isHorizontallyApart(RectangleF2 rect1, RectangleF2 rect2)
    {
        // X-overlap below 5% of rect1's width.
        return verticalOverlapOfBoxes(rect1.copy(), rect2.copy()) < 0.05F;
    }

    public static boolean isOverlappingVertically(LayoutElement element1, LayoutElement element2)
    {
        // Null is rejected here explicitly; the ratio helpers would return 0 and fail the test
        // anyway.
        if (element1 == null || element2 == null)
        {
            return false;
        }
        else
        {
            return verticalOverlapRatio(element1, element2) * horizontalOverlapScore(element1, element2) >= 0.05F;
        }
    }

    public static boolean isVerticallyApart(LayoutElement element1, LayoutElement element2)
    {
        // Null gives a ratio of 0, so this returns true for a missing element.
        return verticalOverlapRatio(element1, element2) < 0.05F;
    }

    public static boolean isHorizontallyDisjoint(LayoutElement element1, LayoutElement element2)
    {
        // Null likewise returns true.
        return horizontalOverlapScore(element1, element2) < 0.05F;
    }

    public static boolean isMutuallyAligned(LayoutElement element1, LayoutElement element2)
    {
        // The Y extents must each cover more than 75% of the other's height.
        return isAlignedLeft(element1, element2) && isAlignedLeft(element2, element1);
    }

    public static boolean isMutuallyContained(LayoutElement element1, LayoutElement element2)
    {
        // The X extents must each cover more than 95% of the other's width.
        return isContainedVertically(element1, element2) && isContainedVertically(element2, element1);
    }

    public static boolean isWide(LayoutElement element)
    {
        // Float division: a zero height makes the ratio infinite and returns true, unless the
        // width is also zero, which gives NaN and returns false.
        return element == null ? false : element.getBounds().getWidth() / element.getBounds().getHeight() > 2.0F;
    }

    public static boolean hasSpaceGlyph(ApsFont font)
    {
        // A cached font counts only if the cache entry resolved it to itself, that is, without
        // substitution.
        if (RenderContext2.getCurrent().getPrimaryCache().containsKey(font))
        {
            return ((ApsFont)((Map.Entry)RenderContext2.getCurrent().getPrimaryCache().get(font)).getKey()).equals(font);
        }
        else
        {
            try
            {
                // Without a cache entry, the font program's char map is looked up for a space, and
                // the result is true only when that entry's code is 0.
                if (font.getFontProgram().getCharMap().getEntries().containsKey(' '))
                {
                    return font.getFontProgram().getCharMap().getEntry(' ').getCode() == 0;
                }
            }
            catch (RuntimeException e)
            {
                return false;
            }

            return false;
        }
    }

    public static ApsFont fallbackFont(ApsFont inputFont)
    {
        if (hasSpaceGlyph(inputFont))
        {
            return inputFont;
        }
        else
        {
            // Otherwise a font named "Times New Roman" is requested at the same size with style 0.
            return SystemFontProvider.getDefault().findFont("Times New Roman", inputFont.getSize(), 0);
        }
    }

    public static Map.Entry<ApsFont, Float> fontMetrics(ApsFont font)
    {
        if (font == null)
        {
            // A null font gives a null font paired with width 0.
            return new AbstractMap.SimpleEntry((Object)null, 0.0F);
        }
        else
        {
            try
            {
                // The cache is keyed by the requested font and holds the resolved font with its
                // scaled space width, so later calls within the same context skip measuring.
                if (RenderContext2.getCurrent().getPrimaryCache().containsKey(font))
                {
                    return (Map.Entry)RenderContext2.getCurrent().getPrimaryCache().get(font);
                }
                else
                {
                    ApsFont resolved = fallbackFont(font);
                    float spaceW = textMeasurer.measure(" ", resolved).getWidth();
                    // A measured space of zero or less falls back to the font's own width for ' '.
                    if (spaceW <= 0.0F)
                    {
                        spaceW = resolved.getCharWidth(' ');
                    }

                    // Example: a space measured at 10 is stored as 3.5.
                    float scaledWidth = spaceW * 0.35F;
                    RenderContext2.getCurrent().getPrimaryCache().put(font, new AbstractMap.SimpleEntry(resolved, scaledWidth));
                    return (Map.Entry)RenderContext2.getCurrent().getPrimaryCache().get(font);
                }
            }
            catch (InvalidDataException2 e)
            {
                // On InvalidDataException2, a system font with the same family name and size,
                // style 0, is tried. If one is found, it passes through fallbackFont, and the
                // result is cached under the original font.
                ApsFont fallback = SystemFontProvider.getDefault().findFont(font.getFamilyName(), font.getSize(), 0);
                ApsFont resolved = fallback == null ? null : fallbackFont(fallback);
                if (resolved == null)
                {
                    return new AbstractMap.SimpleEntry((Object)null, 0.0F);
                }
                else
                {
                    // This path has no fallback to getCharWidth when the measured width is zero.
                    float spaceW = textMeasurer.measure(" ", resolved).getWidth() * 0.35F;
                    RenderContext2.getCurrent().getPrimaryCache().put(font, new AbstractMap.SimpleEntry(resolved, spaceW));
                    return (Map.Entry)RenderContext2.getCurrent().getPrimaryCache().get(font);
                }
            }
        }
    }

    public static ApsFont resolvedFont(ApsFont font)
    {
        // Goes through fontMetrics, so the first call for a font fills the cache.
        ApsFont result = (ApsFont)fontMetrics(font).getKey();
        return result;
    }

    public static float spaceWidth(ApsFont font)
    {
        // Unboxes the cached Float; every entry built in this class holds a non-null value.
        float result = (Float)fontMetrics(font).getValue();
        return result;
    }

    /**
     * Computes the average of the provided values, returning 1.0 if the first value
     * is zero or if the sum is zero.
     *
     * @param first  the first numeric value; if zero the method returns 1.0
     * @param second the second numeric value
     * @return the average of {@code first} and {@code second}, or 1.0 if {@code first} is zero
     * or if {@code first + second} equals zero
     */
    public static double averageOrDefault(float first, float second)
    {
        // When first is zero, both operands become 1, so the result is 1.0 whatever second is,
        // e.g. (0, 12) gives 1.0, while (8, 12) gives 10.
        double a = FloatHelper.areEqual(first, (float)0.0F) ? (double)1.0F : (double)first;
        double b = FloatHelper.areEqual(first, (float)0.0F) ? (double)1.0F : (double)second;
        // Values that cancel, such as (5, -5), also give 1.0 rather than 0, so this never returns
        // zero.
        return DoubleUtils.areEqual(a + b, (double)0.0F) ? (double)1.0F : (a + b) / (double)2.0F;
    }

    /**
     * Calculates the average size between two elements.
     * Uses a special case to handle zero values.
     */
    private static double averageSize(LayoutElement element1, LayoutElement element2)
    {
        // The null branch returns 0, but the gap methods in this class check for null before
        // calling it, so that zero never becomes a divisor there.
        if (element1 != null && element2 != null)
        {
            float size1 = element1.getCharHeight();
            float size2 = element2.getCharHeight();
            return averageOrDefault(size1, size2);
        }
        else
        {
            return (double)0.0F;
        }
    }
}
