/*
 * Turns a layer-effect descriptor into the matching effect object by comparing its key with six
 * fixed names, and registers the result in the given LayerEffects. On a match it constructs the
 * effect from the descriptor, enables the collection, appends the effect to its list and returns
 * it. A null descriptor or an unmatched key returns null and leaves the collection unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LayerEffects;

public final class LayerEffectFactory
{
    private LayerEffectFactory() {
    }
    
    /**
     * layerEffects is used only on a match, so it may be null when the key matches none of the
     * names; each effect is built before enabling, so a failing constructor leaves the collection
     * as it was.
     */
    public static EffectSettings createEffect(final DescriptorItem layerObject, final LayerEffects layerEffects) {
        if (layerObject == null) {
            return null;
        }
        // Keys map one to one: "patternFill" to PatternOverlayEffect, "IrSh" to InnerShadowEffect,
        // "DrSh" to DropShadowEffect, "SoFi" to ColorOverlayEffect, "GrFl" to GradientOverlay and
        // "FrFX" to StrokeEffect.
        if (StringHelper.equals(layerObject.getKey().getValue(), "patternFill")) {
            final PatternOverlayEffect overlay = new PatternOverlayEffect(layerObject);
            // The collection is enabled just before the check, so each branch throws
            // PsdImageException only if isEnabled still reports false after that call.
            layerEffects.setEnabled(true);
            if (layerEffects.isEnabled()) {
                layerEffects.getEffects().addItem(overlay);
                return overlay;
            }
            throw new PsdImageException("Pattern overlay resource has not valid fields");
        }
        else if (StringHelper.equals(layerObject.getKey().getValue(), "IrSh")) {
            final InnerShadowEffect shadow = new InnerShadowEffect(layerObject);
            layerEffects.setEnabled(true);
            if (layerEffects.isEnabled()) {
                layerEffects.getEffects().addItem(shadow);
                return shadow;
            }
            throw new PsdImageException("Inner shadow resource has invalid field(s)");
        }
        else if (StringHelper.equals(layerObject.getKey().getValue(), "DrSh")) {
            final DropShadowEffect effect = new DropShadowEffect(layerObject);
            layerEffects.setEnabled(true);
            if (layerEffects.isEnabled()) {
                layerEffects.getEffects().addItem(effect);
                return effect;
            }
            throw new PsdImageException("Drop shadow resource has not valid fields");
        }
        else if (StringHelper.equals(layerObject.getKey().getValue(), "SoFi")) {
            final ColorOverlayEffect effect2 = new ColorOverlayEffect(layerObject);
            layerEffects.setEnabled(true);
            if (layerEffects.isEnabled()) {
                layerEffects.getEffects().addItem(effect2);
                return effect2;
            }
            throw new PsdImageException("Solid Fill(Color Overlay) resource has not valid fields");
        }
        else if (StringHelper.equals(layerObject.getKey().getValue(), "GrFl")) {
            final GradientOverlay effect3 = new GradientOverlay(layerObject);
            layerEffects.setEnabled(true);
            if (layerEffects.isEnabled()) {
                layerEffects.getEffects().addItem(effect3);
                return effect3;
            }
            throw new PsdImageException("Gradient Fill(Gradient Overlay) resource has not valid fields");
        }
        else {
            // Any key other than the six recognized ones ends here and returns null without
            // touching layerEffects.
            if (!StringHelper.equals(layerObject.getKey().getValue(), "FrFX")) {
                return null;
            }
            final StrokeEffect effect4 = new StrokeEffect(layerObject);
            layerEffects.setEnabled(true);
            if (layerEffects.isEnabled()) {
                layerEffects.getEffects().addItem(effect4);
                return effect4;
            }
            throw new PsdImageException("Stroke resource has not valid fields");
        }
    }
}
