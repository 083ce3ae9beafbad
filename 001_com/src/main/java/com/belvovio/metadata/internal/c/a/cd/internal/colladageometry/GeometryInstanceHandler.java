/*
 * Resolves a geometry instance in a Collada document to the geometry it points at, then hands the
 * work to whatever converter that geometry's node reports. Both methods follow the same path. The
 * instance URL must be a local '#' reference, and the name after it is looked up among the
 * geometry libraries. The geometry's item then builds a new node that carries this node's
 * transform and the instance's material binding. That node's converter either appends vector
 * elements or computes the bounding box. Any missing link in this chain ends the call with nothing
 * drawn, or with false.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Geometry;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.InstanceGeometry;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryGeometries;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.collada.geometry.ResourceLookup;
import com.belvovio.metadata.internal.c.a.cd.internal.geometrynodes.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Vector3D;

/// <summary>
/// Perform conversion of Collada Geometry instance into Vector Path
/// </summary>
public class GeometryInstanceHandler extends ConverterBase {
    /// <summary>
    /// Convert geometry entity to vector elements and append to existing list
    /// </summary>
    /// <param name="node">Corresponding node</param>
    /// <param name="elementList">List to append elements to</param>
    /// <param name="drawContext">Drawing context</param>
    /// <param name="collada">Collada file being handled</param>
    @Override
    public void convertEntity(GeometryNode node, ElementList elementList, DrawContext drawContext, Collada collada) {
        // Drawing happens only when the target list is a CanvasShape; other list types get nothing
        // from this handler.
        if ((collada != null) && (collada.getItems() != null) && (node != null) &&
                TypeConverter.isInstanceOf(elementList, CanvasShape.class)) {
            InstanceGeometry instanceGeometry = TypeConverter.cast(node.getElement(), InstanceGeometry.class);
            if ((instanceGeometry != null) && !StringHelper.isNullOrEmpty(instanceGeometry.getUrl())) {
                // Only references inside the same document, written as '#name', are followed; an
                // external URL is ignored without error.
                if (!StringHelper.startsWith(instanceGeometry.getUrl(), "#")) return;
                String name = StringHelper.trimChars(instanceGeometry.getUrl(), new char[]{'#'});
                // Looks up a Geometry with the bare name inside the document's LibraryGeometries;
                // null means there was no match.
                Geometry geometry = ResourceLookup.find(Geometry.class, LibraryGeometries.class, name, collada);
                if ((geometry == null) || (geometry.getItem() == null)) return;
                ColladaElement geometryElement = TypeConverter.cast(geometry.getItem(), ColladaElement.class);
                if (geometryElement != null) {
                    // The new node takes this instance node's transform and the instance's
                    // material binding, so the delegated converter draws the geometry where and
                    // how this instance places it.
                    GeometryNode geometryNode = geometryElement.createGeometryNode(getTransform(node), instanceGeometry.getBindMaterial());

                    if (geometryNode == null) return;
                    ConverterBase converter = geometryNode.getConverter();
                    // The element list, draw context and document are passed on unchanged, so the
                    // delegated converter appends into the same list the caller gave.
                    if (converter != null)
                        converter.convertEntity(geometryNode, elementList, drawContext, collada);
                }
            }
        }
    }

    /// <summary>
    /// Compute bounding box points for this geometry
    /// </summary>
    /// <param name="node">Corresponding node</param>
    /// <param name="collada">Collada file being handled</param>
    /// <param name="minPoint">Minimum point of shape bounding box</param>
    /// <param name="maxPoint">Maximum point of shape bounding box</param>
    /// <returns>Computation result</returns>
    @Override
    public boolean tryComputePoints(GeometryNode node, Collada collada, Vector3D[] minPoint, Vector3D[] maxPoint) {
        // The out-parameters are cleared first, so both arrays must be non-null with at least one
        // slot, and every false returned by this handler itself leaves them null.
        minPoint[0] = null;
        maxPoint[0] = null;
        // No element list is involved here, so the CanvasShape check of the drawing method has no
        // counterpart.
        if ((collada != null) && (collada.getItems() != null) && (node != null)) {
            InstanceGeometry instanceGeometry = TypeConverter.cast(node.getElement(), InstanceGeometry.class);
            if ((instanceGeometry != null) && !StringHelper.isNullOrEmpty(instanceGeometry.getUrl())) {
                if (!StringHelper.startsWith(instanceGeometry.getUrl(), "#")) {
                    return false;
                }
                String name = StringHelper.trimChars(instanceGeometry.getUrl(), new char[]{'#'});
                Geometry geometry = ResourceLookup.find(Geometry.class, LibraryGeometries.class, name, collada);
                if ((geometry == null) || (geometry.getItem() == null))
                    return false;
                ColladaElement geometryElement = TypeConverter.cast(geometry.getItem(), ColladaElement.class);
                if (geometryElement != null) {
                    GeometryNode geometryNode = geometryElement.createGeometryNode(getTransform(node), instanceGeometry.getBindMaterial());

                    if (geometryNode == null) return false;
                    ConverterBase converter = geometryNode.getConverter();
                    // A true result and filled boxes come only from the delegated converter; this
                    // handler computes no points itself.
                    if (converter != null)
                        return converter.tryComputePoints(geometryNode, collada, minPoint, maxPoint);
                    return false;
                }
                else
                    return false;
            }
            else
                return false;
        }
        return false;
    }
}
