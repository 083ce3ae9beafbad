/*
 * Compares and copies formatting objects one property at a time. areEqualFormats and copyFormat
 * use the Settings accessors, covering the same 21 properties ParagraphProperties implements.
 * areEqualStyles and copyStyle handle the same 24 style properties, on DrawingStyle and
 * XfTriggerFunction objects respectively. Doubles count as equal when they differ by less than
 * 1.0E-5, and other scalar values must match with ==.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;

public final class ParagraphPropertyUtil {
    private static final double tolerance = 1.0E-5;

    /**
     * Only static helpers; the private constructor blocks instances.
     */
    private ParagraphPropertyUtil() {
    }

    /**
     * The chain uses && and stops at the first differing property, and both arguments are
     * dereferenced directly. Example: opacities 0.5 and 0.500004 differ by 4.0E-6 and match, while
     * 0.5 and 0.50002 differ by 2.0E-5 and do not. The three arrays go to ArrayUtils.arrayEquals
     * instead of the tolerance test.
     */
    public static boolean areEqualFormats(Settings format1, Settings format2) {
        return format1.getDepth() == format2.getDepth() && format1.isEnabled() == format2.isEnabled() &&
                MathUtils.abs(format1.getWeight() - format2.getWeight()) < 1.0E-5 &&
                format1.isLocked() == format2.isLocked() &&
                format1.getLength() == format2.getLength() &&
                format1.isClosed() == format2.isClosed() &&
                MathUtils.abs(format1.getOpacity() - format2.getOpacity()) < 1.0E-5 &&
                ArrayUtils.arrayEquals(format1.getCoefficients(), format2.getCoefficients()) &&
                format1.isVisible() == format2.isVisible() &&
                format1.getCount() == format2.getCount() &&
                MathUtils.abs(format1.getX() - format2.getX()) < 1.0E-5 &&
                MathUtils.abs(format1.getY() - format2.getY()) < 1.0E-5 &&
                MathUtils.abs(format1.getWidth() - format2.getWidth()) < 1.0E-5 &&
                MathUtils.abs(format1.getHeight() - format2.getHeight()) < 1.0E-5 &&
                format1.getMode() == format2.getMode() &&
                format1.getIndex() == format2.getIndex() &&
                format1.getSize() == format2.getSize() &&
                format1.getOffset() == format2.getOffset() &&
                ArrayUtils.arrayEquals(format1.getPoints(), format2.getPoints()) &&
                MathUtils.abs(format1.getRadius() - format2.getRadius()) < 1.0E-5 &&
                ArrayUtils.arrayEquals(format1.getValues(), format2.getValues());
    }

    /**
     * Both colors are compared with Color2.op_Equality. Opacity, miter, dash offset, scale and
     * line weight use the 1.0E-5 tolerance. Every other property, including font size, alpha and
     * phase, must match with ==.
     */
    public static boolean areEqualStyles(DrawingStyle style1, DrawingStyle style2) {
        return Color2.op_Equality(style1.getColor(), style2.getColor()) &&
                style1.isDashed() == style2.isDashed() &&
                MathUtils.abs(style1.getOpacity() - style2.getOpacity()) < 1.0E-5 &&
                style1.isFilled() == style2.isFilled() &&
                style1.getDashCount() == style2.getDashCount() &&
                style1.getPhase() == style2.getPhase() &&
                MathUtils.abs(style1.getMiter() - style2.getMiter()) < 1.0E-5 &&
                Color2.op_Equality(style1.getFillColor(), style2.getFillColor()) &&
                style1.getJoin() == style2.getJoin() &&
                style1.getCap() == style2.getCap() &&
                style1.isStroked() == style2.isStroked() &&
                style1.isSmooth() == style2.isSmooth() &&
                style1.isAntialiased() == style2.isAntialiased() &&
                style1.isVisible() == style2.isVisible() &&
                style1.getBlendMode() == style2.getBlendMode() &&
                style1.getAlpha() == style2.getAlpha() &&
                style1.isBold() == style2.isBold() &&
                style1.isItalic() == style2.isItalic() &&
                style1.isUnderline() == style2.isUnderline() &&
                style1.isRounded() == style2.isRounded() &&
                style1.getFontSize() == style2.getFontSize() &&
                MathUtils.abs(style1.getDashOffset() - style2.getDashOffset()) < 1.0E-5 &&
                MathUtils.abs(style1.getScale() - style2.getScale()) < 1.0E-5 &&
                MathUtils.abs(style1.getLineWeight() - style2.getLineWeight()) < 1.0E-5;
    }

    /**
     * The stroke and fill colors are passed as Clone() of the source colors rather than the
     * source's own instances. The other 22 values go straight from getter to setter.
     */
    public static void copyStyle(XfTriggerFunction dest, XfTriggerFunction source) {
        dest.setColor(source.getColor().Clone());
        dest.setDashed(source.isDashed());
        dest.setOpacity(source.getOpacity());
        dest.setFilled(source.isFilled());
        dest.setDashCount(source.getDashCount());
        dest.setPhase(source.getPhase());
        dest.setMiter(source.getMiter());
        dest.setFillColor(source.getFillColor().Clone());
        dest.setJoin(source.getJoin());
        dest.setStroked(source.isStroked());
        dest.setSmooth(source.isSmooth());
        dest.setAntialiased(source.isAntialiased());
        dest.setVisible(source.isVisible());
        dest.setBlendMode(source.getBlendMode());
        dest.setLineWeight(source.getLineWeight());
        dest.setAlpha(source.getAlpha());
        dest.setBold(source.isBold());
        dest.setItalic(source.isItalic());
        dest.setUnderline(source.isUnderline());
        dest.setRounded(source.isRounded());
        dest.setDashOffset(source.getDashOffset());
        dest.setScale(source.getScale());
        dest.setCap(source.getCap());
        dest.setFontSize(source.getFontSize());
    }

    /**
     * Copies in a fixed order through the setters, so the destination's validation applies. With a
     * ParagraphProperties destination, a null or wrong-length coefficients array throws after
     * depth, enabled, weight, locked, length, closed and opacity have already been written,
     * leaving the destination partly updated. Arrays are passed by reference, not duplicated.
     */
    public static void copyFormat(Settings destFormat, Settings sourceFormat) {
        destFormat.setDepth(sourceFormat.getDepth());
        destFormat.setEnabled(sourceFormat.isEnabled());
        destFormat.setWeight(sourceFormat.getWeight());
        destFormat.setLocked(sourceFormat.isLocked());
        destFormat.setLength(sourceFormat.getLength());
        destFormat.setClosed(sourceFormat.isClosed());
        destFormat.setOpacity(sourceFormat.getOpacity());
        destFormat.setCoefficients(sourceFormat.getCoefficients());
        destFormat.setVisible(sourceFormat.isVisible());
        destFormat.setCount(sourceFormat.getCount());
        destFormat.setX(sourceFormat.getX());
        destFormat.setY(sourceFormat.getY());
        destFormat.setWidth(sourceFormat.getWidth());
        destFormat.setHeight(sourceFormat.getHeight());
        destFormat.setMode(sourceFormat.getMode());
        destFormat.setIndex(sourceFormat.getIndex());
        destFormat.setSize(sourceFormat.getSize());
        destFormat.setOffset(sourceFormat.getOffset());
        destFormat.setPoints(sourceFormat.getPoints());
        destFormat.setRadius(sourceFormat.getRadius());
        destFormat.setValues(sourceFormat.getValues());
    }
}
