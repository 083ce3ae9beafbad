/*
 * Turns a geometry node that carries start and end coordinate arrays into one two-point line
 * segment, and either appends it to a path or reports its bounding box. Both methods run the same
 * checks and parsing. The node must be an ArrayElement with at least three start and three end
 * entries. The first three entries of each are turned into doubles, and an OrientationElement's
 * non-zero value swaps the two ends. convertEntity adds the segment to the target path, while
 * tryComputePoints returns the box corners through one-slot output arrays.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.collada.geometry.IntArrays;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.ArrayElement;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.OrientationElement;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;

public class LineConverter extends ConverterBase {
    @Override
    public void convertEntity(GeometryNode arg_0, ElementList arg_1, DrawContext arg_2, Collada
            arg_3) {
        // Each failed check returns at once, leaving the target untouched.
        if (arg_3 == null || arg_3.getItems() == null) {
            return;
        }

        if (arg_0 == null) {
            return;
        }

        // The segment is added straight to arg_1, so only a PolyPath target is filled.
        if (!TypeConverter.isInstanceOf(arg_1, PolyPath.class)) {
            return;
        }

        // Both casts use the same node. If the node is not an OrientationElement the cast gives
        // null and the orientation stays 0, but if it is not an ArrayElement the method ends.
        ArrayElement arrayElement = TypeConverter.<ArrayElement>cast(arg_0, ArrayElement.class);
        OrientationElement orientationElement = TypeConverter.<OrientationElement>cast(arg_0,
                OrientationElement.class);
        if (arrayElement == null || arrayElement.getEnd() == null || arrayElement.getStart() == null) {
            return;
        }

        if (arrayElement.getStart().length < 3 || arrayElement.getEnd().length < 3) {
            return;
        }

        // The first three entries are written as space-separated text and parsed back as doubles,
        // so start [1, 2, 3] becomes {1.0, 2.0, 3.0}. Entries after the third are ignored.
        double start[] = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{arrayElement.getStart()[0], arrayElement
                .getStart()[1], arrayElement.getStart()[2]}));
        double end[] = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{arrayElement.getEnd
                ()[0], arrayElement.getEnd()[1], arrayElement.getEnd()[2]}));

        // This guard checks the parsed arrays rather than the source arrays; fewer than three
        // parsed values ends the method.
        if (start.length < 3 || end.length < 3) {
            return;
        }

        int orientation = 0;

        if (orientationElement != null) {
            orientation = orientationElement.getOrientation();
        }

        // a non-zero orientation reverses the segment direction
        Vector3D spline[];
        // With start (1,2,3) and end (4,5,6), orientation 0 gives (1,2,3) to (4,5,6), and any
        // other value, negative included, gives (4,5,6) to (1,2,3).
        if (orientation == 0) {
            spline = new Vector3D[]{new Vector3D(start[0], start[1], start[2]), new
                    Vector3D(end[0], end[1], end[2])};
        } else {
            spline = new Vector3D[]{new Vector3D(end[0], end[1], end[2]), new Vector3D
                    (start[0], start[1], start[2])};
        }

        arg_1.add(new PolyLineSegment(spline));
    }

    @Override
    public boolean tryComputePoints(GeometryNode arg_0, Collada arg_1, Vector3D arg_2[], Vector3D
            arg_3[]) {
        // The out slots are cleared first so every false return leaves both null. Each array needs
        // at least one element or this line throws.
        arg_2[0] = null;
        arg_3[0] = null;

        if (arg_1 == null || arg_1.getItems() == null) {
            return false;
        }

        if (arg_0 == null) {
            return false;
        }

        ArrayElement arrayElement = TypeConverter.<ArrayElement>cast(arg_0, ArrayElement.class);
        OrientationElement orientationElement = TypeConverter.<OrientationElement>cast(arg_0,
                OrientationElement.class);
        if (arrayElement == null || arrayElement.getEnd() == null || arrayElement.getStart() == null) {
            return false;
        }

        if (arrayElement.getStart().length < 3 || arrayElement.getEnd().length < 3) {
            return false;
        }

        double start[] = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{arrayElement.getStart()[0], arrayElement
                .getStart()[1], arrayElement.getStart()[2]}));
        double end[] = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{arrayElement.getEnd
                ()[0], arrayElement.getEnd()[1], arrayElement.getEnd()[2]}));

        if (start.length < 3 || end.length < 3) {
            return false;
        }

        int orientation = 0;

        if (orientationElement != null) {
            orientation = orientationElement.getOrientation();
        }

        Point3D spline[];

        if (orientation == 0) {
            spline = new Point3D[]{new Point3D(start[0], start[1], start[2]), new Point3D(end[0], end[1],
                    end[2])};
        } else {
            spline = new Point3D[]{new Point3D(end[0], end[1], end[2]), new Point3D(start[0], start[1],
                    start[2])};
        }

        Point3D min = null;
        Point3D max = null;

        // computeBoundingBox writes its corners into the first slot of these one-element arrays,
        // which are read back into min and max.
        Point3D[]min2={min};
	Point3D[]max2={max};

        ColladaGeometry.computeBoundingBox(spline, min2, max2);

        min=min2[0];
	max=max2[0];

        // A null corner counts as no box and returns false with both outputs still null.
        if (min == null || max == null) {
            return false;
        }

        arg_2[0] = new Vector3D(min.getX(), min.getY(), min.getZ());
        arg_3[0] = new Vector3D(max.getX(), max.getY(), max.getZ());

        return true;
    }
}
