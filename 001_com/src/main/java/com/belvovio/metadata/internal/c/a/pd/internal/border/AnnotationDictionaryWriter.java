/*
 * Translates style data from BoxStyle, outline, stroke, flag and value objects into keyed entries
 * on a layout Group, one static writer per concern. Most writers read a value, skip it when it is
 * zero, null or a particular code, wrap it with ValueConverter or a small holder such as
 * BorderInfo, and put it under a LayoutProperty key. Edges are addressed by index, paired with
 * keys as 0 top, 1 right, 2 bottom and 3 left. The class keeps no state of its own, so every
 * effect lands in the Group the caller passes in. Callers choose which writers to combine, such as
 * borders together with padding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.content.NestedContent;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.element.ElementProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.element.Numeric2;
import com.belvovio.metadata.internal.c.a.pd.internal.element.ResolutionContext;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.StrokeInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.LayoutProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.render.BorderInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.CellAddress;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.render.LengthValue;
import com.belvovio.metadata.internal.c.a.pd.internal.style.ActionSource;
import com.belvovio.metadata.internal.c.a.pd.internal.style.ActionWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.style.BoxStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.style.ContainerStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.style.FeatureFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.style.OutlineStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.style.SourceWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.style.WrappedSource;

/**
 * Holds only static writers; each call reads its inputs and puts entries into the given Group.
 */
public class AnnotationDictionaryWriter {

    /**
     * Private so the class is used only through its static methods.
     */
    private AnnotationDictionaryWriter() {
    }

    /**
     * Writes padding first and borders second, in the order bottom, left, top, right; only the
     * bottom and left edges receive a caller flag, while top and right always pass false to
     * getPadding and getBorderWidth.
     */
    public static void writeBoundaryCounts(Group group, BoxStyle source,
                                            boolean bottomFlag, boolean leftFlag,
                                            ElementProperties props) {
        // Only a strictly positive padding is stored here, so zero and negative values leave the
        // key unset, unlike writeEdgeValues, which stores any non-zero value.
        int bottomCount = source.getPadding(2, bottomFlag, props);
        if (bottomCount > 0) {
            group.put(LayoutProperty.PADDING_BOTTOM,
                    ValueConverter.toValue(Integer.valueOf(bottomCount)));
        }
        int leftCount = source.getPadding(3, leftFlag, props);
        if (leftCount > 0) {
            group.put(LayoutProperty.PADDING_LEFT,
                    ValueConverter.toValue(Integer.valueOf(leftCount)));
        }
        int topCount = source.getPadding(0, false, props);
        if (topCount > 0) {
            group.put(LayoutProperty.PADDING_TOP,
                    ValueConverter.toValue(Integer.valueOf(topCount)));
        }
        int rightCount = source.getPadding(1, false, props);
        if (rightCount > 0) {
            group.put(LayoutProperty.PADDING_RIGHT,
                    ValueConverter.toValue(Integer.valueOf(rightCount)));
        }
        // Each border here is passed BorderInfo.MODE_DEFAULT and zero offsets, in contrast to
        // createBorderEntry, which reads the offsets from the side.
        writeBoundaryItem(group, source, bottomFlag, 2, BorderInfo.MODE_DEFAULT, LayoutProperty.BORDER_BOTTOM);
        writeBoundaryItem(group, source, leftFlag, 3, BorderInfo.MODE_DEFAULT, LayoutProperty.BORDER_LEFT);
        writeBoundaryItem(group, source, false, 0, BorderInfo.MODE_DEFAULT, LayoutProperty.BORDER_TOP);
        writeBoundaryItem(group, source, false, 1, BorderInfo.MODE_DEFAULT, LayoutProperty.BORDER_RIGHT);
    }

