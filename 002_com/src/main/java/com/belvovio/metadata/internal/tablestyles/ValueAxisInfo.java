/*
 * Lays out and draws the category labels along the width of a chart axis, mapping category numbers
 * to pixel positions. performLayout creates the labels, sets the width to the plot width and may
 * build stacked rows of group labels; measureAxisExtent then picks a label interval, a rotation or
 * truncation, and the extra height is added to the axis height. positionLabels later places each
 * shown label and the group rows, and render draws the separators between groups. Label interval
 * and rotation live on the shared axis object and are changed during measuring. labelsTruncated is
 * reset per layout and read when heights are computed, so layout must run before positioning and
 * rendering.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Category axis whose label positions come from category indices times categoryWidth(), with label
 * extent growing the axis height rather than its width.
 */
class ValueAxisInfo extends CategoryAxis {
    /**
     * When true, positionLabels drops even-index labels by one label height and leaves odd-index
     * ones at the gap, so neighbours alternate between two rows.
     */
    protected boolean staggered = false;
    /**
     * Height reached after category group rows and arrangeLabels, recorded before the label extent
     * is added on top.
     */
    float savedExtent = 0F;
    /**
     * Set by layoutHorizontal or retryRotated once any label was shortened with an ellipsis;
     * cleared at the start of every performLayout.
     */
    private boolean labelsTruncated;

    ValueAxisInfo(ChartAxis3 axis) {
        super(axis);
    }

    @Override
    protected void performLayout(RenderContext plotArea) {
        resetLayout();
        labelsTruncated = false;
        if (!canLayout(plotArea)) {
            return;
        }
        // addCategoryGroups and the final step both add onto the height, so it must start from
        // zero on each layout.
        setHeight(0f);
        setWidth(0f);
        createLabels(plotArea);
        refreshLabels();
        if (isFormatAutomatic() && getAxis().getLabelSpacingMode() == 0) {
            setAutoFit(false);
        }
        // Width has to be set before the group rows and the measuring below, since categoryWidth()
        // and the interval formulas divide this width.
        setWidth(plotArea.getWidth());
        if (!ChartTypes.hasNoCategoryGroups(seriesList.get_Item(0).getChart().getType())) {
            addCategoryGroups(plotArea);
        }

        // Measuring may change the axis label interval and rotation and may truncate label texts,
        // so it has to run before arrangeLabels.
        SizeF axisSize = measureAxisExtent(plotArea).copy();
        arrangeLabels();
        savedExtent = getHeight();
        // Adds label extent plus gap on top of the group rows; when labels were truncated one
        // ellipsis height is taken off, e.g. extent 30, gap 4, ellipsis 12 adds 22 instead of 34.
        setHeight(getHeight() + (labelsTruncated ? axisSize.getHeight() + getLabelGap() - measureText("...").getHeight() : axisSize.getHeight() + getLabelGap()));
        setContentSize(axisSize.copy());

        updatePadding(plotArea);
    }

    /**
     * Builds one row of labels per category level, each spanning its number of leaf points, and
     * grows the height by each row's tallest label plus the gap. Returns early when there are no
     * levels or tick labels are set to a single level.
     */
    private void addCategoryGroups(RenderContext plotArea) {
        if (getAxis().getAxisData().getCategoryLevels() == null) {
            return;
        }
        if (getAxis().getAxisOptions().getTickLabels().isSingleLevel()) {
            return;
        }

        // Cleared first so that a repeated layout does not stack duplicate rows.
        getCategoryGroups().clear();
        for (int i = 0; i < getAxis().getAxisData().getCategoryLevels().length; i++) {
            ItemList<AxisLabel> group = new ItemList<AxisLabel>();
            getCategoryGroups().addItem(group);

            float extent = 0f;
            for (int ii = 0; ii < getAxis().getAxisData().getCategoryLevels()[i].size(); ii++) {
                AxisLabel label = new AxisLabel(getAxis().getAxisData().getCategoryLevels()[i].get_Item(ii).getName(), this);
                label.setIndent(0f);
                label.setSpan(ChartLabelLayout.countLeafPoints(getAxis().getAxisData().getCategoryLevels()[i].get_Item(ii)));
                addChild((ShapeElement) label);
                group.addItem(label);
                // A label gets at least the width of the categories it spans, e.g. category width
                // 40 and span 3 give a 120 wide box even for short text.
                RenderContext labelA = new RenderContext(MathHelper.max(label.getPreferredSize(plotArea).getWidth(), categoryWidth() * label.getSpan()), plotArea.getHeight());
                AxisLayoutResult result = label.measure(labelA).duplicate();
                extent = result.height > extent ? result.height : extent;
                label.setMeasuredSize(new RenderContext(result.width, result.height));
            }
            // Reversing the row keeps group order in step with a reversed axis, matching how
            // positionLabels reverses the leaf labels.
            if (getAxis().getAxisOptions().isReversed()) {
                group.reverse();
            }
            setHeight(getHeight() + extent + getLabelGap());
        }
    }

