/*
 * Follows a visual scene instance to the scene it names and runs the converter of that scene's
 * root node, either to draw or to compute the bounding box. The instance URL must be a local
 * '#name' reference. The name is looked up among the document's visual scene libraries, and the
 * scene's root node supplies both the node and the converter to call. No new node or transform is
 * built here, so the root node is passed on as it is.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.InstanceWithExtra;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryVisualScenes;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.VisualScene;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.collada.geometry.ResourceLookup;
import com.belvovio.metadata.internal.c.a.cd.internal.geometrynodes.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Vector3D;

/// <summary>
/// Perform conversion of Collada VisualScene instance into Vector Path
/// </summary>
public class VisualSceneInstanceHandler extends ConverterBase {
    /// <summary>
    /// Convert geometry entity to vector elements and append to existing list
    /// </summary>
    /// <param name="node">Corresponding node</param>
    /// <param name="elementList">List to append elements to</param>
    /// <param name="drawContext">Drawing context</param>
    /// <param name="collada">Collada file being handled</param>
    @Override
    public void convertEntity(GeometryNode node, ElementList elementList, DrawContext drawContext, Collada collada) {
        // Drawing requires a CanvasShape list; other list types get nothing.
        if ((collada != null) && (collada.getItems() != null) && (node != null) &&
                TypeConverter.isInstanceOf(elementList, CanvasShape.class)) {
            InstanceWithExtra instanceContainer = TypeConverter.cast(node.getElement(), InstanceWithExtra.class);
            if ((instanceContainer != null) && !StringHelper.isNullOrEmpty(instanceContainer.getUrl())) {
                // External URLs are not followed; the call ends quietly.
                if (!StringHelper.startsWith(instanceContainer.getUrl(), "#")) return;
                String name = StringHelper.trimChars(instanceContainer.getUrl(), new char[]{'#'});
                // A null result means no VisualScene with that name was found in the document's
                // LibraryVisualScenes.
                VisualScene scene = ResourceLookup.find(VisualScene.class, LibraryVisualScenes.class, name, collada);
                if (scene == null) return;
                GeometryNode rootNode = scene.getRootNode();
                if (rootNode == null) return;
                ConverterBase converter = rootNode.getConverter();
                if (converter == null) return;
                // All drawing for the scene is left to the root node's converter, which receives
                // the same list, context and document.
                converter.convertEntity(rootNode, elementList, drawContext, collada);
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
        // The out-parameters are cleared up front, so every early false return leaves them null;
        // each array needs at least one slot.
        minPoint[0] = null;
        maxPoint[0] = null;
        if ((collada != null) && (collada.getItems() != null) && (node != null)) {
            InstanceWithExtra instanceContainer = TypeConverter.cast(node.getElement(), InstanceWithExtra.class);
            if ((instanceContainer != null) && !StringHelper.isNullOrEmpty(instanceContainer.getUrl())) {
                if (!StringHelper.startsWith(instanceContainer.getUrl(), "#")) return false;
                String name = StringHelper.trimChars(instanceContainer.getUrl(), new char[]{'#'});
                VisualScene scene = ResourceLookup.find(VisualScene.class, LibraryVisualScenes.class, name, collada);
                if (scene == null) return false;
                GeometryNode rootNode = scene.getRootNode();
                if (rootNode == null) return false;
                ConverterBase converter = rootNode.getConverter();
                if (converter == null) return false;
                // The result and the box come straight from the root node's converter.
                return converter.tryComputePoints(rootNode, collada, minPoint, maxPoint);
            }
        }
        return false;
    }
}