    /**
     * The value named side is passed in the same constructor position where createBorderEntry
     * passes the mode; translate is forwarded to getBorderWidth.
     */
    private static void writeBoundaryItem(Group group, BoxStyle source,
                                           boolean translate, int direction, int side, int key) {
        int len = source.getBorderWidth(direction, translate);
        // A border is stored only when its width is positive, so a dash pattern alone does not
        // create an entry here.
        if (len > 0) {
            group.put(key,
                    new BorderInfo(source.getBorderStyle(direction), len,
                            source.getBorderColor(direction).toArgb(), side,
                            source.getDashPattern(direction), 0, 0));
        }
    }

    /**
     * Puts the four borders in the order top, right, bottom, left, then adds the padding for all
     * four edges with every flag false.
     */
    public static void writeBoundaries(Group group, BoxStyle source, ElementProperties props) {
        BorderInfo top = createBorderEntry(source, 0);
        if (top != null) {
            group.put(LayoutProperty.BORDER_TOP, top);
        }
        BorderInfo right = createBorderEntry(source, 1);
        if (right != null) {
            group.put(LayoutProperty.BORDER_RIGHT, right);
        }
        BorderInfo bottom = createBorderEntry(source, 2);
        if (bottom != null) {
            group.put(LayoutProperty.BORDER_BOTTOM, bottom);
        }
        BorderInfo left = createBorderEntry(source, 3);
        if (left != null) {
            group.put(LayoutProperty.BORDER_LEFT, left);
        }
        writeDefaultBorders(group, source, props);
    }

    /**
     * Returns null only when the width is zero and there is no dash pattern, so a zero-width
     * dashed side still yields an entry; the start and end offsets come from getSide for the same
     * direction.
     */
    private static BorderInfo createBorderEntry(BoxStyle source, int direction) {
        int len = source.getBorderWidth(direction, false);
        if (len == 0 && source.getDashPattern(direction) == null) {
            return null;
        }
        return new BorderInfo(source.getBorderStyle(direction), len,
                source.getBorderColor(direction).toArgb(), BorderInfo.MODE_DEFAULT,
                source.getDashPattern(direction), source.getSide(direction).startOffset,
                source.getSide(direction).endOffset);
    }

    /**
     * Delegates to writeEdgeValues with every edge flag false, so padding is read without any
     * per-edge adjustment.
     */
    private static void writeDefaultBorders(Group group, BoxStyle source, ElementProperties props) {
        writeEdgeValues(group, source, false, false, false, false, props);
    }

    /**
     * Each flag goes to getPadding for its own edge, and a value is stored whenever it is
     * non-zero, so negative padding is kept.
     */
    public static void writeEdgeValues(Group group, BoxStyle source,
                                        boolean topFlag, boolean rightFlag, boolean bottomFlag, boolean leftFlag,
                                        ElementProperties props) {
        int v0 = source.getPadding(0, topFlag, props);
        if (v0 != 0) {
            group.put(LayoutProperty.PADDING_TOP, ValueConverter.toValue(Integer.valueOf(v0)));
        }
        int v1 = source.getPadding(1, rightFlag, props);
        if (v1 != 0) {
            group.put(LayoutProperty.PADDING_RIGHT, ValueConverter.toValue(Integer.valueOf(v1)));
        }
        int v2 = source.getPadding(2, bottomFlag, props);
        if (v2 != 0) {
            group.put(LayoutProperty.PADDING_BOTTOM, ValueConverter.toValue(Integer.valueOf(v2)));
        }
        int v3 = source.getPadding(3, leftFlag, props);
        if (v3 != 0) {
            group.put(LayoutProperty.PADDING_LEFT, ValueConverter.toValue(Integer.valueOf(v3)));
        }
    }