    /**
     * Between categories each label owns one of N equal slots; otherwise labels sit on N tick
     * marks covering both ends, so there are N-1 gaps. With width 300 and 4 labels that is 75
     * versus 100.
     */
    final float categoryWidth() {
        return (getAxis().isBetweenCategories()) ? getWidth() / (float) labels.size() : getWidth() / (float) (labels.size() - 1);
    }

    @Override
    protected void positionLabels(RenderContext plotArea) {
        int startPos = 0;
        // Reversing the label list makes index 0 the last category; starting at interval-1 then
        // shows every interval-th label counted from the other end, e.g. interval 3 gives indices
        // 2, 5, 8 instead of 0, 3, 6.
        if (getAxis().getAxisOptions().isReversed() || seriesList.get_Item(0).getChart().getType() == 80) {
            startPos = getAxis().getLabelInterval() - 1;
            labels.reverse();
        }
        for (int i = startPos; i < labels.size(); i += getAxis().getLabelInterval()) {
            AxisLabel lbl = labels.get_Item(i);

            // Anchor on the axis: centre of the slot between categories, else the tick itself;
            // with category width 50 and i=2 that is 125 versus 100.
            float lp = (getAxis().isBetweenCategories()) ? categoryWidth() * i + categoryWidth() / 2 : categoryWidth() * i;
            // For slanted labels one end of the text is pinned to the anchor, shifted by the
            // rotation offset; which end depends on the sign of the angle and whether the crossing
            // axis is reversed.
            if (getAxis().getRotation() != 0 && getAxis().getRotation() % 90 != 0) {
                if (getAxis().getRotation() < 0) {
                    if (this.getCrossingAxis().getAxis().getAxisOptions().isReversed()) {
                        lbl.setX(lp - lbl.getWidth() + getRotationOffset());
                    } else {
                        lbl.setX(lp - getRotationOffset());
                    }
                } else {
                    if (this.getCrossingAxis().getAxis().getAxisOptions().isReversed()) {
                        lbl.setX(lp - getRotationOffset());
                    } else {
                        lbl.setX(lp - lbl.getWidth() + getRotationOffset());
                    }
                }

                // Alignment values 2 and 1 move the slanted label by half a category width minus
                // half its own width, in opposite directions.
                switch (getAxis().getAxisOptions().getTickLabels().getAlignment()) {
                    case 2:
                        lbl.setX(lbl.getX() + categoryWidth() / 2 - lbl.getWidth() / 2);
                        break;
                    case 1:
                        lbl.setX(lbl.getX() - categoryWidth() / 2 + lbl.getWidth() / 2);
                        break;
                    default:
                        break;
                }
            } else {
                // Upright labels: value 1 puts the left edge at the start of the slot, value 2 the
                // right edge at its end, anything else centres on the anchor.
                switch (this.getAxis().getAxisOptions().getTickLabels().getAlignment()) {

                    case 1:
                        lbl.setX(lp - categoryWidth() / 2);
                        break;
                    case 2:
                        lbl.setX(lp + categoryWidth() / 2 - lbl.getWidth());
                        break;
                    default:
                        lbl.setX(lp - lbl.getWidth() / 2);
                        break;
                }
            }
            float ellipsisHeight = measureText("...").getHeight();
            float llp = 0f;
            // Only upright truncated labels lose one ellipsis height of gap, matching the height
            // taken off in performLayout.
            if (lbl.isTruncated() && getAxis().getRotation() % 90 == 0) {
                llp = getLabelGap() - ellipsisHeight;
            } else {
                llp = getLabelGap();
            }
            if (staggered) {
                if (i % 2 == 0) {
                    lbl.setY(llp + lbl.getHeight());
                } else {
                    lbl.setY(llp);
                }
            } else {
                // With axis position 3 the labels are measured up from the bottom of the axis box,
                // otherwise down from the top by the gap.
                lbl.setY((getAxisPosition() == 3 ? getHeight() - llp - lbl.getHeight() : llp));
            }
        }
        // Group rows are placed after the leaf labels, then every child refreshes its bounds from
        // the new coordinates.
        layoutCategoryGroups();
        ShapeElement[] childs = this.getChildren();
        for(ShapeElement child : childs)
            child.updateBounds();
    }

