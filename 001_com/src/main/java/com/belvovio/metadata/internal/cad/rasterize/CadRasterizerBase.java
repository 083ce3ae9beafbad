/*
 * Base rasterizer for CAD images that derives a view-ready copy of its Model3D and serves it for
 * bounds and canvas shapes. buildTransformedModel applies the observer rotation, takes the
 * background color from the options, filters parts by the layer list and, in draw-color mode,
 * swaps every material for one built from the draw color. The copy is built on the first getBounds
 * or createShape call and cached, so option changes made after that are not reflected. rasterize
 * does not use the model at all and hands the image to VectorExporter instead.
 */
package com.belvovio.metadata.internal.cad.rasterize;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.ObjImage;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Matrix4x4;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Model3D;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Segment;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Primitive;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Curve2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ColorValue;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.render.ImageRasterizer;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/// <summary>
/// The Rasterizer intermediate class for sharing common methods.
/// </summary>
public abstract class CadRasterizerBase extends ImageRasterizer {
    /**
     * Source model; buildTransformedModel reads from it and writes only to a new scene.
     */
    protected Model3D Model3D;
    private CadRasterizationOptions rasterizationOptions;
    /**
     * Transformed copy of Model3D; null until first requested, then reused for every index.
     */
    private Model3D cachedModel;

    /**
     * Uses the explicitly stored options when present, otherwise the base class options; the
     * result can be null, which hasNoLayers and isDrawColorMode check but isDefaultView and
     * buildTransformedModel do not.
     */
    private CadRasterizationOptions getRasterizationOptions() {
        return this.rasterizationOptions == null ? getOptions() : this.rasterizationOptions;
    }

    private Model3D getTransformedModel() {
        if (this.cachedModel == null) {
            this.cachedModel = buildTransformedModel();
        }

        return this.cachedModel;
    }

    /**
     * True means no layer filtering is applied.
     */
    private boolean hasNoLayers() {
        return getRasterizationOptions() == null
                || getRasterizationOptions().getLayers() == null
                || getRasterizationOptions().getLayers().size() == 0;
    }

    /**
     * Without an observer point, or with all three rotation angles at zero, the identity matrix is
     * used.
     */
    private boolean isDefaultView() {
        return getRasterizationOptions().getObserverPoint() == null
                || getRasterizationOptions().getObserverPoint().getAngleRotateX() == 0 && getRasterizationOptions().getObserverPoint().getAngleRotateY() == 0
                && getRasterizationOptions().getObserverPoint().getAngleRotateZ() == 0;
    }

    private boolean isDrawColorMode() {
        return getRasterizationOptions() != null && getRasterizationOptions().getDrawType() == CadDrawTypeMode.UseDrawColor;
    }

    /**
     * Only stores the model; the transformed copy is built later, when first needed.
     */
    public CadRasterizerBase(Model3D model3D, Image image, int mode) {
        super(image, mode);
        this.Model3D = model3D;
    }