    /**
     * The flags array must hold at least four entries, read as top, right, bottom, left; a shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    public static void writeSideAppearances(Group group,
                                             BoxStyle.BorderSide topSide, BoxStyle.BorderSide rightSide,
                                             BoxStyle.BorderSide bottomSide, BoxStyle.BorderSide leftSide,
                                             boolean[] flags) {
        BorderInfo top = createSideEntry(topSide, flags[0]);
        if (top != null) {
            group.put(LayoutProperty.BORDER_TOP, top);
        }
        BorderInfo right = createSideEntry(rightSide, flags[1]);
        if (right != null) {
            group.put(LayoutProperty.BORDER_RIGHT, right);
        }
        BorderInfo bottom = createSideEntry(bottomSide, flags[2]);
        if (bottom != null) {
            group.put(LayoutProperty.BORDER_BOTTOM, bottom);
        }
        BorderInfo left = createSideEntry(leftSide, flags[3]);
        if (left != null) {
            group.put(LayoutProperty.BORDER_LEFT, left);
        }
    }

    /**
     * The width alone decides whether the side is written, and the flag picks MODE_FLAGGED or
     * MODE_PLAIN; unlike createBorderEntry, the offsets are always zero.
     */
    private static BorderInfo createSideEntry(BoxStyle.BorderSide src, boolean flag) {
        int length = src.getWidth();
        if (length == 0) {
            return null;
        }
        return new BorderInfo(src.getStyle(), length, src.getColor().toArgb(),
                flag ? BorderInfo.MODE_FLAGGED : BorderInfo.MODE_PLAIN,
                src.dashPattern, 0, 0);
    }

    /**
     * Builds every entry through createBorderEntry, then drops any side whose skip flag is set; no
     * padding is written here, unlike writeBoundaries.
     */
    public static void writeBoundariesExcept(Group group, BoxStyle source,
                                              boolean skipTop, boolean skipRight, boolean skipBottom, boolean skipLeft,
                                              ElementProperties props) {
        BorderInfo top = createBorderEntry(source, 0);
        if (top != null && !skipTop) {
            group.put(LayoutProperty.BORDER_TOP, top);
        }
        BorderInfo right = createBorderEntry(source, 1);
        if (right != null && !skipRight) {
            group.put(LayoutProperty.BORDER_RIGHT, right);
        }
        BorderInfo bottom = createBorderEntry(source, 2);
        if (bottom != null && !skipBottom) {
            group.put(LayoutProperty.BORDER_BOTTOM, bottom);
        }
        BorderInfo left = createBorderEntry(source, 3);
        if (left != null && !skipLeft) {
            group.put(LayoutProperty.BORDER_LEFT, left);
        }
    }

    /**
     * A null group is ignored, so callers may pass a group that has not been created.
     */
    public static void setDepth(Group group, int level) {
        if (group == null) {
            return;
        }
        group.setLevel(level);
    }

    /**
     * The outline is stored as a CellAddress holding style, width and ARGB color, and only when
     * the width is positive; props is not read.
     */
    public static void writeLengthItem(Group group, OutlineStyle item, ElementProperties props) {
        if (item.getWidth() > 0) {
            CellAddress addr = new CellAddress(item.getStyle(),
                    item.getWidth(), item.getColor().toArgb());
            group.put(LayoutProperty.OUTLINE, addr);
        }
    }

    /**
     * Returns without writing when the style has no placement; otherwise the placement is stored
     * even when no anchor is set, in which case no offsets are resolved.
     */
    public static void writeAnnotationPosition(Group group, BoxStyle source,
                                                ElementProperties props, int px, int py,
                                                int pw, int ph) {
        if (!source.hasPlacement()) {
            return;
        }
        LayoutProperty.Placement box = new LayoutProperty.Placement();
        box.setColor(source.color.toArgb());
        box.mode = source.placementMode;
        box.setKind(source.getPlacementKind());
        if (source.getAnchor() != null) {
            box.setAnchorOrigin(source.anchorOrigin);
            box.setAnchor(source.getAnchor());
            box.setOffsetUnit(source.offsetUnit);
            // X is resolved only for anchor types 96 and 114 and only when the group has positive
            // available width; the reference is pw minus the anchor reference width, e.g. pw 200
            // and width 50 give 150, and if offsetX resolves to 30 with px 10, X becomes 40.
            if (source.offsetX != null && (box.getAnchorType() == 96 || box.getAnchorType() == 114)
                    && group.getAvailableWidth() > 0) {
                ResolutionContext u = new ResolutionContext(props, 9,
                        pw - box.getReference().getExtent().getWidth());
                box.setX(px + source.offsetX.resolve(u));
            }
            // Y follows the same rule for anchor types 96 and 113 against available height, using
            // ph minus the reference height, and the result is shifted by py.
            if (source.offsetY != null && (box.getAnchorType() == 96 || box.getAnchorType() == 113)
                    && group.getAvailableHeight() > 0) {
                ResolutionContext u = new ResolutionContext(props, 10,
                        ph - box.getReference().getExtent().getHeight());
                box.setY(py + source.offsetY.resolve(u));
            }
        }
        group.put(LayoutProperty.PLACEMENT, box);
    }