    /**
     * Stacks the group rows produced by addCategoryGroups: for position 3 rows go downward from 0,
     * otherwise upward from the full height, each row taking its tallest label plus the gap.
     */
    private void layoutCategoryGroups() {
        if (this.getCategoryGroups().size() == 0) {
            return;
        }
        float tw = categoryWidth();
        float offset = (getAxisPosition() == 3) ? (float) 0 : getHeight();
        Iterator<ItemList<AxisLabel>> iterator = getCategoryGroups().iterator();
        try {
            while (iterator.hasNext()) {
                ItemList<AxisLabel> group = iterator.next();
                float pos = 0f;
                float maxextent = 0f;
                for (int i = 0; i < group.size(); i++) {
                    maxextent = MathHelper.max(group.get_Item(i).getHeight(), maxextent);
                }

                for (int i = 0; i < group.size(); i++) {
                    AxisLabel label = group.get_Item(i);
                    // Each label is centred in its span, e.g. category width 40 with spans 2 then
                    // 1 gives centres at 40 and 100.
                    float width = tw * label.getSpan();
                    float center = pos + (width / 2);
                    pos += width;

                    label.setX(center - label.getWidth() / 2);
                    label.setY((getAxisPosition() == 3) ? offset : offset - maxextent);
                }

                offset = (getAxisPosition() == 3) ? offset + maxextent + getLabelGap() : offset - maxextent - getLabelGap();
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    protected SizeF measureAxisExtent(RenderContext plotArea) {
        // A hidden axis or tick label position 3 reserves no space at all.
        if (!getAxis().getAxisOptions().isVisible() || getAxis().getAxisOptions().getTickLabelPosition() == 3) {
            return new SizeF(0f, 0f);
        }

        // Both paths first make sure the interval leaves room for labels; with auto rotation an
        // angle is chosen before measuring rotated labels.
        if (getAxis().isAutoRotation()) {
            ensureLabelFit(plotArea);
            adjustRotation(plotArea);
            return layoutRotated(plotArea);
        } else {
            ensureLabelFit(plotArea);
            return layoutHorizontal(plotArea);
        }
    }

    /**
     * With auto interval and under one pixel per category, raises the interval in steps of 10
     * until each shown label gets at least the width of a one-character probe. Width 500, 2000
     * categories, probe 6 wide: interval goes 1, 11, 21, 31 and stops at 31, giving 7.75 pixels
     * per label.
     */
    private void ensureLabelFit(RenderContext plotArea) {
        int N = getCategoryCount();

        if (getAxis().isAutoInterval() && getWidth() / (float) N < 1f) {
            AxisLabel probe = createLabel("x");
            float probeWidth = probe.measure(plotArea).width;
            while (getWidth() / ((double) N / (double) getAxis().getLabelInterval()) < probeWidth) {
                getAxis().setLabelInterval(getAxis().getLabelInterval() + 10);
            }
            // The probe is only a measuring aid and is dropped again.
            discardLabel(probe);
        }
    }

    private boolean isFormatAutomatic() {
        return getAxis().getAxisData().getFormat().isAutomatic();
    }

    @Override
    protected void prepareRender() {
        prepareAxis();
    }

    /**
     * Slot is one category's share of the width and the height less the label gap; zero categories
     * fall back to the whole width. 600 by 200 with 12 categories and gap 5 gives 50 by 195.
     */
    @Override
    protected RenderContext getSlotSize(RenderContext plotArea) {
        int N = getCategoryCount();
        float a = (N == 0) ? plotArea.getWidth() : plotArea.getWidth() / N;
        float b = plotArea.getHeight() - getLabelGap();
        return new RenderContext(a, b);
    }

    // ---- Layout modes ----
    protected final SizeF layoutHorizontal(RenderContext plotArea) {
        RenderContext slot = getSlotSize(plotArea);
        RenderContext nolimits = new RenderContext(getAxis().getAxisData().getMaxWidth(), getAxis().getAxisData().getMaxHeight());

        if (getAxis().isLabelWrapping()) {
            SizeF runBox = measureLabels(nolimits).copy();
            // Wrapped labels too big in both directions: interval becomes the label count divided
            // by how many slots fit the width, rounded up.
            if (runBox.getHeight() > slot.getHeight() && runBox.getWidth() > slot.getWidth()) {
                float tiltWidth = getWidth() / slot.getWidth();
                getAxis().setLabelInterval(TypeConverter.toInt32(MathHelper.ceiling(labels.size() / tiltWidth), 14));
                return layoutHorizontal(plotArea);
            }
        } else {
            if (getAxis().getRotation() == 0) {
                SizeF result = new SizeF();
                // When only one label is shown per interval it may use the slot, falling back to
                // unbounded size if that is taller than the plot.
                if (getAxis().getLabelInterval() >= labels.size()) {
                    measureLabels(slot).copyTo(result);
                    if (result.getHeight() > plotArea.getHeight()) {
                        return measureLabels(unboundedSize);
                    }
                }
                float lw = measureMaxLabelWidth(nolimits);
                if (lw > slot.getWidth()) {
                    if (getAxis().isAutoInterval()) {
                        // Interval from how many widest labels fit side by side: width 600, widest
                        // 120, 20 labels gives 5 per row and interval 4.
                        double tiltWidth = MathHelper.floor(getWidth() / lw);
                        getAxis().setLabelInterval(TypeConverter.toInt32(MathHelper.ceiling((double) labels.size() / tiltWidth), 14));
                        return layoutHorizontal(plotArea);
                    }
                    return measureLabels(nolimits);
                }
                measureWithFallback(plotArea, slot, lw).copyTo(result);
                if (result.getHeight() > plotArea.getHeight()) {
                    measureWithFallback(unboundedSize, unboundedSize, lw).copyTo(result);
                }
                return result;
            }

            if (getAxis().getRotation() % 90 != 0) {
                SizeF base = measureLabels(nolimits).copy();

                if (getAxis().getLabelInterval() >= labels.size()) {
                    return base;
                }

                // Slanted labels wider than a slot that also fail the angle test step the interval
                // up by one and remeasure.
                if (getAxis().isAutoInterval() && base.getWidth() > slot.getWidth()
                        && !fitsAtAngle(slot.getWidth(), getAxis().getRotation())) {
                    getAxis().setLabelInterval(getAxis().getLabelInterval() + 1);
                    return layoutHorizontal(plotArea);
                }
                return base;
            }

            if (getAxis().getLabelInterval() >= labels.size()) {
                SizeF d = measureLabels(slot);
                return d;
            }
            SizeF er = measureLabels(slot).copy();
            // Upright labels that fit within a slot width are returned as they are.
            if (!(er.getWidth() > slot.getWidth())) {
                return er;
            }
            // A vertical label needs one line height across, so the interval comes from how many
            // line heights fit in the width.
            if (getLabelLineHeight() > slot.getWidth()) {
                float tiltWidth = getWidth() / getLabelLineHeight();
                getAxis().setLabelInterval(TypeConverter.toInt32(MathHelper.ceiling(labels.size() / tiltWidth), 14));
                return layoutHorizontal(plotArea);
            }
        }
        float extent = measureLabels(nolimits).getHeight();
        // Rotated labels still taller than the slot are shortened one by one, and the result is
        // remeasured without limits.
        if (getAxis().getRotation() != 0 && extent > slot.getHeight()) {
            Iterator<AxisLabel> iterator3 = labels.iterator();
            try {
                while (iterator3.hasNext()) {
                    AxisLabel x = iterator3.next();
                    truncateLabel(x, slot);
                }
            } finally {
                if (TypeConverter.isIterator(iterator3, Disposable.class))
                    ((Disposable) iterator3).dispose();
            }
            labelsTruncated = true;
            return measureLabels(nolimits);
        }
        return measureLabels(slot);
    }

    /**
     * Truncates every label when rotated labels exceed the given height; returns true so the
     * caller remeasures.
     */
    private boolean retryRotated(RenderContext plotArea, SizeF measured) {
        float extent = measured.getHeight();
        if (getAxis().getRotation() != 0 && extent > plotArea.getHeight()) {
            Iterator<AxisLabel> iterator4 = labels.iterator();
            try {
                while (iterator4.hasNext()) {
                    truncateLabel(iterator4.next(), plotArea);
                }
            } finally {
                if (TypeConverter.isIterator(iterator4, Disposable.class))
                    ((Disposable) iterator4).dispose();
            }
            labelsTruncated = true;
            return true;
        }
        return false;
    }

    /**
     * Picks the first rotation that fits in the order 0, 45, 90 degrees; if none does, raises the
     * interval by one and tries again. Rotation is reset to 0 first so the horizontal test
     * measures upright text.
     */
    private void adjustRotation(RenderContext plotArea) {
        RenderContext slot = getSlotSize(new RenderContext(plotArea.getWidth() + 1f, plotArea.getHeight()));
        boolean rot0Fits = false;
        boolean rot45Fits = false;
        boolean rot90Fits = false;
        getAxis().setRotation(0);
        rot0Fits = (getCategoryCount() <= 1.0f) || labelsFitHorizontally(slot);
        // 45 degrees is only allowed when there are no category group rows.
        rot45Fits = getCategoryGroups().size() == 0 && fitsAtAngle(slot.getWidth(), 45);
        // Without auto interval the 90 degree choice is always taken, so the retry branch only
        // runs with auto interval.
        rot90Fits = !getAxis().isAutoInterval() || getLabelLineHeight() < slot.getWidth();
        if (rot0Fits) {
            getAxis().setRotation(0);
        } else if (rot45Fits) {
            getAxis().setRotation(45);
        } else if (rot90Fits) {
            getAxis().setRotation(90);
        } else {
            getAxis().setLabelInterval(getAxis().getLabelInterval() + 1);
            adjustRotation(plotArea);
        }
    }

    /**
     * Measures after adjustRotation: upright uses the width fallback, slanted labels are measured
     * unbounded and vertical ones within a slot. If truncation was needed the layout is repeated
     * with unbounded size.
     */
    private SizeF layoutRotated(RenderContext plotArea) {
        RenderContext slot = getSlotSize(plotArea);
        SizeF result = new SizeF();
        if (getAxis().getRotation() == 0) {
            return measureWithFallback(plotArea, slot, measureMaxLabelWidth(unboundedSize));
        } else {
            if (getAxis().getRotation() % 90 != 0) {
                SizeF uc = measureLabels(unboundedSize);
                uc.copyTo(result);
            } else {
                SizeF tight = measureLabels(slot);
                tight.copyTo(result);
            }
            if (retryRotated(slot, result.copy())) {
                return layoutRotated(unboundedSize);
            }
            return result;
        }
    }

    /**
     * Gives labels an even share of the plot width when the widest label fits it and every label
     * is shown; otherwise measures within the slot. Plot width 400 and 8 labels give 50, so a 45
     * wide label is measured in a 50 wide box.
     */
    protected final SizeF measureWithFallback(RenderContext plotArea, RenderContext slot, float extentA) {
        float avgCat = plotArea.getWidth() / labels.size();
        if (!(extentA > avgCat) && getAxis().getLabelInterval() <= 1) {
            RenderContext flex = new RenderContext(avgCat, slot.getHeight());
            return measureLabels(flex);
        } else {
            return measureLabels(slot);
        }
    }

    protected final void truncateLabel(AxisLabel lbl, RenderContext slot) {
        RenderContext nolimits = new RenderContext(getAxis().getAxisData().getMaxWidth(), getAxis().getAxisData().getMaxHeight());
        String x = lbl.getText();
        AxisLabel labelA = new AxisLabel(x, this);
        // The temporary label is a child only while it is measured and is removed right after.
        addChild((ShapeElement) labelA);
        AxisLayoutResult lr = labelA.measure(nolimits).duplicate();
        removeChild(labelA);
        // Labels that already fit are left untouched and not marked truncated.
        if (lr.height <= slot.getHeight()) {
            return;
        }

        // Cut the text at the last space or hyphen, or by one character, until it fits.
        while (lr.height > slot.getHeight() && x.length() > 1) {
            if (StringHelper.split(x, ' ', '-').length > 1) {
                // The later of the last space or hyphen wins, e.g. "North East-West" becomes
                // "North East", then "North", then loses one character per pass.
                if (StringHelper.lastIndexOf(x, ' ') > StringHelper.lastIndexOf(x, '-')) {
                    x = StringHelper.substring(x, 0, StringHelper.lastIndexOf(x, ' '));
                } else {
                    x = StringHelper.substring(x, 0, StringHelper.lastIndexOf(x, '-'));
                }
            } else {
                x = StringHelper.substring(x, 0, x.length() - 1);
            }
            labelA = new AxisLabel(StringHelper.concat(x, '…'), this);
            addChild((ShapeElement) labelA);
            labelA.measure(nolimits).assignTo(lr);
            removeChild(labelA);
        }
        // Set whenever the full text was too tall, even if the loop stopped at one character
        // without fitting.
        lbl.setTruncated(true);
        lbl.setText(StringHelper.concat(x, '…'));
    }

    @Override
    public SizeF getLayoutSize() {
        return getAxisSize();
    }

    /**
     * Maps category number 1 to 0 and the last category to the full width, linearly; reversed
     * mirrors it. Last category 5, width 400, value 2 gives 100, or 300 reversed.
     */
    @Override
    float valueToPosition(double value) {
        float pixel;
        int categoryNum = 1;
        if (getAxis().getAxisOptions().isReversed()) {
            pixel = (float) ((getLastCategoryNumber() - value) / (getLastCategoryNumber() - categoryNum) * getWidth());
        } else {
            pixel = (float) ((value - categoryNum) / (getLastCategoryNumber() - categoryNum) * ((double) getWidth()));
        }
        return pixel;
    }

    private boolean fitsAtAngle(float slot, int angleDegrees) {
        // Room across a slot at that angle is slot width times the sine, with degrees converted to
        // radians; slot 20 at 45 degrees gives about 14.1.
        double area = slot * MathHelper.sin((float) (MathHelper.abs(angleDegrees) * 0.017453292519943295));
        if (((AxisFormat) TypeConverter.castTo(getAxis().getAxisData().getFormat().getTextProperties(), AxisFormat.class)).isShrinkEnabled()) {
            // Shrinkable text may fit with 10% less room, so line height 15 passes against 14.1 at
            // threshold 13.5.
            return area >= getLabelLineHeight() * 0.9f;
        }
        return area >= getLabelLineHeight();
    }

    /**
     * Finds the first and last displayed non-empty labels and works out how far they stick out
     * past the left edge or the layout width; those amounts become leftOverhang and rightOverhang.
     * Upright labels extend half their width each side; vertical ones keep zero padding.
     */
    @Override
    protected void updatePadding(RenderContext layoutScope) {
        leftOverhang = 0f;
        rightOverhang = 0f;

        if (!isDisplayed()) {
            return;
        }
        AxisLabel leftLbl = null;
        AxisLabel rightLbl = null;
        float left = Float.NaN;
        float right = Float.NaN;
        // Edge anchors follow categoryWidth(): between categories they sit half a category in from
        // each end, otherwise on the ends.
        float aw = categoryWidth();
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get_Item(i).isDisplayed() && !StringHelper.isNullOrEmpty(labels.get_Item(i).getText())) {
                leftLbl = labels.get_Item(i);
                left = getAxis().isBetweenCategories() ? aw / 2 : 0f;
                break;
            }
        }

        for (int i = labels.size() - 1; i >= 0; i--) {
            if (labels.get_Item(i).isDisplayed() && !StringHelper.isNullOrEmpty(labels.get_Item(i).getText())) {
                rightLbl = labels.get_Item(i);
                right = getAxis().isBetweenCategories() ? (layoutScope.getWidth() - 0.5f * aw) : (float) layoutScope.getWidth();
                break;
            }
        }

        if (leftLbl == null || rightLbl == null) {
            return;
        }

        float leftPadding = 0f;
        float rightPadding = 0f;
        if (getAxis().getRotation() == 0) {
            leftPadding = left - (leftLbl.getWidth() / 2);
            rightPadding = right + (rightLbl.getWidth() / 2);
        } else if (getAxis().getRotation() % 90 != 0) {
            float tiltHeight = getAxis().getFont().getSize();
            // Extra slant allowance grows with the angle, e.g. 45 degrees and font size 12 give 6.
            float extLpad = MathHelper.abs(((float) getAxis().getRotation() / 90f) * tiltHeight);
            if (getAxis().getRotation() > 0) {
                float lpadWorld = left + getRotationOffset() - leftLbl.getWidth();
                float rpadWorld = right + getRotationOffset() + extLpad;
                leftPadding = lpadWorld + extLpad;
                rightPadding = rpadWorld;
            } else {
                float lpadWorld = left + getRotationOffset() * -1 - extLpad;
                float rpadWorld = right - getRotationOffset() + rightLbl.getWidth() - extLpad;
                leftPadding = lpadWorld;
                rightPadding = rpadWorld;
            }
        }
        // A first label 80 wide anchored at 0 with rotation 0 gives padding -40, so leftOverhang
        // becomes 40.
        if (leftPadding < 0) {
            leftOverhang = (float) (leftPadding * -1);
        }
        if (rightPadding > layoutScope.getWidth()) {
            rightOverhang = (float) (rightPadding - (float) layoutScope.getWidth());
        }
    }

    @Override
    protected void render() {
        super.render();
        // Drawing is clipped to the parent element's rectangle; scope.restore in the finally block
        // undoes the clip even on the early return below.
        RectangleF clip = new RectangleF(this.getParentElement().getAbsoluteX(), this.getParentElement().getAbsoluteY(), this.getParentElement().getWidth(), this.getParentElement().getHeight());
        LayoutScope scope = new LayoutScope(getAxis().getAxisData());
        scope.setClip(clip.toRect());
        try {
            if (this.getCategoryGroups().size() > 0) {
                // Tick separators reach past the gap by the tallest displayed leaf label.
                float groupThickness = 0.0F;
                Iterator<AxisLabel> iterator = labels.iterator();

                try {
                    while (iterator.hasNext()) {
                        AxisLabel lbl = iterator.next();
                        if (lbl.isDisplayed()) {
                            groupThickness = MathHelper.max(groupThickness, lbl.getHeight());
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }

                }

                if (getAxis().getAxisOptions().getMajorTickMark() != 2) {
                    // The loop runs to labels.size() inclusive, drawing one line per category
                    // boundary, both ends included.
                    for (int i = 0; i <= this.labels.size(); ++i) {
                        if (this.getAxisPosition() == 3) {
                            this.getAxis().drawLine(this.getAbsoluteX() + this.categoryWidth() * (float) i, this.getAbsoluteY() + this.getHeight(), this.getAbsoluteX() + this.categoryWidth() * (float) i, this.getAbsoluteY() + this.getHeight() - this.getLabelGap() - groupThickness);
                        } else {
                            this.getAxis().drawLine(this.getAbsoluteX() + this.categoryWidth() * (float) i, this.getAbsoluteY(), this.getAbsoluteX() + this.categoryWidth() * (float) i, this.getAbsoluteY() + this.getLabelGap() + groupThickness);
                        }
                    }
                }

                float offset = this.getAxisPosition() == 3 ? 0.0F : this.getHeight();
                // Vertical line at the left edge spanning the full axis height closes off the
                // group rows.
                this.getAxis().drawLine(this.getAbsoluteX(), this.getAbsoluteY(), this.getAbsoluteX(), this.getAbsoluteY() + this.getHeight());

                Iterator<ItemList<AxisLabel>> groups = this.getCategoryGroups().iterator();

                try {
                    while (true) {
                        if (!groups.hasNext()) {
                            // Exits render once every row is drawn; both finally blocks still run.
                            return;
                        }

                        ItemList<AxisLabel> group = groups.next();
                        float pos = 0.0F;
                        float maxextent = 0.0F;

                        for (int i = 0; i < group.size(); ++i) {
                            maxextent = MathHelper.max((group.get_Item(i)).getHeight(), maxextent);
                        }

                        for (int i = 0; i < group.size(); ++i) {
                            AxisLabel label = group.get_Item(i);
                            float width = this.categoryWidth() * label.getSpan();
                            // A separator is drawn at the right end of each group's span, across
                            // that row and the rows beyond it, with offsets stepping just as in
                            // layoutCategoryGroups.
                            pos += width;
                            this.getAxis().drawLine(this.getAbsoluteX() + pos, this.getAxisPosition() == 3 ? this.getAbsoluteY() + offset : this.getAbsoluteY() + this.getHeight() - offset, this.getAbsoluteX() + pos, this.getAxisPosition() == 3 ? this.getAbsoluteY() + this.getHeight() - offset : this.getAbsoluteY() + offset);
                        }

                        offset = this.getAxisPosition() == 3 ? offset + maxextent + this.getLabelGap() : offset - maxextent - this.getLabelGap();
                    }
                } finally {
                    if (TypeConverter.isIterator(groups, Disposable.class)) {
                        ((Disposable) groups).dispose();
                    }
                }
            }
        } finally {
            scope.restore();
        }
    }
}
