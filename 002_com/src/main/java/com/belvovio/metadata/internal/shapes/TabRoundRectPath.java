/*
 * Builds the outline of a bent arrow in one closed path: a plain leg along one side of the
 * rectangle, a rounded or square bend across the top or bottom edge, and a second leg ending in a
 * triangular head. buildPath turns five adjust values from the context's shape geometry, or fixed
 * defaults when there are none, into shaft width, head half-width, head length, bend radius and
 * arrow height. It then traces a single figure whose orientation is picked by the context's
 * flipMode. Each of the four flip variants has three outlines: rounded outer and inner bends,
 * square corners when the bend radius is zero, and a rounded outer bend with a square inner corner
 * when the inner radius is not positive. All coordinates are offsets from the rectangle's top-left
 * corner, so the path follows wherever the rectangle is placed.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.common.system.drawing.drawing2d.GraphicsPath;

/**
 * Keeps no fields of its own; everything buildPath needs comes from its rectangle argument and the
 * inherited context.
 */
class TabRoundRectPath extends ShapeBase2
{
    /**
     * Passes every argument to ShapeBase2 unchanged and lets any exception from that constructor
     * propagate.
     */
    TabRoundRectPath(RenderContext2 context, float width, float height, ShapeOptions options) throws Exception
    {
        super(context, width, height, options);
    }
    
