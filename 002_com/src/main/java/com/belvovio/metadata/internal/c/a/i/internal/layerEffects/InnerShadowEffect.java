package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.core.api.imaging.internal.animation.LayerData;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.photoshop.colordata.PsdColorDescriptors;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.BooleanProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.EnumDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.layers.LayerImage;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.GlobalLightSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.utils.Pair;
import com.belvovio.metadata.internal.core.api.imaging.internal.utils.PixelCopier;

import java.util.Arrays;

/// <summary>
/// Represents Inner Shadow layer effect.
/// </summary>
public class InnerShadowEffect implements EffectRenderer {
    private ClassDescriptor descriptor;
    private boolean enabled;
    private long blendMode;
    private Color2 color;
    private byte opacity;
    private int angle;
    private boolean useGlobalLight;
    private int distance;
    private int choke;
    private int size;
    private byte[] curve;
    private boolean antiAlias;
    private int noise;

    /// <summary>
    /// Gets a value indicating whether layer effect is enabled.
    /// </summary>
    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    /// <summary>
    /// Gets the blend mode.
    /// </summary>
    @Override
    public final long getModifiedDate() {
        return this.blendMode;
    }

    /// <summary>
    /// Gets the opacity in range [0, 255].
    /// </summary>
    @Override
    public final byte getOpacity() {
        return this.opacity;
    }

    /// <summary>
    /// Gets the curve.
    /// </summary>
    public final byte[] getCurve() {
        return this.curve;
    }

    /// <summary>
    /// Gets the type of the effect.
    /// </summary>
    @Override
    public final int getEffectType() {
        return 7;
    }

