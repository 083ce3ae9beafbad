/*
 * Rescales a PSD layer to a new pixel size, and when the layer belongs to a group, every non-empty
 * layer of that group. Both public entry points first read the layer's current vertical scale with
 * computeScale. They then turn their arguments into a target size plus old-to-new ratios and pass
 * these to scaleLayers. Last, they write the saved scale back with applyScale. scaleLayers updates
 * the layer's own transform matrix, then resizeLayer resizes pixels, moves each layer around its
 * old centre and rescales its resources, all in place.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerBase;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerGroupEnd;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.PsdLayer;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.DoublePoint;
import com.belvovio.metadata.internal.imaging.core.psd.internal.document.DocumentContext;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.TransformResource;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

public final class LayerScaler extends LayerTransformBase {
    private final PsdLayer layer;

    public LayerScaler(PsdLayer layer, LayerGroupIndex groupIndex) {
        super(layer, groupIndex);
        this.layer = layer;
        // With an empty hint, resizeLayer takes the centre-based path that scales each layer
        // around its own middle instead of applying fixed bounds.
        setHintBounds(ImageCanvas.getEmpty());
        this.groupIndex = groupIndex;
    }

    @Override
    public void resize(int width, int height, int method) {
        // the current vertical scale is restored after scaling
        double coef = computeScale(layer);

        // Ratios are old size over new size, the same convention scale() takes: shrinking a
        // 200-pixel-wide layer to 100 gives scaleX = 2.0.
        double scaleX = (double) layer.getWidth() / width;
        double scaleY = (double) layer.getHeight() / height;
        scaleLayers(width, height, scaleX, scaleY, method);

        // Restoring after scaling keeps transform[5] in the same proportion to the new height: a
        // height of 100 with transform[5] - top = 50 gives coef 2, so a new height of 40 puts it
        // at top + 20.
        applyScale(layer, coef);
    }

    @Override
    public void scale(double sx, double sy, int method) {
        // the current vertical scale is restored after scaling
        double coef = computeScale(layer);

        // The target size is the old size divided by the factor, rounded half-to-even and clamped
        // to at least one pixel; a 201-pixel width with sx = 2 gives 100.5, which rounds to 100.
        int width = MathHelper.max((int) MathHelper.roundToEven(layer.getWidth() / sx), 1);
        int height = MathHelper.max((int) MathHelper.roundToEven(layer.getHeight() / sy), 1);
        scaleLayers(width, height, sx, sy, method);

        applyScale(layer, coef);
    }

    private static void resizeLayer(LayerBase layer, int newWidth, int newHeight, int method, ImageCanvas hintBounds) {
        // Layers with empty bounds have no pixels to scale and are left untouched, resources
        // included.
        if (layer.getBounds().isEmpty()) {
            return;
        }

        final int oldWidth = layer.getWidth();
        final int oldHeight = layer.getHeight();

        // Group-end markers skip the pixel resize but still go through the position and resource
        // updates below.
        if (!ByteRounder.isInstance(layer, LayerGroupEnd.class)) {
            layer.resize(newWidth, newHeight, method);
        }

        // This stays the empty point when hint bounds are given, so resources are then scaled
        // about that point rather than about a layer centre.
        DoublePoint originPoint = DoublePoint.getEmpty().copy();
        if (hintBounds.isEmpty()) {
            ImageCanvas rc = layer.getRectangle();
            // The origin is the old centre: a rectangle at (10, 20) sized 100 x 50 gives (60, 45);
            // positions are scaled by new/old around it and shifted back by it.
            originPoint = new DoublePoint(rc.getX() + (oldWidth / 2.0), rc.getY() + (oldHeight / 2.0));
            DoublePoint positionFactor = new DoublePoint(newWidth / (double) oldWidth, newHeight / (double) oldHeight);
            scalePosition(layer, originPoint.copy(), positionFactor.copy()).offset(originPoint);

            DocumentContext context = layer.getContext();
            // The content factor is the centre's position relative to the whole document, not a
            // size ratio.
            DoublePoint scaleFactor = new DoublePoint(originPoint.getX() / context.getWidth(), originPoint.getY() /
                    context.getHeight());
            scaleContent(layer, scaleFactor.copy(), positionFactor.copy());
            adjustToSize(layer, oldWidth, oldHeight);
        } else {
            layer.applyBounds(hintBounds);
        }

        // Resources take the inverse, old/new ratio, unlike positionFactor above.
        DoublePoint scaleFactor = new DoublePoint(oldWidth / (double) newWidth, oldHeight / (double) newHeight);
        scaleResources(layer, scaleFactor.copy(), originPoint.copy());
    }

    /**
     * Computes the scale factor of a psd layer.
     *
     * @param layer
     *            The layer for which to compute the scale vector.
     * @return The scale factor.
     */
    public static double computeScale(PsdLayer layer) {
        // The vertical extent comes from the transform's sixth entry minus the layer's top edge;
        // the result is pixel height per unit of that extent, so height 100 over extent 50 gives
        // 2.
        double currentHeight = layer.getTransform()[5] - layer.getTop();

        return layer.getHeight() / currentHeight;
    }

    /**
     * Applies a scale to a layer.
     *
     * @param layer
     *            The layer to apply the scaling to.
     * @param scale
     *            The factor by which to scale the layer.
     */
    public static void applyScale(PsdLayer layer, double scale) {
        final double oldCenterX = layer.getLeft() + (layer.getWidth() / 2);
        final double newHeight = (layer.getHeight() / scale);
        // This is an absolute coordinate, top + height / scale: top 10, height 40 and scale 2 give
        // 30.
        final double newHalfHeightUpperLeft = newHeight + layer.getTop();

        layer.getTransform()[5] = newHalfHeightUpperLeft;
        layer.getTransform()[5] = newHalfHeightUpperLeft;

        TaggedBlock[] list = layer.getResources();
        // Only the first TransformResource is updated; its entries 4 and 5 receive the old
        // horizontal centre and the new vertical value.
        for (TaggedBlock block : list) {
            if (ByteRounder.isInstance(block, TransformResource.class)) {
                ((TransformResource) block).getTransformMatrix()[4] = oldCenterX;
                ((TransformResource) block).getTransformMatrix()[5] = newHalfHeightUpperLeft;
                break;
            }
        }
    }

    private static void translateLayer(PsdLayer layer, double cx, double cy) {
        // The anchor is the layer's centre, rounded half-to-even: a width of 5 gives 2.5, which
        // rounds to 2.
        int x = (int) MathHelper.roundToEven(layer.getWidth() / 2.0);
        int y = (int) MathHelper.roundToEven(layer.getHeight() / 2.0);

        TransformBuilder builder = new TransformBuilder(x, y);
        double[] transform = ByteRounder.cast(layer.getTransform(), double[].class);
        builder.setMatrix(transform);
        // Scales the existing matrix about that anchor by the old/new ratios, then replaces the
        // layer's transform with the result.
        builder.scale(cx, cy, 0);

        layer.setTransform(builder.getMatrix());
    }

    private void scaleLayers(int newWidth, int newHeight, double scaleX, double scaleY, int method) {
        if (MathHelper.abs(scaleX) > 0.0000001 && MathHelper.abs(scaleX) > 0.0000001) {
            scaleLayer(layer, scaleX, scaleY);
            translateLayer(layer, scaleX, scaleY);
        }

        // An index above zero marks group membership. Each non-empty group layer is then resized
        // against the group's combined bounds, which are applied before its resize and restored
        // after it.
        if (groupIndex != null && groupIndex.getGroupIndex(layer) > 0) {
            short index = groupIndex.getGroupIndex(layer);
            LayerBase[] groupLayers = groupIndex.getGroupLayers(index);
            ImageCanvas hintBounds = getGroupBounds(groupLayers);
            for (LayerBase groupLayer : groupLayers) {
                if (groupLayer.getBounds().isEmpty()) {
                    continue;
                }

                applyGroupBounds(groupLayer, hintBounds);
                resizeLayer(groupLayer, newWidth, newHeight, method, getHintBounds());
                restoreLayerBounds(groupLayer);
            }
        } else {
            resizeLayer(layer, newWidth, newHeight, method, getHintBounds());
        }
    }
}
