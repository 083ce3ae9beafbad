package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.delegates.Accessor;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.ColorBalanceResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;

/**
 * The Color Balance adjustment layer lets you change the color of the entire image. Use levels to control the color of shadows (dark), midtones (middle), and highlights (bright areas).
 */
public class ColorBalanceAdjustmentLayer extends RasterAdjustmentLayer {

    private ColorBalanceResource resource;

    /**
     * Initializes a new instance of the {@link ColorBalanceAdjustmentLayer} class.
     *
     * @param info      The image info.
     * @param resources The resources.
     */
    public ColorBalanceAdjustmentLayer(ImageInfo info, ImageResource[] resources) {
        // setResources runs before resolveResource, so the full resource list is stored even
        // though only the ColorBalanceResource entry is kept in the field.
        super(info, null, resources);
        setResources(resources);
        resolveResource(resources);
    }

    /**
     * Indicates whether the luminosity of the shadows, midtones, and highlights remains constant.
     * @return Preserve
     */
    public final boolean isPreserveLuminosity() {
        return this.resource.isPreserveLuminosity();
    }

    /**
     * Sets a value indicating whether the luminosity of the shadows, midtones, and highlights remains constant.
     * @param value preserve
     */
    public final void setPreserveLuminosity(boolean value) {
        this.resource.setPreserveLuminosity(value);
    }

    /**
     * Represent the value of Levels Shadows Cyan-Red, it is from -100 to +100.
     * @return Levels Shadows Cyan-Red, it is from -100 to +100.
     */
    public final short getShadowsCyanRed() {
        return this.resource.getShadowsCyanRed();
    }

    /**
     * Sets Levels Shadows Cyan-Red value, it is from -100 to +100.
     * @param value Levels Shadows Cyan-Red
     */
    public final void setShadowsCyanRed(short value) {
        // Values outside -100..100 are rejected before the resource is touched, so on failure the
        // stored value stays as it was.
        if ((value < -100) || (value > 100))
        {
            throw new ArgumentOutOfRangeException(ColorBalanceResource.SHADOWS_CYAN_RED);
        }

        this.resource.setShadowsCyanRed(value);
    }

    /**
     * Represent the value of Levels Shadows Magenta-Green, it is from -100 to +100.
     * @return Levels Shadows Magenta-Green, it is from -100 to +100.
     */
    public final short getShadowsMagentaGreen() {
        return this.resource.getShadowsMagentaGreen();
    }

    /**
     * Sets value of Levels Shadows Magenta-Green, it is from -100 to +100.
     * @param value Levels Shadows Magenta-Green
     */
    public final void setShadowsMagentaGreen(short value) {
        if ((value < -100) || (value> 100))
        {
            throw new ArgumentOutOfRangeException(ColorBalanceResource.SHADOWS_MAGENTA_GREEN);
        }

        this.resource.setShadowsMagentaGreen(value);
    }

    /**
     * Represent the value of Levels Shadows Yellow-Blue, it is from -100 to +100.
     * @return Levels Shadows Yellow-Blue, it is from -100 to +100.
     */
    public final short getShadowsYellowBlue() {
        return this.resource.getShadowsYellowBlue();
    }

    /**
     * Sets value of Levels Shadows Yellow-Blue, it is from -100 to +100.
     * @param value Levels Shadows Yellow-Blue
     */
    public final void setShadowsYellowBlue(short value) {
        if ((value < -100) || (value> 100))
        {
            throw new ArgumentOutOfRangeException(ColorBalanceResource.SHADOWS_YELLOW_BLUE);
        }

        this.resource.setShadowsYellowBlue(value);
    }

    /**
     * Represent the value of Levels Midtones Cyan-Red, it is from -100 to +100.
     * @return Levels Midtones Cyan-Red, it is from -100 to +100.
     */
    public final short getMidtonesCyanRed() {
        return this.resource.getMidtonesCyanRed();
    }

