/*
 * Copies formatting state onto a LayoutBox as integer-keyed entries, with one static helper for
 * each concern: paddings, borders, edges, indents, text items, scaled fixed values, effects and
 * assorted codes. No state is kept between calls. Each helper reads a format or plain values and
 * calls put only when the value passes that helper's own test, mostly non-zero or non-null, so an
 * absent setting leaves no key. Helpers share keys: putPaddings, putBorders and putEdges all write
 * keys 15 to 18, and putPaddings and putSidePaddings both write keys 19 to 22. The value a box
 * ends up with therefore depends on the order of calls and on LayoutBox.put.
 */
package com.belvovio.metadata.internal.core.common.shared.internal.footnotes;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.common.shared.internal.evaluation.Annotation;
import com.belvovio.metadata.internal.core.common.shared.internal.evaluation.FormatContext;
import com.belvovio.metadata.internal.core.common.shared.internal.evaluation.RenderContext;
import com.belvovio.metadata.internal.core.common.shared.internal.extras.Extra;
import com.belvovio.metadata.internal.core.common.shared.internal.formatting.BlockFormat;
import com.belvovio.metadata.internal.core.common.shared.internal.formatting.CodeChain;
import com.belvovio.metadata.internal.core.common.shared.internal.formatting.EffectFormat;
import com.belvovio.metadata.internal.core.common.shared.internal.formatting.PageLayout;
import com.belvovio.metadata.internal.core.common.shared.internal.formatting.TableFormat;
import com.belvovio.metadata.internal.core.common.shared.internal.geometry.Dimensions;
import com.belvovio.metadata.internal.core.common.shared.internal.layout.LayoutBox;
import com.belvovio.metadata.internal.core.common.shared.internal.layout.Text;
import com.belvovio.metadata.internal.core.common.shared.internal.values.BorderRecord;
import com.belvovio.metadata.internal.core.common.shared.internal.values.ColorRecord;
import com.belvovio.metadata.internal.core.common.shared.internal.values.ColumnRecord;
import com.belvovio.metadata.internal.core.common.shared.internal.values.ScaleFactor;

/**
 * All members are static and there are no fields, so each helper depends only on its arguments.
 */
public class ModuleMapper {
    /**
     * Padding sides 2 and 3 honour the inline flags and go to keys 19 and 20. Sides 0 and 1 are
     * always read with inline false and go to keys 21 and 22. Only positive paddings are written,
     * unlike putSidePaddings, which also writes negative ones. The border for each side is then
     * written through putBorder with the same inline flag and layout 0.
     */
    public static void putPaddings(LayoutBox outputBox, final BlockFormat format, final boolean isInlineLeft, boolean isInlineRight, final RenderContext context) {
        int computed = format.getPadding(2, isInlineLeft, context);
        if (computed > 0) {
            outputBox.put(19, computed);
        }
        computed = format.getPadding(3, isInlineRight, context);
        if (computed > 0) {
            outputBox.put(20, computed);
        }
        computed = format.getPadding(0, false, context);
        if (computed > 0) {
            outputBox.put(21, computed);
        }
        computed = format.getPadding(1, false, context);
        if (computed > 0) {
            outputBox.put(22, computed);
        }
        putBorder(outputBox, format, isInlineLeft, 2, 0, 15);
        putBorder(outputBox, format, isInlineRight, 3, 0, 16);
        putBorder(outputBox, format, false, 0, 0, 17);
        putBorder(outputBox, format, false, 1, 0, 18);
    }

    /**
     * Writes a BorderRecord for one side only when its width, read with the inline flag, is
     * positive. A zero-width side leaves boxKey unset even when a fixed value exists, which is
     * where this differs from borderAt.
     */
    private static void putBorder(LayoutBox outputBox, final BlockFormat format, final boolean inline, final int side, final int layout, final int boxKey) {
        int width = format.getBorderWidth(side, inline);
        if (width > 0) {
            outputBox.put(boxKey, new BorderRecord(format.getBorderStyle(side), width, format.getBorderColor(side).getValue(), layout, format.getBorderFixed(side)));
        }
    }