    /**
     * Like writeAnnotationPosition, but it also stores the bounds, applies rotation only when the
     * style reports one, and resolves offsets for any anchor type.
     */
    public static void writeAnnotationBounds(Group group, BoxStyle source,
                                              ElementProperties props) {
        if (!source.hasPlacement()) {
            return;
        }
        LayoutProperty.Placement box = new LayoutProperty.Placement();
        box.setColor(source.color.toArgb());
        box.mode = source.placementMode;
        box.setKind(source.getPlacementKind());
        box.setBounds(source.getBoundsLeft(), source.getBoundsTop(), source.getBoundsRight(),
                source.getBoundsBottom(), source.getBoundsUnit());
        if (source.getAnchor() != null) {
            box.setAnchorOrigin(source.anchorOrigin);
            if (source.hasRotation()) {
                box.setRotation(source.getRotation());
            }
            box.setAnchor(source.getAnchor());
            box.setOffsetUnit(source.offsetUnit);
            if (source.offsetX != null && group.getAvailableWidth() > 0) {
                // The reference is the available width plus start and end insets minus the anchor
                // reference width, e.g. 100 + 5 + 5 - 40 gives 70; no px shift is added, so X is
                // the resolved offset alone.
                int reference = group.getAvailableWidth() + source.getStartInset(false, props)
                        + source.getEndInset(false, props) - box.getReference().getExtent().getWidth();
                ResolutionContext u = new ResolutionContext(props, 9, reference);
                box.setX(source.offsetX.resolve(u));
            }
            if (source.offsetY != null && group.getAvailableHeight() > 0) {
                // Vertical counterpart using the before and after insets and the reference height.
                int reference = group.getAvailableHeight() + source.getBeforeInset(false, props)
                        + source.getAfterInset(false, props) - box.getReference().getExtent().getHeight();
                ResolutionContext u = new ResolutionContext(props, 10, reference);
                box.setY(source.offsetY.resolve(u));
            }
        }
        group.put(LayoutProperty.PLACEMENT, box);
    }

    /**
     * The inner offsets subtract the start border and inset from left, and the top border and
     * before inset from top. For example, left 20 with border 2 and inset 3 gives 15. Each value is
     * stored only when non-zero.
     */
    public static void writeMargins(Group group, BoxStyle source,
                                     int left, int top, ElementProperties props) {
        if (left != 0) group.put(LayoutProperty.OUTER_X, ValueConverter.toValue(Integer.valueOf(left)));
        // The inner value is stored independently of the outer one, so left 0 with border 2 and
        // inset 3 stores only an inner value of -5.
        int dx = left - source.getStartBorder(false) - source.getStartInset(false, props);
        if (dx != 0) group.put(LayoutProperty.INNER_X, ValueConverter.toValue(Integer.valueOf(dx)));
        if (top != 0) group.put(LayoutProperty.OUTER_Y, ValueConverter.toValue(Integer.valueOf(top)));
        // The vertical inner value subtracts the top border from getBorderWidth, where the
        // horizontal one uses getStartBorder.
        int dy = top - source.getBorderWidth(0, false) - source.getBeforeInset(false, props);
        if (dy != 0) group.put(LayoutProperty.INNER_Y, ValueConverter.toValue(Integer.valueOf(dy)));
    }

