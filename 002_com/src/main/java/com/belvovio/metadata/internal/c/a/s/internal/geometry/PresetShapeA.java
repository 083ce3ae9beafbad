/*
 * Computes the outline of a thick elliptical arc band that ends in an arrowhead, sized from the
 * shape box and five adjust values. defineGuides registers the adjust defaults. buildGeometry
 * reads them back through getGuides and pins each into range. It then derives outer, inner and
 * middle ellipse radii about the box centre, and locates the arrow tip, the two head base corners
 * and where the head base line meets each ellipse. Those points feed one closed path: outer start,
 * inner start, inner arc, head base, tip, head base, outer arc. Angles use units where 21600000 is
 * a full turn and 10800000 a half.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

/**
 * The class declares no fields, so every buildGeometry call recomputes the whole outline from the
 * current context size and guide values.
 */
public class PresetShapeA extends AdjustableShape
{
    public PresetShapeA(ShapeContext context)
    {
        super(context);
    }

    @Override
    protected void defineGuides(ShapeGuideList.Builder builder)
    {
        // adj1 sets the band thickness and adj5 the arrowhead half width, both in 100000ths of the
        // smaller box side; buildGeometry caps adj1 at twice adj5.
        builder.add("adj1", 12500.0);
        // adj2 is read only through its absolute value, as the angle the tip steps back from the
        // end angle, so its sign has no effect.
        builder.add("adj2", -1142319.0);
        // adj3 is the end angle where the arrowhead sits, pinned to 1..21599999.
        builder.add("adj3", 1142319.0);
        // adj4 is the start angle of the band, pinned to 0..21599999; the default of a half turn
        // puts the start on the left side.
        builder.add("adj4", 10800000.0);
        builder.add("adj5", 12500.0);
    }