    /**
     * borderAt builds each of the four borders and returns null for an absent one; a skip flag
     * suppresses the write. Index 0 maps to key 17, 1 to 18, 2 to 15 and 3 to 16. The context
     * argument is not read.
     */
    public static void putBorders(LayoutBox outputBox, final BlockFormat format, final boolean skipLeft, final boolean skipRight, final boolean skipTop, final boolean skipBottom, final RenderContext context) {
        BorderRecord border = borderAt(format, 0);
        if (border != null && !skipLeft) {
            outputBox.put(17, border);
        }
        border = borderAt(format, 1);
        if (border != null && !skipRight) {
            outputBox.put(18, border);
        }
        border = borderAt(format, 2);
        if (border != null && !skipTop) {
            outputBox.put(15, border);
        }
        border = borderAt(format, 3);
        if (border != null && !skipBottom) {
            outputBox.put(16, border);
        }
    }

    /**
     * A table with zero columns writes nothing. Otherwise the widths, the count and the colour
     * value are stored together in one ColumnRecord under key 44.
     */
    public static void putTable(LayoutBox outputBox, final TableFormat format, final RenderContext context) {
        if (format.getColumnCount() > 0) {
            outputBox.put(44, new ColumnRecord(format.getColumnWidths(), format.getColumnCount(), format.getColor().getValue()));
        }
    }

    /**
     * fixedFlags must hold at least four entries, one per edge in argument order, or indexing
     * throws ArrayIndexOutOfBoundsException. The edges map to keys 17, 18, 15 and 16, as in
     * putBorders, and each edge must be non-null because edgeRecord calls getWidth on it.
     */
    public static void putEdges(LayoutBox outputBox, final BlockFormat.Edge edge1, final BlockFormat.Edge edge2, final BlockFormat.Edge edge3, final BlockFormat.Edge edge4, final boolean[] fixedFlags) {
        BorderRecord border = edgeRecord(edge1, fixedFlags[0]);
        if (border != null) {
            outputBox.put(17, border);
        }
        border = edgeRecord(edge2, fixedFlags[1]);
        if (border != null) {
            outputBox.put(18, border);
        }
        border = edgeRecord(edge3, fixedFlags[2]);
        if (border != null) {
            outputBox.put(15, border);
        }
        border = edgeRecord(edge4, fixedFlags[3]);
        if (border != null) {
            outputBox.put(16, border);
        }
    }

    /**
     * Here side indices 0 to 3 map to keys 21, 22, 19 and 20, each with its own inline flag. Any
     * non-zero padding is written, so a negative value reaches the box.
     */
    public static void putSidePaddings(LayoutBox outputBox, final BlockFormat format, final boolean inlineTop, final boolean inlineBottom, final boolean inlineRight, final boolean inlineLeft, final RenderContext context) {
        int padding = format.getPadding(0, inlineTop, context);
        if (padding != 0) {
            outputBox.put(21, padding);
        }
        padding = format.getPadding(1, inlineBottom, context);
        if (padding != 0) {
            outputBox.put(22, padding);
        }
        padding = format.getPadding(2, inlineRight, context);
        if (padding != 0) {
            outputBox.put(19, padding);
        }
        padding = format.getPadding(3, inlineLeft, context);
        if (padding != 0) {
            outputBox.put(20, padding);
        }
    }

    /**
     * A border is dropped only when it is both zero wide and has no fixed value, so a zero-width
     * border with a fixed value still yields a record of width 0. Borders here are always read
     * with inline false and layout 0.
     */
    private static BorderRecord borderAt(final BlockFormat format, final int index) {
        int width = format.getBorderWidth(index, false);
        if (width == 0 && format.getBorderFixed(index) == null) {
            return null;
        }
        return new BorderRecord(format.getBorderStyle(index), width, format.getBorderColor(index).getValue(), 0, format.getBorderFixed(index));
    }

    /**
     * Zero width returns null even when fixed is set. Otherwise layout is 2 for a fixed edge and 1
     * for a free one; for example, width 3 with fixed true gives layout 2.
     */
    private static BorderRecord edgeRecord(final BlockFormat.Edge edge, final boolean fixed) {
        int width = edge.getWidth();
        if (width != 0) {
            return new BorderRecord(edge.getStyle(), width, edge.getColor().getValue(), (fixed ? 2 : 1), edge.fixedValue);
        }
        return null;
    }

