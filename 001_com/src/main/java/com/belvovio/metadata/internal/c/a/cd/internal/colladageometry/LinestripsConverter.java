/*
 * Converts a COLLADA line-strip primitive into drawable paths or a bounding box. Each primitive
 * entry has its own index list, and its vertices join into one connected polyline. Both methods
 * require exactly one primitive entry per counted strip and find the VERTEX input and the
 * per-vertex stride. Points are resolved with ColladaGeometry.getVertexPoint, with the node's
 * transform applied when getTransform returns one. convertEntity adds one VectorPath per strip to
 * the target, coloured when a material colour resolves, while tryComputePoints collects the points
 * of every strip and returns their combined box corners through one-slot output arrays.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocalOffset;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Linestrips;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.collada.geometry.IntArrays;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class LinestripsConverter extends ConverterBase {
    @Override
    public void convertEntity(GeometryNode arg_0, ElementList arg_1, DrawContext arg_2, Collada
            arg_3) {
        if (arg_3 == null || arg_3.getItems() == null) {
            return;
        }

        if (arg_0 == null) {
            return;
        }

        // Any target other than a CanvasShape is left unchanged.
        if (!TypeConverter.isInstanceOf(arg_1, CanvasShape.class)) {
            return;
        }

        Linestrips linestrips = TypeConverter.cast(arg_0.getElement(), Linestrips.class);
        if (linestrips == null || linestrips.getPrimitives() == null || linestrips.getCount() <= 0 || linestrips.getInput() == null) {
            return;
        }

        // Strip n reads primitive entry n, so the count must equal the number of entries exactly.
        // For example, count 3 with only 2 entries returns before anything is drawn.
        if (linestrips.getCount() != TypeConverter.toInt64Checked(linestrips.getPrimitives().length,
                9)) {
            return;
        }

        // The colour is resolved once for all strips. When it is null, no brush is set and the
        // colourless segment constructor is used.
        Color2 clr = resolveColor(arg_2, arg_0, linestrips.getMaterial(), arg_3);

        TransformationMatrix ctm = getTransform(arg_0);

        // stride of one vertex entry across all inputs, and where the VERTEX input sits in it
        long offsetStride = 1;
        long Offset = 0;
        String Source = StringHelper.EMPTY;

        // Later VERTEX inputs overwrite earlier ones. Since the stride ends above every input's
        // offset, Offset is at most stride-1.
        for (InputLocalOffset input : linestrips.getInput()) {
            offsetStride = Math.max(offsetStride, input.getOffset() + 1);
            if (StringHelper.equalsOption(input.getSemantic(), "VERTEX", (short) 2)) {
                Offset = input.getOffset();
                Source = input.getSource();
            }
        }

        // No up-front length check is needed, because each strip's loop bound comes from its own
        // index count.
        for (long linestrip = 0; linestrip < linestrips.getCount(); linestrip++) {
            VectorPath radialShade = new VectorPath();
            if (clr != null) {
                radialShade.setBrush(new ColorWrapper(clr, 0.0F));
            }

            // Each strip parses its own index text, so strips may hold different numbers of
            // vertices.
            int index[] = IntArrays.parseInts(linestrips.getPrimitives()
                    [(int)linestrip].getText());

            // An empty strip stops the conversion, and paths for earlier strips stay in arg_1.
            if (index.length == 0) {
                return;
            }

            List<Vector3D> spl = new List<Vector3D>();

            // The loop runs once for every vertex entry in the strip, not once for every index.
            // With a stride above 1, vn*stride+Offset stays inside the array.
            // With 6 indices and a stride of 2, the last entry vn = 2 starts at index 4.
            for (long vn = 0; vn < TypeConverter.toInt64Checked(index.length, 9) / offsetStride; vn++) {
                // Integer division drops a trailing partial entry. For example, 7 indices with
                // stride 2 give entries 0 to 2, so the highest read is 4+Offset, at most 5.
                Vector3D pnt = ColladaGeometry.getVertexPoint(index[(int) (vn
                        * offsetStride + Offset)],
                        Source, arg_3);
                // A missing point aborts the whole call, so this strip is never drawn, but earlier
                // strips remain in arg_1.
                if (pnt != null) {
                    if (ctm != null) {
                        Point3D pnt3d = new Point3D(pnt);
                        pnt3d.transform(ctm);
                        pnt = new Vector3D(pnt3d.getX(), pnt3d.getY(), pnt3d.getZ());
                    }
                    spl.addItem(pnt);
                } else {
                    return;
                }
            }

            PolyLineSegment lineSegment;

            // Without a colour the list itself is passed to the segment. With a colour it is
            // copied to an array for the coloured constructor.
            if (clr == null) {
                lineSegment = new PolyLineSegment(spl);
            } else {
                lineSegment = new PolyLineSegment(spl.toArray(new Vector3D[0]), clr);
            }

            // Each strip becomes one PolyPath holding a single multi-point segment, inside its own
            // VectorPath.
            PolyPath poly = new PolyPath();
            radialShade.setShape(poly);
            poly.accept(lineSegment);

            arg_1.add(radialShade);
        }
    }

    @Override
    public boolean tryComputePoints(GeometryNode arg_0, Collada arg_1, Vector3D arg_2[], Vector3D
            arg_3[]) {
        // Both outputs are cleared so every false return leaves them null. Each array needs at
        // least one element.
        arg_2[0] = null;
        arg_3[0] = null;

        if (arg_1 == null || arg_1.getItems() == null) {
            return false;
        }

        if (arg_0 == null) {
            return false;
        }

        Linestrips linestrips = TypeConverter.cast(arg_0.getElement(), Linestrips.class);
        if (linestrips == null || linestrips.getPrimitives() == null || linestrips.getCount() <= 0 || linestrips.getInput() == null) {
            return false;
        }

        // A count that differs from the number of primitive entries fails here, before any point
        // is read.
        if (linestrips.getCount() != TypeConverter.toInt64Checked(linestrips.getPrimitives().length,
                9)) {
            return false;
        }

        TransformationMatrix ctm = getTransform(arg_0);

        long offsetStride = 1;
        long Offset = 0;
        String Source = StringHelper.EMPTY;

        for (InputLocalOffset input : linestrips.getInput()) {
            offsetStride = Math.max(offsetStride, input.getOffset() + 1);
            if (StringHelper.equalsOption(input.getSemantic(), "VERTEX", (short) 2)) {
                Offset = input.getOffset();
                Source = input.getSource();
            }
        }

        // Points from every strip share one list, giving one box for the whole primitive.
        List<Point3D> wpts = new List<Point3D>();

        for (long linestrip = 0; linestrip < linestrips.getCount(); linestrip++) {
            int index[] = IntArrays.parseInts(linestrips.getPrimitives()
                    [(int)linestrip].getText());

            // An empty strip or a missing vertex fails the whole computation, not just that strip.
            if (index.length == 0) {
                return false;
            }

            for (long vn = 0; vn < TypeConverter.toInt64Checked(index.length, 9) / offsetStride; vn++) {
                Vector3D pnt = ColladaGeometry.getVertexPoint(index[(int) (vn
                        * offsetStride + Offset)],
                        Source, arg_1);

                if (pnt != null) {
                    wpts.addItem(new Point3D(pnt));
                } else {
                    return false;
                }
            }
        }

        // Points are transformed in place after collection. The finally block disposes the
        // iterator when it is Disposable, even if a transform throws.
        if (ctm != null) {
            Iterator iterator = wpts.iterator();
            try {
                while (iterator.hasNext()) {
                    ((Point3D) iterator.next()).transform(ctm);
                }
            } finally {
                if (TypeConverter.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        Point3D min = null;
        Point3D max = null;


	// computeBoundingBox writes its corners into the first slot of these arrays, which are read
	// back into min and max.
	Point3D[]min2={min};
	Point3D[]max2={max};

        ColladaGeometry.computeBoundingBox(wpts.toArray(new Point3D[0]), min2, max2);

        min=min2[0];
	max=max2[0];

        // A null corner means no box and returns false with the outputs still null.
        if (min == null || max == null) {
            return false;
        }

        arg_2[0] = new Vector3D(min.getX(), min.getY(), min.getZ());
        arg_3[0] = new Vector3D(max.getX(), max.getY(), max.getZ());

        return true;
    }
}
