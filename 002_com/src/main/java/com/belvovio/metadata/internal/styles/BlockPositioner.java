/*
 * Lays out a text line inside its bounding box: horizontal placement (inset, shift, size), run
 * offsets in left-to-right or right-to-left order, and vertical metrics (ascent, height, gaps)
 * chosen by the box kind. A set of predicates decides whether the gap before a block is skipped or
 * whether a block needs a break, based on borders, frames, indents and trailing marker runs.
 * Results are written back into the TextLine and its LayoutState; the only shared static state is
 * the fallback spacing and the threshold table. arrangeChildren fixes the call order: run offsets
 * first, then block metrics, then the width-limit shift, which reads those metrics.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class BlockPositioner {
    /**
     * Fallback returned by positiveOrDefault whenever the indent passed to computeSnapSize is
     * negative and no grid snapping applies.
     */
    private static int defaultSpacing = TypeCaster.pointsToTwips(14);
    /**
     * Pairs built by TypeCaster.entry and read by MathUtil.interpolatePiecewise for kind-1 boxes
     * in computeWidthLimit; keys rise and the paired values never rise, so a wider box yields a
     * shift that is equal or more negative.
     */
    private static long[] thresholdTable = new long[]{
            TypeCaster.entry(12000, 0),
            TypeCaster.entry(13000, -1000),
            TypeCaster.entry(14000, -1500),
            TypeCaster.entry(15000, -2000),
            TypeCaster.entry(16000, -3200),
            TypeCaster.entry(17000, -4200),
            TypeCaster.entry(18000, -5000),
            TypeCaster.entry(19000, -6000),
            TypeCaster.entry(20000, -6500),
            TypeCaster.entry(21000, -7300),
            TypeCaster.entry(22000, -8000),
            TypeCaster.entry(23000, -9000),
            TypeCaster.entry(30000, -14500),
            TypeCaster.entry(32000, -16000),
            TypeCaster.entry(34000, -19000),
            TypeCaster.entry(38000, -20500),
            TypeCaster.entry(40000, -22200),
            TypeCaster.entry(50000, -30500)};

    /**
     * A line ending in a separator spans the whole owner. A trailing field continues right after
     * the previous line's content. Any other line gets a default shift and is placed after the
     * leading margin.
     */
    static void arrangeElement(TextLine line) throws Exception {
        if (line != null) {
            line.prepareLayout();
        }

        BoundsBox layoutBox = getLayoutBox(line);
        int boxLimit = layoutBox.getExtent();
        if (line.endsWithSeparator()) {
            line.setInset(0);
            line.setShift(line.getOwner().getStart());
            line.setSize(line.getOwner().getExtent());
            return;
        }

        // A trailing field copies the previous line's shift. In left-to-right text its inset
        // starts where the previous line's content ends (its inset plus its span). In
        // right-to-left text its size reaches back to the previous content's inset.
        if (line.isTrailingField()) {
            TextLine anchor = line.findPrevLine();
            line.setShift(anchor.getShift());
            if (!line.isRtl()) {
                line.setInset(anchor.getInset() + ((CharRun) anchor.getContent()).getSpan());
                placeWithin(line, boxLimit);
            } else {
                line.setInset(getEndOffset(line));
                setPosition(line, ((CharRun) anchor.getContent()).getInset() - line.getInset());
            }
        } else {
            line.setShift(getDefaultPosition(line));
            placeAfter(line, boxLimit);
        }
    }

    /**
     * Sets the inset to leading margin plus box padding, then sizes the line to the room left in
     * the box.
     */
    static void placeAfter(TextLine line, int boxLimit) throws Exception {
        line.setInset(getEndOffset(line));
        placeWithin(line, boxLimit);
    }

    /**
     * The order matters: computeWidthLimit reads the metrics that layoutBlock has just built, and
     * layoutBlock needs the run offsets already set.
     */
    static void arrangeChildren(TextLine line) throws Exception {
        arrangeSequence(line);
        layoutBlock(line);
        computeWidthLimit(line);
    }

    static void arrangeSequence(TextLine line) throws Exception {
        if (line.isRtl()) {
            arrangeBackward(line);
        } else {
            arrangeForward(line);
        }
    }

    /**
     * Applies a negative shift only to wrapped root-level lines in an owner of kind code 2 whose
     * format is visible and whose borders 1, 2 and 3 are all present; every other line keeps its
     * shift.
     */
    private static void computeWidthLimit(TextLine line) {
        BoxNode boxNode = (BoxNode) line.getNode();
        BoxProperties boxProps = (BoxProperties) boxNode.getProps();
        SpacingSet spacing = boxProps.getSpacing();
        boolean suppressBorders = line.getStyle().isWrapped()
                && line.isRootLevel()
                && line.getOwner().getKindCode() == 2 && boxProps.getFormat().isVisible()
                && !spacing.getBorder(3).isNone()
                && !spacing.getBorder(1).isNone()
                && !spacing.getBorder(2).isNone();

        if (!suppressBorders) {
            return;
        }

        switch (boxProps.getKind()) {
            case 0: {
                if (line.getMetrics() == null) {
                    return;
                }
                // When a grid is in use and the grid-rounded width is larger than the box width,
                // the shift depends on the box width alone; e.g. width 12000 gives min(0, 9500 -
                // 12000) = -2500.
                if (exceedsLimit(boxProps.getWidthValue(), getMultipleSize(line))) {
                    line.setShift(Math.min(0, 9500 - boxProps.getWidthValue()));
                    return;
                }
                // Otherwise the narrower of content and box width, plus the left gap, is
                // subtracted from 9500. The result is capped at 0, so this case never shifts
                // right.
                line.setShift(Math.min(0, 9500 - Math.min(line.getMetrics().contentWidth, boxProps.getWidthValue()) - line.getMetrics().leftGap));
                break;
            }
            case 1: {
                // Kind 1 takes the shift from the threshold table, interpolated at the box width.
                line.setShift(MathUtil.interpolatePiecewise(boxProps.getWidthValue(), thresholdTable));
                return;
            }
            default:
                break;
        }
    }

    /**
     * Relayouts only text lines (content kind code 32) in frames that are not excluded, have no
     * binding data and have an ascent above 1.
     */
    static void finalizeIfOverflow(BoundsBox frame) throws Exception {
        if (frame.isExcluded() || frame.getContent().getKindCode() != 32) {
            return;
        }

        TextLine line = (TextLine) frame.getContent();

        if (line.getBindingData() != null) {
            return;
        }

        if (line.getAscent() > 1) {
            layoutBlock(line);
        }
    }

    /**
     * Fills the line's LayoutState and sets ascent, leading space and height. Blank nodes and
     * trailing fields take shortcuts; all other lines are sized by box kind: fixed, percentage or
     * scaled.
     */
    private static void layoutBlock(TextLine line) throws Exception {
        if (null != (TextLine) line.getPrevious()) {
            BoxNode prevNode = (BoxNode) ((TextLine) line.getPrevious()).getNode();
        }

        // A blank node occupies no space, and its metrics are dropped so later readers see null.
        if (((BoxNode) line.getNode()).isBlank(true)) {
            line.setMetrics(null);
            line.setAscent(0);
            line.setLeadingSpace(0);
            line.setHeight(0);
            return;
        }

        if (line.isTrailingField()) {
            TextLine anchor = line.findPrevLine();
            // Copies the previous line's metrics instead of sharing them, so that later changes to
            // this line cannot alter the previous one.
            line.setMetrics(anchor.getMetrics().copy());
            line.setAscent(anchor.getAscent());
            line.setLeadingSpace(anchor.getLeadingSpace());
            line.setHeight(anchor.getHeight());
            return;
        }

        // The space before the block comes from computeGap. It is kept even when the node then
        // turns out to be empty.
        line.setMetrics(new LayoutState());
        line.getMetrics().bindRun((CharRun) line.getRunNode());
        line.getMetrics().spaceBefore = computeGap(line);

        // An empty node keeps its space before but has no gap, border, line height, width, ascent
        // or height.
        if (((BoxNode) line.getNode()).isEmpty()) {
            line.getMetrics().initialGap = 0;
            line.getMetrics().borderTop = 0;
            line.getMetrics().lineHeight = 0;
            line.getMetrics().contentWidth = 0;
            line.setAscent(0);
            line.setHeight(0);
            return;
        }

        line.getMetrics().initialGap = computeInitialGap(line);
        line.getMetrics().borderTop = line.getCache().getFirstBorder().getSize();
        line.getMetrics().lineHeight = line.getCache().getCacheHeight();

        int boundary = 0;
        BoxProperties props = (BoxProperties) ((BoxNode) line.getNode()).getProps();
        // Content width is the base width plus leading padding, but never less than the minimum
        // width; e.g. base 2000, pad 300, minimum 2500 gives 2500.
        line.getMetrics().contentWidth = Math.max(line.getMetrics().baseWidth + line.getMetrics().leadingPad, line.getMetrics().minWidth);
        // A pending placeholder marker makes the box width count as 0, so fixed-width layout never
        // sees a limit and percentage layout treats the box as empty.
        int boxAnchor = hasPendingMarker(line) ? 0 : props.getWidthValue();

        switch (props.getKind()) {

            case 0:
                layoutFixedWidth(line, boxAnchor);
                break;
            case 1:
                layoutPercentage(line, boxAnchor);
                // For percentage boxes the right gap is later added to the height unless the style
                // is both left- and right-aligned.
                if (!(line.getStyle().isLeftAligned() && line.getStyle().isRightAligned())) {
                    boundary = line.getMetrics().rightGap;
                }
                break;
            case 2: {
                scaleSize(line);
                break;
            }
            default:
                line.setMetrics(null);
                break;
        }

        int ascent_height = line.getMetrics().getAscentOf();
        line.setAscent(ascent_height);

        // A line in a floating frame whose owner style is bordered uses its ascent as its height.
        // Floating lines also never get the extra spacing after.
        boolean floating = line.getOwner().getNode() instanceof FloatingFrame;

        if (floating && line.getOwner().getStyle().isBordered()) {
            line.setHeight(line.getAscent());
        } else {
            line.setHeight(boundary + line.getMetrics().spacingAfter() + line.getMetrics().contentWidth);
        }

        int ascent = line.getAscent();
        int height = line.getHeight();

        // A line that fits in the line ends with zero height, so the height computed above is
        // discarded.
        if (line.fitsInLine()) {
            line.setHeight(0);
            return;
        }

        if (!floating) {
            line.setHeight(line.getHeight() + getSpacingAfter(line));
        }
    }

    /**
     * In-flow lines use the cache height as their spacing. Other lines use the larger of the sizes
     * of borders 0 and 4.
     */
    private static int getSpacingAfter(TextLine line) throws Exception {
        if (line.getOwner().getNode() instanceof FloatingFrame) {
            return 0;
        }

        BoxProperties props = (BoxProperties) ((BoxNode) line.getNode()).getProps();
        int spacing;

        if (line.isInFlow()) {
            spacing = line.getCache().getCacheHeight();
        } else {
            spacing = Math.max(props.getSpacing().getBorder(0).getSize(), props.getSpacing().getBorder(4).getSize());
        }

        return spacing;
    }

    /**
     * Scales the content by the factor derived from the box width. Without a grid (or with a zero
     * factor) the difference from the minimum width widens the right gap or narrows the content.
     * With a grid the width is snapped to whole cells.
     */
    private static void scaleSize(TextLine line) {
        BoxProperties props = (BoxProperties) ((BoxNode) line.getNode()).getProps();

        double scale = TypeCaster.scaleOf(props.getWidthValue());
        int pitch = line.getGridPitch();
        boolean flag = pitch == 0 || (scale == 0.0d);

        if (flag) {
            // e.g. minimum 1000 at scale 1.5 gives +500, added to the right gap; at scale 0.5 it
            // gives -500, taken off the content width. A zero scale removes the whole minimum
            // width.
            int proposed_width = (int) (line.getMetrics().minWidth * (scale - 1.0d));
            if (((CharRun) line.getRunNode()).getFont().hasCustomFont()) {
                proposed_width = TypeCaster.clampTo(proposed_width, ((CharRun) line.getRunNode()).getFont().getFontMetrics().getScale());
            }

            if (proposed_width >= 0) {
                line.getMetrics().rightGap += proposed_width;
                line.setLeadingSpace(line.getMetrics().contentWidth - line.getMetrics().leadingPad);
            } else {
                line.getMetrics().contentWidth += proposed_width;
                line.setLeadingSpace((int) (line.getMetrics().contentWidth - line.getMetrics().leadingPad * scale));
            }

        } else {
            // Rounds the content up to whole grid cells. If that yields fewer cells than the scale
            // factor, the width becomes pitch times scale; e.g. pitch 400, content 900 gives 1200
            // (3 cells), and scale 4 lifts it to 1600.
            int req_width = roundUpToMultiple(line.getMetrics().contentWidth, pitch);
            int new_width = req_width / pitch;
            if (new_width < scale) {
                req_width = (int) (pitch * scale);
            }

            distributeSpare(line, req_width);
        }

        // Both branches end by adding the metrics' spacing after to the leading space.
        line.setLeadingSpace(line.getLeadingSpace() + line.getMetrics().spacingAfter());
    }

    /**
     * A width of 0 or less is treated as 1, and a pitch of 0 or less returns the width unchanged;
     * e.g. 2500 with pitch 1000 gives 3000, 3000 stays 3000, and 0 gives 1000.
     */
    private static int roundUpToMultiple(int width, int multiple) {
        if (width <= 0) width = 1;
        if (multiple <= 0) return width;
        int fold_width = width / multiple;
        if (width % multiple > 0)
            fold_width += 1;
        return fold_width * multiple;
    }

    /**
     * Returns 0 when there is no positive grid pitch, so exceedsLimit is then always false.
     */
    private static int getMultipleSize(TextLine line) {
        int val;
        if ((val = line.getGridPitch()) > 0) {
            int req_width = roundUpToMultiple(line.getMetrics().contentWidth, val);
            return req_width;
        } else
            return 0;
    }

    /**
     * True only when a positive box width is strictly smaller than the limit.
     */
    private static boolean exceedsLimit(int boxAnchor, int limit) {
        if (boxAnchor > 0 && limit > boxAnchor) {
            return true;
        }

        return false;
    }

    /**
     * If the grid-rounded width overflows the box width, the content is centred in the grid width.
     * Otherwise the box's extra room becomes the left gap; e.g. box 5000 with content 3000 gives a
     * left gap of 2000, and content wider than the box gives 0.
     */
    private static void layoutFixedWidth(TextLine line, int boxAnchor) {
        int limit = getMultipleSize(line);
        if (exceedsLimit(boxAnchor, limit)) {
            distributeSpare(line, limit);
            line.setLeadingSpace(line.getLeadingSpace() + line.getMetrics().spacingAfter());
        } else {
            line.getMetrics().leftGap = Math.max(boxAnchor - line.getMetrics().contentWidth, 0);
            line.setLeadingSpace(line.getMetrics().getEndEdge() - line.getMetrics().leadingPad);
        }
    }

    /**
     * Splits the space between target and content width, putting the odd unit on the right; e.g.
     * spare 501 gives left 250 and right 251. A negative spare gives negative gaps, such as -3
     * becoming -1 and -2.
     */
    private static void distributeSpare(TextLine line, int target) {
        int spare = target - line.getMetrics().contentWidth;
        line.getMetrics().leftGap = spare / 2;
        line.getMetrics().rightGap = spare - line.getMetrics().leftGap;
        line.setLeadingSpace(line.getMetrics().contentWidth - line.getMetrics().leadingPad);
    }

    /**
     * Uses 80% of the box width, truncated, for the leading space. When the content fits, the left
     * and right gaps fill the rest of the box; e.g. box 5000, content 3000, not left-aligned:
     * corrected 4000, actual 2400, left gap 1600, right gap 5000 - 3000 - 1600 = 400.
     */
    private static void layoutPercentage(TextLine line, int boxAnchor) {
        int corrected_width = (int) (boxAnchor * 0.8f);
        line.setLeadingSpace(corrected_width + line.getMetrics().spacingAfter());
        if (boxAnchor >= line.getMetrics().contentWidth) {
            int actual_width = (int) (line.getMetrics().contentWidth * 0.8f);
            if (line.getStyle().isLeftAligned()) {
                line.setLeadingSpace(line.getMetrics().spacingAfter() + actual_width);
            } else {
                line.getMetrics().leftGap = corrected_width - actual_width;
            }
            // When left-aligned, the left gap is not set here, so the right gap uses whatever
            // value the metrics already hold.
            line.getMetrics().rightGap = boxAnchor - line.getMetrics().contentWidth - line.getMetrics().leftGap;
        } else {
            // Content wider than the box is cut to the box width, and the gaps stay untouched.
            line.getMetrics().contentWidth = boxAnchor;
        }

    }

    /**
     * Takes the first rule that applies: a border width from PositionRules (Integer.MIN_VALUE
     * means none), then 0 when a border value exists, then base width minus leading space for an
     * unlocked, wrapping root-level frame with a positive gap, and otherwise the owner's start.
     */
    private static int getDefaultPosition(TextLine line) throws Exception {
        int w = PositionRules.findBorderWidth(line);
        if (w != Integer.MIN_VALUE)
            return w;

        if (PositionRules.hasBorderValue(line)) {
            return 0;
        }

        FrameItem frame = TypeCaster.cast(line.getOwner(), FrameItem.class);
        if (frame != null && !frame.isLocked() && line.isRootLevel() && frame.isWrapping() && computeGap(line) > 0) {
            return line.getMetrics().baseWidth - line.getLeadingSpace();
        }

        return line.getOwner().getStart();
    }

    /**
     * Lines whose kind has type 4 are measured against the content at 4096 instead of their owner.
     */
    private static BoundsBox getLayoutBox(TextLine line) {
        BoundsBox box = line.getKind().getType() == 4
                ? (BoundsBox) line.getContentAt(4096)
                : line.getOwner();

        return box;
    }

    static int getLeadingMargin(TextLine line) throws Exception {
        return getMargin(line, line.isRtl());
    }

    static int getTrailingMargin(TextLine line) throws Exception {
        return getMargin(line, !line.isRtl());
    }

    /**
     * A true flag takes the node's start space and a false flag takes the end space plus the extra
     * margin. getLeadingMargin passes isRtl, so left-to-right lines get the end-space branch.
     */
    private static int getMargin(TextLine line, boolean leadingSide) throws Exception {
        int margin = leadingSide ? ((BoxNode) line.getNode()).getStartSpace() : ((BoxNode) line.getNode()).getEndSpace();

        if (!leadingSide) {
            margin += getExtraMargin(line);
        }

        // In table kinds the margin drops to 0 when the line's run is a square Box followed by an
        // in-flow BorderHolder.
        if (line.getKind() instanceof TableNode) {
            Box box = TypeCaster.cast((CharRun) line.getRunNode(), Box.class);
            BorderHolder holder = TypeCaster.cast((CharRun) ((CharRun) line.getRunNode()).getNext(), BorderHolder.class);
            if (box != null && holder != null && holder.isInFlow() && box.isSquare()) {
                margin = 0;
            }
        }

        return margin;
    }

    static int getTotalExtent(TextLine line) throws Exception {
        return ((BoxNode) line.getNode()).getEndSpace() + ((BoxNode) line.getNode()).getStartSpace() + getExtraMargin(line);
    }

    /**
     * Counts only the offset pointing outward: for the last line in a block a positive offset
     * (e.g. 300 gives 300), and for other lines the size of a negative one (e.g. -300 gives 300).
     * The other sign gives 0.
     */
    private static int getExtraMargin(TextLine line) throws Exception {
        int offset = getOffset(line);
        int extraCorrection = line.isLastInBlock() ? (offset > 0 ? offset : 0) : (offset < 0 ? -offset : 0);
        return extraCorrection;
    }

    /**
     * Lines ending in a trailing break carry no leading extra.
     */
    private static int getOffset(TextLine line) throws Exception {
        int offset = TextLine.isTrailingBreak(line) ? 0 : ((BoxNode) line.getNode()).getLeadingExtra();
        return offset;
    }

    private static int getEndOffset(TextLine line) throws Exception {
        BoundsBox box = getLayoutBox(line);
        return getLeadingMargin(line) + box.getLeadingPadding();
    }

    /**
     * The size is whatever is left of the box after the owner's trailing padding, the trailing
     * margin and the inset; e.g. 10000 - 200 - 300 - 500 = 9000.
     */
    private static void placeWithin(TextLine line, int boxWidth) throws Exception {
        setPosition(line, boxWidth - line.getOwner().getTrailingPadding() - getTrailingMargin(line) - line.getInset());
    }

    /**
     * A negative size becomes 0. A right-to-left line also has its inset pulled back by the
     * overflow; e.g. inset 1000 with size -400 becomes inset 600, size 0.
     */
    private static void setPosition(TextLine line, int pos) {
        if (pos < 0) {
            if (line.isRtl()) {
                line.setInset(line.getInset() + pos);
            }
            pos = 0;
        }

        line.setSize(pos);
    }

    /**
     * Each run starts at the position getLeadingSpace reports for the previous run, and the first
     * run starts at 0. After that a tab-like trailing run is anchored to the distance left to its
     * owner's extent.
     */
    private static void arrangeForward(TextLine line) throws Exception {
        CharRun node = line.getFirstRun();
        int base = 0;
        for (node = line.getFirstRun(); node != null; node = node.getNextRun()) {
            node.setInset(base);
            base = getLeadingSpace(node);
        }

        CharRun trailingRun = line.findTrailingRun(true, true);

        if (CharClass.isTabLike(trailingRun.getCode())) {
            trailingRun.setAnchorOffset(trailingRun.getOwner().getExtent() - trailingRun.getInset());
        }

        LineAligner.apply(line);
    }

    /**
     * Runs are placed from the line's far edge backwards, each ending where the previous one
     * starts; e.g. span 10000, inset 1000 gives base 9000, and a run of extent 2000 lands at 7000.
     */
    private static void arrangeBackward(TextLine line) throws Exception {
        CharRun node = line.getFirstRun();
        CharRun trailingRun = line.findTrailingRun(true, true);
        if (!CharClass.isTabLike(trailingRun.getCode())) {
            trailingRun = null;
        }

        int base = line.getSpan() - line.getInset();

        for (node = line.getFirstRun(); node != null; node = node.getNextRun()) {
            // A tab-like trailing run is anchored at the current base and set to 0, so runs after
            // it continue from 0.
            if (node == trailingRun) {
                node.setAnchorOffset(base);
                node.setInset(0);
            } else {
                node.setInset(base - getTrailingSpace(node));
            }
            base = node.getInset();
        }

        LineAligner.apply(line);
    }

    /**
     * A floated run reports its own inset instead of its span.
     */
    static int getLeadingSpace(CharRun node) throws Exception {
        return node.isFloated() ? node.getInset() : node.getSpan();
    }

    /**
     * Floated runs take up no trailing space when laid out backwards.
     */
    static int getTrailingSpace(CharRun node) throws Exception {
        return node.isFloated() ? 0 : node.getExtent();
    }


    /**
     * Space before a block: the snapped indent, or when the style asks for spacing, only the part
     * exceeding the neighbouring block's snapped indent.
     */
    private static int computeGap(TextLine line) throws Exception {

        if (isSkipped(line)) {
            return 0;
        }

        BoxProperties props = (BoxProperties) ((BoxNode) line.getNode()).getProps();

        int hang_indent = props.getLeftIndent();
        int indent = props.getRightIndent();
        int start = computeSnapSize(hang_indent, indent, line.getGridPitch());
        boolean flag = hang_indent < 0;

        if (!((BoxNode) line.getNode()).getStyle().isSpaced()) {
            return start;
        }

        BoxNode prevNode = findSibling((BoxNode) line.getNode(), flag);

        if (prevNode == null) {
            return start;
        }

        // When the neighbour needs a break, the full indent is kept unless the neighbour has a
        // border and this block has none.
        if (needsBreak(prevNode.getLine())) {
            if (!((BoxProperties) prevNode.getProps()).hasBorder()) {
                return start;
            }
            if (((BoxProperties) ((BoxNode) line.getNode()).getProps()).hasBorder()) {
                return start;
            }
        }

        int end = computeSnapSize(((BoxProperties) prevNode.getProps()).getFirstLineIndent(), ((BoxProperties) prevNode.getProps()).getHangingIndent(), prevNode.getLine().getGridPitch());
        int space_gap = Math.max(0, start - end);
        // e.g. start 1500 and end 600 give a gap of 900. With a nonzero right indent any gap under
        // 1000 is dropped to 0.
        if (indent != 0 && space_gap < 1000) {
            space_gap = 0;
        }

        return space_gap;
    }

    /**
     * Lines that need a break get no initial gap. Otherwise the first-line and hanging indents are
     * snapped.
     */
    private static int computeInitialGap(TextLine line) throws Exception {
        if (needsBreak(line)) {
            return 0;
        }

        BoxProperties props = (BoxProperties) ((BoxNode) line.getNode()).getProps();
        int hang_indent = props.getFirstLineIndent();
        int indent = props.getHangingIndent();
        int snap_gap = computeSnapSize(hang_indent, indent, line.getGridPitch());
        return snap_gap;
    }


    /**
     * Looks through the following siblings for a block whose format matches the rules below. If
     * none is found, falls back to the block owning the run before this node's head run, but only
     * for linked block-level or AuxNode kinds that are not notes.
     */
    private static BoxNode findSibling(BoxNode node, boolean needHang) {

        BoxProperties props = (BoxProperties) node.getProps();
        ElementFormat frmt = props.getElementFormat(true);
        Element2 elem = node.getNextSibling();
        FloatMarker marker = null;

        while (elem != null) {
            BoxNode block = null;
            // A float marker is passed over only when hanging is needed and it floats left. Any
            // other marker ends the search with null.
            if ((marker = TypeCaster.cast(elem, FloatMarker.class)) != null) {
                if (needHang && marker.getFloatInfo().isLeft()) {
                    elem = elem.getNextSibling();
                } else {
                    return null;
                }

                continue;
            }

            block = (BoxNode) elem;
            ElementFormat format = ((BoxProperties) block.getProps()).getElementFormat(true);
            // With an empty own format, only the first block decides: it is returned if its format
            // is equal, otherwise null.
            if (frmt.isEmpty()) {
                if (frmt.equals(format)) {
                    return block;
                }
                return null;
            }

            // With a non-empty own format, blocks with an empty format are passed over and the
            // first block with a non-empty format is returned.
            if (!format.isEmpty()) {
                return block;
            }

            elem = block.getNextSibling();
        }

        if (!node.getKind().isBlockLevel() && !(node.getKind() instanceof AuxNode)) {
            return null;
        }

        if (node.getNode() instanceof NoteNode) {
            return null;
        }

        if (!node.isLinked()) {
            return null;
        }


        CharRun headRun = node.getHeadRun();
        return headRun.getPrevious() != null ? (BoxNode) headRun.getPrevious().getNode() : null;
    }

    /**
     * Negative values fall back to defaultSpacing; zero is kept.
     */
    private static int positiveOrDefault(int hang_indent) {
        boolean flag = hang_indent >= 0;
        if (flag) {
            return hang_indent;
        }

        return defaultSpacing;
    }

    /**
     * With both an indent and a pitch, the size is pitch times indent over 100, truncated to a
     * multiple of 50; e.g. pitch 300, indent 170 gives 510, which becomes 500.
     */
    private static int computeSnapSize(int hang_indent, int indent, int pitch) {
        int snap_size;
        if (indent != 0 && pitch != 0) {
            int mult_value = (pitch * indent) / 100;
            int grade_mult = mult_value / 50;
            grade_mult = grade_mult * 50;
            snap_size = grade_mult;
        } else {
            snap_size = positiveOrDefault(hang_indent);
        }
        return snap_size;
    }

    /**
     * Decides whether computeGap drops the space before this line. The checks run in a fixed order
     * and the first matching rule wins, so reordering them changes results.
     */
    private static boolean isSkipped(TextLine line) throws Exception {

        boolean ext_check = !line.getStyle().isBordered();
        boolean isTCellPara = line.getKind().isBlockLevel() && line.getOwner().getKindCode() == 2;
        boolean isNodePara = line.getKind().isInline() && line.getOwner().getKindCode() == 1024;

        // An unbordered floating line that starts with a tab-like run, has no space-before style
        // and is not detached always keeps its gap.
        if (ext_check && line.isFloating() && CharClass.isTabLike(line.findLeadingRun(false, true).getCode())
                && !line.getStyle().isSpaceBefore() && !isDetached(line)) {
            return false;
        }

        TextLine group_line = line.findGroupStart();

        // The gap is skipped for every line whose group does not start as the last line in its
        // block.
        if (!group_line.isLastInBlock()) {
            return true;
        }

        BoxProperties props = (BoxProperties) ((BoxNode) line.getNode()).getProps();

        boolean flag = props.getLeftIndent() < 0;

        CharRun prev_run = (CharRun) ((BoxNode) line.getNode()).getHeadRun().getPrevious();
        BoxProperties prev_ps = prev_run == null ? null : (BoxProperties) prev_run.getNodeOf().getProps();

        // A floating line with no preceding run outside a container skips the gap exactly when its
        // left indent is negative.
        if (line.isFloating() && prev_run == null && !line.isInContainer()) {
            return flag;
        }

        if (hasPendingBorder(line, true)) {
            return true;
        }

        // Root lines in a floating container, or with kind type 5, skip the gap when a placeholder
        // marker is pending, and otherwise when the left indent is negative.
        if (line.isRootLevel() && (line.isInContainer() && line.getOwner().isFloating() || line.getKind().getType() == 5)) {
            if (hasPendingMarker(line)) {
                return true;
            }
            return flag;
        }

        if (flag && sameBorderGroup(props, prev_ps)) {
            return true;
        }

        // For block-level lines in an owner of kind code 2, non-root lines defer to shouldWrap,
        // and unbordered collapsed properties keep the gap.
        if (isTCellPara) {
            if (!line.isRootLevel()) {
                return shouldWrap(line);
            }

            if (ext_check && props.isCollapsed()) {
                return false;
            }

            if (!line.isFloating()) {
                CharRun run;
                // skip the leading content-node runs of the previous line
                for (run = (CharRun) ((TextLine) line.getPrevious()).getRunNode(); run != null && run instanceof ContentNode; run = (CharRun) run.getNextInChain()) {
                }
                // A boundary character after the previous line's content-node runs keeps the gap,
                // unless the style sets space after.
                if (ext_check && run != null && CharClass.isBoundaryChar(run.getCode()) && !line.getStyle().isSpaceAfter()) {
                    return false;
                }
            }

            FrameItem frame = (FrameItem) line.getOwner();

            // In a wrapping, unpinned frame the gap is skipped only when the frame is not
            // floating, unless a breakable run with code 21537 follows this line's run.
            if (frame.isWrapping() && !line.isPinned()) {
                if (!frame.isFloating() && !props.isCollapsed()) {
                    NodeIterator it = line.getKind().getIterator();
                    it.reset((CharRun) line.getRunNode());
                    CharRun next;
                    while (it.hasNext() && (next = (CharRun) it.next()).isBreakable()) {
                        if (next.getCode() == 21537) {
                            return false;
                        }
                    }
                }

                if (!frame.isFloating()) {
                    return true;
                }

                return false;
            }
            return false;
        }

        // Inline lines in an owner of kind code 1024 skip the gap when they are at root level with
        // a negative left indent.
        if (isNodePara && flag && line.isRootLevel()) {
            return true;
        }

        return false;
    }

    /**
     * Only a floating, non-root line can be detached, and then only when the previous line in its
     * chain has a border value.
     */
    private static boolean isDetached(TextLine line) {

        if (!line.isFloating()) {
            return false;
        }


        if (line.isRootLevel()) {
            return false;
        }

        line.getNode().getNextSibling();
        LayoutNode prevNode = line.getPrevInChain();
        return PositionRules.hasBorderValue(prevNode);
    }

    /**
     * True only for a floating line without a border value or bordered leading punctuation, in a
     * frame that wraps (or with a negative left indent), that has no anchor and is not pinned.
     */
    private static boolean shouldWrap(TextLine line) throws Exception {

        if (line.getKind().getType() == 1) {
            line.getOwner();
        }
        line.isRootLevel();

        CharRun lead_run = line.findLeadingRun(false, true);
        boolean marked_char = CharClass.isPunctuation(lead_run.getCode()) && line.getStyle().isBordered();

        if (!line.isFloating() || PositionRules.hasBorderValue(line) || marked_char) {
            return false;
        }

        FrameItem frame = (FrameItem) line.getOwner();
        boolean borders = ((BoxProperties) ((BoxNode) line.getNode()).getProps()).getLeftIndent() < 0;
        if (!frame.isWrapping() && !borders) {
            return false;
        }
        LayoutNode layout = frame.findAnchor(line);
        if (layout != null || line.isPinned())
            return false;


        return true;
    }

    /**
     * Returns true for lines out of flow, and otherwise for the listed border, frame or marker
     * cases. Such lines get no initial gap and can change the space given by computeGap.
     */
    private static boolean needsBreak(TextLine line) throws Exception {
        if (!line.isInFlow()) {
            return true;
        }

        BoxProperties props = (BoxProperties) ((BoxNode) line.getNode()).getProps();
        boolean flag = false;
        if (props.getFirstLineIndent() < 0) {
            flag = true;
        }

        // Empty inline blocks, or empty blocks with kind type 2, 3 or 5, never need a break.
        if (line.isEmptyBlock() && (line.getKind().isInline() || line.getKind().getType() == 2
                || line.getKind().getType() == 3
                || line.getKind().getType() == 5)) {
            return false;
        }

        Element2 prev = ((BoxNode) line.getNode()).getPrevSibling();
        if (CharClass.isSpecialChar(line.findTrailingRun(true, true).getCode())) {
            if (line.findTrailingRun(true, true).isMarkerRun() && prev instanceof FloatMarker) {
                return true;
            }
        }

        if (hasPendingBorder(line, false)) {
            return true;
        }

        BoxProperties prev_ps = prev instanceof BoxNode ? (BoxProperties) prev.getProps() : null;
        if (flag && sameBorderGroup(props, prev_ps)) {
            return true;
        }

        // With a negative first-line indent, a trailing run coded 21577 forces a break unless the
        // properties have a frame.
        if (flag) {
            if (line.findTrailingRun(true, true).getCode() == 21577 && !props.hasFrame()) {
                return true;
            }
        }

        if (hasPendingMarker(line)) {
            return true;
        }

        return false;
    }

    /**
     * True only when the trailing run has code 21577 and, cast to BorderHolder, is a placeholder.
     */
    private static boolean hasPendingMarker(TextLine line) throws Exception {
        if (line.findTrailingRun(true, true) == null) {
            return false;
        }

        if (line.findTrailingRun(true, true).getCode() == 21577) {
            if (((BorderHolder) line.findTrailingRun(true, true)).isPlaceholder()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Two property sets share a group only when both are present, both have frames and those
     * frames' ids compare equal.
     */
    private static boolean sameBorderGroup(BoxProperties props, BoxProperties other) {
        if (props != null && other != null && props.hasFrame() && other.hasFrame()
                && props.getFrame().getId() == other.getFrame().getId()) {
            return true;
        }

        return false;
    }

    /**
     * Checks whether this block's top (before) or bottom border key matches the neighbour's
     * opposite key. An override for that side, when present, is compared instead of the neighbour.
     */
    private static boolean hasPendingBorder(TextLine line, boolean before) {
        BoxProperties props = (BoxProperties) ((BoxNode) line.getNode()).getProps();
        if (!props.hasBorder()) {
            return false;
        }

        if (line.isInContainer() && line.getStyle().isSpacingSuppressed()) {
            return false;
        }

        int key = before ? props.getTopBorderKey() : props.getBottomBorderKey();
        if (before && props.hasTopOverride()) {
            return props.getTopOverride() == key;
        }

        if (!before && props.hasBottomOverride()) {
            return props.getBottomOverride() == key;
        }

        CharRun neighbour;
        if (before) {
            neighbour = (CharRun) ((BoxNode) line.getNode()).getHeadRun().getPrevious();
        } else {
            neighbour = (CharRun) ((BoxNode) line.getNode()).getTailRun().getNext();
        }

        // A neighbour counts when it is not nested (depth 0 or less) or its node's node is not
        // isolated; e.g. a top key matching the previous block's bottom key gives true.
        if (neighbour != null && (neighbour.getDepth() <= 0 || !neighbour.getNode().getNode().isIsolated())) {
            BoxProperties neighbour_ps = (BoxProperties) neighbour.getNodeOf().getProps();
            return key == (before ? neighbour_ps.getBottomBorderKey() : neighbour_ps.getTopBorderKey());
        }

        // Without a neighbour that counts, the result is true only when the key for that side is
        // 0.
        return key == 0;
    }
}
