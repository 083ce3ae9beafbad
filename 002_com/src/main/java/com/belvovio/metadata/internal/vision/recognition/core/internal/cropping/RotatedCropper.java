/*
 * Turns a pair of detected boxes into a CroppedRegion holding a straightened gray image. Each
 * entry point runs the same stages in order. It derives the edge distance from the boxes, sizes
 * the output from the outer quad with computeSize, then either crops the bounding rectangle of a
 * nearly axis-aligned quad or warps or rotates the image. Last, it trims empty rows with
 * ImageTransforms.trimRows. ProgressControl.checkpoint is called between these stages, and
 * cropRotated also returns null for quads whose left and right edges disagree too much.
 */
package com.belvovio.metadata.internal.vision.recognition.core.internal.cropping;

import com.belvovio.metadata.internal.vision.recognition.core.internal.collections.ObjectList;
import com.belvovio.metadata.internal.vision.recognition.core.internal.control.ProgressControl;
import com.belvovio.metadata.internal.vision.recognition.core.internal.geometry.Point;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.vision.recognition.core.internal.imaging.GrayImage;
import com.belvovio.metadata.internal.vision.recognition.core.internal.layout.DetectedBoxes;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.vision.recognition.core.internal.processing.GeometryUtils;
import com.belvovio.metadata.internal.vision.recognition.core.internal.processing.ImageRegions;
import com.belvovio.metadata.internal.vision.recognition.core.internal.processing.Intersection;
import com.belvovio.metadata.internal.vision.recognition.core.internal.processing.Line;
import com.belvovio.metadata.internal.geometry.warp.PerspectiveWarp;
import com.belvovio.metadata.internal.vision.recognition.core.internal.processing.Quad;
import com.belvovio.metadata.internal.vision.recognition.core.internal.processing.SegmentF;

public class RotatedCropper
{
    /**
     * Boxes and edge distance produced by prepareBoxes and passed on into the CroppedRegion.
     */
    protected static class PreparedBoxes
    {
        public Quad innerBox;
        public Quad outerBox;
        public float edgeDistance;
    }

    /**
     * Two points and the distance between them, computed once in the constructor; findLongestSpan
     * compares pairs by this length.
     */
    protected static class PointPair
    {
        public PointF start = new PointF();
        public PointF end = new PointF();
        public double length;

        public PointPair(PointF apt, PointF apt_2)
        {
            apt.copyTo(this.start);
            apt_2.copyTo(this.end);
            this.length = GeometryUtils.distance(this.start, this.end);
        }
    }

    /**
     * Limits used by cropRotated. A quad is rejected when the right-edge vector's distance from
     * the left-edge direction reaches maxEdgeDeviation, or when the angle between the two edge
     * vectors reaches maxEdgeAngle. It is rebuilt when the two edge lengths differ by at least
     * maxEdgeLengthDifference.
     */
    static class CropOptions
    {
        public double maxEdgeAngle = 0.2617993877991494;
        public double maxEdgeDeviation = 5.0;
        public double maxEdgeLengthDifference = 3.0;
    }

    /**
     * The edge distance comes from prepareBoxes. A threshold of 2 on isAlmostRectangular chooses
     * between a bounding-rectangle crop and a perspective warp of the outer box into the size from
     * computeSize.
     */
    public static CroppedRegion crop(GrayImage image, DetectedBoxes boxes, ProgressControl optionsInner)
    {
        CroppedRegion result = new CroppedRegion();

        optionsInner.checkpoint(true);

        PreparedBoxes paramsPrep = prepareBoxes(boxes);
        Size res = computeSize(paramsPrep.outerBox).copy();

        optionsInner.checkpoint(true);

        if (ImageTransforms.isAlmostRectangular(paramsPrep.outerBox, 2))
        {
            image = ImageTransforms.cropToBounds(image, paramsPrep.outerBox);
        }
        else
        {
            image = PerspectiveWarp.warp(image, res.copy(), paramsPrep.outerBox, (byte)(-1));
        }

        optionsInner.checkpoint(true);

        image = ImageTransforms.trimRows(image, paramsPrep.edgeDistance);

        result.innerBox = paramsPrep.innerBox;
        result.outerBox = paramsPrep.outerBox;
        result.edgeDistance = paramsPrep.edgeDistance;
        result.image = image;

        return result;
    }

    /**
     * Same stages as the DetectedBoxes overload but without prepareBoxes: externalRotation is used
     * directly as the edge distance for trimming and in the result, and both quads are stored as
     * given.
     */
    public static CroppedRegion crop(GrayImage image, Quad externalBox, Quad innerBox, float externalRotation, ProgressControl optionsInner)
    {
        optionsInner.checkpoint(true);

        CroppedRegion result = new CroppedRegion();

        Size res = computeSize(externalBox).copy();

        if (ImageTransforms.isAlmostRectangular(externalBox, 2))
        {
            image = ImageTransforms.cropToBounds(image, externalBox);
        }
        else
        {
            image = PerspectiveWarp.warp(image, res.copy(), externalBox, (byte)(-1));
        }

        optionsInner.checkpoint(true);

        image = ImageTransforms.trimRows(image, externalRotation);

        result.innerBox = innerBox;
        result.outerBox = externalBox;
        result.edgeDistance = externalRotation;
        result.image = image;

        return result;
    }