    /// <summary>
    /// Applies the effect to the image.
    /// </summary>
    /// <param name="pixels">The image pixels.</param>
    /// <param name="layer">Layer information.</param>
    /// <param name="pixelsBounds">The pixels bounds.</param>
    /// <param name="hGaps">The left/right image gaps.</param>
    /// <param name="vGaps">The top/bottom image gaps.</param>
    /// <param name="image">The image.</param>
    /// <returns>
    /// A pair of new image pixels and its bounds rectangle.
    /// </returns>
    @Override
    public final Pair<int[], Rectangle2> applyEffect(int[] pixels, LayerData layer, Rectangle2 pixelsBounds, Point2 hGaps, Point2 vGaps, LayerImage image) {
        Pair<int[], Rectangle2> result = null;
        if (!this.enabled) {
            result = new Pair<int[], Rectangle2>(pixels, pixelsBounds);
        } else {
            InnerShadowEffect shadow = ObjectConverter.castTo(layer.getResource(7), InnerShadowEffect.class);
            if (shadow == null)
            {
                throw new ImageFormatException("InnerShadow effect resource is not implemented yet");
            }

            EffectLayer originalLayer = new EffectLayer();
            EffectLayer shadowLayer = new EffectLayer();
            EffectLayer finalLayer = new EffectLayer();

            // determine offset
            int angleValue = shadow.useGlobalLight
                ? ((GlobalLightSource) image.getSource()).getGlobalAngle()
                : shadow.angle;
            // Angles are in degrees and the shadow falls away from the light, so the cosine term is
            // negated; adding 0.5 before conversion rounds to nearest. With distance 10 and angle
            // 90, vertOffset is 10 and horOffset is 0.
            int vertOffset = ObjectConverter.doubleToInt(+0.5 + shadow.distance * MathHelper.sin(Math.PI * (angleValue / 180.0)));
            int horOffset = -ObjectConverter.doubleToInt(+0.5 + shadow.distance * MathHelper.cos(Math.PI * (angleValue / 180.0)));

            // determine layer dimensions
            int layerLeft = shadow.size + horOffset;
            // The horizontal offset feeds layerLeft and the vertical offset feeds layerTop, so a
            // shadow cast along one axis pads the layer along the same axis.
            int layerTop = shadow.size + vertOffset;
            // The layer is the image widened by size on both sides plus the offset, e.g. width
            // 100, size 5 and horOffset -10 give layerLeft -5 and layerWidth 100.
            int layerWidth = image.getWidth() + shadow.size + layerLeft;
            int layerHeight = image.getHeight() + shadow.size + layerTop;

            // Slot 7 of the layer arrays is reserved for this effect, matching getEffectType;
            // bounds are recorded before rendering so later passes see this layer's size.
            setEffectBounds(shadow, layer, layerWidth, layerHeight);

            // declare and fill shadow layer
            int[] shadowPixels = new int[layerHeight * layerWidth];
            int shadowColor = shadow.color.toArgb();
            // A fresh int array is already all zero, so filling is skipped when the colour's ARGB
            // value is 0.
            if (shadowColor != 0) {
                Arrays.fill(shadowPixels, shadowColor);
            }

            // declare and fill original image layer
            originalLayer.setWidth(image.getWidth());
            originalLayer.setHeight(image.getHeight());

            // copy image component from image
            Rectangle2 componentBounds = Rectangle2.intersect(new Rectangle2(image.getLeft(), image.getTop(), image.getWidth(), image.getHeight()), pixelsBounds);
            // With no overlap between image and pixel bounds there is nothing to shade, so the
            // input pair is returned unchanged and no effect slot pixels are set.
            if (componentBounds.isEmpty())
            {
                // return original pixels
                return new Pair<int[], Rectangle2>(pixels, pixelsBounds);
            }

            int[] source = new int[image.getWidth() * image.getHeight()];
            // Only the overlapping region is copied; the rest of source stays zero, which later
            // gives those pixels zero alpha in the mask loop.
            PixelCopier.copy(source, componentBounds, pixels, pixelsBounds);
            originalLayer.setPixels(ObjectConverter.coerceTo(source, int[].class));

            // declare and fill final layer
            int[] finalPixels = new int[image.getWidth() * image.getHeight()];
            finalLayer.setWidth(image.getWidth());
            finalLayer.setHeight(image.getHeight());
            finalLayer.setPixels(ObjectConverter.coerceTo(finalPixels, int[].class));
            shadowLayer.setWidth(layerWidth);
            shadowLayer.setHeight(layerHeight);
            shadowLayer.setPixels(shadowPixels);

            EffectLayer[] shadowColorLayer = new EffectLayer[1];
            shadowColorLayer[0] = finalLayer;
            // The final layer is first flooded with the shadow colour and then takes its alpha
            // from the original image, giving a coloured silhouette of the layer.
            EffectCompositor.fillLayer(shadowColorLayer, shadow.color);
            EffectCompositor.applyAlpha(shadowColorLayer, originalLayer);
            // The compositor works through one-element arrays and may replace the element, so the
            // result is always read back from index 0 rather than reusing finalLayer.
            EffectLayer shadowColor2 = shadowColorLayer[0];

            EffectLayer[] saturatedLayer = new EffectLayer[1];
            saturatedLayer[0] = shadowLayer;
            // combine the shadow layer with the colored image mask at the offset
            EffectCompositor.maskLayer(saturatedLayer, shadowColor2, layerLeft, layerTop, shadow.color);
            // apply choke
            int choke = (shadow.choke * shadow.size + 50) / 100;
            int blur = shadow.size - choke;
            // The choke pass blurs and inverts the mask so the shadow falls inside the silhouette
            // edge; a choke of zero skips both steps and leaves the mask uninverted.
            if (choke != 0) {
                EffectCompositor.blurLayer(saturatedLayer, choke);
                EffectCompositor.setInverted(saturatedLayer, true);
            }

            // apply blur
            if (blur != 0)
            {
                EffectCompositor.blurLayer(saturatedLayer, blur);
            }

            // apply curve
            EffectCompositor.applyContour(saturatedLayer, shadow.getCurve(), shadow.antiAlias, true);
            EffectLayer curve = saturatedLayer[0];

            // apply noise
            if (shadow.noise > 0)
            {
                EffectCompositor.applyNoise(saturatedLayer, shadow.noise, layer.getLefts()[7] + image.getLeft(), layer.getTops()[7] + image.getTop(), layer);
                curve = saturatedLayer[0];
            }

            // copy image bounds
            EffectCompositor.copyInto(shadowColor2, curve, shadow.size, shadow.size);
            // finalPixels is the array behind shadowColor2, so the slot receives the composed
            // shadow; the mask loop below then edits the same array in place.
            layer.getPixels()[7] = finalPixels;

            // mask
            for (int i = 0; i < source.length; i++) {
                // Each result alpha is the product of the source and shadow alphas scaled back to
                // 0-255, e.g. 128 * 255 / 255 = 128, so the shadow never extends past the layer's
                // own opacity.
                int alpha = (source[i] >> 24) & 0xff;
                alpha *= (finalPixels[i] >> 24) & 0xff;
                alpha /= 0xff;
                finalPixels[i] = (finalPixels[i] & 0x00FFFFFF | (alpha << 24));
            }

            // return resulted pixels
            result = new Pair<int[], Rectangle2>(finalPixels, new Rectangle2(image.getLeft(), image.getTop(), image.getWidth(), image.getHeight()));
        }

        return result;
    }

