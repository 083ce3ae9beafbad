/*
 * Expands a solids element into the shell elements it references and passes each one to that
 * element's converter, either to draw it or to collect its bounds. It follows the same steps as
 * ShellTessellator, with three differences. The primitive table is sized by per-solid shell
 * counts, the reference table is read under a different primitive semantic, and ids are looked up
 * among the document's shell elements. There is no ElementFilter check, so every solid is visited.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Solids;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.InputSemantic;
import com.belvovio.metadata.internal.collada.geometry.IntArrays;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveSemantic;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveTableBuilder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.c.a.cd.system.Enum;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;

public class SolidTessellator extends ConverterBase {
    /**
     * Draws only into a CanvasShape target. A missing document or item list, a null node, or a
     * node whose element is not a Solids returns before anything is drawn.
     */
    @Override
    public void convertEntity(GeometryNode node, ElementList elements, DrawContext context, Collada collada) {
        if ((collada == null || collada.getItems() == null) || node == null)
            return;
        if (!TypeConverter.isInstanceOf(elements, CanvasShape.class))
            return;

        Solids solids = TypeConverter.cast(node.getElement(), Solids.class);
        if (solids == null)
            return;

        // Here the third argument is the per-solid shell count rather than a face count, so every
        // inner row describes one shell of a solid.
        Dictionary<String, Object> primitives = PrimitiveTableBuilder.build(
                solids.getCount(), solids.getInput(), solids.getShellCount(), solids.getPrimitives(), collada);
        // Both tables are required. If either is missing from the primitive table, nothing is
        // drawn.
        if (!primitives.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 27L))
                || !primitives.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 21L)))
            return;
        // vertex[i][j] holds the "#id" reference and the set index for shell j of solid i, and
        // sem[i][j][0] names that shell's input semantic.
        String[][][] vertex = (String[][][]) primitives.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 27L));
        String[][][] sem = (String[][][]) primitives.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 21L));
        int[] fcount = IntArrays.create(solids.getShellCount());
        // The three outer lengths must all equal the solid count because they are indexed by the
        // same i. For example, 2 solids with 3 reference rows ends the call at once.
        if (TypeConverter.toInt64Checked(Integer.valueOf(vertex.length), 9) != solids.getCount() ||
                TypeConverter.toInt64Checked(Integer.valueOf(sem.length), 9) != solids.getCount() ||
                TypeConverter.toInt64Checked(Integer.valueOf(fcount.length), 9) != solids.getCount())
            return;
        for (long i = 0; i < solids.getCount(); ++i) {
            String[][] ivert = vertex[(int) i];
            String[][] im = sem[(int) i];
            int cc = fcount[(int) i];
            // A solid whose rows disagree with its declared shell count is skipped, while the
            // other solids are still processed.
            if (ivert.length != cc || im.length != cc)
                continue;
            for (int j = 0; j < cc; ++j) {
                String[] ivert2 = ivert[j];
                String[] im2 = im[j];
                // Entries without both a reference and a set index, or without a semantic name,
                // are skipped.
                if (ivert2.length <= 1 || im2.length <= 0)
                    continue;
                if (!Enum.isDefined(TypeConverter.getTypeInfo(InputSemantic.class), im2[0]))
                    continue;
                // Parsing happens only after isDefined has confirmed the name belongs to
                // InputSemantic.
                int inputSemantic = (int) Enum.parse(TypeConverter.getTypeInfo(InputSemantic.class), im2[0]);
                int setIndex = 0;
                int[] parsedIndex = {setIndex};
                // The parsed value comes back through the one-element array, and the check below
                // drops the entry if parsing failed.
                boolean success = IntFormatter.tryParse(ivert2[1], parsedIndex);
                setIndex = parsedIndex[0];
                // the referenced element is given as "#id"
                if (!success || StringHelper.isNullOrEmpty(ivert2[0]) || !StringHelper.startsWith(ivert2[0], "#"))
                    continue;
                // Turns "#shell1" into the key "shell1" for the lookup.
                String key = StringHelper.trim(ivert2[0], new char[]{'#'});
                // The key is searched among the document's shell elements, not the general element
                // table. An unknown id skips only this entry.
                if (!collada.containsShellElement(key))
                    continue;
                ColladaElement ce = collada.getShellElement(key);
                if (ce == null)
                    return;
                // The shell node inherits this node's transform, material binding, curves and
                // surfaces, plus the parsed set index and semantic.
                GeometryNode ent = ce.createNode(getTransform(node), getBindMaterial(node), getCurves(node), getSurfaces(node), setIndex, inputSemantic);
                if (ent == null)
                    return;
                ConverterBase cb = ent.getConverter();
                if (cb == null)
                    return;
                // The shell's converter draws into the same element list and context as this
                // solid.
                cb.convertEntity(ent, elements, context, collada);
            }
        }
    }

    /**
     * Collects one bounding box over all shells reached by the same traversal as convertEntity.
     * Both outputs are cleared first, so early exits report false with null points.
     */
    @Override
    public boolean tryComputePoints(GeometryNode node, Collada collada, Vector3D[] minPt, Vector3D[] maxPt) {
        minPt[0] = maxPt[0] = null;
        if ((collada == null || collada.getItems() == null) || node == null)
            return false;

        Solids solids = TypeConverter.cast(node.getElement(), Solids.class);
        if (solids == null)
            return false;

        Dictionary<String, Object> primitives = PrimitiveTableBuilder.build(
                solids.getCount(), solids.getInput(), solids.getShellCount(), solids.getPrimitives(), collada);
        if (!primitives.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 27L))
                || !primitives.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 21L)))
            return false;
        String[][][] vertex = (String[][][]) primitives.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 27L));
        String[][][] sem = (String[][][]) primitives.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 21L));
        int[] fcount = IntArrays.create(solids.getShellCount());
        if (TypeConverter.toInt64Checked(Integer.valueOf(vertex.length), 9) != solids.getCount() ||
                TypeConverter.toInt64Checked(Integer.valueOf(sem.length), 9) != solids.getCount() ||
                TypeConverter.toInt64Checked(Integer.valueOf(fcount.length), 9) != solids.getCount())
            return false;
        // Unlike ShellTessellator, no filter index applies here, so every solid contributes to the
        // bounds.
        for (long i = 0; i < solids.getCount(); ++i) {
            String[][] ivert = vertex[(int) i];
            String[][] im = sem[(int) i];
            int cc = fcount[(int) i];
            if (ivert.length != cc || im.length != cc)
                continue;
            for (int j = 0; j < cc; ++j) {
                String[] ivert2 = ivert[j];
                String[] im2 = im[j];
                if (ivert2.length <= 1 || im2.length <= 0)
                    continue;
                if (!Enum.isDefined(TypeConverter.getTypeInfo(InputSemantic.class), im2[0]))
                    continue;
                int inputSemantic = (int) Enum.parse(TypeConverter.getTypeInfo(InputSemantic.class), im2[0]);
                int setIndex = 0;
                int[] parsedIndex = {setIndex};
                boolean success = IntFormatter.tryParse(ivert2[1], parsedIndex);
                setIndex = parsedIndex[0];
                // the referenced element is given as "#id"
                if (!success || StringHelper.isNullOrEmpty(ivert2[0]) || !StringHelper.startsWith(ivert2[0], "#"))
                    continue;
                String key = StringHelper.trim(ivert2[0], new char[]{'#'});
                if (!collada.containsShellElement(key))
                    continue;
                ColladaElement ce = collada.getShellElement(key);
                if (ce == null)
                    return false;
                GeometryNode ent = ce.createNode(getTransform(node), getBindMaterial(node), getCurves(node), getSurfaces(node), setIndex, inputSemantic);
                if (ent == null)
                    return false;
                ConverterBase cb = ent.getConverter();
                if (cb == null)
                    return false;
                Vector3D[] mi = new Vector3D[]{null}, ma = new Vector3D[]{null};
                // A shell converter that returns false contributes nothing.
                boolean res = cb.tryComputePoints(ent, collada, mi, ma);
                Vector3D mit = mi[0];
                Vector3D mat = ma[0];
                if (res) {
                    // The first successful shell sets the box as is; later shells are merged into
                    // it.
                    if (minPt[0] == null && maxPt[0] == null) {
                        minPt[0] = mit;
                        maxPt[0] = mat;
                    } else {
                        // merge with the bounds collected so far
                        Point3D min = null, max = null;
                        Point3D[] minOut = {min}, maxOut = {max};
                        // The combined box spans all four corners. For example, (0,0,0)-(2,2,2)
                        // merged with (1,-1,1)-(3,1,1) gives (0,-1,0)-(3,2,2).
                        ColladaGeometry.computeBoundingBox(new Point3D[]{new Point3D(minPt[0]), new Point3D(maxPt[0]), new Point3D(mit), new Point3D(mat)}, minOut, maxOut);
                        min = minOut[0];
                        max = maxOut[0];
                        minPt[0] = new Vector3D(min.getX(), min.getY(), min.getZ());
                        maxPt[0] = new Vector3D(max.getX(), max.getY(), max.getZ());
                    }
                }
            }
        }
        // Returns true only if at least one shell reported bounds with both points set.
        return minPt[0] != null && maxPt[0] != null;
    }
}
