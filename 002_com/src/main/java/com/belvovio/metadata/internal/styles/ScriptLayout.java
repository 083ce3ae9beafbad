/*
 * Positions a base box with optional upper and lower script boxes, which hang off a shared
 * ScriptGap. add routes incoming children by definition code into one of these boxes.
 * layoutChildren lays out the scripts and the base, then picks one of three placement routines
 * depending on which script box has near-zero extent. Each routine sets the gap's position or gap
 * offset from scale-relative fractions. Results also depend on lineScale and lineOffset, which are
 * read once from the metrics at construction.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.FloatCompare;

/**
 * Lays out a base box together with an upper and a lower box that are
 * attached through a gap box.
 */
final class ScriptLayout extends LabelItem {

    private boolean useFirstChild;
    private LabelItem labelBox;
    private LabelItem baseBox;
    private ScriptGap gap;
    private LabelItem upperBox;
    private LabelItem lowerBox;
    private float lineScale;
    private float lineOffset;

    ScriptLayout(final LayoutRoot layout, final EffectProvider element) throws Exception {
        // Definition code 26 selects the nested-base variant, where base top and bottom are taken
        // from the first grandchild of baseBox.
        this(layout, element, element.getDefinition().getCode() == 26);
    }

    private ScriptLayout(final LayoutRoot layout, final EffectProvider element, final boolean useNestedBase)
            throws Exception {
        super(layout, element);
        baseBox = new LabelItem(layout, element);
        labelBox = new LabelItem(layout, element);
        gap = new ScriptGap(layout, element);
        upperBox = new LabelItem(layout, element);
        lowerBox = new LabelItem(layout, element);
        useFirstChild = useNestedBase;
        gap.attach(lowerBox, 2);
        gap.attach(upperBox, 2);
        lineScale = LayoutHelper.lineScaleOf(getMetrics());
        lineOffset = LayoutHelper.lineOffsetOf(getMetrics());
        if (useNestedBase) {
            // super.add makes these boxes direct children instead of routing them into baseBox
            // through the overridden add. The gap goes first for the nested variant and last
            // otherwise.
            super.add(gap);
        }
        super.add(baseBox);
        super.add(labelBox);
        if (!useNestedBase) {
            super.add(gap);
        }
    }

    @Override
    protected final void adjustLayout() throws Exception {
        super.adjustLayout();
        // Shifts by 1% of scale. With padding, content and position also move by 7.5% of scale,
        // e.g. 1.5 when scale is 20.
        LayoutHelper.shiftBy(this, getScale() * 0.01f);
        if (hasPadding()) {
            LayoutHelper.moveBy(this, getPadding());
            setPosition(getPosition() + getPadding());
        }
    }

    @Override
    final void add(final LabelItem node) {
        switch (node.getProvider().getDefinition().getCode()) {
            case 24:
                upperBox.add(node);
                break;
            case 25:
                lowerBox.add(node);
                break;
            default:
                baseBox.add(node);
                break;
        }
    }

    @Override
    final void layoutChildren() throws Exception {
        // The script boxes and the base are laid out before their extents are compared. The gap is
        // updated only after one of the three routines has set its offsets, and the children are
        // laid out last.
        upperBox.updateLayout();
        lowerBox.updateLayout();
        if (hasPadding()) {
            LayoutHelper.placeAt(labelBox, getMetrics().getAxis() - getPadding(),
                    getMetrics().getHeight() / 2.0f + getMetrics().getTopOffset() - getPadding());
        }
        baseBox.updateLayout();
        if (hasLimitsStyle()) {
            upperBox.nudgeLine(lineOffset, lineScale);
            lowerBox.nudgeLine(lineOffset, lineScale);
        }
        final boolean lowerEmpty = FloatCompare.isNearZeroF(lowerBox.getExtent());
        final boolean upperEmpty = FloatCompare.isNearZeroF(upperBox.getExtent());
        // Only-lower and only-upper each get their own routine; both present, or both empty, fall
        // through to the centered one.
        if (upperEmpty && !lowerEmpty) {
            layoutLowerOnly();
        } else if (lowerEmpty && !upperEmpty) {
            layoutUpperOnly();
        } else {
            layoutCentered();
        }
        gap.updateLayout();
        super.layoutChildren();
    }

