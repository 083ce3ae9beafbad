package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.ExposureResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;

/**
 * The Exposure adjustment layer lets you set the dynamic range of pixel values.
 */
public class ExposureAdjustmentLayer extends RasterAdjustmentLayer {

    private ExposureResource resource;
    private double exposureFactor;

    /**
     * Initializes a new instance of the {@link ExposureAdjustmentLayer} class.
     *
     * @param info      The image info.
     * @param resources The resources.
     */
    public ExposureAdjustmentLayer(ImageInfo info, ImageResource[] resources) {
        super(info, null, resources);
        setResources(resources);
        resolveResource(resources);
    }

    /**
     * Create instance of Exposure adjustment layer
     *
     * @param info      Creation info
     * @param resources Resources
     * @return New instance of Exposure adjustment layer
     */
    public static ExposureAdjustmentLayer create(ImageInfo info, ImageResource[] resources) {
        return new ExposureAdjustmentLayer(info, resources);
    }

    /**
     * Gets the exposure setting By Adobe Photoshop it is supported only between -20.0 and +20.0
     */
    public final float getExposure() {
        return resource.getExposure();
    }

    /**
     * Sets the exposure setting By Adobe Photoshop it is supported only between -20.0 and +20.0
     */
    public final void setExposure(float value) {
        // Out-of-range values throw before the resource is changed.
        if ((value < -20.0f) || (value > 20.0f)) {
            throw new ArgumentOutOfRangeException("Photoshop is supported Exposure only between -20.0 and +20.0");
        }

        resource.setExposure(value);
    }

    /**
     * Gets the offset setting. This value is always needed to convert linear-space EXR data to sRGB, it is supported only between -0.5 and +0.5.
     */
    public final float getOffset() {
        return resource.getOffset();
    }

    /**
     * Sets the offset. This value is always needed to convert linear-space EXR data to sRGB, it is supported only between -0.5 and +0.5.
     */
    public final void setOffset(float value) {
        if ((value < -0.5f) || (value > 0.5f)) {
            throw new ArgumentOutOfRangeException("Photoshop is supported Offset only between -0.5 and +0.5");
        }

        resource.setOffset(value);
    }

    /**
     * Gets the gamma correction.This value is supported only between +9.99 and +0.01
     */
    public final float getGammaCorrection() {
        return resource.getGammaCorrection();
    }

    /**
     * Sets the gamma correction.This value is supported only between +9.99 and +0.01
     */
    public final void setGammaCorrection(float value) {
        if ((value < 0.01f) || (value > 9.99f)) {
            throw new ArgumentOutOfRangeException("Photoshop is supported GammaCorrection only between +9.99 and +0.01");
        }

        resource.setGammaCorrection(value);
    }

    @Override
    public Pair<int[], Rectangle> processRegion(Rectangle rect, int[] source, Point topLeft, Point bottomRight) {

        for (int i = 0, count = source.length; i < count; i += 1) {
            final byte[] c = {0, 0, 0, 0};
            byte[] a = {c[0]};
            byte[] r = {c[1]};
            byte[] g = {c[2]};
            byte[] b = {c[3]};
            ColorConverter.unpackArgb(source[i], a, r, g, b);
            c[0] = a[0];
            c[1] = r[0];
            c[2] = g[0];
            c[3] = b[0];
            // This depends only on the exposure, yet it is recomputed for every pixel. It equals e
            // / base^(exposure - 1). For example, exposure 1 gives e, about 2.718, and exposure 0
            // gives about 3.26 with base 1.2.
            exposureFactor = 2.718281828459045 / MathUtils.pow(this.getExposureBase(), this.getExposure() - 1.0f);
            // Each channel goes through exposure, then offset, then gamma, in that order. Only the
            // first three entries of c are adjusted and the fourth is passed through.
            for (int j = 0; j < 3; j++) {
                byte exposure = this.applyExposure(c[j]);
                byte offset = this.applyOffset(exposure);
                byte gamma = this.applyGammaCorrection(offset);
                c[j] = gamma;
            }
            source[i] = ColorConverter.packArgb(c[0], c[1], c[2], c[3]);
        }

        Rectangle newRect = rect.Clone();
        return new Pair<int[], Rectangle>(source, newRect);
    }

    /**
     * The exponent is 1 / gamma, so gamma 2 gives a square root: 64 becomes about 128. The + 0.5
     * rounds to the nearest value, and min caps the result at 255.
     */
    private byte applyGammaCorrection(byte componentColor) {
        double output = MathUtils.pow((componentColor & 0xFF) / 255.0, 1.0 / getGammaCorrection());
        return (byte) MathUtils.min(255, TypeConverter.toInt32(255 * output + 0.5));
    }

    /**
     * A different base is used for negative exposure, which changes how fast exposureFactor grows
     * as exposure falls.
     */
    private double getExposureBase() {
        return this.getExposure() >= 0 ? 1.2 : 1.162;
    }

    private byte applyOffset(byte componentColor) {
        float valueAbs = MathUtils.abs(this.getOffset());
        // A negative offset is mirrored around 0.5, so -0.1 is treated as 0.4. Both 0 and -0.5
        // lead to the early return, which also keeps log away from zero.
        valueAbs = getOffset() < 0 ? 0.5f - valueAbs : valueAbs;
        if (valueAbs < 0.00001) {
            return componentColor;
        }

        double resultOffset = (MathUtils.sqrt(valueAbs) + 0.029) * 255;
        // For a negative offset, 255 is subtracted and the component is added once more, which
        // pulls values down instead of up.
        resultOffset = getOffset() < 0 ? resultOffset + (componentColor & 0xFF) - 255 : resultOffset;

        return NumericConverter.toByte(MathUtils.max(0, MathUtils.min(255,
                resultOffset + (componentColor & 0xFF) * (componentColor & 0xFF) * (0.00166388 - 0.000629144 * MathUtils.log(valueAbs)))));
    }

    private byte applyExposure(byte componentColor) {
        // This guards the division below. Otherwise the component grows by c / factor * exposure.
        // For example, with exposure 1, 100 becomes about 136.8. The result is clamped to 0..255.
        if (exposureFactor == 0) {
            return componentColor;
        }

        return NumericConverter.toByte(MathUtils.max(0, MathUtils.min(255,
                (componentColor & 0xFF) + (componentColor & 0xFF) / exposureFactor * getExposure())));
    }

    private void resolveResource(ImageResource[] resources) {
        for (ImageResource resource : resources) {
            if (TypeConverter.isInstanceOf(resource, ExposureResource.class)) {
                this.resource = (ExposureResource) resource;
            }
        }

        // Disposed before throwing so that a failed constructor releases the base layer. The last
        // ExposureResource in the list wins.
        if (this.resource == null) {

            dispose();
            throw new ArgumentException2("Can not create Exposure Adjustment Layer without ExpaResource");
        }
    }
}