    /**
     * Sets value of Levels Midtones Cyan-Red, it is from -100 to +100.
     * @param value Levels Midtones Cyan-Red
     */
    public final void setMidtonesCyanRed(short value) {
        if ((value < -100) || (value> 100))
        {
            throw new ArgumentOutOfRangeException(ColorBalanceResource.MIDTONES_CYAN_RED);
        }

        this.resource.setMidtonesCyanRed(value);
    }

    /**
     * Represent the value of Levels Midtones Magenta-Green, it is from -100 to +100.
     * @return Levels Midtones Magenta-Green, it is from -100 to +100.
     */
    public final short getMidtonesMagentaGreen() {
        return this.resource.getMidtonesMagentaGreen();
    }

    /**
     * Sets value of Midtones Magenta-Green, it is from -100 to +100.
     * @param value Levels Midtones Magenta-Green
     */
    public final void setMidtonesMagentaGreen(short value) {
        if ((value < -100) || (value> 100))
        {
            throw new ArgumentOutOfRangeException(ColorBalanceResource.MIDTONES_MAGENTA_GREEN);
        }

        this.resource.setMidtonesMagentaGreen(value);
    }

    /**
     * Represent the value of Levels Midtones Yellow-Blue, it is from -100 to +100.
     * @return Levels Midtones Yellow-Blue, it is from -100 to +100.
     */
    public final short getMidtonesYellowBlue() {
        return this.resource.getMidtonesYellowBlue();
    }

    /**
     * Sets value of Midtones Yellow-Blue, it is from -100 to +100.
     * @param value Levels Midtones Yellow-Blue
     */
    public final void setMidtonesYellowBlue(short value) {
        if ((value < -100) || (value> 100))
        {
            throw new ArgumentOutOfRangeException(ColorBalanceResource.MIDTONES_YELLOW_BLUE);
        }

        this.resource.setMidtonesYellowBlue(value);
    }

    /**
     * Represent the value of Levels Highlights Cyan-Red, it is from -100 to +100.
     * @return Levels Highlights Cyan-Red, it is from -100 to +100.
     */
    public final short getHighlightsCyanRed() {
        return this.resource.getHighlightsCyanRed();
    }

    /**
     * Sets value of Highlights Cyan-Red, it is from -100 to +100.
     * @param value Levels Highlights Cyan-Red
     */
    public final void setHighlightsCyanRed(short value) {
        if ((value < -100) || (value> 100))
        {
            throw new ArgumentOutOfRangeException(ColorBalanceResource.HIGHLIGHTS_CYAN_RED);
        }

        this.resource.setHighlightsCyanRed(value);
    }

    /**
     * Represent the value of Levels Highlights Magenta-Green, it is from -100 to +100.
     * @return Levels Highlights Magenta-Green, it is from -100 to +100.
     */
    public final short getHighlightsMagentaGreen() {
        return this.resource.getHighlightsMagentaGreen();
    }

    /**
     * Sets value of Highlights Magenta-Green, it is from -100 to +100.
     * @param value Levels Highlights Magenta-Green
     */
    public final void setHighlightsMagentaGreen(short value) {
        if ((value < -100) || (value> 100))
        {
            throw new ArgumentOutOfRangeException(ColorBalanceResource.HIGHLIGHTS_MAGENTA_GREEN);
        }

        this.resource.setHighlightsMagentaGreen(value);
    }

    /**
     * Represent the value of Levels Highlights Yellow-Blue, it is from -100 to +100.
     * @return Levels Highlights Yellow-Blue, it is from -100 to +100.
     */
    public final short getHighlightsYellowBlue() {
        return this.resource.getHighlightsYellowBlue();
    }

    /**
     * Sets value of Highlights Yellow-Blue, it is from -100 to +100.
     * @param value Levels Highlights Yellow-Blue
     */
    public final void setHighlightsYellowBlue(short value) {
        if ((value < -100) || (value> 100))
        {
            throw new ArgumentOutOfRangeException(ColorBalanceResource.HIGHLIGHTS_YELLOW_BLUE);
        }

        this.resource.setHighlightsYellowBlue(value);
    }

