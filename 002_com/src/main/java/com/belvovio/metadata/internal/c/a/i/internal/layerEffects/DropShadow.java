/*
 * Renders a layer's drop shadow and writes its settings back into a descriptor. applyEffect reads
 * the shadow settings from slot 0 of the Watch resources and derives an offset from the distance
 * and the light angle. It builds a canvas that is padded by size on every side and filled with the
 * shadow color, then masks that canvas with the layer's pixels. It blurs and hardens the canvas
 * and applies the contour and noise, then stores the pixels in slot 0. It returns the pixels with
 * the canvas position in document coordinates. syncDescriptor copies the fields into descriptor
 * entries chosen by each key's position in KEYS.
 */
package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.animation.Watch;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.BooleanProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.EnumDescriptor;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.common.Pair;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.common.TableReader;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.layers.LayerInfo;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.pixelformat.PixelFormat;
import com.belvovio.metadata.internal.imaging.pixels.ArrayCopy;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.photoshop.colordata.PsdColorDescriptors;
import com.belvovio.metadata.internal.external.graphics.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;

import java.util.Arrays;

public class DropShadow implements EffectRenderer
{
    /**
     * Positions in this list are the case numbers in syncDescriptor, so the keys must not be
     * reordered without updating the switch.
     */
    public static final StringIndexMap KEYS;
    private boolean enabled;
    private long modifiedDate;
    private Color2 color;
    private byte opacity;
    private int angle;
    private boolean useGlobalLight;
    private int distance;
    private int spread;
    private int size;
    private byte[] contour;
    private boolean antiAliased;
    private int noise;
    private boolean layerConceals;
    private ClassDescriptor descriptor;
    static final double[][] KERNEL;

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

    public final byte[] getContour()
    {
        return this.contour;
    }

    @Override
    public final int getEffectType()
    {
        return 0;
    }

    @Override
    public final Pair<int[], Rectangle2> applyEffect(int[] pixels, Watch layerInfo, Rectangle2 view,
                                                     Point2 renderStart, Point2 renderEnd, LayerInfo layer)
    {
        // A disabled shadow returns the input buffer and view unchanged, before any Watch slot is
        // touched.
        if (!this.enabled)
            return new Pair<>(pixels, view);
        // Every setting used below comes from the renderer registered in slot 0, which matches
        // getEffectType, not from this instance.
        EffectRenderer dropShadow = layerInfo.getEffectResource(0);
        if (dropShadow == null)
            throw new ImageFormatException("DropShadow effect resource is not already implemented");
        DropShadow shadow = (DropShadow)dropShadow;
        // The shadow color's alpha is the opacity byte, masked to 0 to 255.
        Color2 shadowColor = Color2.fromArgb((int)shadow.opacity & 255, shadow.color);
        RasterLayer layerBottom = new RasterLayer();
        RasterLayer layerTop = new RasterLayer();
        // With global light on, the angle comes from the owning document, so the owner must be a
        // PixelFormat or the cast fails.
        int angle = shadow.useGlobalLight ? ((PixelFormat)layer.getOwner()).getGlobalLightAngle() : shadow.angle;
        // Angles are in degrees, and the x term is negated. For angles from 0 to 90 both cosine
        // and sine are non-negative, so offsetX is zero or negative and offsetY zero or positive.
        // For distance 10 and angle 60 the products are 5.0 and about 8.66, each raised by 0.5
        // before conversion.
        int offsetX = -ObjectConverter.doubleToInt(shadow.distance * MathHelper.cos(Math.PI * ((double)angle / 180.0D)) + 0.5D);
        int offsetY = ObjectConverter.doubleToInt(shadow.distance * MathHelper.sin(Math.PI * ((double)angle / 180.0D)) + 0.5D);
        // The canvas is padded by size on each side so the blur can spread past the layer edge: a
        // 100 by 50 layer with size 5 gives a 110 by 60 canvas.
        int shadowWidth = layer.getWidth() + shadow.size * 2;
        int shadowHeight = layer.getHeight() + shadow.size * 2;

        // Slot 0 bounds are set before rendering because addNoise below reads its lefts and tops.
        updateResources(shadow, layerInfo, shadowWidth, shadowHeight, offsetX, offsetY);

        int[] backgroundSnapshot = new int[shadowWidth * shadowHeight];
        int colorArgb = shadowColor.toArgb();
        layerInfo.getWidths()[0] = shadowWidth;
        layerInfo.getHeights()[0] = shadowHeight;
        // The canvas starts as a solid block of the shadow color; the layer pixels only act as a
        // mask for it.
        Arrays.fill(backgroundSnapshot, colorArgb);
        layerBottom.setWidth(layer.getWidth());
        layerBottom.setHeight(layer.getHeight());
        Rectangle2 effectArea = Rectangle2.intersect(new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight()), view);
        // The mask buffer is layer-sized and starts all zero; copyRegion fills it from the part of
        // the layer that lies inside the view.
        int[] shadowLayer = new int[layer.getWidth() * layer.getHeight()];
        TableReader.copyRegion(shadowLayer, effectArea, pixels, view);
        layerBottom.setPixels(shadowLayer);
        layerTop.setWidth(shadowWidth);
        layerTop.setHeight(shadowHeight);
        layerTop.setPixels(backgroundSnapshot);

