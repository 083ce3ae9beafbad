/*
 * Collects the paths of a clip node into one Region. Each visited path is built by the inherited
 * PathBuilder logic, transformed by its node's transform and added to the region. A nested path
 * sets the enclosing path aside and restores it afterwards, so the enclosing path can continue.
 */
package com.belvovio.metadata.internal.drawing.render;

import com.belvovio.metadata.internal.vendor.shaded.imaging.ElementSpec;
import com.belvovio.metadata.internal.vendor.shaded.imaging.Region;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.collections.BooleanBuffer;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.GraphicsPath;

public class ClipPathTracker extends PathBuilder {
    /**
     * Enclosing paths waiting while a nested path is built; beginPath pushes one, endPath pops
     * one.
     */
    private final BooleanBuffer<ElementSpec> savedPaths;
    private Region clipPath = null;

    public ClipPathTracker() {
        this.savedPaths = new BooleanBuffer<>();
    }

    public Region getClipPath() {
        return this.clipPath;
    }

    @Override
    public void beginPath(GraphicsPath node) {
        if (this.getCurrentPath() != null) {
            this.savedPaths.push(this.getCurrentPath());
        }
        super.beginPath(node);
    }

    @Override
    public void endPath(GraphicsPath node) {
        ElementSpec path = this.getCurrentPath();
        // Paths without segments are never added, so getClipPath stays null when no visited path
        // has any.
        if (path.getSegments().length > 0) {
            if (node.getTransform() != null) {
                path.transform(ObjectConverter.toMatrix(node.getTransform()));
            }
            if (this.clipPath == null) {
                this.clipPath = new Region(path);
            } else {
                this.clipPath.addPath(path);
            }
        }
        // Nested paths: restore the enclosing path once this one is finished.
        if (this.savedPaths.size() != 0) {
            this.setCurrentPath(this.savedPaths.pop());
        }
    }
}
