/*
 * Turns a clip node's geometry into one ClipRegion by reusing BaseRenderer's path building. When
 * each container ends, its path is transformed by that container's own transform and then either
 * starts the region or is unioned into it. A path already in progress when a nested container
 * starts is pushed and restored after the inner one ends. ShapeRenderer reads the result through
 * getPathRenderer once the clip node has been visited.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.GlyphPath;

/**
 * Collects the paths of a clipping node into a single region.
 */
public class StateStackRenderer extends BaseRenderer {
    private final GenericList2<GraphicsPath> stateStack = new GenericList2<GraphicsPath>();

    /**
     * Null until the first container ends, and stays null when no container is visited.
     */
    private ClipRegion pathRenderer;

    public ClipRegion getPathRenderer() {
        return pathRenderer;
    }

    @Override
    public void visitContainerStart(GlyphPath glyphPath) {
        // Nothing is pushed for the first container, because no path exists yet.
        if (getGraphics() != null) {
            stateStack.push(getGraphics());
        }

        super.visitContainerStart(glyphPath);
    }

    @Override
    public void visitContainerEnd(GlyphPath glyphPath) {
        // Transforms the path's own coordinates before it is merged, rather than changing any
        // context matrix.
        if (glyphPath.getTransform() != null) {
            Matrix2 matrix = MatrixFormatter.toMatrix(glyphPath.getTransform());
            try {
                getGraphics().transform(matrix);
            } finally {
                if (matrix != null) {
                    matrix.dispose();
                }
            }
        }

        if (pathRenderer == null) {
            pathRenderer = new ClipRegion(getGraphics());
        } else {
            pathRenderer.union(getGraphics());
        }

        // Resumes the outer container's path after a nested one. At the outermost level the
        // finished path stays in place.
        if (stateStack.size() != 0) {
            setGraphics(stateStack.pop());
        }
    }
}