    /// <summary>
    /// Writes data to the internal descriptor.
    /// </summary>
    @Override
    public final void syncDescriptor() {
        for (DescriptorEntry x : this.descriptor.getItems()) {
            // Descriptor keys map to indices through layerKeys; unknown keys and index 9 match no
            // case and are left unchanged.
            int index = layerKeys.indexOf(x.getIdentifier().getValue());
            switch (index) {
                case 0:
                    ((BooleanProperty) x).setValue(this.enabled);
                    break;
                case 1:
                    ((DoubleProperty) x).setValue(this.angle);
                    break;
                case 2:
                    ((DoubleProperty) x).setValue(this.distance);
                    break;
                case 3:
                    ((DoubleProperty) x).setValue(this.choke);
                    break;
                case 4:
                    ((DoubleProperty) x).setValue(this.size);
                    break;
                case 5:
                    ((DoubleProperty) x).setValue(this.noise);
                    break;
                case 6:
                    ((BooleanProperty) x).setValue(this.antiAlias);
                    break;
                case 7:
                    ((BooleanProperty) x).setValue(this.useGlobalLight);
                    break;
                case 8:
                    // A descriptor holding the layerConceals key cannot be written, so sync fails
                    // as soon as that entry is reached.
                    throw new NotSupportedException2();
                case 10:
                    ((EnumDescriptor) x).setEnumName(new ClassIdentifier(PsdColorDescriptors.toBlendModeName(this.blendMode)));
                    break;
                case 11:
                    ClassDescriptor colorDescriptor = ((ClassDescriptor) x);
                            ((DoubleItem)colorDescriptor.getItems()[0]).setValue(this.color.getR()&0xFF);
                            ((DoubleItem)colorDescriptor.getItems()[1]).setValue(this.color.getG()&0xFF);
                            ((DoubleItem)colorDescriptor.getItems()[2]).setValue(this.color.getB()&0xFF);

                    break;
                case 12:
                    ((DoubleProperty) x).setValue(((this.opacity & 0xFF) / 255.0) * 100);
                    break;
                default:
                    break;
            }
        }
    }

    private static void setEffectBounds(InnerShadowEffect shadow, LayerData layer, int width, int height) {
        // Same slot as getEffectType and the pixel slot written in applyEffect; these must stay in
        // step.
        int index = 7;
        layer.getLefts()[index] = 0;
        layer.getTops()[index] = 0;
        layer.getRights()[index] = layer.getLefts()[index] + width;
        layer.getBottoms()[index] = layer.getTops()[index] + height;
        layer.getWidths()[index] = width;
        layer.getHeights()[index] = height;
        layer.getBlendModes()[index] = shadow.blendMode;
        layer.getOpacities()[index] = shadow.opacity;
    }

    private static final StringIndexMap layerKeys = new StringIndexMap(
        "enab", // 0
        "lagl", // 1
        "Dstn", // 2
        "Ckmt", // 3
        "blur", // 4
        "Nose", // 5
        "AntA", // 6
        "uglg", // 7
        "layerConceals", // 8
        "TrnS", // 9
        "Md  ", // 10
        "Clr ", // 11
        "Opct"  // 12
    );
}