    /**
     * Builds the text item like putTextItem, but the caller supplies the positions. The left
     * expression is evaluated against width minus font ascent and offset by x, and the top
     * expression against height minus descent and offset by y. Left is set only for item types 96
     * or 114 with box Y above zero, and top only for types 96 or 113 with box X above zero.
     * Without a run, only font, size and text are stored under key 9.
     */
    public static void putTextItemAt(LayoutBox box, final BlockFormat format, final RenderContext context, final int x, final int y, final int width, final int height) {
        if (!format.hasText()) {
            return;
        }
        Text.TextItem item = new Text.TextItem();
        item.setFont(format.font.getValue());
        item.size = format.fontSize;
        item.setText(format.getText());
        if (format.getRun() != null) {
            item.setStyleId(format.styleId);
            item.setRun(format.getRun());
            item.setFlags(format.flags);
            if (format.leftExpr != null && (item.getType() == 96 || item.getType() == 114) && box.getY() > 0) {
                int base = width - item.getFont().getMetrics().getAscent();
                // With width 100 and ascent 12, the expression sees base 88 through a
                // FormatContext tagged 9.
                FormatContext formatContext = new FormatContext(context, 9, base);
                item.setLeft(x + format.leftExpr.evaluate(formatContext));
            }
            if (format.topExpr != null && (item.getType() == 96 || item.getType() == 113) && box.getX() > 0) {
                int base = height - item.getFont().getMetrics().getDescent();
                FormatContext formatContext = new FormatContext(context, 10, base);
                item.setTop(y + format.topExpr.evaluate(formatContext));
            }
        }
        box.put(9, item);
    }

    /**
     * Follows the same flow as putTextItemAt, but the base comes from the box itself. For the left
     * position it is box Y plus left and right pads minus ascent, and for the top position it is
     * box X plus top and bottom pads minus descent. The evaluated results are stored without any
     * offset.
     */
    public static void putTextItem(LayoutBox box, final BlockFormat format, final RenderContext context) {
        if (!format.hasText()) {
            return;
        }
        Text.TextItem item = new Text.TextItem();
        item.setFont(format.font.getValue());
        item.size = format.fontSize;
        item.setText(format.getText());
        if (format.getRun() != null) {
            item.setStyleId(format.styleId);
            item.setRun(format.getRun());
            item.setFlags(format.flags);
            if (format.leftExpr != null && (item.getType() == 96 || item.getType() == 114) && box.getY() > 0) {
                // For box Y 50, pads 4 and 6, and ascent 10, the base is 50 + 4 + 6 - 10 = 50.
                int base = box.getY() + format.getLeftPad(false, context) + format.getRightPad(false, context) - item.getFont().getMetrics().getAscent();
                FormatContext formatContext = new FormatContext(context, 9, base);
                item.setLeft(format.leftExpr.evaluate(formatContext));
            }
            if (format.topExpr != null && (item.getType() == 96 || item.getType() == 113) && box.getX() > 0) {
                int base = box.getX() + format.getTopPad(false, context) + format.getBottomPad(false, context) - item.getFont().getMetrics().getDescent();
                FormatContext formatContext = new FormatContext(context, 10, base);
                item.setTop(format.topExpr.evaluate(formatContext));
            }
        }
        box.put(9, item);
    }

    /**
     * The raw left and right values go to keys 27 and 28 before they are reduced, so these writes
     * must stay ahead of the subtractions. What remains after removing the format's indent and pad
     * goes to keys 23 and 24. For example, left 40 with indent 10 and pad 5 stores 40 under 27 and
     * 25 under 23; a remainder of 0 leaves key 23 out.
     */
    public static void putIndents(LayoutBox box, final BlockFormat format, int left, int right, final RenderContext context) {
        if (left != 0) {
            box.put(27, left);
        }
        left -= format.getLeftIndent(false);
        left -= format.getLeftPad(false, context);
        if (left != 0) {
            box.put(23, left);
        }
        if (right != 0) {
            box.put(28, right);
        }
        right -= format.getRightIndent(false);
        right -= format.getRightPad(false, context);
        if (right != 0) {
            box.put(24, right);
        }
    }

    public static void putPageLayout(LayoutBox box, final BlockFormat format, final PageLayout layout, final RenderContext context) {
        // Both flow expressions are evaluated against the render context, left before right, and
        // the results pass through putIndents.
        putIndents(box, format, layout.leftFlow.evaluate(context), layout.rightFlow.evaluate(context), context);
    }

