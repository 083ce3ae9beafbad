/*
 * Renders a layer's blending effects into its pixels when the change callback fires. apply
 * continues only when both the layer's fill alpha and its opacity are non-zero. It shifts the
 * received bounds by the layer bounds given at construction, takes the last BlendingResource among
 * the layer's resource blocks, and renders only if that resource's masterFXSwitch item is true.
 * The layer's masked pixels then pass through each enabled effect in ascending order, each result
 * merged into a canvas clipped to the start–end region. The canvas is then limited by the layer
 * mask and blended back into the source with the layer's blend key and opacity.
 */
package com.belvovio.metadata.internal.psd.typetool;

import com.belvovio.metadata.internal.codecs.imaging.psd.ChangeListener;
import com.belvovio.metadata.internal.codecs.imaging.psd.ChangeSource;
import com.belvovio.metadata.internal.codecs.imaging.psd.Rectangle2;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.codecs.imaging.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.codecs.imaging.psd.fileformats.psd.layers.layerresources.BlendingResource;
import com.belvovio.metadata.internal.codecs.imaging.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.codecs.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.BoolItem;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.system.SystemArray;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.system.Comparer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.blending.RunStyleEntry;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.blending.PixelOps;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.stroke.ColorOverlaySettings;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.DropShadowSettings;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.stroke.EffectSettings;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.stroke.StrokeEffect;

/**
 * Represents the layer effects composer.
 */
public class LayerEffectsRenderer implements ChangeListener {
    /**
     * Supplies the resource blocks, mask, fill alpha and opacity that control rendering.
     */
    private Layer layer;
    /**
     * Its left and top are added to the bounds passed to apply.
     */
    private Rectangle2 bounds;

    public LayerEffectsRenderer(Layer layer, Rectangle2 layerBounds) {
        this.layer = layer;
        this.bounds = layerBounds;
    }

    public static RunStyleEntry<int[], Rectangle2> compositeEffects(int[] fillLayer, BlendingResource blendingResource, Rectangle2 fillBounds, ChangeSource start, ChangeSource end, Layer layer) {
        // collect effects
        RunStyleEntry result = new RunStyleEntry<>(fillLayer, fillBounds);
        // The canvas starts as a copy of the input, so each effect still reads the untouched
        // pixels held by result while the blends change only the canvas.
        RunStyleEntry current = new RunStyleEntry<>(new int[fillLayer.length], fillBounds); // set the input layer

        System.arraycopy(result.getPixels(), 0, current.getPixels(), 0, ((int[]) result.getPixels()).length);
        // sort the effects by order
        EffectSettings[] effectModules = blendingResource.getModules().asList().toArray(new EffectSettings[0]);
        // Sorts the effects by ascending getOrder value.
        SystemArray.sort(effectModules, new Comparer<EffectSettings>() {

            @Override
            public int compare(EffectSettings x, EffectSettings y) {
                int ex = x.getOrder();
                int ey = y.getOrder();
                return ex < ey ? -1 : (ex == ey ? 0 : +1);
            }
        });

        // composite in the order
        for (int i = 0; i < effectModules.length; i++) {
            EffectSettings effect = effectModules[i];
            // Disabled effects are skipped entirely.
            if (effect.isEnabled()) {
                RunStyleEntry layerEffect = effect.applyEffect((int[]) result.getPixels(), blendingResource, (Rectangle2) result.getBounds(), start, end, layer);

                // check for null - some effects can ignore the rendering
                if (layerEffect != null) {
                    // Grows the canvas to the union of its bounds and the effect's bounds, clipped
                    // to the start–end rectangle: a canvas at (10,10,20,20) and an effect at
                    // (5,5,30,30), with start (0,0) and end (40,40), give (5,5,30,30).
                    Rectangle2 bounds2 = Rectangle2.intersect(Rectangle2.union((Rectangle2) current.getBounds(), (Rectangle2) layerEffect.getBounds()), new Rectangle2(start.getX(), start.getY(), end.getX() - start.getX(), end.getY() - start.getY()));
                    // A new array is allocated only when the width or height increases; the old
                    // canvas is copied into it with copyRegion.
                    if (bounds2.getWidth() > ((Rectangle2) current.getBounds()).getWidth() || bounds2.getHeight() > ((Rectangle2) current.getBounds()).getHeight()) {
                        int[] newPixels = new int[bounds2.getWidth() * bounds2.getHeight()];
                        PixelOps.copyRegion(newPixels, bounds2, (int[]) current.getPixels(), (Rectangle2) current.getBounds());
                        current = new RunStyleEntry<>(newPixels, bounds2);
                    }

                    // blend the layer effect to the main composite-in image
                    StrokeEffect stroke = TypeUtils.castTo(effect, StrokeEffect.class);

                    // Drop shadows are composited with a fixed blend key value, while colour
                    // overlays use the effect's own key; both pass 0xff and replace the canvas
                    // with the returned entry.
                    if (TypeUtils.isOfType(effect, DropShadowSettings.class)) {
                        current = PixelOps.composite((Rectangle2) layerEffect.getBounds(), (int[]) layerEffect.getPixels(), (Rectangle2) current.getBounds(), (int[]) current.getPixels(), 1852797549L, (byte) 0xff);
                    } else if (TypeUtils.isOfType(effect, ColorOverlaySettings.class)) {
                        current = PixelOps.composite((Rectangle2) layerEffect.getBounds(), (int[]) layerEffect.getPixels(), (Rectangle2) current.getBounds(), (int[]) current.getPixels(), effect.getBlendKey(), (byte) 0xff);
                    } else if (stroke != null && (stroke.getFillType() == 0 || stroke.getFillType() == 1)) {
                        // Strokes of fill type 0 or 1 blend by opacity only, and other effects
                        // blend by key and opacity; both change the canvas pixels in place, so the
                        // canvas entry is kept.
                        PixelOps.blendWithOpacity((int[]) current.getPixels(), (Rectangle2) current.getBounds(), (int[]) layerEffect.getPixels(), (Rectangle2) layerEffect.getBounds(), effect.getOpacity());
                    } else {
                        PixelOps.blend((int[]) current.getPixels(), (Rectangle2) current.getBounds(), (int[]) layerEffect.getPixels(), (Rectangle2) layerEffect.getBounds(), effect.getBlendKey(), effect.getOpacity());
                    }
                }
            }
        }

        // The result may be larger than fillBounds when effects extend past the layer.
        return current;
    }

