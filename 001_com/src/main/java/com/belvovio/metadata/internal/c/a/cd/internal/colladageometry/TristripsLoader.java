/*
 * Turns a COLLADA triangle-strip element into closed three-point polygons on a canvas shape, and
 * separately computes the axis-aligned bounds of the same triangles. Both methods first cast the
 * node's element to Tristrips and check that its declared count matches the number of primitive
 * index lists. They then derive how many interleaved ints each vertex occupies and find the VERTEX
 * input's offset and source. Each strip is walked as overlapping triples of vertices, whose
 * positions are looked up in the document and optionally moved by the node's transform.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.InputLocalOffset;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.Tristrips;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.IntArrays;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.vendor.graphics.cad.internal.geometrynodes.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.cad.system.collections.Generic.List;

public class TristripsLoader extends ConverterBase {
    /**
     * Returns without output unless a document with items, a node and a CanvasShape target are
     * present; results are appended to drawable, which is never cleared here.
     */
    @Override
    public void convertEntity(GeometryNode geometryNode, ElementList drawable, DrawContext drawContext, Collada collada) {
        if (collada == null || collada.getItems() == null || geometryNode == null || !TypeConverter.isInstance(drawable, CanvasShape.class)) { return; }
        
        Tristrips tristrips = TypeConverter.tryCast(geometryNode.getElement(), Tristrips.class);
        
        // The declared count must equal the number of primitive lists, because the loop below
        // indexes getPrimitives() with every value below count.
        if (tristrips == null || tristrips.getPrimitives() == null || tristrips.getCount() <= 0 || tristrips.getInput() == null || tristrips.getCount() != (TypeConverter.convertTo((tristrips.getPrimitives().length), 9))) { return; }
        
        // Color is resolved once for all strips from the material; null means paths and segments
        // are built without any color.
        Color2 color2 = this.resolveColor(drawContext, geometryNode, tristrips.getMaterial(), collada);
        TransformationMatrix transformationMatrix = this.getTransform(geometryNode);
        
        // indexCount is the stride, the number of ints one vertex takes in a primitive list;
        // starting at 1 keeps it a usable divisor even when no input raises it.
        long indexCount = 1;
        long vertexInputOffset = 0;
        String vertexSource = StringHelper.EMPTY;
        
        // The stride is the largest input offset plus one, so inputs at offsets 0 (VERTEX) and 1
        // (NORMAL) give a stride of 2; if several VERTEX inputs appear, the last one's offset and
        // source win.
        for (InputLocalOffset input : tristrips.getInput()) {
            indexCount = MathUtils.max(indexCount, (input.getOffset() + 1));
            
            if (StringHelper.equalsIgnoreCase(input.getSemantic(), "VERTEX",(short) 2)) {
                vertexInputOffset = input.getOffset();
                vertexSource = input.getSource();
            }
        }
        
        for (long i = 0; i < tristrips.getCount(); i++) {
            VectorPath vectorPath = new VectorPath();
            
            if (color2 != null) {
                vectorPath.setTransform(new ColorWrapper(color2, 0.0F));
            }
            
            // The strip's text becomes its flat, interleaved index list, from which the VERTEX
            // positions are picked by stride and offset.
            int[] primitivesIndecies = IntArrays.parseInts(tristrips.getPrimitives()[(int)i].getText());
            
            if (primitivesIndecies.length < 3) { return; }
            
            // each triangle of a strip uses the current vertex and the two before it
            for (long triangleIndex = 2L; triangleIndex < (TypeConverter.convertTo((primitivesIndecies.length), 9)) / indexCount; triangleIndex++) {
                List<Vector3D> vertexVectorsPoints = new List<Vector3D>();
                
                // Counting down from 2 collects the vertex two back first and the current vertex
                // last. With stride 2 and VERTEX offset 0, the indices 0 0 1 1 2 2 3 3 give 8 / 2
                // = 4 vertices, so triangleIndex runs over 2 and 3: the first triangle reads
                // positions 0, 2, 4 (values 0, 1, 2) and the second reads 2, 4, 6 (values 1, 2,
                // 3). Integer division drops trailing ints that do not fill a whole stride.
                for (int indexInTriangle = 2; indexInTriangle >= 0; indexInTriangle--) {
                    Vector3D vertexVectorPoint = ColladaGeometry.getVertexPoint(primitivesIndecies[(int)((triangleIndex - (TypeConverter.convertTo(indexInTriangle, 9))) * indexCount + vertexInputOffset)], vertexSource, collada);
                    
                    if (vertexVectorPoint == null) { return; }
                    
                    // Point3D is used only to apply the matrix; its coordinates are copied back
                    // into a Vector3D for the segment.
                    if (transformationMatrix != null) {
                        Point3D point3D = new Point3D(vertexVectorPoint);
                        point3D.transform(transformationMatrix);
                        vertexVectorPoint = new Vector3D(point3D.getX(), point3D.getY(), point3D.getZ());
                    }
                    vertexVectorsPoints.addItem(vertexVectorPoint);
                }
                
                
                // With a color the segment gets the points as an array together with that color;
                // without one, the list constructor is used.
                PolyLineSegment polyLineSegment = color2 == null ? new PolyLineSegment(vertexVectorsPoints) : new PolyLineSegment(vertexVectorsPoints.toArray(new Vector3D[0]), color2);
                PolyPath polyPath = new PolyPath();
                // Closing the path joins the third vertex back to the first, so each segment
                // describes a complete triangle.
                polyPath.setClosed(true);
                
                vectorPath.fromShape(polyPath);
                polyPath.accept(polyLineSegment);
                
                drawable.addElement(vectorPath);
            }
        }
    }
    
    /**
     * Outputs travel through one-element arrays and are set to null first, so a false return never
     * leaves earlier values behind. Validation and stride discovery match convertEntity, but
     * neither a drawable nor a color is involved.
     */
    @Override
    public boolean tryComputePoints(GeometryNode geometryNode, Collada collada, Vector3D[] minPoint, Vector3D[] maxPoint) {
        minPoint[0] = null;
        maxPoint[0] = null;
        
        if (collada == null || collada.getItems() == null || geometryNode == null) { return false; }
        
        Tristrips tristrips = TypeConverter.tryCast(geometryNode.getElement(), Tristrips.class);
        
        if (tristrips == null || tristrips.getPrimitives() == null || tristrips.getCount() <= 0 || tristrips.getInput() == null || tristrips.getCount() != (TypeConverter.convertTo((tristrips.getPrimitives().length), 9))) { return false; }
        
        TransformationMatrix transformationMatrix = this.getTransform(geometryNode);
        long indexCount = 1;
        long vertexInputOffset = 0;
        String vertexSource = StringHelper.EMPTY;
        
        for (InputLocalOffset input : tristrips.getInput()) {
            indexCount = MathUtils.max(indexCount, (input.getOffset() + 1));
            
            if (StringHelper.equalsIgnoreCase(input.getSemantic(), "VERTEX",(short) 2)) {
                vertexInputOffset = input.getOffset();
                vertexSource = input.getSource();
            }
        }
        
        // Every vertex of every triangle is collected, so vertices shared by neighbouring
        // triangles appear more than once; the duplicates do not change the box.
        List<Point3D> pointList = new List<Point3D>();
        
        for (long i = 0; i < tristrips.getCount(); i++) {
            int[] primitivesIndecies = IntArrays.parseInts(tristrips.getPrimitives()[(int)i].getText());
            
            if (primitivesIndecies.length < 3) { return false; }
            
            for (long triangleIndex = 2L; triangleIndex < (TypeConverter.convertTo((primitivesIndecies.length), 9)) / indexCount; triangleIndex++) {
                for (int indexInTriangle = 2; indexInTriangle >= 0; indexInTriangle--) {
                    Vector3D vertexVectorPoint = ColladaGeometry.getVertexPoint(primitivesIndecies[(int)((triangleIndex - (TypeConverter.convertTo(indexInTriangle, 9))) * indexCount + vertexInputOffset)], vertexSource, collada);
                    
                    if (vertexVectorPoint == null) { return false; }
                    
                    // The point stays a Point3D here because computeBoundingBox takes Point3D
                    // values.
                    Point3D point3D = new Point3D(vertexVectorPoint);
                    
                    if (transformationMatrix != null) {
                        point3D.transform(transformationMatrix);
                    }
                    
                    pointList.addItem(point3D);
                }
            }
        }
        
        Point3D p1 = null;
        Point3D p2 = null;
        Point3D[] minBounds = {p1};
        Point3D[] maxBounds = {p2};
        // computeBoundingBox writes the corners into the one-element arrays; a null in either
        // means no box was produced, and the method reports failure.
        ColladaGeometry.computeBoundingBox(pointList.toArray(new Point3D[0]), minBounds, maxBounds);
        
        if (minBounds[0] == null || maxBounds[0] == null) { return false; }
        
        minPoint[0] = new Vector3D(minBounds[0].getX(), minBounds[0].getY(), minBounds[0].getZ());
        maxPoint[0] = new Vector3D(maxBounds[0].getX(), maxBounds[0].getY(), maxBounds[0].getZ());
        
        return true;
    }
}
