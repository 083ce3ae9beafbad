/*
 * Lays out and measures the tick labels of one chart axis. It decides how wide a label may be,
 * where its text breaks, how many lines it uses, which rotation it gets and how far it sits from
 * the axis. computeLineOffset is the main driver: measureMaxLabelSize picks up to three
 * representative ticks, measureCandidates lays each one out through layoutLabel and
 * computeBreakIndex, and the widest size and the tallest size come back packed into one long. The
 * fields position and maxLines are shared working state that fitsAfterWrapping and
 * computeAdjustedPosition overwrite. computeLineOffset can also write a label rotation into the
 * axis text properties, which computeSideOffset, computeVerticalShift and computeHalfOffset read
 * later.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BidiChar;
import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.CssPattern;
import com.belvovio.metadata.internal.styles.internal.LicenseDate;
import com.belvovio.metadata.internal.styles.internal.MathFunctions;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.RectF;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

/**
 * Each instance is bound to one axis (section) and one pass (isFirstPass), and its results depend
 * on the order in which its methods are called, because they mutate position and maxLines.
 */
final class LineAdjuster {
    /**
     * Line limit for truncating and laying out labels. It starts at 22, and
     * computeAdjustedPosition can lower it but keeps it at 1 or more.
     */
    private int maxLines = 22;
    private float defaultOffset = 182880.0f;
    private RenderOptions context;
    private boolean isFirstPass;
    private ChartAxis section;
    private Node3 options;
    private RectF bounds;
    private double angle;
    /**
     * Working label extent. computeLineOffset resets it to axisLength, fitsAfterWrapping replaces
     * it with trial widths, and computeAdjustedPosition returns it unchanged when
     * shouldKeepPosition is true.
     */
    private float position = 0.0f;

    LineAdjuster(RenderOptions context, boolean isFirstPass, ChartAxis section, double angle, Node3 options, RectF bounds) {
        this.context = context;
        this.isFirstPass = isFirstPass;
        this.section = section;
        this.angle = angle;
        this.options = options;
        this.bounds = bounds;
    }

    /**
     * Selects up to three ticks: the widest label that fits on one line, and, among labels that do
     * not fit, the one with the most words and the one with the widest wrapped text. Only those
     * three are laid out, so the cost does not grow with the number of ticks.
     */
    final long measureMaxLabelSize(float availableWidth, boolean scaleDown, ChartAxis axis, float axisLength) throws Exception {
        DataValue[] ticks = axis.getScale().getTicks();
        LabelLeaderLines textPaint = axis.getTextProperties();
        DataValue[] values = new DataValue[3];

        // The local maxLines hides the field and holds a wrapped width, not a line count;
        // maxLength holds a word count.
        float maxWidth = 0.0f, maxLines = 0, maxLength = 0;

        for (DataValue tick : ticks) {
            if (!StringUtils2.isNullOrEmpty(tick.getStringValue())) {
                // Text that matches the word-separator pattern is measured word by word; any other
                // text is measured as a single padded run.
                CssPattern whitespacePattern = new CssPattern(TileGrid.WORD_SEPARATOR);

                float textWidth = whitespacePattern.isMatch(tick.getStringValue())
                        ? TextLayoutHelper.measureWords(tick.getStringValue(), textPaint, context, whitespacePattern)
                        : TextLayoutHelper.measureTextWithPadding(tick.getStringValue(), textPaint, context);

                // Example: with availableWidth 100, a tick measuring 80 competes only for slot 0,
                // while a tick measuring 120 competes for slots 1 and 2.
                if (textWidth < availableWidth) {
                    if (textWidth > maxWidth) {
                        maxWidth = textWidth;
                        values[0] = tick;
                    }
                } else {
                    // Dashes are replaced before splitting so that the word count and the wrapped
                    // width use the same text that getWrappableText hands to layout.
                    String processedText = TextLayoutHelper.replaceDashes(tick.getStringValue());
                    String[] words = TextLayoutHelper.whitespacePattern.split(processedText);

                    if (words.length > maxLength) {
                        maxLength = words.length;
                        values[1] = tick;
                    }

                    float wrappedTextWidth = TextLayoutHelper.measureWrappedText(processedText, textPaint, context);
                    if (wrappedTextWidth > maxLines) {
                        maxLines = wrappedTextWidth;
                        values[2] = tick;
                    }
                }
            }
        }

        // Unfilled slots stay null and measureCandidates skips them, so an axis whose ticks are
        // all empty packs a width and a height of zero.
        return measureCandidates(values, availableWidth, scaleDown, axis, axisLength);
    }

    final LineLayout2 layoutLabel(DataValue tick, float availableWidth, boolean scaleDown, float offset, float axisLength, int lineLimit, ChartAxis axis) throws Exception {
        // The tick value may colour the text through the number format. applyValueColor then
        // returns a copy of the paint, so the axis's shared text properties are not changed.
        LabelLeaderLines graphicsProperties = applyValueColor(tick.getValue(), axis.getTextProperties(), axis.getNumberFormat());
        // getWrappableText returns an empty string except in one narrow date-label case, so most
        // ticks fall back to their raw string.
        String processedText = getWrappableText(tick, axis, availableWidth);

        if (StringUtils2.isNullOrEmpty(processedText)) {
            processedText = tick.getStringValue();
        }

        // Returns lineLimit when the text needs no break; otherwise it returns the character count
        // of the prefix that fits.
        int maxLineLength = computeBreakIndex(processedText, lineLimit, graphicsProperties, availableWidth, axis);
        float maxLineWidth = TextLayoutHelper.measureWrappedText(processedText, graphicsProperties, context);
        float text_width;

        // Adjust `text_width` based on context and conditions
        if (scaleDown && hasManyWordsPerLine()) {
            // Used when the axis has many ticks: the width becomes a share of the axis length that
            // depends on the tick count (see computeScaledWidth).
            text_width = computeScaledWidth(axis, axisLength);
        } else if (axis == section && hasFlagEight() && MathUtil.isZero(section.getRotationAngle()) && !hasMoreThanTenWords()) {
            // For the formatting axis with body property 8, no rotation and at most ten ticks, the
            // width stays at availableWidth even when the wrapped text is wider.
            text_width = availableWidth;
        } else {
            // Otherwise the width is never narrower than the widest wrapped line.
            text_width = Math.max(availableWidth, maxLineWidth);
        }

        return PropertyHelper.createLabelLayout(tick, text_width, offset, maxLineLength, graphicsProperties, axis.getAlignment(), context, true);
    }

