/*
 * Builds one closed outline of nine straight runs joined by arcs of an ellipse centred in the
 * bounds, driven by two adjustments. The clamped "adj1" and "adj2" become side and side1, which
 * set the ellipse radii, the angular spread of each run and how far its outer points stand off the
 * ellipse. For each base angle the code projects two angles onto the ellipse for the run's inner
 * ends, then offsets them by side1 and side, oriented by the chord between them. Later runs reuse
 * earlier x values subtracted from the width, and the builder walks runs and arcs in one fixed
 * order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;

public class DualAdjustGeometry extends AdjustableShape {
	public DualAdjustGeometry(SourceShape sourceShape) {
		super(sourceShape);
	}

	@Override
	public GeometryBuilder buildGeometry() {
		// adj1 is clamped to 0..20000 and adj2 to 0..2679; both are later scaled by 1/100000 of
		// the smaller side, so adj2 can never exceed about 2.7 percent of it.
		double d = clamp(0.0, getAdjustments().getValue("adj1"), 20000.0);
		double d0 = clamp(0.0, getAdjustments().getValue("adj2"), 2679.0);
		// Both side and side1 scale the smaller bound, so a tall narrow shape gets runs sized by
		// its width; with the defaults 10000 and 1763 on a smaller side of 300, side is 30 and
		// side1 is about 5.3.
		double side = scaleWithin(MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()), d,
				100000.0);
		double side1 = scaleWithin(
				MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()),
				d0, 100000.0);
		// r1 is half of side plus half of side1, which in that example is 15 plus about 2.6,
		// roughly 17.6.
		double r1 = interpolate(scaleWithin(side, 1.0, 2.0), scaleWithin(side1, 1.0, 2.0), 0.0);
		// h1 and w1 are the half height and half width reduced by side, and every arcTo uses them
		// as radii; a 400 by 300 bound in that example gives h1 120 and w1 170.
		double h1 = interpolate(getSourceShape().getBounds().getHeight() / 2.0, 0.0,
				side);
		double w1 = interpolate(getSourceShape().getBounds().getWidth() / 2.0, 0.0, side);
		// a2354 comes from r1 together with one of w1 and h1, chosen by comparing their
		// difference; it is the spread subtracted from and added to every base angle below.
		double a2354 = angleOf(choose(interpolate(w1, 0.0, h1), h1, w1), r1);
		// a4 and a9 are the base angle 18600000 minus and plus a2354, the angles of the first
		// run's two inner ends, and every later group repeats this with its own base.
		double a4 = interpolate(18600000.0, 0.0, a2354);
		double a9 = interpolate(18600000.0, a2354, 0.0);
		// Each angle goes through angleOf with w1 and h1, a radius is derived from w1, h1 and
		// angleBetween, and its cos and sin parts are added to the centre, giving (h4, w4) here
		// and (h9, w9) for the other end.
		double a6 = angleOf(cosOffset(w1, a4), sinOffset(h1, a4));
		double a368 = scaleWithin(w1, h1, angleBetween(cosOffset(h1, a6), sinOffset(w1, a6), 0.0));
		double h3 = cosOffset(a368, a6);
		double w3 = sinOffset(a368, a6);
		double h4 = interpolate(getSourceShape().getBounds().getWidth() / 2.0, h3, 0.0);
		double w4 = interpolate(getSourceShape().getBounds().getHeight() / 2.0, w3, 0.0);
		double a354 = angleOf(cosOffset(w1, a9), sinOffset(h1, a9));
		double a325 = scaleWithin(w1, h1, angleBetween(cosOffset(h1, a354), sinOffset(w1, a354), 0.0));
		double h8 = cosOffset(a325, a354);
		double w8 = sinOffset(a325, a354);
		double h9 = interpolate(getSourceShape().getBounds().getWidth() / 2.0, h8, 0.0);
		double w9 = interpolate(getSourceShape().getBounds().getHeight() / 2.0, w8, 0.0);
		// (h10, w10) is the difference between the run's two inner ends, and its direction a020600
		// orients the side1 and side offsets that produce the outer pair (w17, h17) and (w18,
		// h18).
		double h10 = interpolate(h4, 0.0, h9);
		double w10 = interpolate(w4, 0.0, w9);
		angleBetween(h10, w10, 0.0);
		double a020600 = angleOf(w10, h10);
		double w12 = sinOffset(side1, a020600);
		double h12 = cosOffset(side1, a020600);
		double h13 = interpolate(h9, w12, 0.0);
		double w13 = interpolate(w9, h12, 0.0);
		double h14 = interpolate(h4, 0.0, w12);
		double w14 = interpolate(w4, 0.0, h12);
		double w16 = sinOffset(side, a020600);
		double h16 = cosOffset(side, a020600);
		double h17 = interpolate(w13, w16, 0.0);
		double w17 = interpolate(h13, 0.0, h16);
		double h18 = interpolate(w14, w16, 0.0);
		double w18 = interpolate(h14, 0.0, h16);
		// The same steps repeat for base angles 21000000, 1800000 and 4200000, each yielding two
		// inner ends, a chord angle and an outer pair.
		double a2250 = interpolate(21000000.0, 0.0, a2354);
		double a23400 = interpolate(21000000.0, a2354, 0.0);
		double a2100 = angleOf(cosOffset(w1, a2250), sinOffset(h1, a2250));
		double a481 = scaleWithin(w1, h1, angleBetween(cosOffset(h1, a2100), sinOffset(w1, a2100), 0.0));
		double h22 = cosOffset(a481, a2100);
		double w22 = sinOffset(a481, a2100);
		double h23 = interpolate(getSourceShape().getBounds().getWidth() / 2.0, h22, 0.0);
		double w23 = interpolate(getSourceShape().getBounds().getHeight() / 2.0, w22, 0.0);
		double a4890 = angleOf(cosOffset(w1, a23400), sinOffset(h1, a23400));
		double a5 = scaleWithin(w1, h1, angleBetween(cosOffset(h1, a4890), sinOffset(w1, a4890), 0.0));
		double h26 = cosOffset(a5, a4890);
		double w26 = sinOffset(a5, a4890);
		double h27 = interpolate(getSourceShape().getBounds().getWidth() / 2.0, h26, 0.0);
		double w27 = interpolate(getSourceShape().getBounds().getHeight() / 2.0, w26, 0.0);
		double h28 = interpolate(h23, 0.0, h27);
		double w28 = interpolate(w23, 0.0, w27);
		angleBetween(h28, w28, 0.0);
		double a5040700 = angleOf(w28, h28);
		double w29 = sinOffset(side1, a5040700);
		double h29 = cosOffset(side1, a5040700);
		double h30 = interpolate(h27, w29, 0.0);
		double w30 = interpolate(w27, h29, 0.0);
		double h31 = interpolate(h23, 0.0, w29);
		double w31 = interpolate(w23, 0.0, h29);
		double w33 = sinOffset(side, a5040700);
		double h33 = cosOffset(side, a5040700);
		double h34 = interpolate(w30, w33, 0.0);
		double w34 = interpolate(h30, 0.0, h33);
		double h35 = interpolate(w31, w33, 0.0);
		double w35 = interpolate(h31, 0.0, h33);
		// a537240 is a2100 minus a354, the sweep from the end of the first run to the start of the
		// next; it is reused for the arc that follows the seventh run.
		double a537240 = interpolate(a2100, 0.0, a354);
		double a18090 = interpolate(1800000.0, 0.0, a2354);
		double a1940 = interpolate(1800000.0, a2354, 0.0);
		double a898 = angleOf(cosOffset(w1, a18090), sinOffset(h1, a18090));
		double a475 = scaleWithin(w1, h1, angleBetween(cosOffset(h1, a898), sinOffset(w1, a898), 0.0));
		double h40 = cosOffset(a475, a898);
		double w40 = sinOffset(a475, a898);
		double h41 = interpolate(getSourceShape().getBounds().getWidth() / 2.0, h40, 0.0);
		double w41 = interpolate(getSourceShape().getBounds().getHeight() / 2.0, w40, 0.0);
		double a4084 = angleOf(cosOffset(w1, a1940), sinOffset(h1, a1940));
		double a42 = scaleWithin(w1, h1, angleBetween(cosOffset(h1, a4084), sinOffset(w1, a4084), 0.0));
		double h44 = cosOffset(a42, a4084);
		double w44 = sinOffset(a42, a4084);
		double h45 = interpolate(getSourceShape().getBounds().getWidth() / 2.0, h44, 0.0);
		double w45 = interpolate(getSourceShape().getBounds().getHeight() / 2.0, w44, 0.0);
		double h46 = interpolate(h41, 0.0, h45);
		double w46 = interpolate(w41, 0.0, w45);
		angleBetween(h46, w46, 0.0);
		double a443540 = angleOf(w46, h46);
		double w47 = sinOffset(side1, a443540);
		double h47 = cosOffset(side1, a443540);
		double h48 = interpolate(h45, w47, 0.0);
		double w48 = interpolate(w45, h47, 0.0);
		double h49 = interpolate(h41, 0.0, w47);
		double w49 = interpolate(w41, 0.0, h47);
		double w51 = sinOffset(side, a443540);
		double h51 = cosOffset(side, a443540);
		double h52 = interpolate(w48, w51, 0.0);
		double w52 = interpolate(h48, 0.0, h51);
		double h53 = interpolate(w49, w51, 0.0);
		double w53 = interpolate(h49, 0.0, h51);
		double a453700 = interpolate(a898, 0.0, a4890);
		double a42060 = interpolate(4200000.0, 0.0, a2354);
		double a4210 = interpolate(4200000.0, a2354, 0.0);
		double a572 = angleOf(cosOffset(w1, a42060), sinOffset(h1, a42060));
		double a41 = scaleWithin(w1, h1, angleBetween(cosOffset(h1, a572), sinOffset(w1, a572), 0.0));
		double h58 = cosOffset(a41, a572);
		double w58 = sinOffset(a41, a572);
		double h59 = interpolate(getSourceShape().getBounds().getWidth() / 2.0, h58, 0.0);
		double w59 = interpolate(getSourceShape().getBounds().getHeight() / 2.0, w58, 0.0);
		double a5600 = angleOf(cosOffset(w1, a4210), sinOffset(h1, a4210));
		double a56 = scaleWithin(w1, h1, angleBetween(cosOffset(h1, a5600), sinOffset(w1, a5600), 0.0));
		double h62 = cosOffset(a56, a5600);
		double w62 = sinOffset(a56, a5600);
		double h63 = interpolate(getSourceShape().getBounds().getWidth() / 2.0, h62, 0.0);
		double w63 = interpolate(getSourceShape().getBounds().getHeight() / 2.0, w62, 0.0);
		double h64 = interpolate(h59, 0.0, h63);
		double w64 = interpolate(w59, 0.0, w63);
		angleBetween(h64, w64, 0.0);
		double a584400 = angleOf(w64, h64);
		double w65 = sinOffset(side1, a584400);
		double h65 = cosOffset(side1, a584400);
		double h66 = interpolate(h63, w65, 0.0);
		double w66 = interpolate(w63, h65, 0.0);
		double h67 = interpolate(h59, 0.0, w65);
		double w67 = interpolate(w59, 0.0, h65);
		double w69 = sinOffset(side, a584400);
		double h69 = cosOffset(side, a584400);
		double h70 = interpolate(w66, w69, 0.0);
		double w70 = interpolate(h66, 0.0, h69);
		double h71 = interpolate(w67, w69, 0.0);
		double w71 = interpolate(h67, 0.0, h69);
		double a586600 = interpolate(a572, 0.0, a4084);
		double a66060 = interpolate(6600000.0, 0.0, a2354);
		double a6750 = interpolate(6600000.0, a2354, 0.0);
		// From base 6600000 on, only the arc start angles are projected, and the run points come
		// from the width-subtracted coordinates below.
		double a6840 = angleOf(cosOffset(w1, a66060), sinOffset(h1, a66060));
		double a6720 = angleOf(cosOffset(w1, a6750), sinOffset(h1, a6750));
		// Each of these is the width minus an earlier x, so the fifth to eighth runs reflect the
		// fourth back to the first across the vertical centre line.
		double h77 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, h59);
		double w77 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, w71);
		double h78 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, w70);
		double a6090900 = interpolate(a6840, 0.0, a5600);
		double a9060 = interpolate(9000000.0, a2354, 0.0);
		double a903 = angleOf(cosOffset(w1, a9060), sinOffset(h1, a9060));
		double h81 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, h41);
		double w81 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, w53);
		double h82 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, w52);
		double a114060 = interpolate(11400000.0, a2354, 0.0);
		double a115 = angleOf(cosOffset(w1, a114060), sinOffset(h1, a114060));
		double h85 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, h23);
		double w85 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, w35);
		double h86 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, w34);
		double a138060 = interpolate(13800000.0, a2354, 0.0);
		double a139 = angleOf(cosOffset(w1, a138060), sinOffset(h1, a138060));
		double h89 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, h9);
		double w89 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, h4);
		double h90 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, w18);
		double w90 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, w17);
		// The ninth run, around 16200000, uses its own projected end (h95, w95) and h97 on the
		// other side of the centre, shifted by side1 across and by side vertically instead of by a
		// chord angle.
		double a1620060 = interpolate(16200000.0, 0.0, a2354);
		double a16240 = interpolate(16200000.0, a2354, 0.0);
		double a1630 = angleOf(cosOffset(w1, a16240), sinOffset(h1, a16240));
		double a441 = scaleWithin(w1, h1, angleBetween(cosOffset(h1, a1630), sinOffset(w1, a1630), 0.0));
		double h94 = cosOffset(a441, a1630);
		double w94 = sinOffset(a441, a1630);
		double h95 = interpolate(getSourceShape().getBounds().getWidth() / 2.0, h94, 0.0);
		double w95 = interpolate(getSourceShape().getBounds().getHeight() / 2.0, w94, 0.0);
		double a1640 = angleOf(cosOffset(w1, a1620060), sinOffset(h1, a1620060));
		double h97 = interpolate(getSourceShape().getBounds().getWidth() / 2.0, 0.0, h94);
		double h98 = interpolate(h95, 0.0, side1);
		double h99 = interpolate(h97, side1, 0.0);
		double w99 = interpolate(w95, 0.0, side);
		// a669200 is a1640 minus a139, the sweep from the eighth run's end angle to the ninth
		// run's start, and it is used for both arcs that touch the ninth run.
		double a669200 = interpolate(a1640, 0.0, a139);

		double x0 = offsetHalf(w18, w17, 2.0);
		offsetHalf(h18, h17, 2.0);

		double x2 = offsetHalf(w35, w34, 2.0);
		offsetHalf(h35, h34, 2.0);

		double x4 = offsetHalf(w53, w52, 2.0);
		offsetHalf(h53, h52, 2.0);

		double x6 = offsetHalf(w71, w70, 2.0);
		offsetHalf(h71, h70, 2.0);

		offsetHalf(getSourceShape().getBounds().getWidth(), 0.0, x6);
		offsetHalf(getSourceShape().getBounds().getWidth(), 0.0, x4);
		offsetHalf(getSourceShape().getBounds().getWidth(), 0.0, x2);
		offsetHalf(getSourceShape().getBounds().getWidth(), 0.0, x0);

		// The outline must follow this order: each run goes inner end, two outer points, then the
		// other inner end, followed by an arc on the ellipse from that run's end angle with the
		// precomputed sweep, with the ninth arc last before close.
		GeometryBuilder builder = new GeometryBuilder(getSourceShape());
		builder.begin(getSourceShape().getBounds().getWidth(),
				getSourceShape().getBounds().getHeight(), 0, false, true);

		builder.moveTo(h4, w4);
		builder.lineTo(w18, h18);
		builder.lineTo(w17, h17);
		builder.lineTo(h9, w9);
		builder.arcTo(h1, w1, a354, a537240);
		builder.lineTo(w35, h35);
		builder.lineTo(w34, h34);
		builder.lineTo(h27, w27);
		builder.arcTo(h1, w1, a4890, a453700);
		builder.lineTo(w53, h53);
		builder.lineTo(w52, h52);
		builder.lineTo(h45, w45);
		builder.arcTo(h1, w1, a4084, a586600);
		builder.lineTo(w71, h71);
		builder.lineTo(w70, h70);
		builder.lineTo(h63, w63);
		builder.arcTo(h1, w1, a5600, a6090900);
		builder.lineTo(h78, h70);
		builder.lineTo(w77, h71);
		builder.lineTo(h77, w59);
		builder.arcTo(h1, w1, a6720, a586600);
		builder.lineTo(h82, h52);
		builder.lineTo(w81, h53);
		builder.lineTo(h81, w41);
		builder.arcTo(h1, w1, a903, a453700);
		builder.lineTo(h86, h34);
		builder.lineTo(w85, h35);
		builder.lineTo(h85, w23);
		builder.arcTo(h1, w1, a115, a537240);
		builder.lineTo(w90, h17);
		builder.lineTo(h90, h18);
		builder.lineTo(w89, w4);
		builder.arcTo(h1, w1, a139, a669200);
		builder.lineTo(h99, w99);
		builder.lineTo(h98, w99);
		builder.lineTo(h95, w95);
		builder.arcTo(h1, w1, a1630, a669200);
		builder.close();

		// The guide spans from the width-subtracted h9 to h9 across and from w9 to w45 down.
		builder.addGuide(new ShapeRect(h89, w9, h9, w45));
		return builder;
	}

	@Override
	protected void defineDefaults(ParameterList.Builder builder) {
		// With scaling by one hundred-thousandth, these defaults give side as a tenth of the
		// smaller bound and side1 as about 1.8 percent of it.
		builder.put("adj1", 10000.0);
		builder.put("adj2", 1763.0);
	}
}