    /**
     * Sets the layer bounds from the two corner points before preparePixels runs. The pixels in
     * source are adjusted in place, and the same array is returned with a clone of rect.
     */
    @Override
    public Pair<int[], Rectangle> processRegion(Rectangle rect, int[] source, Point topLeft, Point bottomRight) {
        setRight(bottomRight.getX());
        setLeft(topLeft.getX());
        setTop(topLeft.getY());
        setBottom(bottomRight.getY());
        preparePixels(new Rectangle(0, 0, rect.getWidth(), rect.getHeight()), source);
        this.applyToPixels(source);
        Rectangle newRect = rect.Clone();
        return new Pair<int[], Rectangle>(source, newRect);
    }

    /**
     *
     * @param source The pixels.
     */
    final void applyToPixels(int[] source)
    {
        // These locals are only a starting value for the one-element holder arrays below. They are
        // overwritten by unpackArgb on every pixel.
        byte a = 0, r = 0, g = 0, b = 0;
        double factor1 = 0.0, factor2 = 0.0, factor3 = 0.0;

        double shadowsCyanRed = getShadowsCyanRed(), hlightsCyanRed = getHighlightsCyanRed();
        double midtonesCyanRed = getMidtonesCyanRed();

        double shadowsMgntGreen = getShadowsMagentaGreen();
        double hlightsMgntGreen = getHighlightsMagentaGreen();
        double midtonesMgntGreen = getMidtonesMagentaGreen();

        double shadowsYellowBlue = getShadowsYellowBlue();
        double hlightsYellowBlue = getHighlightsYellowBlue();
        double midtonesYellowBlue = getMidtonesYellowBlue();

        // The hue offsets start from the shadows values. With luminosity preserved they are
        // replaced by the per-channel shadow offsets from computeMaxOffsets and scaleChannel.
        double hueCyan = shadowsCyanRed, hueMgnt = shadowsMgntGreen, hueYellow = shadowsYellowBlue;

        double scaleCyan, scaleMgnt, scaleYellow;

        Accessor.Combiner<Byte, Double, Double> gamma;

        // With luminosity preserved, only differences between channels count. The midtones give
        // the gamma factors, the shadows give how much to subtract, and the highlights give how
        // much to take off the scale.
        if (isPreserveLuminosity())
        {
            double tempHue = 0.0, tempGreen = 0.0, tempYellow = 0.0;
            final double[] h = {tempHue};
            final double[] green = {tempGreen};
            final double[] y = {tempYellow};

            computeHueOffsets(midtonesCyanRed, midtonesMgntGreen, midtonesYellowBlue, h, green, y);

            tempHue = h[0];
            tempGreen = green[0];
            tempYellow = y[0];

            factor1 = tempHue;
            factor2 = tempGreen;
            factor3 = tempYellow;

            double tempMax = 0.0, tempMax1 = 0.0, tempMax2 = 0.0;
            final double[] t = {tempMax};
            final double[] t1 = {tempMax1};
            final double[] t2 = {tempMax2};
            computeMaxOffsets(hueCyan, hueMgnt, hueYellow, t, t1, t2);
            tempMax = t[0];
            tempMax1 = t1[0];
            tempMax2 = t2[0];
            double max1 = tempMax;
            double max2 = tempMax1;
            double max3 = tempMax2;

            double tempMin = 0.0, tempMin1 = 0.0, tempMin2 = 0.0;
            final double[] m = {tempMin};
            final double[] m1 = {tempMin1};
            final double[] m2 = {tempMin2};
            computeMinOffsets(hlightsCyanRed, hlightsMgntGreen, hlightsYellowBlue, m, m1, m2);
            tempMin = m[0];
            tempMin1 = m1[0];
            tempMin2 = m2[0];
            double min1 = tempMin;
            double min2 = tempMin1;
            double min3 = tempMin2;

            final double[] m5 = new double[]{max1};
            scaleCyan = scaleChannel(m5, min1);
            hueCyan = m5[0];

            final double[] m6 = new double[]{max2};
            scaleMgnt = scaleChannel(m6, min2);
            hueMgnt = m6[0];

            final double[] m7 = new double[]{max3};
            scaleYellow = scaleChannel(m7, min3);
            hueYellow = m7[0];

            gamma = new Accessor.Combiner<Byte, Double, Double>()
            {
                @Override
                public Double combine(Byte componentColor, Double Parameter)
                {
                    // The result can be negative. toAdjustedByte floors it at 0 before dividing by
                    // the scale.
                    return (componentColor & 0xFF) - Parameter;
                }
            };
        }
        else
        {
            factor1 = computeMidpoint(shadowsCyanRed, midtonesCyanRed, hlightsCyanRed);
            factor2 = computeMidpoint(shadowsMgntGreen, midtonesMgntGreen, hlightsMgntGreen);
            factor3 = computeMidpoint(shadowsYellowBlue, midtonesYellowBlue, hlightsYellowBlue);

            scaleCyan = computeScale(shadowsCyanRed, hlightsCyanRed);
            scaleMgnt = computeScale(shadowsMgntGreen, hlightsMgntGreen);
            scaleYellow = computeScale(shadowsYellowBlue, hlightsYellowBlue);

            gamma = new Accessor.Combiner<Byte, Double, Double>()
            {
                @Override
                public Double combine(Byte componentColor, Double Parameter)
                {
                    // Only a negative shadows value shifts the component, and the result is
                    // floored at 0. For example, component 10 with -20 gives 0. A zero or positive
                    // value leaves the component unchanged, because positive shadows act only
                    // through computeScale.
                    return Parameter < 0 ? MathUtils.max((componentColor & 0xFF) + Parameter, 0D) : componentColor & 0xFF;
                }
            };
        }

        for (int i = 0; i < source.length; i++) {
            int colorInt = source[i];
            final byte[] ac = {a};
            final byte[] rc = {r};
            final byte[] gc = {g};
            final byte[] bc = {b};
            // The three color channels come first, the alpha channel last
            ColorConverter.unpackArgb(colorInt, rc, gc, bc, ac);
            a = ac[0];
            r = rc[0];
            g = gc[0];
            b = bc[0];
            // Each channel is shifted by gamma, raised to a power from its midpoint factor and
            // normalised by its scale. Alpha is passed back unchanged, in the same argument order
            // as the unpack call.
            colorInt = ColorConverter.packArgb(
                    toAdjustedByte(gamma.combine(r, hueCyan), factor1, scaleCyan),
                    toAdjustedByte(gamma.combine(g, hueMgnt), factor2, scaleMgnt),
                    toAdjustedByte(gamma.combine(b, hueYellow), factor3, scaleYellow), a);
            source[i] = colorInt;
        }
    }

