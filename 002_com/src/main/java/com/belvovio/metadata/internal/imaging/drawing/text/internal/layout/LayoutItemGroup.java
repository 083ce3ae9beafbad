/*
 * Positions and draws a group of TextRunItem runs as one block. addItem grows the group's extent
 * as runs are added. computeStart and computeTop turn the context's format flags and alignment
 * into an origin. draw adds that origin to the caller's position and draws each run at its own
 * baseline offset. At least one run must be added before drawing, because the first run's advance
 * feeds the positioning.
 */
package com.belvovio.metadata.internal.imaging.drawing.text.internal.layout;

import com.belvovio.metadata.internal.c.a.e.internal.convert.FloatChecks;
import com.belvovio.metadata.internal.awt.colors.Graphics;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LayoutContext;

import java.util.ArrayList;
import java.util.List;

public class LayoutItemGroup extends LayoutItemBase {
    private List<TextRunItem> items;
    /**
     * Farthest end reached by any added run, measured from the group origin; it is 0 while the
     * group is empty.
     */
    private float extent;
    private final int startIndex;
    private final int endIndex;
    private String label;

    public LayoutItemGroup(LayoutContext layoutContext, int startIndex, int endIndex, String label) {
        super(layoutContext);
        this.items = new ArrayList<TextRunItem>();
        this.extent = 0.0f;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.label = label;
    }

    /**
     * The extent only grows: a run of extent 30 at offset 0 and one of 20 at offset 25 give
     * max(30, 45) = 45. A run that ends inside the current extent leaves it unchanged.
     */
    public void addItem(TextRunItem item, float offset) {
        this.items.add(item);
        this.extent = Math.max(this.extent, offset + item.getExtent());
    }

    @Override
    public float getExtent() {
        return this.extent;
    }

    /**
     * Reads item 0, so drawing an empty group throws IndexOutOfBoundsException. Horizontal draw
     * reaches this through computeTop and vertical draw through computeStart.
     */
    public float getFirstOffset() {
        return this.items.get(0).getAdvanceWidth();
    }

    public float computeStart() {
        // A width that FloatChecks.isInvalid rejects is treated as 0, so the alignment arithmetic
        // still yields a number.
        float effectiveWidth = this.layoutContext.getWidth();
        if (FloatChecks.isInvalid(effectiveWidth)) {
            effectiveWidth = 0.0f;
        }
        if (this.layoutContext.getFormat().isVertical()) {
            if (this.layoutContext.getFormat().isReversed()) {
                return effectiveWidth - this.getFirstOffset() - this.leftBound();
            }
            if (this.layoutContext.getFormat().isSpanned()) {
                return this.getFirstOffset() + this.topBound();
            }
            return this.getFirstOffset() + this.topBound() + this.trailingGap();
        }
        // alignment 1 centers the group, 2 aligns it to the far edge
        switch (layoutContext.getFormat().getAlignment()) {
            case 1: {
                // For example, a width of 200 and an extent of 50 give (200 - 50) / 2 = 75.
                return (effectiveWidth - this.getTotalLength()) / 2.0f;
            }
            case 2: {
                if (this.layoutContext.getFormat().isReversed()) {
                    return this.endPadding();
                }
                return effectiveWidth - this.getTotalLength() - this.startPadding();
            }
            default: {
                if (this.layoutContext.getFormat().isReversed()) {
                    return effectiveWidth - this.getTotalLength() - this.startPadding();
                }
                return this.startPadding();
            }
        }
    }

    public float computeTop() {
        if (this.layoutContext.getFormat().isVertical()) {
            float effectiveHeight = this.layoutContext.getHeight();
            if (FloatChecks.isInvalid(effectiveHeight)) {
                effectiveHeight = 0.0f;
            }
            switch (layoutContext.getFormat().getAlignment()) {
                case 1: {
                    return (effectiveHeight - this.getTotalLength()) / 2.0f;
                }
                case 2: {
                    return effectiveHeight - this.getTotalLength();
                }
                default: {
                    return this.startPadding();
                }
            }
        } else {
            return this.getFirstOffset() + this.leftBound();
        }
    }

    @Override
    public void draw(Graphics graphics, float left, float top) {
        // In vertical mode the axes are swapped. The top-based position becomes the first
        // coordinate, and the negated left-based position becomes the second.
        if (this.layoutContext.getFormat().isVertical()) {
            this.drawItems(graphics, top + this.computeTop(), -(left + this.computeStart()));
        } else {
            this.drawItems(graphics, left + this.computeStart(), top + this.computeTop());
        }
    }

    /**
     * Every run gets the same second coordinate; only the first is shifted, by that run's own
     * baseline offset.
     */
    private void drawItems(Graphics graphics, float start, float top) {
        for (TextRunItem groupItem : this.items) {
            groupItem.drawRun(graphics, start + groupItem.getBaselineOffset(), top);
        }
    }

    private float getTotalLength() {
        return this.getExtent();
    }
}