    public static CroppedRegion cropRotated(GrayImage image, DetectedBoxes boxes, ProgressControl optionsInner)
    {
        return cropRotated(image, boxes, new CropOptions(), optionsInner);
    }

    /**
     * Returns null when the quad's left and right edges fail the CropOptions checks, so callers
     * must handle a null result.
     */
    public static CroppedRegion cropRotated(GrayImage image, DetectedBoxes boxes, CropOptions options, ProgressControl optionsInner)
    {
        CroppedRegion result = new CroppedRegion();

        optionsInner.checkpoint(true);

        PreparedBoxes paramsPrep = prepareBoxes(boxes);

        // width_o is the left-edge vector (top-left to bottom-left) and height_o the right-edge
        // vector (top-right to bottom-right); for a parallelogram the two are equal.
        PointF width_o = vectorBetween(paramsPrep.outerBox.topLeft.copy(), paramsPrep.outerBox.bottomLeft.copy()).copy();
        PointF height_o = vectorBetween(paramsPrep.outerBox.topRight.copy(), paramsPrep.outerBox.bottomRight.copy()).copy();

        optionsInner.checkpoint(true);

        // The first value is the distance of the right-edge vector's tip from the line along the
        // left-edge vector, 0 when the edges are parallel. The second is the angle at the origin
        // between the two vectors.
        double angle_creopen_rad = GeometryUtils.distanceToLine(height_o, new Line(new PointF(0f, 0f), width_o.copy()));
        double angle_threshold = GeometryUtils.angle(new PointF(0F, 0F), width_o.copy(), height_o.copy());

        if (options.maxEdgeDeviation <= angle_creopen_rad)
            return null;

        if (options.maxEdgeAngle <= angle_threshold)
            return null;

        Quad rect = paramsPrep.outerBox;

        double deewidth = GeometryUtils.distance(paramsPrep.outerBox.topLeft, paramsPrep.outerBox.bottomLeft);
        double deeheight = GeometryUtils.distance(paramsPrep.outerBox.topRight, paramsPrep.outerBox.bottomRight);

        // When the edge lengths differ by at least the limit, each edge is stretched to the
        // longest span over its own endpoints and the projections of the opposite edge's
        // endpoints. A new quad is then built from the two spans.
        if (options.maxEdgeLengthDifference <= MathUtil.abs(deewidth - deeheight))
        {
            PointPair whnewproc1 = findLongestSpan(paramsPrep.outerBox.topLeft.copy(), paramsPrep.outerBox.bottomLeft.copy(), paramsPrep.outerBox.topRight.copy(), paramsPrep.outerBox.bottomRight.copy());
            PointPair whnewproc2 = findLongestSpan(paramsPrep.outerBox.topRight.copy(), paramsPrep.outerBox.bottomRight.copy(), paramsPrep.outerBox.topLeft.copy(), paramsPrep.outerBox.bottomLeft.copy());

            rect = new Quad(GeometryUtils.quadFromSegments(new SegmentF(whnewproc1.start.copy(), whnewproc1.end.copy()),
                new SegmentF(whnewproc2.start.copy(), whnewproc2.end.copy()))
                );
        }

        // A point 100 below the top-left corner gives a vertical reference, so the angle measured
        // at topLeft lies between the left edge and the vertical.
        Point auxiliaryPt = new Point(
            rect.topLeft.getX(), rect.topLeft.getY() + 100
            );

        // The direction of the left edge gives the sign of the rotation
        double rotation = MathUtil.sign(rect.bottomLeft.getX() - rect.topLeft.getX())
            * GeometryUtils.angle(rect.topLeft.copy(), rect.bottomLeft.copy(), auxiliaryPt.copy());

        optionsInner.checkpoint(true);

        Size res = computeSize(rect).copy();

        // A tighter threshold of 1.5 is used here than the 2 in crop. Otherwise the image is
        // rotated by rotation about the quad's top-left corner into the size from computeSize.
        if (ImageTransforms.isAlmostRectangular(rect, 1.5))
        {
            image = ImageTransforms.cropToBounds(image, rect);
        }
        else
        {
            image = ImageRegions.rotate(image, res.copy(),
            GeometryUtils.toPointF(rect.topLeft),
            rotation,
            (byte)(-1),
            true);
        }

        optionsInner.checkpoint(true);

        // Trimming uses the edge distance of the original boxes even when rect was rebuilt, while
        // the result stores rect as the outer box.
        image = ImageTransforms.trimRows(image, paramsPrep.edgeDistance);

        result.innerBox = paramsPrep.innerBox;
        result.outerBox = rect;
        result.edgeDistance = paramsPrep.edgeDistance;
        result.image = image;

        return result;
    }

