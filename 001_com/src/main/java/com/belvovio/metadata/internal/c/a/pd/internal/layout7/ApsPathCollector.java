/*
 * Walks a render tree as a visitor. For each path that carries a clip and lies inside a canvas, it
 * builds a replacement canvas holding the clip, converted by PageFlowLayout over the path's
 * measured bounds. Canvas nesting is tracked with a stack, so each path is tied to its innermost
 * canvas. Replacements are only recorded during the walk and are applied when the page ends, so
 * the tree does not change while it is still being visited.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout7;

import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import java.util.ArrayDeque;

class ApsPathCollector extends RenderVisitor {
    private Canvas2 currentCanvas;
    private final ArrayDeque<Canvas2> outerCanvases = new ArrayDeque<Canvas2>();
    /**
     * Triples of enclosing canvas, clipped path and replacement canvas, in visit order; emptied
     * after each page so entries never carry into the next one.
     */
    private GenericList<ContainerNode[]> pendingPaths;

    public ApsPathCollector() {
        this.currentCanvas = null;
        this.pendingPaths = new GenericList<ContainerNode[]>();
    }

    @Override
    public void visitPageEnd(Page2 page) {
        // replace each clipped path by its canvas wrapper
        for (ContainerNode[] item : pendingPaths) {
            item[0].removeChild(item[1]);
            // The replacement holds only the converted clip, so after the swap the parent contains
            // the new canvas where the path was.
            item[0].addChild((ApsNode)item[2]);
        }
        pendingPaths.clear();
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        // Only a real canvas is pushed, so entering the outermost canvas leaves the stack empty.
        if (this.currentCanvas != null) {
            outerCanvases.push(this.currentCanvas);
        }
        this.currentCanvas = canvas;
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        // Restores the enclosing canvas; at the outermost level poll yields null, so paths after
        // it are skipped until another canvas starts.
        this.currentCanvas = outerCanvases.poll();
    }

    @Override
    public void visitPathStart(PathNode path) {
        if (path.getClip() != null && this.currentCanvas != null) {
            Canvas2 canvas = new Canvas2();
            RectangleF2 bounds = com.belvovio.metadata.internal.c.a.pd.internal.layout7.PageFlowLayout.measureNode(path).copy();
            canvas.addChild(com.belvovio.metadata.internal.c.a.pd.internal.layout7.PageFlowLayout.convertStyle(path.getClip(), bounds.copy()));
            pendingPaths.addItem(new ContainerNode[] { this.currentCanvas, path, canvas });
        }
    }
}
