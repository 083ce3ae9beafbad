/*
 * Renders a solid-color overlay for a layer and writes its settings back into a descriptor.
 * applyEffect looks up the overlay registered in slot 4 of the Watch resources and records that
 * slot's bounds, modified date and opacity. It then builds a pixel buffer over the part of the
 * layer that is visible in the given rectangle. Each of those pixels keeps its source alpha and
 * takes its red, green and blue from this overlay's color. syncDescriptor copies the fields into
 * matching descriptor entries, using the position of each key in KEYS to choose the case.
 */
package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.external.graphics.imaging.internal.animation.Watch;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.BooleanProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.common.Pair;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.layers.LayerInfo;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.photoshop.colordata.PsdColorDescriptors;
import com.belvovio.metadata.internal.external.graphics.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;

public class ColorOverlay implements EffectRenderer
{
    /**
     * Key order matters: each key's position is the case number used by syncDescriptor, so
     * reordering or inserting keys changes which field is written to which entry.
     */
    public static final StringIndexMap KEYS;
    private boolean enabled;
    private long modifiedDate;
    private Color2 color;
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    private ClassDescriptor descriptor;

    @Override
    public final boolean isEnabled()
    {
        return this.enabled;
    }

    @Override
    public final long getModifiedDate()
    {
        return this.modifiedDate;
    }

    @Override
    public final byte getOpacity()
    {
        return this.opacity;
    }

    @Override
    public final int getEffectType()
    {
        return 4;
    }

    @Override
    public final Pair<int[], Rectangle2> applyEffect(int[] pixels, Watch layerInfo, Rectangle2 rectangle,
                                                     Point2 point1, Point2 point2, LayerInfo layer)
    {
        // Slot 4 matches getEffectType and is the index updateResources writes.
        EffectRenderer colorOverlay = layerInfo.getEffectResource(4);
        if (colorOverlay == null)
            throw new ImageFormatException("ColorOverlay effect resource is not already implemented");
        ColorOverlay colorOverlay1 = (ColorOverlay)colorOverlay;
        int pixelCount = layer.getWidth() * layer.getHeight();
        // The slot's bounds start at 0,0 and span the whole layer, whatever part of it the
        // rectangle below actually covers.
        ColorOverlay.updateResources(colorOverlay1, layerInfo, layer.getWidth(), layer.getHeight());
        int effectArgb = this.color.toArgb();
        int[] snapshot = new int[pixelCount];
        // Only pixels that are both inside the requested rectangle and on the layer are recolored;
        // the snapshot is sized for the full layer, so it can hold any such intersection.
        Rectangle2 effectBounds = Rectangle2.intersect(rectangle, new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight()));
        // With no overlap, the input buffer and rectangle are passed back unchanged.
        if (effectBounds.isEmpty())
            return new Pair<>(pixels, rectangle);
        int right = effectBounds.getRight();
        int top = effectBounds.getTop();
        int bottom = effectBounds.getBottom();
        for (int x = effectBounds.getLeft(); x < right; ++x)
        {
            for (int y = top; y < bottom; ++y)
            {
                // keep the source alpha, take the color channels from the overlay color
                int alpha = (pixels[x - rectangle.getLeft() + (y - rectangle.getTop()) * rectangle.getWidth()] >> 24) & 0xff;
                // Source and target use different row widths. For a rectangle at (10,10) that is
                // 100 wide and a layer at (50,50) of 20 by 20, pixel (55,60) is read at 45 +
                // 50*100 = 5045 and written at 5 + 10*20 = 205. The overlay color's own alpha is
                // dropped.
                snapshot[x - effectBounds.getLeft() + (y - top) * effectBounds.getWidth()] = alpha << 24 | ((effectArgb >> 16) & 0xff) << 16 | ((effectArgb >> 8) & 0xff) << 8 | effectArgb & 0xff;
            }
        }
        return new Pair<>(snapshot, effectBounds);
    }

    @Override
    public final void syncDescriptor()
    {
        for (DescriptorEntry descriptorEntry : this.descriptor.getItems())
        {
            // Entries whose key hits none of the cases are left as they are.
            switch (ColorOverlay.KEYS.indexOf(descriptorEntry.getKey().getValue()))
            {
                case 0:
                    ((BooleanProperty)descriptorEntry).setValue(this.enabled);
                    break;
                case 1:
                    ((BooleanProperty)descriptorEntry).setValue(this.present);
                    break;
                case 2:
                    ((BooleanProperty)descriptorEntry).setValue(this.showInDialog);
                    break;
                case 3:
                    ((EnumDescriptor)descriptorEntry).setEnumValue(new ClassIdentifier(PsdColorDescriptors.toBlendModeName(this.modifiedDate)));
                    break;
                case 4:
                    // The color entry must hold red, green and blue as its first three double
                    // items; masking with 0xff writes each channel in the range 0 to 255.
                    ClassDescriptor cd = (ClassDescriptor)descriptorEntry;
                    ((DoubleItem)cd.getItems()[0]).setValue(this.color.getR() & 0xff);
                    ((DoubleItem)cd.getItems()[1]).setValue(this.color.getG() & 0xff);
                    ((DoubleItem)cd.getItems()[2]).setValue(this.color.getB() & 0xff);
                    break;
                case 5:
                    ((DoubleProperty)descriptorEntry).setValue((this.opacity & 0xff) / 255.0D * 100.0D);
                    break;
            }
        }
    }

    private static void updateResources(ColorOverlay colorOverlay, Watch layerInfo, int width, int height)
    {
        // Writes the same slot 4 that applyEffect reads; rights and bottoms are derived from the
        // lefts and tops just set, so those must be assigned first.
        int index = 4;
        int[] lefts = layerInfo.getLefts();
        int[] tops = layerInfo.getTops();
        lefts[index] = 0;
        tops[index] = 0;
        layerInfo.getRights()[index] = lefts[index] + width;
        layerInfo.getBottoms()[index] = tops[index] + height;
        layerInfo.getModifiedDates()[index] = colorOverlay.modifiedDate;
        layerInfo.getOpacities()[index] = colorOverlay.opacity;
    }

    static
    {
        KEYS = new StringIndexMap("enab", "present", "showInDialog", "Md  ", "Clr ", "Opct");
    }
}
