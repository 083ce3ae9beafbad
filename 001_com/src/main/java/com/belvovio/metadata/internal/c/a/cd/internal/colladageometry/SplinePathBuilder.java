/*
 * Turns a spline's control vertices into a sampled list of 3D points. Both methods run the same
 * pipeline. They register the spline's sources on the document and build a table of per-vertex
 * string tuples from the control-vertex inputs. They walk consecutive vertex pairs, emitting
 * points by the start vertex's interpolation keyword. Then they reverse the list when the node has
 * a nonzero orientation and apply the node's transform to every point. convertEntity adds the
 * points to the element list as one polyline, while tryComputePoints reduces them to two
 * bounding-box corners; the static keyword table's order 0, 1, 2 selects the switch cases.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Source;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Spline;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.IntArrays;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveSemantic;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveTableBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.OrientationElement;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/// <summary>
/// Provides a method to assign the path of a Spline entity.
/// Supports Linear, Bezier and Hermite spline interpolation
/// </summary>
public class SplinePathBuilder extends ConverterBase
{
    //A global KeywordTable to match the available interpolation type names
    private static final KeywordTable interpolationTypes = new KeywordTable("LINEAR", "BEZIER", "HERMITE");

    /// <summary>
    /// Converts a Spline entity to a list of path segments
    /// </summary>
    /// <param name="item">An <see cref="GeometryNode" /> representing the Spline shape to be converted.</param>
    /// <param name="elements">The list where the result elements will be added.</param>
    /// <param name="drawContext">The entities export context. Contains export arguments.</param>
    /// <param name="collada">The Collada document</param>
    @Override
    public void convertEntity(GeometryNode item, ElementList elements, DrawContext drawContext, Collada collada)
    {
        // first check up we have something to deal with
        if (collada == null || collada.getItems() == null || item == null || (!TypeConverter.isInstanceOf(elements, CanvasShape.class)))
            return;

        // get binding to collada:spline class
        Spline colladaSpline = TypeConverter.cast(item.getElement(), Spline.class);
        // structure validation
        if (colladaSpline == null || colladaSpline.getControlVertices() == null || colladaSpline.getControlVertices().getInput() == null)
            return;

        // Read before any sampling; a null transform leaves the computed points as they are,
        // because the transform step near the end is skipped.
        TransformationMatrix transformation = getTransform(item);

        // register sources
        if (colladaSpline.getSource() != null)
        {
            // Each source of the spline is registered on the document by its id before the table
            // is built from the inputs with that same document.
            for (Source m : colladaSpline.getSource())
                collada.registerSource(m.getId(), m);
        }
        // get digested data from input sources
        Dictionary<String, String[][]> vtxTbl;
        // The table maps a semantic name to one string array per control vertex; rows are read
        // below as index 0 to 2, so each row is treated as an x, y, z triple.
        vtxTbl = PrimitiveTableBuilder.build(colladaSpline.getControlVertices().getInput(), collada);

        // check out whether we received what expected (positions and interpolation types)
        if (vtxTbl.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 26L))
                && vtxTbl.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 10L)))
        {
            // aa, bb and cc are only assigned in the Hermite case, where they hold the polynomial
            // coefficients 2, 3 and 1.
            double aa, bb, cc;
            // p1 and p2 are the start and end positions of the segment being sampled and are
            // rebuilt for every vertex pair.
            Point3D p1 = null;
            Point3D p2 = null;
            // t1 and t2 hold the start vertex's outgoing entry and the end vertex's incoming
            // entry, used as inner control values by the curve cases.
            Point3D t1 = null;
            Point3D t2 = null;

            // restore position vertices, interpolation behaviour and tangents
            String[][] position = vtxTbl.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 26L));
            // Row i of this table is the interpolation of vertex i, lined up with row i of
            // position; the length check below enforces that pairing.
            String[][] interpolation = vtxTbl.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 10L));
            // Both tangent tables stay null until a Bezier or Hermite segment is reached, and are
            // fetched again for each such segment.
            String[][] inTangents = null;
            String[][] outTangents = null;

            // we should have equal number of vertices & interpolation types
            if (position.length != interpolation.length)
                return;

            // Every position row needs three strings, because each segment reads indexes 0 to 2 of
            // both its vertices; one short row rejects the whole spline, not just one segment.
            for (String[] m : position)
            {
                if (m.length < 3)
                    return;
            }

            // declare working list
            List<Point3D> points = new List<Point3D>();

            // Each pass samples the segment from vertex index to index + 1 with the start vertex's
            // interpolation, so the last vertex's interpolation is never read. With 4 vertices the
            // loop runs for index 0, 1 and 2; with 0 or 1 vertex it never runs and the list stays
            // empty.
            for (int index = 0; index < interpolation.length - 1; index++)
            {
                String[] interp_per_vertex = interpolation[index];
                // A vertex with an empty or blank interpolation entry contributes no segment;
                // later segments still append to the same list, so the path goes on from the last
                // point added.
                if (interp_per_vertex.length != 0 && !StringHelper.isBlank(interp_per_vertex[0]))
                {
                    double[] temp_coords;
                    double[] next_coords;

                    // The three strings are joined with spaces, for example "1", "2", "3" into "1
                    // 2 3", and parsed as one list; fewer than three parsed numbers skip this
                    // segment only.
                    temp_coords = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{position[index][0], position[index][1], position[index][2]}));
                    next_coords = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{position[index + 1][0], position[index + 1][1], position[index + 1][2]}));
                    if (temp_coords.length < 3 || next_coords.length < 3)
                        continue;
                    // New Point3D objects are made for every segment, so the transform step later
                    // never touches a point shared between two list slots.
                    p1 = new Point3D(temp_coords[0], temp_coords[1], temp_coords[2]);
                    p2 = new Point3D(next_coords[0], next_coords[1], next_coords[2]);
                    // The keyword's position in the table picks the case: LINEAR 0, BEZIER 1,
                    // HERMITE 2; any other result falls to default and adds nothing.
                    switch (interpolationTypes.indexOf(interp_per_vertex[0]))
                    {
                        case 0: //LINEAR
                        {
                            // The start point is added only while the list is empty; every later
                            // segment begins where the previous one ended, so only its end is
                            // appended. Linear vertices A, B, C give A, B, C rather than A, B, B,
                            // C.
                            if (points.size() == 0)
                                points.addItem(p1);
                            points.addItem(p2);
                            break;
                        }

                        // Without both tangent tables this segment adds no points and the loop
                        // moves to the next vertex pair.
                        case 1: //BEZIER
                        {
                            // at this point we need to restore bezier handles
                            if (vtxTbl.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 9L)) && vtxTbl.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 23L)))
                            {
                                // restore them
                                inTangents = vtxTbl.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 9L));
                                // The check below needs the start vertex's outgoing row and the
                                // end vertex's incoming row, each with three values; a missing or
                                // short row skips just this segment.
                                outTangents = vtxTbl.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 23L));

                                // check the tangent entries for this segment
                                if (outTangents.length <= index || inTangents.length <= index + 1 || outTangents[index].length < 3 || inTangents[index + 1].length < 3)
                                    continue;

                                // Parsed the same way as positions, into the two inner control
                                // points of the cubic curve.
                                temp_coords = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{outTangents[index][0], outTangents[index][1], outTangents[index][2]}));
                                next_coords = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{inTangents[index + 1][0], inTangents[index + 1][1], inTangents[index + 1][2]}));
                                if (temp_coords.length < 3 || next_coords.length < 3)
                                    continue;
                                t1 = new Point3D(temp_coords[0], temp_coords[1], temp_coords[2]);
                                // The loop below weights p1, t1, t2 and p2 by (1-t)^3, 3t(1-t)^2,
                                // 3t^2(1-t) and t^3; at t = 0.5 these are 0.125, 0.375, 0.375 and
                                // 0.125, and at t = 0 the point is exactly p1.
                                t2 = new Point3D(next_coords[0], next_coords[1], next_coords[2]);

                                // compute spline
                                double step = 0.1;
                                // Eleven samples per segment: adding 0.1 ten times gives a value
                                // just below 1.0, which still passes the test, and the next step
                                // exceeds it, so the last sample lies very close to but not
                                // exactly at t = 1.
                                for (double t = 0; t <= 1.0; t += step)
                                {
                                    // cubic Bezier point for parameter t
                                    Point3D point = Point3D.op_Addition(Point3D.op_Addition(Point3D.op_Addition(Point3D.op_Multiply(p1, MathUtils.pow((1 - t), 3)), Point3D.op_Multiply(Point3D.op_Multiply(Point3D.op_Multiply(t1, 3f), t), MathUtils.pow((1 - t), 2f))),
                                            Point3D.op_Multiply(Point3D.op_Multiply(Point3D.op_Multiply(Point3D.op_Multiply(t2, 3f), t), t), (1 - t))), Point3D.op_Multiply(Point3D.op_Multiply(Point3D.op_Multiply(p2, t), t), t));

                                    // skip pathway duplicate start point
                                    if (MathUtils.abs(t) < Double.MIN_VALUE && points.size() > 0)
                                        continue;
                                    // The check above is true only when t is exactly zero, since
                                    // Double.MIN_VALUE is the smallest positive double, so only
                                    // the first sample, equal to p1, is dropped once the list
                                    // holds points from an earlier segment.
                                    points.addItem(point);
                                }
                            }
                            // Also reached when a tangent table is absent, leaving this segment
                            // without points.
                            break;
                        }

                        // Hermite segments follow the same tangent lookup and sampling steps as
                        // Bezier, with different weights.
                        case 2: //HERMITE
                        {
                            // Either tangent table missing leaves the segment empty, as in the
                            // Bezier case.
                            if (vtxTbl.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 9L)) && vtxTbl.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 23L)))
                            {
                                // Re-read for every Hermite segment, the same tables as the Bezier
                                // case uses.
                                inTangents = vtxTbl.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 9L));
                                outTangents = vtxTbl.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 23L));

                                // check up consistence of input coords per vertex
                                if (outTangents.length <= index || inTangents.length <= index + 1 || outTangents[index].length < 3 || inTangents[index + 1].length < 3)
                                    continue;

                                // With these values the weights below are 2t^3 - 3t^2 + 1 for p1
                                // and -2t^3 + 3t^2 for p2, and bb also scales the two middle
                                // terms.
                                aa = 2f;
                                bb = 3f;
                                cc = 1f;

                                // A short or unparsable tangent row skips this segment only;
                                // earlier and later segments are unaffected.
                                temp_coords = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{outTangents[index][0], outTangents[index][1], outTangents[index][2]}));
                                next_coords = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{inTangents[index + 1][0], inTangents[index + 1][1], inTangents[index + 1][2]}));
                                if (temp_coords.length < 3 || next_coords.length < 3)
                                    continue;
                                t1 = new Point3D(temp_coords[0], temp_coords[1], temp_coords[2]);
                                // The middle weights are 3(t^3 - 2t^2 + t) on t1 minus p1 and
                                // 3(t^3 - t^2) on p2 minus t2. At t = 1 the first three weights
                                // are 0 and the last is 1, so each sampled segment runs from p1 to
                                // p2.
                                t2 = new Point3D(next_coords[0], next_coords[1], next_coords[2]);

                                // compute spline
                                double step = 0.1;
                                // Same eleven-sample loop as the Bezier case, stopping just below
                                // t = 1.
                                for (double t = 0; t <= 1.0; t += step)
                                {
                                    // cubic Hermite point for parameter t
                                    Point3D point = Point3D.op_Addition(Point3D.op_Addition(Point3D.op_Addition(Point3D.op_Multiply(p1, (aa * t * t * t - bb * t * t + cc)), Point3D.op_Multiply(Point3D.op_Multiply(Point3D.op_Subtraction(t1, p1), bb), t * t * t - aa * t * t + t)),
                                            Point3D.op_Multiply(Point3D.op_Multiply(Point3D.op_Subtraction(p2, t2), bb), t * t * t - t * t)), Point3D.op_Multiply(p2, (-aa * t * t * t + bb * t * t)));

                                    // skip pathway duplicate start point
                                    if (MathUtils.abs(t) < Double.MIN_VALUE && points.size() > 0)
                                        continue;
                                    // At t = 0 the point equals p1 and is skipped when the list
                                    // already has points, as for Bezier segments.
                                    points.addItem(point);
                                }
                            }
                            break;
                        }

                        // Unknown interpolation keywords add nothing for this vertex pair.
                        default:
                        {
                            break;
                        }
                    }
                }
            }

            // by this point we anyway have only one path direction regardless the shape orientation

            // reverse the point order when the shape orientation is set
            OrientationElement shapeOrientation = TypeConverter.cast(item, OrientationElement.class);

            // Stays zero when the node is not an OrientationElement; any nonzero orientation
            // reverses the whole list.
            int orientation = 0;
            if (shapeOrientation != null)
                orientation = shapeOrientation.getOrientation();

            if (orientation != 0)
            {
                // reverse the path direction
                for (int idx = 0; idx < points.size() / 2; idx++)
                {
                    // p1 is reused as swap storage; pairs are swapped from both ends toward the
                    // middle, so with 5 points index 0 trades with 4 and 1 with 3 while index 2
                    // stays, and with 0 or 1 point nothing happens.
                    p1 = points.get_Item(idx);
                    points.set_Item(idx, points.get_Item(points.size() - 1 - idx));
                    points.set_Item(points.size() - 1 - idx, p1);
                }
            }

            // The transform runs after the optional reversal and covers every point in the list.
            if (transformation != null)
            {
                for (int idx = 0; idx < points.size(); idx++)
                {
                    points.get_Item(idx).transform(transformation);
                }
            }

            // Add the curves as a series of line segments
            Vector3D[] temp_points = new Vector3D[points.size()];
            // Copies each Point3D into a Vector3D with the same x, y and z, the type
            // PolyLineSegment is built from.
            for (int m = 0; m < points.size(); m++)
                temp_points[m] = new Vector3D(points.get_Item(m).getX(), points.get_Item(m).getY(), points.get_Item(m).getZ());
            // One polyline is added on every call that reaches this point, even when no segment
            // produced points; its array is then empty.
            elements.add(new PolyLineSegment(temp_points));
        }
    }

    /// <summary>
    /// Computes the start and end points of a Spline entity
    /// </summary>
    /// <param name="item">An <see cref="GeometryNode" /> representing the Spline shape.</param>
    /// <param name="collada">The Collada document</param>
    /// <param name="startPoint">The first point of the shape path.</param>
    /// <param name="endPoint">The last point of the shape path.</param>
    /// <returns><c>true</c> if successful</returns>
    @Override
    public boolean tryComputePoints(GeometryNode item, Collada collada, Vector3D[] startPoint, Vector3D[] endPoint)
    {
        // Both out slots are cleared first, so every false return leaves them null for the caller.
        startPoint[0] = null;
        endPoint[0] = null;

        // first check up we have something to deal with
        if (collada == null || collada.getItems() == null || item == null)
            return false;

        // get binding to collada:spline class
        Spline colladaSpline = TypeConverter.cast(item.getElement(), Spline.class);
        // structure validation
        if (colladaSpline == null || colladaSpline.getControlVertices() == null || colladaSpline.getControlVertices().getInput() == null)
            return false;

        // Same transform lookup as convertEntity; this method has no element list to check.
        TransformationMatrix transformation = getTransform(item);

        // register sources
        if (colladaSpline.getSource() != null)
        {
            // Sources are registered on every call, before the table is built, just as in
            // convertEntity.
            for (Source m : colladaSpline.getSource())
                collada.registerSource(m.getId(), m);
        }
        // get digested data from input sources
        Dictionary<String, String[][]> vtxTbl;
        // The table has the same per-vertex string rows as in convertEntity.
        vtxTbl = PrimitiveTableBuilder.build(colladaSpline.getControlVertices().getInput(), collada);

        // check out whether we received what expected (positions and interpolation types)
        if (vtxTbl.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 26L))
                && vtxTbl.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 10L)))
        {
            // Coefficients for the Hermite weights, assigned only in that case.
            double aa, bb, cc;
            Point3D p1 = null;
            Point3D p2 = null;
            Point3D t1 = null;
            Point3D t2 = null;

            // restore position vertices, interpolation behaviour and tangents
            String[][] position = vtxTbl.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 26L));
            // Row i pairs with row i of position; a length mismatch returns false below.
            String[][] interpolation = vtxTbl.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 10L));
            String[][] inTangents = null;
            // Fetched per curve segment, as in convertEntity.
            String[][] outTangents = null;

            // we should have equal number of vertices & interpolation types
            if (position.length != interpolation.length)
                return false;

            // One position row with fewer than three strings makes the method return false.
            for (String[] m : position)
            {
                if (m.length < 3)
                    return false;
            }

            // declare working list
            List<Point3D> points = new List<Point3D>();

            // Vertex pairs are walked exactly as in convertEntity, so the bounding box covers the
            // same sampled points that method would draw.
            for (int index = 0; index < interpolation.length - 1; index++)
            {
                String[] interp_per_vertex = interpolation[index];
                // Blank or empty interpolation entries contribute no segment.
                if (interp_per_vertex.length != 0 && !StringHelper.isBlank(interp_per_vertex[0]))
                {
                    double[] temp_coords;
                    double[] next_coords;

                    // Fewer than three parsed numbers in either position skip only this segment.
                    temp_coords = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{position[index][0], position[index][1], position[index][2]}));
                    next_coords = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{position[index + 1][0], position[index + 1][1], position[index + 1][2]}));
                    if (temp_coords.length < 3 || next_coords.length < 3)
                        continue;
                    p1 = new Point3D(temp_coords[0], temp_coords[1], temp_coords[2]);
                    p2 = new Point3D(next_coords[0], next_coords[1], next_coords[2]);
                    // Case 0, 1 and 2 follow the keyword table order; other keywords add nothing.
                    switch (interpolationTypes.indexOf(interp_per_vertex[0]))
                    {
                        case 0: //LINEAR
                        {
                            // Only the first segment adds its start point, avoiding a repeated
                            // vertex where segments meet.
                            if (points.size() == 0)
                                points.addItem(p1);
                            points.addItem(p2);
                            break;
                        }

                        // Bezier sampling needs both tangent tables and rows with three values for
                        // this segment.
                        case 1: //BEZIER
                        {
                            // at this point we need to restore bezier handles
                            if (vtxTbl.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 9L)) && vtxTbl.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 23L)))
                            {
                                // restore them
                                inTangents = vtxTbl.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 9L));
                                // Out rows are indexed by the start vertex and in rows by the end
                                // vertex.
                                outTangents = vtxTbl.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 23L));

                                // check the tangent entries for this segment
                                if (outTangents.length <= index || inTangents.length <= index + 1 || outTangents[index].length < 3 || inTangents[index + 1].length < 3)
                                    continue;

                                // These parsed values become the inner control points t1 and t2.
                                temp_coords = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{outTangents[index][0], outTangents[index][1], outTangents[index][2]}));
                                next_coords = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{inTangents[index + 1][0], inTangents[index + 1][1], inTangents[index + 1][2]}));
                                if (temp_coords.length < 3 || next_coords.length < 3)
                                    continue;
                                t1 = new Point3D(temp_coords[0], temp_coords[1], temp_coords[2]);
                                t2 = new Point3D(next_coords[0], next_coords[1], next_coords[2]);

                                // compute spline
                                double step = 0.1;
                                // Eleven samples from t = 0 up to just below 1, built from the
                                // same cubic weights as in convertEntity.
                                for (double t = 0; t <= 1.0; t += step)
                                {
                                    // cubic Bezier point for parameter t
                                    Point3D point = Point3D.op_Addition(Point3D.op_Addition(Point3D.op_Addition(Point3D.op_Multiply(p1, MathUtils.pow((1 - t), 3)), Point3D.op_Multiply(Point3D.op_Multiply(Point3D.op_Multiply(t1, 3f), t), MathUtils.pow((1 - t), 2f))),
                                            Point3D.op_Multiply(Point3D.op_Multiply(Point3D.op_Multiply(Point3D.op_Multiply(t2, 3f), t), t), (1 - t))), Point3D.op_Multiply(Point3D.op_Multiply(Point3D.op_Multiply(p2, t), t), t));

                                    // skip pathway duplicate start point
                                    if (MathUtils.abs(t) < Double.MIN_VALUE && points.size() > 0)
                                        continue;
                                    // The t = 0 sample is dropped once earlier segments added
                                    // points.
                                    points.addItem(point);
                                }
                            }
                            // Also reached when a tangent table is absent.
                            break;
                        }

                        // Hermite segments need the same tangent rows as Bezier ones.
                        case 2: //HERMITE
                        {
                            if (vtxTbl.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 9L)) && vtxTbl.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 23L)))
                            {
                                inTangents = vtxTbl.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 9L));
                                outTangents = vtxTbl.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 23L));

                                // check up consistence of input coords per vertex
                                if (outTangents.length <= index || inTangents.length <= index + 1 || outTangents[index].length < 3 || inTangents[index + 1].length < 3)
                                    continue;

                                // Same 2, 3, 1 coefficients as in convertEntity.
                                aa = 2f;
                                bb = 3f;
                                cc = 1f;

                                // A short tangent row skips this segment and keeps the rest.
                                temp_coords = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{outTangents[index][0], outTangents[index][1], outTangents[index][2]}));
                                next_coords = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{inTangents[index + 1][0], inTangents[index + 1][1], inTangents[index + 1][2]}));
                                if (temp_coords.length < 3 || next_coords.length < 3)
                                    continue;
                                t1 = new Point3D(temp_coords[0], temp_coords[1], temp_coords[2]);
                                t2 = new Point3D(next_coords[0], next_coords[1], next_coords[2]);

                                // compute spline
                                double step = 0.1;
                                // Samples run from p1 at t = 0 to very close to p2 at the last
                                // step.
                                for (double t = 0; t <= 1.0; t += step)
                                {
                                    // cubic Hermite point for parameter t
                                    Point3D point = Point3D.op_Addition(Point3D.op_Addition(Point3D.op_Addition(Point3D.op_Multiply(p1, (aa * t * t * t - bb * t * t + cc)), Point3D.op_Multiply(Point3D.op_Multiply(Point3D.op_Subtraction(t1, p1), bb), t * t * t - aa * t * t + t)),
                                            Point3D.op_Multiply(Point3D.op_Multiply(Point3D.op_Subtraction(p2, t2), bb), t * t * t - t * t)), Point3D.op_Multiply(p2, (-aa * t * t * t + bb * t * t)));

                                    // skip pathway duplicate start point
                                    if (MathUtils.abs(t) < Double.MIN_VALUE && points.size() > 0)
                                        continue;
                                    // Skipping the t = 0 sample keeps adjacent segments from
                                    // repeating their shared vertex.
                                    points.addItem(point);
                                }
                            }
                            break;
                        }

                        // Unmatched keywords contribute no points.
                        default:
                        {
                            break;
                        }
                    }
                }
            }

            // by this point we anyway have only one path direction regardless the shape orientation

            // reverse the point order when the shape orientation is set
            OrientationElement shapeOrientation = TypeConverter.cast(item, OrientationElement.class);

            // Zero when the node is not an OrientationElement.
            int orientation = 0;
            if (shapeOrientation != null)
                orientation = shapeOrientation.getOrientation();

            if (orientation != 0)
            {
                // reverse the path direction
                for (int idx = 0; idx < points.size() / 2; idx++)
                {
                    // In-place swap toward the middle, as in convertEntity.
                    p1 = points.get_Item(idx);
                    points.set_Item(idx, points.get_Item(points.size() - 1 - idx));
                    points.set_Item(points.size() - 1 - idx, p1);
                }
            }

            // Applied to every point after any reversal, so the corners are computed in
            // transformed coordinates.
            if (transformation != null)
            {
                for (int idx = 0; idx < points.size(); idx++)
                {
                    points.get_Item(idx).transform(transformation);
                }
            }

            // looking for the extended coordinates
            Point3D leftTopPoint = null;
            // The corners are passed to the helper as one-element arrays and read back from slot 0
            // after the call.
            Point3D rigthBottomPoint = null;
            Point3D[] leftTopPoint_r = {leftTopPoint};
            Point3D[] rigthBottomPoint_r = {rigthBottomPoint};
            // The corners are computed from the sampled, reversed and transformed points, not from
            // the raw control vertices.
            ColladaGeometry.computeBoundingBox(points.toArray(new Point3D[0]), leftTopPoint_r, rigthBottomPoint_r);
            leftTopPoint = leftTopPoint_r[0];
            rigthBottomPoint = rigthBottomPoint_r[0];
            // Either corner left null ends the method with false and both out slots still null.
            if (leftTopPoint == null || rigthBottomPoint == null)
                return false;

            // pass edge points
            startPoint[0] = new Vector3D(leftTopPoint.getX(), leftTopPoint.getY(), leftTopPoint.getZ());
            // startPoint receives the leftTopPoint corner and endPoint the rigthBottomPoint
            // corner, not the first and last points of the path.
            endPoint[0] = new Vector3D(rigthBottomPoint.getX(), rigthBottomPoint.getY(), rigthBottomPoint.getZ());

            // True only when the table had both required entries and both corners were found.
            return true;
        }

        // Reached when the table lacks the entry for position or for interpolation.
        return false;
    }
}
