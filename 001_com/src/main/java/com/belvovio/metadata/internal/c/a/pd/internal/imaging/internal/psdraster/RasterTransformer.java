/*
 * Applies geometric transforms (rotate-flip, resize, scale and free rotation) to a layered PSD
 * image by changing each layer and then the image header. rotateFlip transforms every layer and
 * its mask, then the shape paths in the image resources, and swaps the header width and height
 * last. resize and scale both reduce to resizeImage, which takes the image's lock, scales each
 * layer's bounds through one shared RotateFlipRectangle and writes the new size into the header.
 * An image with no layers is handed whole to rotateFlipWithoutLayers or ImageResizer instead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ShapePathTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.IImageTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageResizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.layerresources.ShapeLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.RotateFlipPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.RotateFlipRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry4.DoublePoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.LayerTransformInfo;
import com.belvovio.metadata.internal.imaging.internal.geometry.Quadrilateral;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.callbacks.resizing.ResizeCallback;

import java.util.Iterator;

public class RasterTransformer implements IImageTransformer {

    private final PsdImage image;

    public RasterTransformer(PsdImage image) {
        this.image = image;
    }

    @Override
    public final void rotateFlip(int rotateFlipType) {
        // Values 0 and 14 leave the image untouched, so nothing below runs for them.
        if (rotateFlipType != 0 && rotateFlipType != 14) {

            // Layers are copied into a list before iterating. An empty list sends the whole image
            // to rotateFlipWithoutLayers, which bypasses the shape and header steps below.
            ObjectList layers = new ObjectList<PsdLayer>(image.getLayers());

            if (layers.size() == 0) {
                image.rotateFlipWithoutLayers(rotateFlipType);
                return;
            }

            Iterator iterator = layers.iterator();
            try {
                while (iterator.hasNext()) {
                    PsdLayer layer = (PsdLayer) iterator.next();
                    // The header swap comes after this loop, so the layer transforms, and then the
                    // shape paths, all run while the header still holds the pre-rotation size.
                    Point2 newSize = RotateFlipPoint.computeRotatedSize(image.getWidth(), image.getHeight(), rotateFlipType).Clone();
                    LayerTransformer.rotateFlipLayer(layer, rotateFlipType, Point2.getEmpty().Clone(), newSize.Clone());
                    LayerTransformer.transformMaskRotate(layer, rotateFlipType, DoublePoint.getZero().copy(), new DoublePoint(newSize.Clone()));
                }
            } finally {
                // The iterator is disposed in finally, when it is Disposable, even if a layer
                // transform throws.
                if (TypeCast.iteratorIsInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // shapes
            rotateFlipShapes(rotateFlipType);

            // Only odd values swap the header width and height. isOddRotation throws for values
            // outside 0 to 15, and because it runs last, that exception follows the layer and
            // shape changes.
            if (isOddRotation(rotateFlipType)) {
                final int tempHeight = image.getHeader().getHeight();
                image.getHeader().setHeight(image.getHeader().getWidth());
                image.getHeader().setWidth(tempHeight);
            }
        }
    }

    /**
     * Returns a value indicating whether the rotateFlipType parameter represents an rotation in pi/2 coefficients.
     *
     * @param rotateFlipType Rotate flip type.
     */
    private static boolean isOddRotation(int rotateFlipType) {
        switch (rotateFlipType) {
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
                throw new InvalidArgumentException("Unsupported rotate flip operation.");
        }
    }

    /**
     * Only resource blocks that are ShapeLayer instances are transformed, each with the image's
     * current width and height.
     */
    private void rotateFlipShapes(int rotateFlipType) {
        ImageResourceBlock[] blocks = image.getImageResources();

        for (ImageResourceBlock resourceBlock : blocks) {
            if (TypeCast.isInstanceOf(resourceBlock, ShapeLayer.class)) {
                new ShapePathTransformer((ShapeLayer) resourceBlock, image.getWidth(), image.getHeight()).rotateFlip(rotateFlipType);
            }
        }
    }

    @Override
    public final void resize(int width, int height, int resizeType) {
        // Coefficients are old size over new size: taking a 200-pixel width down to 100 gives 2.0,
        // the same value that scale expects.
        double widthCoefficient = (double)image.getWidth() / width;
        double heightCoefficient = (double)image.getHeight() / height;

        resizeImage(width, height, widthCoefficient, heightCoefficient, resizeType);
    }

    @Override
    public final void scale(double widthCoefficient, double heightCoefficient, int resizeType) {
        // Inverse of resize: the new size is the old size divided by the coefficient and rounded,
        // so width 200 with coefficient 2.0 becomes 100.
        int width = TypeCast.doubleToInt(MathUtils.round(image.getWidth() / (double)widthCoefficient));
        int height = TypeCast.doubleToInt(MathUtils.round(image.getHeight() / (double)heightCoefficient));

        resizeImage(width, height, widthCoefficient, heightCoefficient, resizeType);
    }

    @Override
    public final void rotate(float angle, boolean expand, Color2 background) {
        for (PsdLayer layer : image.getLayers()) {
            // The pivot is the center of the layer rectangle, taken before cropping; a rectangle
            // at left 10, top 20, 100 wide by 50 high gives (60, 45).
            Rectangle2 calculatedBounds = layer.getRectangle().Clone();
            DoublePoint resultPivotPoint = new DoublePoint();
            DoublePoint originalPivotPoint = new DoublePoint(calculatedBounds.getLeft() + calculatedBounds.getWidth() / 2.0, calculatedBounds.getTop() + calculatedBounds.getHeight() / 2.0);

            LayerTransformer.cropTo(layer, image.getBounds().Clone());
            layer.rotate(angle, expand, background.Clone());
            LayerTransformer.applyTransform(layer, background.Clone());

            // With expand, the rotation can change the layer's extent, so the offset from the old
            // center to the new one is passed on. Without expand, the default-constructed point is
            // used.
            if (expand) {
                DoublePoint newPivotPoint = new DoublePoint(layer.getLeft() + layer.getWidth() / 2.0, layer.getTop() + layer.getHeight() / 2.0);
                DoublePoint.subtract(newPivotPoint, originalPivotPoint).copyTo(resultPivotPoint);
            }

            LayerTransformer.rotateLayer(layer, angle, originalPivotPoint.copy(), resultPivotPoint.copy());
        }
    }

    @Override
    public final void applyBounds(Rectangle2 bounds) {

    }

    /**
     * Shifts both the original and the transformed quadrilaterals back by offset, then calls
     * update. Layers that are not LayerTransformInfo are left as they are.
     */
    public static void setPivotPoint(PsdLayer layer, Point2 offset) {
        LayerTransformInfo transformInfo = TypeCast.tryCast(layer, LayerTransformInfo.class);
        if (transformInfo != null) {
            transformInfo.setOriginalQuad(Quadrilateral.unoffset(transformInfo.getOriginalQuad(), Point2.to_PointF(offset)).copy());
            transformInfo.setTransformedQuad(Quadrilateral.unoffset(transformInfo.getTransformedQuad(), Point2.to_PointF(offset)).copy());
            transformInfo.update();
        }
    }

    /**
     * The shared transform is reset to each layer's bounds before scaling, so earlier layers do
     * not carry into later ones. Width and height are clamped to at least 1, so a layer whose
     * scaled width would be 0 keeps width 1.
     */
    private static Rectangle2 transformBounds(RotateFlipRectangle transform, Rectangle2 originalBounds, double xCoefficient, double yCoefficient) {
        transform.setOriginalBounds(originalBounds.Clone());
        transform.scaleBy(xCoefficient, yCoefficient, 0);
        Rectangle2 newBounds = transform.getBounds();


        return new Rectangle2(newBounds.getLeft(), newBounds.getTop(), MathUtils.max(1, newBounds.getWidth()), MathUtils.max(1, newBounds.getHeight()));
    }

    private void resizeImage(int newWidth, int newHeight, double widthCoefficient, double heightCoefficient, int resizeType) {
        // The lock is held across the layer loop and the header update, so other code
        // synchronizing on lockObject never sees resized layers alongside the old header size.
        synchronized (image.lockObject) {
            PsdLayer[] layers = image.getLayers();
            // The transform is centered on half the image size, for example (100, 75) for a 200 by
            // 150 image.
            RotateFlipRectangle transform = new RotateFlipRectangle(TypeCast.doubleToInt(MathUtils.round(image.getWidth()/2.0d)), TypeCast.doubleToInt(MathUtils.round(image.getHeight()/2.0d)));
            if (layers.length == 0) {
                //no layers, just resize the main image
                ImageResizer.resizeImage(image, newWidth, newHeight, resizeType);
                return;
            }

            boolean isLayer;
            Rectangle2 newBounds;
            for (PsdLayer layer : layers)
            {
                // Layers with empty bounds and layer groups are still resized, but they get
                // neither target bounds nor a forced rectangle.
                isLayer = !layer.getBounds().isEmpty() && !TypeCast.isInstanceOf(layer, LayerGroup.class);
                LayerTransformer transformer = TypeCast.tryCast(layer.getContainer(),LayerTransformer.class);
                newBounds = transformBounds(transform, layer.getRectangle().Clone().Clone(), widthCoefficient, heightCoefficient).Clone();
                if (isLayer && transformer != null)
                {
                    transformer.setTargetBounds(newBounds.Clone());
                }

                layer.resize(widthCoefficient, heightCoefficient, resizeType);
                // If the layer's own resize ends at a rectangle other than the computed bounds,
                // the computed bounds win, which keeps layers aligned with the shared transform.
                if (isLayer && Rectangle2.op_Inequality(layer.getRectangle(), newBounds))
                {
                    layer.setRectangle(newBounds.Clone());
                }
            }

            // The header size and the resize callback come last, after every layer has been
            // resized.
            image.getHeader().setWidth(newWidth);
            image.getHeader().setHeight(newHeight);
            ResizeCallback callback = new ResizeCallback(image);
            image.applyResizeCallback(callback);
        }
    }
}
