/*
 * Turns a mesh entity into a canvas shape holding one closed path per merged loop. When bit 1 of
 * the mesh flags is set, the mesh only groups children, and each child entity goes back through
 * this same conversion. Otherwise the index array is decoded into loops, LoopBuilder joins loops
 * that share a vertex into chains, and each chain's indices are looked up in the entity's vertices
 * to build a closed path with the inherited buildGeometry.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.drawables;

import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.context.DrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.loops.LoopBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.records.HoopsRecord2;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.MeshData;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class IndexedMeshConverter extends BaseDrawableConverter {
    @Override
    protected Geometry2 convert(CadEntity entity, DrawContext context) {
        CanvasShape shape = new CanvasShape();

        MeshData mesh = (MeshData) entity.getGeometry();
        // Bit 1 of the low flag byte selects child mode. Because children recurse into this
        // method, each child's geometry is also cast to mesh data, and nested groups end up
        // flattened into one shape.
        if ((((mesh.getFlags() & 0xFF) & 1)) != 0) {
            Iterator<HoopsRecord2> hoopsRecord2Iterator = mesh.getChildren().iterator();
            try {
                while (hoopsRecord2Iterator.hasNext()) {
                    CadEntity childEntity = hoopsRecord2Iterator.next().getEntity();
                    // Records without an entity are skipped and add nothing to the shape.
                    if (childEntity != null)
                        shape.addGeometry(convert(childEntity, context));
                }
            } finally {
                if (TypeConverter.isIteratorOf(hoopsRecord2Iterator, Disposable.class)) {
                    ((Disposable) hoopsRecord2Iterator).dispose();
                }
            }
        } else {
            List<Point3D> vertices = entity.getVertices();

            LoopBuilder loopBuilder = new LoopBuilder();

            int[] indices = mesh.getIndices();
            // Bit 4 of the edge flags being clear selects the length-prefixed loop format; when it
            // is set, the indices are read as a strip of triangles.
            if ((((mesh.getEdgeFlags() & 0xFF) & 4)) == 0) {
                // Each loop is stored as its length followed by that many vertex indices.
                for (int index = 0; index < indices.length; ) {
                    // The sign of a length is ignored. For example, [3,0,1,2,-2,5,6] yields loop
                    // {0,1,2} and then loop {5,6}.
                    int loopLength = MathUtils.abs(indices[index++]);

                    // A trailing loop that claims more indices than remain is dropped and decoding
                    // stops. A length of 0 adds an empty loop.
                    if (index + loopLength > indices.length)
                        break;

                    List<Integer> loop = new List<Integer>();
                    for (int i = 0; i < loopLength; i++) {
                        loop.addItem(indices[index++]);
                    }

                    loopBuilder.addLoop(loop.toArray(new Integer[0]));
                }
            } else {
                // Triangles from consecutive indices; a non-positive index pairs with the first index instead.
                for (int index = 2; index < indices.length; index++) {
                    List<Integer> loop = new List<Integer>();
                    if (indices[index] > 0) {
                        loop.addItem(MathUtils.abs(indices[index - 2]));
                        loop.addItem(MathUtils.abs(indices[index - 1]));
                        loop.addItem(indices[index]);
                    } else {
                        loop.addItem(MathUtils.abs(indices[0]));
                        loop.addItem(MathUtils.abs(indices[index - 1]));
                        loop.addItem(-indices[index]);
                    }

                    loopBuilder.addLoop(loop.toArray(new Integer[0]));
                }
            }

            // Merging must follow every addLoop call, since it works on the vertex map those calls
            // built up.
            loopBuilder.mergeLoops();

            Iterator<Integer[]> integersIterator = loopBuilder.getChains().iterator();
            try {
                while (integersIterator.hasNext()) {
                    List<Point3D> chainPoints = new List<Point3D>();

                    // Indices are used in chain order, so the closed path follows the merged loop
                    // around.
                    for (int index : integersIterator.next())
                        addVertex(chainPoints, vertices, index);

                    shape.addGeometry(buildGeometry(entity, chainPoints, context, true));
                }
            } finally {
                if (TypeConverter.isIteratorOf(integersIterator, Disposable.class)) {
                    ((Disposable) integersIterator).dispose();
                }
            }
        }

        return shape;
    }

    private static void addVertex(List<Point3D> points, List<Point3D> vertices, int index) {
        // Only indices below the vertex count are added, so a chain can produce fewer points than
        // it has indices.
        if (vertices.size() > index)
            points.addItem(vertices.get_Item(index).copy());
    }
}
