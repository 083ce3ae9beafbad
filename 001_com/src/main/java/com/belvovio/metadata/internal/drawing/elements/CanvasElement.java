/*
 * Wraps a parsed Canvas record as a drawable container. Its children are created from the record's
 * items during construction and registered in the inherited element context. The transform and the
 * clip are parsed lazily, either from a string attribute or from a nested property object; a
 * non-empty string is used in preference. The bounds are the union of the children's bounds,
 * mapped through this canvas's transform, and are cached once computed. normalizeTransforms walks
 * the tree to push large translations down into the children, and toDrawable converts the tree
 * recursively.
 */
package com.belvovio.metadata.internal.drawing.elements;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.external.cad.cd.fileformats.dwf.dwfxps.fixedpage.dto.Canvas;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.metadata.internal.external.cad.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.cad.cd.internal.builders.ClipBuilder;
import com.belvovio.metadata.internal.external.cad.cd.internal.builders.ElementContext;
import com.belvovio.metadata.internal.external.cad.cd.internal.builders.TransformBuilder;
import com.belvovio.metadata.internal.external.cad.cd.internal.drawables.CanvasDrawable;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.external.cad.cd.internal.parsers.ClipParser;
import com.belvovio.metadata.internal.external.cad.cd.internal.parsers.TransformParser;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.cad.cd.system.collections.Generic.List;

/**
 * Model class for a parsed XpsModel Canvas DTO.
 */
public class CanvasElement extends DrawableElement {

    /**
     * Cached render transform. Null means it is not yet resolved or the record gives none, so
     * getTransform retries resolution on each call until a matrix results. applyTransform and
     * normalizeTransforms replace or mutate it directly.
     */
    private Matrix2 transform;
    private VectorPath clip;
    /**
     * Filled once by getChildren from the context's elements.
     */
    private List<DrawableElement> children;

    private Canvas canvas;

    /**
     * Initializes a new instance of the <see cref="CanvasElement"/> class.
     *
     * @param element        The element.
     * @param cachedResources An instance of the <see cref="ElementContext"/> class.
     * @throws ArgumentNullException Element cannot be null.
     */
    public CanvasElement(Canvas element, ElementContext cachedResources) {
        super(cachedResources);
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        canvas = element;
        // Each item is handed to the inherited addChild, and getChildren later reads the resulting
        // elements back through getElements.
        for (Object obj : element.getItems()) {
            addChild(obj);
        }
    }

    /**
     * Gets the transform.
     *
     * @return The transform.
     */
    @Override
    public Matrix2 getTransform() {
        // When the string attribute is non-empty it is the only source used. A failed parse leaves
        // the transform null instead of falling back to the property object.
        if (transform == null) {
            // Parse transform string
            if (!StringHelper.isNullOrEmpty(canvas.getRenderTransform())) {
                TransformParser transformParser = new TransformParser();
                if (transformParser.tryParse(canvas.getRenderTransform())) {
                    transform = transformParser.getResult();
                }
            } else if (canvas.getCanvasRenderTransform() != null) {
                // Parse transform property
                transform = new TransformBuilder(canvas.getCanvasRenderTransform(), this).build();
            }
        }

        return transform;
    }

    /**
     * Gets the name.
     *
     * @return The name.
     */
    @Override
    public String getName() {
        return canvas.getName();
    }

    /**
     * Gets the children.
     */
    final DrawableElement[] getChildren() {
        // The list is built once. Context elements that are not DrawableElement instances give
        // null from the cast and are skipped, so the array can be shorter than the item list.
        if (children == null) {
            children = new List<DrawableElement>();
            for (ElementContext item : this.getElements()) {
                DrawableElement child = TypeConverter.cast(item, DrawableElement.class);
                if (child != null) {
                    children.addItem(child);
                }
            }
        }

        return children.toArray(new DrawableElement[0]);
    }

    /**
     * Gets the clip.
     *
     * @return The clip.
     */
    public final VectorPath getClip() {
        if (clip == null) {
            // Try to parse clip string
            if (!StringHelper.isNullOrEmpty(canvas.getClip())) {
                ClipParser clipParser = new ClipParser();
                if (clipParser.tryParse(canvas.getClip())) {
                    clip = clipParser.getResult();
                }
            } else if (canvas.getCanvasClip() != null) {
                //  Try to parse clip property
                clip = new ClipBuilder(canvas.getCanvasClip(), this).build();
            }
        }

        return clip;
    }

