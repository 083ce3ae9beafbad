/*
 * Builds one closed polygon from four adjustment values, each clamped against the current bounds:
 * a vertical shaft with an arrowhead at each end, crossed by a band. The limits chain, so adj2
 * must be settled before adj1 and adj3 before adj4. The band's extent also becomes the text
 * rectangle.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.core.port.lib.ms.System.MathHelper;

/**
 * Vertical double-headed arrow crossed by a full-width horizontal band.
 */
public class BlockArcGeometry extends AdjustableShape {
    public BlockArcGeometry(com.belvovio.metadata.internal.core.port.lib.internal.geometry.ShapeNode node) {
        super(node);
    }

    @Override
    public GeometryBuilder buildPath() {
        // The cap keeps dx1, the arrowhead half-width, at most half the width; on a 200x100 box
        // the limit is 50000*200/100 = 100000, letting dx1 = 100*val2/100000 reach 100.
        double maxAdj2 = mulDiv(50000.0, getSourceShape().getBounds().getWidth(),
                MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()));
        double val2 = clamp(0, getAdjustments().getValue("adj2"), maxAdj2);
        // Doubling val2 means dx2 = ss*val1/200000 can never exceed dx1 = ss*val2/100000, so the
        // shaft is never wider than its arrowheads.
        double maxAdj1 = mulDiv(val2, 2, 1);
        double val1 = clamp(0, getAdjustments().getValue("adj1"), maxAdj1);

        double maxAdj3 = mulDiv(50000.0, getSourceShape().getBounds().getHeight(),
                MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()));
        double val3 = clamp(0, getAdjustments().getValue("adj3"), maxAdj3);
        // This limit keeps the band half-height dy2 at most h/2 - dy1, so the band never reaches
        // into an arrowhead; on 200x100 with val3 = 25000 it is 100000 - 25000*100/50 = 50000.
        double maxAdj4 = addSub(100000.0, 0, mulDiv(val3,
                MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()), getSourceShape().getBounds().getHeight() / 2));

        double val4 = clamp(0, getAdjustments().getValue("adj4"), maxAdj4);

        // With the defaults on a 200x100 box, dx1 = 25 and dx2 = 12.5, giving x1 = 75, x2 = 87.5,
        // x2i = 112.5 and x1i = 125.
        double dx1 = mulDiv(MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()), val2, 100000);
        double dx2 = mulDiv(MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()), val1, 200000);

        double x1 = addSub(getSourceShape().getBounds().getWidth() / 2, 0, dx1);
        double x2 = addSub(getSourceShape().getBounds().getWidth() / 2, 0, dx2);
        double x2i = addSub(getSourceShape().getBounds().getWidth() / 2, dx2, 0);
        double x1i = addSub(getSourceShape().getBounds().getWidth() / 2, dx1, 0);

        // dy1 is the arrowhead height at the top and y1 = h - dy1 the base of the bottom one; in
        // the example dy1 = 25 and y1 = 75, while dy2 = 100*48123/200000 ≈ 24.06 puts the band
        // between about 25.94 and 74.06.
        double dy1 = mulDiv(MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()), val3, 100000);
        double y1 = addSub(getSourceShape().getBounds().getHeight(), 0, dy1);
        double dy2 = mulDiv(getSourceShape().getBounds().getHeight(), val4, 200000);
        double y2 = addSub(getSourceShape().getBounds().getHeight() / 2, 0, dy2);
        double y2i = addSub(getSourceShape().getBounds().getHeight() / 2, dy2, 0);

        GeometryBuilder path = new GeometryBuilder(getSourceShape());

        path.addPath(getSourceShape().getBounds().getWidth(), getSourceShape().getBounds().getHeight(), 0, false, true);

        // The points run from the band's left edge to the top arrowhead, across to the right edge,
        // and down to the bottom arrowhead; each has a mirror about the vertical centre line, so a
        // change on one side needs its mirror.
        path.moveTo(0.0, y2);
        path.lineTo(x2, y2);
        path.lineTo(x2, dy1);
        path.lineTo(x1, dy1);
        path.lineTo(getSourceShape().getBounds().getWidth() / 2, 0.0);
        path.lineTo(x1i, dy1);
        path.lineTo(x2i, dy1);
        path.lineTo(x2i, y2);
        path.lineTo(getSourceShape().getBounds().getWidth(), y2);
        path.lineTo(getSourceShape().getBounds().getWidth(), y2i);
        path.lineTo(x2i, y2i);
        path.lineTo(x2i, y1);
        path.lineTo(x1i, y1);
        path.lineTo(getSourceShape().getBounds().getWidth() / 2, getSourceShape().getBounds().getHeight());
        path.lineTo(x1, y1);
        path.lineTo(x2, y1);
        path.lineTo(x2, y2i);
        path.lineTo(0, y2i);
        path.closeFigure();

        path.setTextRect(new TextRect(0.0, y2, getSourceShape().getBounds().getWidth(), y2i));
        return path;
    }

    @Override
    protected void defineDefaults(ShapeGuides.ValueMap guidelines) {
        guidelines.put("adj1", 25000.0);
        guidelines.put("adj2", 25000.0);
        guidelines.put("adj3", 25000.0);
        guidelines.put("adj4", 48123.0);
    }
}
