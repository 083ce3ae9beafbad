package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.ext.lib.imaging.Point;
import com.belvovio.metadata.internal.ext.lib.imaging.Rectangle;
import com.belvovio.metadata.internal.ext.lib.imaging.coreexceptions.ImageOperationException;
import com.belvovio.metadata.internal.ext.lib.imaging.fileformats.core.vectorpaths.VectorPathResource;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.geometry.PointD;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.lang.MathHelper;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.layers.LayerGroup;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.LayerTransformer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.PsdLayer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.VectorPathTransform;
import com.belvovio.metadata.internal.c.a.i.internal.geometry3.TransformBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.psd.LayerBlender;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.smartobjects.SmartObjectLayer;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.state.AccessGuard;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.transforms.ScaleResolver;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.transforms.TransformMatrix;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.util.ImageTransform;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.util.LanczosFilter;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.util.WeakRef;
import com.belvovio.metadata.internal.ext.lib.imaging.system.Disposable;
import com.belvovio.metadata.internal.ext.lib.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * Applies rotate, flip and resize operations to a PsdImage held through WeakRef. Each operation
 * returns without effect when get() yields null.
 */
public class RasterTransformer implements ImageTransform {
    /**
     * The reference to the image
     */
    private final WeakRef<PsdImage> sourceRef;

    /**
     * Creates a new instance
     *
     * @param image The reference to image
     */
    public RasterTransformer(PsdImage image) {
        this.sourceRef = new WeakRef<PsdImage>(image);
    }