    /**
     * Line count for labels whose rotation property is non-zero. The length a label occupies along
     * the axis is estimated from the axis angle and then divided into width.
     */
    private int computeRotatedFit(long size, float width) throws Exception {
        float target_width = TextLayoutHelper.getPreferredWidth(section.getTextProperties(), context);
        double axis_rad = MathUtil.degreesToRadians(section.getRotationAngle());

        float sin_axis = Math.abs((float) Math.sin(axis_rad));
        float cos_axis = Math.abs((float) Math.cos(axis_rad));

        // For a positive angle, the low 32 bits of size are read as a float, multiplied by the
        // cosine and kept at least the preferred width. For other angles, the preferred width is
        // divided by the sine, unless the sine is near zero, which avoids dividing by zero.
        float rotated_max_length = section.getRotationAngle() > 0.0
                ? Math.max(Float.intBitsToFloat((int) size) * cos_axis, target_width)
                : MathUtil.isNearZeroF(sin_axis)
                ? target_width
                : target_width / sin_axis;

        // Example: with width 1000 and a rotated length of 1050, difference is 0.05, so an
        // overshoot under 10% is treated as one line.
        double difference = (rotated_max_length - width) / width;

        return difference > 0.0 && difference < 0.1 ? 1
                : TextLayoutHelper.computeLineCount(width, rotated_max_length);
    }

    /**
     * Line count for labels whose rotation property is exactly zero degrees; size is the packed
     * label size from measureMaxLabelSize.
     */
    private int computeShiftedFit(long size, float width) throws Exception {
        // 9.5% of the label length. On a date axis whose scale minimum exceeds 2, twice this is
        // added, so a length of 1000 becomes 1190.
        float length_diff = 0.095f * Float.intBitsToFloat((int) size);
        float adjusted_length;

        if (section.isDateAxis() && section.getScale().getMinValue() > 2) {
            adjusted_length = Float.intBitsToFloat((int) size) + length_diff * 2.0f;
        } else if (Float.intBitsToFloat((int) size) > width) {
            // A label longer than width is capped by the widest distinct tick label from
            // computeOverflowWidth.
            adjusted_length = Math.min(Float.intBitsToFloat((int) size), computeOverflowWidth());
        } else {
            adjusted_length = Float.intBitsToFloat((int) size);
        }

        return TextLayoutHelper.computeLineCount(width, adjusted_length);
    }

    /**
     * Used for vertical axes that have no rotation property: the smaller of the preferred line
     * height and the packed label size, plus a fixed amount, is divided into width.
     */
    private int computeFallbackFit(float labelHeight, float width) throws Exception {
        float preferred_line_height = TextLayoutHelper.getLineHeight(section.getTextProperties(), context);
        float adjusted_height;

        adjusted_height = Math.min(preferred_line_height, labelHeight) + 2116.6667f;

        return TextLayoutHelper.computeLineCount(width, adjusted_height);
    }

    /**
     * Finds the first tick (fromStart) or the last tick whose text is non-empty, scanning inward
     * past empty ones. It measures that tick with the current maxLines and returns its packed
     * size.
     */
    final long computeEdgeOffset(boolean fromStart, float width) throws Exception {
        int index = fromStart ? 0 : section.getScale().getTicks().length - 1;
        DataValue tick = section.getScale().getTicks()[index];

        if (fromStart) {
            while (tick.getTextLength() == 0 && index < section.getScale().getTicks().length) {
                tick = section.getScale().getTicks()[index++];
            }
        } else {
            while (tick.getTextLength() == 0 && index >= 0) {
                tick = section.getScale().getTicks()[index--];
            }
        }

        // The break index comes from this axis's own text properties, not from any colouring by
        // tick value.
        return PropertyHelper.measureLabelSize(tick, width, computeBreakIndex(tick.getStringValue(), this.maxLines, this.section.getTextProperties(), width, this.section), this.section.getTextProperties(), this.context);
    }

    /**
     * Picks the line-count strategy from the text rotation property 8. With no property, vertical
     * axes use the fallback and others count lines over axisLength. With a zero angle it uses the
     * shifted fit; otherwise it uses the rotated fit, which receives axisLength as its width.
     */
    final int computeFitSize(float width, float axisLength, long size) throws Exception {
        timeUnitData rotationInfo = (timeUnitData) section.getTextProperties().getBodyProperties().getProperty(8);
        int lines;

        if (rotationInfo == null) {
            lines = section.isVertical()
                    ? computeFallbackFit(Float.intBitsToFloat((int) size), width)
                    : TextLayoutHelper.countLines(axisLength, section.getTextProperties(), context);
        } else {
            lines = MathUtil.isZero(rotationInfo.getDegrees())
                    ? computeShiftedFit(size, width)
                    : computeRotatedFit(size, axisLength);
        }

        return lines;
    }

