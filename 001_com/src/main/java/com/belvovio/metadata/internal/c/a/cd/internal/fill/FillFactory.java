/*
 * Builds a PaintFill for a layer record by scanning its image resources in array order. The first
 * solid-color, gradient or descriptor-block resource decides the result, and each of these yields
 * a PaintFill made from the record and palette. Only the descriptor-block case also subscribes the
 * new fill to the layer writer's resource-change source, so it can take up pattern data later.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fill;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psd.GradientFillResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PsdDescriptorBlock;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psd.SolidColorResource;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psdlayer.LayerRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.PsdLayerWriter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psdlayer.ResourcesChangedEventArgs;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;

public class FillFactory {
    private FillFactory() {
    }

    public static PaintFill createFill(LayerRecord layer, IColorPalette palette, ImageResource[] resources, PsdLayerWriter layerWriter) {
        // Array order matters. If a gradient resource comes before a descriptor block, the
        // gradient wins and no subscription is made.
        for(ImageResource resource : resources) {
            if (TypeConverter.isInstanceOf(resource, SolidColorResource.class)) {
                return PaintFill.create(layer, palette);
            }

            if (TypeConverter.isInstanceOf(resource, GradientFillResource.class)) {
                return PaintFill.create(layer, palette);
            }

            if (TypeConverter.isInstanceOf(resource, PsdDescriptorBlock.class)) {
                final PaintFill paintFill = PaintFill.create(layer, palette);

                // Pattern fills follow later changes of the writer's resources
                EventHandler<ResourcesChangedEventArgs> paletteChanged = new EventHandler<ResourcesChangedEventArgs>() {
                    @Override
                    public void invoke(Object sender, ResourcesChangedEventArgs args) {
                        paintFill.onPaletteChanged(sender, args);
                    }
                };

                layerWriter.resourceChangedSource.remove(paletteChanged);
                // The handler passes the sender and arguments unchanged to onPaletteChanged, which
                // acts only on pattern fills.
                layerWriter.resourceChangedSource.add(paletteChanged);
                return (PaintFill) paintFill;
            }
        }

        // An empty array, or one with none of the three resource types, yields null, so callers
        // must handle a missing fill.
        return null;
    }

}