    /**
     * Applies the layer effects.
     *
     * @param source      The source pixels.
     * @param layerBounds The bounds.
     * @param start       The start point.
     * @param end         The end point.
     */
    @Override
    public final void apply(Rectangle2 layerBounds, int[] source, ChangeSource start, ChangeSource end) {
        // & 0xff reads both values as unsigned 0–255, so a zero fill alpha or zero opacity skips
        // all rendering.
        if (((this.layer.getFillAlpha() & 0xff) > 0) && ((this.layer.getOpacity() & 0xff) > 0)) {
            applyWithOffset(source, layerBounds, start, end, this.layer);
        }
    }

    /**
     * When several blending resources are present, the last one found wins; a null array or no
     * match gives null.
     */
    private static BlendingResource findLayerResources(LayerResource[] layerResources) {
        BlendingResource result = null;
        if (layerResources != null) {
            for (int i = 0; i < layerResources.length; i++) {
                LayerResource resource = layerResources[i];
                BlendingResource blendingResource = TypeUtils.castTo(resource, BlendingResource.class);
                if (blendingResource != null) {
                    result = blendingResource;
                }
            }
        }

        return result;
    }

    /**
     * A missing resource or missing switch item means effects are off; the item is cast to
     * BoolItem without a type check.
     */
    private static boolean isMasterFxSwitchEnabled(BlendingResource blendingResource) {
        if (blendingResource != null) {
            DescriptorItem item = blendingResource.getItem("masterFXSwitch");
            if (item != null) {
                BoolItem boolItem = (BoolItem) item;
                return boolItem.getValue();
            }
        }

        return false;
    }

    /**
     * The bounds given to apply are relative to the layer bounds: with layer bounds at (100,50), a
     * bounds left of 5 becomes 105.
     */
    private void applyWithOffset(int[] source, Rectangle2 bounds, ChangeSource start, ChangeSource end, Layer layer) {
        // handle the offset
        bounds = new Rectangle2(bounds.getLeft() + this.bounds.getLeft(), bounds.getTop() + this.bounds.getTop(), bounds.getWidth(), bounds.getHeight());

        // render the layer effects
        RunStyleEntry layerEffects = renderLayerEffects(source, bounds, start, end, layer);

        // apply the composited layer with all effects to the image buffer
        if (layerEffects != null) {
            // Only the part of the effect canvas that overlaps the layer area is extracted and
            // blended back, using the layer's own blend key and opacity.
            Rectangle2 paintBounds = Rectangle2.intersect((Rectangle2) layerEffects.getBounds(), bounds);
            PixelOps.blend(source, bounds, PixelOps.extract((int[]) layerEffects.getPixels(), (Rectangle2) layerEffects.getBounds(), paintBounds), paintBounds, layer.getExtraKey(), layer.getOpacity());
        }
    }

    private RunStyleEntry<int[], Rectangle2> renderLayerEffects(int[] source, Rectangle2 bounds, ChangeSource start, ChangeSource end, Layer layer) {
        BlendingResource blending = findLayerResources(this.layer.getResourceBlocks());
        if (isMasterFxSwitchEnabled(blending)) {
            // get the clean color
            int[] colorLayer = PixelOps.createMask(bounds, layer);
            for (int i = 0; i < source.length; i++) {
                if (colorLayer[i] != 0) {
                    colorLayer[i] = source[i];
                }
            }

            // attach the layer info
            blending.attachLayer(layer);
            RunStyleEntry result = compositeEffects(colorLayer, blending, bounds, start, end, layer);

            // the result shouldn't exceed the layer's mask
            PixelOps.applyMask((Rectangle2) result.getBounds(), this.layer.getLayerMask(), (int[]) result.getPixels(), this.layer.getHeader().getColorMode());
            return result;
        }

        // A null result tells applyWithOffset to leave source unchanged.
        return null;
    }
}
