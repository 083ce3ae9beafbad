/*
 * Supplies geometric tests for text layout: the fraction of one rectangle covered by another along
 * a single axis, edge distances scaled by average line spacing, and threshold predicates built
 * from these. It also provides a font lookup that caches a resolved font and a scaled space width
 * for each requested font. The LayoutElement overloads pass copies of the bounds to the rectangle
 * functions and return 0 or false for null elements. The font cache lives in the EnvironmentConfig
 * singleton, so its entries persist across calls and are shared by getFontMetrics, isCachedFont,
 * getFontKey and getSpaceWidth.
 */
package com.belvovio.metadata.internal.text.geometry;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.c.a.n.internal.font.Font2;
import com.belvovio.metadata.internal.c.a.n.internal.fontmanager.FontFactory;
import com.belvovio.metadata.internal.text.foundation.TextShaper;
import com.belvovio.metadata.internal.c.a.n.internal.math.DoubleCompare;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextPiece;

import java.util.AbstractMap;
import java.util.Map;

public class TextLayoutMetrics {
    public static final float TALL_RATIO = 2.0F;
    public static final float OVERLAP_LIMIT = 0.3F;
    public static final float EPSILON = 0.01F;
    public static final float MATCH_LIMIT = 0.75F;
    public static final float MIN_OVERLAP = 0.05F;
    public static final float LOW_SIMILARITY = 0.15F;
    public static final float NEAR_MATCH = 0.95F;
    public static final float WIDE_MATCH_LIMIT = 0.75F;
    public static final float SPACING_LIMIT = 0.3F;
    public static final float LINE_GAP_LIMIT = 0.3F;
    public static final float WIDE_RATIO = 1.05F;
    public static final float SPACE_WIDTH_FACTOR = 0.35F;
    /**
     * Shared shaper, used only to measure the width of a single space in getFontMetrics.
     */
    private static final TextShaper FONT_MEASURER = new TextShaper();

    public static boolean approximatelyEqual(float value1, float value2) {
        // The tolerance is the float 0.01 widened to double, and the test in withinTolerance is
        // inclusive.
        return withinTolerance(value1, value2, 0.009999999776482582D);
    }

    public static boolean withinTolerance(double value1, double value2, double tolerance) {
        return MathUtils.abs(value1 - value2) <= tolerance;
    }

    public static double distance(PointF2 point1, PointF2 point2) {
        return MathUtils.sqrt(0.0D + MathUtils.pow(point1.getX() - point2.getX(), 2.0D)
                + MathUtils.pow(point1.getY() - point2.getY(), 2.0D));
    }

    public static double angle(PointF2 point1, PointF2 point2) {
        double xDelta = point2.getX() - point1.getX();
        double yDelta = point2.getY() - point1.getY();
        // Angle of the vector from point1 to point2, with the Y difference passed as the first
        // atan2 argument.
        return MathUtils.atan2(yDelta, xDelta);
    }

    public static float area(FloatRectangle block) {
        return block.getWidth() * block.getHeight();
    }

    public static boolean hasStrongHorizontalOverlap(FloatRectangle source, FloatRectangle target, float targetGlyphHeight) {
        FloatRectangle block = FloatRectangle.intersect(source.copy(), target.copy()).copy();
        // True when the height of the intersection exceeds three quarters of targetGlyphHeight;
        // the intersection is taken on copies of both rectangles.
        return block.getHeight() > targetGlyphHeight * 0.75F;
    }

    public static double cornerDistance(FloatRectangle source, FloatRectangle target, double targetGlyphHeight) {
        float leftLeft = MathUtils.abs(source.getLeft() - target.getLeft());
        float leftRight = MathUtils.abs(source.getLeft() - target.getRight());
        float rightLeft = MathUtils.abs(source.getRight() - target.getLeft());
        float rightRight = MathUtils.abs(source.getRight() - target.getRight());
        // Only horizontal edges are compared. Example: source left 0, right 10 and target left 12,
        // right 20 give 12, 20, 2 and 10. max(12, 20) = 20, the min with 2 and then 10 leaves 2,
        // and that is divided by the glyph height.
        float cornerDistance = MathUtils.min(MathUtils.min(MathUtils.max(leftLeft, leftRight), rightLeft), rightRight);
        return cornerDistance / targetGlyphHeight;
    }