    /**
     * Returns p2 minus p1 as a float vector.
     */
    protected static PointF vectorBetween(Point p1, Point p2)
    {
        return new PointF(p2.getX() - p1.getX(), p2.getY() - p1.getY());
    }

    /**
     * Projects p3 and p4 onto the line through p1 and p2 and returns the
     * longest pair among p1, p2 and these projections.
     */
    protected static PointPair findLongestSpan(Point p1, Point p2, Point p3, Point p4)
    {
        PointPair maxres = null;

        ObjectList<PointF> p_points = new ObjectList<PointF>();
        ObjectList<PointPair> p_res = new ObjectList<PointPair>();

        p_points.add(GeometryUtils.toPointF(p1));
        p_points.add(GeometryUtils.toPointF(p2));

        Line line = new Line(p1, p2);

        Intersection auto;

        // The line along the normal through p3 meets line p1-p2 at the foot of the perpendicular
        // from p3; a null intersection just leaves that point out.
        auto = GeometryUtils.intersect(line, GeometryUtils.lineThrough(line.getNormal(), p3.copy()));
        if (null != auto)
        p_points.add(auto.getPoint().copy());

        auto = GeometryUtils.intersect(line, GeometryUtils.lineThrough(line.getNormal(), p4.copy()));
        if (null != auto)
        p_points.add(auto.getPoint().copy());

        // Every ordered pair of distinct points is built, so each span appears twice in opposite
        // directions. p1 and p2 are always present, so there are at least two pairs and get(0)
        // below is valid.
        for (int i_idx = 0; i_idx < p_points.size(); i_idx++)
        {
            for (int j_idx = 0; j_idx < p_points.size(); j_idx++)
            {
                if (i_idx != j_idx)
                p_res.add(new PointPair(p_points.get(i_idx).copy(), p_points.get(j_idx).copy()));
            }
        }

        // The strict comparison keeps the first longest pair. For p1 (0,0), p2 (0,10) and
        // projections (0,-2) and (0,11), the pair from (0,-2) to (0,11), length 13, wins over its
        // reverse, which comes later.
        maxres = p_res.get(0);
        for (int i_idx = 0; i_idx < p_res.size(); i_idx++)
        {
            if (maxres.length < p_res.get(i_idx).length)
            {
                maxres = p_res.get(i_idx);
            }
        }

        return maxres;
    }

    /**
     * Width is the longer of the top and bottom edges and height the longer of the left and right
     * edges, each rounded to nearest; top and bottom edges of 99.6 and 100.2 give a width of 100.
     */
    protected static Size computeSize(Quad imgBox)
    {
        Size result = new Size();

        double lengthA = MathUtil.max(GeometryUtils.distance(imgBox.topLeft, imgBox.topRight), GeometryUtils.distance(imgBox.bottomLeft, imgBox.bottomRight));
        double lengthB = MathUtil.max(GeometryUtils.distance(imgBox.topLeft, imgBox.bottomLeft), GeometryUtils.distance(imgBox.topRight, imgBox.bottomRight));

        result = new Size((int)(lengthA + 0.5), (int)(lengthB + 0.5));

        return result;
    }

    protected static PreparedBoxes prepareBoxes(DetectedBoxes sourceParams)
    {
        PreparedBoxes result = new PreparedBoxes();

        // Average distance between the left edges and between the right edges of the two boxes
        Line prmPoints = new Line(sourceParams.outerBox.topLeft, sourceParams.outerBox.bottomLeft);
        Line rslPoints = new Line(sourceParams.innerBox.topRight, sourceParams.innerBox.bottomRight);

        // Casting to float before adding the second coordinate keeps the midpoint fractional, so x
        // values 3 and 4 give 3.5 rather than 3. Distances of 6 and 8 then average to an edge
        // distance of 7.
        float prmDistT = ((float)GeometryUtils.distanceToLine(
            new PointF(((float)sourceParams.innerBox.topLeft.getX() + sourceParams.innerBox.bottomLeft.getX()) / 2, ((float)sourceParams.innerBox.topLeft.getY() + sourceParams.innerBox.bottomLeft.getY()) / 2),
            prmPoints)
            +
            (float)GeometryUtils.distanceToLine(
                new PointF(((float)sourceParams.outerBox.topRight.getX() + sourceParams.outerBox.bottomRight.getX()) / 2, ((float)sourceParams.outerBox.topRight.getY() + sourceParams.outerBox.bottomRight.getY()) / 2),
                rslPoints)
            ) / 2;

        float prmDistL = 0;

        result.innerBox = new Quad(sourceParams.innerBox);
        result.outerBox = new Quad(sourceParams.outerBox);
        result.edgeDistance = prmDistT;
        return result;
    }

}