    /**
     * True only for a category axis whose scale starts at index 1 with a tick count other than 1,
     * when the first tick is a date that does not fall on day 1. computeFlatSideOffset then drops
     * its side offset.
     */
    private boolean hasSingleWordColumn() throws Exception {
        DataValue firstTick = section.getScale().getTicks()[0];
        if (section.isCategoryAxis() && section.getScale().getFirstIndex() == 1 && section.getScale().getTicksCount() != 1) {
            if (firstTick.isDate()) {
                return LicenseDate.fromValue(section.getScale().getTicks()[0].getValue()).getDay() != 1;
            }
        }
        return false;
    }

    /**
     * Returns the label extent for the axis and may set a label rotation as a side effect. It
     * returns early for scale type 2, for a small available size and for axes with body property
     * 8. Otherwise it tries to fit the labels horizontally, and only when that fails does it
     * compute a slanted position and write -45 or -90 degrees.
     */
    final float computeLineOffset(float baseSize, float axisLength, float availableSize, float tickSpacing) throws Exception {
        // Reset so that each call starts from the full axis length, whatever an earlier call left
        // behind.
        position = axisLength;

        AxisScale axis_scale = section.getScale();
        if (axis_scale.settings.getType() == 2) return position;

        // The representative labels are measured once at full length; the edge label is measured
        // for the heavy-line check.
        long adjusted_width = measureMaxLabelSize(position, false, section, axisLength);
        long extreme_coordinate = computeEdgeOffset(true, position);

        float extreme_position = Float.intBitsToFloat((int) extreme_coordinate);
        float widest_coordinate_text_size = TextLayoutHelper.getPreferredWidth(section.getTextProperties(), context);

        // When the available size is at most twice the preferred label width, no layout change is
        // attempted.
        if (MathUtil.isLessOrEqual(availableSize, widest_coordinate_text_size * 2.0f)) return position;

        // With body property 8, the result depends only on the current angle, and no rotation is
        // written.
        if (hasFlagEight()) {
            if (MathUtil.isZero(section.getRotationAngle())) {
                // Unrotated labels get baseSize plus the spacing unit under auto layout, or plus
                // defaultOffset otherwise.
                return baseSize + (options.isAutoLayout() ? context.getSpacingHelper().spacing : defaultOffset);
            }

            if (TextLayoutHelper.isSteepAngle(section.getRotationAngle())) {
                return computeCenteredOffset(availableSize);
            }

            return computeAdjustedPosition();
        }

        // Can be true only on the first pass for a date axis (see isHeavyLine).
        boolean is_heavy_line = isHeavyLine(extreme_position);

        // fitsAfterWrapping may leave position at the trial width that fitted, and that width is
        // what is returned here.
        if (!is_heavy_line && fitsAfterWrapping(adjusted_width, baseSize, axisLength)) return position;

        // Reset again because a failed fitsAfterWrapping leaves position at its last trial width.
        position = axisLength;

        // A label whose packed size plus margin stays below baseSize keeps the full axis length
        // without rotation.
        if (!MathUtil.isGreaterOrEqual(Float.intBitsToFloat((int) adjusted_width) + computeMarginTerm(baseSize), baseSize) && !is_heavy_line) {
            return position;
        }

        // computeAdjustedPosition can lower maxLines, so the remeasure below uses the new line
        // limit.
        position = computeAdjustedPosition();

        adjusted_width = measureMaxLabelSize(position, false, section, axisLength);
        // prefersDiagonalRotation picks between a diagonal slant and a vertical one for the
        // labels.
        final double final_angle = prefersDiagonalRotation(baseSize, adjusted_width, axisLength, tickSpacing) ? -45.0 : -90.0;
        // The angle is stored multiplied by 60000, so -45 becomes -2700000. It is written into the
        // axis's own body properties, where later rotation reads see it.
        this.section.getTextProperties().getBodyProperties().setRotation(new timeUnitData(final_angle * 60000.0));

        // On later passes with auto layout, the extent is capped at half the bounds height plus
        // defaultOffset.
        if (!this.isFirstPass && this.options.isAutoLayout()) {
            position = Math.min(position, this.bounds.getHeight() / 2 + defaultOffset);
        }

        return position;
    }

    /**
     * Offset for labels at a steep angle.
     */
    private float computeCenteredOffset(float availableSize) throws Exception {
        float margin = 1.5f;

        // Passes after the first ignore the labels and use half the available size plus 9 points.
        if (!isFirstPass) {
            return availableSize / 2 + TypeCaster.pointsToUnits(9);
        }

        // On the first pass, labels are measured against half the chart height plus defaultOffset,
        // and the height part of that packed result, plus defaultOffset minus 1.5 mm, is the
        // offset.
        long centered_position = measureMaxLabelSize(BidiChar.getHeight(context.getPackedMetrics()) / 2 + defaultOffset, false, section, BidiChar.getHeight(context.getPackedMetrics()));

        return BidiChar.getHeight(centered_position) + defaultOffset - TypeCaster.millimetersToUnits(margin);
    }

