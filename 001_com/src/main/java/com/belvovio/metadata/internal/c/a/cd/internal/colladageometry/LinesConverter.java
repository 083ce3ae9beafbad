/*
 * Converts a COLLADA lines primitive, where every pair of vertex entries in one flat index list
 * forms a separate segment, into drawable paths or a bounding box. Both methods take the VERTEX
 * input's offset and source and the per-vertex stride from the inputs, and check that the index
 * list covers every line. Each endpoint is looked up with ColladaGeometry.getVertexPoint against
 * the document, and the node's transform from getTransform is applied when present. convertEntity
 * adds one VectorPath per line to the target, while tryComputePoints gathers all transformed
 * endpoints and returns their box corners.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocalOffset;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Lines;
import com.belvovio.metadata.internal.arrays.StringHelper;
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

public class LinesConverter extends ConverterBase {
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

        // Nothing is produced if the element is not a Lines or lacks indices, inputs or a positive
        // count.
        Lines lines = TypeConverter.cast(arg_0.getElement(), Lines.class);
        if (lines == null || lines.getPrimitives() == null || lines.getCount() <= 0 || lines.getInput() == null) {
            return;
        }

        // The colour is resolved once and reused for every line. When it is null, lines get no
        // brush and use the colourless segment constructor.
        Color2 clr = resolveColor(arg_2, arg_0, lines.getMaterial(), arg_3);

        TransformationMatrix ctm = getTransform(arg_0);

        // All lines share one flat index list parsed from a single primitives text.
        int index[] = IntArrays.parseInts(lines.getPrimitives().getText());

        if (index.length == 0) {
            return;
        }

        // stride of one vertex entry across all inputs, and where the VERTEX input sits in it
        long offsetStride = 1;
        long Offset = 0;
        String Source = StringHelper.EMPTY;

        for (InputLocalOffset input : lines.getInput()) {
            // The stride is the highest input offset plus one. For inputs at offsets 0 and 1 the
            // stride is 2.
            offsetStride = Math.max(offsetStride, input.getOffset() + 1);
            // If several inputs are VERTEX, the last one sets both the offset and the source.
            if (StringHelper.equalsOption(input.getSemantic(), "VERTEX", (short) 2)) {
                Offset = input.getOffset();
                Source = input.getSource();
            }
        }

        // The highest index read is the second end of the last line, at (2*count-1)*stride+Offset.
        // For example, count 2, stride 2 and Offset 1 give 7, so at least 8 indices are needed. A
        // shorter list returns before any path is added.
        if ((2 * lines.getCount() - 1) * offsetStride + Offset > TypeConverter.toInt64Checked(index.length - 1,
                9)) {
            return;
        }

        for (long line = 0; line < lines.getCount(); line++) {
            VectorPath radialShade = new VectorPath();
            if (clr != null) {
                radialShade.setBrush(new ColorWrapper(clr, 0.0F));
            }

            PolyLineSegment lineSegment;

            Vector3D spline[] = new Vector3D[]{ColladaGeometry.getVertexPoint(index[(int) (2 * line
                    * offsetStride + Offset)],
                    Source, arg_3), ColladaGeometry.getVertexPoint(index[(int) ((2 * line + 1) *
                    offsetStride + Offset)], Source, arg_3)};

            // A missing vertex ends the whole conversion, but paths already added for earlier
            // lines stay in arg_1.
            if (spline[0] == null || spline[1] == null) {
                return;
            }

            // Each endpoint is passed through a Point3D to apply the transform and comes back as a
            // new Vector3D.
            if (ctm != null) {
                for (int n = 0; n < spline.length; n++) {
                    Point3D pnt = new Point3D(spline[n]);
                    pnt.transform(ctm);
                    spline[n] = new Vector3D(pnt.getX(), pnt.getY(), pnt.getZ());
                }
            }

            if (clr == null) {
                lineSegment = new PolyLineSegment(spline);
            } else {
                lineSegment = new PolyLineSegment(spline, clr);
            }

            // Every line gets its own PolyPath holding a single segment, set as the shape of that
            // line's VectorPath.
            PolyPath poly = new PolyPath();
            radialShade.setShape(poly);
            poly.accept(lineSegment);

            arg_1.add(radialShade);
        }
    }

    @Override
    public boolean tryComputePoints(GeometryNode arg_0, Collada arg_1, Vector3D arg_2[], Vector3D
            arg_3[]) {
        // Clearing both outputs first makes every false return leave them null.
        arg_2[0] = null;
        arg_3[0] = null;

        if (arg_1 == null || arg_1.getItems() == null) {
            return false;
        }

        if (arg_0 == null) {
            return false;
        }

        Lines lines = TypeConverter.cast(arg_0.getElement(), Lines.class);
        if (lines == null || lines.getPrimitives() == null || lines.getCount() <= 0 || lines.getInput() == null) {
            return false;
        }

        TransformationMatrix ctm = getTransform(arg_0);

        int index[] = IntArrays.parseInts(lines.getPrimitives().getText());

        if (index.length == 0) {
            return false;
        }

        long offsetStride = 1;
        long Offset = 0;
        String Source = StringHelper.EMPTY;

        for (InputLocalOffset input : lines.getInput()) {
            offsetStride = Math.max(offsetStride, input.getOffset() + 1);
            if (StringHelper.equalsOption(input.getSemantic(), "VERTEX", (short) 2)) {
                Offset = input.getOffset();
                Source = input.getSource();
            }
        }

        if ((2 * lines.getCount() - 1) * offsetStride + Offset > TypeConverter.toInt64Checked(index.length - 1,
                9)) {
            return false;
        }

        // Endpoints from all lines go into one list, so the result is a single box around the
        // whole primitive.
        List<Point3D> wpts = new List<Point3D>();

        for (long line = 0; line < lines.getCount(); line++) {
            Vector3D start = ColladaGeometry.getVertexPoint(index[(int) (2 * line
                    * offsetStride + Offset)],
                    Source, arg_1);
            Vector3D end = ColladaGeometry.getVertexPoint(index[(int) ((2 * line + 1) *
                    offsetStride + Offset)], Source, arg_1);

            // One unresolved endpoint fails the whole computation.
            if (start == null || end == null) {
                return false;
            }

            wpts.addItem(new Point3D(start));
            wpts.addItem(new Point3D(end));
        }

        // The transform is applied to every collected point where it sits in the list, after all
        // lines have been read.
        if (ctm != null) {
            for (int n = 0; n < wpts.size(); n++) {
                wpts.get_Item(n).transform(ctm);
            }
        }

        Point3D min = null;
        Point3D max = null;

	// computeBoundingBox returns its corners in the first slot of these arrays, read back just
	// below.
	Point3D[]min2={min};
	Point3D[]max2={max};

        ColladaGeometry.computeBoundingBox(wpts.toArray(new Point3D[0]), min2, max2);

       min=min2[0];
	max=max2[0];

        // A null corner means no box and gives false with the outputs still null.
        if (min == null || max == null) {
            return false;
        }

        arg_2[0] = new Vector3D(min.getX(), min.getY(), min.getZ());
        arg_3[0] = new Vector3D(max.getX(), max.getY(), max.getZ());

        return true;
    }
}
