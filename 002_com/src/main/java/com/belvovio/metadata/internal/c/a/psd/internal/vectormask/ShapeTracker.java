/*
 * Extends the path builder to handle nested clips and merge their results into one ColorInfo
 * shape. beginClip saves the unfinished outer path and records the clip. endClip maps the finished
 * path through the transforms of every clip still open, folds it into the shape and restores the
 * saved outer path. Each beginClip needs a matching endClip.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.vectormask;

import com.belvovio.metadata.internal.bundled.imaging.psd.internal.converters.MatrixConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.structures.ModuleContext;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ColorInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import java.util.ArrayDeque;

public class ShapeTracker extends PathBuilder {
    private final ModuleContext<PsdPath> pendingPaths = new ModuleContext<PsdPath>();
    private final ArrayDeque<ClipPath> enclosingClips = new ArrayDeque<ClipPath>();

    private ColorInfo _shape;

    public ColorInfo getShape() {
        return _shape;
    }

    @Override
    public void beginClip(ClipPath clip) {
        if (getPath() != null) {
            pendingPaths.push(getPath());
        }
        // ArrayDeque.push adds at the front, so later iteration visits the innermost clip first.
        enclosingClips.push(clip);

        super.beginClip(clip);
    }

    @Override
    public void endClip(ClipPath clip) {
        PsdPath path = getPath();
        AffineMatrix matrix;

        // Fix clip path coordinates: the clip's own transform, then those of its enclosing clips
        // from the innermost outwards.
        for (ClipPath c : enclosingClips) {
            if (c.getPathRecord() != null) {
                matrix = MatrixConverter.toMatrix(c.getPathRecord());
                try {
                    // For clip B inside clip A, ending B transforms by B's record and then A's;
                    // ending A transforms by A's only.
                    path.transform(matrix);
                } finally {
                    matrix.dispose();
                }
            }
        }
        enclosingClips.pop();

        // The first finished path creates the shape even if its bounds are empty; later paths are
        // added only when their bounds are non-empty.
        if (_shape == null) {
            _shape = new ColorInfo(path);
        } else if (path.getBounds().isEmpty() != true) {
            _shape.addPath(path);
        }

        if (pendingPaths.size() != 0) {
            setPath(pendingPaths.pop());
        }
    }

}