    /**
     * Returns the divisor left for a channel, which is never below 1. When the offset and min
     * leave less than 1, the offset is lowered in double1 instead. For example, offset 200 with
     * min 100 gives t1 = -45, so the offset becomes 154 and the result is 1.
     */
    private static double scaleChannel(double[] double1, double min) {
        double t1 = 255 - double1[0] - min;
        if (t1 >= 1) return t1;

        double1[0] = 255 - min - 1;
        return 1;
    }

    /**
     * Spreads the midtone values around their range. A channel at the maximum gets half the range;
     * every other channel gets value - half - min. For example, (10, 0, -20) has half = 15 and
     * gives (15, 5, -15).
     */
    private static void computeHueOffsets(
            double cyanRed,
            double mgntGreen,
            double yellowBlue,
            double[] hueCyan,
            double[] hueMgnt,
            double[] hueYellow
    )
    {
        double min = MathUtils.min(cyanRed, MathUtils.min(mgntGreen, yellowBlue));
        double max = MathUtils.max(cyanRed, MathUtils.max(mgntGreen, yellowBlue));
        double delta = (max - min) / 2.0;

        // A tolerance is used instead of ==. If two channels tie for the maximum, both get delta.
        boolean cyanMax = MathUtils.abs(cyanRed - max) < 1e-6;
        boolean mgntMax = MathUtils.abs(mgntGreen - max) < 1e-6;
        boolean yelloMax = MathUtils.abs(yellowBlue - max) < 1e-6;

        hueCyan[0] = cyanMax ? delta : cyanRed - delta - min;
        hueMgnt[0] = mgntMax ? delta : mgntGreen - delta - min;
        hueYellow[0] = yelloMax ? delta : yellowBlue - delta - min;
    }