    public static boolean isTall(LayoutElement block) {
        return block == null ? false : block.getBounds().getHeight() > 2.0F * block.getLineSpacing();
    }

    public static boolean isWide(LayoutElement block) {
        // True when height divided by width exceeds 1.05; a width of zero or less returns false
        // before any division.
        return block == null ? false : block.getBounds().getWidth() > 0.0F && block.getBounds().getHeight() / block.getBounds().getWidth() > 1.05F;
    }

    public static float aspectRatio(LayoutElement block) {
        // Height measured in line-spacing units; a spacing of zero yields 0 instead of a division.
        return block == null ? 0.0F : (block.getLineSpacing() != 0.0F ? block.getBounds().getHeight() / block.getLineSpacing() : 0.0F);
    }

    public static double cornerDistanceRatio(LayoutElement source, LayoutElement target) {
        // The distance is scaled by the mean of both line spacings from average, which substitutes
        // 1 for a zero spacing.
        return source != null && target != null ? cornerDistance(source.getBounds().copy(), target.getBounds().copy(), pairAverageHeight(source, target)) : 0.0D;
    }

    public static double bottomEdgeDistance(FloatRectangle source, FloatRectangle target, double targetGlyphHeight) {
        float topTop = MathUtils.abs(source.getTop() - target.getTop());
        float topBottom = MathUtils.abs(source.getTop() - target.getBottom());
        float rowDistance = MathUtils.abs(source.getBottom() - target.getTop());
        // Uses the same selection pattern as cornerDistance, applied to top and bottom edges.
        float bottomDistance = MathUtils.min(MathUtils.max(topTop, topBottom), rowDistance);
        // The bottom-to-bottom distance joins the minimum unless the global settings have mode 1
        // and offset 0, so the result depends on EnvironmentConfig state.
        if (EnvironmentConfig.getInstance().getSettings().getMode() != 1 || EnvironmentConfig.getInstance().getSettings().getOffset() != 0) {
            float bottomBottom = MathUtils.abs(source.getBottom() - target.getBottom());
            bottomDistance = MathUtils.min(bottomDistance, bottomBottom);
        }

        return bottomDistance / targetGlyphHeight;
    }

    public static double bottomEdgeDistanceRatio(LayoutElement source, LayoutElement target) {
        return source != null && target != null ? bottomEdgeDistance(source.getBounds().copy(), target.getBounds().copy(), pairAverageHeight(source, target)) : 0.0D;
    }

    public static boolean isFullyOverlapping(LayoutElement source, LayoutElement target) {
        // This is an exact equality: it holds only when verticalGap returns precisely 1. That
        // happens, for example, when the lefts match within 0.01 and source is no wider, or when
        // source lies inside target's horizontal span.
        return verticalGapRatio(source, target) == 1.0F;
    }

    public static float horizontalGapRatio(LayoutElement source, LayoutElement target) {
        return source != null && target != null ? horizontalGap(source.getBounds().copy(), target.getBounds().copy()) : 0.0F;
    }

    public static float horizontalGapRatioExact(LayoutElement source, LayoutElement target) {
        // TextPiece bounds come from getBoundsCopy; other elements pass getBounds directly,
        // without a copy.
        return source != null && target != null ? horizontalGap(source instanceof TextPiece ? ((TextPiece)source).getBoundsCopy() : source.getBounds(), target instanceof TextPiece ? ((TextPiece)target).getBoundsCopy() : target.getBounds()) : 0.0F;
    }