    /**
     * Computes how long a slanted label may be, and lowers maxLines to the number of half "iW"
     * widths that fit in it after room for an ellipsis.
     */
    private float computeAdjustedPosition() throws Exception {
        float max_position;
        if (shouldKeepPosition()) {
            return position;
        }

        float ellipsis_length = TextLayoutHelper.measureText("...", section.getTextProperties(), context);
        float offset = section.getLabelOffset() + (section.isOpposite() ? section.getExtraOffset() : 0.0f);

        // First pass: the room below the plot when the axis position is 0, otherwise the bounds'
        // right edge. Later passes: half the bounds height minus the label offset, plus the extra
        // offset for opposite axes.
        float slope_length = isFirstPass
                ? (section.getPosition() == 0 ? BidiChar.getHeight(context.getPackedMetrics()) - bounds.getBottom() : bounds.getRight())
                : (bounds.getHeight() / 2) - offset;

        float default_position = isFirstPass
                ? context.getSpacingHelper().spacing * 0.842f
                : defaultOffset + TypeCaster.pointsToUnits(4);

        float single_line_height = TextLayoutHelper.getLineHeight(section.getTextProperties(), context);
        timeUnitData rotation_data = section.getTextProperties().getBodyProperties().getRotation();
        // A positive rotation divides by its sine to get the slanted length. Otherwise the length
        // is slope·√2, the diagonal at 45 degrees; for example, 1000 gives about 1414.2.
        max_position = rotation_data != null && rotation_data.getDegrees() > 0 ? slope_length / (float) Math.sin(rotation_data.getRadians()) : (float) Math.sqrt(slope_length * slope_length * 2);

        max_position = max_position - single_line_height + default_position;

        float available_width = max_position - ellipsis_length;
        // Example: max_position 1000, ellipsis 100 and a half "iW" width of 100 give 9 lines. With
        // maxLines at 22, maxLines becomes 9.
        float actual_line_width = (available_width / computeHalfLineHeight());
        int useful_lines = Math.max(0, Math.min((int) MathFunctions.round(actual_line_width, 0), maxLines));

        // Because the count is first clamped to maxLines and then raised to 1, maxLines can only
        // stay the same or shrink, and it stays 1 or more.
        maxLines = Math.max(1, useful_lines);
        return max_position;
    }

    /**
     * True when each non-empty truncated tick text has the same layout as the previous non-empty
     * one (digits not compared); an axis with no such texts yields true.
     */
    private boolean hasSameTextAsPrevious() throws Exception {
        String last_artifact_text = "";

        for (DataValue tick_value : section.getScale().getTicks()) {
            String current_artifact_text = TextLayoutHelper.getTruncatedString(tick_value, maxLines);

            if (!StringUtils2.isNullOrEmpty(current_artifact_text)) {
                // The first non-empty text has no predecessor, because last_artifact_text is still
                // empty, so the comparison starts from the second one.
                if (StringUtils.isNotEmpty(last_artifact_text) && !isSameLayoutText(current_artifact_text, last_artifact_text, false)) {
                    return false;
                }

                last_artifact_text = current_artifact_text;
            }
        }

        return true;
    }

    /**
     * Computes the side offset for the axis labels from the size of the edge label
     * and the label rotation.
     */
    final float computeSideOffset(boolean atStart, float width, float gap, float axisLength) throws Exception {
        // On a reversed axis the start side is measured from the last tick, and the end side from
        // the first tick.
        long edge = computeEdgeOffset(atStart ? !section.isReversed() : section.isReversed(), width);

        timeUnitData rotation_data = section.getTextProperties().getBodyProperties().getRotation();
        double rotation = rotation_data.getDegrees();

        // A deleted axis, an axis without labels, or labels at ±90 degrees get only the spacing
        // unit. Otherwise flat and rotated labels use different formulas.
        return !section.isDeleted() && section.hasLabels() && !MathUtil.areEqual(Math.abs(rotation), 90)
                ? (MathUtil.isZero(rotation)
                ? computeFlatSideOffset(edge, width, gap, axisLength)
                : computeRotatedSideOffset(atStart, edge, rotation, gap))
                : context.getSpacingHelper().spacing;
    }

    /**
     * Computes the side offset for rotated labels.
     */
    private float computeRotatedSideOffset(boolean atStart, long size, double rotation, float gap) {
        // Between categories, half the gap is already free, so it is taken off the edge label
        // size.
        float linePos = Float.intBitsToFloat((int) size) - (section.isBetweenCategories() ? gap / 2f : 0f);
        // For angles between 0 and 90 the overhang sits on the side where isOpposite differs from
        // atStart; for other angles the sides are swapped.
        return (rotation > 0d && rotation < 90d)
                ? (section.isOpposite() == atStart ? 0f : linePos)
                : (section.isOpposite() == atStart ? linePos : 0f);
    }

    /**
     * Computes the side offset for the axis.
     */
    private float computeFlatSideOffset(long size, float width, float gap, float axisLength) throws Exception {
        // The axis is measured again, scaled down when isAlignedWithSpacing. The smaller of that
        // size and the edge label size is the label that can overhang.
        long adjusted_position = measureMaxLabelSize(width, isAlignedWithSpacing(), section, axisLength);
        float adjusted_coordinate = Math.min(Float.intBitsToFloat((int) size), Float.intBitsToFloat((int) adjusted_position));
        float spacing_offset = context.getSpacingHelper().spacing * 1.25f;
        float side_offset;
        if (section.isBetweenCategories()) {
            // Only the part wider than the gap overhangs, split over two sides and never negative.
            // Example: 1000 with a gap of 600 gives 200.
            side_offset = Math.max(0f, (adjusted_coordinate - gap) / 2f);
            if (!MathUtil.isNearZeroF(side_offset) && hasSingleWordColumn()) {
                side_offset = 0f;
            }
        } else {
            // Labels centred on ticks overhang by half their size.
            side_offset = adjusted_coordinate / 2f;
        }

        return spacing_offset + side_offset;
    }

