/*
 * Holds a mutable gradient fill and turns its color stops into a position-to-color map used for
 * drawing. State usually arrives through applyState, which first copies another GradientFill with
 * copyFrom and then lets applyOptions override each field whose option value is not a sentinel.
 * buildColorMapFor removes duplicate stop positions and pads the end of the map. For a plain
 * two-stop gradient, or a three-stop gradient whose ends match, it also inserts intermediate stops
 * computed by gamma-weighted or curve-sampled interpolation. isSameAs compares fields through a
 * switch that falls through, so lower color modes compare more fields.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.common.api.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.api.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.common.api.tablestyles.Collections.Generic.OrderedMap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.api.tablestyles.internal.css.FloatComparer;
import com.belvovio.metadata.internal.common.api.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.common.api.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.common.api.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.common.api.tablestyles.ms.System.SystemArray;

import java.util.Iterator;

/// Mutable gradient fill state: stops, shape, opacity, gamma flag and transforms.
final class GradientFill extends ComparableBase<GradientOptions, GradientFill> implements GradientSource {
    /**
     * copyFrom and applyOptions clear and refill this list rather than replacing it, so the
     * getStops result stays the same object.
     */
    private StopList stops;
    /**
     * Set from the options matrix; reset and copyFrom change it only through setTransform with a
     * copied transform.
     */
    private Matrix firstMatrix;
    /**
     * Receives the options shape transform whenever applyOptions picks an explicit shape or the
     * color-mode-2 shape.
     */
    private Matrix secondMatrix;
    int interpolation;
    int shape;
    float opacity;
    boolean useGamma;
    byte colorMode;
    /**
     * Positions and alpha fractions for gamma stops, paired index by index with knotsNarrow, so
     * both tables must keep the same length.
     */
    private static final float[] knotsWide = new float[]{0.05F, 0.1F, 0.2F, 0.3F, 0.4F};
    /**
     * Color fractions matching knotsWide entries; the smaller values keep the color close to the
     * nearer end while alpha moves further.
     */
    private static final float[] knotsNarrow = new float[]{0.014F, 0.033F, 0.096F, 0.2F, 0.333F};
    /**
     * Segment boundaries for sampleCurve, which samples densely near 0 and sparsely near 1.
     */
    private static final float[] linearKnots = new float[]{0.0F, 0.1F, 0.5F, 1.0F};

    /**
     * A shape of -1 marks it as not yet chosen; every other field starts at its Java default.
     */
    GradientFill() {
        this.stops = new StopList();
        this.stops.clear();
        this.firstMatrix = new Matrix();
        this.secondMatrix = new Matrix();
        // Must stay -1 here and in reset, because isSameAs compares shape directly and would
        // otherwise treat unset and shape 0 as different.
        this.shape = -1;
    }

    /**
     * Returns to the constructor state while reusing the same list and matrix objects.
     */
    final void reset() {
        this.stops.clear();
        this.firstMatrix.resetTransform();
        this.secondMatrix.resetTransform();
        this.shape = -1;
        this.colorMode = 0;
        this.interpolation = 0;
        this.opacity = 0.0F;
        this.useGamma = false;
    }

    @Override
    public final int getInterpolation() {
        return this.interpolation;
    }

    @Override
    public final int getShape() {
        return this.shape;
    }

    @Override
    public final float getOpacity() {
        return this.opacity;
    }

    @Override
    public final boolean isGammaEnabled() {
        return this.useGamma;
    }

    @Override
    public final byte getColorMode() {
        return this.colorMode;
    }

    @Override
    public final StopSource getStops() {
        return this.stops;
    }

    final Matrix getFirstMatrix() {
        return this.firstMatrix;
    }

    final Matrix getSecondMatrix() {
        return this.secondMatrix;
    }

    /**
     * Used with gammaReverse to undo gammaPow; with an exponent of 1 it returns c unchanged.
     */
    private static float powLinear(float c, float f) {
        return (float) MathHelper.pow(c, (double) f);
    }

    /**
     * Raises to about 1/2.2, the inverse of gammaDecode, turning linear light back into encoded
     * channel values.
     */
    private static float gammaEncode(float c) {
        return (float) MathHelper.pow(c, 0.45454543828964233D);
    }

    private static float gammaDecode(float c) {
        return (float) MathHelper.pow(c, 2.200000047683716D);
    }

    private static float gammaPow(float val, float power) {
        return (float) MathHelper.pow((double) val, (double) power);
    }

    /**
     * Interpolation type 0 selects gamma stops, because buildSegment treats every value other than
     * 1 that way.
     */
    final OrderedMap<Float, ColorValue> buildColorMap() {
        return this.buildColorMapFor(0);
    }

    /**
     * Returns a fresh map or null; the stop list itself is not modified.
     */
    final OrderedMap<Float, ColorValue> buildColorMapFor(int interpolationType) {
        if (this.stops.size() == 0) {
            return this.buildDefaultColorMap();
        } else if (this.stops.size() < 2) {
            return null;
        } else {
            OrderedMap<Float, ColorValue> colorMap = new OrderedMap();
            // Starting at -1 lets the first stop at position -1 or above set finalStopColor.
            float lastStopPosition = -1.0F;
            // Ends as the color of the last stop holding the highest position, because ties also
            // pass the >= test.
            ColorValue finalStopColor = ColorValue.EMPTY.duplicate();

            Iterator stopIterator = this.stops.iterator();
            try {
                while (stopIterator.hasNext()) {
                    ColorSource stop = (ColorSource) stopIterator.next();
                    // The first color seen at a position wins, unless a later rule below replaces
                    // or offsets it.
                    if (!colorMap.containsKey(stop.getPosition())) {
                        colorMap.addItem(stop.getPosition(), stop.getColor().duplicate());
                    } else if (stop.getPosition() <= 1.0E-6F) {
                        colorMap.set_Item(stop.getPosition(), stop.getColor().duplicate());
                    } else if (stop.getPosition() != 0.0F && stop.getPosition() != 1.0F && ColorValue.notEquals((ColorValue) colorMap.get_Item(stop.getPosition()), stop.getColor())) {
                        // a second color at the same position goes just after the first one
                        colorMap.addItem(stop.getPosition() + 1.0E-7F, stop.getColor().duplicate());
                    }

                    if (stop.getPosition() >= lastStopPosition) {
                        lastStopPosition = stop.getPosition();
                        stop.getColor().copyTo(finalStopColor);
                    }
                }
            } finally {
                if (TypeConverter.isInstanceOf(stopIterator, Disposable.class)) {
                    ((Disposable) stopIterator).dispose();
                }
            }

            // Extends the gradient to 1 with the final color. Stops red at 0 and blue at 0.6 gain
            // blue at 1.
            if (Float.valueOf((float) colorMap.getKeys().get_Item(colorMap.size() - 1)) < 1.0F) {
                colorMap.addItem(1.0F, finalStopColor.duplicate());
            }

            // This happens when every stop collapses into one position. Two stops both at 1.0
            // leave only key 1.0, so the same color is added at 0.
            if (colorMap.size() == 1) {
                colorMap.addItem(0.0F, ((ColorValue) colorMap.getValues().get_Item(0)).duplicate());
            }

            ColorValue startMidColor;
            // Two-stop case: both stops survive deduplication at exactly 0 and 1, so extra stops
            // can be inserted between them.
            if (this.stops.size() == 2 && colorMap.size() == 2 && ((Float) colorMap.getKeys().get_Item(0)).floatValue() == 0.0F && ((Float) colorMap.getKeys().get_Item(1)).floatValue() == 1.0F) {
                ColorValue startColor = ((ColorValue) colorMap.getValues().get_Item(0)).duplicate();
                startMidColor = ((ColorValue) colorMap.getValues().get_Item(1)).duplicate();
                // buildSegment returns an empty map when both colors are equal, which leaves the
                // plain two-stop map.
                OrderedMap<Float, ColorValue> additionalStops = this.buildSegment(interpolationType, startColor.duplicate(), startMidColor.duplicate());
                colorMap.setCapacity(2 + additionalStops.size());
                Iterator additionalIterator = additionalStops.iterator();

                try {
                    while (additionalIterator.hasNext()) {
                        KeyValuePair2<Float, ColorValue> additionalStop = (KeyValuePair2) additionalIterator.next();
                        // Generated positions never overwrite the 0 and 1 endpoints or each other.
                        if (!colorMap.containsKey(additionalStop.getKey())) {
                            colorMap.addItem(additionalStop.getKey(), ((ColorValue) additionalStop.getValue()).duplicate());
                        }
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(additionalIterator, Disposable.class)) {
                        ((Disposable) additionalIterator).dispose();
                    }
                }
            } else if (this.stops.size() == 3 && colorMap.size() == 3 && ((ColorValue) colorMap.getValues().get_Item(0)).equals(((ColorValue) colorMap.getValues().get_Item(2)).duplicate()) && ((Float) colorMap.getKeys().get_Item(0)).floatValue() == 0.0F && ((Float) colorMap.getKeys().get_Item(2)).floatValue() == 1.0F) {
                ColorValue startColor = ((ColorValue) colorMap.getValues().get_Item(0)).duplicate();
                startMidColor = ((ColorValue) colorMap.getValues().get_Item(1)).duplicate();
                if (!startMidColor.equals(startColor.duplicate())) {
                    colorMap.setCapacity(2 + knotsNarrow.length * 2);
                    // Position of the middle stop. All inserted positions are scaled into [0, mid]
                    // or [mid, 1].
                    float mid = ((Float) colorMap.getKeys().get_Item(1)).floatValue();
                    // Copies of the static tables; this local linearKnots shadows the static field
                    // of the same name.
                    float[] nonlinearKnots = (float[]) TypeConverter.toTyped(SystemArray.wrap(knotsNarrow).deepClone(), float[].class);
                    float[] linearKnots = (float[]) TypeConverter.toTyped(SystemArray.wrap(knotsWide).deepClone(), float[].class);
                    float gamma = 2.2F;
                    float gammaReverse = 1.0F / gamma;
                    // a translucent middle color is blended without gamma
                    if ((startMidColor.getA() & 255) < 255) {
                        gamma = 1.0F;
                        gammaReverse = 1.0F;
                        nonlinearKnots = (float[]) TypeConverter.toTyped(SystemArray.wrap(knotsWide).deepClone(), float[].class);
                        linearKnots = (float[]) TypeConverter.toTyped(SystemArray.wrap(knotsWide).deepClone(), float[].class);
                    }

                    // Channels are scaled to 0..1 and RGB is raised to the gamma power, while
                    // alpha stays linear.
                    float a1 = (float) (startColor.getA() & 255) / 255.0F;
                    float r1 = gammaPow((float) (startColor.getR() & 255) / 255.0F, gamma);
                    float g1 = gammaPow((float) (startColor.getG() & 255) / 255.0F, gamma);
                    float b1 = gammaPow((float) (startColor.getB() & 255) / 255.0F, gamma);
                    float a2 = (float) (startMidColor.getA() & 255) / 255.0F;
                    float r2 = gammaPow((float) (startMidColor.getR() & 255) / 255.0F, gamma);
                    float g2 = gammaPow((float) (startMidColor.getG() & 255) / 255.0F, gamma);
                    float b2 = gammaPow((float) (startMidColor.getB() & 255) / 255.0F, gamma);

                    // Each knot adds four stops mirrored around mid. With mid 0.5 and knot 0.05,
                    // they sit at 0.025 and 0.975 near the outer color, and at 0.475 and 0.525
                    // near the middle color.
                    for (int i = 0; i < linearKnots.length; ++i) {
                        float a = a1 + (a2 - a1) * linearKnots[i];
                        float r = r1 + (r2 - r1) * nonlinearKnots[i];
                        float g = g1 + (g2 - g1) * nonlinearKnots[i];
                        float b = b1 + (b2 - b1) * nonlinearKnots[i];
                        // Each interpolated channel is raised to gammaReverse, converting it back
                        // from the gamma space before it becomes a color.
                        colorMap.addItem(mid * linearKnots[i], new RgbFloat(a, powLinear(r, gammaReverse), powLinear(g, gammaReverse), powLinear(b, gammaReverse)).toColor().duplicate());
                        a = a1 + (a2 - a1) * (1.0F - linearKnots[i]);
                        r = r1 + (r2 - r1) * (1.0F - nonlinearKnots[i]);
                        g = g1 + (g2 - g1) * (1.0F - nonlinearKnots[i]);
                        b = b1 + (b2 - b1) * (1.0F - nonlinearKnots[i]);
                        colorMap.addItem(mid * (1.0F - linearKnots[i]), new RgbFloat(a, powLinear(r, gammaReverse), powLinear(g, gammaReverse), powLinear(b, gammaReverse)).toColor().duplicate());
                        // Repeats the first blend for the mirrored position on the far side,
                        // because both ends share the same color.
                        a = a1 + (a2 - a1) * linearKnots[i];
                        r = r1 + (r2 - r1) * nonlinearKnots[i];
                        g = g1 + (g2 - g1) * nonlinearKnots[i];
                        b = b1 + (b2 - b1) * nonlinearKnots[i];
                        colorMap.addItem(1.0F - (1.0F - mid) * linearKnots[i], new RgbFloat(a, powLinear(r, gammaReverse), powLinear(g, gammaReverse), powLinear(b, gammaReverse)).toColor().duplicate());
                        a = a1 + (a2 - a1) * (1.0F - linearKnots[i]);
                        r = r1 + (r2 - r1) * (1.0F - nonlinearKnots[i]);
                        g = g1 + (g2 - g1) * (1.0F - nonlinearKnots[i]);
                        b = b1 + (b2 - b1) * (1.0F - nonlinearKnots[i]);
                        colorMap.addItem(mid + (1.0F - mid) * linearKnots[i], new RgbFloat(a, powLinear(r, gammaReverse), powLinear(g, gammaReverse), powLinear(b, gammaReverse)).toColor().duplicate());
                    }
                }
            }

            return colorMap;
        }
    }

    /**
     * Returns an empty map whenever stops exist, so only the no-stop path of buildColorMapFor gets
     * the two default colors.
     */
    final OrderedMap<Float, ColorValue> buildDefaultColorMap() {
        OrderedMap<Float, ColorValue> res = new OrderedMap();
        if (this.stops.size() == 0) {
            res.addItem(0.0F, ColorValue.getDefaultStartColor().duplicate());
            res.addItem(1.0F, ColorValue.getDefaultEndColor().duplicate());
        }

        return res;
    }

    /**
     * A null source is ignored. A non-GradientFill snapshot fails the cast, and the stop objects
     * are passed to add as they are.
     */
    final void copyFrom(Snapshot source) {
        if (source != null) {
            GradientFill gradient = (GradientFill) source;
            this.interpolation = gradient.interpolation;
            // Matrices are copied by transform value, so later changes to the source do not affect
            // this fill.
            this.shape = gradient.getShape();
            this.opacity = gradient.opacity;
            this.useGamma = gradient.useGamma;
            this.colorMode = gradient.colorMode;
            this.firstMatrix.setTransform(gradient.firstMatrix.getTransform().copy());
            this.secondMatrix.setTransform(gradient.secondMatrix.getTransform().copy());
            this.stops.clear();

            Iterator stopIterator = gradient.stops.iterator();
            try {
                while (stopIterator.hasNext()) {
                    ColorSource stop = (ColorSource) stopIterator.next();
                    this.stops.add(stop);
                }
            } finally {
                if (TypeConverter.isInstanceOf(stopIterator, Disposable.class)) {
                    ((Disposable) stopIterator).dispose();
                }
            }

        }
    }

    /**
     * copyFrom must run first so that applyOptions overrides the copied values and not the other
     * way round.
     */
    @Override
    void applyState(Snapshot state, GradientOptions options) {
        this.copyFrom(state);
        this.applyOptions(options);
    }

    /**
     * A null options object changes nothing. Otherwise -1, NaN or null option values leave the
     * matching field as it is, except shape.
     */
    final void applyOptions(GradientOptions options) {
        if (options != null) {
            if (options.getColorMode() != (byte) -1) {
                this.colorMode = options.getColorMode();
            }

            // Shape is always overwritten here: an explicit shape wins, color mode 2 without one
            // forces shape 4, and anything else resets it to 0.
            if (options.getShape() != -1) {
                this.shape = options.getShape();
                this.secondMatrix.setTransform(options.getShapeTransform().copy());
            } else if (options.getColorMode() == 2) {
                this.shape = 4;
                this.secondMatrix.setTransform(options.getShapeTransform().copy());
            } else {
                this.shape = 0;
            }

            if (!FloatChecks.isNaN(options.getOpacity())) {
                this.opacity = options.getOpacity();
            }

            // Gamma flag is three-way: -1 keeps the current value, 1 enables gamma, and any other
            // value disables it.
            if (options.getGammaFlag() != -1) {
                this.useGamma = options.getGammaFlag() == 1;
            }

            if (options.getInterpolation() != -1) {
                this.interpolation = options.getInterpolation();
            }

            if (options.getMatrix() != null) {
                this.firstMatrix.setTransform(options.getMatrix().getTransform().copy());
            }

            // An empty or missing entry list keeps the current stops instead of clearing them.
            if (options.getStopEntries() != null && options.getStopEntries().size() > 0) {
                this.stops.clear();
                Iterator entryIterator = options.getStopEntries().iterator();

                try {
                    while (entryIterator.hasNext()) {
                        StopEntry stop = (StopEntry) entryIterator.next();
                        // Each entry color value is cast to StopColor before it is added, so
                        // another type fails here.
                        this.stops.addStop(stop.getPosition(), (StopColor) stop.getColorValue());
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(entryIterator, Disposable.class)) {
                        ((Disposable) entryIterator).dispose();
                    }
                }
            }

        }
    }

    /**
     * Forwards rendering to each stop in list order with the same context and state.
     */
    @Override
    void render(Calendar2 context, RenderState state) {
        Iterator stopIterator = this.stops.iterator();

        try {
            while (stopIterator.hasNext()) {
                ColorSource stop = (ColorSource) stopIterator.next();
                stop.render(context, state);
            }
        } finally {
            if (TypeConverter.isInstanceOf(stopIterator, Disposable.class)) {
                ((Disposable) stopIterator).dispose();
            }
        }

    }

    /**
     * Fall-through by design: mode 0 also compares opacity and gamma, modes 1 and 2 compare shape
     * again, and modes 0 to 3 then compare interpolation and stops in order. Any other mode
     * matches on shape and color mode alone.
     */
    @Override
    boolean isSameAs(GradientFill gradientFill) {
        if (gradientFill == null) {
            return false;
        } else if (this.shape != gradientFill.getShape()) {
            return false;
        } else if (this.colorMode != gradientFill.getColorMode()) {
            return false;
        } else {
            switch (this.colorMode) {
                case 0:
                    if (!FloatComparer.areEqual(this.opacity, gradientFill.opacity) || this.useGamma != gradientFill.useGamma) {
                        return false;
                    }
                case 1:
                case 2:
                    if (this.shape != gradientFill.getShape()) {
                        return false;
                    }
                case 3:
                    if (this.interpolation != gradientFill.getInterpolation() || this.stops.size() != gradientFill.getStops().size()) {
                        return false;
                    }

                    // Stops are compared by position in the list with equals, so the same stops in
                    // a different order do not match.
                    for (int i = 0; i < this.stops.size(); ++i) {
                        if (!this.stops.get(i).equals(gradientFill.getStops().get(i))) {
                            return false;
                        }
                    }
                default:
                    return true;
            }
        }
    }

    /**
     * Equal colors produce no intermediate stops. Type 1 uses curve-sampled linear blending, and
     * any other type uses gamma stops.
     */
    private OrderedMap<Float, ColorValue> buildSegment(int interpolationType, ColorValue start, ColorValue end) {
        return start.equals(end.duplicate()) ? new OrderedMap() : (interpolationType == 1 ? this.buildLinearStops(start.duplicate(), end.duplicate()) : this.buildGammaStops(start.duplicate(), end.duplicate()));
    }

    /**
     * All four channels share the curve value for each sampled position, without gamma.
     */
    private OrderedMap<Float, ColorValue> buildLinearStops(ColorValue start, ColorValue end) {
        OrderedMap<Float, ColorValue> stops = new OrderedMap();
        // Channels are read as unsigned bytes with & 255 and scaled to 0..1.
        float a1 = (float) (start.getA() & 255) / 255.0F;
        float r1 = (float) (start.getR() & 255) / 255.0F;
        float g1 = (float) (start.getG() & 255) / 255.0F;
        float b1 = (float) (start.getB() & 255) / 255.0F;
        float a2 = (float) (end.getA() & 255) / 255.0F;
        float r2 = (float) (end.getR() & 255) / 255.0F;
        float g2 = (float) (end.getG() & 255) / 255.0F;
        float b2 = (float) (end.getB() & 255) / 255.0F;

        // Keys are sample positions in (0,1), and values are the eased blend fractions.
        Iterator knotIterator = this.sampleCurve(linearKnots).iterator();
        try {
            while (knotIterator.hasNext()) {
                KeyValuePair2<Float, Float> knot = (KeyValuePair2) knotIterator.next();
                stops.addItem(knot.getKey(), (new RgbFloat(a1 + (a2 - a1) * (Float) knot.getValue(), r1 + (r2 - r1) * (Float) knot.getValue(), g1 + (g2 - g1) * (Float) knot.getValue(), b1 + (b2 - b1) * (Float) knot.getValue())).toColor().duplicate());
            }
        } finally {
            if (TypeConverter.isInstanceOf(knotIterator, Disposable.class)) {
                ((Disposable) knotIterator).dispose();
            }
        }

        return stops;
    }

    /**
     * Produces ten stops, two per knot, mirrored around the center. Knot 0 places, at 0.05, alpha
     * 5% of the way and color 1.4% of the way in linear light, and at 0.95 the complements 95% and
     * 98.6%.
     */
    private OrderedMap<Float, ColorValue> buildGammaStops(ColorValue start, ColorValue end) {
        OrderedMap<Float, ColorValue> stops = new OrderedMap();
        float a1 = (float) (start.getA() & 255) / 255.0F;
        float r1 = gammaDecode((float) (start.getR() & 255) / 255.0F);
        float g1 = gammaDecode((float) (start.getG() & 255) / 255.0F);
        float b1 = gammaDecode((float) (start.getB() & 255) / 255.0F);
        float a2 = (float) (end.getA() & 255) / 255.0F;
        float r2 = gammaDecode((float) (end.getR() & 255) / 255.0F);
        float g2 = gammaDecode((float) (end.getG() & 255) / 255.0F);
        float b2 = gammaDecode((float) (end.getB() & 255) / 255.0F);

        // The loop bound uses knotsNarrow but also indexes knotsWide, which relies on the two
        // tables having equal length.
        for (int i = 0; i < knotsNarrow.length; ++i) {
            float a = a1 + (a2 - a1) * knotsWide[i];
            float r = r1 + (r2 - r1) * knotsNarrow[i];
            float g = g1 + (g2 - g1) * knotsNarrow[i];
            float b = b1 + (b2 - b1) * knotsNarrow[i];
            stops.addItem(knotsWide[i], (new RgbFloat(a, gammaEncode(r), gammaEncode(g), gammaEncode(b))).toColor().duplicate());
            a = a1 + (a2 - a1) * (1.0F - knotsWide[i]);
            r = r1 + (r2 - r1) * (1.0F - knotsNarrow[i]);
            g = g1 + (g2 - g1) * (1.0F - knotsNarrow[i]);
            b = b1 + (b2 - b1) * (1.0F - knotsNarrow[i]);
            stops.addItem(1.0F - knotsWide[i], (new RgbFloat(a, gammaEncode(r), gammaEncode(g), gammaEncode(b))).toColor().duplicate());
        }

        return stops;
    }

    /**
     * With the four linearKnots, the first segment gets 2 × 4 = 8 sample points.
     */
    private OrderedMap<Float, Float> sampleCurve(float[] knots) {
        OrderedMap<Float, Float> result = new OrderedMap();
        int numPointsPerSegment = 2 * knots.length;
        ItemList<Double> segmentPoints = this.sampleSegments(knots, numPointsPerSegment);
        Iterator pointIterator = segmentPoints.enumerate();

        try {
            while (pointIterator.hasNext()) {
                // Unboxes each sampled position into a primitive double.
                double point = (Double) TypeConverter.checkNotNull(pointIterator.next(), Double.TYPE);
                float pointValue = (float) this.evaluateCurve(point);
                // Different doubles can round to the same float key; only the first is kept.
                if (!result.containsKey((float) point)) {
                    result.addItem((float) point, pointValue);
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(pointIterator, Disposable.class)) {
                ((Disposable) pointIterator).dispose();
            }
        }

        return result;
    }

    /**
     * Each later segment gets half as many points as the one before, but never fewer than 2. For
     * linearKnots with 8, that gives [0,0.1] 8 points, [0.1,0.5] 4 points and [0.5,1] 2 points.
     */
    private ItemList<Double> sampleSegments(float[] knots, int numPointsPerSegment) {
        ItemList<Double> result = new ItemList();
        int eachSegmentDiv = numPointsPerSegment;

        for (int i = 0; i < knots.length - 1; ++i) {
            this.addSegmentSamples(result, (double) knots[i], (double) knots[i + 1], eachSegmentDiv);
            eachSegmentDiv = MathHelper.max(eachSegmentDiv / 2, 2);
        }

        return result;
    }

    /**
     * Samples the centers of numPoints equal cells, rounded to three decimals. For [0.1,0.5] with
     * 4 points the step is 0.1, giving 0.15, 0.25, 0.35 and 0.45.
     */
    private void addSegmentSamples(ItemList<Double> segmentPoints, double startSegment, double endSegment, int numPoints) {
        double step = (endSegment - startSegment) / (double) numPoints;

        // Starting half a step in keeps both segment ends out of the samples, so neighboring
        // segments do not repeat a knot.
        for (double point = startSegment + step / 2.0D; point <= endSegment; point += step) {
            segmentPoints.addItem(MathHelper.round(point, 3));
        }

    }

    // cubic polynomial, rounded to three decimals
    private double evaluateCurve(double entry) {
        // Maps 0..1 onto a curve that rises faster than linear. Input 0 gives 0.002, 0.5 gives
        // 0.727, and 1 gives 1.0004, which rounds to 1.0.
        double cubic = -0.0826D;
        double quadratic = -0.7808D;
        double linear = 1.8616D;
        double offset = 0.0022D;
        return MathHelper.round(cubic * (entry * entry * entry) + quadratic * (entry * entry) + linear * entry + offset, 3);
    }
}
