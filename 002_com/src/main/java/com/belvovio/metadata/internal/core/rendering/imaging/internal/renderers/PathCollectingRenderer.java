package com.belvovio.metadata.internal.core.rendering.imaging.internal.renderers;

import com.belvovio.metadata.internal.core.rendering.imaging.internal.raster.MathUtil2;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.generics.BooleanBuffer;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Region;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.geometry2.GeometryMatrix;
import java.util.ArrayDeque;

/**
 * Unions the filled geometry of every path, including nested ones, into one region.
 */
public class PathCollectingRenderer extends PathBuilder
{
  private final BooleanBuffer<FillStyle> pendingPaths = new BooleanBuffer<>();

  private final ArrayDeque<GraphicsPath> enclosingNodes = new ArrayDeque<>();

  private Region resultPath;

  public Region getResultPath()
  {
    return this.resultPath;
  }

  @Override
  public void visit(GraphicsPath node)
  {
    // A path already under construction is saved so a nested path can start its own and the outer
    // one can be resumed afterwards.
    if (getPath() != null) this.pendingPaths.push(getPath());
    this.enclosingNodes.push(node);
    super.visit(node);
  }

  @Override
  public void leave(GraphicsPath node)
  {
    FillStyle finalPath = getPath();
    // The node's own transform, then those of its enclosing nodes from the innermost outwards, are
    // applied to the finished path before merging; each temporary matrix is always disposed.
    for (GraphicsPath n : this.enclosingNodes) {
      if (n.getTransform() != null) {
        GeometryMatrix m = MathUtil2.toMatrix(n.getTransform());
        try {
          finalPath.applyTransform(m);
        } finally {
          m.dispose();
        }
      }
    }
    this.enclosingNodes.pop();

    // The first path always starts the region, even if empty; later paths with empty bounds are
    // skipped.
    if (this.resultPath == null) this.resultPath = new Region(finalPath);
    else if (!finalPath.getBounds().isEmpty()) {
      this.resultPath.unionWith(finalPath);
    }
    // Resume the path of the enclosing node, if any.
    if (this.pendingPaths.size() != 0) {
      setPath(this.pendingPaths.pop());
    }
  }
}
