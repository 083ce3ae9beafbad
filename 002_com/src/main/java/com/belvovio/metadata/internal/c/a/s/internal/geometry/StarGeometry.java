/*
 * Builds a closed star outline of 32 vertices that alternate between 16 outer and 16 inner points.
 * It starts at the middle of the left edge and passes the top, right and bottom edge midpoints in
 * turn. The outer points depend only on the shape size. The inner points and the text rectangle
 * depend on the adjust value adj, which is pinned to 0..50000 with a default of 37500.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class StarGeometry extends AdjustableShape {


    public StarGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryBuilder buildGeometry() {
        // Pinning clamps guide values outside 0..50000 before x8 and y8 use adj.
        double adj = pin(0, getGuides().getValue("adj"), 50000);
        // Six offsets from the half width and half height, each scaled by a fixed ratio over
        // 100000, place the outer points. None of them depends on adj.
        double b35h = scale(getContext().getSize().getWidth() / 2.0, 92388, 100000);
        double b351h = scale(getContext().getSize().getWidth() / 2.0, 70711, 100000);
        double b351 = scale(getContext().getSize().getWidth() / 2.0, 38268, 100000);
        double h35h = scale(getContext().getSize().getHeight() / 2.0, 92388, 100000);
        double h351h = scale(getContext().getSize().getHeight() / 2.0, 70711, 100000);
        double h351 = scale(getContext().getSize().getHeight() / 2.0, 38268, 100000);
        // x2..x4 and x5..x7 use the same three offsets with the two offset arguments swapped. The
        // path uses them on the left and right halves of the star, and the y values pair the same
        // way for the top and bottom halves.
        double x2 = formulaA(getContext().getSize().getWidth() / 2.0, 0, b35h);
        double x3 = formulaA(getContext().getSize().getWidth() / 2.0, 0, b351h);
        double x4 = formulaA(getContext().getSize().getWidth() / 2.0, 0, b351);
        double x5 = formulaA(getContext().getSize().getWidth() / 2.0, b351, 0);
        double x6 = formulaA(getContext().getSize().getWidth() / 2.0, b351h, 0);
        double x7 = formulaA(getContext().getSize().getWidth() / 2.0, b35h, 0);
        double y2 = formulaA(getContext().getSize().getHeight() / 2.0, 0, h35h);
        double y3 = formulaA(getContext().getSize().getHeight() / 2.0, 0, h351h);
        double y4 = formulaA(getContext().getSize().getHeight() / 2.0, 0, h351);
        double y5 = formulaA(getContext().getSize().getHeight() / 2.0, h351, 0);
        double y6 = formulaA(getContext().getSize().getHeight() / 2.0, h351h, 0);
        double y7 = formulaA(getContext().getSize().getHeight() / 2.0, h35h, 0);
        // x8 and y8 carry adj into the geometry. Every inner offset, dx1..dx4 and dy1..dy4, is a
        // fixed ratio of them, so changing adj moves only the inner points and the text rectangle.
        double x8 = scale(getContext().getSize().getWidth() / 2.0, adj, 50000);
        double y8 = scale(getContext().getSize().getHeight() / 2.0, adj, 50000);
        double dx1 = scale(x8, 98079, 100000);
        double dx2 = scale(x8, 83147, 100000);
        double dx3 = scale(x8, 55557, 100000);
        double dx4 = scale(x8, 19509, 100000);
        double dy1 = scale(y8, 98079, 100000);
        double dy2 = scale(y8, 83147, 100000);
        double dy3 = scale(y8, 55557, 100000);
        double dy4 = scale(y8, 19509, 100000);
        // As with the outer points, x9..x12 and x13..x16 take the offsets in opposite argument
        // positions for the two halves.
        double x9 = formulaA(getContext().getSize().getWidth() / 2.0, 0, dx1);
        double x10 = formulaA(getContext().getSize().getWidth() / 2.0, 0, dx2);
        double x11 = formulaA(getContext().getSize().getWidth() / 2.0, 0, dx3);
        double x12 = formulaA(getContext().getSize().getWidth() / 2.0, 0, dx4);
        double x13 = formulaA(getContext().getSize().getWidth() / 2.0, dx4, 0);
        double x14 = formulaA(getContext().getSize().getWidth() / 2.0, dx3, 0);
        double x15 = formulaA(getContext().getSize().getWidth() / 2.0, dx2, 0);
        double x16 = formulaA(getContext().getSize().getWidth() / 2.0, dx1, 0);
        double y9 = formulaA(getContext().getSize().getHeight() / 2.0, 0, dy1);
        double y10 = formulaA(getContext().getSize().getHeight() / 2.0, 0, dy2);
        double y11 = formulaA(getContext().getSize().getHeight() / 2.0, 0, dy3);
        double y12 = formulaA(getContext().getSize().getHeight() / 2.0, 0, dy4);
        double y13 = formulaA(getContext().getSize().getHeight() / 2.0, dy4, 0);
        double y14 = formulaA(getContext().getSize().getHeight() / 2.0, dy3, 0);
        double y15 = formulaA(getContext().getSize().getHeight() / 2.0, dy2, 0);
        double y16 = formulaA(getContext().getSize().getHeight() / 2.0, dy1, 0);
        // dx5 and dy5 come from x8, y8 and one fixed angle value. They set the text rectangle
        // edges x17, y17, r and b, so the rectangle changes with adj.
        double dx5 = ellipseY(x8, 2700000);
        double dy5 = ellipseX(y8, 2700000);
        double x17 = formulaA(getContext().getSize().getWidth() / 2.0, 0, dx5);
        double y17 = formulaA(getContext().getSize().getHeight() / 2.0, 0, dy5);
        double r = formulaA(getContext().getSize().getWidth() / 2.0, dx5, 0);
        double b = formulaA(getContext().getSize().getHeight() / 2.0, dy5, 0);
        double hd2 = formulaA(getContext().getSize().getHeight() / 2.0, 0, y8);
        GeometryBuilder builder = new GeometryBuilder(getContext());
        builder.addPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // Outer points lie on the edge midpoints and at x2..x7, y2..y7. Between each pair of outer
        // points the path visits one inner point built from x9..x16 and y9..y16, so the vertex
        // order must stay alternating.
        builder.moveTo(0, getContext().getSize().getHeight() / 2.0);
        builder.lineTo(x9, y12);
        builder.lineTo(x2, y4);
        builder.lineTo(x10, y11);
        builder.lineTo(x3, y3);
        builder.lineTo(x11, y10);
        builder.lineTo(x4, y2);
        builder.lineTo(x12, y9);
        // The top-edge midpoint is the fifth outer point. The path then runs through the right
        // midpoint, the bottom midpoint and back up the left side.
        builder.lineTo(getContext().getSize().getWidth() / 2.0, 0);
        builder.lineTo(x13, y9);
        builder.lineTo(x5, y2);
        builder.lineTo(x14, y10);
        builder.lineTo(x6, y3);
        builder.lineTo(x15, y11);
        builder.lineTo(x7, y4);
        builder.lineTo(x16, y12);
        builder.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0);
        builder.lineTo(x16, y13);
        builder.lineTo(x7, y5);
        builder.lineTo(x15, y14);
        builder.lineTo(x6, y6);
        builder.lineTo(x14, y15);
        builder.lineTo(x5, y7);
        builder.lineTo(x13, y16);
        builder.lineTo(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight());
        builder.lineTo(x12, y16);
        builder.lineTo(x4, y7);
        builder.lineTo(x11, y15);
        builder.lineTo(x3, y6);
        builder.lineTo(x10, y14);
        builder.lineTo(x2, y5);
        builder.lineTo(x9, y13);
        // close joins the last inner point back to the left-edge midpoint.
        builder.close();
        TextRect rect = new TextRect(x17, y17, r, b);
        builder.setTextRect(rect);
        return builder;
    }

    @Override
    protected void setDefaults(AdjustDefaults.Builder defaults) {
        defaults.put("adj", 37500.);
    }
}
