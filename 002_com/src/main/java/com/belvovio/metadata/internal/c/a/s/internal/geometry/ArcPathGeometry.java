/*
 * Describes a fixed outline with no adjustments, drawn in its own 43200 by 43200 coordinate space.
 * It is a closed figure of eleven chained elliptical arcs, followed by a second path of eleven
 * short open arcs, each started by its own moveTo. The text rectangle uses the shape's real size
 * as fractions of 21600, and scaleSize enlarges any requested size by a factor of 1.52.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class ArcPathGeometry extends AdjustableShape {
    public ArcPathGeometry(SourceShape sourceShape) {
        super(sourceShape);
    }

    @Override
    public GeometryBuilder createGeometry() {
        // Text bounds are the width or height times n/21600; for example, a width of 21600 gives a
        // left of 2977 and a right of 17087.
        double left = multiplyDivide(this.getShape().getSize().getWidth(), 2977.0, 21600.0);
        double top = multiplyDivide(this.getShape().getSize().getHeight(), 3262.0, 21600.0);
        double right = multiplyDivide(this.getShape().getSize().getWidth(), 17087.0, 21600.0);
        double bottom = multiplyDivide(this.getShape().getSize().getHeight(), 17337.0, 21600.0);
        multiplyDivide(this.getShape().getSize().getWidth(), 67.0, 21600.0);
        multiplyDivide(this.getShape().getSize().getHeight(), 21577.0, 21600.0);
        multiplyDivide(this.getShape().getSize().getWidth(), 21582.0, 21600.0);
        multiplyDivide(this.getShape().getSize().getHeight(), 1235.0, 21600.0);
        GeometryBuilder path = new GeometryBuilder(this.getShape());
        // The first path uses mode 0 and the second mode 5, both in the 43200 space, so the point
        // and radius values below don't depend on the shape's size.
        path.addPath(43200.0, 43200.0, 0, false, true);
        path.moveTo(3900.0, 14370.0);
        // Each arcTo continues from where the previous one ended, so the order of these calls sets
        // the outline; closePath then joins the end of the last arc back to the start point.
        path.arcTo(9190.0, 6753.0, -1.1429249E7, 7426832.0);
        path.arcTo(7267.0, 5333.0, -8646143.0, 5396714.0);
        path.arcTo(5945.0, 4365.0, -8748475.0, 5983381.0);
        path.arcTo(6595.0, 4857.0, -7859164.0, 7034504.0);
        path.arcTo(7273.0, 5333.0, -4722533.0, 6541615.0);
        path.arcTo(9220.0, 6775.0, -2776035.0, 7816140.0);
        path.arcTo(7867.0, 5785.0, 37501.0, 6842000.0);
        path.arcTo(9215.0, 6752.0, 1347096.0, 6910353.0);
        path.arcTo(10543.0, 7720.0, 3974558.0, 4542661.0);
        path.arcTo(5918.0, 4360.0, -1.6496525E7, 8804134.0);
        path.arcTo(5945.0, 4345.0, -1.480971E7, 9151131.0);
        path.closePath();
        path.addPath(43200.0, 43200.0, 5, false, true);
        // Each short arc here is preceded by its own moveTo, so these strokes are separate and not
        // connected to each other or to the closed figure.
        path.moveTo(4693.0, 26177.0);
        path.arcTo(5945.0, 4345.0, 5204520.0, 1585770.0);
        path.moveTo(6928.0, 34899.0);
        path.arcTo(5918.0, 4360.0, 4416628.0, 686848.0);
        path.moveTo(16478.0, 39090.0);
        path.arcTo(9215.0, 6752.0, 8257449.0, 844866.0);
        path.moveTo(28827.0, 34751.0);
        path.arcTo(9215.0, 6752.0, 387196.0, 959901.0);
        path.moveTo(34129.0, 22954.0);
        path.arcTo(7867.0, 5785.0, -4217541.0, 4255042.0);
        path.moveTo(41798.0, 15354.0);
        path.arcTo(7273.0, 5333.0, 1819082.0, 1665090.0);
        path.moveTo(38324.0, 5426.0);
        path.arcTo(6595.0, 4857.0, -824660.0, 891534.0);
        path.moveTo(29078.0, 3952.0);
        path.arcTo(6595.0, 4857.0, -8950887.0, 1091722.0);
        path.moveTo(22141.0, 4720.0);
        path.arcTo(5945.0, 4365.0, -9809656.0, 1061181.0);
        path.moveTo(14000.0, 5192.0);
        path.arcTo(9190.0, 6753.0, -4002417.0, 739161.0);
        path.moveTo(4127.0, 15789.0);
        path.arcTo(9190.0, 6753.0, 9459261.0, 711490.0);
        path.setTextRectangle(new TextRectangle(left, top, right, bottom));
        return path;
    }

    /**
     * Both sides grow by 1.52, so 100 by 50 becomes 152 by 76; the float inputs are widened to
     * double by the multiplication.
     */
    @Override
    public SizeF scaleSize(float width, float height) { return new SizeF(width * 1.52, height * 1.52); }

    @Override
    protected void addDefaultAdjustments(AdjustmentList.Builder builder) {}
}