    /**
     * Evaluates the parent's horizontal and vertical margins with props and hands them to
     * writeMargins as left and top.
     */
    public static void writeOffsets(Group group, BoxStyle source,
                                     ContainerStyle parent, ElementProperties props) {
        writeMargins(group, source,
                parent.horizontalMargin.evaluate(props),
                parent.verticalMargin.evaluate(props), props);
    }

    /**
     * A null context yields 0, which writeScaledValue then skips; otherwise the result is the
     * context base plus the clamped scaled factor.
     */
    public static int scaleToInt(double factor, LayoutContext ctx) {
        if (ctx == null) {
            return 0;
        }
        int base = ctx.getBase();
        // positive and negative factors are scaled by different values
        if (factor > 0.0) {
            return base + ValueConverter.toIntClamped(factor * ctx.getPositiveScale(), 14);
        }
        return base + ValueConverter.toIntClamped(factor * ctx.getNegativeScale(), 14);
    }

    /**
     * Scales the same raw value against the outer and the inner context and stores each result
     * under its own key.
     */
    public static void writeScaledPair(Group group, double rawValue,
                                        LayoutContext outer, LayoutContext inner) {
        writeScaledValue(group, LayoutProperty.SCALED_OUTER, outer, rawValue);
        writeScaledValue(group, LayoutProperty.SCALED_INNER, inner, rawValue);
    }

    private static void writeScaledValue(Group group, int key,
                                          LayoutContext ctx, double factor) {
        int v = scaleToInt(factor, ctx);
        // A zero result, including the one from a null context, leaves the key unset, while a
        // non-zero base alone is enough to store a value.
        if (v != 0) {
            group.put(key, ValueConverter.toValue(Integer.valueOf(v)));
        }
    }

    public static void reservePair(Group group, int first, int second) {
    }

    /**
     * Style and width are both stored unconditionally, including a width of zero.
     */
    public static void writeStyleAndWidth(Group group, StrokeInfo style) {
        group.put(LayoutProperty.STROKE_STYLE, style.getStyle());
        group.put(LayoutProperty.STROKE_WIDTH,
                ValueConverter.toValue(Integer.valueOf(style.getWidth())));
    }

    /**
     * Each flag that is set stores a true marker plus its value, except the quaternary flag, which
     * stores only the marker; a null flags object writes nothing.
     */
    public static void writeFlagValues(Group group, FeatureFlags flags) {
        if (flags == null) {
            return;
        }
        if (flags.isPrimarySet()) {
            group.put(LayoutProperty.FLAG_PRIMARY, ValueConverter.toValue(Boolean.valueOf(true)));
            group.put(LayoutProperty.VALUE_PRIMARY, ValueConverter.toValue(flags.getPrimaryValue()));
        }
        if (flags.isSecondarySet()) {
            group.put(LayoutProperty.FLAG_SECONDARY, ValueConverter.toValue(Boolean.valueOf(true)));
            group.put(LayoutProperty.VALUE_SECONDARY, ValueConverter.toValue(flags.getSecondaryValue()));
        }
        if (flags.isTertiarySet()) {
            group.put(LayoutProperty.FLAG_TERTIARY, ValueConverter.toValue(Boolean.valueOf(true)));
            group.put(LayoutProperty.VALUE_TERTIARY, ValueConverter.toValue(flags.getTertiaryValue()));
        }
        if (flags.isQuaternarySet()) {
            group.put(LayoutProperty.FLAG_QUATERNARY, ValueConverter.toValue(Boolean.valueOf(true)));
        }
    }

