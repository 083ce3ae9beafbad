/*
 * Extends FilterContext to merge every shape under a node into one PathData: each startPath saves
 * the unfinished outer path on pathStack, and each endPath transforms the finished path, appends
 * it to the PathData and resumes the outer path. An inner shape ends before its parent, so its
 * geometry is appended first.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rendercache;

import com.belvovio.metadata.internal.compat.graphics.core.Collections.Generic.NodeStack;
import com.belvovio.metadata.internal.compat.graphics.core.internal.brush.PathData;
import com.belvovio.metadata.internal.compat.graphics.core.internal.converters.PaintConverter;
import com.belvovio.metadata.internal.compat.graphics.core.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.compat.graphics.core.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.ShapeGroup;

public class NestedPathBuilder extends FilterContext {
	private final NodeStack<GraphicsPath> pathStack = new NodeStack<GraphicsPath>();
	private PathData path;

	public final PathData getPath() {
		return path;
	}

	@Override
	public void startPath(ShapeGroup shape) {
		if (getCurrentPath() != null) {
			pathStack.push(getCurrentPath());
		}
		super.startPath(shape);
	}

	@Override
	public void endPath(ShapeGroup shape) {

		// The shape's own transform is applied to its path alone; paths already appended are not
		// touched here.
		if (shape.getTransform() != null) {
			Matrix matrix = PaintConverter.convert(shape.getTransform());
			try {
				getCurrentPath().transform(matrix);
			} finally {
				if (matrix != null) {
					matrix.dispose();
				}
			}
		}

		// The first finished path starts the PathData; later ones are appended to it.
		if (path == null) {
			path = new PathData(getCurrentPath());
		} else {
			path.appendPath(getCurrentPath());
		}

		// resume the enclosing shape's path
		if (pathStack.size() != 0) {
			setCurrentPath(pathStack.pop());
		}
	}
}
