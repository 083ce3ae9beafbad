/*
 * Applies a combine operation, selected by an integer code, between a new shape and the clip held
 * in a RenderContext. The three apply methods share one scheme and differ only in the shape they
 * accept: a VectorPath, a ClipPath region or a RectangleF2. Each combining case reads the current
 * clip with getClip, merges the shape into it and writes it back with setClip. Code 0, and code 1
 * on a state with no clip and an identity transform, store the shape directly instead. applyScale
 * separately adjusts the stored path or clip, and codes outside 0 to 5 leave the state unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.emfplayback;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.ClipPath;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.PointFArrays;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RenderContext;

public final class OperationApplier {
    private OperationApplier() {
    }

    /**
     * Code 0 replaces the path; codes 1 to 5 intersect, union, xor, exclude or replace the clip
     * with the path after PointFArrays.toClipPath converts it.
     */
    public static void applyPathOperation(RenderContext state, int operation, VectorPath path) {
        switch (operation) {
            case 0: {
                state.setPath(path);
                break;
            }

            case 1: {
                // With no clip and an identity transform, intersecting with an unclipped state
                // gives the path itself, so it is stored as the path and no clip is built.
                if (state.isNoClip() && state.isIdentityTransform()) {
                    state.setPath(path);
                } else {
                    ClipPath clip = state.getClip();
                    clip.intersectWith(PointFArrays.toClipPath(path));
                    state.setClip(clip);
                }

                break;
            }

            case 2: {
                if (!(state.isNoClip() && state.isIdentityTransform())) {
                    // union of "everything" and "anything" is "everything", so ignore the operation
                    // if there was no clip region
                    ClipPath clip = state.getClip();
                    clip.unionWith(PointFArrays.toClipPath(path));
                    state.setClip(clip);
                }

                break;
            }

            // Codes 3 to 5 share this start: with no clip and an identity transform a newly
            // constructed ClipPath is used in place of the state's clip, then the path is combined
            // into it and the result is stored.
            case 3: {
                ClipPath clip;
                if (state.isNoClip() && state.isIdentityTransform()) {
                    clip = new ClipPath();
                } else {
                    clip = state.getClip();
                }

                clip.xorWith(PointFArrays.toClipPath(path));
                state.setClip(clip);

                break;
            }

            case 4: {
                ClipPath clip;
                if (state.isNoClip() && state.isIdentityTransform()) {
                    clip = new ClipPath();
                } else {
                    clip = state.getClip();
                }

                clip.excludeWith(PointFArrays.toClipPath(path));
                state.setClip(clip);

                break;
            }

            case 5: {
                ClipPath clip;
                if (state.isNoClip() && state.isIdentityTransform()) {
                    clip = new ClipPath();
                } else {
                    clip = state.getClip();
                }

                clip.replaceWith(PointFArrays.toClipPath(path));
                state.setClip(clip);

                break;
            }
        }
    }

    /**
     * Same scheme as applyPathOperation, but the shape is already a ClipPath and rgn may be null.
     */
    public static void applyStyleOperation(RenderContext state, int operation, ClipPath rgn) {
        switch (operation) {
            // A null rgn is stored as is, so code 0 can set the clip to null.
            case 0: {
                state.setClip(rgn);
                break;
            }

            case 1: {
                // On a state with no clip and an identity transform, rgn becomes the clip even
                // when null; otherwise a null rgn leaves the clip untouched.
                if (state.isNoClip() && state.isIdentityTransform()) {
                    state.setClip(rgn);
                } else if (rgn != null) {
                    ClipPath clip = state.getClip();
                    clip.intersectWith(rgn);
                    state.setClip(clip);
                }

                break;
            }

            case 2: {
                if (!(state.isNoClip() && state.isIdentityTransform())) {
                    // union of "everything" and "anything" is "everything", so ignore the operation
                    // if there was no clip region
                    if (rgn != null) {
                        ClipPath clip = state.getClip();
                        clip.unionWith(rgn);
                        state.setClip(clip);
                    }
                }

                break;
            }

            case 3: {
                ClipPath clip;
                if (state.isNoClip() && state.isIdentityTransform()) {
                    clip = new ClipPath();
                } else {
                    clip = state.getClip();
                }

                // For codes 3 to 5 a null rgn skips setClip, so the new ClipPath made above is
                // dropped and the state keeps its clip.
                if (rgn != null) {
                    clip.xorWith(rgn);
                    state.setClip(clip);
                }

                break;
            }

            case 4: {
                ClipPath clip;
                if (state.isNoClip() && state.isIdentityTransform()) {
                    clip = new ClipPath();
                } else {
                    clip = state.getClip();
                }

                if (rgn != null) {
                    clip.excludeWith(rgn);
                    state.setClip(clip);
                }

                break;
            }

            case 5: {
                ClipPath clip;
                if (state.isNoClip() && state.isIdentityTransform()) {
                    clip = new ClipPath();
                } else {
                    clip = state.getClip();
                }

                if (rgn != null) {
                    clip.replaceWith(rgn);
                    state.setClip(clip);
                }

                break;
            }
        }
    }

    /**
     * Same scheme again with a rectangle: codes 0 and 1 turn it into a VectorPath through
     * PolyPath.fromRect when they store a path, while the combining cases pass the rectangle
     * straight to the ClipPath methods.
     */
    public static void applyInfoOperation(RenderContext state, int operation, RectangleF2 rect) {
        switch (operation) {
            case 0: {
                VectorPath path = new VectorPath();
                path.fromShape(PolyPath.fromRect(rect));
                state.setPath(path);
                break;
            }

            case 1: {
                if (state.isNoClip() && state.isIdentityTransform()) {
                    VectorPath path = new VectorPath();
                    path.fromShape(PolyPath.fromRect(rect));
                    state.setPath(path);
                } else {
                    ClipPath clip = state.getClip();
                    clip.intersectWith(rect);
                    state.setClip(clip);
                }

                break;
            }

            case 2: {
                if (!(state.isNoClip() && state.isIdentityTransform())) {
                    // union of "everything" and "anything" is "everything", so ignore the operation
                    // if there was no clip region
                    ClipPath clip = state.getClip();
                    clip.unionWith(rect);
                    state.setClip(clip);
                }

                break;
            }

            case 3: {
                ClipPath clip;
                if (state.isNoClip() && state.isIdentityTransform()) {
                    clip = new ClipPath();
                } else {
                    clip = state.getClip();
                }

                clip.xorWith(rect);
                state.setClip(clip);

                break;
            }

            case 4: {
                ClipPath clip;
                if (state.isNoClip() && state.isIdentityTransform()) {
                    clip = new ClipPath();
                } else {
                    clip = state.getClip();
                }

                // Unlike codes 1 to 3, a null result from getClip is tolerated here: the combine
                // is skipped and setClip receives null.
                if (clip != null) {
                    clip.excludeWith(rect);
                }

                state.setClip(clip);

                break;
            }

            case 5: {
                ClipPath clip;
                if (state.isNoClip() && state.isIdentityTransform()) {
                    clip = new ClipPath();
                } else {
                    clip = state.getClip();
                }

                if (clip != null) {
                    clip.replaceWith(rect);
                }

                state.setClip(clip);

                break;
            }
        }
    }

    /**
     * With a non-identity transform the stored path is scaled by (x, y) and stored back. With an
     * identity transform and a clip present, the clip is moved instead. With an identity transform
     * and no clip, nothing changes.
     */
    public static void applyScale(RenderContext state, float x, float y) {
        if (!state.isIdentityTransform()) {
            VectorPath path = state.getPath();
            Matrix2 scalematrix = new Matrix2();
            scalematrix.scale(x, y);
            path.applyTransform(scalematrix);
            state.setPath(path);
        } else if (!state.isNoClip()) {
            Matrix2 transform = state.getTransform();
            // x and y are multiplied by the scale factors of the matrix from getTransform before
            // the clip is translated by them.
            float xOrig = (float) (x * transform.getScaleX());
            float yOrig = (float) (y * transform.getScaleY());
            ClipPath clip = state.getClip();
            // A null clip skips the translation, and null is written back.
            if (clip != null) {
                clip.translate(xOrig, yOrig);
            }

            state.setClip(clip);
        }
    }
}