    /**
     * Returns the share of source's height that target covers vertically, so swapping the
     * arguments can change the result. An empty rectangle gives 0.
     */
    public static float horizontalGap(FloatRectangle source, FloatRectangle target) {
        if (!source.isEmpty() && !target.isEmpty()) {
            FloatRectangle upperBlock = new FloatRectangle();
            FloatRectangle lowerBlock = new FloatRectangle();
            // When the tops match within 0.01, coverage is full if source is no taller; otherwise
            // it is the ratio of the heights.
            if (approximatelyEqual(source.getY(), target.getY())) {
                return source.getHeight() <= target.getHeight() ? 1.0F : target.getHeight() / source.getHeight();
            } else {
                boolean isSourceAboveTarget;
                if (source.getY() < target.getY()) {
                    isSourceAboveTarget = true;
                    source.copyTo(upperBlock);
                    target.copyTo(lowerBlock);
                } else {
                    isSourceAboveTarget = false;
                    target.copyTo(upperBlock);
                    source.copyTo(lowerBlock);
                }

                // Example: a source with top 0, bottom 10 and height 10 lying above a target with
                // top 5 and bottom 15 gives an overlap of 5, so the result is 5 / 10 = 0.5.
                float verticalOverlap = upperBlock.getBottom() - lowerBlock.getTop();
                if (verticalOverlap <= 0.0F) {
                    return 0.0F;
                } else if (verticalOverlap > lowerBlock.getHeight()) {
                    return isSourceAboveTarget ? target.getHeight() / source.getHeight() : 1.0F;
                } else {
                    return verticalOverlap / source.getHeight();
                }
            }
        } else {
            return 0.0F;
        }
    }

    public static float verticalGapRatio(LayoutElement source, LayoutElement target) {
        return source != null && target != null ? verticalGap(source.getBounds().copy(), target.getBounds().copy()) : 0.0F;
    }

    /**
     * Mirrors horizontalGap on the X axis and returns the share of source's width that target
     * covers horizontally.
     */
    public static float verticalGap(FloatRectangle source, FloatRectangle target) {
        if (!source.isEmpty() && !target.isEmpty()) {
            FloatRectangle leftBlock = new FloatRectangle();
            FloatRectangle rightBlock = new FloatRectangle();
            if (approximatelyEqual(source.getX(), target.getX())) {
                return source.getWidth() <= target.getWidth() ? 1.0F : target.getWidth() / source.getWidth();
            } else {
                boolean isSourceLeftOfTarget;
                if (source.getX() < target.getX()) {
                    isSourceLeftOfTarget = true;
                    source.copyTo(leftBlock);
                    target.copyTo(rightBlock);
                } else {
                    isSourceLeftOfTarget = false;
                    target.copyTo(leftBlock);
                    source.copyTo(rightBlock);
                }

                float horizontalOverlap = leftBlock.getRight() - rightBlock.getLeft();
                if (horizontalOverlap <= 0.0F) {
                    return 0.0F;
                } else if (horizontalOverlap > rightBlock.getWidth()) {
                    return isSourceLeftOfTarget ? target.getWidth() / source.getWidth() : 1.0F;
                } else {
                    return horizontalOverlap / source.getWidth();
                }
            }
        } else {
            return 0.0F;
        }
    }

    public static boolean isInline(LayoutElement source, LayoutElement target) {
        // Multiplies the two coverage fractions: 0.5 × 0.2 = 0.1 passes the 0.05 threshold, while
        // a zero on either axis fails.
        return source != null && target != null ? verticalGapRatio(source, target) * horizontalGapRatio(source, target) >= 0.05F : false;
    }

    public static boolean isInlineWords(FloatRectangle source, FloatRectangle target) {
        return verticalGap(source.copy(), target.copy()) * horizontalGap(source.copy(), target.copy()) >= 0.05F;
    }

    public static boolean isStrictlyBelow(LayoutElement source, LayoutElement target) {
        // The arguments are swapped, so this measures how much of target's width source covers,
        // and it requires more than 95 percent.
        return verticalGapRatio(target, source) > 0.95F;
    }

    public static boolean isStrictlyBelowWords(FloatRectangle source, FloatRectangle target) {
        return verticalGap(target.copy(), source.copy()) > 0.95F;
    }

    public static boolean isBelow(LayoutElement source, LayoutElement target) {
        return verticalGapRatio(target, source) > 0.75F;
    }