    @Override
    public GeometryBuilder buildGeometry()
    {
        // Pinned adjust values
        double headAdjust = clamp(0.0, getGuides().getValue("adj5"), 25000.0);
        // headAdjust is pinned to 0..25000 just above, and thickness may be at most twice it, so
        // the band cannot outgrow its arrowhead; with the default adj5 of 12500 the cap is 25000
        // and the default adj1 of 12500 passes unchanged.
        double maxThicknessAdjust = ratio(headAdjust, 2.0, 1.0);
        double thicknessAdjust = clamp(0.0, getGuides().getValue("adj1"), maxThicknessAdjust);
        double endAngle = clamp(1.0, getGuides().getValue("adj3"), 21599999.0);
        double startAngle = clamp(0.0, getGuides().getValue("adj4"), 21599999.0);

        // Both widths scale with the smaller box side so they match on each axis; for a 200 by 100
        // box with defaults each is 100·12500/100000 = 12.5, and halfThickness is 6.25.
        double thickness = ratio(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()),
            thicknessAdjust, 100000.0);
        double headHalfWidth = ratio(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()),
            headAdjust, 100000.0);
        double halfThickness = ratio(thickness, 1.0, 2.0);

        // Outer radii are half the box plus half the band minus the head half width, so the middle
        // radius plus the head half width equals half the box and the head reaches the edge. For
        // 200 by 100 with defaults: outer 93.75 and 43.75, inner 81.25 and 31.25, middle 87.5 and
        // 37.5.
        double outerRadiusX = addSubtract(getContext().getSize().getWidth() / 2.0, halfThickness, headHalfWidth);
        double outerRadiusY = addSubtract(getContext().getSize().getHeight() / 2.0, halfThickness, headHalfWidth);
        double innerRadiusX = addSubtract(outerRadiusX, 0.0, thickness);
        double innerRadiusY = addSubtract(outerRadiusY, 0.0, thickness);
        double middleRadiusX = addSubtract(innerRadiusX, halfThickness, 0.0);
        double middleRadiusY = addSubtract(innerRadiusY, halfThickness, 0.0);

        // Arrow head center at the end angle
        double endSin = sin(middleRadiusX, endAngle);
        double endCos = cos(middleRadiusY, endAngle);
        // These four calls turn endAngle into the middle-ellipse point in that direction, as an
        // offset from the centre; the same pattern recurs below for the tip and the start points.
        double endDx = cosAtan2(middleRadiusX, endCos, endSin);
        double endDy = sinAtan2(middleRadiusY, endCos, endSin);
        double headCenterX = addSubtract(getContext().getSize().getWidth() / 2.0, endDx, 0.0);
        double headCenterY = addSubtract(getContext().getSize().getHeight() / 2.0, endDy, 0.0);

        // Angle of the arrow tip
        double innerMinRadius = MathHelper.min(innerRadiusX, innerRadiusY);
        double endDxSquared = ratio(endDx, endDx, 1.0);
        double endDySquared = ratio(endDy, endDy, 1.0);
        double innerMinSquared = ratio(innerMinRadius, innerMinRadius, 1.0);
        double dxSquaredExcess = addSubtract(endDxSquared, 0.0, innerMinSquared);
        // tipAngle is built from the head centre offsets and the smaller inner radius; its
        // distance from endAngle below caps how far the tip may step back.
        double tipAngle = atan2(1.0,
            addDivide(1.0,
                MathHelper.sqrt(addSubtract(1.0, 0.0,
                    ratio(ratio(dxSquaredExcess, addSubtract(endDySquared, 0.0, innerMinSquared), endDxSquared), 1.0,
                        endDySquared))),
                ratio(ratio(dxSquaredExcess, 1.0, endDx), 1.0, endDy)));
        // Each choose of the form (x, x, x + 21600000) adds one full turn to a negative x, so the
        // difference to endAngle is wrapped into one turn.
        double tipDelta = addSubtract(choose(tipAngle, tipAngle, addSubtract(tipAngle, 21600000.0, 0.0)), 0.0, endAngle);
        double positiveTipDelta = choose(tipDelta, tipDelta, addSubtract(tipDelta, 21600000.0, 0.0));
        // The step back is −|adj2| pinned between zero and minus the distance to tipAngle, folded
        // into ±10800000 by subtracting a full turn when over a half, so arrowAngle = endAngle −
        // min(|adj2|, distance); with defaults 1142319 − 1142319 = 0 unless the distance is
        // smaller.
        double arrowAngle = addSubtract(endAngle,
            clamp(ratio(MathHelper.abs(choose(addSubtract(positiveTipDelta, 0.0, 10800000.0),
                    addSubtract(positiveTipDelta, 0.0, 21600000.0), positiveTipDelta)), -1.0, 1.0),
                ratio(MathHelper.abs(getGuides().getValue("adj2")), -1.0, 1.0), 0.0),
            0.0);

        // Arrow tip
        double arrowSin = sin(middleRadiusX, arrowAngle);
        double arrowCos = cos(middleRadiusY, arrowAngle);
        // The tip lies on the middle ellipse at arrowAngle, between the inner and outer edges of
        // the band.
        double arrowDx = cosAtan2(middleRadiusX, arrowCos, arrowSin);
        double arrowDy = sinAtan2(middleRadiusY, arrowCos, arrowSin);
        double arrowTipX = addSubtract(getContext().getSize().getWidth() / 2.0, arrowDx, 0.0);
        double arrowTipY = addSubtract(getContext().getSize().getHeight() / 2.0, arrowDy, 0.0);

        // Start points on the outer and inner ellipses
        double outerStartSin = sin(outerRadiusX, startAngle);
        // Outer and inner start points share startAngle, so the band's tail is a straight cut from
        // the outer ellipse to the inner one; the path begins at the outer point.
        double outerStartCos = cos(outerRadiusY, startAngle);
        double outerStartDx = cosAtan2(outerRadiusX, outerStartCos, outerStartSin);
        double outerStartDy = sinAtan2(outerRadiusY, outerStartCos, outerStartSin);
        double outerStartX = addSubtract(getContext().getSize().getWidth() / 2.0, outerStartDx, 0.0);
        double outerStartY = addSubtract(getContext().getSize().getHeight() / 2.0, outerStartDy, 0.0);
        double innerStartSin = sin(innerRadiusX, startAngle);
        double innerStartCos = cos(innerRadiusY, startAngle);
        double innerStartDx = cosAtan2(innerRadiusX, innerStartCos, innerStartSin);
        double innerStartDy = sinAtan2(innerRadiusY, innerStartCos, innerStartSin);
        double innerStartX = addSubtract(getContext().getSize().getWidth() / 2.0, innerStartDx, 0.0);
        double innerStartY = addSubtract(getContext().getSize().getHeight() / 2.0, innerStartDy, 0.0);

        // Corners of the arrow head base
        double headOuterCos = cos(headHalfWidth, arrowAngle);
        // The head base corners sit headHalfWidth either side of the head centre along the
        // arrowAngle direction: added for the outer corner, subtracted for the inner one.
        double headOuterSin = sin(headHalfWidth, arrowAngle);
        double headOuterX = addSubtract(headCenterX, headOuterCos, 0.0);
        double headOuterY = addSubtract(headCenterY, headOuterSin, 0.0);
        double headInnerCos = cos(headHalfWidth, arrowAngle);
        double headInnerSin = sin(headHalfWidth, arrowAngle);
        double headInnerX = addSubtract(headCenterX, 0.0, headInnerCos);
        double headInnerY = addSubtract(headCenterY, 0.0, headInnerSin);
        // Corners are made relative to the box centre because the intersection steps below work
        // about the origin.
        double headInnerRelX = addSubtract(headInnerX, 0.0, getContext().getSize().getWidth() / 2.0);
        double headInnerRelY = addSubtract(headInnerY, 0.0, getContext().getSize().getHeight() / 2.0);
        double headOuterRelX = addSubtract(headOuterX, 0.0, getContext().getSize().getWidth() / 2.0);
        double headOuterRelY = addSubtract(headOuterY, 0.0, getContext().getSize().getHeight() / 2.0);

        // Intersection of the head base line with the outer ellipse
        double outerMinRadius = MathHelper.min(outerRadiusX, outerRadiusY);
        double outerFirstX = ratio(headInnerRelX, outerMinRadius, outerRadiusX);
        double outerFirstY = ratio(headInnerRelY, outerMinRadius, outerRadiusY);
        double outerSecondX = ratio(headOuterRelX, outerMinRadius, outerRadiusX);
        double outerSecondY = ratio(headOuterRelY, outerMinRadius, outerRadiusY);
        double outerDeltaX = addSubtract(outerSecondX, 0.0, outerFirstX);
        double outerDeltaY = addSubtract(outerSecondY, 0.0, outerFirstY);
        double outerDistance = magnitude(outerDeltaX, outerDeltaY, 0.0);
        // outerCross is the cross product D = x1·y2 − x2·y1 of the two base points, used in the
        // intersection formula.
        double outerCross = addSubtract(ratio(outerFirstX, outerSecondY, 1.0), 0.0, ratio(outerSecondX, outerFirstY, 1.0));
        double outerMinSquared = ratio(outerMinRadius, outerMinRadius, 1.0);
        double outerDistanceSquared = ratio(outerDistance, outerDistance, 1.0);
        // The discriminant r²·d² − D² is floored at 0, so a base line that misses the circle
        // yields a single point instead of the square root of a negative.
        double outerRoot = MathHelper.sqrt(MathHelper.max(addSubtract(ratio(outerMinSquared,
            outerDistanceSquared, 1.0), 0.0, ratio(outerCross, outerCross, 1.0)), 0.0));
        // deltaYSign is the sign of dy with zero counted as positive: −dy > 0 selects −1, anything
        // else 1.
        double deltaYSign = choose(ratio(outerDeltaY, -1.0, 1.0), -1.0, 1.0);
        double outerSignedTerm = ratio(ratio(deltaYSign, outerDeltaX, 1.0), outerRoot, 1.0);
        double outerCrossDy = ratio(outerCross, outerDeltaY, 1.0);
        // Candidates are x = (D·dy ± sgn(dy)·dx·√disc)/d² and y = (−D·dx ± |dy|·√disc)/d².
        double outerX1 = addDivide(outerCrossDy, outerSignedTerm, outerDistanceSquared);
        double outerX2 = ratio(addSubtract(outerCrossDy, 0.0, outerSignedTerm), 1.0, outerDistanceSquared);
        double outerAbsTerm = ratio(MathHelper.abs(outerDeltaY), outerRoot, 1.0);
        double outerCrossDx = ratio(outerCross, outerDeltaX, -1.0);
        double outerY1 = addDivide(outerCrossDx, outerAbsTerm, outerDistanceSquared);
        double outerY2 = ratio(addSubtract(outerCrossDx, 0.0, outerAbsTerm), 1.0, outerDistanceSquared);
        // Keeps whichever candidate lies nearer the outer base corner: x1, y1 when the second
        // candidate is farther, else x2, y2.
        double outerDiffX1 = addSubtract(outerSecondX, 0.0, outerX1);
        double outerDiffX2 = addSubtract(outerSecondX, 0.0, outerX2);
        double outerDiffY1 = addSubtract(outerSecondY, 0.0, outerY1);
        double outerDiffY2 = addSubtract(outerSecondY, 0.0, outerY2);
        double outerDistance1 = magnitude(outerDiffX1, outerDiffY1, 0.0);
        double outerDistanceDiff = addSubtract(magnitude(outerDiffX2, outerDiffY2, 0.0), 0.0, outerDistance1);
        double outerHitX = choose(outerDistanceDiff, outerX1, outerX2);
        double outerHitY = choose(outerDistanceDiff, outerY1, outerY2);
        double outerIntersectX = ratio(outerHitX, outerRadiusX, outerMinRadius);
        double outerIntersectY = ratio(outerHitY, outerRadiusY, outerMinRadius);
        double outerPointX = addSubtract(getContext().getSize().getWidth() / 2.0, outerIntersectX, 0.0);
        double outerPointY = addSubtract(getContext().getSize().getHeight() / 2.0, outerIntersectY, 0.0);

        // Intersection of the head base line with the inner ellipse
        double innerFirstX = ratio(headInnerRelX, innerMinRadius, innerRadiusX);
        double innerFirstY = ratio(headInnerRelY, innerMinRadius, innerRadiusY);
        double innerSecondX = ratio(headOuterRelX, innerMinRadius, innerRadiusX);
        double innerSecondY = ratio(headOuterRelY, innerMinRadius, innerRadiusY);
        double innerDeltaX = addSubtract(innerSecondX, 0.0, innerFirstX);
        double innerDeltaY = addSubtract(innerSecondY, 0.0, innerFirstY);
        double innerDistance = magnitude(innerDeltaX, innerDeltaY, 0.0);
        double innerCross = addSubtract(ratio(innerFirstX, innerSecondY, 1.0), 0.0, ratio(innerSecondX, innerFirstY, 1.0));
        double innerRadiusSquared = ratio(innerMinRadius, innerMinRadius, 1.0);
        double innerDistanceSquared = ratio(innerDistance, innerDistance, 1.0);
        double innerRoot = MathHelper.sqrt(MathHelper.max(addSubtract(ratio(innerRadiusSquared,
            innerDistanceSquared, 1.0), 0.0, ratio(innerCross, innerCross, 1.0)), 0.0));
        // deltaYSign from the outer line is reused: both lines are the same base line scaled per
        // axis by positive ratios, so their dy signs match.
        double innerSignedTerm = ratio(ratio(deltaYSign, innerDeltaX, 1.0), innerRoot, 1.0);
        double innerCrossDy = ratio(innerCross, innerDeltaY, 1.0);
        double innerX1 = addDivide(innerCrossDy, innerSignedTerm, innerDistanceSquared);
        double innerX2 = ratio(addSubtract(innerCrossDy, 0.0, innerSignedTerm), 1.0, innerDistanceSquared);
        double innerAbsTerm = ratio(MathHelper.abs(innerDeltaY), innerRoot, 1.0);
        double innerCrossDx = ratio(innerCross, innerDeltaX, -1.0);
        double innerY1 = addDivide(innerCrossDx, innerAbsTerm, innerDistanceSquared);
        double innerY2 = ratio(addSubtract(innerCrossDx, 0.0, innerAbsTerm), 1.0, innerDistanceSquared);
        // For the inner ellipse the nearer candidate is chosen relative to the inner base corner
        // instead.
        double innerDiffX1 = addSubtract(innerFirstX, 0.0, innerX1);
        double innerDiffX2 = addSubtract(innerFirstX, 0.0, innerX2);
        double innerDiffY1 = addSubtract(innerFirstY, 0.0, innerY1);
        double innerDiffY2 = addSubtract(innerFirstY, 0.0, innerY2);
        double innerDistance1 = magnitude(innerDiffX1, innerDiffY1, 0.0);
        double innerDistanceDiff = addSubtract(magnitude(innerDiffX2, innerDiffY2, 0.0), 0.0, innerDistance1);
        double innerHitX = choose(innerDistanceDiff, innerX1, innerX2);
        double innerHitY = choose(innerDistanceDiff, innerY1, innerY2);
        double innerIntersectX = ratio(innerHitX, innerRadiusX, innerMinRadius);
        double innerIntersectY = ratio(innerHitY, innerRadiusY, innerMinRadius);
        double innerPointX = addSubtract(getContext().getSize().getWidth() / 2.0, innerIntersectX, 0.0);
        double innerPointY = addSubtract(getContext().getSize().getHeight() / 2.0, innerIntersectY, 0.0);

        // Inner arc angles
        double innerAngle = atan2(innerIntersectX, innerIntersectY);
        // innerArcStart is the inner hit angle made non-negative, and innerSweep is the forward
        // distance from it to startAngle, wrapped into one turn.
        double innerArcStart = choose(innerAngle, innerAngle, addSubtract(innerAngle, 21600000.0, 0.0));
        double innerSweepRaw = addSubtract(startAngle, 0.0, innerArcStart);
        double innerSweep = choose(innerSweepRaw, innerSweepRaw, addSubtract(innerSweepRaw, 21600000.0, 0.0));
        // innerArcEnd equals startAngle up to a full turn; the path is at the inner start point
        // there, so the arc begins at that angle and the negative sweep runs back to the inner
        // hit.
        double innerArcEnd = addSubtract(innerArcStart, innerSweep, 0.0);
        double innerArcSweep = addSubtract(0.0, 0.0, innerSweep);

        // Arrow head base points
        double headGap = addSubtract(ratio(magnitude(addSubtract(outerPointX, 0.0, innerPointX),
            addSubtract(outerPointY, 0.0, innerPointY), 0.0), 1.0, 2.0), 0.0, headHalfWidth);
        double outerBaseX = choose(headGap, outerPointX, headOuterX);
        double outerBaseY = choose(headGap, outerPointY, headOuterY);
        double innerBaseX = choose(headGap, innerPointX, headInnerX);
        double innerBaseY = choose(headGap, innerPointY, headInnerY);

        // Outer arc angles
        double outerAngle = atan2(outerIntersectX, outerIntersectY);
        // outerSweep is the wrapped outer hit angle minus startAngle, with one turn subtracted
        // when positive, so it falls in (−21600000, 0]; the arc then starts at the hit and runs
        // forward to startAngle, closing at the outer start point.
        double outerSweepRaw = addSubtract(choose(outerAngle, outerAngle, addSubtract(outerAngle, 21600000.0, 0.0)), 0.0,
            startAngle);
        double outerSweep = choose(outerSweepRaw, addSubtract(outerSweepRaw, 0.0, 21600000.0), outerSweepRaw);
        double outerArcStart = addSubtract(startAngle, outerSweep, 0.0);
        double outerArcSweep = addSubtract(0.0, 0.0, outerSweep);

        double middleStartSin = sin(middleRadiusX, startAngle);
        double middleStartCos = cos(middleRadiusY, startAngle);
        double middleStartDx = cosAtan2(middleRadiusX, middleStartCos, middleStartSin);
        double middleStartDy = sinAtan2(middleRadiusY, middleStartCos, middleStartSin);
        addSubtract(getContext().getSize().getWidth() / 2.0, middleStartDx, 0.0);
        addSubtract(getContext().getSize().getHeight() / 2.0, middleStartDy, 0.0);
        addSubtract(startAngle, 5400000.0, 0.0);
        addSubtract(arrowAngle, 0.0, 5400000.0);
        addSubtract(arrowAngle, 10800000.0, 0.0);

        // Text rectangle
        double textCos = cos(outerRadiusX, 2700000.0);
        double textSin = sin(outerRadiusY, 2700000.0);
        double textLeft = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, textCos);
        double textRight = addSubtract(getContext().getSize().getWidth() / 2.0, textCos, 0.0);
        double textTop = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, textSin);
        double textBottom = addSubtract(getContext().getSize().getHeight() / 2.0, textSin, 0.0);

        GeometryBuilder p = new GeometryBuilder(getContext());
        p.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        p.moveTo(outerStartX, outerStartY);
        p.lineTo(innerStartX, innerStartY);
        // Every arcTo in this file passes the Y radius before the X radius.
        p.arcTo(innerRadiusY, innerRadiusX, innerArcEnd, innerArcSweep);
        p.lineTo(innerBaseX, innerBaseY);
        p.lineTo(arrowTipX, arrowTipY);
        p.lineTo(outerBaseX, outerBaseY);
        p.lineTo(outerPointX, outerPointY);
        p.arcTo(outerRadiusY, outerRadiusX, outerArcStart, outerArcSweep);
        p.closePath();
        p.setTextRectangle(new Rectangle2(textLeft, textTop, textRight, textBottom));

        return p;
    }
}
