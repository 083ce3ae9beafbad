/*
 * Builds a five-sided closed outline and a text rectangle from two adjustments, hf and vf.
 * buildGeometry scales half the width by hf and half the height by vf. It takes scaleCos and
 * scaleSin of these at two angle values, then places points around the horizontal center with
 * addSub. Defaults are 105146 for hf and 110557 for vf.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class FrameShape2 extends AdjustableShape {
    public FrameShape2(SourceShape sourceShape) {
        super(sourceShape);
    }

    @Override
    public GeometryBuilder buildGeometry() {
        // hf and vf are read with no clamp call, so any stored value goes straight into pin,
        // including the defaults above 100000.
        double hf0 = this.pin(this.getSourceShape().getSize().getWidth() / 2.0D, this.getAdjustments().getAdjustment("hf"), 1.0E5D);
        double vf0 = this.pin(this.getSourceShape().getSize().getHeight() / 2.0D, this.getAdjustments().getAdjustment("vf"), 1.0E5D);
        // xl repeats the vf0 call exactly, so yt2 and yb2 are built from the same value as vf0.
        double xl = this.pin(this.getSourceShape().getSize().getHeight() / 2.0D, this.getAdjustments().getAdjustment("vf"), 1.0E5D);
        // The angle 1080000 gives x1/y1, which set the points at height yt2. The angle 18360000
        // gives x2/y2, which set the points at height yb2.
        double x1 = this.scaleCos(hf0, 1080000.0D);
        double x2 = this.scaleCos(hf0, 18360000.0D);
        double y1 = this.scaleSin(vf0, 1080000.0D);
        double y2 = this.scaleSin(vf0, 18360000.0D);
        double xwd2 = this.addSub(this.getSourceShape().getSize().getWidth() / 2.0D, 0.0D, x1);
        double xwd8 = this.addSub(this.getSourceShape().getSize().getWidth() / 2.0D, 0.0D, x2);
        double xl2 = this.addSub(this.getSourceShape().getSize().getWidth() / 2.0D, x2, 0.0D);
        double xr2 = this.addSub(this.getSourceShape().getSize().getWidth() / 2.0D, x1, 0.0D);
        double yt2 = this.addSub(xl, 0.0D, y1);
        double yb2 = this.addSub(xl, 0.0D, y2);
        double y2_lowerY = this.pin(yt2, x2, x1);
        GeometryBuilder result = new GeometryBuilder(this.getSourceShape());
        result.beginPath(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight(), 0, false, true);
        // Closed outline: from the x1 point at yt2 to (width/2, 0), then to the other x1 point,
        // then to the two x2 points at yb2.
        result.moveTo(xwd2, yt2);
        result.lineTo(this.getSourceShape().getSize().getWidth() / 2.0D, 0.0D);
        result.lineTo(xr2, yt2);
        result.lineTo(xl2, yb2);
        result.lineTo(xwd8, yb2);
        result.closePath();
        // The text box spans xwd8..xl2 horizontally, the same x values as the last two outline
        // points, and runs from y2_lowerY to yb2.
        result.addShape(new TextRectangle(xwd8, y2_lowerY, xl2, yb2));
        return result;
    }

    @Override
    protected void setDefaults(AdjustmentList.Defaults formulas) {
        formulas.setDefault("hf", 105146.0D);
        formulas.setDefault("vf", 110557.0D);
    }
}