    /**
     * Computes the overflow width for the axis labels.
     * Iterates through all axis ticks and takes the widest label, skipping labels
     * laid out like the previous one.
     */
    private float computeOverflowWidth() throws Exception {
        DataValue[] ticks = section.getScale().getTicks();

        String last_artifact_text = "";
        float max_width = 0.0f;

        for (DataValue tick : ticks) {
            if (StringUtils2.isNullOrEmpty(tick.getStringValue())) continue;

            if (!isSameLayoutText(tick.getStringValue(), last_artifact_text, true)) {
                max_width = Math.max(max_width, PropertyHelper.measureLabelWidth(tick, maxLines, section.getTextProperties(), context));
            }

            // Updated even when the width was skipped, so each tick is compared with the non-empty
            // tick just before it.
            last_artifact_text = tick.getStringValue();
        }

        // defaultOffset is subtracted from the result, so an axis with no non-empty ticks yields
        // -defaultOffset.
        return max_width - defaultOffset;
    }

    /**
     * Determines if two artifact texts are arranged the same layout-wise: equal word lengths and,
     * when digits are checked, equal words once digits are removed.
     */
    private static boolean isSameLayoutText(String current_artifact_text, String last_artifact_text, boolean check_digits) {
        if (StringUtils2.areEqual(current_artifact_text, last_artifact_text)) return true;
        // Texts of different length cannot share a layout, so the split is skipped.
        if (current_artifact_text.length() != last_artifact_text.length()) return false;

        // The lookbehind splits after each whitespace character, so each part keeps its trailing
        // whitespace and the part lengths add up to the text length.
        CssPattern whitespace_pattern = new CssPattern("(?<=\\s)");
        String[] current_artifact_text_parts = whitespace_pattern.split(current_artifact_text);
        String[] last_artifact_text_parts = whitespace_pattern.split(last_artifact_text);

        if (current_artifact_text_parts.length != last_artifact_text_parts.length) return false;

        for (int i = 0; i < current_artifact_text_parts.length; ++i) {
            if (current_artifact_text_parts[i].length() != last_artifact_text_parts[i].length()) return false;
            // Digits are removed only when check_digits is set and only from parts that match a
            // word character. This lets labels that differ only in their numbers count as the same
            // layout.
            if (check_digits && CssPattern.matches(current_artifact_text_parts[i], "\\w")) {
                current_artifact_text_parts[i] = CssPattern.replace(current_artifact_text_parts[i], "\\d", "");
                last_artifact_text_parts[i] = CssPattern.replace(last_artifact_text_parts[i], "\\d", "");
                if (!StringUtils2.areEqual(current_artifact_text_parts[i], last_artifact_text_parts[i]))
                    return false;
            }
        }
        return true;
    }

    /**
     * Decides -45 (true) or -90 (false) for a rotation the labels need.
     */
    private boolean prefersDiagonalRotation(float baseSize, long size, float axisLength, float tickSpacing) throws Exception {
        float line_height = TextLayoutHelper.getLineHeight(section.getTextProperties(), context);

        // A non-category axis whose baseSize is under 0.87 line heights is too short for a slant.
        if (!section.isCategoryAxis() && (baseSize < line_height * 0.87f)) {
            return false;
        }

        // Labels whose packed height is below 59% (vertical axis) or 55% (other axes) of baseSize
        // take the diagonal.
        if (BidiChar.getHeight(size) < (section.isVertical() ? 0.59f : 0.55f) * baseSize) {
            return true;
        }

        // On a vertical axis, labels taller than one line also take the diagonal.
        if (section.isVertical() && BidiChar.getHeight(size) > line_height) {
            return true;
        }

        return isTightFit(tickSpacing);
    }

    /**
     * First-pass check on non-date axes, comparing the width each label gets, measured in
     * characters, with 1.4142.
     */
    private boolean isTightFit(float tickSpacing) throws Exception {
        if (isFirstPass && !section.getScale().getTicks()[0].isDate()) {
            float space_items_count = 1.4142f;
            int repeated_words_count = countRepeatedWords();

            // Bounds width divided by the count of non-empty truncated ticks per tickSpacing, then
            // by the character width. Example: width 10000, 10 labels, spacing 1 and character
            // width 500 give 2, which is at least 1.4142, so the result is true.
            float non_overlapping_width = (bounds.getWidth() / (repeated_words_count / tickSpacing)) / TextLayoutHelper.measureCharSize(section.getTextProperties(), context).getWidth();
            return MathUtil.isLessOrEqual(space_items_count, non_overlapping_width);
        }
        return false;
    }

    /**
     * Tries widths in order until the widest label plus margin fits within limit: the measured
     * size, an extended limit, a spacing of the repeated labels along the axis, the extended width
     * against a relaxed limit, and limit plus two spacing units. Each trial that is measured
     * leaves its width in position.
     */
    private boolean fitsAfterWrapping(long adjusted_width, float limit, float axisLength) throws Exception {
        int repeated_words_count;
        float max_width;
        float margin_term = computeMarginTerm(limit);

        if (MathUtil.isLessOrEqual(Float.intBitsToFloat((int) adjusted_width) + margin_term, limit)) {
            return true;
        }

        // The limit widened by two fixed steps. max_width takes the smaller of it and the current
        // label size.
        float extended_width = limit + 91440.0f + 91440.0f;
        max_width = Math.min(Float.intBitsToFloat((int) adjusted_width), extended_width);

        long fitted_width = measureMaxLabelSize(max_width, false, section, axisLength);
        if (MathUtil.isLessOrEqual(Float.intBitsToFloat((int) fitted_width) + margin_term, limit)) {
            this.position = max_width;
            return true;
        }

        // If every non-empty label placed side by side, each at the measured size plus margin, is
        // shorter than the axis, the labels fit without changing position.
        repeated_words_count = countRepeatedWords();
        if (repeated_words_count * (Float.intBitsToFloat((int) adjusted_width) + margin_term) < axisLength) {
            return true;
        }

        this.position = extended_width;
        fitted_width = measureMaxLabelSize(this.position, false, section, axisLength);

        // When tick texts differ in layout on a horizontal axis, the limit is relaxed by a fixed
        // amount.
        float relaxed_limit = limit + (!hasSameTextAsPrevious() && !section.isVertical() ? 43500.0f : 0.0f);
        if (MathUtil.isLessOrEqual(Float.intBitsToFloat((int) fitted_width) + margin_term, relaxed_limit)) {
            return true;
        }

        // The last trial is the limit plus two spacing units, checked against the plain limit.
        this.position = limit + context.getSpacingHelper().spacing * 2;
        fitted_width = measureMaxLabelSize(this.position, false, section, axisLength);

        return MathUtil.isLessOrEqual(Float.intBitsToFloat((int) fitted_width) + margin_term, limit);
    }