    /**
     * Computes the max bound.
     *
     * @return The computed max bound.
     */
    @Override
    protected Vector3D computeMaxBound() {
        // computeBounds fills both bound fields together. A null here means either the first call
        // or a canvas with no children; in the second case null is returned and the work repeats
        // on the next call.
        if (maxBound2 == null) {
            computeBounds();
        }

        return maxBound2;
    }

    /**
     * Sets the max bound.
     *
     * @param value The value.
     */
    @Override
    protected void setMaxBound(Vector3D value) {
        // Overridden so the bounds live in this class's own fields, which computeBounds fills,
        // rather than in the base class's.
        maxBound2 = value;
    }

    /**
     * Computes the min bound.
     *
     * @return The computed min bound.
     */
    @Override
    protected Vector3D computeMinBound() {
        if (minBound2 == null) {
            computeBounds();
        }

        return minBound2;
    }

    private Vector3D maxBound2;
    private Vector3D minBound2;

    /**
     * Sets the min bound.
     *
     * @param value The value.
     */
    @Override
    protected void setMinBound(Vector3D value) {
        minBound2 = value;
    }

    @Override
    public DwfWhipDrawable toDrawable() {
        // Children are converted recursively, so nested canvases produce nested drawables. A child
        // that returns null is left out.
        CanvasDrawable drawable = new CanvasDrawable(this);
        for (DrawableElement child : this.getChildren()) {
            DwfWhipDrawable childDrawable = child.toDrawable();
            if (childDrawable != null) {
                drawable.add(childDrawable);
            }
        }

        return drawable;
    }

    @Override
    void applyTransform(Matrix2 value) {
        // getTransform is called first so that a transform still stored only in the record is
        // parsed before anything is combined with it. The incoming matrix is appended to that
        // transform, or adopted as is when there is none.
        if (getTransform() != null) {
            transform.multiply(value, MatrixOrder.Append);
        } else {
            transform = value;
        }
    }

    public final void normalizeTransforms() {
        if (getTransform() != null) {
            // Only a translation whose X or Y magnitude exceeds 32767 is pushed down. For example,
            // offsetX 40000 is appended to each child's transform and this canvas gets a new
            // Matrix2, while offsetX 1000 stays in place.
            if (MathUtils.abs(transform.getOffsetX()) > 32767 ||
                    MathUtils.abs(transform.getOffsetY()) > 32767) {
                for (DrawableElement child : this.getChildren()) {
                    // apply transform to children and then reset ours
                    child.applyTransform(transform);
                }

                transform = new Matrix2();
            }
        }

        // This runs for every child canvas whether or not this level was normalized, so the whole
        // subtree is visited.
        for (DrawableElement child : this.getChildren()) {
            CanvasElement container = TypeConverter.cast(child, CanvasElement.class);
            if (container != null) {
                container.normalizeTransforms();
            }
        }
    }

    private void computeBounds() {
        // The extremes start at opposite ends of the double range so the first child's bounds
        // replace them. Example: children spanning (0,0)-(10,5) and (-2,3)-(4,8) give min (-2,0)
        // and max (10,8) before the transform.
        if (getChildren() != null && getChildren().length > 0) {
            double minX = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;
            for (DrawableElement child : this.getChildren()) {
                minX = MathUtils.min(minX, child.getMinBound().getX());
                maxX = MathUtils.max(maxX, child.getMaxBound().getX());

                minY = MathUtils.min(minY, child.getMinBound().getY());
                maxY = MathUtils.max(maxY, child.getMaxBound().getY());
            }

            minBound2 = new Vector3D(minX, minY);
            maxBound2 = new Vector3D(maxX, maxY);

            // The two corner points are then mapped through this canvas's own transform.
            if (getTransform() != null) {
                minBound2 = getTransform().transformPoint(minBound2);
                maxBound2 = getTransform().transformPoint(maxBound2);
            }
        }
    }
}