    @Override
    GraphicsPath buildPath(final RectangleF rect)
    {
        final float x = rect.getX();
        final float y = rect.getY();
        final float width = rect.getWidth();
        final float height = rect.getHeight();
        // Every size except arrowHeight is a fraction of this shorter side, so the shaft and head
        // keep their proportions when the shape is stretched.
        final float minSize = Math.min(width, height);
        float shaftWidth;
        float headHalfWidth;
        float headLength;
        float bendRadius;
        float arrowHeight;
        // adjust values are given in 1/100000 of the shorter side
        if (this.context.getShapeGeometry() != null) {
            // A non-empty list is read at indices 0 to 4 in order: shaft width, head half-width,
            // head length, bend radius, arrow height.
            if (this.context.getShapeGeometry().adjustValues.size() > 0) {
                shaftWidth = minSize * (NumberConverter.toFloat(this.context.getShapeGeometry().adjustValues.get(0)) / 100000.0f);
                headHalfWidth = minSize * NumberConverter.toFloat(this.context.getShapeGeometry().adjustValues.get(1)) / 100000.0f;
                headLength = minSize * NumberConverter.toFloat(this.context.getShapeGeometry().adjustValues.get(2)) / 100000.0f;
                bendRadius = minSize * NumberConverter.toFloat(this.context.getShapeGeometry().adjustValues.get(3)) / 100000.0f;
                // Arrow height ends up as a fraction of the height in both branches: when height
                // exceeds width, minSize is the width and dividing by width/height cancels it.
                // Example: width 100, height 200, value 75000 gives 100 * 75000 / (100000 * 0.5) =
                // 150, which is 0.75 of 200. Otherwise minSize already is the height.
                if (height > width) {
                    arrowHeight = minSize * NumberConverter.toFloat(this.context.getShapeGeometry().adjustValues.get(4))
                            / (100000.0f * width / height);
                }
                else {
                    arrowHeight = minSize * NumberConverter.toFloat(this.context.getShapeGeometry().adjustValues.get(4)) / 100000.0f;
                }
            }
            else {
                // Fallback for a geometry with an empty adjust list: a quarter of the shorter side
                // for the shaft, head half-width and head length, and 0.42665 of it for the bend
                // radius.
                shaftWidth = minSize * 0.25f;
                headHalfWidth = minSize * 0.25f;
                headLength = minSize * 0.25f;
                bendRadius = minSize * 0.42665f;
                // Same height scaling as above with 75000 fixed, so the tip sits at 0.75 of the
                // height in either orientation.
                if (height > width) {
                    arrowHeight = minSize * (75000.0f / (100000.0f * (width / height)));
                }
                else {
                    arrowHeight = minSize * 0.75f;
                }
            }
        }
        else {
            // No shape geometry at all: the same defaults as the empty-list branch, so a change to
            // one set of defaults has to be repeated in the other.
            shaftWidth = minSize * 0.25f;
            headHalfWidth = minSize * 0.25f;
            headLength = minSize * 0.25f;
            bendRadius = minSize * 0.42665f;
            if (height > width) {
                arrowHeight = minSize * (75000.0f / (100000.0f * (width / height)));
            }
            else {
                arrowHeight = minSize * 0.75f;
            }
        }
        // A zero head half-width removes the head. headLength drops to 0, so the head rows
        // collapse onto y + arrowHeight, and the shaft width comes from a quarter of the context
        // bounds' width instead of from minSize.
        if (headHalfWidth == 0.0f) {
            shaftWidth = this.context.getBounds().getWidth() / 4.0f;
            headLength = 0.0f;
        }
        final GraphicsPath path = new GraphicsPath();
        // How far the head sticks out past each side of the shaft; with the defaults on minSize
        // 100 that is 25 - 12.5 = 12.5. The arrow leg's outer edge lies at width - headOverhang,
        // so the head's outer wing reaches exactly to the rectangle's edge.
        final float headOverhang = headHalfWidth - shaftWidth / 2.0f;
        // Used by flip modes 1 and 2 as the centre x of the second outer arc, so that arc ends
        // bendRadius further right at x + width - headOverhang, where the straight outer edge of
        // the arrow leg starts. Example: width 200, bend 40, overhang 12.5 gives outerArcX = x +
        // 147.5.
        final float outerArcX = x + (width - bendRadius - headOverhang);
        // The inner bend shares its centre with the outer one, so its radius is the bend radius
        // minus the shaft thickness; with the defaults, 42.665 - 25 = 17.665 on minSize 100. A
        // shaft at least as thick as the bend makes it zero or negative, which selects the
        // square-inner-corner outline below.
        float innerRadius = bendRadius - shaftWidth;
        // A zero arrow height forces square inner corners even when the bend could be rounded.
        if (arrowHeight == 0.0f) {
            innerRadius = 0.0f;
        }
        // one outline per flip variant of the shape
        switch (this.context.flipMode) {
            // Flip mode 1: the bend runs along the top, the plain leg is on the left and reaches
            // the bottom edge, and the arrow leg is on the right with its head pointing down to y
            // + arrowHeight. The figure starts at the top-left arc, goes clockwise round the
            // outside, then returns along the inside.
            case 1: {
                // Fully rounded outline. The branches are tested in order and each ends with
                // break, so only one runs; a negative bendRadius matches none of the three tests
                // and leaves this case without segments.
                if (bendRadius > 0.0f && innerRadius > 0.0f) {
                    path.addArc(x, y, bendRadius * 2.0f, bendRadius * 2.0f, 180.0f, 90.0f);
                    path.addLine(x + bendRadius, y, outerArcX, y);
                    path.addArc(outerArcX - bendRadius, y, 2.0f * bendRadius, 2.0f * bendRadius, 270.0f, 90.0f);
                    path.addLine(x + (width - headOverhang), y + bendRadius, x + (width - headOverhang), y + (arrowHeight - headLength));
                    path.addLine(x + (width - headOverhang), y + (arrowHeight - headLength), x + width, y + (arrowHeight - headLength));
                    // From the outer wing at x + width to the tip at width - headHalfWidth, which
                    // is the leg's centre: with width 200, half-width 25 and overhang 12.5, the
                    // leg spans 162.5 to 187.5 and the tip is at 175.
                    path.addLine(x + width, y + (arrowHeight - headLength), x + (width - headHalfWidth), y + arrowHeight);
                    path.addLine(x + (width - headHalfWidth), y + arrowHeight, x + width - 2.0f * headHalfWidth, y + (arrowHeight - headLength));
                    path.addLine(x + width - 2.0f * headHalfWidth, y + (arrowHeight - headLength), x + (width - 2.0f * headHalfWidth) + headOverhang, y + (arrowHeight - headLength));
                    path.addLine(x + (width - 2.0f * headHalfWidth) + headOverhang, y + (arrowHeight - headLength), x + (width - 2.0f * headHalfWidth) + headOverhang, y + (shaftWidth + innerRadius));
                    // Centred at (outerArcX, y + shaftWidth + innerRadius), so it starts at
                    // outerArcX + innerRadius, which equals the arrow leg's inner edge x + width -
                    // headOverhang - shaftWidth; the negative sweep runs it backwards to keep the
                    // direction of travel.
                    path.addArc(outerArcX - innerRadius, y + shaftWidth, 2.0f * innerRadius, 2.0f * innerRadius, 0.0f, -90.0f);
                    // Added straight after the previous arc with no addLine between them, although
                    // that arc ends at (outerArcX, y + shaftWidth) and this one starts at (x +
                    // bendRadius, y + shaftWidth); it ends at (x + shaftWidth, y + bendRadius),
                    // where the next line picks up.
                    path.addArc(x + shaftWidth, y + shaftWidth, 2.0f * innerRadius, 2.0f * innerRadius, 270.0f, -90.0f);
                    path.addLine(x + shaftWidth, y + bendRadius, x + shaftWidth, y + height);
                    path.addLine(x + shaftWidth, y + height, x, y + height);
                    // Ends at (x, y + bendRadius), the exact start of the first arc, so the
                    // outline already meets itself.
                    path.addLine(x, y + height, x, y + bendRadius);
                    break;
                }
                // Square-cornered outline: it starts at the top-left corner itself, and the inner
                // corner is at (x + shaftWidth, y + shaftWidth). The tip x is written as width -
                // (shaftWidth / 2 + headOverhang), which equals width - headHalfWidth.
                if (bendRadius == 0.0f) {
                    path.addLine(x, y, x + width - headOverhang, y);
                    path.addLine(x + width - headOverhang, y, x + width - headOverhang, y + arrowHeight - headLength);
                    path.addLine(x + width - headOverhang, y + arrowHeight - headLength, x + width, y + arrowHeight - headLength);
                    path.addLine(x + width, y + arrowHeight - headLength, x + width - (shaftWidth / 2.0f + headOverhang), y + arrowHeight);
                    path.addLine(x + width - (shaftWidth / 2.0f + headOverhang), y + arrowHeight, x + width - 2.0f * headHalfWidth, y + arrowHeight - headLength);
                    path.addLine(x + width - 2.0f * headHalfWidth, y + arrowHeight - headLength, x + width - 2.0f * headHalfWidth + headOverhang, y + arrowHeight - headLength);
                    path.addLine(x + width - 2.0f * headHalfWidth + headOverhang, y + arrowHeight - headLength, x + width - 2.0f * headHalfWidth + headOverhang, y + shaftWidth);
                    path.addLine(x + width - 2.0f * headHalfWidth + headOverhang, y + shaftWidth, x + shaftWidth, y + shaftWidth);
                    path.addLine(x + shaftWidth, y + shaftWidth, x + shaftWidth, y + height);
                    path.addLine(x + shaftWidth, y + height, x, y + height);
                    path.addLine(x, y + height, x, y);
                    break;
                }
                // Rounded outside, square inside: the outer arcs match the first branch while the
                // inner edges meet at a right angle at y + shaftWidth. Reached when the shaft is
                // at least as thick as the bend radius or arrowHeight is zero.
                if (bendRadius > 0.0f && innerRadius <= 0.0f) {
                    path.addArc(x, y, bendRadius * 2.0f, bendRadius * 2.0f, 180.0f, 90.0f);
                    path.addLine(x + bendRadius, y, outerArcX, y);
                    path.addArc(outerArcX - bendRadius, y, 2.0f * bendRadius, 2.0f * bendRadius, 270.0f, 90.0f);
                    path.addLine(x + (width - headOverhang), y + bendRadius, x + (width - headOverhang), y + (arrowHeight - headLength));
                    path.addLine(x + (width - headOverhang), y + (arrowHeight - headLength), x + width, y + (arrowHeight - headLength));
                    path.addLine(x + width, y + (arrowHeight - headLength), x + (width - headHalfWidth), y + arrowHeight);
                    path.addLine(x + (width - headHalfWidth), y + arrowHeight, x + width - 2.0f * headHalfWidth, y + (arrowHeight - headLength));
                    path.addLine(x + width - 2.0f * headHalfWidth, y + (arrowHeight - headLength), x + (width - 2.0f * headHalfWidth) + headOverhang, y + (arrowHeight - headLength));
                    path.addLine(x + width - 2.0f * headHalfWidth + headOverhang, y + (arrowHeight - headLength), x + width - 2.0f * headHalfWidth + headOverhang, y + shaftWidth);
                    path.addLine(x + width - 2.0f * headHalfWidth + headOverhang, y + shaftWidth, x + shaftWidth, y + shaftWidth);
                    path.addLine(x + shaftWidth, y + shaftWidth, x + shaftWidth, y + height);
                    path.addLine(x + shaftWidth, y + height, x, y + height);
                    path.addLine(x, y + height, x, y + bendRadius);
                }
                break;
            }
            // Flip mode 2 mirrors mode 1 top to bottom: each y offset d becomes y + height - d,
            // the bend sits on the bottom edge, the plain leg runs up to y, and the head points
            // up. Arc sweeps change sign to follow the mirrored direction.
            case 2: {
                if (bendRadius > 0.0f && innerRadius > 0.0f) {
                    path.addArc(x, y + height - 2.0f * bendRadius, bendRadius * 2.0f, bendRadius * 2.0f, 180.0f, -90.0f);
                    path.addLine(x + bendRadius, y + height, outerArcX, y + height);
                    path.addArc(outerArcX - bendRadius, y + height - 2.0f * bendRadius, 2.0f * bendRadius, 2.0f * bendRadius, 90.0f, -90.0f);
                    path.addLine(x + (width - headOverhang), y + height - bendRadius, x + (width - headOverhang), y + height - (arrowHeight - headLength));
                    path.addLine(x + (width - headOverhang), y + height - (arrowHeight - headLength), x + width, y + height - (arrowHeight - headLength));
                    path.addLine(x + width, y + height - (arrowHeight - headLength), x + (width - headHalfWidth), y + height - arrowHeight);
                    path.addLine(x + (width - headHalfWidth), y + height - arrowHeight, x + width - 2.0f * headHalfWidth, y + height - (arrowHeight - headLength));
                    path.addLine(x + width - 2.0f * headHalfWidth, y + height - (arrowHeight - headLength), x + (width - 2.0f * headHalfWidth) + headOverhang, y + height - (arrowHeight - headLength));
                    path.addLine(x + (width - 2.0f * headHalfWidth) + headOverhang, y + height - (arrowHeight - headLength), x + (width - 2.0f * headHalfWidth) + headOverhang, y + height - (shaftWidth + innerRadius));
                    // The box top is height - shaftWidth - 2 * innerRadius, putting the centre at
                    // height - shaftWidth - innerRadius, the mirror of mode 1; the sweep from 0 to
                    // 90 mirrors mode 1's 0 to -90.
                    path.addArc(outerArcX - innerRadius, y + height - shaftWidth - 2.0f * innerRadius, 2.0f * innerRadius, 2.0f * innerRadius, 0.0f, 90.0f);
                    path.addArc(x + shaftWidth, y + height - shaftWidth - 2.0f * innerRadius, 2.0f * innerRadius, 2.0f * innerRadius, 90.0f, 90.0f);
                    path.addLine(x + shaftWidth, y + height - bendRadius, x + shaftWidth, y);
                    path.addLine(x + shaftWidth, y, x, y);
                    path.addLine(x, y, x, y + height - bendRadius);
                    break;
                }
                // Square-cornered mirror of mode 1's zero-radius outline; height - arrowHeight +
                // headLength is the same point as height - (arrowHeight - headLength).
                if (bendRadius == 0.0f) {
                    path.addLine(x, y + height, x + width - headOverhang, y + height);
                    path.addLine(x + width - headOverhang, y + height, x + width - headOverhang, y + height - arrowHeight + headLength);
                    path.addLine(x + width - headOverhang, y + height - arrowHeight + headLength, x + width, y + height - arrowHeight + headLength);
                    path.addLine(x + width, y + height - arrowHeight + headLength, x + width - (shaftWidth / 2.0f + headOverhang), y + height - arrowHeight);
                    path.addLine(x + width - (shaftWidth / 2.0f + headOverhang), y + height - arrowHeight, x + width - 2.0f * headHalfWidth, y + height - arrowHeight + headLength);
                    path.addLine(x + width - 2.0f * headHalfWidth, y + height - arrowHeight + headLength, x + width - 2.0f * headHalfWidth + headOverhang, y + height - arrowHeight + headLength);
                    path.addLine(x + width - 2.0f * headHalfWidth + headOverhang, y + height - arrowHeight + headLength, x + width - 2.0f * headHalfWidth + headOverhang, y + height - shaftWidth);
                    path.addLine(x + width - 2.0f * headHalfWidth + headOverhang, y + height - shaftWidth, x + shaftWidth, y + height - shaftWidth);
                    path.addLine(x + shaftWidth, y + height - shaftWidth, x + shaftWidth, y);
                    path.addLine(x + shaftWidth, y, x, y);
                    path.addLine(x, y, x, y + height);
                    break;
                }
                // Rounded outer bend with a square inner corner at y + height - shaftWidth,
                // mirrored from mode 1.
                if (bendRadius > 0.0f && innerRadius <= 0.0f) {
                    path.addArc(x, y + height - 2.0f * bendRadius, bendRadius * 2.0f, bendRadius * 2.0f, 180.0f, -90.0f);
                    path.addLine(x + bendRadius, y + height, outerArcX, y + height);
                    path.addArc(outerArcX - bendRadius, y + height - 2.0f * bendRadius, 2.0f * bendRadius, 2.0f * bendRadius, 90.0f, -90.0f);
                    path.addLine(x + (width - headOverhang), y + height - bendRadius, x + (width - headOverhang), y + height - (arrowHeight - headLength));
                    path.addLine(x + (width - headOverhang), y + height - (arrowHeight - headLength), x + width, y + height - (arrowHeight - headLength));
                    path.addLine(x + width, y + height - (arrowHeight - headLength), x + (width - headHalfWidth), y + height - arrowHeight);
                    path.addLine(x + (width - headHalfWidth), y + height - arrowHeight, x + width - 2.0f * headHalfWidth, y + height - (arrowHeight - headLength));
                    path.addLine(x + width - 2.0f * headHalfWidth, y + height - (arrowHeight - headLength), x + (width - 2.0f * headHalfWidth) + headOverhang, y + height - (arrowHeight - headLength));
                    path.addLine(x + width - 2.0f * headHalfWidth + headOverhang, y + height - (arrowHeight - headLength), x + width - 2.0f * headHalfWidth + headOverhang, y + height - shaftWidth);
                    path.addLine(x + width - 2.0f * headHalfWidth + headOverhang, y + height - shaftWidth, x + shaftWidth, y + height - shaftWidth);
                    path.addLine(x + shaftWidth, y + height - shaftWidth, x + shaftWidth, y);
                    path.addLine(x + shaftWidth, y, x, y);
                    path.addLine(x, y, x, y + height - bendRadius);
                }
                break;
            }
            // Flip mode 3 turns mode 1 through half a turn: the bend lies along the bottom, the
            // plain leg is on the right running up to y, and the arrow leg is on the left with its
            // head pointing up. Expressions such as x + width - (width - headOverhang) reduce to x
            // + headOverhang, offsets measured from the left edge.
            case 3: {
                if (bendRadius > 0.0f && innerRadius > 0.0f) {
                    path.addArc(x + width - 2.0f * bendRadius, y + height - 2.0f * bendRadius, bendRadius * 2.0f, bendRadius * 2.0f, 0.0f, 90.0f);
                    path.addLine(x + width - bendRadius, y + height, x + headOverhang + bendRadius, y + height);
                    path.addArc(x + headOverhang, y + height - 2.0f * bendRadius, 2.0f * bendRadius, 2.0f * bendRadius, 90.0f, 90.0f);
                    path.addLine(x + width - (width - headOverhang), y + height - bendRadius, x + width - (width - headOverhang), y + height - (arrowHeight - headLength));
                    path.addLine(x + width - (width - headOverhang), y + height - (arrowHeight - headLength), x, y + height - (arrowHeight - headLength));
                    path.addLine(x, y + height - (arrowHeight - headLength), x + width - (width - headHalfWidth), y + height - arrowHeight);
                    path.addLine(x + width - (width - headHalfWidth), y + height - arrowHeight, x + width - (width - 2.0f * headHalfWidth), y + height - (arrowHeight - headLength));
                    path.addLine(x + width - (width - 2.0f * headHalfWidth), y + height - (arrowHeight - headLength), x + width - (width - 2.0f * headHalfWidth + headOverhang), y + height - (arrowHeight - headLength));
                    path.addLine(x + width - (width - 2.0f * headHalfWidth + headOverhang), y + height - (arrowHeight - headLength), x + width - (width - 2.0f * headHalfWidth + headOverhang),
                            y + height - (shaftWidth + innerRadius));
                    // Starts on the arrow leg's inner edge at x + shaftWidth + headOverhang and
                    // sweeps backwards from 180 to 90, ending on the inner bottom edge at y +
                    // height - shaftWidth.
                    path.addArc(x + shaftWidth + headOverhang, y + height - shaftWidth - 2.0f * innerRadius, 2.0f * innerRadius, 2.0f * innerRadius, 180.0f, -90.0f);
                    // The box's left side is written with 2 * (bendRadius - shaftWidth) rather
                    // than 2 * innerRadius; this branch needs innerRadius above zero, so it was
                    // not reset and the two are equal, putting the arc's end on the plain leg's
                    // inner edge x + width - shaftWidth.
                    path.addArc(x + width - shaftWidth - 2.0f * (bendRadius - shaftWidth), y + height - shaftWidth - 2.0f * innerRadius, 2.0f * innerRadius, 2.0f * innerRadius, 90.0f, -90.0f);
                    path.addLine(x + width - shaftWidth, y + height - bendRadius, x + width - shaftWidth, y);
                    path.addLine(x + width - shaftWidth, y, x + width, y);
                    path.addLine(x + width, y, x + width, y + height - bendRadius);
                    break;
                }
                // Square-cornered mode 3: the head is measured from the left edge, and the tip at
                // x + (shaftWidth / 2 + headOverhang) equals x + headHalfWidth.
                if (bendRadius == 0.0f) {
                    path.addLine(x + width, y + height, x + headOverhang, y + height);
                    path.addLine(x + headOverhang, y + height, x + headOverhang, y + height - arrowHeight + headLength);
                    path.addLine(x + headOverhang, y + height - arrowHeight + headLength, x, y + height - arrowHeight + headLength);
                    path.addLine(x, y + height - arrowHeight + headLength, x + (shaftWidth / 2.0f + headOverhang), y + height - arrowHeight);
                    path.addLine(x + (shaftWidth / 2.0f + headOverhang), y + height - arrowHeight, x + 2.0f * headHalfWidth, y + height - arrowHeight + headLength);
                    path.addLine(x + 2.0f * headHalfWidth, y + height - arrowHeight + headLength, x + 2.0f * headHalfWidth - headOverhang, y + height - arrowHeight + headLength);
                    path.addLine(x + 2.0f * headHalfWidth - headOverhang, y + height - arrowHeight + headLength, x + 2.0f * headHalfWidth - headOverhang, y + height - shaftWidth);
                    path.addLine(x + 2.0f * headHalfWidth - headOverhang, y + height - shaftWidth, x + width - shaftWidth, y + height - shaftWidth);
                    path.addLine(x + width - shaftWidth, y + height - shaftWidth, x + width - shaftWidth, y);
                    path.addLine(x + width - shaftWidth, y, x + width, y);
                    path.addLine(x + width, y, x + width, y + height);
                    break;
                }
                // Rounded outer corners with a square inner corner at (x + width - shaftWidth, y +
                // height - shaftWidth); here the x terms are written directly as offsets from x.
                if (bendRadius > 0.0f && innerRadius <= 0.0f) {
                    path.addArc(x + width - 2.0f * bendRadius, y + height - 2.0f * bendRadius, bendRadius * 2.0f, bendRadius * 2.0f, 0.0f, 90.0f);
                    path.addLine(x + width - bendRadius, y + height, x + headOverhang + bendRadius, y + height);
                    path.addArc(x + headOverhang, y + height - 2.0f * bendRadius, 2.0f * bendRadius, 2.0f * bendRadius, 90.0f, 90.0f);
                    path.addLine(x + headOverhang, y + height - bendRadius, x + headOverhang, y + height - (arrowHeight - headLength));
                    path.addLine(x + headOverhang, y + height - (arrowHeight - headLength), x, y + height - (arrowHeight - headLength));
                    path.addLine(x, y + height - (arrowHeight - headLength), x + headHalfWidth, y + height - arrowHeight);
                    path.addLine(x + headHalfWidth, y + height - arrowHeight, x + 2.0f * headHalfWidth, y + height - (arrowHeight - headLength));
                    path.addLine(x + 2.0f * headHalfWidth, y + height - (arrowHeight - headLength), x + 2.0f * headHalfWidth - headOverhang, y + height - (arrowHeight - headLength));
                    path.addLine(x + 2.0f * headHalfWidth - headOverhang, y + height - (arrowHeight - headLength), x + 2.0f * headHalfWidth - headOverhang, y + height - shaftWidth);
                    path.addLine(x + 2.0f * headHalfWidth - headOverhang, y + height - shaftWidth, x + width - shaftWidth, y + height - shaftWidth);
                    path.addLine(x + width - shaftWidth, y + height - shaftWidth, x + width - shaftWidth, y);
                    path.addLine(x + width - shaftWidth, y, x + width, y);
                    path.addLine(x + width, y, x + width, y + height - bendRadius);
                }
                break;
            }
            // Flip mode 4 mirrors mode 1 left to right: the bend is along the top, the plain leg
            // is on the right running down to y + height, and the arrow leg is on the left with
            // its head pointing down.
            case 4: {
                if (bendRadius > 0.0f && innerRadius > 0.0f) {
                    path.addArc(x + width - 2.0f * bendRadius, y, bendRadius * 2.0f, bendRadius * 2.0f, 0.0f, -90.0f);
                    path.addLine(x + width - bendRadius, y, x + headOverhang + bendRadius, y);
                    path.addArc(x + headOverhang, y, 2.0f * bendRadius, 2.0f * bendRadius, 270.0f, -90.0f);
                    path.addLine(x + width - (width - headOverhang), y + bendRadius, x + width - (width - headOverhang), y + (arrowHeight - headLength));
                    path.addLine(x + width - (width - headOverhang), y + (arrowHeight - headLength), x, y + (arrowHeight - headLength));
                    path.addLine(x, y + (arrowHeight - headLength), x + width - (width - headHalfWidth), y + arrowHeight);
                    path.addLine(x + width - (width - headHalfWidth), y + arrowHeight, x + width - (width - 2.0f * headHalfWidth), y + (arrowHeight - headLength));
                    path.addLine(x + width - (width - 2.0f * headHalfWidth), y + (arrowHeight - headLength), x + width - (width - 2.0f * headHalfWidth + headOverhang), y + (arrowHeight - headLength));
                    path.addLine(x + width - (width - 2.0f * headHalfWidth + headOverhang), y + (arrowHeight - headLength), x + width - (width - 2.0f * headHalfWidth + headOverhang), y + (shaftWidth + innerRadius));
                    // Centred at (x + shaftWidth + headOverhang + innerRadius, y + shaftWidth +
                    // innerRadius); sweeping from 180 to 270 climbs from the leg's inner edge to
                    // the inner top edge.
                    path.addArc(x + shaftWidth + headOverhang, y + shaftWidth, 2.0f * innerRadius, 2.0f * innerRadius, 180.0f, 90.0f);
                    // Again no addLine comes before this arc; it starts at (x + width - shaftWidth
                    // - innerRadius, y + shaftWidth) and ends on the plain leg's inner edge at y +
                    // bendRadius.
                    path.addArc(x + width - shaftWidth - 2.0f * innerRadius, y + shaftWidth, 2.0f * innerRadius, 2.0f * innerRadius, 270.0f, 90.0f);
                    path.addLine(x + width - shaftWidth, y + bendRadius, x + width - shaftWidth, y + height);
                    path.addLine(x + width - shaftWidth, y + height, x + width, y + height);
                    path.addLine(x + width, y + height, x + width, y + bendRadius);
                    break;
                }
                // Square-cornered mode 4, the left-to-right mirror of mode 1's zero-radius
                // outline.
                if (bendRadius == 0.0f) {
                    path.addLine(x + width, y, x + headOverhang, y);
                    path.addLine(x + headOverhang, y, x + headOverhang, y + arrowHeight - headLength);
                    path.addLine(x + headOverhang, y + arrowHeight - headLength, x, y + arrowHeight - headLength);
                    path.addLine(x, y + arrowHeight - headLength, x + (shaftWidth / 2.0f + headOverhang), y + arrowHeight);
                    path.addLine(x + (shaftWidth / 2.0f + headOverhang), y + arrowHeight, x + 2.0f * headHalfWidth, y + arrowHeight - headLength);
                    path.addLine(x + 2.0f * headHalfWidth, y + arrowHeight - headLength, x + 2.0f * headHalfWidth - headOverhang, y + arrowHeight - headLength);
                    path.addLine(x + 2.0f * headHalfWidth - headOverhang, y + arrowHeight - headLength, x + 2.0f * headHalfWidth - headOverhang, y + shaftWidth);
                    path.addLine(x + 2.0f * headHalfWidth - headOverhang, y + shaftWidth, x + width - shaftWidth, y + shaftWidth);
                    path.addLine(x + width - shaftWidth, y + shaftWidth, x + width - shaftWidth, y + height);
                    path.addLine(x + width - shaftWidth, y + height, x + width, y + height);
                    path.addLine(x + width, y + height, x + width, y);
                    break;
                }
                // Rounded outer bend with a square inner corner at (x + width - shaftWidth, y +
                // shaftWidth).
                if (bendRadius > 0.0f && innerRadius <= 0.0f) {
                    path.addArc(x + width - 2.0f * bendRadius, y, bendRadius * 2.0f, bendRadius * 2.0f, 0.0f, -90.0f);
                    path.addLine(x + width - bendRadius, y, x + headOverhang + bendRadius, y);
                    path.addArc(x + headOverhang, y, 2.0f * bendRadius, 2.0f * bendRadius, 270.0f, -90.0f);
                    path.addLine(x + headOverhang, y + bendRadius, x + headOverhang, y + (arrowHeight - headLength));
                    path.addLine(x + headOverhang, y + (arrowHeight - headLength), x, y + (arrowHeight - headLength));
                    path.addLine(x, y + (arrowHeight - headLength), x + headHalfWidth, y + arrowHeight);
                    path.addLine(x + headHalfWidth, y + arrowHeight, x + 2.0f * headHalfWidth, y + (arrowHeight - headLength));
                    path.addLine(x + 2.0f * headHalfWidth, y + (arrowHeight - headLength), x + 2.0f * headHalfWidth - headOverhang, y + (arrowHeight - headLength));
                    path.addLine(x + 2.0f * headHalfWidth - headOverhang, y + (arrowHeight - headLength), x + 2.0f * headHalfWidth - headOverhang, y + shaftWidth);
                    path.addLine(x + 2.0f * headHalfWidth - headOverhang, y + shaftWidth, x + width - shaftWidth, y + shaftWidth);
                    path.addLine(x + width - shaftWidth, y + shaftWidth, x + width - shaftWidth, y + height);
                    path.addLine(x + width - shaftWidth, y + height, x + width, y + height);
                    path.addLine(x + width, y + height, x + width, y + bendRadius);
                }
                break;
            }
            // Any other flipMode adds no segments, so the method returns an empty path.
            default:
                break;
        }
        // Joins the last point back to the first; in every branch above these already coincide, so
        // closing adds no visible edge.
        path.closeFigure();
        return path;
    }
}