    /**
     * Counts ticks whose truncated text is non-empty, so the result depends on the current
     * maxLines.
     */
    private int countRepeatedWords() throws Exception {
        int repeated_words_count = 0;

        for (DataValue tick : section.getScale().getTicks()) {
            String current_artifact_text = TextLayoutHelper.getTruncatedString(tick, maxLines);

            if (StringUtils.isNotEmpty(current_artifact_text)) {
                repeated_words_count += 1;
            }
        }

        return repeated_words_count;
    }

    /**
     * Margin added to label sizes: the axis font size times a factor chosen by layout mode, axis
     * kind and pass. Example: font size 1000 on an auto-layout category axis in the first pass
     * gives 2100.
     */
    private float computeMarginTerm(float size) throws Exception {
        float bonus_factor = 0.0f;

        if (options.isAutoLayout()) {
            if (section.isCategoryAxis()) {
                bonus_factor = isFirstPass
                        ? 2.1f
                        : 1.3f;
            } else {
                bonus_factor = computeSizeBonus(size);
            }
        } else if (section.isCategoryAxis()) {
            bonus_factor = isFirstPass
                    ? 0.36f
                    : 1.06f;
        }

        return section.getFontSize() * bonus_factor;
    }

    /**
     * True only on the first pass for a date axis, when size takes more than 5/6 of the width each
     * visible label gets. Example: 1100 against 1200 per label is 0.917, so it is true.
     */
    private boolean isHeavyLine(float size) throws Exception {
        float coordinate_capacity = 5.0f / 6.0f;

        if (!isFirstPass || !section.isDateAxis()) return false;

        float width_per_visible_label = section.getLabelBounds().getWidth() / section.getScale().getVisibleCount();
        return size / width_per_visible_label > coordinate_capacity;
    }

    /**
     * Margin factor for non-category axes under auto layout, looked up from the band that contains
     * size. The factors do not rise with size. Sizes at 150000 or less, or above 1000000, get 0.
     * The first pass adds 0.8, so 600000 gives 0.32, or 1.12 on the first pass.
     */
    private float computeSizeBonus(float size) {
        float bonus = 0.0f;

        if (size > 1_000_000) {
            bonus = 0.0f;
        } else if (size > 800_000) {
            bonus = 0.58f;
        } else if (size > 745_000) {
            bonus = 0.26f;
        } else if (size > 740_000) {
            bonus = 1.83f;
        } else if (size > 702_000) {
            bonus = 0.59f;
        } else if (size > 660_000) {
            bonus = 0.46f;
        } else if (size > 630_000) {
            bonus = 0.55f;
        } else if (size > 530_000) {
            bonus = 0.32f;
        } else if (size > 515_000) {
            bonus = 0.1555f;
        } else if (size > 490_000) {
            bonus = 0.068f;
        } else if (size > 350_000) {
            bonus = -0.053f;
        } else if (size > 150_000) {
            bonus = 0.018f;
        }

        if (isFirstPass) {
            bonus += 0.8f;
        }

        return bonus;
    }

    /**
     * Returns the dash-replaced tick text only for a single-level category axis with a date tick.
     * The axis must also have body property 8 and no rotation, property 13, anchor 0 and scale
     * spacing 1, and the padded label must be wider than availableWidth; in every other case it
     * returns an empty string.
     */
    private String getWrappableText(DataValue tick, ChartAxis axis, float availableWidth) throws Exception {
        if (axis.isMultiLevel() || !axis.isCategoryAxis()) return "";
        if (!tick.isDate()) return "";

        boolean vertical_except = hasFlagEight() && MathUtil.isZero(axis.getRotationAngle());
        boolean flag13_enabled = axis.getTextProperties().getBodyProperties().hasProperty(13);
        boolean text_font_align_auto = axis.getTextProperties().getBodyProperties().getAnchor() == 0;
        boolean unit_one = MathUtil.areEqual(1, axis.getScale().getSpacing());
        float label_text_width = TextLayoutHelper.measureTextWithPadding(tick.getStringValue(), axis.getTextProperties(), context);

        if (!vertical_except || !flag13_enabled || !text_font_align_auto || !unit_one || !(label_text_width > availableWidth))
            return "";

        return TextLayoutHelper.replaceDashes(tick.getStringValue());
    }

    /**
     * Width for scaled-down labels as a share of axisLength that shrinks as the tick count grows.
     * 26 ticks or fewer use the full length. Example: 60 ticks give 0.15, so an axis of 10000
     * yields 1500, but never less than half the "iW" width.
     */
    private float computeScaledWidth(ChartAxis axis, float axisLength) throws Exception {
        float percentage = 1.0f;
        int ticks_count = axis.getScale().getTicks().length;

        if (ticks_count > 200) {
            percentage = 0.06f;
        } else if (ticks_count > 99) {
            percentage = 0.106f;
        } else if (ticks_count > 66) {
            percentage = 0.12f;
        } else if (ticks_count > 50) {
            percentage = 0.15f;
        } else if (ticks_count > 36) {
            percentage = 0.17f;
        } else if (ticks_count > 35) {
            percentage = 0.186f;
        } else if (ticks_count > 34) {
            percentage = 0.2f;
        } else if (ticks_count > 33) {
            percentage = 0.21f;
        } else if (ticks_count > 28) {
            percentage = 0.22f;
        } else if (ticks_count > 26) {
            percentage = 0.24f;
        }

        return Math.max(computeHalfLineHeight(), axisLength * percentage);
    }

