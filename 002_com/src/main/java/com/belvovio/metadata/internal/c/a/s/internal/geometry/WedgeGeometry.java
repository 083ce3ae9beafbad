/*
 * Builds a text-warp path of two straight strokes that start at the top-left and bottom-left
 * corners and converge toward the right edge. The adjust value adj sets how far each stroke's
 * right end moves in from its edge. copyShape carries adj to a new instance, which clone returns.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class WedgeGeometry extends PresetShape
{

    @Override
    public int getSegmentCount()
    {
        return 33;
    }

    @Override
    public TextWarpShape copyShape()
    {
        WedgeGeometry shape = new WedgeGeometry();
        shape.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
        return shape;
    }

    @Override
    public GeometryPath buildPath()
    {
        double adjValue1 = 0.0f;
        double adjValue2 = getAdjustValues().getValue("adj");

        // adj is clamped to 0..49999, so y1 = adj * h / 100000 stays below h / 2 and the two
        // strokes never meet; with the default 33333 and h = 90, y1 = 29.9997 and the lower end is
        // x2 = 60.0003.
        double ranOff1 = pin(adjValue1, adjValue2, 49999);
        double y1 = multiplyDivide(ranOff1, getSourceShape().getSize().getHeight(), 100000);
        double x1 = addSubtract(adjValue1, y1, adjValue1);
        double x2 = addSubtract(getSourceShape().getSize().getHeight(), adjValue1, y1);

        GeometryPath path = new GeometryPath(getSourceShape().getSize().getWidth(), getSourceShape().getSize().getHeight(), 0, false, true);
        path.beginFigure();
        path.moveFigureTo(adjValue1, adjValue1);
        path.addLine(getSourceShape().getSize().getWidth(), x1);
        path.beginFigure();
        path.moveFigureTo(adjValue1, getSourceShape().getSize().getHeight());
        path.addLine(getSourceShape().getSize().getWidth(), x2);

        return path;
    }

    @Override
    protected void setDefaultValues(AdjustValueList.Builder builder)
    {
        builder.addValue("adj", 33333.0);
    }

    @Override
    public Object clone() {
        return copyShape();
    }
}