    // Scales the value by the factor for its sign and offsets the result by the base.
    public static int toFixed(final double value, final ScaleFactor fixed) {
        // A null factor yields 0, which putFixedValue treats as nothing to write.
        if (fixed == null) {
            return 0;
        }
        int result = fixed.getBase();
        // Only strictly positive values use the positive factor, so 0.0 and negative values take
        // the negative branch. Either way, the product converted by TypeConverter.toInt32 is added
        // to the base.
        if (value > 0.0) {
            result += TypeConverter.toInt32(value * fixed.getPositiveFactor(), 14);
        } else {
            result += TypeConverter.toInt32(value * fixed.getNegativeFactor(), 14);
        }
        return result;
    }

    /**
     * Both axes scale the same value: key 29 takes the horizontal result and key 30 the vertical
     * one.
     */
    public static void putFixed(LayoutBox outputBox, final double value, final ScaleFactor horizontal, final ScaleFactor vertical) {
        putFixedValue(outputBox, 29, horizontal, value);
        putFixedValue(outputBox, 30, vertical, value);
    }

    /**
     * A result of exactly 0 leaves the key unset, whether it comes from a null axis or from a base
     * and scaled value that sum to zero.
     */
    private static void putFixedValue(LayoutBox outputBox, final int boxKey, final ScaleFactor axis, final double value) {
        int fixedValue = toFixed(value, axis);
        if (fixedValue != 0) {
            outputBox.put(boxKey, fixedValue);
        }
    }

    public static void putEmpty(LayoutBox outputBox, int first, int second) {
    }

    /**
     * Both sizes are written unconditionally, including zero, and a null dimensions throws
     * NullPointerException.
     */
    public static void putDimensions(LayoutBox outputBox, final Dimensions dimensions) {
        outputBox.put(3, dimensions.getWidth());
        outputBox.put(4, dimensions.getHeight());
    }

    /**
     * A null format writes nothing. For each part present, a boolean marker key is set alongside
     * its value key: 10 with 34, 11 with 35 and 12 with 36. The fourth part writes only marker 33
     * and no value.
     */
    public static void putEffects(LayoutBox outputBox, final EffectFormat format) {
        if (format != null) {
            if (format.hasFirst()) {
                outputBox.put(10, true);
                outputBox.put(34, format.getFirst().getValue());
            }
            if (format.hasSecond()) {
                outputBox.put(11, true);
                outputBox.put(35, format.getSecond().getValue());
            }
            if (format.hasThird()) {
                outputBox.put(12, true);
                outputBox.put(36, format.getThird().getValue());
            }
            if (format.hasFourth()) {
                outputBox.put(33, true);
            }
        }
    }

    /**
     * Null is skipped; otherwise the extra object itself is stored under key 37.
     */
    public static void putExtra(LayoutBox outputBox, final Extra extra) {
        if (extra != null) {
            outputBox.put(37, extra);
        }
    }

    /**
     * Null and empty strings are both skipped, so key 8 never receives an empty string from here.
     */
    public static void putString(LayoutBox outputBox, final String value) {
        if (value != null && value.length() > 0) {
            outputBox.put(8, value);
        }
    }

    /**
     * Null is skipped; otherwise the annotation object itself is stored under key 43.
     */
    public static void putAnnotation(LayoutBox outputBox, final Annotation annotation) {
        if (annotation != null) {
            outputBox.put(43, annotation);
        }
    }

    public static void putCode(LayoutBox outputBox, final CodeChain chain) {
        // Code 95 counts as absent and is not written. Any other code from a non-null chain goes
        // to key 46.
        if (chain != null && chain.getCode() != 95) {
            outputBox.put(46, chain.getCode());
        }
    }

    /**
     * Written unconditionally, including 0, unlike the filtered helpers.
     */
    public static void putInt48(LayoutBox outputBox, final int code) {
        outputBox.put(48, code);
    }

    public static void putInt49(LayoutBox outputBox, final int code) {
        outputBox.put(49, code);
    }

    public static void putCodeA(LayoutBox outputBox, final CodeChain chain) {
        // Only code 149 produces an entry, and the stored value is then the constant 149. putCodeB
        // applies the same test for key 51.
        if (chain != null && chain.getCode() == 149) {
            outputBox.put(50, 149);
        }
    }

    public static void putCodeB(LayoutBox outputBox, final CodeChain chain) {
        if (chain != null && chain.getCode() == 149) {
            outputBox.put(51, 149);
        }
    }

    public static void putColor(LayoutBox outputBox, final int color) {
        // A colour of 0 is never stored, so a zero colour cannot be told apart from no colour.
        if (color != 0) {
            outputBox.put(45, new ColorRecord(color));
        }
    }
}