    /**
     * Finds how many characters of text fit in one line. Empty text or text that fits returns
     * lineLimit; otherwise the text is cut back step by step and the length of the first prefix
     * that fits is returned.
     */
    private int computeBreakIndex(String text, int lineLimit, LabelLeaderLines textPaint, float availableWidth, ChartAxis axis) throws Exception {
        if (StringUtils2.isNullOrEmpty(text)) return lineLimit;
        if (fitsWithoutBreak(text, textPaint, availableWidth, axis)) return lineLimit;

        String output_text = text;
        int last_index = text.length();
        // A hidden axis reserves 7 points, and the first pass adds 1.21 spacing units, narrowing
        // the width the prefix must fit in.
        float visible_position = axis.isVisible() ? 0f : TypeCaster.pointsToUnits(7);
        float padding = visible_position + (isFirstPass ? 1.21f * context.getSpacingHelper().spacing : 0f);

        // The loop also stops when the prefix is down to one character, so the result is at least
        // 1 for non-empty text.
        while (last_index > 1) {
            output_text = StringUtils2.trimEnd(output_text, '-');
            // A cut after the last dash keeps the dash in the prefix. When there is no dash, -1 +
            // 1 gives 0 and the last space wins.
            int whitespace_index = Math.max(output_text.lastIndexOf(' '), output_text.lastIndexOf('-') + 1);
            // Without a usable break point, the prefix loses one character. Example: "North
            // America" is cut at the space to "North", and 5 is returned if that fits.
            last_index = whitespace_index > 0 ? whitespace_index : Math.min(last_index - 1, output_text.length());
            output_text = output_text.substring(0, last_index + 0);

            if (TextLayoutHelper.measureTextWithPadding(output_text, textPaint, context) < availableWidth - padding)
                break;
        }

        return last_index;
    }

    /**
     * First pass at a steep angle: the label fits if its text is no longer than the room below the
     * plot minus 1.5 mm, or if the bounds are taller than half the chart height minus two spacing
     * units, but only for whitespace-free text shorter than the bounds height minus 2.5 mm, or for
     * text that contains whitespace. In other cases an unrotated axis, or a label narrower than
     * position_x, fits.
     */
    private boolean fitsWithoutBreak(String artifact_text, LabelLeaderLines labelTextPaint, float position_x, ChartAxis axis) throws Exception {
        float label_width = TextLayoutHelper.measureTextWithPadding(artifact_text, labelTextPaint, context);

        if (isFirstPass && TextLayoutHelper.isSteepAngle(section.getRotationAngle())) {
            float ref_padding = 1.5f;
            float full_assigned_space = BidiChar.getHeight(context.getPackedMetrics()) - bounds.getBottom() - TypeCaster.millimetersToUnits(ref_padding);

            float text_width = TextLayoutHelper.measureText(artifact_text, labelTextPaint, context);
            boolean single_word = text_width + TypeCaster.millimetersToUnits(2.5) < bounds.getHeight() && !TextLayoutHelper.whitespacePattern.isMatch(artifact_text);

            float spacing_length_validator = context.getSpacingHelper().spacing;
            boolean overflow_avoider = bounds.getHeight() > BidiChar.getHeight(context.getPackedMetrics()) / 2 - spacing_length_validator * 2;

            // A steep first-pass label that fails this test returns false; the width test in the
            // else branch does not apply to it.
            if ((full_assigned_space >= text_width || overflow_avoider) && (single_word || TextLayoutHelper.whitespacePattern.isMatch(artifact_text)))
                return true;
        } else if (MathUtil.isZero(axis.getRotationAngle()) || label_width < position_x) return true;

        return false;
    }

    /**
     * Vertical shift of rotated labels: half the label box width times the sine of the text
     * rotation, applied differently by the sign of the axis angle and by the opposite side.
     */
    final float computeVerticalShift(float size) throws Exception {

        double axis_rotation_deg = section.getRotationAngle();
        // The range test uses the axis angle, while the shift uses the rotation stored in the text
        // body properties.
        double axis_rotation_rad = section.getTextProperties().getBodyProperties().getRotation().getRadians();
        float line_half_length = section.getLabelBox().getWidth() / 2f;
        float height_shift = (float) (line_half_length * Math.sin(axis_rotation_rad));

        // Example: box width 2000 at 30 degrees gives a shift of 500; a non-opposite axis with
        // size 300 returns 200. At 0, ±90 degrees or beyond, the labels are centred with -size/2.
        return (axis_rotation_deg > 0d && axis_rotation_deg < 90d)
                ? height_shift - (section.isOpposite() ? 0f : size)
                : (axis_rotation_deg < 0d && axis_rotation_deg > -90d)
                ? section.isOpposite() ? -size - height_shift : height_shift
                : -size / 2f;
    }