    /**
     * Stored as the same object passed in, and only when non-null.
     */
    public static void writeNestedObject(Group group, NestedContent source) {
        if (source != null) {
            group.put(LayoutProperty.NESTED_CONTENT, source);
        }
    }

    /**
     * Null and zero-length strings are skipped; the value goes under LABEL.
     */
    public static void writeNonEmptyString(Group group, String value) {
        if (value != null && value.length() > 0) {
            group.put(LayoutProperty.LABEL, value);
        }
    }

    /**
     * Skips whatever StringHelper.isNullOrEmpty reports and otherwise stores under DESCRIPTION, a
     * different key from writeNonEmptyString.
     */
    public static void writeNonBlankString(Group group, String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return;
        }
        group.put(LayoutProperty.DESCRIPTION, value);
    }

    public static void writeReference(Group group, Numeric2 ref) {
        if (ref != null) {
            group.put(LayoutProperty.REFERENCE, ref);
        }
    }

    /**
     * Stores a new SourceWrapper on every call, with no check on the nested source.
     */
    public static void writeWrappedObject(Group group, WrappedSource nested) {
        SourceWrapper wrapper = new SourceWrapper(nested);
        group.put(LayoutProperty.WRAPPED_SOURCE, wrapper);
    }

    /**
     * A null action writes nothing; otherwise it is wrapped in an ActionWrapper.
     */
    public static void writeWrappedAction(Group group, ActionSource action) {
        if (action == null) {
            return;
        }
        ActionWrapper wrapper = new ActionWrapper(action);
        group.put(LayoutProperty.ACTION, wrapper);
    }

    /**
     * Code 95 is the one value not stored; any other code, including zero and negatives, is
     * written.
     */
    public static void writeNonDefaultCode(Group group, int code) {
        if (code != 95) {
            group.put(LayoutProperty.CODE, ValueConverter.toValue(Integer.valueOf(code)));
        }
    }

    /**
     * Same rule as writeNonDefaultCode, but it reads the code from a CssValue and ignores a null
     * one.
     */
    public static void writeNonDefaultCodeFromObject(Group group, CssValue state) {
        if (state == null || state.getCode() == 95) {
            return;
        }
        group.put(LayoutProperty.CODE,
                ValueConverter.toValue(Integer.valueOf(state.getCode())));
    }

    public static void writeLinkReference(Group group, Numeric2 ref) {
        if (ref != null) {
            group.put(LayoutProperty.LINK_REFERENCE, ref);
        }
    }

    /**
     * Stored unconditionally, so zero and negative values are written too.
     */
    public static void writeIntValueA(Group group, int v) {
        group.put(LayoutProperty.PRIMARY_INDEX, ValueConverter.toValue(Integer.valueOf(v)));
    }

    /**
     * Same unconditional write as writeIntValueA, under the secondary key.
     */
    public static void writeIntValueB(Group group, int v) {
        group.put(LayoutProperty.SECONDARY_INDEX, ValueConverter.toValue(Integer.valueOf(v)));
    }

    /**
     * Only code 149 produces an entry, and it stores the constant 149 under the start key; any
     * other code writes nothing.
     */
    public static void writeSpecialCodeA(Group group, CssValue state) {
        if (state != null && state.getCode() == 149) {
            group.put(LayoutProperty.SPECIAL_CODE_START,
                    ValueConverter.toValue(Integer.valueOf(149)));
        }
    }

    /**
     * Mirror of writeSpecialCodeA under the end key.
     */
    public static void writeSpecialCodeB(Group group, CssValue state) {
        if (state != null && state.getCode() == 149) {
            group.put(LayoutProperty.SPECIAL_CODE_END,
                    ValueConverter.toValue(Integer.valueOf(149)));
        }
    }

    /**
     * Zero is skipped, but negative lengths are still wrapped in LengthValue and stored.
     */
    public static void writeOptionalLength(Group group, int length) {
        if (length != 0) {
            group.put(LayoutProperty.OPTIONAL_LENGTH, new LengthValue(length));
        }
    }
}
