package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;

/// <summary>
/// Placeholder for Spline entity
/// </summary>
public class NullSplinePathBuilder extends ShapeBuilder
{
   /// <summary>
   /// Converts a Spline entity to a list of path segments
   /// </summary>
   /// <param name="item">An <see cref="GeometryNode" /> representing the Spline shape to be converted.</param>
   /// <param name="elements">The list where the result elements will be added.</param>
   /// <param name="drawContext">The entities export context. Contains export arguments.</param>
   /// <param name="collada">The Collada document</param>
   @Override
	public void convertEntity(GeometryNode item, ElementList elements, DrawContext drawContext, Collada collada)
   {
   }

   /// <summary>
   /// Dummy method
   /// </summary>
   /// <param name="item">An <see cref="GeometryNode" /> representing the Spline shape.</param>
   /// <param name="collada">The Collada document</param>
   /// <param name="startPoint">The first point of the shape path.</param>
   /// <param name="endPoint">The last point of the shape path.</param>
   /// <returns>Always <c>false</c></returns>
   @Override
	public boolean tryComputePoints(GeometryNode item, Collada collada, Vector3D[] startPoint, Vector3D[] endPoint)
   {
      // The outputs are cleared even though the method always fails, so callers never read stale
      // points.
      startPoint[0] = null;
      endPoint[0] = null;
      // Always false: this builder never provides points. The convertEntity method above adds
      // nothing to the element list.
      return false;
   }
}