    private boolean shouldKeepPosition() throws Exception {
        // Determine whether to keep the current position based on specific settings.

        if (this.options.isAutoLayout()) return true;
        if (!this.isFirstPass) return false;
        if (this.section.isDateAxis()) return true;
        if (this.angle < 0) return true;

        // The first visible label is measured against the bounds width, and half of its extent (by
        // rotation) must fit in the top margin.
        long first_visible_label_extra_dist = computeEdgeOffset(true, bounds.getWidth());
        float line_offset = computeHalfOffset(Float.intBitsToFloat((int) first_visible_label_extra_dist));
        float spacing_length = context.getSpacingHelper().spacing * 3f;

        float chart_height = BidiChar.getHeight(context.getPackedMetrics());
        double top_margin_ratio = context.getContext().getDocument().getPlotArea().getLayout().getTop();
        double bottom_margin_ratio = context.getContext().getDocument().getPlotArea().getLayout().getBottom();
        // Plot height is the chart height without the top and bottom layout ratios. For example,
        // 10000 with 0.1 and 0.2 gives 7000.
        double total_used_space = chart_height * (1 - top_margin_ratio - bottom_margin_ratio);

        // Keeping the position is the fallback when either the top margin or the plot height is
        // too small.
        boolean enough_space = line_offset < chart_height * top_margin_ratio && spacing_length < total_used_space;
        return !enough_space;
    }

    /**
     * Share of an edge label that extends past the axis end. A missing rotation counts as 0.
     * Between 0 and 90 degrees it is 1.5·size; for negative angles above -90, or when labels are
     * not between categories, it is size/2; otherwise it is 0.
     */
    final float computeHalfOffset(float size) {
        timeUnitData rotation_data = section.getTextProperties().getBodyProperties().getRotation();
        double rotation = rotation_data == null ? 0d : rotation_data.getDegrees();
        return rotation > 0d && rotation < 90d
                ? 1.5f * size
                : rotation < 0d && rotation > -90d || !section.isBetweenCategories()
                ? size / 2f
                : 0f;
    }

    /**
     * Lays out each non-null candidate at offset 0 with the current maxLines and keeps the largest
     * width and the largest height. BidiChar.pack puts both into one long.
     */
    private long measureCandidates(DataValue[] candidates, float availableWidth, boolean scaleDown, ChartAxis axis, float axisLength) throws Exception {
        float max_actual_depth = 0;
        float max_artifact_height = 0;

        for (DataValue tick : candidates) {
            if (tick == null) continue;

            LineLayout2 tick_line_wrapper = layoutLabel(tick, availableWidth, scaleDown, 0.0f, axisLength, maxLines, axis);
            max_actual_depth = Math.max(tick_line_wrapper.getBounds().getWidth(), max_actual_depth);
            max_artifact_height = Math.max(tick_line_wrapper.getBounds().getHeight(), max_artifact_height);

            // Framed, unrotated labels have the label box's top and bottom insets taken off the
            // height.
            max_artifact_height -= hasDocumentBorder()
                    ? axis.getLabelBox().getTop() + axis.getLabelBox().getBottom()
                    : 0;
        }

        return BidiChar.pack(max_actual_depth, max_artifact_height);
    }

    private static LabelLeaderLines applyValueColor(double value, LabelLeaderLines labelTextPaint, LabelNumberFormat labelName) {
        // With no number format there is no colour, and the paint is returned as given, including
        // null.
        ColorValue text_color = labelName == null
                ? ColorValue.EMPTY
                : NumberFormatColors.getColor(value, labelName.getFormatCode());

        // A paint is changed only when the value has a colour: it is deep-cloned, or newly created
        // when null, and a fill with that colour is added to its default run properties.
        if (!text_color.isEmpty()) {
            labelTextPaint = labelTextPaint == null
                    ? new LabelLeaderLines()
                    : labelTextPaint.deepClone();
            GeometryPath path = GeometryPath.fromColor(text_color);

            labelTextPaint.getParagraphProperties().getDefaultRunProperties().getFills().add(new SymbolStyle(path));
        }

        return labelTextPaint;
    }

    /**
     * True when canUseBoundsShift holds and there are many ticks per label. computeFlatSideOffset
     * passes the result on as scaleDown.
     */
    final boolean isAlignedWithSpacing() throws Exception {
        if (canUseBoundsShift() && hasManyWordsPerLine())
            return true;
        return false;
    }

    /**
     * True for auto-spaced, non-category axes whose labels either lack body property 8 or are
     * unrotated.
     */
    final boolean canUseBoundsShift() {
        if (section.isAutoSpacing() && !section.isCategoryAxis() && (!hasFlagEight() || MathUtil.isZero(section.getRotationAngle())))
            return true;
        return false;
    }

    /**
     * Needs more than ten ticks and a ticks-to-labels ratio above 2; for example, 30 ticks over 10
     * labels gives 3.
     */
    private boolean hasManyWordsPerLine() throws Exception {
        if (hasMoreThanTenWords() && section.getScale().getTicks().length / section.getScale().getLabelCount() > 2)
            return true;
        return false;
    }

    /**
     * Counts ticks, not words: true with 11 or more ticks.
     */
    final boolean hasMoreThanTenWords() throws Exception {
        if (section.getScale().getTicks().length > 10)
            return true;
        return false;
    }

    /**
     * Half the measured width of "iW", the unit that computeAdjustedPosition and
     * computeScaledWidth use for line capacity.
     */
    private float computeHalfLineHeight() throws Exception {
        return TextLayoutHelper.measureText("iW", section.getTextProperties(), context) / 2.0f;
    }

    /**
     * True when the label text has a border and the axis labels are unrotated.
     */
    final boolean hasDocumentBorder() {
        if (section.getTextProperties().getShapeProperties().getBorder() != null && MathUtil.isZero(section.getRotationAngle()))
            return true;
        return false;
    }

    /**
     * Several layout branches depend on whether body property 8 is present.
     */
    private boolean hasFlagEight() {
        return section.getTextProperties().getBodyProperties().hasProperty(8);
    }
}