    public static boolean isBelowWords(FloatRectangle source, FloatRectangle target) {
        return verticalGap(target.copy(), source.copy()) > 0.75F;
    }

    public static boolean isRightOf(LayoutElement source, LayoutElement target) {
        // The arguments are swapped here too: source must cover more than 75 percent of target's
        // height.
        return horizontalGapRatio(target, source) > 0.75F;
    }

    public static boolean isRightOfWords(FloatRectangle source, FloatRectangle target) {
        return horizontalGap(target.copy(), source.copy()) > 0.75F;
    }

    public static boolean isVerticallyDisjoint(LayoutElement source, LayoutElement target) {
        return verticalGapRatio(source, target) < 0.05F;
    }

    public static boolean isVerticallyDisjointWords(FloatRectangle source, FloatRectangle target) {
        return verticalGap(source.copy(), target.copy()) < 0.05F;
    }

    public static boolean isHorizontallyDisjoint(LayoutElement source, LayoutElement target) {
        return horizontalGapRatio(source, target) < 0.05F;
    }

    public static boolean isHorizontallyDisjointWords(FloatRectangle source, FloatRectangle target) {
        return horizontalGap(source.copy(), target.copy()) < 0.05F;
    }

    public static boolean isMutuallyRight(LayoutElement source, LayoutElement target) {
        // Checking both directions means each element must cover over 75 percent of the other's
        // height.
        return isRightOf(source, target) && isRightOf(target, source);
    }

    public static boolean isMutuallyBelow(LayoutElement source, LayoutElement target) {
        return isStrictlyBelow(source, target) && isStrictlyBelow(target, source);
    }

    public static boolean isSameBlock(LayoutElement source, LayoutElement target) {
        // Passes when the edges lie within 0.3 average line spacings or when there is any vertical
        // overlap. A null argument makes the distance ratio 0, so the result is true.
        return bottomEdgeDistanceRatio(source, target) <= 0.30000001192092896D || hasHorizontalOverlap(source, target);
    }

    public static boolean hasVerticalOverlap(LayoutElement source, LayoutElement target) {
        return verticalGapRatio(source, target) > 0.0F;
    }

    public static boolean hasHorizontalOverlap(LayoutElement source, LayoutElement target) {
        return horizontalGapRatio(source, target) > 0.0F;
    }

    public static boolean hasSimilarHeight(LayoutElement source, LayoutElement target) {
        // The line spacings must differ by strictly less than 1 unit.
        return source != null && target != null ? nearlySameSize(source.getLineSpacing(), target.getLineSpacing()) : false;
    }

    public static boolean isAligned(LayoutElement source, LayoutElement target) {
        return hasStrongVerticalOverlap(source, target) && hasStrongHorizontalOverlapBlock(source, target);
    }

    public static boolean hasStrongVerticalOverlap(LayoutElement source, LayoutElement target) {
        return verticalGapRatio(source, target) > 0.75F;
    }

    public static boolean hasStrongHorizontalOverlapBlock(LayoutElement source, LayoutElement target) {
        return horizontalGapRatio(source, target) > 0.75F;
    }

    public static boolean isVeryWide(LayoutElement block) {
        // Width over height must exceed 2; float division by a zero height gives infinity for a
        // positive width, so that case is true.
        return block == null ? false : block.getBounds().getWidth() / block.getBounds().getHeight() > 2.0F;
    }

    public static boolean isCachedFont(Font2 font) {
        // A cached entry's key is the resolved font, so a font that getFontMetrics replaced with a
        // fallback fails this test on later calls.
        if (EnvironmentConfig.getInstance().getFontCache().containsKey(font)) {
            Font2 cachedFont = (Font2)((Map.Entry)EnvironmentConfig.getInstance().getFontCache().get(font)).getKey();
            return cachedFont.equals(font);
        } else {
            // An uncached font passes only if its space glyph exists and has positive width.
            return font.getFace().getMetrics().getGlyph(' ') != null && font.getFace().getMetrics().getGlyph(' ').getWidth() > 0;
        }
    }

