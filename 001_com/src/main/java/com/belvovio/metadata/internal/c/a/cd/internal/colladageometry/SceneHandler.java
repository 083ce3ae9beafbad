/*
 * Forwards drawing and bounding-box requests for a COLLADA scene node to the converter of the
 * visual scene it instantiates. Each method unwraps the Scene value and follows its instance to
 * the visual scene node. It then hands that node, with the same element list or output arrays, to
 * the node's own converter, so the real work is done by whichever handler that node carries.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Scene;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Vector3D;

public class SceneHandler extends ConverterBase
{
	/**
	 * Any missing link in the chain (the scene, its instance, the visual scene node or that node's
	 * converter) returns without drawing. The mesh is passed on without being checked here.
	 */
	@Override
	public void convertEntity(GeometryNode node, ElementList elementList, DrawContext context, Collada mesh)
	{
		if ((node != null) && (TypeConverter.isInstanceOf(elementList, CanvasShape.class)))
		{
			Scene scene = TypeConverter.cast(node.getValue(), Scene.class);

			if ((scene != null) && (scene.getInstanceVisualScene() != null))
			{
				GeometryNode sceneNode = scene.getInstanceVisualScene().getVisualScene();
				if (sceneNode == null)
					return;
				ConverterBase converter = sceneNode.getConverter();
				if (converter == null)
					return;
				converter.convertEntity(sceneNode, elementList, context, mesh);
			}
			else
			{
				return;
			}
		}
		else
		{
			return;
		}
	}

	@Override
	public boolean tryComputePoints(GeometryNode node, Collada mesh, Vector3D[] min, Vector3D[] max)
	{
		// Cleared first so that min and max stay null whenever false is returned here; when the
		// call is delegated, the inner converter sets them.
		min[0] = null;
		max[0] = null;

		if (node == null)
			return false;

		Scene scene = TypeConverter.cast(node.getValue(), Scene.class);

		if ((scene != null) && (scene.getInstanceVisualScene() != null))
		{
			GeometryNode sceneNode = scene.getInstanceVisualScene().getVisualScene();
			if (sceneNode == null)
				return false;
			ConverterBase converter = sceneNode.getConverter();
			if (converter == null)
				return false;
			return converter.tryComputePoints(sceneNode, mesh, min, max);
		}
		else
		{
			return false;
		}
	}
}
