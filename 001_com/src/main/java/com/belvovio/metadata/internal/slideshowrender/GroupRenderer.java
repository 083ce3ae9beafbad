package com.belvovio.metadata.internal.slideshowrender;

import com.belvovio.metadata.internal.bitmap3.MatrixUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Region;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.core.api.net.system.collections.Generic.Stack;

/// <summary>
/// Scene nodes renderer to graphics path
/// </summary>
class GroupRenderer extends SlideRenderer {
    // Saved paths of enclosing groups
    private final Stack<GraphicsPath> history = new Stack<GraphicsPath>();
    // Combined region of all groups
    private Region output;

    /// <summary>
    /// Gets the combined region of all groups
    /// </summary>

    public Region getOutput() {
        return this.output;
    }

    public GroupRenderer() {
    }

    /// <summary>
    /// Saves the path of the enclosing group and starts a new one
    /// </summary>
    @Override
    public void visitRotation(GroupNode group) {
        // A null current path is not pushed, so the first group pops nothing when it ends.
        if (this.getCanvas() != null) this.history.push(this.getCanvas());
        super.visitRotation(group);
    }

    /// <summary>
    /// Adds the group path to the result and restores the enclosing path
    /// </summary>
    @Override
    public void endRotation(GroupNode group) {
        // Apply group transform to the path
        if (group.getBrush() != null) {
            // The brush is turned into a matrix used only for this path transform and disposed
            // afterwards even if the transform throws.
            TransformMatrix toWorld = MatrixUtils.toTransformMatrix(group.getBrush());
            try {
                // The transform changes the current path in place before it joins the region.
                this.getCanvas().transform(toWorld);
            } finally {
                if (toWorld != null) toWorld.dispose();
            }
        }

        // Add path to the combined region
        if (this.output == null)
            this.output = new Region(this.getCanvas());
        else
            this.output.union(this.getCanvas());
        // Restore path of the enclosing group
        if (this.history.size() != 0) this.visitItemList(this.history.pop());
    }
}