    private Model3D buildTransformedModel() {
        Matrix4x4 matrix4x4 = new Matrix4x4();
        if (isDefaultView()) {
            Matrix4x4.identity().copyTo(matrix4x4);
        } else {
            // The observer's double matrix is copied element by element into a float Matrix4x4 in
            // the same row and column order.
            TransformationMatrix observerMatrix = getRasterizationOptions().getObserverPoint().a();
            matrix4x4 = new Matrix4x4(((float) observerMatrix.getMatrix()[0][0])
                    , ((float) observerMatrix.getMatrix()[0][1])
                    , ((float) observerMatrix.getMatrix()[0][2])
                    , ((float) observerMatrix.getMatrix()[0][3])

                    , ((float) observerMatrix.getMatrix()[1][0])
                    , ((float) observerMatrix.getMatrix()[1][1])
                    , ((float) observerMatrix.getMatrix()[1][2])
                    , ((float) observerMatrix.getMatrix()[1][3])

                    , ((float) observerMatrix.getMatrix()[2][0])
                    , ((float) observerMatrix.getMatrix()[2][1])
                    , ((float) observerMatrix.getMatrix()[2][2])
                    , ((float) observerMatrix.getMatrix()[2][3])

                    , ((float) observerMatrix.getMatrix()[3][0])
                    , ((float) observerMatrix.getMatrix()[3][1])
                    , ((float) observerMatrix.getMatrix()[3][2])
                    , ((float) observerMatrix.getMatrix()[3][3]));
        }

        Model3D scene = new Model3D();
        // The view matrix is combined with the model's own transform and the product is copied
        // into the scene's transform.
        Matrix4x4.multiply(matrix4x4, this.Model3D.transform).copyTo(scene.transform);
        scene.effect = this.Model3D.effect;
        // The background color is packed into the projection segment; masking with 0xFF turns each
        // signed byte into 0 to 255, so a byte of -1 becomes 255.
        scene.projection = new Segment(ColorValue.fromArgbComponents(getRasterizationOptions().getBackgroundColor().getA() & 0xFF
                , getRasterizationOptions().getBackgroundColor().getR() & 0xFF
                , getRasterizationOptions().getBackgroundColor().getG() & 0xFF
                , getRasterizationOptions().getBackgroundColor().getB() & 0xFF).toArgb());
        mergeLists(scene.layers, this.Model3D.layers);

        // Stays -1 unless draw-color mode adds the user material below.
        int effectSegmentRelativeIndex = -1;
        Segment effectColor = new Segment(0f);
        if (isDrawColorMode()) {
            // A single material built from the draw color replaces the model's own ones
            effectColor = new Segment(((float) (getRasterizationOptions().getDrawColor().getR() & 0xFF)) / 255, ((float) (getRasterizationOptions().getDrawColor().getG() & 0xFF)) / 255, ((float) (getRasterizationOptions().getDrawColor().getB() & 0xFF)) / 255, ((float) (getRasterizationOptions().getDrawColor().getA() & 0xFF)) / 255f);
            Vector3 diffuse = effectColor.toVector3().copy();
            // Specular is one tenth of diffuse, so diffuse (1, 0.5, 0) gives specular (0.1, 0.05,
            // 0).
            Vector3 specular = Vector3.multiply(diffuse, 0.1f).copy();
            // addNode returns the index of the new material, which faces without segments are
            // pointed at below.
            effectSegmentRelativeIndex = scene.addNode(new Curve2("User material", specular.copy(), diffuse.copy(), Vector3.zero().copy(), Vector3.zero().copy(), 0.0F));
        } else {
            // Outside draw-color mode the model's own materials are carried over unchanged.
            mergeLists(scene.nodes, this.Model3D.nodes);
        }

        // Capacity is set up front so adding the copied faces does not regrow the list.
        scene.faces.setCapacity(this.Model3D.faces.getCapacity());
        Iterator<Primitive> faceIterator = this.Model3D.faces.iterator();

        try {
            while (faceIterator.hasNext()) {
                Primitive face = faceIterator.next();
                // Faces are copied so that replacing segments or index never alters the source
                // model.
                Primitive newFace = face.copy();
                if (isDrawColorMode()) {
                    // Faces with segments keep their segment count but each gets its own copy of
                    // the draw color; faces without them reference the single user material
                    // instead.
                    if (face.hasSegments()) {
                        int count = face.segments.size();
                        newFace.segments = new List<Segment>(count);

                        for (int i = 0; i < count; ++i) {
                            newFace.segments.addItem(effectColor.copy());
                        }
                    } else {
                        newFace.index = effectSegmentRelativeIndex;
                    }
                }

                scene.faces.addItem(newFace);
            }
        } finally {
            if (TypeConverter.isIteratorOf(faceIterator, Disposable.class)) {
                ((Disposable) faceIterator).dispose();
            }
        }

        Iterator<Node2> partIterator = this.Model3D.parts.iterator();

        try {
            while (partIterator.hasNext()) {
                Node2 part = partIterator.next();
                // Parts on layers outside the filter are dropped together with their children and
                // indices; kept parts get a copied transform but the same parent.
                if (this.isLayerVisible(part.name)) {
                    Node2 newNode = new Node2(part.name, part.transform.copy(), part.parent);
                    mergeLists(newNode.children, part.children);
                    mergeLists(newNode.indices, part.indices);
                    scene.parts.addItem(newNode);
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(partIterator, Disposable.class)) {
                ((Disposable) partIterator).dispose();
            }
        }

        // The uniform effect is set before the layer is added from a copy of the effect's
        // direction.
        scene.setUniformEffect(1.0f);
        scene.addLayer(scene.effect.getDirection().copy());
        return scene;
    }

    /**
     * Capacity is raised once to the combined size before appending, so 3 existing items plus 5
     * new ones ensure a capacity of at least 8.
     */
    private static <T> void mergeLists(List<T> toList, List<T> fromList) {
        int capacity = toList.size();
        capacity += fromList.size();
        if (toList.getCapacity() < capacity) {
            toList.setCapacity(capacity);
        }

        toList.addRange(fromList);
    }

    // Without a layer filter, or for OBJ images, every part is visible
    private boolean isLayerVisible(String name) {
        if (!hasNoLayers() && !TypeConverter.isInstanceOf(image, ObjImage.class)) {
            Iterator<String> layerIterator = getRasterizationOptions().getLayers().iterator();

            String layer;
            // Scans the configured layers until one matches the name under StringHelper.areEqual
            // with mode 3; running out of layers means the part is hidden.
            do {
                if (!layerIterator.hasNext()) {
                    return false;
                }

                layer = layerIterator.next();
            } while (!StringHelper.areEqual(layer, name, (short) 3));

            return true;
        } else {
            return true;
        }
    }

    @Override
    public List<RasterizationResult> rasterize(CadRasterizationOptions options) {
        VectorExporter vectorExporter = new VectorExporter();
        List<RasterizationResult> stream = new List<RasterizationResult>();
        // Returns a single result at index 0 with an empty string, produced from the image and
        // options by VectorExporter rather than from the transformed model.
        stream.addItem(new RasterizationResult(0, vectorExporter.export(image, options, 1).Clone(), ""));
        return stream;
    }

    @Override
    protected boolean getBounds(int index, Vector3D[] minimum, Vector3D[] maximum) {
        // Opposite infinite sentinels let computeBounds shrink the minimum and grow the maximum;
        // index is ignored and the method always reports success.
        minimum[0] = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
        maximum[0] = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);
        // The first call here or in createShape builds and caches the transformed model.
        this.getTransformedModel().computeBounds(minimum, maximum, new Matrix2(), false);
        return true;
    }

    @Override
    protected CanvasShape createShape(int index) {
        CanvasShape canvasShape = new CanvasShape();
        // Every index gets a shape holding the whole transformed model.
        canvasShape.addModel(this.getTransformedModel());
        return canvasShape;
    }
}
