/*
 * Expands a COLLADA visual scene into its child nodes and hands each one to the converter that its
 * geometry node reports, either to draw it or to measure it. A single camera matrix is built from
 * the whole node list before the loop and passed to every node's conversion into a geometry node,
 * so all children share that matrix. Nodes that yield no geometry node or no converter are skipped
 * without any error.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.Node;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.VisualScene;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.vendor.graphics.cad.internal.geometrynodes.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;

public class VisualSceneLoader extends ConverterBase {
    /**
     * Drawing is fully delegated: each child converter appends to the same drawable with the same
     * context, so output order follows the scene's node order.
     */
    @Override
    public void convertEntity(GeometryNode geometryNode, ElementList drawable, DrawContext drawContext, Collada collada) {
        if (collada == null || collada.getItems() == null || geometryNode == null || !TypeConverter.isInstance(drawable, CanvasShape.class)) { return; }
        
        VisualScene visualScene = TypeConverter.tryCast(geometryNode.getElement(), VisualScene.class);
        
        if (visualScene == null || visualScene.getNode() == null) { return; }
        
        TransformationMatrix transformationMatrix = ColladaGeometry.buildCameraMatrix(visualScene.getNode(),  collada);
        
        for (Node node : visualScene.getNode()) {
            GeometryNode geometryNode1 = node.toGeometryNode(transformationMatrix);
            
            if (geometryNode1 != null) {
                ConverterBase converterBase = geometryNode1.getConverter();
                if (converterBase != null) { converterBase.convertEntity(geometryNode1, drawable, drawContext, collada); }
            }
        }
    }
    
    @Override
    public boolean tryComputePoints(GeometryNode geometryNode, Collada collada, Vector3D[] minPoint, Vector3D[] maxPoint) {
        minPoint[0] = null;
        maxPoint[0] = null;
        
        if (collada == null || collada.getItems() == null || geometryNode == null) { return false; }
        
        VisualScene visualScene = TypeConverter.tryCast(geometryNode.getElement(), VisualScene.class);
        
        if (visualScene == null || visualScene.getNode() == null) { return false; }
        
        // The matrix is built from the full node list in the same way as in convertEntity, so
        // measuring and drawing use the same placement.
        TransformationMatrix transformationMatrix = ColladaGeometry.buildCameraMatrix(visualScene.getNode(),  collada);
        
        for (Node node : visualScene.getNode()) {
            GeometryNode geometryNode1 = node.toGeometryNode(transformationMatrix);
            
            if (geometryNode1 != null) {
                ConverterBase converterBase = geometryNode1.getConverter();
                
                if (converterBase != null) {
                    Vector3D p1 = null;
                    Vector3D p2 = null;
                    Vector3D[] nodeMin = {p1};
                    Vector3D[] nodeMax = {p2};
                    // Each child reports its own box through fresh one-element arrays; a false
                    // result leaves the running box unchanged.
                    boolean flag = converterBase.tryComputePoints(geometryNode1, collada, nodeMin, nodeMax);
                    Vector3D value = nodeMin[0];
                    Vector3D value1 = nodeMax[0];
                    
                    if (flag) {
                        // The first successful child sets the box directly; later ones are merged
                        // by bounding the four corners, so a running box (0,0,0)-(1,1,1) merged
                        // with (-1,2,0)-(0,3,1) gives (-1,0,0)-(1,3,1).
                        if (minPoint[0] == null && maxPoint[0] == null) {
                            minPoint[0] = value;
                            maxPoint[0] = value1;
                        } else {
                            Point3D p3 = null;
                            Point3D p4 = null;
                            Point3D[] minBounds = {p3};
                            Point3D[] maxBounds = {p4};
                            ColladaGeometry.computeBoundingBox(new Point3D[] { new Point3D(minPoint[0]),
                                new Point3D(maxPoint[0]), new Point3D(value), new Point3D(value1) }, minBounds, maxBounds);
                            
                            minPoint[0] = new Vector3D(minBounds[0].getX(), minBounds[0].getY(), minBounds[0].getZ());
                            maxPoint[0] = new Vector3D(maxBounds[0].getX(), maxBounds[0].getY(), maxBounds[0].getZ());
                        }
                    }
                }
            }
        }
        // True only if at least one child produced a box.
        return minPoint[0] != null && maxPoint[0] != null;
    }
}