    public static Font2 resolveFont(Font2 fontCandidate) {
        // A font that is not accepted is replaced by a Times New Roman font of the same size.
        return isCachedFont(fontCandidate) ? fontCandidate : FontFactory.getInstance().createFont("Times New Roman", fontCandidate.getSize(), 0);
    }

    public static Map.Entry<Font2, Float> getFontMetrics(Font2 fontCandidate) {
        if (fontCandidate == null) {
            return new AbstractMap.SimpleEntry<>(null, 0.0F);
        } else {
            try {
                // A cache hit returns the stored pair of resolved font and scaled space width
                // without measuring again.
                if (EnvironmentConfig.getInstance().getFontCache().containsKey(fontCandidate)) {
                    return (Map.Entry)EnvironmentConfig.getInstance().getFontCache().get(fontCandidate);
                } else {
                    Font2 resolvedFont = resolveFont(fontCandidate);
                    // The shaper's measured width is preferred; a non-positive result falls back
                    // to the font's own width for a space.
                    float spaceWidth = FONT_MEASURER.shapeWithCharset(" ", resolvedFont).getWidth();
                    if (spaceWidth <= 0.0F) {
                        spaceWidth = resolvedFont.getCharWidth(' ');
                    }

                    // The entry is keyed by the requested font but holds the resolved font; a
                    // space 10 units wide stores 3.5. The method then reads the entry back from
                    // the cache.
                    EnvironmentConfig.getInstance().getFontCache().put(fontCandidate, new AbstractMap.SimpleEntry<>(resolvedFont, spaceWidth * 0.35F));
                    return (Map.Entry)EnvironmentConfig.getInstance().getFontCache().get(fontCandidate);
                }
            } catch (com.belvovio.metadata.internal.c.a.n.system.exceptions.Exception exception) {
                // On the library Exception, the lookup retries with a font rebuilt from the family
                // name and size. This path scales the shaped width by 0.35 but has no char-width
                // fallback.
                Font2 resolvedFont = FontFactory.getInstance().createFont(fontCandidate.getFamilyName(), fontCandidate.getSize(), 0);
                resolvedFont = resolveFont(resolvedFont);
                if (resolvedFont == null) {
                    return new AbstractMap.SimpleEntry<>(null, 0.0F);
                } else {
                    float spaceWidth = FONT_MEASURER.shapeWithCharset(" ", resolvedFont).getWidth() * 0.35F;
                    EnvironmentConfig.getInstance().getFontCache().put(fontCandidate, new AbstractMap.SimpleEntry<>(resolvedFont, spaceWidth));
                    return (Map.Entry)EnvironmentConfig.getInstance().getFontCache().get(fontCandidate);
                }
            }
        }
    }

    public static Font2 getFontKey(Font2 font) {
        // Both accessors go through getFontMetrics, so they fill the cache on a miss and give null
        // or 0 for a null font.
        return (Font2)getFontMetrics(font).getKey();
    }

    public static float getSpaceWidth(Font2 font) {
        return (Float)getFontMetrics(font).getValue();
    }

    public static double average(float value1, float value2) {
        // A zero value counts as 1
        double a = FloatCompare.isEqual(value1, 0.0F) ? 1.0D : value1;
        double b = FloatCompare.isEqual(value2, 0.0F) ? 1.0D : value2;
        // A zero sum, as with 3 and -3, also yields 1; otherwise average(0, 4) is (1 + 4) / 2 =
        // 2.5.
        return DoubleCompare.isEqual(a + b, 0.0D) ? 1.0D : (a + b) / 2.0D;
    }

    public static boolean nearlySameSize(float value1, float value2) {
        return MathUtils.abs(value1 - value2) < 1.0F;
    }

    private static double pairAverageHeight(LayoutElement source, LayoutElement target) {
        // Callers check for null before calling, so the divisor they receive always comes from
        // average.
        return source != null && target != null ? average(source.getLineSpacing(), target.getLineSpacing()) : 0.0D;
    }
}
