/*
 * Holds a 3D model as a tree of Node2 parts whose indices point into a shared list of Primitive
 * faces, and uses it as a 2D drawing element. Bounds are computed by walking every part
 * recursively, multiplying transforms down the tree and taking the component-wise min and max of
 * every transformed triangle vertex; the result is cached and refreshed by computeBounds. An
 * Effect must be set, for example through setUniformEffect or setPlanarEffect, before
 * calculateBounds or rendering runs, because both multiply by its matrix. Rendering draws the
 * model into a bitmap, encodes it and wraps the bytes in an ImageElement sized to the model's
 * projected 2D box.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry5;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NullableDouble;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.elements.ElementVisitor;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.rendering.ModelRenderer;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.rendering.Renderer;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.surfaces.BitmapSurface;
import com.belvovio.metadata.internal.shaded.graphics.engine.system.collections.Generic.List;
import com.belvovio.metadata.internal.shaded.graphics.engine.system.io.MemoryStream;

import java.util.Iterator;

@ApiMarker
public class Model3D extends Geometry2 {
    /**
     * Empty until computeBounds first runs; only computeBounds fills it, so changes to parts,
     * faces or transform are not seen until it is called again.
     */
    private NullableDouble<BoundingBox> boundsCache;

    /**
     * Computes the bounds lazily on first access and returns the cached box after that.
     */
    public final BoundingBox getBounds() {
        if (!boundsCache.hasValue()) {
            computeBounds();
        }
        return boundsCache.getValue();
    }

    /**
     * Model-wide transform applied above every part's own transform; updateTransform overwrites it
     * in place.
     */
    public Matrix4x4 transform = Matrix4x4.identity().copy();
    public final List<Node2> parts;
    public final List<Primitive> faces;
    public final List<Curve2> nodes;
    public final List<Filter> layers;
    public Effect effect;
    public Segment projection;

    public final boolean hasLayers() {
        return this.layers.size() > 0;
    }

    public final boolean hasEffect() {
        return effect != null;
    }

    public Model3D() {
        this.boundsCache = new NullableDouble<>();
        // Built from the default colour's ARGB value; renderWithOptions uses a copy of it as the
        // bitmap background before drawing.
        this.projection = new Segment(Color2.getDefault().toArgb());
        this.parts = new List<Node2>();
        this.faces = new List<Primitive>();
        this.nodes = new List<Curve2>();
        this.layers = new List<Filter>();
    }

    /**
     * Returns the position the item was stored at, e.g. a list holding 3 items gets the new one at
     * index 3.
     */
    private static <T> int addToList(T item, List<T> list) {
        list.addItem(item);
        return list.size() - 1;
    }

    /**
     * Grows outMin[0] and outMax[0] in place to cover this node and all of its descendants, each
     * under parentTransform times its own transform. The one-element arrays let the caller read
     * the updated vectors back.
     */
    private void accumulateBounds(Node2 node, Matrix4x4 parentTransform, Vector3[] outMin, Vector3[] outMax) {
        Matrix4x4 localTransform = Matrix4x4.multiply(parentTransform, node.transform).copy();

        // Accumulate the transformed vertices of every triangle of the faces referenced by this node.
        for (int i = 0; i < node.indices.size(); i++) {
            int index = node.indices.get_Item(i);
            // Node indices refer to the model-level faces list, so several nodes can share one
            // face.
            Primitive primitive = faces.get_Item(index);

            for (int j = 0; j < primitive.triangulation.getCount(); j++) {
                IndexGroup triangle = primitive.triangulation.getItem(j);

                for (int k = 0; k < triangle.vertexIndices.size(); k++) {
                    int vd = triangle.vertexIndices.get_Item(k);
                    Vector3 p = primitive.vertices.get_Item(vd);
                    // Vertices are stored untransformed; each one referenced by a triangle is
                    // moved by the node's accumulated transform before it is compared.
                    p = Vector3.transform(localTransform.copy(), p.copy()).copy();
                    outMin[0].x = MathUtils.min(outMin[0].x, p.x);
                    outMin[0].y = MathUtils.min(outMin[0].y, p.y);
                    outMin[0].z = MathUtils.min(outMin[0].z, p.z);
                    outMax[0].x = MathUtils.max(outMax[0].x, p.x);
                    outMax[0].y = MathUtils.max(outMax[0].y, p.y);
                    outMax[0].z = MathUtils.max(outMax[0].z, p.z);
                }
            }
        }

        // Children receive this node's combined transform, so transforms compose from the root
        // downwards.
        Iterator<Node2> enumerator0 = node.children.iterator();
        try {
            while (enumerator0.hasNext()) {
                Node2 child = enumerator0.next();
                accumulateBounds(child, localTransform.copy(), outMin, outMax);
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; other iterators are
            // left alone.
            if (TypeConverter.isIteratorOf(enumerator0, Disposable.class)) {
                ((Disposable)enumerator0).dispose();
            }
        }
    }

    /**
     * Starts from an inverted box and widens it with every part, then stores and returns it. With
     * no parts, min stays at +3.4028235E+38 and max at its negative.
     */
    public final BoundingBox computeBounds() {
        Vector3 min = new Vector3(3.4028235E+38F),
                max = new Vector3(-3.4028235E+38F);

        Iterator<Node2> enumerator1 = parts.iterator();
        try {
            while (enumerator1.hasNext()) {
                Node2 part = enumerator1.next();
                // accumulateBounds writes through these arrays; their contents are copied back
                // into min and max after each part.
                Vector3[] refMin = new Vector3[] { min },
                        refMax = new Vector3[] { max };

                accumulateBounds(part, this.transform.copy(), refMin, refMax);

                refMin[0].copyTo(min);
                refMax[0].copyTo(max);
            }
        } finally {
            if (TypeConverter.isIteratorOf(enumerator1, Disposable.class)) {
                ((Disposable)enumerator1).dispose();
            }
        }

        // Replaces the cache, so later getBounds calls return this box until the next
        // computeBounds.
        this.boundsCache = new NullableDouble<>(new BoundingBox(min.copy(), max.copy()));
        return this.boundsCache.getValue();
    }

    /**
     * Combines a scale by 1/size and a translation by the negated centre with the current
     * transform, then recomputes the bounds so the cache matches the new transform. Both getBounds
     * calls read the same cached box, which is computed first if needed.
     */
    public final void updateTransform() {
        Matrix4x4 combinedTransform = Matrix4x4.multiply(Matrix4x4.scale(1 / getBounds().getSize()),
                Matrix4x4.translation(Vector3.negate(getBounds().getCenter()).copy()));
        combinedTransform = Matrix4x4.multiply(combinedTransform, this.transform);
        combinedTransform.copyTo(this.transform);
        computeBounds();
    }

    public final boolean isValidNodeIndex(int index) {
        return index >= 0 && index < nodes.size();
    }

    public final boolean isValidFaceIndex(int index) {
        return index >= 0 && index < faces.size();
    }

    public final int addFace(Primitive face) {
        return addToList(face, this.faces);
    }

    public final int addNode(Curve2 node) {
        return addToList(node, this.nodes);
    }

    /**
     * Does nothing if an effect already exists; otherwise builds one from this model's bounds and
     * the given field of view.
     */
    public final void setUniformEffect(float fov) {
        if (!hasEffect()) {
            this.effect = OrthographicProjection.fitBounds(this, fov);
        }
    }

    public final void setPlanarEffect(float aspectRatio, float fov) {
        if (!hasEffect()) {
            this.effect = PerspectiveProjection.fitPerspective(this, aspectRatio, fov);
        }
    }

    /**
     * Adds a point light only while there are no layers, so only the first call has any effect.
     */
    public final void addLayer(Vector3 position) {
        if (!hasLayers()) {
            PointLight light = new PointLight(position.copy());
            light.offset = new Vector3(0);
            this.layers.addItem(light);
        }
    }

    /**
     * Widens the caller's 2D box to cover the model's projected vertices; z results are dropped.
     * Throws if effect is null, since its matrix is read.
     */
    @Override
    public void calculateBounds(Vector3D[] parentLeft, Vector3D[] parentRight, Matrix2 parentTransform, boolean newModel) {
        Vector3 min = new Vector3(3.4028235E+38F),
                max = new Vector3(-3.4028235E+38F);

        // Lifts the 2D affine matrix into 4x4 form: its linear part and offsets fill the first two
        // rows, and z and w pass through unchanged.
        Matrix4x4 childProj = new Matrix4x4((float)parentTransform.getM11(),
                (float)parentTransform.getM21(),
                0, (float)parentTransform.getOffsetX(),
                (float)parentTransform.getM12(),
                (float)parentTransform.getM22(),
                0, (float)parentTransform.getOffsetY(),
                0, 0, 1, 0, 0, 0, 0, 1);
        childProj = Matrix4x4.
                multiply(Matrix4x4.multiply(childProj, effect.getMatrix()), this.transform).copy();

        Iterator<Node2> enumerator1 = parts.iterator();
        try {
            while (enumerator1.hasNext()) {
                Node2 part = enumerator1.next();

                Vector3[] refMin = new Vector3[] { min }, refMax = new Vector3[] { max };
                accumulateBounds(part, childProj.copy(), refMin, refMax);
                refMin[0].copyTo(min);
                refMax[0].copyTo(max);
            }
        } finally {
            if (TypeConverter.isIteratorOf(enumerator1, Disposable.class)) {
                ((Disposable)enumerator1).dispose();
            }
        }

        // Only x and y are merged, each keeping the smaller min and the larger max of the model's
        // and the caller's values.
        parentLeft[0].setX(MathUtils.min(min.x, parentLeft[0].getX4()));
        parentLeft[0].setY(MathUtils.min(min.y, parentLeft[0].getY4()));

        parentRight[0].setX(MathUtils.max(max.x, parentRight[0].getX4()));
        parentRight[0].setY(MathUtils.max(max.y, parentRight[0].getY4()));

    }

    @Override
    public void accept(ElementVisitor visitor) {
        // Invisible models are skipped, so the visitor never sees them.
        if (isVisible()) {
            visitor.visit(this);
        }
    }

    public final ImageElement render(Matrix2 parentTransform) {
        return renderWithOptions(parentTransform, (ImageFormat2)null);
    }

    /**
     * Uses PNG when no format is given. The bitmap, the stream and the renderer's surface exist
     * only for this call; both finally blocks dispose them even when drawing or encoding throws.
     */
    public final ImageElement renderWithOptions(Matrix2 parentTransform, ImageFormat2 format) {
        if (format == null) {
            format = ImageFormat2.getPng();
        }

        Matrix4x4 transform = new Matrix4x4((float)parentTransform.getM11(),
                (float)parentTransform.getM21(),
                0, (float)parentTransform.getOffsetX(),
                (float)parentTransform.getM12(),
                (float)parentTransform.getM22(),
                0, (float)parentTransform.getOffsetY(),
                0, 0, 1, 0, 0, 0, 0, 1);

        // Half of the view width and height, which become both the scale and the offset of the
        // render matrix.
        float w = ViewMath.getWidth(transform.copy()),
                h = ViewMath.getHeight(transform.copy());
        w *= 0.5F;
        h *= 0.5F;
        // Maps x from -1..1 onto 0..2w and y onto 0..2h; with a view 200 wide, w is 100, so x=-1
        // lands at 0 and x=1 at 200.
        Matrix4x4 renderMatrix = new Matrix4x4(w,
                0, 0, w,
                0,
                h, 0, h,
                0, 0, 1, 0, 0, 0, 0, 1);

        BitmapImage2 bmp = new BitmapImage2(TypeConverter.toInt32(w * 2), TypeConverter.toInt32(h * 2));
        try {
            Renderer renderer = new Renderer(renderMatrix.copy(), new BitmapSurface(bmp));
            renderer.setBackground(projection.copy());
            renderer.clear();
            ModelRenderer.render(renderer, this);

            // Capacity assumes four bytes per pixel; it is only a starting size for the encoded
            // output.
            MemoryStream ms = new MemoryStream(bmp.getWidth() * bmp.getHeight() * 4);
            try {
                bmp.save(ms, format);

                Vector3D leftCoord = new Vector3D(Double.MAX_VALUE,
                                Double.MAX_VALUE,
                                Double.MAX_VALUE),
                        rightCoord = new Vector3D(-Double.MAX_VALUE,
                                -Double.MAX_VALUE,
                                -Double.MAX_VALUE);
                Vector3D[] refLeftCoord = new Vector3D[] { leftCoord },
                        refRightCoord = new Vector3D[] { rightCoord };
                // Measures the model with a new Matrix2 rather than parentTransform, starting from
                // an inverted box.
                calculateBounds(refLeftCoord, refRightCoord,
                        new Matrix2(), false);
                leftCoord = refLeftCoord[0];
                rightCoord = refRightCoord[0];

                float width = (float)MathUtils.abs(rightCoord.getX4() - leftCoord.getX4()),
                        height = (float)MathUtils.abs(rightCoord.getY4() - leftCoord.getY4());

                // Enlarges one side of the box so it matches the bitmap's width/height ratio. For
                // a 200x100 bitmap (ratio 2): a 4x1 box (ratio 4) gets height 4/2=2, giving 4x2; a
                // 1x1 box gets width 1*2=2, giving 2x1.
                float invAspectRatio = (float)bmp.getWidth() / bmp.getHeight(), aspectRatio = width / height;
                if (aspectRatio > invAspectRatio) {
                    height = width / invAspectRatio;
                } else {
                    width = height * invAspectRatio;
                }
                // The origin puts half the width on X and half the height on Y, centring the box
                // on the origin.
                ImageElement image = new ImageElement(new Vector3D(-width / 2, -height / 2),
                        new SizeF2(width, height), ms.toArray());

                // The image takes the element's inherited transform, so it is placed like the
                // model.
                image.setTransform(getTransform());

                return image;
            } finally {
                // The encoded bytes were already copied out by toArray, so disposing the stream
                // here does not affect the returned image.
                if (ms != null) {
                    ms.dispose();
                }
            }
        } finally {
            if (bmp != null) {
                bmp.dispose();
            }
        }
    }


}
