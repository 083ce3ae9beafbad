/*
 * Stores a path as an ordered list of points plus a fill rule; it can be copied, transformed by a
 * matrix and measured for clip bounds. Constructors build the list empty, from flat x,y pairs or
 * from a point array, and accept hands the object to a visitor.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.render.core.base.port.system.collections.ListSearch;
import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;
import java.util.ArrayList;

public class PolyPath extends ContentOperation implements PathShape, RasterImage
{
    private final ColorValue fillRule;
    private final ArrayList<FloatPoint> points;
    public ArrayList<FloatPoint> getPoints(){
        return points;
    }
    public PolyPath()
    {
        points = new ArrayList<FloatPoint>();
        fillRule = ColorValue.DEFAULT;
    }
    public PolyPath(ColorValue fillRule)
    {
        points = new ArrayList<FloatPoint>();
        this.fillRule = fillRule;
    }

    /**
     * Reads the values as consecutive x, y pairs; an odd-length array drops its last value, so 5
     * floats give 2 points.
     */
    public PolyPath(float[] points)
    {
        this.points =new ArrayList<FloatPoint>();
        int count = points.length / 2;
        for (int i=0;i< count; i++)
            ListSearch.add(this.points,new FloatPoint(points[i * 2],points[i * 2 + 1]));
        this.fillRule = ColorValue.DEFAULT;
    }

    public PolyPath(FloatPoint[] points)
    {
        this.points = new ArrayList<FloatPoint>();
        for (FloatPoint point : points)
            ListSearch.add(this.points,point);
        this.fillRule = ColorValue.DEFAULT;
    }

    @Override
    public void accept(TiffTagListHelper visitor) throws Exception {
        visitor.visit(this);
    }

    @Override
    public void transform(Matrix matrix)
    {
        // The points are copied into an array for transformPoints and then written back, so the
        // list ends up holding whatever the array holds after the call.
        FloatPoint[] ls = new FloatPoint[points.size()];
        for(int i =0;i<points.size();i++)
            ls[i]=points.get(i);
        matrix.transformPoints(ls);
        for(int i =0;i<ls.length;i++)
            points.set(i,ls[i]);
    }

    /**
     * Creates a new FloatPoint for each point, so the copy's list shares no point objects with
     * this path; the fill rule object is passed along unchanged.
     */
    @Override
    public ContentOperation copy()
    {
        PolyPath copy = new PolyPath(fillRule);
        for (int i=0;i< points.size(); i++)
        {
            FloatPoint l1 = points.get(i);
            ListSearch.add(copy.points,new FloatPoint(l1.getX(),l1.getY()));

        }
        return copy;
    }

    /**
     * Grows the box held in clipL[0] and clipH[0] to take in every point after mapping it by ctm,
     * using a new Matrix when ctm is null. For example, a box of (0,0)-(5,5) and a mapped point
     * (8,-2) give (0,-2)-(8,5).
     */
    @Override
    public void onClipChange(FloatPoint[] clipL, FloatPoint[] clipH, Matrix ctm)
    {
        super.onClipChange(clipL, clipH, ctm);

        if (ctm ==null)
            ctm= new Matrix();

        for (FloatPoint p : getPoints())
        {
            clipL[0].setX( Math.min(clipL[0].getX(), ctm.transformPoint(p).getX()));
            clipL[0].setY(Math.min(clipL[0].getY(), ctm.transformPoint(p).getY()));
            clipH[0].setX( Math.max(clipH[0].getX(), ctm.transformPoint(p).getX()));
            clipH[0].setY( Math.max(clipH[0].getY(),ctm.transformPoint(p).getY()));

        }
    }
}
