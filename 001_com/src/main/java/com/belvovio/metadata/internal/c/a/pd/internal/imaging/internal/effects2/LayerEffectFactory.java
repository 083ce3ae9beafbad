/*
 * Turns an effect descriptor into the matching layer effect and registers it on the given
 * LayerEffects. The branch is chosen by the descriptor's class name: pattern overlay, inner
 * shadow, drop shadow, solid fill, gradient fill or stroke. Every matched branch enables the
 * layer, checks that it reports enabled, adds the effect to its resources and returns it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerEffects;
import com.belvovio.metadata.internal.vendor.graphics.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.pd.internal.errors.ImageFormatException;

public final class LayerEffectFactory {

    private LayerEffectFactory()
    {
        // non-instantiable
    }

    public static ImageDecoderState createLayerEffect(final DescriptorItem effectDescriptor, LayerEffects layer)
    {
        // A null descriptor yields null without touching the layer.
        if (effectDescriptor == null)
        {
            return null;
        }

        if (StringHelper.equalsNullSafe(effectDescriptor.getClassId().getClassName(), "patternFill"))
        {
            PatternOverlayEffect patternOverlay = new PatternOverlayEffect(effectDescriptor);
            // The read-back after setEnabled(true) decides acceptance. If the layer still reports
            // disabled, the effect is not added and the descriptor is rejected with an
            // ImageFormatException. The branches below use this same pattern.
            layer.setEnabled(true);
            if (!layer.getEnabled())
            {
                throw new ImageFormatException("Pattern overlay resource has not valid fields");
            }
            layer.getResources().addItem(patternOverlay);
            // Returns the same instance that was just added to the layer's resources, so changes
            // made by the caller show up in the layer.
            return patternOverlay;
        }
        else if (StringHelper.equalsNullSafe(effectDescriptor.getClassId().getClassName(), "IrSh"))
        {
            InnerShadowEffect innerShadow = new InnerShadowEffect(effectDescriptor);
            layer.setEnabled(true);
            if (!layer.getEnabled())
            {
                throw new ImageFormatException("Inner shadow resource has invalid field(s)");
            }
            layer.getResources().addItem(innerShadow);
            return innerShadow;
        }
        else if (StringHelper.equalsNullSafe(effectDescriptor.getClassId().getClassName(), "DrSh"))
        {
            DropShadowEffect dropShadow = new DropShadowEffect(effectDescriptor);
            layer.setEnabled(true);
            if (!layer.getEnabled())
            {
                throw new ImageFormatException("Drop shadow resource has not valid fields");
            }
            layer.getResources().addItem(dropShadow);
            return dropShadow;
        }
        else if (StringHelper.equalsNullSafe(effectDescriptor.getClassId().getClassName(), "SoFi"))
        {
            SolidFillEffect solidFill = new SolidFillEffect(effectDescriptor);
            layer.setEnabled(true);
            if (!layer.getEnabled())
            {
                throw new ImageFormatException("Solid Fill(Color Overlay) resource has not valid fields");
            }
            layer.getResources().addItem(solidFill);
            return solidFill;
        }
        else if (StringHelper.equalsNullSafe(effectDescriptor.getClassId().getClassName(), "GrFl"))
        {
            FillLayerEffect gradientFill = new FillLayerEffect(effectDescriptor);
            layer.setEnabled(true);
            if (!layer.getEnabled())
            {
                throw new ImageFormatException("Gradient Fill(Gradient Overlay) resource has not valid fields");
            }
            layer.getResources().addItem(gradientFill);
            return gradientFill;
        }
        else if (StringHelper.equalsNullSafe(effectDescriptor.getClassId().getClassName(), "FrFX"))
        {
            StrokeEffect stroke = new StrokeEffect(effectDescriptor);
            layer.setEnabled(true);
            if (!layer.getEnabled())
            {
                throw new ImageFormatException("Stroke resource has not valid fields");
            }
            layer.getResources().addItem(stroke);
            return stroke;
        }
        // An unrecognised class name returns null and leaves the layer unchanged, the same result
        // as a null descriptor.
        return null;
    }
}
