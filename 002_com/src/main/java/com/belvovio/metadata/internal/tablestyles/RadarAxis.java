/*
 * Lays out a category axis whose labels sit around a circle for a radar chart. layoutContent
 * measures the labels, stores the radar size in radarBounds and sets a layout size, which is
 * square when the plot area's axis format is reversed. positionAxisItems then places each label on
 * a circle around the axis centre and lays out the children. The overrides that are not used for
 * this kind of axis throw InvalidOperationException.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.slides.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.office.slides.internal.drawing.SizeF;
import com.belvovio.metadata.internal.core.office.slides.internal.util.TypeConverter;
import com.belvovio.metadata.internal.core.office.slides.ms.System.MathHelper;

class RadarAxis extends CategoryAxis {
    private SizeF radarBounds = new SizeF();

    RadarAxis(ChartAxis3 parent) {
        super(parent);
    }

    @Override
    protected void layoutContent(RenderContext context) {
        prepareLayout();

        applyContext(context);

        // Measures against a fixed 1000 by 1000 context, which gives the label size c used for
        // padding below.
        SizeF c = measure(new RenderContext(1000, 1000)).copy();

        computeRadarSize(context).copyTo(radarBounds);

        if (TypeConverter.castTo(getOwner().getContext().getPlotArea().getFormat(), AxisFormat.class).isReversed()) {
            // The padded width and height are compared, and the smaller side is used for a square
            // layout. For example, with a 400 by 300 context and c of 50 by 20, 300 beats 260, so
            // g is 300, f is radarBounds' height, and the side becomes 300 - 2f.
            float f = context.getWidth() - (c.getWidth() * 2) > context.getHeight() - (c.getHeight() * 2) ? radarBounds.getHeight() : radarBounds.getWidth();
            float g = context.getWidth() - (c.getWidth() * 2) > context.getHeight() - (c.getHeight() * 2) ? context.getHeight() : context.getWidth();
            setLayoutWidth(g - 2 * f);
            setLayoutHeight(g - 2 * f);
        } else {
            setLayoutWidth(context.getWidth());
            setLayoutHeight(context.getHeight());
        }

        setSize(radarBounds.copy());
    }

    @Override
    protected void positionAxisItems(RenderContext context) {
        // Items are spread evenly on a circle, clockwise from the top.
        final double angle = 2 * Math.PI / items.size();
        // With 4 items the angle step is π/2. xAngle starts at π and is reduced before each use,
        // giving π/2 (top), 0 (right), -π/2 (bottom) and -π (left).
        double x0 = this.getWidth() / 2.0;
        double y0 = this.getHeight() / 2.0;
        double xAngle = Math.PI / 2 + angle;
        // The radius is half the width plus a height/35 margin, which puts labels just outside the
        // circle.
        double radius = getWidth() / 2.0f + getHeight() / 35.0f;

        for (int index = 0; index < items.size(); index++) {
            xAngle -= angle;

            double xPos = x0 + radius * MathHelper.cos(xAngle);
            double yPos = y0 - radius * MathHelper.sin(xAngle);
            double xAngleDeg = MathHelper.normalizeAngle(xAngle / Math.PI * 180);

            // Labels strictly between -270 and -90 degrees are shifted left by their full width so
            // they end at the point. Labels at exactly -270, 90 or -90 degrees are centred
            // horizontally.
            if (xAngleDeg > -270 && xAngleDeg < -90) {
                xPos -= items.get_Item(index).getWidth();
            } else if ((xAngleDeg == -270) || (xAngleDeg == 90) || (xAngleDeg == -90)) {
                xPos -= items.get_Item(index).getWidth() / 2;
            }

            // Labels at -270 or 90 degrees are raised by their full height so they sit above the
            // point. Labels at -90 degrees keep their y position, and all others are centred
            // vertically.
            if ((xAngleDeg == -270) || (xAngleDeg == 90)) {
                yPos -= items.get_Item(index).getHeight();
            } else if (xAngleDeg != -90) {
                yPos -= items.get_Item(index).getHeight() / 2;
            }

            items.get_Item(index).setX((float) xPos);
            items.get_Item(index).setY((float) yPos);
        }

        // Children are laid out only after every item position has been set.
        for (ChartElement ce : getChildren()) {
            ce.layout();
        }
    }

    protected final SizeF computeRadarSize(RenderContext context) {
        // The grandparent is cast to AxisRangeCalculator and sized to the owner context. Labels
        // are then measured against a quarter of its width and its full height.
        LayoutRect viewPort = TypeConverter.castTo(getParent().getParent(), AxisRangeCalculator.class)
                .calculate(new RenderContext(getOwner().getContext().getWidth(), getOwner().getContext().getHeight()));
        return measure(new RenderContext(viewPort.getWidth() * 0.25f, viewPort.getHeight()));
    }

    @Override
    protected void throwUnsupported() {
        throw new InvalidOperationException("Opeartion is not supported by radar axis");
    }

    @Override
    public SizeF getItemSize() {
        // With no items the size is zero. Otherwise the first item's size stands for all of them.
        if (!hasItems()) {
            return new SizeF(0, 0);
        }
        return new SizeF(items.get_Item(0).getWidth(), items.get_Item(0).getHeight());
    }

    @Override
    float throwUnsupported(double angle) {
        throw new InvalidOperationException("Opeartion is not supported by radar axis");
    }

    @Override
    protected void throwUnsupported(RenderContext context) {
        throw new InvalidOperationException("Opeartion is not supported by radar axis");
    }

    @Override
    protected RenderContext throwUnsupported2(RenderContext context) {
        throw new InvalidOperationException("Opeartion is not supported by radar axis");
    }
}