    /**
     * Each result is how far a shadows value lies below the largest one, so it is >= 0 and the
     * largest channel gets 0. For example, (30, 10, -5) gives (0, 20, 35).
     */
    private static void computeMaxOffsets(double shadowsCyanRed, double shadowsMgntGreen, double shadowsYellowBlue, double[] max1, double[] max2, double[] max3) {
        double maxShadows = MathUtils.max(shadowsCyanRed, MathUtils.max(shadowsMgntGreen, shadowsYellowBlue));

        max1[0] = maxShadows - shadowsCyanRed;
        max2[0] = maxShadows - shadowsMgntGreen;
        max3[0] = maxShadows - shadowsYellowBlue;
    }

    /**
     * Each result is how far a highlights value lies above the smallest one, so it is >= 0 and the
     * smallest channel gets 0.
     */
    private static void computeMinOffsets(
            double highlightsCyanRed,
            double highlightsMgntGreen,
            double highlightsYellowBlue,
            double[] min1,
            double[] min2,
            double[] min3
    )
    {
        double minHighlights = MathUtils.min(highlightsCyanRed, MathUtils.min(highlightsMgntGreen, highlightsYellowBlue));

        min1[0] = highlightsCyanRed - minHighlights;
        min2[0] = highlightsMgntGreen - minHighlights;
        min3[0] = highlightsYellowBlue - minHighlights;
    }

    /**
     * The exponent is 1 / 2^(factor/100), so factor 100 gives a square root and -100 gives a
     * square. For example, component 64, scale 255 and factor 100 give sqrt(0.251) * 255, about
     * 127.7. A component above the scale maps past 1.0, and clamp caps it at 255.
     */
    private static byte toAdjustedByte(double componentColor, double factor, double inScale) {
        double factorFloat = 2.0;
        double power = MathUtils.pow(factorFloat, factor / 100.0);
        componentColor = MathUtils.max(componentColor, 0.0) / inScale;
        power = 1 / power;
        componentColor = MathUtils.pow(componentColor, power);
        return TypeConverter.toByteWrapped(clamp(componentColor * 255.0, 0.0, 255.0));
    }

    //region Helper Functions
    private static double computeScale(double shadow, double hlight) {
        double scale = 255.0;

        if (hlight> 0) {
            scale -= hlight;
        }
        if (shadow < 0) {
            scale += shadow;
        }

        return scale;
    }

    /**
     * Half of the shadows and highlights plus the whole midtones value. For example, (20, 10, -40)
     * gives 10 + 10 - 20 = 0.
     */
    private static double computeMidpoint(double shadow, double midtones, double hlight) {
        return shadow / 2.0 + midtones + hlight / 2.0;
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : (value> max ? max : value);
    }
    //endregion

    private void resolveResource(ImageResource[] resources) {
        // There is no break, so if several ColorBalanceResource entries are present the last one
        // wins.
        for (ImageResource resource : resources) {
            if (TypeConverter.isInstanceOf(resource, ColorBalanceResource.class)) {
                this.resource = (ColorBalanceResource) resource;
            }
        }

        // The layer is disposed before the throw so that a failed constructor releases what super
        // and setResources set up.
        if (this.resource == null) {

            dispose();
            throw new ArgumentException2("Cannot create Color Balance Adjustment Layer without BlncResource");
        }
    }
}