        RasterLayer[] rasterLayers = {layerTop};
        // With size zero, the canvas and the layer have the same dimensions, so the mask goes at
        // the origin; otherwise it is placed at (size, size) inside the padding. The two branches
        // call the color and mask steps in opposite order.
        if (shadow.size == 0)
        {
            MathUtil2.fillWithColor(rasterLayers, shadowColor);
            MathUtil2.applyAlphaMask(rasterLayers, layerBottom);
        }
        else
        {
            MathUtil2.applyAlphaMaskAt(rasterLayers, layerBottom, shadow.size, shadow.size);
            MathUtil2.applyColor(rasterLayers, shadowColor);
        }

        // the spread percentage splits the size into a hard part and a soft part
        int radius1 = (shadow.spread * shadow.size + 50) / 100;
        // Spread 30 with size 10 gives radius1 = (300 + 50) / 100 = 3 and radius2 = 7. Spread 0
        // leaves all of size to the soft blur, and spread 100 gives all of it to the hard one.
        int radius2 = shadow.size - radius1;

        // The hard part blurs by radius1 and then hardens; the soft blur runs after it, so it
        // softens the hardened result rather than being hardened itself.
        if (radius1 != 0)
        {
            MathUtil2.blur(rasterLayers, radius1);
            MathUtil2.harden(rasterLayers, true);
        }
        if (radius2 != 0)
            MathUtil2.blur(rasterLayers, radius2);

        // The contour and anti-alias flag are taken from the slot-0 renderer, like every other
        // setting here.
        MathUtil2.applyContour(rasterLayers, shadow.getContour(), shadow.antiAliased, true);

        RasterLayer result = rasterLayers[0];

        if (shadow.noise > 0)
        {
            // addNoise receives the canvas position in document coordinates, which is the slot-0
            // offset plus the layer origin. It may replace the canvas in the array, so result is
            // read again.
            MathUtil2.addNoise(rasterLayers, shadow.noise, layerInfo.getLefts()[0] + layer.getLeft(), layerInfo.getTops()[0] + layer.getTop(), layerInfo);
            result = rasterLayers[0];
        }

        // The finished pixels are also stored in slot 0 of the Watch.
        layerInfo.getEffectPixels()[0] = result.getPixels();
        int[] shadowPixels = result.getPixels();

