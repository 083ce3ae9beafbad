/*
 * Rotates, flips, resizes and scales a PsdDocument in place, either by transforming each of its
 * layers or, when it has none, by calling document-wide routines. rotateFlip applies one
 * document-sized rotate/flip matrix to every layer and its smart-object data, then transforms the
 * vector path resources. For odd flip values it finally swaps the header's width and height.
 * resize and scale both lead to resizeLayers. That method computes each layer's target bounds
 * through one shared Band and resizes each layer. It then writes the new header size and applies a
 * fresh render source, all while holding the document's sync root.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.codecs;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.LayerGroup;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.compositing2.PsdRenderSource;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.resizing.CodeBlock;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.resizing.DocumentResizer;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transform.Band;
import com.belvovio.metadata.internal.psd.internal.transform.LayerTransformer;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transform.RotateFlipMatrices;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transform.VectorPathTransformer;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.utils.TypeUtils;

import java.util.Iterator;

public class ImageTransformer implements CodeBlock {
    /**
     * Every operation changes this document in place: its layers, resources, header and render
     * source.
     */
    private final com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.PsdDocument document;

    public ImageTransformer(com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.PsdDocument document) {
        this.document = document;
    }

    @Override
    public final void rotateFlip(int flip) {
        // Flip values 0 and 14 return at once and leave layers, paths and header untouched.
        if (!(flip == 0 || flip == 14)) {
            // collect the document layers
            com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList<com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.Layer> layers = new com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList<com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.Layer>(SystemArray.asList(document.getLayers()));
            // With no layers, document.rotateFlipImage does all the work and the path and header
            // steps below are skipped.
            if (layers.size() == 0) {
                // no layers - rotate/flip the document itself
                document.rotateFlipImage(flip);
                return;
            }

            // with layers - transform each layer
            Iterator iterator = layers.iterate();
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.Layer layer = (com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.Layer) iterator.next();

                // Built from the document's width and height before the header swap below, so
                // every layer is transformed against the pre-rotation size.
                ChangeSource imageResource = RotateFlipMatrices.create(document.getWidth(), document.getHeight(), flip);
                // Each layer gets the identity as its first transform and the document matrix as
                // its second. Its smart-object data then gets the same pair in MatrixTransform
                // form.
                LayerTransformer.rotateFlip(layer, flip, ChangeSource.identity(), imageResource);

                LayerTransformer.transformSmartObject(layer, flip, com.belvovio.metadata.internal.imaging.engine.psd.internal.geometry.MatrixTransform.getIdentity().getMatrix(), new com.belvovio.metadata.internal.imaging.engine.psd.internal.geometry.MatrixTransform(imageResource));

            }

            // recalculate all paths
            resizeVectorPathsFor(flip);
            // The swap runs after layers and vector paths have used the old size. For example, an
            // odd flip turns an 800 by 600 header into 600 by 800.
            if (isOddRotateFlip(flip)) {
                int w = document.getHeader().getWidth();
                document.getHeader().setWidth(document.getHeader().getHeight());
                document.getHeader().setHeight(w);
            }
        }
    }

    @Override
    public final void resize(int targetWidth, int targetHeight, int resizeType) {
        // The factors are current size divided by target size. Shrinking 800 wide to 400 gives
        // 2.0, and enlarging gives factors below 1.
        double wDoubleScale = (document.getWidth()) / (double) targetWidth;
        double hDoubleScale = document.getHeight() / (double) targetHeight;

        resizeLayers(targetWidth, targetHeight, wDoubleScale, hDoubleScale, resizeType);
    }

    @Override
    public final void scale(double wDoubleScale, double hDoubleScale, int resizeType) {
        // Inverts resize's convention: the target is the current size divided by the factor,
        // rounded by MathUtil.round. For example, 600 / 1.5 gives 400.
        int targetWidth = (int) MathUtil.round(document.getWidth() / wDoubleScale);
        int targetHeight = (int) MathUtil.round(document.getHeight() / hDoubleScale);
        resizeLayers(targetWidth, targetHeight, wDoubleScale, hDoubleScale, resizeType);
    }

    /**
     * Only a layer that tryCast turns into a SmartObjectLayer is changed; any other layer falls
     * through the null check untouched.
     */
    public static void scaleSmartObjectOffsets(com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.Layer layer, ChangeSource layerTransformation) {

        com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.smartobjects.SmartObjectLayer smartObject = TypeUtils.tryCast(layer, com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.smartobjects.SmartObjectLayer.class);
        if (smartObject != null) {
            smartObject.setContentBounds(com.belvovio.metadata.internal.imaging.engine.psd.internal.geometry.PointTransformer.apply(smartObject.getContentBounds(), ChangeSource.toTransform(layerTransformation)).toArray());
            smartObject.setOffsets(com.belvovio.metadata.internal.imaging.engine.psd.internal.geometry.PointTransformer.apply(smartObject.getOffsets(), ChangeSource.toTransform(layerTransformation)).toArray());
            // Called after both content bounds and offsets have been replaced, so it works from
            // the new values.
            smartObject.updateTransform();
        }
    }


    @Override
    public final void onBoundsChanged(Rectangle2 rectangle2) {

    }

    /**
     * Computes the bounds of a layer after scaling by the given factors.
     *
     */
    private static Rectangle2 computeLayerBounds(Band band, Rectangle2 bounds, double wDoubleScale, double hDoubleScale) {
        // The shared Band is overwritten with each layer's bounds, so one instance serves every
        // layer in turn.
        band.setRectangle(bounds);

        band.scale(wDoubleScale, hDoubleScale, 0);

        // width and height are at least 1
        return new Rectangle2(band.getRectangle().getLeft(), band.getRectangle().getTop(), MathUtil.max(1, band.getRectangle().getWidth()), MathUtil.max(1, band.getRectangle().getHeight()));
    }

    /**
     * Even values 0 to 14 return false. Odd values 1 to 15 return true, which makes rotateFlip
     * swap the header's width and height. Any other value throws OperationException.
     */
    private static boolean isOddRotateFlip(int rotateFlip) {
        switch (rotateFlip) {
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
        }

        throw new com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.OperationException("Unsupported rotate flip operation.");
    }

    private void resizeVectorPathsFor(int flip) {
        // Calls rotateFlip on every VectorPathResource among the document resources, using the
        // document's current width and height; other resource types are skipped.
        for (com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.PsdResource block : document.getResources()) {
            if (TypeUtils.isInstance(block, com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.vectorpaths.VectorPathResource.class)) {
                (new VectorPathTransformer((com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.vectorpaths.VectorPathResource) block, document.getWidth(), document.getHeight())).rotateFlip(flip);
            }
        }
    }

    /**
     * Resizes all layers and updates the document size.
     */
    private void resizeLayers(int targetWidth, int targetHeight, double wDoubleScale, double hDoubleScale, int resizeType) {
        // The whole operation, including the header update and the new render source, runs while
        // holding the document's sync root.
        synchronized (document.getSyncRoot()) {

            Layer[] layers = document.getLayers();
            // Sized to half the document, rounded: an 800 by 600 document gives a Band of 400 by
            // 300.
            Band canvas = new Band((int) MathUtil.round(document.getWidth() / 2.0), (int) MathUtil.round(document.getHeight() / 2.0));

            // With no layers, DocumentResizer handles the document alone, and the header and
            // render source steps below are skipped.
            if (layers.length == 0) {
                DocumentResizer.resize(document, targetWidth, targetHeight, resizeType);
                return;
            }

            for (int layerIndex = 0; layerIndex < layers.length; layerIndex++) {
                Layer layer = layers[layerIndex];

                // Only named layers that are not groups get the computed bounds; groups and
                // unnamed layers keep whatever bounds their own resize produces.
                boolean shouldMove = layer.getName() != null && !layer.getName().isEmpty() &&
                        (!TypeUtils.isInstance(layer, LayerGroup.class));

                LayerTransformer lt = TypeUtils.tryCast(layer.getTransformer(), LayerTransformer.class);

                Rectangle2 newBounds = computeLayerBounds(canvas, layer.getBounds(), wDoubleScale, hDoubleScale);

                // The transformer's canvas is set to the computed bounds before layer.resize runs,
                // not after.
                if (shouldMove && lt != null) {
                    lt.setCanvas(newBounds);
                }

                layer.resize(wDoubleScale, hDoubleScale, resizeType);

                // Bounds are written only when the resize left them different from the computed
                // ones.
                if (shouldMove && !layer.getBounds().equals(newBounds)) {
                    layer.setBounds(newBounds);
                }
            }

            // The header takes the requested target size, not a size derived from the resized
            // layers.
            document.getHeader().setWidth(targetWidth);
            document.getHeader().setHeight(targetHeight);

            // Built and applied last, once every layer and the header hold the new size.
            PsdRenderSource source = new PsdRenderSource(document);
            document.applyRenderSource(source);
        }
    }
}