    private void layoutCentered() throws Exception {
        float extent;
        // A high upper box gets a fixed 11% of scale as gap offset and the lower box's extent as
        // gap position.
        if (upperBox.getPosition() > Math.max(getMetrics().getHeight() / 2.0f, getBaseBottom())) {
            setUpperGap(getScale() * 0.11f);
            extent = lowerBox.getExtent();
        } else {
            final float extraLower = spacingFor(lowerBox);
            final float extraUpper = spacingFor(upperBox);
            final float lowerMid = lowerBox.getPosition() + getScaledDepth() / 2.0f - extraLower;
            final float size = upperBox.getPosition() + getScaledHeight() / 2.0f;
            final float extraY;
            if (isBaseCompact()) {
                extraY = getMetrics().getHeight() / 2.0f + getMetrics().getDepth() - size;
            } else {
                extraY = getBaseTop() - lowerBox.getExtent() + lowerMid - size + getScaledHeight() / 4.0f + extraUpper;
            }
            setUpperGap(extraY);
            // This second call overwrites extraY with the larger of gap.getGapValue() and 6.55% of
            // scale; with scale 20 the floor is 1.31.
            setUpperGap(Math.max(gap.getGapValue(), getScale() * 0.0655f));
            extent = (isBaseCompact() ? lowerBox.getExtent() : (lowerMid + getBaseBottom()));
        }
        setLowerGap(extent);
    }

    private void layoutUpperOnly() throws Exception {
        // The gap position starts at base bottom and is reset to 0 when the upper box sits above
        // both half the metric height and base bottom.
        setLowerGap(getBaseBottom());
        if (upperBox.getPosition() > Math.max(getMetrics().getHeight() / 2.0f, getBaseBottom())) {
            setLowerGap(0.0f);
            return;
        }
        if (hasLimitsStyle()) {
            // Raised only for positions in (0.5, 0.875] of the scaled height, e.g. 5 < p <= 8.75
            // when the scaled height is 10. The shift is half the scaled depth for a compact base
            // and a quarter otherwise.
            final boolean raise = upperBox.getPosition() > getScaledHeight() * 0.5f
                    && FloatCompare.lessOrApproxEqualsF(upperBox.getPosition(), getScaledHeight() * 0.875f);
            final float shift = raise ? (isBaseCompact() ? (getScaledDepth() / 2.0f) : (getScaledDepth() / 4.0f)) : 0.0f;
            final float upperMid = upperBox.getPosition() + getScaledHeight() / 2.0f + getScaledDepth() / 2.0f - shift
                    - getMetrics().getDepth();
            gap.setGapOffset(isBaseCompact()
                    ? (baseBox.getPosition() + getMetrics().getHeight() / 2.0f - upperMid + getScaledDepth() / 4.0f)
                    : (baseBox.getExtent() - upperMid));
            return;
        }
        gap.setGapOffset(baseBox.getExtent() / 2.0f);
    }

    private void layoutLowerOnly() throws Exception {
        final float ax = lowerBox.getMetrics().getAxis() * lineScale;
        // A lower box that reaches past its scaled axis and is taller than the base span gets a
        // gap position of its extent minus 13.8% of scale.
        if (lowerBox.getExtent() > ax
                && lowerBox.getExtent() - lowerBox.getPosition() > getBaseTop() - getBaseBottom()) {
            final float label = getScale() * 0.138f;
            setLowerGap(lowerBox.getExtent() - label);
            return;
        }
        if (hasLimitsStyle()) {
            final boolean barGap = hasKind(11);
            final boolean groupGap = hasKind(23);
            // Kinds 11 or 23 add 4.5% of scale on top of spacingFor, e.g. 0.9 at scale 20.
            final float fa = (barGap || groupGap) ? 0.045f : 0.0f;
            final float spacingBar = fa * getScale();
            final float spacingBarTop = spacingFor(lowerBox);
            final float spacingGroup = spacingBarTop + spacingBar;
            final float baseBottom = isBaseCompact() ? (getScaledHeight() / 2.0f)
                    : (getBaseBottom() + getScaledDepth() / 2.0f);
            setLowerGap(lowerBox.getPosition() - spacingGroup + baseBottom);
            return;
        }
        setLowerGap(lowerBox.getPosition() + getScaledHeight() / 2.0f + getScaledDepth());
    }