    @Override
    public final void applyRotateFlip(int method) {
        // nothing to do for these methods
        if ((method == 0) || (method == 14)) {
            return;
        }

        PsdImage image = this.sourceRef.get();
        if (image == null) {
            return;
        }

        // clones the layers
        ObjectList<PsdLayer> layers = new ObjectList<PsdLayer>(image.getLayers());

        // no layer, just apply to image
        if (layers.size() == 0) {
            // With no layers, only the pixels are rotated. Vector path resources and the header
            // swap are skipped by the early return.
            image.rotateFlipPixels(method);
            return;
        }

        Iterator<PsdLayer> enumerator = layers.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                PsdLayer layer = enumerator.next();

                // applies the rotation to the layer
                Point resolution =
                        ScaleResolver.getRotationOffset(image.getWidth(), image.getHeight(), method);
                LayerTransformer.applyRotateFlip(layer, method, Point.getEmpty(), resolution);

                // transforms vector paths of corresponding layer
                LayerTransformer.transformVectorMask(layer, method, PointD.getEmpty(), new PointD(resolution));
            }
        } finally {
            // The iterator is disposed even when a layer transform throws.
            if (ObjectConverter.isIteratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // applies the rotation to the resources
        this.applyPathRotation(method);

        // transpose width and height
        if (isFlipped(method)) {
            int width = image.getHeader().getWidth();
            image.getHeader().setWidth(image.getHeader().getHeight());
            image.getHeader().setHeight(width);
        }
    }

    // Odd rotate-flip methods swap the image width and height.
    private static boolean isFlipped(int method) {
        switch (method) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
            case 12:
            case 14:
                return false;
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
            case 15:
                return true;
            default:
                throw new ImageOperationException("Unsupported rotate flip operation.");
        }
    }

    @Override
    public final void resizeTo(int width, int height, int resizeType) {
        PsdImage image = this.sourceRef.get();
        if (image == null) {
            return;
        }

        // Scale factors are source size over target size, so width 200 resized to 100 gives 2.0.
        // scaleBy uses the same convention.
        this.resampleLayers(width, height, (double) image.getWidth() / width, (double) image.getHeight() / height,
                resizeType);

        image.setStamp(AccessGuard.nextStamp());
    }

    @Override
    public final void scaleBy(double xScale, double yScale, int scaleMethod) {
        PsdImage image = this.sourceRef.get();
        if (image == null) {
            return;
        }

        // The target size is the source size divided by the scale, so width 200 at xScale 2 gives
        // 100.
        this.resampleLayers(
                ObjectConverter.doubleToInt(MathHelper.round(image.getWidth() / xScale)),
                ObjectConverter.doubleToInt(MathHelper.round(image.getHeight() / yScale)),
                xScale,
                yScale,
                scaleMethod);

        image.setStamp(AccessGuard.nextStamp());
    }

    @Override
    public final void clipTo(Rectangle rectangle) {
        // intentionally empty
    }

    /**
     * Offsets the transforms of a smart object layer by the given point
     *
     * @param layer      The layer to update
     * @param resolution The offset to apply to the smart object layer
     */
    public static void updateResolution(PsdLayer layer, Point resolution) {
        // Only smart object layers are updated. Both the matrix and the raw transform are shifted
        // by the same offset before refresh.
        SmartObjectLayer layer2 = ObjectConverter.castTo(layer, SmartObjectLayer.class);
        if (layer2 != null) {
            layer2.setTransformMatrix(TransformBuilder.translate(layer2.getTransformMatrix(),
                    Point.toPointF(resolution)));
            layer2.setRawTransform(TransformBuilder.translate(layer2.getRawTransform(),
                    Point.toPointF(resolution)));
            layer2.refresh();
        }
    }

    /**
     * Transforms a rectangle by a matrix with scaling
     *
     * @param transform The transformation matrix
     * @param rect      The rectangle for transformation
     * @param xScale    Factor to scale in horizontal
     * @param yScale    Factor to scale in vertical
     * @return Returns the transformed rectangle
     */
    private static Rectangle transformBounds(TransformMatrix transform,
                                             Rectangle rect, double xScale, double yScale) {
        transform.setRectangle(rect);
        transform.scale(xScale, yScale, 0);
        Rectangle result = transform.getRectangle();
        // Width and height are clamped to at least 1, so very small layers keep non-empty bounds.
        return new Rectangle(
                result.getLeft(),
                result.getTop(),
                MathHelper.max(1, result.getWidth()),
                MathHelper.max(1, result.getHeight()));
    }

    private void applyPathRotation(int method) {
        PsdImage image = this.sourceRef.get();
        if (image == null) {
            return;
        }

        // Only vector path resources are transformed, using the image's current width and height.
        for (ResourceBlock resource : image.getResources()) {
            if (ObjectConverter.isInstanceOf(resource, VectorPathResource.class)) {
                VectorPathTransform transformer = new VectorPathTransform((VectorPathResource) resource, image.getWidth(), image.getHeight());
                transformer.applyRotateFlip(method);
            }
        }
    }

    /**
     * Resizes/resamples the image layers to the specified size
     *
     * @param targetWidth  The target width
     * @param targetHeight The target height
     * @param xScale       The X scale factor
     * @param yScale       The Y scale factor
     * @param interpolice  The filter to interpolate pixels
     */
    private void resampleLayers(int targetWidth, int targetHeight,
                                double xScale, double yScale, int interpolice) {
        PsdImage image = this.sourceRef.get();
        if (image == null) {
            return;
        }
        // Layer scaling, the header resize and the merge all run under the image's lock.
        synchronized (image.syncRoot) {
            PsdLayer[] layers = image.getLayers();

            // One transform is reused for every layer and scales about the image center, which for
            // width 200 is x = 100.
            TransformMatrix transform = new TransformMatrix(
                    ObjectConverter.doubleToInt(MathHelper.round(image.getWidth() / 2d)),
                    ObjectConverter.doubleToInt(MathHelper.round(image.getHeight() / 2d)));

            // In this branch the header width and height are not updated here.
            if (layers.length == 0) {
                // Transforms the data
                LanczosFilter.apply(image, targetWidth, targetHeight, interpolice);
            } else {
                for (PsdLayer layer : layers) {
                    // Masks count only for non-group layers whose mask is not empty.
                    boolean hasMask = !layer.getMask().isEmpty() && !ObjectConverter.isInstanceOf(layer, LayerGroup.class);
                    LayerTransformer layerTransformer = ObjectConverter.castTo(layer.getHandler(), LayerTransformer.class);

                    // Bounds are taken before layer.scale runs, so this rectangle reflects the
                    // pre-scale position scaled by the factors.
                    Rectangle dirtyRect = transformBounds(transform, layer.getBounds().copy(), xScale, yScale);

                    if (hasMask && layerTransformer != null) {
                        layerTransformer.unionRegion(dirtyRect);
                    }

                    // Transforms the data
                    layer.scale(xScale, yScale, interpolice);

                    // resets the bounds
                    if (hasMask && Rectangle.areNotEqual(layer.getBounds(), dirtyRect)) {
                        // Masked layers whose bounds moved during scaling are set back to the
                        // computed rectangle.
                        layer.setBounds(dirtyRect);
                    }
                }

                // resets the image size
                image.getHeader().setWidth(targetWidth);
                // The header gets the new size before layers are merged, so the merge uses the
                // target dimensions.
                image.getHeader().setHeight(targetHeight);

                // merge image pixels
                image.mergeLayers(new LayerBlender(image));
            }
        }
    }
}
