/*
 * Resolves a convex mesh element into an ordinary geometry node and lets that node's own converter
 * do the work. When the element names no hull source, its vertices, extra data, items and source
 * are set on a new Mesh; otherwise the hull reference, written as '#' followed by an id, is looked
 * up among the document's library geometries. Either way the new node gets this node's transform
 * and bound material, and convertEntity or tryComputePoints is forwarded to that node's converter.
 * Any failed step ends the call quietly.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.ConvexMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryGeometries;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Mesh;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.collada.geometry.ResourceLookup;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;

public class ConvexMeshConverter extends ConverterBase
{

    @Override
    public void convertEntity(GeometryNode geometryNode, ElementList elementList,
                              DrawContext drawContext, Collada collada)
    {
        // Without a document, a node or a CanvasShape target there is nothing to resolve, so the
        // call returns early.
        if ((collada == null) || (collada.getItems() == null) || (geometryNode == null) ||
                !TypeConverter.isInstanceOf(elementList, CanvasShape.class)) return;

        ConvexMesh convexMesh = TypeConverter.cast(geometryNode.getElement(), ConvexMesh.class);
        if ((convexMesh == null) || (convexMesh.getItems() == null))
            return;

        // An empty hull reference means the mesh data is held by this element itself.
        if (StringHelper.isNullOrEmpty(convexMesh.getConvexHullOf()))
        {
            Mesh mesh = new Mesh();
            mesh.setVertices(convexMesh.getVertices());
            mesh.setExtra(convexMesh.getExtra());
            mesh.setItems(convexMesh.getItems());
            mesh.setSource(convexMesh.getSource());
            mesh.setVertices(convexMesh.getVertices());
            mesh.setVertices(convexMesh.getVertices());

            // Building the node with this node's transform and bind material keeps the delegated
            // output in the same placement and with the same materials.
            GeometryNode node = mesh.createNode(getTransform(geometryNode), getBindMaterial(geometryNode));
            if (node == null)
                return;

            ConverterBase converterBase = node.getConverter();
            if (converterBase == null)
                return;
            // The delegate writes into the same element list and draw context, so its shapes land
            // where this converter's would.
            converterBase.convertEntity(node, elementList, drawContext, collada);
        }
        else
        {
            // The hull refers to another geometry by "#id"
            if (!StringHelper.startsWith(convexMesh.getConvexHullOf(), "#"))
                return;

            // For a reference such as "#hull", this yields "hull", the id searched for in
            // LibraryGeometries.
            String name = StringHelper.trimStart(convexMesh.getConvexHullOf(), new char[]{'#'});
            com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Geometry geometry =
                    ResourceLookup.findElement(com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Geometry.class,
                            LibraryGeometries.class, name, collada);
            if ((geometry == null) || (geometry.getItem() == null))
                return;

            // Only a geometry item that is a ColladaElement can create a node; any other item type
            // yields no output.
            ColladaElement colladaElement = TypeConverter.cast(geometry.getItem(), ColladaElement.class);
            if (colladaElement != null)
            {
                GeometryNode node = colladaElement.createNode(getTransform(geometryNode), getBindMaterial(geometryNode));
                if (node == null)
                    return;

                ConverterBase converterBase = node.getConverter();
                if (converterBase == null)
                    return;
                converterBase.convertEntity(node, elementList, drawContext, collada);
            }
        }
    }

    @Override
    public boolean tryComputePoints(GeometryNode geometryNode, Collada collada, Vector3D[] param2, Vector3D[] param3)
    {
        // Clearing both slots first means every false return leaves them null; each array must
        // have at least one element.
        param2[0] = null;
        param3[0] = null;
        if ((collada == null) || (collada.getItems() == null) || (geometryNode == null))
            return false;

        ConvexMesh convexMesh = TypeConverter.cast(geometryNode.getElement(), ConvexMesh.class);
        if ((convexMesh == null) || (convexMesh.getItems() == null))
            return false;

        // Follows the same two resolution paths as convertEntity, but returns the delegate's
        // answer directly, together with the out values it wrote.
        if (StringHelper.isNullOrEmpty(convexMesh.getConvexHullOf()))
        {
            Mesh mesh = new Mesh();
            mesh.setVertices(convexMesh.getVertices());
            mesh.setExtra(convexMesh.getExtra());
            mesh.setItems(convexMesh.getItems());
            mesh.setSource(convexMesh.getSource());
            mesh.setVertices(convexMesh.getVertices());
            mesh.setVertices(convexMesh.getVertices());

            GeometryNode node = mesh.createNode(getTransform(geometryNode), getBindMaterial(geometryNode));
            if (node == null)
                return false;

            ConverterBase converterBase = node.getConverter();
            if (converterBase == null)
                return false;

            return converterBase.tryComputePoints(node, collada, param2, param3);
        }

        // A hull reference without a leading '#' is not treated as an id and yields false.
        if (!StringHelper.startsWith(convexMesh.getConvexHullOf(), "#"))
            return false;

        String name = StringHelper.trimStart(convexMesh.getConvexHullOf(), new char[]{'#'});
        com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Geometry geometry =
                ResourceLookup.findElement(com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Geometry.class,
                        LibraryGeometries.class, name, collada);
        if ((geometry == null) || (geometry.getItem() == null))
            return false;

        ColladaElement colladaElement = TypeConverter.cast(geometry.getItem(), ColladaElement.class);
        if (colladaElement != null)
        {
            GeometryNode node = colladaElement.createNode(getTransform(geometryNode), getBindMaterial(geometryNode));
            if (node == null)
                return false;

            ConverterBase converterBase = node.getConverter();
            if (converterBase == null)
                return false;

            return converterBase.tryComputePoints(node, collada, param2, param3);
        }

        // Reached when the referenced geometry item is not a ColladaElement.
        return false;
    }
}