    @Override
    protected final void shiftBefore() throws Exception {
        shiftNeighbor(true);
    }

    @Override
    protected final void shiftAfter() throws Exception {
        shiftNeighbor(false);
    }

    private void shiftNeighbor(final boolean before) throws Exception {
        // No neighbor exists before the first child or after the last, so those cases return.
        if ((getIndex() <= 0 && before) || (getIndex() == getParent().getChildren().size() - 1 && !before)) {
            return;
        }
        if ((isLocked() && LayoutHelper.isBlocked(this)) || LayoutHelper.isHidden(this)) {
            return;
        }
        final int delta = getIndex();
        final LabelItem neighbor;
        if (LayoutHelper.isEmpty(
                neighbor = (LabelItem) getParent().getChildren().get(delta + (before ? -1 : 1)))) {
            return;
        }
        // The neighbor is laid out first so its extent and flags are current for the checks below.
        neighbor.updateLayout();
        final boolean block = before ? hasAbove() : hasBelow();
        if (block && !neighbor.isFlagged()) {
            return;
        }
        // A kind-6 neighbor shorter than 1.8 body heights leaves this layout unshifted.
        if (neighbor.getKind().getCode() == 6
                && neighbor.getExtent() < getMetrics().getBodyHeight() * 1.8f) {
            return;
        }
        if (before) {
            LayoutHelper.nudge(this, 0.05f * getSettings().getFactor());
        } else {
            LayoutHelper.shiftBy(this, 0.055f * getSettings().getFactor());
        }
    }

    private float spacingFor(final LabelItem box) throws Exception {
        // Gives 3% of scale only when the position is strictly between a quarter of and the full
        // scaled height. With a scaled height of 8, position 3 qualifies and position 1 does not.
        final float f = (box.getPosition() < getScaledHeight() && box.getPosition() > getScaledHeight() / 4.0f) ? 0.03f
                : 0.0f;
        return getScale() * f;
    }

    private float getPadding() {
        return getScale() * 0.075f;
    }

    private boolean isBaseCompact() throws Exception {
        return baseBox.getExtent() < getMetrics().getAxis();
    }

    private float getScaledHeight() throws Exception {
        return getMetrics().getHeight() * lineScale;
    }

    private float getScaledDepth() throws Exception {
        return getMetrics().getDepth() * lineScale;
    }

    private float getBaseTop() {
        if (useFirstChild && getBaseChild() != null) {
            return getBaseChild().getExtent();
        }
        return baseBox.getExtent();
    }

    private float getBaseBottom() throws Exception {
        if (useFirstChild && getBaseChild() != null) {
            return getBaseChild().getPosition();
        }
        return baseBox.getPosition();
    }

    private LabelItem getBaseChild() {
        // Returns null when baseBox has no children or its first child is empty; getBaseTop and
        // getBaseBottom then fall back to baseBox itself.
        if (baseBox.getChildren().size() == 0 || ((LabelItem) baseBox.getChildren().get(0)).getChildren().size() == 0) {
            return null;
        }
        return (LabelItem) ((LabelItem) baseBox.getChildren().get(0)).getChildren().get(0);
    }

    private void setLowerGap(final float offset) throws Exception {
        gap.setPosition(offset);
    }

    private void setUpperGap(final float offset) {
        gap.setGapOffset(offset);
    }

    private boolean hasLimitsStyle() {
        // Math-like providers also count kinds 12 and 11 as limits style.
        if (ScriptUtil.isMathLike(getProvider())) {
            return hasAnyKind(12, 11, 24, 25);
        }
        return hasAnyKind(24, 25);
    }

    @Override
    final boolean isScriptLayout() {
        return true;
    }
}