        // The returned rectangle is the slot-0 bounds shifted by the layer origin: a layer at
        // (20,30) with size 5 and offset (-5,9) gives a canvas at (10,34).
        return new Pair<>(ArrayCopy.copyOf(shadowPixels),
                new Rectangle2(-shadow.size + offsetX + layer.getLeft(), -shadow.size + offsetY + layer.getTop(), shadowWidth, shadowHeight));
    }

    @Override
    public final void syncDescriptor()
    {
        // Entries whose key matches no case, including the key at position 9, are left unchanged.
        for (DescriptorEntry descriptorEntry : this.descriptor.getItems())
        {
            switch (DropShadow.KEYS.indexOf(descriptorEntry.getKey().getValue()))
            {
                case 0:
                    ((BooleanProperty)descriptorEntry).setValue(this.enabled);
                    break;
                // Distance, angle, spread, size and noise are kept as ints and written as
                // whole-number doubles; the cases follow key positions, not source order.
                case 2:
                    ((DoubleProperty)descriptorEntry).setValue((double)this.distance);
                    break;
                case 1:
                    ((DoubleProperty)descriptorEntry).setValue((double)this.angle);
                    break;
                case 3:
                    ((DoubleProperty)descriptorEntry).setValue((double)this.spread);
                    break;
                case 4:
                    ((DoubleProperty)descriptorEntry).setValue((double)this.size);
                    break;
                case 5:
                    ((DoubleProperty)descriptorEntry).setValue((double)this.noise);
                    break;
                case 6:
                    ((BooleanProperty)descriptorEntry).setValue(this.antiAliased);
                    break;
                case 7:
                    ((BooleanProperty)descriptorEntry).setValue(this.useGlobalLight);
                    break;
                case 8:
                    ((BooleanProperty)descriptorEntry).setValue(this.layerConceals);
                    break;
                case 10:
                    ((EnumDescriptor)descriptorEntry).setEnumValue(new ClassIdentifier(PsdColorDescriptors.toBlendModeName(this.modifiedDate)));
                    break;
                case 11:
                    // The color entry must hold red, green and blue as its first three double
                    // items; each channel is masked to 0 to 255.
                    ClassDescriptor cd = (ClassDescriptor)descriptorEntry;
                    ((DoubleItem)cd.getItems()[0]).setValue(this.color.getR() & 0xff);
                    ((DoubleItem)cd.getItems()[1]).setValue(this.color.getG() & 0xff);
                    ((DoubleItem)cd.getItems()[2]).setValue(this.color.getB() & 0xff);
                    break;
                // Opacity from 0 to 255 is written as a percentage, so 255 becomes 100.0; as the
                // last case it needs no break.
                case 12:
                    ((DoubleProperty)descriptorEntry).setValue((this.opacity & 0xff) / 255.0D * 100.0D);
            }
        }
    }

    private static void updateResources(DropShadow shadow, Watch layerInfo, int width, int height, int offsetX, int offsetY)
    {
        // The canvas top-left sits size pixels up and to the left of the layer origin, moved by
        // the light offset; rights and bottoms derive from the lefts and tops just set.
        int index = 0;
        int[] lefts = layerInfo.getLefts();
        int[] tops = layerInfo.getTops();
        lefts[index] = -shadow.size + offsetX;
        tops[index] = -shadow.size + offsetY;
        layerInfo.getRights()[index] = lefts[index] + width;
        layerInfo.getBottoms()[index] = tops[index] + height;
        layerInfo.getModifiedDates()[index] = shadow.modifiedDate;
        layerInfo.getOpacities()[index] = shadow.opacity;
    }

    static
    {
        KEYS = new StringIndexMap("enab", "lagl", "Dstn", "Ckmt", "blur", "Nose", "AntA", "uglg", "layerConceals", "TrnS", "Md  ", "Clr ", "Opct");
        KERNEL = new double[][]{
                new double[]{-0.5D, 1.5D, -1.5D, 0.5D},
                new double[]{1.0D, -2.5D, 2.0D, -0.5D},
                new double[]{-0.5D, 0.0D, 0.5D, 0.0D},
                new double[]{0.0D, 1.0D, 0.0D, 0.0D}
        };
    }
}
